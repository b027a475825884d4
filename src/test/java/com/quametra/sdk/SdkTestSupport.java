/*
 * Test helpers meant to run in order. setUpDevice, or initSdk which calls it, starts AdService and
 * prepares the Robolectric device. initSdk waits until the notifier hears a result, and launchWall
 * then starts the wall and waits for its first page. SDK threads post to the main looper, which
 * Robolectric runs only when asked, so every wait goes through waitFor, which idles the looper
 * between real sleeps.
 */
package com.quametra.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quametra.sdk.download.WallManager;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;

import example.adwall.AdService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device and host parts the tests play: the ad service stand-in, a connected network, mounted
 * storage with free space, and a notifier that records what the SDK tells the host.
 */
public class SdkTestSupport {

	/**
	 * Each callback becomes one text line: updateScoreSuccess(1, 100, 0, "points") records
	 * "success 1 100 0 points". The methods are synchronized so a worker thread's call and the
	 * test's poll see the same list.
	 */
	public static class Notifier implements UpdateScordNotifier {
		public final List<String> calls = new ArrayList<>();

		public synchronized void updateScoreSuccess(int type, int score, int updateScore, String unit) {
			calls.add("success " + type + " " + score + " " + updateScore + " " + unit);
		}

		public synchronized void updateScoreFailed(int type, int code, String message) {
			calls.add("failed " + type + " " + code + " " + message);
		}

		/**
		 * Null until the first callback, which is the condition initSdk waits on.
		 */
		public synchronized String last() {
			return calls.isEmpty() ? null : calls.get(calls.size() - 1);
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void setUpDevice() {
		AdService.start();
		Context context = app();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected wifi network, so connectivity queries through ConnectivityManager
		// see a connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers total, free and available block counts for the storage directory, so StatFs
		// queries report free space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** Installs a package with a launcher screen, as the user's install of a downloaded apk does. */
	public static void installApp(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		// Registered for both the package-specific and the general launcher intent, so a query by
		// either one finds the new main screen.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER), launcher);
	}

	/** Sets the device up and initialises the SDK; returns the notifier once it heard the score. */
	public static Notifier initSdk() {
		setUpDevice();
		Notifier notifier = new Notifier();
		// Returns before initialisation ends; the notifier's first line marks its end.
		WallManager.initSdkAsync(app(), notifier);
		waitFor(() -> notifier.last() != null);
		return notifier;
	}

	/** Starts the wall as Android would after ShowWallActivity.launch, once its first page shows. */
	public static ActivityController<ShowWallActivity> launchWall() {
		ShowWallActivity.launch(app());
		// launch only records the started intent under Robolectric; the controller builds the
		// activity from that intent and takes it through setup.
		ActivityController<ShowWallActivity> controller = Robolectric.buildActivity(ShowWallActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup();
		waitFor(() -> !ShowWallActivity.wallItems.isEmpty());
		return controller;
	}

	/** The first view of that type in the tree, depth first. */
	public static <T extends View> T findView(View root, Class<T> type) {
		// The root itself counts, so a root of that type is returned as it is; null means no
		// match.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		// The loop condition fails at once for leaf views, so only groups are searched.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = findView(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds, failing after about ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// Counted in real sleeps: Robolectric's clock moves with the looper, not with the wall clock.
		for (int tries = 0; tries < 500; tries++) {
			// Runs the messages that other threads posted since the last try, such as
			// WallHandler's page message.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// 500 tries of 20 ms make the ten seconds, plus the time each idle takes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}
}
