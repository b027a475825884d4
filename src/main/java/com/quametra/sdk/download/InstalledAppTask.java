/*
 * Reacts to a newly installed package on a worker thread. It finds tracked items whose package
 * matches the name, ignoring case, and whose status is 2. It then opens that app, cancels its
 * download tracking and tells the wall screen to show status 3.
 */
package com.quametra.sdk.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.wall.widget.AdItem;

import java.util.Enumeration;

class InstalledAppTask implements Runnable {

	private final String packageName;
	private final Context context;

	InstalledAppTask(String packageName, Context context) {
		this.packageName = packageName;
		this.context = context;
	}

	public void run() {
		// Holds the map's lock for the whole scan and the open. The cancel it starts runs on
		// another thread, which does not take this lock.
		synchronized (WallManager.downloadTasks) {
			try {
				AdItem adWallInfo = new AdItem();
				int matches = 0;
				Enumeration keys = WallManager.downloadTasks.keys();
				AdItem candidate;

				while(keys.hasMoreElements()) {
					candidate = ((DownloadNotifyThread)WallManager.downloadTasks.get(keys.nextElement())).adWallInfo;
					// When several items match, the last one enumerated is used and matches counts
					// them all. For example, two matches pass scoreCount 2, so
					// openInstalledPackage requests no score.
					if ((candidate.packageName.equalsIgnoreCase(this.packageName)) && (candidate.status == 2) ) {
						adWallInfo = candidate;
						matches++;
					}
				}

				if (matches > 0 && DownloadController.openInstalledPackage(context, adWallInfo, 2, matches, 1)) {
					DownloadController.cancelDownloadAsync(adWallInfo.id.intValue());
					if (ShowWallActivity.instance != null) {
						Message message = Message.obtain();
						message.what = 3;
						Bundle bundle = new Bundle();
						bundle.putLong("mId", adWallInfo.id.intValue());
						message.setData(bundle);
						ShowWallActivity.instance.handler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				LogUtil.error("[SDK]", "receiveInstalledApp packageName:"+this.packageName+ " err:"+e.toString());
				e.printStackTrace();
			}
		}
	}
}
