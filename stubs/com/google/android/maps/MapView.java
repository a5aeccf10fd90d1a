/*
 * Stand-in for MapView of the Google Maps v1 add-on (maps.jar), which no registry serves.
 * A renderer without tiles: it keeps the centre, the zoom level and the overlays, works out the spans from the
 * zoom level and its size (Mercator, a 256 pixel world at zoom level 1, doubling with each level).
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	/**
	 * Overlays are kept, never drawn, unlike the real view.
	 */
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getLatitudeSpan() {
		double y = y(center.getLatitudeE6());
		return latitudeE6(y - getHeight() / 2.0) - latitudeE6(y + getHeight() / 2.0);
	}

	public int getLongitudeSpan() {
		// as the real view: the whole world until it is laid out
		if (getWidth() == 0)
			return 360000000;
		return (int) Math.min(360000000L, Math.round(getWidth() * 360e6 / worldSize()));
	}

	void setCenter(GeoPoint point) {
		center = point;
		postInvalidate();
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		postInvalidate();
		return zoom;
	}

	void panBy(int x, int y) {
		double lng = (x(center.getLongitudeE6()) + x) / worldSize() * 360e6 - 180e6;
		lng = ((lng + 180e6) % 360e6 + 360e6) % 360e6 - 180e6;
		setCenter(new GeoPoint(latitudeE6(y(center.getLatitudeE6()) + y), (int) Math.round(lng)));
	}

	private double worldSize() {
		return 256.0 * (1 << (zoom - 1));
	}

	private double x(int longitudeE6) {
		return (longitudeE6 / 360e6 + 0.5) * worldSize();
	}

	private double y(int latitudeE6) {
		double sin = Math.sin(Math.toRadians(latitudeE6 / 1e6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	private int latitudeE6(double y) {
		y = Math.max(0, Math.min(worldSize(), y));
		return (int) Math.round(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize())))) * 1e6);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child fills the view here; the real MapView places children by their
		// MapView.LayoutParams.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(0, 0, r - l, b - t);
	}
}
