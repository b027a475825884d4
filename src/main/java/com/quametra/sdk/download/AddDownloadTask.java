/*
 * Runs on a worker thread to start one ad's download. It deletes any leftover file at the item's
 * destination path, registers and starts a notify thread for the item, then hands the item's
 * DownloadInfo to the engine. Any failure is logged and swallowed.
 */
package com.quametra.sdk.download;

import android.content.Context;

import com.ThousandFeet.net.engine.Engine;
import com.ThousandFeet.net.engine.EngineConstants;
import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.wall.widget.AdItem;

import java.io.File;

class AddDownloadTask implements Runnable {

	private final AdItem wallInfo;
	private final Context context;

	AddDownloadTask(AdItem wallInfo, Context context) {
		this.wallInfo = wallInfo;
		this.context = context;
	}

	public void run() {
		try{
			// The destination and the file name are joined directly, with no separator added here.
			File downloadFile = new File(wallInfo.downloadInfo.mDestination + wallInfo.downloadInfo.mFileName);
			if (downloadFile.exists()) {
				downloadFile.delete();
			}
			// The notify thread is registered before the engine gets the task, so the id is
			// already in WallManager.downloadTasks when the download begins.
			DownloadController.registerDownloadThread(context, wallInfo);
			Engine.getInstance().addDownloadTask(wallInfo.downloadInfo, EngineConstants.defaultLocation);
		}
		catch (Exception e)
		{
			LogUtil.error("[Download]", "AdvertSdkModel->addDownloadThread addDownload err:"+e.toString());
			e.printStackTrace();
		}
	}
}
