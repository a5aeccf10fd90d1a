/*
 * Holds a customer's credit card as eight fields named by the JSON keys below. It can send itself
 * to the server through two proxies, one for create and one for update. Each proxy exists only
 * after its setCreateSource or setUpdateSource call, and create, update and their async forms fail
 * without it. setAuthenticationScheme passes the scheme to the proxies that exist at that moment.
 * clone copies all eight fields. inspect leaves out the card number and security code. The parcel
 * carries all eight as strings, in a fixed order.
 */
package com.taltevio.groundlinktest.generated.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.CreditCard;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.core.WritableSource;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.authentication.AuthenticationScheme;

/**
 * Base model for a credit card.<br/>
 * copyTo and clone methods clone this Model into {@link CreditCard}
 */
public class BaseCreditCard extends Model {
	/**
	 * Rebuilds a card from a parcel through the private Parcel constructor, which reads the eight
	 * strings in writeToParcel's order.
	 */
	private static final Parcelable.Creator<BaseCreditCard> CREATOR = new Parcelable.Creator<BaseCreditCard>() {
		@Override
		public BaseCreditCard[] newArray(int size) {
			return new BaseCreditCard[size];
		}
		@Override
		public BaseCreditCard createFromParcel(Parcel source) {
			return new BaseCreditCard(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String ID = "id";
	public static final String CUSTOMER_ID = "customer_id";
	public static final String CARD_TYPE = "card_type";
	public static final String CARD_NUMBER = "card_number";
	public static final String EXPIRATION_DATE = "expiration_date";
	public static final String SECURITY_CODE = "security_code";
	public static final String BILLING_ZIP = "billing_zip";
	public static final String NAME = "name";
	
	/**
	 * Each source is paired with a proxy created when the source is set. create and update use
	 * only the proxies.
	 */
	public WritableSource createSource = null;
	protected Proxy createProxy = null;
	public WritableSource updateSource = null;
	protected Proxy updateProxy = null;
	
	/**
	 * id and customerId are ints; the rest are strings. copyTo and both parcel methods must keep
	 * this same set of eight.
	 */
	protected int id;
	protected int customerId;
	protected String cardType;
	protected String cardNumber;
	protected String expirationDate;
	protected String securityCode;
	protected String billingZip;
	protected String name;
	
	/**
	 * Gets id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Gets customerId
	 */
	public int getCustomerId() {
		return customerId;
	}
	
	/**
	 * Gets cardType
	 */
	public String getCardType() {
		return cardType;
	}
	
	/**
	 * Gets cardNumber
	 */
	public String getCardNumber() {
		return cardNumber;
	}
	
	/**
	 * Gets expirationDate
	 */
	public String getExpirationDate() {
		return expirationDate;
	}
	
	/**
	 * Gets securityCode
	 */
	public String getSecurityCode() {
		return securityCode;
	}
	
	/**
	 * Gets billingZip
	 */
	public String getBillingZip() {
		return billingZip;
	}
	
	/**
	 * Gets name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets id
	 */
	public void setId(int newValue) {
		id = newValue;
	}
	
	/**
	 * Sets customerId
	 */
	public void setCustomerId(int newValue) {
		customerId = newValue;
	}
	
	/**
	 * Sets cardType
	 */
	public void setCardType(String newValue) {
		cardType = newValue;
	}
	
	/**
	 * Sets cardNumber
	 */
	public void setCardNumber(String newValue) {
		cardNumber = newValue;
	}
	
	/**
	 * Sets expirationDate
	 */
	public void setExpirationDate(String newValue) {
		expirationDate = newValue;
	}
	
	/**
	 * Sets securityCode
	 */
	public void setSecurityCode(String newValue) {
		securityCode = newValue;
	}
	
	/**
	 * Sets billingZip
	 */
	public void setBillingZip(String newValue) {
		billingZip = newValue;
	}
	
	/**
	 * Sets name
	 */
	public void setName(String newValue) {
		name = newValue;
	}
	
	/**
	 * Clones current object
	 */
	@Override
	public CreditCard clone() {
		// The clone is a new CreditCard holding all eight fields, including the card number and
		// security code.
		CreditCard newObject = new CreditCard();
		copyTo(newObject);
		return newObject;
	}
	
	/**
	 * Copies current Model's attributes to another Model of the same type.
	 *
	 * @param destination the Model towards which fields are copied, cannot be null
	 */
	@Override
	public void copyTo(Model destination) {
		((CreditCard) destination).setId(getId());
		((CreditCard) destination).setCustomerId(getCustomerId());
		((CreditCard) destination).setCardType(getCardType());
		((CreditCard) destination).setCardNumber(getCardNumber());
		((CreditCard) destination).setExpirationDate(getExpirationDate());
		((CreditCard) destination).setSecurityCode(getSecurityCode());
		((CreditCard) destination).setBillingZip(getBillingZip());
		((CreditCard) destination).setName(getName());
	}
	
	/**
	 * Custom CreditCard toString() method
	 */
	public String inspect() {
		// Example: id 7 and customerId 3 start the text with "id: 7\ncustomerId: 3\n". The card
		// number and security code are never included.
		String result = "";
		result += "id" + ": " + this.getId() + "\n";
		result += "customerId" + ": " + this.getCustomerId() + "\n";
		result += "cardType" + ": " + this.getCardType() + "\n";
		result += "expirationDate" + ": " + this.getExpirationDate() + "\n";
		result += "billingZip" + ": " + this.getBillingZip() + "\n";
		result += "name" + ": " + this.getName() + "\n";
		return result;
	}
	
	/**
	 * Call this after setCreateSource and setUpdateSource: a proxy that does not yet exist
	 * receives nothing. The base handling runs only when the inherited proxy field is non-null.
	 */
	@Override
	public void setAuthenticationScheme(AuthenticationScheme authenticationScheme) {
		if (createProxy != null) {
			createProxy.setAuthenticationScheme(authenticationScheme);
		}
		if (updateProxy != null) {
			updateProxy.setAuthenticationScheme(authenticationScheme);
		}
		if (proxy != null) {
			super.setAuthenticationScheme(authenticationScheme);
		}
	}
	
	public WritableSource getCreateSource() {
		return createSource;
	}
	
	public void setCreateSource(WritableSource createSource) {
		this.createSource = createSource;
		// The source must be non-null. A later call replaces the create proxy with a new one built
		// from this model.
		this.createProxy = this.createSource.createProxy(this);
	}
	
	public void create() {
		// Sends synchronously on the calling thread through the create proxy.
		this.createProxy.load();
	}
	
	public void createAsync(final Context context, final LoadListener listener) {
		Loggy.data("createing async store " + getUniqueIdentifier());
		this.createProxy.loadAsync(context, listener);
	}
	
	public void createAsync(final Context context, final Params p, final LoadListener listener) {
		// The params are attached to the create proxy before the async send starts.
		addAllParams(createProxy, p);
		createAsync(context, listener);
	}
	
	public WritableSource getUpdateSource() {
		return updateSource;
	}
	
	public void setUpdateSource(WritableSource updateSource) {
		// Works like setCreateSource but for the update proxy. It must be called before update or
		// updateAsync.
		this.updateSource = updateSource;
		this.updateProxy = this.updateSource.createProxy(this);
	}
	
	public void update() {
		// Sends synchronously through the update proxy.
		this.updateProxy.load();
	}
	
	public void updateAsync(final Context context, final LoadListener listener) {
		Loggy.data("updateing async store " + getUniqueIdentifier());
		this.updateProxy.loadAsync(context, listener);
	}
	
	public void updateAsync(final Context context, final Params p, final LoadListener listener) {
		// The params are attached to the update proxy before the async send starts.
		addAllParams(updateProxy, p);
		updateAsync(context, listener);
	}
	
	public BaseCreditCard() {
	}
	
	public BaseCreditCard(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes eight strings in a fixed order. Ints are written as decimal text, and
		// String.valueOf turns a null string field into the text "null".
		dest.writeString(String.valueOf(this.id));
		dest.writeString(String.valueOf(this.customerId));
		dest.writeString(String.valueOf(this.cardType));
		dest.writeString(String.valueOf(this.cardNumber));
		dest.writeString(String.valueOf(this.expirationDate));
		dest.writeString(String.valueOf(this.securityCode));
		dest.writeString(String.valueOf(this.billingZip));
		dest.writeString(String.valueOf(this.name));
	}
	
	private BaseCreditCard(Parcel in) {
		// Reads the eight strings in the order writeToParcel wrote them. The two ints go through
		// TypeCaster.toInt, so any change in the field order must be made on both sides.
		this.id = TypeCaster.toInt(in.readString());
		this.customerId = TypeCaster.toInt(in.readString());
		this.cardType = TypeCaster.toString(in.readString());
		this.cardNumber = TypeCaster.toString(in.readString());
		this.expirationDate = TypeCaster.toString(in.readString());
		this.securityCode = TypeCaster.toString(in.readString());
		this.billingZip = TypeCaster.toString(in.readString());
		this.name = TypeCaster.toString(in.readString());
	}
}
