/*
 * Keeps the metadata of cached responses as rows of one SQLite table, and each item's content
 * bytes in a cache-directory file named by its row id, so a row and its file share one id. Every
 * static method reaches the database through one lazily created helper. save inserts when the item
 * id is -1 and updates otherwise. remove deletes the row and then the file, and clearAll removes
 * each row found.
 */
package hr.taltevio.io;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite cache of RestClient responses. Rows hold the CacheItem fields;
 * the content of item id is kept in the file named id in the cache directory.
 */
public class CacheDatabase extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "cache";
	/** Expiration of responses that send no expiry, in milliseconds. */
	private static final long DEFAULT_EXPIRATION_TIME = 60 * 60 * 1000;

	private static CacheDatabase instance;

	private CacheDatabase(Context context) {
		super(context, RestClient.CACHE_DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls create only one helper; it is built on the
	 * application context, so it does not hold the caller's screen.
	 */
	private static synchronized SQLiteDatabase getDatabase(Context context) {
		if (instance == null) {
			instance = new CacheDatabase(context.getApplicationContext());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, size INTEGER, "
				+ "etag TEXT, expires INTEGER, last_modified INTEGER, last_used INTEGER, status_code INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public static long getDefaultExpirationTime() {
		return DEFAULT_EXPIRATION_TIME;
	}

	/**
	 * Indexes follow the projection order in query: 0 _id, 1 url, 2 size, 3 etag, 4 expires, 5
	 * last_modified, 6 last_used, 7 status_code.
	 */
	private static CacheItem read(Cursor c) {
		return new CacheItem(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getLong(4), c.getLong(5), c.getLong(6), c.getInt(7));
	}

	private static List<CacheItem> query(Context context, String selection, String[] args, String orderBy) {
		List<CacheItem> items = new ArrayList<CacheItem>();
		Cursor c = getDatabase(context).query(TABLE, new String[] { BaseColumns._ID, "url", "size", "etag", "expires", "last_modified",
				"last_used", "status_code" }, selection, args, null, null, orderBy);
		while (c.moveToNext()) {
			items.add(read(c));
		}
		c.close();
		return items;
	}

	public static CacheItem load(Context context, String url) {
		List<CacheItem> items = query(context, "url = ?", new String[] { url }, null);
		// If several rows share the url, the first one returned is used; if no row matches, the
		// result is null.
		return items.isEmpty() ? null : items.get(0);
	}

	public static void save(Context context, CacheItem item) throws IOException {
		SQLiteDatabase db = getDatabase(context);
		if (item.getId() == -1) {
			// The new row id is stored on the item before the file is written, because the file is
			// named by that id.
			item.setId(db.insert(TABLE, null, item.getContentValues()));
		} else {
			db.update(TABLE, item.getContentValues(), BaseColumns._ID + " = ?", new String[] { Long.toString(item.getId()) });
		}
		// With no content data, only the row changes and any existing file stays as it is.
		if (item.getContentData() != null) {
			FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), Long.toString(item.getId())));
			try {
				out.write(item.getContentData());
			} finally {
				out.close();
			}
		}
	}

	public static int getUsedSpace(Context context) {
		Cursor c = getDatabase(context).rawQuery("SELECT SUM(size) FROM " + TABLE, null);
		int size = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return size;
	}

	public static List<CacheItem> loadAllOrderedByUsage(Context context) {
		// Oldest last_used comes first, so a caller freeing space can remove items from the front.
		return query(context, null, null, "last_used ASC");
	}

	public static void remove(Context context, CacheItem item) {
		getDatabase(context).delete(TABLE, BaseColumns._ID + " = ?", new String[] { Long.toString(item.getId()) });
		new File(context.getCacheDir(), Long.toString(item.getId())).delete();
	}

	public static void clearAll(Context context) {
		for (CacheItem item : loadAllOrderedByUsage(context)) {
			remove(context, item);
		}
	}
}
