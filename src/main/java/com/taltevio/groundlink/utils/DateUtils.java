package com.taltevio.groundlink.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * @return the date as the rides list shows it, e.g. "12/24/12"
	 */
	public static String formatForMyRidesList(Date date) {
		// Locale.US keeps the order and digits fixed whatever the device locale.
		return new SimpleDateFormat("MM/dd/yy", Locale.US).format(date);
	}
}
