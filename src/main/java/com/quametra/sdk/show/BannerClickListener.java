/*
 * Passes the ad to the detail screen through the shared SdkConfig.selectedAd field rather than the
 * intent, so that field must be set before the activity starts.
 */
package com.quametra.sdk.show;

import android.content.Intent;
import android.view.View;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.wall.widget.AdItem;

/**
 * Opens the detail screen of a banner's ad.
 */
class BannerClickListener implements View.OnClickListener {
	final ShowWallActivity activity;
	private final AdItem ad;

	BannerClickListener(ShowWallActivity activity, AdItem ad) {
		this.activity = activity;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		SdkConfig.selectedAd = ad;
		activity.startActivity(new Intent(activity, DetailActivity.class));
	}
}
