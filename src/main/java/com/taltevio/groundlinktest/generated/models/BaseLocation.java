/*
 * Holds a location's place fields (city, name, address, region, category, postal code, country,
 * coordinates), a userAddress string and an attached Flight, exposed through plain getters and
 * setters. clone builds a Location and fills it through copyTo, which copies each scalar field
 * through the destination's setters and hands the Flight to its own copyTo. writeToParcel and the
 * private Parcel constructor are a matched pair: fields go out in one fixed order, numbers as
 * strings, and are read back in that same order through TypeCaster, so a new field must take the
 * same position in both.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Flight;
import com.taltevio.groundlinktest.data.models.Location;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

/**
 * Base model for a location.<br/>
 * copyTo and clone methods clone this Model into {@link Location}
 */
public class BaseLocation extends Model {
	/**
	 * Rebuilds a plain BaseLocation, not a Location, through the private Parcel constructor.
	 */
	private static final Parcelable.Creator<BaseLocation> CREATOR = new Parcelable.Creator<BaseLocation>() {
		@Override
		public BaseLocation[] newArray(int size) {
			return new BaseLocation[size];
		}
		@Override
		public BaseLocation createFromParcel(Parcel source) {
			return new BaseLocation(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String CITY = "city";
	public static final String NAME = "name";
	public static final String ADDRESS = "address";
	public static final String REGION = "region";
	public static final String CATEGORY = "category";
	public static final String POSTAL_CODE = "postalCode";
	public static final String COUNTRY = "country";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	
	protected String city;
	protected String name;
	protected String address;
	protected String region;
	protected String category;
	protected int postalCode;
	protected String country;
	protected double longitude;
	protected double latitude;
	/**
	 * Starts as an empty string rather than null; it has no JSON name constant, and inspect leaves
	 * it out.
	 */
	protected String userAddress = "";
	
	/**
	 * Created with the object so copyTo can call flight.copyTo on a fresh instance; the Parcel
	 * constructor replaces it with whatever was written.
	 */
	public Flight flight = new Flight();
	
	/**
	 * Gets city
	 */
	public String getCity() {
		return city;
	}
	
	/**
	 * Gets name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets address
	 */
	public String getAddress() {
		return address;
	}
	
	/**
	 * Gets region
	 */
	public String getRegion() {
		return region;
	}
	
	/**
	 * Gets category
	 */
	public String getCategory() {
		return category;
	}
	
	/**
	 * Gets postalCode
	 */
	public int getPostalCode() {
		return postalCode;
	}
	
	/**
	 * Gets country
	 */
	public String getCountry() {
		return country;
	}
	
	/**
	 * Gets longitude
	 */
	public double getLongitude() {
		return longitude;
	}
	
	/**
	 * Gets latitude
	 */
	public double getLatitude() {
		return latitude;
	}
	
	/**
	 * Gets user address
	 */
	public String getUserAddress() {
		return userAddress;
	}
	
	/**
	 * Sets city
	 */
	public void setCity(String newValue) {
		city = newValue;
	}
	
	/**
	 * Sets name
	 */
	public void setName(String newValue) {
		name = newValue;
	}
	
	/**
	 * Sets address
	 */
	public void setAddress(String newValue) {
		address = newValue;
	}
	
	/**
	 * Sets region
	 */
	public void setRegion(String newValue) {
		region = newValue;
	}
	
	/**
	 * Sets category
	 */
	public void setCategory(String newValue) {
		category = newValue;
	}
	
	/**
	 * Sets postalCode
	 */
	public void setPostalCode(int newValue) {
		postalCode = newValue;
	}
	
	/**
	 * Sets country
	 */
	public void setCountry(String newValue) {
		country = newValue;
	}
	
	/**
	 * Sets longitude
	 */
	public void setLongitude(double newValue) {
		longitude = newValue;
	}
	
	/**
	 * Sets latitude
	 */
	public void setLatitude(double newValue) {
		latitude = newValue;
	}
	
	/**
	 * Sets user address
	 */
	public void setUserAddress(String newValue) {
		userAddress = newValue;
	}
	
	/**
	 * Clones current object
	 */
	@Override
	public Location clone() {
		// The copy is the Location subclass, so callers get the app-level type while copyTo's
		// casts succeed.
		Location newObject = new Location();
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
		((Location) destination).setCity(getCity());
		((Location) destination).setName(getName());
		((Location) destination).setAddress(getAddress());
		((Location) destination).setRegion(getRegion());
		((Location) destination).setCategory(getCategory());
		((Location) destination).setPostalCode(getPostalCode());
		((Location) destination).setCountry(getCountry());
		((Location) destination).setLongitude(getLongitude());
		((Location) destination).setLatitude(getLatitude());
		((Location) destination).setUserAddress(getUserAddress());
		
		// The destination keeps its own Flight instance; its fields are filled by Flight's copyTo
		// instead of sharing this object's reference.
		flight.copyTo(((Location) destination).flight);
	}
	
	/**
	 * Custom Location toString() method
	 */
	public String inspect() {
		// Prints nine fields as "key: value" lines, for example "city: Zagreb" followed by a
		// newline; userAddress and flight are not included.
		String result = "";
		result += "city" + ": " + this.getCity() + "\n";
		result += "name" + ": " + this.getName() + "\n";
		result += "address" + ": " + this.getAddress() + "\n";
		result += "region" + ": " + this.getRegion() + "\n";
		result += "category" + ": " + this.getCategory() + "\n";
		result += "postalCode" + ": " + this.getPostalCode() + "\n";
		result += "country" + ": " + this.getCountry() + "\n";
		result += "longitude" + ": " + this.getLongitude() + "\n";
		result += "latitude" + ": " + this.getLatitude() + "\n";
		return result;
	}
	
	public BaseLocation() {
	}
	
	public BaseLocation(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor field for
		// field, because a Parcel is read back by position, not by name.
		dest.writeString(this.city);
		dest.writeString(this.name);
		dest.writeString(this.address);
		dest.writeString(this.region);
		dest.writeString(this.category);
		// Numbers are written as their string form, so 10001 becomes "10001" and is parsed back by
		// TypeCaster.toInt on read.
		dest.writeString(String.valueOf(this.postalCode));
		dest.writeString(this.country);
		dest.writeString(String.valueOf(this.longitude));
		dest.writeString(String.valueOf(this.latitude));
		dest.writeString(this.userAddress);
		// writeValue tags the Flight with its type so readValue can rebuild it; this must stay the
		// last item, matching the read side.
		dest.writeValue(this.flight);
	}
	
	/**
	 * Reached through CREATOR; it reads the strings in exactly the order writeToParcel wrote them.
	 */
	private BaseLocation(Parcel in) {
		this.city = TypeCaster.toString(in.readString());
		this.name = TypeCaster.toString(in.readString());
		this.address = TypeCaster.toString(in.readString());
		this.region = TypeCaster.toString(in.readString());
		this.category = TypeCaster.toString(in.readString());
		this.postalCode = TypeCaster.toInt(in.readString());
		this.country = TypeCaster.toString(in.readString());
		this.longitude = TypeCaster.toDouble(in.readString());
		this.latitude = TypeCaster.toDouble(in.readString());
		this.userAddress = TypeCaster.toString(in.readString());
		// Flight's class loader is passed so readValue can find the Flight class when it rebuilds
		// the nested object.
		this.flight = (Flight) in.readValue(Flight.class.getClassLoader());
	}
}
