/*
 * Listens for the system connectivity broadcast once registered, and turns each broadcast into a
 * lost or available callback. register stores the context that unregister and
 * isInternetConnectionAvailable later use.
 */
package com.taltevio.groundlink.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells its listener when the internet connection is lost and when it is back.
 */
public class ConnectivityMonitor extends BroadcastReceiver {

	private ConnectivityListener listener;
	private Context context;

	public void setListener(ConnectivityListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		this.context = context;
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister() {
		// Only a registered monitor unregisters. Clearing the context makes a second call do
		// nothing.
		if (context != null) {
			context.unregisterReceiver(this);
			context = null;
		}
	}

	public boolean isInternetConnectionAvailable() {
		// Reports false whenever the monitor is not registered, whatever the real network state.
		return context != null && Utils.isOnline(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null) {
			return;
		}
		// Reports lost if the broadcast says there is no connectivity or there is no connected
		// active network. Example: switching from Wi-Fi to mobile data while still connected
		// reports available.
		if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) || !Utils.isOnline(context)) {
			listener.onInternetConnectionLost();
		} else {
			listener.onInternetConnectionAvailable();
		}
	}

	public interface ConnectivityListener {
		void onInternetConnectionLost();

		void onInternetConnectionAvailable();
	}
}
