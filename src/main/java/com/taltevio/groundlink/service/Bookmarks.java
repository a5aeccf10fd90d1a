/*
 * Static helpers over the SQLite bookmarks table, keyed by latitude and longitude stored in
 * millionths of a degree. exists, create and remove each open the database, run one statement and
 * close it again. getAll reads every bookmark into a new list of AddressItems synchronously on the
 * calling thread, without any adapter or image download.
 */
package com.taltevio.groundlink.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.utils.DatabaseHelper;
import com.taltevio.groundlink.utils.Utils;

import java.util.ArrayList;

public class Bookmarks {
    /**
     * Returns true when at least one row has the item's exact E6 coordinates; duplicate rows still
     * give true.
     */
    public static boolean exists(DatabaseHelper helper, AddressItem item) {
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor dbResult = db.rawQuery("SELECT * FROM bookmarks WHERE latitude = " +
                item.getLatitudeE6() + " AND longitude = " + item.getLongitudeE6(), null);

        int rows = dbResult.getCount();

        dbResult.close();
        db.close();

        return rows != 0;
    }

    public static void create(DatabaseHelper helper, AddressItem item) {
        // The flag is stored as 1 or 0, and getAll reads only 1 back as true.
        int isAirport = item.getIsAirport() ? 1 : 0;
        SQLiteDatabase db = helper.getWritableDatabase();

        // The six text fields are bound to placeholders, and String.valueOf turns a null field
        // into the text "null"; coordinates and the flag are written into the SQL as numbers.
        db.execSQL("INSERT INTO bookmarks (address, address_first_line, city, country, region, " +
                "postal_code, latitude, longitude, is_airport) VALUES(?, ?, ?, ?, ?, ?," + item.getLatitudeE6()
                + "," + item.getLongitudeE6() + "," + isAirport + ");",
                new Object[]{String.valueOf(item.getAddress()), String.valueOf(item.getAddressFirstLine()),
                        String.valueOf(item.getCity()), String.valueOf(item.getCountry()),
                        String.valueOf(item.getRegion()), String.valueOf(item.getPostalCode())});

        db.close();
    }

    public static void remove(DatabaseHelper helper, AddressItem item) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Deletes every row at exactly these coordinates; the item's flag is updated only after
        // the database is closed.
        db.execSQL("DELETE FROM bookmarks WHERE latitude = " + item.getLatitudeE6() +
                " AND longitude = " + item.getLongitudeE6());

        db.close();

        item.removeAsBookmarked();
    }

    /**
     * With a null or empty name this selects all rows; otherwise a name such as "Za" becomes
     * "%Za%" and is matched against the six text columns with OR. The caller closes the cursor.
     */
    private static Cursor getByName(SQLiteDatabase db, String searchedName) {
        Cursor cursor;
        String searchedStr = "%" + searchedName + "%";

        if (searchedName != null && searchedName.length() > 0) {
            String selection = "address LIKE ? OR city LIKE ? OR country LIKE ? OR region LIKE ? OR address_first_line LIKE ? OR postal_code LIKE ? ";
            String[] selectionArgs = {searchedStr, searchedStr, searchedStr, searchedStr, searchedStr, searchedStr};

            cursor = db.query("bookmarks", null, selection, selectionArgs, null, null, null);
        } else {
            cursor = db.query("bookmarks", null, null, null, null, null, null);
        }

        return cursor;
    }

    /**
     * Returns an empty list when the table has no rows; each item is marked BOOKMARKED and has no
     * thumbnail.
     */
    public static ArrayList<AddressItem> getAll(DatabaseHelper helper, Context context) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<AddressItem> bookmarkedItems = new ArrayList<>();

        // The empty name takes the no-filter branch, so every bookmark is read.
        Cursor dbResult = getByName(db, "");
        int density = Utils.getDensity(context);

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

            // Only a stored 1 counts as an airport; any other value reads as false.
            if (isAirportInt == 1) {
                isAirport = true;
            }

            // No current location is used here, so every item's distance is 0.
            double distance = 0;
            AddressItem item = new AddressItem(null, address, addressFirstLine, city, country, region,
                    postalCode, distance, latitude, longitude, isAirport, AddressItem.BOOKMARKED);

            Utils.getGoogleMapsStaticUrl(latitude / 1E6,
                    longitude / 1E6, density, false);

            Utils.getGoogleMapsStaticUrl(latitude / 1E6,
                    longitude / 1E6, density, true);

            bookmarkedItems.add(item);
        }

        // The cursor is closed before its database.
        dbResult.close();
        db.close();

        return bookmarkedItems;
    }
}
