/*
 * Extends the map's own location overlay so that each new fix, besides moving the drawn position,
 * is passed to an optional callback set through setLocationResultListener. With no callback set,
 * fixes only update the overlay.
 */
package com.taltevio.groundlink.mapoverlays;

import android.content.Context;
import android.location.Location;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class GroundlinkLocationOverlay extends MyLocationOverlay {
	
	private LocationResult locationResult;

		public GroundlinkLocationOverlay(Context context, MapView mapView) {
			super(context, mapView);
		}
		
		public void setLocationResultListener(LocationResult locationResult) {
			this.locationResult = locationResult;
		}
		
		@Override
		public synchronized void onLocationChanged(Location location) {
			// call super to allow location to update
			super.onLocationChanged(location);

			if (locationResult != null) {
				locationResult.gotLocation(location);
			}
		}

		public static abstract class LocationResult {
			public abstract void gotLocation(Location location);
		}
		
}
