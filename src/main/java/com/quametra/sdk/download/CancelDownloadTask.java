/*
 * Stops tracking one wall id on a worker thread. It clears the notify thread's running flag and,
 * when the wall screen is open, sends the screen's handler a message matching the item's status.
 * An item still at status 1 that the user did not cancel has its engine task and file deleted. The
 * id is then removed from WallManager.downloadTasks.
 */
package com.quametra.sdk.download;

import android.os.Bundle;
import android.os.Message;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.show.ShowWallActivity;

class CancelDownloadTask implements Runnable {

	private final int wallId;

	CancelDownloadTask(int wallId) {
		this.wallId = wallId;
	}

	public void run() {
		try {
			DownloadNotifyThread notifyThread = (DownloadNotifyThread) WallManager.downloadTasks.get(String.valueOf(this.wallId));
			if (notifyThread != null) {
				LogUtil.debug("[SDK]", "notifyCancle thread:"+notifyThread.toString());

				// The flag is cleared first, so the thread is flagged off even if a later step
				// throws and the map entry is never removed.
				notifyThread.notifyRunningFlag = false;

				if (ShowWallActivity.instance != null) {
					if (notifyThread.adWallInfo.status == 2) {
						Message message = Message.obtain();
						message.what = 2;
						Bundle bundle = new Bundle();
						bundle.putLong("mId", wallId);
						message.setData(bundle);
						ShowWallActivity.instance.handler.sendMessage(message);
					}

					if (notifyThread.adWallInfo.status == 0) {
						Message message = Message.obtain();
						message.what = 0;
						Bundle bundle = new Bundle();
						bundle.putLong("mId", wallId);
						message.setData(bundle);
						ShowWallActivity.instance.handler.sendMessage(message);
					}
				}

				// The status is reset to 0 only while the wall screen is open. With no screen, the
				// item keeps status 1 even though its task and file are gone.
				if ( (!notifyThread.adWallInfo.userCancelled) && (notifyThread.adWallInfo.status == 1) ) {
					DownloadController.deleteDownloadTask(notifyThread.adWallInfo.downloadInfo);
					if (ShowWallActivity.instance != null) {
						notifyThread.adWallInfo.status = 0;

						Message message= Message.obtain();
						message.what = 0;
						Bundle bundle = new Bundle();
						bundle.putLong("mId", wallId);
						message.setData(bundle);
						ShowWallActivity.instance.handler.sendMessage(message);
					}
				}

				// Keys are the id as a decimal string, the same form that registerDownloadThread
				// uses.
				WallManager.downloadTasks.remove(String.valueOf(this.wallId));
			}
		} catch (Exception e) {
			LogUtil.error("[SDK]","notifyCancle err:"+e.toString());
			e.printStackTrace();
		}
	}
}
