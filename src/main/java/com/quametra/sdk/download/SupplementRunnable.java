/*
 * Runs one supplementMonitor request carrying the adjs string and SdkConfig.channel. The reply is
 * only logged, and every failure, including a null reply or an exception, ends in a log line, with
 * nothing reported to the caller.
 */
package com.quametra.sdk.download;

import android.content.Context;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;

class SupplementRunnable implements Runnable{

	private final String adjs;
	private final Context context;

	SupplementRunnable(String adjs,Context context){
		this.adjs = adjs;
		this.context = context;
	}

	@Override
	public void run() {
		try{
			String url = "http://api.adwall.example/EScore_SDK/adWall/supplementMonitor.do";
			String params = "adjs="+ adjs +""
					+ "&channel="+ SdkConfig.channel ;//渠道

			// Module type 2 is passed. The result only decides which debug line is written, and
			// nothing is retried.
			byte[] byteFromServer = WallManager.requestFromServer(context, url, params, 2);
			if(byteFromServer == null){
				LogUtil.debug("[SDK]","sendSupplementAction is failed ByteFromServer:null ");
				return;
			}
			String returnSrc = new String(byteFromServer);
			LogUtil.debug("[SDK]","sendSupplementAction is ok ByteFromServer:" + returnSrc);
		}catch(Exception e){
			LogUtil.error("[SDK]","Faild to get sendSupplementAction err:" + e.toString());
			e.printStackTrace();
		}
	}
}
