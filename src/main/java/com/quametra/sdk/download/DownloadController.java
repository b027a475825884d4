/*
 * Coordinates ad downloads between the wall screen, the download engine and short-lived worker
 * threads. checkDownloadTask routes an item by status. Items at status 1 or 3 are handled in
 * place. Other items get fresh DownloadInfo and go to addDownloadTask, which checks network and
 * space, cancels any existing task, waits for its map entry to clear and starts an AddDownloadTask
 * thread. WallManager.downloadTasks, keyed by the id string, is the shared registry of notify
 * threads that the add, cancel, clear and install paths all read or change. Screen updates go as
 * Messages carrying an "mId" long to ShowWallActivity.instance.handler, and only when that
 * instance exists.
 */
package com.quametra.sdk.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.ThousandFeet.net.engine.Engine;
import com.ThousandFeet.net.engine.LogUtil;
import com.ThousandFeet.net.engine.download.DownloadInfo;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.provider.AdStatusUploader;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

public class DownloadController {

	/**
	 * The network is checked first, so an offline device gets the network toast even when space is
	 * also short. Available space must be strictly greater than fileSize; an equal amount fails.
	 */
	private static boolean checkDownloadPrecondition(Context context, AdItem wallInfo) {
		if(Util.checkNetWork(context)) {
			if(Util.getAvailableSpace(Util.hasSD()) > wallInfo.fileSize) {
				return true;
			}
			Toast.makeText(context, SdkConfig.messages.noSpaceTip, Toast.LENGTH_LONG).show();
			return false;
		} else {
			Toast.makeText(context, "当前网络不可用, 请检查网络!", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	private static void startDownloadThread(Context context, AdItem wallInfo) {
		new Thread(new AddDownloadTask(wallInfo, context)).start();
	}

	/**
	 * Returns true only when a new download thread was started. Statuses 1 and 3 always clear busy
	 * and return false.
	 */
	public static boolean checkDownloadTask(Context context, AdItem wallInfo) {
		LogUtil.debug("[Download]", "AdvertSdkModel->checkDownloadTask name:"+wallInfo.name);

		switch (wallInfo.status) {
		case 1: // 下载中
			wallInfo.busy = false;
			if (ShowWallActivity.instance != null) {
				Message message = Message.obtain();
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putLong("mId", wallInfo.id.intValue());
				message.setData(bundle);
				ShowWallActivity.instance.handler.sendMessage(message);
			}
			Toast.makeText(context, SdkConfig.messages.alreadyDownloadTip, Toast.LENGTH_LONG).show();
			return false;

		case 3:
			// A null package name, the literal "null" and an empty string all count as missing, so
			// such an item shows the no-url toast instead of being opened.
			if (wallInfo.packageName != null && !wallInfo.packageName.equals("null") && !wallInfo.packageName.equals("")) {
				wallInfo.busy = false;
				if (ShowWallActivity.instance != null) {
					// 更新界面状态
					Message message = Message.obtain();
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putLong("mId", wallInfo.id.intValue());
					message.setData(bundle);
					ShowWallActivity.instance.handler.sendMessage(message);
				}
				// 打开应用
				openInstalledPackage(context, wallInfo, 2, 1, 0);
			} else {
				wallInfo.busy = false;
				Toast.makeText(context, SdkConfig.messages.noUrlTip, Toast.LENGTH_LONG).show();
			}
			return false;

		default:
			break;
		}

		// Any other status, including 0 and 2, rebuilds the download info before queuing.
		return addDownloadTask(context, wallInfoToDownloadInfo(context, wallInfo));
	}

	/**
	 * Replaces any DownloadInfo already on the item, so values set on an earlier instance are
	 * lost. Returns the same item it was given.
	 */
	public static AdItem wallInfoToDownloadInfo(Context context, AdItem wallInfo) {
		wallInfo.downloadInfo = new DownloadInfo();
		wallInfo.downloadInfo.mId = wallInfo.id.intValue();
		wallInfo.downloadInfo.mUrl = wallInfo.url;
		// Only the last path segment is kept. For example, "a/b/game.apk" becomes "game.apk", and
		// null stays null.
		wallInfo.downloadInfo.mFileName = baseFileName(wallInfo.fileName);
		wallInfo.downloadInfo.mName = wallInfo.name;
		wallInfo.downloadInfo.mDestination = Util.getDownloadDir(context, Util.hasSD());
		LogUtil.debug("[Download]", "wallInfo2DownloadInfo wallInfo.downloadInfo:"+wallInfo.downloadInfo.toString());
		return wallInfo;
	}

	private static String baseFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		return new File(fileName).getName();
	}

	public static boolean addDownloadTask(Context context, AdItem wallInfo) {
		boolean status = false;

		try {
			// A null item returns before the reset of busy at the end, which would otherwise
			// dereference it.
			if(wallInfo == null) {
				return status;
			}

			if( checkDownloadPrecondition(context, wallInfo) ) {

				// 取消已有任务后重新下载
				if (wallInfo.busy) {
					// This scans the keys for the item's id and cancels the notification whose id
					// is the negative absolute id. The cancel itself runs on another thread, so
					// the entry can still be present when the wait loop starts.
					Iterator it = WallManager.downloadTasks.keySet().iterator();
					String key = "";
					while (it.hasNext()) {
						key = (String)it.next();
						if (String.valueOf(wallInfo.id).equals(key)) {
							WallManager.notificationManager.cancel(-Math.abs(wallInfo.id.intValue()));
							cancelDownloadAsync(wallInfo.id.intValue());
							break;
						}
					}
				}

				// 等待旧任务移除，最多 5 秒
				long now = System.currentTimeMillis();
				// Spins without sleeping until the old entry is removed. For example, an entry
				// removed after 1.2 s lets a pass at about that time queue the download. An entry
				// still present after 5000 ms makes the method return false, with busy already
				// cleared.
				do {
					wallInfo.userCancelled = false;
					wallInfo.busy = false;

					if (WallManager.downloadTasks.get(String.valueOf(wallInfo.id)) == null) {
						wallInfo.status = 1;
						Toast.makeText(context, wallInfo.name + SdkConfig.messages.addedTip, Toast.LENGTH_LONG).show(); //已经加入下载列表
						status = true;
						LogUtil.debug("[Download]", "AdvertSdkModel->addDownloadTask: " + wallInfo);
						if (ShowWallActivity.instance != null) {
							Message message = Message.obtain();
							message.what = 1;
							Bundle bundle = new Bundle();
							bundle.putLong("mId", wallInfo.id.intValue());
							message.setData(bundle);
							ShowWallActivity.instance.handler.sendMessage(message);
						}
						// The status is already 1 here, so a repeat tap while the thread starts is
						// routed to the case 1 branch of checkDownloadTask.
						startDownloadThread(context, wallInfo);
						return status;
					}
				} while (System.currentTimeMillis() - now <= 5000L);
				return false;
			}
		} catch (Exception e) {
			LogUtil.error("[Download]", "AdvertSdkModel->addDownloadTask:"+e.toString());
			e.printStackTrace();
		}
		// Reached when a precondition fails or an exception was caught. Clearing busy lets the
		// item be tapped again.
		wallInfo.busy = false;
		return status;
	}

	/**
	 * The thread is put in the map before it starts, so a cancel by id can find it from the moment
	 * it exists.
	 */
	public static void registerDownloadThread(Context context, AdItem wallInfo) {
		DownloadNotifyThread notifyThread = new DownloadNotifyThread(context, wallInfo);
		WallManager.downloadTasks.put(String.valueOf(wallInfo.id), notifyThread);
		notifyThread.start();
	}

	/**
	 * Compares against the int value of each item's id and returns null when nothing matches. The
	 * scan holds the wallItems lock, so code that also locks that list cannot change it
	 * mid-iteration.
	 */
	public static AdItem getWallInfoById(long id) {
		LogUtil.debug("[Download]", "getCurrentPos id:"+id);
		synchronized (ShowWallActivity.wallItems) {
			Iterator it = ShowWallActivity.wallItems.iterator();
			AdItem info;
			while (it.hasNext()) {
				info = (AdItem)it.next();
				if (id == info.id.intValue()) {
					return info;
				}
			}
			return null;
		}
	}

	/**
	 * 后台取消下载任务
	 */
	public static void cancelDownloadAsync(int id) {
		new Thread(new CancelDownloadTask(id)).start();
	}

	/**
	 * 删除下载任务，同时删除下载文件
	 */
	public static void deleteDownloadTask(DownloadInfo info) {
		try {
			Engine.getInstance().deleteDownloadTask(info);
			// The file path is built the same way as in AddDownloadTask, and the file is deleted
			// after the engine drops the task.
			Util.deleteApkFile(info.mDestination + info.mFileName);
		}
		catch (Exception e) {
			LogUtil.error("[Download]", "DownloadModel->deleteDownloadTask:"+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Works in two passes. The first clears every notify thread's running flag; the second cancels
	 * both the positive and the negative notification id for each key. The finally block empties
	 * the map even when a pass throws, for example on a key that is not numeric.
	 */
	public static void clearAllDownloads () {
		if (null == WallManager.downloadTasks) return;
		try {
			Enumeration keys = WallManager.downloadTasks.keys();
			for (; keys.hasMoreElements();) {
				DownloadNotifyThread thread = (DownloadNotifyThread) WallManager.downloadTasks.get(keys.nextElement());
				thread.notifyRunningFlag = false;
			}
			Set keySet = WallManager.downloadTasks.keySet();
			for (Object key : keySet) {
				WallManager.notificationManager.cancel(Integer.parseInt((String) key));
				WallManager.notificationManager.cancel(-Integer.parseInt((String) key));
			}
		} catch (Exception e) {
			LogUtil.debug("[Download]", "notifyClear err:"+e.toString());
			e.printStackTrace();
		} finally {
			WallManager.downloadTasks.clear();
		}
	}

	/**
	 * Sends what 2 to the screen and then asks the notify thread to finish. The map entry itself
	 * is not removed here.
	 */
	public static void notifyDownloadCancel (long mId) {
		if (ShowWallActivity.instance != null) {
			Message message = Message.obtain();
			message.what = 2;
			Bundle bundle = new Bundle();
			bundle.putLong("mId", mId);
			message.setData(bundle);
			ShowWallActivity.instance.handler.sendMessage(message);
		}
		cancelDownloadTask(mId + "");
	}

	/**
	 * 结束指定任务的通知线程
	 */
	public static void cancelDownloadTask(String key) {
		// Holds the map's monitor, the same one InstalledAppTask holds during its scan. Does
		// nothing when the map is empty or has no thread for the key.
		synchronized (WallManager.downloadTasks) {
			if ((WallManager.downloadTasks != null) && (WallManager.downloadTasks.size() > 0)) {
				DownloadNotifyThread thread = (DownloadNotifyThread)WallManager.downloadTasks.get(key);
				if (thread != null) {
					thread.finish();
				}
			}
		}
	}

	/**
	 * 安装后台下载好的程序
	 */
	public static boolean installDownloadedApk(Context context, AdItem wallInfo) {
		// Returns false without installing if download info was never built for the item.
		if (wallInfo.downloadInfo == null) {
			return false;
		}

		String file = wallInfo.downloadInfo.mDestination + wallInfo.downloadInfo.mFileName;
		// Action 3 is reported only when installApk reports success.
		if (Util.installApk(context, file)) {
			//发送监控 安装成功通知
			DownloadController.sendMonitorAction(context, wallInfo, 3, 0);
			return true;
		}

		return false;
	}

	/**
	 * 打开手机上已安装包
	 */
	public static boolean openInstalledPackage(Context context, AdItem wallInfo,
			int osFlag, int scoreCount, int itemIndex) {
		// On success, the item is marked status 3. Score is requested only when scoreCount is
		// exactly 1 and openType is not 2, action 4 is reported with osFlag, and the status upload
		// runs unless wallType is 2. When the package cannot be opened, the method returns false
		// with no side effects.
		if (Util.openPackage(context, wallInfo.packageName)) {
			wallInfo.status = 3;
			if (wallInfo.openType != 2 && scoreCount == 1) {
				ScoreRequest.addScoreFromServer(context, wallInfo, osFlag, itemIndex, 0);
			}
			sendMonitorAction(context, wallInfo, 4, osFlag);
			if (SdkConfig.wallType != 2) {
				new AdStatusUploader(context, String.valueOf(wallInfo.id)).start();
			}
			return true;
		}
		return false;
	}

    /**
	 * 接收到安装完成的包名后，执行open
	 */
	public static void receiveInstalledApp(Context context, String packageName) {
		new Thread(new InstalledAppTask(packageName,  context)).start();
	}

	/**
	 * 发送服务器端监控消息
	 * @param actionFlag  监控消息类型 3 安装成功
	 *                                4 打开应用
	 */
	public synchronized static void sendMonitorAction(Context context, AdItem wallInfo, int actionFlag, int openStatus) {
		// The synchronized modifier only guards starting the thread. The request itself runs on
		// the new thread, where requestFromServer serializes it with other requests.
		new Thread(new MonitorTask(wallInfo, actionFlag, openStatus,  context)).start();
	}

	public static void notifyPackageChanged(Context context, String packageName) {
		new Thread(new PackageChangedTask(packageName, context)).start();
	}
}
