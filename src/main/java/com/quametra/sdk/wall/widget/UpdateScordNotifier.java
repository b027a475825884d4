/*
 * The check screen's spend request is handed CheckActivity.notifier, which receives results
 * through these callbacks.
 */
package com.quametra.sdk.wall.widget;

/**
 * Implemented by the host app to hear about score queries and spending. type is 1 for a query and
 * 2 for spending.
 */
public interface UpdateScordNotifier {
	void updateScoreSuccess(int type, int score, int updateScore, String unit);

	void updateScoreFailed(int type, int code, String message);
}
