/*
 * Map-backed screen where the user picks either the pickup or the destination address of the
 * current ride reservation, chosen by an intent extra. Address lists, search and bookmarks are
 * delegated to SelectLocationHandler, and this activity handles the action bar, the map panel and
 * what happens once an address is chosen. A chosen address goes through onAddressSelected, then
 * validation and server checks via LoadListener callbacks, then updates the shared
 * RideReservation. The reservation's state then decides which activity opens next or which result
 * code closes this one. The activity binds to GroundlinkService between onStart and onStop, and
 * listens for its broadcasts between onResume and onPause.
 */
package com.taltevio.groundlink.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.taltevio.groundlink.ConfirmOrderActivity;
import com.taltevio.groundlink.GroundlinkApplication;
import com.taltevio.groundlink.R;
import com.taltevio.groundlink.SelectAirportInfoActivity;
import com.taltevio.groundlink.SelectDateTimeActivity;
import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.geocoding.ReverseGeoCodingTask;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.GroundlinkServiceAction;
import com.taltevio.groundlink.service.GroundlinkServiceOutput;
import com.taltevio.groundlink.service.Keys;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.RideReservationState;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.ReservationTime;
import com.localytics.android.LocalyticsSession;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;

import java.util.Calendar;
import java.util.Date;

public class SelectLocationActivity extends MapActivity {
	/**
	 * Keys for the intent extras read in setupUIElements and written when this activity starts
	 * itself again to pick a destination.
	 */
	public static final String TITLE = "title";
	public static final String MAP_CENTER = "map_center";
	public static final String CURRENT_LOCATION = "current_location";
	public static final String SELECTING_PICKUP = "selcting_pickup";
	public static final String BOOKMARKS_OPENED = "bookmarks_opened";

	protected GroundlinkService serviceBinder;

