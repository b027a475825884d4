/*
 * Drives the SDK from start to finish inside one Robolectric test and prints what it finds instead
 * of asserting anything. The device state is set through shadows before WallManager.initSdkAsync
 * runs, so network, storage and permission checks during start-up see a working phone. The
 * notifier callbacks and the polling helper share the score field: waitFor idles the main looper
 * and checks again until a callback has replaced the "(none)" marker. The wall activity is then
 * built from the intent that ShowWallActivity.launch recorded. Each tab click is followed by
 * another wait, until every expected item has loaded.
 */
package com.quametra.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.detail.WallItemView;
import com.quametra.sdk.detail.WallLayout;
import com.quametra.sdk.download.WallManager;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;

import example.adwall.AdService;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A short example host, run under Robolectric (mvn -q -Pexample test): it starts the ad service
 * stand-in, sets the device up as a phone would be, initialises the SDK, opens the wall and prints
 * what the wall lists and the score the SDK reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	/**
	 * Written by the notifier callbacks and read by the first wait, which ends as soon as the
	 * value differs from this exact marker.
	 */
	private String score = "(none)";

	@Test
	public void run() {
		AdService.start();
		Application app = RuntimeEnvironment.getApplication();

		// The device: a connected network, mounted storage with free space, the permissions granted.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the storage directory with 100000 blocks in total, 50000 free and 50000
		// available, so free-space checks find room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// The host: initialise the SDK, then open the wall.
		WallManager.initSdkAsync(app, new UpdateScordNotifier() {
			public void updateScoreSuccess(int type, int score, int updateScore, String unit) {
				ExampleHost.this.score = score + " " + unit;
			}

			public void updateScoreFailed(int type, int code, String message) {
				ExampleHost.this.score = "failed " + code + ": " + message;
			}
		});
		// waitFor gives up silently after its tries, so this can still print "(none)" if no
		// callback arrived.
		waitFor(() -> !score.equals("(none)"));
		System.out.println("score reported to the host: " + score);

		ShowWallActivity.launch(app);
		// Under Robolectric, launch only records the start intent. Building the activity from
		// getNextStartedActivity and calling setup runs its create, start and resume, so its views
		// exist.
		ShowWallActivity wall = Robolectric.buildActivity(ShowWallActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// Assumes the content view's first child is a WallLayout; any other root makes this cast
		// throw.
		WallLayout layout = (WallLayout) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		for (Object tab : layout.tabButtons) {
			((Button) tab).performClick();
			// Holds only once a page count has arrived and the loaded item list has reached it. If
			// pageCount stays 0, the wait ends only by running out of tries.
			waitFor(() -> SdkConfig.pageCount > 0 && ShowWallActivity.wallItems.size() == SdkConfig.pageCount);
			System.out.println("tab " + ((Button) tab).getText());
			ListView list = layout.listView;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// A null convertView makes the adapter build a fresh row each time, so rows are
				// bound only to read their texts and are never attached.
				WallItemView row = (WallItemView) list.getAdapter().getView(i, null, list);
				System.out.println("  " + row.nameView.getText() + "  [" + row.actionButton.getText() + "]");
			}
		}
	}

	/**
	 * Polls up to 500 times with a 20 ms sleep between tries, so it waits about ten seconds at
	 * most. It returns early on success or on interruption and never reports a timeout.
	 */
	private static void waitFor(BooleanSupplier condition) {
		for (int tries = 0; tries < 500; tries++) {
			// Runs the messages queued on the main looper, so callbacks and handler messages
			// posted there take effect before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
