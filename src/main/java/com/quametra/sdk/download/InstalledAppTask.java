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
		synchronized (WallManager.downloadTasks) {
			try {
				AdItem adWallInfo = null;
				int status = 0;
				Enumeration threadInfos = WallManager.downloadTasks.keys();
				adWallInfo = new AdItem();
				AdItem adWallInfo2 = new AdItem();

				while(threadInfos.hasMoreElements()) {
					adWallInfo2 = ((DownloadNotifyThread)WallManager.downloadTasks.get(threadInfos.nextElement())).adWallInfo;
					if ((adWallInfo2.packageName.equalsIgnoreCase(this.packageName)) && (adWallInfo2.status == 2) ) {
						adWallInfo = adWallInfo2;
						status++;
					}
				}

				if (status > 0 && DownloadController.openInstalledPackage(context, adWallInfo, 2, status, 1)) {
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
			} catch (Exception localException) {
				LogUtil.error("[SDK]", "receiveInstalledApp packageName:"+this.packageName+ " err:"+localException.toString());
				localException.printStackTrace();
			}
		}
	}
}
