/*
 * Checks which billing account the ride confirmation screen shows and books with, under
 * Robolectric against StubServer. Each test registers and signs in a fresh customer through
 * signIn, then builds the confirm screen with confirmScreen once a search for a ride has finished.
 * Child screens are built from the intent the confirm screen recorded as started. The confirm
 * screen is then cycled through pause, stop, restart, start and resume so that it picks up the
 * change. waitUntil polls a condition while idling the main looper, because loads and saves finish
 * asynchronously.
 */
package com.taltevio.groundlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevio.groundlink.custom.dialogs.CustomDatePickerDialog;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.stubserver.StubServer;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The confirm screen's billing account, through CreditCardActivity and BillingAccountActivity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {

	/**
	 * Replaced by start before every test; used for strings, preferences and the search.
	 */
	private Application application;
	/**
	 * Set by signIn so that direct API calls later in the same test act as the signed-in customer.
	 */
	private String token;
	private int customerId;

	/**
	 * StubServer state is static and shared by every test of the class, so it is stopped only
	 * once, after the last test.
	 */
	@AfterClass
	public static void freeTheServersPorts() {
		StubServer.stop();
	}

	@Before
	public void start() {
		application = new AppHost().application;
	}

	@Test
	public void aCardAddedFromTheConfirmScreenIsOfferedThere() throws Exception {
		signIn("ann@example.com");
		ActivityController<ConfirmOrderActivity> confirm = confirmScreen();
		String none = application.getString(R.string.activity_confirm_order_billing_account_none);
		// A new customer has no card, so the account line must first show the no-account text
		// before the dialog is answered.
		waitUntil(() -> none.equals(text(confirm.get(), R.id.account_body)));

		// "Please add a credit card to continue." -> OK
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		// Building CreditCardActivity from the recorded intent gives it the extras the confirm
		// screen passed.
		CreditCardActivity card = Robolectric.buildActivity(CreditCardActivity.class,
				shadowOf(confirm.get()).getNextStartedActivity()).setup().get();
		((EditText) card.findViewById(R.id.name_edit)).setText("Ann Lee");
		((EditText) card.findViewById(R.id.card_number_edit)).setText("4111111111111111");
		((EditText) card.findViewById(R.id.security_code_edit)).setText("123");
		((EditText) card.findViewById(R.id.billing_zip_edit)).setText("10001");
		// The expiry date is set through the dialog that the field opens, not typed in.
		card.findViewById(R.id.expiration_edit).performClick();
		CustomDatePickerDialog picker = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
		// Three years past the current year keeps the card unexpired whenever the test runs.
		picker.setYear(Calendar.getInstance().get(Calendar.YEAR) + 3);
		picker.findViewById(R.id.buttonSet).performClick();
		// The activity finishes only once the save has returned, which the next line polls for.
		card.findViewById(R.id.bottom_button).performClick();
		waitUntil(card::isFinishing);
		// the cards are to be reloaded; the payment data cleared meanwhile is reloaded as well
		GroundlinkApplication.getCurrentReservation().clearCreditCardsAndAccounts();

		// Bringing the screen back to the front is what makes it reload the cards; the 16-digit
		// number then shows as 12 asterisks followed by its last four digits, 1111.
		confirm.pause().stop().restart().start().resume();
		waitUntil(() -> "************1111".equals(text(confirm.get(), R.id.account_body)));
	}

	@Test
	public void theAccountChosenInsteadOfTheCardIsWhatTheBookingPays() throws Exception {
		// acme.example has the corporate account E100 "ACME Corp"
		signIn("bob@acme.example");
		// The card is created directly through the API before the screen opens, so the card is
		// what the account line shows first.
		AppHost.api("POST", "customers/" + customerId + "/credit_cards.json", token, "{\"credit_card\":{\"card_type\":\"VISA\","
				+ "\"card_number\":\"4111111111111111\",\"expiration_date\":\"12/40\",\"name\":\"Bob\"}}");
		ActivityController<ConfirmOrderActivity> confirm = confirmScreen();
		waitUntil(() -> "************1111".equals(text(confirm.get(), R.id.account_body)));

		// Tapping the account line starts BillingAccountActivity, which is built here from that
		// intent.
		confirm.get().findViewById(R.id.account_layout).performClick();
		BillingAccountActivity billing = Robolectric.buildActivity(BillingAccountActivity.class,
				shadowOf(confirm.get()).getNextStartedActivity()).setup().get();
		ViewGroup rows = (ViewGroup) billing.findViewById(R.id.form_layout);
		// Two rows are expected: the card added above and the corporate account of the email's
		// domain.
		assertEquals(2, rows.getChildCount());
		// The row is picked by its account_1 label, so the test does not depend on the order of
		// the rows.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ("ACME Corp".equals(((TextView) rows.getChildAt(i).findViewById(R.id.account_1)).getText().toString())) {
				rows.getChildAt(i).performClick();
			}
		}
		// Choosing a row finishes the screen at once, with no load to wait for.
		assertTrue(billing.isFinishing());

		confirm.pause().stop().restart().start().resume();
		// The account id E100 now replaces the masked card number.
		waitUntil(() -> "E100".equals(text(confirm.get(), R.id.account_body)));
		confirm.get().findViewById(R.id.bottom_button).performClick();
		// Booking is asynchronous; the wait ends once StubServer reports a job id other than 0.
		waitUntil(() -> StubServer.lastJobId() != 0);
		// The job as the API returns it must record payment by account rather than by card.
		assertEquals("ACCOUNT", AppHost.api("GET", "jobs/" + StubServer.lastJobId() + ".json", token, null).getString("job_type"));
	}

	/** A registered customer signed in as LoginHandler leaves it: token and user id in the preferences. */
	private void signIn(String email) throws Exception {
		// addCustomer returns the new customer's id; the token comes from logging in with the same
		// email and password.
		customerId = StubServer.addCustomer("Ann", "Lee", email, "secret", "5550100");
		token = AppHost.token(email, "secret").getString("access_token");
		// commit writes synchronously, so the screens built afterwards can read the token and user
		// id.
		PreferenceManager.getDefaultSharedPreferences(application).edit()
				.putString("access_token", token).putInt("user_id", customerId).commit();
		// Both are reset so that an authentication scheme or reservation left by an earlier test
		// in the same process is not reused.
		GroundlinkApplication.clearAuthenticationScheme();
		GroundlinkApplication.resetCurrentReservation();
	}

	/** The confirm screen of a ride for tomorrow, as the booking steps leave the reservation. */
	private ActivityController<ConfirmOrderActivity> confirmScreen() throws Exception {
		AddressItem pickup = new AddressItem(null, "350 5th Ave", "350 5th Ave", "New York", "US", "NY", "10118", 0,
				40748400, -73985700, false, AddressItem.ADDRESS_IN_LIST);
		AddressItem destination = new AddressItem(null, "1 Wall St", "1 Wall St", "New York", "US", "NY", "10005", 0,
				40706800, -74011800, false, AddressItem.ADDRESS_IN_LIST);
		final RideReservation reservation = GroundlinkApplication.getCurrentReservation();
		reservation.startRideLater(pickup, pickup);
		reservation.selectPickup(pickup);
		reservation.selectDestination(destination);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// A date one day ahead keeps the pickup in the future at any time of day.
		reservation.selectDateTime(tomorrow.getTime());
		// A one-element array lets the anonymous listener set a flag that the lambda below can
		// read; captured locals must be effectively final.
		final boolean[] searched = new boolean[1];
		reservation.updateSearch(application, new LoadListener() {
			// Errors are ignored, so a failed search leaves the flag false and the final assertion
			// in waitUntil fails.
			public void onError(ValidationErrorObject e, int statusCode) {
			}

			public void beforeLoad(DataContainer dc) {
			}

			public void afterLoad(DataContainer dc) {
				searched[0] = true;
			}
		});
		waitUntil(() -> searched[0]);
		// The search result becomes the chosen vehicle type; setup then takes ConfirmOrderActivity
		// through create, start and resume.
		reservation.setVehicleType(reservation.getResult());
		return Robolectric.buildActivity(ConfirmOrderActivity.class).setup();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Checks up to 300 times, with 50 ms sleeps in between, so it waits about 15 seconds plus
	 * looper work before the last check asserts.
	 */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			// Idling runs whatever has been posted to the main looper, and the sleep gives
			// background threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}
}
