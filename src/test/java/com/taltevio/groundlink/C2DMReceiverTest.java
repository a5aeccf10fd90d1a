package com.taltevio.groundlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.c2dm.C2DMessaging;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

	@Test
	public void theRegistrationAndARideMessageReachTheListener() {
		Application application = RuntimeEnvironment.getApplication();
		final List<String> heard = new ArrayList<String>();
		C2DMReceiver.setListener(new C2DMReceiver.PushListener() {
			public void onRegistered(String registrationId) {
				heard.add("registered " + registrationId);
			}

			public void onMessage(int jobId, String message, int textCode) {
				heard.add(jobId + " " + textCode + " " + message);
			}

			public void onError(String errorId) {
				heard.add("error " + errorId);
			}
		});

		C2DMReceiver.register(application);
		Bundle push = new Bundle();
		push.putString("job_id", "12345");
		push.putString("text_code", "613");
		push.putString("message", "Your driver is on location");
		C2DMessaging.deliverMessage(application, push);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("registered " + C2DMessaging.getRegistrationId(application), heard.get(0));
		assertEquals("12345 613 Your driver is on location", heard.get(1));
	}
}
