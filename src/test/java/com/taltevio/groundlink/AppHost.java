package com.taltevio.groundlink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlinktest.Data;
import com.taltevio.stubserver.StubServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of running the app under Robolectric, as Android does it: the server replacement answers,
 * a binding of GroundlinkService reaches its binder, each started intent reaches the running service,
 * and the main looper runs while the app waits.
 */
public class AppHost {

	public final Application application = RuntimeEnvironment.getApplication();
	public final GroundlinkService service;
	private int startId = 0;

	/**
	 * Static so the next host, made for the next test, can end the service the former test left
	 * running.
	 */
	private static GroundlinkService running;

	/** A fresh process of the app; the server replacement started with empty data. */
	public AppHost() {
		if (running != null) {
			// the end of the former process: its service's pollers and timers stop
			running.transition(6);
		}
		StubServer.start();
		// The reset follows the start, so each host begins with empty server data.
		StubServer.reset();
		try {
			// the static state a new process starts without: screens of earlier tests no longer hear the service
			Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
			// The field is private. Clearing it makes the next LocalBroadcastManager.getInstance
			// build a new manager with no receivers registered.
			broadcasts.setAccessible(true);
			broadcasts.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		GroundlinkApplication.clearAuthenticationScheme();
		GroundlinkApplication.resetCurrentReservation();
		// The service is created before its binder is registered. onBind runs once here, and every
		// bind to this component gets that one binder.
		service = Robolectric.buildService(GroundlinkService.class).create().get();
		running = service;
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, GroundlinkService.class),
				service.onBind(new Intent(application, GroundlinkService.class)));
	}

	/** Opens a screen as Android does; Robolectric records its binding as a start, which Android doesn't. */
	public <T extends Activity> T launch(Class<T> screen, Intent intent) {
		step();
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create().start();
		// Only the first start without extras is dropped: the one Robolectric recorded for the
		// screen's bindService. Starts after it are delivered.
		deliver(true);
		return controller.postCreate(null).resume().postResume().visible().get();
	}

	/** Hands the started intents to the service and runs the main looper once. */
	public void step() {
		deliver(false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void deliver(boolean skipBinding) {
		Intent started;
		while ((started = shadowOf(application).getNextStartedService()) != null) {
			// Starts meant for other services leave the queue undelivered.
			if (started.getComponent() == null || !started.getComponent().getClassName().equals(GroundlinkService.class.getName())) {
				continue;
			}
			if (skipBinding && started.getExtras() == null) {
				skipBinding = false;
			} else {
				// Start ids count up from 1 over the host's life, one per delivery.
				service.onStartCommand(started, 0, ++startId);
			}
		}
	}

	/** Runs the app until the condition holds, at most about ten seconds; tells whether it held. */
	public boolean runUntil(BooleanSupplier condition) {
		// 200 rounds of a 50 ms sleep is about ten seconds, plus the time each step takes.
		for (int i = 0; i < 200; i++) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// A real sleep, so the app's own threads can get on while the main looper is idle.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Calls the server replacement as a client of its API would (path after /v1.00/), with an OAuth2 token or none. */
	public static JSONObject api(String method, String path, String token, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(Data.DEBUG_API_SERVER + "/" + path).openConnection();
		connection.setRequestMethod(method);
		if (token != null) {
			connection.setRequestProperty("Authorization", "OAuth2 " + token);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		if (connection.getResponseCode() >= 300) {
			throw new IllegalStateException(method + " " + path + ": " + connection.getResponseCode());
		}
		String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// An empty body gives an empty object, not a JSON parse error.
		return new JSONObject(answer.isEmpty() ? "{}" : answer);
	}

	/** The server's answer to the password grant: access_token, refresh_token, expires_in, user_id. */
	public static JSONObject token(String email, String password) throws Exception {
		// Email and password go into the query as they are, so they must need no URL encoding.
		return api("GET", "oauth/authorize?grant_type=password&client_id=c&client_secret=s&username=customer:" + email
				+ "&password=" + password, null, null);
	}
}
