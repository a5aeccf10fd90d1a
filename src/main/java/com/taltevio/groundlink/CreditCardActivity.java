/*
 * Shows a card form that either creates a new card for the signed-in customer or loads, shows and
 * updates an existing one, as chosen by intent extras read once in onCreate. In update mode the
 * card is fetched first and its fields are copied into the form. Pressing save builds a fresh card
 * model from the form and sends it as a create or an update through one shared listener. A
 * successful save marks the current reservation's cards as stale and closes the screen, and the
 * latest request is cancelled on destroy.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.taltevio.groundlink.custom.dialogs.CustomDatePickerDialog;
import com.taltevio.groundlink.utils.DataUtils;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.CreditCard;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;

/**
 * Credit card form: adds the customer's card or updates the existing one
 * (extras "CreditCardActivity.AddCard" and "CreditCardActivity.credit_card_id").
 */
public class CreditCardActivity extends MainActivity {

	private static final String ADD_CARD = "CreditCardActivity.AddCard";
	private static final String CREDIT_CARD_ID = "CreditCardActivity.credit_card_id";

	private EditText nameEdit;
	private Spinner cardTypeSpinner;
	private EditText cardNumberEdit;
	private EditText securityCodeEdit;
	private EditText expirationEdit;
	private EditText billingZipEdit;
	private Button saveButton;

	private String[] cardTypeValues;
	/**
	 * True when the extra is absent, so a plain start of this screen adds a card.
	 */
	private boolean addCard;
	/**
	 * 0 when the extra is absent; used only in update mode.
	 */
	private int creditCardId;
	/**
	 * The latest model being loaded or saved. Each save replaces it, so onDestroy cancels only the
	 * newest request.
	 */
	private CreditCard creditCard;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcard);

		addCard = getIntent().getBooleanExtra(ADD_CARD, true);
		creditCardId = getIntent().getIntExtra(CREDIT_CARD_ID, 0);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(addCard ? R.string.activity_credit_card_add : R.string.activity_credit_card_update);

		findViewById(R.id.screen_layout).setBackgroundDrawable(Utils.generateTiled(this));

		getUIElements();
		// The spinner shows R.array.credit_card_types; the values the server takes are index-aligned with it.
		cardTypeValues = getResources().getStringArray(R.array.credit_card_types_values);
		setupExpirationEdit();
		setupSaveButton();

		// Update mode starts with a load so the form shows the stored values before the user edits
		// them.
		if (!addCard)
			loadCreditCard();
	}

	@Override
	protected void onDestroy() {
		if (creditCard != null)
			creditCard.cancelLoad();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
		super.onDestroy();
	}

	private void getUIElements() {
		nameEdit = (EditText) findViewById(R.id.name_edit);
		cardTypeSpinner = (Spinner) findViewById(R.id.card_type_spinner);
		cardNumberEdit = (EditText) findViewById(R.id.card_number_edit);
		securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
		expirationEdit = (EditText) findViewById(R.id.expiration_edit);
		billingZipEdit = (EditText) findViewById(R.id.billing_zip_edit);
		saveButton = (Button) findViewById(R.id.bottom_button);
	}

	private void setupExpirationEdit() {
		expirationEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Month and year only.
				new CustomDatePickerDialog(CreditCardActivity.this, new CustomDatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear counts from zero, hence the +1, and only the last two digits
						// of the year are kept: month index 8 with a year ending in 30 gives
						// 09/30.
						expirationEdit.setText(String.format("%02d/%02d", monthOfYear + 1, year % 100));
					}
				}, false).show();
			}
		});
	}

	private void setupSaveButton() {
		saveButton.setText(addCard ? R.string.add_this_card : R.string.done);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCreditCard();
			}
		});
	}

	private void loadCreditCard() {
		creditCard = Data.getCreditCard(this);
		// Uses the scheme that GroundlinkApplication restores from the saved access token.
		creditCard.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
		Params p = new Params();
		// The id of the card to fetch goes in the request parameters.
		p.set("credit_card_id", creditCardId);
		creditCard.loadAsync(this, p, new LoadListener() {

			@Override
			public void beforeLoad(DataContainer item) {
				progressDialog = ProgressDialog.show(CreditCardActivity.this, null, getString(R.string.progress_loading));
			}

			@Override
			public void afterLoad(DataContainer item) {
				progressDialog.cancel();
				fillForm((CreditCard) item);
			}

			@Override
			public void onError(ValidationErrorObject validationError, int statusCode) {
				progressDialog.cancel();
				Utils.displayErrors(CreditCardActivity.this, validationError, R.string.error_connectivity);
			}
		});
	}

	private void fillForm(CreditCard card) {
		nameEdit.setText(card.getName());
		cardNumberEdit.setText(card.getCardNumber());
		securityCodeEdit.setText(card.getSecurityCode());
		expirationEdit.setText(card.getExpirationDate());
		billingZipEdit.setText(card.getBillingZip());
		// Selects the spinner index whose server value equals the card's type. If none matches,
		// the spinner keeps its current item; with duplicate values, the last match wins.
		for (int i = 0; i < cardTypeValues.length; i++)
			if (cardTypeValues[i].equals(card.getCardType()))
				cardTypeSpinner.setSelection(i);
	}

	private void saveCreditCard() {
		// Closes the keyboard before the progress dialog appears.
		Utils.hideKeyboard(this, cardNumberEdit);

		creditCard = Data.getCreditCard(this);
		creditCard.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
		creditCard.setCustomerId(DataUtils.getCustomerId(this));
		creditCard.setName(nameEdit.getText().toString());
		// The spinner position indexes the server values array, so the two arrays must stay in the
		// same order.
		creditCard.setCardType(cardTypeValues[cardTypeSpinner.getSelectedItemPosition()]);
		creditCard.setCardNumber(cardNumberEdit.getText().toString());
		creditCard.setSecurityCode(securityCodeEdit.getText().toString());
		creditCard.setExpirationDate(expirationEdit.getText().toString());
		creditCard.setBillingZip(billingZipEdit.getText().toString());

		// One listener serves both create and update, so both end the same way.
		LoadListener listener = new LoadListener() {

			@Override
			public void beforeLoad(DataContainer item) {
				progressDialog = ProgressDialog.show(CreditCardActivity.this, null, getString(R.string.progress_loading));
			}

			@Override
			public void afterLoad(DataContainer item) {
				progressDialog.cancel();
				Loggy.data("CreditCardActivity: credit card saved");
				// The confirm screen reloads the cards when they are invalidated.
				GroundlinkApplication.getCurrentReservation().invalidateCreditCardData();
				// RESULT_CANCELED keeps MyAccountActivity open (it reloads the card on resume).
				finish();
			}

			@Override
			public void onError(ValidationErrorObject validationError, int statusCode) {
				progressDialog.cancel();
				// The server's validation error goes to displayErrors along with the update error
				// string.
				Utils.displayErrors(CreditCardActivity.this, validationError, R.string.error_updating_credit_card);
			}
		};

		Params p = new Params();
		// A create sends the customer id as a parameter; an update sets the id on the model and
		// also sends it as credit_card_id.
		if (addCard) {
			p.set("customer_id", DataUtils.getCustomerId(this));
			creditCard.createAsync(this, p, listener);
		} else {
			creditCard.setId(creditCardId);
			p.set("credit_card_id", creditCardId);
			creditCard.updateAsync(this, p, listener);
		}
	}
}
