/*
 * Stand-in for MyLocationOverlay of the Google Maps v1 add-on (maps.jar), which no registry serves.
 * Its fix comes from Android's LocationManager: updates of the GPS and network providers while enabled, and until
 * one arrives, their last known location. What is to run on the first fix runs on a thread of its own.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final MapView mapView;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	public synchronized boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				enabled = true;
			}
		}
		return enabled;
	}

	public synchronized void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	public synchronized Location getLastFix() {
		if (lastFix != null)
			return lastFix;
		for (String provider : PROVIDERS) {
			Location known = locationManager.getLastKnownLocation(provider);
			if (known != null)
				return known;
		}
		return null;
	}

	public GeoPoint getMyLocation() {
		Location fix = getLastFix();
		if (fix == null)
			return null;
		return new GeoPoint((int) (fix.getLatitude() * 1e6), (int) (fix.getLongitude() * 1e6));
	}

	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (getLastFix() != null) {
			new Thread(runnable).start();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	public synchronized void onLocationChanged(Location location) {
		lastFix = location;
		for (Runnable runnable : firstFixRunnables)
			new Thread(runnable).start();
		firstFixRunnables.clear();
		// Only a redraw is asked for; the real overlay also draws the fix on the map.
		mapView.postInvalidate();
	}

}
