/*
 * Passes the tap to the activity's startLoading; the listener keeps no state.
 */
package com.quametra.sdk.show;

import android.view.View;

/**
 * A tap on the subtitle loads a new captcha.
 */
class CheckSubtitleClickListener implements View.OnClickListener {
	final CheckActivity activity;

	CheckSubtitleClickListener(CheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startLoading();
	}
}
