/*
 * Holds an airline's codes, name, phone numbers, web site, flight number and meeting location as
 * plain strings, with a getter and setter for each. String constants give the key for most of
 * these values. clone builds an Airline and fills it through copyTo, and inspect renders a text
 * dump. writeToParcel and the private Parcel constructor move values through an Android Parcel,
 * which only works while both sides handle the same fields in the same order.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Airline;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

public class BaseAirline extends Model {
	/**
	 * Each key equals the name of its matching field, so AIRLINE_CODE is "airlineCode" for the
	 * field airlineCode.
	 */
	public static final String AIRLINE_CODE = "airlineCode";
	public static final String AIRLINE_FAA_CODE = "airlineFaaCode";
	public static final String AIRLINE_IATA_CODE = "airlineIataCode";
	public static final String AIRLINE_ICAO_CODE = "airlineIcaoCode";
	public static final String AIRLINE_NAME = "airlineName";
	public static final String AIRLINE_TEL = "airlineTel";
	public static final String TEL1 = "tel1";
	public static final String WEB_SITE = "webSite";
	
	/**
	 * Rebuilds instances from a Parcel by calling the private Parcel constructor; newArray only
	 * allocates an empty array of the requested size.
	 */
	private static final Parcelable.Creator<BaseAirline> CREATOR = new Creator<BaseAirline>() {
		
		@Override
		public BaseAirline[] newArray(int size) {
			return new BaseAirline[size];
		}
		
		@Override
		public BaseAirline createFromParcel(Parcel source) {
			return new BaseAirline(source);
		}
	};
	
	protected String airlineCode;
	protected String airlineName;
	protected String airlineTel;
	protected String tel1;
	protected String webSite;
	protected String airlineFaaCode;
	protected String airlineIataCode;
	protected String airlineIcaoCode;
	protected String flightNumber;
	protected String meetingLocation;

	public BaseAirline() {}
	
	public BaseAirline(final String uniqueIdentifier) {
		super(uniqueIdentifier);
	}

	public String getAirlineCode() {
		return airlineCode;
	}
	public String getAirlineName() {
		return airlineName;
	}
	public String getAirlineTel() {
		return airlineTel;
	}
	public String getTel1() {
		return tel1;
	}
	public String getWebSite() {
		return webSite;
	}
	public String getAirlineFaaCode() {
		return airlineFaaCode;
	}
	public String getAirlineIataCode() {
		return airlineIataCode;
	}
	public String getAirlineIcaoCode() {
		return airlineIcaoCode;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public String getMeetingLocation() {
		return meetingLocation;
	}

	public void setAirlineCode(String value) {
		airlineCode = value;
	}
	public void setAirlineName(String value) {
		airlineName = value;
	}
	public void setAirlineTel(String value) {
		airlineTel = value;
	}
	public void setTel1(String value) {
		tel1 = value;
	}
	public void setWebSite(String value) {
		webSite = value;
	}
	public void setAirlineFaaCode(String value) {
		airlineFaaCode = value;
	}
	public void setAirlineIataCode(String value) {
		airlineIataCode = value;
	}
	public void setAirlineIcaoCode(String value) {
        airlineIcaoCode = value;
    }
    public void setFlightNumber(String value) { flightNumber = value;}
    public void setMeetingLocation(String value) { meetingLocation = value;}
    /**
     * Returns an Airline rather than a BaseAirline, so the casts in copyTo succeed on the fresh
     * object.
     */
    @Override
	public Airline clone() {
		Airline newObject = new Airline();
		copyTo(newObject);
		
		return newObject;
	}

	/**
	 * The destination must be an Airline, or the first cast throws ClassCastException. Values are
	 * assigned by reference, and because Strings are immutable the copy cannot be changed through
	 * this object.
	 */
	@Override
	public void copyTo(Model destination) {
		((Airline) destination).setAirlineCode(getAirlineCode());
		((Airline) destination).setAirlineName(getAirlineName());
		((Airline) destination).setAirlineTel(getAirlineTel());
		((Airline) destination).setTel1(getTel1());
		((Airline) destination).setWebSite(getWebSite());
		((Airline) destination).setAirlineFaaCode(getAirlineFaaCode());
		((Airline) destination).setAirlineIataCode(getAirlineIataCode());
		((Airline) destination).setAirlineIcaoCode(getAirlineIcaoCode());
		((Airline) destination).setFlightNumber(getFlightNumber());
		((Airline) destination).setMeetingLocation(getMeetingLocation());
		
	}

	/**
	 * Builds one "name: value" line per field, and a null field prints as the text null, as Java
	 * string concatenation does.
	 */
	@Override
	public String inspect() {
		String s = "";
		s += "airlineCode: " + getAirlineCode() + "\n";
		s += "airlineName: " + getAirlineName() + "\n";
		s += "airlineTel: " + getAirlineTel() + "\n";
		s += "tel1: " + getTel1() + "\n";
		s += "webSite: " + getWebSite() + "\n";
		s += "airlineFaaCode: " + getAirlineFaaCode() + "\n";
		s += "airlineIataCode: " + getAirlineIataCode() + "\n";
		s += "airlineIcaoCode: " + getAirlineIcaoCode() + "\n";
		
		return s;
	}

	/**
	 * Returns 0 because no file descriptors are written to the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in the private Parcel constructor. Moving or
	 * adding a line on one side but not the other shifts every later value into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest,
			int flags) {
		
		dest.writeString(this.airlineCode);
		dest.writeString(this.airlineName);
		dest.writeString(this.airlineTel);
		dest.writeString(this.tel1);
		dest.writeString(this.webSite);
		dest.writeString(this.airlineFaaCode);
		dest.writeString(this.airlineIataCode);
		dest.writeString(this.airlineIcaoCode);
		
	}
	
	/**
	 * Reads the strings back in the order writeToParcel wrote them, passing each through
	 * TypeCaster.toString before assignment.
	 */
	private BaseAirline(final Parcel in) {
		this.airlineCode = TypeCaster.toString(in.readString());
		this.airlineName = TypeCaster.toString(in.readString());
		this.airlineTel = TypeCaster.toString(in.readString());
		this.tel1 = TypeCaster.toString(in.readString());
		this.webSite = TypeCaster.toString(in.readString());
		this.airlineFaaCode = TypeCaster.toString(in.readString());
		this.airlineIataCode = TypeCaster.toString(in.readString());
		this.airlineIcaoCode = TypeCaster.toString(in.readString());
	}
}
