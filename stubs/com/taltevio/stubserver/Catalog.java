/*
 * Part of the stand-in for the Groundlink REST server (see StubServer).
 * The server's fixed tables, read from catalog.json beside this file: car classes with their fares, airlines,
 * promo codes and corporate accounts (given to customers by e-mail domain); and the app version the server offers.
 */
package com.taltevio.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class Catalog {

	private static Map<String, Object> catalog;

	/** The version GET /application/update.json offers, null for none (StubServer.setLatestVersion). */
	static String latestVersion;
	static boolean mandatory;

	static Map<String, Object> catalog() {
		if (catalog == null) {
			catalog = Json.object(read("catalog.json"));
		}
		return catalog;
	}

	static List<Object> list(String name) {
		return Json.array(catalog().get(name));
	}

	/** A car class by its code (SDN, ALC, ...), or null. */
	static Map<String, Object> carClass(String code) {
		for (Object o : list("car_classes")) {
			if (Json.object(o).get("code").equals(code)) {
				return Json.object(o);
			}
		}
		return null;
	}

	static Map<String, Object> promoCode(String code) {
		for (Object o : list("promo_codes")) {
			if (((String) Json.object(o).get("code")).equalsIgnoreCase(code)) {
				return Json.object(o);
			}
		}
		return null;
	}

	/** A data file of this package, from the class path. */
	static Object read(String name) {
		try (java.io.InputStream in = Catalog.class.getResourceAsStream(name)) {
			return Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + name, e);
		}
	}

	/** GET /application/update.json: the set version when it is newer than the app's (header TBD), else none. */
	static Object update(Call call) {
		String appVersion = call.header("TBD");
		if (latestVersion != null && newer(latestVersion, appVersion == null ? "" : appVersion)) {
			return Json.map("version", latestVersion, "description", "Version " + latestVersion + " is available.",
					"mandatory", mandatory);
		}
		return Json.map("version", "", "description", "", "mandatory", false);
	}

	static boolean newer(String version, String than) {
		String[] a = version.split("\\.");
		String[] b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D.*", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
