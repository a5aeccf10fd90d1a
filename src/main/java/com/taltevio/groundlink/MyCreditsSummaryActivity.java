/*
 * Shows the earned, used and available credit totals that MyCreditsActivity passes as extras.
 * Tapping the earned or used row opens MyCreditsHistoryActivity with that side's amount and
 * transactions. Views must be looked up in getUIElements before the listeners are attached and the
 * extras are read. Any non-cancel result from the history screen is passed back to the caller, and
 * this screen closes.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.data.models.Transaction;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

public class MyCreditsSummaryActivity extends MainActivity {

    private ProgressDialog progressDialog;
    private TextView availableCreditsTextView;
    private TextView earnedCreditsAmountTextView;
    private TextView usedCreditsAmountTextView;
    private RelativeLayout earnedCreditsRelativeLayout;
    private RelativeLayout usedCreditsRelativeLayout;

    private float earnedCreditAmount;
    private float usedCreditAmount;
    private float availableCreditAmount;

    private ArrayList<Transaction> earnedCreditTransactions;
    private ArrayList<Transaction> usedCreditTransactions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credits_summary);

        getUIElements();

        LinearLayout layout = (LinearLayout) findViewById(R.id.screen_layout);
        layout.setBackgroundDrawable(Utils.generateTiled(this));

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle(R.string.my_credits);

        // Listeners read the amount fields when tapped, so setting them before
        // getEarnedAndUsedCredit fills those fields is fine.
        setupEarnedCreditsLayout();
        setupUsedCreditsLayout();
        getEarnedAndUsedCredit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
        super.onPause();
    }

    private void setupEarnedCreditsLayout() {
        earnedCreditsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyCreditsSummaryActivity.this, MyCreditsHistoryActivity.class);
                // Type 1 selects the "Earned Credits" title in the history screen; type 2 selects
                // "Used Credits". The list goes through the Serializable putExtra overload.
                i.putExtra("type",1);
                i.putExtra("amount",earnedCreditAmount);
                i.putExtra("transactions",earnedCreditTransactions);
                startActivityForResult(i, 200);
            }
        });
    }

    private void setupUsedCreditsLayout() {
        usedCreditsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyCreditsSummaryActivity.this, MyCreditsHistoryActivity.class);
                i.putExtra("type",2);
                i.putExtra("amount",usedCreditAmount);
                i.putExtra("transactions",usedCreditTransactions);
                startActivityForResult(i, 200);
            }
        });
    }

    private void getUIElements() {
        availableCreditsTextView = (TextView) findViewById(R.id.available_credits_label);

        earnedCreditsAmountTextView = (TextView) findViewById(R.id.earned_credits);
        usedCreditsAmountTextView = (TextView) findViewById(R.id.used_credits);

        earnedCreditsRelativeLayout = (RelativeLayout) findViewById(R.id.earned_credits_layout);
        usedCreditsRelativeLayout = (RelativeLayout) findViewById(R.id.used_credits_layout);
    }

    /**
     * Reads the totals and lists under MyCreditsActivity's keys and formats them into the labels;
     * for example, earned 15 is shown as "$" followed by Utils.printAmountFormatted(15). Missing
     * extras leave the amounts at 0, the lists null and the labels as the layout set them.
     */
    private void getEarnedAndUsedCredit() {
        Intent intent = getIntent();
        if (intent  != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                earnedCreditAmount = data.getFloat(MyCreditsActivity.EARNED_CREDIT_KEY);
                earnedCreditTransactions = (ArrayList) data.get(MyCreditsActivity.EARNED_TRANSACTIONS_KEY);
                usedCreditAmount = data.getFloat(MyCreditsActivity.USED_CREDIT_KEY, 0);
                usedCreditTransactions = (ArrayList) data.get(MyCreditsActivity.USED_TRANSACTIONS_KEY);
                availableCreditAmount = data.getFloat(MyCreditsActivity.AVAILABLE_CREDIT_KEY,0);
                earnedCreditsAmountTextView.setText("$" + Utils.printAmountFormatted(earnedCreditAmount));
                usedCreditsAmountTextView.setText("$" + Utils.printAmountFormatted(usedCreditAmount));
                availableCreditsTextView.setText("Available Credits: $" + Utils.printAmountFormatted(availableCreditAmount));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Current job", "MyCredits.onActivityResult(" + requestCode + "," + resultCode + ");");

        // Results other than cancel are passed back to MyCreditsActivity, and this screen closes.
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }

}
