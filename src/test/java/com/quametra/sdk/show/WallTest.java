/*
 * Robolectric tests of ShowWallActivity: the tabs and rows of the first page, paging as the last
 * row is bound, switching category by tab and banner rotation, the row button after an install,
 * handler messages that arrive after destroy, the grid style, and closing when the wall cannot be
 * built or there is no network. The tests read the activity's static state (wallItems, categories,
 * currentIndex) and SdkConfig fields, so the @After hook destroys the wall and resets wallStyle.
 */
package com.quametra.sdk.show;

import static com.quametra.sdk.SdkTestSupport.app;
import static com.quametra.sdk.SdkTestSupport.initSdk;
import static com.quametra.sdk.SdkTestSupport.installApp;
import static com.quametra.sdk.SdkTestSupport.launchWall;
import static com.quametra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.detail.WallItemView;
import com.quametra.sdk.download.DownloadController;
import com.quametra.sdk.wall.widget.AdItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WallTest {
	private ActivityController<ShowWallActivity> controller;

	/**
	 * Binds a new view through listAdapter.getView; binding the last row is what starts the next
	 * page load, so this call does more than read the name.
	 */
	static String rowName(ShowWallActivity wall, int position) {
		WallItemView row = (WallItemView) wall.listAdapter.getView(position, null, wall.container.listView);
		return row.nameView.getText().toString();
	}

	@After
	public void closeWall() {
		if (controller != null) {
			controller.destroy();
		}
		SdkConfig.wallStyle = 0;
	}

	@Test
	public void launchListsTheFirstPageOfTheFirstTab() {
		initSdk();
		controller = launchWall();
		ShowWallActivity wall = controller.get();

		assertEquals("推荐", ((Button) wall.container.tabButtons.get(0)).getText().toString());
		assertEquals("游戏", ((Button) wall.container.tabButtons.get(1)).getText().toString());
		assertEquals("记事本", rowName(wall, 0));
		assertEquals("天气通", rowName(wall, 1));
		// -1 means the loading view has been removed from contentFrame once the first page is
		// shown.
		assertEquals(-1, wall.container.contentFrame.indexOfChild(wall.loadingView));
	}

	/**
	 * Binding row 2 twice must load the next page only once, bringing the list to its total of 4.
	 * Binding row 3, now the last, must load nothing more. idle() runs any posted work so that an
	 * extra load would show in the counts, and currentIndex must end at 2.
	 */
	@Test
	public void bindingTheLastRowLoadsTheNextPageOnceAndStopsAtTheTotal() {
		initSdk();
		controller = launchWall();
		ShowWallActivity wall = controller.get();
		waitFor(() -> ShowWallActivity.wallItems.size() >= 3);

		rowName(wall, 2);
		rowName(wall, 2);
		waitFor(() -> ShowWallActivity.wallItems.size() == 4);
		rowName(wall, 3);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(4, SdkConfig.pageCount);
		assertEquals(4, ShowWallActivity.wallItems.size());
		assertEquals("计步器", rowName(wall, 3));
		assertEquals(2, ShowWallActivity.currentIndex);
	}

	/**
	 * The first tab's wall rotates its banners. Tapping the second tab must select category 2 and
	 * list its two items, and with a single banner left in the flipper rotation stops.
	 */
	@Test
	public void aTabTapLoadsThatCategoryAndRotationNeedsTwoBanners() {
		initSdk();
		controller = launchWall();
		ShowWallActivity wall = controller.get();
		assertTrue(wall.rotating);

		((Button) wall.container.tabButtons.get(1)).performClick();
		waitFor(() -> wall.listAdapter != null && ShowWallActivity.wallItems.size() == 2);

		assertEquals(2, SdkConfig.selectedCategoryId);
		assertEquals("象棋大师", rowName(wall, 0));
		assertFalse(wall.rotating);
		assertEquals(1, wall.container.bannerFlipper.getChildCount());
	}

	@Test
	public void anInstalledPackageTurnsItsRowButtonToOpen() {
		initSdk();
		controller = launchWall();
		ShowWallActivity wall = controller.get();
		AdItem first = (AdItem) ShowWallActivity.wallItems.get(0);
		installApp(first.packageName);

		// Once the package is installed and reported, status 3 must turn a newly bound row's
		// button text to openText.
		DownloadController.notifyPackageChanged(app(), first.packageName);
		waitFor(() -> first.status == 3);

		WallItemView row = (WallItemView) wall.listAdapter.getView(0, null, wall.container.listView);
		assertEquals(SdkConfig.Labels.openText, row.actionButton.getText().toString());
	}

	@Test
	public void messagesAfterTheWallClosedChangeNothing() {
		initSdk();
		ShowWallActivity wall = launchWall().destroy().get();
		// A what=3 message carrying item 0's id under mId, and an empty what=12, reach the handler
		// of an already destroyed wall; after the main looper runs, item 0 must still have status
		// 0.
		Message message = Message.obtain();
		message.what = 3;
		Bundle bundle = new Bundle();
		bundle.putLong("mId", ((AdItem) ShowWallActivity.wallItems.get(0)).id);
		message.setData(bundle);

		wall.handler.sendMessage(message);
		wall.handler.sendEmptyMessage(12);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, ((AdItem) ShowWallActivity.wallItems.get(0)).status);
	}

	@Test
	public void gridStyleShowsCellsOnTheGrid() {
		initSdk();
		// wallStyle 2 must fill gridView with 3 cells and leave listAdapter null, so rowName
		// cannot be used in this style.
		SdkConfig.wallStyle = 2;
		controller = launchWall();
		ShowWallActivity wall = controller.get();

		assertEquals(3, wall.container.gridView.getAdapter().getCount());
		assertEquals(null, wall.listAdapter);
	}

	@Test
	public void aWallThatCouldNotBeBuiltStillCloses() {
		// With categories null, setup and destroy must still complete without throwing. The
		// controller is then nulled so the @After hook does not destroy it twice.
		ShowWallActivity.categories = null;
		ShowWallActivity.launch(app());
		controller = Robolectric.buildActivity(ShowWallActivity.class, shadowOf(app()).getNextStartedActivity()).setup();

		controller.destroy();
		controller = null;
	}

	@Test
	public void withoutNetworkTheWallCloses() {
		initSdk();
		// Clearing the active network before launch must make the wall finish during setup.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShowWallActivity.launch(app());
		controller = Robolectric.buildActivity(ShowWallActivity.class, shadowOf(app()).getNextStartedActivity()).setup();

		assertTrue(controller.get().isFinishing());
	}
}
