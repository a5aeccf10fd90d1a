/*
 * Stores recently used locations in the recent table, capped at NUMBER_OF_LOCATIONS rows and
 * ranked by a hits counter. append first calls hit, which looks the location up by its E6 latitude
 * and longitude and raises its counter; only when no row matches does append evict the lowest-hit
 * rows and insert a new row with one hit. getAll reads every row, highest hits first, into
 * AddressItem objects of type RECENT and marks those that also exist as bookmarks. Each public
 * method closes the database handles it opens.
 */
package com.taltevio.groundlink.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.model.Bookmark;
import com.taltevio.groundlink.utils.DatabaseHelper;
import com.taltevio.groundlink.utils.Utils;

import java.util.ArrayList;

public class RecentLocations {

	/**
	 * maximum number of stored recent locations
	 */
	public static int NUMBER_OF_LOCATIONS = 20;

	/**
	 * Get the number of locations.
	 * 
	 * @param db
	 * @return
	 */
	private static int getCount(SQLiteDatabase db) {
		// An empty table, or a cursor with no row, yields 0.
		Cursor result = db.rawQuery("SELECT count(id) FROM recent", null);
		int ret = 0;
		if (result.moveToFirst()) {
			ret = result.getInt(0);
		}
		result.close();
		return ret;
	}

	/**
	 * Remove location by ID.
	 * 
	 * @param id
	 * @param db
	 */
	private static void remove(int id, SQLiteDatabase db) {
		db.execSQL("DELETE FROM recent WHERE id=" + id);
	}

	private static void removeLeastFrequentlyUsed(SQLiteDatabase db) {
		// Rows come back fewest hits first and only the first row's id is deleted; among rows tied
		// on hits, the one removed is whichever the query yields first.
		Cursor result = db.rawQuery("SELECT * FROM recent ORDER BY hits ASC", null);
		if (result.moveToFirst()) {
			int id = result.getInt(result.getColumnIndex("id"));

			result.close();
			remove(id, db);
		}
		else {
			result.close();
		}
	}

	/**
	 * Every new row starts at one hit, which is what lets hit read a count of 0 as no stored row.
	 */
	private static void insert(SQLiteDatabase db, AddressItem location, int isAirport) {
		ContentValues values = new ContentValues();
		values.put("address", location.getAddress());
		values.put("address_first_line", location.getAddressFirstLine());
		values.put("city", location.getCity());
		values.put("country", location.getCountry());
		values.put("region", location.getRegion());
		values.put("postal_code", location.getPostalCode());
		values.put("latitude", location.getLatitudeE6());
		values.put("longitude", location.getLongitudeE6());
		values.put("is_airport", isAirport);
		values.put("hits", 1);
		db.insert("recent", null, values);
	}

	/**
	 * Add a location to our locations.
	 * 
	 * @param location
	 */
	public static void append(DatabaseHelper helper, AddressItem location) {
		Log.d("Current job", "append " + location.getAddressFirstLine());
		if (!hit(location, helper)) {
			SQLiteDatabase db = helper.getWritableDatabase();

			// Removes n - NUMBER_OF_LOCATIONS + 1 rows when n is at or above the cap: with n = 20
			// one row goes, leaving 19, so the insert brings the table back to 20; below 20 the
			// loop does nothing.
			int n = getCount(db);
			// make room for the new entry
			for (int i = n; i >= NUMBER_OF_LOCATIONS; i--) {
				removeLeastFrequentlyUsed(db);
			}
			int isAirport = 0;
			if (location.getIsAirport()) {
				isAirport = 1;
			}
			insert(db, location, isAirport);
			db.close();
		}
	}

	/**
	 * Query for locations by name.
	 * 
	 * @param db
	 * @param name
	 * @return Cursor
	 */
	private static Cursor getByName(SQLiteDatabase db, String name) {
		// Wrap the search term in wildcards
		String quoted = "%" + name + "%";

		// One argument per LIKE placeholder, in the same order as the six columns in the
		// selection.
		String[] strQueries = { quoted, quoted, quoted, quoted, quoted,
				quoted };
		Cursor cursor;

		// A null or empty name returns every row, still ordered by hits descending; getAll relies
		// on this by passing an empty string.
		if (name != null && name.length() > 0) {
			cursor = db
					.query(
							"recent",
							null,
							"address LIKE ? OR city LIKE ? OR country LIKE ? OR region LIKE ? OR address_first_line LIKE ? OR postal_code LIKE ? ",
							strQueries, null, null, "hits DESC");
					
		}
		else {
			cursor = db.query("recent", null, null, null, null, null,
					"hits DESC");
		}
		return cursor;
	}


