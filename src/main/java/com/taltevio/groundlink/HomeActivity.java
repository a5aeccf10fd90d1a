/*
 * Runs the home map screen, where the user picks a pickup point by panning a map. While the map
 * moves, the point under its center is looked up as an address and shown in a ribbon that can be
 * bookmarked. Nearby on-demand drivers are polled and drawn on the map, and their count decides
 * how the ride-now button and info bar look. The screen binds to the background service in onStart
 * and unbinds in onStop, and it registers its receiver, monitor and polling in onResume and undoes
 * them in onPause. Ride now or ride later enters a precise mode zoomed in to the maximum, and a
 * second tap confirms the map center as the pickup. The pickup time is then checked and the next
 * screen is opened according to the reservation state, and result codes from child screens are
 * passed back up by finishing this one.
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
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.taltevio.groundlink.activities.SelectLocationActivity;
import com.taltevio.groundlink.activities.SelectLocationHandler;
import com.taltevio.groundlink.adapters.AddressItemAdapter;
import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.geocoding.ReverseGeoCodingTask;
import com.taltevio.groundlink.mapoverlays.DriverOverlay;
import com.taltevio.groundlink.mapoverlays.GroundlinkLocationOverlay;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.GroundlinkServiceAction;
import com.taltevio.groundlink.service.GroundlinkServiceOutput;
import com.taltevio.groundlink.service.Keys;
import com.taltevio.groundlink.utils.ASAPGetter;
import com.taltevio.groundlink.utils.ASAPListener;
import com.taltevio.groundlink.utils.ConnectivityMonitor;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.RideReservationState;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Driver;
import com.taltevio.groundlinktest.data.models.ReservationTime;
import com.localytics.android.LocalyticsSession;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HomeActivity extends MapActivity {
	
	private MapView mapView;
	private GroundlinkLocationOverlay myLocationOverlay;
	public static final String FIRST_FIX_KEY = "first-fix";

	/**
	 * DEFAULT_ZOOM_LEVEL is applied when a location fix is first used. PRECISE_ZOOM_LEVEL is
	 * applied when precise pickup selection begins, and the zoom it replaces is saved in
	 * currentZoomLevel so that onBackPressed can restore it.
	 */
	public static final int DEFAULT_ZOOM_LEVEL = 15;
	public static final int PRECISE_ZOOM_LEVEL = 21;
	
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so touch,
     * connectivity and bookmark handlers check it before they start lookups or change bookmarks.
     */
    private GroundlinkService serviceBinder;
    /**
     * True while a map-center lookup loop is pending. It stops a second loop from starting, blocks
     * bookmark toggling, and makes a pending loop or a late geocoding result do nothing once
     * cleared.
     */
    private boolean mapGeoCoding = false;
    /**
     * Both address items are shared with selectLocationHandler. Geocoding replaces them with new
     * objects, so the handler's setter is called again each time.
     */
    private AddressItem mapCenter;
    private AddressItem currentLocation;

    /**
     * True from a ride now or ride later tap until back is pressed. While it is set, driver-count
     * updates leave the ride button alone.
     */
    private boolean selectingPrecise;
    private int currentZoomLevel;

    private RelativeLayout mapLayout;
    private SelectLocationHandler selectLocationHandler;
    private EditText locationInput; 
    private TextView locationBody; 
    private ImageView bookmarkRibbon;
    private ImageView bookmarkTopBar;
    private ImageButton myLocationButtonTopBar;
    private Button rideNowButton;
    private Button rideLaterButton;
    private RelativeLayout searchingLayout;
    private ListView list;
    private AddressItemAdapter adapter;
    private RelativeLayout footer;
    
    private RelativeLayout infoBar;
    private TextView infoBarBody;
    
    private RelativeLayout connectivityBar;
    private TextView connectivityBarBody;
    
    /**
     * Taken from the application when the screen is created and reloaded in onActivityResult,
     * because child screens may reset it.
     */
    private RideReservation currentReservation;
    /**
     * Kept in a field so that onPause can cancel a pickup-time load that is still in flight.
     */
    private ReservationTime reservationTime;
    
    /**
     * The overlay is swapped wholesale on each driver update. The flag and count below cache the
     * last service answer so hideConfirmPickupButton can restore the button state.
     */
    private DriverOverlay asapOverlay;
    private boolean asapServiceAvailable;
    private int availableAsapDrivers;
    
    private ProgressDialog progressDialog;
    
    private ConnectivityMonitor connectivityMonitor;
    
    /**
     * Registered only between onResume and onPause. Any of the four listed service updates closes
     * this screen with result 14, the same code that onActivityResult passes on from child
     * screens. Intents without extras or without an action key are ignored.
     */
    protected BroadcastReceiver serviceReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
	    	Loggy.data("SelectPickupActivity.onReceive");
	    	if(intent != null){
	    		Bundle data = intent.getExtras();
		    	if(data != null && data.containsKey(Keys.ACTION_KEY)){
		    		int action = data.getInt(Keys.ACTION_KEY);
		    		
		    		switch(action){
		    			case GroundlinkServiceOutput.ETA_UPDATED:
		    			case GroundlinkServiceOutput.WAITING_TIME_UPDATED:
		    			case GroundlinkServiceOutput.DRIVER_LOCATION_UPDATED:	
		    			case GroundlinkServiceOutput.JOB_UPDATED:
		    				HomeActivity.this.setResult(14);
			    			finish();
		    				break;
		    		}
		    	}
	    	}
		}
    };
    
	private LocalyticsSession localyticsSession;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Loggy.data("HomeActivity.onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Loggy.showAll();
        
        // The analytics session is opened and uploaded on every onResume.
        localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
        
        currentReservation = GroundlinkApplication.getCurrentReservation();
        
        // Both address items start with only a type set. setupMapView fills in their geo points
        // from the last fix or from the map's own center.
        this.mapCenter = new AddressItem();
        mapCenter.setType(AddressItem.MAP_CENTER);
        this.currentLocation = new AddressItem();
        currentLocation.setType(AddressItem.CURRENT_LOCATION);
        
        connectivityMonitor = new ConnectivityMonitor();
        // When the connection comes back, the red bar is hidden and the map-center lookup is
        // retried. The retry happens only if the service is bound, because the lookup result reads
        // bookmarks from the service.
        connectivityMonitor.setListener(new ConnectivityMonitor.ConnectivityListener() {
			
			public void onInternetConnectionLost() {
				Loggy.data("HomeActivity.onInternetConnectionLost()");
				showNoConnectivity();
			}
			
			public void onInternetConnectionAvailable() {
				Loggy.data("HomeActivity.onInternetConnectionAvailable()");
				connectivityBar.setVisibility(View.GONE);
				if(serviceBinder != null){
					startMapCenterGeoCoding();
				}
			}
		});
        
        // This creates myLocationOverlay and selectLocationHandler, which onResume, onPause and
        // the service connection all use without null checks, so it has to run inside onCreate.
        setupUIElements();
        
        checkIfLocationServicesEnabled();
        
	}

	@Override
	protected void onResume() {
		Loggy.data("HomeActivity.onResume()");
		super.onResume();
		localyticsSession.open();
		localyticsSession.upload();
		
		// Driver polling starts on each resume and stops in onPause. The location overlay is
		// enabled here only if the service is already bound; otherwise onServiceConnected enables
		// it.
		startGettingASAPDrivers();
		GroundlinkService.action(this, GroundlinkServiceAction.APP_SHOWN);
		if(serviceBinder != null)
			myLocationOverlay.enableMyLocation();
    	
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GroundlinkServiceOutput.GROUNDLINK_SERVICE_OUTPUT);
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, intentFilter);

    	connectivityMonitor.register(this);
    	// The state is checked right after registering, so the bar matches the current connection
    	// without waiting for a change.
    	if(connectivityMonitor.isInternetConnectionAvailable())
    		connectivityBar.setVisibility(View.GONE);
    	else
    		showNoConnectivity();
	}

	@Override
	protected void onPause() {
		Loggy.data("HomeActivity.onPause()");
		super.onPause();
		// Work started by this screen is wound down here: the reservation search listener is
		// cleared, any pickup-time load is cancelled and an open progress dialog is dismissed.
		currentReservation.clearSearchListener();
		if(reservationTime != null)
			reservationTime.cancelLoad();
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
		GroundlinkService.action(this, GroundlinkServiceAction.APP_HIDDEN);
		
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
	    
    	myLocationOverlay.disableMyLocation();
    	ASAPGetter.stopGettingASAPDrivers();
    	// Clearing the flag ends the map-center polling loop on its next tick and makes any late
    	// geocoding result be ignored.
    	stopMapCenterGeoCoding();
    	connectivityMonitor.unregister();
	}

	@Override
	protected void onStart() {
		Loggy.data("HomeActivity.onStart");
		// The binding lasts from onStart to onStop. BIND_AUTO_CREATE creates the service if it is
		// not running yet.
		bindService(new Intent(HomeActivity.this, GroundlinkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	protected void onStop() {
		Loggy.data("HomeActiviy.onStop");
		unbindService(serviceConnection);
		super.onStop();
	}
	
	private void setupUIElements(){
    	setupActionBar();
    	setupLocationInput();
    	setupMyLocationButton();
    	setupBookmarkButton();
    	setupBookmarRibbon();
    	setupRideNowButton();
    	setupRideLaterButton();
    	setupInfoBar();
    	setupConnctivityBar();
    	// The map view is set up before the views below are looked up. Its geocoding results
    	// arrive asynchronously, after selectLocationHandler exists.
    	setupMapView();

    	locationBody = (TextView)findViewById(R.id.location_body);
    	
    	
    	//// THINGS SELECT LOCATION HANDLER BINDS:
    	this.searchingLayout = (RelativeLayout)findViewById(R.id.searching_layout);
    	list = (ListView) findViewById(R.id.list_geolocation);
		list.setBackgroundDrawable(Utils.generateTiled(this));
    	locationInput = (EditText) findViewById(R.id.location_input);
    	searchingLayout = (RelativeLayout) findViewById(R.id.searching_layout);
    	footer = (RelativeLayout) findViewById(R.id.footer);
    	mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
    	
    	setupSelectLocationHandler();
	}
	
	private void setupActionBar(){
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeLogo(R.drawable.groundlink_logo_default);
        addMoreAction(actionBar);
        addDialAction(actionBar);
	}
	
	/**
	 * The More screen is started with request code 50. onActivityResult finishes this screen with
	 * 12 only when that screen returns 12.
	 */
	private void addMoreAction(ActionBar actionBar){
        actionBar.addAction(new ActionBar.Action(){

			public void performAction(View view) {
				Intent i = new Intent(HomeActivity.this, MoreActivity.class);
	    		startActivityForResult(i, 50);
			}

			public int getDrawable() {
				return R.drawable.icon_more;
			}

			public CharSequence getText() {
				return "";
			}
        	
        });
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
	 */
	private void addDialAction(ActionBar actionBar){
		actionBar.addAction(new ActionBar.Action(){

			public void performAction(View view) {
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550100000"));
                startActivity(i);
			}

			public int getDrawable() {
				return R.drawable.icon_call;
			}

			public CharSequence getText() {
				return "";
			}
		});
	}
	
	private void setupLocationInput(){
	    locationInput = (EditText) findViewById(R.id.location_input);
	    locationInput.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
			    // Tapping the input opens the search list without bookmarks, but only when the
			    // list is not already shown.
			    if(selectLocationHandler.isShown() == false)
			    	showSelectLocation(false);
			}
	
	    });
	}
	
	/**
	 * Stops any pending center lookup, animates to the last known current location and restarts
	 * the lookup. The polling loop waits for the map to stop moving, so the ribbon updates after
	 * the animation settles. Nothing happens if there is no fix yet.
	 */
	private void goToMyLocation(){
		stopMapCenterGeoCoding();
	    MapController controller = mapView.getController();
	    if(currentLocation.getGeoPoint() != null){
			Utils.geoPointToLocation(currentLocation.getGeoPoint());
			controller.animateTo(currentLocation.getGeoPoint());
			startMapCenterGeoCoding();
	    }
	}
	
	private void setupMyLocationButton(){
	    this.myLocationButtonTopBar = (ImageButton)findViewById(R.id.mylocation_button);
	    myLocationButtonTopBar.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				hideSelectLocation();
				goToMyLocation();
			}

        });
	}
	
	/**
	 * Showing the list hides the map, footer and info bar. hideSelectLocation reverses this and
	 * also refreshes the ribbon and the top-bar icon.
	 */
	private void showSelectLocation(boolean showBookmarks){
	    this.selectLocationHandler.show(showBookmarks);
	    mapLayout.setVisibility(View.GONE);
	    footer.setVisibility(View.GONE);
	    infoBar.setVisibility(View.GONE);
	 
	}
	
	private void hideSelectLocation(){
	    this.selectLocationHandler.hide();
	    mapLayout.setVisibility(View.VISIBLE);
	    footer.setVisibility(View.VISIBLE);
	    // The ribbon image is rebuilt from mapCenter, since a list choice may have replaced it
	    // while the ribbon was hidden.
	    if(mapCenter.isBookmarked()){
			expandBookmarkRibbon();
	    }else{
	        shrinkBookmarkRibbon();
	    }
	    this.bookmarkTopBar.setImageResource(R.drawable.icon_bookmarks_default);
	    
        // The info bar comes back only if the last driver poll reported the service as available.
        if(ASAPGetter.isServiceAvailable())
        	infoBar.setVisibility(View.VISIBLE);
	}
	
	private void setupBookmarkButton(){
		this.bookmarkTopBar = (ImageView)findViewById(R.id.bookmark_button);
		// The button works three ways: it opens the list with bookmarks when the list is hidden,
		// and otherwise it toggles the bookmark view. The icon shows hover whenever bookmarks are
		// visible.
		bookmarkTopBar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(selectLocationHandler.isShown()){
				    if(selectLocationHandler.isShowingBookmarks()){
				    	selectLocationHandler.hideBookmarks();
				        bookmarkTopBar.setImageResource(R.drawable.icon_bookmarks_default);
				    }else{
				    	selectLocationHandler.showBookmarks();
				        bookmarkTopBar.setImageResource(R.drawable.icon_bookmarks_hover);
				    }
				}else{
				    showSelectLocation(true);
				    bookmarkTopBar.setImageResource(R.drawable.icon_bookmarks_hover);
				}
			}
			
		});
	}
	
	private void setupBookmarRibbon(){
	    bookmarkRibbon = (ImageView)findViewById(R.id.bookmark);
	    bookmarkRibbon.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Toggling is refused while a lookup is pending, because mapCenter is about to be
				// replaced. It is also refused without a service, because the service stores the
				// bookmarks.
				if(mapGeoCoding == false && serviceBinder != null){
					if(mapCenter.isBookmarked()){
					    serviceBinder.getLocatonsHandler().removeBookmark(mapCenter);
					    shrinkBookmarkRibbon();
					    mapCenter.setBookmarked(false);
					}else{
					    mapCenter.setBookmarked(true);
					    serviceBinder.getLocatonsHandler().addBookmark(mapCenter);
					    expandBookmarkRibbon();
					}
				}
			}
        });
	}
	
	private void setupSelectLocationHandler(){
	    // The handler starts hidden. It shares this screen's two address items and its list, input
	    // and searching views.
	    selectLocationHandler = new SelectLocationHandler(this, true);
	    selectLocationHandler.setMapCenter(mapCenter);
	    selectLocationHandler.setCurrentLocation(currentLocation);
	    selectLocationHandler.setOnClickListener(new SelectLocationHandler.OnItemClickListener(){

			public void onItemClick(AddressItem item) {
			    // A clone of the chosen item, retyped as MAP_CENTER, becomes the new center. The
			    // driver search and the map move to it, and the ribbon shows its name directly
			    // without a reverse lookup.
			    mapCenter = item.clone();
			    mapCenter.setType(AddressItem.MAP_CENTER);
			    selectLocationHandler.setMapCenter(mapCenter);
			    ASAPGetter.setCenter(HomeActivity.this, mapCenter.getLatitude(), mapCenter.getLongitude());
			    mapView.getController().animateTo(mapCenter.getGeoPoint());
			    locationBody.setText(mapCenter.getNameInRibbon());
			    hideSelectLocation();
			}

			public void onThumbnailClick(AddressItem item) {
			}
				
	    });
	    selectLocationHandler.setupUIElements(list, locationInput, searchingLayout);
	    selectLocationHandler.hide();
	}
	
	/**
	 * On connection the service is stored and told this is not the ride screen. A lookup starts if
	 * the center is known, the driver search is pointed at the center, the location overlay is
	 * enabled and the map moves to the current fix. A known current location is geocoded with a
	 * move to it afterwards, and the service is passed to the list handler.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection(){

		public void onServiceConnected(ComponentName comopontName, IBinder serviceBinder) {
			Loggy.data("HomeActivity.onServiceConnected");
			
			HomeActivity.this.serviceBinder = ((GroundlinkService.GroundlinkServiceBinder)serviceBinder).getService();
			HomeActivity.this.serviceBinder.setOnRideScreen(false);
	    	
		    if(mapCenter.getGeoPoint() != null)
		    	startMapCenterGeoCoding();
		    
		    ASAPGetter.setCenter(HomeActivity.this, mapCenter.getLatitude(), mapCenter.getLongitude());

	    	myLocationOverlay.enableMyLocation();
	    	if(myLocationOverlay.getMyLocation() != null){
	    		mapView.getController().animateTo(myLocationOverlay.getMyLocation());
	    	}
	    	
		    if(currentLocation.getGeoPoint() != null)
		    	startCurrentLocationGeoCoding(Utils.geoPointToLocation(currentLocation.getGeoPoint()), true);
		    
		    selectLocationHandler.onServiceBound(HomeActivity.this.serviceBinder);
		}

		// Clearing the reference makes every service-guarded path skip until the next connection.
		public void onServiceDisconnected(ComponentName componentName) {
			Loggy.data("HomeActivity.onServiceDisconnected");
			HomeActivity.this.serviceBinder = null;
	    	myLocationOverlay.disableMyLocation();
		}
		
	};
	
	private void checkIfLocationServicesEnabled(){
        // Each provider check is wrapped in its own try, so a failing check counts as that
        // provider being disabled. The dialog appears only when both are off.
        boolean gps_enabled = false;
        boolean network_enabled = false;
        
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        try{
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ex){}

        try{
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception ex){}

        if(!gps_enabled && !network_enabled){
        	//Not turned on
    		final CustomDialog myDialog = new CustomDialog(this, getString(R.string.dialog_groudnlink_title), getString(R.string.dialog_location_not_available), true);
	    	myDialog.setOkButtonMessage("Yes");
	    	myDialog.setCancelButtonMessage("No");
	    	myDialog.show();
	    	myDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	 
				// On OK, the system location settings are opened. On cancel the dialog is just
				// dismissed.
				public void onDismiss(DialogInterface arg0) {
					
					if(myDialog.isCanceled())
						myDialog.dismiss();
					else{
						Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(i);
					}
				}
	    		
	    	});
        }
    }
	
	/**
	 * The reservation receives both locations, then its state picks the next screen: flight
	 * details for an airport pickup or the location picker for a destination. ASAP rides use
	 * request code 30 and others use 20, but onActivityResult handles both codes the same way.
	 */
	private void goToNext(){
	    Intent i = null;
	    currentReservation.setMyLocation(currentLocation);
	    currentReservation.setMapCenter(mapCenter);
	    switch(currentReservation.getState()){
	        case RideReservationState.SELECT_PICKUP_FLIGHT:{
	    	   	i = new Intent(this, SelectAirportInfoActivity.class);
	    	   	break;
	        }
	        case RideReservationState.SELECT_DESTINATION:{
	    	   	i = new Intent(this, SelectLocationActivity.class);
	    	   	i.putExtra(SelectLocationActivity.TITLE, "Select Destination");
	    	   	i.putExtra(SelectLocationActivity.CURRENT_LOCATION, currentLocation);
	    	   	i.putExtra(SelectLocationActivity.MAP_CENTER, mapCenter);
	    	   	i.putExtra(SelectLocationActivity.SELECTING_PICKUP, false);   	   		
	    	   	break;
	        }
	    }
	    int requestCode = 20;
	    if(currentReservation.isAsap()){
	    	requestCode = 30;
	    }	   
	    startActivityForResult(i, requestCode);
	}
	
	/**
	 * Asks the server for the earliest pickup time at the map center. The progress dialog opens in
	 * beforeLoad and closes on error or after the load, and a successful load offers to schedule a
	 * ride instead.
	 */
	public void getEarliestPickupTimeAndShowDialog() {
		Log.d("HomeActivity", "getEarliestPickupInMinutes");
		reservationTime = Data.getReservationTime(this);
		
		Params params = new Params();
		params.set("longitude", "" + mapCenter.getLongitude());
		params.set("latitude", "" + mapCenter.getLatitude());

		reservationTime.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
		reservationTime.loadAsync(this, params, new LoadListener() {
			@Override
			public void onError(ValidationErrorObject error, int statusCode) {
				progressDialog.cancel();
			}

			@Override
			public void beforeLoad(DataContainer container) {
				progressDialog = ProgressDialog.show(HomeActivity.this, null, HomeActivity.this.getString(R.string.progress_loading));
			}

			@Override
			public void afterLoad(DataContainer container) {
				progressDialog.cancel();
				ReservationTime reservationTime = (ReservationTime) container;
				showDialogForPickupLater(reservationTime.getEarliestPickupInMinutes());
			}
		});
	}
	
	private String getPickupLaterMessge(int minutes) {
		String message = getString(R.string.dialog_asap_not_available);
		String placeholder = getString(R.string.dialog_minutes_placeholder);
		
		// String.replace swaps every occurrence of the placeholder. With minutes = 45, each
		// placeholder in the message becomes "45".
		return message.replace(placeholder, "" + minutes);
	}
	
	private void showDialogForPickupLater(int minutes) {
		String dialogMessage = getPickupLaterMessge(minutes);
		final CustomDialog myDialog = new CustomDialog(HomeActivity.this, getString(R.string.dialog_groudnlink_title), dialogMessage, true);
		myDialog.setOkButtonMessage("Yes");
		myDialog.setCancelButtonMessage("No");
		myDialog.show();
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Confirming enters the same precise ride-later mode as the ride later button, and
				// it tags two analytics events.
				if (!myDialog.isCanceled()) {
					localyticsSession.tagEvent("ride later in 30 min");
					selectingPrecise = true;
					currentZoomLevel = mapView.getZoomLevel();
					mapView.getController().setZoom(PRECISE_ZOOM_LEVEL);
					localyticsSession.tagEvent("ride later");
					showConfirmPickupButton();
					currentReservation.startRideLater(mapCenter, currentLocation);
				}

			}
		});
	}

    private void setupRideNowButton(){
	    rideNowButton = (Button)findViewById(R.id.send_car_now_button);
	    rideNowButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
			    // On the first tap, an empty last driver list leads to the scheduling offer;
			    // otherwise precise ASAP selection starts. For example, 0 drivers opens the
			    // dialog, while 3 drivers zooms to level 21 and starts an ASAP ride.
			    if(!selectingPrecise){
			    	if (ASAPGetter.getLastASAPDrivers().size() == 0) {
			    		getEarliestPickupTimeAndShowDialog();
			    	} else {
					    selectingPrecise = true;
					    currentZoomLevel = mapView.getZoomLevel();
					    mapView.getController().setZoom(PRECISE_ZOOM_LEVEL);
					    
					    localyticsSession.tagEvent("ride now");
					    showConfirmPickupButton();
					    currentReservation.startAsapRide(mapCenter, currentLocation);
			    	}
			    }else{
			        Loggy.data("rideNow - selectingPrecise: " + mapCenter); 	
			        // On the second tap, onBackPressed leaves precise mode by restoring the zoom
			        // and the button text. The map center is then used as the pickup address.
			        HomeActivity.this.onBackPressed();
			        HomeActivity.this.onAddressSelected(mapCenter);
			    }
			}
	
	    });
	}
    
    private void setupRideLaterButton(){
		rideLaterButton = (Button)findViewById(R.id.schedule_ride_button);
		rideLaterButton.setOnClickListener(new View.OnClickListener(){
	
			public void onClick(View v) {
			    // Ride later always enters precise mode and does not check driver availability.
			    selectingPrecise = true;
			    currentZoomLevel = mapView.getZoomLevel();
			    mapView.getController().setZoom(PRECISE_ZOOM_LEVEL);
			    
			    localyticsSession.tagEvent("ride later");
			    showConfirmPickupButton();
			    currentReservation.startRideLater(mapCenter, currentLocation);
			}
	
		});
	}
	
	private void setupInfoBar(){
	    infoBar = (RelativeLayout)findViewById(R.id.info_bar);
	    infoBarBody = (TextView)findViewById(R.id.info_bar_body);
	    // The text view is selected so that a marquee ellipsize, if the layout sets one, can
	    // scroll.
	    infoBarBody.setSelected(true);
	}
	
	private void setupConnctivityBar(){
	    connectivityBar = (RelativeLayout)findViewById(R.id.connectivity_bar);
	    connectivityBarBody = (TextView)findViewById(R.id.connectivity_bar_body);
	}
	
	/**
	 * This always returns true, so every branch it guards runs.
	 */
	private boolean toMyLocationOnFirstFix(){
		return true;
	}
	
	private void setupMapView(){
		this.mapView = (MapView)findViewById(R.id.mapview);
	    // Every touch tries to start a center lookup, which is ignored if one is already running.
	    // Returning false lets the map still handle the gesture.
	    this.mapView.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
			    if(serviceBinder != null)
			    	startMapCenterGeoCoding();
			    return false;
			}
	    });
			
	    myLocationOverlay = new GroundlinkLocationOverlay(this, mapView);	
	    mapView.getOverlays().add(myLocationOverlay);
		Location lastFix = myLocationOverlay.getLastFix();
		// With a last fix, both current location and an empty map center take its point. Without
		// one, the map's own center is used and geocoded as the current location without moving
		// the map.
		if(lastFix != null){
			currentLocation.setGeoPoint(Utils.locationToGeoPoint(lastFix));
			if(mapCenter.getGeoPoint() == null)
				mapCenter.setGeoPoint(Utils.locationToGeoPoint(lastFix));
			
			startCurrentLocationGeoCoding(lastFix, true);
			
			if(toMyLocationOnFirstFix()){
				mapView.getController().setZoom(DEFAULT_ZOOM_LEVEL);
			}
		}else{
			if(mapCenter.getGeoPoint() == null){
				mapCenter.setGeoPoint(mapView.getMapCenter());
				if(toMyLocationOnFirstFix()){
					Location mapCenterLocation = new Location("");
					// The coordinates are stored in microdegrees. For example, 45815000 / 1e6
					// gives 45.815 degrees.
					double latitude = mapView.getMapCenter().getLatitudeE6() / 1e6;
					double longitude = mapView.getMapCenter().getLongitudeE6() / 1e6;
					mapCenterLocation.setLatitude(latitude);
					mapCenterLocation.setLongitude(longitude);					
					startCurrentLocationGeoCoding(mapCenterLocation, false);
					mapView.getController().setZoom(DEFAULT_ZOOM_LEVEL);
				}
			}
		}
		myLocationOverlay.runOnFirstFix(new Runnable(){

			public void run() {
				Loggy.data("HomeActivity.onFirstFix");
				// The first-fix callback touches views and the map, so its work is posted to the
				// UI thread.
				HomeActivity.this.runOnUiThread(new Runnable(){

					public void run() {
						if(toMyLocationOnFirstFix()){
							startCurrentLocationGeoCoding(myLocationOverlay.getLastFix(), true);
							mapCenter.setGeoPoint(myLocationOverlay.getMyLocation());
							mapView.getController().setZoom(DEFAULT_ZOOM_LEVEL);
						}
						startMapCenterGeoCoding();
					}
				});
			}
        });
		// Every later location update is geocoded into currentLocation without moving the map.
		myLocationOverlay.setLocationResultListener(new GroundlinkLocationOverlay.LocationResult(){

			@Override
			public void gotLocation(Location location) {
				Loggy.data("HomeActivity.gotLocation");
				startCurrentLocationGeoCoding(location, false);
				
			}
			
		});			
	}
	
	public void shrinkBookmarkRibbon(){
	    this.bookmarkRibbon.setImageResource(R.drawable.location_bookmark_default);
	}
	
	public void expandBookmarkRibbon(){
	    this.bookmarkRibbon.setImageResource(R.drawable.location_bookmark_expanded);
	}
	
	private void enableSendCarNowButton(){
		infoBar.setVisibility(View.VISIBLE);
	    rideNowButton.setVisibility(View.VISIBLE);
	    rideNowButton.setBackgroundResource(R.drawable.button_orange);
	    rideNowButton.setTextColor(getResources().getColor(R.color.white));
	}
	
	private void greyOutSendCarNowButton(){
		infoBar.setVisibility(View.VISIBLE);
		rideNowButton.setVisibility(View.VISIBLE);
		rideNowButton.setBackgroundResource(R.drawable.button_orange_grey_out);
	    rideNowButton.setTextColor(getResources().getColor(R.color.text_color_light_grey));	
	}
	
	private void disableSendCarNowButton(){
		rideNowButton.setVisibility(View.GONE);
		infoBar.setVisibility(View.GONE);
	}
	
	/**
	 * enableSendCarNowButton shows the info bar, so it must run before the info bar is hidden
	 * again here.
	 */
	public void showConfirmPickupButton(){
	    enableSendCarNowButton();
	    infoBar.setVisibility(View.GONE);
	    
	    rideNowButton.setText(getString(R.string.request_pickup_here));
	    rideLaterButton.setVisibility(View.GONE);
	}
	
	/**
	 * The button state comes back from the cached driver values: shown (or greyed) when the
	 * service was available, and hidden otherwise.
	 */
	public void hideConfirmPickupButton(){
	    rideNowButton.setText(getString(R.string.ride_now));
	    if(asapServiceAvailable)
	    	showAvailableASAPDrivers(availableAsapDrivers);
	    else
	    	disableSendCarNowButton();
	    rideLaterButton.setVisibility(View.VISIBLE);
	}
	
	private void showAvailableASAPDrivers(int available){
	    Log.d("Home ASAP", "show available");
	    // A positive count enables the button. Zero greys it out and the info bar says the service
	    // is not available.
	    if(available > 0){
	    	enableSendCarNowButton();
	    	setInfoBar(available);
	    }else{
	    	greyOutSendCarNowButton();
	    	setInfoBar(0);
	    }
	}
	
	private void setInfoBar(int numberOfDrivers){
		infoBar.setVisibility(View.VISIBLE);
	    // 0 shows the not-available text. A count above 1 goes into the plural format string, for
	    // example 3, and exactly 1 uses the singular text.
	    if(numberOfDrivers == 0)
	        infoBarBody.setText(getString(R.string.asap_not_available));
	    else if(numberOfDrivers > 1)
	        infoBarBody.setText(String.format(getString(R.string.info_bar_drivers), numberOfDrivers));
	    else
	        infoBarBody.setText(getString(R.string.info_bar_driver));
	}
	
	private void showNoConnectivity(){		
		connectivityBar.setVisibility(View.VISIBLE);
		connectivityBar.setBackgroundColor(getResources().getColor(R.color.info_bar_red_background));
		connectivityBarBody.setText(getString(R.string.error_connectivity_mesage));
	}
	
	private void showASAPDriverOverlays(ArrayList<Driver> asapDrivers){
		// The previous driver overlay is removed before a new one is built from the list.
		// populateNow runs before the overlay is added, and invalidate redraws the map.
		if(asapOverlay != null)
			mapView.getOverlays().remove(asapOverlay);
		asapOverlay = new DriverOverlay(this, R.drawable.driver_icon);
		for(int i = 0; i < asapDrivers.size(); i++){
		    asapOverlay.addOverlayItem(getDriverOverlay(asapDrivers.get(i)));
		}
		asapOverlay.populateNow();
		mapView.getOverlays().add(asapOverlay);
		mapView.invalidate();
	}
	
	private OverlayItem getDriverOverlay(Driver driver){
		// Degrees are converted to microdegrees by truncating. For example, 45.8150007 * 1E6 =
		// 45815000.7, which becomes 45815000. The item has no title or snippet.
		int longitudeE6 = (int)(driver.getLongitude()*1E6);
		int latitudeE6 = (int)(driver.getLatitude()*1E6);
		GeoPoint driverGeoPoint = new GeoPoint(latitudeE6, longitudeE6);
		return new OverlayItem(driverGeoPoint, null, null);
	}
	
	private void startGettingASAPDrivers(){
		// Sets the search radius, then starts polling. A location update records the driver count
		// but redraws only the map. A count update changes the button unless precise mode is on.
		// Service loss hides the button unless precise mode is on, and connectivity errors are
		// ignored.
		ASAPGetter.setRadius(40);
		ASAPGetter.startGettingASAPDrivers(this, new ASAPListener(){

			public void updateDriverLocations(ArrayList<Driver> asapDrivers) {
				Loggy.data("HomeActivity.updateDriverLocations()");
			    asapServiceAvailable = true;
			    availableAsapDrivers = asapDrivers.size();
				showASAPDriverOverlays(asapDrivers);
			}

			public void updateAvailableDrivers(int available) {
				Loggy.data("HomeActivity.updateAvailableDrivers("+available+")");
				asapServiceAvailable = true;
				availableAsapDrivers = available;
				if(!selectingPrecise)
				    showAvailableASAPDrivers(available);
			}
			
			public void onConnectiviyError(){
				
			}
			
			public void serviceUnavailable(){
				Loggy.data("HomeActivity.serviceUnavailable()");
				asapServiceAvailable = false;
				if(!selectingPrecise)
					disableSendCarNowButton();
			}
			
		});
	}
	
	private boolean locationsEqual(GeoPoint l1, GeoPoint l2){
		// The points count as equal only if both are non-null and their microdegree coordinates
		// match exactly, so a null on either side gives false.
		if(l1 != null && l2 != null)
			if(l1.getLongitudeE6() == l2.getLongitudeE6() && l1.getLatitudeE6() == l2.getLatitudeE6())
				return true;
		return false;
	}
	
	private void startCurrentLocationGeoCoding(Location location, final boolean goToCurrentLocation){
	    ReverseGeoCodingTask revGeoCoding = new ReverseGeoCodingTask(this, new ReverseGeoCodingTask.ReverseGeoCodingListener(){

			public void onGeoCodingFinished(AddressItem address, GeoPoint mapCenter) {
		    	// A result is taken only if an address came back, the service and its locations
		    	// handler exist and the app is shown. The new item replaces currentLocation, gets
		    	// its bookmark flag from the service, and may move the map there.
		    	if(address != null && currentLocation != null && serviceBinder != null && serviceBinder.getLocatonsHandler() != null && serviceBinder.isAppShown()){
			    	currentLocation = address;
			    	selectLocationHandler.setCurrentLocation(currentLocation);
				    if(serviceBinder.getLocatonsHandler().isBookmarked(currentLocation))
				    	currentLocation.setBookmarked(true);
				    else
				    	currentLocation.setBookmarked(false);
				    if(goToCurrentLocation)
				    	goToMyLocation();
		    	}
			}
	    	
	    });
	    revGeoCoding.execute(Utils.locationToGeoPoint(location));
	}
	
	private void startMapCenterGeoCoding(){
		// Only one polling loop runs at a time. Starting one shows the searching text and clears
		// the bookmark state until the new address arrives.
		if (mapGeoCoding)
			
			return;
	 	mapGeoCoding = true;
	    locationBody.setText("Searching...");

	    this.mapCenter.setBookmarked(false);
	    shrinkBookmarkRibbon();
	    Handler handler = new Handler();
	    // Polls the map center until it stops moving, then reverse geocodes it
	    handler.post(new Runnable(){
	    	
		// Null only on the first tick. After that it holds the center seen on the previous tick.
		private GeoPoint lastGeoPoint;

                public void run() {
                	if(mapGeoCoding){
	                    if(lastGeoPoint == null){
	                        lastGeoPoint = mapView.getMapCenter();
	                        handler.postDelayed(this, 100);
	                    }else{
	                        // Geocoding starts once the center has not changed for one 100 ms
	                        // tick. For example, if a drag ends and the next tick sees the same
	                        // center, the lookup begins; otherwise the new center is recorded and
	                        // polling continues.
	                        if(locationsEqual(lastGeoPoint, mapView.getMapCenter())){
	                            ReverseGeoCodingTask revGeoCoding = new ReverseGeoCodingTask(HomeActivity.this, new ReverseGeoCodingTask.ReverseGeoCodingListener(){

				    				public void onGeoCodingFinished(AddressItem address, GeoPoint geoPoint) {
				    					if(mapGeoCoding){
					    				    // If no address came back or the map moved while
					    				    // waiting, the current center is geocoded again with
					    				    // the same listener. Only a match for the current
					    				    // center is accepted.
					    				    if(address == null || !locationsEqual(geoPoint, mapView.getMapCenter())){
					                            ReverseGeoCodingTask revGeoCoding = new ReverseGeoCodingTask(HomeActivity.this, this);
					                            revGeoCoding.execute(mapView.getMapCenter());
				    				    	}else{
				    				    		mapCenter = address;
				    				    		selectLocationHandler.setMapCenter(mapCenter);
					                    	    ASAPGetter.setCenter(HomeActivity.this, mapCenter.getLatitude(), mapCenter.getLongitude());
					                            if(serviceBinder.getLocatonsHandler().isBookmarked(mapCenter)){
					                                mapCenter.setBookmarked(true);
					                                expandBookmarkRibbon();
					                            }else{
					                                mapCenter.setBookmarked(false);
					                                shrinkBookmarkRibbon();
					                            }
					                            locationBody.setText(mapCenter.getNameInRibbon());                  
					                            
					                            // Clearing the flag here lets the next touch or move
					                            // start a fresh loop.
					                            mapGeoCoding = false;
				                        	}
				    					}
				                    }
	                            });
	                            revGeoCoding.execute(mapView.getMapCenter());
	                        }else{
	                            lastGeoPoint = mapView.getMapCenter();
	                            handler.postDelayed(this, 100);
	                        }
	                    }
                    }
                }
            });
	}
	
	private void stopMapCenterGeoCoding(){
		// Only the flag is cleared. The running loop and its geocoding callbacks check it and stop
		// on their own.
		mapGeoCoding = false;
	}
	
	/**
	 * MapActivity requires this method. It returns false because this screen draws no route.
	 */
	protected boolean isRouteDisplayed() {
        return false;
    }
    
    /**
     * Back closes the innermost state first: the search list if open, then precise mode with its
     * zoom restored, and only then the screen with RESULT_OK.
     */
    public void onBackPressed(){
	    if(this.selectLocationHandler.isShown())
	         hideSelectLocation();
	    else if(selectingPrecise){
	        hideConfirmPickupButton();
	        mapView.getController().setZoom(currentZoomLevel);
	        selectingPrecise = false;
	    }else{
	    	Loggy.data("HomeActivity.onBackPressed(): closing Home");
	    	setResult(RESULT_OK);
	    	finish();
	    }
	    
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Loggy.data("HomeActivity.onActivityResult(" + requestCode + "," + resultCode +")");
		// Child screens may change the shared reservation, so it is reloaded. A cancelled
		// reservation, or a completed one that is not ASAP, is reset before anything else.
		currentReservation = GroundlinkApplication.getCurrentReservation();
		if (currentReservation.getState() == RideReservationState.RESERVATION_CANCELED) {
			Loggy.data("HomeActivity.onAcitivityResult: RESERVATION_CANCELED");
			GroundlinkApplication.resetCurrentReservation();
			currentReservation.clear();
		} else if (currentReservation.getState() == RideReservationState.RESERVATION_COMPLETE && !currentReservation.isAsap()) {
			Loggy.data("HomeActvity.onActivityResult: RESERVATION_COMPLETE");
			GroundlinkApplication.resetCurrentReservation();
			currentReservation.clear();
		}
		
		// Result 14 is always passed up. From the More screen only 12 is passed up, and any result
		// from the ride screens closes this one with 14 or 15.
		if(resultCode == 14){
    		setResult(resultCode);
    		finish();
    	}else if(requestCode == 50){
    		Loggy.data("HomeActivity.REQUEST_MORE");
    		if(resultCode == 12){
    			Loggy.data("HomeActivity.RESULT_SIGNED_OUT");
    			setResult(12);
    			finish();
    		}
		} else if(requestCode == 20 || requestCode == 30){
	    	if(resultCode == 14){
	    		setResult(14);
	    		finish();
	    	}else{
	    		setResult(15);
	    		finish();
	    	}
	    }
	}
	
	/**
	 * Loads the earliest pickup time for the address and forwards each callback to the given
	 * listener. A null listener is allowed and simply gets nothing.
	 */
	private void checkPickupTime(AddressItem address, final LoadListener listener) {
		reservationTime = Data.getReservationTime(this);

		Params params = new Params();
		params.set("latitude", Double.toString(address.getLatitude()));
		params.set("longitude", Double.toString(address.getLongitude()));

		reservationTime.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
		
		
		reservationTime.loadAsync(this, params, new LoadListener() {
			@Override
			public void onError(ValidationErrorObject error, int statusCode) {
				if (listener != null)
					listener.onError(error, statusCode);
			}

			@Override
			public void beforeLoad(DataContainer container) {
				if (listener != null)
					listener.beforeLoad(container);
			}

			@Override
			public void afterLoad(DataContainer container) {
				if (listener != null)
					listener.afterLoad(container);
			}

		});
	}
	
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void handleLoadError(ValidationErrorObject error, int statusCode) {
		
		// A socket failure gives the connectivity message. Validation errors each get their own
		// toast as "code | message", and any other failure gets the generic message.
		if (statusCode == RestClient.SC_SOCKET_EXCEPTION) {
			
			showToast(getString(R.string.error_connectivity));
			
		} else if (error != null && error.validationErrors != null) {
			for (int i = 0; i < error.validationErrors.size(); i++) {
				showToast(error.validationErrors.get(i).getCode() + " | "
						+ error.validationErrors.get(i).getMessage());
			}
		} else {
			showToast("It is not possible to book a ride from that location.");
		}
	}

	private String formatPickupTime(Date date) {
		Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Calendar months are zero-based, so month index 2 prints as 3. The time part is formatted
        // by Utils.toAmPm from the Date's hours and minutes.
        return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR) 
        		+ " @ " + Utils.toAmPm(date.getHours(), date.getMinutes());
	}
	
	private void onAddressSelected(final AddressItem address) {
		// A scheduled ride fetches the earliest pickup time before searching, while an ASAP ride
		// selects the pickup and searches at once.
		if (currentReservation.isAsap() == false) {
			checkPickupTime(address, new LoadListener() {
				@Override
				public void onError(ValidationErrorObject error, int statusCode) {
					progressDialog.cancel();
					Loggy.net("OnError - reservation time");
					handleLoadError(error, statusCode);
				}

				@Override
				public void beforeLoad(DataContainer container) {
					progressDialog = ProgressDialog.show(HomeActivity.this, null, HomeActivity.this.getString(R.string.progress_loading));
					Loggy.net("BeforeLoad - reservation time");
				}

				@Override
				public void afterLoad(DataContainer container) {
					ReservationTime reservationTime = (ReservationTime) container;
					currentReservation.selectPickup(address, reservationTime.getEarliestPickupInMinutes());
					// When coming back from confirmation, a booked time earlier than now plus the
					// earliest lead time is pushed forward, and the user is told. For example, a
					// lead of 45 minutes adds 45 * 60 * 1000 = 2,700,000 ms to the current time.
					if(currentReservation.getState() == RideReservationState.BEFORE_ORDER_CONFIRMED) {
						Loggy.data("checking pickup time - from confirmation");
						Date reservationDate = currentReservation.getDate();
						Date firstAvailableDate = new Date(System.currentTimeMillis() + (currentReservation.getEarliestPickupInMinutes() * 60 * 1000));
						if ( reservationDate.compareTo(firstAvailableDate) < 0) {
							progressDialog.cancel();
							Loggy.data("pickup time should be updated");
							
							currentReservation.selectDateTimeWithoutStateChange(firstAvailableDate);
							
							CustomDialog dialog = new CustomDialog(HomeActivity.this, "Rideway", "Your pickup time has been set to the earliest possible time for this destination: " + formatPickupTime(firstAvailableDate), false);
							
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							    @Override
							    public void onDismiss(DialogInterface dialogInterface) {
							    	// The progress dialog was closed before the notice appeared,
							    	// so it is reopened for the search that follows.
							    	progressDialog = ProgressDialog.show(HomeActivity.this, null, "Loading...");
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
			currentReservation.selectPickup(address);
			progressDialog = ProgressDialog.show(HomeActivity.this, null, "Loading...");
			doSearch(address);
		}
	}
	
	private void doSearch(AddressItem address) {
		// The search is rerun only when coming from the confirmation screen with a non-airport
		// address, and its callbacks close the progress dialog. In the direct path, goToNext
		// starts another screen, and this screen's onPause closes the dialog.
		if (currentReservation.fromConfirmationScreen() == true && address.isAirport() == false) {
			currentReservation.updateSearch(HomeActivity.this, new LoadListener() {
				@Override
				public void onError(ValidationErrorObject error, int statusCode) {
					progressDialog.cancel();
					handleLoadError(error, statusCode);
				}

				@Override
				public void beforeLoad(DataContainer container) {
					
				}

				@Override
				public void afterLoad(DataContainer container) {
					progressDialog.cancel();
					goToNext();
				}
			});
		} else {
			goToNext();
		}
	}

}
