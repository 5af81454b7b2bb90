/*
 * Wraps the SQLite file db2.db, whose table01 holds one row per photo slot: the contact uri, the
 * icon file name, x, y, size and page. The connection is a static field shared by all instances,
 * so openDatabase must run before the query, insert and delete methods.
 */
package com.velrolor.photocontact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PhotoDatabase {

	public static SQLiteDatabase database;
	private Context context;

	public PhotoDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Closes any connection still open before reopening, so repeated calls leave only one
	 * connection in the static field.
	 */
	public void openDatabase() {
		if (database != null)
			database.close();
		database = this.context.openOrCreateDatabase("db2.db", Context.MODE_PRIVATE, null);
		try {
			database.execSQL("create table if not exists table01 (_id INTEGER PRIMARY KEY,uri TEXT,iconfile TEXT,x INTERGER,y INTERGER,size INTERGER,page INTERGER )");
			return;
		} catch (Exception e) {
		}
	}

	public void closeDatabase() {
		if (database != null)
			database.close();
	}

	public Cursor queryAll() {
		return database.query("table01", new String[] { "_id", "uri",
				"iconfile", "x", "y", "size", "page" }, null, null, null,
				null, null, null);
	}

	public long insertPhoto(String uri, String iconFile,
			int x, int y, int size, int page) {
		ContentValues values = new ContentValues();
		values.put("uri", uri);
		values.put("iconfile", iconFile);
		values.put("x", Integer.valueOf(x));
		values.put("y", Integer.valueOf(y));
		values.put("size", Integer.valueOf(size));
		values.put("page", Integer.valueOf(page));
		return database.insert("table01", null, values);
	}

	/**
	 * Returns true only if at least one row was removed; an empty table gives false.
	 */
	public boolean deleteAll() {
		return database.delete("table01", null, null) > 0;
	}
}
