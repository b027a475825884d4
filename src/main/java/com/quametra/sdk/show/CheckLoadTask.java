/*
 * Blocks on the captcha request on the calling thread and always sends CAPTCHA_LOADED with
 * getCaptcha's result, which the handler treats as a failure when it is null.
 */
package com.quametra.sdk.show;

import com.quametra.sdk.download.ScoreRequest;

/**
 * Fetches a new captcha and hands it to the check screen's handler.
 */
class CheckLoadTask implements Runnable {
	private final CheckActivity activity;

	CheckLoadTask(CheckActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.handler.sendMessage(activity.handler.obtainMessage(CheckHandler.CAPTCHA_LOADED,
				ScoreRequest.getCaptcha(activity)));
	}
}
