package com.taltevio.groundlink.utils;

import android.view.View;

import com.google.android.maps.MapView;

public class MapUtils {

	/**
	 * Highest zoom level of the map.
	 */
	public static final int MAX_ZOOM_LEVEL = 21;

	/**
	 * Zooms the map so that a circle of the radius around its center fits the part of the map the two views
	 * leave visible.
	 * 
	 * @param radiusInMiles radius of the circle
	 * @param mapView the map
	 * @param top view over the top of the map
	 * @param bottom view over the bottom of the map
	 */
	public static void zoomToMileRadius(float radiusInMiles, MapView mapView, View top, View bottom) {
		int visibleHeight = mapView.getHeight() - top.getHeight() - bottom.getHeight();
		// The smaller side is used so that the circle fits both the visible height and the width.
		int visiblePixels = Math.min(visibleHeight, mapView.getWidth());
		// Before layout the sizes are 0, so nothing is done.
		if (visiblePixels <= 0) {
			return;
		}
		double latitude = mapView.getMapCenter().getLatitudeE6() / 1E6;
		// miles a pixel covers at zoom level 0 at the map's latitude (256 pixel world, 24901 mile equator)
		double milesPerPixel = 24901.0 * Math.cos(Math.toRadians(latitude)) / 256.0;
		// Solves milesPerPixel / 2^zoom * visiblePixels = 2 * radius. For example, at the equator
		// with a 1 mile radius and 400 px: 97.27 * 400 / 2 = 19454, log2 is about 14.25, and floor
		// gives 14, so the circle fits.
		double zoom = Math.log(milesPerPixel * visiblePixels / (2 * radiusInMiles)) / Math.log(2);
		// Clamped to between 1 and MAX_ZOOM_LEVEL.
		mapView.getController().setZoom(Math.max(1, Math.min(MAX_ZOOM_LEVEL, (int) Math.floor(zoom))));
	}
}
