/*
 * Runs the app's background job logic as an Android service that other components both start with
 * commands and bind to for reading state. Callers send a request code under ACTION_KEY through
 * action(); onStartCommand removes that code and hands the remaining extras to transition, which
 * dispatches to the current-job, ETA, waiting-time, login and locations handlers. Push messages
 * come back into the service as HANDLE_MESSAGE commands. handleMessage filters them,
 * handleServiceLogic applies them to the handlers, and the result is either broadcast as
 * JOB_UPDATED while the app is shown or posted as a notification otherwise. START_SERVICE creates
 * the handlers, and several other actions do nothing while a handler is still null.
 */
package com.taltevio.groundlink.service;

import static com.taltevio.groundlink.service.GroundlinkServiceAction.*;
import static com.taltevio.groundlink.service.GroundlinkServiceOutput.*;
import static com.taltevio.groundlink.service.Keys.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.google.android.c2dm.C2DMessaging;
import com.taltevio.groundlink.C2DMReceiver;
import com.taltevio.groundlink.R;
import com.taltevio.groundlink.SignInActivity;
import com.taltevio.groundlink.job.DriverStatus;
import com.taltevio.groundlink.job.JobStatus;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Job;
import com.taltevio.groundlinktest.data.models.Update;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;

public class GroundlinkService extends Service {
	
	public static final int THREAD_POOL_SIZE = 2;
	
	/**
	 * showNotification posts every notification under this one id, so each new notification
	 * replaces the previous one.
	 */
	private static final int GROUNDLINK_NOTIFICATION_ID = 0;

	/**
	 * Returned from every onBind; clients call getService on it to use this instance directly.
	 */
	private final IBinder binder = new GroundlinkServiceBinder();

	private CurrentJobHandler currentJobHandler;
	
	private EtaHandler etaHandler;
	
	private WaitingTimeHandler waitingTimeHandler;
	
	private LoginHandler loginHandler;
	
	private LocationsHandler locationsHandler;
	
	/**
	 * Filled in only when the update check returns a non-empty version; appUpdateReceived is reset
	 * to false by both START_SERVICE and INIT.
	 */
	private String appVersion;
	
	private boolean appUpdateReceived;
	
	private boolean updateMandatory;
	
	/**
	 * Assigned at the start of every onStartCommand, so getInstance returns null until the service
	 * has received its first start command.
	 */
	private static GroundlinkService instance;
	
	/**
	 * Set by APP_SHOWN, APP_HIDDEN and setBound. It decides whether handleMessage broadcasts or
	 * shows a notification, and it gates SEND_UPDATE.
	 */
	private boolean isAppShown;
	
	private boolean onRideScreen;
	
	@Override
	public IBinder onBind(Intent arg0) {
		Loggy.data("GrondlinkService.onBind()");		
		return binder;
	}
	
    @Override
    public boolean onUnbind(Intent intent) {
    	Loggy.data("GroundlinkService.onUnbind()");
        return super.onUnbind(intent);
    }
    
    /**
     * Reports the same flag as isAppShown, so the bound state and app visibility cannot differ.
     */
    public boolean isBound() {
    	return isAppShown;
    }
    
    public void setBound(boolean bound) {
    	this.isAppShown = bound;
    }
    
    public static GroundlinkService getInstance() {
    	return instance;
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Set before the null check, so a restart with a null intent still publishes the instance.
		instance = this;
		if (intent == null) {
			// A null intent is returned as not sticky, so that restart does not schedule another
			// one.
			return START_NOT_STICKY;
		}		
		// With no ACTION_KEY in the extras, the command defaults to START_SERVICE with an empty
		// bundle. For example, action(ctx, LOGIN, {email, password}) arrives here with action 5,
		// which is removed, and transition then receives 5 together with {email, password}.
		int action = START_SERVICE;
		Bundle data = null;
		Bundle extras = intent.getExtras();
		if ( extras != null && extras.containsKey(ACTION_KEY)) {
			action = extras.getInt(ACTION_KEY);
			extras.remove(ACTION_KEY);
			data = extras;
		} else {
			data = new Bundle();
		}
		
		transition(action, data);
		return START_STICKY;
	}
	
