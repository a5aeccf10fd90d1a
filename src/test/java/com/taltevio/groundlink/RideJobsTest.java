/*
 * Runs the ride flow end to end under Robolectric. Each test signs a new customer in through
 * GroundlinkService and books through RideReservation. The job is then moved on through StubServer
 * calls, pushed messages or direct service calls. The service polls on ScheduledThreadPoolExecutor
 * timers held by its handlers; tick reaches them by reflection and runs the next queued task at
 * once, so tests do not wait for the real schedule. Screens are launched through AppHost, and
 * host.runUntil waits for the title, text or dialog each step should produce. jobId, set by book,
 * ties the booking, pushes and server calls together.
 */
package com.taltevio.groundlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.google.android.maps.GeoPoint;
import com.markupartist.android.widget.ActionBar;
import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.GroundlinkServiceOutput;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.LimoResult;
import com.taltevio.groundlinktest.data.models.Ride;
import com.taltevio.stubserver.StubServer;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** Following an ASAP ride on the live map as the dispatch stand-in steps the job, and what hangs off it. */
@RunWith(RobolectricTestRunner.class)
public class RideJobsTest {

	/**
	 * Recreated by signIn before every test; its service is the GroundlinkService that tick and
	 * the direct calls act on.
	 */
	private AppHost host;
	private int customerId;
	/**
	 * Set by book; push, the server calls and the cancellation messages all use it, so a test
	 * books before it pushes.
	 */
	private int jobId;

	/**
	 * StubServer state is static and shared by every test of the class, so it is stopped only
	 * once, after the last test.
	 */
	@AfterClass
	public static void freeTheServersPorts() {
		StubServer.stop();
	}

	/** The app started and the customer signed in through the service's login (action 5), as SignInActivity does. */
	@Before
	public void signIn() throws Exception {
		host = new AppHost();
		customerId = StubServer.addCustomer("Ann", "Lee", "ann@acme.example", "secret", "5550100");
		// Action 1 is sent first and given a step to run before the login is sent.
		GroundlinkService.action(host.application, 1);
		host.step();
		Bundle login = new Bundle();
		login.putString("email", "ann@acme.example");
		login.putString("password", "secret");
		GroundlinkService.action(host.application, 5, login);
		// The wait ends once StubServer records a push subscription for the new customer; the push
		// test checks that it is the app's registration id.
		assertTrue(host.runUntil(() -> !StubServer.subscriptions(customerId).isEmpty()));
	}

	/** A ride from the Empire State Building to Wall Street, ASAP or in half an hour, booked as ConfirmOrderActivity books it. */
	private RideReservation book(boolean asap, String carClass) {
		// Works on the application's current reservation, the one the screens read.
		RideReservation reservation = GroundlinkApplication.getCurrentReservation();
		AddressItem pickup = new AddressItem(null, "350 5th Ave", "350 5th Ave", "New York", "US", "NY", "10118", 0,
				40748441, -73985664, false, AddressItem.ADDRESS_IN_LIST);
		AddressItem destination = new AddressItem(null, "11 Wall St", "11 Wall St", "New York", "US", "NY", "10005", 0,
				40706880, -74011265, false, AddressItem.ADDRESS_IN_LIST);
		// An ASAP ride takes the pickup through startAsapRide alone; a later ride also needs
		// selectPickup and, after the destination, a time 30 * 60000 ms (30 minutes) ahead.
		if (asap) {
			reservation.startAsapRide(pickup, pickup);
		} else {
			reservation.startRideLater(pickup, pickup);
			reservation.selectPickup(pickup);
		}
		reservation.selectDestination(destination);
		if (!asap) {
			reservation.selectDateTime(new Date(System.currentTimeMillis() + 30 * 60000));
		}
		await(listener -> reservation.updateSearch(host.application, listener));
		// If no result has the class carClass, setVehicleType is never called and the reservation
		// keeps its previous vehicle type.
		for (LimoResult result : reservation.getResults()) {
			if (result.getVehicleType().equals(carClass)) {
				reservation.setVehicleType(result);
			}
		}
		// Every ride booked here is paid through the account E100.
		reservation.selectPayment(RideReservation.PAYMENT_ACCOUNT, "E100");
		await(listener -> reservation.placeOrder(host.application, listener));
		// The job id from the placed order is what the pushes and StubServer calls refer to.
		jobId = reservation.getJobId();
		if (asap) {
			// Only ASAP jobs are monitored for assignment here.
			host.service.startMonitoringJobAssigned(jobId);
		}
		return reservation;
	}

