/*
 * Logs the SDK in with the server and then starts the score request. start first prepares
 * WallManager's task table, notification manager and download folder, then posts the device fields
 * from SdkConfig to the login url, trying up to three times. On an ok answer it stores the uuid
 * (also in shared preferences), sid, clock offset, layout config and categories, resends any saved
 * supplement data on a new thread and hands the notifier to ScoreRequest. Every failure before
 * that point reaches the notifier as updateScoreFailed with type 1. isCmwapNetwork uses the stored
 * context, so it answers false until start has run.
 */
package com.quametra.sdk.download;

import android.app.NotificationManager;
import android.content.Context;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.CategoryInfo;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's login: opens the session with the server, takes its uuid, session, time and
 * configuration, and reports the score to the host.
 */
public class MonitorEngine {
	private static MonitorEngine instance = null;
	private Context context;

	/**
	 * Creates the instance on the first call; synchronized, so concurrent first callers share one
	 * instance.
	 */
	public static synchronized MonitorEngine getInstance() {
		if (instance == null) {
			instance = new MonitorEngine();
		}
		return instance;
	}

	public void start(Context context, UpdateScordNotifier notifier) {
		// Keeps the application context, which lives as long as this singleton, rather than the
		// caller's context.
		this.context = context.getApplicationContext();
		SdkConfig.authTime = String.valueOf(System.currentTimeMillis());
		SdkConfig.exitFlag = 0;
		// An existing table is kept, so tasks from an earlier start stay reachable from the
		// receiver and the list buttons.
		if (WallManager.downloadTasks == null) {
			WallManager.downloadTasks = new Hashtable();
		}
		WallManager.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		new File(Util.getDownloadDir(context)).mkdirs();

		String url = "http://api.adwall.example/EScore_SDK/common/login.do";
		// Sends the uuid currently in SdkConfig; the uuid in the login answer then replaces it.
		String params = "imei=" + SdkConfig.imei
				+ "&imsi=" + SdkConfig.imsi
				+ "&mac=" + SdkConfig.mac
				+ "&width=" + SdkConfig.screenWidth
				+ "&height=" + SdkConfig.heightPixels
				+ "&model=" + SdkConfig.model
				+ "&sysVer=" + SdkConfig.sysVer
				+ "&brand=" + SdkConfig.brand
				+ "&uuid=" + SdkConfig.uuid
				+ "&channel=" + SdkConfig.channel
				+ "&appId=" + SdkConfig.appId;
		JSONObject answer = null;
		// 登录失败最多重试三次
		while (answer == null && SdkConfig.retryCount < 3) {
			SdkConfig.retryCount++;
			answer = Util.Bytes2Json(WallManager.requestFromServer(context, url, params, 0));
		}
		try {
			// A failed answer reports the server's data.code, or 404 if code is missing, and
			// data.message. No answer at all reports 404 with texts.networkError.
			if (answer == null || !"ok".equalsIgnoreCase(answer.getString("status"))) {
				JSONObject error = answer == null ? null : answer.optJSONObject("data");
				notifier.updateScoreFailed(1, error == null ? 404 : error.optInt("code", 404),
						error == null ? SdkConfig.texts.networkError : error.optString("message"));
				return;
			}
			// getJSONObject, getString, getLong and getJSONArray throw on missing keys, and the
			// catch below turns that into a 404 failure.
			JSONObject data = answer.getJSONObject("data");
			SdkConfig.uuid = data.getString("uuid");
			context.getSharedPreferences("com.quametra.advertSdk.SharedPreferences", Context.MODE_PRIVATE)
					.edit().putString("uuid", SdkConfig.uuid).commit();
			SdkConfig.sid = data.getString("sid");
			SdkConfig.timeOffset = System.currentTimeMillis() - data.getLong("time");
			applyConfig(data.optJSONObject("config"));

			// Categories are collected into a new list that is published only after the whole
			// array has parsed, so a bad entry leaves the previous list in place.
			List categories = new ArrayList();
			JSONArray array = data.getJSONArray("categories");
			for (int i = 0; i < array.length(); i++) {
				CategoryInfo category = new CategoryInfo();
				category.id = array.getJSONObject(i).getInt("id");
				category.name = array.getJSONObject(i).getString("name");
				categories.add(category);
			}
			ShowWallActivity.categories = categories;
			// Set once the session, the config and the categories are stored, before the
			// supplement and score steps.
			SdkConfig.initSucceeded = true;
			LogUtil.debug("[SDK]", "login ok uuid: " + SdkConfig.uuid + " sid: " + SdkConfig.sid);

			// 补发上次未能发出的监控数据
			String adjs = Util.readJsonFile(Util.getSupplement(context));
			// A null result means there is no supplement data to resend.
			if (adjs != null) {
				// Runs on its own thread, so the score request below starts without waiting for
				// it.
				new Thread(new SupplementRunnable(adjs, context)).start();
			}
			// From here on, ScoreRequest reports success or failure to the notifier.
			ScoreRequest.getScoreFromServer(context, 0, notifier);
		} catch (Exception e) {
			LogUtil.error("[SDK]", "MonitorEngine start err: " + e.toString());
			notifier.updateScoreFailed(1, 404, SdkConfig.texts.networkError);
		}
	}

	/**
	 * Each key falls back to the value already stored, so missing keys keep the defaults or
	 * earlier server values; a null config changes nothing.
	 */
	private static void applyConfig(JSONObject config) {
		if (config == null) {
			return;
		}
		SdkConfig.wallStyle = config.optInt("wallStyle", SdkConfig.wallStyle);
		SdkConfig.displayStyle = config.optInt("displayStyle", SdkConfig.displayStyle);
		SdkConfig.wallType = config.optInt("wallType", SdkConfig.wallType);
		SdkConfig.checkType = config.optInt("checkType", SdkConfig.checkType);
		SdkConfig.bannerType = config.optInt("bannerType", SdkConfig.bannerType);
		SdkConfig.bannerHeight = config.optInt("bannerHeight", SdkConfig.bannerHeight);
		SdkConfig.gridColumns = config.optInt("gridColumns", SdkConfig.gridColumns);
		SdkConfig.marqueeVisible = config.optInt("marqueeVisible", SdkConfig.marqueeVisible);
		SdkConfig.wallTitle = config.optString("wallTitle", SdkConfig.wallTitle);
		SdkConfig.detailTitle = config.optString("detailTitle", SdkConfig.detailTitle);
	}

	/**
	 * Ends what start set going: the download notifications and their tasks.
	 */
	public void stop() {
		SdkConfig.initSucceeded = false;
		DownloadController.clearAllDownloads();
	}

	public boolean isCmwapNetwork() {
		try {
			// context is null until start runs, so this answers false before login.
			return context != null && "CMWAP".equals(Util.getCurrentNet(context));
		} catch (Exception e) {
			// 无法查询接入点时按普通网络处理
			return false;
		}
	}
}
