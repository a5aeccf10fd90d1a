/*
 * Static helpers shared by the screens: connectivity checks, number and time formatting, address
 * text, car class lookup and map coordinate conversion. The receipt email body ties them to
 * ChargeComparator: charges are copied, filtered, ordered, formatted one per line, and the total
 * is added last.
 */
package com.taltevio.groundlink.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.taltevio.groundlink.R;
import com.taltevio.groundlinktest.data.models.Address;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.Receipt;

import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.io.Loggy;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * Mean Earth radius; distanceBetweenInMiles multiplies the central angle by it.
	 */
	public static final double EARTH_RADIUS_IN_MILES = 3958.75;

	public static final String GOOGLE_MAPS_STATIC_URL = "http://maps.googleapis.com/maps/api/staticmap";

	/**
	 * Car classes by vehicle type: name, passengers, luggage.
	 */
	private static final String[][] CAR_CLASSES = {
		{ "ALC", "First Available Car", "4", "2" },
		{ "SDN", "Sedan", "3", "2" },
		{ "HYB", "Hybrid", "4", "2" },
		{ "SUV", "SUV", "6", "5" },
		{ "VAN", "Van", "10", "8" },
		{ "STR", "Stretch Limousine", "8", "3" } };

	public static void log(String message) {
		Loggy.log(message);
	}

	/**
	 * Background of the screens: the pattern image repeated.
	 */
	public static Drawable generateTiled(Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.background_pattern_image);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		return drawable;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and therefore false.
		return info != null && info.isConnected();
	}

	public static String printAmountFormatted(double amount) {
		// At least one integer digit, exactly two decimals and no grouping, e.g. 5 gives "5.00"
		// and 0.5 gives "0.50". The decimal separator follows the device's default locale.
		return new DecimalFormat("#########0.00").format(amount);
	}

	/**
	 * @return time as "h:mm AM/PM"
	 */
	public static String toAmPm(int hours, int minutes) {
		String ampm = hours < 12 ? "AM" : "PM";
		// 24-hour to 12-hour clock: 0 gives "12:00 AM", 12 gives "12:xx PM", and 13 with 5 minutes
		// gives "1:05 PM".
		int h = hours % 12;
		if (h == 0) {
			h = 12;
		}
		return h + ":" + (minutes < 10 ? "0" : "") + minutes + " " + ampm;
	}

	public static String formatDate(Date date) {
		// Weekday, short month, unpadded day and four-digit year, always with English names
		// whatever the device language.
		return new SimpleDateFormat("EEE, MMM d, yyyy", Locale.US).format(date);
	}

	public static String formatAddress(Address address) {
		if (address == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Parts join with ", " only when text is already present. The street is appended even when
		// empty, and trim removes the space left after a lone street number.
		if (address.getStreetNumber() != null && address.getStreetNumber().length() > 0) {
			sb.append(address.getStreetNumber()).append(" ");
		}
		if (address.getStreet() != null) {
			sb.append(address.getStreet());
		}
		if (address.getCity() != null && address.getCity().length() > 0) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(address.getCity());
		}
		if (address.getState() != null && address.getState().length() > 0) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(address.getState());
		}
		return sb.toString().trim();
	}

	private static String[] carClass(String vehicleType) {
		if (vehicleType != null) {
			for (String[] carClass : CAR_CLASSES) {
				// Matches the vehicle type case-insensitively. Null or unknown types give null,
				// which the three helpers below turn into a fallback.
				if (carClass[0].equalsIgnoreCase(vehicleType)) {
					return carClass;
				}
			}
		}
		return null;
	}

	public static String carTypeName(String vehicleType) {
		String[] carClass = carClass(vehicleType);
		// Unknown types show as the raw type text, and null stays null.
		return carClass == null ? vehicleType : carClass[1];
	}

	public static int carClassPassengers(String vehicleType) {
		String[] carClass = carClass(vehicleType);
		// Unknown types report 0 passengers, and carClassLuggage likewise reports 0 luggage.
		return carClass == null ? 0 : Integer.parseInt(carClass[2]);
	}

	public static int carClassLuggage(String vehicleType) {
		String[] carClass = carClass(vehicleType);
		return carClass == null ? 0 : Integer.parseInt(carClass[3]);
	}

	/**
	 * @param imageBaseName lowercase base name of the car class image url
	 * @return the drawable shown for the car class, 0 if there is none
	 */
	public static int carClassToThumbnail(String imageBaseName) {
		// Exact, case-sensitive match. 0 is returned for any other name, since Android never uses
		// 0 as a resource id.
		if (imageBaseName.equals("bd")) return R.drawable.bd;
		if (imageBaseName.equals("hyb4")) return R.drawable.hyb4;
		if (imageBaseName.equals("lx")) return R.drawable.lx;
		if (imageBaseName.equals("me")) return R.drawable.me;
		if (imageBaseName.equals("mv")) return R.drawable.mv;
		if (imageBaseName.equals("s10")) return R.drawable.s10;
		if (imageBaseName.equals("s6")) return R.drawable.s6;
		if (imageBaseName.equals("s8")) return R.drawable.s8;
		if (imageBaseName.equals("ssl")) return R.drawable.ssl;
		if (imageBaseName.equals("suv6")) return R.drawable.suv6;
		if (imageBaseName.equals("vip")) return R.drawable.vip;
		if (imageBaseName.equals("vn")) return R.drawable.vn;
		return 0;
	}

	/**
	 * Lets the user pick an app to send the invitation code with.
	 */
	public static void showSharingChoose(Activity activity, String inviteCode) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The text is the share message resource, a space, then the code.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.activity_credits_share) + " " + inviteCode);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.invite_friends)));
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void displayErrors(Context context, ValidationErrorObject errors, int defaultMessageId) {
		displayErrors(context, errors, context.getString(defaultMessageId));
	}

	/**
	 * Shows the server's validation messages, or the default message when there are none.
	 */
	public static void displayErrors(Context context, ValidationErrorObject errors, String defaultMessage) {
		// One toast for the default message, or one toast per server message, shown one after
		// another.
		if (errors == null || errors.validationErrors == null || errors.validationErrors.size() == 0) {
			showToast(context, defaultMessage);
			return;
		}
		for (int i = 0; i < errors.validationErrors.size(); i++) {
			showToast(context, errors.validationErrors.get(i).getMessage());
		}
	}

	public static void makeRed(EditText editText) {
		editText.setBackgroundResource(R.drawable.edit_text_background_red);
	}

	public static void removeRed(EditText editText) {
		editText.setBackgroundResource(R.drawable.edit_text_background);
	}

	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static Location geoPointToLocation(GeoPoint geoPoint) {
		// No provider name, because the location is built from coordinates, not from a fix.
		Location location = new Location("");
		// GeoPoint holds microdegrees, so 1500000 becomes 1.5 degrees.
		location.setLatitude(geoPoint.getLatitudeE6() / 1E6);
		location.setLongitude(geoPoint.getLongitudeE6() / 1E6);
		return location;
	}

	public static GeoPoint locationToGeoPoint(Location location) {
		// The cast truncates toward zero and drops anything below a microdegree, e.g. 1.2345678
		// becomes 1234567.
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	/**
	 * Great-circle distance (haversine).
	 */
	public static double distanceBetweenInMiles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Example: two points one degree of latitude apart give a ≈ 7.6e-5 and a central angle ≈
		// 0.01745 rad, so 3958.75 × 0.01745 ≈ 69.1 miles.
		return EARTH_RADIUS_IN_MILES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public static int getDensity(Context context) {
		// Dots per inch, with 160 as the baseline density.
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Url of a static map thumbnail centred on the location, with a marker on it.
	 */
	public static String getGoogleMapsStaticUrl(double lat, double lng, int density, boolean redMarker) {
		// 60 dp in pixels, multiplied before dividing so integer division loses less. At 240 dpi
		// this gives 60 × 240 / 160 = 90, i.e. "90x90".
		int size = 60 * density / 160;
		// %7C is the URL-encoded "|" between the marker colour and its position.
		return GOOGLE_MAPS_STATIC_URL + "?center=" + lat + "," + lng + "&zoom=15&size=" + size + "x" + size
				+ "&markers=color:" + (redMarker ? "red" : "blue") + "%7C" + lat + "," + lng + "&sensor=false";
	}

	/**
	 * @param chargeName name of a receipt charge, e.g. "base_fare"
	 * @return the name shown for it, e.g. "Base Fare"
	 */
	public static String getReceiptFieldName(String chargeName) {
		StringBuilder sb = new StringBuilder();
		// Empty pieces from doubled or leading underscores are skipped. Only each word's first
		// letter is upper-cased, e.g. "fuel_surcharge" gives "Fuel Surcharge".
		for (String word : chargeName.split("_")) {
			if (word.length() > 0) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
		}
		return sb.toString();
	}

	public static String createReceiptEmailTitle(int jobId) {
		return "GroundLink receipt for ride #" + jobId;
	}

	public static String createReceiptEmailBody(Receipt receipt) {
		// toChargesArray builds a new list, so filtering and sorting leave the receipt's own list
		// untouched.
		ArrayList<Charge> charges = ChargeComparator.toChargesArray(receipt);
		ChargeComparator.checkCharges(charges);
		Collections.sort(charges, new ChargeComparator());
		StringBuilder sb = new StringBuilder();
		for (Charge charge : charges) {
			sb.append(getReceiptFieldName(charge.getName())).append(": $")
					.append(printAmountFormatted(charge.getValue())).append("\n");
		}
		// The total line is summed from the filtered charges, since checkCharges removed the
		// receipt's own total row.
		sb.append(getReceiptFieldName("total")).append(": $").append(Charge.getTotalCharges(charges));
		return sb.toString();
	}
}
