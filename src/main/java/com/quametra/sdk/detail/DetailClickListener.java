/*
 * Row click handler: publishes the row's ad in a static config field, opens the detail screen by
 * explicit intent, then records the row position on the adapter.
 */
package com.quametra.sdk.detail;

import android.content.Intent;
import android.view.View;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.show.DetailActivity;
import com.quametra.sdk.wall.widget.AdItem;

/**
 * 点击进入详情页
 * <p/>
 * 记录选中的应用, 打开详情页, 并记下选中的位置
 */

class DetailClickListener implements View.OnClickListener {
    private final AdItem item;
    final WallListAdapter adapter;
    private final int position;

    DetailClickListener(WallListAdapter adapter, AdItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    public void onClick(View view) {
        // The intent carries no extras, so the ad travels only through this shared static field.
        SdkConfig.selectedAd = item;
        Intent i = new Intent();
        i.setClass(adapter.context, DetailActivity.class);
        adapter.context.startActivity(i);
        adapter.setSelectedPosition(position);
    }
}
