/*
 * Stand-in for Overlay of the Google Maps v1 add-on (maps.jar), which no registry serves:
 * something a MapView draws over the map.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
