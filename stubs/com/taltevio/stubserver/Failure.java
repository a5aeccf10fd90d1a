/*
 * Part of the stand-in for the Groundlink REST server (see StubServer).
 * An error answer: thrown by an endpoint, written by StubServer with its status and body.
 */
package com.taltevio.stubserver;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Failure extends RuntimeException {

	final int status;
	final Object body;

	Failure(int status, Object body) {
		super(Json.write(body));
		this.status = status;
		this.body = body;
	}

	/** The shape GroundlinkErrorDeserializer reads: code, message and optional validation_errors. */
	static Failure groundlink(int status, int code, String message) {
		return new Failure(status, Json.map("code", code, "message", message));
	}

	static Failure validation(String field, String message) {
		Map<String, Object> body = Json.map("code", 422, "message", message,
				"validation_errors", Arrays.asList(Json.map("code", 1, "message", message, "field", field)));
		return new Failure(422, body);
	}

	/** The shape BookingErrorDeserializer reads: an "error" array of code and message. */
	static Failure booking(int code, String message) {
		List<Object> errors = Arrays.<Object>asList(Json.map("code", code, "message", message));
		return new Failure(422, Json.map("error", errors));
	}

	static Failure notFound(String what) {
		return groundlink(404, 404, what + " not found");
	}
}
