/*
 * Closes the detail screen on tap, returning to whichever screen started it.
 */
package com.quametra.sdk.show;

import android.view.View;

class DetailBackClickListener implements View.OnClickListener {
	final DetailActivity activity;

	DetailBackClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
