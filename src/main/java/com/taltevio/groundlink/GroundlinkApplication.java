/*
 * Holds app-wide static state: the server configuration read from the manifest at startup, the
 * OAuth2 scheme built from the saved access token, and the ride reservation that the screens
 * share. The scheme is created lazily from preferences on first request and mirrored into
 * AuthenticationScheme's global, and clearAuthenticationScheme resets both. invalidateUserData
 * drops the reservation and the saved payment choice together.
 */
package com.taltevio.groundlink;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.taltevio.groundlink.service.LoginHandler;
import com.taltevio.groundlink.utils.DataUtils;
import com.taltevio.groundlink.utils.RideReservation;

import hr.taltevio.io.Loggy;
import hr.taltevio.io.authentication.AuthenticationScheme;
import hr.taltevio.io.authentication.OAuth2Authentication;

public class GroundlinkApplication extends Application {

	public enum Configuration {
		DEVELOPMENT, STAGING, PRODUCTION
	}

	/** Name of the manifest meta-data that chooses the server set. */
	public static final String CONFIGURATION_KEY = "configuration";

	/**
	 * Stays PRODUCTION unless the manifest meta-data names one of the constants exactly, because
	 * valueOf matches names case-sensitively.
	 */
	private static Configuration configuration = Configuration.PRODUCTION;
	private static AuthenticationScheme authenticationScheme = null;
	private static RideReservation currentReservation = null;
	/**
	 * Set in onCreate so that static methods can reach a Context; it is null before that.
	 */
	private static GroundlinkApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString(CONFIGURATION_KEY) != null) {
				configuration = Configuration.valueOf(info.metaData.getString(CONFIGURATION_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Loggy.log("GroundlinkApplication: " + e.getMessage());
		}
	}

	public static Configuration getConfiguration() {
		return configuration;
	}

	public static String getBuildName(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Loggy.log("GroundlinkApplication: " + e.getMessage());
		}
		// Produces the configuration name, a space and the version name, such as "STAGING "
		// followed by the version; if the version lookup fails, the result is just "STAGING ".
		return configuration.name() + " " + version;
	}

	public static AuthenticationScheme getAuthenticationScheme(Context context) {
		// Built once from the saved access token. While no token is saved it returns null, and
		// each later call tries the lookup again.
		if (authenticationScheme == null) {
			String accessToken = PreferenceManager.getDefaultSharedPreferences(context)
					.getString(LoginHandler.ACCESS_TOKEN_KEY, null);
			if (accessToken != null) {
				setAuthenticationScheme(accessToken);
			}
		}
		return authenticationScheme;
	}

	public static void setAuthenticationScheme(String accessToken) {
		authenticationScheme = new OAuth2Authentication(accessToken);
		// Also set as AuthenticationScheme's global, so the two always hold the same object.
		AuthenticationScheme.setGlobal(authenticationScheme);
	}

	public static void clearAuthenticationScheme() {
		authenticationScheme = null;
		AuthenticationScheme.setGlobal(null);
	}

	/** Drops what was loaded for the signed-in customer. */
	public static void invalidateUserData() {
		resetCurrentReservation();
		// instance is null only before onCreate has run; in that case only the reservation is
		// reset.
		if (instance != null) {
			DataUtils.savePaymentChoice(instance, null, null, null);
		}
	}

	public static RideReservation getCurrentReservation() {
		// Created on demand, so callers never get null, even right after resetCurrentReservation.
		if (currentReservation == null) {
			currentReservation = new RideReservation();
		}
		return currentReservation;
	}

	public static void resetCurrentReservation() {
		currentReservation = null;
	}
}
