/*
 * Stand-in for C2DMessaging of Google's Cloud to Device Messaging (C2DM) client library, which no registry serves.
 * It also plays the push service itself: a registration makes an id, keeps it, and delivers it to the app the way
 * Android does (a REGISTRATION intent broadcast to the app's package, reaching its manifest-declared receiver);
 * deliverMessage sends a push message the same way (a RECEIVE intent with the message's extras).
 */
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class C2DMessaging {

	private static final String PREFERENCE = "com.google.android.c2dm";
	private static final String REGISTRATION_ID = "dm_registration";

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REGISTRATION_ID, "");
	}

	/**
	 * senderId is ignored and the id made at once; the real library requests one from Google's
	 * service.
	 */
	public static void register(Context context, String senderId) {
		String registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putString(REGISTRATION_ID, registrationId).commit();
		Intent intent = intent(context, "com.google.android.c2dm.intent.REGISTRATION");
		intent.putExtra("registration_id", registrationId);
		context.sendBroadcast(intent);
	}

	public static void deliverMessage(Context context, Bundle extras) {
		Intent intent = intent(context, "com.google.android.c2dm.intent.RECEIVE");
		intent.putExtras(extras);
		context.sendBroadcast(intent);
	}

	private static Intent intent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		return intent;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}
}
