/*
 * Collects the details for a new customer account, checks them locally, registers the customer and
 * then signs the new user in straight away. Email and invite code are not typed into their fields
 * directly: touching either field opens a SimpleDialog, and only a value that passes an
 * asynchronous server check is copied back into the field. Next runs allFieldsAreCorrect, then a
 * chain of two asynchronous loads: customer registration, then an OAuth password-grant token
 * request whose result is written to the default SharedPreferences before the screen finishes. The
 * dialog, the progress spinner and the in-flight loaders are held in fields shared by these
 * callbacks, and onPause cancels whichever of them exist.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltevio.groundlink.custom.dialogs.SimpleDialog;
import com.taltevio.groundlink.service.LoginHandler;
import com.taltevio.groundlink.utils.Field;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Customer;
import com.taltevio.groundlinktest.data.models.Email;
import com.taltevio.groundlinktest.data.models.OauthToken;
import com.taltevio.groundlinktest.data.models.PromoCode;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;

/**
 * This class is responsible for 'Your info' screen of the registration.
 */
public class RegisterActivity extends MainActivity {

    /**
     * Bundle keys for the saved screen state; each key pairs one field's getter in
     * onSaveInstanceState with its setText call in onRestoreInstanceState.
     */
    private static final String FIRST_NAME = "FirstName";
    private static final String LAST_NAME = "LastName";
    private static final String MOBILE = "Mobile";
    private static final String EMAIL = "Email";
    private static final String PASSWORD = "Password";
    private static final String PASSEORD_CONFIRMATION = "PasswordConfirmation";
    private static final String INVITE_CODE = "InviteCode";

    private Button nextButton;
    private Button cancelButton;
    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText mobile;
    private EditText password;
    private EditText passwordConfirmation;
    private EditText inviteCode;

    /**
     * The four loader fields keep the most recent asynchronous request of each kind so that
     * onPause can cancel it; each stays null until its action first runs.
     */
    private OauthToken oauthToken;
    private Customer customer;
    private Email emailVerifier;
    /**
     * Shared by every load: each beforeLoad replaces it with a new spinner, and the matching
     * afterLoad or onError cancels whichever spinner is current.
     */
    private ProgressDialog progressDialog;
    private PromoCode invitationCode;
    /**
     * Holds the most recently created email or invite-code dialog; its listeners and
     * checkInvitationCode read the entered value from this field, not from a local.
     */
    private SimpleDialog simpleDialog;
    /**
     * True from the moment a dialog is shown until it is dismissed or cancelled, so repeated touch
     * events on a field do not stack several dialogs.
     */
    private boolean dialogShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setupUIElements();

        // Set the background
        LinearLayout ll = (LinearLayout) findViewById(R.id.screen_layout);
        // Fills the root layout's background with the tiled drawable built by Utils.
        ll.setBackgroundDrawable(Utils.generateTiled(this));

