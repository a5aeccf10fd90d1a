/*
 * Registers one listener with each enabled provider and forwards every fix to the LocationResult
 * given to getLocation. The LocationManager is kept so that disableListeners can remove that same
 * listener later.
 */
package com.taltevio.groundlink.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Device location from the GPS and network providers. Every fix goes to the LocationResult until
 * disableListeners() is called.
 */
public class MyLocation {

	/**
	 * Updates are requested at most every 10000 milliseconds and only after a move of at least 10
	 * meters.
	 */
	public static final long MIN_TIME = 10000;
	public static final float MIN_DISTANCE = 10;

	private LocationManager locationManager;
	private LocationResult locationResult;

	private LocationListener locationListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * @return false if neither provider is enabled
	 */
	public boolean getLocation(Context context, LocationResult result) {
		// Stored before registering, because fixes arrive through locationListener and are handed
		// to this object.
		locationResult = result;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			return false;
		}
		if (gpsEnabled) {
			// Delivered on the main looper, so gotLocation runs on the UI thread. GPS and network
			// fixes feed the same listener, so they may interleave.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE,
					locationListener, Looper.getMainLooper());
		}
		if (networkEnabled) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE,
					locationListener, Looper.getMainLooper());
		}
		// True means at least one provider was registered, not that a fix has arrived.
		return true;
	}

	public void disableListeners() {
		if (locationManager != null) {
			// One call removes both providers' registrations, since both use this listener object.
			locationManager.removeUpdates(locationListener);
		}
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
