/*
 * Turns each url in items into an ImageView page for GalleryView, which asks for one page at a
 * time through getView.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quametra.sdk.ui.DrawableLoader;

import java.util.List;

/**
 * One page per screenshot url. fallbackImage is the bundled image shown while a screenshot is not
 * cached (null shows none); fitXY stretches the screenshot to the page instead of fitting it.
 */
class DetailAdapter extends BaseAdapter {
	private final Context context;
	private final String fallbackImage;
	private final boolean fitXY;
	private final List items;

	DetailAdapter(Context context, String fallbackImage, boolean fitXY, List items) {
		this.context = context;
		this.fallbackImage = fallbackImage;
		this.fitXY = fitXY;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no pages are shown.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An ImageView convertView is reused and anything else is replaced. GalleryView passes
		// null, so it always gets a new view.
		ImageView page = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		page.setScaleType(fitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
		// Every element must be a url String, or this cast throws.
		page.setImageDrawable(DrawableLoader.loadDrawable(context, (String) items.get(position), fallbackImage));
		return page;
	}
}
