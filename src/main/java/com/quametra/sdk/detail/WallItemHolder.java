/*
 * Groups the root, icon and title views of one WallAdapter grid cell; the constructor leaves all
 * three null.
 */
package com.quametra.sdk.detail;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one grid cell, kept as the cell's tag.
 */
class WallItemHolder {
	final WallAdapter adapter;
	RelativeLayout root;
	ImageView icon;
	TextView title;

	WallItemHolder(WallAdapter adapter) {
		this.adapter = adapter;
	}
}
