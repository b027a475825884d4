/*
 * Opens the detail screen for one tapped wall entry: on click it stores the adapter's item at the
 * captured position in the shared SdkConfig.selectedAd, then starts DetailActivity from the
 * adapter's context.
 */
package com.quametra.sdk.detail;

import android.content.Intent;
import android.view.View;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.show.DetailActivity;
import com.quametra.sdk.wall.widget.AdItem;

class ItemClickListener implements View.OnClickListener {
	final WallAdapter adapter;
	private final int position;

	ItemClickListener(WallAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		SdkConfig.selectedAd = (AdItem)adapter.items.get(position);
		Intent intent = new Intent();
		intent.setClass(adapter.context, DetailActivity.class);
		adapter.context.startActivity(intent);
	}
}
