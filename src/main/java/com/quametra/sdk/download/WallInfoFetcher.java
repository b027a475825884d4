/*
 * Skips empty URLs and otherwise returns Util.saveImg's result; the shown callers ignore it.
 */
package com.quametra.sdk.download;

import android.content.Context;

import com.quametra.sdk.util.Util;

/**
 * Keeps server images in the local cache that DrawableLoader reads.
 */
public class WallInfoFetcher {
	public static boolean cacheImage(Context context, String url) {
		return WallManager.isNotEmpty(url) && Util.saveImg(context, url);
	}
}
