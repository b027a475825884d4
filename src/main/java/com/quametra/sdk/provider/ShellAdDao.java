/*
 * Static helpers that reach the ad-record table through the ContentResolver at the
 * providerAuthority URI. One reads matching rows into string arrays, and the other sets STATUS on
 * rows with a given AD_ID.
 */
package com.quametra.sdk.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quametra.sdk.SdkConfig;

import java.util.ArrayList;
import java.util.List;

public class ShellAdDao {
	/**
	 * where is used exactly as written, with no selection arguments, so any values in it must
	 * already be escaped literals. Each row becomes {IMEI, CHANNEL, AD_ID, STAT_DATE}, ordered
	 * with the newest STAT_DATE first by text order; a null cursor or zero rows gives an empty
	 * list.
	 */
	public static List queryAdRecords(Context context, String where) {
		final List records = new ArrayList();
		Uri uri = Uri.parse("content://" + SdkConfig.providerAuthority);
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { "_id", "IMEI", "CHANNEL", "AD_ID",
						"STAT_DATE", "STATUS" },
				where, null, " STAT_DATE DESC");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String imei = "", channel = "", adId = "", statDate = "";
				cursor.getString(cursor.getColumnIndex("_id"));
				imei = cursor.getString(cursor
						.getColumnIndex("IMEI"));
				channel = cursor.getString(cursor
						.getColumnIndex("CHANNEL"));
				adId = cursor.getString(cursor
						.getColumnIndex("AD_ID"));
				statDate = cursor.getString(cursor
						.getColumnIndex("STAT_DATE"));
				cursor.getString(cursor.getColumnIndex("STATUS"));
				String[] data = { imei, channel, adId, statDate };
				records.add(data);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return records;
	}

	public static void updateAdStatus(Context context, String adId,
			String status) {
		Uri uri = Uri.parse("content://" + SdkConfig.providerAuthority);
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("STATUS", status);
		// AD_ID is bound as an argument, and every row with that AD_ID is updated.
		contentResolver.update(uri, values, " AD_ID = ? ",
				new String[] { adId });
	}
}
