/*
 * Stand-in for the outside download engine's log helper, which no registry serves: forwards to android.util.Log.
 */
package com.ThousandFeet.net.engine;

import android.util.Log;

public class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
