/*
 * Holds one ride booking while it is being built: a Limo search request filled in step by step
 * (pickup, optional flight, destination, schedule, vehicle, payment), plus an int state naming the
 * current step. Most select methods update the search and then move the state, and the
 * fromConfirmation flag sends edits started on the confirmation step back to it. The async loaders
 * for earliest pickup, search results, accounts, credit cards and the booking keep their container
 * in a field so the matching clear...Listener method can cancel it. placeOrder needs a result
 * chosen by updateSearch or setVehicleType, and clear() returns everything to IDLE.
 */
package com.taltevio.groundlink.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taltevio.groundlink.GroundlinkApplication;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.service.LoginHandler;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Account;
import com.taltevio.groundlinktest.data.models.Address;
import com.taltevio.groundlinktest.data.models.Airline;
import com.taltevio.groundlinktest.data.models.Booking;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.CreditCard;
import com.taltevio.groundlinktest.data.models.Customer;
import com.taltevio.groundlinktest.data.models.Flight;
import com.taltevio.groundlinktest.data.models.Limo;
import com.taltevio.groundlinktest.data.models.LimoResult;
import com.taltevio.groundlinktest.data.models.Location;
import com.taltevio.groundlinktest.data.models.Payment;
import com.taltevio.groundlinktest.data.models.Reservation;
import com.taltevio.groundlinktest.data.models.ReservationTime;
import com.taltevio.groundlinktest.data.models.Schedule;
import com.taltevio.groundlinktest.generated.serializers.LimoSerializer;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;

import java.util.ArrayList;
import java.util.Date;

public class RideReservation {

	/**
	 * Search request that updateSearch sends through LimoSerializer and that placeOrder wraps in a
	 * Reservation; clear() replaces it, so references to the old one go stale.
	 */
	private Limo search;
	public static final int SEARCH_TYPE = 0;
	public static final int SEARCH_ADULTS = 1; // number of adults that need a ride

	// All possible schedule types
	public static final int ASAP_SCHEDULE = 0;
	public static final int RIDE_LATER_SCHEDULE = 1;

	/**
	 * Reservation status sent by placeOrder: ASAP rides get 2, scheduled rides get 0.
	 */
	public static final int ASAP_BOOKING_STATUS = 2;
	public static final int RIDE_LATER_BOOKING_STATUS = 0;

	/**
	 * Forced on ASAP searches by startRide; updateSearch then accepts only a result whose vehicle
	 * type equals it.
	 */
	public static final String ASAP_VEHICLE_TYPE = "ALC";

	/**
	 * Written to Payment type; selectPayment compares against PAYMENT_CREDIT_CARD to set
	 * useCreditCard.
	 */
	public static final String PAYMENT_CREDIT_CARD = "CREDIT_CARD";
	public static final String PAYMENT_ACCOUNT = "ACCOUNT";

	private ArrayList<LimoResult> results;
	private LimoResult result;
	private String vehicleType;
	private String promoCode;
	private ArrayList<Account> accounts;
	private ArrayList<CreditCard> creditCards;
	private Payment payment;
	private Booking booking;
	/**
	 * Current step, one of the RideReservationState values; changed by select methods, stepBack,
	 * setState and successful search or booking loads.
	 */
	private int state;

	private AddressItem mapCenter;
	private AddressItem myLocation;

	/**
	 * -1 means unknown; set either by selectPickup with minutes or by a successful
	 * reservation-time load.
	 */
	private int earliestPickupInMinutes = -1;

	/**
	 * Id of the chosen search result, -1 until one is chosen; placeOrder falls back to
	 * result.getId() while it is still -1.
	 */
	private int resultId;

	private boolean useCreditCard;

	private Customer customer;

	private Store<Account> accountsCall;

	private ReservationTime reservationTime;

	private Store<LimoResult> searchResults;

	/**
	 * True when the latest edit began while state was BEFORE_ORDER_CONFIRMED;
	 * changeStateCheckLookup and stepBack then return to confirmation instead of moving onward.
	 */
	private boolean fromConfirmation;

    public RideReservation() {
        // make sure the objects are not null
		mapCenter = new AddressItem();
		myLocation = new AddressItem();
		// clear() sets mapCenter back to null right after it was created; getMapCenter rebuilds it
		// on demand.
		clear();
    }

	public void setMapCenter(final AddressItem addressItem) {
		this.mapCenter = addressItem;
	}

