/*
 * Runs customer and booking stores end to end against a local HttpServer that records each request
 * as one string and answers with a status and body set beforehand. Each step sets the reply with
 * respond, starts an async load or register, waits on a Result latch, then checks the recorded
 * request and the filled model. A last step points a store at an address where nothing listens and
 * checks the error code a refused connection gives.
 */
package com.taltevio.groundlinktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltevio.groundlinktest.data.deserializers.CustomerDeserializer;
import com.taltevio.groundlinktest.data.models.Booking;
import com.taltevio.groundlinktest.data.models.Customer;
import com.taltevio.groundlinktest.data.models.Passenger;
import com.taltevio.groundlinktest.data.models.Reservation;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Format;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.ReadableSource;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stores of Data.java end to end through HttpProxy and RestClient, against a server on 127.0.0.1:80
 * (the manifest's DEVELOPMENT host resolves there, and its URLs name no port).
 */
@RunWith(RobolectricTestRunner.class)
public class DataStoresTest {
	/**
	 * Serves as the body for both the GET and the successful register. Its id 42 and its card
	 * holder name are asserted later.
	 */
	private static final String CUSTOMER = "{\"id\":42,\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"email\":\"a@b.com\","
			+ "\"credit_cards\":[{\"id\":7,\"customer_id\":42,\"card_type\":\"VISA\",\"card_number\":\"************1111\","
			+ "\"expiration_date\":\"12/15\",\"name\":\"Ann Lee\"}]}";

	private HttpServer server;
	/**
	 * These are volatile because the server's handler thread writes request and reads status and
	 * response, while the test thread does the reverse.
	 */
	private volatile String request;
	private volatile int status;
	private volatile String response;

	/** What the listener was told. */
	private static class Result implements LoadListener {
		/**
		 * Counted down once, by onError or by afterLoad, whichever ends the call.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		ValidationErrorObject error;
		/**
		 * Stays 0 on success, because only onError sets it. The tests assert 0 to mean no error
		 * was reported.
		 */
		int statusCode;

		public void onError(ValidationErrorObject e, int statusCode) {
			error = e;
			this.statusCode = statusCode;
			done.countDown();
		}

		public void beforeLoad(DataContainer dc) {
		}

		public void afterLoad(DataContainer dc) {
			done.countDown();
		}

		Result await() throws InterruptedException {
			// Waits at most 30 seconds, so a callback that never arrives fails the test instead of
			// hanging it.
			assertTrue(done.await(30, TimeUnit.SECONDS));
			return this;
		}
	}

	@Before
	public void startServer() throws Exception {
		// other tests may hold port 80 for a moment
		for (int i = 0; server == null; i++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (BindException e) {
				// After 101 failed binds and 100 pauses of 300 ms, about 30 seconds in all, the
				// BindException is rethrown.
				if (i == 100) throw e;
				Thread.sleep(300);
			}
		}
		server.createContext("/", (HttpExchange exchange) -> {
			// Joins method, URI and body with spaces. An empty GET body leaves a trailing space,
			// as in "GET /v1.00/customers/42.json ".
			request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// respond must run before any request reaches the handler, because response is read
			// here as it stands.
			byte[] bytes = response.getBytes("UTF-8");
			// The content length is the encoded byte count, not the string length, so multibyte
			// text is framed correctly.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		// Stops with no delay, which frees port 80 for the next test's bind loop.
		server.stop(0);
	}

	private void respond(int status, String response) {
		this.status = status;
		this.response = response;
	}

	@Test
	public void storesLoadPostAndReportErrors() throws Exception {
		Context context = RuntimeEnvironment.getApplication();

		// GET whose JSON fills the customer
		respond(200, CUSTOMER);
		Customer customer = Data.getCustomer(context);
		Params params = new Params();
		params.set("customer_id", "42");
		Result result = new Result();
		// The customer_id param goes into the path: 42 becomes /customers/42.json in the recorded
		// request.
		customer.loadAsync(context, params, result);
		assertEquals(0, result.await().statusCode);
		assertEquals("GET /v1.00/customers/42.json ", request);
		assertEquals("Lee", customer.getLastName());
		assertEquals("Ann Lee", customer.credit_cards.get(0).getName());

		// POST whose body the register serializer built, then its error body
		customer = Data.getCustomer(context);
		customer.setFirstName("Ann");
		customer.setEmail("a@b.com");
		// A 201 still counts as success, so statusCode stays 0.
		respond(201, CUSTOMER);
		result = new Result();
		customer.registerAsync(context, result);
		assertEquals(0, result.await().statusCode);
		assertTrue(request.startsWith("POST /v1.00/customers.json "));
		// The JSON body starts at the first '{', because the method and URI in front of it contain
		// none.
		JSONObject body = new JSONObject(request.substring(request.indexOf('{')));
		assertEquals("Ann", body.getString("first_name"));
		assertEquals("a@b.com", body.getString("email"));
		// No password was set on this customer, and the register body leaves the key out entirely.
		assertFalse(body.has("password"));
		// The id comes from the 201 reply, so the store also fills the model from a register
		// response.
		assertEquals(42, customer.getId());

		respond(422, "{\"code\":422,\"message\":\"Invalid\",\"validation_errors\":[{\"code\":1,\"message\":\"Email taken\",\"field\":\"email\"}]}");
		result = new Result();
		customer.registerAsync(context, result);
		// A 422 reaches onError with the HTTP status, and the body's validation_errors list is
		// parsed into the error object.
		assertEquals(422, result.await().statusCode);
		assertEquals("Email taken", result.error.validationErrors.get(0).getMessage());

		// booking: the serializer's body and the job id of the answer
		Booking booking = Data.getBooking(context);
		Reservation reservation = new Reservation();
		reservation.setStatus(2);
		reservation.limo.setSearchId(11);
		booking.reservations.add(reservation);
		Passenger passenger = new Passenger("passenger");
		passenger.setName("Ann Lee");
		passenger.phones.add("5551234567");
		booking.passengers.add(passenger);
		booking.payment.setId("7");
		booking.payment.setType("CREDIT_CARD");
		booking.payment.credit_card.setCardType("VISA");
		booking.payment.credit_card.setName("Ann Lee");
		// The reply carries job_id 12345 and a charge whose value is the string "45.00". Both are
		// checked on the booking after the load.
		respond(201, "{\"booking\":{\"id\":555,\"reservations\":[{\"id\":1,\"job_id\":12345,\"status\":2,\"receipt\":"
				+ "{\"id\":1,\"type\":0,\"car_class\":\"SDN\",\"charges\":[{\"name\":\"base_fare\",\"value\":\"45.00\"}]}}],"
				+ "\"payment\":{\"id\":\"7\",\"type\":\"CREDIT_CARD\"}}}");
		result = new Result();
		// The booking store sends the serialized booking as the request body, which is parsed
		// below.
		booking.loadAsync(context, result);
		assertEquals(0, result.await().statusCode);
		body = new JSONObject(request.substring(request.indexOf('{'))).getJSONObject("booking");
		assertEquals(2, body.getJSONArray("reservations").getJSONObject(0).getInt("status"));
		assertEquals(11, body.getJSONArray("reservations").getJSONObject(0).getJSONObject("limo").getInt("search_id"));
		assertEquals("7", body.getJSONObject("payment").getString("id"));
		// The card holder's name is written under the key "holder-name", not "name".
		assertEquals("Ann Lee", body.getJSONObject("payment").getJSONObject("credit_card").getString("holder-name"));
		assertEquals("5551234567", body.getJSONArray("passengers").getJSONObject(0).getJSONArray("phones").getString(0));
		assertEquals(12345, booking.reservations.get(0).getJobId());
		// The string "45.00" from the reply is parsed to the float 45.
		assertEquals(45f, booking.reservations.get(0).receipt.charges.get(0).getValue(), 0f);

		// a refused connection (nothing listens on this loopback address) gives 666
		customer = new Customer("refused");
		ReadableSource source = ReadableSource.create("http://127.0.0.3/v1.00/customers/42.json", Format.JSON, context);
		source.setDeserializer(new CustomerDeserializer());
		customer.setReadSource(source);
		result = new Result();
		customer.loadAsync(context, result);
		// A refused connection has no HTTP status, so the error path reports 666 both as the
		// listener's status and as the error's code.
		assertEquals(666, result.await().statusCode);
		assertEquals(666, result.error.getCode());
	}
}
