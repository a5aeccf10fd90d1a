package com.taltevio.groundlink.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taltevio.groundlink.service.LoginHandler;

/**
 * The signed-in customer's data kept in the preferences.
 */
public class DataUtils {

	public static final String PAYMENT_METHOD_KEY = "payment_method";
	public static final String PAYMENT_ID_KEY = "payment_id";
	public static final String PAYMENT_DISPLAY_TEXT_KEY = "payment_display_text";

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * @return the customer id, which is the user id the sign in gave
	 */
	public static int getCustomerId(Context context) {
		// -1 when no user id is saved.
		return getPreferences(context).getInt(LoginHandler.USER_ID_KEY, -1);
	}

	/**
	 * Remembers how the customer chose to pay.
	 * 
	 * @param method "CREDIT_CARD" or "ACCOUNT"
	 * @param id id of the credit card or account
	 * @param displayText what the confirmation screen shows for it
	 */
	public static void savePaymentChoice(Context context, String method, String id, String displayText) {
		// The three values are written in one edit so they change together. commit writes
		// synchronously.
		getPreferences(context).edit()
				.putString(PAYMENT_METHOD_KEY, method)
				.putString(PAYMENT_ID_KEY, id)
				.putString(PAYMENT_DISPLAY_TEXT_KEY, displayText)
				.commit();
	}

	public static String getLastPaymentMethod(Context context) {
		// null when no payment choice has been saved. The same holds for the id and the display
		// text.
		return getPreferences(context).getString(PAYMENT_METHOD_KEY, null);
	}

	public static String getLastPaymentId(Context context) {
		return getPreferences(context).getString(PAYMENT_ID_KEY, null);
	}

	public static String getLastPaymentDisplayText(Context context) {
		return getPreferences(context).getString(PAYMENT_DISPLAY_TEXT_KEY, null);
	}
}
