/*
 * Shows the customer's credit balance and lets them redeem an invitation or promo code, or fetch
 * their own invitation code to share. On create, getCredits(true) loads the credit record and
 * splits its transactions into earned and used totals. It then asks whether the customer has
 * already used an invitation code and hides the code form if one is on record. An entered code is
 * first applied as an invitation code, and if that call fails it is retried as a promo code
 * lookup. One progressDialog field is shared by all these chained loads, and onPause closes it and
 * cancels every stored load.
 */
package com.taltevio.groundlink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevio.groundlink.utils.DataUtils;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Credit;
import com.taltevio.groundlinktest.data.models.PromoCode;
import com.taltevio.groundlinktest.data.models.Transaction;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;

import java.util.ArrayList;
import java.util.Calendar;

public class MyCreditsActivity extends Activity {

    /**
     * Intent extra keys that MyCreditsSummaryActivity reads back to show the totals and
     * transaction lists.
     */
    public static final String EARNED_CREDIT_KEY = "earned_credit";
    public static final String USED_CREDIT_KEY = "used_credit";
    public static final String AVAILABLE_CREDIT_KEY = "available_credit";
    public static final String EARNED_TRANSACTIONS_KEY = "earned_transactions";
    public static final String USED_TRANSACTIONS_KEY = "used_transactions";

    private Button availableCreditsButton;
    private EditText codeEdit;
    private LinearLayout codeForm;
    private Button enterButton;
    /**
     * Invitation code the customer has already applied, set by checkInviteCodeUsed or after a
     * successful apply; while it is null, showCodeUsedOrInvalid reports the entry as invalid.
     */
    private String usedCode;
    /**
     * Recomputed from scratch by getEarnedAndUsedCredit on every credit load and passed to the
     * summary screen as float extras.
     */
    private float earnedCreditAmount;
    private float usedCreditAmount;
    private float availableCreditAmount;
    private TextView inputCodeLabel;
    private PromoCode promoCode;

