/*
 * Requests the selected ad's detail and merges the returned texts into that ad's DisplayInfo. It
 * caches and collects each screenshot URL, then stores the list on the activity and signals the
 * detail handler.
 */
package com.quametra.sdk.show;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.download.WallInfoFetcher;
import com.quametra.sdk.download.WallManager;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the selected ad's detail texts and screenshots, caches the screenshots, and tells the
 * detail screen's handler.
 */
class DetailLoadTask implements Runnable {
	private final DetailActivity activity;

	DetailLoadTask(DetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		AdItem ad = SdkConfig.selectedAd;
		// On a network failure, a non-ok status or bad JSON the list stays partial or empty, and
		// the message is still sent, so the screen always leaves its loading state.
		List items = new ArrayList();
		try {
			String url = "http://api.adwall.example/EScore_SDK/adWall/getAdDetail.do";
			String params = "uuid=" + SdkConfig.uuid
					+ "&sid=" + SdkConfig.sid
					+ "&appId=" + SdkConfig.appId
					+ "&id=" + ad.id;
			JSONObject answer = Util.Bytes2Json(WallManager.requestFromServer(activity, url, params, 1));
			if (answer != null && "ok".equalsIgnoreCase(answer.getString("status"))) {
				JSONObject data = answer.getJSONObject("data");
				// Shares the wall's readInfo, which keeps a field's old value when the detail
				// omits it.
				WallLoadTask.readInfo(ad.info, data);
				JSONArray screenshots = data.optJSONArray("screenshots");
				// A missing screenshots array gives no items rather than an error.
				for (int i = 0; screenshots != null && i < screenshots.length(); i++) {
					WallInfoFetcher.cacheImage(activity, screenshots.getString(i));
					items.add(screenshots.getString(i));
				}
			}
		} catch (Exception e) {
			LogUtil.error("[SDK]", "DetailLoadTask err: " + e.toString());
		}
		activity.items = items;
		activity.handler.sendEmptyMessage(0);
	}
}
