/*
 * Changes the wall's views only on the main looper. Loaders put ads in pendingItems and send
 * PAGE_LOADED, and status changes arrive as codes 0 to 3 with an mId. The list or grid adapter is
 * made on the first page and only notified after that. The loading flag drops next-page requests
 * until the current page has been shown.
 */
package com.quametra.sdk.show;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.detail.WallAdapter;
import com.quametra.sdk.detail.WallListAdapter;
import com.quametra.sdk.download.DownloadController;
import com.quametra.sdk.wall.widget.AdItem;

/**
 * The wall's messages: 0 to 3 set an ad's status, 5 a loaded page, 7 the next page, 8 and 9 a
 * toast, 12 a new tab. Messages that arrive after the wall closed change no view.
 */
class WallHandler extends Handler {
	static final int PAGE_LOADED = 5;
	private final ShowWallActivity activity;
	/**
	 * Starts true, so a next-page request that comes before the first page shows is ignored.
	 */
	private boolean loading = true;

	WallHandler(ShowWallActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Handled before the container check, so toasts still show after the wall's views are
		// gone.
		if (msg.what == 8 || msg.what == 9) {
			Toast.makeText(activity.getApplicationContext(), msg.getData().getString("message"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (activity.container == null) {
			return;
		}
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
		case 3:
			AdItem item = DownloadController.getWallInfoById(msg.getData().getLong("mId"));
			if (item != null) {
				item.status = msg.what;
			}
			refresh();
			break;
		case PAGE_LOADED:
			showPage();
			break;
		case 7:
			// Loads more only when no load is running and fewer items are shown than the server's
			// total. With a total of 25, at 20 items the next page loads, and at 25 it stops.
			if (!loading && ShowWallActivity.wallItems.size() < SdkConfig.pageCount) {
				loading = true;
				ShowWallActivity.currentIndex++;
				activity.startLoadThread();
			}
			break;
		case 12:
			// A tab change resets paging: no items, page 1, a total of 0 and no adapters, so the
			// next showPage builds fresh adapters and banner views.
			synchronized (ShowWallActivity.wallItems) {
				ShowWallActivity.wallItems.clear();
			}
			ShowWallActivity.currentIndex = 1;
			SdkConfig.pageCount = 0;
			activity.listAdapter = null;
			activity.gridAdapter = null;
			activity.container.contentFrame.addView(activity.loadingView);
			loading = true;
			activity.startLoadThread();
			break;
		default:
			break;
		}
	}

	private void showPage() {
		// Takes pendingItems, then wallItems. WallLoadTask takes only pendingItems and
		// PackageChangedTask only wallItems, so no cycle can form.
		synchronized (activity.pendingItems) {
			synchronized (ShowWallActivity.wallItems) {
				ShowWallActivity.wallItems.addAll(activity.pendingItems);
			}
			activity.pendingItems.clear();
		}
		// Style 2 uses the grid and any other value uses the list. The adapter holds the live
		// wallItems list, so later pages only need a notify.
		if (SdkConfig.wallStyle.intValue() == 2) {
			if (activity.gridAdapter == null) {
				activity.gridAdapter = new WallAdapter(activity);
				activity.gridAdapter.setItems(ShowWallActivity.wallItems);
				activity.container.gridView.setAdapter(activity.gridAdapter);
			}
		} else if (activity.listAdapter == null) {
			activity.listAdapter = new WallListAdapter(activity);
			activity.listAdapter.setItems(ShowWallActivity.wallItems);
			activity.container.listView.setAdapter(activity.listAdapter);
		}
		refresh();
		// Banner views are built only for page 1, the only load that replaces SdkConfig.bannerAds.
		if (ShowWallActivity.currentIndex == 1) {
			activity.buildAdViews();
		}
		activity.container.contentFrame.removeView(activity.loadingView);
		loading = false;
	}

	private void refresh() {
		if (activity.listAdapter != null) {
			activity.listAdapter.notifyDataSetChanged();
		}
		if (activity.gridAdapter != null) {
			activity.gridAdapter.notifyDataSetChanged();
		}
	}
}
