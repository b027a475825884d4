/*
 * Reports one ad action to the monitor endpoint on a worker thread. It builds a form-style query
 * of device, ad and SDK fields plus the action and os flags, then posts it through
 * WallManager.requestFromServer at retry level 4. The outcome is only logged.
 */
package com.quametra.sdk.download;

import android.content.Context;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.wall.widget.AdItem;

class MonitorTask implements Runnable {

	private final AdItem wallInfo;
	private final int actionFlag;
	private final int osFlag;
	private final Context context;

	MonitorTask(AdItem wallInfo, int actionFlag, int osFlag, Context context) {
		this.wallInfo = wallInfo;
		this.actionFlag = actionFlag;
		this.osFlag = osFlag;
		this.context = context;
	}

	public void run() {
		try {
			byte[] bytes = null;

			StringBuilder builder = new StringBuilder();
			// The field order affects the MD5 that requestFromServer computes over the whole
			// string.
			builder.append("uuid=").append(SdkConfig.uuid).append("&id=").append(wallInfo.id)
					.append("&ownerId=").append(wallInfo.ownerId).append("&sid=").append(SdkConfig.sid)
					.append("&ac=").append(actionFlag).append("&channel=").append(SdkConfig.channel)
					.append("&osc=").append(osFlag).append("&wallType=").append(SdkConfig.wallType)
					.append("&banner_WallType=").append(wallInfo.bannerWallType);

			String url = "http://sdk.example/EScore_SDK/wall/wall_monitor.do";
			// Level 4 means an attempt, a 3 s pause, and a second attempt. If the second attempt
			// also fails, the query is written to the supplement file.
			bytes = WallManager.requestFromServer(context, url, builder.toString(), 4);

			if (bytes == null) {
				LogUtil.debug("[SDK]", "sendMonitorAction is failed "+" action_flag:"+actionFlag+" ByteFromServer:"+"null ");
			} else {
				LogUtil.debug("[SDK]", "sendMonitorAction is ok "+" action_flag:"+actionFlag+" ByteFromServer:"+new String(bytes));
			}
		} catch (Exception e) {
			LogUtil.error("[SDK]", "Faild to get sendMonitorAction action_flag:" + actionFlag+" err:" + e.toString());
			e.printStackTrace();
		}
	}
}
