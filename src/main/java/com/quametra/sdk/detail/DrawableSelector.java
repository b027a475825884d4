/*
 * Turns a two-element drawable list into a StateListDrawable for a wall row.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.List;

/**
 * Builds a row background from two drawables: index 1 while pressed or selected, index 0
 * otherwise.
 */
class DrawableSelector {
	final WallItemView owner;

	DrawableSelector(WallItemView owner, Context context) {
		this.owner = owner;
	}

	StateListDrawable createSelector(List drawables) {
		StateListDrawable selector = new StateListDrawable();
		// A StateListDrawable uses the first state set that matches, so the empty set, which
		// matches everything, must be added last. The list needs at least two entries, or get(1)
		// throws.
		selector.addState(new int[] { android.R.attr.state_pressed }, (Drawable) drawables.get(1));
		selector.addState(new int[] { android.R.attr.state_selected }, (Drawable) drawables.get(1));
		selector.addState(new int[] {}, (Drawable) drawables.get(0));
		return selector;
	}
}
