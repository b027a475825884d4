/*
 * Handles the score endpoints: it reads the current balance, adds score for an ad, consumes score
 * with or without a captcha, and fetches a captcha. Each call builds parameters from SdkConfig
 * values and sends them through WallManager.requestFromServer; the captcha fetch uses
 * HttpHelper.doGet instead. The JSON reply has a status of ok or error, with details under data.
 * Results reach callers through UpdateScordNotifier callbacks, int return codes, WallManager wall
 * messages 8 and 9, and CheckActivity's handler. -99 is the common return for no reply or a
 * failure.
 */
package com.quametra.sdk.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.net.HttpHelper;
import com.quametra.sdk.provider.ShellAdDao;
import com.quametra.sdk.show.CheckActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;
import com.quametra.sdk.wall.widget.Captcha;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * 积分请求
 */
public class ScoreRequest {
	
	/**
	 * Outcomes go only through notifier, with type 1. Success passes score and unit. Error passes
	 * the server's code and message. A null reply or any exception reports code 404 with the
	 * network error text. A status other than ok or error triggers no callback.
	 */
	public static void getScoreFromServer(Context context,int moduleType,UpdateScordNotifier notifier){
		try{
			String url = "http://api.adwall.example/EScore_SDK/score/get_UuidScore.do";
			String params = "uuid="+ SdkConfig.uuid 
							+ "&appId="+ SdkConfig.appId ;
			//1.请求服务器
			byte[] byteFromServer = WallManager.requestFromServer(context, url,params,moduleType);
			
			if(byteFromServer == null){
				notifier.updateScoreFailed(1, 404, SdkConfig.texts.networkError);
				return ;
			}
			String returnSrc = new String(byteFromServer);
			LogUtil.debug("[SDK]","getScoreFromServer ByteFromServer:" + returnSrc);
			JSONObject returnJson = Util.Bytes2Json(byteFromServer);
			String status = returnJson.getString("status");
			JSONObject data = returnJson.getJSONObject("data");
			if(data == null) return ;
			if(status.equalsIgnoreCase("ok")){
				final int score = data.getInt("score");
				final String unit = data.getString("unit");
				String info = data.getString("scoreInof");
				// Wall message 8 carries the server's info text and is sent before the notifier
				// hears of success.
				WallManager.sendWallMessage(8,info);
				//notifyThread score message
				notifier.updateScoreSuccess(1, score,0, unit);
			}else if(status.equalsIgnoreCase("error")){
				final int code = data.getInt("code");
				final String message = data.getString("message");
				notifier.updateScoreFailed(1, code, message);
			}
		}catch(Exception e){
			LogUtil.error("[SDK]","Faild to get getScoreFromServer!e:" + e.toString());
			e.printStackTrace();
			notifier.updateScoreFailed(1, 404, SdkConfig.texts.networkError);
		}
	}
	/**
	 * Returns the server's updateScore on ok and -99 in every other case: error status, no reply
	 * or an exception. adState becomes 1 on ok and 2 on error.
	 */
	public static int addScoreFromServer(Context context,AdItem adWallInfo,int moduleType,int monitorType,int way){
		try{
			
			String url = "http://api.adwall.example/EScore_SDK/score/uuid_AddScore.do";
			
			String params = "uuid="+ SdkConfig.uuid +""
					 		+ "&ownerId="+ adWallInfo.ownerId
					 		+ "&id="+ adWallInfo.id
					 		+ "&sid="+ SdkConfig.sid //session key
					 		+ "&ac="+ 4 
					 		+ "&channel="+ SdkConfig.channel //渠道
					 		+ "&installType="+ monitorType 
					 		+ "&wallType="+ SdkConfig.wallType 
					 		+ "&appId="+ SdkConfig.appId 
					 		+ "&way="+ way
					 		+ "&banner_WallType="+ adWallInfo.bannerWallType; //广告子类型
			
			byte[] byteFromServer = WallManager.requestFromServer(context, url, params, 0);
			
			if(byteFromServer == null){
				return -99;
			}
			String returnSrc = new String(byteFromServer);
			LogUtil.debug("[SDK]","addScoreFromServer ByteFromServer:" + returnSrc);
			
			JSONObject returnJson = Util.Bytes2Json(byteFromServer);
			String status = returnJson.getString("status");
			JSONObject data = returnJson.getJSONObject("data");
			if(data == null) return -99;
			if(status.equalsIgnoreCase("ok")){
				int score = data.getInt("score");
				int updateScore = data.getInt("updateScore");
				String info = data.getString("addInfo");
				
				adWallInfo.adState = 1;
				
				WallManager.sendWallMessage(8,info);
				// When way is 0 the ShellAdDao update is skipped. Any other value stores status 2
				// for this ad id on ok, or 1 on error.
				if(way != 0){
				   //更新广告框广告状态
                    ShellAdDao.updateAdStatus(context
                    									, String.valueOf(adWallInfo.id)
                    									,"2");
                }
				return updateScore;
			}else if(status.equalsIgnoreCase("error")){
				String code = data.getString("code");
				String message = data.getString("message");
				
				adWallInfo.adState = 2;
				WallManager.sendWallMessage(9,message);
				if(way != 0){
					//更新广告框广告状态
                    ShellAdDao.updateAdStatus(context
                    									, String.valueOf(adWallInfo.id)
                    									,"1");
				}
			}
		}catch(Exception e){
			LogUtil.error("[SDK]","Faild to get addScoreFromServer!e:" + e.toString());
			e.printStackTrace();
		}
		return -99;
	}
	/**
	 * Returns updateScore on ok, -1 on an error status and 0 when no bytes came back. It returns
	 * -99 after an exception or an unknown status. Notifier calls use type 2.
	 */
	public static int cutScoreFromServer(Context context,int amount,UpdateScordNotifier notifier,Captcha captcha,String inputText){
		try{
			String params = null;
			// checkType 1 sends no captcha fields, so captcha is read only on the other path,
			// which sends captcha.id and inputText as the user's answer. A null
			// SdkConfig.checkType throws here and ends in the 404 report in the catch.
			if(SdkConfig.checkType.intValue() == 1){
				params = "uuid="+ SdkConfig.uuid +""
				  		 + "&sid="+ SdkConfig.sid 
						 + "&score="+ amount			 
						 + "&channel="+ SdkConfig.channel 
						 + "&checkType="+ 1  
						 + "&appId="+ SdkConfig.appId ;
				
			}else{
				params = "uuid="+ SdkConfig.uuid +""
						  + "&sid="+ SdkConfig.sid 
						  + "&score="+ amount 
						  + "&ci="+ captcha.id //服务端checksn
						  + "&c="+ inputText //用户输入的验证码
						  + "&channel="+ SdkConfig.channel 
						  + "&checkType="+ 0 
						  + "&appId="+ SdkConfig.appId ;
			}
			String url = "http://api.adwall.example/EScore_SDK/score/uuid_ConsumeScore.do";
			
			byte[] byteFromServer = WallManager.requestFromServer(context, url, params, 0);
			
			if(byteFromServer == null){
				notifier.updateScoreFailed(2,404,SdkConfig.texts.networkError);
				return 0;
			}
			String returnSrc = new String(byteFromServer);
			LogUtil.debug("[SDK]","cutScoreFromServer ByteFromServer:" + returnSrc);
			
			JSONObject returnJson = Util.Bytes2Json(byteFromServer);
			String status = returnJson.getString("status");
			JSONObject data = returnJson.getJSONObject("data");
			if(data == null) return -99;
			if(status.equalsIgnoreCase("ok")){
				int score = data.getInt("score");
				int updateScore = data.getInt("updateScore");
				String unit = data.getString("unit");
				String message = data.getString("subInfo");
				// CheckActivity is told only when its instance exists. Message 10 carries the new
				// score and subInfo; message 11 below carries the error text.
				if(CheckActivity.instance != null){
					Message msg = Message.obtain();
					msg.what = 10;
					Bundle b = new Bundle();
					b.putInt("score", score);
					b.putString("message", message);
					msg.setData(b);
					CheckActivity.instance.handler.sendMessage(msg);
				}
				//notifyThread score message
				notifier.updateScoreSuccess(2, score,updateScore,unit);
				return updateScore;
			}else if(status.equalsIgnoreCase("error")){
				final int code = data.getInt("code");
				final String message = data.getString("message");
				if(CheckActivity.instance != null){
					Message msg = Message.obtain();
					msg.what = 11;
					Bundle b = new Bundle();
					b.putString("message", message);
					msg.setData(b);
					CheckActivity.instance.handler.sendMessage(msg);
				}
				// The error path reports the server's code to the notifier, but returns the fixed
				// value -1.
				notifier.updateScoreFailed(2,code,message);
				return -1;
			}
		}catch(Exception e){
			LogUtil.error("[SDK]","Faild to get cutScoreFromServer!e:" + e.toString());
			e.printStackTrace();
			notifier.updateScoreFailed(2, 404, SdkConfig.texts.networkError);
		}
		return -99;
	}
	/**
	 * 从服务器获取验证码
	 */
	public static Captcha getCaptcha(Context context){
		try{
			String url = "http://api.adwall.example/EScore_SDK/common/getNEWCAPTCHA.do";
			String nUrl = url + "?appId="+ SdkConfig.appId
								+ "&uuid="+ SdkConfig.uuid
								+ "&yjf_version="+ "2.0.3";
			HttpGet request = new HttpGet(nUrl);
			// A direct GET with query parameters is used here instead of requestFromServer. A null
			// body or any parse error returns null.
			byte[] byteFromServer = HttpHelper.doGet(request);
			
			if(byteFromServer == null){
				return null;
			}
			JSONObject returnJson = Util.Bytes2Json(byteFromServer);
			LogUtil.debug("[SDK]","getCaptcha returnJson:" + returnJson.toString());
			Captcha captcha = new Captcha();
			//接收参数
			captcha.id = returnJson.getInt("id");
			captcha.code = returnJson.getString("code");
			captcha.result = returnJson.getInt("result");
			captcha.score = returnJson.getInt("score");
			captcha.checkUnit = returnJson.getString("check_unit");
			
			// cacheImage is called for the six check images only after every captcha field has
			// parsed, so a reply missing a field returns null without them.
			WallInfoFetcher.cacheImage(context, SdkConfig.images.checkTop);
			WallInfoFetcher.cacheImage(context, SdkConfig.images.checkMiddle);
			WallInfoFetcher.cacheImage(context, SdkConfig.images.checkMap);
			WallInfoFetcher.cacheImage(context, SdkConfig.images.checkInput);
			WallInfoFetcher.cacheImage(context, SdkConfig.images.checkPush);
			WallInfoFetcher.cacheImage(context, SdkConfig.images.checkBottom);
			return captcha;
		}catch(Exception e){
			LogUtil.error("[SDK]","Faild to get getCaptcha!e:" + e.toString());
			e.printStackTrace();
		}
		return null;
	}
}
