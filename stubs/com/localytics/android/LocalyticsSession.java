/*
 * Stand-in for LocalyticsSession of the Localytics analytics library, which no registry serves:
 * the members the app calls, doing nothing.
 */
package com.localytics.android;

import android.content.Context;

public class LocalyticsSession {

	public LocalyticsSession(Context context, String appKey) {
	}

	public void open() {
	}

	public void upload() {
	}

	public void close() {
	}

	public void tagEvent(String event) {
	}
}
