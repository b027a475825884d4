/*
 * Portrait activity that shows a CheckView and then, if the network is up, shows a progress dialog
 * and runs CheckLoadTask on its own thread. It also wires the subtitle and the push button to
 * click listeners. Callers launch it through start, which sets the static notifier and amount
 * first. On destroy it reports a score failure to the notifier unless scoreReported has been set,
 * and it interrupts a load thread that is still running.
 */
package com.quametra.sdk.show;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.detail.CheckView;
import com.quametra.sdk.ui.DrawableLoader;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdWallView;
import com.quametra.sdk.wall.widget.Captcha;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;

public class CheckActivity extends Activity {
	CheckView checkView;
	ProgressDialog progressDialog;
	/**
	 * Points at the live instance from initViews until that instance's onDestroy.
	 */
	public static CheckActivity instance;
	private Thread loadThread;
	static UpdateScordNotifier notifier = null;
	AdWallView adWallView;
	Captcha captcha;
	public Handler handler = new CheckHandler(this);
	/**
	 * If this is still false when the activity is destroyed, onDestroy calls
	 * notifier.updateScoreFailed.
	 */
	boolean scoreReported = false;
	static int amount = 0;

	/**
	 * notifier and amount are static, so each start overwrites them for whichever instance
	 * runs next. notifier must be non-null, because onDestroy calls it.
	 */
	public static void start(Context context, UpdateScordNotifier notifier, int amount) {
		CheckActivity.amount = amount;
		CheckActivity.notifier = notifier;
		Intent intent = new Intent(context, CheckActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which initViews calls, so this
		// setup comes first.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			initViews();
			checkAndLoad();
		} catch (Exception e) {
			LogUtil.error("[SDK]", "CheckActivity err:" + e.toString());
		}
	}

	private void initViews() {
		instance = this;
		checkView = new CheckView(this);
		setContentView(checkView);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(SdkConfig.strings.loadingTitle);
		progressDialog.setMessage(SdkConfig.strings.loadingMessage);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
	}

	private void checkAndLoad() {
		adWallView = new AdWallView();
		if (!Util.checkNetWork(this)) {
			Toast.makeText(this, "当前网络不可用, 请检查网络!", Toast.LENGTH_LONG).show();
			// finish leads to onDestroy, and with scoreReported still false that reports a failure
			// to the notifier, so an offline start ends as a failed score.
			finish();
			return;
		}
		startLoading();
		// Listeners are attached only after loading has started; the offline path returns earlier
		// and leaves them unset.
		checkView.subtitleText.setOnClickListener(new CheckSubtitleClickListener(this));
		checkView.pushButton.setOnClickListener(new CheckPushClickListener(this));
	}

	final void startLoading() {
		progressDialog.show();
		Runnable loader = new CheckLoadTask(this);
		loadThread = new Thread(loader);
		loadThread.start();
	}

	@Override
	protected void onDestroy() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (!scoreReported) {
			notifier.updateScoreFailed(2, 404,
					SdkConfig.strings.scoreFailedMessage);
		}
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}
		// It is cleared only while it still refers to this activity, so a newer CheckActivity that
		// has already set it keeps it.
		if (instance == this) instance = null;
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int ori = getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			ori = getResources().getConfiguration().orientation;
		} else {
			ori = getResources().getConfiguration().orientation;
		}
	}

	/**
	 * Each view gets a drawable from DrawableLoader for a SdkConfig.images entry paired with a png
	 * file name.
	 */
	final void applyBackgrounds() {
		checkView.topLayout.setBackgroundDrawable(DrawableLoader
				.loadDrawable(this, SdkConfig.images.checkTop, "check_top.png"));
		checkView.middleLayout
				.setBackgroundDrawable(DrawableLoader.loadDrawable(this,
						SdkConfig.images.checkMiddle, "check_middle.png"));
		checkView.mapIconText.setBackgroundDrawable(DrawableLoader
				.loadDrawable(this, SdkConfig.images.checkMap, "check_map.png"));
		checkView.inputField.setBackgroundDrawable(DrawableLoader
				.loadDrawable(this, SdkConfig.images.checkInput, "check_input.png"));
		checkView.pushButton.setBackgroundDrawable(DrawableLoader
				.loadDrawable(this, SdkConfig.images.checkPush, "check_push.png"));
		checkView.bottomLayout.setBackgroundDrawable(DrawableLoader
				.loadDrawable(this, SdkConfig.images.checkBottom, "check_bottom.png"));
	}
}
