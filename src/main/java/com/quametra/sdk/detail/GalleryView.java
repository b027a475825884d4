/*
 * Shows a DetailAdapter one page at a time by replacing its only child, and tells each
 * PageChangeListener when the shown page changes. setCount must run before setAdapter, because
 * showPage ignores any page not below count and setAdapter shows page 0 at once. Swipes are read
 * from the raw down and up positions, since the view claims every touch.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of its adapter at a time; a horizontal swipe turns to the next or previous page.
 */
class GalleryView extends FrameLayout {
	private DetailAdapter adapter;
	private final List listeners = new ArrayList();
	private int count;
	/**
	 * Starts at 0, so the first showPage(0) replaces the view without notifying listeners.
	 */
	private int page;
	private float downX;

	GalleryView(Context context) {
		super(context);
	}

	void setCount(int count) {
		this.count = count;
	}

	void setAdapter(DetailAdapter adapter) {
		this.adapter = adapter;
		showPage(0);
	}

	void addPageChangeListener(PageChangeListener listener) {
		listeners.add(listener);
	}

	void showPage(int newPage) {
		// Out-of-range pages are ignored, so a swipe past the first or last page leaves the
		// gallery as it is.
		if (newPage < 0 || newPage >= count) {
			return;
		}
		removeAllViews();
		addView(adapter.getView(newPage, null, this), new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		if (newPage != page) {
			page = newPage;
			for (int i = 0; i < listeners.size(); i++) {
				((PageChangeListener) listeners.get(i)).onPageChanged(page);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 由本视图处理整个滑动手势
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// Moves shorter than the touch slop count as taps. Example: down at x 300 and up at x
			// 100 give dx -200, a leftward swipe, which shows page + 1.
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				showPage(dx < 0 ? page + 1 : page - 1);
			}
		}
		// Returning true for ACTION_DOWN is what makes the view receive the matching ACTION_UP.
		return true;
	}
}
