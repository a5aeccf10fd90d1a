package com.taltevio.groundlink.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltevio.groundlinktest.data.models.Driver;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ASAP drivers around the map center, against a server on 127.0.0.1:80 (the DEVELOPMENT host).
 */
@RunWith(RobolectricTestRunner.class)
public class ASAPGetterTest {

	private static final String NEW_YORK = "{\"asap_available\":true,\"car_positions\":["
			+ "{\"latitude\":\"40.7590\",\"longitude\":\"-73.9850\"},{\"latitude\":\"40.7000\",\"longitude\":\"-74.2000\"}]}";
	private static final String NOWHERE = "{\"asap_available\":false,\"car_positions\":[]}";

	private HttpServer server;
	private volatile String query;
	private final List<String> heard = new ArrayList<String>();

	private void startServer() throws Exception {
		// other tests may hold port 80 for a moment
		for (int i = 0; server == null; i++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (BindException e) {
				if (i == 100) throw e;
				Thread.sleep(300);
			}
		}
		server.createContext("/", (HttpExchange exchange) -> {
			query = exchange.getRequestURI().getQuery();
			byte[] bytes = (query.contains("latitude=40.") ? NEW_YORK : NOWHERE).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	private void await(int count) throws InterruptedException {
		for (int i = 0; i < 200 && heard.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@After
	public void tearDown() {
		ASAPGetter.stopGettingASAPDrivers();
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void driversWithinTheRadiusAreReportedAndNoASAPServiceIsToldApart() throws Exception {
		startServer();
		Context context = RuntimeEnvironment.getApplication();
		ASAPGetter.setRadius(2);
		ASAPGetter.startGettingASAPDrivers(context, new ASAPListener() {
			public void updateDriverLocations(ArrayList<Driver> asapDrivers) {
				heard.add("drivers " + asapDrivers.size());
			}

			public void updateAvailableDrivers(int available) {
				heard.add("available " + available);
			}

			public void onConnectiviyError() {
				heard.add("connectivity error");
			}

			public void serviceUnavailable() {
				heard.add("unavailable");
			}
		});

		ASAPGetter.setCenter(context, 40.7580, -73.9855);
		await(2);
		assertTrue(query, query.contains("radius=2"));
		assertEquals("[drivers 1, available 1]", heard.toString());
		assertTrue(ASAPGetter.isServiceAvailable());

		ASAPGetter.setCenter(context, 34.0522, -118.2437);
		await(3);
		assertEquals("unavailable", heard.get(2));
		assertEquals(0, ASAPGetter.getLastASAPDrivers().size());
	}
}
