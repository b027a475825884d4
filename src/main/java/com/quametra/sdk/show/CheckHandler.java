/*
 * Runs on the main looper, so the captcha loader and the spend request can post from other
 * threads. Every message is dropped once the check screen is finishing.
 */
package com.quametra.sdk.show;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.wall.widget.Captcha;

/**
 * The check screen's messages: 1 a loaded captcha, 10 the score spent, 11 the server's refusal.
 */
class CheckHandler extends Handler {
	static final int CAPTCHA_LOADED = 1;
	private final CheckActivity activity;

	CheckHandler(CheckActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case CAPTCHA_LOADED:
			activity.progressDialog.dismiss();
			Captcha captcha = (Captcha) msg.obj;
			// A null captcha means the fetch gave nothing: the dialog still closes, and the old
			// captcha and texts stay in place.
			if (captcha == null) {
				Toast.makeText(activity, SdkConfig.texts.networkError, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.captcha = captcha;
			// The title shows the captcha's score and line1 shows the amount being spent, each
			// followed by the captcha's unit. The input is cleared for the new code.
			activity.checkView.titleText.setText(captcha.score + captcha.checkUnit);
			activity.checkView.line1Text.setText(CheckActivity.amount + captcha.checkUnit);
			activity.checkView.mapIconText.setText(captcha.code);
			activity.checkView.inputField.setText("");
			activity.applyBackgrounds();
			break;
		case 10:
			Toast.makeText(activity, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
			// Set before finish, after the success toast.
			activity.scoreReported = true;
			activity.finish();
			break;
		case 11:
			// A refusal only toasts and leaves the screen open, with the same captcha.
			Toast.makeText(activity, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
