/*
 * Robolectric tests that drive the wall and detail screens against AdService. Each test starts the
 * SDK, opens the wall, picks an ad by tapping a row or by setting SdkConfig.selectedAd, and opens
 * DetailActivity, waiting until DetailLoadTask's result has replaced the loading view. The
 * assertions read the built DetailView: its texts, page dots, gallery children and button labels.
 */
package com.quametra.sdk.detail;

import static com.quametra.sdk.SdkTestSupport.app;
import static com.quametra.sdk.SdkTestSupport.findView;
import static com.quametra.sdk.SdkTestSupport.initSdk;
import static com.quametra.sdk.SdkTestSupport.launchWall;
import static com.quametra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.show.DetailActivity;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.wall.widget.AdItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * Every test assigns it, so closeWall can destroy the wall activity after each test.
	 */
	private ActivityController<ShowWallActivity> wall;

	@After
	public void closeWall() {
		wall.destroy();
	}

	private static ActivityController<DetailActivity> openDetail(Intent intent) {
		// setup takes the activity through resume, which starts the detail load; the wait covers
		// the request and DetailHandler swapping in the DetailView.
		ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		waitFor(() -> findView(controller.get().getWindow().getDecorView(), DetailView.class) != null);
		return controller;
	}

	private static DetailView detailView(ActivityController<DetailActivity> controller) {
		return findView(controller.get().getWindow().getDecorView(), DetailView.class);
	}

	/**
	 * True when some TextView in the tree has exactly that text; a view that is neither a TextView
	 * nor a group gives false.
	 */
	private static boolean shows(View root, String text) {
		if (root instanceof TextView) {
			return text.equals(((TextView) root).getText().toString());
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (shows(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aRowTapOpensThatAdsDetailWithItsScreenshots() {
		initSdk();
		wall = launchWall();
		ListView list = findView(wall.get().getWindow().getDecorView(), ListView.class);
		// Builds row 1 through the adapter instead of the laid-out list, so the tap needs no
		// layout pass.
		WallItemView row = (WallItemView) list.getAdapter().getView(1, null, list);
		row.itemLayout.performClick();

		// The tap only records a start intent, which is replayed here into a DetailActivity
		// controller.
		ActivityController<DetailActivity> detail = openDetail(shadowOf(wall.get()).getNextStartedActivity());
		DetailView view = detailView(detail);

		assertEquals("天气通", SdkConfig.selectedAd.name);
		assertTrue(shows(view, "天气通 3.0"));
		assertTrue(shows(view, "七天预报，逐小时更新"));
		assertEquals(3, view.dotViews.size());
		assertEquals(1, findView(view, GalleryView.class).getChildCount());
	}

	@Test
	public void aSwipeTurnsThePageAndMovesTheDot() {
		initSdk();
		wall = launchWall();
		SdkConfig.selectedAd = (AdItem) ShowWallActivity.wallItems.get(0);
		DetailView view = detailView(openDetail(new Intent(app(), DetailActivity.class)));
		GalleryView gallery = findView(view, GalleryView.class);
		long now = SystemClock.uptimeMillis();

		// A drag of 160 pixels to the left over 100 ms, from x 200 down to x 40, counts as a swipe
		// to the next page, so currentPage becomes 1.
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 40, 100, 0));

		assertEquals(1, view.currentPage);
	}

	@Test
	public void resumingAfterTheInstallRelabelsTheButtons() {
		initSdk();
		wall = launchWall();
		SdkConfig.selectedAd = (AdItem) ShowWallActivity.wallItems.get(0);
		ActivityController<DetailActivity> detail = openDetail(new Intent(app(), DetailActivity.class));
		assertEquals(SdkConfig.texts.smallText, detailView(detail).smallButton.getText().toString());

		// Installs only the package, with no launcher entry, then pauses and resumes so that the
		// detail screen reads the install state again on resume.
		PackageInfo installed = new PackageInfo();
		installed.packageName = SdkConfig.selectedAd.packageName;
		shadowOf(app().getPackageManager()).installPackage(installed);
		detail.pause().resume();

		assertEquals(SdkConfig.texts.smallDownText, detailView(detail).smallButton.getText().toString());
		assertEquals(SdkConfig.texts.bigDownText, detailView(detail).bigButton.getText().toString());
	}

	@Test
	public void anAdWithoutScreenshotsShowsOneDotAndAnEmptyGallery() {
		initSdk();
		wall = launchWall();
		// launchWall returns once any item is present, so this waits until index 3 exists.
		waitFor(() -> ShowWallActivity.wallItems.size() == 4);
		SdkConfig.selectedAd = (AdItem) ShowWallActivity.wallItems.get(3);
		DetailView view = detailView(openDetail(new Intent(app(), DetailActivity.class)));

		GalleryView gallery = findView(view, GalleryView.class);
		assertEquals(0, gallery.getChildCount());
		// The gallery's parent holds the dot row as its second child; with no screenshots that row
		// still has one dot.
		assertEquals(1, ((ViewGroup) ((ViewGroup) gallery.getParent()).getChildAt(1)).getChildCount());
	}
}
