/*
 * Builds one row of a list-style wall in code: a 70dp horizontal row with an icon column, a text
 * column and an action column. The public fields expose the icon, name, title, subtitle, action
 * label and action button so other code can fill them; apart from a placeholder icon background,
 * this class sets only layout and styling. Sizes, colors and shadows in the action column depend
 * on whether SdkConfig.wallStyle is 0 or 1. When SdkConfig.theme equals SdkConfig.listTheme, some
 * of those colors are overridden after the row is built. The row background is a selector that
 * DrawableSelector makes from the themed free and down images.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.ui.DrawableLoader;
import com.quametra.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class WallItemView extends LinearLayout {

	/**
	 * The 70dp horizontal row, which is the only child added to this view.
	 */
	public LinearLayout itemLayout;
	public ImageView iconView;
	public TextView nameView;
	public TextView titleView;
	public TextView subtitleView;
	public TextView actionView;
	public Button actionButton;

	/**
	 * The three column containers are private; only the views inside them are exposed.
	 */
	private LinearLayout iconContainer;
	private RelativeLayout textContainer;
	private RelativeLayout buttonContainer;


	public WallItemView(Context context) {
		super(context);
		buildItem(context);
	}

	/**
	 * Runs once from the constructor and reads SdkConfig at that moment, so a later change to
	 * wallStyle or theme does not restyle rows that already exist.
	 */
	private void buildItem(Context context) {
		itemLayout = new LinearLayout(context);
		itemLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, Util.dip2px(context, 70)));
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		DrawableSelector selector = new DrawableSelector(this,context);
		// The list holds the free image at index 0 and the down image at index 1, in that order,
		// for createSelector.
		List drawables = new ArrayList();
		drawables.add(0, DrawableLoader.loadDrawable(context,
				SdkConfig.ThemeKeys.listFree, "wall_list_free.png"));
		drawables.add(1, DrawableLoader.loadDrawable(context,
				SdkConfig.ThemeKeys.listDown, "wall_list_down.png"));
		itemLayout.setBackgroundDrawable(selector.createSelector(drawables));

		iconView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50),
				Util.dip2px(context, 50));
		iconView.setLayoutParams(params);
		// The default icon is set as the background, not the image, so a later setImageDrawable on
		// iconView draws on top of it.
		iconView.setBackgroundDrawable(DrawableLoader.loadDrawable(context, null, "icon_default.png"));

		iconContainer = new LinearLayout(context);
		// A 60dp column that centres the 50dp icon, leaving 5dp on each side.
		LayoutParams params1 = new LayoutParams(Util.dip2px(context, 60),
				LayoutParams.FILL_PARENT);
		iconContainer.setLayoutParams(params1);
		iconContainer.setGravity(Gravity.CENTER);
		iconContainer.addView(iconView);

		// The icon column is inserted at index 0, and the text and action columns are appended at
		// getChildCount(). This gives icon, text and action from left to right.
		itemLayout.addView(iconContainer, 0);

		nameView = new TextView(context);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.topMargin = Util.dip2px(context, 10);
		params2.leftMargin = Util.dip2px(context, 5);
		params2.rightMargin = Util.dip2px(context, 10);
		nameView.setLayoutParams(params2);
		nameView.setTextColor(Color.rgb(154, 170, 169));
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		nameView.setSingleLine();
		nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 lets the marquee repeat without end.
		nameView.setMarqueeRepeatLimit(-1);
		// Ids 1001 and 1002 exist only for the BELOW rules, which stack the title under the name
		// and the subtitle under the title.
		nameView.setId(1001);

		titleView = new TextView(context);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.BELOW, 1001);
		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The -4dp top margins on the title and subtitle pull the three text lines closer
		// together.
		params3.topMargin = Util.dip2px(context, -4);
		params3.leftMargin = Util.dip2px(context, 5);
		params3.rightMargin = Util.dip2px(context, 10);

		titleView.setLayoutParams(params3);
		titleView.setTextColor(Color.rgb(47, 48, 50));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		TextPaint tp = titleView.getPaint();
		tp.setFakeBoldText(true);
		titleView.setSingleLine();
		titleView.setId(1002);

		subtitleView = new TextView(context);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.BELOW, 1002);
		params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params4.topMargin = Util.dip2px(context, -4);
		params4.leftMargin = Util.dip2px(context, 5);
		params4.rightMargin = Util.dip2px(context, 10);

		subtitleView.setLayoutParams(params4);
		subtitleView.setTextColor(Color.rgb(98, 98, 100));
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		subtitleView.setSingleLine();

		textContainer = new RelativeLayout(context);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		textContainer.setLayoutParams(params5);

		textContainer.addView(titleView);
		// Insertion order does not change placement here, because the BELOW rules refer to ids.
		textContainer.addView(nameView);
		textContainer.addView(subtitleView);
		itemLayout.addView(textContainer, itemLayout.getChildCount());

		actionView = new TextView(context);
		actionButton = new Button(context);
		// For style 0, the button is 75x30dp, sits 20dp from the top, and has right-aligned 14dp
		// white text; the label is grey 14dp text. For style 1, the button is 75x60dp with
		// bottom-centred 10dp text, and the label is bold white 24dp text with a blue shadow. Any
		// other style value applies none of this styling.
		if (SdkConfig.wallStyle == 0) {
			actionView.setTextColor(Color.rgb(98, 98, 100));
			actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(Util.dip2px(
					context, 75), LayoutParams.WRAP_CONTENT);
			actionView.setLayoutParams(params6);
			actionView.setGravity(Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(Util.dip2px(
					context, 75), Util.dip2px(context, 30));
			params7.topMargin = Util.dip2px(context, 20);
			actionButton.setLayoutParams(params7);
			actionButton.setPadding(0, 0, Util.dip2px(context, 10), 0);
			actionButton.setTextColor(Color.WHITE);
			actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			actionButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			// The negative offsets put the button text's shadow 1dp up and to the left.
			actionButton.setShadowLayer(Util.dip2px(context, 1), Util.dip2px(context, -1),
					Util.dip2px(context, -1), Color.rgb(98, 102, 103));
		} else if (SdkConfig.wallStyle == 1) {
			actionView.setTextColor(Color.WHITE);
			actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			TextPaint tp2 = actionView.getPaint();
			tp2.setFakeBoldText(true);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(Util.dip2px(
					context, 75), Util.dip2px(context, 60));
			actionView.setLayoutParams(params6);
			actionView.setGravity(Gravity.CENTER);
			actionView.setPadding(Util.dip2px(context, 7), 0, 0, 0);
			actionView.setShadowLayer(Util.dip2px(context, 2), Util.dip2px(context, 0),
					Util.dip2px(context, 2), Color.rgb(72, 87, 129));

			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(Util.dip2px(
					context, 75), Util.dip2px(context, 60));
			params7.topMargin = Util.dip2px(context, 5);
			params7.leftMargin = Util.dip2px(context, 5);
			actionButton.setLayoutParams(params7);
			// The 20dp left padding with bottom-centred text leaves the upper part of the 60dp
			// button clear of text.
			actionButton.setPadding(Util.dip2px(context, 20), 0, 0, 0);
			actionButton.setTextColor(Color.WHITE);
			actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			actionButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			actionButton.setShadowLayer(Util.dip2px(context, 1), Util.dip2px(context, -1),
					Util.dip2px(context, -1), Color.rgb(140, 142, 142));
		}
		// The action column is 100dp wide with 10dp right padding for style 0, and 90dp for style
		// 1; any other style sets no size here.
		buttonContainer = new RelativeLayout(context);
		if (SdkConfig.wallStyle == 0) {
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(Util.dip2px(
					context, 100), LayoutParams.FILL_PARENT);
			buttonContainer.setLayoutParams(params6);
			buttonContainer.setPadding(0, 0, Util.dip2px(context, 10), 0);
		} else if (SdkConfig.wallStyle == 1) {
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(Util.dip2px(
					context, 90), LayoutParams.FILL_PARENT);
			buttonContainer.setLayoutParams(params6);
		}
		// Gravity.CENTER centres the button and label inside the column, since neither has
		// alignment rules of its own.
		buttonContainer.setGravity(Gravity.CENTER);
		buttonContainer.addView(actionButton);
		// The label is added after the button, so where the two overlap the label draws on top.
		buttonContainer.addView(actionView);
		itemLayout.addView(buttonContainer, itemLayout.getChildCount());
		addView(itemLayout);
		// Under the list theme, the button text turns light grey. For style 1, the label's color
		// and shadow equal the values set above, so only the button changes.
		if(SdkConfig.theme.equals(SdkConfig.listTheme)){
			if (SdkConfig.wallStyle == 0) {
				actionButton.setTextColor(Color.rgb(211, 211, 211));
				actionView.setTextColor(Color.rgb(154, 170, 169));
			} else if (SdkConfig.wallStyle == 1) {
				actionButton.setTextColor(Color.rgb(211, 211, 211));
				actionView.setTextColor(Color.rgb(255, 255, 255));
				actionView.setShadowLayer(Util.dip2px(context, 2), Util.dip2px(context, 0),
						Util.dip2px(context, 2), Color.rgb(72, 87, 129));
			}
		}
	}
}
