/*
 * Drives sign-in state for the service: tokens and account details live in default shared
 * preferences, and results are reported through groundlinkService.output or by moving the service
 * on with transition. checkLogin reads the stored token and either reports that login is required,
 * refreshes an expired token, or goes straight to subscribing for push delivery. logIn and a
 * successful refresh both store the new tokens and then take that same subscription path, which
 * ends in CHECK_CURRENT_JOB whether or not the subscription succeeds. logOut unsubscribes, clears
 * the stored keys and the application's auth scheme, and reports LOGGED_OUT once the unsubscribe
 * call answers.
 */
package com.taltevio.groundlink.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.c2dm.C2DMessaging;
import com.taltevio.groundlink.GroundlinkApplication;
import com.taltevio.groundlink.R;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.OauthToken;
import com.taltevio.groundlinktest.data.models.Subscription;
import com.localytics.android.LocalyticsSession;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;

public class LoginHandler {

	protected LocalyticsSession localyticsSession;
	private GroundlinkService groundlinkService;
	public static final String ACCESS_TOKEN_KEY = "access_token";
	public static final String REFRESH_TOKEN_KEY = "refresh_token";
	/**
	 * Holds an absolute expiry time in epoch milliseconds, not the server's lifetime in seconds;
	 * logIn and refreshToken convert the value before storing it.
	 */
	public static final String EXPIRES_IN_KEY = "expires_in";
	public static final String EMAIL_KEY = "email";
	public static final String USER_ID_KEY = "user_id";
	public static final String CREDIT_CARD_ID_KEY = "credit_card_id";

