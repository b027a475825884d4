/*
 * Robolectric tests of SDK start-up and the helpers around it: login through initSdk and the
 * message the notifier receives, failure and retry state after a refused login, re-sending monitor
 * records through the supplement file on the next init, the access-point check in
 * Util.getCurrentNet, the app-close report, and the image cache that WallInfoFetcher.cacheImage
 * fills and Util.clearData empties.
 */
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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	/**
	 * A successful init must report the user's current server score to the notifier, store the
	 * uuid in the SDK's private SharedPreferences under "uuid", and load the categories with the
	 * expected first name.
	 */
	@Test
	public void initLogsInAndReportsTheScore() {
		Notifier notifier = initSdk();

		assertEquals("success 1 " + AdService.scoreOf(SdkConfig.uuid) + " 0 金币", notifier.last());
		assertEquals(SdkConfig.uuid, app().getSharedPreferences("com.quametra.advertSdk.SharedPreferences",
				Context.MODE_PRIVATE).getString("uuid", null));
		assertEquals("推荐", ((CategoryInfo) ShowWallActivity.categories.get(0)).name);
	}

	@Test
	public void aRefusedLoginLeavesInitUnfinishedAndTellsTheNotifier() throws Exception {
		// Overwrites the YJF_APP_KEY meta-data before init so the login is refused. The notifier
		// must then get 404 followed by networkError, initSucceeded must stay false and retryCount
		// must end at 3.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
				.applicationInfo.metaData.putString("YJF_APP_KEY", "not-the-key");
		Notifier notifier = initSdk();

		assertEquals("failed 1 404 " + SdkConfig.texts.networkError, notifier.last());
		assertFalse(SdkConfig.initSucceeded);
		assertEquals(3, SdkConfig.retryCount);
	}

	@Test
	public void aRefusedMonitorRecordIsKeptAndSentByTheNextInit() throws Exception {
		initSdk();
		AdItem unknown = new AdItem();
		unknown.id = 999;
		// An id of 999 gets the monitor action refused, so the record must be kept in the
		// supplement file until the next init sends it.
		File supplement = new File(Util.getSupplement(app()));
		// What an interrupted append leaves behind.
		Files.write(supplement.toPath(), "{\"id\":\"99\n".getBytes());
		DownloadController.sendMonitorAction(app(), unknown, 3, 0);
		// The partial line written above is exactly 10 bytes, so a length above 10 means the
		// refused record was appended after it.
		waitFor(() -> supplement.length() > 10);

		initSdk();
		waitFor(() -> !AdService.requests("supplementMonitor.do").isEmpty());

		assertFalse(supplement.exists());
		// The first request carries 999, so the broken partial line must not produce a record
		// ahead of it.
		assertEquals("999", AdService.requests("supplementMonitor.do").get(0).get("id"));
	}

	/**
	 * getCurrentNet must report NONET both before any APN cursor is set and for an APN row whose
	 * apn column is null, and it must close the cursor it was given for SdkConfig.apnUri.
	 */
	@Test
	public void anUnknownOrBlankAccessPointIsNotCmwap() {
		assertEquals("NONET", Util.getCurrentNet(app()));

		RoboCursor accessPoint = new RoboCursor();
		accessPoint.setColumnNames(Arrays.asList("_id", "apn", "type"));
		accessPoint.setResults(new Object[][] { { 1, null, "default" } });
		shadowOf(app().getContentResolver()).setCursor(SdkConfig.apnUri, accessPoint);

		assertEquals("NONET", Util.getCurrentNet(app()));
		assertTrue(accessPoint.isClosed());
	}

	@Test
	public void recordAppCloseTellsTheServerAndStopsTheSession() {
		initSdk();
		// Set beforehand so the test can see recordAppClose clear it; the call must also set
		// exitFlag to 1 and send app_close.do with the SDK's uuid.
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
		// The cached icon lands in the .res folder under the download directory, which clearData
		// must leave empty, after which getLocalImg gives null.
		File cache = new File(Util.getDownloadDir(app()) + ".res");

		Util.clearData(app(), null);
		waitFor(() -> cache.list().length == 0);

		assertNull(Util.getLocalImg(app(), icon));
	}

	@Test
	public void anImageServerThatNeverAnswersIsGivenUp() throws Exception {
		initSdk();
		// The socket accepts connections at the TCP level but never reads or replies, so
		// cacheImage must give up on its own. The 20-second bound on the future turns a hang into
		// a failure instead of a stuck run.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			String icon = "http://localhost:" + silent.getLocalPort() + "/icon.png";

			assertFalse(CompletableFuture.supplyAsync(() -> WallInfoFetcher.cacheImage(app(), icon)).get(20, TimeUnit.SECONDS));
		}
	}

	/**
	 * Paths starting with /part are answered with 206 and all others with 200, each with the same
	 * 3-byte body. A 206 must never be cached, and a 200 after two such answers must still
	 * succeed.
	 */
	@Test
	public void partialAnswersGiveNoImageAndLeaveConnectionsForTheNext() throws Exception {
		initSdk();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Passing 3 as the length sets a fixed Content-Length that matches the 3 bytes written
			// next.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/part") ? 206 : 200, 3);
			exchange.getResponseBody().write(new byte[] { 1, 2, 3 });
			exchange.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			assertFalse(WallInfoFetcher.cacheImage(app(), base + "/part1.png"));
			assertFalse(WallInfoFetcher.cacheImage(app(), base + "/part2.png"));
			assertTrue(WallInfoFetcher.cacheImage(app(), base + "/icon.png"));
		} finally {
			server.stop(0);
		}
	}
}
