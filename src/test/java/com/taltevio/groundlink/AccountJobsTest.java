/*
 * Runs the app's sign-in, update check, registration and sign-out flows under Robolectric against
 * StubServer, an in-process server that each test seeds with customers, tokens, versions or canned
 * HTTP statuses. setUp gives each test a new AppHost and the app's default SharedPreferences.
 * Asynchronous work is advanced with host.step and host.runUntil, and every wait asserts
 * runUntil's result, so a flow that stalls fails instead of passing. Screens linked by results are
 * advanced by hand: the intent a screen started is taken from its shadow and opened with open, and
 * a finished screen's result code is passed back with receiveResult. The server's ports are freed
 * once, after all tests have run.
 */
package com.taltevio.groundlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevio.groundlink.utils.Field;
import com.taltevio.stubserver.StubServer;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs of the sign-in screen, run as a user runs them: start, update check, sign in, register, sign out;
 * then the rules they rest on (an expired token refreshed, the login error codes).
 * The forgot-password job is ForgotPasswordActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {


	/**
	 * Rebuilt before each test, so no screen or pending work carries over from the previous test.
	 */
	private AppHost host;
	/**
	 * Holds the app's session; tests read access_token, refresh_token, expires_in and user_id back
	 * from here, or seed them through storeToken.
	 */
	private SharedPreferences preferences;

	/**
	 * Runs once, after every test in the class has finished.
	 */
	@AfterClass
	public static void freeTheServersPorts() {
		StubServer.stop();
	}

	@Before
	public void setUp() {
		host = new AppHost();
		preferences = PreferenceManager.getDefaultSharedPreferences(host.application);
	}

	// Start

	@Test
	public void startWithoutATokenShowsTheSignInForm() {
		SignInActivity signIn = startToForm();
		// No started activity means the app stayed on the form instead of moving on.
		assertNull(shadowOf(signIn).getNextStartedActivity());
		assertEquals(View.VISIBLE, signIn.findViewById(R.id.signin_button).getVisibility());
	}

	@Test
	public void startWithAValidStoredTokenGoesHome() throws Exception {
		int id = StubServer.addCustomer("Ann", "Lee", "ann@example.com", "secret1", "2125550100");
		// A token valid for another 3600 seconds lets the start skip the form.
		storeToken(AppHost.token("ann@example.com", "secret1"), 3600);
		SignInActivity signIn = open(SignInActivity.class, null);
		assertScreen(HomeActivity.class, nextScreen(signIn));
		// Exactly one subscription for the customer shows that the home path registered it once.
		assertEquals(1, StubServer.subscriptions(id).size());
	}

	@Test
	public void startWithARideInProgressOpensTheRideMap() throws Exception {
		StubServer.addCustomer("Ann", "Lee", "ann@example.com", "secret1", "2125550100");
		JSONObject token = AppHost.token("ann@example.com", "secret1");
		// Assigning a driver to the booked job puts that ride in progress before the app starts.
		StubServer.assignDriver(bookAsapRide(token));
		storeToken(token, 3600);
		SignInActivity signIn = open(SignInActivity.class, null);
		Intent homeIntent = nextScreen(signIn);
		assertScreen(HomeActivity.class, homeIntent);
		// the ride in progress reaches the sign-in screen while it is in front, or Home covering it gives way (14)
		// (one missed between the two screens comes with the job poll, every 10 s)
		new Instrumentation().callActivityOnPause(signIn);
		HomeActivity home = open(HomeActivity.class, homeIntent);
		// True on either path: Home finishing, or the sign-in screen having started a screen
		// itself.
		BooleanSupplier rideShown = () -> home.isFinishing() || shadowOf(signIn).peekNextStartedActivity() != null;
		// The second runUntil runs only if the first returned false.
		assertTrue(host.runUntil(rideShown) || host.runUntil(rideShown));
		// When Home gave way, its result code is handed to the sign-in screen, which then starts
		// the ride map.
		if (home.isFinishing()) {
			shadowOf(signIn).receiveResult(homeIntent, shadowOf(home).getResultCode(), null);
		}
		assertScreen(DriverMapActivity.class, shadowOf(signIn).getNextStartedActivity());
	}

	// Update check

	@Test
	public void aNewerVersionIsOfferedAndContinueGoesOnToTheStart() {
		// false marks 9.0 as an optional update, so the dialog offers Continue.
		StubServer.setLatestVersion("9.0", false);
		SignInActivity signIn = open(SignInActivity.class, null);
		Dialog update = waitForDialog(R.id.title_label);
		assertTrue(text(update, R.id.message_label).contains("9.0"));
		assertEquals("Update", text(update, R.id.ok_button));
		assertEquals("Continue", text(update, R.id.cancel_button));
		update.findViewById(R.id.cancel_button).performClick();
		// Lets the click's work run before the latest dialog is read.
		host.step();
		Dialog loading = ShadowDialog.getLatestDialog();
		// A different dialog means the loading dialog replaced the update dialog.
		assertNotSame(update, loading);
		assertTrue(host.runUntil(() -> !loading.isShowing()));
		assertFalse(signIn.isFinishing());
	}

	@Test
	public void aMandatoryVersionOffersOnlyUpdateAndExit() {
		// true marks the update as mandatory, which turns the cancel button into Exit.
		StubServer.setLatestVersion("9.0", true);
		SignInActivity signIn = open(SignInActivity.class, null);
		Dialog update = waitForDialog(R.id.title_label);
		assertEquals("Update", text(update, R.id.ok_button));
		assertEquals("Exit", text(update, R.id.cancel_button));
		update.findViewById(R.id.cancel_button).performClick();
		host.step();
		// leaves (Back) instead of going on: no loading, no INIT
		assertSame(update, ShadowDialog.getLatestDialog());
		assertFalse(update.isShowing());
		// No service start was requested.
		assertNull(shadowOf(host.application).getNextStartedService());
	}

	// Sign in

	@Test
	public void signInWithTheRegisteredPasswordGoesHomeWithTheTokenStored() {
		int id = StubServer.addCustomer("Ann", "Lee", "ann@example.com", "secret1", "2125550100");
		SignInActivity signIn = startToForm();
		signIn(signIn, "ann@example.com", "secret1");
		assertScreen(HomeActivity.class, nextScreen(signIn));
		// Sign-in stored a token and the customer's id from the stub.
		assertNotNull(preferences.getString("access_token", null));
		assertEquals(id, preferences.getInt("user_id", 0));
		assertEquals(1, StubServer.subscriptions(id).size());
	}

	@Test
	public void aWrongPasswordShowsTheSignInDialog() {
		StubServer.addCustomer("Ann", "Lee", "ann@example.com", "secret1", "2125550100");
		SignInActivity signIn = startToForm();
		signIn(signIn, "ann@example.com", "wrong");
		Dialog dialog = waitForDialog(R.id.title_label);
		assertEquals("Sign In", text(dialog, R.id.title_label));
		assertEquals(signIn.getString(R.string.error_login), text(dialog, R.id.message_label));
		// A failed sign-in stores no token.
		assertNull(preferences.getString("access_token", null));
	}

	// Register

	@Test
	public void aFilledRegistrationSignsInAndGoesHome() {
		// Bob exists only to supply a valid invitation code.
		int inviter = StubServer.addCustomer("Bob", "Ray", "bob@example.com", "secret1", "2125550101");
		SignInActivity signIn = startToForm();
		RegisterActivity register = openRegister(signIn);
		fill(register, "Ann", "Lee", "2125550100", "secret1");
		typeInDialog(register, R.id.email_edit, "ann@example.com");
		// Each value entered in a dialog must reach its field before the next step.
		assertTrue(host.runUntil(() -> edit(register, R.id.email_edit).length() > 0));
		typeInDialog(register, R.id.code_edit, StubServer.invitationCode(inviter));
		assertTrue(host.runUntil(() -> edit(register, R.id.code_edit).length() > 0));
		register.findViewById(R.id.next_button).performClick();
		assertTrue(host.runUntil(register::isFinishing));
		// 13 is the result code the register screen finishes with after a successful sign-up.
		assertEquals(13, shadowOf(register).getResultCode());
		assertNotNull(preferences.getString("access_token", null));
		// openRegister only peeked the register intent, so it is still queued here; sending code
		// 13 back for it makes the sign-in screen start Home.
		shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivity(), 13, null);
		assertScreen(HomeActivity.class, shadowOf(signIn).getNextStartedActivity());
	}

	@Test
	public void aTakenEmailAndAnInvalidCodeAreRefusedWithTheirMessages() {
		StubServer.addCustomer("Bob", "Ray", "bob@example.com", "secret1", "2125550101");
		RegisterActivity register = openRegister(startToForm());
		typeInDialog(register, R.id.email_edit, "bob@example.com");
		assertTrue(host.runUntil(() -> ShadowToast.getLatestToast() != null));
		// The taken email is refused with this toast, and the field is left empty.
		assertEquals("Account with email address already exists. Please sign in.", ShadowToast.getTextOfLatestToast());
		assertEquals("", edit(register, R.id.email_edit));
		// Closing the email dialog and clearing toasts makes the next wait see only the code's
		// toast.
		ShadowDialog.getLatestDialog().dismiss();
		ShadowToast.reset();
		typeInDialog(register, R.id.code_edit, "NOSUCH1");
		assertTrue(host.runUntil(() -> ShadowToast.getLatestToast() != null));
		assertEquals(register.getString(R.string.error_invite_code_invalid), ShadowToast.getTextOfLatestToast());
		assertEquals("", edit(register, R.id.code_edit));
	}

	@Test
	public void aFieldFailingValidationIsRefusedBeforeAnyRequest() {
		RegisterActivity register = openRegister(startToForm());
		// An empty first name is the only invalid field.
		fill(register, "", "Lee", "2125550100", "secret1");
		((EditText) register.findViewById(R.id.email_edit)).setText("ann@example.com");
		// The latest dialog before the click; it must still be the latest afterwards.
		Dialog before = ShadowDialog.getLatestDialog();
		register.findViewById(R.id.next_button).performClick();
		host.step();
		// The expected text comes from Field.validate rather than from a literal string.
		assertEquals(Field.validate(3, ""), ShadowToast.getTextOfLatestToast());
		// no "Loading..." of a registration request
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	// Sign out

	@Test
	public void signOutFromMoreRemovesTheTokensAndTheSubscription() {
		int id = StubServer.addCustomer("Ann", "Lee", "ann@example.com", "secret1", "2125550100");
		SignInActivity signIn = startToForm();
		signIn(signIn, "ann@example.com", "secret1");
		Intent homeIntent = nextScreen(signIn);
		HomeActivity home = open(HomeActivity.class, homeIntent);
		ViewGroup homeActions = (ViewGroup) home.findViewById(com.markupartist.android.widget.actionbar.R.id.actionbar_actions);
		// The first action-bar action of Home opens More.
		homeActions.getChildAt(0).performClick();
		Intent moreIntent = shadowOf(home).getNextStartedActivity();
		MoreActivity more = open(MoreActivity.class, moreIntent);
		ViewGroup moreActions = (ViewGroup) more.findViewById(com.markupartist.android.widget.actionbar.R.id.actionbar_actions);
		TextView signOut = (TextView) moreActions.getChildAt(0).findViewById(com.markupartist.android.widget.actionbar.R.id.actionbar_text);
		assertEquals("Sign Out", signOut.getText().toString());
		moreActions.getChildAt(0).performClick();
		// More finishes as soon as Sign Out is clicked; the server-side unsubscribe is awaited
		// afterwards.
		assertTrue(more.isFinishing());
		assertTrue(host.runUntil(() -> StubServer.subscriptions(id).isEmpty()));
		assertNull(preferences.getString("access_token", null));
		assertNull(preferences.getString("refresh_token", null));
		// Results are passed back by hand: More's result goes to Home, which finishes, then Home's
		// goes to sign-in, which shows the logged-out dialog and stays open.
		shadowOf(home).receiveResult(moreIntent, shadowOf(more).getResultCode(), null);
		assertTrue(home.isFinishing());
		shadowOf(signIn).receiveResult(homeIntent, shadowOf(home).getResultCode(), null);
		assertEquals("Logged out successfully", text(ShadowDialog.getLatestDialog(), R.id.message_label));
		assertFalse(signIn.isFinishing());
	}

	// Rules

	@Test
	public void anExpiredTokenIsRefreshedBeforeUse() throws Exception {
		StubServer.addCustomer("Ann", "Lee", "ann@example.com", "secret1", "2125550100");
		// A lifetime of 0 makes the issued token expire at once; 3600 restores normal tokens for
		// the refresh.
		StubServer.setTokenLifetime(0);
		JSONObject expired = AppHost.token("ann@example.com", "secret1");
		StubServer.setTokenLifetime(3600);
		// Stored with 0 seconds, the session's expires_in is the current time, so it is already
		// due.
		storeToken(expired, 0);
		SignInActivity signIn = open(SignInActivity.class, null);
		assertScreen(HomeActivity.class, nextScreen(signIn));
		assertNotEquals(expired.getString("access_token"), preferences.getString("access_token", null));
		// expires_in holds an absolute time in milliseconds, so a refreshed session lies in the
		// future.
		assertTrue(preferences.getLong("expires_in", 0) > System.currentTimeMillis());
	}

	@Test
	public void theLoginErrorCodesGiveTheirMessages() throws Exception {
		SignInActivity signIn = startToForm();
		// The stub's own HTTP server, so one path can be answered differently for this test.
		HttpServer server = stubHttpServer();
		int[] codes = { 503, 666, 403 };
		// messages[i] is the expected text for codes[i].
		int[] messages = { R.string.error_service_unavailable, R.string.error_network, R.string.error_authorization };
		for (int i = 0; i < codes.length; i++) {
			int status = codes[i];
			// the server answers the sign-in with the status; 666: the connection drops without an answer
			server.createContext("/v1.00/oauth/authorize", exchange -> {
				if (status != 666) {
					// -1 sends the status with no response body.
					exchange.sendResponseHeaders(status, -1);
				}
				exchange.close();
			});
			// The context is removed after each attempt, because HttpServer refuses a second
			// context on the same path.
			try {
				signIn(signIn, "ann@example.com", "secret1");
				Dialog dialog = waitForDialog(R.id.title_label);
				assertEquals(signIn.getString(messages[i]), text(dialog, R.id.message_label));
				// Dismissed so the next wait cannot match this dialog.
				dialog.dismiss();
			} finally {
				server.removeContext("/v1.00/oauth/authorize");
			}
		}
	}

	// Helpers

	/** Opens a screen; the service first gets what was started for it (AppHost.launch drops pending starts). */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		host.step();
		T activity = host.launch(screen, intent);
		return activity;
	}

	private SignInActivity startToForm() {
		SignInActivity signIn = open(SignInActivity.class, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The form is ready once the start-up loading dialog has closed.
		assertTrue(host.runUntil(() -> !loading.isShowing()));
		return signIn;
	}

	private void signIn(SignInActivity signIn, String email, String password) {
		((EditText) signIn.findViewById(R.id.username_edit)).setText(email);
		((EditText) signIn.findViewById(R.id.password_edit)).setText(password);
		signIn.findViewById(R.id.signin_button).performClick();
	}

	private RegisterActivity openRegister(SignInActivity signIn) {
		signIn.findViewById(R.id.create_acc_button).performClick();
		// peek leaves the intent queued, so a later getNextStartedActivity still returns it.
		Intent intent = shadowOf(signIn).peekNextStartedActivity();
		assertScreen(RegisterActivity.class, intent);
		return open(RegisterActivity.class, intent);
	}

	/**
	 * The password is typed into both the pass and repeat fields, so the two match.
	 */
	private void fill(Activity register, String first, String last, String mobile, String password) {
		((EditText) register.findViewById(R.id.first_name_edit)).setText(first);
		((EditText) register.findViewById(R.id.last_name_edit)).setText(last);
		((EditText) register.findViewById(R.id.mobile_edit)).setText(mobile);
		((EditText) register.findViewById(R.id.pass_edit)).setText(password);
		((EditText) register.findViewById(R.id.repeat_pass_edit)).setText(password);
	}

	/** Touches a field that opens a dialog, types the value there and presses its check button. */
	private void typeInDialog(Activity activity, int field, String value) {
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN at (1, 1) is sent; that touch alone opens the field's dialog.
		activity.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Assumes the touch just opened the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.value)).setText(value);
		dialog.findViewById(R.id.ok).performClick();
	}

	private static String edit(Activity activity, int field) {
		return ((EditText) activity.findViewById(field)).getText().toString();
	}

	private Intent nextScreen(Activity activity) {
		// A one-slot array lets the lambda keep the intent, since getNextStartedActivity removes
		// it from the queue when read.
		Intent[] next = new Intent[1];
		assertTrue(host.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
		return next[0];
	}

	private static void assertScreen(Class<?> screen, Intent intent) {
		assertNotNull(intent);
		// Screens are matched by the intent's component class name.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private Dialog waitForDialog(int viewId) {
		// Requiring viewId inside the showing dialog keeps a loading dialog without that view from
		// matching.
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(viewId) != null));
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int viewId) {
		return ((TextView) dialog.findViewById(viewId)).getText().toString();
	}

	/** Stores a token as the app keeps a session, expiring in the given seconds. */
	private void storeToken(JSONObject token, int seconds) throws Exception {
		preferences.edit().putString("access_token", token.getString("access_token"))
				.putString("refresh_token", token.getString("refresh_token"))
				.putLong("expires_in", System.currentTimeMillis() + seconds * 1000L)
				.putString("email", "ann@example.com").putInt("user_id", token.getInt("user_id")).commit();
	}

	/** The stub server's http side, to answer one path otherwise for a while. */
	private static HttpServer stubHttpServer() throws Exception {
		// Reads StubServer's private static http field; get takes null because the field is
		// static.
		java.lang.reflect.Field http = StubServer.class.getDeclaredField("http");
		http.setAccessible(true);
		return (HttpServer) http.get(null);
	}

	/** Books an ASAP ride from Times Square to JFK with a new card, as the booking job would; the job id. */
	private static int bookAsapRide(JSONObject token) throws Exception {
		String access = token.getString("access_token");
		JSONObject card = AppHost.api("POST", "customers/" + token.getInt("user_id") + "/credit_cards.json", access,
				"{\"credit_card\":{\"card_number\":\"4111111111111111\",\"expiration_date\":\"12/39\",\"card_type\":\"VISA\"}}");
		JSONObject booking = AppHost.api("POST", "bookings.json", access, "{\"booking\":{\"payment\":{\"id\":\""
				+ card.getInt("id") + "\",\"type\":\"CREDIT_CARD\"},\"reservations\":[{\"status\":2,\"limo\":{\"vehicle_type\":\"ALC\","
				+ "\"pickup\":{\"location\":{\"latitude\":40.758,\"longitude\":-73.9855}},"
				+ "\"destination\":{\"location\":{\"latitude\":40.6413,\"longitude\":-73.7781}},\"schedule\":{\"type\":0}}}]}}");
		// Returns the job_id of the first reservation in the booking response.
		return booking.getJSONObject("booking").getJSONArray("reservations").getJSONObject(0).getInt("job_id");
	}
}
