/*
 * Holds the download registry shared across the package, plus the signed server request path.
 * downloadTasks maps an ad id string to its DownloadNotifyThread, and notificationManager cancels
 * download notifications. Both start null, and the download code dereferences them, so they must
 * be set first. requestFromServer encodes and signs a query, posts it and retries according to a
 * level. The remaining methods load manifest credentials, list installed apps as JSON, start and
 * stop the SDK threads, and forward text to the wall screen.
 */
package com.quametra.sdk.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.ThousandFeet.net.engine.Engine;
import com.ThousandFeet.net.engine.LogUtil;
import com.onekchi.escore.encrypt.EncryptUtil;
import com.onekchi.escore.util.MD5;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.net.HttpHelper;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AppPackageInfo;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallManager {
	public static NotificationManager notificationManager = null;
	/**
	 * This is a raw Hashtable, so callers cast its values to DownloadNotifyThread. Its own methods
	 * are synchronized, and some callers also lock it for scans that take several steps.
	 */
	public static Hashtable downloadTasks = null;

	public static void initSdkAsync(Context context, UpdateScordNotifier listener) {
		new Thread(new InitTask(context, listener)).start();
	}

	/**
	 * Stops the monitor and the engine and resets the push-ad timing before the close record is
	 * sent on its own thread. An exception skips the remaining steps.
	 */
	public static void recordAppClose(Context context) {
		try {
			MonitorEngine.getInstance().stop();
			Engine.getInstance().stopEngine();
			if (PushAdManager.timerTask != null) PushAdManager.timerTask.cancel();
			PushAdManager.timerStarted = false;
			PushAdManager.lastShowTime = 0;
			PushAdManager.cooldownMinutes = 0;
			new Thread(new RecordCloseTask(context)).start();
		} catch (Exception e) {
			Log.e("[SDK]", "recordAppClose err:"+e.toString());
		}
	}

	/**
	 * Null, an empty string, the literal "null" and any string containing "/null" all count as
	 * empty. For example, "dir/null" is rejected.
	 */
	public static boolean isNotEmpty (String str) {
		return str != null && !str.equals("null") && ! str.contains("/null") && !str.equals("") ;
	}

	/**
	 * The method is synchronized, so all server requests are serialized and a sleeping retry
	 * blocks other callers. It returns null at once while authTime is empty.
	 */
	public synchronized static byte[] requestFromServer(Context context, String url, String p, int reConn) {
		byte[] byteFromServer = null;

		try {
			LogUtil.debug("[SDK]", "getByteFromServer level_flag:"+reConn+" url:"+url+" \ncodeStr:"+p);

			String tempTime = SdkConfig.authTime;
			if ("".equals(tempTime)) {
				return null;
            }

	        // Every request carries a fixed SDK version field, added before the query is encoded
	        // and hashed.
	        String codeStr = p+"&yjf_version="+"2.0.3";
			LogUtil.debug("[SDK]", "getByteFromServer codeStr:"+codeStr);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
	        parameters.add(new BasicNameValuePair("aid", SdkConfig.appId));
	        // aik combines the app id, the developer id and the auth time under the app key, then
	        // hashes the result. The same tempTime value is also sent as ats.
	        parameters.add(new BasicNameValuePair("aik", MD5.encode(EncryptUtil.encrypt(SdkConfig.appId + SdkConfig.devId + tempTime, SdkConfig.appKey))));
	        parameters.add(new BasicNameValuePair("ats", tempTime));
	        parameters.add(new BasicNameValuePair("o", EncryptUtil.encode(codeStr, "YOUR_ENCODE_KEY")));
	        // m is the MD5 of the whole query, including the version suffix.
	        parameters.add(new BasicNameValuePair("m", MD5.encode(codeStr)));
	        parameters.add(new BasicNameValuePair("open3", SdkConfig.open3One+"-"+SdkConfig.open3Two+"-"+SdkConfig.open3Three));

	        HttpPost postRequest = new HttpPost(url);
	        int i = reConn;

	        // reConn picks the retry pattern. Level 4 gives two attempts with one 3 s pause, then
	        // saves codeStr. Level 3 gives one attempt, then saves. Level 2 gives two attempts
	        // with one pause: fail, sleep, i becomes 1, fail, i becomes 0. Level 1 or lower gives
	        // a single attempt.
	        do {
	        	byteFromServer = HttpHelper.doPost(postRequest, parameters);
	        	if (byteFromServer != null)  return byteFromServer;
	        	switch (i) {
	        		case 4:
	    				SystemClock.sleep(3000);  i--;
	    				break;
	        		case 3:
	    				i=0;
	    				Util.writeJsonFile(Util.getSupplement(context), Util.string2Json(codeStr));
	        			break;
	        		case 2:
	    				SystemClock.sleep(3000);  i--;
	    				break;
	        		default:
	    				i--;
	        			break;
	        	}
	        } while (i > 0);
		} catch (Exception e1) {
			LogUtil.error("[SDK]", "getByteFromServer err:"+e1.toString());
			e1.printStackTrace();
		}
		// Null when every attempt fails or an exception is caught.
		return byteFromServer;
	}

	/**
	 * A missing key makes get return null and toString throw; the NullPointerException catch logs
	 * it. Fields assigned before the missing key keep their new values.
	 */
	public static void loadMetaData(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = appInfo.metaData;
			if (data != null) {
				SdkConfig.appId = data.get("YJF_APP_ID").toString();
				SdkConfig.appKey = data.get("YJF_APP_KEY").toString();
				SdkConfig.devId = data.get("YJF_DEV_ID").toString();
				SdkConfig.channel = data.get("YJF_APP_CHANNEL").toString();
				// The provider authority is derived from the app id, so it changes whenever the
				// app id does.
				SdkConfig.providerAuthority=SdkConfig.appId+".saveProvider";
				LogUtil.debug("[SDK]", "getMetaData APP_ID: "+SdkConfig.appId+
						" APP_KEY: ***"+
						" DEV_ID: "+SdkConfig.devId+
						" APP_CHANNEL: "+SdkConfig.channel);
			} else {
				LogUtil.debug("[SDK]", "can't getMetaData please check in AndroidManifest.xml!");
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error("[SDK]", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			LogUtil.error("[SDK]", "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
	}

	/**
	 * Builds one AppPackageInfo per package from Util.getAllApkList and reads each label through
	 * the package manager. On an exception, it logs and returns the entries built so far.
	 */
	public static List getInstalledApkList(Context context) {
		List localPackages = new ArrayList();
		try {
			PackageManager packageManager = context.getPackageManager();
			List packageInfos = Util.getAllApkList(context);

			ApplicationInfo applicationInfo = null;
			PackageInfo packageInfo = null;
			for (int i = 0; i < packageInfos.size(); i++) {
				AppPackageInfo appPackageInfo = new AppPackageInfo();
				packageInfo = (PackageInfo)packageInfos.get(i);
				appPackageInfo.packageName = packageInfo.packageName;
				appPackageInfo.appVersionName = packageInfo.versionName;
				appPackageInfo.appVersionCode = packageInfo.versionCode;
				applicationInfo = packageInfo.applicationInfo;

				appPackageInfo.appName = packageManager.getApplicationLabel(applicationInfo).toString();
				localPackages.add(appPackageInfo);
			}
		} catch (Exception ex) {
			LogUtil.error("[SDK]", "getAllInstalledApkList err:"+ex.toString());
		}
		return localPackages;
	}

	/**
	 * Each entry includes the SDK uuid. Values are concatenated with "", so a null field becomes
	 * the text "null". Returns null only after a JSONException.
	 */
	public static String buildAppListJson(List list) {
		try {
			JSONArray array = new JSONArray();
			AppPackageInfo info = null;
			for (int i = 0; i < list.size(); i++) {
				info = (AppPackageInfo)list.get(i);
				JSONObject json = new JSONObject();
				json.put("uuid", SdkConfig.uuid);
				json.put("appName", info.appName + "");
				json.put("packageName", info.packageName + "");
				json.put("versionName", info.appVersionName+"");
				json.put("versionCode", info.appVersionCode+"");
				array.put(json);
			}
			return array.toString();
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * The message is dropped when the wall screen is not open. The text travels under the
	 * "message" bundle key.
	 */
	public static void sendWallMessage (int what, String message) {
		if (ShowWallActivity.instance != null) {
            Message msg = Message.obtain();
    		msg.what = what;
    		Bundle b = new Bundle();
    		b.putString("message", message);
            msg.setData(b);
        	ShowWallActivity.instance.handler.sendMessage(msg);
		}
	}
}
