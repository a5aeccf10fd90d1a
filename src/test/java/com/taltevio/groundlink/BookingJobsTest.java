package com.taltevio.groundlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.markupartist.android.widget.ActionBar;
import com.sun.net.httpserver.HttpServer;
import com.taltevio.groundlink.activities.SelectLocationActivity;
import com.taltevio.groundlink.custom.VerticalSpinner;
import com.taltevio.groundlink.custom.dialogs.CustomDatePickerDialog;
import com.taltevio.groundlink.custom.dialogs.CustomTimePickerDialog;
import com.taltevio.groundlink.custom.dialogs.SimpleDialog;
import com.taltevio.groundlink.mapoverlays.DriverOverlay;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.utils.DataUtils;
import com.taltevio.groundlink.utils.DatabaseHelper;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.RideReservationState;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.stubserver.StubServer;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The booking jobs as a signed-in user runs them, from the home map on: the app under Robolectric, the server
 * replacement answering, the device at the Empire State Building.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookingJobsTest.GeocoderWithoutService.class)
public class BookingJobsTest {

	/**
	 * A device without a geocoding service: Android's Geocoder fails as it does there, the app asks the web instead;
	 * or it gives the answer a test sets.
	 */
	@Implements(Geocoder.class)
	public static class GeocoderWithoutService {
		/**
		 * Static because Robolectric makes the shadow instances itself. Null means the geocoder
		 * fails, and each test's setup sets it back to null.
		 */
		static List<Address> answer;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			if (answer != null) {
				return answer;
			}
			throw new IOException("Service not Available");
		}
	}

	private AppHost host;
	private SignInActivity signIn;
	private HomeActivity home;
	private SelectLocationActivity destination;
	private LocationManager locations;

	/** Ann signs in through the sign-in screen and gets the home map; the device then has its first fix. */
	@Before
	public void signIn() {
		GroundlinkApplication.clearAuthenticationScheme();
		GroundlinkApplication.resetCurrentReservation();
		// A fixed geocoder answer from an earlier test must not reach this one.
		GeocoderWithoutService.answer = null;
		host = new AppHost();
		StubServer.addCustomer("Ann", "Lee", "ann@acme.example", "secret", "5550100");
		locations = (LocationManager) host.application.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before any screen opens and asks for locations.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		signIn = host.launch(SignInActivity.class, null);
		// The sign-in screen's first dialog must be gone before the fields are filled in.
		assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		((EditText) signIn.findViewById(R.id.username_edit)).setText("ann@acme.example");
		((EditText) signIn.findViewById(R.id.password_edit)).setText("secret");
		signIn.findViewById(R.id.signin_button).performClick();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.748441);
		here.setLongitude(-73.985664);
		home = next(signIn, HomeActivity.class);
		// The fix is simulated only after the home map is open, so the map's listeners are
		// registered to hear it.
		shadowOf(locations).simulateLocation(here);
		// Waits until reverse geocoding has turned the fix into its street address and the info
		// bar has text.
		assertTrue(run(() -> text(home, R.id.location_body).startsWith("350 5th Ave") && text(home, R.id.info_bar_body).length() > 0));
	}

	@Test
	public void homeMapIsCentredOnMeWithTheCarsAroundAndTellsWhenTheConnectionGoes() {
		MapView map = (MapView) home.findViewById(R.id.mapview);
		// GeoPoint counts microdegrees: 40.748441° is 40748441.
		assertEquals(new GeoPoint(40748441, -73985664), map.getMapCenter());
		assertEquals("6 cars available near you", text(home, R.id.info_bar_body));
		int cars = 0;
		for (Object overlay : map.getOverlays()) {
			// Cars are counted over every DriverOverlay on the map; other overlays add nothing.
			cars += overlay instanceof DriverOverlay ? ((DriverOverlay) overlay).size() : 0;
		}
		assertEquals(6, cars);

		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.DISCONNECTED));
		// The screen learns of the changed network only from this broadcast; step lets its
		// receiver run.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		host.step();
		assertEquals(View.VISIBLE, home.findViewById(R.id.connectivity_bar).getVisibility());
		assertEquals("No internet connection", text(home, R.id.connectivity_bar_body));

		// back again: the red bar goes, the cars bar stays
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
		// Without EXTRA_NO_CONNECTIVITY the broadcast tells of a connection again.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.step();
		assertEquals(View.GONE, home.findViewById(R.id.connectivity_bar).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.info_bar).getVisibility());
		assertEquals("6 cars available near you", text(home, R.id.info_bar_body));
	}

	@Test
	public void theHomeMapTakesItsFirstFixOnTheMainThreadKeepsFollowingMeAndItsRibbonWaitsForTheService() throws Exception {
		// a home map opened without a known location: the first fix is taken in on the main thread, not on the overlay's
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		HomeActivity fresh = host.launch(HomeActivity.class, null);
		MapView map = (MapView) fresh.findViewById(R.id.mapview);
		// Zoom 3 differs from the default zoom, so a later change to the default shows the fix was
		// taken in.
		map.getController().setZoom(3);
		Location timesSquare = new Location(LocationManager.GPS_PROVIDER);
		timesSquare.setLatitude(40.758896);
		timesSquare.setLongitude(-73.98513);
		for (Object overlay : map.getOverlays()) {
			if (overlay instanceof MyLocationOverlay) {
				((MyLocationOverlay) overlay).onLocationChanged(timesSquare); // as Android delivers it, on the main thread
			}
		}
		// Real time passes without running the main looper. The zoom staying at 3 shows nothing
		// acted on the fix off the main thread.
		Thread.sleep(300);
		assertEquals(3, map.getZoomLevel());
		assertTrue(run(() -> map.getZoomLevel() == HomeActivity.DEFAULT_ZOOM_LEVEL));

		// another window covers the home map a moment: my location is still followed
		screens.get(home).pause().resume();
		Location grandCentral = new Location(LocationManager.GPS_PROVIDER);
		grandCentral.setLatitude(40.752726);
		grandCentral.setLongitude(-73.977229);
		shadowOf(locations).simulateLocation(grandCentral);
		MapView homeMap = (MapView) home.findViewById(R.id.mapview);
		assertTrue(run(() -> {
			// Clicked in every round, since the new fix may arrive after the first click.
			home.findViewById(R.id.mylocation_button).performClick();
			return new GeoPoint(40752726, -73977229).equals(homeMap.getMapCenter());
		}));

		// the bookmark ribbon tapped before the service is bound does nothing
		HomeActivity unbound = Robolectric.buildActivity(HomeActivity.class).create().get();
		unbound.findViewById(R.id.bookmark).performClick();
		assertEquals(0, rows("bookmarks"));
	}

	@Test
	public void anAddressIsFoundBookmarkedAndChosenAsARecentPlace() {
		// where I am is offered at once in the place list, before the geocoding answers
		home.findViewById(R.id.location_input).performClick();
		((EditText) home.findViewById(R.id.location_input)).setText("10118");
		// Asserted without waiting: the current location must be in the list at once.
		assertTrue(row((ListView) home.findViewById(R.id.list_geolocation), "350 5th Ave") >= 0);
		((EditText) home.findViewById(R.id.location_input)).setText("");

		// the place under the map centre bookmarked from the ribbon, kept in the database
		home.findViewById(R.id.bookmark).performClick();
		// The bookmark is written to the database asynchronously.
		assertTrue(run(() -> rows("bookmarks") == 1));

		// typed text gives the geocoding's suggestions; the chosen one is the new map centre and a recent place
		home.findViewById(R.id.location_input).performClick();
		ListView list = (ListView) home.findViewById(R.id.list_geolocation);
		assertEquals(View.VISIBLE, list.getVisibility());
		((EditText) home.findViewById(R.id.location_input)).setText("times");
		assertTrue(run(() -> row(list, "1560 Broadway") >= 0));
		// The row is looked up again, since positions may have moved while the waiting went on.
		choose(list, row(list, "1560 Broadway"));
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(text(home, R.id.location_body).startsWith("1560 Broadway"));
		assertTrue(run(() -> rows("recent") == 1));

		// the bookmarks view shows the bookmark
		((EditText) home.findViewById(R.id.location_input)).setText("");
		home.findViewById(R.id.bookmark_button).performClick();
		host.step();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(((AddressItem) list.getAdapter().getItem(0)).getAddress().startsWith("350 5th Ave"));
	}

	@Test
	public void rideNowIsBookedAndTheAppMovesToTheRideMap() {
		ConfirmOrderActivity confirm = confirmAsapRide();
		assertEquals("$36.00", text(confirm, R.id.total_body));
		// the total as a number where the decimal separator is a comma
		Locale locale = Locale.getDefault();
		// The default locale is restored in finally, so tests that run later keep it.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(36.0, confirm.getTotalCharges(GroundlinkApplication.getCurrentReservation().getResult()), 0);
		} finally {
			Locale.setDefault(locale);
		}
		// a card added meanwhile: the cards load again, the accounts are there, and the loading dialog goes
		GroundlinkApplication.getCurrentReservation().invalidateCreditCardData();
		// Invalidating the card data and then a full stop and restart makes the screen load the
		// cards again.
		screens.get(confirm).pause().stop().restart().start().resume();
		assertTrue(run(() -> GroundlinkApplication.getCurrentReservation().getCreditCards() != null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		confirm.findViewById(R.id.bottom_button).performClick();
		assertTrue(run(() -> confirm.isFinishing()));
		assertEquals("WAITING_FOR_ASSIGMENT/null", StubServer.jobStatus(StubServer.lastJobId()));
		assertEquals(14, shadowOf(confirm).getResultCode());

		// the result goes back through the destination picker and the home map to the sign-in screen, which opens the ride map
		returnTo(destination, confirm);
		returnTo(home, destination);
		returnTo(signIn, home);
		DriverMapActivity rideMap = next(signIn, DriverMapActivity.class);
		assertEquals("Locating a Driver", ((ActionBar) rideMap.findViewById(R.id.actionbar)).getTitle());
	}

	@Test
	public void rideLaterIsBookedForAChosenTimeAndCarWithItsReservationNumber() {
		home.findViewById(R.id.schedule_ride_button).performClick();
		home.findViewById(R.id.send_car_now_button).performClick();
		destination = next(home, SelectLocationActivity.class);
		ListView places = (ListView) destination.findViewById(R.id.list_geolocation);
		((EditText) destination.findViewById(R.id.location_input)).setText("yankee");
		assertTrue(run(() -> row(places, "1 E 161st St") >= 0));
		choose(places, row(places, "1 E 161st St"));

		// the date picker opens by itself, then the time picker
		SelectDateTimeActivity dateTime = next(destination, SelectDateTimeActivity.class);
		// The date picker is a dialog the screen opens by itself.
		assertTrue(run(() -> ShadowDialog.getLatestDialog() instanceof CustomDatePickerDialog));
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonSet).performClick();
		setTime(23, 59);
		int earliest = GroundlinkApplication.getCurrentReservation().getEarliestPickupInMinutes();
		assertTrue(earliest > 0);

		// a date or a time before the earliest pickup is refused; the rows show the earliest pickup again, as it is booked
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		dateTime.findViewById(R.id.date_layout).performClick();
		setDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		refused(dateTime, earliest);
		dateTime.findViewById(R.id.time_layout).performClick();
		setTime(23, 59);
		dateTime.findViewById(R.id.time_layout).performClick();
		// Midnight of the day shown lies before the earliest pickup.
		setTime(0, 0);
		refused(dateTime, earliest);

		// the 31st, then a shorter month on the wheel: that month's last day
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		dateTime.findViewById(R.id.date_layout).performClick();
		CustomDatePickerDialog date = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
		date.setDate(year, Calendar.JANUARY, 31);
		// One row on from January is February. Day 31 must clamp to February's last day, 28 or 29.
		turn((VerticalSpinner) date.findViewById(R.id.monthSpinner), 1);
		date.findViewById(R.id.buttonSet).performClick();
		int lastOfFebruary = new GregorianCalendar(year, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		// The date row reads month/day/year with the month counted from 1, e.g. "2/28/" followed
		// by the year.
		assertEquals("2/" + lastOfFebruary + "/" + year, text(dateTime, R.id.date_body));
		dateTime.findViewById(R.id.confirm_and_continue).performClick();

		// the car types with their prices; a car's charges in a dialog
		SelectCarTypeActivity carType = next(dateTime, SelectCarTypeActivity.class);
		ListView cars = (ListView) carType.findViewById(R.id.list_car_types);
		int sedan = -1;
		String price = null;
		for (int i = 0; i < cars.getAdapter().getCount(); i++) {
			// Row views come straight from the adapter, since the ListView never gets a layout
			// pass.
			View row = cars.getAdapter().getView(i, null, cars);
			TextView name = (TextView) row.findViewById(R.id.car_category);
			if (name != null && name.getText().toString().equals("Sedan")) {
				sedan = i;
				price = text(row, R.id.car_price_discount);
				row.findViewById(R.id.details_button).performClick();
				// The charges dialog's total must match the price on the car's row.
				assertEquals(price,
						((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.total_charges)).getText().toString());
			}
		}
		cars.performItemClick(null, sedan, sedan);

		ConfirmOrderActivity confirm = next(carType, ConfirmOrderActivity.class);
		assertTrue(run(() -> "E100".equals(text(confirm, R.id.account_body))));
		assertEquals("Sedan", text(confirm, R.id.car_type_body));
		// the total as the car list gives it, cents included
		assertTrue(price, price.matches("\\$\\d+\\.(?!00)\\d\\d"));
		assertEquals(price, text(confirm, R.id.total_body));
		confirm.findViewById(R.id.bottom_button).performClick();
		ShareActivity thanks = next(confirm, ShareActivity.class);
		// A scheduled ride is PENDING, where a ride now waits for assignment.
		assertEquals("PENDING/null", StubServer.jobStatus(StubServer.lastJobId()));
		assertTrue(text(thanks, R.id.thank_you).contains("Your reservation # is " + StubServer.lastJobId() + "."));
	}

	@Test
	public void anAirportPickupAsksForTheFlight() {
		home.findViewById(R.id.location_input).performClick();
		ListView places = (ListView) home.findViewById(R.id.list_geolocation);
		((EditText) home.findViewById(R.id.location_input)).setText("kennedy");
		assertTrue(run(() -> row(places, "John F. Kennedy") >= 0));
		choose(places, row(places, "John F. Kennedy"));
		home.findViewById(R.id.send_car_now_button).performClick();
		// The first tap turns the button into "Request Pickup Here"; the second requests the
		// pickup.
		home.findViewById(R.id.send_car_now_button).performClick();
		SelectAirportInfoActivity flight = next(home, SelectAirportInfoActivity.class);

		// the airline list filters by the typed text
		flight.findViewById(R.id.airline_layout).performClick();
		SelectAirportLookupActivity airlines = next(flight, SelectAirportLookupActivity.class);
		ListView list = (ListView) airlines.findViewById(R.id.list);
		assertTrue(run(() -> list.getAdapter().getCount() == 5));
		// shown again, it lists each airline once
		screens.get(airlines).pause().resume();
		assertTrue(run(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(5, list.getAdapter().getCount());
		((EditText) airlines.findViewById(R.id.search_input)).setText("delta");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		returnTo(flight, airlines);
		assertEquals("DL", text(flight, R.id.airline_body));

		// no flight number: refused; skipping goes on to the destination
		flight.findViewById(R.id.confirm_and_continue).performClick();
		assertEquals("Please type in your flight number", ShadowToast.getTextOfLatestToast());
		flight.findViewById(R.id.skip).performClick();
		// Confirms the skip in its dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		next(flight, SelectLocationActivity.class);

		// the airlines not loaded (no connection): typed text finds nothing
		StubServer.stop();
		SelectAirportLookupActivity offline = open(SelectAirportLookupActivity.class,
				new Intent(host.application, SelectAirportLookupActivity.class));
		assertTrue(run(() -> !ShadowDialog.getLatestDialog().isShowing()));
		((EditText) offline.findViewById(R.id.search_input)).setText("delta");
		assertEquals(0, ((ListView) offline.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void bookmarkingAPlaceInTheListMarksThatPlaceAlone() {
		SelectLocationActivity places = openFromConfirm(false);
		ListView list = (ListView) places.findViewById(R.id.list_geolocation);
		assertTrue(run(() -> row(list, "350 5th Ave") >= 0));
		// The item is kept so its bookmark flag can be read after the list has changed.
		AddressItem me = (AddressItem) list.getAdapter().getItem(row(list, "350 5th Ave"));

		// a found place bookmarked, then no longer: my location stays unmarked
		((EditText) places.findViewById(R.id.location_input)).setText("wall");
		assertTrue(run(() -> row(list, "11 Wall St") >= 0));
		mark(list, "11 Wall St");
		// Tapped twice: marked, then unmarked.
		mark(list, "11 Wall St");
		((EditText) places.findViewById(R.id.location_input)).setText("");
		assertEquals(false, me.isBookmarked());

		// my location bookmarked, then a found place: my location stays marked
		mark(list, "350 5th Ave");
		((EditText) places.findViewById(R.id.location_input)).setText("wall");
		assertTrue(run(() -> row(list, "11 Wall St") >= 0));
		mark(list, "11 Wall St");
		assertEquals(true, me.isBookmarked());
	}

	@Test
	public void failedSearchesAndAddressesEndTheirIndicatorsOnTheDestinationScreen() {
		SelectLocationActivity places = openFromConfirm(false);
		ListView list = (ListView) places.findViewById(R.id.list_geolocation);
		View searching = places.findViewById(R.id.searching_layout);
		assertTrue(run(() -> row(list, "350 5th Ave") >= 0));

		// a place on the map whose address comes without its text: the loading dialog goes with the message
		list.getAdapter().getView(row(list, "350 5th Ave"), null, list).findViewById(R.id.thumb).performClick();
		Address noText = new Address(Locale.US);
		noText.setFeatureName("Empire State Building");
		// The geocoder's answer has only a feature name and no address lines.
		GeocoderWithoutService.answer = Arrays.asList(noText);
		places.findViewById(R.id.confirm_address_button).performClick();
		assertTrue(run(() -> "An error occured in connection to the server. Please check your connectivity."
				.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// a search still running when the bookmarks view opens adds nothing to that view
		((EditText) places.findViewById(R.id.location_input)).setText("times");
		places.findViewById(R.id.bookmark_button).performClick();
		// The counter sits in an array so the lambda can change it. The wait ends after 20 rounds,
		// and its result is ignored.
		int[] waits = { 0 };
		run(() -> list.getAdapter().getCount() > 0 || ++waits[0] == 20);
		assertEquals(0, list.getAdapter().getCount());

		// no connection: the search ends its searching indicator, the map's address its loading dialog
		GeocoderWithoutService.answer = null;
		StubServer.stop();
		places.findViewById(R.id.bookmark_button).performClick();
		// Checked before any waiting: the indicator shows at once.
		assertEquals(View.VISIBLE, searching.getVisibility());
		assertTrue(run(() -> searching.getVisibility() == View.GONE));
		// Cleared so an earlier toast cannot satisfy the wait.
		ShadowToast.reset();
		places.findViewById(R.id.confirm_address_button).performClick();
		assertTrue(run(() -> ShadowToast.getTextOfLatestToast() != null));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noConnectionForTheMapsAddressOnThePickupScreenEndsItsLoadingDialog() {
		SelectLocationActivity pickup = openFromConfirm(true);
		ListView list = (ListView) pickup.findViewById(R.id.list_geolocation);
		assertTrue(run(() -> row(list, "350 5th Ave") >= 0));
		list.getAdapter().getView(row(list, "350 5th Ave"), null, list).findViewById(R.id.thumb).performClick();
		StubServer.stop();
		pickup.findViewById(R.id.confirm_address_button).performClick();
		assertTrue(run(() -> "An error occured in connection to the server. Please check your connectivity."
				.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void codesOnTheConfirmScreenAndTheItemizedCharges() {
		ConfirmOrderActivity confirm = confirmAsapRide();
		int bob = StubServer.addCustomer("Bob", "Ray", "bob@example.com", "secret", "5550101");
		int cy = StubServer.addCustomer("Cy", "Day", "cy@example.com", "secret", "5550102");

		// neither a promo code nor an invitation code: its message, the dialog again
		confirm.findViewById(R.id.promo_code_layout).performClick();
		enterCode("NOSUCH1");
		assertTrue(run(() -> "The promo code is not valid.".equals(ShadowToast.getTextOfLatestToast())));
		// the invitation code's apply gets no answer: refused all the same, the dialog again, no loading left
		HttpServer server = stubHttpServer();
		String apply = "/v1.00/customers/" + DataUtils.getCustomerId(host.application) + "/invitation_code/apply";
		// This context closes the exchange without an answer. HttpServer hands a request to the
		// longest matching context path, so this path bypasses the stub's usual handling.
		server.createContext(apply, exchange -> exchange.close());
		try {
			ShadowToast.reset();
			enterCode(StubServer.invitationCode(bob));
			assertTrue(run(() -> ShadowDialog.getLatestDialog() instanceof SimpleDialog && ShadowDialog.getLatestDialog().isShowing()));
			assertEquals("The promo code is not valid.", ShadowToast.getTextOfLatestToast());
		} finally {
			// Removed in finally, so later requests for this path reach the stub's own handling
			// again.
			server.removeContext(apply);
		}
		// an invitation code is applied when it is no promo code; a second one is refused as used
		enterCode(StubServer.invitationCode(bob));
		assertTrue(run(() -> "Your code has been applied.".equals(ShadowToast.getTextOfLatestToast())));
		host.step();
		confirm.findViewById(R.id.promo_code_layout).performClick();
		enterCode(StubServer.invitationCode(cy));
		// The message names the code already applied, Bob's, not the one just entered.
		String used = "The code " + StubServer.invitationCode(bob) + " has already been used.";
		assertTrue(run(() -> used.equals(ShadowToast.getTextOfLatestToast())));
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

		// a promo code lowers the total: $36.00 struck through, $32 (10% off)
		confirm.findViewById(R.id.promo_code_layout).performClick();
		enterCode("SPRING10");
		// 10% off $36.00 is $32.40; the badge shows "$32".
		assertTrue(run(() -> "$32".equals(text(confirm, R.id.badge_discount))));
		assertEquals("$36.00", text(confirm, R.id.total_body));

		// the total row opens the itemized charges with the discount
		confirm.findViewById(R.id.total_layout).performClick();
		TotalChargesActivity charges = next(confirm, TotalChargesActivity.class);
		ViewGroup table = (ViewGroup) charges.findViewById(R.id.body_table);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i++) {
			rows.append(text(table.getChildAt(i), R.id.left)).append(" ").append(text(table.getChildAt(i), R.id.right)).append(";");
		}
		// Base 30.00 plus gratuity 6.00 is 36.00. The discount is 10% of 36.00, 3.60, so the total
		// is 32.40. The " ;" row has both texts empty.
		assertEquals("Base Fare $30.00;Gratuity $6.00; ;Discount $-3.60;", rows.toString());
		assertEquals("TOTAL: $32.40", text(charges, R.id.total_price));
	}

	@Test
	public void aSearchErrorStepsTheReservationBackToChoosingTheDestination() {
		// ride now from a pickup no car is near: the search with the destination finds no car
		AddressItem boston = new AddressItem(null, "1 Beacon St, Boston", "1 Beacon St", "Boston", "US", "MA", "02108", 0,
				42358000, -71062000, false, AddressItem.ADDRESS_IN_LIST);
		RideReservation reservation = GroundlinkApplication.getCurrentReservation();
		reservation.startAsapRide(boston, boston);
		// The extra keys must match the ones the app reads, character for character.
		destination = open(SelectLocationActivity.class, new Intent(host.application, SelectLocationActivity.class)
				.putExtra("title", "Select Destination").putExtra("current_location", boston).putExtra("map_center", boston)
				.putExtra("selcting_pickup", false));
		ListView places = (ListView) destination.findViewById(R.id.list_geolocation);
		((EditText) destination.findViewById(R.id.location_input)).setText("wall");
		assertTrue(run(() -> row(places, "11 Wall St") >= 0));
		choose(places, row(places, "11 Wall St"));
		assertTrue(run(() -> "It is not possible to book a ride to that destination.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(RideReservationState.SELECT_DESTINATION, reservation.getState());
		// A refused booking opens no further screen.
		assertEquals(null, shadowOf(destination).getNextStartedActivity());
	}

	// Helpers

	/** The pickup or destination picker as the confirm screen opens it: my location, no map centre. */
	private SelectLocationActivity openFromConfirm(boolean pickup) {
		AddressItem me = new AddressItem(null, "350 5th Ave, New York, NY 10118", "350 5th Ave", "New York", "US", "NY", "10118", 0,
				40748441, -73985664, false, AddressItem.CURRENT_LOCATION);
		return open(SelectLocationActivity.class, new Intent(host.application, SelectLocationActivity.class)
				.putExtra("selcting_pickup", pickup).putExtra("title", pickup ? "Select Pickup" : "Select Destination")
				.putExtra("current_location", me));
	}

	/** Taps the bookmark mark of the place's row. */
	private void mark(ListView list, String address) {
		// The row view is rebuilt by the adapter; its bookmark tap acts on that row's item.
		list.getAdapter().getView(row(list, address), null, list).findViewById(R.id.bookmark).performClick();
		host.step();
	}

	private void setTime(int hours, int minutes) {
		CustomTimePickerDialog time = (CustomTimePickerDialog) ShadowDialog.getLatestDialog();
		time.setTime(hours, minutes);
		time.findViewById(R.id.buttonSet).performClick();
	}

	private void setDate(int year, int month, int day) {
		CustomDatePickerDialog date = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
		date.setDate(year, month, day);
		date.findViewById(R.id.buttonSet).performClick();
	}

	/** The refusal of a pickup before the earliest one; the date and time rows then show the earliest pickup. */
	private void refused(SelectDateTimeActivity dateTime, int earliest) {
		assertEquals("You can request a pickup " + earliest + " minutes from now.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_label)).getText().toString());
		Calendar first = Calendar.getInstance();
		first.add(Calendar.MINUTE, earliest);
		assertEquals((first.get(Calendar.MONTH) + 1) + "/" + first.get(Calendar.DAY_OF_MONTH) + "/" + first.get(Calendar.YEAR)
				+ " @ " + Utils.toAmPm(first.get(Calendar.HOUR_OF_DAY), first.get(Calendar.MINUTE)),
				text(dateTime, R.id.date_body) + " " + text(dateTime, R.id.time_body));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
	}

	/** Turns a picker's wheel on by some rows with a finger; the screen draws it while it settles. */
	private void turn(VerticalSpinner wheel, int rows) {
		// One wheel row is ITEM_SPACING dp in pixels, doubled. E.g. a spacing of 10 dp at density
		// 1 gives 20 px.
		int row = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, VerticalSpinner.ITEM_SPACING,
				wheel.getResources().getDisplayMetrics()) * 2;
		int from = wheel.getSelectedIndex();
		wheel.onScroll(null, null, 0, rows * row);
		// Lifting the finger lets the wheel settle on a row.
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Canvas screen = new Canvas(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
		// Ten frames with 50 ms of looper clock after each: 500 ms to settle.
		for (int i = 0; i < 10; i++) {
			wheel.draw(screen);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(from + rows, wheel.getSelectedIndex());
	}

	private static HttpServer stubHttpServer() {
		try {
			// Reads StubServer's private "http" field; without it the test fails with an
			// AssertionError.
			java.lang.reflect.Field http = StubServer.class.getDeclaredField("http");
			http.setAccessible(true);
			return (HttpServer) http.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void enterCode(String code) {
		SimpleDialog dialog = (SimpleDialog) ShadowDialog.getLatestDialog();
		dialog.setValue(code);
		dialog.findViewById(R.id.ok).performClick();
		host.step();
	}

	/** Ride now from the map centre to Wall Street; a destination next to the pickup is refused on the way. */
	private ConfirmOrderActivity confirmAsapRide() {
		home.findViewById(R.id.send_car_now_button).performClick();
		assertEquals("Request Pickup Here", text(home, R.id.send_car_now_button));
		home.findViewById(R.id.send_car_now_button).performClick();
		destination = next(home, SelectLocationActivity.class);
		assertEquals("Select Destination", ((ActionBar) destination.findViewById(R.id.actionbar)).getTitle());
		ListView list = (ListView) destination.findViewById(R.id.list_geolocation);

		((EditText) destination.findViewById(R.id.location_input)).setText("empire");
		assertTrue(run(() -> row(list, "350 5th Ave") >= 0));
		choose(list, row(list, "350 5th Ave"));
		assertEquals("Pickup and destination cannot be the same.", ShadowToast.getTextOfLatestToast());

		((EditText) destination.findViewById(R.id.location_input)).setText("wall");
		assertTrue(run(() -> row(list, "11 Wall St") >= 0));
		choose(list, row(list, "11 Wall St"));
		ConfirmOrderActivity confirm = next(destination, ConfirmOrderActivity.class);
		assertTrue(run(() -> "E100".equals(text(confirm, R.id.account_body))));
		assertTrue(text(confirm, R.id.pickup_body).startsWith("350 5th Ave"));
		assertTrue(text(confirm, R.id.destination_body).startsWith("11 Wall St"));
		return confirm;
	}

	/** A finished screen's result reaching the screen that started it, as Android hands it back. */
	private void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's intent stands in as the request, as Android hands the result back.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Only screens this test built with a controller can be resumed here; finished ones stay
		// as they are.
		if (!parent.isFinishing() && screens.containsKey(parent)) {
			screens.get(parent).resume();
		}
		host.step();
	}

	/** Runs the app, its clock going on, until the condition holds (at most about ten seconds). */
	private boolean run(BooleanSupplier condition) {
		return host.runUntil(() -> {
			// Each round moves the main looper's clock on by 100 ms, so delayed posts and timers
			// fire. Over 200 rounds that is 20 s of app time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/**
	 * Controllers for the screens opened through open(), used to drive their lifecycles. Screens
	 * from host.launch are not in it, so next and returnTo skip them.
	 */
	private final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	/** The screen the parent starts next, opened as Android does: the parent pauses while it is shown. */
	private <T extends Activity> T next(Activity parent, Class<T> screen) {
		Intent[] started = new Intent[1];
		// The array carries the intent found inside the lambda out of it.
		assertTrue(run(() -> (started[0] = shadowOf(parent).getNextStartedActivity()) != null));
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		if (screens.containsKey(parent)) {
			// The parent pauses before the child is created, as when the child covers it.
			screens.get(parent).pause();
		}
		return open(screen, started[0]);
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		host.step();
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create().start();
		// Every service start recorded during create and start is dropped here, the screen's bind
		// among them, so step never delivers them.
		shadowOf(host.application).clearStartedServices();
		screens.put(controller.get(), controller.postCreate(null).resume().postResume().visible());
		return controller.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int row(ListView list, String address) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AddressItem item = (AddressItem) list.getAdapter().getItem(i);
			// Rows without an address are skipped. The first row whose address starts with the
			// text wins.
			if (item.getAddress() != null && item.getAddress().startsWith(address)) {
				return i;
			}
		}
		return -1;
	}

	private void choose(ListView list, int position) {
		// The row view is passed so the click handler sees the row it would on a device.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		host.step();
	}

	private int rows(String table) {
		DatabaseHelper helper = new DatabaseHelper(host.application);
		// The table name goes into the SQL as it is; callers pass literal table names only.
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
		int count = cursor.getCount();
		cursor.close();
		helper.close();
		return count;
	}
}
