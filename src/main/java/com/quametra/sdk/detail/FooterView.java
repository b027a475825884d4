/*
 * Builds the footer row for the bottom of a list entirely in code. It is a fixed-height frame with
 * a themed background. Inside, a horizontal row is centered, holding a one-line loading label
 * followed by a spinner. All setup runs once from the constructor.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.ui.DrawableLoader;
import com.quametra.sdk.util.Util;

/**
 *
 * 列表底部的视图
 * 面板中间设置了文字和进度图标
 */
public class FooterView extends FrameLayout {

    private LinearLayout container;
    private TextView titleView;
    private ProgressBar progressBar;

    public FooterView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        // AbsListView params are the type a list expects from its rows and footers; the height is
        // 78 dp converted to pixels, so it scales with screen density.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Util.dip2px(context,78.0f)));
        // 设置默认背景
        setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.listFreeDir, "wall_list_free.png"));
        // 容器
        container = new LinearLayout(context);
        // The container fills the frame, so its CENTER gravity centers the label and spinner
        // across the whole footer.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        container.setLayoutParams(layoutParams);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // 加载标题
        titleView = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        titleView.setSingleLine();
        titleView.setTextColor(Color.rgb(59, 62, 71));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setText(SdkConfig.Labels.loadingText);
        container.addView(titleView);
        // 加载进度条
        progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the spinner gets a left margin, 15 dp, which makes the gap between label and
        // spinner.
        progressLayoutParams.leftMargin = Util.dip2px(context, 15.0f);
        progressBar.setLayoutParams(progressLayoutParams);
        container.addView(progressBar);

        // Index 0 places the container beneath any children added later.
        addView(container, 0);
    }
}
