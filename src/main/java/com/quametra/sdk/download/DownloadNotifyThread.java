/*
 * Shows a status-bar notification for one AdItem download. For non-custom items it refreshes the
 * progress text about every 900 ms until finish(), called from another thread, clears
 * notifyRunningFlag. Custom items get one static notification whose id is the negated absolute ad
 * id, and default items use the positive absolute id, so for nonzero ids the two kinds use
 * different slots. Both kinds attach broadcast PendingIntents for tapping and for dismissing.
 * finish() marks the item with status 2, runs chmod on files under /data/, reports monitor action
 * 2 and starts installation.
 */
package com.quametra.sdk.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;

/**
 * 本类用于显示通知、更新通知的进度、完成后安装程序
 *
 */
public class DownloadNotifyThread extends Thread{
	private Context context;
	public AdItem adWallInfo ;
	/**
	 * This field is volatile so the loop in run sees the false that finish() writes from another
	 * thread. It starts true so that the loop keeps posting.
	 */
	volatile boolean notifyRunningFlag = true;
	Notification notification;


	public DownloadNotifyThread(Context context,AdItem ai){
		this.context = context;
		this.adWallInfo = ai;
	}

	@Override
	public void run() {
		try{
			if(adWallInfo.custom){//定制
				notification =  new Notification(android.R.drawable.stat_notify_more, adWallInfo.name, System.currentTimeMillis());
				
				notification.icon = android.R.drawable.star_big_on;
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				Intent intent = new Intent("com.quametra.advertSdk.NOTIFY_DOWNLOADING_CANCEL");
				Bundle b = new Bundle();
				// The extra holds the same negative id used for notify below, so whoever receives
				// the broadcast gets the id of this custom notification.
				b.putInt("notify_downloading_id", -Math.abs(adWallInfo.id));
				intent.putExtras(b);
				// Both PendingIntents use adWallInfo.id as request code with FLAG_UPDATE_CURRENT,
				// so posting again for the same ad replaces the extras of the earlier intent. The
				// tap and clear intents differ by action, so they stay separate.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, adWallInfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				String text =  adWallInfo.customInfo.notifyText;
				notification.extras.putCharSequence(Notification.EXTRA_TITLE, adWallInfo.name);
				notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
				notification.contentIntent = pendingIntent;

				Intent clearIntent = new Intent("com.quametra.advertSdk.NOTIFY_CANCEL");
				Bundle delBundle = new Bundle();
				delBundle.putString("notify_clear", "notify_clear_all");
				delBundle.putInt("notify_clear_id", adWallInfo.id);
				clearIntent.putExtras(delBundle);
				PendingIntent delPendingIntent = PendingIntent.getBroadcast(context, adWallInfo.id, clearIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.deleteIntent = delPendingIntent;

				//定制应用通知ID < 0
				WallManager.notificationManager.notify(-Math.abs(adWallInfo.id), notification);			
			}else{//默认
				notification = new Notification();
				notification.icon = android.R.drawable.stat_sys_download;
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				Intent intent = new Intent("com.quametra.advertSdk.NOTIFY_DOWNLOADING_CANCEL");
				Bundle b = new Bundle();
				b.putInt("notify_downloading_id", Math.abs(adWallInfo.id));
				intent.putExtras(b);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, adWallInfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				Intent clearIntent = new Intent("com.quametra.advertSdk.NOTIFY_CANCEL");
				Bundle delBundle = new Bundle();
				delBundle.putString("notify_clear", "notify_clear_all");
				delBundle.putInt("notify_clear_id", adWallInfo.id);
				clearIntent.putExtras(delBundle);
				PendingIntent delPendingIntent = PendingIntent.getBroadcast(context, adWallInfo.id, clearIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.deleteIntent = delPendingIntent;
				
				// The do-while posts at least once, even if finish() already ran. Each pass sleeps
				// 900 ms and reads mPercentage again, so the text shows whatever the downloader
				// has written by then.
				do{
					SystemClock.sleep(900);
					String progressText = SdkConfig.texts.downloadProgress
										  + Util.getPercentage(adWallInfo.downloadInfo.mPercentage);
					notification.extras.putCharSequence(Notification.EXTRA_TITLE, adWallInfo.name);
					notification.extras.putCharSequence(Notification.EXTRA_TEXT, progressText);
					notification.contentIntent = pendingIntent;
					WallManager.notificationManager.notify(Math.abs(adWallInfo.id), notification);
				}while(notifyRunningFlag);
			}
		}catch (Exception e) {
			LogUtil.debug("[Download]","NotifyThread Loading err:" + e.toString());
			e.printStackTrace();
		}
		// This is reached after the loop ends or after an exception. The default notification is
		// cancelled only when the flag is already false, so a thread that failed mid-download
		// leaves its last progress notification in place.
		if(!notifyRunningFlag && !adWallInfo.custom){//下载完成,清除通知
			WallManager.notificationManager.cancel(Math.abs(adWallInfo.id));
		}
	}
	/**
	 * finish(need to install this apk)
	 */
	public void finish(){
		try{
			// Clearing the flag first lets run leave its loop and cancel the progress
			// notification. Status 2 marks the item as downloaded.
			notifyRunningFlag = false;			
			if(adWallInfo.status != 2)
				adWallInfo.status = 2;
			
			// Only paths containing /data/ get chmod 775. It is applied to mDestination alone and
			// to mDestination plus mFileName. A failed exec is logged and does not stop the
			// install.
			if(adWallInfo.downloadInfo.mDestination.contains("/data/")){//安装包位于 /data/ 下时修改权限
				{
					String cmd = "chmod 775 " + adWallInfo.downloadInfo.mDestination;
					try {
						Runtime.getRuntime().exec(new String[]{"chmod", "775", adWallInfo.downloadInfo.mDestination});
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.error("[Download]",cmd + " error:" + e.toString());
					}
				}
				{
					String cmd = "chmod 775 " + adWallInfo.downloadInfo.mDestination + adWallInfo.downloadInfo.mFileName;
					try {
						Runtime.getRuntime().exec(new String[]{"chmod", "775", adWallInfo.downloadInfo.mDestination + adWallInfo.downloadInfo.mFileName});
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.error("[Download]",cmd + " error:" + e.toString());
					}
				}
			}
			// Monitor action 2 is reported before installDownloadedApk is called. An exception
			// from either is logged and swallowed.
			DownloadController.sendMonitorAction(context, adWallInfo, 2,0);
			DownloadController.installDownloadedApk(context,adWallInfo);
		}catch(Exception e){
			LogUtil.debug("[Download]","NotifyThread finish err:" + e.toString());
			e.printStackTrace();
		}
	}
	@Override
	public String toString() {
		return "NotifyThread [notifyRunningFlag=" + notifyRunningFlag
					+ ", notification=" + notification + "]"+ ", adWallInfo title:" + adWallInfo.name
					+ " state:" + adWallInfo.status;
	}
}
