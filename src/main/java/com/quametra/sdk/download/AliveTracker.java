/*
 * Reports an app_alive event by joining shared SdkConfig values with the caller's page, flag and
 * ad arguments into a parameter string and passing it to WallManager.requestFromServer. It also
 * formats epoch milliseconds as text after subtracting SdkConfig.timeOffset.
 */
package com.quametra.sdk.download;

import android.content.Context;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AliveTracker {
	/**
	 * 发送使用app_alive数据
	 * @param flag 打开显示广告墙标记
	 * @param context 上下文对象
	 * @param pageType 页面类型
	 * @param openFlag 打开广告墙标志
	 * @param timestamp 时间戳
	 * @param id 广告ID
	 * @param bannerWallType 广告框子类型
	 */
	public static void sendAlive(int flag, Context context, int pageType, int openFlag, String timestamp,Integer id,Integer bannerWallType){
	    try{
	    	String url = "http://api.adwall.example/EScore_SDK/wall/app_alive.do";
	    	// A null id or bannerWallType is concatenated as the literal text null.
	    	String params = "sid="+ SdkConfig.sid 
	    				   +"&imei="+ SdkConfig.imei 
	    				   +"&wall_type="+ SdkConfig.wallType 
	    		           + "&page_type="+ pageType 
	    		           + "&open_flag="+ openFlag 
	    		           +"&time="+ timestamp 
	    		           + "&appId="+SdkConfig.appId
	    		           +"&id="+ id
	    		           + "&flag="+ flag
	    		           + "&banner_wallType="+bannerWallType;
	 
	        // Module type 0 is passed and the reply is ignored; any exception is only logged, so
	        // callers never see a failure.
	        WallManager.requestFromServer(context, url,params,0);
	    }catch(Exception e){
	    	LogUtil.error("[SDK]", "Faild to sendAlive! e: "+e.toString());
	    }
	}
    /**
     * 按时间偏移量修正后格式化时间
     */
	public static String formatTime(long time){
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    	// Example: time 10000 with timeOffset 2000 formats the instant 8000 ms after the epoch, in
    	// the default time zone.
    	Date d = new Date(time - SdkConfig.timeOffset);
    	return formatter.format(d);
    }
}
