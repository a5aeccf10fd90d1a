package com.taltevio.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the server stand-in: auth refusal, token expiry and refresh, pricing by distance with a promo code. */
public class StubServerTest {

	static final String API = "http://apitest.carservice.example/v1.00/";

	private int status;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void resetServer() {
		StubServer.reset();
	}

	@Test
	public void refusesMissingForeignAndExpiredTokensAndRefreshes() throws Exception {
		int ann = StubServer.addCustomer("Ann", "Lee", "ann@b.example", "secret", "5551234567");
		int bob = StubServer.addCustomer("Bob", "Ray", "bob@b.example", "secret", "5557654321");
		call("GET", "oauth/authorize?grant_type=password&username=customer%3Aann%40b.example&password=wrong&", null, null);
		assertEquals(401, status);

		StubServer.setTokenLifetime(1);
		Map<String, Object> token = signIn("ann@b.example");
		assertEquals((long) ann, token.get("user_id"));
		String access = (String) token.get("access_token");
		assertEquals("Ann", call("GET", "customers/" + ann + ".json", access, null).get("first_name"));
		call("GET", "customers/" + ann + ".json", null, null);
		assertEquals(403, status);
		call("GET", "customers/" + bob + ".json", access, null);
		assertEquals(403, status);

		Thread.sleep(1100);
		call("GET", "customers/" + ann + ".json", access, null);
		assertEquals(403, status);
		Map<String, Object> refreshed = call("GET", "oauth/authorize?grant_type=refresh_token&refresh_token="
				+ token.get("refresh_token") + "&client_id=YOUR_CLIENT_ID&", null, null);
		assertEquals((long) ann, refreshed.get("user_id"));
		call("GET", "customers/" + ann + ".json", (String) refreshed.get("access_token"), null);
		assertEquals(200, status);
	}

	@Test
	public void pricesEachClassByDistanceAndAppliesPromoCode() throws Exception {
		StubServer.addCustomer("Ann", "Lee", "ann@b.example", "secret", "");
		String access = (String) signIn("ann@b.example").get("access_token");
		// Empire State Building to Times Square, and to JFK
		List<Object> near = search(access, 40.758896, -73.98513, null);
		List<Object> far = search(access, 40.641311, -73.778139, null);
		List<Object> promo = search(access, 40.641311, -73.778139, "SPRING10");
		assertEquals(5, far.size());
		for (int i = 0; i < far.size(); i++) {
			Map<String, Object> carClass = Catalog.carClass((String) Json.object(far.get(i)).get("vehicle_type"));
			List<Object> farCharges = charges(far.get(i));
			double fare = Json.number(Json.object(farCharges.get(0)).get("value"));
			assertEquals(Json.number(carClass.get("minimum_fare")), total(charges(near.get(i))) / 1.2, 0.01);
			assertTrue(fare > Json.number(carClass.get("minimum_fare")));
			assertEquals(fare * 0.2, Json.number(Json.object(farCharges.get(1)).get("value")), 0.01);
			assertEquals(total(farCharges) * 0.9, total(charges(promo.get(i))), 0.01);
		}
	}

	private Map<String, Object> signIn(String email) throws Exception {
		return call("GET", "oauth/authorize?grant_type=password&username=" + URLEncoder.encode("customer:" + email, "UTF-8")
				+ "&password=secret&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&", null, null);
	}

	private List<Object> search(String access, double lat, double lng, String coupon) throws Exception {
		String body = "{\"limo\":{\"search_id\":0,\"type\":0,\"adults\":1," + (coupon == null ? "" : "\"coupon\":\"" + coupon + "\",")
				+ "\"schedule\":{\"type\":1,\"value\":\"5/3/2099 02:30 PM\"},"
				+ "\"pickup\":{\"location\":{\"latitude\":40.748441,\"longitude\":-73.985664}},"
				+ "\"destination\":{\"location\":{\"latitude\":" + lat + ",\"longitude\":" + lng + "}}}}";
		return Json.array(call("POST", "search.json", access, body).get("limo_results"));
	}

	private static List<Object> charges(Object result) {
		return Json.array(Json.object(Json.object(result).get("receipt")).get("charges"));
	}

	private static double total(List<Object> charges) {
		double total = 0;
		for (Object charge : charges) {
			total += Json.number(Json.object(charge).get("value"));
		}
		return total;
	}

	private Map<String, Object> call(String method, String path, String token, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(API + path).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("Content-type", "application/json");
		if (token != null) {
			connection.setRequestProperty("Authorization", "OAuth2 " + token);
		}
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		status = connection.getResponseCode();
		try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return Json.object(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		}
	}
}
