/*
 * Long-press handler that marks the given text view selected and consumes the event.
 */
package com.quametra.sdk.detail;

import android.view.View;
import android.widget.TextView;

/**
 * 长按事件
 */
class ItemLongClickListener implements View.OnLongClickListener {

    private final TextView textView;
    final WallListAdapter adapter;

    ItemLongClickListener(WallListAdapter adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    public boolean onLongClick(View view) {
        textView.setSelected(true);
        // Returning true consumes the long press so no click follows it.
        return true;
    }
}
