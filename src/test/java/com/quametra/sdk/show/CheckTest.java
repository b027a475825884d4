/*
 * Robolectric tests of CheckActivity, which spends score after a captcha. openCheck logs in,
 * starts the screen from a plain host activity and waits for its captcha, and push types an answer
 * and presses the button. The expected balances start from the 50 the score query reports (50 − 20
 * = 30, 50 − 5 = 45), and every outcome is read from the shared Notifier.
 */
package com.quametra.sdk.show;

import static com.quametra.sdk.SdkTestSupport.app;
import static com.quametra.sdk.SdkTestSupport.initSdk;
import static com.quametra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.SdkTestSupport.Notifier;
import com.quametra.sdk.download.ScoreRequest;
import com.quametra.sdk.wall.widget.Captcha;

import example.adwall.AdService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {
	private final Notifier notifier = new Notifier();

	/**
	 * Resets the static checkType that one test changes, and restarts AdService, which the
	 * score-query test stops.
	 */
	@After
	public void restore() {
		SdkConfig.checkType = 0;
		AdService.start();
	}

	private ActivityController<CheckActivity> openCheck(int amount) {
		initSdk();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CheckActivity.start(host, notifier, amount);
		ActivityController<CheckActivity> controller = Robolectric.buildActivity(CheckActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		waitFor(() -> controller.get().captcha != null);
		return controller;
	}

	private static void push(CheckActivity check, String answer) {
		check.checkView.inputField.setText(answer);
		check.checkView.pushButton.performClick();
	}

	@Test
	public void theRightAnswerSpendsTheAmount() {
		CheckActivity check = openCheck(20).get();
		Captcha captcha = check.captcha;
		assertEquals(captcha.code, check.checkView.mapIconText.getText().toString());

		push(check, String.valueOf(captcha.result));
		waitFor(check::isFinishing);

		assertEquals("success 2 30 20 金币", notifier.last());
		assertEquals(30, AdService.scoreOf(SdkConfig.uuid));
	}

	/**
	 * A wrong answer (result + 1) must report a message starting "failed 2 3 " and keep the screen
	 * open. Raising the static amount to 60, above the balance of 50, must report "failed 2 4 "
	 * and spend nothing.
	 */
	@Test
	public void aWrongAnswerOrTooSmallABalanceSpendsNothing() {
		CheckActivity check = openCheck(20).get();
		push(check, String.valueOf(check.captcha.result + 1));
		waitFor(() -> notifier.last() != null && notifier.last().startsWith("failed 2 3 "));
		assertFalse(check.isFinishing());

		CheckActivity.amount = 60;
		push(check, String.valueOf(check.captcha.result));
		waitFor(() -> notifier.last().startsWith("failed 2 4 "));
		assertEquals(50, AdService.scoreOf(SdkConfig.uuid));
	}

	@Test
	public void checkType1SpendsWithoutTheCaptcha() {
		CheckActivity check = openCheck(5).get();
		// Set after the screen opened, so it takes effect when the button is pressed; an empty
		// answer must then spend 5, leaving 45.
		SdkConfig.checkType = 1;

		push(check, "");
		waitFor(check::isFinishing);

		assertEquals(45, AdService.scoreOf(SdkConfig.uuid));
	}

	@Test
	public void theSubtitleLoadsANewCaptcha() {
		CheckActivity check = openCheck(5).get();
		Captcha first = check.captcha;

		// Tapping the subtitle must load a captcha with a new id and show its code in mapIconText.
		check.checkView.subtitleText.performClick();
		waitFor(() -> check.captcha != first);

		assertNotEquals(first.id, check.captcha.id);
		assertEquals(check.captcha.code, check.checkView.mapIconText.getText().toString());
	}

	@Test
	public void closingWithoutSpendingTellsTheFailure() {
		// Destroying the screen without a successful spend must send failure 404 with
		// scoreFailedMessage.
		openCheck(5).destroy();

		assertEquals("failed 2 404 " + SdkConfig.strings.scoreFailedMessage, notifier.last());
	}

	@Test
	public void theScoreQueryTellsTheNotifierOrTheFailure() {
		initSdk();
		ScoreRequest.getScoreFromServer(app(), 0, notifier);
		assertEquals("success 1 50 0 金币", notifier.last());

		// With the server stopped, the same query must report "failed 1 404 ".
		AdService.stop();
		ScoreRequest.getScoreFromServer(app(), 0, notifier);
		assertTrue(notifier.last().startsWith("failed 1 404 "));
	}
}
