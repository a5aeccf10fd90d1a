/*
 * Each poll runs on the main thread: the poll runnable fetches the drivers and then re-posts
 * itself every POLL_DELAY milliseconds. All state is static and shared, so there is one poller for
 * the whole app. startGettingASAPDrivers must be called with a listener, and setCenter must have
 * been called at least once, before anything is loaded. Each fetch cancels the request still in
 * flight and sends the center and radius. The callback then drops its result if the listener was
 * changed or cleared meanwhile. Otherwise it keeps the drivers within the radius, stores them and
 * reports them.
 */
package com.taltevio.groundlink.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.AsapDrivers;
import com.taltevio.groundlinktest.data.models.Driver;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;

import java.util.ArrayList;

/**
 * Polls the drivers waiting for ASAP rides around the map center and reports them to its listener.
 */
public class ASAPGetter {

	/**
	 * Twenty seconds, in milliseconds, between the end of one poll and the start of the next.
	 */
	public static final int POLL_DELAY = 20000;

	/**
	 * Bound to the main looper, so the poll, and the static fields it reads, run on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Context context;
	private static ASAPListener listener;
	private static AsapDrivers asapDrivers;

	private static int radius;
	private static double latitude;
	private static double longitude;
	private static boolean centerSet;
	private static boolean serviceAvailable;
	/**
	 * Replaced by a new list after each accepted load, not changed in place. Callers of
	 * getLastASAPDrivers keep the list they got.
	 */
	private static ArrayList<Driver> lastASAPDrivers = new ArrayList<Driver>();

	private static Runnable poll = new Runnable() {
		public void run() {
			getASAPDrivers();
			// Re-posted even when getASAPDrivers returned early without a center or listener, so
			// polling goes on until stopGettingASAPDrivers removes it.
			handler.postDelayed(this, POLL_DELAY);
		}
	};

	/**
	 * @param radiusInMiles drivers farther from the center are not reported
	 */
	public static void setRadius(int radiusInMiles) {
		radius = radiusInMiles;
	}

	public static void startGettingASAPDrivers(Context context, ASAPListener listener) {
		// Stopping first removes any pending poll and cancels any load. Two starts in a row
		// therefore leave one chain of polls, not two.
		stopGettingASAPDrivers();
		ASAPGetter.context = context;
		ASAPGetter.listener = listener;
		handler.post(poll);
	}

	public static void stopGettingASAPDrivers() {
		handler.removeCallbacks(poll);
		if (asapDrivers != null) {
			asapDrivers.cancelLoad();
			asapDrivers = null;
		}
		// With the listener null, later polls return early, and a load still returning fails its
		// currentListener == listener check.
		listener = null;
	}

	/**
	 * Moves the center and asks for the drivers around it at once.
	 */
	public static void setCenter(Context context, double latitude, double longitude) {
		ASAPGetter.latitude = latitude;
		ASAPGetter.longitude = longitude;
		centerSet = true;
		// When not started, only the center is stored, and the first poll after a start uses it.
		if (listener != null) {
			ASAPGetter.context = context;
			// Removing before posting makes the immediate poll replace the pending delayed one, so
			// the 20 second wait restarts from now.
			handler.removeCallbacks(poll);
			handler.post(poll);
		}
	}

	public static boolean isServiceAvailable() {
		return serviceAvailable;
	}

	public static ArrayList<Driver> getLastASAPDrivers() {
		return lastASAPDrivers;
	}

	private static void getASAPDrivers() {
		if (!centerSet || listener == null) {
			return;
		}
		if (asapDrivers != null) {
			// The older request is cancelled so that its answer for a previous center does not
			// arrive after this one.
			asapDrivers.cancelLoad();
		}
		// Captured so the callbacks can tell, by identity, whether a stop or restart happened
		// while the load was running.
		final ASAPListener currentListener = listener;
		asapDrivers = Data.getAsapDrivers(context);
		Params params = new Params();
		// Coordinates are sent as their Double.toString text; the radius is sent as an int.
		params.set("latitude", latitude + "");
		params.set("longitude", longitude + "");
		params.set("radius", radius);
		asapDrivers.loadAsync(context, params, new LoadListener() {

			@Override
			public void onError(ValidationErrorObject e, int statusCode) {
				Loggy.data("ASAPGetter.onError: " + statusCode);
				if (currentListener == listener) {
					currentListener.onConnectiviyError();
				}
			}

			@Override
			public void beforeLoad(DataContainer dc) {
			}

			@Override
			public void afterLoad(DataContainer dc) {
				if (currentListener != listener) {
					return;
				}
				AsapDrivers loaded = (AsapDrivers) dc;
				ArrayList<Driver> drivers = new ArrayList<Driver>();
				serviceAvailable = loaded.isAsapAvailable();
				if (serviceAvailable) {
					for (Driver driver : loaded.carPositions.getItems()) {
						// Filtered against the center as it is when the answer arrives, which
						// setCenter may have moved since the request. Example: with radius 5, a
						// driver exactly 5.0 miles away is kept, because the test is <=.
						if (Utils.distanceBetweenInMiles(latitude, longitude, driver.getLatitude(),
								driver.getLongitude()) <= radius) {
							drivers.add(driver);
						}
					}
				}
				// Stored even when the service is unavailable; in that case the list is empty.
				lastASAPDrivers = drivers;
				if (serviceAvailable) {
					currentListener.updateDriverLocations(drivers);
					currentListener.updateAvailableDrivers(drivers.size());
				} else {
					// When the service is unavailable, the listener gets no location or count
					// update, only this call.
					currentListener.serviceUnavailable();
				}
			}
		});
	}
}