	/**
	 * Replaces a null center with an empty AddressItem, which is needed because clear() and
	 * startRide can leave it null.
	 */
	public AddressItem getMapCenter() {
		if (mapCenter == null) {
			mapCenter = new AddressItem();
		}
		return mapCenter;
	}

	public void setMyLocation(final AddressItem myLocation) {
		this.myLocation = myLocation;
	}

	public AddressItem getMyLocation() {
		if (myLocation == null) {
			myLocation = new AddressItem();
		}
		return myLocation;
	}

	/**
	 * Copies map address fields into a search Location; the postal code is set only when non-null
	 * and accepted by Field.isNumerical, then stored as an int via Integer.parseInt.
	 */
	private static Location toLocation(final AddressItem item) {
		final Location location = new Location();
		location.setCity(item.getCity());
		location.setName(item.getName());
		location.setAddress(item.getAddressFirstLine());
		location.setRegion(item.getRegion());
		location.setCategory(item.getCategory());
		location.setLongitude(item.getLongitude());
		location.setLatitude(item.getLatitude());
		location.setCountry(item.getCountry());

		if (item.getPostalCode() != null && Field.isNumerical(item.getPostalCode())) {
			location.setPostalCode(Integer.parseInt(item.getPostalCode()));
		}
		location.setUserAddress(item.getUserAddress());
		return location;
	}

	/**
	 * Name joins street and number with a space, e.g. "Main St" and "12" give "Main St 12"; region
	 * is blank, category is fixed to "Address", and postal code and user address are not copied.
	 */
	private static Location toLocation(final Address address) {
		final Location location = new Location();
		location.setCity(address.getCity());
		location.setName(address.getStreet() + " " + address.getStreetNumber());
		location.setAddress(address.getStreet());
		location.setRegion("");
		location.setCategory("Address");
		location.setLongitude(address.getLongitude());
		location.setLatitude(address.getLatitude());
		location.setCountry(address.getCountry());
		return location;
	}

	/**
	 * Adds up every charge on the result's receipt, e.g. charges 30.0 and 5.5 give 35.5; the
	 * receipt and its charges must be present.
	 */
	private double getTotalCharges(final LimoResult result) {
		double value = 0;
		for (final Charge charge : result.receipt.charges.getItems()) {
			value += charge.getValue();
		}
		return value;
	}

	/**
	 * Linear scan keeping the index of the lowest total; Double.compare(...) < 0 lets ties keep
	 * the earlier entry, e.g. totals 40, 35, 35 pick index 1. A null or empty list yields null.
	 */
	private LimoResult getCheapestResult(final ArrayList<LimoResult> results) {
		if (results == null || results.size() == 0) {
			return null;
		}

		double value = getTotalCharges(results.get(0));
		int i = 0;
		for (int j = 0; j < results.size(); j++) {
			final double total = getTotalCharges(results.get(j));

			if (Double.compare(total, value) < 0) {
				value = total;
				i = j;
			}
		}

		return results.get(i);
	}

	/**
	 * Uses the airline's IATA code as the flight's airline field and the name separately.
	 */
	private static Flight toFlight(final Airline airline) {
		final Flight flight = new Flight();
		flight.setAirline(airline.getAirlineIataCode());
		flight.setFlightNumber(airline.getFlightNumber());
		flight.setMeetingArea(airline.getMeetingLocation());
		flight.setAirlineName(airline.getAirlineName());
		return flight;
	}

	/**
	 * Accounts, credit cards, myLocation and useCreditCard are left as they are; everything tied
	 * to the current search is reset.
	 */
	public void clear() {
		Loggy.data("RideReservation.clear()");

		search = new Limo();
		// Fresh search defaults to one adult and type "0" (SEARCH_TYPE as a string).
		search.setAdults(SEARCH_ADULTS);
		search.setType(Integer.toString(SEARCH_TYPE));

		results = new ArrayList<>();
		result = null;
		resultId = -1;

		setMapCenter(null);
		payment = new Payment();

		promoCode = "";
		vehicleType = null;

		booking = null;

        earliestPickupInMinutes = 0;
		fromConfirmation = false;

		earliestPickupInMinutes = -1;

		// should always be last
		state = RideReservationState.IDLE;
	}

