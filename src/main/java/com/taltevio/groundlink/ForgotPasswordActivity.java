/*
 * Asks the server to e-mail a new password to the address in the field, which starts filled with
 * the e-mail saved under LoginHandler.EMAIL_KEY. The confirm button has two roles: until a request
 * succeeds it validates the address and sends it, and after that it shows the OK text and closes
 * the screen. Leaving the screen cancels any running request and its dialog.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevio.groundlink.service.LoginHandler;
import com.taltevio.groundlink.utils.Field;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Customer;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;

/**
 * 'Forgot password' screen: asks the server to e-mail a new password to the address typed on the sign-in screen.
 */
public class ForgotPasswordActivity extends MainActivity {

	private EditText emailEdit;
	private Button confirmButton;
	private TextView passwordEmailed;
	private ProgressDialog progressDialog;
	private Customer customer;
	/**
	 * Set only after a successful request; it switches the confirm button from sending to closing.
	 */
	private boolean passwordSent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword);

		// SignInActivity closes the app on RESULT_OK and RESULT_CANCELED, so this screen always returns another code.
		setResult(RESULT_FIRST_USER);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.forgot_password);

		findViewById(R.id.screen_layout).setBackgroundDrawable(Utils.generateTiled(this));

		getUIElements();

		// The sign-in screen saves the typed e-mail before starting this screen.
		emailEdit.setText(PreferenceManager.getDefaultSharedPreferences(this).getString(LoginHandler.EMAIL_KEY, ""));

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (passwordSent)
					finish();
				else
					sendPassword();
			}
		});
	}

	@Override
	protected void onPause() {
		// A cancelled request leaves passwordSent false, so the next press after coming back sends
		// again.
		if (customer != null)
			customer.cancelLoad();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
		super.onPause();
	}

	private void getUIElements() {
		emailEdit = (EditText) findViewById(R.id.email_edit);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		passwordEmailed = (TextView) findViewById(R.id.password_emailed);
	}

	private String getEmail() {
		return emailEdit.getText().toString();
	}

	private void sendPassword() {
		Utils.hideKeyboard(this, emailEdit);
		// Clears the red mark left by an earlier failed attempt before checking again.
		Utils.removeRed(emailEdit);

		String error = Field.validate(2, getEmail());
		// Field.validate returns a message for a rejected address, or null otherwise; when there
		// is a message, nothing is sent.
		if (error != null) {
			Utils.makeRed(emailEdit);
			showToast(error);
			return;
		}

		Loggy.data("ForgotPasswordActivity.sendPassword " + getEmail());
		customer = Data.getCustomer(this);
		customer.setEmail(getEmail());
		customer.forgotPasswordAsync(this, new LoadListener() {

			@Override
			public void beforeLoad(DataContainer item) {
				progressDialog = ProgressDialog.show(ForgotPasswordActivity.this, null, getString(R.string.progress_loading));
			}

			@Override
			public void afterLoad(DataContainer item) {
				progressDialog.cancel();
				passwordSent = true;
				passwordEmailed.setVisibility(View.VISIBLE);
				confirmButton.setText(R.string.ok_button);
			}

			@Override
			public void onError(ValidationErrorObject validationError, int statusCode) {
				progressDialog.cancel();
				// The field is also marked red on a server error, and email_not_found is passed
				// along with the server's errors.
				Utils.makeRed(emailEdit);
				Utils.displayErrors(ForgotPasswordActivity.this, validationError, R.string.email_not_found);
			}
		});
	}
}
