/*
 * Creates and opens the SQLite file shellAdIds.db at schema version 1, holding one table of ad
 * records keyed by an autoincrement _id.
 */
package com.quametra.sdk.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShellAdDbHelper extends SQLiteOpenHelper {

	public ShellAdDbHelper(Context context) {
		super(context, "shellAdIds.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("Create table if not exists shellAdIds ( _id INTEGER PRIMARY KEY AUTOINCREMENT, IMEI TEXT, CHANNEL TEXT, AD_ID TEXT, STAT_DATE TEXT, STATUS TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all its rows and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS shellAdIds");
		onCreate(db);
	}
}
