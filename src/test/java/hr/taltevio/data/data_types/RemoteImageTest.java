/*
 * Checks under Robolectric that a RemoteImage whose download fails reports the error to its
 * listener and clears its downloading flag, so the image can be started again.
 */
package hr.taltevio.data.data_types;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import hr.taltevio.data.listeners.RemoteImageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteImageTest {
	@Test
	public void aFailedDownloadCanBeStartedAgain() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] errors = { 0 };
		// nothing listens on port 1: the connection is refused
		RemoteImage image = new RemoteImage("http://127.0.0.1:1/driver.png");
		image.downloadAsync(activity, new RemoteImageListener() {
			public void imageLoaded(Bitmap bitmap) {
			}

			public void error() {
				errors[0]++;
			}
		});
		// Polls up to 100 times at 100 ms, about ten seconds in all. Each pass idles the main
		// looper so that posted listener calls run. The loop stops once an error has arrived and
		// the image has stopped downloading.
		for (int i = 0; i < 100 && (errors[0] == 0 || image.isDownloading()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(errors[0] > 0);
		assertFalse(image.isDownloading());
	}
}