	/**
	 * True only when a schedule exists and its type is ASAP_SCHEDULE, so a cleared search with no
	 * schedule counts as not ASAP.
	 */
	public boolean isAsap() {
		return !(search.schedule == null || search.schedule.getType() != ASAP_SCHEDULE);
	}

	/**
	 * Always starts from clear() and a new schedule. ASAP fixes the pickup and vehicle type now
	 * and goes to the flight or destination step; ride later leaves the pickup empty and asks for
	 * it. The map center becomes the given pickup in both cases.
	 */
	private void startRide(final AddressItem pickup, final AddressItem myLocation, final boolean asap) {
		clear();
		search.schedule = new Schedule();
		if (asap) {
			search.schedule.setType(ASAP_SCHEDULE);
			search.setVehicleType(ASAP_VEHICLE_TYPE);
			vehicleType = ASAP_VEHICLE_TYPE;
			search.pickup = RideReservation.toLocation(pickup);
			Log.d("RideReservation", search.pickup.inspect());
			if (pickup.isAirport()) {
				state = RideReservationState.SELECT_PICKUP_FLIGHT;
			} else {
				state = RideReservationState.SELECT_DESTINATION;
			}
		} else {
			search.schedule.setType(RIDE_LATER_SCHEDULE);
			state = RideReservationState.SELECT_PICKUP;
		}
		setMapCenter(pickup);
	}

	public void startRideLater(final AddressItem pickup, final AddressItem myLocation) {
		startRide(pickup, myLocation, false);
	}

	public void startAsapRide(final AddressItem pickup, final AddressItem myLocation) {
		startRide(pickup, myLocation, true);
	}

	/**
	 * Turns the ride into a scheduled one at now plus minutes, e.g. 15 gives the current time +
	 * 900000 ms, and drops the vehicle type so updateSearch takes the first result instead of
	 * requiring ALC; a schedule must already exist.
	 */
	public void bookIn(final int minutes) {
		search.schedule.setType(RIDE_LATER_SCHEDULE);
		search.schedule.setValue(new Date(System
				.currentTimeMillis() + (minutes * 60 * 1000)));
		state = RideReservationState.BEFORE_ORDER_CONFIRMED;
		search.setVehicleType(null);
		vehicleType = null;
	}

	/**
	 * Goes to newState unless the edit began on the confirmation step, in which case it returns to
	 * BEFORE_ORDER_CONFIRMED.
	 */
	private void changeStateCheckLookup(final int newState) {
		if (fromConfirmation) {
			state = RideReservationState.BEFORE_ORDER_CONFIRMED;
		} else {
			state = newState;
		}
	}

	/**
	 * Reads the state before the caller changes it, so it must run first in each select method
	 * that uses it.
	 */
	private void updateFromConfirmation() {
		fromConfirmation = (state == RideReservationState.BEFORE_ORDER_CONFIRMED);
		Loggy.data("fromConfirmation: " + fromConfirmation);
	}

	/**
	 * An airport pickup always goes to the flight step, even when editing from confirmation, so
	 * flight details can be entered; other pickups go to destination or back to confirmation.
	 */
	public void selectPickup(final AddressItem location) {
		Loggy.data("selectPickup");
		updateFromConfirmation();
		search.pickup = RideReservation.toLocation(location);
		if (location.isAirport()) {
			state = RideReservationState.SELECT_PICKUP_FLIGHT;
		} else {
			changeStateCheckLookup(RideReservationState.SELECT_DESTINATION);
		}
	}

	/**
	 * Stores the minutes before delegating; selectPickup(AddressItem) does not touch this field.
	 */
	public void selectPickup(final AddressItem location, final int earliestPickupInMinutes) {
		this.earliestPickupInMinutes = earliestPickupInMinutes;
		selectPickup(location);

	}

	/**
	 * Sets the pickup as given, with no conversion and no state change;
	 * selectDestination(Location) below works the same way.
	 */
	public void selectPickup(final Location location) {
		search.pickup = location;
	}

	public void selectDestination(final Location location) {
		search.destination = location;
	}

	/**
	 * For an airport address the saved airline and flight number go into a new Flight with meeting
	 * area "In" or "Out" from getInsidePickup, and the state is left as it is; other addresses go
	 * to destination or back to confirmation.
	 */
	public void selectPickup(final Address location) {
		updateFromConfirmation();
		search.pickup = RideReservation.toLocation(location);
		if (location.getAirport() != null) {
			search.pickup.flight = new Flight();
			search.pickup.flight.setAirline(location.getAirline());
			search.pickup.flight.setFlightNumber(location.getFlight());
			if (location.getInsidePickup()) {
				search.pickup.flight.setMeetingArea("In");
			} else {
				search.pickup.flight.setMeetingArea("Out");
			}
		} else {
			changeStateCheckLookup(RideReservationState.SELECT_DESTINATION);
		}

	}