	/**
	 * Registers with C2DM only when the stored registration id is the empty string, then installs
	 * the listener that turns push callbacks into service commands.
	 */
	private void initPushMessageing() {
		if (C2DMessaging.getRegistrationId(this).equals("")) {
			C2DMReceiver.register(this);
		} else {
			Loggy.data("GroundlinkService.pushInitialized: ");
		}
		C2DMReceiver.setListener(new C2DMReceiver.PushListener() {
			
			@Override
			public void onRegistered(final String registrationId) {
				Loggy.data("GroundlinkService.pushRegistered: ");
			}
			
			@Override
			public void onMessage(int jobId, String message, int textCode) {
				Loggy.data("C2DM.onMessage");
				Loggy.data("jobId: " + jobId);
				Loggy.data("message: " + message);
				Loggy.data("textCode: " + textCode);
				// Goes through a new start command instead of handling the message inside the
				// callback.
				requestHandleMessage(jobId, message, textCode);
			}
			
			@Override
			public void onError(String errorId) {
				Loggy.data("GroundlinkService.pushInitError: " + errorId);
				Bundle data = new Bundle();
				data.putString(ERROR_ID, errorId);
				output(PUSH_MESSAGEING_INIT_ERROR, data);
			}
		});
	}
	
	/**
	 * Returns the package's versionName, or null if the package lookup fails.
	 */
	private String getCurrentAppVersion() {
		String version = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			int versionCode = info.versionCode;
			version = info.versionName;
			
		} catch (PackageManager.NameNotFoundException nnf) {
			nnf.printStackTrace();
		}
		return version;
	}
	
	
	/**
	 * Ends in INIT when there is no version or no Update model, when the load fails, or when the
	 * returned version is empty. When a version comes back, it broadcasts UPDATE_APP and stores
	 * the result instead, and INIT is not sent on that path.
	 */
	private void checkForNewVersion() {
		
		final String currentAppVersion = getCurrentAppVersion();
		if (currentAppVersion == null) {
			transition(INIT);
			return;
		}
		
		final Update update = Data.getUpdate(this);
		Params params = new Params();
		params.setHeader(RestClient.APP_VERSION_HEADER, currentAppVersion);
		params.setHeader(RestClient.PLATFORM_HEADER, RestClient.PLATFORM);
		
		if (update == null) {
			Loggy.data("Update is null");
			transition(INIT);
			return;
		}
		
		update.loadAsync(this, params, new LoadListener() {
			
			@Override
			public void onError(ValidationErrorObject error, int statusCode) {
				// Posts INIT as a new start command rather than calling transition directly from
				// the listener.
				GroundlinkService.action(GroundlinkService.this, INIT);
			}
			
			@Override
			public void beforeLoad(DataContainer dataContainer) {}
			
			@Override
			public void afterLoad(DataContainer dataContainer) {
				Update update = (Update)dataContainer;
				Loggy.data(update.inspect());
				if (update.getVersion() == null || update.getVersion().length() == 0) {
					GroundlinkService.action(GroundlinkService.this, INIT);
				} else {
					Bundle data = new Bundle();
					data.putString(APP_VERSION_KEY, update.getVersion());
					data.putBoolean(MANDATORY_KEY, update.isMandatory());
					output(UPDATE_APP, data);
					appVersion = update.getVersion();
					updateMandatory = update.isMandatory();
					appUpdateReceived = true;
				}
				
			}
		});
		
		
	}
	
	/**
	 * True once a non-empty registration id has been stored.
	 */
	public boolean isPushMessageingInitialized() {
		return !C2DMessaging.getRegistrationId(this).equals("");
	}
	
	/**
	 * Requires currentJobHandler to exist, which means START_SERVICE must have run.
	 */
	public int getTextCode() {
		return currentJobHandler.getTextCode();
	}
	
	public String getMessage() {
		return currentJobHandler.getMessage();
	}
	
	/**
	 * The extras are copied before ACTION_KEY is set, so any ACTION_KEY already present in data is
	 * overwritten by the action argument.
	 */
	public static void action(Context context, int action, Bundle data) {
		Intent intent = new Intent(context, GroundlinkService.class);
		intent.putExtras(data);
		intent.putExtra(ACTION_KEY, action);
		context.startService(intent);
	}
	
	public static void action(Context context, int action) {
		action(context, action, new Bundle());
	}
	
	
	public void transition(int action) {
		transition(action, new Bundle());
	}

	public void transition(int action, Bundle data) {

		switch(action) {
		
		case START_SERVICE:
			
			// Each handler is created only if it is missing, so repeated start commands keep the
			// existing job and login state. The version check that follows normally finishes by
			// sending INIT.
			appUpdateReceived = false;
			
			Loggy.data("GroundlinkService.START_SERVICE");
			
			if (currentJobHandler == null) {
				currentJobHandler = new CurrentJobHandler(this);
			}
			if (etaHandler == null) {
				etaHandler = new EtaHandler(this);
			}
			if (loginHandler == null) {
				loginHandler = new LoginHandler(this);
			}
			if (waitingTimeHandler == null) {
				waitingTimeHandler = new WaitingTimeHandler(this);
			}
			if (locationsHandler == null) {
				locationsHandler = new LocationsHandler(this);
			}
			initPushMessageing();
			checkForNewVersion();
			
			break;
		// After EXIT_APP has nulled locationsHandler, INIT loads nothing until START_SERVICE or
		// getLocatonsHandler recreates it.
		case INIT:
			appUpdateReceived = false;
			Loggy.data("GroudnlinkService.INIT");
			if (locationsHandler != null) {
				locationsHandler.load();
			}
			break;
		case CHECK_LOGIN: 
			Loggy.data("GroundlinkService.CHECK_LOGIN");
			if (loginHandler != null) {
				loginHandler.checkLogin();
			}
			break;	
		case LOGIN: 
			Loggy.data("GroundlinkService.LOGIN");
			// If either credential is missing, the request falls back to a plain login check
			// instead of attempting a login.
			if (!data.containsKey(EMAIL_KEY) || !data.containsKey(PASSWORD_KEY)) {
				if (loginHandler != null) {
					loginHandler.checkLogin();
				} 
				break;
			}
			String email = data.getString(EMAIL_KEY);
			String password =  data.getString(PASSWORD_KEY);
		
			if (loginHandler != null) {
				loginHandler.logIn(email, password);
			}
			break;		
		case LOGOUT:
			// Monitors are stopped and job data and listeners are cleared before logOut is called.
			Loggy.data("GroundlinkService.LOGOUT");
			if (etaHandler != null) {
				etaHandler.stopMonitoringEta();
			}
			if (waitingTimeHandler != null) {
				waitingTimeHandler.stopMonitoringWaitingTime();
			}
			if (currentJobHandler != null) {
				currentJobHandler.clearJobData();
				currentJobHandler.stopAllMonitoring();
				currentJobHandler.clearAllListeners();
			}
			if (loginHandler != null) {
				loginHandler.logOut();
			}
			
			break;
		case CLOSE_CURRENT_JOB: 
			Loggy.data("GroundlinkService.CLOSE_CURRENT_JOB");
			break;
		case CANCEL_CURRENT_JOB:
			Loggy.data("GroundlinkService.CANCEL_CURRENT_JOB");
			if (currentJobHandler != null) {
				currentJobHandler.cancelJob();
			}
			break;
		case CANCEL_JOB: 
			Loggy.data("GroundlinkService.CANCEL_JOB");
			// A request without a job id is ignored. The handler is created on demand so that a
			// job can be cancelled before START_SERVICE has run.
			if (data.containsKey(JOB_ID_KEY)){
				Loggy.data("JobId: " + data.getInt(JOB_ID_KEY));
				if (currentJobHandler == null) {
					currentJobHandler = new CurrentJobHandler(this);
				}
				currentJobHandler.cancelJob(data.getInt(JOB_ID_KEY));
			}
			break;
			
		case CHECK_CURRENT_JOB:
			Loggy.data("GroundlinkService.CHECK_CURRENT_JOB");
			if (currentJobHandler == null) {
				currentJobHandler = new CurrentJobHandler(this);
			}
			// A loaded job is reported immediately as JOB_UPDATED. Otherwise monitoring starts and
			// INITIALIZED is broadcast.
			if (currentJobHandler.getJob() != null) {
				Bundle jobData = new Bundle();
				jobData.putInt(JOB_ID_KEY, currentJobHandler.getJob().getId());
				jobData.putInt(TEXT_CODE_KEY, currentJobHandler.getTextCode());
				jobData.putString(MESSAGE_KEY, currentJobHandler.getMessage());
				output(JOB_UPDATED, jobData);
			} else {
				currentJobHandler.startMonitoringCurrentJob();
				output(GroundlinkServiceOutput.INITIALIZED);
			}
			
			break;
		case APP_SHOWN:
			Loggy.data("GroundlinkService.APP_SHOWN");
			isAppShown = true;
       	 	String ns = Context.NOTIFICATION_SERVICE;
       	 	NotificationManager mNotificationManager = 
       			 (NotificationManager) getSystemService(ns);
       	 	// Showing the app removes every notification this app has posted.
       	 	mNotificationManager.cancelAll();
			break;
		case APP_HIDDEN:
			Loggy.data("GroundlinkService.APP_HIDDEN");
			isAppShown = false;
			break;
		case EXIT_APP: 
			Loggy.data("GroundlinkService.EXIT_APP");
			if (locationsHandler != null) {
				locationsHandler.clear();
			}
			// getLocatonsHandler rebuilds and reloads the handler on its next call.
			locationsHandler = null;
			break;
		case HANDLE_MESSAGE: 
			Loggy.data("GroudnlinkService.HANDLE_MESSAGE");
		
			// All three keys must be present, otherwise the message is dropped.
			if ( !( data.containsKey(JOB_ID_KEY) && data.containsKey(MESSAGE_KEY) 
					&& data.containsKey(TEXT_CODE_KEY))) {
				
				break;
			}
			int jobId = data.getInt(JOB_ID_KEY);
			String message = data.getString(MESSAGE_KEY);
			int textCode = data.getInt(TEXT_CODE_KEY);
			
			handleMessage(jobId, message, textCode);
			
			break;
		case SEND_UPDATE:
			Loggy.data("GroundlinkService.SEND_UPDATE");
			// Only sent while the app is shown. The jobId, message and textCode locals declared in
			// the HANDLE_MESSAGE case share the switch scope and are reused here.
			if (currentJobHandler == null || !isAppShown) {
				break;
			}
			Bundle updateData = new Bundle();
			
			// JOB_ID_KEY is added only when a job is loaded, so receivers must handle its absence.
			if (currentJobHandler.isJobLoaded()) {
				jobId = currentJobHandler.getJob().getId();
				updateData.putInt(JOB_ID_KEY, jobId);
			} 
			
			message = currentJobHandler.getMessage();
			updateData.putString(MESSAGE_KEY, message);
			
			Loggy.data("message: " + message);
			
			textCode = currentJobHandler.getTextCode();
			updateData.putInt(TEXT_CODE_KEY, textCode);
			
			Loggy.data("textCode: " + textCode);

			output(JOB_UPDATED, updateData);
			break;
		}	
		
	}
	
	/**
	 * Writes the output code into the caller's bundle under ACTION_KEY, which changes that bundle.
	 * The intent goes first to local receivers, then, restricted to this package, as a normal
	 * broadcast. Request and output codes overlap in value (10 is both CANCEL_JOB and
	 * INITIALIZED), so receivers tell them apart by the GROUNDLINK_SERVICE_OUTPUT intent action.
	 */
	public void output (int outputAction, Bundle data) {
		Intent intent = new Intent(GROUNDLINK_SERVICE_OUTPUT);
		data.putInt(ACTION_KEY, outputAction);
		intent.putExtras(data);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	public void output (int outputAction) {
		output(outputAction, (new Bundle()));
	}
    
    
    public class GroundlinkServiceBinder extends Binder {
    	public GroundlinkService getService() {
    		return GroundlinkService.this;
    	}
    }
    
    /**
     * Uses a custom layout with a fixed title and the message as its text. When openApp is true, a
     * tap opens cls with CLEAR_TOP; when it is false, the PendingIntent wraps an empty Intent.
     */
    public void showNotification(Class<?> cls, boolean openApp, int jobId, String message) {
    	Loggy.data("GroundlinkService.showNotification(" + cls + ")");
    	CharSequence contentTitle;
    	CharSequence contentText;
    	 
    	//IF OPENAPP == false, MAKE INTENT EMPTY!!!
    	
    	String ns = Context.NOTIFICATION_SERVICE;
    	NotificationManager mNotificationManager = 
    			(NotificationManager) getSystemService(ns);
    	 
    	int icon = R.drawable.icon;
		CharSequence tickerText = "GroundLink message";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(
				icon, 
				tickerText, 
				when);
	 
		contentTitle = "GroundLink";
		contentText = message;
		
	 
		
		PendingIntent contentIntent;
		if (openApp) {
			Intent notificationIntent = new Intent(this, cls);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent = PendingIntent.getActivity(
					this, 
					0, 
					notificationIntent, 
					0);
		} else {
			contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		 
		notification.contentIntent = contentIntent;
		
		RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.custom_notification);
		contentView.setTextViewText(R.id.title, contentTitle);
		contentView.setTextViewText(R.id.text, contentText);
		notification.contentView = contentView;
		
		mNotificationManager.notify(GROUNDLINK_NOTIFICATION_ID, notification);
    }
    
    public void handleServiceLogic(int jobId, String message, int textCode) {
    	Loggy.data("GroundlinkService.handleServiceLogic( " + jobId + ", " 
    				+ message + ", " + textCode + ")");
    	// If no job is loaded, the message only triggers a reload of the current job and is
    	// otherwise dropped. Messages for any other job id are ignored. Only after both checks is
    	// the message stored.
    	if (!currentJobHandler.isJobLoaded()) {
    		currentJobHandler.checkCurrentJob();
    		return;
    	} else if (!currentJobHandler.isJobId(jobId)) {
    		return;
    	}
    	currentJobHandler.setMessage(message);
    	String driverId;
    	switch(textCode) {
    	
    	//Driver assigned to job
        case DriverStatus.DRIVER_ON_LOCATION:
       	case DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION:
        	// While the driver heads to pickup or is on location, pickup ETA monitoring starts
        	// only if the job already has a driver id.
        	currentJobHandler.setTextCode(textCode);
        	currentJobHandler.startMonitoringJob();
       		
        	
        	driverId = currentJobHandler.getDriverId();
        	if (driverId != null) {
        		etaHandler.startMonitoringPickupEta(driverId, currentJobHandler.getPickup());
        	}	
        	break;
        
        //Job updated	
        case JobStatus.UPDATED:
       		// This case does not change the stored text code, so later duplicate checks still
       		// compare against the previous code.
       		currentJobHandler.updateJob();
       		break;
       		
        //Driver on route	
        case DriverStatus.DRIVER_CIRCLING:
        	currentJobHandler.setTextCode(textCode);
        	currentJobHandler.startMonitoringJob();
       		break;
       	
       	//Driver arrived at pickup location	
        case DriverStatus.DRIVER_WAITING_FOR_PASSENGER:
       		currentJobHandler.setTextCode(textCode);
       		currentJobHandler.startMonitoringJob();
       		// On arrival at pickup, the ETA display gives way to waiting-time monitoring.
       		etaHandler.stopMonitoringEta();
     		waitingTimeHandler.startMonitoringWaitingTime();
       		break;
       		
       	//Customer on board 	
        case DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED:
        	currentJobHandler.setTextCode(textCode);
        	currentJobHandler.startMonitoringJob();
        	waitingTimeHandler.stopMonitoringWaitingTime();
        	etaHandler.startMonitoringDestinationEta(currentJobHandler.getDropoff());
        	break;
     
        //job compleated	
        case DriverStatus.DRIVER_CLOSING_JOB:
       		currentJobHandler.setTextCode(textCode);
       		currentJobHandler.startMonitoringJob();
       		etaHandler.stopMonitoringEta();
     		etaHandler.reset();
       		break;
       		
      //jobcancelled	
        case JobStatus.CANCELED:
       	case JobStatus.CLOSED:
       		currentJobHandler.setTextCode(textCode);
       		currentJobHandler.stopMonitoringJob();
       		etaHandler.stopMonitoringEta();
     		etaHandler.reset();
       		break;
       		
       	case DriverStatus.DRIVER_DRIVING_PASSENGER:
       		currentJobHandler.setTextCode(textCode);
       		// Once the passenger is being driven, the job can no longer be cancelled, and ETA
       		// switches from pickup to destination after a reset.
       		currentJobHandler.setCancellable(false);
       		currentJobHandler.startMonitoringJob();
       		etaHandler.stopMonitoringPickupEta();
     		etaHandler.reset();
     		waitingTimeHandler.stopMonitoringWaitingTime();
     		etaHandler.startMonitoringDestinationEta(currentJobHandler.getDropoff());
       		break;
       		
       	case JobStatus.BOOKING_UNSUCCESSFULL:
       	case JobStatus.BOOKING_UNSUCCESSFULL_2:
       		currentJobHandler.setTextCode(textCode);
        	// A failed booking restarts monitoring of the current job instead of the assigned job.
        	currentJobHandler.startMonitoringCurrentJob();
        	break;
        		
        }
        
    }
    
    /**
     * Sends the message back through a HANDLE_MESSAGE start command, which transition validates
     * and passes to handleMessage.
     */
    public void requestHandleMessage(int jobId, String message, int textCode) {
    	Bundle data = new Bundle();
    	data.putInt(JOB_ID_KEY, jobId);
    	data.putString(MESSAGE_KEY, message);
    	data.putInt(TEXT_CODE_KEY, textCode);
    	GroundlinkService.action(this, HANDLE_MESSAGE, data);
    }
    
    private void handleMessage(int jobId, String message, int textCode) {
    	Loggy.data("GroundlinkService.handleMessage(" + jobId + ", " 
    				+ message + ", " + textCode + ")");
    	// Drops the message when the user is logged out, when there is no job handler, or when the
    	// text code matches the stored one and the message is non-null and equal to the stored
    	// message.
    	if (!LoginHandler.isLoggedIn(this)) {
    		return;
    	}
    	
    	if (currentJobHandler == null) {
    		Loggy.data("GroundlinkSerivce.handleMessage() error: currentJobHandler NULL");
    		return;
    	} 
    	
    	if (textCode == currentJobHandler.getTextCode() && 
    		message != null && message.equals(currentJobHandler.getMessage())) {
    		Loggy.data("GroundlinkService.handlerMessage() error: textCode and textMessgae already delivered");
    		return;
    	}
    	
    	handleServiceLogic(jobId, message, textCode);
    	
    	// The forwarding check runs after handleServiceLogic, so it sees any state changes made
    	// there.
    	if (isAppShown) {
    		// Code 602 is forwarded even when it is not for the current job
    		if ( currentJobHandler.isJobId(jobId) || textCode == JobStatus.CANCELED) {
    			Bundle data = new Bundle();
            	data.putInt(JOB_ID_KEY, jobId);
            	data.putInt(TEXT_CODE_KEY, textCode);
            	data.putString(MESSAGE_KEY, message);
        	
            	output(JOB_UPDATED, data);
    		}

    	} else if (message != null && message.length() != 0) {
    		// Shown for any job id when the message is non-empty. For example, job 42 with the
    		// message "Driver arrived" produces "#42 | Driver arrived".
    		showNotification(SignInActivity.class, true, jobId, "#" + jobId + " | " + message);
    	}
    }
    
    public int getLastCode() {
    	
    	// Returns NO_PUSH_RECEIVED until a job handler exists.
    	return currentJobHandler == null ? CurrentJobHandler.NO_PUSH_RECEIVED : currentJobHandler.getTextCode(); 
    }
    
    public double getDriverLongitude() {
    	// Returns 0.0 without an ETA handler; otherwise it reads the handler's current location.
    	return etaHandler == null ? 0.0 : etaHandler.getCurrentLocation().getLongitude();
    }
    
    public double getDriverLatitude() {
    	return etaHandler == null ? 0.0 : etaHandler.getCurrentLocation().getLatitude();
    }
    
    public int getEta() {
    	return etaHandler == null ? EtaHandler.ETA_NOT_AVAILABLE : etaHandler.getEta();
    }
    
    public int getWaitingTime() {
    	// A negative waiting time is reported as 0.
    	return (waitingTimeHandler == null || waitingTimeHandler.getWaitingTime() < 0) ? 
    			0 : waitingTimeHandler.getWaitingTime();
    }
    
    public boolean currentJobPresentToRide() {
    	return currentJobHandler == null ? false : currentJobHandler.presentToRide();
    }
    
    public boolean currentJobPresentToMyRides() {
    	return currentJobHandler == null ? false : currentJobHandler.presentForMyRides();
    }
    public boolean isCancellable() {
    	return currentJobHandler == null ? false : currentJobHandler.isCancellable();
    }
    
    public Job getJob() {
    	return currentJobHandler == null ? null : currentJobHandler.getJob();
    }
    
    public void closeJob() {
    	// Calls only clearJobData, whereas LOGOUT also stops monitoring and clears listeners.
    	if (currentJobHandler != null) {
    		currentJobHandler.clearJobData();
    	}
    }
    
    public int getEarliestPickupTimeInMinutes() {
    	return currentJobHandler != null ? currentJobHandler.getEarliestePickupTimeInMinutes() : 0;
    }
    
    public void startMonitoringJobAssigned(int jobId) {
    	if (currentJobHandler != null) {
    		currentJobHandler.startMonitoringJobAssigned(jobId);
    	}
    }
    
    /**
     * Creates and loads the handler on first use, for example after EXIT_APP.
     */
    public LocationsHandler getLocatonsHandler() {
    	if (locationsHandler == null) {
    		locationsHandler = new LocationsHandler(this);
    		locationsHandler.load();
    	}
    	return locationsHandler;
    }
    
    public boolean appUpdateReceived() {
    	return appUpdateReceived;
    }
    
    public String getAppVersion() {
    	return appVersion;
    }
    
    public boolean isUpdateMandatory() {
    	return updateMandatory;
    }
    
    public boolean isAppShown() {
    	return isAppShown;
    }
    
    public void setOnRideScreen(boolean onRideScreen) {
    	this.onRideScreen = onRideScreen;
    }
    
    public boolean isOnRideScreen() {
    	return onRideScreen;
    }
}
