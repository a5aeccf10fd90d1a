package com.taltevio.groundlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

	@Test
	public void theServerMailsThePasswordOfTheTypedEmailAndSignInIsNotClosed() throws InterruptedException {
		StubServer.start();
		StubServer.reset();
		StubServer.addCustomer("Ann", "Lee", "ann@example.com", "secret", "5550100");
		Application application = RuntimeEnvironment.getApplication();
		// what Android does: the screen's binding reaches the service's binder
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, GroundlinkService.class),
				Robolectric.buildService(GroundlinkService.class).create().get().onBind(null));
		// the sign-in screen saved what was typed there
		PreferenceManager.getDefaultSharedPreferences(application).edit()
				.putString("email", "nobody@example.com").commit();

		ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		EditText email = (EditText) activity.findViewById(R.id.email_edit);
		View emailed = activity.findViewById(R.id.password_emailed);
		assertEquals("nobody@example.com", email.getText().toString());

		// an address the server does not know is refused
		activity.findViewById(R.id.confirm_button).performClick();
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(activity.getString(R.string.email_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, emailed.getVisibility());

		email.setText("ann@example.com");
		activity.findViewById(R.id.confirm_button).performClick();
		for (int i = 0; i < 200 && emailed.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(View.VISIBLE, emailed.getVisibility());

		// back to sign-in, which exits the app on RESULT_OK and RESULT_CANCELED
		activity.findViewById(R.id.confirm_button).performClick();
		assertTrue(activity.isFinishing());
		assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNotEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