	/**
	 * Any of the four listed service updates closes this screen with result code 14, which callers
	 * see through onActivityResult. Broadcasts with other action codes, or with no action key, are
	 * ignored.
	 */
	protected BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Loggy.data("SelectPickupActivity.onReceive");
			if (intent != null) {
				Bundle data = intent.getExtras();
				if (data != null) {
					if (data.containsKey(Keys.ACTION_KEY)) {
						int action = data.getInt(Keys.ACTION_KEY);
						switch (action) {
						case GroundlinkServiceOutput.ETA_UPDATED:
						case GroundlinkServiceOutput.WAITING_TIME_UPDATED:
						case GroundlinkServiceOutput.DRIVER_LOCATION_UPDATED:
						case GroundlinkServiceOutput.JOB_UPDATED:
							SelectLocationActivity.this.setResult(14);
							finish();
							break;
						}
					}
				}
			}
		}
	};

	protected ListView list;
	protected ImageView bookmarkTopBar;
	protected EditText locationInput;
	protected RelativeLayout searchingLayout;
	protected LocalyticsSession localyticsSession;
	protected RideReservation currentReservation;
	protected ActionBar actionBar;
	protected ImageButton closeImageButton;

	private MyLocationOverlay myLocationOverlay;
	private SelectLocationHandler selectLocationHandler;
	private MapView mapView;
	private RelativeLayout mapViewLayout;
	protected Button confirmAddressButton;
	private ProgressDialog progressDialog;

	/**
	 * True when picking the pickup address and false when picking the destination. It defaults to
	 * false when the extra is absent.
	 */
	boolean selectingPickup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pickup_destination);

		// The analytics session opened here is closed and uploaded in onPause.
		localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();

		setupUIElements();
	}

	@Override
	protected void onStart() {
		// The binding is released in onStop. When it connects, serviceConnection hands the service
		// to the handler and shows the list.
		bindService(new Intent(SelectLocationActivity.this, GroundlinkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unbindService(serviceConnection);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		myLocationOverlay.enableMyLocation();
		GroundlinkService.action(this, GroundlinkServiceAction.APP_SHOWN);

		// The reservation is read again on every resume, so any changes made by child activities
		// are seen before the next selection.
		currentReservation = GroundlinkApplication.getCurrentReservation();

		IntentFilter filter = new IntentFilter();
		filter.addAction(GroundlinkServiceOutput.GROUNDLINK_SERVICE_OUTPUT);
		// Registered here and unregistered in onPause, so service updates only finish this screen
		// while it is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any pending earliest-pickup-time request started by checkPickupTime before the
		// screen goes to the background.
		if (reservationTime != null) {
			reservationTime.cancelLoad();
		}
		myLocationOverlay.disableMyLocation();
		GroundlinkService.action(this, GroundlinkServiceAction.APP_HIDDEN);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}

		localyticsSession.close();
		localyticsSession.upload();
	}

	/**
	 * The two AddressItems start as empty placeholders tagged with their types, and intent extras
	 * may replace them. The order matters: the map views must exist before the handler and its
	 * listeners can call showMapView or hideMapView.
	 */
	private void setupUIElements() {
		Intent intent = getIntent();
		String title = "";
		AddressItem currentLocation = new AddressItem();
		currentLocation.setType(AddressItem.CURRENT_LOCATION);
		AddressItem mapCenter = new AddressItem();
		mapCenter.setType(AddressItem.MAP_CENTER);

		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				title = data.getString(TITLE);
				// The map center is replaced only when its key is present. The current location
				// below is read without that guard, so it becomes null when extras exist but lack
				// that key.
				if (data.containsKey(MAP_CENTER)) {
					mapCenter = (AddressItem) data.getParcelable(MAP_CENTER);
				}
				currentLocation = (AddressItem) data.getParcelable(CURRENT_LOCATION);
				selectingPickup = data.getBoolean(SELECTING_PICKUP, false);
			}
		}

		setupActionBar(title);

		setupBookmarkButton();

		setupMapViewLayout();

		// The handler is told which mode it is in and gets both placeholder items before the list
		// views are attached.
		selectLocationHandler = new SelectLocationHandler(this, selectingPickup);
		selectLocationHandler.setCurrentLocation(currentLocation);
		selectLocationHandler.setMapCenter(mapCenter);

		list = (ListView) findViewById(R.id.list_geolocation);
		locationInput = (EditText) findViewById(R.id.location_input);
		searchingLayout = (RelativeLayout) findViewById(R.id.searching_layout);
		selectLocationHandler.setupUIElements(list, locationInput, searchingLayout);
		// Tapping a thumbnail previews that item on the map without selecting it. Tapping the row
		// selects it at once.
		selectLocationHandler.setOnClickListener(new SelectLocationHandler.OnItemClickListener() {
			@Override
			public void onThumbnailClick(AddressItem item) {
				Loggy.data("SelectLocationActivity.onThumbnailClick: " + item);
				showMapView(item);
			}

			@Override
			public void onItemClick(AddressItem item) {
				onAddressSelected(item);
			}
		});
	}

	private void setupActionBar(String title) {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(title);
		actionBar.addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15555550100"));
				// Request code 200 is used for every child this activity starts. onActivityResult
				// does not tell them apart.
				startActivityForResult(i, 200);
			}

			@Override
			public int getDrawable() {
				return R.drawable.icon_call;
			}

			@Override
			public CharSequence getText() {
				return "";
			}
		});
	}

	/**
	 * Always closes the map panel first. It then switches between the bookmark list and the normal
	 * list, and the icon shows which one is now active.
	 */
	private void setupBookmarkButton() {
		bookmarkTopBar = (ImageView) findViewById(R.id.bookmark_button);
		bookmarkTopBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMapView();

				if (selectLocationHandler.isShowingBookmarks()) {
					selectLocationHandler.hideBookmarks();
					bookmarkTopBar.setImageResource(R.drawable.icon_bookmarks_default);
				} else {
					selectLocationHandler.showBookmarks();
					bookmarkTopBar.setImageResource(R.drawable.icon_bookmarks_hover);
				}
			}
		});
	}

	private void setupMapViewLayout() {
		mapView = (MapView) findViewById(R.id.mapview);
		mapViewLayout = (RelativeLayout) findViewById(R.id.mapview_layout);

		myLocationOverlay = new MyLocationOverlay(this, mapView);

		confirmAddressButton = (Button) findViewById(R.id.confirm_address_button);
		confirmAddressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The progress dialog stays open after this handler returns. The selection
				// branches that follow are responsible for cancelling or replacing it.
				progressDialog = ProgressDialog.show(SelectLocationActivity.this, null, getString(R.string.progress_loading));
				ReverseGeoCodingTask revGeoCoding = new ReverseGeoCodingTask(SelectLocationActivity.this, new ReverseGeoCodingTask.ReverseGeoCodingListener() {
					@Override
					public void onGeoCodingFinished(AddressItem address, GeoPoint geoPoint) {
						onAddressSelected(address);
					}
				});
				// Reverse-geocodes whatever point the map is centered on, not the item shown
				// earlier, so the user can pan before confirming.
				revGeoCoding.execute(mapView.getMapCenter());
			}
		});

		closeImageButton = (ImageButton) findViewById(R.id.close_button);
		closeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideMapView();
			}
		});
	}

	/**
	 * The list shrinks to wrap content so the map panel has room. The list then shows only the
	 * previewed item, and the map animates to its point.
	 */
	private void showMapView(AddressItem item) {
		mapViewLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		list.setLayoutParams(params);
		selectLocationHandler.showOneItem(item);
		mapView.getController().animateTo(item.getGeoPoint());
	}

	/**
	 * Undoes showMapView: the list fills the parent again and shows whichever list, bookmarks or
	 * normal, was active before.
	 */
	private void hideMapView() {
		mapViewLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.FILL_PARENT;
		list.setLayoutParams(params);
		selectLocationHandler.show(selectLocationHandler.isShowingBookmarks());
	}

	// MAP VIEW

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Loggy.data("SelectLocationActivity.onActivityResult(" + requestCode + "," + resultCode + ")");
		// Any non-cancelled result from a child is passed up unchanged and this screen closes. A
		// 16 from a nested chain of screens therefore unwinds every level back to the original
		// caller.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}

	/**
	 * A null item (failed geocoding) is passed on as well; both branches report it as a
	 * connectivity error.
	 */
	private void onAddressSelected(AddressItem item) {
		if (selectingPickup) {
			onPickupAddressSelected(item);
		} else {
			onDestinationAddressSelected(item);
		}
	}

	/**
	 * Kept in a field so that onPause can cancel the request while it is still loading.
	 */
	private ReservationTime reservationTime;

	/**
	 * Sends the address coordinates as decimal strings under latitude and longitude. Each of the
	 * three load callbacks is forwarded to the caller's listener, and the listener may be null.
	 */
	private void checkPickupTime(final AddressItem address, final LoadListener listener) {
		reservationTime = Data.getReservationTime(this);
		Params params = new Params();
		params.set("latitude", Double.toString(address.getLatitude()));
		params.set("longitude", Double.toString(address.getLongitude()));

		reservationTime.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
		reservationTime.loadAsync(this, params, new LoadListener() {
			@Override
			public void onError(ValidationErrorObject error, int statusCode) {
				if (listener != null) {
					listener.onError(error, statusCode);
				}
			}

			@Override
			public void beforeLoad(DataContainer dataObject) {
				if (listener != null) {
					listener.beforeLoad(dataObject);
				}
			}

			@Override
			public void afterLoad(DataContainer dataObject) {
				if (listener != null) {
					listener.afterLoad(dataObject);
				}
			}
		});
	}

	public void showToast(String msg) {
		Toast.makeText(SelectLocationActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	private void handleLoadError(ValidationErrorObject error, int statusCode) {
		// A socket exception gets the connectivity message. Any other failure shows one toast per
		// validation error in the form "code | message", or a generic message when there are no
		// validation errors.
		if (statusCode != RestClient.SC_SOCKET_EXCEPTION) {
			if (error != null && error.validationErrors != null) {
				for (int i = 0; i < error.validationErrors.size(); i++) {
					showToast(error.validationErrors.get(i).getCode() + " | " + error.validationErrors.get(i).getMessage());
				}
			} else {
				showToast("It is not possible to book a ride from that location.");
			}
		} else {
			showToast(getString(R.string.error_connectivity));
		}
	}

	private String formatPickupTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		// Calendar.MONTH is zero-based, so one is added to it. The result reads month/day/year
		// followed by " @ " and the 12-hour time that Utils.toAmPm gives for the hours and
		// minutes.
		return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE) + "/" + c.get(Calendar.YEAR) + " @ "
				+ Utils.toAmPm(date.getHours(), date.getMinutes());
	}

	private boolean isDestinationSameAsPickup(AddressItem pickup) {
		Location destLocation = new Location("");
		destLocation.setLongitude(currentReservation.getDestination().getLongitude());
		destLocation.setLatitude(currentReservation.getDestination().getLatitude());
		Location pickupLocation = new Location("");
		pickupLocation.setLongitude(pickup.getLongitude());
		pickupLocation.setLatitude(pickup.getLatitude());

		// Location.distanceTo returns meters, so any pair of points less than 10 m apart counts as
		// the same place. For example, 8.5 m gives a compare result below zero, so true.
		return (Double.compare(pickupLocation.distanceTo(destLocation), 10) < 0);
	}

	/**
	 * There are four outcomes: a missing address, a pickup too close to the destination, a
	 * scheduled ride that first needs the server's earliest pickup time, and an ASAP ride that
	 * selects the address at once.
	 */
	private void onPickupAddressSelected(final AddressItem address) {
		if (address == null) { // => error on services
			showToast("An error occured in connection to the server. Please check your connectivity.");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		} else if (isDestinationSameAsPickup(address)) {
			showToast(getString(R.string.error_same_pickup_and_destination));
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		} else if (!currentReservation.isAsap()) {
			checkPickupTime(address, new LoadListener() {
				@Override
				public void onError(ValidationErrorObject error, int statusCode) {
					progressDialog.cancel();

					Loggy.net("OnError - reservation time");
					handleLoadError(error, statusCode);
				}

				@Override
				public void beforeLoad(DataContainer dataObject) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					progressDialog = ProgressDialog.show(SelectLocationActivity.this, null, "Loading...");
					Loggy.net("BeforeLoad - reservation time");
				}

				@Override
				public void afterLoad(DataContainer dataObject) {
					ReservationTime reservationTime = (ReservationTime) dataObject;
					// The earliest lead time from the server is stored with the pickup. It is used
					// below when the reservation already has a chosen date.
					currentReservation.selectPickup(address, reservationTime.getEarliestPickupInMinutes());
					if (currentReservation.getState() == RideReservationState.BEFORE_ORDER_CONFIRMED) {
						Loggy.data("checking pickup time - from confirmation");
						Date pickupDate = currentReservation.getDate();
						// The earliest allowed pickup is now plus the lead time in milliseconds.
						// For example, 30 minutes gives now + 30 × 60000 = now + 1,800,000 ms.
						Date nowDate = new Date(System.currentTimeMillis() + currentReservation.getEarliestPickupInMinutes() * 60000);

						if (pickupDate.compareTo(nowDate) < 0) {
							progressDialog.cancel();
							Loggy.data("pickup time should be updated");
							// The date moves forward to the earliest allowed time, but the
							// reservation state stays BEFORE_ORDER_CONFIRMED, so
							// goToNextFromPickup still returns result 16 afterwards.
							currentReservation.selectDateTimeWithoutStateChange(nowDate);
							CustomDialog dialog = new CustomDialog(SelectLocationActivity.this, "GroundLink",
									"Your pickup time has been set to the earliest possible time for this destination: " + formatPickupTime(nowDate),
									false);
							// The search only goes on after the user dismisses the notice, which
							// is why the method returns early here instead of reaching the
							// doSearch call below.
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									progressDialog = ProgressDialog.show(SelectLocationActivity.this, null, "Loading...");
									doSearch(address);
								}
							});
							dialog.show();
							return;
						}
					}
					Loggy.net("AfterLoad - reservation time: " + reservationTime.getEarliestPickupInMinutes());
					doSearch(address);
				}
			});
		} else {
			// Because the ride is ASAP, there is no earliest-time check before the pickup is set.
			currentReservation.selectPickup(address);
			progressDialog = ProgressDialog.show(this, null, "Loading...");
			doSearch(address);
		}
	}

	private void doSearch(final AddressItem address) {
		// When returning to the confirmation screen with a non-airport pickup, the search is
		// refreshed with the server before moving on. An airport pickup, or the normal booking
		// flow, skips this and goes straight to the next step.
		if (currentReservation.fromConfirmationScreen() && !address.isAirport()) {
			currentReservation.updateSearch(SelectLocationActivity.this, new LoadListener() {
				@Override
				public void onError(ValidationErrorObject error, int statusCode) {
					progressDialog.cancel();
					handleLoadError(error, statusCode);
				}

				@Override
				public void beforeLoad(DataContainer dataObject) {
				}

				@Override
				public void afterLoad(DataContainer dataObject) {
					progressDialog.cancel();
					goToNextFromPickup();
				}
			});
		} else {
			goToNextFromPickup();
		}
	}

	/**
	 * The reservation state set by selectPickup decides the next step. Any state not listed here
	 * leaves the screen open with nothing started.
	 */
	private void goToNextFromPickup() {
		switch (currentReservation.getState()) {
		case RideReservationState.SELECT_PICKUP_FLIGHT:
			Loggy.data("SelectPickup.SELECT_PICKUP_FLIGHT");
			Intent i = new Intent(SelectLocationActivity.this, SelectAirportInfoActivity.class);
			startActivityForResult(i, 200);
			break;
		case RideReservationState.SELECT_DESTINATION:
			// Opens this same activity for the destination. SELECTING_PICKUP is not set, so the
			// new instance starts in destination mode.
			i = new Intent(SelectLocationActivity.this, SelectLocationActivity.class);
			i.putExtra(SelectLocationActivity.TITLE, getString(R.string.activity_select_destination_title));
			i.putExtra(SelectLocationActivity.CURRENT_LOCATION, currentReservation.getMyLocation());
			startActivityForResult(i, 200);
			break;
		case RideReservationState.BEFORE_ORDER_CONFIRMED:
			// Result 16 tells the caller that the pickup was changed from the confirmation flow
			// and needs no further steps.
			setResult(16);
			finish();
			Loggy.data("SelectPickup finish()");
			break;
		}
	}

	/**
	 * If the reservation needs a date and time, that screen opens next. If it is ready to confirm,
	 * the screen either returns 16 to an existing confirmation screen or opens a new
	 * ConfirmOrderActivity.
	 */
	private void goToNextFromDestination() {
		switch (currentReservation.getState()) {
		case RideReservationState.SELECT_DATE_TIME:
			Intent i = new Intent(SelectLocationActivity.this, SelectDateTimeActivity.class);
			startActivityForResult(i, 200);

			break;
		case RideReservationState.BEFORE_ORDER_CONFIRMED:
			if (currentReservation.fromConfirmationScreen() == true) {
				Log.d("SelectDateTime", "goToNext() BEFORE_ORDER_CONFIRMED shouldLookup");
				setResult(16);
				finish();
			} else {
				Log.d("SelectDateTime", "goToNext() BEFORE_ORDER_CONFIRMED !shouldLookup");
				i = new Intent(SelectLocationActivity.this, ConfirmOrderActivity.class);
				startActivityForResult(i, 200);
			}
			break;
		}
	}

	/**
	 * Mirror of isDestinationSameAsPickup using the same 10 m threshold, but it compares against
	 * the reservation's stored pickup.
	 */
	private boolean isPickupSameAsDestination(AddressItem destination) {
		Location pickupLocation = new Location("");
		pickupLocation.setLongitude(currentReservation.getPickup().getLongitude());
		pickupLocation.setLatitude(currentReservation.getPickup().getLatitude());
		Location destinationLocation = new Location("");
		destinationLocation.setLongitude(destination.getLongitude());
		destinationLocation.setLatitude(destination.getLatitude());

		return (Double.compare(pickupLocation.distanceTo(destinationLocation), 10) < 0);
	}

	private void onDestinationAddressSelected(AddressItem item) {
		// A null item and an item whose address is missing are both treated as a service failure.
		if (item == null || item.getAddress() == null) { // => error on services
			showToast("An error occured in connection to the server. Please check your connectivity.");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		} else if (isPickupSameAsDestination(item)) {
			showToast(getString(R.string.error_same_pickup_and_destination));
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		} else {
			currentReservation.selectDestination(item);
			// The destination is set before the server check. Coming from confirmation and ASAP
			// rides both refresh the search, and other rides go straight to the next step.
			if (currentReservation.fromConfirmationScreen() || currentReservation.isAsap()) {
				currentReservation.updateSearch(SelectLocationActivity.this, new LoadListener() {
					@Override
					public void onError(ValidationErrorObject error, int statusCode) {
						progressDialog.cancel();
						// Undoes the selectDestination made above, so a rejected destination does
						// not stay in the reservation.
						currentReservation.stepBack();

						if (statusCode != RestClient.SC_SOCKET_EXCEPTION) {
							if (error != null && error.validationErrors != null && error.validationErrors.size() > 0) {
								for (int i = 0; i < error.validationErrors.size(); i++) {
									showToast(error.validationErrors.get(i).getCode() + " | " + error.validationErrors.get(i).getMessage());
								}
							} else {
								showToast("It is not possible to book a ride to that destination.");
							}
						} else {
							showToast("An error occured in connection to the server. Please check your connectivity.");
						}
					}

					@Override
					public void beforeLoad(DataContainer dataObject) {
						// Closes any dialog still open from the confirm button before showing this
						// load's own dialog, so only one is visible at a time.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						progressDialog = ProgressDialog.show(SelectLocationActivity.this, null, "Loading...");
					}

					@Override
					public void afterLoad(DataContainer dataObject) {
						progressDialog.cancel();
						goToNextFromDestination();
					}
				});
			} else {
				goToNextFromDestination();
			}
		}
	}

	/**
	 * onServiceConnected hands the bound service to the handler and then shows the normal list,
	 * which is not the bookmarks. A disconnect only clears the field.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Loggy.data("MainActivity.onServiceDisconnected");
			serviceBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Loggy.data("MainActivity.onServiceConnected");

			serviceBinder = ((GroundlinkService.GroundlinkServiceBinder) service).getService();
			selectLocationHandler.onServiceBound(serviceBinder);

			selectLocationHandler.show(false);
		}
	};

}
