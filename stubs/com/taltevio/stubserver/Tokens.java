/*
 * Part of the stand-in for the Groundlink REST server (see StubServer).
 * OAuth: the password and refresh_token grants of GET /oauth/authorize, and the access tokens they issued, with expiry.
 */
package com.taltevio.stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tokens {

	/** Lifetime of an access token, in seconds (StubServer.setTokenLifetime). */
	static int lifetime = 7200;

	private static final Map<String, long[]> access = new HashMap<String, long[]>();
	private static final Map<String, Integer> refresh = new HashMap<String, Integer>();

	static void reset() {
		access.clear();
		refresh.clear();
	}

	/** The customer of a valid, unexpired access token, or 0. */
	static int customerOf(String token) {
		long[] entry = access.get(token);
		if (entry == null || System.currentTimeMillis() >= entry[1]) {
			return 0;
		}
		return (int) entry[0];
	}

	static Object authorize(Call call) {
		String grant = call.query.get("grant_type");
		int customer;
		String refreshToken;
		if ("password".equals(grant)) {
			String username = call.query.get("username");
			if (username != null && username.startsWith("customer:")) {
				username = username.substring("customer:".length());
			}
			customer = Customers.signIn(username, call.query.get("password"));
			if (customer == 0) {
				throw Failure.groundlink(401, 401, "Invalid username or password");
			}
			refreshToken = UUID.randomUUID().toString();
			refresh.put(refreshToken, customer);
		} else if ("refresh_token".equals(grant)) {
			refreshToken = call.query.get("refresh_token");
			Integer owner = refreshToken == null ? null : refresh.get(refreshToken);
			if (owner == null) {
				throw Failure.groundlink(403, 403, "Invalid refresh token");
			}
			customer = owner;
		} else {
			throw Failure.groundlink(400, 400, "Unsupported grant_type");
		}
		String token = UUID.randomUUID().toString();
		access.put(token, new long[] { customer, System.currentTimeMillis() + lifetime * 1000L });
		return Json.map("access_token", token, "expires_in", lifetime, "refresh_token", refreshToken, "user_id", customer);
	}
}