	/**
	 * Asks for the earliest pickup at the current pickup coordinates, so search.pickup must be
	 * set; a success stores the returned minutes before forwarding to loadListener.
	 */
	public void getEarliestPickupInMinutes(final Context context, final LoadListener loadListener) {

		Log.d("Ride", "getEarliestPickupInMinutes");
		reservationTime = Data.getReservationTime(context);

		final Params params = new Params();
		params.set("longitude",
				new StringBuilder().append(search.pickup.getLongitude()).toString());
		params.set("latitude",
				new StringBuilder().append(search.pickup.getLatitude()).toString());

		reservationTime.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));
		reservationTime.loadAsync(context, params, new LoadListener() {

			@Override
			public void onError(ValidationErrorObject error, int statusCode) {
				if (loadListener != null) {
					loadListener.onError(error, statusCode);
				}

			}

			@Override
			public void beforeLoad(DataContainer store) {
				if (loadListener != null) {
					loadListener.beforeLoad(store);
				}

			}

			@Override
			public void afterLoad(final DataContainer store) {
				final ReservationTime reservationTime = (ReservationTime) store;
				earliestPickupInMinutes = reservationTime.getEarliestPickupInMinutes();
				if (loadListener != null) {
					loadListener.afterLoad(store);
				}
			}
		});
	}

	/**
	 * Cancels a pending reservation-time load; does nothing if none was started.
	 */
	public void clearEarliestPickupListener() {
		if (reservationTime != null) {
			reservationTime.cancelLoad();
		}
	}

	public int getEarliestPickupInMinutes() {
		return earliestPickupInMinutes;
	}

	/**
	 * The name is written into both the airline and the airlineName field of the pickup flight.
	 */
	public void airlineSetAirlineName(final String value) {
		search.pickup.flight.setAirline(value);
		search.pickup.flight.setAirlineName(value);
	}

	public void airlineSetAirlineIataCode(final String value) {
		search.pickup.flight.setIataCode(value);
	}

	public void airlineSetAirlineFlightNumber(final String value) {
		search.pickup.flight.setFlightNumber(value);
	}

	public void airlineSetAirlineMeetingLocation(final String value) {
		search.pickup.flight.setMeetingArea(value);
	}

	public void selectAirline() {
		changeStateCheckLookup(RideReservationState.SELECT_DESTINATION);
	}

	/**
	 * Replaces any entered flight details with an empty Flight before moving on.
	 */
	public void skipAirline() {
		search.pickup.flight = new Flight();
		changeStateCheckLookup(RideReservationState.SELECT_DESTINATION);
	}

	/**
	 * With a vehicle type set, only a result of that exact type is accepted; it becomes the choice
	 * and the state moves to confirmation. Without one, the first result becomes the default and
	 * the state stays. An empty list or no match is reported through onError with code and status
	 * 0.
	 */
	public void updateSearch(final Context context, final LoadListener loadListener) {
		Log.d("Ride", "updateSearch");
		searchResults = Data.getLimoResults(context);
		searchResults.setSerializer(new LimoSerializer(search));
		searchResults.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));
		searchResults.loadAsync(context, new LoadListener() {
			@Override
			public void beforeLoad(final DataContainer store) {
				if (loadListener != null) {
					loadListener.beforeLoad(store);
				}
			}

			@Override
			public void afterLoad(final DataContainer store) {
				final Store<LimoResult> searchResults = (Store<LimoResult>) store;
				if (searchResults.getItems().size() > 0) {
					results = searchResults.getItems();
					if (vehicleType != null) {
						boolean matchFound = false;
						for (final LimoResult searchResult : searchResults.getItems()) {
							// equals is called on the result's type, so each result must carry a
							// non-null vehicle type.
							if (searchResult.getVehicleType().equals(vehicleType)) {
								matchFound = true;
								resultId = searchResult.getId();
								result = searchResult;
								break;
							}
						}

						if (matchFound) {
							state = RideReservationState.BEFORE_ORDER_CONFIRMED;

							if (loadListener != null) {
								loadListener.afterLoad(store);
							}
						} else {
							// When nothing matches, result and resultId keep whatever they held
							// before.
							if (loadListener != null) {
								final ValidationErrorObject error = new ValidationErrorObject();
								error.setCode(0);
								error.setMessage("It is not possible to book a ride from that location.");

								loadListener.onError(
										error,
										0);
							}
						}
					} else {
						Log.d("Ride", "updateSearch: vehicleType == null");
						// resultId is not updated here, so placeOrder derives it from this result
						// only while it is still -1.
						result = results.get(0);
						if (loadListener != null) {
							loadListener.afterLoad(store);
						}
					}

				} else {
					if (loadListener != null) {
						final ValidationErrorObject error = new ValidationErrorObject();
						error.setCode(0);
						error.setMessage("It is not possible to book a ride from that location.");

						loadListener.onError(
								error,
								0);
					}
				}
			}

			public void onError(final ValidationErrorObject error, int statusCode) {
				if (loadListener != null) {
					loadListener.onError(error, statusCode);
				}
			}

		});
	}

	public void clearSearchListener() {
		if (searchResults != null) {
			searchResults.cancelLoad();
		}
	}

	/**
	 * ASAP rides go straight to confirmation; scheduled rides continue to date and time.
	 */
	public void selectDestination(final AddressItem location) {
		updateFromConfirmation();
		search.destination = RideReservation.toLocation(location);
		if (isAsap()) {
			changeStateCheckLookup(RideReservationState.BEFORE_ORDER_CONFIRMED);
		} else {
			changeStateCheckLookup(RideReservationState.SELECT_DATE_TIME);
		}
	}

	public void selectDestination(final Address location) {
		updateFromConfirmation();
		search.destination = RideReservation.toLocation(location);
		if (isAsap()) {
			changeStateCheckLookup(RideReservationState.BEFORE_ORDER_CONFIRMED);
		} else {
			changeStateCheckLookup(RideReservationState.SELECT_DATE_TIME);
		}

	}

	/**
	 * Needs the schedule created by startRide; the next step is choosing a car type.
	 */
	public void selectDateTime(final Date date) {
		updateFromConfirmation();
		search.schedule.setValue(date);
		changeStateCheckLookup(RideReservationState.SELECT_CAR_TYPE);
	}

	/**
	 * Lets the time be edited without moving the flow.
	 */
	public void selectDateTimeWithoutStateChange(final Date date) {
		search.schedule.setValue(date);
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(final String vehicleType) {
		this.vehicleType = vehicleType;
	}

	/**
	 * Remembers the type, id and result, then moves to confirmation, which is both the next step
	 * and the return target.
	 */
	public void setVehicleType(final LimoResult result) {
		updateFromConfirmation();
		vehicleType = result.getVehicleType();
		resultId = result.getId();
		this.result = result;
		changeStateCheckLookup(RideReservationState.BEFORE_ORDER_CONFIRMED);
	}

	/**
	 * The account id is used both as the search account id and as the payment id; the state always
	 * becomes confirmation.
	 */
	public void selectAccount(final Account account) {
		updateFromConfirmation();
		search.setAccountId(account.getEntityid());
		useCreditCard = false;
		payment.setId(account.getEntityid());
		payment.setType(PAYMENT_ACCOUNT);
		state = RideReservationState.BEFORE_ORDER_CONFIRMED;
	}

	public void insertPromoCode(final String promoCode) {
		search.setPromoCode(promoCode);
	}

	/**
	 * Logged-in user id from the default shared preferences, 0 when nothing is stored.
	 */
	private int getCustomerId(final Context context) {
		return (PreferenceManager.getDefaultSharedPreferences(context)).getInt(LoginHandler.USER_ID_KEY, 0);
	}

	/**
	 * On success the account list is replaced by the loaded items before the caller's afterLoad
	 * runs.
	 */
	public void loadAccounts(final Context context, final LoadListener loadListener) {
		accountsCall = Data.getAccounts(context);
		final Params p = new Params();
		p.set("id", new StringBuilder().append(getCustomerId(context)).toString());

		accountsCall.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));
		accountsCall.loadAsync(context, p, new LoadListener() {

			@Override
			public void beforeLoad(final DataContainer store) {
				if (loadListener != null) {
					loadListener.beforeLoad(store);
				}
			}

			@Override
			public void afterLoad(final DataContainer store) {
				final Store<Account> accountStore = (Store<Account>) store;
				accounts = accountStore.getItems();

				if (loadListener != null) {
					loadListener.afterLoad(store);
				}
			}

			@Override
			public void onError(final ValidationErrorObject error, int statusCode) {
				if (loadListener != null) {
					loadListener.onError(error, statusCode);
				}
			}

		});
	}

	public void clearAccountsListener() {
		if (accountsCall != null) {
			accountsCall.cancelLoad();
		}
	}

	/**
	 * The numeric card id is stored as a string; unlike selectAccount, the search account id is
	 * not touched.
	 */
	public void selectCreditCard(final CreditCard creditCard) {
		useCreditCard = true;
		payment.setId(new StringBuilder().append(creditCard.getId()).toString());
		payment.setType(PAYMENT_CREDIT_CARD);
		state = RideReservationState.BEFORE_ORDER_CONFIRMED;
	}

	/**
	 * Credit cards are replaced only when the loaded customer is valid, but the caller's afterLoad
	 * runs either way, so it may see the previous list or null.
	 */
	public void loadCreditCard(final Context context, final LoadListener loadListener) {
		customer = Data.getCustomer(context);
		customer.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));
		final Params p = new Params();
		p.set("customer_id", getCustomerId(context));
		customer.loadAsync(context, p, new LoadListener() {

			@Override
			public void afterLoad(final DataContainer store) {
				final Customer customer = (Customer) store;
				if (customer.isValid()) {
					creditCards = customer.credit_cards.getItems();
					Utils.log("creditCards LOAD size(): " + creditCards.size());
				}
				if (loadListener != null) {
					loadListener.afterLoad(store);
				}
			}

			@Override
			public void beforeLoad(final DataContainer store) {
				if (loadListener != null) {
					loadListener.beforeLoad(store);
				}
			}

			@Override
			public void onError(final ValidationErrorObject error, int statusCode) {
				if (loadListener != null) {
					loadListener.onError(error, statusCode);
				}
			}
		});
	}

	/**
	 * Besides cancelling, clears the customer's registered listener.
	 */
	public void clearCreditCardListener() {
		if (customer != null) {
			customer.cancelLoad();
			customer.clearRegisterListener();
		}
	}

	/**
	 * A null list makes getCreditCards return null, so callers can treat the data as not loaded.
	 */
	public void invalidateCreditCardData() {
		creditCards = null;
	}

	public void invalidateAccountsData() {
		accounts = null;
	}

	public void invalidatePaymentData() {
		invalidateAccountsData();
		invalidateCreditCardData();
	}

	/**
	 * Sets the payment without any state change; any type other than PAYMENT_CREDIT_CARD counts as
	 * non-card, and type must be non-null.
	 */
	public void selectPayment(final String type, final String id) {
		useCreditCard = type.equals(PAYMENT_CREDIT_CARD);
		payment.setId(id);
		payment.setType(type);
	}

	/**
	 * When no id or vehicle type was chosen explicitly, both come from result, so result must be
	 * set if resultId is -1. Luggage is fixed at 0 and the status depends on the schedule. A valid
	 * booking moves the state to RESERVATION_COMPLETE; an invalid one drops the booking and
	 * reports status 600 with a null error.
	 */
	public void placeOrder(final Context context, final LoadListener listener) {
		final Reservation reservation = new Reservation();
		reservation.setLimo(search);
		Loggy.data("Search: " + search.inspect());

		if (resultId == -1) {
			resultId = result.getId();
		}

		search.setSearchId(resultId);

		if (vehicleType == null) {
			search.setVehicleType(result.getVehicleType());
		} else {
			search.setVehicleType(vehicleType);
		}
        search.setLuggage(0);

		if (isAsap()) {
			reservation.setStatus(ASAP_BOOKING_STATUS);
		} else {
			reservation.setStatus(RIDE_LATER_BOOKING_STATUS);
		}

		booking = Data.getBooking(context);
		// Clears reservations first so only this one reservation is sent.
		booking.reservations.clear();
		booking.reservations.add(reservation);
		booking.payment = payment;
		booking.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));
		// The callbacks read the booking field, so a second placeOrder before this one finishes
		// replaces the booking they check.
		booking.loadAsync(context, new LoadListener() {

			@Override
			public void beforeLoad(final DataContainer store) {
				if (listener != null) {
					listener.beforeLoad(store);
				}
			}

			@Override
			public void afterLoad(final DataContainer store) {
				if (booking.isValid()) {
					state = RideReservationState.RESERVATION_COMPLETE;
					if (listener != null) {
						listener.afterLoad(store);
					}
				} else {
					booking = null;
					if (listener != null) {
						listener.onError(null, 600);
					}
				}
			}

			@Override
			public void onError(final ValidationErrorObject error, int statusCode) {
				booking = null;
				if (listener != null) {
					listener.onError(error, statusCode);
				}
			}

		});
	}

	public void clearPlaceOrderListener() {
		if (booking != null) {
			booking.cancelLoad();
		}
	}

	public void setState(final int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public ArrayList<Account> getAccounts() {
		return accounts;
	}

	public ArrayList<CreditCard> getCreditCards() {
		return creditCards;
	}

	/**
	 * The lists are emptied before being dropped, so anyone holding a list from getAccounts or
	 * getCreditCards sees it empty.
	 */
	public void clearCreditCardsAndAccounts() {
		if (this.accounts != null) {
			this.accounts.clear();
		}
		this.accounts = null;
		if (this.creditCards != null) {
			this.creditCards.clear();
		}
		this.creditCards = null;
	}

	public Flight getFlight() {
		return search.pickup.flight;
	}

	public ArrayList<LimoResult> getResults() {
		return results;
	}

	public LimoResult getCheapestResult() {
		return getCheapestResult(results);
	}

	public Location getPickup() {
		return search.pickup;
	}

	public Location getDestination() {
		return search.destination;
	}

	public Date getDate() {
		return search.schedule.getValue();
	}

	public LimoResult getResult() {
		return result;
	}

	public boolean isBookingValid() {
		return booking != null;
	}

	/**
	 * Job id of the first reservation in the last booking, -1 when there is no booking or it
	 * failed.
	 */
	public int getJobId() {
		return booking == null ? -1 : booking.reservations.get(0).getJobId();
	}

	/**
	 * Never returns null: an empty list when there is no result or no receipt.
	 */
	public ArrayList<Charge> getCharges() {
		return result == null ? new ArrayList<Charge>() : result.receipt == null ? new ArrayList<Charge>()
				: result.receipt.charges.getItems();
	}

	public boolean fromConfirmationScreen() {
		return fromConfirmation;
	}

	public void setPromoCode(final String promoCode) {
		this.promoCode = promoCode;
	}

	public String getPromoCode() {
		return promoCode;
	}

	/**
	 * Edits started from confirmation go back to it. From confirmation itself, ASAP rides go to
	 * destination (they have no date or car step) and scheduled rides go to car type. Going back
	 * from the first step calls clear() and reaches IDLE. Any state not listed stays unchanged.
	 */
	public void stepBack() {
		switch (state) {
		case RideReservationState.SELECT_DATE_TIME:
			if (fromConfirmationScreen()) {
				state = RideReservationState.BEFORE_ORDER_CONFIRMED;
			} else {
				state = RideReservationState.SELECT_DESTINATION;
			}
			break;
		case RideReservationState.SELECT_CAR_TYPE:
			if (fromConfirmationScreen()) {
				state = RideReservationState.BEFORE_ORDER_CONFIRMED;
			} else {
				state = RideReservationState.SELECT_DATE_TIME;
			}
			break;
		case RideReservationState.BEFORE_ORDER_CONFIRMED:
			if (isAsap()) {
				state = RideReservationState.SELECT_DESTINATION;
			} else {
				state = RideReservationState.SELECT_CAR_TYPE;
			}
			break;
		case RideReservationState.SELECT_DESTINATION:
			if (fromConfirmationScreen()) {
				state = RideReservationState.BEFORE_ORDER_CONFIRMED;
			} else {
				if (isAsap()) {
					clear();
				} else {
					state = RideReservationState.SELECT_PICKUP;
				}
			}
			break;
		// The flight step always returns to pickup, whatever the confirmation flag says.
		case RideReservationState.SELECT_PICKUP_FLIGHT:
			state = RideReservationState.SELECT_PICKUP;
			break;
		case RideReservationState.SELECT_PICKUP:
			if (fromConfirmationScreen()) {
				state = RideReservationState.BEFORE_ORDER_CONFIRMED;
			} else {
				clear();
			}
			break;
		}

	}
}
