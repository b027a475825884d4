/*
 * Portrait ad-wall activity built from a WallLayout over the static categories. It shows a loading
 * footer and runs a WallLoadTask thread once per launch. It also has a banner flipper whose images
 * rotate on a separate thread when there is more than one banner ad. launch refuses a second start
 * until onDestroy clears the launching flag, and it resets the paging state in SdkConfig.
 * onDestroy stops both threads and drops the view references held by the layout, while the public
 * static lists stay assigned.
 */
package com.quametra.sdk.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.download.AliveTracker;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.detail.FooterView;
import com.quametra.sdk.detail.WallAdapter;
import com.quametra.sdk.detail.WallListAdapter;
import com.quametra.sdk.detail.WallLayout;
import com.quametra.sdk.ui.DrawableLoader;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowWallActivity extends Activity {
	public static ShowWallActivity instance = null;
	WallLayout container;
	FooterView loadingView;
	public static List categories;
	public static List wallItems = null;
	List pendingItems = null;
	WallListAdapter listAdapter = null;
	WallAdapter gridAdapter = null;
	private Thread loadThread;
	static int currentIndex = 1;
	/**
	 * Being static, this survives across instances; launch sets it back to false, and
	 * checkNetworkAndLoad sets it to true before starting the load thread.
	 */
	static boolean dataLoaded = false;
	/**
	 * True from launch until onDestroy; while it is true, launch does nothing.
	 */
	private static boolean launching = false;
	public static void launch(Context context) {
		if (!launching) {
			launching = true;
			dataLoaded = false;
			currentIndex = 1;
			SdkConfig.pageIndex = 0;
			SdkConfig.pageCount = 0;
			Intent intent = new Intent(context, ShowWallActivity.class);
			// The context need not be an Activity, and starting an activity from a non-activity
			// context requires the new-task flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			// Built from the static categories, which must be set before launch.
			container = new WallLayout(this, categories);
			setContentView(container);
			initWallViews();
			checkNetworkAndLoad();
		} catch (Exception e) {
			LogUtil.error("[SDK]", "ShowWallActivity err:" + e.toString());
		}
	}

	private void initWallViews() {
		instance = this;
		loadingView = new FooterView(this);
		// Each onCreate replaces the static wallItems with a new empty list.
		wallItems = new LinkedList();
		pendingItems = new LinkedList();
		// Both branches add loadingView in the same way.
		if (SdkConfig.wallStyle.intValue() == 2) {
			container.contentFrame.addView(loadingView);
		} else {
			container.contentFrame.addView(loadingView);
		}
	}

	final void checkNetworkAndLoad() {
		if (!Util.checkNetWork(this)) {
			Toast.makeText(this, "当前网络不可用, 请检查网络!", Toast.LENGTH_LONG).show();
			LogUtil.debug("[SDK]", "initAdWallListData checkNetWork:0");
			finish();
			return;
		} else {
			loadingView.bringToFront();
			// If dataLoaded is already true, e.g. when onCreate runs again before a new launch, no
			// load thread starts.
			if (!dataLoaded) {
				dataLoaded = true;
				startLoadThread();
			}
		}
	}

	final void startLoadThread() {
		Runnable loader = new WallLoadTask(this);
		loadThread = new Thread(loader);
		loadThread.start();
	}

	final void buildAdViews() {
		// Any earlier rotation is stopped before rebuilding, so calling this again does not leave
		// two rotate threads running.
		switchIndex = 0;
		rotating = false;
		if (rotateThread != null && rotateThread.isAlive()) {
			rotateThread.interrupt();
		}
		rotateThread = null;
		// Both lists are built in the same order: index 0 fades, 1 moves vertically by the banner
		// height, 2 moves horizontally by the screen width, and 3 fades while scaling.
		inAnimations = new ArrayList();
		inAnimations.add(fadeInAnimation(this));
		inAnimations.add(slideUpAnimation(this));
		inAnimations.add(slideInFromRight(this));
		inAnimations.add(fadeInZoomAnimation(this));
		outAnimations = new ArrayList();
		outAnimations.add(fadeOutAnimation(this));
		outAnimations.add(slideDownAnimation(this));
		outAnimations.add(slideOutToLeft(this));
		outAnimations.add(fadeOutZoomAnimation(this));
		container.bannerFlipper.removeAllViews();
		// Each banner ad gets one ImageView that is screenWidth wide and bannerHeight dip tall,
		// with clicks handled by a BannerClickListener for that ad.
		for (int i = 0; i < SdkConfig.bannerAds.size(); i++) {
			AdItem ad = (AdItem) SdkConfig.bannerAds.get(i);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					SdkConfig.screenWidth,
					Util.dip2px(this, SdkConfig.bannerHeight)));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageDrawable(DrawableLoader.loadDrawable(
					this, ad.imageUrl, null));
			imageView.setOnClickListener(new BannerClickListener(this, ad));
			container.bannerFlipper.addView(imageView);
		}
		// With zero or one banner there is nothing to rotate, so no thread starts and rotating
		// stays false.
		if (SdkConfig.bannerAds.size() > 1) {
			rotating = true;
			rotateThread = new Thread(new BannerRotateTask(this));
			rotateThread.start();
		}
	}

	/**
	 * Package-visible rotation state; onDestroy clears rotating before it interrupts rotateThread.
	 */
	int switchIndex = 0;
	boolean rotating;
	private Thread rotateThread;
	List inAnimations;
	List outAnimations;

	@Override
	protected void onResume() {
		LogUtil.debug("[SDK]", "AdWallActivity onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		LogUtil.debug("[SDK]", "AdWallActivity onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.debug("[SDK]", "AdWallActivity onDestroy");
		// Unlike in DetailActivity, no ad id or type is sent with this event.
		AliveTracker
				.sendAlive(1, getApplicationContext(),
						0,
						1,
						AliveTracker.formatTime(System.currentTimeMillis()),
						null, null);
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}
		this.rotating = false;
		if ((this.rotateThread != null) && (this.rotateThread.isAlive())) {
			this.rotateThread.interrupt();
		}
		// Reopens the launch guard, so the next launch call starts a new instance.
		launching = false;
		if (instance == this) instance = null;
		if (container != null) {
			container.listView = null;
			container.gridView = null;
			container.bannerFlipper = null;
			container = null;
		}
		super.onDestroy();
	}

	public Handler handler = new WallHandler(this);

	private AnimationSet fadeInAnimation(Context context) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(2500);
		// Passing true makes the animations in the set share its interpolator; every animation
		// here runs for 2500 ms.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alphaAnimation);
		return set;
	}

	private AnimationSet fadeOutAnimation(Context context) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(2500);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alphaAnimation);
		return set;
	}

	private AnimationSet slideUpAnimation(Context context) {
		// The view starts bannerHeight, converted to pixels, below its place and ends in place, so
		// it enters from below.
		TranslateAnimation slideUpAnimation = new TranslateAnimation(0.0f,
				0.0f, Util.dip2px(context,
						SdkConfig.bannerHeight),
				0.0f);
		slideUpAnimation.setDuration(2500);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(slideUpAnimation);
		return set;
	}

	private AnimationSet slideDownAnimation(Context context) {
		// The view moves from its place to bannerHeight pixels above it, so the outgoing view
		// leaves upward.
		TranslateAnimation slideDownAnimation = new TranslateAnimation(0.0f,
				0.0f, 0.0f,
				-Util.dip2px(context,
						SdkConfig.bannerHeight));
		slideDownAnimation.setDuration(2500);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(slideDownAnimation);
		return set;
	}

	private AnimationSet slideInFromRight(Context context) {
		// The view starts screenWidth pixels to the right, e.g. at x = 720 on a 720-pixel-wide
		// screen, and ends at 0.
		TranslateAnimation slideAnimation = new TranslateAnimation(
				SdkConfig.screenWidth, 0.0f, 0.0f, 0.0f);
		slideAnimation.setDuration(2500);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(slideAnimation);
		return set;
	}

	private AnimationSet slideOutToLeft(Context context) {
		TranslateAnimation slideAnimation = new TranslateAnimation(0.0f,
				-SdkConfig.screenWidth, 0.0f, 0.0f);
		slideAnimation.setDuration(2500);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(slideAnimation);
		return set;
	}

	private AnimationSet fadeInZoomAnimation(Context context) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(2500);
		// This constructor takes its pivot in pixels, so 0.5 and 0.5 put the pivot beside the
		// top-left corner while the view shrinks from twice its size.
		ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f,
				1.0f, 0.5f, 0.5f);
		scaleAnimation.setDuration(2500);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alphaAnimation);
		set.addAnimation(scaleAnimation);
		return set;
	}

	private AnimationSet fadeOutZoomAnimation(Context context) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(2500);
		// The view shrinks from full size to nothing about its top-left corner while it fades out.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f,
				0.0f, 0.0f, 0.0f);
		scaleAnimation.setDuration(2500);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alphaAnimation);
		set.addAnimation(scaleAnimation);
		return set;
	}
}
