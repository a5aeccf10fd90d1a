package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Passenger;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

import java.util.ArrayList;

/**
 * Base model for a passenger.<br/>
 * copyTo and clone methods clone this Model into {@link Passenger}
 */
public class BasePassenger extends Model {
	public static final Parcelable.Creator<BasePassenger> CREATOR = new Parcelable.Creator<BasePassenger>() {
		@Override
		public BasePassenger[] newArray(int size) {
			return new BasePassenger[size];
		}
		@Override
		public BasePassenger createFromParcel(Parcel source) {
			return new BasePassenger(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String EMAIL = "email";
	public static final String PHONES = "phones";
	
	protected int id;
	protected String name;
	protected String email;
	
	/**
	 * The public constructors set this to an empty list. The parcel constructor takes whatever
	 * createStringArrayList returns.
	 */
	public ArrayList<String> phones;
	
	/**
	 * Gets id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Gets name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets email
	 */
	public String getEmail() {
		return email;
	}
	
	/**
	 * Sets id
	 */
	public void setId(int newValue) {
		id = newValue;
	}
	
	/**
	 * Sets name
	 */
	public void setName(String newValue) {
		name = newValue;
	}
	
	/**
	 * Sets email
	 */
	public void setEmail(String newValue) {
		email = newValue;
	}
	
	/**
	 * Clones current object
	 */
	@Override
	public Passenger clone() {
		// Returns a Passenger. copyTo gives the destination a new ArrayList holding the same
		// strings, so adding a phone to one passenger's list leaves the other's unchanged.
		Passenger newObject = new Passenger();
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
		((Passenger) destination).setId(getId());
		((Passenger) destination).setName(getName());
		((Passenger) destination).setEmail(getEmail());
		((Passenger) destination).phones = new ArrayList<>(phones);
	}
	
	/**
	 * Custom Passenger toString() method
	 */
	public String inspect() {
		// Phones are not included in this output.
		String result = "";
		result += "id" + ": " + this.getId() + "\n";
		result += "name" + ": " + this.getName() + "\n";
		result += "email" + ": " + this.getEmail() + "\n";
		return result;
	}
	
	public BasePassenger() {
		phones = new ArrayList<>();
	}
	
	public BasePassenger(String uniqueIdentifier) {
		super(uniqueIdentifier);
		phones = new ArrayList<>();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id crosses the parcel as text, so 42 is written as "42".
		dest.writeString(String.valueOf(this.id));
		dest.writeString(this.name);
		dest.writeString(this.email);
		// writeStringList pairs with createStringArrayList in the Parcel constructor, and the list
		// is the last item in both.
		dest.writeStringList(this.phones);
	}
	
	private BasePassenger(Parcel in) {
		this.id = TypeCaster.toInt(in.readString());
		this.name = TypeCaster.toString(in.readString());
		this.email = TypeCaster.toString(in.readString());
		this.phones = in.createStringArrayList();
	}
}
