package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Charge;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

/**
 * Base model for a charge.<br/>
 * copyTo and clone methods clone this Model into {@link Charge}
 */
public class BaseCharge extends Model {
	private static final Parcelable.Creator<BaseCharge> CREATOR = new Parcelable.Creator<BaseCharge>() {
		@Override
		public BaseCharge[] newArray(int size) {
			return new BaseCharge[size];
		}
		@Override
		public BaseCharge createFromParcel(Parcel source) {
			return new BaseCharge(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String NAME = "name";
	public static final String VALUE = "value";
	
	protected String name;
	protected float value;
	
	/**
	 * Gets name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets value
	 */
	public float getValue() {
		return value;
	}
	
	/**
	 * Sets name
	 */
	public void setName(String newValue) {
		name = newValue;
	}
	
	/**
	 * Sets value
	 */
	public void setValue(float newValue) {
		value = newValue;
	}
	
	/**
	 * Clones current object
	 */
	@Override
	public Charge clone() {
		// Returns the concrete Charge subclass; copyTo fills in name and value.
		Charge newObject = new Charge();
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
		((Charge) destination).setName(getName());
		((Charge) destination).setValue(getValue());
	}
	
	/**
	 * Custom Charge toString() method
	 */
	public String inspect() {
		String result = "";
		// For name "Toll" and value 12.5, the result is "name: Toll\nvalue: 12.5\n".
		result += "name" + ": " + this.getName() + "\n";
		result += "value" + ": " + this.getValue() + "\n";
		return result;
	}
	
	public BaseCharge() {
	}
	
	public BaseCharge(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is name then value, matching the reads in BaseCharge(Parcel). value travels as
		// text, e.g. 12.5f -> "12.5", and TypeCaster.toFloat parses it back.
		dest.writeString(this.name);
		dest.writeString(String.valueOf(this.value));
	}
	
	/**
	 * The reads must stay in the same order as writeToParcel, or fields take each other's values.
	 */
	private BaseCharge(Parcel in) {
		this.name = TypeCaster.toString(in.readString());
		this.value = TypeCaster.toFloat(in.readString());
	}
}
