/*
 * Part of the stand-in for the Groundlink REST server (see StubServer).
 * Stand-in for Google's geocoding API (maps.googleapis.com/maps/api/geocode/json) over a small gazetteer
 * (gazetteer.json beside this file): "address" matched by text, "latlng" answered by the nearest place.
 * Also the distances the server prices and times rides by, and the blank images it serves for pictures and maps.
 */
package com.taltevio.stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers geocoding queries from a fixed list of places, and measures road distance as
 * great-circle miles times a road factor.
 */
public class Places {

	/** Roads are longer than the straight line by this factor. */
	static final double ROAD_FACTOR = 1.3;

	private static List<Object> gazetteer;

	/** Road distance in miles between two points in degrees. */
	static double roadMiles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * ROAD_FACTOR;
	}

	static Object geocode(Call call) {
		if (gazetteer == null) {
			gazetteer = Json.array(Catalog.read("gazetteer.json"));
		}
		List<Object> results = new ArrayList<Object>();
		String address = call.query.get("address");
		String latlng = call.query.get("latlng");
		if (address != null) {
			String[] words = address.toLowerCase(Locale.US).split("[\\s,]+");
			for (Object o : gazetteer) {
				Map<String, Object> place = Json.object(o);
				String text = (place.get("name") + " " + formatted(place) + " " + place.get("street")).toLowerCase(Locale.US);
				boolean all = true;
				for (String word : words) {
					all &= text.contains(word);
				}
				if (all) {
					// Google's geocoder matches addresses loosely; here a place is returned only
					// when every word of the address occurs in its text.
					results.add(result(place));
				}
			}
		} else if (latlng != null) {
			String[] parts = latlng.split(",");
			double lat = Json.number(parts[0]);
			double lng = parts.length > 1 ? Json.number(parts[1]) : Double.NaN;
			Map<String, Object> nearest = null;
			double best = Double.MAX_VALUE;
			for (Object o : gazetteer) {
				Map<String, Object> place = Json.object(o);
				double d = roadMiles(lat, lng, Json.number(place.get("lat")), Json.number(place.get("lng")));
				if (d < best) {
					best = d;
					nearest = place;
				}
			}
			if (nearest != null) {
				// Only the single nearest place is returned, where Google's reverse geocoding
				// usually lists several results.
				results.add(result(nearest));
			}
		} else {
			return Json.map("results", results, "status", "INVALID_REQUEST");
		}
		return Json.map("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
	}

	private static String formatted(Map<String, Object> place) {
		String street = place.get("airport") != null ? place.get("name") + " (" + place.get("airport") + ")"
				: place.get("number") + " " + place.get("street_short");
		return street + ", " + place.get("city") + ", " + place.get("state") + " " + place.get("zip") + ", USA";
	}

	private static Map<String, Object> result(Map<String, Object> place) {
		List<Object> components = new ArrayList<Object>();
		if (place.get("airport") != null) {
			components.add(component(place.get("name"), place.get("airport"), "airport", "establishment"));
		} else {
			components.add(component(place.get("number"), place.get("number"), "street_number"));
			components.add(component(place.get("street"), place.get("street_short"), "route"));
		}
		components.add(component(place.get("city"), place.get("city"), "locality", "political"));
		components.add(component(place.get("county"), place.get("county"), "administrative_area_level_2", "political"));
		components.add(component(place.get("state_name"), place.get("state"), "administrative_area_level_1", "political"));
		components.add(component(place.get("country_name"), place.get("country"), "country", "political"));
		components.add(component(place.get("zip"), place.get("zip"), "postal_code"));
		Map<String, Object> location = Json.map("lat", place.get("lat"), "lng", place.get("lng"));
		return Json.map("address_components", components, "formatted_address", formatted(place),
				"geometry", Json.map("location", location, "location_type", "ROOFTOP"), "types", place.get("types"));
	}

	private static Map<String, Object> component(Object longName, Object shortName, Object... types) {
		return Json.map("long_name", longName, "short_name", shortName, "types", Arrays.asList(types));
	}

	/** A blank (white) image of the given size, in "jpeg" or "png". */
	static byte[] blankImage(int width, int height, String format) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
