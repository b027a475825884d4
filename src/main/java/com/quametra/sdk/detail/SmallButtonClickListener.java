/*
 * Handles taps on the header's small button in the same way as the large button. It copies
 * progress and status from a running download task onto the shared AdItem, marks it busy and
 * passes it to DownloadController.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.view.View;

import com.quametra.sdk.download.DownloadController;
import com.quametra.sdk.download.DownloadNotifyThread;
import com.quametra.sdk.download.WallManager;
import com.quametra.sdk.wall.widget.AdItem;

class SmallButtonClickListener implements View.OnClickListener {

    final DetailView detailView;
    private final AdItem item;
    private final Context context;

    SmallButtonClickListener(DetailView pDetailView, AdItem pItem, Context pContext) {
        detailView = pDetailView;
        item = pItem;
        context = pContext;
    }

    @Override
    public void onClick(View v) {
        if (WallManager.downloadTasks.get(String.valueOf(item.id)) != null) {
            item.progress = ((DownloadNotifyThread) WallManager.downloadTasks.get(String.valueOf(item.id))).adWallInfo.progress;
            item.status = ((DownloadNotifyThread) WallManager.downloadTasks.get(String.valueOf(item.id))).adWallInfo.status;
        }
        // busy is set to true before the controller call, whether or not a task was found for this
        // id.
        item.busy = true;
        DownloadController.checkDownloadTask(context, item);
    }
}
