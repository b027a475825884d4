/*
 * Holds the SDK's shared state as mutable static fields without locking, so every reader sees
 * whatever the last writer stored. Host and device fields are filled before login, and
 * MonitorEngine.start writes the session fields and overwrites the layout defaults through
 * applyConfig. The wall screens read these fields while binding rows; WallListAdapter, for
 * example, reads displayStyle and currentTheme. The nested classes group texts and image keys, and
 * the last five are reached through final static instances, so their fields can change but the
 * instances cannot be replaced.
 */
package com.quametra.sdk;

import android.net.Uri;

import com.quametra.sdk.wall.widget.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Static configuration and session state of the SDK. The host's meta-data, the device fields and
 * the server's answers are written here; every screen reads it.
 */
public class SdkConfig {

	// 宿主 meta-data (WallManager.loadMetaData)
	public static String appId = "";
	public static String appKey = "";
	public static String devId = "";
	public static String channel = "";
	public static String providerAuthority = "";

	// 设备信息 (Util.initPreference)
	public static String imei = "";
	public static String imsi = "";
	public static String mac = "";
	public static String model = "";
	public static String sysVer = "";
	public static String brand = "";
	public static String appTime = "";
	public static int screenWidth = 0;
	public static int heightPixels = 0;
	public static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");

	// 会话 (MonitorEngine.start)
	public static String authTime = "";
	public static String uuid = "";
	public static String sid = "";
	/**
	 * Local clock minus the server's login time field. Example: local 1000500 and server 1000000
	 * give 500.
	 */
	public static long timeOffset = 0;
	/**
	 * Set true by MonitorEngine.start once the login answer has been stored, and false again by
	 * stop.
	 */
	public static boolean initSucceeded = false;
	/**
	 * Counts login requests; start sends none once the count has reached 3.
	 */
	public static int retryCount = 0;
	public static int exitFlag = 0;
	public static int open3One = 0;
	public static int open3Two = 0;
	public static int open3Three = 0;
	public static String supplementPrefix = ".";
	public static String supplementName = "supplement";

	// 服务器下发的配置
	public static Integer wallStyle = 0;
	public static Integer displayStyle = 0;
	public static int wallType = 1;
	public static Integer checkType = 0;
	public static int bannerType = 1;
	public static Integer bannerHeight = 80;
	public static int gridColumns = 3;
	public static int marqueeVisible = 1;
	public static String wallTitle = "精品推荐";
	public static String detailTitle = "应用详情";
	public static String theme = "";
	/**
	 * Compared against themeDark, themeLight and themeGray while rows are bound. The empty default
	 * and any other value take the last, catch-all branch.
	 */
	public static String currentTheme = "";
	public static final String listTheme = "list";
	public static final String gridTheme = "grid";
	public static final String themeDark = "dark";
	public static final String themeLight = "light";
	public static final String themeGray = "gray";

	// 广告墙状态
	public static int selectedCategoryId = 0;
	public static int pageIndex = 0;
	/**
	 * Read as the total number of wall items expected. The list adapter asks for more while the
	 * last bound position is below pageCount - 1, and loading counts as complete when the number
	 * of loaded items equals it.
	 */
	public static int pageCount = 0;
	public static List bannerAds = new ArrayList();
	public static AdItem selectedAd = null;

	/** Server image keys of the wall, list and check screens; empty keys show the bundled art. */
	public static class ThemeKeys {
		public static String topBackground = "";
		public static String bottomBackground = "";
		public static String tabCenterButton = "";
		public static String tabCenterDownButton = "";
		public static String listFree = "";
		public static String listDown = "";
		public static String listFreeDir = "";
		public static String gridTop = "";
		public static String gridFree = "";
		public static String gridDown = "";
		public static String gridBottom = "";
		public static String gridHorizontal = "";
		public static String gridVertical = "";
		public static String smallFreeDir = "";
		public static String smallOpenDir = "";
		public static String bigFreeDir = "";
		public static String bigOpenDir = "";
		public static String middleBackground = "";
		public static String mapBackground = "";
		public static String inputBackground = "";
		public static String pushBackground = "";
	}

	/**
	 * openText labels rows with status 3; freeText labels every other status.
	 */
	public static class Labels {
		public static String loadingText = "正在加载...";
		public static String freeText = "免费";
		public static String openText = "打开";
	}

	public static class Texts {
		public static String subtitle = "看不清?换一张";
		public static String inputLabel = "答案:";
		public static String inputHint = "请输入答案";
	}

	/**
	 * networkError is the message handed to updateScoreFailed when login produced no answer or
	 * threw.
	 */
	public static class TextHolder {
		public String networkError = "网络连接失败, 请稍后再试";
		public String downloadProgress = "正在下载: ";
		public String percentSuffix = "";
		public String smallText = "免费下载";
		public String bigText = "免费下载";
		public String smallDownText = "打开";
		public String bigDownText = "打开应用";
	}

	public static class StringHolder {
		public String backText = "返回";
		public String loadingTitle = "请稍候";
		public String loadingMessage = "正在加载...";
		public String scoreFailedMessage = "积分消费未完成";
	}

	public static class MessageHolder {
		public String addedTip = " 已加入下载列表";
		public String alreadyDownloadTip = "正在下载, 请稍候";
		public String noSpaceTip = "存储空间不足, 无法下载";
		public String noUrlTip = "下载地址无效";
	}

	/** Server image keys of the detail screen. */
	public static class ThemeKeyHolder {
		public String contentBackground = "";
		public String smallBackground = "";
		public String smallDownBackground = "";
		public String bigBackground = "";
		public String bigDownBackground = "";
		public String gridTopBackground = "";
		public String imageBackground = "";
		public String imageBottomBackground = "";
		public String pointBackground = "";
		public String pointDownBackground = "";
	}

	/** Server image keys of the detail title bar and the check screen. */
	public static class ImageHolder {
		public String detailTopBackground = "";
		public String detailBack = "";
		public String checkTop = "";
		public String checkMiddle = "";
		public String checkMap = "";
		public String checkInput = "";
		public String checkPush = "";
		public String checkBottom = "";
	}

	/**
	 * final fixes the holder instances, not their fields, which stay public and writable.
	 */
	public static final TextHolder texts = new TextHolder();
	public static final StringHolder strings = new StringHolder();
	public static final MessageHolder messages = new MessageHolder();
	public static final ThemeKeyHolder themeKeys = new ThemeKeyHolder();
	public static final ImageHolder images = new ImageHolder();
}
