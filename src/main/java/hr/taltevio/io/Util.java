/*
 * Static helpers for the cache code. They read CacheItem columns from a Cursor, pull size, ETag,
 * Expires and Last-Modified from an HttpResponse, parse HTTP dates, replace literal text and time
 * code with one shared start time. Dates become epoch milliseconds, with 0 standing for a missing
 * or unparsable value; CacheItem reads 0 as no data.
 */
package hr.taltevio.io;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class Util {
	
	private static final String SIZE_HEADER = "content-length";
	private static final String ETAG_HEADER = "ETag";
	private static final String EXPIRES_HEADER = "Expires";
	private static final String LAST_MODIFIED_HEADER = "Last-Modified";

	/**
	 * Replaces non-overlapping matches scanning left to right. Example: replace("aaa", "aa", "b")
	 * matches at 0, appends "b" and resumes at 2, finds no more matches and appends "a", giving
	 * "ba".
	 */
	public static String replace(String str, String pattern, String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

		while ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			s = e+pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}
		
	/**
	 * One start time shared by every caller, so overlapping timings overwrite each other.
	 */
	private static long startTime;
	
	public static void startTimer() {
		startTime = System.currentTimeMillis();
	}
	
	public static void endTimer(String messgae) {
		Loggy.net(messgae + ": " + (System.currentTimeMillis() - startTime));
	}
	
	/**
	 * These column lookups use BaseColumns._ID plus the names written by
	 * CacheItem.getContentValues.
	 */
	public static int getId(Cursor cursor) {
		int colIndex = cursor.getColumnIndex(BaseColumns._ID);
		return cursor.getInt(colIndex);
	}
	
	public static String getUrl(Cursor cursor) {
		int colIndex = cursor.getColumnIndex("url");
		return cursor.getString(colIndex);
	}
	
	public static int getSize(Cursor cursor) {
		int colIndex = cursor.getColumnIndex("size");
		return cursor.getInt(colIndex);
	}
	
	public static int getStatusCode(Cursor cursor) {
		int colIndex = cursor.getColumnIndex("status_code");
		return cursor.getInt(colIndex);
	}
	
	/**
	 * A missing header gives 0; a value that is not an integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static int getSize(HttpResponse response) {
		Header size = response.getFirstHeader(SIZE_HEADER);
		return size == null ? 0 : Integer.parseInt(size.getValue());
	}

	public static String getETag(Cursor cursor) {
		int colIndex = cursor.getColumnIndex("etag");
		return cursor.getString(colIndex);
	}
	
	public static String getETag(HttpResponse response) {
		Header etag = response.getFirstHeader(ETAG_HEADER);
		return etag == null ? null : etag.getValue(); 
	}
	
	public static long getExpires(Cursor cursor) {
		int colIndex = cursor.getColumnIndex("expires");
		return cursor.getLong(colIndex);
	}
	
	/**
	 * Uses the Expires date when it parses to a nonzero time, otherwise now plus the default.
	 * Example: no header and a default of 60000 gives the current time plus 60 s.
	 */
	public static long getExpires(HttpResponse response, long defaultExpiresTime) {
		Header expires = response.getFirstHeader(EXPIRES_HEADER);
		
		if(expires == null) {
			return System.currentTimeMillis() + defaultExpiresTime;
		} else {
			long expiresTime = Util.parseDateTime(expires.getValue());
			
			if(expiresTime == 0) {
				expiresTime = System.currentTimeMillis() + defaultExpiresTime;
			} 
			
			return expiresTime;
		}		
	}
	
	public static long getLastModified(Cursor cursor) {
		int colIndex = cursor.getColumnIndex("last_modified");
		return cursor.getLong(colIndex);
	}
	
	/**
	 * 0 when the header is absent or does not parse, which makes isValid skip its Last-Modified
	 * check.
	 */
	public static long getLastModified(HttpResponse response) {
		Header lastModified = response.getFirstHeader(LAST_MODIFIED_HEADER);
		return lastModified == null ? 0 : Util.parseDateTime(lastModified.getValue()); 
	}
	
	public static long getLastUsed(Cursor cursor) {
		int colIndex = cursor.getColumnIndex("last_used");
		return cursor.getLong(colIndex);
	}
	
	/**
	 * Parses the HTTP date form, e.g. "Sun, 06 Nov 1994 08:49:37 GMT". Locale.US lets day and
	 * month names parse whatever the device locale is. Returns 0 on ParseException. A new
	 * SimpleDateFormat per call avoids sharing that class, which is not thread-safe.
	 */
	public static long parseDateTime(String dateTime) {
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        long ms = 0;
        try {
            Date date = dateFormat.parse(dateTime);
            ms = date.getTime();
        } catch (ParseException e) {}
        return ms;
    }
}
