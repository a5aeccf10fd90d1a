/*
 * Stand-in for the Groundlink REST server (api/apitest.carservice.example/v1.00), its push-subscription stream host
 * (https, streamtest.carservice.example), Google's geocoding and static maps (maps.googleapis.com) and the
 * driver-picture hosts, which can't be had: a small working server on the JDK's HttpServer with its data in memory.
 * It listens on 127.0.0.1:80 and, with the keystore named by javax.net.ssl.trustStore, on 127.0.0.1:443
 * (the app's URLs name no port); stubs/hosts points the host names here. Tests and the start run it in their JVM:
 * start(), stop(), reset(), and the hooks below (customers, dispatch steps, token lifetime, offered version).
 */
package com.taltevio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	static final Object LOCK = new Object();
	static final String API = "/v1.00";
	static final String STREAM = "/users/(?:connectors|messages)";

	private static HttpServer http;
	private static HttpsServer https;

	/**
	 * Starts both servers (once; a second call does nothing), with empty data. Retries ports other JVMs hold.
	 * A copy of this class in another class loader of the same JVM (a test sandbox) is stopped first.
	 */
	public static synchronized void start() {
		if (http != null) {
			return;
		}
		Object running = System.getProperties().get(StubServer.class.getName());
		if (running instanceof Runnable) {
			((Runnable) running).run();
		}
		System.getProperties().put(StubServer.class.getName(), (Runnable) StubServer::stop);
		reset();
		try {
			InetAddress local = InetAddress.getByName("127.0.0.1");
			http = (HttpServer) bind(false, new InetSocketAddress(local, 80));
			http.createContext("/", StubServer::handle);
			http.start();
			String keystore = System.getProperty("javax.net.ssl.trustStore");
			if (keystore != null) {
				https = (HttpsServer) bind(true, new InetSocketAddress(local, 443));
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore,
						System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray())));
				https.createContext("/", StubServer::handle);
				https.start();
			}
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("Stub server did not start", e);
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
	}

	/** Forgets all customers, tokens, jobs and subscriptions; drivers back at their fleet positions. */
	public static void reset() {
		synchronized (LOCK) {
			Tokens.reset();
			Tokens.lifetime = 7200;
			Customers.reset();
			Rides.reset();
			Dispatch.reset();
			Catalog.latestVersion = null;
			Catalog.mandatory = false;
		}
	}

	private static Object bind(boolean secure, InetSocketAddress address) throws Exception {
		for (int attempt = 0;; attempt++) {
			try {
				return secure ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
			} catch (BindException e) {
				if (attempt == 120) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	private static SSLContext sslContext(String keystore, char[] password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	// Hooks for tests and the start

	/** Access tokens issued from now on expire after this many seconds. */
	public static void setTokenLifetime(int seconds) {
		synchronized (LOCK) {
			Tokens.lifetime = seconds;
		}
	}

	/** The version the update check offers to apps older than it (null: none). */
	public static void setLatestVersion(String version, boolean mandatory) {
		synchronized (LOCK) {
			Catalog.latestVersion = version;
			Catalog.mandatory = mandatory;
		}
	}

	/** A customer as if registered; returns the customer id (also the OAuth user_id). */
	public static int addCustomer(String firstName, String lastName, String email, String password, String cellPhone) {
		synchronized (LOCK) {
			return Customers.add(firstName, lastName, email, password, cellPhone).id;
		}
	}

	/** A customer's own invitation code. */
	public static String invitationCode(int customerId) {
		synchronized (LOCK) {
			return Customers.get(customerId).invitationCode;
		}
	}

	/** The push registration ids a customer has subscribed. */
	public static List<String> subscriptions(int customerId) {
		synchronized (LOCK) {
			return new ArrayList<String>(Customers.get(customerId).subscriptions);
		}
	}

	/** The id of the last job booked, 0 before any. */
	public static int lastJobId() {
		synchronized (LOCK) {
			int last = 0;
			for (int id : Rides.jobs.keySet()) {
				last = id;
			}
			return last;
		}
	}

	/** A job's job_status and driver_status, e.g. "IN_PROGRESS/ON_LOCATION". */
	public static String jobStatus(int jobId) {
		synchronized (LOCK) {
			Rides.Job job = Rides.jobs.get(jobId);
			return job == null ? null : job.status + "/" + job.driverStatus;
		}
	}

	/** The rating the customer gave the job's driver, 0 before any. */
	public static int rating(int jobId) {
		synchronized (LOCK) {
			return Rides.jobs.get(jobId).rating;
		}
	}

	/** Dispatch: the nearest free driver of the job's class takes it (IN_PROGRESS, GOING_TO_PICK_UP_LOCATION); null if none. */
	public static String assignDriver(int jobId) {
		synchronized (LOCK) {
			return Dispatch.assignDriver(jobId);
		}
	}

	/** Dispatch: the driver is at the pickup (ON_LOCATION). */
	public static void driverOnLocation(int jobId) {
		synchronized (LOCK) {
			Dispatch.driverOnLocation(jobId);
		}
	}

	/** Dispatch: the passenger is on board, the driver heads for the destination (DRIVING_PASSENGER). */
	public static void passengerOnBoard(int jobId) {
		synchronized (LOCK) {
			Dispatch.passengerOnBoard(jobId);
		}
	}

	/** Dispatch: the ride is over (CLOSED); the driver is free at the destination. */
	public static void completeJob(int jobId) {
		synchronized (LOCK) {
			Dispatch.completeJob(jobId);
		}
	}

	/** Dispatch: no driver takes the job (BOOKING_UNSUCCESSFUL). */
	public static void noDriver(int jobId) {
		synchronized (LOCK) {
			Dispatch.noDriver(jobId);
		}
	}

	// Requests

	static String date(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date);
	}

	static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Call call = new Call(exchange);
			Object answer;
			synchronized (LOCK) {
				answer = route(call);
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = call.path.endsWith(".jpg") ? "image/jpeg" : "image/png";
				status = 200;
			} else if (answer == null) {
				body = null;
				status = 204;
			} else {
				body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
				status = "POST".equals(call.method) ? 201 : 200;
			}
		} catch (Failure f) {
			status = f.status;
			body = Json.write(f.body).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = Json.write(Json.map("code", 500, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static Object route(Call c) {
		if (c.host.equals("maps.googleapis.com")) {
			if (c.path.equals("/maps/api/geocode/json")) {
				return Places.geocode(c);
			}
			if (c.path.equals("/maps/api/staticmap")) {
				// A missing size gives a 100x100 image here; Google's Static Maps API requires
				// size and answers an error without it.
				String[] size = c.query.getOrDefault("size", "100x100").split("x");
				// Always a blank PNG, whatever center, markers or format are asked for; Google
				// draws the map in the format asked for.
				return Places.blankImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), "png");
			}
		} else if (c.is("GET", "/images/drivers/(\\w+)\\.jpg")) {
			if (Dispatch.driver(c.group(1)) == null) {
				throw Failure.notFound("Picture");
			}
			return Places.blankImage(100, 100, "jpeg");
		} else if (c.host.startsWith("stream")) {
			if (c.is("POST", STREAM)) {
				return Customers.subscribe(c);
			}
			if (c.is("DELETE", STREAM + "/(\\d+)/(.*)")) {
				return Customers.unsubscribe(c);
			}
		} else if (c.path.startsWith(API + "/")) {
			return api(c, API + "/");
		}
		throw Failure.notFound("Path " + c.path);
	}

	private static Object api(Call c, String p) {
		// OAuth and customers
		if (c.is("GET", p + "oauth/authorize")) return Tokens.authorize(c);
		if (c.is("POST", p + "customers\\.json")) return Customers.register(c);
		if (c.is("GET", p + "customers/(\\d+)\\.json")) return Customers.read(c);
		if (c.is("PUT", p + "customers/(\\d+)\\.json")) return Customers.update(c);
		if (c.is("POST", p + "customers/reset_password")) return Customers.resetPassword(c);
		if (c.is("POST", p + "customers/email_available\\.json")) return Customers.emailAvailable(c);
		if (c.is("POST", p + "customers/(\\d+)/credit_cards\\.json")) return Customers.createCard(c);
		if (c.is("GET", p + "credit_cards/(\\d+)\\.json")) return Customers.readCard(c);
		if (c.is("PUT", p + "credit_cards/(\\d+)\\.json")) return Customers.updateCard(c);
		if (c.is("GET", p + "customers/(\\d+)/accounts\\.json")) return Customers.accounts(c);
		// codes and credits
		if (c.is("POST", p + "customers/promo_codes/([^/]*)/check\\.json")) return Customers.checkPromo(c);
		if (c.is("POST", p + "customers/invitation_codes/([^/]*)/check\\.json")) return Customers.checkInvitation(c);
		if (c.is("GET", p + "customers/(\\d+)/promo_codes/invitation_code\\.json")) return Customers.ownCode(c);
		if (c.is("GET", p + "customers/(\\d+)/invitation_code/used")) return Customers.usedCode(c);
		if (c.is("POST", p + "customers/(\\d+)/invitation_code/apply")) return Customers.applyCode(c);
		if (c.is("GET", p + "customers/(\\d+)/credits\\.json")) return Customers.credits(c);
		// rides
		if (c.is("POST", p + "search\\.json")) return Rides.search(c);
		if (c.is("POST", p + "bookings\\.json")) return Rides.book(c);
		if (c.is("GET", p + "bookings/earliest_time\\.json")) return Dispatch.earliestTime(c);
		if (c.is("GET", p + "customers/(\\d+)/current\\.json")) return Rides.current(c);
		if (c.is("GET", p + "customers/(\\d+)/pending\\.json")) return Rides.rides(c, "pending");
		if (c.is("GET", p + "customers/(\\d+)/past\\.json")) return Rides.rides(c, "past");
		if (c.is("GET", p + "customers/(\\d+)/jobs/cancelled\\.json")) return Rides.rides(c, "cancelled");
		if (c.is("GET", p + "jobs/(\\d+)\\.json")) return Rides.job(c);
		if (c.is("POST", p + "jobs/(\\d+)/cancellation\\.json")) return Rides.cancel(c);
		if (c.is("GET", p + "receipts\\.json")) return Rides.receipt(c);
		if (c.is("POST", p + "drivers/(\\w+)/ratings")) return Rides.rate(c);
		// dispatch
		if (c.is("GET", p + "dispatch/drivers/waiting/asap/temp")) return Dispatch.asapDrivers(c);
		if (c.is("GET", p + "dispatch/drivers/(\\w+)/positions/last\\.json")) return Dispatch.lastPosition(c);
		if (c.is("POST", p + "directions/eta\\.json")) return Dispatch.eta(c);
		// dictionaries and update
		if (c.is("GET", p + "dictionaries/airlines\\.json")) return Catalog.list("airlines");
		if (c.is("GET", p + "dictionaries/car_classes\\.json")) return Catalog.list("car_classes");
		if (c.is("GET", p + "application/update\\.json")) return Catalog.update(c);
		throw Failure.notFound("Path " + c.path);
	}
}
