/*
 * Shows and edits the signed-in customer's account. Each resume loads the customer by the stored
 * user id, fills the name, email and mobile rows, shows the first credit card as an inflated row,
 * and then loads the invitation code. Tapping a row opens a SimpleDialog whose value is written
 * back when that dialog is cancelled. The "Done" action sends the edited fields as an update. One
 * progressDialog is created in beforeLoad and closed by whichever callback ends the load chain,
 * and onPause stops pending loads and closes any dialog still showing.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevio.groundlink.custom.dialogs.SimpleDialog;
import com.taltevio.groundlink.service.LoginHandler;
import com.taltevio.groundlink.utils.Field;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.CreditCard;
import com.taltevio.groundlinktest.data.models.Customer;
import com.taltevio.groundlinktest.data.models.PromoCode;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;

import java.util.ArrayList;
import java.util.Iterator;

public class MyAccountActivity extends MainActivity 
{
	/**
	 * Tag set on every inflated credit card row so removeCreditCards can find those rows among the
	 * static form children.
	 */
	private static final String CREDIT_CARD_LAYOUT = "CreditCard";
	
	private TextView firstNameTextView;
	private TextView lastNameTextView;
	private TextView emailTextView;
	private TextView mobileTextView;
	private TextView passwordTextView;
	private TextView passwordConfirmTextView;
	private TextView promoCodeTextView;
	private LinearLayout formLayout;

	private RelativeLayout firstNameLayout;
	private RelativeLayout lastNameLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout mobileLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout passwordConfirmLayout;
	private RelativeLayout promoCodeLayout;
	
	private Button addNewCreditCardButton;
	
	private boolean updateCard;
	/**
	 * The card currently shown; while null, the card button opens CreditCardActivity in add mode
	 * instead of edit mode.
	 */
	private CreditCard creditCard;
	
	/**
	 * Read from the same preferences written under LoginHandler keys; userId falls back to 0 when
	 * no id is stored.
	 */
	private String accessToken;
    private int userId;
    
    /**
     * Shared by the load, invitation-code and update callbacks and by onPause, so whichever path
     * ends a request must cancel it.
     */
    private ProgressDialog progressDialog;
    
	/**
	 * Replaced with a fresh Data.getCustomer instance on every load and on every save, so onPause
	 * only cancels the most recent request.
	 */
	private Customer customer;
	private PromoCode code;
	
	/**
	 * Raw password values live here because the text views only ever hold the masked form produced
	 * by Field.mask.
	 */
	private String password;
	private String passwordConfirmation;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		// Slaže GUI elemente za kasnije dohvačanje.
		getUIElements();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		accessToken = pref.getString(LoginHandler.ACCESS_TOKEN_KEY, null);
		userId = pref.getInt(LoginHandler.USER_ID_KEY, 0);
		// The auth scheme must be set before any Customer or PromoCode requests, since those read
		// it back through GroundlinkApplication.getAuthenticationScheme.
		GroundlinkApplication.setAuthenticationScheme(accessToken);
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		
		actionBar.setTitle(R.string.my_account);
		
		actionBar.addAction(new ActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				// A save goes ahead only if password and confirmation are equal; both empty counts
				// as equal, so the other fields can be saved without touching the password.
				if(passwordsMatch())
				{
					// A new Customer is built from the on-screen values rather than the loaded
					// one, so every text row is sent as currently displayed.
					customer = Data.getCustomer(MyAccountActivity.this);
					customer.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(MyAccountActivity.this));
					customer.setFirstName(getFirstName());
					customer.setLastName(getLastName());
					customer.setEmail(getEmail());
					customer.setCellPhone(getMobile());
					
					// An empty password leaves the stored password unchanged; only a non-empty
					// value is sent.
					if(passwordSet())
						customer.setPassword(getPassword());
					
					Params p = new Params();
					// The server identifies the record by customer_id, sent as a decimal string of
					// the stored userId.
					p.set("customer_id", Integer.toString(userId));
					customer.updateAsync(MyAccountActivity.this, p, new LoadListener() {

						@Override
						public void beforeLoad(DataContainer item) {
							progressDialog = ProgressDialog.show(MyAccountActivity.this, null, "Loading...");
						}

						@Override
						public void afterLoad(DataContainer item) {

							progressDialog.cancel();
							
							showToast("Settings saved.");
							
							// The screen closes only after a successful save; on error it stays
							// open so the user can correct the fields.
							MyAccountActivity.this.finish();
						}

						@Override
						public void onError(ValidationErrorObject validationError, int statusCode) {
							// Status 409 carries field errors that Utils.displayErrors shows under
							// the account error title; any other status is reported as a generic
							// connection error.
							progressDialog.cancel();
							
							// 409 Conflict
							if(statusCode == 409)
								Utils.displayErrors(MyAccountActivity.this, validationError, R.string.error_updating_account);
							else
								showToast("Connection error");
						}
					});
				}
				else
				{
					showToast("Passwords don't match");
				}
			}

			@Override
			public int getDrawable() {
				return 0;
			}

			@Override
			public CharSequence getText() {
				return "Done";
			}
		});
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.screen_layout);
		
		layout.setBackgroundDrawable(Utils.generateTiled(this));

		// Dohvat access tokena preko SharedPreferences.
		accessToken = pref.getString(LoginHandler.ACCESS_TOKEN_KEY, null);
		userId = pref.getInt(LoginHandler.USER_ID_KEY, 0);

		// Pridruživanje buttonima akcije onclick.
		setupAddNewCreditCardButton();

		setupFirstNameLayout();
		setupLastNameLayout();
		setupEmailLayout();
		setupMobileLayout();
		setupPasswordLayout();
		setupPasswordConfirmationLayout();
		setupPromoCodeLayout();
		
		// Both start empty so passwordSet and passwordsMatch can call length and equals before the
		// user opens either password dialog.
		password = "";
		passwordConfirmation = "";
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Old card rows are cleared first, because each resume inflates the card row again after
		// the reload.
		removeCreditCards();
    	
		customer = Data.getCustomer(this); 
		customer.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(MyAccountActivity.this));
		
		Params params = new Params();
		params.set("customer_id", Integer.toString(userId));
		// Loads the customer record; the progress dialog opened here is closed by the
		// invitation-code callbacks if the record is valid, or by this listener otherwise.
		customer.loadAsync(MyAccountActivity.this, params, new LoadListener() {

			@Override
			public void beforeLoad(DataContainer item) {
				progressDialog = ProgressDialog.show(MyAccountActivity.this, null, "Loading...");
			}

			@Override
			public void afterLoad(DataContainer item) {
				
				// The loaded item is shadowed locally; the customer field still refers to the
				// object that issued the request.
				Customer customer = (Customer)item;
				
				// For an invalid record only the dialog is closed; the rows keep whatever text
				// they had.
				if(customer.isValid())
				{
					firstNameTextView.setText(customer.getFirstName());
					lastNameTextView.setText(customer.getLastName());
					emailTextView.setText(customer.getEmail());
					mobileTextView.setText(customer.getCellPhone());
					
					ArrayList<CreditCard> creditCards = customer.credit_cards.getItems();
					
					// Trenutno se podržava samo jedna kreditna kartica. 
					Iterator<CreditCard> iterator = creditCards.iterator();
					// Only the first card is taken; with no cards the button keeps its default
					// text and creditCard stays as it was.
					if (iterator.hasNext())
					{
						CreditCard myCreditCard = iterator.next();
						addCreditCard(
								myCreditCard.getCardType(),
								myCreditCard.getName(),
								myCreditCard.getCardNumber(),
								myCreditCard.getExpirationDate()
						);
						
						creditCard = myCreditCard;
					}
					
					// The invitation code is loaded only after a valid customer, chaining the
					// second request so one progress dialog covers both.
					code = Data.getCustomerInvitationCode(MyAccountActivity.this);
					code.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(MyAccountActivity.this));
					
					Params params = new Params();
					// Here customer_id is passed as an int, unlike the string form used for the
					// customer requests.
					params.set("customer_id", userId);
					code.loadAsync(MyAccountActivity.this, params, new LoadListener() {

						// Left empty so the dialog opened by the outer customer load stays visible
						// until this request finishes.
						@Override
						public void beforeLoad(DataContainer item) { }

						@Override
						public void afterLoad(DataContainer item) {
							progressDialog.cancel();
							
							PromoCode promoCode = (PromoCode)item;
							setPromoCode(promoCode.getInvitationCode());
						}

						@Override
						public void onError(ValidationErrorObject validationError, int statusCode) {
							progressDialog.cancel();
						}
						
					});
				}
				else
				{
					progressDialog.cancel();
				}
			}

			@Override
			public void onError(ValidationErrorObject validationError, int statusCode) {
				// A failed customer load shows its errors and closes the screen, since there is
				// nothing to edit without the record.
				progressDialog.cancel();
				displayErrors(validationError);
				MyAccountActivity.this.finish();
			}
			
		});
	}
	
	@Override
	protected void onPause()
	{
		// Stops in-flight requests so their callbacks do not touch views or dialogs of a paused
		// screen.
		if(customer != null) 
		{
			customer.cancelLoad();
			customer.clearRegisterListener();
		}
		
		if(code != null) 
		{
			code.cancelLoad();
		}
		
		// Guards the case where onPause runs before any load started or after the dialog was
		// already closed.
		if((progressDialog != null) && progressDialog.isShowing())
			progressDialog.cancel();
		
		super.onPause();
	}
	
	private boolean passwordSet()
	{
		return (getPassword().length() > 0);
	}
	
	/**
	 * Shows one toast explaining the mismatch: for password "abc" with an empty confirmation it
	 * says "Please verify password" and returns false; with "abc" and "abd" it says "Passwords
	 * don't match".
	 */
	private boolean passwordsMatch()
	{
		boolean passwordsMatch = true;
		
		if(!getPassword().equals(getPasswordConfirmation()))
		{
			if(getPasswordConfirmation().length() == 0)
				showToast("Please verify password");
			else
				showToast("Passwords don't match");
			
			passwordsMatch = false;
		}
		
		return passwordsMatch;
	}
	
	/**
	 * A null error object or null list means no server message is available, so the generic
	 * internet error string is shown; otherwise each message gets its own toast.
	 */
	private void displayErrors(ValidationErrorObject validationError)
	{
		if ((validationError == null) || (validationError.validationErrors == null))
			showToast(getString(R.string.internet_error));
		else
		{
			for(int i = 0; i < validationError.validationErrors.size(); i++)
			{
				showToast(validationError.validationErrors.get(i).getMessage());
			}
		}
	}
	
	public void setupPromoCodeLayout() 
	{
		promoCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shares whatever invitation code is currently displayed, which is the text view's
				// contents and may be empty before the code loads.
				Utils.showSharingChoose(MyAccountActivity.this, getPromoCode());
			}
		});
	}
	
	public void setupFirstNameLayout()
	{
		firstNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is seeded with the current value; the integer argument is passed
				// through to SimpleDialog unchanged.
				final SimpleDialog myDialog = new SimpleDialog(MyAccountActivity.this, getFirstName(), 3);
	    		myDialog.show();
	    		// The new value is read on cancel, so the row is updated whenever the dialog is
	    		// dismissed by cancellation, not on a separate confirm step.
	    		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setFirstName(myDialog.getValue());
					}
	    		});
			}
		});
	}
	
	public void setupLastNameLayout()
	{
		lastNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final SimpleDialog myDialog = new SimpleDialog(MyAccountActivity.this, getLastName(), 4);
	    		myDialog.show();
	    		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setLastName(myDialog.getValue());
					}
	    		});
			}
		});
	}
	
	public void setupEmailLayout()
	{
		emailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final SimpleDialog myDialog = new SimpleDialog(MyAccountActivity.this, getEmail(), 2);
	    		myDialog.show();
	    		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setEmail(myDialog.getValue());
					}
	    		});
			}
		});
	}
	
	public void setupPasswordLayout()
	{
		passwordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Password dialogs are seeded from the raw stored value, not the masked text shown
				// in the row.
				final SimpleDialog myDialog = new SimpleDialog(MyAccountActivity.this, getPassword(), 6);
	    		myDialog.show();
	    		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setPassword(myDialog.getValue());
					}
	    		});
			}
		});
	}
	
	public void setupPasswordConfirmationLayout()
	{
		passwordConfirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final SimpleDialog myDialog = new SimpleDialog(MyAccountActivity.this, getPasswordConfirmation(), 6);
	    		myDialog.show();
	    		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setPasswordConfirmation(myDialog.getValue());
					}
	    		});
			}
		});
	}
	
	public void setupMobileLayout()
	{
		mobileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final SimpleDialog myDialog = new SimpleDialog(MyAccountActivity.this, getMobile(), 1);
	    		myDialog.show();
	    		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setMobile(myDialog.getValue());
					}
	    		});
			}
		});
	}
	
	public void setupAddNewCreditCardButton()
	{
		addNewCreditCardButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent i = new Intent(MyAccountActivity.this, CreditCardActivity.class);
				i.putExtra("CreditCardActivity.RegisteringUser",false);
				// The intent tells CreditCardActivity whether to add a card or edit the one with
				// the given id; request code 200 is not checked in onActivityResult.
				i.putExtra("CreditCardActivity.AddCard", (creditCard == null));
				if(creditCard != null)
					i.putExtra("CreditCardActivity.credit_card_id",creditCard.getId());
				startActivityForResult(i,200);
			}
		});
	}
	
	/**
	 * Walks the form's children by index and removes those tagged as credit card rows.
	 */
	public void removeCreditCards()
	{
		int nChildren = formLayout.getChildCount();
		for(int i = 0;i < nChildren;i++)
		{
			Object tag = formLayout.getChildAt(i).getTag();
			if(tag != null)
				if(tag.equals(CREDIT_CARD_LAYOUT))
					formLayout.removeViewAt(i);
		}
	}
	
	public void addCreditCard(String cardTypeValue, String nameValue,
	String cardNumberValue, String expirationDateValue)
	{
		// Inflated with a null parent, so the row is attached to formLayout separately right after
		// tagging.
		LinearLayout creditCardLayout =
			(LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.credit_card_list_form, null);
		
		creditCardLayout.setTag(CREDIT_CARD_LAYOUT);
		
		formLayout.addView(creditCardLayout);
		
		TextView name = (TextView)
				creditCardLayout.findViewById(R.id.name_body);
		
		TextView cardNumber = (TextView)
				creditCardLayout.findViewById(R.id.card_number_body);
		
		TextView expirationDate = (TextView)
				creditCardLayout.findViewById(R.id.expiration_date_body);
		
		TextView cardType = (TextView)
				creditCardLayout.findViewById(R.id.card_type_body);
		
		name.setText(nameValue);
		cardNumber.setText(cardNumberValue);
		expirationDate.setText(expirationDateValue);
		// The stored card type value is mapped to its display label before being shown.
		cardType.setText(convertCardType(cardTypeValue));
		
		// After a card row is added the button switches to editing.
		updateCard = true;
		addNewCreditCardButton.setText("Edit Credit Card");
	}
	
	private String convertCardType(String value)
	{
		// The value and label arrays are parallel: if value equals the third entry of
		// credit_card_types_values, the third entry of credit_card_types is returned; an unmatched
		// value gives an empty label.
		String[] array = getResources().getStringArray(R.array.credit_card_types_values);
		
		for(int i = 0;i < array.length;i++)
			if(array[i].equals(value))
				return getResources().getStringArray(R.array.credit_card_types)[i];
		
		return "";
	}
	
	/**
	 * Must run right after setContentView and before any setup method, because every setup and
	 * getter uses these view fields.
	 */
	public void getUIElements()
	{
		firstNameTextView = (TextView) findViewById(R.id.first_name_body);
		lastNameTextView = (TextView) findViewById(R.id.last_name_body);
		emailTextView = (TextView) findViewById(R.id.email_body);
		mobileTextView = (TextView) findViewById(R.id.mobile_body);
		passwordTextView = (TextView) findViewById(R.id.password_body);
		passwordConfirmTextView = (TextView) findViewById(R.id.password_confirm_body);
		promoCodeTextView = (TextView) findViewById(R.id.promo_code_body);
		formLayout = (LinearLayout) findViewById(R.id.form_layout);
		
		firstNameLayout = (RelativeLayout) findViewById(R.id.first_name_layout);
		lastNameLayout = (RelativeLayout) findViewById(R.id.last_name_layout);
		emailLayout = (RelativeLayout) findViewById(R.id.email_layout);
		mobileLayout = (RelativeLayout) findViewById(R.id.mobile_layout);
		passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);
		passwordConfirmLayout = (RelativeLayout) findViewById(R.id.password_confirm_layout);
		promoCodeLayout = (RelativeLayout) findViewById(R.id.promo_code_layout);
		
		addNewCreditCardButton = (Button) findViewById(R.id.bottom_button);
		
		// The password rows start with instruction text instead of a masked value, since the
		// stored password is never loaded.
		passwordTextView.setText(getString(R.string.activity_my_account_type_to_change_password));
		passwordConfirmTextView.setText(getString(R.string.activity_my_account_verify_password));
	}
	
	public void setPromoCode(String value)
	{
		promoCodeTextView.setText(value);
	}
	
	public void setFirstName(String value)
	{
		firstNameTextView.setText(value);
	}
	
	public void setLastName(String value)
	{
		lastNameTextView.setText(value);
	}
	
	public void setEmail(String value)
	{
		emailTextView.setText(value);
	}
	
	/**
	 * The row shows the masked form while the raw value is kept for the update request.
	 */
	public void setPassword(String value)
	{
		passwordTextView.setText(Field.mask(value));
		password = value;
	}
	
	public void setPasswordConfirmation(String value)
	{
		passwordConfirmTextView.setText(Field.mask(value));
		passwordConfirmation = value;
	}
	
	public void setMobile(String value)
	{
		mobileTextView.setText(value);
	}
	
	/**
	 * The text getters read the views directly, so they return whatever the dialogs last wrote or
	 * the load filled in.
	 */
	public String getFirstName()
	{
		return firstNameTextView.getText().toString();
	}
	
	public String getPromoCode()
	{
		return promoCodeTextView.getText().toString();
	}
	
	public String getLastName()
	{
		return lastNameTextView.getText().toString();
	}
	
	public String getEmail()
	{
		return emailTextView.getText().toString();
	}
	
	public String getMobile()
	{
		return mobileTextView.getText().toString();
	}
	
	/**
	 * Returns the raw stored value, never the masked text from the row.
	 */
	public String getPassword()
	{
		return password;
	}
	
	public String getPasswordConfirmation()
	{
		return passwordConfirmation;
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		Log.i("Current job","MyAccountActivity.onActivityResult(" + requestCode + "," + resultCode + ");");
		// Any result other than cancelled, from any request code, is passed on to this screen's
		// caller and the screen closes; a cancelled result leaves it open and onResume reloads the
		// data.
		if(resultCode != RESULT_CANCELED)
		{
			setResult(resultCode);
			finish();
		}
	}
}
