/*
 * Exercises the ride history, receipt, account, credits, sharing, More, policies and call screens
 * end to end. Before each test a customer is registered in StubServer and signed in through its
 * token endpoint. The session is written into default preferences under LoginHandler's keys, and a
 * card is stored. Helpers then book and cancel rides through the JSON API the app itself calls,
 * while StubServer calls move a job through dispatch. Screens are launched through AppHost, and
 * asynchronous results are awaited with host.runUntil or host.step rather than fixed sleeps.
 */
package com.taltevio.groundlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.taltevio.groundlink.activities.PoliciesActivity;
import com.taltevio.groundlink.activities.SelectLocationActivity;
import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.LoginHandler;
import com.taltevio.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs J20-J26: my rides, ride detail and receipt, my account, my credits, invite friends, More, policies.
 * The customer signs in and books through the server stand-in's API as the app would; dispatch steps move the rides.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAccountJobsTest {


	/**
	 * A fresh AppHost per test; customer is StubServer's id for the signed-in customer, token its
	 * bearer token, and cardId the id returned when the card was stored.
	 */
	AppHost host;
	int customer;
	String token;
	String cardId;

	@Before
	public void signedInCustomerWithACard() throws Exception {
		host = new AppHost();
		customer = StubServer.addCustomer("Ann", "Lee", "ann@example.com", "secret1", "2125550123");
		token = signIn("ann@example.com", "secret1");
		// as LoginHandler.logIn keeps the session
		PreferenceManager.getDefaultSharedPreferences(host.application).edit()
				.putString(LoginHandler.ACCESS_TOKEN_KEY, token).putString(LoginHandler.REFRESH_TOKEN_KEY, "r")
				.putLong(LoginHandler.EXPIRES_IN_KEY, System.currentTimeMillis() + 7200000L)
				.putString(LoginHandler.EMAIL_KEY, "ann@example.com").putInt(LoginHandler.USER_ID_KEY, customer).commit();
		// The token is also handed to GroundlinkApplication.setAuthenticationScheme, so requests
		// the app sends carry the same session the preferences describe.
		GroundlinkApplication.setAuthenticationScheme(token);
		// The card id is kept as a string because every booking embeds it as a JSON string; the
		// account test parses it to compare with an int extra.
		cardId = AppHost.api("POST", "customers/" + customer + "/credit_cards.json", token, "{\"credit_card\":{\"card_number\":"
				+ "\"4111111111111111\",\"expiration_date\":\"12/39\",\"card_type\":\"VISA\",\"name\":\"Ann Lee\","
				+ "\"billing_zip\":\"10001\"}}").getString("id");
	}

	@AfterClass
	public static void freeTheServersPorts() {
		StubServer.stop();
	}

	// The server's API, as the app calls it

	static String signIn(String email, String password) throws Exception {
		// Only the access_token field of the sign-in reply is kept; refresh data is not used by
		// these tests.
		return AppHost.token(email, password).getString("access_token");
	}

	static String place(String name, double lat, double lng) {
		// Both name and address take the given street, city, region and country are fixed, and the
		// coordinates are concatenated as Java doubles, so 40.748441 prints as 40.748441.
		return "{\"location\":{\"name\":\"" + name + "\",\"address\":\"" + name + "\",\"city\":\"New York\",\"region\":\"NY\","
				+ "\"country\":\"US\",\"latitude\":" + lat + ",\"longitude\":" + lng + "}}";
	}

	/** Books a sedan from the Empire State Building to Grand Central for tomorrow 12:30, or a first available car now. */
	int book(boolean later) throws Exception {
		// The later ride is for tomorrow at 12:30 local time, and its receipt later shows 12:30
		// PM; formatting with the US locale keeps the AM/PM marker in English.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 12);
		tomorrow.set(Calendar.MINUTE, 30);
		// A later booking sends schedule type 1 with the formatted time, and an immediate one
		// sends type 0 with no value.
		String schedule = later ? "{\"type\":1,\"value\":\"" + new SimpleDateFormat("M/d/yyyy hh:mm a", Locale.US)
				.format(tomorrow.getTime()) + "\"}" : "{\"type\":0}";
		// The vehicle type is SDN for a later ride and ALC for an immediate one; the reservation
		// status below is likewise 0 for later and 2 for now.
		String limo = "{\"vehicle_type\":\"" + (later ? "SDN" : "ALC") + "\",\"pickup\":"
				+ place("350 5th Avenue", 40.748441, -73.985664) + ",\"destination\":"
				+ place("89 East 42nd Street", 40.752726, -73.977229) + ",\"schedule\":" + schedule + "}";
		// Returns the job id of the single reservation in the booking reply; the other helpers and
		// the StubServer calls address the ride by it.
		return AppHost.api("POST", "bookings.json", token, "{\"booking\":{\"payment\":{\"type\":\"CREDIT_CARD\",\"id\":\"" + cardId
				+ "\"},\"reservations\":[{\"status\":" + (later ? 0 : 2) + ",\"limo\":" + limo + "}]}}")
				.getJSONObject("booking").getJSONArray("reservations").getJSONObject(0).getInt("job_id");
	}

	/**
	 * Runs the four dispatch steps in order, ending with completion, so the job becomes a past
	 * ride.
	 */
	static void ride(int jobId) {
		StubServer.assignDriver(jobId);
		StubServer.driverOnLocation(jobId);
		StubServer.passengerOnBoard(jobId);
		StubServer.completeJob(jobId);
	}

	void cancel(int jobId) throws Exception {
		// Cancels through the API with an empty JSON body; the reply is not read.
		AppHost.api("POST", "jobs/" + jobId + "/cancellation.json", token, "{}");
	}

	/** The service started as the app starts it (START_SERVICE), and watching the current ride as after sign-in. */
	void startService(boolean watchCurrentRide) {
		// Sends action codes 1 and, when asked, 7 to GroundlinkService, followed by one host.step
		// before the test goes on.
		GroundlinkService.action(host.application, 1);
		if (watchCurrentRide) {
			GroundlinkService.action(host.application, 7);
		}
		host.step();
	}

	static List<String> texts(View row, int... ids) {
		// Collects the text of each given id's TextView inside the view in argument order; an id
		// that is absent or not a TextView throws.
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	// J20 My rides; rule: the list's sections

	@Test
	public void myRidesListsTheCurrentThenUpcomingPastAndCancelledRides() throws Exception {
		// The current ride is booked for now and given a driver but is not completed. Past is
		// completed through ride, and cancelled is cancelled through the API. The service must
		// report code 2301 before the list is opened.
		int current = book(false);
		StubServer.assignDriver(current);
		int upcoming = book(true);
		int past = book(true);
		ride(past);
		int cancelled = book(true);
		cancel(cancelled);
		startService(true);
		assertTrue(host.runUntil(() -> host.service.getLastCode() == 2301));

		MyRidesHistoryActivity rides = host.launch(MyRidesHistoryActivity.class, null);
		ListView list = (ListView) rides.findViewById(R.id.list);
		// The list fills asynchronously; the wait ends when the second-to-last item is the
		// CANCELED RIDES header, that is, once the last section and its single ride are present.
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() > 0
				&& "CANCELED RIDES".equals(title(list, list.getAdapter().getCount() - 2))));
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(title(list, i));
		}
		// Expects each of the four sections as a header followed by its one ride, eight items in
		// all.
		assertEquals("[MY CURRENT RIDE, #" + current + ", UPCOMING RIDES, #" + upcoming
				+ ", PAST RIDES, #" + past + ", CANCELED RIDES, #" + cancelled + "]", shown.toString());
		// the current ride (the service's job: first available car, now), the upcoming one (a sedan, tomorrow)
		SimpleDateFormat date = new SimpleDateFormat("MM/dd/yy", Locale.US);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		String addresses = "350 5th Avenue, New York, NY, 89 East 42nd Street, New York, NY";
		// Row 1 is the current ride and row 3 the upcoming one. Dates come from today's clock, so
		// the check holds on any day. The amounts differ, $36.00 for the immediate first-available
		// car and $42.00 for the sedan.
		assertEquals(date.format(new Date()) + ", " + addresses + ", $36.00, " + date.format(tomorrow.getTime()) + ", "
				+ addresses + ", $42.00", row(list, 1) + ", " + row(list, 3));
	}

	static String row(ListView list, int position) {
		// Builds a fresh row view for the position and reads date, from, to and amount; the regex
		// strips the brackets of List.toString, so a row reads as its four texts joined by commas.
		return texts(list.getAdapter().getView(position, null, list), R.id.date, R.id.from, R.id.to, R.id.amount).toString()
				.replaceAll("^\\[|\\]$", "");
	}

	static String title(ListView list, int position) {
		com.taltevio.groundlinktest.data.models.Ride ride = (com.taltevio.groundlinktest.data.models.Ride) list.getAdapter()
				.getItem(position);
		// Headers give their section title and rides give "#" plus their id, so the whole section
		// order can be compared as one string.
		return ride.isHeader() ? ride.getHeaderTitle() : "#" + ride.getId();
	}
	// J21 Ride detail and receipt; an upcoming ride cancelled from it

	@Test
	public void anUpcomingRideShowsItsReceiptAndCanBeCancelled() throws Exception {
		int upcoming = book(true);
		startService(false);
		MyRidesHistoryActivity rides = host.launch(MyRidesHistoryActivity.class, null);
		ListView list = (ListView) rides.findViewById(R.id.list);
		// Waits for the list to hold four items, then clicks position 1 and launches the activity
		// that the click started.
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 4));
		list.performItemClick(null, 1, 1);
		MyRideActivity ride = host.launch(MyRideActivity.class, shadowOf(rides).getNextStartedActivity());
		TableLayout receipt = (TableLayout) ride.findViewById(R.id.body_table);
		assertTrue(host.runUntil(() -> receipt.getChildCount() > 0));

		// The time, confirmation number and footer are read from the whole window. Each receipt
		// row then adds its left and right labels, giving Base Fare 35.00 plus Gratuity 7.00 for
		// the 42.00 total.
		List<String> shown = texts(ride.getWindow().getDecorView(), R.id.time, R.id.confirmation_number, R.id.body_footer);
		for (int i = 0; i < receipt.getChildCount(); i++) {
			shown.addAll(texts(receipt.getChildAt(i), R.id.left, R.id.right));
		}
		assertEquals("[12:30 PM, #" + upcoming + ", Total: 42.00, Base Fare, 35.00, Gratuity, 7.00]", shown.toString());
		// back on the screen (after e-mailing the receipt): its rows once
		Instrumentation android = new Instrumentation();
		android.callActivityOnStop(ride);
		android.callActivityOnRestart(ride);
		android.callActivityOnStart(ride);
		assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(2, receipt.getChildCount());

		// Cancel asks for confirmation. After OK, the test waits for a CustomDialog to show, and
		// by then StubServer's status string for the job must read CANCELED/null.
		ride.findViewById(R.id.cancel_ride).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("CANCELED/null", StubServer.jobStatus(upcoming));
		Dialog cancelled = ShadowDialog.getLatestDialog();
		// The dialog text is the no-charge cancellation message formatted with the job id.
		assertEquals(String.format(ride.getString(R.string.dialog_cancel_without_charge_message), upcoming),
				texts(cancelled.findViewById(R.id.message_label).getRootView(), R.id.message_label).get(0));
		// Dismissing that dialog finishes the screen with result code 21.
		cancelled.findViewById(R.id.ok_button).performClick();
		host.step();
		assertEquals(21, shadowOf(ride).getResultCode());
		assertTrue(ride.isFinishing());
	}

	// J22 My account; rule: refused when the passwords differ

	@Test
	public void myAccountShowsTheCustomerAndCardAndSavesAnEditedField() throws Exception {
		MyAccountActivity account = host.launch(MyAccountActivity.class, null);
		View screen = account.getWindow().getDecorView();
		// The invitation code is the awaited field; once it matches StubServer's code for the
		// customer, the other fields are checked. The card number is masked to its last four
		// digits and the card type is shown as Visa.
		assertTrue(host.runUntil(() -> StubServer.invitationCode(customer).equals(texts(screen, R.id.promo_code_body).get(0))));
		assertEquals("[Ann, Lee, ann@example.com, 2125550123, Ann Lee, ************1111, 12/39, Visa]", texts(screen,
				R.id.first_name_body, R.id.last_name_body, R.id.email_body, R.id.mobile_body, R.id.name_body,
				R.id.card_number_body, R.id.expiration_date_body, R.id.card_type_body).toString());

		// The bottom button starts CreditCardActivity with the stored card's id as an int extra,
		// which is why cardId is parsed here.
		account.findViewById(R.id.bottom_button).performClick();
		Intent cardForm = shadowOf(account).getNextStartedActivity();
		assertEquals(CreditCardActivity.class.getName(), cardForm.getComponent().getClassName());
		assertEquals(Integer.parseInt(cardId), cardForm.getIntExtra("CreditCardActivity.credit_card_id", 0));

		// Editing the first name and pressing the last action bar action saves. Success shows the
		// toast and finishes the screen, and the server record then holds the new name.
		edit(account, R.id.first_name_layout, "Anna");
		done(account);
		assertTrue(host.runUntil(() -> "Settings saved.".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(account.isFinishing());
		assertEquals("Anna", AppHost.api("GET", "customers/" + customer + ".json", token, null).getString("first_name"));
	}

	@Test
	public void myAccountRefusesPasswordsThatDiffer() throws Exception {
		MyAccountActivity account = host.launch(MyAccountActivity.class, null);
		// Waits for the loading dialog to have appeared and closed, because each field dialog
		// becomes ShadowDialog's latest and the edit helper relies on that.
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()));
		// the password is typed masked
		account.findViewById(R.id.password_layout).performClick();
		assertTrue(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.value)).getTransformationMethod()
				instanceof PasswordTransformationMethod);
		// Cancel closes the masked dialog without storing a value.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		edit(account, R.id.password_layout, "newpass1");
		edit(account, R.id.password_confirm_layout, "newpass2");
		done(account);
		// The mismatch is caught before any request: one step is enough for the toast, and the
		// screen stays open.
		host.step();
		assertEquals("Passwords don't match", ShadowToast.getTextOfLatestToast());
		assertTrue(!account.isFinishing());
		// Signing in with the original password must still work, so the server password is
		// unchanged.
		signIn("ann@example.com", "secret1");
	}

	/** Opens a field's dialog, types the value and confirms it. */
	void edit(MainActivity screen, int field, String value) {
		// The field click opens a dialog that becomes ShadowDialog's latest. Its value field is
		// filled and OK is clicked, then one host.step lets the result apply.
		screen.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.value)).setText(value);
		dialog.findViewById(R.id.ok).performClick();
		host.step();
	}

	static void done(MainActivity screen) {
		// The done action is taken to be the last child of the action bar's actions group.
		ViewGroup actions = (ViewGroup) screen.findViewById(com.markupartist.android.widget.actionbar.R.id.actionbar_actions);
		actions.getChildAt(actions.getChildCount() - 1).performClick();
	}

	// J23 My credits: codes; rule: credit and debit transactions split (summary and history screens)

	@Test
	public void myCreditsTellsPromoInvalidAndAppliedCodesAndReloadsTheBalance() {
		// A second customer supplies an invitation code for this customer to redeem.
		int friend = StubServer.addCustomer("Bob", "Ray", "bob@example.com", "secret2", "2125550199");
		MyCreditsActivity credits = host.launch(MyCreditsActivity.class, null);
		TextView label = (TextView) credits.findViewById(R.id.input_code_label);
		TextView balance = (TextView) credits.findViewById(R.id.available_credits_button);
		// Waits for the initial loading dialog to close before typing codes.
		assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));

		// Three codes are entered in turn. SPRING10 gets the valid-promo message and NOPE1 the
		// invalid-code message. The friend's invitation code then raises the balance to $10.00,
		// marks the code valid and hides the entry field.
		enterCode(credits, "SPRING10");
		assertTrue(host.runUntil(() -> label.getText().toString().equals(credits.getString(R.string.message_valid_promo_code))));
		enterCode(credits, "NOPE1");
		assertTrue(host.runUntil(() -> label.getText().toString().equals(credits.getString(R.string.activity_credits_invite_code_invalid))));
		enterCode(credits, StubServer.invitationCode(friend));
		assertTrue(host.runUntil(() -> "$10.00".equals(balance.getText().toString())));
		assertEquals(credits.getString(R.string.activity_credits_invite_code_valid), label.getText().toString());
		assertEquals(View.GONE, credits.findViewById(R.id.code_edit).getVisibility());
	}

	static void enterCode(MyCreditsActivity credits, String code) {
		((EditText) credits.findViewById(R.id.code_edit)).setText(code);
		credits.findViewById(R.id.enter_button).performClick();
	}

	@Test
	public void myCreditsSplitsEarnedFromUsedCreditInTheSummaryAndHistory() throws Exception {
		int friend = StubServer.addCustomer("Bob", "Ray", "bob@example.com", "secret2", "2125550199");
		// credit from a code used, a ride paid with it, then credit from friends invited: held for a ride, and left
		invite(StubServer.invitationCode(friend), customer, token);
		int done = book(true);
		ride(done);
		int pending = 0;
		for (String invited : new String[] { "carl", "dave" }) {
			int id = StubServer.addCustomer(invited, "Doe", invited + "@example.com", "secret3", "2125550100");
			invite(StubServer.invitationCode(customer), id, signIn(invited + "@example.com", "secret3"));
			pending = pending == 0 ? book(true) : pending;
		}

		MyCreditsActivity credits = host.launch(MyCreditsActivity.class, null);
		TextView balance = (TextView) credits.findViewById(R.id.available_credits_button);
		// Also waits for the code form to be hidden once the balance has loaded.
		assertTrue(host.runUntil(() -> "$10.00".equals(balance.getText().toString())
				&& credits.findViewById(R.id.code_form).getVisibility() == View.GONE));
		balance.performClick();
		// Tapping the balance opens the summary; each layout click there starts a history list
		// that history() launches and reads.
		MyCreditsSummaryActivity summary = host.launch(MyCreditsSummaryActivity.class, shadowOf(credits).getNextStartedActivity());
		assertEquals("[Available Credits: $10.00, $30.00, $20.00]", texts(summary.getWindow().getDecorView(),
				R.id.available_credits_label, R.id.earned_credits, R.id.used_credits).toString());

		summary.findViewById(R.id.earned_credits_layout).performClick();
		assertEquals("[Earned Credits: $30.00, Invitation code " + StubServer.invitationCode(friend) + " 10.00, "
				+ "Invitation accepted by carl 10.00, Invitation accepted by dave 10.00]", history(summary).toString());
		summary.findViewById(R.id.used_credits_layout).performClick();
		assertEquals("[Used Credits: $20.00, Ride #" + done + " 10.00, Reserved for ride #" + pending + " 10.00]",
				history(summary).toString());
	}

	static void invite(String code, int invited, String invitedToken) throws Exception {
		// Applies the code on behalf of the invited customer, using that customer's own id and
		// token.
		AppHost.api("POST", "customers/" + invited + "/invitation_code/apply", invitedToken,
				"{\"promo_code\":{\"invitation_code\":\"" + code + "\"}}");
	}

	List<String> history(MyCreditsSummaryActivity summary) {
		// Launches the history screen from the intent the summary just started. It then reads the
		// title and, for each row, the description and amount joined by one space.
		MyCreditsHistoryActivity history = host.launch(MyCreditsHistoryActivity.class, shadowOf(summary).getNextStartedActivity());
		ListView list = (ListView) history.findViewById(R.id.transactions_list);
		List<String> shown = texts(history.getWindow().getDecorView(), R.id.credits_title);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(String.join(" ", texts(list.getAdapter().getView(i, null, list), R.id.description, R.id.amount)));
		}
		return shown;
	}

	// J24 Invite friends: from More, the thank-you screen and My credits

	@Test
	public void invitingFriendsSharesTheCustomersInvitationCode() {
		// The expected text is the share string, a space, then the customer's invitation code; the
		// same text must come from all three screens.
		String shared = host.application.getString(R.string.activity_credits_share) + " " + StubServer.invitationCode(customer);
		assertEquals(shared, share(host.launch(MoreActivity.class, null), R.id.invite_friends_button));
		assertEquals(shared, share(host.launch(ShareActivity.class, null), R.id.invite_button));
		assertEquals(shared, share(host.launch(MyCreditsActivity.class, null), R.id.share_button));
	}

	String share(android.app.Activity screen, int button) {
		// Waits until no dialog is showing, so a loading dialog does not sit over the button.
		host.runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		screen.findViewById(button).performClick();
		// A one-element array holds the started intent because a lambda cannot assign a local
		// variable.
		Intent[] chooser = new Intent[1];
		assertTrue(host.runUntil(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null));
		// The started intent must be a chooser wrapping a SEND intent, whose text extra is
		// returned.
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	// J25 More: each button opens its screen; during a ride the ETA panel and the cancel button follow the ride

	@Test
	public void moreOpensEachScreen() {
		MoreActivity more = host.launch(MoreActivity.class, null);
		// Each click is read back in button order. Four buttons start screens named by short class
		// name, while the FAQ starts an intent with no component whose data is the FAQ link.
		int[] buttons = { R.id.my_account_button, R.id.my_credits_button, R.id.my_rides_button, R.id.policy_button, R.id.faq_button };
		List<String> opened = new ArrayList<String>();
		for (int button : buttons) {
			more.findViewById(button).performClick();
			Intent started = shadowOf(more).getNextStartedActivity();
			opened.add(started.getComponent() != null ? started.getComponent().getShortClassName() : started.getDataString());
		}
		assertEquals("[.MyAccountActivity, .MyCreditsActivity, .MyRidesHistoryActivity, .activities.PoliciesActivity, "
				+ more.getString(R.string.faq_link) + "]", opened.toString());
	}

	@Test
	public void moreDuringARideFollowsTheDriverWithTheEtaPanelAndCancelButton() throws Exception {
		int current = book(false);
		// assignDriver returns the driver id that the panel must show.
		String driver = StubServer.assignDriver(current);
		startService(true);
		assertTrue(host.runUntil(() -> host.service.getLastCode() == 2301));
		MoreActivity more = host.launch(MoreActivity.class, null);
		View screen = more.getWindow().getDecorView();
		View cancel = more.findViewById(R.id.cancel_ride_layout);
		// While a driver is assigned, the header reads Driver ETA and the driver status and cancel
		// layout are visible.
		assertTrue(host.runUntil(() -> "Driver ETA".equals(texts(screen, R.id.driver_eta_header).get(0))));
		assertEquals("[ID #" + driver + "]", texts(screen, R.id.driver_id).toString());
		assertEquals(View.VISIBLE, more.findViewById(R.id.driver_status).getVisibility());
		assertEquals(View.VISIBLE, cancel.getVisibility());

		// Each dispatch step is followed by a push with the job id and a text code. At pickup the
		// ETA minutes turn invisible but cancel stays. Once the passenger is on board, the header
		// reads Arrival ETA and cancel is gone.
		StubServer.driverOnLocation(current);
		push(current, 613, "Driver is waiting to pick you up.");
		assertTrue(host.runUntil(() -> "At Pickup".equals(texts(screen, R.id.driver_eta_header).get(0))));
		assertEquals(View.INVISIBLE, more.findViewById(R.id.eta_minutes).getVisibility());
		assertEquals(View.VISIBLE, cancel.getVisibility());

		StubServer.passengerOnBoard(current);
		push(current, 615, "You're on your way");
		assertTrue(host.runUntil(() -> "Arrival ETA".equals(texts(screen, R.id.driver_eta_header).get(0))));
		assertEquals(View.GONE, cancel.getVisibility());
	}

	void push(int jobId, int textCode, String message) {
		// Carries every value as a string in the extras bundle and delivers it through
		// C2DMessaging, then takes one host.step.
		Bundle push = new Bundle();
		push.putString("job_id", "" + jobId);
		push.putString("text_code", "" + textCode);
		push.putString("message", message);
		C2DMessaging.deliverMessage(host.application, push);
		host.step();
	}

	// J26 Policies, FAQ (in More above) and call actions

	@Test
	public void policiesListShowsAndItsLastItemOpensTheFullPolicies() {
		PoliciesActivity policies = host.launch(PoliciesActivity.class, null);
		ListView list = (ListView) policies.findViewById(R.id.policies_list);
		// Eight entries: the first is titled with the wait-time policy, and the last holds the
		// cancellation content. The last entry's button starts an ACTION_VIEW intent for the
		// policies URL, recorded on the application rather than the activity.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(policies.getString(R.string.policies_wait_time), texts(list.getAdapter().getView(0, null, list), R.id.title).get(0));
		View last = list.getAdapter().getView(7, null, list);
		assertEquals(policies.getString(R.string.policies_cancellation_content), texts(last, R.id.content).get(0));
		last.findViewById(R.id.button).performClick();
		Intent browser = shadowOf(host.application).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(policies.getString(R.string.policies_url), browser.getDataString());
	}

	@Test
	public void callActionsDialSupport() {
		// SelectLocationActivity is given a title and empty AddressItem extras for current
		// location and map centre. HomeActivity and this screen must each dial their own support
		// number.
		Intent select = new Intent(host.application, SelectLocationActivity.class);
		select.putExtra("title", "Select Destination");
		select.putExtra("current_location", new AddressItem());
		select.putExtra("map_center", new AddressItem());
		assertEquals("[tel:15550100000, tel:15555550100]", "[" + dialled(host.launch(HomeActivity.class, null)) + ", "
				+ dialled(host.launch(SelectLocationActivity.class, select)) + "]");
	}

	/** Runs each action of a screen's action bar; the number the dialling one dials. */
	String dialled(android.app.Activity screen) {
		// Clicks the actions left to right and returns the data URI of the first ACTION_DIAL
		// intent. Other started intents are consumed and skipped, and null is returned when no
		// action dials.
		ViewGroup actions = (ViewGroup) screen.findViewById(com.markupartist.android.widget.actionbar.R.id.actionbar_actions);
		for (int i = 0; i < actions.getChildCount(); i++) {
			actions.getChildAt(i).performClick();
			Intent started = shadowOf(screen).getNextStartedActivity();
			if (started != null && Intent.ACTION_DIAL.equals(started.getAction())) {
				return started.getDataString();
			}
		}
		return null;
	}
}