	/**
	 * The Localytics session is opened and uploaded here; checkLogin opens it again at its start
	 * and closes it at its end.
	 */
	public LoginHandler(GroundlinkService groundlinkService) {
		this.groundlinkService = groundlinkService;
		localyticsSession = new LocalyticsSession(groundlinkService.getApplicationContext(),
				"YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();

	}

	/**
	 * Compares the stored absolute expiry with the current clock, so a token stored with a
	 * one-hour lifetime at time T counts as expired from T + 3,600,000 ms on; each expired check
	 * also tags a renew sign in event.
	 */
	private boolean isExpired(long expires_in) {
		boolean isExpired = (System.currentTimeMillis() > expires_in);
		if (isExpired) {
			localyticsSession.tagEvent("renew sign in");
		}
		return isExpired;
	}

	/**
	 * Checks whether an access token is stored.
	 */
	public static final boolean isLoggedIn(Context context) {
		// Only the presence of an access token decides the result; expiry is not checked, so an
		// expired but stored token still counts as logged in.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String access_token = preferences.getString(ACCESS_TOKEN_KEY, null);
		String refresh_token = preferences.getString(REFRESH_TOKEN_KEY, null);
		long expires_in = preferences.getLong(EXPIRES_IN_KEY, -1);
		String email = preferences.getString(EMAIL_KEY, "");
		int userId = preferences.getInt(USER_ID_KEY, -1);
		return access_token != null;
	}

	public void checkLogin() {
		localyticsSession.open();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(groundlinkService);
		String access_token = preferences.getString(ACCESS_TOKEN_KEY, null);
		String refresh_token = preferences.getString(REFRESH_TOKEN_KEY, null);
		long expires_in = preferences.getLong(EXPIRES_IN_KEY, -1);
		String email = preferences.getString(EMAIL_KEY, "");
		int userId = preferences.getInt(USER_ID_KEY, -1);

		// user not logged in
		if (access_token == null) {
			Loggy.data("LoginHandler: user not logged in");
			handleLoginRequired();
		}
		else {
			// A token saved with no expiry reads back as -1, which is always in the past, so it
			// goes to refresh rather than being used.
			if (isExpired(expires_in)) {
				refreshToken(refresh_token);
			}
			else {
				handleSuccessfullLogin();
			}
		}
		// Closing here does not wait for the async refresh or subscribe calls to finish, which is
		// why refreshToken's success path opens and closes the session itself.
		localyticsSession.close();
		localyticsSession.upload();
	}

	private void handleLoginRequired() {

		groundlinkService.output(GroundlinkServiceOutput.LOGIN_REQUIRED);
	}

	private void handleSuccessfullLogin() {
		// Registers for push delivery with the current auth scheme and the C2DM registration id;
		// both callbacks move on to CHECK_CURRENT_JOB, so a failed subscription does not hold up
		// the flow.
		Subscription subscription = Data.getSubscription(groundlinkService);
		subscription.setAuthenticationScheme(GroundlinkApplication
				.getAuthenticationScheme(groundlinkService));
		subscription.setTokenId(C2DMessaging.getRegistrationId(groundlinkService));
		subscription.setDeliveryType(5);
		subscription.subscribeAsync(groundlinkService, new LoadListener() {

			public void onError(ValidationErrorObject errors, int code) {
				Loggy.data("CurrentJobHandler.Subscribe: onError");
				groundlinkService.transition(GroundlinkServiceAction.CHECK_CURRENT_JOB);
			}

			public void beforeLoad(DataContainer dataContainer) {
			}

			public void afterLoad(DataContainer dataContainer) {
				Loggy.data("CurrentJobHandler.Subscribe: afterLoad");
				groundlinkService.transition(GroundlinkServiceAction.CHECK_CURRENT_JOB);
			}

		});
	}

	/**
	 * The message reaches the output listener inside a Bundle under Keys.ERROR_ID.
	 */
	private void handleLoginFailed(String message) {
		Bundle bundle = new Bundle();
		bundle.putString(Keys.ERROR_ID, message);
		groundlinkService.output(GroundlinkServiceOutput.LOGIN_FAILED, bundle);
	}

	private void handleError(ValidationErrorObject errors, int code) {
		// Maps the failure code to a user-facing string: a socket exception gives the network
		// error, 503 the service-unavailable text, 403 the authorization text, and any other code
		// the generic login error.
		switch (code) {
		case RestClient.SC_SOCKET_EXCEPTION:
			handleLoginFailed(groundlinkService.getString(R.string.error_network));
			break;
		case 503:
			handleLoginFailed(groundlinkService.getString(R.string.error_service_unavailable));
			break;
		case 403:
			handleLoginFailed(groundlinkService.getString(R.string.error_authorization));
			break;
		default:
			handleLoginFailed(groundlinkService.getString(R.string.error_login));
			break;
		}
	}

	private void handleLogout() {
		groundlinkService.output(GroundlinkServiceOutput.LOGGED_OUT);
	}

	/**
	 * Exchanges the stored refresh token for a new token through the refresh_token grant; errors
	 * go through handleError exactly as a failed login does.
	 */
	private void refreshToken(String refreshToken) {
		Loggy.data("LoginHandler.refreshToken()");
		final OauthToken token = Data.getOauthToken(groundlinkService);
		Params p = new Params();
		p.set("grant_type", "refresh_token");
		p.set("refresh_token", refreshToken);
		p.set("client_secret", "YOUR_CLIENT_SECRET");
		p.set("client_id", "YOUR_CLIENT_ID");
		token.loadAsync(groundlinkService, p, new LoadListener() {

			public void onError(ValidationErrorObject errors, int code) {
				handleError(errors, code);
			}

			public void beforeLoad(DataContainer dataContainer) {
			}

			public void afterLoad(DataContainer dataContainer) {
				OauthToken loaded = (OauthToken) dataContainer;
				// A user id of 0 is treated as a rejected grant. On success only the tokens and
				// expiry are rewritten, so the email and user id saved by logIn are kept.
				if (loaded.getUserId() != 0) {
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(groundlinkService);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(ACCESS_TOKEN_KEY, loaded.getAccessToken());
					editor.putString(REFRESH_TOKEN_KEY, loaded.getRefreshToken());
					// expires_in is in seconds; store the expiry time in milliseconds
					editor.putLong(EXPIRES_IN_KEY, System.currentTimeMillis()
							+ loaded.getExpiresIn() * 1000L);
					editor.commit();
					// If ok - set the client scheme, like this
					GroundlinkApplication.setAuthenticationScheme(loaded.getAccessToken());
					localyticsSession.open();
					localyticsSession.tagEvent("renew sign in");
					localyticsSession.tagEvent("sign in");
					localyticsSession.close();
					localyticsSession.upload();
					handleSuccessfullLogin();
				}
				else {
					handleLoginFailed("Invalid username or password");
				}
			}
		});
	}

	public void logIn(final String email, String password) {
		final OauthToken token = Data.getOauthToken(groundlinkService);
		Params p = new Params();
		p.set("password", password);
		p.set("username", "customer:" + email);
		p.set("grant_type", "password");
		p.set("client_secret", "YOUR_CLIENT_SECRET");
		p.set("client_id", "YOUR_CLIENT_ID");
		token.loadAsync(groundlinkService, p, new LoadListener() {

			public void onError(ValidationErrorObject errors, int code) {
				handleError(errors, code);
			}

			public void beforeLoad(DataContainer dataContainer) {
			}

			public void afterLoad(DataContainer dataContainer) {
				OauthToken loaded = (OauthToken) dataContainer;
				// Unlike refreshToken, a successful login also stores the email and the returned
				// user id, then installs the access token as the client auth scheme before
				// subscribing.
				if (loaded.getUserId() != 0) {
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(groundlinkService);
					SharedPreferences.Editor editor = preferences.edit();

					editor.putString(ACCESS_TOKEN_KEY, loaded.getAccessToken());
					editor.putString(REFRESH_TOKEN_KEY, loaded.getRefreshToken());
					// expires_in is in seconds; store the expiry time in milliseconds
					editor.putLong(EXPIRES_IN_KEY, System.currentTimeMillis()
							+ loaded.getExpiresIn() * 1000L);
					editor.putString(EMAIL_KEY, email);
					editor.putInt(USER_ID_KEY, loaded.getUserId());
					editor.commit();
					// If ok - set the client scheme, like this
					GroundlinkApplication.setAuthenticationScheme(loaded.getAccessToken());
					handleSuccessfullLogin();
				}
				else {
					handleLoginFailed("Invalid username or password");
				}

			}
		});
	}

	/**
	 * The subscription takes the auth scheme while it is still set, before the clearing below, and
	 * pending REST requests are cancelled before the unsubscribe request is started.
	 */
	public void logOut() {
		Subscription subscription = Data.getSubscription(groundlinkService);
		subscription.setAuthenticationScheme(GroundlinkApplication
				.getAuthenticationScheme(groundlinkService));
		Loggy.data("LoginHandler.logOut() authScheme: "
				+ GroundlinkApplication.getAuthenticationScheme(groundlinkService));
		RestClient.getRequestQueue(groundlinkService).cancelPendingRequests();
		Params unsubscribeParams = new Params();
		unsubscribeParams.set("type", 5);
		unsubscribeParams.set("token", C2DMessaging.getRegistrationId(groundlinkService));

		subscription.unsubscribeAsync(groundlinkService, unsubscribeParams, new LoadListener() {
			public void onError(ValidationErrorObject errors, int code) {
				// we don't care
				handleLogout();
			}

			public void beforeLoad(DataContainer dataContainer) {
			}

			public void afterLoad(DataContainer dataContainer) {
				handleLogout();
			}
		});
		// Preferences and the auth scheme are cleared right after the unsubscribe call is started,
		// without waiting for its answer, so isLoggedIn returns false at once while LOGGED_OUT is
		// only reported from the callback.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(groundlinkService);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(ACCESS_TOKEN_KEY);
		editor.remove(REFRESH_TOKEN_KEY);
		editor.remove(EXPIRES_IN_KEY);
		editor.remove(USER_ID_KEY);
		editor.remove(EMAIL_KEY);
		editor.commit();
		GroundlinkApplication.invalidateUserData();
		GroundlinkApplication.clearAuthenticationScheme();
	}

	/**
	 * Returns null when no token is stored, for example after logOut.
	 */
	public static String getAccessToken(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(ACCESS_TOKEN_KEY, null);
	}

}
