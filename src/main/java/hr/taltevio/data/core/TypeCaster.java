package hr.taltevio.data.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts the strings read from JSON and Parcels into field values.
 * Empty values ("", "null", null) become 0, false or null; other text that is no number throws NumberFormatException.
 */
public final class TypeCaster {
	/** Format of dates sent by the API. */
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	/** Format of Date.toString(), which is what Parcels hold. */
	public static final String DATE_TO_STRING_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";

	private TypeCaster() {
	}

	private static boolean isEmpty(String value) {
		// The literal text "null" counts as empty too, so a JSON null read as a string turns into
		// 0, false or null.
		return value == null || value.length() == 0 || value.equals("null");
	}

	public static int toInt(String value) {
		if (isEmpty(value)) {
			return 0;
		}
		return Integer.parseInt(value.trim());
	}

	public static long toLong(String value) {
		if (isEmpty(value)) {
			return 0;
		}
		return Long.parseLong(value.trim());
	}

	public static float toFloat(String value) {
		if (isEmpty(value)) {
			return 0;
		}
		return Float.parseFloat(value.trim());
	}

	public static double toDouble(String value) {
		if (isEmpty(value)) {
			return 0;
		}
		return Double.parseDouble(value.trim());
	}

	public static boolean toBoolean(String value) {
		// Only "true" (any case) or "1" gives true. Null, "" and any other text give false, never
		// an exception.
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
	}

	public static String toString(String value) {
		return value;
	}

	public static Date toDate(String value) {
		// Tries the API format first, then the Date.toString format. Null when neither parses.
		Date date = toDate(value, DEFAULT_DATE_FORMAT);
		if (date == null) {
			date = toDate(value, DATE_TO_STRING_FORMAT);
		}
		return date;
	}

	public static Date toDate(String value, String pattern) {
		if (isEmpty(value)) {
			return null;
		}
		try {
			// A new format on each call, so no SimpleDateFormat instance is shared between
			// threads. Locale.US keeps day and month names in English whatever the device locale.
			return new SimpleDateFormat(pattern, Locale.US).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}
}
