/*
 * Handles the download notification actions by looking tasks up in WallManager.downloadTasks, the
 * table MonitorEngine.start creates, keyed by id as a string.
 */
package com.quametra.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the download notification's broadcasts: a tap cancels that download, a swipe stops its
 * progress notification.
 */
public class DownloadNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 本进程尚未下载过, 没有可取消的任务
		if (WallManager.downloadTasks == null) {
			return;
		}
		if ("com.quametra.advertSdk.NOTIFY_DOWNLOADING_CANCEL".equals(intent.getAction())) {
			// A missing extra gives 0. Math.abs turns the id into the download id to cancel, while
			// the raw id cancels the notification. Example: -42 cancels download 42 and
			// notification -42.
			int id = intent.getIntExtra("notify_downloading_id", 0);
			DownloadController.cancelDownloadAsync(Math.abs(id));
			WallManager.notificationManager.cancel(id);
		} else if ("com.quametra.advertSdk.NOTIFY_CANCEL".equals(intent.getAction())) {
			DownloadNotifyThread thread = (DownloadNotifyThread) WallManager.downloadTasks
					.get(String.valueOf(intent.getIntExtra("notify_clear_id", 0)));
			if (thread != null) {
				// Clearing the flag only stops that thread's notification updates; the download is
				// not cancelled here.
				thread.notifyRunningFlag = false;
			}
		}
	}
}
