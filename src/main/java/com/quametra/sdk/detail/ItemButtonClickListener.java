/*
 * Connects a wall row's action button to DownloadController. WallListAdapter creates a new
 * listener on every bind with that row's AdItem, and a click hands the item over together with the
 * adapter's context.
 */
package com.quametra.sdk.detail;

import android.view.View;

import com.quametra.sdk.download.DownloadController;
import com.quametra.sdk.download.DownloadNotifyThread;
import com.quametra.sdk.download.WallManager;
import com.quametra.sdk.wall.widget.AdItem;

/**
 * 列表项按钮点击事件
 * <p/>
 * 若已有下载任务, 先同步任务的进度和状态, 再交给下载控制处理
 */
class ItemButtonClickListener implements View.OnClickListener {
    /**
     * Only its context is used, to reach DownloadController.
     */
    final WallListAdapter adapter;
    private final AdItem item;

    ItemButtonClickListener(WallListAdapter adapter, AdItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View view) {
        // Tasks are keyed by the item id as a string. With no running task, the item keeps its own
        // progress and status.
        if (WallManager.downloadTasks.get(String.valueOf(item.id)) != null) {
            // Copies the live task's progress and status so the controller decides from the
            // current state, not the state at bind time.
            item.progress = ((DownloadNotifyThread) WallManager.downloadTasks.get(String.valueOf(item.id))).adWallInfo.progress;
            item.status = ((DownloadNotifyThread) WallManager.downloadTasks.get(String.valueOf(item.id))).adWallInfo.status;
        }
        // Set before the handoff so the controller sees the item as pending.
        item.busy = true;
        // item is the same object held in the adapter's list, so the copied progress, the status
        // and the busy flag show on the row's next bind.
        DownloadController.checkDownloadTask(adapter.context, item);
    }
}
