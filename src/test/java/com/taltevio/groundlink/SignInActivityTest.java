package com.taltevio.groundlink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.taltevio.groundlink.service.GroundlinkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	@Test
	public void withoutASessionTheServiceTellsTheBoundScreenToShowTheSignInForm() throws InterruptedException {
		Application application = RuntimeEnvironment.getApplication();
		GroundlinkService service = Robolectric.buildService(GroundlinkService.class).create().get();
		// what Android does: the binding reaches this service's binder
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, GroundlinkService.class),
				service.onBind(new Intent(application, GroundlinkService.class)));

		ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).create().start();
		// the binding is answered through the binder, not as a start command
		shadowOf(application).clearStartedServices();
		controller.postCreate(null).resume().postResume().visible();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		// Android hands each started intent to the running service; the service answers LOGIN_REQUIRED
		for (int i = 0; i < 200 && loading.isShowing(); i++) {
			Intent started;
			while ((started = shadowOf(application).getNextStartedService()) != null) {
				service.onStartCommand(started, 0, i);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertFalse(loading.isShowing());
	}
}
