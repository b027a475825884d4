/*
 * Static helpers used across the SDK. initPreference reads device identity and screen metrics
 * once, caches them in a private SharedPreferences file, and copies them into SdkConfig fields and
 * into scale and fontScale, so it must run before the dip/sp converters or any reader of those
 * fields. The other groups check network and carrier state, fire install, uninstall and launch
 * intents for packages, cache remote images in a flat .res folder inside the download directory
 * keyed by the URL-encoded URL, report and format storage sizes, and keep a one-record-per-line
 * JSON file that readJsonFile drains and deletes.
 */
package com.quametra.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.download.WallManager;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.net.HttpHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * Set by initPreference: true when the stored app_time already equals today's date, false on
	 * the first init of a new day or when no date was stored yet.
	 */
	public static boolean isDay = false;

	/**
	 * Display density cached by initPreference; it stays 0 until then, so dip2px returns 0 for
	 * every input before initPreference has run.
	 */
	public static float scale; // dp => dip

	/**
	 * Scaled density for sp values, loaded by initPreference; it is also 0 until then, so sp2px
	 * returns 0 before that.
	 */
	public static float fontScale; // sp

	/**
	 * Device values are gathered only when the mac key is absent, so they are captured on the
	 * first run and read back from preferences afterwards; a later change of SIM or screen is not
	 * seen until the preferences are cleared. WallManager.loadMetaData runs first on every call.
	 */
	public static void initPreference(Context context) {
		
		LogUtil.debug("[SDK]", "begin to init SDK: V1.1.0(2012-5-3) Engin: V202 ...");

		WallManager.loadMetaData(context);

		SharedPreferences sp = context.getSharedPreferences(
				"com.quametra.advertSdk.SharedPreferences", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		
		// The mac key marks that the one-time snapshot was written. A null MAC leaves the key
		// absent, because putString with null removes the key, so in that case the snapshot is
		// taken again on every call.
		if (!sp.contains("mac")) {

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			String imsi = tm.getSubscriberId();
			String mac = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
					.getMacAddress();

			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metrics);

			ed.putString("imei", imei);
			ed.putString("imsi", imsi);
			ed.putString("mac", mac);

			// Stores the shorter side as width and the longer side as height, so the saved values
			// do not depend on orientation at first run: a 1920x1080 landscape reading is saved as
			// 1080 wide and 1920 high.
			if (metrics.widthPixels <= metrics.heightPixels) {
				ed.putInt("widthPixels", Math.round(metrics.widthPixels));
				ed.putInt("heightPixels", Math.round(metrics.heightPixels));
			} else {
				ed.putInt("widthPixels", Math.round(metrics.heightPixels));
				ed.putInt("heightPixels", Math.round(metrics.widthPixels));

			}
			ed.putFloat("scale", metrics.density);
			// 设置sp的默认参照scale
			ed.putFloat("fontScale", metrics.scaledDensity);

			ed.putString("model", getMobileModel());
			ed.putString("sysVer", getOsVersion());
			ed.putString("brand", getBrand());

			// commit writes synchronously, so the values are stored before the reads below use
			// them.
			ed.commit();
		}

		// Missing keys fall back to empty strings, 0 or 0.0f. uuid is only read here; this method
		// never writes it.
		SdkConfig.imei = sp.getString("imei", "");
		SdkConfig.imsi = sp.getString("imsi", "");
		
		SdkConfig.mac = sp.getString("mac", "");
		SdkConfig.appTime = sp.getString("app_time", "");
		SdkConfig.screenWidth = sp.getInt("widthPixels", 0);
		SdkConfig.heightPixels = sp.getInt("heightPixels", 0);
		scale = sp.getFloat("scale", 0.0f);
		fontScale = sp.getFloat("fontScale", 0.0f);

		SdkConfig.model = sp.getString("model", "");
		SdkConfig.sysVer = sp.getString("sysVer", "");
		SdkConfig.brand = sp.getString("brand", "");
		SdkConfig.uuid = sp.getString("uuid", "");

		// The day is compared as yyyy-MM-dd text in the default time zone. A new calendar day sets
		// isDay to false once and stores the new day, but SdkConfig.appTime keeps the old value
		// until the next init.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String curTime = df.format(new Date());
		if (!SdkConfig.appTime.equals(curTime)) {
			Util.isDay = false;
			SharedPreferences tmp = context.getSharedPreferences(
					"com.quametra.advertSdk.SharedPreferences", Context.MODE_PRIVATE);
			tmp.edit().putString("app_time", curTime).commit();

		} else {
			Util.isDay = true;
		}
		LogUtil.debug("[SDK]", "begin to initPreference sp: "
				+ sp.toString());

	}

	/**
	 * 检测网络是否可用
	 **/
	public static boolean checkNetWork(Context context) {
		// True only when there is an active network and it reports isAvailable; having no active
		// network gives false, not an exception.
		boolean netIsOk = false;
		// 访问系统服务
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获得网络信息
		NetworkInfo ni = cm.getActiveNetworkInfo();

		// 判断网络是否已经打开
		if (ni != null && ni.isAvailable()) {
			netIsOk = true;
			return netIsOk;
		} else {

			return netIsOk;
		}
	}

	public static boolean checkCPU(Context context) {
		return true;
	}

	// ////////////////////////////////手机信息硬件///////////////////////////////////////////////////

	/**
	 * 获取手机信息，生产商
	 */
	public static String getBrand() {
		String res;
		// Falls back to Build.BRAND when MANUFACTURER is null or empty. The lowercased value is
		// URL-encoded, so a space becomes a plus sign.
		if (Build.MANUFACTURER != null && !Build.MANUFACTURER.equals("")) {
			res = Build.MANUFACTURER.toLowerCase();
		} else {
			res = Build.BRAND.toLowerCase();
		}
		return URLEncoder.encode(res);
	}

	/**
	 * 获取手机信息，系统信息
	 */
	public static String getOsVersion() {
		// The release string is appended with no separator.
		return "Android" + Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机信息，型号
	 */
	public static String getMobileModel() {
		// Lowercases the model and removes all spaces, so Model A1 becomes modela1.
		return Build.MODEL.toLowerCase().replace(" ", "");
	}

	/**
	 * 获取手机号码
	 */

	public static String getPhoneNum(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager reports, which can be null or empty when the SIM holds
		// no number.
		return phoneMgr.getLine1Number();
	}

	/**
	 * 获取当前netType
	 */
	public static String getCurrentNet(Context context) {

		// The result is one of NONET, WIFIAndCMNET or CMWAP. NONET is kept when the query yields
		// no cursor, and also when the first APN row has a name that is not listed below.
		String netType = "NONET";

		// 查询当前接入点
		Cursor mCursor = context.getContentResolver().query(SdkConfig.apnUri,
				new String[] { "_id", "apn", "type" }, null, null, null);
		if (mCursor == null) {
			return netType;
		}

		// Only the first row of the APN query is examined.
		mCursor.moveToFirst();
		// An empty APN result is treated as the WIFIAndCMNET case.
		if (mCursor.getCount() != 0) {
			if (!mCursor.isAfterLast()) {
				// Column 1 is apn in the projection. A null apn becomes an empty name, which
				// matches neither list and leaves NONET.
				String def = mCursor.isNull(1) ? "" : mCursor.getString(1);
				if (def.equalsIgnoreCase("cmnet")
						|| def.equalsIgnoreCase("3gnet")
						|| def.equalsIgnoreCase("uninet")
						|| def.equalsIgnoreCase("#777")
						|| def.equalsIgnoreCase("ctnet")
						|| def.equalsIgnoreCase("internet")) {
					// 若1为3gnet则当前网络为使用WIFI或者3gnet
					netType = "WIFIAndCMNET";
				} else if (def.equalsIgnoreCase("cmwap")
						|| def.equalsIgnoreCase("3gwap")
						|| def.equalsIgnoreCase("uniwap")) {
					// 若1为3gwap则当前网络为使用CMWAP
					netType = "CMWAP";
				}

			} else {

				// 通过查看现在的访问点的内容，判断当前联网方式
				Cursor mCursor2 = context.getContentResolver().query(
						SdkConfig.apnUri, null, null, null, null);
				mCursor2.moveToFirst();
				String user = mCursor2.getString(mCursor2
						.getColumnIndex("user"));
				if (user.equalsIgnoreCase("ctnet")) {
					// 若user为ctnet则当前网络为WIFI或则电信apn
					netType = "WIFIAndCMNET";
				}
				mCursor2.close();
			}

		} else {
			// 若返回值为0则当前网络为WIFI
			netType = "WIFIAndCMNET";
		}
		if (null != mCursor) {
			mCursor.close();
			mCursor = null;
		}

		return netType;
	}

	/**
	 * 获取当前运营商
	 */
	public static String getMobileType(Context context) {

		// Maps the SIM operator code to a carrier name; any other code, including an empty one,
		// gives an empty string.
		String phoneType = "";
		String operator = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (operator.length() > 0) {
			if (operator.equals("46000") || operator.equals("46002")) {
				phoneType = "China Mobile";
			} else if (operator.equals("46001")) {
				phoneType = "China Unicom";
			} else if (operator.equals("46003")) {
				phoneType = "China Telecom";
			}
		}
		return phoneType;
	}

	// ///////////////////////////////安装apk///////////////////////////////////////////////////

	public static boolean installApk(Context context, String apkFile) {

		// Returns false without starting anything when the path does not exist. True only means
		// the installer activity was requested, not that installation finished.
		File file = new File(apkFile);
		Intent intent = new Intent();
		// NEW_TASK lets startActivity work when context is not an Activity, such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		boolean ret = false;
		if (file.exists()) {
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			ret = true;
		}
		return ret;
	}

	/**
	 * Opens the system uninstall prompt and returns at once; the user confirms, and the removal
	 * happens later, if at all.
	 */
	public static void unloadApk(Context context, String packageName) {
		Intent intent;
		Uri packageURI = Uri.parse("package:" + packageName);
		intent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(intent);
	}

	/**
	 * Returns File.delete's result, which is false when the file is absent or cannot be removed.
	 */
	public static boolean deleteApkFile(String filePath) {
		File file = new File(filePath);
		return file.delete();
	}

	/**
	 * Parses the archive without installing it; the result is null when the file cannot be read as
	 * a package.
	 */
	public static PackageInfo getApkPackageInfo(Context context, String filePath) {
		PackageInfo packageInfo = null;
		PackageManager pm = context.getPackageManager();
		packageInfo = pm.getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		return packageInfo;
	}

	/**
	 * GET_UNINSTALLED_PACKAGES also counts packages that were uninstalled but kept their data. A
	 * NameNotFoundException means the package is not installed.
	 */
	public static boolean getApkIsinstalled(String pckname, PackageManager pm) {
		try {
			pm.getApplicationInfo(pckname, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * Scans all launcher activities and starts the first one whose package matches. Returns false
	 * when none matches or when startActivity throws.
	 */
	public static boolean openApk(Context context, String packageName) {

		Intent intent = null;
		List<PackageInfo> paklist = new LinkedList<PackageInfo>();

		intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		// 循环打开APP

		if (apps != null && apps.size() > 0) {

			for (int i = 0; i < apps.size(); i++) {
				if (packageName.equals(apps.get(i).activityInfo.packageName)) {
					try {
						intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(new ComponentName(packageName, apps
								.get(i).activityInfo.name));
						context.startActivity(intent);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}

			}

		}
		return false;
	}
	
	/**
	 * Uses the package's launch intent instead of scanning launcher activities. A null intent,
	 * meaning no launcher entry or no such package, gives false, as does any exception from
	 * startActivity.
	 */
	public static boolean openPackage(Context context, String packageName) {
		try {
			 Intent intent = context.getPackageManager()
			 .getLaunchIntentForPackage(packageName);
			 if (intent == null) {
			 return false;
			 }
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
		 LogUtil.debug("[Util]", "openPackage err: " + e.toString());
		 e.printStackTrace();
		}
		 return false;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 保存远程获取的图片，避免重复获取
	 * 
	 * @param context
	 * @param url
	 *            图片地址
	 */
	public static boolean saveImg(Context context, String url) {
		try {
			String strPath = getDownloadDir(context) + ".res"
					+ File.separator;

			File file = new File(strPath + URLEncoder.encode(url));
			// An existing file counts as already cached and no request is made, which is why a
			// failed write below deletes the file.
			if (file.exists()) {
				return true;
			}
			// The result of mkdirs is only logged. If it fails, the write below throws and the
			// method returns false.
			if (!file.getParentFile().exists()) {
				LogUtil.debug("[Util]", "file parentFile: " + file.getParentFile());
				boolean mkdirsOk = file.getParentFile().mkdirs();
				LogUtil.debug("[Util]", "mkdirs success? " + mkdirsOk);
			}
			HttpGet httpGet = new HttpGet(url);
			LogUtil.debug("[Util]", "response");
			// A null or empty body skips writing and reaches the final false.
			byte[] data = HttpHelper.doGet(httpGet);
			if (data != null && data.length > 0) {
				LogUtil.debug("[Util]", "saveImg FromServer fullUrl: " + url);
				LogUtil.debug("[Util]", "file path = " + file.getAbsolutePath());
				LogUtil.debug("[Util]", "file can write? " + file.canWrite());

				file.createNewFile();
				BufferedOutputStream ouputStream = null;
				FileOutputStream fos = null;

				try {
					fos = new FileOutputStream(file);
					ouputStream = new BufferedOutputStream(fos);
					ouputStream.write(data);
					ouputStream.flush();
				} catch (Exception e) {
					LogUtil.error("[Util]",
							"Failed to write img to loacl cacah, e: " + e.toString());
					e.printStackTrace();
					// Removing the partial file keeps the exists check above from treating it as a
					// complete image.
					file.delete();
					return false;
				} finally {
					// Closing the buffered stream also closes fos, so the second close has no
					// further effect.
					if (ouputStream != null) {
						try {
							ouputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				return true;
			}
		} catch (Exception e) {
			LogUtil.error("[Util]", "Failed to save img to loacl cacah, url:" + url
					+ ", e: " + e.toString());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取本机存储的图片资源
	 * 
	 * @param context
	 * @param url
	 *            图片地址
	 */
	public static Bitmap getLocalImg(Context context, String url) {

		try {

			// Must build exactly the same path as saveImg, or cached images are never found.
			File file = new File(getDownloadDir(context) + ".res"
					+ File.separator + URLEncoder.encode(url));

			if (file.exists() && file.isFile()) {
				// decodeFile returns null for a file that is not a decodable image, so a null
				// result is possible even when the file exists.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				return bitmap;
			} else {
				LogUtil.debug("[Util]", "Failed to encode image from local path: " + url
						+ ", maybe the res havn't been downloaded before.");
				return null;
			}

		} catch (Exception e) {
			LogUtil.error("[Util]", "Failed to encode image from local path: " + url
					+ ",e: " + e.toString());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Only the fully mounted state counts; read-only, shared or removed media all give false.
	 */
	public static Boolean hasSD() {
		String sdStatus = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			return false;
		}
		return true;
	}

	/**
	 * With external storage the folder is YJFDownloads at the storage root; otherwise it is under
	 * the data directory's data/<package>/. The path always ends with a slash, so callers append
	 * names directly.
	 */
	public static String getDownloadDir(Context context, Boolean hasSD) {

		if (hasSD) {
			File sdDir = Environment.getExternalStorageDirectory();
			String path = sdDir.getAbsolutePath();
			return path + "/YJFDownloads/";
		} else {
			String path = Environment.getDataDirectory().getAbsolutePath()
					+ File.separator + "data" + File.separator
					+ context.getPackageName() + "/YJFDownloads/";
			return path;
		}

	}

	/**
	 * Storage state is checked again on every call, so the returned directory changes when media
	 * is mounted or removed between calls.
	 */
	public static String getDownloadDir(Context context) {
		Boolean hasSD = hasSD();
		return getDownloadDir(context, hasSD);
	}

	/**
	 * Returns block size times block count of the chosen volume, in bytes: 4096-byte blocks times
	 * 1,000,000 blocks gives 4,096,000,000.
	 */
	public static long getTotalSpace(Boolean sdCardExist) {

		long sdAllSize = 0;
		if (sdCardExist) {
			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long allBlocks = stat.getBlockCount();
			sdAllSize = (long) (1.00 * blockSize * allBlocks * 1.00); // 单位Byte

		} else {
			File path = Environment.getDataDirectory(); // 取得data目录路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long allBlocks = stat.getBlockCount();
			sdAllSize = (long) (1.00 * blockSize * allBlocks * 1.00); // 单位Byte

		}

		return sdAllSize;

	}

	/**
	 * Holds back four blocks as a margin and clamps at zero: 10 free blocks of 4096 bytes report
	 * 24576 bytes, while 3 free blocks report 0.
	 */
	public static long getAvailableSpace(Boolean sdCardExist) {

		long sdFreeSize = 0;
		if (sdCardExist) {

			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			if ((availableBlocks - 4) > 0) {
				availableBlocks = availableBlocks - 4;
			} else {
				availableBlocks = 0;
			}
			sdFreeSize = (long) (1.00 * availableBlocks * 1.00 * blockSize * 1.00); // 单位Byte

		} else {
			File path = Environment.getDataDirectory(); // 取得data目录路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			if ((availableBlocks - 4) > 0) {
				availableBlocks = availableBlocks - 4;
			} else {
				availableBlocks = 0;
			}
			sdFreeSize = (long) (1.00 * availableBlocks * 1.00 * blockSize * 1.00); // 单位Byte

		}

		return sdFreeSize;

	}

	/**
	 * Total minus available. Because the available count already leaves out four blocks, the
	 * result is up to four blocks above the real usage.
	 */
	public static long getUseSpace_new(Boolean sdCardExist) {

		long sdUsedSize = getTotalSpace(sdCardExist)
				- getAvailableSpace(sdCardExist);

		return sdUsedSize;

	}

	/**
	 * Picks the largest unit whose value is at least 1, using steps of 1024 and up to two
	 * decimals. 1536 gives 1.5KB, 1048576 gives 1MB and 500 gives 500B; only exactly zero gives
	 * 0KB.
	 */
	public static String changeSizeToStr(long size) {

		if (size == 0) {
			return "0KB";
		}

		// 1T
		double tb = size * 1.00 / (1024 * 1024 * 1024 * 1024.00);
		double gb = size * 1.00 / (1024 * 1024 * 1024.00);
		double mb = size * 1.00 / (1024 * 1024.00);
		double kb = size * 1.00 / (1024.00);

		if (tb >= 1.0) {
			return new DecimalFormat("#.##").format(tb) + "TB";
		}

		if (gb >= 1.0) {
			return new DecimalFormat("#.##").format(gb) + "GB";
		}
		if (mb >= 1.0) {
			return new DecimalFormat("#.##").format(mb) + "MB";
		}
		if (kb >= 1.0) {
			return new DecimalFormat("#.##").format(kb) + "KB";
		}

		return size + "B";

	}

	/**
	 * 判断apk文件是否存在
	 */
	public static boolean isApkExist(String filePath) {
		// Only existence is checked, so a directory at the path also returns true.
		File file = new File(filePath);
		boolean ret = false;
		if (file.exists()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 判断是否是网络地址
	 */
	public static boolean checkUrl(String url) {

		boolean ret = false;

		if (URLUtil.isNetworkUrl(url) || URLUtil.isHttpUrl(url)
				|| URLUtil.isHttpsUrl(url)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 获取文件名字
	 */
	public static String getFileName(String url) {

		String name = "";

		if (url == null) {
			return name;
		}

		if (checkUrl(url)) {

			int lastIndex = url.lastIndexOf("?");
			if (lastIndex > 0) {

				String temp = url.substring(0, lastIndex);
				lastIndex = temp.lastIndexOf("/");
				if(lastIndex >= 0) {
					name = temp.substring(lastIndex + 1);

					try {

						// URLDecoder turns both %20 and + into a space.
						name = URLDecoder.decode(name, "utf-8");

					} catch (UnsupportedEncodingException e) {
						try {
							name = URLDecoder.decode(name, "GBK");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						e.printStackTrace();
					} catch (Exception e){
						e.printStackTrace();
					}
				} else {
					name = null;
				}

			} else {
				name = url.substring(url.lastIndexOf("/") + 1);

			}

		}

		return name;
	}

	/**
	 * Returns a fixed value; context is not read.
	 */
	public static String getChannel(Context context) {
		String channel = "yjf";
		return channel;
	}

	/**
	 * Returns a fixed value; context is not read.
	 */
	public static String getSubChannel(Context context) {
		String subChannel = "subYjf";
		return subChannel;
	}


	/**
	 * 将byte[]转换成Json
	 */
	public static JSONObject Bytes2Json(byte[] data) {
		JSONObject obj = null;
		if (data != null) {
			// Bytes are decoded with the platform default charset. Null input and invalid JSON
			// both give null, so callers cannot tell the two apart.
			String jsonStr = new String(data);
			LogUtil.debug("[Util]", "Bytes2Json jsonStr: " + jsonStr);
			try {
				obj = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.error("[Util]", e.toString());
			}
		}
		return obj;
	}

	/**
	 * 将byte[]转换成JsonArray
	 */
	public static JSONArray Bytes2JsonArray(byte[] data) {
		JSONArray array = null;
		if (data != null) {
			// Same contract as Bytes2Json, except the text must be a JSON array.
			String dataStr = new String(data);
			LogUtil.debug("[Util]", "Bytes2JsonArray jsonStr: " + dataStr);
			try {
				array = new JSONArray(dataStr);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.error("[Util]", e.toString());
			}
		}
		return array;
	}

	public static void clearData(Context context, final Handler mHandler) {

		// Deletion runs on a new thread and this method returns at once, before any file is gone.
		final File file = new File(getDownloadDir(context) + ".res");

		if (file.exists()) {
			// FileClearer removes only the direct entries of .res, which is enough because saveImg
			// stores every image directly in that folder.
			Thread clearer = new Thread(new FileClearer(file));
			clearer.start();
		}
	}

	public static String getSize(long cursize) {

		DecimalFormat df = new DecimalFormat("0.##");
		// Divides by 1048576 (1024*1024), so the value is in mebibytes with up to two decimals:
		// 1572864 bytes gives 1.5M.
		String fileS = df.format((double) cursize / 1048576) + "M";

		return fileS;
	}

	public static String getPercentage(double percentage) {

		// percentage is a fraction: 0.256 gives 25.6%, followed by SdkConfig.texts.percentSuffix.
		DecimalFormat df = new DecimalFormat("0.0");
		String per = df.format(percentage * 100) + "%"
				+ SdkConfig.texts.percentSuffix;

		return per;
	}
	
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before truncating rounds positive results to the nearest whole pixel: 11 dip
		// at scale 1.5 is 16.5, plus 0.5 gives 17.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		// Inverse of dip2px with the same rounding: 17 px at scale 1.5 is 11.33, plus 0.5
		// truncates to 11.
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static int px2sp(Context context, float pxValue) {
		// Uses fontScale rather than scale, so it respects the user's font size setting; the
		// rounding is the same as px2dip.
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		// Multiplies by fontScale and rounds like dip2px: 14 sp at fontScale 2.0 gives 28 px.
		return (int) (spValue * fontScale + 0.5f);
	}
	
	/**
	 * 往指定的文件中写json
	 */
	public static void writeJsonFile(String file, String obj) {
		// Appends obj and a newline, so each call adds one record line that readJsonFile later
		// parses on its own; obj must therefore not contain line breaks. Errors are only logged.
		BufferedWriter bw = null;
		try {

			File tmpF = new File(file);
			if (!tmpF.exists()) {
				tmpF.createNewFile();
			}
			// The append flag keeps earlier records. Text is written in the platform default
			// charset.
			bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(tmpF, true)));

			bw.write(obj);
			bw.newLine();

			LogUtil.error("[Util]", "writeJsonFile obj: " + obj.toString());
		} catch (Exception e) {
			LogUtil.error("[Util]", "writeJsonFile err: " + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取文件中的数据
	 * 
	 * @param file
	 *            包括完整的文件路径
	 * @return 返回json格式的数据
	 */
	public static String readJsonFile(String file) {
		// Parses every line as a JSONObject into one array and then deletes the file, so each
		// record is handed out only once. A missing file gives null, and an IO error also gives
		// null but leaves the file in place; an empty file gives [] and is deleted.
		BufferedReader br = null;
		try {
			File tmpFile = new File(file);
			if (!tmpFile.exists()) {
				return null;
			}
			br = new BufferedReader(new FileReader(tmpFile));
			String result = null;
			JSONArray array = new JSONArray();

			while ((result = br.readLine()) != null) {
				try {
					array.put(new JSONObject(result));
				} catch (JSONException e) {
					// 中断的写入留下的残行, 跳过它, 其余记录照常补发
				}
			}
			LogUtil.debug("[Util]", "readJsonFile data: " + array.toString());
			// The reader is closed before the delete. The finally block closes it again, which
			// BufferedReader allows.
			br.close();
			tmpFile.delete();
			return array.toString();
		} catch (Exception e) {
			LogUtil.error("[Util]", "readJsonFile err: " + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 获取补充文件路径全名
	 */
	public static String getSupplement(Context context) {
		// Built from the current download dir, so like getDownloadDir it moves between external
		// and internal storage with the media state.
		StringBuilder builder = new StringBuilder();
		builder.append(getDownloadDir(context))
				.append(SdkConfig.supplementPrefix).append(SdkConfig.supplementName).append(".dat");
		return builder.toString();
	}
	
	/**
	 * Turns a query string into a JSON object of string values, so a=1&b=x maps a to 1 and b to x.
	 * Pairs without exactly one =, such as c or d=e=f, are dropped, and so is a= because split
	 * drops trailing empty strings. A repeated key keeps its last value, values are not
	 * URL-decoded, and null input ends in the catch and returns null.
	 */
	public static String string2Json(String substring) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			String[] split = substring.split("&");
			for (int i = 0; i < split.length; i++) {
				String[] split2 = split[i].split("=");
				if (split2 != null && 2 == split2.length) {
					json.put(split2[0], split2[1]);
				}
			}
			return json.toString();
		} catch (Exception e) {
			LogUtil.debug("[Util]", "string2Json json: " + json.toString());
			e.printStackTrace();
		}
		return null;
	}
	
	/**
     * 检测app是否存在
     */
    public static boolean isInstalled(Context context, String packageName) {
        // Any exception, including NameNotFoundException, means not installed. The
        // uninstalled-packages flag has the same effect as in getApkIsinstalled.
        try {
            if (null == context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES ))
            	return false;
            else
            	return true;    
        } catch (Exception e) {
            return false;
        }
    }
	
	 /**
	  * Returns a raw List of PackageInfo for packages whose FLAG_SYSTEM bit is clear, leaving out
	  * the calling app itself.
	  */
	 public static List getAllApkList(Context context){
	        int i=0;
	        List listpg = new ArrayList();
	        PackageManager pm =context.getPackageManager();
	        //pmList里面包含手机上所有的apk应用的信息
	        List pmList = pm.getInstalledPackages(0);
	        for(i=0; i<pmList.size(); i++){
	            PackageInfo lpp = (PackageInfo) pmList.get(i);
	            //不返回系统的应用和本应用，只返回用户的应用程序
	            if(((lpp.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)<=0 )
	                    && !lpp.packageName.equalsIgnoreCase(context.getPackageName()))
	               listpg.add(lpp);
	        }
	        return listpg;

	    }
}
