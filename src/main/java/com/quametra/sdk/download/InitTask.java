/*
 * Initializes the SDK on a worker thread. It resets the init flag, the retry count and the push-ad
 * timing state, then builds the engine's init JSON from the app id and the channel values. It
 * starts the engine with the DownloadNotifier singleton, then loads preferences and starts
 * MonitorEngine with the score notifier. A failure at any step is only logged and leaves
 * initSucceeded false.
 */
package com.quametra.sdk.download;

import android.content.Context;
import android.util.Log;

import com.ThousandFeet.net.engine.Engine;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.net.DownloadNotifier;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;

import org.json.JSONObject;

class InitTask implements Runnable {
	private final Context context;
	private final UpdateScordNotifier notifier;

	InitTask (Context context, UpdateScordNotifier notifier) {
		this.context = context;
		this.notifier = notifier;
	}

	public void run() {
		try {
			// The state is reset before the engine starts, so a repeated init begins from the same
			// values.
			SdkConfig.initSucceeded = false;
			SdkConfig.retryCount = 0;
			PushAdManager.timerStarted = false;
			PushAdManager.lastShowTime = 0;
			PushAdManager.cooldownMinutes = 0;
			JSONObject json = new JSONObject();
			json.put("product_id", SdkConfig.appId);
			json.put("channel", Util.getChannel(context));
			json.put("sub_channel", Util.getSubChannel(context));
			json.put("oem", "123");
			Engine.getInstance().init(DownloadNotifier.getInstance(), context, json);

			Util.initPreference(context);
			MonitorEngine.getInstance().start(context, notifier);
		} catch (Exception e) {
			Log.e("[SDK]", "initAdvertSDK err:"+e.toString());
		}
	}
}
