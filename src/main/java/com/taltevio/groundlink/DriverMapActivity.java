/*
 * Shows a live ride on a map and keeps the screen in step with the ride service. onStart binds to
 * GroundlinkService. While the screen is resumed, a local broadcast receiver turns each service
 * event into UI changes through one handler per job or driver status code: action-bar title and
 * buttons, the driver panel, the ETA or fare total, the notification bar, and the map markers and
 * camera. The bound service object is the shared source of the job, driver position, ETA and
 * waiting time, and the handlers read it directly, so they only work once it is connected. The
 * screen is left through dialogs that close the job and finish with a result code, through the
 * rebooking flow, or after the ride rating is sent.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.taltevio.groundlink.custom.AutoResizeTextView;
import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.job.DriverStatus;
import com.taltevio.groundlink.job.JobStatus;
import com.taltevio.groundlink.mapoverlays.DriverOverlay;
import com.taltevio.groundlink.service.EtaHandler;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.GroundlinkServiceAction;
import com.taltevio.groundlink.service.GroundlinkServiceOutput;
import com.taltevio.groundlink.service.Keys;
import com.taltevio.groundlink.service.LoginHandler;
import com.taltevio.groundlink.utils.ConnectivityMonitor;
import com.taltevio.groundlink.utils.MapUtils;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.RideReservationState;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Address;
import com.taltevio.groundlinktest.data.models.Car;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.Driver;
import com.taltevio.groundlinktest.data.models.Job;
import com.taltevio.groundlinktest.data.models.LimoResult;
import com.taltevio.groundlinktest.data.models.RateMyRide;
import com.localytics.android.LocalyticsSession;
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

/**
 * Extends MapActivity because the layout holds a MapView, which must live inside a MapActivity.
 */
public class DriverMapActivity extends MapActivity {

	/**
	 * Icon type codes passed to drawDriverAndPickupOrDestination by the status handlers;
	 * rideUpdated also passes 0.
	 */
	public static final int DRAW_PICKUP = 1;
	public static final int DRAW_DESTINATION = 2;
	
	private ActionBar actionBar;
	private LocalyticsSession localyticsSession;
	private int jobId;
	/**
	 * Created by the rating button handler; onPause cancels its load if one was started.
	 */
	private RateMyRide rateMyRide;
	private RelativeLayout infoBarRelativeLayout;
	private RelativeLayout connectivityBarRelativeLayout;
	private MapView mapView;
	private RelativeLayout driverStatusRelativeLayout;
	private RelativeLayout notificationBarRelativeLayout;
	private RelativeLayout loadingRelativeLayout;
	private RelativeLayout totalCostRelativeLayout;
	private RelativeLayout driverEtaRelativeLayout;
	private RelativeLayout rateMyRideRelativeLayout;
	private Button rateMyRideButton;
	private Button callYourDriverButton;
	private TextView infoBarBody;
	private TextView connectivityBarBody;
	private TextView totalCostTextView;
	private TextView notificationMessageTextView;
	private TextView driverEtaHeader;
	private TextView etaMinutesTextView;
	private TextView etaMinutesDummyTextView;
	private AutoResizeTextView driverNameTextView;
	private AutoResizeTextView driverPlateTextView;
	private TextView driverCarTextView;
	private TextView driverIdTextView;
	private ImageView driverPic;
	private ImageView topbarIconImageView;
	private ImageButton goodRatingImageButton;
	private ImageButton badRatingImageButton;

	/**
	 * Each overlay is replaced rather than updated. The draw methods remove the old instance from
	 * the map before adding a new one, so at most one of each marker kind is shown.
	 */
	private DriverOverlay driverOverlay;
	private DriverOverlay pickupOverlay;
	private DriverOverlay destinationOverlay;

	private TextView topbarTotalTextView;
	private TextView topbarTotalDummyTextView;

	private EditText rateMyRideEditText;

	private RelativeLayout footerRelativeLayout;

	/**
	 * Default shared preferences, read once in init to get the logged-in user id.
	 */
	private SharedPreferences preferences;

	/**
	 * User id read in init under LoginHandler.USER_ID_KEY, 0 when none is stored; sent with the
	 * ride rating.
	 */
	private int customerId;

	/**
	 * Shared by the rebooking load and the rating load. It is created in beforeLoad and cancelled
	 * in afterLoad or onError, so those callbacks rely on beforeLoad having run first.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Holds only 1 or 5, because setRateMyRideRating ignores other values; it starts at 5,
	 * matching a good rating.
	 */
	private int rateMyRideRating = 5;

	/**
	 * Number dialled by both the action-bar call action and the footer call button;
	 * showDriverInformations overwrites it once a driver is shown.
	 */
	private String actionBarTelephoneNumber = "15555550100";

	private int last;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. The receiver drops
     * events while it is null, but the status handlers and most helpers call it without checking.
     */
    protected GroundlinkService serviceBinder;
    /**
     * Dispatches the service's output broadcasts. It is registered in onResume and unregistered in
     * onPause, so events are handled only while the screen is in the foreground.
     */
    protected BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
       
