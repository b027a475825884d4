/*
 * Portrait activity that shows a detail page for SdkConfig.selectedAd: a title bar with a back
 * button and a title, above a white content area that starts with a loading footer. onCreate
 * reports an alive event and starts DetailLoadTask on a new thread, and onDestroy reports a second
 * alive event. When needsRefresh is set, onResume relabels and restyles detailView's two buttons
 * according to whether the ad's package is installed.
 */
package com.quametra.sdk.show;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.download.AliveTracker;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.detail.DetailView;
import com.quametra.sdk.detail.FooterView;
import com.quametra.sdk.ui.DrawableLoader;
import com.quametra.sdk.util.Util;

import java.util.List;

public class DetailActivity extends Activity {
	Button backButton;
	DetailView detailView;
	private RelativeLayout titleBar;
	LinearLayout contentLayout;
	TextView titleText;
	List items;
	boolean needsRefresh = false;
	private FooterView loadingView;
	
	/**
	 * Initialized when the object is constructed, before onCreate runs.
	 */
	public Handler handler = new DetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			LinearLayout container = new LinearLayout(this);
			container.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			container.setOrientation(LinearLayout.VERTICAL);
			// The title bar is added first, so it sits above the content area in this vertical
			// container.
			container.addView(buildTitleBar(this));
			loadingView = new FooterView(this);
			contentLayout = new LinearLayout(this);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setBackgroundColor(Color.WHITE);
			// contentLayout starts with loadingView as its only child.
			contentLayout.addView(loadingView);
			container.addView(this.contentLayout);
			setContentView(container);
			
			// This needs selectedAd to be set. If it is null, the exception is caught below after
			// setContentView, so the layout stays on screen but loadData never runs. The fourth
			// argument is 0 here and 1 in onDestroy.
			AliveTracker.sendAlive(2,
					getApplicationContext(), 1,
					0, AliveTracker
							.formatTime(System.currentTimeMillis()),
					SdkConfig.selectedAd.id, SdkConfig.selectedAd.bannerWallType);
			loadData();
		} catch (Exception e) {
			LogUtil.error("[SDK]", "DetailActivity err:" + e.toString());
		}
	}

	private void loadData() {
		// The thread is started without keeping a reference to it.
		Runnable task = new DetailLoadTask(this);
		new Thread(task).start();
	}

	private RelativeLayout buildTitleBar(Context context) {
		backButton = new Button(context);
		// Sizes here are given in dip and converted with Util.dip2px: the back button is 50 by 30,
		// with margins of 5, 6 and 5 on the left, top and bottom.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Util.dip2px(context, 50.0f), Util.dip2px(context, 30.0f));
		params.leftMargin = Util.dip2px(context, 5.0f);
		params.topMargin = Util.dip2px(context, 6.0f);
		params.bottomMargin = Util.dip2px(context, 5.0f);
		backButton.setLayoutParams(params);
		backButton.setPadding(Util.dip2px(context, 3.0f), 0, 0, 0);
		backButton.setTextColor(Color.WHITE);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		backButton.setText(SdkConfig.strings.backText);
		backButton.setGravity(Gravity.CENTER);
		backButton.setOnClickListener(new DetailBackClickListener(this));
		titleText = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
		titleText.getPaint().setFakeBoldText(true);
		titleText.setLayoutParams(titleParams);
		// The shadow has a 2 dip radius and is offset by -1 dip on both axes, so it falls up and
		// to the left of the text.
		titleText
				.setShadowLayer(Util.dip2px(context, 2.0f),
						Util.dip2px(context, -1.0f),
						Util.dip2px(context, -1.0f), Color.rgb(47, 48, 50));
		titleText.setText(SdkConfig.detailTitle);
		titleBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				Util.dip2px(context, 45.0f));
		titleBar.setLayoutParams(layoutParams);
		titleBar.addView(backButton);
		titleBar.addView(titleText);
		// This must run after titleBar and backButton are assigned above, because applyBackgrounds
		// sets the backgrounds of both.
		applyBackgrounds();
		return titleBar;
	}

	final void applyBackgrounds() {
		titleBar.setBackgroundDrawable(DrawableLoader.loadDrawable(this,
				SdkConfig.images.detailTopBackground, "detail_top_background.png"));
		backButton.setBackgroundDrawable(DrawableLoader.loadDrawable(this,
				SdkConfig.images.detailBack, "detail_back.png"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// needsRefresh is set outside this method. When it is set, the buttons are relabelled by
		// whether selectedAd's package is installed; detailView must already be assigned at that
		// point.
		if (needsRefresh) {
			// An installed package gets the smallDown and bigDown texts and backgrounds; otherwise
			// the plain small and big ones are used.
			if (Util.isInstalled(this, SdkConfig.selectedAd.packageName)) {
				detailView.smallButton
						.setText(SdkConfig.texts.smallDownText);
				detailView.bigButton.setText(SdkConfig.texts.bigDownText);
				detailView.smallButton.setBackgroundDrawable(DrawableLoader
						.loadDrawable(this,
								SdkConfig.themeKeys.smallDownBackground,
								"detail_small_down_button.png"));
				detailView.bigButton.setBackgroundDrawable(DrawableLoader
						.loadDrawable(this,
								SdkConfig.themeKeys.bigDownBackground,
								"detail_big_down_button.png"));
			} else {
				detailView.smallButton
						.setText(SdkConfig.texts.smallText);
				detailView.bigButton.setText(SdkConfig.texts.bigText);
				detailView.smallButton.setBackgroundDrawable(DrawableLoader
						.loadDrawable(this,
								SdkConfig.themeKeys.smallBackground,
								"detail_small_button.png"));
				detailView.bigButton.setBackgroundDrawable(DrawableLoader
						.loadDrawable(this,
								SdkConfig.themeKeys.bigBackground, "detail_big_button.png"));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first, then the closing alive event with fourth argument 1.
		// selectedAd must still be set here, since this call is outside any try.
		AliveTracker.sendAlive(2,
				getApplicationContext(), 1,
				1, AliveTracker
						.formatTime(System.currentTimeMillis()), SdkConfig.selectedAd.id,
				SdkConfig.selectedAd.bannerWallType);
	}
}
