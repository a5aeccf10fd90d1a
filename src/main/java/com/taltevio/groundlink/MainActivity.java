/*
 * Gives every screen a bound GroundlinkService and its broadcast output. The service is bound
 * between onStart and onStop. The output receiver is registered between onResume and onPause, and
 * at those points the service is also told the app is shown or hidden. Subclasses override
 * onServiceConnected to use serviceBinder once it is set, and onReceive to handle output. An
 * analytics session is opened on create and resume, and closed and uploaded on pause.
 */
package com.taltevio.groundlink;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.localytics.android.LocalyticsSession;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.GroundlinkServiceAction;
import com.taltevio.groundlink.service.GroundlinkServiceOutput;

import hr.taltevio.io.Loggy;

/**
 * Base of the app's screens: binds the service, receives its output and tells it when the app is shown.
 */
public class MainActivity extends Activity {

	/**
	 * Null until the connection callback runs and again after a disconnect, so subclasses must
	 * check it or wait for onServiceConnected.
	 */
	protected GroundlinkService serviceBinder;

	protected LocalyticsSession localyticsSession;

	protected BroadcastReceiver serviceReceiver = new BroadcastReceiver() {

		// The intent most recently passed on; a repeat delivery of the same object is skipped.
		private Intent last;

		@Override
		public void onReceive(Context context, Intent intent) {
			// a screen that registers this receiver itself as well (More) gets each output once
			if (intent != last) {
				last = intent;
				MainActivity.this.onReceive(context, intent);
			}
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Loggy.data("MainActivity.onServiceConnected");
			serviceBinder = ((GroundlinkService.GroundlinkServiceBinder) service).getService();
			MainActivity.this.onServiceConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Loggy.data("MainActivity.onServiceDisconnected");
			serviceBinder = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();
	}

	@Override
	protected void onStart() {
		// Paired with unbindService in onStop; BIND_AUTO_CREATE starts the service if it is not
		// already running.
		bindService(new Intent(this, GroundlinkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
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
		localyticsSession.open();
		GroundlinkService.action(this, GroundlinkServiceAction.APP_SHOWN);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(GroundlinkServiceOutput.GROUNDLINK_SERVICE_OUTPUT);
		// Registered with the local broadcast manager, so only output sent within the app arrives,
		// and only while this screen is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		localyticsSession.close();
		localyticsSession.upload();
		GroundlinkService.action(this, GroundlinkServiceAction.APP_HIDDEN);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
	}

	/**
	 * Called once the service is bound and serviceBinder is set.
	 */
	protected void onServiceConnected() {
	}

	/**
	 * Called with each output of the service while the screen is shown.
	 */
	protected void onReceive(Context context, Intent intent) {
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
