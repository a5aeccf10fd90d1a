/*
 * Shows one side of the credit history chosen on the summary screen. The extras "type" (1 for
 * earned, 2 for used), "amount" and "transactions" set the title text, and the list is filled
 * through a TransactionAdapter.
 */
package com.taltevio.groundlink;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevio.groundlink.adapters.TransactionAdapter;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.data.models.Transaction;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

public class MyCreditsHistoryActivity extends MainActivity {

    private ListView transactionsView;

    private int type;
    private float amount;
    private ArrayList<Transaction> transactions;

    private TextView titleTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credits_history);

        getUIElements();

        LinearLayout layout = (LinearLayout) findViewById(R.id.screen_layout);
        layout.setBackgroundDrawable(Utils.generateTiled(this));

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle(R.string.my_credits);

        // The extras bundle is read without a null check, so this screen expects to be started
        // with all three extras set.
        Bundle data = getIntent().getExtras();
        type = data.getInt("type");
        amount = data.getFloat("amount");
        transactions = (ArrayList) data.get("transactions");

        // Any other type value leaves the title as the layout provides it.
        if (type == 1) {
            titleTextView.setText("Earned Credits: $" + Utils.printAmountFormatted(amount));
        } else if (type == 2) {
            titleTextView.setText("Used Credits: $" + Utils.printAmountFormatted(amount));
        }

        TransactionAdapter transAdapter = new TransactionAdapter(this,transactions);

        transactionsView.setAdapter(transAdapter);
    }

    private void getUIElements() {
        titleTextView = (TextView) findViewById(R.id.credits_title);
        transactionsView = (ListView) findViewById(R.id.transactions_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Current job", "MyCreditsHistory.onActivityResult(" + requestCode + "," + resultCode + ");");

        // Results other than cancel are passed on and this screen closes, so they continue back
        // through the summary screen.
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }
}