	/** Runs one of the app's loads and waits for what it loaded. */
	private DataContainer await(Consumer<LoadListener> load) {
		// Holds the container passed to afterLoad; an error leaves it null, so the assertion fails
		// once runUntil gives up.
		final DataContainer[] loaded = new DataContainer[1];
		load.accept(new LoadListener() {
			public void onError(ValidationErrorObject error, int statusCode) {
			}

			public void beforeLoad(DataContainer container) {
			}

			public void afterLoad(DataContainer container) {
				loaded[0] = container;
			}
		});
		assertTrue(host.runUntil(() -> loaded[0] != null));
		return loaded[0];
	}

	/** Runs now what a timer of one of the service's handlers runs when it is next due, as if its time had come. */
	private void tick(String handler, String timer) throws Exception {
		// The handler and its executor are read from private fields by name, so renaming either
		// field breaks these tests.
		ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) field(field(host.service, handler), timer);
		Runnable task;
		while ((task = executor.getQueue().peek()) == null) {
			Thread.sleep(10); // the timer's own run in progress
		}
		// Removed first so that it runs here, on the test thread, rather than on the executor's
		// thread when it falls due.
		executor.remove(task);
		task.run();
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
	 */
	private static Object field(Object of, String name) throws Exception {
		Field field = of.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	/** Delivers a push message as the server sends it through the push service. */
	private void push(int textCode, String message) {
		Bundle push = new Bundle();
		// Values are put as strings; job_id ties the message to the ride booked last.
		push.putString("job_id", jobId + "");
		push.putString("text_code", textCode + "");
		push.putString("message", message);
		// deliverMessage hands the bundle to the app as a received push.
		C2DMessaging.deliverMessage(host.application, push);
	}

	/** Where the map's car icon stands. */
	private static GeoPoint carOnMap(DriverMapActivity map) {
		try {
			// The car is the first item of the map's driver overlay, reached through private
			// fields; any reflection failure becomes a test failure.
			List<?> items = (List<?>) field(field(map, "driverOverlay"), "items");
			return (GeoPoint) field(items.get(0), "point");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns the action bar action whose label matches, or null when none is shown; the tests use
	 * null to check that Cancel is not offered.
	 */
	private static View actionNamed(Activity activity, String name) {
		ViewGroup actions = (ViewGroup) activity.findViewById(com.markupartist.android.widget.actionbar.R.id.actionbar_actions);
		for (int i = 0; i < actions.getChildCount(); i++) {
			TextView label = (TextView) actions.getChildAt(i).findViewById(com.markupartist.android.widget.actionbar.R.id.actionbar_text);
			if (name.contentEquals(label.getText())) {
				return actions.getChildAt(i);
			}
		}
		return null;
	}

	/** Presses a button of the dialog shown; its dismissal reaches the screen through the main looper. */
	private void answer(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		host.step();
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns an empty string when no dialog has been shown or the dialog has no message
		// label, so callers can compare without a null check.
		return dialog == null || dialog.findViewById(R.id.message_label) == null ? ""
				: ((TextView) dialog.findViewById(R.id.message_label)).getText().toString();
	}

	private static String title(Activity activity) {
		return ((ActionBar) activity.findViewById(R.id.actionbar)).getTitle().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Books an ASAP ride, opens the ride map and lets the driver take the job ("Driver en Route"). */
	private DriverMapActivity driverEnRoute() throws Exception {
		book(true, "ALC");
		DriverMapActivity map = host.launch(DriverMapActivity.class, null);
		host.step();
		assertEquals("Locating a Driver", title(map));
		// Ahmed Khan's hybrid waits at Grand Central, nearest the pickup
		assertEquals("31", StubServer.assignDriver(jobId));
		// Running the assignment timer now makes the service check for a driver at once instead of
		// at its next interval.
		tick("currentJobHandler", "timerJobAssigned");
		assertTrue(host.runUntil(() -> "Driver en Route".equals(title(map))));
		return map;
	}

	/** Steps the ride on to a status and lets the job poll find it. */
	private void poll(DriverMapActivity map, String title) throws Exception {
		// Running timerJob now makes the service fetch the job's status; runUntil then waits for
		// the map's title to change.
		tick("currentJobHandler", "timerJob");
		assertTrue(host.runUntil(() -> title.equals(title(map))));
	}

	@Test
	public void theRideMapFollowsTheJobAsDispatchStepsIt() throws Exception {
		DriverMapActivity map = driverEnRoute();
		assertEquals("Ahmed Khan", text(map, R.id.driver_name));
		assertEquals("2012 Camry Hybrid", text(map, R.id.driver_car));
		assertEquals("Plate #T334455C", text(map, R.id.driver_plate));
		// The ETA is filled in after the driver's details, so the check waits until the field
		// holds only digits.
		assertTrue(host.runUntil(() -> text(map, R.id.eta_minutes).matches("\\d+")));
		// the car on the map where the driver is, and a while later nearer the pickup
		GeoPoint car = carOnMap(map);
		// The int cast truncates: a driver latitude of 40.75 gives 40750000, which the icon's E6
		// latitude must equal.
		assertEquals((int) (host.service.getDriverLatitude() * 1E6), car.getLatitudeE6());
		// 1.5 s pass before the ETA timer is run; after that the car icon is expected at a
		// different point.
		Thread.sleep(1500);
		tick("etaHandler", "timerEta");
		assertTrue(host.runUntil(() -> !car.equals(carOnMap(map))));

		// The status changes at StubServer first, and poll then makes the app notice it.
		StubServer.driverOnLocation(jobId);
		poll(map, "Driver on Location");
		assertEquals("Driver is waiting to pick you up.", text(map, R.id.notification_message));
		// the driver starts the waiting time: the server pushes it
		push(2303, "Wait time started. You will be charged $1/min.");
		assertTrue(host.runUntil(() -> "Waiting...".equals(title(map))));
		assertEquals("Waiting", text(map, R.id.driver_eta_header));
		// While the driver waits, the ETA shows 0.
		assertTrue(host.runUntil(() -> "0".equals(text(map, R.id.eta_minutes))));

		// on board: the arrival ETA comes from where the phone is
		ShadowLocationManager gps = shadowOf((LocationManager) host.application.getSystemService(Context.LOCATION_SERVICE));
		// The GPS provider is enabled before boarding so that a fix can be simulated afterwards.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		StubServer.passengerOnBoard(jobId);
		poll(map, "Heading to Destination");
		assertEquals("You're on your way", text(map, R.id.notification_message));
		Location phone = new Location(LocationManager.GPS_PROVIDER);
		phone.setLatitude(40.7400);
		phone.setLongitude(-73.9900);
		// The simulated fix is what the arrival ETA is computed from once the passenger is on
		// board.
		gps.simulateLocation(phone);
		assertTrue(host.runUntil(() -> text(map, R.id.eta_minutes).matches("\\d+")));
		assertEquals("Arrival ETA", text(map, R.id.driver_eta_header));

		push(616, "Welcome to your destination.");
		assertTrue(host.runUntil(() -> "Arrived at Destination".equals(title(map))));
		// the First Available Car's minimum fare of $30 and its 20% gratuity
		assertEquals("36.00", text(map, R.id.topbar_total));
		StubServer.completeJob(jobId);
		poll(map, "Ride Complete");
		// Ride Complete shows the rating panel.
		assertEquals(View.VISIBLE, map.findViewById(R.id.rate_ride_layout).getVisibility());
	}

	@Test
	public void withoutADriverTheMapOffersALaterRideOrGoesHome() throws Exception {
		// The same flow runs twice in one test: first the later ride is declined, then it is
		// accepted.
		for (boolean later : new boolean[] { false, true }) {
			book(true, "ALC");
			DriverMapActivity map = host.launch(DriverMapActivity.class, null);
			// noDriver is set before the assignment tick, so that check finds no driver for the
			// job.
			StubServer.noDriver(jobId);
			tick("currentJobHandler", "timerJobAssigned");
			assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
					&& ShadowDialog.getLatestDialog().isShowing()));
			Dialog offer = ShadowDialog.getLatestDialog();
			// Maria Lopez's sedan near Union Square: 15 minutes' lead and her drive, in fives
			assertEquals("No cars are available right now. The earliest pickup is in 20 minutes.",
					((TextView) offer.findViewById(R.id.message_label)).getText().toString());
			// OK accepts the later ride and Cancel declines it.
			answer(later ? R.id.ok_button : R.id.cancel_button);
			if (!later) {
				assertTrue(map.isFinishing());
				// Declining finishes the map with result code 15.
				assertEquals(15, shadowOf(map).getResultCode());
				continue;
			}
			assertTrue(host.runUntil(() -> shadowOf(map).peekNextStartedActivity() != null));
			assertEquals(ConfirmOrderActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			RideReservation reservation = GroundlinkApplication.getCurrentReservation();
			assertFalse(reservation.isAsap());
			// Accepting makes the reservation a non-ASAP ride with the cheapest result's vehicle
			// type and opens ConfirmOrderActivity.
			assertEquals(reservation.getCheapestResult().getVehicleType(), reservation.getVehicleType());
		}
	}

	@Test
	public void aRideIsCancelledFromTheMapFromMoreAndFromItsDetail() throws Exception {
		// from the ride map: free within five minutes of an ASAP booking
		DriverMapActivity map = driverEnRoute();
		// Cancel first asks for confirmation; OK sends the cancellation.
		actionNamed(map, "Cancel").performClick();
		answer(R.id.ok_button);
		assertTrue(host.runUntil(() -> ("Ride " + jobId + " has been cancelled.").equals(dialogMessage())));
		assertTrue(StubServer.jobStatus(jobId).startsWith("CANCELED"));
		// Dismissing the result dialog finishes the map with the same result code 15 as a declined
		// later ride.
		answer(R.id.ok_button);
		assertTrue(map.isFinishing());
		assertEquals(15, shadowOf(map).getResultCode());

		// from More, opened from the ride map
		map = driverEnRoute();
		// Back from the map starts the activity that is launched next as MoreActivity from that
		// intent.
		map.onBackPressed();
		MoreActivity more = host.launch(MoreActivity.class, shadowOf(map).getNextStartedActivity());
		host.step();
		more.findViewById(R.id.cancel_ride_button).performClick();
		answer(R.id.ok_button);
		int cancelled = jobId;
		assertTrue(host.runUntil(() -> ("Ride " + cancelled + " has been cancelled.").equals(dialogMessage())));
		assertTrue(StubServer.jobStatus(jobId).startsWith("CANCELED"));

		// an upcoming ride whose driver is already on the way, within the hour before pickup: charged
		book(false, "SDN");
		// the ride as the upcoming rides list hands it on; then its driver sets off
		Store<Ride> pending = Data.getPendingRides(host.application);
		// The store needs the authentication scheme before loadAsync, and the customer id goes in
		// as the id param.
		pending.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(host.application));
		Params params = new Params();
		params.set("id", customerId);
		await(listener -> pending.loadAsync(host.application, params, listener));
		pending.first().setPending(true);
		// The driver is assigned only after the ride was loaded, so the detail screen has the ride
		// as loaded while the server has already moved on.
		StubServer.assignDriver(jobId);
		Intent detail = new Intent(host.application, MyRideActivity.class);
		detail.putExtra("ride", pending.first());
		MyRideActivity ride = host.launch(MyRideActivity.class, detail);
		host.step();
		ride.findViewById(R.id.cancel_ride).performClick();
		answer(R.id.ok_button);
		assertTrue(host.runUntil(() -> dialogMessage().startsWith("Ride " + jobId + " has been cancelled. A cancellation")));
		// The full text is checked: a charged cancellation adds the fee to the cancelled message.
		assertEquals("Ride " + jobId + " has been cancelled. A cancellation fee of $35.00 will be charged.", dialogMessage());
		assertTrue(StubServer.jobStatus(jobId).startsWith("CANCELED"));
	}

	@Test
	public void clearingTheJobDataEndsTheFormerCurrentJobPoll() throws Exception {
		// After transition(7) the handler's timerCurrentJob executor is captured; closeJob must
		// shut that executor down.
		host.service.transition(7);
		ScheduledThreadPoolExecutor former = (ScheduledThreadPoolExecutor) field(field(host.service, "currentJobHandler"), "timerCurrentJob");
		host.service.closeJob();
		assertTrue(former.isShutdown());
	}

	@Test
	public void aServiceGivenTheCancelActionsBeforeItsStartCancelsTheRide() throws Exception {
		book(false, "SDN");
		// the service as the system restarts it for an action, without the start action
		GroundlinkService restarted = Robolectric.buildService(GroundlinkService.class).create().get();
		restarted.transition(8);
		Bundle cancel = new Bundle();
		cancel.putInt("job_id", jobId);
		// The job id is passed under job_id; the wait ends once StubServer has the job as
		// cancelled.
		restarted.transition(10, cancel);
		assertTrue(host.runUntil(() -> StubServer.jobStatus(jobId).startsWith("CANCELED")));
	}

	@Test
	public void theRatingOfACompletedRideNamesItsJobAndTheThankYouFollows() throws Exception {
		DriverMapActivity map = driverEnRoute();
		StubServer.driverOnLocation(jobId);
		StubServer.passengerOnBoard(jobId);
		StubServer.completeJob(jobId);
		poll(map, "Ride Complete");
		map.findViewById(R.id.bad_rating).performClick();
		map.findViewById(R.id.review_done).performClick();
		assertTrue(host.runUntil(() -> shadowOf(map).peekNextStartedActivity() != null));
		// The bad rating must be recorded at StubServer as 1 for this job.
		assertEquals(1, StubServer.rating(jobId));
		ShareActivity thanks = host.launch(ShareActivity.class, shadowOf(map).getNextStartedActivity());
		assertEquals("Thank You for riding with GroundLink.", text(thanks, R.id.thank_you));
		// back from the thank-you screen the job is closed: Done again has nothing to rate
		map.findViewById(R.id.review_done).performClick();
		host.step();
		// No activity is started, so peekNextStartedActivity returns null.
		assertEquals(null, shadowOf(map).peekNextStartedActivity());
	}

	@Test
	public void sharingMyStatusSendsTheJobsTrackUrl() throws Exception {
		DriverMapActivity map = driverEnRoute();
		StubServer.driverOnLocation(jobId);
		StubServer.passengerOnBoard(jobId);
		poll(map, "Heading to Destination");
		// call_driver_button opens a chooser that wraps an ACTION_SEND whose text carries the
		// job's track URL.
		map.findViewById(R.id.call_driver_button).performClick();
		Intent chooser = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("I am taking a @groundlink car, follow my ride live here: http://apitest.carservice.example/track/" + jobId,
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void pushMessagesUpdateTheShownMapOrNotifyWhenHidden() throws Exception {
		// the registration id the push service gave is what the sign-in subscribed
		assertEquals(C2DMessaging.getRegistrationId(host.application), StubServer.subscriptions(customerId).get(0));

		DriverMapActivity map = driverEnRoute();
		push(613, "Your driver is outside.");
		assertTrue(host.runUntil(() -> "Driver on Location".equals(title(map))));
		assertEquals("Your driver is outside.", text(map, R.id.notification_message));

		// the user leaves the app: the map is paused
		new Instrumentation().callActivityOnPause(map);
		host.step();
		push(2303, "Wait time started. You will be charged $1/min.");
		NotificationManager notifications = (NotificationManager) host.application.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the map paused, the push must produce exactly one notification.
		assertTrue(host.runUntil(() -> shadowOf(notifications).size() == 1));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// The notification's PendingIntent opens SignInActivity.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SignInActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void theStatusCodesSetTheRideMapsTitleAndWhetherItOffersCancel() throws Exception {
		DriverMapActivity map = driverEnRoute();
		// codes and titles are parallel arrays: index i pairs a code with the title it must set,
		// for example 2303 with "Waiting...".
		int[] codes = { 613, 614, 2303, 2304, 615, 616, 617 };
		String[] titles = { "Driver on Location", "Driver en Route", "Waiting...", "Heading to Destination",
				"Heading to Destination", "Arrived at Destination", "Ride Complete" };
		for (int i = 0; i < codes.length; i++) {
			// requestHandleMessage passes the code straight to the service without going through a
			// push.
			host.service.requestHandleMessage(jobId, "message " + codes[i], codes[i]);
			String title = titles[i];
			assertTrue(title, host.runUntil(() -> title.equals(title(map))));
			// Cancel must be offered for 613 and 614 only, and be gone for every later code.
			assertEquals(title, codes[i] == 613 || codes[i] == 614, actionNamed(map, "Cancel") != null);
			// getLastCode must equal the code just handled.
			assertEquals(title, codes[i], host.service.getLastCode());
		}
	}

	@Test
	public void aRepeatedMessageOrOneForACancelledRideIsNotPassedOn() throws Exception {
		DriverMapActivity map = driverEnRoute();
		final List<Integer> updates = new ArrayList<Integer>();
		// Listens on the local broadcast the service sends its output through; only broadcasts
		// with action 34 count, and their text_code is recorded.
		LocalBroadcastManager.getInstance(host.application).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra("action", 0) == 34) {
					updates.add(intent.getIntExtra("text_code", 0));
				}
			}
		}, new IntentFilter(GroundlinkServiceOutput.GROUNDLINK_SERVICE_OUTPUT));
		// The same push twice must give a single update, leaving the list as [613].
		push(613, "Your driver is outside.");
		push(613, "Your driver is outside.");
		assertTrue(host.runUntil(() -> "Driver on Location".equals(title(map))));
		// One more step lets a second broadcast, if one were sent, arrive before the list is
		// checked.
		host.step();
		assertEquals(Arrays.asList(613), updates);

		actionNamed(map, "Cancel").performClick();
		answer(R.id.ok_button);
		// Cancelling must produce an update with code 602.
		assertTrue(host.runUntil(() -> updates.contains(602)));
		answer(R.id.ok_button);
		// the driver's late message for the cancelled ride
		push(614, "Your driver is circling.");
		// There is no change to wait for, so the looper is stepped ten times with 50 ms pauses
		// (about half a second) before checking that 614 was not passed on.
		for (int i = 0; i < 10; i++) {
			host.step();
			Thread.sleep(50);
		}
		assertFalse(updates.contains(614));
	}
}
