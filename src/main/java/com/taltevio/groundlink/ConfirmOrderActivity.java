/*
 * Shows a summary of the shared ride reservation (pickup, destination, date and time, car type,
 * promo code, total and billing account), lets the user edit each item and places the order.
 * onResume re-reads the reservation from GroundlinkApplication, looks up views and wires the row
 * click handlers, then fillAllFields renders the data and loads credit cards and accounts to pick
 * a payment. Entering a promo code runs a chain of async loads: a promo check, then an invitation
 * check and apply, then a fresh search that redraws the total. Async listeners share one
 * progressDialog field, and onStop clears reservation listeners and cancels pending code loads.
 * Result codes 14 and 15 are passed back to the calling screen when it finishes.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevio.groundlink.activities.SelectLocationActivity;
import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.custom.dialogs.SimpleDialog;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.GroundlinkServiceAction;
import com.taltevio.groundlink.service.Keys;
import com.taltevio.groundlink.utils.DataUtils;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Account;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.CreditCard;
import com.taltevio.groundlinktest.data.models.LimoResult;
import com.taltevio.groundlinktest.data.models.PromoCode;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ConfirmOrderActivity extends MainActivity {

    /**
     * Delimiter that getInviteCodeFromMessage uses to pull a code out of a server message: the
     * text between the first two single quotes.
     */
    public static final String QUOTE = "'";
    private TextView pickupTextView;
    private TextView destinationTextView;
    private TextView dateTimeTextView;
    private TextView carTypeTextView;
    private TextView promoCodeTextView;
    private TextView totalTextView;
    private TextView billingAccountTextView;
    private TextView badgeDiscountTextView;
    private TextView bottomMessageTextView;
    private RelativeLayout pickupLayout;
    private RelativeLayout destinationLayout;
    private RelativeLayout dateTimeLayout;
    private RelativeLayout carTypeLayout;
    private RelativeLayout promoCodeLayout;
    private RelativeLayout totalLayout;
    private RelativeLayout badgeLayout;
    private RelativeLayout billingAccountLayout;
    /**
     * Shared by every loading flow; each ProgressDialog.show replaces it, so only the latest
     * dialog is referenced when a listener cancels it.
     */
    private ProgressDialog progressDialog;
    private Button placeOrderButton;
    /**
     * Promo entry dialog, created on each tap of the promo row; checkPromoCode, checkInviteCode
     * and applyInviteCode all read its value, so it must stay alive until the chain ends.
     */
    private SimpleDialog simpleDialog;
    /**
     * The reservation held by GroundlinkApplication, re-read on every resume so edits made by
     * child screens appear here.
     */
    private RideReservation currentReservation;
    /**
     * The three in-flight loads of the promo chain, kept in fields so onStop can cancel whichever
     * ones were started.
     */
    private PromoCode promoCode;
    private PromoCode appliedCode;
    private PromoCode inviteCode;
    private Store<Account> accounts;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("ConfirmOrderActivity onCreate");
        setContentView(R.layout.activity_confirm_order);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle(R.string.confirm_order);
        findViewById(R.id.screen_layout).setBackgroundDrawable(Utils.generateTiled(this));
    }

    @Override
    protected void onResume() {
        Loggy.data("ConfirmOrderActivity.onResume");
        // Read here rather than in onCreate because the screens started for result edit the shared
        // reservation, and this screen must show their changes when it comes back.
        currentReservation = GroundlinkApplication.getCurrentReservation();
        // The setup methods below dereference the layout fields, so the views must be looked up
        // first.
        getUIElements();
        setupTotalRowLayout();
        setupPromoCodeLayout();
        setupPickupLayout();
        setupDestinationLayout();
        setupCarTypeLayout();
        setupDateTimeLayout();
        setupPlaceOrderButton();
        setupBillingAccountLayout();
        super.onResume();
        // Runs on every resume, so payment selection is repeated when the user returns from the
        // credit card or billing screens.
        fillAllFields();
        // ASAP rides get a second paragraph appended after a blank line.
        if (currentReservation.isAsap()) {
            bottomMessageTextView.setText(getString(R.string.confirm_order_bottom_message) + "\n\n" + getString(R.string.asap_ride_bottom_message));
        } else {
            bottomMessageTextView.setText(getString(R.string.confirm_order_bottom_message));
        }
    }

    @Override
    protected void onStop() {
        Loggy.data("ConfirmOrderActivity.onStop()");
        // Clearing the reservation listeners keeps callbacks from loads still running from
        // reaching this stopped screen and its dialogs.
        currentReservation.clearAccountsListener();
        currentReservation.clearPlaceOrderListener();
        currentReservation.clearCreditCardListener();
        // Each promo chain load exists only if that stage was reached, so null ones are skipped.
        if(promoCode != null)
            promoCode.cancelLoad();
        if(appliedCode != null)
            appliedCode.cancelLoad();

        if(inviteCode != null)
            inviteCode.cancelLoad();

        currentReservation.clearSearchListener();
        // Closes any loading dialog still on screen so it does not outlive the stopped activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        super.onStop();
    }

    /**
     * Second step of loading payment data: fetches accounts only when none are cached on the
     * reservation, then picks a payment either way. Success and error both end in
     * showBillingInformation, so a failed account load still falls back to cards or the "none"
     * message. Every path cancels progressDialog, so callers must have shown one first;
     * loadCardsAndAccounts does so in both paths that reach here.
     */
    private void loadAccounts() {
        if (currentReservation.getAccounts() == null) {
            currentReservation.loadAccounts(this, new LoadListener() {
                @Override
                public void onError(ValidationErrorObject errorObject, int code) {
                    showBillingInformation();
                    progressDialog.cancel();
                }

                @Override
                public void beforeLoad(DataContainer container) {
                }

                @Override
                public void afterLoad(DataContainer container) {
                    showBillingInformation();
                    progressDialog.cancel();
                }
            });
        } else {
            showBillingInformation();
            progressDialog.cancel();
        }
    }

    /**
     * Loads credit cards, then accounts, skipping whatever is already cached. Cards missing: the
     * card load shows the dialog in beforeLoad and continues to loadAccounts on success. Cards
     * cached but accounts missing: the dialog is shown here and loadAccounts runs. Both cached:
     * payment is chosen at once with no dialog. A card load error skips the account load and goes
     * straight to selection.
     */
    private void loadCardsAndAccounts() {
        if (currentReservation.getCreditCards() == null) {
            currentReservation.loadCreditCard(this, new LoadListener() {
                @Override
                public void onError(ValidationErrorObject errorObject, int code) {
                    showBillingInformation();
                    progressDialog.cancel();
                }

                @Override
                public void beforeLoad(DataContainer container) {
                    progressDialog = ProgressDialog.show(ConfirmOrderActivity.this, null, "Loading...");
                }

                @Override
                public void afterLoad(DataContainer container) {
                    loadAccounts();
                }
            });
        } else if (currentReservation.getAccounts() == null) {
            // Shown here because loadAccounts always cancels the dialog while its own listener
            // leaves beforeLoad empty.
            progressDialog = ProgressDialog.show(ConfirmOrderActivity.this, null, "Loading...");
            loadAccounts();
        } else {
            showBillingInformation();
        }
    }

    /**
     * Picks the payment in priority order: the last saved choice from DataUtils, then the first
     * credit card, then the first account, otherwise the no-billing error. Choosing a card or
     * account also saves it, so later visits take the first branch. Example: no saved method and
     * two cards gives card 0, saved as PAYMENT_CREDIT_CARD with its id as a string and its card
     * number as display text.
     */
    private void showBillingInformation() {
        String strPaymentMethod = DataUtils.getLastPaymentMethod(this);
        String strPaymentId = DataUtils.getLastPaymentId(this);
        String strPaymentDisplayText = DataUtils.getLastPaymentDisplayText(this);
        // Default payment is configured
        if (strPaymentMethod != null && strPaymentMethod.length() > 0) {
            // The saved method and id go to the reservation; the saved display text only labels
            // the row.
            currentReservation.selectPayment(strPaymentMethod, strPaymentId);
            setBillingAccount(strPaymentDisplayText);
            Log.d("Billing", "Default payment settings present");
        } else if (currentReservation.getCreditCards() != null && currentReservation.getCreditCards().size() > 0) {
            Log.d("Billing", "Credit cards present");
            CreditCard selected = currentReservation.getCreditCards().get(0);
            currentReservation.selectCreditCard(selected);
            DataUtils.savePaymentChoice(this, RideReservation.PAYMENT_CREDIT_CARD, selected.getId() + "", selected.getCardNumber());
            setBillingAccount(selected.getCardNumber());
        } else if (currentReservation.getAccounts() != null && currentReservation.getAccounts().size() > 0) {
            Log.d("Billing", "Accounts present");
            Account selected = currentReservation.getAccounts().get(0);
            currentReservation.selectAccount(selected);
            // For accounts the entity id is saved both as the payment id and as the display text.
            DataUtils.savePaymentChoice(this, RideReservation.PAYMENT_ACCOUNT, selected.getEntityid(), selected.getEntityid());
            setBillingAccount(selected.getEntityid());
        } else {
            showErrorNoBillingInformation();
        }
    }

    /**
     * Online: sets the billing row to the "none" string, which billingAccountPresent compares
     * against, and offers to open CreditCardActivity in add mode. Offline: shows a connection
     * error that cannot be cancelled and finishes the screen when dismissed.
     */
    private void showErrorNoBillingInformation() {
        if (Utils.isOnline(ConfirmOrderActivity.this)) {
            localyticsSession.tagEvent("booking credit card error");
            setBillingAccount(getString(R.string.activity_confirm_order_billing_account_none));
            final CustomDialog dialog = new CustomDialog(this, "Add Credit Card", "Please add a credit card to continue.", false);
            dialog.show();
            dialog.setCancelable(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Only the OK button leads to the card screen; other dismissals leave the
                    // "none" label, so pressing place order brings this dialog back.
                    if (dialog.isOkPressed()) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, CreditCardActivity.class);
                        intent.putExtra("CreditCardActivity.RegisteringUser", false);
                        intent.putExtra("CreditCardActivity.AddCard", true);
                        startActivity(intent);
                    }
                }
            });
        } else {
            final CustomDialog myDialog = new CustomDialog(this, "GroundLink", "Connection error.", false);
            myDialog.show();
            myDialog.setCancelable(false);
            myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    /**
     * Opens SelectDateTimeActivity with request code 200; onActivityResult takes no step for 200,
     * so the new value shows through onResume re-reading the reservation.
     */
    private void setupDateTimeLayout() {
        dateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, SelectDateTimeActivity.class);
                startActivityForResult(intent, 200);
            }
        });
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        Loggy.data("ConfirmOrderActivity.onReceive");
        // When the service calls onReceive is used to check for messages
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(Keys.ACTION_KEY)) {
                    int action = bundle.getInt(Keys.ACTION_KEY);
                }
            }
        }
    }

    /**
     * Asks GroundlinkService to subscribe to the reservation's job, turning monitoring on only for
     * ASAP rides. Example: an ASAP job sends a bundle with its job id and START_MONITORING_KEY set
     * to true.
     */
    public void subscribeToJob() {
        boolean monitorJob = false;
        if (currentReservation.isAsap()) {
            // We are going to monitor the job
            monitorJob = true;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(Keys.JOB_ID_KEY, currentReservation.getJobId());
        bundle.putBoolean(Keys.START_MONITORING_KEY, monitorJob);
        GroundlinkService.action(this, GroundlinkServiceAction.SUBSCRIBE, bundle);
    }

    /**
     * Places the order only when a billing account is shown. The listener shows the dialog in
     * beforeLoad; on success an ASAP ride starts job monitoring, returns 14 and finishes, while a
     * scheduled ride opens ShareActivity with request code 10, whose result later finishes this
     * screen with 15. On error, code 600 shows "No results." and other codes show each server
     * validation message.
     */
    public void setupPlaceOrderButton() {
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // billingAccountPresent checks the row text against the "none" string, so it
                // depends on showErrorNoBillingInformation having set that text.
                if (!billingAccountPresent()) {
                    showErrorNoBillingInformation();
                } else {
                    currentReservation.placeOrder(ConfirmOrderActivity.this, new LoadListener() {
                        @Override
                        public void onError(ValidationErrorObject errorObject, int code) {
                            localyticsSession.tagEvent("booking error");
                            Loggy.data("ConfirmOrderActivity.placeOrder: onError: " + code);
                            progressDialog.cancel();
                            if(code == 600){
                            	// No results, shown as a toast
                            	showToast("No results.");
                            }else{
                            	if(errorObject != null){
                                    // The server has validation errors...
                                    if (errorObject.validationErrors != null) {
                                        for (int i = 0; i < errorObject.validationErrors.size(); i++) {
                                            showToast(errorObject.validationErrors.get(i).getMessage());
                                        }
                                    }
                            	}
                            }
                            // For ASAP rides monitoring of the assigned job is started on the
                            // error path as well as on success.
                            if (currentReservation.isAsap()) {
                                serviceBinder.startMonitoringJobAssigned(currentReservation.getJobId());
                            }
                            
                        }

                        @Override
                        public void beforeLoad(DataContainer container) {
                            progressDialog = ProgressDialog.show(ConfirmOrderActivity.this, null, "Loading...");
                        }

                        @Override
                        public void afterLoad(DataContainer container) {
                            Loggy.data("ConfirmOrderActivity.placeOrder: afterLoad");
                            localyticsSession.tagEvent("booking");
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            if (currentReservation.isAsap()) {
                                serviceBinder.startMonitoringJobAssigned(currentReservation.getJobId());
                                // ASAP rides skip the share screen: result 14 goes straight back
                                // to the caller.
                                setResult(14);
                                finish();
                            } else {
                                Intent intent = new Intent(ConfirmOrderActivity.this, ShareActivity.class);
                                startActivityForResult(intent, 10);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Renders every row from the reservation, then loads payment data. ASAP rides pass null for
     * car type and date, which hides those rows.
     */
    public void fillAllFields() {
        setPickup(currentReservation.getPickup().getName());
        setDestination(currentReservation.getDestination().getName());
        if (currentReservation.isAsap()) {
            setCarType(null);
            setDateTime(null);
        } else {
            setCarType(Utils.carTypeName(currentReservation.getVehicleType()));
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentReservation.getDate());
            // Calendar.MONTH is zero-based, so a March date gives 2 and prints as 3; the text
            // reads month/day/year, then " @ " and Utils.toAmPm of the hours and minutes.
            setDateTime((cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.YEAR) + " @ " + Utils.toAmPm(currentReservation.getDate().getHours(), currentReservation.getDate().getMinutes()));
        }
        // showTotalCharges finishes the screen with result 15 when the reservation has no result,
        // receipt or charges.
        showTotalCharges(currentReservation.getResult());
        setPromoCode(currentReservation.getPromoCode());
        loadCardsAndAccounts();
    }

    /**
     * Uses request code 200 like the other edit rows, so the change appears through onResume.
     */
    public void setupCarTypeLayout() {
        carTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, SelectCarTypeActivity.class);
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Opens the location picker for pickup with the user's current location from the reservation;
     * the destination row differs only in the flag and title.
     */
    public void setupPickupLayout() {
        pickupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, SelectLocationActivity.class);
                intent.putExtra(SelectLocationActivity.SELECTING_PICKUP, true);
                intent.putExtra(SelectLocationActivity.TITLE, getString(R.string.activity_select_pickup_title));
                intent.putExtra(SelectLocationActivity.CURRENT_LOCATION, currentReservation.getMyLocation());
                startActivityForResult(intent, 200);
            }
        });
    }

    public void setupDestinationLayout() {
        destinationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, SelectLocationActivity.class);
                intent.putExtra(SelectLocationActivity.SELECTING_PICKUP, false);
                intent.putExtra(SelectLocationActivity.TITLE, getString(R.string.activity_select_destination_title));
                intent.putExtra(SelectLocationActivity.CURRENT_LOCATION, currentReservation.getMyLocation());
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Returns the text between the first and second single quote, or null when there are fewer
     * than two. Example: "Code 'ABC1' already used" gives "ABC1"; two quotes side by side give an
     * empty string, not null.
     */
    private String getInviteCodeFromMessage(String message) {
        String used = null;

        int index1 = -1, index2 = -1;

        index1 = message.indexOf(QUOTE);
        if (index1 >= 0) {
            index2 = message.indexOf(QUOTE, index1 + 1);
            if (index2 >= 0) {
                used = message.substring(index1 + 1, index2);
            }
        }
        return used;
    }

    /**
     * Second stage of the promo chain, reached when the value fails as a promo code: checks it as
     * an invitation code. Success moves on to applyInviteCode; failure reopens the dialog in red
     * with the invalid-code message. Its beforeLoad is empty, so it relies on the dialog that
     * checkPromoCode showed.
     */
    private void checkInviteCode() {
        inviteCode = Data.getCheckInvitationCode(this);
        Params params = new Params();
        params.set("invitation_code", simpleDialog.getValue());
        inviteCode.loadAsync(this, params, new LoadListener() {
            @Override
            public void afterLoad(DataContainer dataContainer) {
                applyInviteCode();
            }

            @Override
            public void beforeLoad(DataContainer dataContainer) {

            }

            @Override
            public void onError(ValidationErrorObject validationErrorObject, int httpCode) {
                progressDialog.cancel();
                simpleDialog.makeRed();
                simpleDialog.show();
                showToast(getString(R.string.activity_confirm_order_promo_code_invalid));
            }
        });
    }

    /**
     * Reruns the reservation search after an invitation code is applied, then refills every field.
     * A socket exception gives the connectivity toast; otherwise each validation error is shown as
     * "code | message", or the generic message when the server sent none. Example: two validation
     * errors give two toasts.
     */
    private void doSearch() {
        currentReservation.updateSearch(this, new LoadListener() {
            @Override
            public void onError(ValidationErrorObject errorObject, int errorCode) {
                progressDialog.cancel();
                if (errorCode == RestClient.SC_SOCKET_EXCEPTION) {
                    showToast(getString(R.string.error_connectivity));
                } else {
                    String errorMessage = "It is not possible to book a ride at that time.";
                    if (errorObject != null && errorObject.validationErrors != null && errorObject.validationErrors.size() > 0) {
                        for (int e = 0; e < errorObject.validationErrors.size(); e++) {
                            // errorMessage is overwritten on each pass, so each toast shows only
                            // its own error.
                            errorMessage = errorObject.validationErrors.get(e).getCode() + " | " + errorObject.validationErrors.get(e).getMessage();
                            showToast(errorMessage);
                        }
                    } else {
                        showToast(errorMessage);
                    }

                }
            }

            @Override
            public void beforeLoad(DataContainer dataContainer) {
                progressDialog = ProgressDialog.show(ConfirmOrderActivity.this, null, "Loading...");
            }

            @Override
            public void afterLoad(DataContainer dataContainer) {
                progressDialog.cancel();
                fillAllFields();
            }
        });
    }

    /**
     * Third stage: applies the checked invitation code to the customer id stored by DataUtils,
     * using the app's authentication scheme. Success stores the code on the reservation and reruns
     * the search. A 500 error whose message quotes a code shows the "already used" text with the
     * placeholder replaced by that code; any other error shows the generic invalid message.
     */
    private void applyInviteCode() {
        appliedCode = Data.getApplyCustomerInvitationCode(this);
        appliedCode.setInvitationCode(simpleDialog.getValue());
        appliedCode.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
        Params applyParams = new Params();
        applyParams.set("customer_id", DataUtils.getCustomerId(this));
        appliedCode.loadAsync(this, applyParams, new LoadListener() {
            @Override
            public void onError(ValidationErrorObject validationErrorObject, int errorCode) {
                if (validationErrorObject != null && validationErrorObject.getCode() == 500) {
                    if ((validationErrorObject.getMessage() != null && validationErrorObject.getMessage().length() != 0)) {
                        String usedCode = getInviteCodeFromMessage(validationErrorObject.getMessage());
                        if (usedCode != null) {
                            progressDialog.cancel();
                            simpleDialog.makeRed();
                            simpleDialog.show();
                            String error = getString(R.string.activity_confirm_order_invite_code_used);
                            String placeholder = getString(R.string.placeholder);
                            // Every occurrence of the placeholder token in the resource string
                            // becomes the quoted code.
                            error = error.replace(placeholder, usedCode);
                            showToast(error);
                            // Returning here skips the generic handling below, so only one toast
                            // appears.
                            return;
                        }
                    }
                }
                progressDialog.cancel();
                simpleDialog.makeRed();
                simpleDialog.show();
                showToast(getString(R.string.activity_confirm_order_promo_code_invalid));
            }

            @Override
            public void beforeLoad(DataContainer dataContainer) {

            }

            @Override
            public void afterLoad(DataContainer dataContainer) {
                // Closed before doSearch, whose beforeLoad shows a new dialog.
                progressDialog.cancel();
                currentReservation.setPromoCode(simpleDialog.getValue());
                showToast(getString(R.string.activity_credits_invite_code_valid));
                doSearch();
            }
        });
    }

    /**
     * An empty value reopens the dialog in red with a prompt and sends no request. Otherwise the
     * code is checked as a promo code for the reservation's vehicle class, using the current time
     * as pickup time, not the reservation's date. Success shows and stores it, reruns the search
     * to refresh the total and dismisses the dialog. Any error is taken as a possible invitation
     * code and passed to checkInviteCode with the loading dialog still showing.
     */
    private void checkPromoCode() {
        if (simpleDialog.getValue().equals("")) {
            showToast(getString(R.string.dialog_enter_promo_code));
            simpleDialog.makeRed();
            simpleDialog.show();
        } else {
            promoCode = Data.getPromoCode(this);
            promoCode.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
            promoCode.setCarClass(currentReservation.getVehicleType());
            promoCode.setPickupTime(Calendar.getInstance().getTime());
            Params params = new Params();
            params.set("invitation_code", simpleDialog.getValue());
            promoCode.loadAsync(this, params, new LoadListener() {
                @Override
                public void afterLoad(DataContainer dataContainer) {
                    setPromoCode(simpleDialog.getValue());
                    updatePromoCode(simpleDialog.getValue());
                    simpleDialog.dismiss();
                }

                @Override
                public void beforeLoad(DataContainer dataContainer) {
                    progressDialog = ProgressDialog.show(ConfirmOrderActivity.this, null, "Checking promo code...");
                }

                @Override
                public void onError(ValidationErrorObject validationErrorObject, int httpCode) {
                    checkInviteCode();
                }
            });
        }
    }

    /**
     * A new SimpleDialog is built on each tap. Its cancel listener handles both outcomes:
     * isCanceled tells a user cancel from a submit, and only a submit starts the promo check.
     */
    public void setupPromoCodeLayout() {
        promoCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog = new SimpleDialog(ConfirmOrderActivity.this, "", 5);
                simpleDialog.show();
                simpleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (!simpleDialog.isCanceled()) {
                            checkPromoCode();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reruns the search with the reservation's new promo code; a null code does nothing. Success
     * redraws the total and closes the dialog that checkPromoCode opened. Failure sets the row to
     * an empty string, which keeps it visible and blank but leaves the reservation untouched,
     * since setPromoCode ignores empty codes.
     */
    private void updatePromoCode(String code) {
        if (code != null) {
            currentReservation.updateSearch(this, new LoadListener() {
                @Override
                public void onError(ValidationErrorObject errorObject, int errorCode) {
                    progressDialog.cancel();
                    setPromoCode("");
                    showToast("Promo code is not valid");
                }

                @Override
                public void beforeLoad(DataContainer dataContainer) {
                }

                @Override
                public void afterLoad(DataContainer dataContainer) {
                    showTotalCharges(currentReservation.getResult());
                    progressDialog.cancel();
                }
            });
        }
    }

    public void setPromoCodeCheckmark() {
        ((ImageView) findViewById(R.id.promo_code_icon)).setImageResource(R.drawable.icon_checkmark);
    }

    /**
     * Opens the charge breakdown with the reservation's charges and an explanatory message;
     * request code 200 as for the other rows.
     */
    public void setupTotalRowLayout() {
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, TotalChargesActivity.class);
                intent.putExtra(TotalChargesActivity.CHARGES_KEY, currentReservation.getCharges());
                intent.putExtra(TotalChargesActivity.MESSAGE_KEY, getString(R.string.total_charges_message));
                startActivityForResult(intent, 200);
            }
        });
    }

    public String getCurrentAccount() {
        return "Personal";
    }

    /**
     * Sums every charge into total and only positive charges into oldTotal, so negative charges
     * are what lower the price. When the sums differ, the badge shows the discounted total, the
     * total row shows the full price struck through and a checkmark appears if promo text is
     * shown. Example: 50.00, 10.00 and -12.00 give total 48 and oldTotal 60, so "$48" on the badge
     * and "$60" struck through. A missing result, receipt or charges list finishes with result 15.
     */
    public void showTotalCharges(LimoResult result) {
        double total = 0;
        double oldTotal = 0;
        if (result != null && result.receipt != null && result.receipt.charges != null) {
            ArrayList<Charge> charges = result.receipt.charges.getItems();
            for (Charge charge : charges) {
                total += charge.getValue();
                if (charge.getValue() > 0)
                    oldTotal += charge.getValue();
            }
            if (Double.compare(total, oldTotal) != 0) {
                setBadge(total);
                setTotalDiscount(oldTotal);
                if (getPromoCode() != null && getPromoCode().length() != 0)
                    setPromoCodeCheckmark();
            } else {
                setTotal(total);
            }
        } else {
            setResult(15);
            finish();
        }

    }

    /**
     * Sums every charge and rounds to two decimals by formatting and parsing back. US symbols keep
     * the decimal point a '.', which Double.parseDouble needs. Example: 12.3456 formats as "12.35"
     * and returns 12.35. Unlike showTotalCharges, it checks none of result, receipt or charges for
     * null.
     */
    public Double getTotalCharges(LimoResult result) {
        double total = 0;
        ArrayList<Charge> charges = result.receipt.charges.getItems();
        for (Charge charge : charges) {
            total += charge.getValue();
        }
        DecimalFormat formatter = new DecimalFormat("#########0.00", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(formatter.format(total));
    }

    /**
     * Binds every view field; must run before any setup method or setter that touches them.
     */
    public void getUIElements() {
        pickupTextView = (TextView) findViewById(R.id.pickup_body);
        destinationTextView = (TextView) findViewById(R.id.destination_body);
        dateTimeTextView = (TextView) findViewById(R.id.date_time_body);
        carTypeTextView = (TextView) findViewById(R.id.car_type_body);
        promoCodeTextView = (TextView) findViewById(R.id.promo_code_body);
        totalTextView = (TextView) findViewById(R.id.total_body);
        billingAccountTextView = (TextView) findViewById(R.id.account_body);
        badgeDiscountTextView = (TextView) findViewById(R.id.badge_discount);
        bottomMessageTextView = (TextView) findViewById(R.id.bottom_message);
        pickupLayout = (RelativeLayout) findViewById(R.id.pickup_layout);
        destinationLayout = (RelativeLayout) findViewById(R.id.destination_layout);
        dateTimeLayout = (RelativeLayout) findViewById(R.id.date_time_layout);
        carTypeLayout = (RelativeLayout) findViewById(R.id.car_type_layout);
        promoCodeLayout = (RelativeLayout) findViewById(R.id.promo_code_layout);
        totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        billingAccountLayout = (RelativeLayout) findViewById(R.id.account_layout);
        badgeLayout = (RelativeLayout) findViewById(R.id.badge_layout);
        placeOrderButton = (Button) findViewById(R.id.bottom_button);
    }

    /**
     * Opens BillingAccountActivity with request code 200; the new choice is read back when
     * fillAllFields runs on resume.
     */
    private void setupBillingAccountLayout() {
        billingAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConfirmOrderActivity.this, BillingAccountActivity.class);
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Math.round gives a long that is cast to int, so the badge shows whole dollars: 47.5 shows as
     * "$48".
     */
    public void setBadge(double discountPrice) {
        badgeLayout.setVisibility(View.VISIBLE);
        badgeDiscountTextView.setText("$" + (int) Math.round(discountPrice));
    }

    public void setTotalDiscount(double oldPrice) {
        totalTextView.setText("$" + Utils.printAmountFormatted(oldPrice));
        // OR-ing the flag adds strike-through and keeps the paint flags already set.
        totalTextView.setPaintFlags(totalTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public String getTotalString() {
        return totalTextView.getText().toString();
    }

    /**
     * Reads the shown text, not the reservation; showTotalCharges uses it to decide on the
     * checkmark.
     */
    public String getPromoCode() {
        return promoCodeTextView.getText().toString();
    }

    /*
     * Functions for setting specific text fields
     */
    public void setPickup(String pickup) {
        // Null hides the row; a non-null value only sets the text and does not change visibility.
        // The other row setters follow the same rule.
        if (pickup == null) {
            pickupLayout.setVisibility(View.GONE);
        } else {
            pickupTextView.setText(pickup);
        }
    }

    public void setDestination(String destination) {
        if (destination == null) {
            destinationLayout.setVisibility(View.GONE);
        } else {
            destinationTextView.setText(destination);
        }
    }

    public void setDateTime(String dateTime) {
        if (dateTime == null) {
            dateTimeLayout.setVisibility(View.GONE);
        } else {
            dateTimeTextView.setText(dateTime);
        }
    }

    public void setCarType(String carType) {
        if (carType == null) {
            carTypeLayout.setVisibility(View.GONE);
        } else {
            carTypeTextView.setText(carType);
        }
    }

    /**
     * A non-empty code is inserted and set on the reservation; null hides the row; an empty string
     * shows a blank row without touching the reservation, which is how updatePromoCode clears a
     * rejected code.
     */
    public void setPromoCode(String promoCode) {
        if (promoCode != null && promoCode.length() > 0) {
            currentReservation.insertPromoCode(promoCode);
            currentReservation.setPromoCode(promoCode);
        }
        if (promoCode == null) {
            promoCodeLayout.setVisibility(View.GONE);
        } else {
            promoCodeLayout.setVisibility(View.VISIBLE);
            promoCodeTextView.setVisibility(View.VISIBLE);
            promoCodeTextView.setText(promoCode);
        }
    }

    public void setTotal(double total) {
        totalTextView.setText("$" + Utils.printAmountFormatted(total));
    }

    /**
     * Null hides the row; the "none" string keeps it visible and marks payment as missing for
     * billingAccountPresent.
     */
    public void setBillingAccount(String billingAccount) {
        if (billingAccount == null) {
            billingAccountLayout.setVisibility(View.GONE);
        } else {
            billingAccountTextView.setText(billingAccount);
        }
    }

    /**
     * True unless the row shows exactly the "none" string, so any other text, including an empty
     * row, counts as present.
     */
    private boolean billingAccountPresent() {
        String message = billingAccountTextView.getText().toString();
        if (message.equals(getString(R.string.activity_confirm_order_billing_account_none))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks before leaving: "Yes" returns 15 and finishes, "No" closes the dialog and stays on this
     * screen.
     */
    @Override
    public void onBackPressed() {
        final CustomDialog myDialog = new CustomDialog(this, "GroundLink", "Are you sure you want to start over?", true);
        myDialog.setOkButtonMessage("Yes");
        myDialog.setCancelButtonMessage("No");
        myDialog.show();
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (myDialog.isCanceled()) {
                    myDialog.dismiss();
                } else {
                    setResult(15);
                    finish();
                }
            }
        });
    }

    /**
     * Results of 16 or RESULT_CANCELED are ignored. Request 70 returns 14 and finishes; request
     * 10, the share screen after a scheduled order, returns 15 and finishes. Example:
     * ShareActivity ending with RESULT_OK passes the check and yields 15. Requests with code 200
     * take no step here; their changes show through onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Current job", "ConfirmOrder.onActivityResult(" + requestCode + "," + resultCode + ");");
        if (resultCode != 16 && resultCode != RESULT_CANCELED) {
            if (requestCode == 70) {
                setResult(14);
                finish();
            } else if (requestCode == 10) {
                setResult(15);
                finish();
            }
        }
    }
}
