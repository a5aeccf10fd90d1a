/*
 * Part of the stand-in for the Groundlink REST server (see StubServer).
 * One request: method, host, path, query parameters, headers and the JSON body, with the caller's customer id
 * taken from the "Authorization: OAuth2 <token>" header.
 */
package com.taltevio.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Call {

	final HttpExchange exchange;
	final String method;
	final String host;
	final String path;
	final Map<String, String> query = new HashMap<String, String>();
	final String rawBody;
	String[] groups;

	Call(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		method = exchange.getRequestMethod();
		String hostHeader = exchange.getRequestHeaders().getFirst("Host");
		host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
		path = exchange.getRequestURI().getRawPath();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		rawBody = read(exchange.getRequestBody());
	}

	/** Matches method and path (a regex, whole path); the groups are then in {@link #group(int)}. */
	boolean is(String method, String pathRegex) {
		if (!this.method.equalsIgnoreCase(method)) {
			return false;
		}
		Matcher m = Pattern.compile(pathRegex).matcher(path);
		if (!m.matches()) {
			return false;
		}
		groups = new String[m.groupCount() + 1];
		for (int i = 0; i <= m.groupCount(); i++) {
			groups[i] = m.group(i);
		}
		return true;
	}

	String group(int i) {
		try {
			return URLDecoder.decode(groups[i], "UTF-8");
		} catch (IOException e) {
			return groups[i];
		}
	}

	int intGroup(int i) {
		try {
			return Integer.parseInt(groups[i]);
		} catch (NumberFormatException e) {
			throw Failure.notFound(groups[i]);
		}
	}

	String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** The body as a JSON object, unwrapped from a root key when it is the only key (e.g. {"customer":{...}}). */
	Map<String, Object> body(String root) {
		Map<String, Object> body;
		try {
			body = Json.object(rawBody.trim().length() == 0 ? null : Json.parse(rawBody));
		} catch (IllegalArgumentException e) {
			throw Failure.groundlink(400, 400, "Malformed JSON");
		}
		if (root != null && body.size() == 1 && body.get(root) instanceof Map) {
			return Json.object(body.get(root));
		}
		return body;
	}

	/** The customer id the OAuth2 token of this request stands for; 403 without a valid token. */
	int customer() {
		String authorization = header("Authorization");
		int customer = 0;
		if (authorization != null && authorization.startsWith("OAuth2 ")) {
			customer = Tokens.customerOf(authorization.substring("OAuth2 ".length()).trim());
		}
		if (customer == 0) {
			throw Failure.groundlink(403, 403, "Invalid or expired access token");
		}
		return customer;
	}

	/** As {@link #customer()}, refused when the token belongs to another customer than the one in the path. */
	int customer(int pathCustomer) {
		int customer = customer();
		if (customer != pathCustomer) {
			throw Failure.groundlink(403, 403, "Access denied");
		}
		return customer;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
