/*
 * Reads the typed answer on the UI thread when the tap happens, then runs the spend request on a
 * new thread, so each tap starts its own request.
 */
package com.quametra.sdk.show;

import android.view.View;

import com.quametra.sdk.download.ScoreRequest;

/**
 * Spends the amount the screen was started with, answering the shown captcha with the typed text.
 */
class CheckPushClickListener implements View.OnClickListener, Runnable {
	final CheckActivity activity;
	/**
	 * Written before Thread.start, which makes the value visible to the worker that reads it.
	 */
	private String answer;

	CheckPushClickListener(CheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		answer = activity.checkView.inputField.getText().toString();
		new Thread(this).start();
	}

	public void run() {
		ScoreRequest.cutScoreFromServer(activity, CheckActivity.amount, CheckActivity.notifier,
				activity.captcha, answer);
	}
}
