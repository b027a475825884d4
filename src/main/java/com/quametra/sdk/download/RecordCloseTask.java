/*
 * Sets the shared exit flag, then posts uuid, sid, appId and a formatted time to the close
 * endpoint and logs only whether any reply came back.
 */
package com.quametra.sdk.download;

import android.content.Context;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;

/**
 * Tells the server that the app closed, and stops the background upload of ad records.
 */
class RecordCloseTask implements Runnable {

	private final Context context;

	RecordCloseTask(Context context) {
		this.context = context;
	}

	public void run() {
		// Set before the request, so the flag holds even when the request fails.
		SdkConfig.exitFlag = 1;
		String url = "http://api.adwall.example/EScore_SDK/wall/app_close.do";
		String params = "uuid=" + SdkConfig.uuid
				+ "&sid=" + SdkConfig.sid
				+ "&appId=" + SdkConfig.appId
				+ "&time=" + AliveTracker.formatTime(System.currentTimeMillis());
		byte[] bytes = WallManager.requestFromServer(context, url, params, 0);
		LogUtil.debug("[SDK]", "recordAppClose sent: " + (bytes != null));
	}
}
