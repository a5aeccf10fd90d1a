/*
 * Stand-in for OverlayItem of the Google Maps v1 add-on (maps.jar), which no registry serves:
 * a marked point of an ItemizedOverlay.
 */
package com.google.android.maps;

public class OverlayItem {

	final GeoPoint point;
	final String title;
	final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}
}
