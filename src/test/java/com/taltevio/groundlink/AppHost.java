package com.taltevio.groundlink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.stubserver.StubServer;

import java.util.function.BooleanSupplier;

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

	public AppHost() {
		StubServer.start();
		StubServer.reset();
		service = Robolectric.buildService(GroundlinkService.class).create().get();
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, GroundlinkService.class),
				service.onBind(new Intent(application, GroundlinkService.class)));
	}

	/** Opens a screen as Android does; Robolectric records its binding as a start, which Android doesn't. */
	public <T extends Activity> T launch(Class<T> screen, Intent intent) {
		step();
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create().start();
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
			if (started.getComponent() == null || !started.getComponent().getClassName().equals(GroundlinkService.class.getName())) {
				continue;
			}
			if (skipBinding && started.getExtras() == null) {
				skipBinding = false;
			} else {
				service.onStartCommand(started, 0, ++startId);
			}
		}
	}

	/** Runs the app until the condition holds, at most about ten seconds; tells whether it held. */
	public boolean runUntil(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
