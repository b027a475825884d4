/*
 * Handles taps on the detail screen's large button. It refreshes the shared AdItem from any
 * running download task, marks it busy, then hands it to DownloadController.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.view.View;

import com.quametra.sdk.download.DownloadController;
import com.quametra.sdk.download.DownloadNotifyThread;
import com.quametra.sdk.download.WallManager;
import com.quametra.sdk.wall.widget.AdItem;

class BigButtonClickListener implements View.OnClickListener {
    final DetailView detailView;
    private final AdItem item;
    private final Context context;

    BigButtonClickListener(DetailView pDetailView, AdItem pItem, Context pContext) {
        detailView = pDetailView;
        item = pItem;
        context = pContext;
    }

    @Override
    public void onClick(View v) {
        // Tasks are keyed by String.valueOf(item.id). When one exists, its adWallInfo progress and
        // status replace the item's own values before checkDownloadTask reads them.
        if (WallManager.downloadTasks.get(String.valueOf(item.id)) != null) {
            item.progress = ((DownloadNotifyThread) WallManager.downloadTasks.get(String.valueOf(item.id))).adWallInfo.progress;
            item.status = ((DownloadNotifyThread) WallManager.downloadTasks.get(String.valueOf(item.id))).adWallInfo.status;
        }
        item.busy = true;
        DownloadController.checkDownloadTask(context, item);
    }
}
