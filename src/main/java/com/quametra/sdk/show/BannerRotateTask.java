/*
 * Loops on the calling thread, sleeping four seconds and then posting a flip to the UI thread;
 * clearing rotating ends the loop after the current sleep, and an interrupt ends it at once.
 */
package com.quametra.sdk.show;

import android.view.animation.Animation;
import android.widget.ViewFlipper;

/**
 * Flips the wall's banners every few seconds while rotating is set, each flip with the next pair
 * of in and out animations.
 */
class BannerRotateTask implements Runnable {
	private final ShowWallActivity activity;

	BannerRotateTask(ShowWallActivity activity) {
		this.activity = activity;
	}

	public void run() {
		while (activity.rotating) {
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				return;
			}
			activity.runOnUiThread(this::flip);
		}
	}

	private void flip() {
		// Checked again on the UI thread, because the flag or the container may have changed while
		// the flip waited in the queue.
		if (!activity.rotating || activity.container == null) {
			return;
		}
		ViewFlipper flipper = activity.container.bannerFlipper;
		// Wraps by the number of pairs: with 3 pairs and switchIndex 5 the pair is 2 and
		// switchIndex becomes 3, which wraps to pair 0 next time.
		int pair = activity.switchIndex % activity.inAnimations.size();
		flipper.setInAnimation((Animation) activity.inAnimations.get(pair));
		flipper.setOutAnimation((Animation) activity.outAnimations.get(pair));
		flipper.showNext();
		activity.switchIndex = pair + 1;
	}
}
