/*
 * Routes the push service's broadcasts to one static PushListener. Registration results become
 * onRegistered or onError, and incoming messages become onMessage, with the job id and text code
 * parsed as ints. register asks the service for a registration id under SENDER_ID, and the answer
 * comes back through this same receiver. While no listener is set, every broadcast is dropped.
 */
package com.taltevio.groundlink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.c2dm.C2DMessaging;

import hr.taltevio.io.Loggy;

/**
 * Receives what the push service (C2DM) delivers to the app: the registration id and the ride messages,
 * and hands them to the listener.
 */
public class C2DMReceiver extends BroadcastReceiver {

	public static final String SENDER_ID = "YOUR_C2DM_SENDER_ID";

	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public static final String REGISTRATION_ID_KEY = "registration_id";
	public static final String ERROR_KEY = "error";

	/**
	 * Extras of a push message (strings, as the push service delivers them).
	 */
	public static final String JOB_ID_KEY = "job_id";
	public static final String MESSAGE_KEY = "message";
	public static final String TEXT_CODE_KEY = "text_code";

	/**
	 * Static so that every receiver instance sees it, since Android creates a new receiver object
	 * for each broadcast.
	 */
	private static PushListener listener;

	public static void register(Context context) {
		C2DMessaging.register(context, SENDER_ID);
	}

	public static void setListener(PushListener listener) {
		C2DMReceiver.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Loggy.data("C2DMReceiver.onReceive: " + intent.getAction());
		if (listener == null) {
			return;
		}
		if (REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra(ERROR_KEY);
			// An error extra takes precedence over any registration id.
			if (error != null) {
				listener.onError(error);
			} else {
				listener.onRegistered(intent.getStringExtra(REGISTRATION_ID_KEY));
			}
		} else if (RECEIVE.equals(intent.getAction())) {
			try {
				// A missing or non-numeric job_id or text_code makes parseInt throw
				// NumberFormatException, so the message is logged and never reaches the listener.
				int jobId = Integer.parseInt(intent.getStringExtra(JOB_ID_KEY));
				int textCode = Integer.parseInt(intent.getStringExtra(TEXT_CODE_KEY));
				listener.onMessage(jobId, intent.getStringExtra(MESSAGE_KEY), textCode);
			} catch (NumberFormatException e) {
				Loggy.data("C2DMReceiver: bad message " + e.getMessage());
			}
		}
	}

	public interface PushListener {
		void onRegistered(String registrationId);

		void onMessage(int jobId, String message, int textCode);

		void onError(String errorId);
	}
}