	/**
	 * Locations are identified by their integer E6 coordinates, not by address text; the hits of
	 * the first matching row are returned, or 0 when none matches.
	 */
	private static int getHits(SQLiteDatabase db, AddressItem location) {
		String[] columns = { "hits" };
		String selection = "longitude=? AND latitude=?";
		String[] selectionArgs = { location.getLongitudeE6() + "",
				location.getLatitudeE6() + "" };
		Cursor c = db.query("recent", columns, selection, selectionArgs,
				null, null, null);
		int ret = 0;
		if (c.moveToFirst()) {
			ret = c.getInt(0);
		}
		c.close();
		return ret;
	}

	/**
	 * Reports true only when the update touched exactly one row; hit does not use the result.
	 */
	private static boolean updateHits(SQLiteDatabase db,
			AddressItem location, int hits) {
		db.execSQL("UPDATE recent SET hits= " + hits + " WHERE longitude = "
				+ location.getLongitudeE6() + " AND latitude = "
				+ location.getLatitudeE6());
		ContentValues values = new ContentValues();
		values.put("hits", hits);
		String whereClause = "longitude=? AND latitude=?";
		String[] whereArgs = { location.getLongitudeE6() + "",
				location.getLatitudeE6() + "" };
		return db.update("recent", values, whereClause,
				whereArgs) == 1;
	}

	/**
	 * Register a hit on a location (if exist).
	 * 
	 * @param location
	 * @return boolean True if the location was already stored, false otherwise
	 */
	private static boolean hit(AddressItem location,
			DatabaseHelper helper) {
		Log.d("Current job", "hit " + location.getAddressFirstLine());
		SQLiteDatabase db = helper.getWritableDatabase();
		int hits = getHits(db, location);
		boolean ret;
		// Zero hits means no stored row, since inserted rows start at one; a match has its counter
		// raised by one, for example from 3 to 4.
		if (hits == 0) {
			db.close();
			ret = false;
		}
		else {
			hits++;
			updateHits(db, location, hits);
			db.close();
			ret = true;
		}
		return ret;
	}

	/**
	 * Get all locations.
	 * 
	 * @param helper
	 * @param context
	 * @return list of recent locations ordered by hits
	 */
	public static ArrayList<AddressItem> getAll(DatabaseHelper helper,
			Context context) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<AddressItem> ret = new ArrayList<AddressItem>();
		Cursor c = getByName(db, "");
		// Coordinates are kept as E6 integers, so a stored latitude of 45815000 is 45.815 degrees
		// once divided by 1E6.
		int density = Utils.getDensity(context);
		while (c.moveToNext()) {
			String addressFirstLine = c
					.getString(c.getColumnIndex("address_first_line"));
			String address = c.getString(c.getColumnIndex("address"));
			String city = c.getString(c.getColumnIndex("city"));
			String country = c.getString(c.getColumnIndex("country"));
			String region = c.getString(c.getColumnIndex("region"));
			String postalCode = c.getString(c.getColumnIndex("postal_code"));
			int latitude = c.getInt(c.getColumnIndex("latitude"));
			int longitude = c.getInt(c.getColumnIndex("longitude"));
			int isAirportInt = c.getInt(c.getColumnIndex("is_airport"));
			boolean isAirport = false;
			if (isAirportInt == 1) {
				isAirport = true;
			}
			// Distance starts at 0.0 and is filled in later by LocationsHandler's search.
			AddressItem loc = new AddressItem(null, address,
					addressFirstLine, city, country, region, postalCode,
					0.0, latitude, longitude, isAirport, AddressItem.RECENT);
			Utils.getGoogleMapsStaticUrl(
					latitude / 1E6, longitude / 1E6, density, false);
			Utils.getGoogleMapsStaticUrl(
					latitude / 1E6, longitude / 1E6, density, false);

			// Marks the item bookmarked when a matching bookmark already exists, so the loaded
			// list reflects both tables.
			Bookmark bookmark = new Bookmark(helper, loc);
			if (bookmark.exists()) {
				loc.setBookmarked(true);
			}

			ret.add(loc);
		}
		c.close();
		db.close();
		return ret;
	}
}
