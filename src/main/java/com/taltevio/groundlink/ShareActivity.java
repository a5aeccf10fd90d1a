/*
 * Shows the closing thank-you screen for a reservation and lets the user share an invitation code.
 * The invite button loads the customer's code asynchronously using the app's authentication
 * scheme. On success it hands the code to a sharing chooser, and onPause cancels that load if one
 * was started. The home button and back both return result code 15 to the caller, and results
 * other than cancelled from child screens are passed straight up.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevio.groundlink.utils.DataUtils;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.RideReservationState;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.PromoCode;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;

public class ShareActivity extends MainActivity
{
    private RideReservation currentReservation;
    private Button homeButton;
    private Button inviteFriendsButton;
    private TextView thankYouTextView;
    private ProgressDialog progressDialog;
    /**
     * Holds the latest invitation-code request so that onPause can cancel it. It stays null until
     * the invite button is first tapped.
     */
    private PromoCode code;

    private void setupActionBar()
    {
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setTitle(R.string.invite_friends);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_screen);
        getUIElements();
        currentReservation = GroundlinkApplication.getCurrentReservation();
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.screen_layout);
        layout.setBackgroundDrawable(Utils.generateTiled(this));
        setupActionBar();
        setupInviteFriendsButton();
        setupThankYouTextView();
        setupHomeButton();
    }

    @Override
    protected void onPause()
    {
        if (code != null)
        {
            code.cancelLoad();
        }

        super.onPause();
    }

    private void setupInviteFriendsButton()
    {
        inviteFriendsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap creates a new request object and replaces the field, so onPause cancels
                // only the most recent one.
                code = Data.getCustomerInvitationCode(ShareActivity.this);
                code.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(ShareActivity.this));
                Params params = new Params();
                // The numeric customer id is turned into text because request parameters are set
                // as strings.
                params.set("customer_id", DataUtils.getCustomerId(ShareActivity.this) + "");
                code.loadAsync(ShareActivity.this, params, new LoadListener()
                {
                    @Override
                    public void onError(ValidationErrorObject error, int statusCode)
                    {
                        progressDialog.cancel();
                    }

                    @Override
                    public void beforeLoad(DataContainer container)
                    {
                        progressDialog = ProgressDialog.show(ShareActivity.this, null, "Loading...");
                    }

                    @Override
                    public void afterLoad(DataContainer container)
                    {
                        // The loaded container is the promo code itself, and its invitation code
                        // is what the chooser offers to share.
                        PromoCode code = (PromoCode) container;
                        progressDialog.cancel();
                        Utils.showSharingChoose(ShareActivity.this, code.getInvitationCode());
                    }
                });
            }
        });
    }

    private void setupHomeButton()
    {
        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(15);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i("Current job", "ConfirmationScreen.onActivityResult(" + requestCode + "," + resultCode + ");");
        // Results other than cancelled are forwarded unchanged and this screen closes, so codes
        // from child screens reach the caller.
        if (resultCode != RESULT_CANCELED)
        {
            setResult(resultCode);
            finish();
        }
    }

    private void setupThankYouTextView()
    {
        // The reservation number and pickup date appear only when a job id has been assigned (not
        // -1) and the reservation is complete. Otherwise a plain thank-you is shown.
        if (currentReservation.getJobId() != -1 && currentReservation.getState() == RideReservationState.RESERVATION_COMPLETE)
        {
            thankYouTextView.setText("Thank You for riding with GroundLink.\n" + "Your reservation # is " + currentReservation.getJobId() + ".\n"
                    + "See You at " + Utils.formatDate(currentReservation.getDate()) + ".");
        }
        else
        {
            thankYouTextView.setText("Thank You for riding with GroundLink.");
        }
    }

    private void getUIElements()
    {
        inviteFriendsButton = (Button) findViewById(R.id.invite_button);
        homeButton = (Button) findViewById(R.id.home_button);
        thankYouTextView = (TextView) findViewById(R.id.thank_you);
    }

    @Override
    public void onBackPressed()
    {
        // Both branches return 15 and finish, so back behaves like the home button whatever the
        // reservation state.
        if (currentReservation.getState() != RideReservationState.RESERVATION_COMPLETE)
        {
            setResult(15);
            finish();
        }
        else
        {
            setResult(15);
            finish();
        }
    }
}
