/*
 * Content provider over the single shellAdIds table in ShellAdDbHelper's database. Query, insert,
 * update and delete all act on that table whatever URI is passed, and each change notifies
 * observers of a URI. The database is fetched from the helper on every call.
 */
package com.quametra.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class SaveProvider extends ContentProvider {
	private ShellAdDbHelper dbHelper;
	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		dbHelper = new ShellAdDbHelper(getContext());
		return dbHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String table = "shellAdIds";
		queryBuilder.setTables(table);
		// selection arguments are bound to the placeholders of the selection
		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Lets the returned cursor be told when a later insert, update or delete calls
		// notifyChange on a matching URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		database = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, and that case falls through to the
		// SQLException below.
		long rowId = database.insert("shellAdIds", "", values);
		Uri insertUri;
		if (rowId > 0) {
			insertUri = ContentUris.appendId(AdContract.CONTENT_URI.buildUpon(), rowId).build();
			getContext().getContentResolver().notifyChange(insertUri, null);
			return insertUri;
		}
		throw new SQLException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		database = dbHelper.getWritableDatabase();
		int count = database.delete("shellAdIds", selection, selectionArgs);
		// Observers are notified with the caller's URI even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		database = dbHelper.getWritableDatabase();
		int count = database.update("shellAdIds", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
