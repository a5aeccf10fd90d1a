/*
 * Stand-in for MobileAppTracker of the MobileAppTracking (MAT) ad attribution library, which no registry serves:
 * the members the app calls, doing nothing.
 */
package com.mobileapptracker;

import android.content.Context;

public class MobileAppTracker {

	public MobileAppTracker(Context context, String advertiserId, String conversionKey, boolean collectDeviceId,
			boolean collectMacAddress) {
	}

	public void trackInstall() {
	}
}
