/*
 * Holds an address that may be a street location or an airport pickup with airline and flight,
 * plus an inside-pickup flag and coordinates. Fields are copied into a new Address for clone,
 * listed as text by inspect, and moved through an Android Parcel as strings, with writeToParcel
 * and the private Parcel constructor sharing one fixed field order. CREATOR builds instances from
 * a Parcel through that constructor.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Address;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

public class BaseAddress extends Model 
{
	public static final String STREET_NUMBER = "street_number";
	public static final String STREET = "street";
	public static final String CITY = "city";
	public static final String AIRPORT = "airport";
	public static final String INSIDE_PICKUP = "insidePickup";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String STATE = "state";
	public static final String COUNTRY = "country";
	
	protected String streetNumber;
	protected String street;
	protected String city;
	protected String airport;
	protected String airline;
	protected String flight;
	/**
	 * These primitive fields are false and 0.0 when never set, which is what an address missing
	 * those keys keeps.
	 */
	protected boolean insidePickup;
	protected float longitude;
	protected float latitude;
	protected String state;
	protected String country;
	
	public String getAirline()
	{
		return airline;
	}

	public void setAirline(String airline)
	{
		this.airline = airline;
	}

	public String getFlight()
	{
		return flight;
	}

	public void setFlight(String flight)
	{
		this.flight = flight;
	}

	public BaseAddress()
	{
		super();
	}
	
	public BaseAddress(String uniqueIdentifier)
	{
		super(uniqueIdentifier);
	}
	
	public String getCity()
	{
		return city;
	}

	public String getAirport()
	{
		return airport;
	}

	public boolean getInsidePickup()
	{
		return insidePickup;
	}

	public float getLongitude()
	{
		return longitude;
	}

	public float getLatitude()
	{
		return latitude;
	}

	public String getState()
	{
		return state;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCity(String value)
	{
		this.city = value;
	}

	public void setAirport(String value)
	{
		this.airport = value;
	}

	public void setInsidePickup(boolean value)
	{
		this.insidePickup = value;
	}

	public void setLongitude(float value)
	{
		this.longitude = value;
	}

	public void setLatitude(float value)
	{
		this.latitude = value;
	}

	public void setState(String value)
	{
		this.state = value;
	}

	public void setCountry(String value)
	{
		this.country = value;
	}

	public String getStreetNumber()
	{
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber)
	{
		this.streetNumber = streetNumber;
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	/**
	 * Narrows the return type to Address; the copy is built by the no-argument Address constructor
	 * and filled through copyTo.
	 */
	@Override
	public Address clone()
	{
		Address newObject = new Address();
		this.copyTo(newObject);
		return newObject ;
	}

	/**
	 * destination must be an Address or the cast throws ClassCastException; all eleven fields are
	 * copied, strings by reference.
	 */
	@Override
	public void copyTo(Model destination)
	{
		((Address)destination).setCity(this.getCity());
		((Address)destination).setAirport(this.getAirport());
		((Address)destination).setAirline(this.getAirline());
		((Address)destination).setFlight(this.getFlight());
		((Address)destination).setInsidePickup(this.getInsidePickup());
		((Address)destination).setLongitude(this.getLongitude());
		((Address)destination).setLatitude(this.getLatitude());
		((Address)destination).setState(this.getState());
		((Address)destination).setCountry(this.getCountry());
		((Address)destination).setStreet(this.getStreet());		
		((Address)destination).setStreetNumber(this.getStreetNumber());		
	}
	
	@Override
	public String inspect()
	{
		// Lists street, street number, city, airport, insidePickup, longitude, latitude, state and
		// country, one per line, each ending with a newline.
		String output = "";
		output+="street: "+ this.getStreet()+"\n";
		output+="street number"+ this.getStreetNumber()+"\n";		
		output+="city: "+ this.getCity()+"\n";
		output+="airport: "+ this.getAirport()+"\n";
		output+="insidePickup: "+ this.getInsidePickup()+"\n";
		output+="longitude: "+ this.getLongitude()+"\n";
		output+="latitude: "+ this.getLatitude()+"\n";
		output+="state: "+ this.getState()+"\n";
		output+="country: "+ this.getCountry()+"\n";		
		return output;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Builds instances from a Parcel with the private constructor below and allocates arrays of
	 * the requested size for newArray.
	 */
	private static final Parcelable.Creator<BaseAddress> CREATOR = new Parcelable.Creator<BaseAddress>() 
	{
		@Override
		public BaseAddress[] newArray(int size)
		{
			return new BaseAddress[size];
		}

		@Override
		public BaseAddress createFromParcel(Parcel source)
		{
			return new BaseAddress(source);
		}
	};
	
	/**
	 * Every field is written as a string in the order city, airport, insidePickup, longitude,
	 * latitude, state, country, street, streetNumber, airline, flight; the Parcel constructor
	 * reads them back in the same order, so adding or moving a field means changing both together
	 * or values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{		

		dest.writeString(this.city);
		dest.writeString(this.airport);
		// The boolean and floats go through string concatenation, so false becomes "false" and a
		// latitude of 45.5 becomes "45.5"; TypeCaster converts them back on read.
		dest.writeString(""+this.insidePickup);
		dest.writeString(""+this.longitude);
		dest.writeString(""+this.latitude);
		dest.writeString(this.state);
		dest.writeString(this.country);
		dest.writeString(this.street);
		dest.writeString(this.streetNumber);
		dest.writeString(this.airline);
		dest.writeString(this.flight);
	}
	
	/**
	 * Reads eleven strings in write order, passing text fields through TypeCaster.toString and the
	 * others through toBoolean and toFloat; no Model constructor is called explicitly, so the
	 * implicit no-argument super() runs.
	 */
	private BaseAddress(Parcel in) 
	{
		this.city = TypeCaster.toString(in.readString());
		this.airport = TypeCaster.toString(in.readString());
		this.insidePickup = TypeCaster.toBoolean(in.readString());
		this.longitude = TypeCaster.toFloat(in.readString());
		this.latitude = TypeCaster.toFloat(in.readString());
		this.state = TypeCaster.toString(in.readString());
		this.country = TypeCaster.toString(in.readString());		
		this.street = TypeCaster.toString(in.readString());
		this.streetNumber = TypeCaster.toString(in.readString());
		this.airline = TypeCaster.toString(in.readString());
		this.flight = TypeCaster.toString(in.readString());
	}
}
