/*
 * Stand-in for MapController of the Google Maps v1 add-on (maps.jar), which no registry serves:
 * moves and zooms its MapView (without animation).
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	public void scrollBy(int x, int y) {
		mapView.panBy(x, y);
	}
}