        @Override
        public void onReceive(Context context, Intent intent) {
        	Loggy.data("DriverMapActivity.onReceive");
        	
            
            // Every branch below reads serviceBinder, so an event that arrives before binding or
            // after disconnect is dropped rather than handled.
            if(serviceBinder == null || intent == null) return;
            Bundle extras = intent.getExtras();
            Loggy.data("Extras: "+extras);
            // An event without an action code is ignored entirely, markers included.
            if(extras==null || !extras.containsKey(Keys.ACTION_KEY)) return;
        	int action = extras.getInt(Keys.ACTION_KEY);
        	
        	
        	// Markers are redrawn on every event, since the job with its addresses may only be
        	// known after an earlier event. Both calls do nothing until a job with a non-zero
        	// latitude exists.
        	drawPickupLocation();
        	drawDestinationLocation();
        	
        	switch(action) {
        		case GroundlinkServiceOutput.INITIALIZED:
        			Intent profIntent = new Intent(DriverMapActivity.this, HomeActivity.class);

        			break;
        		// In the on-location state the ETA views are hidden by driverOnLocation, and this
        		// check keeps ETA updates from showing them again.
        		case GroundlinkServiceOutput.ETA_UPDATED: {
        			int minutes = extras.getInt(Keys.ETA_KEY);
        			Loggy.data("DriverMapActivity.ETA_UPDATED: "+minutes+"min");
        			if(serviceBinder.getTextCode() != DriverStatus.DRIVER_ON_LOCATION) {
        				
        				Loggy.data("DriverMapActivity ETA updated != ON_LOCATION");
        				setEta(minutes);
                		unhideEta();
        			} 
        			break;
        		}
        			
        				
        		// The waiting time reuses the ETA minute view; showEta also hides the fare total
        		// that shares the same place.
        		case GroundlinkServiceOutput.WAITING_TIME_UPDATED:
        			int waitingTime = extras.getInt(Keys.WAITING_TIME_KEY);
        			Loggy.data("DriverMapActivity.WAITING_TIME_UPDATED: "+waitingTime);
        			showEta();
        			setEta(waitingTime);
        			break;
        		
        		// The location sent in the event is only logged; the car icon is drawn from the
        		// driver coordinates the service itself reports.
        		case GroundlinkServiceOutput.DRIVER_LOCATION_UPDATED:
        			Location loc = extras.getParcelable(Keys.DRIVER_LOCATION_KEY);
        			Loggy.data("DriverMapActivity.DRIVER_LOCATION_UPDATED");
        			Loggy.data("longitude: "+loc.getLongitude());
        			Loggy.data("latitude: "+loc.getLatitude());
        			drawDriverCarIcon();
        			
        			break;
        		case GroundlinkServiceOutput.JOB_UPDATED:
        			Loggy.data("DriverMapActivity.JOB_UPDATED");
        			int job = extras.getInt(Keys.JOB_ID_KEY);
        			// textCode is matched against both JobStatus and DriverStatus constants in one
        			// switch, so their values must not overlap.
        			int textCode = extras.getInt(Keys.TEXT_CODE_KEY);
        			String message = extras.getString(Keys.MESSAGE_KEY);
        			Loggy.data("jobId: "+job);
        			Loggy.data("textCode: "+textCode);
        			Loggy.data("message: "+message);
        			
        			switch(textCode) {
        				case JobStatus.UPDATED:
        					showDriverInformations();
        					break;
        					
        				// Both unsuccessful-booking codes lead to the same offer to book later,
        				// using the earliest pickup time the service reports, in minutes.
        				case JobStatus.BOOKING_UNSUCCESSFULL:
        				case JobStatus.BOOKING_UNSUCCESSFULL_2:
        					int minutes = serviceBinder.getEarliestPickupTimeInMinutes();
        					bookingUnsuccessfull(minutes);
        					break;
        					
        				case DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION: 
        					driverEnRoute(message);
        					break;
        				case DriverStatus.DRIVER_ON_LOCATION:
        					driverOnLocation(message);
        					break;
        				case DriverStatus.DRIVER_DRIVING_PASSENGER: 
        					driverPickedUpPassenger(message); 
        					break;
        				case DriverStatus.DRIVER_CLOSING_JOB: 
        					arrivedAtDestination(message);
        					break;
        				case DriverStatus.DRIVER_WAITING_FOR_PASSENGER:
        					driverWaitingForPassenger(message);
        					break;
        				case DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED:
        					waitingForPassengerFinished(message);
        					break;
        				case DriverStatus.DRIVER_CIRCLING: 
        					Loggy.data("DriverMapActivity.DRIVER_CIRCLING");
        					driverCircling(message);
        					break;
        				case JobStatus.CANCELED: 
        					rideCanceled(job, message);
        					break;
        				case JobStatus.CLOSED:
        					jobClosed();
        					break;
        				// A text code of -1 ends this screen with result code 15.
        				case -1:
        					DriverMapActivity.this.setResult(15);
        					finish();
        				default:
        					break;
        			}
        			break;
        		// If the message is missing, the generic connectivity text is used. Dismissing the
        		// dialog closes the job and leaves the screen.
        		case GroundlinkServiceOutput.NETWORK_ERROR: {
        			String err = extras.getString(Keys.MESSAGE_KEY);
        			if(err == null) err = getString(R.string.error_connectivity);
        			showDialogForError(err);
        			break;
        		}
        	}
        	
            
            
        }
    };
	
    /**
     * Ties serviceBinder to the bind done in onStart and the unbind in onStop.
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
            serviceBinder = ((GroundlinkService.GroundlinkServiceBinder)service).getService();
            // Marks the service as showing the ride screen. The exit paths through the cancel,
            // error, rebook-refusal and rebook-failure dialogs set it back to false before
            // finishing.
            serviceBinder.setOnRideScreen(true);
        	// Markers are drawn as soon as the service is available, because a job may already
        	// exist when the screen reconnects.
        	drawPickupLocation();
        	drawDestinationLocation();
			// Poll every 100ms until the map view knows its real span.
			final Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// Until the map has been laid out it reports a zero latitude span together
					// with a fixed longitude span. That exact pair is treated as not ready and the
					// check runs again 100 ms later.
					int currentLatSpan = mapView.getLatitudeSpan();
					int currentLngSpan = mapView.getLongitudeSpan();

					if (currentLatSpan == 0
							&& currentLngSpan == 360000000) {
						// refresh default span failed, post again
						mHandler.postDelayed(this, 100);

					} else {
						// correct latSpan is now initialized
						setMapInitialZoom();

						// Asks the service to send its current state again. The resulting
						// broadcasts reach the receiver, whose status handlers then position the
						// map for the current status.
						GroundlinkService.action(DriverMapActivity.this, GroundlinkServiceAction.SEND_UPDATE);
					}

				}
			}, 100);

			
        }
        
    };
    
	/**
	 * Its listener shows the red connectivity bar when the connection is lost and hides it again
	 * when the connection returns.
	 */
	private ConnectivityMonitor connectivityMonitor;


	
	
	/**
	 * setupActionBar must run before init, because init sets the title on the action bar.
	 * setupUIElements must also run before init, because init attaches listeners to the buttons it
	 * finds and reads the driver panel's visibility.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("Current job", "DriverMapActivity.onCreate");
		
		setContentView(R.layout.activity_driver_on_map);

		// Opens an analytics session and uploads queued data; onPause closes it and uploads again,
		// and onResume reopens it.
		this.localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		this.localyticsSession.open();
		this.localyticsSession.upload();


		this.setupActionBar();
		this.setupUIElements();
		this.init();

		
		connectivityMonitor = new ConnectivityMonitor();
		// Connection loss shows the red connectivity bar; a restored connection hides it again.
		connectivityMonitor.setListener(new ConnectivityMonitor.ConnectivityListener() {
			

			@Override
			public void onInternetConnectionLost() {
				showNoConnectivity();
				
			}
			
			@Override
			public void onInternetConnectionAvailable() {
				connectivityBarRelativeLayout.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * Binding here and unbinding in onStop ties the service connection to the screen being
	 * visible. BIND_AUTO_CREATE starts the service if it is not already running.
	 */
	@Override
	protected void onStart() {
		Loggy.data("DriverMapActivity.onStart()");
		Intent groundlinkService = new Intent(this,	GroundlinkService.class);
		this.bindService(groundlinkService, this.serviceConnection, Context.BIND_AUTO_CREATE);
		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		Loggy.data("DriverMapActivity.onStop()");

		// Pending requests in the shared request queue are cancelled whenever the screen stops.
		RestClient.getRequestQueue(this).cancelPendingRequests();
		this.unbindService(this.serviceConnection);
		super.onStop();
	}
	
	/**
	 * APP_SHOWN is sent before the receiver is registered. SEND_UPDATE is only requested here when
	 * the binder already exists, which is the case on later resumes. On the first start the bind
	 * is still pending, and onServiceConnected requests the update once the map span is ready.
	 */
	@Override
	protected void onResume() {
		GroundlinkService.action(this, GroundlinkServiceAction.APP_SHOWN);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(GroundlinkServiceOutput.GROUNDLINK_SERVICE_OUTPUT);
		LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, intentFilter);
		
        super.onResume(); 
		Log.d("Current job", "DriverMapActivity.onResume");
		
		localyticsSession.open();
		


		if (this.serviceBinder!=null) {
			GroundlinkService.action(this, GroundlinkServiceAction.SEND_UPDATE);
		}
	}
	
	
	/**
	 * Only logs. setIntent is not called, so getIntent still returns the intent that created the
	 * activity.
	 */
	@Override
	   public void onNewIntent(Intent newIntent)
	   {
	       Log.d("DriverMap", "onNewIntent");
	   }
	
	
	/**
	 * Mirrors onResume: closes the analytics session, cancels any rating load, clears the
	 * reservation's search listener, sends APP_HIDDEN and unregisters the receiver, so no status
	 * handler runs while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		localyticsSession.close();
		localyticsSession.upload();
		
		if (rateMyRide != null) rateMyRide.cancelLoad();
		GroundlinkApplication.getCurrentReservation().clearSearchListener();
        
		GroundlinkService.action(this, GroundlinkServiceAction.APP_HIDDEN);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
	}
	
	
	/**
	 * Runs once from onCreate, after the views have been looked up. The title and loading view set
	 * here show the state before a driver is assigned, and the first driver status event replaces
	 * them.
	 */
	private void init() {
		
		setTitle("Locating a Driver");
		setupRateMyRideButton();

		setupGoodRatingImageButton();

		setupBadRatingImageButton();

		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		this.customerId = this.preferences.getInt(LoginHandler.USER_ID_KEY, 0);

		// The driver panel starts hidden unless the layout makes it visible; while it is hidden,
		// the screen opens on the locating view and the waiting message.
		if (driverStatusRelativeLayout.getVisibility() == View.GONE) {
			// status layout not visible
			showLoadingLayout();
			setInfoBar(getString(R.string.waiting_for_driver));
		}
		
		// Resets currentState so that the first positioning request for any status moves the
		// camera.
		this.initMapPositioning();
	}
	
	/**
	 * Shows the connectivity bar in red with the connectivity error text; the monitor listener
	 * hides it again.
	 */
	private void showNoConnectivity() {
		connectivityBarRelativeLayout.setVisibility(View.VISIBLE);
		connectivityBarRelativeLayout.setBackgroundColor(getResources().getColor(R.color.info_bar_red_background));
		connectivityBarBody.setText(getString(R.string.error_connectivity_mesage));
	}
	
	/**
	 * Degrees are turned into the integer microdegrees GeoPoint uses by multiplying by 1E6 and
	 * truncating, so 40.7128 becomes 40712800. States at a fixed address zoom to 0.2 miles around
	 * the pickup or drop-off. Moving states centre on the driver at 0.5 miles, except waiting,
	 * which uses 0.2. Codes with no case, such as DRIVER_CIRCLING, leave the map as it is.
	 */
	private void setMapForStatus(int mStatus) {
		int lat, lon;
		switch (mStatus) {
		case DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION: 
			Log.d("Current job", "set map DRIVER_EN_ROUTE");
			lon = (int)(serviceBinder.getDriverLongitude()*1E6);
			lat = (int)(serviceBinder.getDriverLatitude()*1E6);
		
			setMapCenterAndZoom(lon, lat, 0.5f, mStatus);
			break;
		case DriverStatus.DRIVER_ON_LOCATION: 
			Log.d("Current job", "set map DRIVER_ON_LOCATION");
			// On location the camera centres on the job's pickup address instead of the reported
			// driver position.
			lon = (int)(serviceBinder.getJob().pickup_address.getLongitude()*1E6);
			lat = (int)(serviceBinder.getJob().pickup_address.getLatitude()*1E6);
			Log.d("Current job", "Zooming for arrived at destination");
			setMapCenterAndZoom(lon, lat, 0.2f , mStatus);

			break;
		case DriverStatus.DRIVER_DRIVING_PASSENGER: 
			Log.d("Current job", "set map DRIVER_PICKED_UP_PASSANGER");
			lon = (int)(serviceBinder.getDriverLongitude()*1E6);
			lat = (int)(serviceBinder.getDriverLatitude()*1E6);
			
			setMapCenterAndZoom(lon, lat, 0.5f, mStatus);

			break;
		case DriverStatus.DRIVER_CLOSING_JOB: 
			Log.d("Current job", "set map ARRIVED_AT_DESTINATION");
			// Closing the job centres on the drop-off address of the job.
			lon = (int)(serviceBinder.getJob().dropoff_address.getLongitude()*1E6);
			lat = (int)(serviceBinder.getJob().dropoff_address.getLatitude()*1E6);
			Log.d("Current job", "Zooming for arrived at destination");
			setMapCenterAndZoom(lon, lat, 0.2f, mStatus);
			break;
			
		case DriverStatus.DRIVER_WAITING_FOR_PASSENGER:
			Log.d("Current job", "set map DRIVER_WAITING_FOR_PASSENGER");
			lon = (int)(serviceBinder.getDriverLongitude()*1E6);
			lat = (int)(serviceBinder.getDriverLatitude()*1E6);
			setMapCenterAndZoom(lon, lat, 0.2f, mStatus);
			break;
			
		case DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED:
			Log.d("Current job", "set map DRIVER_WAITING_FOR_PASSENGER_FINISHED");
			lon = (int)(serviceBinder.getDriverLongitude()*1E6);
			lat = (int)(serviceBinder.getDriverLatitude()*1E6);
			setMapCenterAndZoom(lon, lat, 0.5f, mStatus);
		
		default:
			break;
		}
	}
	
	/**
	 * Status the camera was last positioned for, or -1 for none. setMapCenterAndZoom compares
	 * against it, so each status moves the map once and the user can pan freely until the status
	 * changes.
	 */
	int currentState;
	void initMapPositioning() {
		currentState = -1;
		
	}
	

	/**
	 * True when the camera has already been moved for this status code.
	 */
	boolean isMapPositioned(int mStatus) {
		return (mStatus == currentState);
	}
	
	/**
	 * Records the status only after a successful move, so a skipped move can be tried again.
	 */
	void mapPositioned(int mStatus) {
		currentState = mStatus;
	}
	
	/**
	 * Chooses the first centre. With no job or no driver it uses the reservation's pickup if one
	 * exists. With a driver it uses the driver position only if both coordinates are non-zero.
	 * Otherwise it keeps the map's current centre. Status 0 is recorded as positioned, so the next
	 * real status still moves the camera.
	 */
	private void setMapInitialZoom() {
		GeoPoint origin = mapView.getMapCenter();
		int lon = origin.getLongitudeE6();
		int lat = origin.getLatitudeE6();
		
		com.taltevio.groundlinktest.data.models.Location pickup = GroundlinkApplication.getCurrentReservation().getPickup();
		
		Job job = serviceBinder.getJob();
		
		
		if(job == null || job.driver == null) {
			if(pickup != null) {
				lon = (int)(pickup.getLongitude()*1e6);
				lat = (int)(pickup.getLatitude()*1e6);
			}
		} else {
			if(Double.compare(job.driver.getLongitude(),0.0) != 0 &&
					Double.compare(job.driver.getLatitude(),0.0) != 0) {
				lon = (int)(job.driver.getLongitude()*1e6);
				lat = (int)(job.driver.getLatitude()*1e6);
			}
		}

		// A 2-mile radius shows the wider area before any status-specific zoom.
		setMapCenterAndZoom(lon, lat, 2.0f, 0);
	}
	
	// radius in miles
	private void setMapCenterAndZoom(int lon, int lat, float radiusInMiles, int mStatus) {
		Log.d("Current job", "setCenterAndZoom ("+lon+", "+lat+", "+radiusInMiles+") ");
		
		// Returns without moving the map while the span is not ready or when the target is exactly
		// 0,0, which happens when the service has no driver position yet. currentState is then
		// left unchanged, so the next call for the same status tries again.
		int currentLatSpan = mapView.getLatitudeSpan();
		int currentLngSpan = mapView.getLongitudeSpan();

		if ((currentLatSpan == 0 && currentLngSpan == 360000000) || (lon == 0 && lat == 0)) {
			Log.e("Current job", "Still waiting for span");

		} else {
			// Skips the move when this status was already positioned, which keeps repeated events
			// from undoing the user's panning.
			if (!isMapPositioned(mStatus) ) {
				
				GeoPoint driverLocation = new GeoPoint(lat, lon);
				mapView.getController().setCenter(driverLocation);
				
				// The target is centred, the map is zoomed, and then it is scrolled vertically by
				// -offset pixels to allow for the panels laid over the map. For example, a status
				// panel of 200 px and a footer of 100 px give footerHeight 300, half of it 150,
				// and offset 200 - 150 = 50.
				int footerHeight = driverStatusRelativeLayout.getHeight() + footerRelativeLayout.getHeight();
    			int offset = footerHeight / 2;
    			offset = driverStatusRelativeLayout.getHeight() - offset;
				MapUtils.zoomToMileRadius(radiusInMiles, mapView, driverStatusRelativeLayout, footerRelativeLayout);
				mapView.getController().scrollBy(0, -offset);
				
				
				// Recorded last, so a failure earlier in the method does not mark the status as
				// positioned.
				mapPositioned(mStatus);
			}

		}
		
	}

	
	
	/**
	 * Shows the arrival ETA once waiting is over. The message must not be null; an empty one hides
	 * the notification bar.
	 */
	public void waitingForPassengerFinished(String message) {
		showDriverInformations();
		drawDriverAndPickupOrDestination(DRAW_DESTINATION);
		getDriverImage();
		
		setMapForStatus(DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED);
		setupActionBar(DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED);
		
		footerToSharing();
		
		setEtaTitle("Arrival ETA");
		setEta(serviceBinder.getEta());
		
		
		if(message.length() > 0) {
			showNotificationBar();
			setNotificationBar(message); 
		} else {
			hideNotificationBar();
		}
		
	}

	/**
	 * Restores the locating view and the waiting text shown before a driver is assigned.
	 */
	public void waitingForDriver(String message) {
		showLoadingLayout();
		setInfoBar(getString(R.string.waiting_for_driver));
	}

	/**
	 * Fills the driver panel and positions the map on the drop-off address, the same way as the
	 * closing-job status.
	 */
	public void rideComplete(String message) {
		showDriverInformations();
		drawDriverAndPickupOrDestination(DRAW_DESTINATION);
		getDriverImage();
		setupActionBar(JobStatus.CLOSED);
		
		
	
		setMapForStatus(DriverStatus.DRIVER_CLOSING_JOB);
	}
	
	/**
	 * Cancels the pending requests, then only the dialog's dismissal leaves the screen: it closes
	 * the job in the service, clears the ride-screen flag and finishes with result 15.
	 */
	public void rideCanceled(int job, String message) {
		
		RestClient.getRequestQueue(this).cancelPendingRequests();
		CustomDialog customDialog = new CustomDialog(this, "GroundLink", message, false);
		customDialog.show();
		setupActionBar(JobStatus.CANCELED);
		
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				serviceBinder.closeJob();
				serviceBinder.setOnRideScreen(false);
				setResult(15);
				finish();
			}
		});
	}

	public void rideUpdated(String message) {
		{
			showDriverInformations();
		}
		
		{
			getDriverImage();
		}
		
		{
			drawDriverAndPickupOrDestination(0);
		}
		
		{
			// Switches the title only while it is still exactly the text init sets, so both
			// literals must stay identical for the switch to happen.
			if (actionBar.getTitle().equals("Locating a Driver")) {
				actionBar.setTitle("Driver en Route");
				drawDriverAndPickupOrDestination(DRAW_PICKUP);
			} 
		}
			
	}

	/**
	 * Shows a fixed connection error dialog; dismissing it does not leave the screen.
	 */
	public void onError(int jobId, ValidationErrorObject errorObject,
			int errorCode) {
		
		// Show dialog
		CustomDialog myDialog = new CustomDialog(this, "GroundLink", "An error occured in connection to the server. Please check your connectivity." , false);
		myDialog.setOkButtonMessage("OK");
		myDialog.show();
		
		
		
	}

	/**
	 * Reuses the ETA view as a wait timer, titled Waiting and filled from the service's waiting
	 * time, which WAITING_TIME_UPDATED events then keep updating.
	 */
	public void driverWaitingForPassenger(String message) {
		showDriverInformations();
		drawDriverAndPickupOrDestination(DRAW_DESTINATION);
		getDriverImage();
		setupActionBar(DriverStatus.DRIVER_WAITING_FOR_PASSENGER);
		setMapForStatus(DriverStatus.DRIVER_WAITING_FOR_PASSENGER);
		footerToSharing();
		setEtaTitle("Waiting");
		showEta();
		setEta(serviceBinder.getWaitingTime());

		
		if(message.length() > 0) {
			showNotificationBar();
			setNotificationBar(message); 
		} else {
			hideNotificationBar();
		}
	}
	
	/**
	 * Centres the camera on the driver and shows the arrival ETA. The message must not be null; an
	 * empty one hides the notification bar.
	 */
	public void driverPickedUpPassenger(String message) {
		showDriverInformations();
		drawDriverAndPickupOrDestination(DRAW_DESTINATION);
		getDriverImage();
		drawDriverCarIcon();
		setupActionBar(DriverStatus.DRIVER_DRIVING_PASSENGER);
		setMapForStatus(DriverStatus.DRIVER_DRIVING_PASSENGER);
		
		
		if(message.length() > 0) {
			showNotificationBar();
			setNotificationBar(message); 
		} else {
			hideNotificationBar();
		}

		footerToSharing();
		setEtaTitle("Arrival ETA");
		unhideEta();
		setEta(serviceBinder.getEta());
	}
	
	/**
	 * Hides the minute views and leaves only the At Pickup title; the receiver also stops applying
	 * ETA updates in this state.
	 */
	public void driverOnLocation(String message) {
		showDriverInformations();
		drawDriverAndPickupOrDestination(DRAW_PICKUP);
		getDriverImage();
		Address pickup = serviceBinder.getJob().pickup_address;
		drawDriverCarIcon();
		setupActionBar(DriverStatus.DRIVER_ON_LOCATION);
		// spot the driver
		setMapForStatus(DriverStatus.DRIVER_ON_LOCATION);
		
		if(message.length() > 0) {
			showNotificationBar();
			setNotificationBar(message);
		} else {
			hideNotificationBar();
		}

		setEtaTitle("At Pickup");
		hideEta();
		
	}
	
	/**
	 * Neither touches the notification bar nor switches the footer, so the footer keeps the call
	 * button that showDriverInformations installs.
	 */
	public void driverEnRoute(String message) {
		showDriverInformations();
		drawDriverAndPickupOrDestination(DRAW_PICKUP);
		getDriverImage();
		drawDriverCarIcon();

		setupActionBar(DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION);
		
		setMapForStatus(DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION);
		
		setEta(serviceBinder.getEta());
		
		localyticsSession.tagEvent("locating driver going to pickup");

	}
	
	/**
	 * setMapForStatus has no case for circling, so the camera stays where it was while the panel
	 * and title update.
	 */
	public void driverCircling(String message) {
		showDriverInformations();
		drawDriverAndPickupOrDestination(DRAW_PICKUP);
		getDriverImage();
		
		setupActionBar(DriverStatus.DRIVER_CIRCLING);
		setMapForStatus(DriverStatus.DRIVER_CIRCLING);
		
		if(message.length() > 0) {
			showNotificationBar();
			setNotificationBar(message); 
		} else {
			hideNotificationBar();
		}
		
	}
	
	/**
	 * Records the no-driver analytics event, then offers to book the ride later with the given
	 * minutes.
	 */
	public void bookingUnsuccessfull(int minutes) {

		
		localyticsSession.tagEvent("locating driver error no driver");
		this.showDialogForPickupLater(minutes);
	}
	
	/**
	 * The fare total replaces the ETA only when the job has a receipt. Without one, the ETA views
	 * keep their previous state under the Your Total title.
	 */
	public void arrivedAtDestination(String message) {
		showDriverInformations();
		drawDriverAndPickupOrDestination(DRAW_DESTINATION);
		getDriverImage();
		drawDriverCarIcon();
		setupActionBar(DriverStatus.DRIVER_CLOSING_JOB);
		
		setMapForStatus(DriverStatus.DRIVER_CLOSING_JOB);
		
		if(message.length() > 0) {
			showNotificationBar();
			setNotificationBar(message); 
		} else {
			hideNotificationBar();
		}

		
		setEtaTitle("Your Total");
		if(serviceBinder.getJob().receipt != null)
		setEtaCharges(serviceBinder.getJob().receipt.charges.getItems());
		
		
		footerToSharing();
	}
	
	/**
	 * Last state of a ride. It shows the rating panel, whose button sends the rating, closes the
	 * job and moves on to sharing.
	 */
	public void jobClosed() {
		showDriverInformations();
		drawDriverAndPickupOrDestination(DRAW_DESTINATION);
		getDriverImage();
		
		setupActionBar(JobStatus.CLOSED);
		
		
		hideNotificationBar();
		setEtaTitle("Your Total");
		if(serviceBinder.getJob().receipt != null)
		setEtaCharges(serviceBinder.getJob().receipt.charges.getItems());
		footerToSharing();
		
		
		rateMyRideRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	
	
	
	
	
	
	/**
	 * Used at creation time, before any status is known: it looks up the bar and adds only the
	 * call action.
	 */
	private void setupActionBar() {
		this.actionBar = (ActionBar) findViewById(R.id.actionbar);
		
		this.addCallYourDriverAction();
	}

	
	/**
	 * GeoPoint takes latitude first, which is the reverse of the lon, lat order
	 * setMapCenterAndZoom expects.
	 */
	private GeoPoint getPickup() {
		return new GeoPoint(
				(int) (serviceBinder.getJob().pickup_address.getLatitude() * 1E6),
				(int) (serviceBinder.getJob().pickup_address.getLongitude() * 1E6));
	}
	
	private void drawPickupLocation() {
		
		// A zero pickup latitude is treated as an address that is not known yet, and nothing is
		// drawn.
		if(serviceBinder != null && serviceBinder.getJob()!= null && serviceBinder.getJob().pickup_address.getLatitude() != 0.0f) {
		

			// The old marker is removed first so that redrawing on every event does not stack
			// markers.
			if(pickupOverlay != null) {
				mapView.getOverlays().remove(pickupOverlay);
			}
	
			pickupOverlay = new DriverOverlay(this, R.drawable.location_marker);
			pickupOverlay.addOverlayItem(new OverlayItem(getPickup(), null, null));
			// Populated right away so the overlay has its item before the map redraws.
			pickupOverlay.populateNow();
			mapView.getOverlays().add(pickupOverlay);
	
			mapView.invalidate();
		}
	}
	
	private GeoPoint getDestination() {
		return new GeoPoint(
				(int) (serviceBinder.getJob().dropoff_address.getLatitude() * 1E6),
				(int) (serviceBinder.getJob().dropoff_address.getLongitude() * 1E6));
	}
	
	private void drawDestinationLocation() {
		
		// Same rule as the pickup marker: a zero drop-off latitude means there is no address yet.
		if(serviceBinder != null && serviceBinder.getJob() != null && serviceBinder.getJob().dropoff_address.getLatitude() != 0.0f) {

		
			if(destinationOverlay != null) {
				mapView.getOverlays().remove(destinationOverlay);
			}
	
			destinationOverlay = new DriverOverlay(this, R.drawable.location_marker_red);
			destinationOverlay.addOverlayItem(new OverlayItem(getDestination(), null, null));
			destinationOverlay.populateNow();
			mapView.getOverlays().add(destinationOverlay);
	
			mapView.invalidate();
		}
	}
	
	/**
	 * Replaces every occurrence of the placeholder string in the message with the minute count;
	 * with minutes 30, each placeholder becomes 30.
	 */
	private String getPickupLaterMessge(int minutes) {
		String dialogMessage = getString(R.string.dialog_asap_not_available);
		String placeHolder = getString(R.string.dialog_minutes_placeholder);
		return dialogMessage.replace(placeHolder, minutes + "");
	}
	
	/**
	 * Any network error ends the ride screen; the dismiss listener closes the job, clears the
	 * ride-screen flag and finishes with result 15.
	 */
	private void showDialogForError(String error) {
		
		CustomDialog myDialog = new CustomDialog(DriverMapActivity.this, getString(R.string.dialog_groudnlink_title), error, false);
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {

					serviceBinder.closeJob();
					serviceBinder.setOnRideScreen(false);
					setResult(15);
					finish();
			}
		});
		
		myDialog.show();
	}
	
	/**
	 * Does nothing without a job. The dialog has both buttons. No closes the job and leaves with
	 * result 15, while Yes records an event and starts bookFutureRide with the same minutes.
	 */
	private void showDialogForPickupLater(final int minutes) {
		if (serviceBinder.getJob() != null) {
            
			final String dialogMessage = getPickupLaterMessge(minutes);
			final CustomDialog myDialog = new CustomDialog(
					DriverMapActivity.this, getString(R.string.dialog_groudnlink_title),
					dialogMessage, true);
			myDialog.setOkButtonMessage(getString(R.string.yes));
			myDialog.setCancelButtonMessage(getString(R.string.no));
			myDialog.show();

			myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (myDialog.isCanceled()) {
						myDialog.dismiss();
						serviceBinder.closeJob();
						serviceBinder.setOnRideScreen(false);
						setResult(15);
						finish();

					} else {
						localyticsSession.tagEvent("locating driver ride in 30 min");

						bookFutureRide(minutes);
					}

				}
			});
		}
	}
	
	/**
	 * The current job is closed before the new search starts, so even a failed search leaves no
	 * active job. A failed search finishes this screen with result 15. A successful one opens
	 * ConfirmOrderActivity, whose result is then handled by onActivityResult.
	 */
	private void bookFutureRide(int minutes) {

		final RideReservation currentReservation = GroundlinkApplication.getCurrentReservation();

		// stop old job
		serviceBinder.closeJob();

		// try to book the car the given number of minutes from now
		currentReservation.bookIn(minutes);
		currentReservation.updateSearch(this, new LoadListener() {

			@Override
			public void onError(ValidationErrorObject validationErrorObject,
					int errorCode) {

				 // progressDialog was created in beforeLoad of this same load.
				 progressDialog.cancel();

				// Error code 600 and unmatched errors both show the same toast; socket errors get
				// the connectivity message.
				if (errorCode == 600) {
					showToast("Unable to book a ride in 30 minutes.");
					
				} else if (errorCode == RestClient.SC_SOCKET_EXCEPTION) {
					
					showToast("An error occured in connection to the server. Please check your connectivity.");
					
				} else if (validationErrorObject != null && validationErrorObject.validationErrors != null) {
					
					// Each validation error is shown as a separate toast, one after another.
					for (int i = 0;i<validationErrorObject.validationErrors.size();i++) {
						showToast(validationErrorObject.validationErrors.get(i).getMessage());
					}
					
				} else {
					showToast("Unable to book a ride in 30 minutes.");
				}
				
				serviceBinder.setOnRideScreen(false);
				setResult(15);
				finish();
			}

			@Override
			public void beforeLoad(DataContainer response) {
				progressDialog = ProgressDialog.show(DriverMapActivity.this, null,
						"Loading...");

            }

			@Override
			public void afterLoad(DataContainer response) {
				RideReservation currentReservation = GroundlinkApplication.getCurrentReservation();
				
				// The search result becomes a ready order by taking the cheapest vehicle type
				// before the confirmation screen opens.
				currentReservation.setState(RideReservationState.SELECT_CAR_TYPE);
				LimoResult cheapest = currentReservation.getCheapestResult();
				currentReservation.setVehicleType(cheapest);
				
				progressDialog.cancel();
				Intent intent = new Intent(DriverMapActivity.this, ConfirmOrderActivity.class);
				startActivityForResult(intent, 200);
			}
		});

	}
	
	/**
	 * Titles go on the custom action bar, not the activity window.
	 */
	private void setTitle(String title) {
		this.actionBar.setTitle(title);
	}
	
	/**
	 * Turns the single footer button from calling into sharing by changing its text, background,
	 * icon and click handler. footerToCallYourDriver later replaces only the click handler.
	 */
	private void footerToSharing() {
		this.callYourDriverButton.setText("Share Your Status");
		this.callYourDriverButton.setBackgroundResource(R.drawable.button_orange);
		this.callYourDriverButton.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.share_my_status), null, null, null);
		this.callYourDriverButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				    emailIntent.setType("text/plain");

				    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My GroundLink Status");
				    // The share text includes the job's tracking URL, so the job must still exist
				    // when the button is tapped.
				    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I am taking a @groundlink car, follow my ride live here: " + serviceBinder.getJob().getTrackUrl());

				    Intent chooserIntent = Intent.createChooser(emailIntent, "Invite friends");

				    DriverMapActivity.this.startActivity(chooserIntent);

			}
		});
	}

	/**
	 * Only sends the cancel request to the service; the screen itself is not changed here.
	 */
	private void cancelRide() {
		GroundlinkService.action(this, GroundlinkServiceAction.CANCEL_CURRENT_JOB);
	}
	
	private void drawDriverCarIcon(double longitude, double latitude) {
		
		// A coordinate of exactly 0.0 on either axis is treated as unknown, and no car icon is
		// drawn.
		if (Double.compare(latitude, 0.0) != 0 && Double.compare(longitude, 0.0) != 0) {
		if(driverOverlay != null) {
			mapView.getOverlays().remove(driverOverlay);
		}
		
		driverOverlay = new DriverOverlay(this, R.drawable.driver_icon);
		// Latitude goes first in GeoPoint, even though this method takes longitude first.
		OverlayItem overlayItem = new OverlayItem(new GeoPoint(
				(int)(latitude*1E6),
				(int)(longitude*1E6)), "", "");
		driverOverlay.addOverlayItem(overlayItem);
		driverOverlay.populateNow();
		mapView.getOverlays().add(driverOverlay);
		
		mapView.invalidate();
		}
	}
	
	private void drawDriverCarIcon() {
		
		// Checks that a job exists and the driver position is non-zero before reading the
		// coordinates again for the draw.
		if((serviceBinder.getJob() != null) && Double.compare(serviceBinder.getDriverLatitude(), 0.0) != 0 && Double.compare(serviceBinder.getDriverLongitude(), 0.0) != 0) {
			drawDriverCarIcon(serviceBinder.getDriverLongitude(), serviceBinder.getDriverLatitude());
		}
	}
	
	/**
	 * Makes two passes over the same code: the first rebuilds the actions after clearing them, the
	 * second sets the title. Statuses before pickup get Cancel and More. Statuses from pickup on,
	 * and the closed and cancelled states, get Call and More. Codes with no case leave the bar
	 * empty and use the default title.
	 */
	private void setupActionBar(int textCode) {
		this.actionBar.removeAllActions();

		switch (textCode) {

        case DriverStatus.DRIVER_CLOSING_JOB:
        case DriverStatus.DRIVER_DRIVING_PASSENGER:
            addCallYourDriverAction();
            addMoreAction();

            break;

        case DriverStatus.DRIVER_WAITING_FOR_PASSENGER:
        case DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED:
            addCallYourDriverAction();
            addMoreAction();

            break;

        case JobStatus.CLOSED:
            addCallYourDriverAction();
            addMoreAction();

            break;

        case JobStatus.CANCELED:
            addCallYourDriverAction();
            addMoreAction();

            break;

        case DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION:
            addCancelRideAction();
            addMoreAction();

            break;

        case DriverStatus.DRIVER_ON_LOCATION:
            addCancelRideAction();
            addMoreAction();

            break;

        case DriverStatus.DRIVER_CIRCLING:
            addCancelRideAction();
            addMoreAction();

            break;

        default:
            break;
        }
		
		switch (textCode) {

        case DriverStatus.DRIVER_CLOSING_JOB:
            setTitle("Arrived at Destination");

            break;

        case DriverStatus.DRIVER_DRIVING_PASSENGER:
        case DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED:
        	
            setTitle("Heading to Destination");

            break;

        case DriverStatus.DRIVER_WAITING_FOR_PASSENGER:
            setTitle("Waiting...");

            break;

        case JobStatus.CLOSED:
            setTitle("Ride Complete");

            break;

        case JobStatus.CANCELED:
            setTitle("Ride Canceled");

            break;

        case DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION:
            setTitle("Driver en Route");

            break;

        case DriverStatus.DRIVER_CIRCLING:
            setTitle("Driver en Route");

            break;

        case DriverStatus.DRIVER_ON_LOCATION:
            setTitle("Driver on Location");

            break;

        default:
            setTitle("GroundLink");

            break;
        }

	}
	
	/**
	 * Added at index 0, so it goes before the actions already present; More therefore ends up
	 * first in each status set.
	 */
	private void addMoreAction() {
		this.actionBar.addAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				Intent moreActivity = new Intent(DriverMapActivity.this, MoreActivity.class);
				// MoreActivity's result reaches onActivityResult with request code 200.
				startActivityForResult(moreActivity, 200);
			}

			@Override
			public int getDrawable() {
				return R.drawable.icon_more;
			}

			@Override
			public CharSequence getText() {
				return "";
			}
		}, 0);
	}
	
	/**
	 * Added without an index, so Cancel stays after the More action that is inserted in front
	 * later.
	 */
	private void addCancelRideAction() {
		this.actionBar.addAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				openCancelDialog();
			}

			@Override
			public int getDrawable() {
				return 0;
			}

			@Override
			public CharSequence getText() {
				return "Cancel";
			}
		});
	}
	
	private void addCallYourDriverAction() {
		this.actionBar.addAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				// Opens the dialler with the number rather than calling it directly; the number
				// may have been replaced by showDriverInformations.
				Intent callSupportIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+actionBarTelephoneNumber)); 
		    	startActivityForResult(callSupportIntent, 200);
			}

			@Override
			public int getDrawable() {
				return R.drawable.icon_call;
			}

			@Override
			public CharSequence getText() {
				return "";
			}
		}, 0);
	}
	
	/**
	 * The cancel analytics event is recorded when the dialog opens, before the user confirms. Yes
	 * sends the cancel request, and No only dismisses.
	 */
	private void openCancelDialog() {
		localyticsSession.tagEvent("cancel ride");

		final String message = getString(R.string.dialog_cancel_message);
		final CustomDialog myDialog = new CustomDialog(this, "GroundLink",
				message, true);
		myDialog.setOkButtonMessage("Yes");
		myDialog.setCancelButtonMessage("No");
		myDialog.show();

		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (myDialog.isCanceled()) {
					myDialog.dismiss();
				} else {
					
					cancelRide();
				}
			}
		});
	}

	/**
	 * First step of the driver status handlers. It swaps the locating view for the driver panel
	 * and footer, resets the footer click handler to calling, switches the dial number and
	 * refreshes the total. It needs a job, because setTotalCost reads the job without a null
	 * check.
	 */
	private void showDriverInformations() {

		hideLoadingLayout();
		hideInfoBar();
		showFooter();
		footerToCallYourDriver();

		showDriverStatusLayout();
		// From here on, both call buttons dial this number.
		this.actionBarTelephoneNumber = "555-555-0100";

		setTotalCost();
		
	}
	
	
	private void setNotificationBar(String notification) {
		this.notificationMessageTextView.setText(notification);
	}
	
	/**
	 * The photo address is built from the job's driver id. Once the image loads, the map is
	 * positioned for the service's last status, which does nothing if that status was already
	 * positioned. Download errors are ignored and the previous picture stays.
	 */
	private void getDriverImage() {
		
		String driverPicUrl = "http://api.example/images/drivers/"
				+ this.serviceBinder.getJob().getDriverId() + ".jpg";
		RemoteImage driverRemoteImage = new RemoteImage(
				driverPicUrl);
		driverRemoteImage.downloadAsync(this,
				new RemoteImageListener() {

					@Override
					public void imageLoaded(Bitmap bmp) {
						setDriverBitmapImage(bmp);
						setMapForStatus(serviceBinder.getLastCode());
					}

					@Override
					public void error() {
					}
				});
		
	}
	 
	/**
	 * Replaces the driver picture with the downloaded bitmap.
	 */
	private void setDriverBitmapImage(Bitmap bmp) {
		this.driverPic.setImageBitmap(bmp);
	}
	
	private void showFooter() {
		this.footerRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideFooter() {
		this.footerRelativeLayout.setVisibility(View.GONE);
	}

	private void hideInfoBar() {
		this.infoBarRelativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 0 gives the not-available text, 2 or more give the plural format with the count, and 1 or
	 * any negative count gives the singular text.
	 */
	private void setInfoBar(int numberOfDrivers) {
		this.infoBarRelativeLayout.setVisibility(View.VISIBLE);
		


		if (numberOfDrivers == 0) {
			this.infoBarBody.setText(getString(R.string.asap_not_available));
		} else if (numberOfDrivers > 1) {
			this.infoBarBody.setText(String.format(getString(R.string.info_bar_drivers), numberOfDrivers));
		} else {
			this.infoBarBody.setText(getString(R.string.info_bar_driver));
		}
	}
	
	/**
	 * The two EtaHandler markers are checked first and get their own texts. Other values of 0 and
	 * up are shown as the number of minutes. Any other value below 0 leaves the text as it was.
	 */
	private void setEta(int eta) {
		if (eta == EtaHandler.ETA_NOT_AVAILABLE) {
			this.etaMinutesTextView.setText(getString(R.string.eta_not_available));
		} else if (eta == EtaHandler.ETA_LOADING) {
			this.etaMinutesTextView.setText(getString(R.string.eta_loading));
		} else if (eta >= 0) {
			this.etaMinutesTextView.setText(eta+"");
		}
	}
	
	/**
	 * Unlike unhideEta, this also hides the fare total views that share the same place.
	 */
	private void showEta() {
		this.etaMinutesTextView.setVisibility(View.VISIBLE);
		this.etaMinutesDummyTextView.setVisibility(View.VISIBLE);
		this.topbarIconImageView.setVisibility(View.GONE);
		this.topbarTotalTextView.setVisibility(View.GONE);
		this.topbarTotalDummyTextView.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the sum from Charge.getTotalCharges in place of the ETA; from then on, tapping the ETA
	 * box opens the charge breakdown.
	 */
	private void setEtaCharges(ArrayList<Charge> charges) {
		hideEta();
		setTotalOnClick();
		
		this.topbarTotalTextView.setText(Charge.getTotalCharges(charges)+"");
		this.topbarIconImageView.setVisibility(View.VISIBLE);
		this.topbarTotalTextView.setVisibility(View.VISIBLE);
		this.topbarTotalDummyTextView.setVisibility(View.VISIBLE);
	}
	
	private void setTotalOnClick() {
		driverEtaRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent chargesIntent = new Intent(DriverMapActivity.this, TotalChargesActivity.class);
				// Without a receipt, the breakdown screen opens with no charges extra.
				if(serviceBinder.getJob().receipt != null)
					chargesIntent.putExtra(TotalChargesActivity.CHARGES_KEY, serviceBinder.getJob().receipt.charges.getItems());
				startActivityForResult(chargesIntent, 200);
			}
		});	
	}
	
	/**
	 * Hides only the minute views; the header and any fare total stay as they are.
	 */
	private void hideEta() {
		this.etaMinutesTextView.setVisibility(View.GONE);
		this.etaMinutesDummyTextView.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the minute views without touching the fare total views.
	 */
	private void unhideEta() {
		this.etaMinutesTextView.setVisibility(View.VISIBLE);
		this.etaMinutesDummyTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Makes the info bar visible and replaces its text.
	 */
	private void setInfoBar(String info) {
		this.infoBarRelativeLayout.setVisibility(View.VISIBLE);
		this.infoBarBody.setText(info);
	}
	
	private void setEtaTitle(String etaTitle) {
		this.driverEtaHeader.setText(etaTitle);
	}
	
	/**
	 * Fills the view fields used by every other method, which read them without null checks. The
	 * auto-resizing text views get their starting and minimum sizes here.
	 */
	private void setupUIElements() {
		this.infoBarRelativeLayout = (RelativeLayout) findViewById(R.id.info_bar);
		this.infoBarBody = (TextView) findViewById(R.id.info_bar_body);
		// A TextView with marquee ellipsizing only scrolls long text while it is selected.
		this.infoBarBody.setSelected(true);
		
		this.connectivityBarRelativeLayout = (RelativeLayout) findViewById(R.id.connectivity_bar);
		this.connectivityBarBody = (TextView) findViewById(R.id.connectivity_bar_body);
		
		this.mapView = (MapView) findViewById(R.id.mapview);
		this.driverStatusRelativeLayout = (RelativeLayout) findViewById(R.id.driver_status);
		this.notificationBarRelativeLayout = (RelativeLayout) findViewById(R.id.notifications);
		this.loadingRelativeLayout = (RelativeLayout) findViewById(R.id.locating_driver);
		this.footerRelativeLayout = (RelativeLayout) findViewById(R.id.footer);
		this.totalCostRelativeLayout = (RelativeLayout) findViewById(R.id.total_cost_layout);
		this.driverEtaRelativeLayout = (RelativeLayout) findViewById(R.id.driver_eta);
		this.rateMyRideRelativeLayout = (RelativeLayout) findViewById(R.id.rate_ride_layout);
		this.rateMyRideButton = (Button) findViewById(R.id.review_done);
		this.callYourDriverButton = (Button) findViewById(R.id.call_driver_button);
		this.rateMyRideEditText = (EditText) findViewById(R.id.review_body);
		this.totalCostTextView = (TextView) findViewById(R.id.total_cost);
		this.notificationMessageTextView = (TextView) findViewById(R.id.notification_message);
		this.driverEtaHeader = (TextView) findViewById(R.id.driver_eta_header);
		this.etaMinutesDummyTextView = (TextView) findViewById(R.id.eta_minutes_dummy);
		
		this.driverNameTextView = (AutoResizeTextView) findViewById(R.id.driver_name);
		this.driverNameTextView.setTextSize(16);
		this.driverNameTextView.setMinTextSize(8);
		
		this.driverCarTextView = (TextView) findViewById(R.id.driver_car);
		this.driverIdTextView = (TextView) findViewById(R.id.driver_id);
		
		this.driverPlateTextView = (AutoResizeTextView) findViewById(R.id.driver_plate);
		this.driverPlateTextView.setMinTextSize(8);
		
		this.etaMinutesTextView = (TextView) findViewById(R.id.eta_minutes);
		this.driverPic = (ImageView) findViewById(R.id.driver_pic);
		
		this.topbarIconImageView = (ImageView) findViewById(R.id.topbar_icon);
		this.topbarTotalTextView = (TextView) findViewById(R.id.topbar_total);
		this.topbarTotalDummyTextView = (TextView) findViewById(R.id.topbar_total_dummy);
		
		this.goodRatingImageButton = (ImageButton) findViewById(R.id.good_rating);
		this.badRatingImageButton = (ImageButton) findViewById(R.id.bad_rating);
	}
	
	/**
	 * Replaces only the click handler; the text, background and icon set by footerToSharing stay.
	 */
	private void footerToCallYourDriver() {
		
		this.callYourDriverButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent callSupportIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+actionBarTelephoneNumber)); 
		    	startActivityForResult(callSupportIntent, 200);
			}
		});
	}
	
	private void showLoadingLayout() {
		this.loadingRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideLoadingLayout() {
		this.loadingRelativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Every field starts from a placeholder: the loading name, a blank car line and a blank plate.
	 * Each driver and car string is used only if it is not null, not the literal text null, not
	 * empty, and for car fields not unknown. A missing last name puts the first name back to the
	 * placeholder even when a first name exists. A missing model also clears the year, so the car
	 * line goes blank.
	 */
	private void showDriverStatusLayout() {
		
		this.driverStatusRelativeLayout.setVisibility(View.VISIBLE);
		
		String last_name = "";
		String first_name = "Loading...";
		String year = "";
		String make = "";
		String model = "";
		String plate = "";
		
		if (serviceBinder.getJob() != null) {
		if (serviceBinder.getJob().driver != null) {
			Driver driver = serviceBinder.getJob().driver;
			String driverId = serviceBinder.getJob().getDriverId();
			setDriverId(driverId);
			if (driver.getFirstName() != null && !driver.getFirstName().equals("null") && driver.getFirstName().length() > 0) first_name = driver.getFirstName(); 
			if (driver.getLastName() != null && !driver.getLastName().equals("null") && driver.getLastName().length() > 0) last_name = driver.getLastName(); 
			else first_name = "Loading...";
			setFirstAndLastName(first_name, last_name);
			
			// Without a car, the blank placeholders are still written so that old car text does
			// not linger.
			if (driver.car != null) {
				Car car = driver.car;
				if (car!= null)
				
				if (car.getYear() != null && !car.getYear().equals("null") && !car.getYear().equalsIgnoreCase("unknown") && !car.getYear().equalsIgnoreCase("not available") && car.getYear().length() > 0) year = car.getYear(); 
				else year = "";
				
				if (car.getModel() != null && !car.getModel().equals("null") && !car.getModel().equalsIgnoreCase("unknown") && car.getModel().length() > 0) model = car.getModel(); 
				else {
					model = "";
					year = "";
				}
				
				if (car.getMake() != null && !car.getMake().equals("null") && !car.getMake().equalsIgnoreCase("unknown") && car.getMake().length() > 0) make = car.getMake(); 
				
				setCarYearAndModel(year, make, model);
				
				
				if (car.getPlate() != null && !car.getPlate().equals("null") && !car.getPlate().equalsIgnoreCase("unknown") && car.getPlate().length() > 0) plate = car.getPlate(); 
				else plate = "";
				setCarPlate(plate);
			} else {
				setCarYearAndModel(year, make, model);
				setCarPlate(plate);
			}

		}
		}
	}
	
	/**
	 * Fills the panel from the given values instead of the service's job, then shows it.
	 */
	private void showDriverStatusLayout(int driverId, String firstName, String lastName, String year, String carMake, String carModel, String plate) {
		setDriverId(Integer.toString(driverId));
		setFirstAndLastName(firstName, lastName);
		setCarYearAndModel(year, carMake, carModel);
		setCarPlate(plate);
		this.driverStatusRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * An empty id clears the view; otherwise it shows ID # followed by the id.
	 */
	private void setDriverId(String driverId) {
		if (driverId.length() == 0 ) this.driverIdTextView.setText("");
		else this.driverIdTextView.setText("ID #" + driverId);
	}
	
	/**
	 * An empty plate clears the view; otherwise it shows Plate # followed by the plate.
	 */
	private void setCarPlate(String carPlate) {
		if (carPlate.length() == 0) this.driverPlateTextView.setText("");
		else this.driverPlateTextView.setText("Plate #" + carPlate);
	}
	
	private void setFirstAndLastName(String firstName, String lastName) {
		this.driverNameTextView.setText(firstName + " " + lastName);
	}
	
	/**
	 * Year and model are both required and make is optional. Year 2014, an empty make and model M
	 * give 2014 M, while a missing year blanks the line.
	 */
	private void setCarYearAndModel(String carYear, String carMake, String carModel) {
		if (carYear.length() == 0 || (carModel.length() == 0)) this.driverCarTextView.setText("");
		else {
			if (carMake.length() != 0) {
				this.driverCarTextView.setText(carYear + " " + carMake + " " + carModel);
			} else {
				this.driverCarTextView.setText(carYear + " " + carModel);
			}
		}
	}
	
	private void hideDriverStatusLayout() {
		this.driverStatusRelativeLayout.setVisibility(View.GONE);
	}
	
	private void showNotificationBar() {
		this.notificationBarRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideNotificationBar() {
		this.notificationBarRelativeLayout.setVisibility(View.GONE);
	}
	
	private void drawDriverAndPickupOrDestination(int typeOfIcon) {
	}
	
	/**
	 * Without a receipt the total text keeps its previous value, but the click handler is still
	 * installed and opens the breakdown without charges.
	 */
	private void setTotalCost() {
		
		if(serviceBinder.getJob().receipt != null)
		this.totalCostTextView.setText(Charge.getTotalCharges(serviceBinder.getJob().receipt.charges.getItems())+"");
		
		
		
		this.totalCostRelativeLayout.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View view) {
				Intent chargesIntent = new Intent(DriverMapActivity.this, TotalChargesActivity.class);
				if(serviceBinder.getJob().receipt != null)
				chargesIntent.putExtra(TotalChargesActivity.CHARGES_KEY, serviceBinder.getJob().receipt.charges.getItems());
				startActivityForResult(chargesIntent, 200);
			}
		});
	}
	
	private int getRateMyRideRating() {
		return this.rateMyRideRating;
	}
	
	/**
	 * Any value other than 1 or 5 is ignored, which keeps the rating binary.
	 */
	private void setRateMyRideRating(int rating) {
		if (rating == 1 || rating == 5) {
			this.rateMyRideRating = rating;
		}
	}
	
	/**
	 * Tapping good while good is already selected does nothing. Switching updates both images, so
	 * only one button shows its hover state.
	 */
	private void setupGoodRatingImageButton() {
		this.goodRatingImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getRateMyRideRating() == 1) {
					goodRatingImageButton.setImageResource(R.drawable.good_rating_hover);
					badRatingImageButton.setImageResource(R.drawable.bad_rating);
					setRateMyRideRating(5);
					
				}
				
			}
		});
	}
	
	/**
	 * The mirror of the good button: it only acts when the current rating is 5, and it sets the
	 * rating to 1.
	 */
	private void setupBadRatingImageButton() {
		this.badRatingImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (getRateMyRideRating() == 5) {
					goodRatingImageButton.setImageResource(R.drawable.good_rating);
					badRatingImageButton.setImageResource(R.drawable.bad_rating_hover);
					setRateMyRideRating(1);
					
				}
				
			}
		});
	}
	
	private String getRateMyRideComments() {
		return this.rateMyRideEditText.getText().toString();
	}
	
	/**
	 * rateMyRide is assigned before the null checks, so onPause may cancel an instance that was
	 * never loaded. Success and error are handled the same way: the reservation is cleared, the
	 * job closed and ShareActivity opened with request code 17.
	 */
	private void setupRateMyRideButton() {
		this.rateMyRideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				RestClient.getRequestQueue(DriverMapActivity.this).cancelPendingRequests();
				rateMyRide = Data.getRateMyRide(DriverMapActivity.this);
				
				if (serviceBinder == null) {
					Loggy.data("serviceBinder is null");
					return;
				} else if (serviceBinder.getJob() == null) {
					Loggy.data("job is null");
					return;
				} else if (serviceBinder.getJob().driver == null) {
					Loggy.data("driver is null");
					return;
				}
				
				rateMyRide.setDriverId(serviceBinder.getJob().driver.getId());
				rateMyRide.setJob_id(serviceBinder.getJob().getId());
				rateMyRide.setCustomerId(customerId);

				
				rateMyRide.setRating(getRateMyRideRating());
				rateMyRide.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(DriverMapActivity.this));
				
				// driver_id is passed both on the model and as a request parameter.
				Params p = new Params();
				p.set("driver_id", serviceBinder.getJob().driver.getId() + "");
				
				rateMyRide.loadAsync(DriverMapActivity.this, p, new LoadListener() {

					@Override
					public void onError(
							ValidationErrorObject validationErrorObject,
							int errorCode) {
						progressDialog.cancel();
						GroundlinkApplication.getCurrentReservation().clear();
						serviceBinder.closeJob();
						
						
						Intent shareIntent = new Intent(DriverMapActivity.this, ShareActivity.class);
						startActivityForResult(shareIntent, 17);
					}

					@Override
					public void beforeLoad(DataContainer response) {
						progressDialog = ProgressDialog.show(DriverMapActivity.this,
								null, "Loading...");
					}

					@Override
					public void afterLoad(DataContainer response) {
						progressDialog.cancel();
						GroundlinkApplication.getCurrentReservation().clear();
						serviceBinder.closeJob();
						
						
						Intent shareIntent = new Intent(DriverMapActivity.this, ShareActivity.class);
						startActivityForResult(shareIntent, 17);
					}
				});
			}
			
			});
	}
	

    /**
     * Back does not leave the ride screen; it opens MoreActivity, and leaving happens through
     * onActivityResult.
     */
    @Override
    public void onBackPressed() {
    	
    	Intent moreActivity = new Intent(this, MoreActivity.class);
    	startActivityForResult(moreActivity, 200);
    }
    
    
    /**
     * Any result from a child screen other than 14 or RESULT_CANCELED is passed up unchanged and
     * this screen finishes; a child returning 15 makes this activity finish with 15 as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	Log.i("Current job", "DriverMap.onActivityResult ("+requestCode+", "+resultCode+")");

    	if (resultCode != 14 && resultCode != RESULT_CANCELED) { // finish
			
			setResult(resultCode);
			finish();
    	}
    }
    
    /**
     * Required by MapActivity; it returns false because no route is drawn on this map.
     */
    protected boolean isRouteDisplayed() {
        return false;
     }
    
  	/**
  	 * Shows a short toast; used for the rebooking errors.
  	 */
  	public void showToast(String message) {
  		
  		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  		
  	}
  	
}