        // Set the title
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle(R.string.your_info);
        // Starts cleared so the first touch on the email or invite-code field opens its dialog.
        dialogShown = false;
    }

    @Override
    protected void onPause() {
        //if we had some load tasks pending, cancel them
        if (emailVerifier != null) emailVerifier.cancelLoad();
        // The null checks cover loaders that were never created because their action has not run
        // yet.
        if (invitationCode != null) invitationCode.cancelLoad();
        if (customer != null) customer.cancelLoad();
        if (oauthToken != null) oauthToken.cancelLoad();
        //closing progress dialog if it is showing
        if (progressDialog != null && progressDialog.isShowing()) {
            // Closes any spinner left by a cancelled load so it does not stay over the paused
            // screen.
            progressDialog.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // In case we have to hide this activity, save the screen state
        outState.putString(FIRST_NAME, getFirstName());
        outState.putString(LAST_NAME, getLastName());
        outState.putString(MOBILE, getMobile());
        outState.putString(EMAIL, getEmail());
        outState.putString(PASSWORD, getPassword());
        outState.putString(PASSEORD_CONFIRMATION, getPasswordConfirmation());
        outState.putString(INVITE_CODE, getInviteCode());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // setupUIElements already ran in onCreate, so the EditText fields are assigned before
        // their texts are set here.
        super.onRestoreInstanceState(state);
        // Just re-set the texts from the saved state.
        firstName.setText(state.getString(FIRST_NAME));
        lastName.setText(state.getString(LAST_NAME));
        mobile.setText(state.getString(MOBILE));
        email.setText(state.getString(EMAIL));
        password.setText(state.getString(PASSWORD));
        passwordConfirmation.setText(state.getString(PASSEORD_CONFIRMATION));
        inviteCode.setText(state.getString(INVITE_CODE));
    }

    /**
     * Displays a dialog for entering the email, unless a dialog is already shown.
     * Always returns false.
     */
    private boolean showEmailDialog() {
        if (!dialogShown) {
            // Opens with an empty value, passes 2 to SimpleDialog unchanged and labels the button
            // "Check".
            simpleDialog = new SimpleDialog(RegisterActivity.this, "", 2,
                    "Check");

            simpleDialog.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            // The flag is raised before the dialog appears, so a touch event arriving during show
            // is already blocked.
            dialogShown = true;
            simpleDialog.show();

            // Dismissing without input only clears the flag; entered values are handled in the
            // cancel listener below.
            simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShown =false;
                }
            });

            simpleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogShown = false;
                    nextButton.requestFocus();
                    // An empty entry is rejected locally: the same dialog is marked red and shown
                    // again with a toast, and no request is made.
                    if (simpleDialog.getValue().equals("")) {
                        showToast("Enter email address");
                        simpleDialog.makeRed();
                        simpleDialog.show();
                    }
                    else {
                        // A non-empty entry is sent for checking with a fresh Email loader stored
                        // in emailVerifier so that onPause can cancel it.
                        emailVerifier = Data.getEmail(RegisterActivity.this);
                        emailVerifier.setEmail(simpleDialog.getValue());
                        emailVerifier.loadAsync(RegisterActivity.this, new LoadListener() {
                            @Override
                            public void beforeLoad(DataContainer dataContainer) {
                                progressDialog = ProgressDialog.show(RegisterActivity.this,
                                        null, "Checking email...", true);
                            }

                            @Override
                            public void afterLoad(DataContainer dataContainer) {
                                // Only a successful check copies the address into the email field,
                                // which is the value later sent with the registration.
                                progressDialog.cancel();
                                email.setText(simpleDialog.getValue());
                                nextButton.requestFocus();
                            }

                            @Override
                            public void onError(ValidationErrorObject validationErrors,
                                                int statusCode) {
                                // On failure the dialog is marked red and shown again, so the user
                                // can correct the address.
                                progressDialog.cancel();
                                simpleDialog.makeRed();
                                simpleDialog.show();
                                // Each returned validation message gets its own toast; with no
                                // messages the fallback text assumes the address belongs to an
                                // existing account.
                                if (validationErrors != null
                                        && validationErrors.validationErrors != null) {
                                    for (int i = 0; i < validationErrors.validationErrors.size();
                                            i++) {
                                        showToast(
                                                validationErrors.validationErrors.get(i).getMessage());
                                    }
                                } else {
                                    showToast(
                                            "Account with email address already exists. Please sign in.");
                                }
                            }
                        });
                    }
                }
            });
        }
        // Returning false leaves the touch event unconsumed, so the EditText still receives it.
        return false;
    }


    /**
     * Verifies promo code with Data. Used when simple dialog is canceled.
     */
    private void checkInvitationCode() {
        // Sends the dialog's current value as the "invitation_code" parameter; it must run while
        // simpleDialog still holds the invite-code dialog.
        invitationCode = Data.getCheckInvitationCode(RegisterActivity.this);
        Params p = new Params();
        p.set("invitation_code", simpleDialog.getValue());
        invitationCode.loadAsync(RegisterActivity.this, p, new LoadListener() {

            @Override
            public void onError(ValidationErrorObject validationErrors, int statusCode) {
                // Mirrors the email error path, but the fallback toast is the
                // error_invite_code_invalid string.
                progressDialog.cancel();
                simpleDialog.makeRed();
                simpleDialog.show();
                if (validationErrors != null && validationErrors.validationErrors != null) {
                    for (int i = 0; i < validationErrors.validationErrors.size(); i++) {
                        showToast(validationErrors.validationErrors.get(i).getMessage());
                    }
                } else {
                    showToast(getString(R.string.error_invite_code_invalid));
                }
            }

            @Override
            public void beforeLoad(DataContainer dataContainer) {
                progressDialog = ProgressDialog.show(RegisterActivity.this,
                        null, "Checking invitation code...", true);
            }

            @Override
            public void afterLoad(DataContainer dataContainer) {
                progressDialog.cancel();
                // inviteCode is not focusable, so apart from state restore this is the only place
                // its text is set.
                inviteCode.setText(simpleDialog.getValue());
                nextButton.requestFocus();
            }
        });
    }

    /**
     * Displays a dialog for entering the invite code, unless a dialog is already shown.
     * Always returns false.
     */
    private boolean showInviteCodeDialog() {
        if (!dialogShown) {
            // Same setup as the email dialog, but passes 5 and sets no input type.
            simpleDialog = new SimpleDialog(RegisterActivity.this, "", 5,
                    "Check");
            dialogShown = true;
            simpleDialog.show();

            simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShown = false;
                }
            });

            simpleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogShown = false;
                    nextButton.requestFocus();

                    // Empty input re-shows the red dialog with a toast; any other value goes to
                    // checkInvitationCode.
                    if (simpleDialog.getValue().equals("")) {
                        showToast("Enter invitation code");
                        simpleDialog.makeRed();
                        simpleDialog.show();
                    } else {
                        checkInvitationCode();
                    }
                }
            });
        }
        return false;
    }

    /**
     * Clears the red highlight that allFieldsAreCorrect puts on a rejected field as soon as the
     * user touches it; returning false lets normal editing go on.
     */
    private void setRedRemoval(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.removeRed(editText);
                return false;
            }
        });
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views from that
     * layout.
     */
    private void setupUIElements() {
        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processRegistration();
            }
        });

        firstName = (EditText) findViewById(R.id.first_name_edit);
        setRedRemoval(firstName);
        lastName = (EditText) findViewById(R.id.last_name_edit);
        setRedRemoval(lastName);

        email = (EditText) findViewById(R.id.email_edit);
        email.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return showEmailDialog();
            }
        });

        mobile = (EditText) findViewById(R.id.mobile_edit);
        setRedRemoval(mobile);

        password = (EditText) findViewById(R.id.pass_edit);
        // A password mismatch marks both password fields red, so touching either one clears both.
        password.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.removeRed(password);
                Utils.removeRed(passwordConfirmation);
                return false;
            }
        });

        passwordConfirmation = (EditText) findViewById(R.id.repeat_pass_edit);
        passwordConfirmation.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.removeRed(passwordConfirmation);
                Utils.removeRed(password);
                return false;
            }
        });

        inviteCode = (EditText) findViewById(R.id.code_edit);
        // Kept non-focusable so a touch does not start editing; the value comes only from the
        // checked dialog.
        inviteCode.setFocusable(false);
        inviteCode.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return showInviteCodeDialog();
            }
        });
    }

    private void processRegistration() {
        // Nothing is sent unless every local check passes; on failure one field is marked red and
        // one toast is shown.
        if (allFieldsAreCorrect()) {
            Utils.log("processRegistration");
            // The customer is built from the fields' text at the moment Next is pressed.
            customer = Data.getCustomer(this);
            customer.setFirstName(getFirstName());
            customer.setLastName(getLastName());
            customer.setCellPhone(getMobile());
            customer.setEmail(getEmail());
            customer.setPassword(getPassword());
            customer.setInvitationCode(getInviteCode());
            customer.registerAsync(this, new LoadListener() {

                @Override
                public void onError(ValidationErrorObject validationErrors, int statusCode) {
                    // Registration failed, so the spinner is closed and errors are shown, with
                    // error_creating_new_account as the fallback message.
                    progressDialog.cancel();
                    Utils.displayErrors(RegisterActivity.this, validationErrors,
                            R.string.error_creating_new_account);
                }

                @Override
                public void beforeLoad(DataContainer dataContainer) {
                    // This spinner stays up through the token request too, because the token
                    // loader's beforeLoad is empty and only its callbacks close it.
                    progressDialog = ProgressDialog.show(RegisterActivity.this, null,
                            "Loading...");
                }

                @Override
                public void afterLoad(DataContainer dataContainer) {
                    // Registration succeeded, so the same email and password are used right away
                    // in a password-grant token request, with the username given as "customer:"
                    // plus the email.
                    oauthToken = Data.getOauthToken(RegisterActivity.this);
                    Params p = new Params();
                    p.set("password", getPassword());
                    p.set("username", "customer:" + getEmail());
                    p.set("grant_type", "password");
                    p.set("client_secret", "YOUR_CLIENT_SECRET");
                    p.set("client_id", "YOUR_CLIENT_ID");

                    oauthToken.loadAsync(RegisterActivity.this, p, new LoadListener() {

                        @Override
                        public void onError(ValidationErrorObject validationErrors,
                                            int statusCode) {
                            progressDialog.cancel();
                            Utils.displayErrors(RegisterActivity.this, validationErrors,
                                    R.string.error_signing_in_new_user);
                        }

                        // Left empty so the registration spinner keeps covering the screen during
                        // sign-in.
                        @Override
                        public void beforeLoad(DataContainer dataContainer) {
                        }

                        @Override
                        public void afterLoad(DataContainer dataContainer) {
                            // The loaded container is the token itself, so it is cast to read its
                            // fields.
                            final OauthToken token = (OauthToken) dataContainer;
                            if (token.isValid()) {
                                SharedPreferences preferences =
                                        PreferenceManager.getDefaultSharedPreferences(
                                                RegisterActivity.this);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString(LoginHandler.ACCESS_TOKEN_KEY, token.getAccessToken());
                                editor.putString(LoginHandler.REFRESH_TOKEN_KEY, token.getRefreshToken());
                                // Stored as an absolute time in milliseconds: with expiresIn 3600
                                // and a current time of 1,000,000 ms the stored value is
                                // 4,600,000; the 1000L keeps the multiplication in long
                                // arithmetic.
                                editor.putLong(LoginHandler.EXPIRES_IN_KEY,
                                        System.currentTimeMillis() + token.getExpiresIn() * 1000L);
                                editor.putInt(LoginHandler.USER_ID_KEY, token.getUserId());
                                editor.putString(LoginHandler.EMAIL_KEY, getEmail());
                                // commit writes the tokens synchronously, so they are saved before
                                // the screen finishes.
                                editor.commit();
                                Utils.log(
                                        "User " + token.getUserId() + " registered with " + getEmail());

                                // Later requests use the new access token for authentication.
                                GroundlinkApplication
                                        .setAuthenticationScheme(token.getAccessToken());
                                // Hands result code 13 to the caller; the still-open spinner is
                                // closed by onPause as the activity finishes.
                                setResult(13);
                                finish();
                            } else {
                                // The token came back without being valid, so the user stays on
                                // this screen with a toast.
                                progressDialog.cancel();
                                showToast("Error: Token is not valid!");
                            }
                        }
                    });
                }
            });
        }
    }

    private String getFirstName() {
        return firstName.getText().toString();
    }

    private String getLastName() {
        return lastName.getText().toString();
    }

    private String getEmail() {
        return email.getText().toString();
    }

    private String getMobile() {
        return mobile.getText().toString();
    }

    private String getPassword() {
        return password.getText().toString();
    }

    private String getPasswordConfirmation() {
        return passwordConfirmation.getText().toString();
    }

    private String getInviteCode() {
        return inviteCode.getText().toString();
    }

    /**
     * Checks run in this order: invite code, password match, password, email, mobile, last name,
     * first name. The first failure stops the rest. Field.validate returns null for a passing
     * value and a message otherwise, and each failing check calls it a second time to get that
     * message.
     */
    private boolean allFieldsAreCorrect() {
        if (Field.validate(5, getInviteCode()) != null) {
            Utils.makeRed(inviteCode);
            showToast(Field.validate(5, getInviteCode()));
            return false;
        }

        // The match check comes before the password rule, so two different passwords report a
        // mismatch even if both would also fail validation.
        if (!getPassword().equals(getPasswordConfirmation())) {
            Utils.makeRed(password);
            Utils.makeRed(passwordConfirmation);
            showToast("Passwords don't match");
            return false;
        }

        if (Field.validate(6, getPassword()) != null) {
            Utils.makeRed(password);
            Utils.makeRed(passwordConfirmation);
            showToast(Field.validate(6, getPassword()));
            return false;
        }

        if (Field.validate(2, getEmail()) != null) {
            Utils.makeRed(email);
            showToast(Field.validate(2, getEmail()));
            return false;
        }

        if (Field.validate(1, getMobile()) != null) {
            Utils.makeRed(mobile);
            showToast(Field.validate(1, getMobile()));
            return false;
        }

        if (Field.validate(4, getLastName()) != null) {
            Utils.makeRed(lastName);
            showToast(Field.validate(4, getLastName()));
            return false;
        }

        if (Field.validate(3, getFirstName()) != null) {
            Utils.makeRed(firstName);
            showToast(Field.validate(3, getFirstName()));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs each request and result code to help trace the sign-up flow.
        Log.i("Current job",
                "RegisterYourInfoActivity.onActivityResult(" + requestCode + "," + resultCode + ");");

        // Any result other than canceled is passed on and this screen closes.
        if (resultCode != RESULT_CANCELED) {
            // A cancelled child screen leaves this one open, so the user can keep editing.
            setResult(resultCode);
            finish();
        }
    }
}
