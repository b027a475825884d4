/*
 * Keeps DetailView's dot row in step with GalleryView, which calls onPageChanged only when the
 * page differs from the one shown before.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.view.View;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.ui.DrawableLoader;

/**
 * Moves the highlighted dot of the detail screen to the page the gallery shows.
 */
class PageChangeListener {
	final DetailView detailView;
	private final Context context;

	PageChangeListener(DetailView detailView, Context context) {
		this.detailView = detailView;
		this.context = context;
	}

	/**
	 * Resets the dot at currentPage to the normal image before lighting the new one. So
	 * currentPage must name the lit dot, and dotViews must hold a view for every page.
	 */
	void onPageChanged(int page) {
		((View) detailView.dotViews.get(detailView.currentPage)).setBackgroundDrawable(DrawableLoader
				.loadDrawable(context, SdkConfig.themeKeys.pointBackground, "detail_point.png"));
		((View) detailView.dotViews.get(page)).setBackgroundDrawable(DrawableLoader
				.loadDrawable(context, SdkConfig.themeKeys.pointDownBackground, "detail_point_down.png"));
		detailView.currentPage = page;
	}
}
