/*
 * ScoreRequest.getCaptcha returns it, and the check handler shows score, checkUnit and code.
 */
package com.quametra.sdk.wall.widget;

/**
 * A check question issued by the server under id; result is its answer.
 */
public class Captcha {
	public int id;
	public String code;
	public int result;
	public int score;
	public String checkUnit;
}
