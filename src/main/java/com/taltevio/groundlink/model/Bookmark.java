/*
 * Stores and finds bookmarked places in the bookmarks table of the app's SQLite database, getting
 * connections from a DatabaseHelper. An instance wraps one AddressItem and matches rows by its
 * microdegree latitude and longitude for remove and exists, while create inserts its address
 * fields. Each method opens its own database and closes it before returning. The static
 * getBookmarks fills a list adapter from the table, filtered by search text, and starts a
 * thumbnail download for each row.
 */
package com.taltevio.groundlink.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.taltevio.groundlink.adapters.AddressListAdapter;
import com.taltevio.groundlink.utils.DatabaseHelper;
import com.taltevio.groundlink.utils.Utils;

import hr.taltevio.data.data_types.RemoteImage;
import hr.taltevio.data.listeners.RemoteImageListener;

public class Bookmark {
	private DatabaseHelper helper;
	private AddressItem item;

	public Bookmark(DatabaseHelper aHelper, AddressItem item) {
		this.helper = aHelper;
		this.item = item;
	}

	public void remove() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every row at these exact coordinates, then clears the in-memory flag so the item
		// and table agree.
		db.execSQL("DELETE FROM bookmarks WHERE latitude = " + item.getLatitudeE6() + " AND longitude = " + item.getLongitudeE6());
		db.close();

		item.removeAsBookmarked();
	}
	
	public boolean exists() {
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Cursor dbResult = db.rawQuery("SELECT * FROM bookmarks WHERE latitude = " + item.getLatitudeE6() + " AND longitude = "
				+ item.getLongitudeE6(), null);
		
		int numberOfRows = dbResult.getCount();
		dbResult.close();
		db.close();
		
		// Any matching row, one or more, counts as existing.
		return numberOfRows == 0 ? false : true;
	}
	
	public void create() {
		// The airport flag is stored as 1 or 0, which getBookmarks reads back by comparing with 1.
		int isAirport = 0;
		if (item.getIsAirport())
			isAirport = 1;
	
		SQLiteDatabase db = helper.getWritableDatabase();
		// text values are bound as parameters; missing values are stored as "null" text
		Object[] bindArgs = { String.valueOf(item.getAddress()), String.valueOf(item.getAddressFirstLine()),
				String.valueOf(item.getCity()), String.valueOf(item.getCountry()), String.valueOf(item.getRegion()),
				String.valueOf(item.getPostalCode()), item.getLatitudeE6(), item.getLongitudeE6(), isAirport };
		db.execSQL("INSERT INTO bookmarks (address, address_first_line, city, country, region, postal_code, latitude, longitude, is_airport) "
				+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?);", bindArgs);
		db.close();
	}
	
	private static Cursor getByName(SQLiteDatabase db, String searchedName) {
		Cursor cursor;
		// Wraps the search text for a substring match, e.g. "air" becomes "%air%", applied to six
		// text columns joined by OR.
		String searchedPattern = "%" + searchedName + "%";
		
		if (searchedName != null && searchedName.length() > 0) {
			String query = "address LIKE ? OR city LIKE ? OR country LIKE ? OR region LIKE ? OR address_first_line LIKE ? OR postal_code LIKE ? ";
			
			String[] selection = { searchedPattern, searchedPattern, searchedPattern, searchedPattern,
					searchedPattern, searchedPattern }; 
			cursor = db.query("bookmarks", null, query, selection, null, null, null);
		}
		else {
			cursor = db.query("bookmarks", null, null, null, null, null, null);
		}
		
		return cursor;
	}

	public static void getBookmarks(Context context, DatabaseHelper helper, final AddressListAdapter adapter,
			AddressItem currentLocation, String searchedName, int density, boolean isRed) {
		
		SQLiteDatabase db = helper.getReadableDatabase();

		// The adapter is emptied first, so it holds only this query's results.
		adapter.clear();
		Cursor dbResult = getByName(db, searchedName);

		while (dbResult.moveToNext()) {
			String addressFirstLine = dbResult.getString(dbResult.getColumnIndex("address_first_line"));
			String address = dbResult.getString(dbResult.getColumnIndex("address"));
			String city = dbResult.getString(dbResult.getColumnIndex("city"));
			String country = dbResult.getString(dbResult.getColumnIndex("country"));
			String region = dbResult.getString(dbResult.getColumnIndex("region"));
			String postalCode = dbResult.getString(dbResult.getColumnIndex("postal_code"));
			int latitude = dbResult.getInt(dbResult.getColumnIndex("latitude"));
			int longitude = dbResult.getInt(dbResult.getColumnIndex("longitude"));
			int isAirportInt = dbResult.getInt(dbResult.getColumnIndex("is_airport"));
			boolean isAirport = false;
			if (isAirportInt == 1)
				isAirport = true;

			double distance = 0;
			// Distance is computed only when the current location has a position; otherwise it
			// stays 0, which getAddressWithDistance leaves out. currentLocation itself must not be
			// null.
			if (currentLocation.getGeoPoint() != null)
				distance = Utils.distanceBetweenInMiles(currentLocation.getLatitude(), currentLocation.getLongitude(),
						(double) latitude / 1000000, (((double) longitude / 1000000)));

			final AddressItem item = new AddressItem(null, address, addressFirstLine, city, country, region,
					postalCode, distance, latitude, longitude, isAirport, AddressItem.BOOKMARKED);
			// Coordinates are divided by 1,000,000 to turn microdegrees into degrees for the
			// static map URL, which also depends on density and isRed.
			String url = Utils.getGoogleMapsStaticUrl((double) latitude / 1000000, (double) longitude / 1000000,
					density, isRed);
			RemoteImage image = new RemoteImage(url);
			// The download runs asynchronously, so the item is added without a thumbnail and the
			// callback sets it and refreshes the adapter later; on error the thumbnail stays null.
			image.downloadAsync(context, new RemoteImageListener() {

				@Override
				public void imageLoaded(Bitmap bmp) {
					item.setThumbnail(bmp);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void error() {

				}
			});
			adapter.add(item);
		}
		
		
		// One refresh after the loop shows all rows at once; the cursor and database are closed
		// only after every row is read.
		adapter.notifyDataSetChanged();
		dbResult.close();
		db.close();
	}

}
