package com.quametra.sdk.download;

import static com.quametra.sdk.SdkTestSupport.app;
import static com.quametra.sdk.SdkTestSupport.initSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quametra.sdk.SdkTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.SdkTestSupport.Notifier;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;
import com.quametra.sdk.wall.widget.CategoryInfo;

import example.adwall.AdService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

	@Test
	public void initLogsInAndReportsTheScore() {
		Notifier notifier = initSdk();

		assertEquals("success 1 " + AdService.scoreOf(SdkConfig.uuid) + " 0 金币", notifier.last());
		assertEquals(SdkConfig.uuid, app().getSharedPreferences("com.quametra.advertSdk.SharedPreferences",
				Context.MODE_PRIVATE).getString("uuid", null));
		assertEquals("推荐", ((CategoryInfo) ShowWallActivity.adItems.get(0)).name);
	}

	@Test
	public void aRefusedLoginLeavesInitUnfinishedAndTellsTheNotifier() throws Exception {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
				.applicationInfo.metaData.putString("YJF_APP_KEY", "not-the-key");
		Notifier notifier = initSdk();

		assertEquals("failed 1 404 " + SdkConfig.texts.networkError, notifier.last());
		assertFalse(SdkConfig.initSucceeded);
		assertEquals(3, SdkConfig.retryCount);
	}

	@Test
	public void aRefusedMonitorRecordIsKeptAndSentByTheNextInit() {
		initSdk();
		AdItem unknown = new AdItem();
		unknown.id = 999;
		DownloadController.sendMonitorAction(app(), unknown, 3, 0);
		File supplement = new File(Util.getSupplement(app()));
		waitFor(supplement::exists);

		initSdk();
		waitFor(() -> !AdService.requests("supplementMonitor.do").isEmpty());

		assertFalse(supplement.exists());
		assertEquals("999", AdService.requests("supplementMonitor.do").get(0).get("id"));
	}

	@Test
	public void recordAppCloseTellsTheServerAndStopsTheSession() {
		initSdk();
		PushAdManager.timerStarted = true;

		WallManager.recordAppClose(app());
		waitFor(() -> SdkConfig.exitFlag == 1 && !AdService.requests("app_close.do").isEmpty());

		assertEquals(SdkConfig.uuid, AdService.requests("app_close.do").get(0).get("uuid"));
		assertFalse(PushAdManager.timerStarted);
	}

	@Test
	public void clearDataEmptiesTheImageCache() {
		initSdk();
		String icon = "http://api.adwall.example/EScore_SDK/res/icon_101.png";
		assertTrue(WallInfoFetcher.cacheImage(app(), icon));
		File cache = new File(Util.getDownloadDir(app()) + ".res");

		Util.clearData(app(), null);
		waitFor(() -> cache.list().length == 0);

		assertNull(Util.getLocalImg(app(), icon));
	}
}
