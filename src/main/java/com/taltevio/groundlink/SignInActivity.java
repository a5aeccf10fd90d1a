/*
 * Shows the sign-in form and drives login through GroundlinkService, whose replies come back as
 * broadcasts handled in onReceive. onCreate starts the analytics session and install tracking,
 * shows a loading spinner and runs init, which reads stored values and wires the buttons. The
 * sign-in button sends the typed email and password with the LOGIN action. onReceive then opens
 * Home, the driver map, an error dialog or an update dialog. The shared progressDialog field is
 * replaced each time a spinner is shown and cancelled by several broadcasts and by onPause.
 * onActivityResult routes returning child screens by request code and then by result code.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.GroundlinkServiceAction;
import com.taltevio.groundlink.service.GroundlinkServiceOutput;
import com.taltevio.groundlink.service.Keys;
import com.taltevio.groundlink.service.LoginHandler;
import com.taltevio.groundlink.utils.Utils;
import com.localytics.android.LocalyticsSession;
import com.markupartist.android.widget.ActionBar;
import com.mobileapptracker.MobileAppTracker;

import hr.taltevio.io.Loggy;

public class SignInActivity extends MainActivity {

	private Button signInButton;
	private Button registerButton;
	private EditText passwordEdit;
	private EditText emailEdit;
	private Button forgotPasswordButton;
	private SharedPreferences preferences;
	private TextView buildMessage;
	private String accessToken;
	private String refreshToken;
	private long expiresIn;
	private ProgressDialog progressDialog;
	private CustomDialog dialog;
	/**
	 * Store page opened when the user accepts the update offered by showUpdateAppDialog.
	 */
	public static String APP_UPDATE_URL = "https://play.google.com/store/apps/details?id=com.taltevio.groundlink";

	public MobileAppTracker mobileAppTracker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_signin);

		// The session opened and uploaded here is reopened in onResume and closed and uploaded
		// again in onPause.
		localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();

		mobileAppTracker = new MobileAppTracker(this, "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY", false, false);
		mobileAppTracker.trackInstall();
		// This spinner stays up until a broadcast arrives. LOGIN_FAILED, LOGIN_REQUIRED and
		// UPDATE_APP cancel it. INITIALIZED leaves it up while Home opens, and onPause then
		// cancels it.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.progress_loading));

		// init must run before onResume, which writes into the email and password fields that init
		// looks up.
		init();
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		Loggy.data("MainActivity.onReceive");
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				if (data.containsKey(Keys.ACTION_KEY)) {
					int action = data.getInt(Keys.ACTION_KEY);
					switch (action) {
					case GroundlinkServiceOutput.INITIALIZED: {
						Loggy.data("MainActivity.INITIALIZED");
						// CLEAR_TOP brings an existing Home instance in this task forward and
						// closes the screens above it. Request code 10 sends Home's return to the
						// result-code switch in onActivityResult.
						Intent homeIntent = new Intent(SignInActivity.this, HomeActivity.class);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						homeIntent.putExtra(HomeActivity.FIRST_FIX_KEY, true);
						startActivityForResult(homeIntent, 10);
						break;
					}
					case GroundlinkServiceOutput.LOGIN_FAILED: {
						Loggy.data("MainActivity.LOGIN_FAILED");
						progressDialog.cancel();
						
						// Error text from the service takes priority. The generic login error
						// string is used only when the broadcast carries none.
						String error = data.getString(Keys.ERROR_ID);
				        if (error == null) {
				        	error = getString(R.string.error_login);
				        }
						CustomDialog dialog = new CustomDialog(this, "Sign In", error, false);
						dialog.show();
						break;
					}
					case GroundlinkServiceOutput.PUSH_MESSAGEING_INIT_ERROR: {
						Loggy.data("SignInActivity.PUSH_ERROR");
						break;
					}
					// Only the spinner is cleared, which leaves the form usable.
					case GroundlinkServiceOutput.LOGIN_REQUIRED: {
						progressDialog.cancel();
						break;
					}
					case GroundlinkServiceOutput.UPDATE_APP: {
						Loggy.data("SignInActivity.UPDATE_APP");
						// A null version makes showUpdateAppDialog skip the dialog and send INIT
						// at once. mandatory is false when the key is absent.
						String appVersion = data.getString(Keys.APP_VERSION_KEY);
            			boolean mandatory = data.getBoolean(Keys.MANDATORY_KEY, false);
            			showUpdateAppDialog(appVersion, mandatory);
            			progressDialog.cancel();
						break;
					}
					case GroundlinkServiceOutput.JOB_UPDATED: {
						// open the current job on the map
						Intent mapIntent = new Intent(SignInActivity.this, DriverMapActivity.class);
						mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Request code 70 sends the map's return to its own branch in
						// onActivityResult.
						startActivityForResult(mapIntent, 70);
						break;
					}
					}
				}
			}
		}

	}

	@Override
    protected void onServiceConnected() {
		// Starts GroundlinkService each time this base-class hook fires.
		Intent i = new Intent(this, GroundlinkService.class);
		startService(i);
    }

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("Current job", "SignInActivity.onResume");
		localyticsSession.open();

		preferences = PreferenceManager.getDefaultSharedPreferences(SignInActivity.this);

		// The stored email, which the forgot-password button also writes, is restored on every
		// resume. The password field is always emptied.
		String email = preferences.getString(LoginHandler.EMAIL_KEY, "");

		emailEdit.setText(email);
		passwordEdit.setText("");


	}

	@Override
	protected void onPause() {
		Log.d("Current job", "SignInActivity.onPause");
		// Only a spinner that is still visible is cancelled, before the analytics session is
		// closed and uploaded.
		if ((progressDialog != null) && progressDialog.isShowing() ) {
			progressDialog.cancel();
		}
		localyticsSession.close();
		localyticsSession.upload();

		super.onPause();
	}

	private void init() {

		preferences = PreferenceManager.getDefaultSharedPreferences(SignInActivity.this);

		accessToken = preferences.getString(LoginHandler.ACCESS_TOKEN_KEY, null);
		refreshToken = preferences.getString(LoginHandler.REFRESH_TOKEN_KEY, null);
		expiresIn = preferences.getLong(LoginHandler.EXPIRES_IN_KEY, 0);
		preferences.getString(LoginHandler.EMAIL_KEY, "");

		// The view lookups must come before the setup calls below, because those attach listeners
		// to the fields filled here.
		getUIElements();

		RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.screen_layout);
		relativeLayout.setBackgroundDrawable(Utils.generateTiled(this));

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

		actionBar.setHomeLogo(R.drawable.groundlink_logo_default);

		buildMessage = (TextView) findViewById(R.id.build_message);

		setupSignInButton();
		setupRegisterButton();
		setupForgotPasswordButton();
		setupBuildMessage();
	}
	
	/**
	 * Offers an app update, or sends INIT directly when no version was given. In the non-mandatory
	 * case the message gets the version and the buttons read update and continue. In the mandatory
	 * case the message and the cancel text switch to the mandatory message and exit.
	 */
	private void showUpdateAppDialog(String appVersion, boolean mandatory) {
		if (appVersion == null) {
			GroundlinkService.action(this, GroundlinkServiceAction.INIT);
		} else {
		    String title = getString(R.string.dialog_groudnlink_title);
		    
		    String message = getString(R.string.dialog_update_non_mandatory_message);
		    if (mandatory) {
		    	message = getString(R.string.dialog_update_mandatory_message);
		    }
		    
		    String placeholder = getString(R.string.placeholder);
		    String okButtonText = getString(R.string.update);
		    String cancelButtonText = getString(R.string.continue_button);
		    if (mandatory) {
		    	cancelButtonText = getString(R.string.exit);
		    }
		    // String.replace swaps every occurrence of the placeholder text, so a message
		    // containing it twice shows the version twice.
		    message = message.replace(placeholder, appVersion);
		    
		    dialog = new CustomDialog(this, title, message, true);
		    dialog.setOkButtonMessage(okButtonText);
			dialog.setCancelButtonMessage(cancelButtonText);
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	
				@Override
				public void onDismiss(DialogInterface dialog) {
					// This check reads the field assigned above, not the callback argument, so
					// that field must still hold this dialog when it is dismissed.
					if (SignInActivity.this.dialog.isOkPressed()) {
						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_UPDATE_URL));
						startActivity(intent);
						// After the store page opens, the sign-in screen is backed out of. A
						// refused mandatory update also backs out.
						onBackPressed();
					} else {
						if (mandatory) {
							onBackPressed();
						} else  {
							// Continuing past an optional update shows the spinner again and
							// re-sends INIT, whose outcome arrives again in onReceive.
							progressDialog = ProgressDialog.show(SignInActivity.this, null, getString(R.string.progress_loading));
							GroundlinkService.action(SignInActivity.this, GroundlinkServiceAction.INIT);
						}
					}
				}
			});
			dialog.show();
		}
		
	}

	public void getUIElements() {
		emailEdit = (EditText) findViewById(R.id.username_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		signInButton = (Button) findViewById(R.id.signin_button);
		registerButton = (Button) findViewById(R.id.create_acc_button);
		forgotPasswordButton = (Button) findViewById(R.id.forgot_button);
	}

	private void setupForgotPasswordButton() {
		forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saves the typed email under the key that onResume reads, so the email reappears
				// when this screen returns from the forgot-password flow.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(LoginHandler.EMAIL_KEY, getEmail());
				editor.commit();
				
				Intent intent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
				startActivityForResult(intent, 200);
			}
		});
	}

	private void setupSignInButton() {
		signInButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Nothing is checked locally: empty fields are sent as empty strings, and the
				// reply arrives through onReceive.
				Bundle data = new Bundle();
				data.putString(Keys.EMAIL_KEY, getEmail());
				data.putString(Keys.PASSWORD_KEY, getPassword());
				GroundlinkService.action(SignInActivity.this, GroundlinkServiceAction.LOGIN, data);

				// The spinner is shown after dispatch. A LOGIN_FAILED, LOGIN_REQUIRED or
				// UPDATE_APP broadcast cancels it, and so does onPause.
				progressDialog = ProgressDialog.show(SignInActivity.this, null, getString(R.string.progress_signing_in));

			}
		});
	}

	private void setupRegisterButton() {
		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SignInActivity.this, RegisterActivity.class);
				startActivityForResult(intent, 60);
			}
		});
	}
	
	private void setupBuildMessage() {
		// The build name is shown only outside the production configuration.
		if (GroundlinkApplication.getConfiguration() == GroundlinkApplication.Configuration.PRODUCTION) {
			buildMessage.setVisibility(View.GONE);
		} else {
			buildMessage.setVisibility(View.VISIBLE);
			buildMessage.setText(GroundlinkApplication.getBuildName(this));
		}
	}

	private String getEmail() {
		// Returns the raw field text, untrimmed.
		return this.emailEdit.getText().toString();
	}

	private String getPassword() {
		return this.passwordEdit.getText().toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Current job", "SignInActivity.onActivityResult(" + requestCode + "," + resultCode + ");");

		if (requestCode == 60) {
			// Only result 13 from registration continues to Home. Any other result leaves the form
			// showing.
			if (resultCode == 13) {
				Intent intent = new Intent(this, HomeActivity.class);
				startActivityForResult(intent, 10);
			} 
			return;
		}
		
		if (requestCode == 70) {
			if (resultCode != 12) {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra(HomeActivity.FIRST_FIX_KEY, true);
				startActivityForResult(intent, 10);
			}
			
			return;
		}

		// For example, a child screen that finishes without setting a result returns
		// RESULT_CANCELED. That sends EXIT_APP and closes this screen with RESULT_OK.
		switch (resultCode) {
		case 14: {
			Intent mapIntent = new Intent(SignInActivity.this, DriverMapActivity.class);

			startActivityForResult(mapIntent, 70);
			return;
		}
		case 12: {
			CustomDialog dialog = new CustomDialog(this, null, "Logged out successfully", false);
			dialog.show();
			return;
		}
		case 15: {
			Intent homeIntent = new Intent(SignInActivity.this, HomeActivity.class);

			startActivityForResult(homeIntent, 10);
			return;
		}
		case RESULT_OK:
		case RESULT_CANCELED:
			// finish app
			GroundlinkService.action(this, GroundlinkServiceAction.EXIT_APP);
			setResult(RESULT_OK);
			finish();
			return;
		default:
			return;
		}
	}
	
}
