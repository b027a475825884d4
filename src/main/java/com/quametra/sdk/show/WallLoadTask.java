/*
 * Fetches one page for the category that was selected when the task started. It turns the ads and
 * banners arrays into AdItems with their install status and cached icons. Under the pendingItems
 * lock it queues the ads and records the server's total and, for page 1, the banners. Every path
 * except a stale category ends with PAGE_LOADED, errors included, so the loading view is always
 * removed.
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
 * Loads page currentIndex of the selected category with its banners, caches their images, and
 * hands the page to the wall's handler.
 */
class WallLoadTask implements Runnable {
	private final ShowWallActivity activity;

	WallLoadTask(ShowWallActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Read once, so the check after the request compares against the category this request was
		// built for.
		int categoryId = SdkConfig.selectedCategoryId;
		try {
			String url = "http://api.adwall.example/EScore_SDK/adWall/getAdList.do";
			String params = "uuid=" + SdkConfig.uuid
					+ "&sid=" + SdkConfig.sid
					+ "&appId=" + SdkConfig.appId
					+ "&categoryId=" + categoryId
					+ "&page=" + ShowWallActivity.currentIndex
					+ "&wallType=" + SdkConfig.wallType;
			JSONObject answer = Util.Bytes2Json(WallManager.requestFromServer(activity, url, params, 1));
			// 加载期间已切换分类: 丢弃旧分类的结果, 新分类的加载会通知界面
			if (categoryId != SdkConfig.selectedCategoryId) {
				return;
			}
			if (answer != null && "ok".equalsIgnoreCase(answer.getString("status"))) {
				JSONObject data = answer.getJSONObject("data");
				List ads = readAds(data.getJSONArray("ads"));
				List banners = readAds(data.getJSONArray("banners"));
				// Banner images are cached before the page is published, so the page-1 banner
				// views can read them from the cache.
				for (int i = 0; i < banners.size(); i++) {
					WallInfoFetcher.cacheImage(activity, ((AdItem) banners.get(i)).imageUrl);
				}
				// Ads are queued under the same lock that showPage takes when it moves them into
				// wallItems.
				synchronized (activity.pendingItems) {
					activity.pendingItems.addAll(ads);
					SdkConfig.pageCount = data.getInt("total");
					if (ShowWallActivity.currentIndex == 1) {
						SdkConfig.bannerAds = banners;
					}
				}
			} else {
				// A missing or non-ok reply posts a network-error toast and still falls through to
				// PAGE_LOADED.
				WallManager.sendWallMessage(9, SdkConfig.texts.networkError);
			}
		} catch (Exception e) {
			LogUtil.error("[SDK]", "WallLoadTask err: " + e.toString());
		}
		activity.handler.sendEmptyMessage(WallHandler.PAGE_LOADED);
	}

	/**
	 * Builds one AdItem per array element. A missing id, name, packageName or url throws and drops
	 * the whole page; the other fields fall back to defaults, and fileName falls back to a name
	 * derived from the url.
	 */
	private List readAds(JSONArray array) throws Exception {
		List ads = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			AdItem ad = new AdItem();
			ad.id = o.getInt("id");
			ad.name = o.getString("name");
			ad.packageName = o.getString("packageName");
			ad.url = o.getString("url");
			ad.fileName = o.optString("fileName", Util.getFileName(ad.url));
			ad.fileSize = o.optLong("fileSize");
			ad.openType = o.optInt("openType");
			ad.ownerId = o.optInt("ownerId");
			ad.bannerWallType = o.optInt("bannerWallType");
			ad.imageUrl = o.optString("imageUrl");
			ad.custom = o.optBoolean("custom");
			ad.customInfo.notifyText = o.optString("notifyText");
			// The index within this page's array, so it restarts at 0 on every page.
			ad.position = i;
			// Installed apps start at 3, the same code PackageChangedTask sends when the package
			// is present.
			ad.status = Util.isInstalled(activity, ad.packageName) ? 3 : 0;
			readInfo(ad.info, o);
			WallInfoFetcher.cacheImage(activity, ad.info.iconUrl);
			ads.add(ad);
		}
		return ads;
	}

	/**
	 * Each field keeps its current value when its key is absent, so a partial reply such as the
	 * detail's fills in only what it sends; on a fresh DisplayInfo the fallback is null.
	 */
	static void readInfo(AdItem.DisplayInfo info, JSONObject o) {
		info.iconUrl = o.optString("iconUrl", info.iconUrl);
		info.name = o.optString("name", info.name);
		info.title = o.optString("title", info.title);
		info.line1 = o.optString("line1", info.line1);
		info.line2 = o.optString("line2", info.line2);
		info.line3 = o.optString("line3", info.line3);
		info.label = o.optString("label", info.label);
		info.highlight = o.optString("highlight", info.highlight);
		info.description = o.optString("description", info.description);
	}
}
