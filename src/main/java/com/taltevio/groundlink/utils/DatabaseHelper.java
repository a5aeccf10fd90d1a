/*
 * Creates the schema on first open; on a version change it drops both tables and builds them
 * again.
 */
package com.taltevio.groundlink.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the bookmarks and the recent locations.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "groundlink.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Both tables share this column list, so a row can move between them. recent adds an
	 * autoincrement id and a hits count.
	 */
	private static final String LOCATION_COLUMNS = "address TEXT, address_first_line TEXT, city TEXT, "
			+ "country TEXT, region TEXT, postal_code TEXT, latitude INTEGER, longitude INTEGER, is_airport INTEGER";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bookmarks (" + LOCATION_COLUMNS + ")");
		db.execSQL("CREATE TABLE recent (id INTEGER PRIMARY KEY AUTOINCREMENT, " + LOCATION_COLUMNS
				+ ", hits INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade discards every stored bookmark and recent location before the tables are
		// created again.
		db.execSQL("DROP TABLE IF EXISTS bookmarks");
		db.execSQL("DROP TABLE IF EXISTS recent");
		onCreate(db);
	}
}
