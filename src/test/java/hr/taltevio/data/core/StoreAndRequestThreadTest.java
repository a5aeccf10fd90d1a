/*
 * Runs under Robolectric so that Android's Parcel works on the JVM. It checks two things: that a
 * Store of Charge objects keeps its element class and contents through parcel round trips, and
 * that RequestThread still calls its callback when its runnable throws.
 */
package hr.taltevio.data.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.taltevio.groundlinktest.data.models.Charge;

import hr.taltevio.data.listeners.RequestThreadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreAndRequestThreadTest {
	@Test
	public void storeKeepsItsClassThroughTwoParcelsAndLimitKeepsAllWhenShort() {
		Store<Charge> charges = new Store<Charge>();
		charges.setKlass(Charge.class);
		Charge charge = new Charge();
		charge.setName("Tolls");
		charge.setValue(4.5f);
		charges.add(charge);
		// The second pass parcels a Store that was itself created from a parcel, not the one set
		// up with setKlass.
		for (int i = 0; i < 2; i++) {
			Parcel parcel = Parcel.obtain();
			charges.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			charges = Store.CREATOR.createFromParcel(parcel);
			parcel.recycle();
		}
		assertEquals("Tolls", charges.first().getName());
		charges.limit(5);
		assertEquals(1, charges.size());
	}

	@Test
	public void aThreadReportsCompletionAfterItsRunnableThrows() {
		// A one-element array lets the anonymous callback set a flag that the test can read
		// afterwards.
		final boolean[] completed = { false };
		new RequestThread(new Runnable() {
			public void run() {
				throw new IllegalStateException("failed");
			}
		}, new RequestThreadCallback() {
			public void requestCompleated() {
				completed[0] = true;
			}
		}).run();
		assertTrue(completed[0]);
	}
}
