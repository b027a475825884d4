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

	AddDownloadTask(AdItem param, Context context) {
		this.wallInfo = param;
		this.context = context;
	}

	public void run() {
		try{
			File downloadFile = null;
			downloadFile = new File(wallInfo.downloadInfo.mDestination + wallInfo.downloadInfo.mFileName);
			if (downloadFile.exists()) {
				downloadFile.delete();
			}
			DownloadController.registerDownloadThread(context, wallInfo);
			Engine.getInstance().addDownloadTask(wallInfo.downloadInfo, EngineConstants.defaultLocation);
		}
		catch (Exception localException1)
		{
			LogUtil.error("[Download]", "AdvertSdkModel->addDownloadThread addDownload err:"+localException1.toString());
			localException1.printStackTrace();
		}
	}
}
