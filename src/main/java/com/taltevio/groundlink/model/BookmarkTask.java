/*
 * Loads bookmarked addresses from the SQLite bookmarks table into an AddressListAdapter. It also
 * offers static helpers to add, check and delete bookmarks, keyed by latitude and longitude stored
 * in millionths of a degree. The static getBookmarks fills the adapter in one pass on the calling
 * thread. An executed task instance runs the same query in doInBackground and hands each row to
 * the UI thread through publishProgress. Both paths build an AddressItem per row, compute its
 * distance from myLocation and start an asynchronous map-image download, whose callback sets the
 * item's thumbnail and refreshes the adapter.
 */
package com.taltevio.groundlink.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taltevio.groundlink.adapters.AddressListAdapter;
import com.taltevio.groundlink.utils.DatabaseHelper;
import com.taltevio.groundlink.utils.Utils;

import hr.taltevio.data.data_types.RemoteImage;
import hr.taltevio.data.listeners.RemoteImageListener;

/**
 * Progress values are single AddressItems, one per row; the Boolean result is true when every row
 * was read and false when the task was cancelled midway.
 */
public class BookmarkTask extends AsyncTask<Void, AddressItem, Boolean> {
    /**
     * Cast to Activity to post adapter work to the UI thread, so it must be an Activity.
     */
    private Context context;
    private DatabaseHelper helper;
    private final AddressListAdapter adapter;
    private AddressItem myLocation;
    private String searchedName;
    /**
     * Passed unchanged, together with isRed, to Utils.getGoogleMapsStaticUrl when building each
     * row's thumbnail URL.
     */
    private int density;
    private boolean isRed;
    private AddressItem item;
    /**
     * Optional; it runs at the end of onPostExecute, after the adapter has been refreshed.
     */
    private Runnable onFinishListener;

    public BookmarkTask(Context context, DatabaseHelper helper,
                        AddressListAdapter adapter, AddressItem myLocation, String searchedName,
                        int density, boolean isRed) {
        super();

        this.context = context;
        this.helper = helper;
        this.adapter = adapter;
        this.myLocation = myLocation;
        this.searchedName = searchedName;
        this.density = density;
        this.isRed = isRed;
    }

    public void setOnFinishListener(Runnable runnable) {
        this.onFinishListener = runnable;
    }

    public static void remove(DatabaseHelper helper, AddressItem item) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Rows are matched on exact E6 coordinates, so every bookmark stored at that point is
        // deleted, not only one.
        db.execSQL("DELETE FROM bookmarks WHERE latitude = " + item.getLatitudeE6() +
                " AND longitude = " + item.getLongitudeE6());

        db.close();

        // The item's own bookmark flag is updated only after the row is deleted and the database
        // is closed.
        item.removeAsBookmarked();
    }

    /**
     * Returns true when at least one row has the item's exact E6 latitude and longitude; duplicate
     * rows still give true.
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
        // The table stores the airport flag as an integer, 1 for true and 0 for false, and the
        // readers below map it back.
        int isAirport = item.getIsAirport() ? 1 : 0;
        SQLiteDatabase db = helper.getWritableDatabase();

        // The six text fields are bound to the placeholders, and String.valueOf turns a null field
        // into the text "null"; coordinates and the flag are written into the SQL as numbers.
        db.execSQL("INSERT INTO bookmarks (address, address_first_line, city, country, region, " +
                "postal_code, latitude, longitude, is_airport) VALUES(?, ?, ?, ?, ?, ?," + item.getLatitudeE6()
                + "," + item.getLongitudeE6() + "," + isAirport + ");",
                new Object[]{String.valueOf(item.getAddress()), String.valueOf(item.getAddressFirstLine()),
                        String.valueOf(item.getCity()), String.valueOf(item.getCountry()),
                        String.valueOf(item.getRegion()), String.valueOf(item.getPostalCode())});

        db.close();
    }

    /**
     * With a null or empty searchedName this returns every bookmark. Otherwise the name becomes a
     * substring pattern, for example "Za" becomes "%Za%", and a row matches when any of the six
     * text columns contains it. The caller must close the cursor.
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
     * Runs on the calling thread and clears the adapter directly. It then posts one add per row,
     * followed by a final refresh, to the UI thread through runOnUiThread. Unlike the task path,
     * it has no cancellation check.
     */
    public static void getBookmarks(final Context context, DatabaseHelper helper,
                                    final AddressListAdapter adapter, AddressItem myLocation, String searchedName,
                                    int density, boolean isRed) {
        SQLiteDatabase db = helper.getReadableDatabase();
        db.setLockingEnabled(true);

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

            // Only a stored 1 counts as an airport; any other value reads as false.
            if (isAirportInt == 1) {
                isAirport = true;
            }

            double distance = 0;

            // Stored coordinates are divided by 1E6 to get degrees, so 45815000 becomes 45.815.
            // Without a geo point for myLocation, the distance stays 0.
            if (myLocation.getGeoPoint() != null) {
                distance = Utils.distanceBetweenInMiles(myLocation.getLatitude(), myLocation.getLongitude(), latitude / 1E6, longitude / 1E6);
            }

            final AddressItem item = new AddressItem(null, address, addressFirstLine, city, country, region,
                    postalCode, distance, latitude, longitude, isAirport, AddressItem.BOOKMARKED);

            String url = Utils.getGoogleMapsStaticUrl(latitude / 1E6,
                    longitude / 1E6, density, isRed);
            RemoteImage image = new RemoteImage(url);

            // The download completes later; its callback sets the thumbnail and refreshes the
            // list, and on error the item keeps no thumbnail.
            image.downloadAsync(context, new RemoteImageListener() {
                @Override
                public void imageLoaded(Bitmap bmp) {
                    item.setThumbnail(bmp);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void error() { }
            });

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.add(item);
                }
            });
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        dbResult.close();
        db.close();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        SQLiteDatabase db = helper.getReadableDatabase();

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
            }
        });

        Cursor dbResult = getByName(db, searchedName);

        while (dbResult.moveToNext()) {
            if (isCancelled()) {
                dbResult.close();
                db.close();

                return false;
            }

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

            if (isAirportInt == 1) {
                isAirport = true;
            }

            double distance = 0;

            if (myLocation.getGeoPoint() != null) {
                distance = Utils.distanceBetweenInMiles(myLocation.getLatitude(), myLocation.getLongitude(), latitude / 1E6, longitude / 1E6);
            }

            final AddressItem item = new AddressItem(null, address, addressFirstLine, city, country, region,
                    postalCode, distance, latitude, longitude, isAirport, AddressItem.BOOKMARKED);

            String url = Utils.getGoogleMapsStaticUrl(latitude / 1E6,
                    longitude / 1E6, density, isRed);
            RemoteImage image = new RemoteImage(url);

            image.downloadAsync(context, new RemoteImageListener() {
                @Override
                public void imageLoaded(Bitmap bmp) {
                    item.setThumbnail(bmp);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void error() { }
            });

            // Hands the item to onProgressUpdate on the UI thread, which adds it to the adapter,
            // so adapter changes stay on that thread.
            publishProgress(item);
        }

        dbResult.close();
        db.close();

        return true;
    }

    @Override
    protected void onProgressUpdate(AddressItem... values) {
        if (values.length == 1) {
            adapter.add(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result) {
            adapter.clear();
        }

        adapter.notifyDataSetChanged();

        if (onFinishListener != null) {
            onFinishListener.run();
        }
    }
}
