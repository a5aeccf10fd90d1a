package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.CreditCard;
import com.taltevio.groundlinktest.data.models.Payment;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

/**
 * Base model for a payment.<br/>
 * copyTo and clone methods clone this Model into {@link Payment}
 */
public class BasePayment extends Model {
	private static final Parcelable.Creator<BasePayment> CREATOR = new Parcelable.Creator<BasePayment>() {
		@Override
		public BasePayment[] newArray(int size) {
			return new BasePayment[size];
		}
		@Override
		public BasePayment createFromParcel(Parcel source) {
			return new BasePayment(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String CREDIT_CARD = "credit_card";
	
	protected String id;
	protected String type;
	
	/**
	 * Created with the model so copyTo can copy into the destination's credit_card directly.
	 */
	public CreditCard credit_card = new CreditCard();
	
	/**
	 * Gets id
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Gets type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Sets id
	 */
	public void setId(String newValue) {
		id = newValue;
	}
	
	/**
	 * Sets type
	 */
	public void setType(String newValue) {
		type = newValue;
	}
	
	/**
	 * Clones current object
	 */
	@Override
	public Payment clone() {
		// Returns a Payment. copyTo casts its destination to Payment and throws ClassCastException
		// for any other Model type.
		Payment newObject = new Payment();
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
		((Payment) destination).setId(getId());
		((Payment) destination).setType(getType());
		// Card fields are copied into the destination's existing CreditCard instead of sharing
		// this reference.
		credit_card.copyTo(((Payment) destination).credit_card);
	}
	
	/**
	 * Custom Payment toString() method
	 */
	public String inspect() {
		// The credit card is not included in this output.
		String result = "";
		result += "id" + ": " + this.getId() + "\n";
		result += "type" + ": " + this.getType() + "\n";
		return result;
	}
	
	public BasePayment() {
	}
	
	public BasePayment(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, type, credit_card, and the Parcel constructor reads them in that same
		// order.
		dest.writeString(this.id);
		dest.writeString(this.type);
		dest.writeValue(this.credit_card);
	}
	
	private BasePayment(Parcel in) {
		this.id = TypeCaster.toString(in.readString());
		this.type = TypeCaster.toString(in.readString());
		// CreditCard's class loader lets readValue resolve the nested object.
		this.credit_card = (CreditCard) in.readValue(CreditCard.class.getClassLoader());
	}
}
