/*
 * Process-wide static state for the push-ad timer, shared by every caller with no locking.
 */
package com.quametra.sdk.download;

import java.util.TimerTask;

/**
 * State of the push-ad timer, reset by each init and by the app's close.
 */
public class PushAdManager {
	public static TimerTask timerTask = null;
	public static boolean timerStarted = false;
	public static long lastShowTime = 0;
	public static int cooldownMinutes = 0;
}
