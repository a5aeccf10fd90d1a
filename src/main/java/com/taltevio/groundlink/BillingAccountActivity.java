/*
 * Lists the customer's credit cards, then their accounts, as tappable rows, and marks the row that
 * matches the last saved payment choice. Each resume re-reads the shared reservation from
 * GroundlinkApplication, loads its cards first if they are missing, and then rebuilds the rows.
 * Tapping a row records the choice on the reservation and in the saved preferences, then closes
 * the screen. The bottom button opens CreditCardActivity in add mode, and the list is rebuilt when
 * the user comes back here.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevio.groundlink.utils.DataUtils;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.data.models.Account;
import com.taltevio.groundlinktest.data.models.CreditCard;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;

import java.util.ArrayList;

/**
 * Lets the user choose how the ride is paid: one of the customer's credit cards or corporate accounts.
 * The choice is saved with DataUtils.savePaymentChoice, where ConfirmOrderActivity reads it on resume.
 */
public class BillingAccountActivity extends MainActivity {

	private LinearLayout formLayout;
	private Button addCreditCardButton;
	/**
	 * Re-read on every resume, because GroundlinkApplication may have reset or replaced the
	 * reservation in the meantime; onPause relies on it already being set.
	 */
	private RideReservation currentReservation;
	/**
	 * Shown only while the cards load; the load callbacks or onPause dismiss it.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_account);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.billing_account);

		findViewById(R.id.screen_layout).setBackgroundDrawable(Utils.generateTiled(this));

		formLayout = (LinearLayout) findViewById(R.id.form_layout);
		addCreditCardButton = (Button) findViewById(R.id.bottom_button);
		addCreditCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillingAccountActivity.this, CreditCardActivity.class);
				// AddCard true makes CreditCardActivity start with an empty form and create a card
				// rather than update one.
				intent.putExtra("CreditCardActivity.RegisteringUser", false);
				intent.putExtra("CreditCardActivity.AddCard", true);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentReservation = GroundlinkApplication.getCurrentReservation();

		// CreditCardActivity invalidates the cards after adding one.
		if (currentReservation.getCreditCards() == null) {
			currentReservation.loadCreditCard(this, new LoadListener() {

				@Override
				public void beforeLoad(DataContainer item) {
					progressDialog = ProgressDialog.show(BillingAccountActivity.this, null, getString(R.string.progress_loading));
				}

				@Override
				public void afterLoad(DataContainer item) {
					progressDialog.cancel();
					showPaymentChoices();
				}

				@Override
				public void onError(ValidationErrorObject validationError, int statusCode) {
					progressDialog.cancel();
					showToast(getString(R.string.error_connectivity));
					// The rows are built even when the load fails, so whatever the reservation
					// already holds is still listed.
					showPaymentChoices();
				}
			});
		} else {
			showPaymentChoices();
		}
	}

	@Override
	protected void onPause() {
		// Detaches the card-loading listener set in onResume, and dismisses the dialog if a load
		// is still running when the screen goes away.
		currentReservation.clearCreditCardListener();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
		super.onPause();
	}

	private void showPaymentChoices() {
		// Rows are only ever appended, so the old ones must go first; otherwise each resume would
		// list every choice again.
		formLayout.removeAllViews();

		String paymentMethod = DataUtils.getLastPaymentMethod(this);
		String paymentId = DataUtils.getLastPaymentId(this);

		ArrayList<CreditCard> creditCards = currentReservation.getCreditCards();
		if (creditCards != null) {
			for (final CreditCard creditCard : creditCards) {
				// Card ids are ints and the saved id is text, so the id is turned into a string:
				// card 42 is marked only when the saved method is the credit card one and the
				// saved id is "42".
				boolean selected = RideReservation.PAYMENT_CREDIT_CARD.equals(paymentMethod) && (creditCard.getId() + "").equals(paymentId);
				View row = addRow(creditCard.getCardNumber(), getString(R.string.credit_card), selected);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectCreditCard(creditCard);
					}
				});
			}
		}

		ArrayList<Account> accounts = currentReservation.getAccounts();
		if (accounts != null) {
			for (final Account account : accounts) {
				boolean selected = RideReservation.PAYMENT_ACCOUNT.equals(paymentMethod) && account.getEntityid().equals(paymentId);
				// Accounts show their entity id as the subtitle and are also matched on it.
				View row = addRow(account.getName(), account.getEntityid(), selected);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectAccount(account);
					}
				});
			}
		}
	}

	private View addRow(String title, String subtitle, boolean selected) {
		View row = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.single_row_form, null);
		((TextView) row.findViewById(R.id.account_1)).setText(title);
		((TextView) row.findViewById(R.id.account_2)).setText(subtitle);
		// INVISIBLE rather than GONE keeps the icon's space, so the text of marked and unmarked
		// rows lines up.
		row.findViewById(R.id.icon).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		formLayout.addView(row);
		return row;
	}

	private void selectCreditCard(CreditCard creditCard) {
		Loggy.data("BillingAccountActivity: credit card " + creditCard.getId() + " selected");
		currentReservation.selectCreditCard(creditCard);
		// The card number is saved as the label of the choice, next to the method and the id as
		// text.
		DataUtils.savePaymentChoice(this, RideReservation.PAYMENT_CREDIT_CARD, creditCard.getId() + "", creditCard.getCardNumber());
		finish();
	}

	private void selectAccount(Account account) {
		Loggy.data("BillingAccountActivity: account " + account.getEntityid() + " selected");
		currentReservation.selectAccount(account);
		// The entity id serves as both the saved id and the label.
		DataUtils.savePaymentChoice(this, RideReservation.PAYMENT_ACCOUNT, account.getEntityid(), account.getEntityid());
		finish();
	}
}
