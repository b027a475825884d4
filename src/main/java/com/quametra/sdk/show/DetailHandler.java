/*
 * Takes DetailLoadTask's message on the main looper and builds the DetailView from the shared
 * selected ad and the screenshot list that the task stored on the activity.
 */
package com.quametra.sdk.show;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.detail.DetailView;

/**
 * Puts the loaded detail in place of the loading footer.
 */
class DetailHandler extends Handler {
	private final DetailActivity activity;

	DetailHandler(DetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		// items was assigned before the message was sent, so it is set here, if possibly empty.
		activity.detailView = new DetailView(activity, SdkConfig.selectedAd, activity.items);
		activity.contentLayout.removeAllViews();
		activity.contentLayout.addView(activity.detailView);
		activity.needsRefresh = true;
	}
}