    /**
     * The credit, code, usedCodeCall and appliedCode objects are kept in fields so onPause can
     * cancel their pending loads.
     */
    private Credit credit;
    private PromoCode code;
    private PromoCode usedCodeCall;
    private PromoCode appliedCode;
    /**
     * Shared by all loads: a dialog opened in one call's beforeLoad is often closed by a later
     * chained call, so the open and cancel calls must stay paired across the chain.
     */
    private ProgressDialog progressDialog;
    private ArrayList<Transaction> earnedCreditTransactions;
    private ArrayList<Transaction> usedCreditTransactions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credits);
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle(R.string.my_credits);

        setupAvailableCreditsButton();
        setupInputCodeLabel();
        setupCodeEdit();
        setupEnterButton();
        setupShareAndEarnButton();
        codeForm = (LinearLayout) findViewById(R.id.code_form);

        // true shows the loading dialog and chains into checkInviteCodeUsed, which closes it.
        getCredits(true);

    }

    private void setupInputCodeLabel() {
        inputCodeLabel = (TextView) findViewById(R.id.input_code_label);
    }

    /**
     * With no used code on record the entry is reported as invalid; otherwise a code was already
     * applied and the whole form is hidden.
     */
    private void showCodeUsedOrInvalid() {

        if (usedCode == null) {
            showIncorrectCode();
        } else {
            codeForm.setVisibility(View.GONE);
        }

    }

    private void showNoCodeEntered() {
        String noCode = getString(R.string.dialog_enter_invite_code);
        inputCodeLabel.setText(noCode);
    }

    private void showIncorrectCode() {
        String invalidCode = getString(R.string.activity_credits_invite_code_invalid);
        inputCodeLabel.setText(invalidCode);
    }

    /**
     * Hides the input and button after a successful invitation code so another code cannot be
     * entered here.
     */
    private void showCodeEntered() {
        String entered = getString(R.string.activity_credits_invite_code_valid);
        inputCodeLabel.setText(entered);
        enterButton.setVisibility(View.GONE);
        codeEdit.setVisibility(View.GONE);
    }

    private void showPromoCodeEntered () {
        String validCode = getString(R.string.message_valid_promo_code);
        inputCodeLabel.setText(validCode);
    }

    private void setupAvailableCreditsButton() {
        availableCreditsButton = (Button) findViewById(R.id.available_credits_button);
        // Placeholder until getCredits' afterLoad writes the real available balance.
        availableCreditsButton.setText("$0.00");
        availableCreditsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCreditsActivity.this, MyCreditsSummaryActivity.class);
                intent.putExtra(EARNED_CREDIT_KEY, earnedCreditAmount);
                intent.putExtra(EARNED_TRANSACTIONS_KEY, earnedCreditTransactions);
                intent.putExtra(USED_CREDIT_KEY, usedCreditAmount);
                intent.putExtra(USED_TRANSACTIONS_KEY, usedCreditTransactions);
                intent.putExtra(AVAILABLE_CREDIT_KEY, availableCreditAmount);
                // Request code 200; any result other than cancel comes back through
                // onActivityResult and is passed further up.
                startActivityForResult(intent, 200);
            }
        });
    }

    private void setupCodeEdit() {
        codeEdit = (EditText) findViewById(R.id.code_edit);
    }
    
    /**
     * Reached only from the invitation code call's onError, with the same text sent as
     * invitation_code and the current time as pickup time. It has no beforeLoad dialog of its own;
     * it cancels the one opened by the invitation call. Success shows the valid promo message, and
     * failure falls back to showCodeUsedOrInvalid.
     */
    private void checkPromoCode () {
        promoCode = Data.getPromoCode(this);
        promoCode.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
        promoCode.setPickupTime(Calendar.getInstance().getTime());

        Params p = new Params();
        p.set("invitation_code", codeEdit.getText().toString());
        promoCode.loadAsync(this, p, new LoadListener(){

            @Override
            public void beforeLoad(DataContainer container) {
            }

            @Override
            public void afterLoad(DataContainer container) {
                progressDialog.cancel();
                showPromoCodeEntered();
            }

            @Override
            public void onError(ValidationErrorObject error, int statusCode) {
                progressDialog.cancel();
                showCodeUsedOrInvalid();
            }

       });
    }

    private void setupEnterButton() {
        enterButton = (Button) findViewById(R.id.enter_button);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field prompts for a code; the text is not trimmed, so
                // spaces are sent as a code.
                if (codeEdit.getText().toString().equals("")) {
                    showNoCodeEntered();
                } else {
                    // First attempt: apply the text as an invitation code for the current customer
                    // id.
                    appliedCode = Data.getApplyCustomerInvitationCode(MyCreditsActivity.this);
                    appliedCode.setInvitationCode(codeEdit.getText().toString());
                    appliedCode.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(MyCreditsActivity.this));

                    Params applyParams = new Params();
                    applyParams.set("customer_id", DataUtils.getCustomerId(MyCreditsActivity.this));

                    appliedCode.loadAsync(MyCreditsActivity.this, applyParams, new LoadListener(){
                        // not an invitation code, so try it as a promo code
                        @Override
                        public void onError(ValidationErrorObject error, int statusCode) {     
                           // The dialog from beforeLoad stays open here and is cancelled when the
                           // promo code lookup ends.
                           checkPromoCode();

                        }
                        
                        @Override
                        public void beforeLoad(DataContainer container) {
                            // Indeterminate dialog that stays open until the promo lookup or the
                            // follow-up credit refresh cancels it.
                            progressDialog = ProgressDialog.show(MyCreditsActivity.this, null, "Loading...", true);
                        }

                        @Override
                        public void afterLoad(DataContainer container) {
                            PromoCode appliedCode = (PromoCode)container;
                            usedCode = appliedCode.getInvitationCode();
                            showCodeEntered();
       
                            // Refreshes the balance with firstCheck false, so no new dialog opens
                            // and that load's afterLoad closes the one opened above.
                            getCredits(false);
                            
                            Loggy.data("Code successfully applied");                           
                        }

                   });
                }
            }
        });
    }

    private void setupShareAndEarnButton() {
        Button shareAndEarnButton = (Button) findViewById(R.id.share_button);
        shareAndEarnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = Data.getCustomerInvitationCode(MyCreditsActivity.this);
                code.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(MyCreditsActivity.this));

                Params params = new Params();
                // The customer id is concatenated with an empty string here so it is sent as text,
                // unlike the other calls.
                params.set("customer_id", DataUtils.getCustomerId(MyCreditsActivity.this) + "");

                code.loadAsync(MyCreditsActivity.this, params, new LoadListener() {
                    @Override
                    public void beforeLoad(DataContainer info) {
                        progressDialog = ProgressDialog.show(MyCreditsActivity.this, null, "Loading...");
                    }

                    @Override
                    public void afterLoad(DataContainer info) {
                        PromoCode code = (PromoCode) info;

                        progressDialog.cancel();

                        // Opens the sharing chooser with the customer's own invitation code from
                        // the response.
                        Utils.showSharingChoose(MyCreditsActivity.this, code.getInvitationCode());
                    }


                    @Override
                    public void onError(ValidationErrorObject error, int statusCode) {
                        progressDialog.cancel();
                    }
				});
			}
		});
	}

    /**
     * Socket exceptions and errors without validation details both get the generic connectivity
     * toast; otherwise one toast per validation error is shown as "code | message".
     */
    private void handleLoadError(ValidationErrorObject error, int statusCode) {
        if(statusCode != RestClient.SC_SOCKET_EXCEPTION) {
            if (error != null && error.validationErrors != null) {
                for (int i = 0; i < error.validationErrors.size(); i++) {
                    Utils.showToast(MyCreditsActivity.this, error.validationErrors.get(i).getCode() + " | " + error.validationErrors.get(i).getMessage());
                }
            } else {
                Utils.showToast(MyCreditsActivity.this, getString(R.string.error_connectivity));
            }
        } else {
            Utils.showToast(MyCreditsActivity.this, getString(R.string.error_connectivity));
        }
    }

    /**
     * firstCheck true (from onCreate) opens a dialog and continues into checkInviteCodeUsed, which
     * closes it; false (after applying a code) opens none and closes the dialog left open by the
     * apply call.
     */
    private void getCredits(final boolean firstCheck) {
    	 credit = Data.getCredit(MyCreditsActivity.this);
         credit.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(MyCreditsActivity.this));
 
         Params p = new Params();
         p.set("id", DataUtils.getCustomerId(MyCreditsActivity.this));
 
         credit.loadAsync(MyCreditsActivity.this, p, new LoadListener() {
         	
             @Override
             public void onError(ValidationErrorObject error, int statusCode) {
                 // Cancels the shared dialog on both paths, whether it was opened here or by the
                 // apply call.
                 progressDialog.cancel();
                 handleLoadError(error, statusCode);
             }
             
             @Override
             public void beforeLoad(DataContainer container) {
            	 if (firstCheck) progressDialog = ProgressDialog.show(MyCreditsActivity.this, null, "Loading...", true);
             }
         
             @Override
             public void afterLoad(DataContainer data) {
                 Credit credit = (Credit) data;

            	 availableCreditAmount = credit.getAvailable();
                 //refresh available credit button with custom data
                 availableCreditsButton.setText("$" + Utils.printAmountFormatted(credit.getAvailable()));                 
                 
                 // Fills the totals and lists the summary screen receives when the balance button
                 // is tapped.
                 getEarnedAndUsedCredit(credit);

                 if (firstCheck) {
                     checkInviteCodeUsed();
                 } else {
                     progressDialog.cancel();
                 }

             }
         });

    }


    /**
     * Resets both totals and lists, then sums each transaction by type: "credit" goes to earned,
     * "debit" and "reserved" go to used, and any other type is skipped. For example, credits of 10
     * and 5, a debit of 3 and a reserved 2 give earned 15 and used 5. Amounts are added as
     * returned, with no sign change. A null list leaves zero totals and empty lists.
     */
    private void getEarnedAndUsedCredit(Credit credit) {
        earnedCreditAmount = 0;
        usedCreditAmount = 0;
        earnedCreditTransactions = new ArrayList<Transaction>();
        usedCreditTransactions = new ArrayList<Transaction>();

        if (credit.transactions != null) {
            int nTransactions = credit.transactions.size();

            Log.e("Credits", nTransactions + " transactions");

            for (int i = 0; i < nTransactions ; i++) {
                Transaction transaction = credit.transactions.get(i);
                Log.e("Credits", transaction.inspect());
                if (transaction.getType().equals("credit")) {
                    earnedCreditAmount += transaction.getAmount();
                    earnedCreditTransactions.add(transaction);
                    Log.e("Credits", "add to earned" + transaction.getAmount());
                } else if (transaction.getType().equals("debit") || transaction.getType().equals("reserved")){
                    usedCreditAmount += transaction.getAmount();
                    usedCreditTransactions.add(transaction);
                    Log.e("Credits", "add to used " + transaction.getAmount());
                }
            }

            Log.e("Credits", "Used credits: " + usedCreditAmount);
            Log.e("Credits", "Earned credits: " + earnedCreditAmount);
        } else {
            Log.e("Credits", "Transactions are null");
        }
    }

    /**
     * Runs only after the first credit load and closes the dialog that load opened; a non-null
     * code in the response hides the code form.
     */
    private void checkInviteCodeUsed() {
        usedCodeCall = Data.getCustomerUsedInvitationCode(MyCreditsActivity.this);
        usedCodeCall.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(MyCreditsActivity.this));
        Params usedParams = new Params();
        usedParams.set("customer_id", DataUtils.getCustomerId(MyCreditsActivity.this));

        usedCodeCall.loadAsync(MyCreditsActivity.this, usedParams, new LoadListener() {
            @Override
            public void onError(ValidationErrorObject error, int statusCode) {
                progressDialog.cancel();
            }

            @Override
            public void beforeLoad(DataContainer dataContainer) {
            }

            @Override
            public void afterLoad(DataContainer dataContainer) {
                progressDialog.cancel();
                PromoCode code = (PromoCode) dataContainer;

                usedCode = code.getInvitationCode();
                if (usedCode != null) {
                    showCodeUsedOrInvalid();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Closes any open dialog and asks each stored data object to cancel its load.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
        if (credit != null) credit.cancelLoad();
        if (code != null) code.cancelLoad();
        if (usedCodeCall != null) usedCodeCall.cancelLoad();
        if (appliedCode != null) appliedCode.cancelLoad();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Current job", "MyCreditsActivity.onActivityResult(" + requestCode + "," + resultCode + ");");

        // Any result other than cancel from the summary is passed up and this screen closes too,
        // so the result travels back through the whole credits chain.
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }

}
