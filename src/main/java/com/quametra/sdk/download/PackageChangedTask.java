/*
 * Maps a package change onto wall status messages. It returns early when the wall has no item list
 * or no activity. Otherwise it holds the wallItems lock while it sends one message to the wall's
 * handler for each item with that package name, and the handler then sets the item's status and
 * refreshes the adapters.
 */
package com.quametra.sdk.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;

import java.util.Iterator;

/**
 * Brings the wall's items of one package to installed (3) or not installed (0) after the package
 * was added or removed.
 */
class PackageChangedTask implements Runnable {

	private final String packageName;
	private final Context context;

	PackageChangedTask(String packageName, Context context) {
		this.packageName = packageName;
		this.context = context;
	}

	public void run() {
		if (ShowWallActivity.wallItems == null || ShowWallActivity.instance == null) {
			return;
		}
		// Read once, before the loop, so every matching item gets the same value; WallHandler
		// copies message.what straight into item.status.
		int status = Util.isInstalled(context, packageName) ? 3 : 0;
		synchronized (ShowWallActivity.wallItems) {
			Iterator it = ShowWallActivity.wallItems.iterator();
			while (it.hasNext()) {
				AdItem item = (AdItem) it.next();
				if (packageName.equals(item.packageName)) {
					Message message = Message.obtain();
					message.what = status;
					Bundle bundle = new Bundle();
					// Stored as a long because WallHandler reads it back with getLong("mId").
					bundle.putLong("mId", item.id.intValue());
					message.setData(bundle);
					ShowWallActivity.instance.handler.sendMessage(message);
				}
			}
		}
	}
}
