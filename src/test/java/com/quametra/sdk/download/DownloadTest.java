/*
 * Robolectric tests of the ad wall's download path: a tap on a row's action button starts a
 * download, the finished APK is offered through an ACTION_VIEW install intent, and a reported
 * install opens the app and credits the score. Each test calls initSdk first, and most open the
 * wall through launchWall, keeping the controller in the wall field so the @After hook can destroy
 * it. Asynchronous effects are observed by polling with waitFor on AdItem.status,
 * WallManager.downloadTasks, AdService scores and the latest toast. The tests treat status 0 as
 * not downloaded, 1 as downloading, 2 as downloaded and 3 as installed.
 */
package com.quametra.sdk.download;

import static com.quametra.sdk.SdkTestSupport.app;
import static com.quametra.sdk.SdkTestSupport.findView;
import static com.quametra.sdk.SdkTestSupport.initSdk;
import static com.quametra.sdk.SdkTestSupport.installApp;
import static com.quametra.sdk.SdkTestSupport.launchWall;
import static com.quametra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.detail.WallItemView;
import com.quametra.sdk.provider.AdStatusUploader;
import com.quametra.sdk.provider.SaveProvider;
import com.quametra.sdk.provider.ShellAdDao;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;

import example.adwall.AdService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Stays null in tests that never open the wall, which is why closeWall checks it before
	 * destroying.
	 */
	private ActivityController<ShowWallActivity> wall;

	@After
	public void closeWall() {
		if (wall != null) {
			wall.destroy();
		}
	}

	/** SaveProvider as the manifest declares it, keeping the cursor each thread's last query returned. */
	public static class WatchedProvider extends SaveProvider {
		/**
		 * One slot per thread, so the test thread reads the cursor from its own last query and
		 * never one from a query made on another thread.
		 */
		static final ThreadLocal<Cursor> last = new ThreadLocal<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor is stored before it is returned, so a test can later check whether the
			// caller closed it.
			last.set(super.query(uri, projection, selection, selectionArgs, sortOrder));
			return last.get();
		}
	}

	/**
	 * Binds a new row view for the position from the wall's adapter, with no convertView, so each
	 * call reflects the item as it is now; it needs the list style, because it looks up a
	 * ListView.
	 */
	private WallItemView row(int position) {
		ListView list = findView(wall.get().getWindow().getDecorView(), ListView.class);
		return (WallItemView) list.getAdapter().getView(position, null, list);
	}

	/**
	 * Walks the whole flow for wall item 0: the file named by the install intent must hold exactly
	 * the APK bytes AdService serves for that id, reporting the package installed must open it,
	 * set status 3 and add exactly 10 to the score, and a second tap must open the app again
	 * without raising the score past before + 10.
	 */
	@Test
	public void aTapDownloadsAndInstallsAndTheOpenedAppEarnsItsScoreOnce() throws Exception {
		initSdk();
		wall = launchWall();
		AdItem ad = (AdItem) ShowWallActivity.wallItems.get(0);
		int before = AdService.scoreOf(SdkConfig.uuid);

		row(0).actionButton.performClick();
		waitFor(() -> ad.status == 2 && shadowOf(wall.get()).peekNextStartedActivity() != null);
		Intent install = shadowOf(wall.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(AdService.apkBytes(ad.id), Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// installApp runs before the SDK is told, so the package is already known when the SDK
		// tries to launch it.
		installApp(ad.packageName);
		DownloadController.receiveInstalledApp(app(), ad.packageName);
		waitFor(() -> ad.status == 3 && AdService.scoreOf(SdkConfig.uuid) == before + 10);
		assertEquals(ad.packageName, shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("获得"));
		// The finished task must leave WallManager.downloadTasks, which is keyed by the ad id as a
		// string.
		waitFor(() -> WallManager.downloadTasks.get(String.valueOf(ad.id)) == null);

		row(0).actionButton.performClick();
		waitFor(() -> AdService.requests("uuid_AddScore.do").size() > 0 && ShadowToast.getTextOfLatestToast().contains("已"));
		assertEquals(ad.packageName, shadowOf(wall.get()).getNextStartedActivity().getComponent().getPackageName());
		// The AddScore request was sent, yet the score is still before + 10, so the reward is
		// credited only once.
		assertEquals(before + 10, AdService.scoreOf(SdkConfig.uuid));
	}

	/**
	 * A cancel for id 8 must not stop the unrelated task under key "7", whose notifyRunningFlag
	 * stays true. The test adds and removes that entry itself, because downloadTasks is static and
	 * the entry would otherwise carry into later tests.
	 */
	@Test
	public void theEngineFinishingATaskThatIsGoneLeavesTheOthersRunning() {
		initSdk();
		AdItem other = new AdItem();
		other.id = 7;
		DownloadNotifyThread running = new DownloadNotifyThread(app(), other);
		WallManager.downloadTasks.put("7", running);

		DownloadController.notifyDownloadCancel(8);

		assertTrue(running.notifyRunningFlag);
		WallManager.downloadTasks.remove("7");
	}

	/**
	 * installApp alone is enough here; without initSdk, Util.openApk must resolve the package's
	 * launcher, com.example.reader.Main, and start it from the application context.
	 */
	@Test
	public void openApkStartsAnInstalledLauncherFromTheApplication() {
		installApp("com.example.reader");

		assertTrue(Util.openApk(app(), "com.example.reader"));
		assertEquals("com.example.reader.Main", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTapWhileDownloadingOnlySaysSo() {
		initSdk();
		wall = launchWall();
		AdItem ad = (AdItem) ShowWallActivity.wallItems.get(1);
		// Forcing status 1 makes item 1 look mid-download, so the tap must only show
		// alreadyDownloadTip and must create no download task.
		ad.status = 1;

		row(1).actionButton.performClick();

		assertEquals(SdkConfig.messages.alreadyDownloadTip, ShadowToast.getTextOfLatestToast());
		assertNull(WallManager.downloadTasks.get(String.valueOf(ad.id)));
	}

	@Test
	public void withoutSpaceNothingDownloads() {
		initSdk();
		wall = launchWall();
		// Registers 100000 total blocks with 0 free and 0 available, so any free-space check fails
		// and item 1 must keep status 0.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);

		row(1).actionButton.performClick();

		assertEquals(SdkConfig.messages.noSpaceTip, ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((AdItem) ShowWallActivity.wallItems.get(1)).status);
	}

	@Test
	public void theNotificationsCancelRemovesTheDownload() {
		initSdk();
		wall = launchWall();
		AdItem ad = (AdItem) ShowWallActivity.wallItems.get(2);
		row(2).actionButton.performClick();
		waitFor(() -> ad.status == 2);
		// The APK path is taken while the download exists, so the test can check afterwards that
		// the cancel deleted the file.
		File apk = new File(ad.downloadInfo.mDestination + ad.downloadInfo.mFileName);
		// Setting status back to 1 makes the item look in progress again when the cancel broadcast
		// arrives; the cancel must then remove the task and return the status to 0.
		ad.status = 1;

		app().sendBroadcast(new Intent("com.quametra.advertSdk.NOTIFY_DOWNLOADING_CANCEL")
				.putExtra("notify_downloading_id", ad.id.intValue()));
		waitFor(() -> WallManager.downloadTasks.get(String.valueOf(ad.id)) == null);

		assertFalse(apk.exists());
		waitFor(() -> ad.status == 0);
	}

	/**
	 * Simulates another app storing a record for AD_ID 102 through the SDK's provider. ShellAdDao
	 * must find it and close its cursor, and AdStatusUploader for 102 must add 15 to the score and
	 * set the record's STATUS to 2.
	 */
	@Test
	public void aRecordAnotherAppStoresEarnsTheScoreAndIsMarked() {
		initSdk();
		wall = launchWall();
		int before = AdService.scoreOf(SdkConfig.uuid);
		Uri provider = Uri.parse("content://" + SdkConfig.providerAuthority);
		// Registers WatchedProvider under the SDK's authority, so the insert and every query below
		// go through it and record their cursors.
		Robolectric.setupContentProvider(WatchedProvider.class, SdkConfig.providerAuthority);
		ContentValues record = new ContentValues();
		record.put("IMEI", "shell");
		record.put("CHANNEL", "shell");
		record.put("AD_ID", "102");
		record.put("STAT_DATE", "2026-12-15");
		record.put("STATUS", "0");
		app().getContentResolver().insert(provider, record);
		assertEquals(1, ShellAdDao.queryAdRecords(app(), "AD_ID = '102'").size());
		// Checked right after ShellAdDao's query on this thread, so last holds that query's
		// cursor.
		assertTrue(WatchedProvider.last.get().isClosed());

		new AdStatusUploader(app(), "102").start();
		waitFor(() -> AdService.scoreOf(SdkConfig.uuid) == before + 15);

		// Re-queries on each poll and reads STATUS from the first row, the only record inserted,
		// until it reads 2.
		waitFor(() -> {
			Cursor cursor = app().getContentResolver().query(provider, new String[] { "STATUS" }, null, null, null);
			cursor.moveToFirst();
			return "2".equals(cursor.getString(0));
		});
	}
}
