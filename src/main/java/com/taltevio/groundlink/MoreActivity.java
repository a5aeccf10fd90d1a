/*
 * Shows the More screen: menu buttons open the account, credits, ride history, invitation sharing,
 * FAQ and policy screens, and a panel shows the current ride's driver, car, ETA or total and a
 * cancel control. onCreate looks up the views and wires the buttons. onResume registers for the
 * service's local broadcasts and onPause unregisters them, so ride updates reach onReceive only
 * while the screen is in front. onReceive sends each broadcast, and each job update by its text
 * code, to a status method, which fills the panel from the service binder's job. Several paths
 * finish the screen with a numeric result code, including results passed up from child screens.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevio.groundlink.activities.PoliciesActivity;
import com.taltevio.groundlink.custom.AutoResizeTextView;
import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.job.DriverStatus;
import com.taltevio.groundlink.job.JobStatus;
import com.taltevio.groundlink.service.EtaHandler;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.GroundlinkServiceAction;
import com.taltevio.groundlink.service.GroundlinkServiceOutput;
import com.taltevio.groundlink.service.Keys;
import com.taltevio.groundlink.service.LoginHandler;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Car;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.Driver;
import com.taltevio.groundlinktest.data.models.PromoCode;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.data_types.RemoteImage;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.listeners.RemoteImageListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;

import java.util.ArrayList;

public class MoreActivity extends MainActivity {

	/**
	 * Intent extra holding a boolean. When it is true, any job-update broadcast finishes this
	 * screen with result 14 instead of updating the panel.
	 */
	public static final String FROM_HOME = "from_home";

	public static final int SIGNED_OUT = 11;
	public static final int CURRENT_RIDE_CANCELLED = 10;

	private ImageView driverPic;

	/**
	 * The top-bar total, its dummy view and the icon stay hidden until setEtaCharges fills the
	 * total and makes all three visible.
	 */
	private TextView topbarTotalDummyTextView;
	private TextView topbarTotalTextView;
	private ImageView topbarIconImageView;

	private AutoResizeTextView driverPlateTextView;
	private TextView driverCarTextView;
	private TextView driverIdTextView;
	private AutoResizeTextView driverNameTextView;

	private TextView driverEtaHeaderTextView;
	private TextView driverEtaMinutesTextView;
	private TextView driverEtaMinutesDummyTextView;

	private RelativeLayout driverStatusRelativeLayout;
	private RelativeLayout cancelRideRelativeLayout;
	private RelativeLayout driverEtaRelativeLayout;

	private Button myAccountButton;
	private Button myCreditsButton;
	private Button myRidesButton;
	private Button inviteFriendsButton;
	private Button cancelRideButton;
	private Button faqButton;

	private Button policiesButton;

	private SharedPreferences preferences;
	/**
	 * Read from default preferences in onCreate, with 0 when the key is absent. It is sent as
	 * customer_id when the invitation code is requested.
	 */
	private int userId;

	/**
	 * Created in the invitation request's beforeLoad and cancelled in afterLoad or onError.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Kept as a field so that onPause can cancel an invitation-code load that is still running.
	 */
	private PromoCode code;

	/**
	 * Set once in onCreate from the launching intent. It stays false when the intent or its extras
	 * are missing.
	 */
	private boolean fromHome;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_more);

		// Views must be looked up before the setup methods below attach listeners to them.
		this.getUIElements();

		fromHome = false;
		final Intent intent = getIntent();
		if (intent != null) {
			final Bundle data = intent.getExtras();
			if (data != null) {
				fromHome = data.getBoolean(FROM_HOME, false);
			}
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		userId = preferences.getInt(LoginHandler.USER_ID_KEY, 0);

		// setup background
		LinearLayout ll = (LinearLayout) findViewById(R.id.screen_layout);
		ll.setBackgroundDrawable(Utils.generateTiled(this));

		// setup of actionbar
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(R.string.more);
		// The only action-bar action signs out. It asks the service to log out, then finishes with
		// result 12 without waiting for any reply.
		actionbar.addAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				// sign out and return the user back to the origin
				GroundlinkService.action(MoreActivity.this, GroundlinkServiceAction.LOGOUT);
				setResult(12);
				finish();

			}

			@Override
			public CharSequence getText() {
				return getString(R.string.sign_out);
			}

			@Override
			public int getDrawable() {
				// Returns 0 instead of a drawable resource id; the action's label comes from
				// getText.
				return 0;
			}
		});

		setupMyAccountButton();
		setupMyCreditsButton();
		setupMyRidesButton();
		setupInviteFriendsButton();
		setupFaqButton();
		setupPoliciesButton();
		setupCancelRideRelativeLayout();
		// The cancel control starts hidden. It appears only after showOrHideCancel or a status
		// method has seen the ride state.
		cancelRideRelativeLayout.setVisibility(View.GONE);
	}

	/**
	 * Reads the binder's last code. The cancel button and its layout are shown only while the
	 * driver is going to pickup, circling or on location. Driving, closing, cancelled, closed and
	 * both waiting states hide them. Any other code hits the empty default and leaves the earlier
	 * visibility as it was.
	 */
	private void showOrHideCancel() {
		switch (serviceBinder.getLastCode()) {
		case DriverStatus.DRIVER_DRIVING_PASSENGER:
			cancelRideButton.setVisibility(View.GONE);
			cancelRideRelativeLayout.setVisibility(View.GONE);
			break;
		case DriverStatus.DRIVER_CLOSING_JOB:
			cancelRideButton.setVisibility(View.GONE);
			cancelRideRelativeLayout.setVisibility(View.GONE);
			break;
		case JobStatus.CANCELED:
			cancelRideButton.setVisibility(View.GONE);
			cancelRideRelativeLayout.setVisibility(View.GONE);
			break;
		case JobStatus.CLOSED:
			cancelRideButton.setVisibility(View.GONE);
			cancelRideRelativeLayout.setVisibility(View.GONE);
			break;
		case DriverStatus.DRIVER_CIRCLING:
			cancelRideButton.setVisibility(View.VISIBLE);
			cancelRideRelativeLayout.setVisibility(View.VISIBLE);
			break;
		case DriverStatus.DRIVER_ON_LOCATION:
			cancelRideButton.setVisibility(View.VISIBLE);
			cancelRideRelativeLayout.setVisibility(View.VISIBLE);
			break;
		case DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION:
			cancelRideButton.setVisibility(View.VISIBLE);
			cancelRideRelativeLayout.setVisibility(View.VISIBLE);
			break;
		case DriverStatus.DRIVER_WAITING_FOR_PASSENGER:
			cancelRideButton.setVisibility(View.GONE);
			cancelRideRelativeLayout.setVisibility(View.GONE);
			break;
		case DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED:
			cancelRideButton.setVisibility(View.GONE);
			cancelRideRelativeLayout.setVisibility(View.GONE);
			break;
		default:
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Tells the service the app is in front before listening for broadcasts. onPause sends the
		// matching APP_HIDDEN.
		GroundlinkService.action(this, GroundlinkServiceAction.APP_SHOWN);
		final IntentFilter filter = new IntentFilter();
		filter.addAction(GroundlinkServiceOutput.GROUNDLINK_SERVICE_OUTPUT);
		// This registration is paired with the unregister in onPause, so the receiver is active
		// only between onResume and onPause.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				serviceReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (code != null) {
			// Cancels any invitation-code load that was started from this screen.
			code.cancelLoad();
		}

		GroundlinkService.action(this, GroundlinkServiceAction.APP_HIDDEN);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				serviceReceiver);
	}

	@Override
	protected void onServiceConnected() {

		// Fetches the driver photo only when the binder reports a current job that is ready to
		// ride. It then sets cancel visibility from the last code and asks the service for an
		// update.
		if (serviceBinder.currentJobPresentToRide()) {
			getDriverImage();
		}

		showOrHideCancel();

		GroundlinkService.action(this, GroundlinkServiceAction.SEND_UPDATE);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		Loggy.data("MoreActivity.onReceive");
		if (intent != null) {
			final Bundle data = intent.getExtras();
			Loggy.data("Extras: " + data);
			// Broadcasts that have no extras or no action key are ignored.
			if (data != null && data.containsKey(Keys.ACTION_KEY)) {
				int action = data.getInt(Keys.ACTION_KEY);
				switch (action) {
				case GroundlinkServiceOutput.ETA_UPDATED:
					int eta = data.getInt(Keys.ETA_KEY);
					Loggy.data("MoreActivity.ETA_UPDATED: " + eta + "min");
					// ETA updates are skipped while the status text code is DRIVER_ON_LOCATION. In
					// that state driverOnLocation has hidden the minutes and set the header to At
					// Pickup.
					if (serviceBinder.getTextCode() != DriverStatus.DRIVER_ON_LOCATION) {
						Loggy.data("MoreActivity ETA updated != ON_LOCATION");
						setEta(eta);
						unhideEta();
					}
					break;
				case GroundlinkServiceOutput.WAITING_TIME_UPDATED:
					// The waiting time reuses the ETA minutes view and is shown whatever the
					// current status is.
					int waitingTime = data.getInt(Keys.WAITING_TIME_KEY);
					Loggy.data("MoreActivity.WAITING_TIME_UPDATED: "
							+ waitingTime);
					unhideEta();
					setEta(waitingTime);
					break;
				case GroundlinkServiceOutput.DRIVER_LOCATION_UPDATED:
					// The driver location is only logged; the panel does not change.
					Location loc = data.getParcelable(Keys.DRIVER_LOCATION_KEY);
					Loggy.data("MoreActivity.DRIVER_LOCATION_UPDATED");
					Loggy.data("longitude: " + loc.getLongitude());
					Loggy.data("latitude: " + loc.getLatitude());
					break;
				case GroundlinkServiceOutput.JOB_UPDATED:
					// When the screen was opened from home, a job update finishes it with result
					// 14 before any job extras are read.
					if (fromHome) {
						setResult(14);
						finish();
						break;
					}
					Loggy.data("MoreActivity.JOB_UPDATED");
					int jobId = data.getInt(Keys.JOB_ID_KEY);
					int textCode = data.getInt(Keys.TEXT_CODE_KEY);
					String message = data.getString(Keys.MESSAGE_KEY);
					Loggy.data("jobId: " + jobId);
					Loggy.data("textCode: " + textCode);
					Loggy.data("message: " + message);

					switch (textCode) {
					case JobStatus.UPDATED:
						showDriverStatusLayout();
						break;
					case JobStatus.CANCELED:
						rideCanceled(jobId, message);
						break;
					case DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION:
						driverEnRoute(message);
						break;
					case DriverStatus.DRIVER_ON_LOCATION:
						driverOnLocation(message);
						break;
					case DriverStatus.DRIVER_CIRCLING:
						driverCircling(message);
						break;
					case DriverStatus.DRIVER_DRIVING_PASSENGER:
						driverPickedUpPassenger(message);
						break;
					case DriverStatus.DRIVER_WAITING_FOR_PASSENGER:
						driverWaitingForPassenger(message);
						break;
					case DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED:
						waitingForPassengerFinished(message);
						break;
					case DriverStatus.DRIVER_CLOSING_JOB:
						rideComplete(message);
						break;
					case JobStatus.CLOSED:
						jobClosed();
						break;
					case JobStatus.BOOKING_UNSUCCESSFULL:
						// Both unsuccessful-booking codes read the earliest pickup time, but
						// bookingUnsuccessfull only goes back and does not use the value.
						int etaAsap = serviceBinder
								.getEarliestPickupTimeInMinutes();
						bookingUnsuccessfull(etaAsap);
						break;
					case JobStatus.BOOKING_UNSUCCESSFULL_2:
						int etaForLater = serviceBinder
								.getEarliestPickupTimeInMinutes();
						bookingUnsuccessfull(etaForLater);
						break;
					default:
						break;
					}
					break;
				case GroundlinkServiceOutput.NETWORK_ERROR:
					String err = data.getString(Keys.MESSAGE_KEY);
					// Falls back to the generic connectivity text when the broadcast carries no
					// message.
					if (err == null) {
						err = getString(R.string.error_connectivity);
					}
					showDialogForError(err);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Shows a dialog with the error text. Dismissing it closes the binder's job, clears the
	 * on-ride flag and finishes with result 15, so every network error ends this screen.
	 */
	private void showDialogForError(String err) {
		final CustomDialog myDialog = new CustomDialog(this,
				getString(R.string.dialog_groudnlink_title), err, false);
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				serviceBinder.closeJob();
				serviceBinder.setOnRideScreen(false);
				setResult(15);
				MoreActivity.this.finish();
			}
		});
		myDialog.show();
	}

	/**
	 * Builds the photo address from the current job's driver id. For example, id 42 gives a path
	 * ending in drivers/42.jpg. The job and its driver must be present. The bitmap is set when the
	 * download finishes, and an error leaves the current picture in place.
	 */
	private void getDriverImage() {
		final String imgUrl = "http://apitest.carline.example/images/drivers/"
				+ serviceBinder.getJob().driver.getId()
				+ ".jpg";
		final RemoteImage remoteImage = new RemoteImage(imgUrl);
		remoteImage.downloadAsync(this, new RemoteImageListener() {

			@Override
			public void imageLoaded(Bitmap bmp) {
				setDriverBitmapImage(bmp);
			}

			@Override
			public void error() {
			}
		});
	}

	private void setDriverBitmapImage(Bitmap bmp) {
		driverPic.setImageBitmap(bmp);
	}

	private void getUIElements() {
		myAccountButton = (Button) findViewById(R.id.my_account_button);
		myCreditsButton = (Button) findViewById(R.id.my_credits_button);
		myRidesButton = (Button) findViewById(R.id.my_rides_button);
		inviteFriendsButton = (Button) findViewById(R.id.invite_friends_button);
		cancelRideButton = (Button) findViewById(R.id.cancel_ride_button);
		faqButton = (Button) findViewById(R.id.faq_button);
		policiesButton = (Button) findViewById(R.id.policy_button);

		driverStatusRelativeLayout = (RelativeLayout) findViewById(R.id.driver_status);
		cancelRideRelativeLayout = (RelativeLayout) findViewById(R.id.cancel_ride_layout);

		driverNameTextView = (AutoResizeTextView) findViewById(R.id.driver_name);
		// Sets driver-name text size 16 with a minimum of 8, and a minimum of 8 for the plate.
		driverNameTextView.setTextSize(16);
		driverNameTextView.setMinTextSize(8);
		driverCarTextView = (TextView) findViewById(R.id.driver_car);
		driverIdTextView = (TextView) findViewById(R.id.driver_id);
		driverPlateTextView = (AutoResizeTextView) findViewById(R.id.driver_plate);
		driverPlateTextView.setMinTextSize(8);
		driverEtaMinutesTextView = (TextView) findViewById(R.id.eta_minutes);
		driverEtaMinutesDummyTextView = (TextView) findViewById(R.id.eta_minutes_dummy);
		driverEtaHeaderTextView = (TextView) findViewById(R.id.driver_eta_header);
		driverPic = (ImageView) findViewById(R.id.driver_pic);
		topbarIconImageView = (ImageView) findViewById(R.id.topbar_icon);
		topbarTotalTextView = (TextView) findViewById(R.id.topbar_total);
		topbarTotalDummyTextView = (TextView) findViewById(R.id.topbar_total_dummy);
		driverEtaRelativeLayout = (RelativeLayout) findViewById(R.id.driver_eta);
		// Until setTotalOnClick replaces this listener, tapping the ETA area just closes the
		// screen.
		driverEtaRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * An empty id clears the field. Otherwise the id gets a prefix, so 314 shows as ID #314.
	 * Callers pass a non-null string.
	 */
	private void setDriverId(String driverId) {
		if (driverId.length() == 0) {
			driverIdTextView.setText("");
		}
		else {
			driverIdTextView.setText("ID #" + driverId);
		}
	}

	/**
	 * An empty plate clears the field. Otherwise the plate gets a prefix, so AB12 shows as Plate
	 * #AB12.
	 */
	private void setCarPlate(String carPlate) {
		if (carPlate.length() == 0) {
			driverPlateTextView.setText("");
		}
		else {
			driverPlateTextView.setText("Plate #" + carPlate);
		}

	}

	private void setFirstAndLastName(String firstName, String lastName) {
		driverNameTextView.setText(firstName + " " + lastName);
	}

	/**
	 * Year and model are both required, and make is optional. For example, year 2015, empty make
	 * and model Sedan give 2015 Sedan. Make Acme gives 2015 Acme Sedan. An empty year or model
	 * clears the line.
	 */
	private void setCarYearAndModel(String year, String make, String model) {
		if (year.length() == 0 || model.length() == 0) {
			driverCarTextView.setText("");
		}
		else if (make.length() == 0) {
			driverCarTextView.setText(year + " " + model);
		}
		else {
			driverCarTextView.setText(year + " " + make + " " + model);
		}
	}

	/**
	 * Makes the driver panel visible first, then fills it from the binder's job. With no job or no
	 * driver, only the visibility changes. A value counts as missing when it is null, empty or the
	 * literal text null; car fields also treat unknown as missing. Missing values become empty
	 * text, or Loading... for the name.
	 */
	private void showDriverStatusLayout() {
		driverStatusRelativeLayout.setVisibility(View.VISIBLE);

		String firstName, lastName, year, model, make, plate;

		firstName = lastName = year = model = make = plate = "";

		if (serviceBinder.getJob() != null) {
			Driver driver = serviceBinder.getJob().driver;
			if (driver != null) {

				String driverId = serviceBinder.getJob().getDriverId();
				this.setDriverId(driverId);

				// first and last name
				if (driver.getFirstName() == null
						|| driver.getFirstName().equals("null")
						|| driver.getFirstName().length() <= 0) {
					firstName = "Loading...";
				}
				else {
					firstName = driver.getFirstName();
				}
				if (driver.getLastName() == null
						|| driver.getLastName().equals("null")
						|| driver.getLastName().length() <= 0) {
					lastName = "";
					// A missing last name also replaces the first name with Loading..., so a
					// half-loaded name is never shown.
					firstName = "Loading...";
				}
				else {
					lastName = driver.getLastName();
				}
				setFirstAndLastName(firstName, lastName);

				// car
				Car car = driver.car;
				// With no car, year, make, model and plate are still their empty defaults, so the
				// car and plate lines are cleared.
				if (car == null) {
					setCarYearAndModel(year, make, model);
					setCarPlate(plate);
				}
				else {
					// year
					if (car.getYear() == null || car.getYear().equals("null")
							|| car.getYear().equalsIgnoreCase("unknown")
							|| car.getYear().equalsIgnoreCase("not available")
							|| car.getYear().length() <= 0) {
						// The year also treats not available as missing.
						year = "";
					}
					else {
						year = car.getYear();
					}

					// model
					if (car.getModel() == null
							|| car.getModel().equals("null")
							|| car.getModel().equalsIgnoreCase("unknown")
							|| car.getModel().length() <= 0) {
						model = "";
						// A missing model blanks the year too, so setCarYearAndModel clears the
						// car line even when the make is known.
						year = "";
					}
					else {
						model = car.getModel();
					}

					// make
					if (car.getMake() == null || car.getMake().equals("null")
							|| car.getMake().equalsIgnoreCase("unknown")
							|| car.getMake().length() <= 0) {
						make = "";
					}
					else {
						make = car.getMake();
					}
					setCarYearAndModel(year, make, model);

					// plate
					if (car.getPlate() == null
							|| car.getPlate().equals("null")
							|| car.getPlate().equalsIgnoreCase("unknown")
							|| car.getPlate().length() <= 0) {
						plate = "";
					}
					else {
						plate = car.getPlate();
					}
					setCarPlate(plate);
				}
			}
		}
	}

	/**
	 * Switches the header to the arrival ETA and shows the binder's current ETA. The message
	 * argument is not used.
	 */
	public void waitingForPassengerFinished(String message) {
		setEtaTitle("Arrival ETA");
		setEta(serviceBinder.getEta());
	}

	/**
	 * Changes only the header; the ETA value is left as it is.
	 */
	public void waitingForDriver(String message) {
		setEtaTitle("Driver ETA");
	}

	/**
	 * Shows the receipt total in place of the ETA. The minutes views are removed from layout, and
	 * the top bar gets the charge total. The binder's job must have a receipt with charges.
	 */
	public void rideComplete(String message) {
		this.showDriverStatusLayout();
		this.setEtaTitle("Your Total");
		goneEta();
		this.setEtaCharges(serviceBinder.getJob().receipt.charges.getItems());
	}

	/**
	 * Refills the driver panel and downloads the driver photo again.
	 */
	public void rideUpdated(String message) {
		this.showDriverStatusLayout();
		this.getDriverImage();
	}

	public void etaAndDriverLocationUpdated() {
		this.setEta(serviceBinder.getEta());
	}

	/**
	 * Shows the binder's waiting time in the ETA slot under a Waiting header.
	 */
	public void driverWaitingForPassenger(String message) {
		this.showDriverStatusLayout();
		setEtaTitle("Waiting");
		setEta(serviceBinder.getWaitingTime());
	}

	public void driverPickedUpPassenger(String message) {
		setEtaTitle("Arrival ETA");
		setEta(serviceBinder.getEta());
		// Rechecks cancel visibility from the binder's last code, which hides cancel once the
		// driver is driving the passenger.
		showOrHideCancel();
		showDriverStatusLayout();
	}

	/**
	 * Hides the minutes but keeps their space. It shows the cancel layout directly and leaves
	 * cancelRideButton's own visibility to showOrHideCancel.
	 */
	public void driverOnLocation(String message) {
		setEtaTitle("At Pickup");
		hideEta();
		cancelRideRelativeLayout.setVisibility(View.VISIBLE);
		this.showDriverStatusLayout();
	}

	public void driverEnRoute(String message) {
		setEtaTitle("Driver ETA");
		setEta(serviceBinder.getEta());
		this.showDriverStatusLayout();
		cancelRideRelativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Changes only the header and the driver panel. The ETA value updates later through
	 * ETA_UPDATED broadcasts.
	 */
	public void driverCircling(String message) {
		setEtaTitle("Driver ETA");
		this.showDriverStatusLayout();
	}

	public void bookingUnsuccessfull(int eta) {
		// The eta argument is not used; the screen just goes back.
		onBackPressed();
	}

	/**
	 * Does the same as rideComplete, but refills the driver panel after the total instead of
	 * before it.
	 */
	public void arrivedAtDestination(String message) {
		this.setEtaTitle("Your Total");
		goneEta();
		this.setEtaCharges(serviceBinder.getJob().receipt.charges.getItems());
		this.showDriverStatusLayout();
	}

	public void rideCanceled(int bookingId, String messageFromApi) {
		// Drops pending network requests before showing the dialog. The message is the
		// cancel-without-charge string formatted with the booking id. Dismissing closes the job,
		// clears the on-ride flag and finishes with result 15.
		RestClient.getRequestQueue(this).cancelPendingRequests();

		String message = getString(R.string.dialog_cancel_without_charge_message);
		message = String.format(message, bookingId);
		final CustomDialog dialog = new CustomDialog(this, "Carline",
				message, false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				serviceBinder.closeJob();
				serviceBinder.setOnRideScreen(false);
				setResult(15);
				MoreActivity.this.finish();
			}
		});
	}

	/**
	 * Finishes with result 15, the same code used by the cancel and network-error paths.
	 */
	public void jobClosed() {
		setResult(15);
		finish();
	}

	private void setupCancelRideRelativeLayout() {
		this.cancelRideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tags a cancel ride event on the session inherited from the base class before
				// asking for confirmation.
				localyticsSession.tagEvent("cancel ride");

				// ask for confirmation before cancelling
				String message = MoreActivity.this
						.getString(R.string.dialog_cancel_message);
				final CustomDialog myDialog = new CustomDialog(
						MoreActivity.this, "Carline", message, true);
				myDialog.setOkButtonMessage("Yes");
				myDialog.setCancelButtonMessage("No");
				myDialog.show();
				myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// The dismiss listener runs for both answers, so isCanceled separates No,
						// which does nothing, from Yes, which sends the cancel.
						if (myDialog.isCanceled()) {
							myDialog.dismiss();
						}
						else {
							MoreActivity.this.cancelRide();
						}
					}
				});
			}
		});
	}

	/**
	 * Only asks the service to cancel the current job; nothing on this screen changes here.
	 */
	private void cancelRide() {
		GroundlinkService.action(this, GroundlinkServiceAction.CANCEL_CURRENT_JOB);
	}

	/**
	 * This method hides eta minutes, keeping their space
	 */
	private void hideEta() {
		driverEtaMinutesTextView.setVisibility(View.INVISIBLE);
		driverEtaMinutesDummyTextView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unlike hideEta, this removes the minutes views from layout, freeing their space for the
	 * total.
	 */
	private void goneEta() {
		driverEtaMinutesTextView.setVisibility(View.GONE);
		driverEtaMinutesDummyTextView.setVisibility(View.GONE);
	}

	private void unhideEta() {
		driverEtaMinutesTextView.setVisibility(View.VISIBLE);
		driverEtaMinutesDummyTextView.setVisibility(View.VISIBLE);
	}

	private void setEtaTitle(String value) {
		driverEtaHeaderTextView.setText(value);
	}

	/**
	 * The two ETA sentinel values map to their resource strings. Any other non-negative value is
	 * shown as a plain number, so 7 shows 7. Any other negative value leaves the text unchanged.
	 */
	private void setEta(int eta) {
		if (eta == EtaHandler.ETA_NOT_AVAILABLE) {
			driverEtaMinutesTextView
					.setText(getString(R.string.eta_not_available));
		}
		else if (eta == EtaHandler.ETA_LOADING) {
			driverEtaMinutesTextView.setText(getString(R.string.eta_loading));
		}
		else if (eta >= 0) {
			driverEtaMinutesTextView.setText(eta + "");
		}
	}

	/**
	 * Also redirects the ETA-area tap to the charges screen. The total comes from
	 * Charge.getTotalCharges and is shown through string concatenation.
	 */
	private void setEtaCharges(ArrayList<Charge> charges) {
		setTotalOnClick();
		topbarTotalTextView.setText(Charge.getTotalCharges(charges) + "");
		topbarIconImageView.setVisibility(View.VISIBLE);
		topbarTotalTextView.setVisibility(View.VISIBLE);
		topbarTotalDummyTextView.setVisibility(View.VISIBLE);
	}

	private void setTotalOnClick() {
		driverEtaRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this,
						TotalChargesActivity.class);

				// Charges are attached only when a receipt exists, so the charges screen can open
				// without them.
				if (serviceBinder.getJob().receipt != null) {
					i.putExtra(TotalChargesActivity.CHARGES_KEY,
							serviceBinder.getJob().receipt.charges.getItems());
				}
				// Request 200 is shared by the account, credits, rides and charges screens, so
				// onActivityResult handles all their results the same way.
				startActivityForResult(i, 200);
			}
		});
	}

	private void setupPoliciesButton() {
		policiesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent policiesIntent = new Intent(MoreActivity.this,
						PoliciesActivity.class);
				startActivity(policiesIntent);
			}
		});
	}

	private void setupFaqButton() {
		faqButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the FAQ link from resources with whatever app handles ACTION_VIEW for it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.faq_link)));
				startActivity(browserIntent);
			}
		});
	}

	private void setupInviteFriendsButton() {
		inviteFriendsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a new request on each tap and stores it in the field so that onPause can
				// cancel it.
				code = Data.getCustomerInvitationCode(MoreActivity.this);
				code.setAuthenticationScheme(GroundlinkApplication
						.getAuthenticationScheme(MoreActivity.this));
				final Params p = new Params();
				p.set("customer_id", userId + "");

				code.loadAsync(MoreActivity.this, p, new LoadListener() {

					@Override
					public void onError(ValidationErrorObject error, int statusCode) {
						progressDialog.cancel();
					}

					@Override
					public void beforeLoad(DataContainer container) {
						progressDialog = ProgressDialog.show(
								MoreActivity.this, null, "Loading...");
					}

					@Override
					public void afterLoad(DataContainer container) {

						// This local variable shadows the field and holds the loaded result that
						// supplies the invitation code to share.
						PromoCode code = (PromoCode) container;
						progressDialog.cancel();
						Utils.showSharingChoose(MoreActivity.this,
								code.getInvitationCode());

					}

				});

			}
		});

	}

	private void setupMyAccountButton() {
		myAccountButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this,
						MyAccountActivity.class);
				startActivityForResult(i, 200);
			}
		});

	}

	private void setupMyCreditsButton() {
		myCreditsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, MyCreditsActivity.class);
				startActivityForResult(i, 200);
			}
		});
	}

	private void setupMyRidesButton() {
		myRidesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this,
						MyRidesHistoryActivity.class);
				startActivityForResult(i, 200);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Current job", "MoreActivity.onActivityResult(" + requestCode
				+ "," + resultCode + ");");

		// Result 14 from any child screen is passed up and finishes this screen.
		if (resultCode == 14) {
			setResult(resultCode);
			finish();
		}

		// For request 200, any result other than cancelled is also passed up and finishes this
		// screen. A cancelled child result keeps this screen open.
		if (requestCode == 200 && resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}
}
