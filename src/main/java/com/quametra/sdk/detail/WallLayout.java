/*
 * Builds the whole wall screen as a vertical stack: a title bar, a banner area, a grid top strip
 * (style 2 only), a content frame holding a ListView or GridView, and a bar with one tab button
 * per category. The category list given to the constructor drives the tabs; each button's id is
 * its CategoryInfo.id, and the first becomes SdkConfig.selectedCategoryId. Themed drawables are
 * loaded in loadDrawables before any view uses them, and several are public so TabClickListener
 * can restyle tabs. TabClickListener calls updateContent to clear and refill contentFrame, and
 * each refill replaces the public listView or gridView field with a new widget.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.ui.DrawableLoader;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class WallLayout extends LinearLayout {

	/**
	 * CategoryInfo entries, one per tab; an empty list gives an empty tab bar.
	 */
	private List tabs;
	
	public TextView titleView;
	public LinearLayout titleBar;
	public LinearLayout tabBar;
	public ListView listView;
	public GridView gridView;
	public FrameLayout contentFrame;
	/**
	 * Holds the buttons in the same order as tabs, so TabClickListener looks them up by tab
	 * position.
	 */
	public List tabButtons;
	/**
	 * The index into tabButtons of the highlighted tab. It starts at 0 in buildViews and is then
	 * changed only by TabClickListener.
	 */
	public int selectedTab;

	private LinearLayout bannerContainer;
	/**
	 * Starts with the default banner image as its only child.
	 */
	public ViewFlipper bannerFlipper;

	private Drawable horizontalDividerDrawable;
	private Drawable verticalDividerDrawable;
	public Drawable topBackground;
	public Drawable bottomBackground;
	public Drawable tabNormalDrawable;
	public Drawable tabDownDrawable;
	private Drawable listFreeDrawable;
	private Drawable listDownDrawable;
	private Drawable gridFreeDrawable;
	public Drawable gridDownDrawable;
	private Drawable gridTopDrawable;
	public Drawable gridBottomDrawable;

	public WallLayout(Context context, List list) {
		super(context);
		this.tabs = list;
		buildViews(context);
	}

	/**
	 * Each call reloads every drawable from the current SdkConfig.ThemeKeys, but views already
	 * built keep the drawables they were given.
	 */
	public void loadDrawables(Context context) {
		topBackground = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.topBackground,
				"wall_top_background.png");
		bottomBackground = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.bottomBackground,
				"wall_bottom_background.png");
		tabDownDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.tabCenterDownButton,
				"wall_tab_center_down_button.png");
		tabNormalDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.tabCenterButton,
				"wall_tab_center_button.png");
		gridDownDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.gridDown,
				"wall_grid_down.png");
		listFreeDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.listFree,
				"wall_list_free.png");
		listDownDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.listDown,
				"wall_list_down.png");
		gridTopDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.gridTop,
				"wall_grid_top.png");
		gridFreeDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.gridFree,
				"wall_grid_free.png");
		gridBottomDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.gridBottom,
				"wall_grid_bottom.png");
		horizontalDividerDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.gridHorizontal,
				"wall_grid_horizontal.png");
		verticalDividerDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.gridVertical,
				"wall_grid_vertical.png");
	}

	private void buildViews(Context context) {
		// Must run first, because the title bar, grid strip, tabs and tab bar read these fields
		// while they are built.
		loadDrawables(context);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		TextPaint tp = titleView.getPaint();
		tp.setFakeBoldText(true);
		titleView.setLayoutParams(params);
		titleView.setShadowLayer(Util.dip2px(context, 2), Util.dip2px(context, -1),
				Util.dip2px(context, -1), Color.rgb(47, 48, 50));
		// The title text is read once from SdkConfig.wallTitle; the title bar's height is set only
		// at the end of this method.
		titleView.setText(SdkConfig.wallTitle);
		titleBar = new LinearLayout(context);
		titleBar.setBackgroundDrawable(topBackground);
		titleBar.addView(titleView);
		addView(titleBar, 0);

		ImageView defaultBanner = new ImageView(context);
		defaultBanner.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		defaultBanner.setScaleType(ScaleType.FIT_XY);
		// bannerType 2 picks the 320x134 default image, and any other value picks the 320x80 one.
		// The container's height comes separately from SdkConfig.bannerHeight, and FIT_XY
		// stretches the image to fill it.
		if (SdkConfig.bannerType == 2) {
			defaultBanner.setImageDrawable(DrawableLoader.loadDrawable(context, null,
					"banner_default_320x134.png"));
		} else {
			defaultBanner.setImageDrawable(DrawableLoader.loadDrawable(context, null,
					"banner_default_320x80.png"));
		}

		bannerFlipper = new ViewFlipper(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		bannerFlipper.setLayoutParams(params2);
		bannerFlipper.addView(defaultBanner);

		bannerContainer = new LinearLayout(context);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Util.dip2px(context, SdkConfig.bannerHeight));
		bannerContainer.setLayoutParams(params3);
		bannerContainer.setOrientation(LinearLayout.VERTICAL);
		bannerContainer.setBackgroundColor(Color.rgb(213, 213, 213));

		bannerContainer.addView(bannerFlipper);
		// Appending at getChildCount() keeps the stack order: title, banner, optional grid top,
		// content, tabs.
		addView(bannerContainer, getChildCount());

		if (SdkConfig.wallStyle == 2) {
			LinearLayout gridTop = new LinearLayout(context);
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, Util.dip2px(context, 24));
			gridTop.setLayoutParams(params4);
			gridTop.setBackgroundDrawable(gridTopDrawable);
			addView(gridTop, getChildCount());
		}
		contentFrame = new FrameLayout(context);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		contentFrame.setLayoutParams(params5);
		contentFrame.setBackgroundColor(Color.rgb(245, 245, 245));

		// The first list or grid is created here, before the frame is added to the layout.
		addContentView(context, contentFrame);
		addView(contentFrame, getChildCount());

		tabBar = new LinearLayout(context);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Util.dip2px(context, 40));
		tabBar.setLayoutParams(params6);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		this.selectedTab = 0;

		tabButtons = new ArrayList();

		for (int i = 0; i < this.tabs.size(); i++) {
			Button button = new Button(context);
			// The category id becomes the button's view id, and TabClickListener later reads it
			// back into SdkConfig.selectedCategoryId.
			button.setId(((CategoryInfo) this.tabs.get(i)).id);
			button.setText(((CategoryInfo) this.tabs.get(i)).name);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, Util.dip2px(context, -3), 0, 0);
			button.setShadowLayer(Util.dip2px(context, 2), Util.dip2px(context, -1),
					Util.dip2px(context, -1), Color.rgb(47, 48, 50));
			button.setTextColor(Color.WHITE);
			if (SdkConfig.wallStyle == 2) {
				LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(Util.dip2px(
						context, 50), Util.dip2px(context, 25), 1);
				button.setLayoutParams(params7);
				params7.topMargin = Util.dip2px(context, 2);
				params7.leftMargin = Util.dip2px(context, 10);
				params7.rightMargin = Util.dip2px(context, 10);
				// The first tab starts highlighted, matching selectedTab = 0, and its category
				// becomes the selected one.
				if (i == 0) {
					SdkConfig.selectedCategoryId = button.getId();
					button.setBackgroundDrawable(this.gridDownDrawable);
					// Under the grid theme, the first tab starts with the same dark text and white
					// shadow that TabClickListener gives a newly selected grid tab.
					if (SdkConfig.theme.equals(SdkConfig.gridTheme)) {
						button.setTextColor(Color.rgb(47, 48, 49));
						button.setShadowLayer(Util.dip2px(context, 1), Util.dip2px(context, 0),
								Util.dip2px(context, 1), Color.rgb(255, 255, 255));
					}
				} else {
					button.setBackgroundColor(Color.TRANSPARENT);
				}
			} else {
				button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.FILL_PARENT, 1));
				if (i == 0) {
					SdkConfig.selectedCategoryId = button.getId();
					button.setBackgroundDrawable(tabDownDrawable);
				} else {
					button.setBackgroundDrawable(tabNormalDrawable);
				}
			}

			button.setOnClickListener(new TabClickListener(this, i, context));
			this.tabButtons.add(button);
			tabBar.addView(button);
		}
		addView(this.tabBar, getChildCount());

		// The title bar's height is set only now: 45dp for style 2 and 35dp otherwise. The tab bar
		// gets the matching padding and background.
		if (SdkConfig.wallStyle == 2) {
			LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, Util.dip2px(context, 45));
			this.titleBar.setLayoutParams(params7);
			this.tabBar.setPadding(Util.dip2px(context, 15), Util.dip2px(context, 5),
					Util.dip2px(context, 15), Util.dip2px(context, 5));
			this.tabBar.setBackgroundDrawable(gridBottomDrawable);
		} else {
			LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, Util.dip2px(context, 35));
			this.titleBar.setLayoutParams(params7);
			this.tabBar.setPadding(0, Util.dip2px(context, 5), 0, Util.dip2px(context, 5));
			this.tabBar.setBackgroundDrawable(bottomBackground);
		}
	}

	// 0 clears the content frame, 1 adds a new list or grid to it
	void updateContent(Context cx, int idx) {
		// Any idx other than 0 or 1 does nothing. TabClickListener passes 0 and then 1 to replace
		// what the frame shows.
		if (idx == 0) {
			contentFrame.removeAllViews();
		} else if (idx == 1) {
			this.addContentView(cx, contentFrame);
		}
	}

	/**
	 * Creates a new widget on each call and overwrites gridView or listView, so a reference kept
	 * to an earlier widget no longer matches the field. The widget is added to container, while
	 * the background color is set on contentFrame; both calls shown pass contentFrame as
	 * container.
	 */
	private FrameLayout addContentView(Context cx, FrameLayout container) {
		if (SdkConfig.wallStyle == 2) {
			// In grid style, this changes the frame background from the 245 grey set in buildViews
			// to a darker 229 grey.
			contentFrame.setBackgroundColor(Color.rgb(229, 229, 229));
			gridView = new GridView(cx);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(Color.TRANSPARENT);
			// The column count comes from SdkConfig.gridColumns. STRETCH_COLUMN_WIDTH widens the
			// columns to share out any spare width.
			gridView.setNumColumns(SdkConfig.gridColumns);
			container.addView(gridView);
		} else {
			listView = new ListView(cx);
			listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));
			listView.setFocusable(true);
			listView.setCacheColorHint(Color.TRANSPARENT);
			container.addView(listView);
		}
		return container;
	}

}
