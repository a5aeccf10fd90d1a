/*
 * Holds flight details for a pickup: airline, meeting area, flight number, airline name and IATA
 * code. Each can be parcelled, cloned or copied into another Flight. writeToParcel writes all five
 * as strings, with "" standing for null. The private constructor reads them in the same order and
 * turns "" back into null. As a result, a field that held an empty string before parcelling comes
 * back as null. clone creates a blank Flight and fills it with copyTo, which passes every field
 * through its setter.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

public class Flight extends Model implements Parcelable
{
    /**
     * Key strings exposed for code that maps this model's data. Nothing in this class reads them.
     */
    public static final String AIRLINE = "airline";
    public static final String MEETING_AREA = "meeting-area";
    public static final String FLIGHT_NUMBER = "number";

    public static final String TRACK_FLIGHT = "track-flight";
    /**
     * Any of these five fields may be null. Parcelling keeps null as null.
     */
    private String airline;
    private String meetingArea;
    private String flightNumber;
    private String airlineName;
    private String iataCode;

    static public final Creator<Flight> CREATOR = new Creator<Flight>()
    {
        @Override
        public Flight[] newArray(int size)
        {
            return new Flight[size];
        }

        @Override
        public Flight createFromParcel(Parcel source)
        {
            return new Flight(source);
        }
    };

    public Flight()
    {
        super();
    }

    public Flight(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }

    public String getAirlineName()
    {
        return airlineName;
    }

    public void setAirlineName(String airlineName)
    {
        this.airlineName = airlineName;
    }

    public String getIataCode()
    {
        return iataCode;
    }

    public void setIataCode(String iataCode)
    {
        this.iataCode = iataCode;
    }

    public String getAirline()
    {
        return airline;
    }

    public String getMeetingArea()
    {
        return meetingArea;
    }

    public String getFlightNumber()
    {
        return flightNumber;
    }

    public void setAirline(String value)
    {
        this.airline = value;
    }

    public void setMeetingArea(String value)
    {
        this.meetingArea = value;
    }

    public void setFlightNumber(String value)
    {
        this.flightNumber = value;
    }
    //---------------------------------------------------- BOILER PLATE ------------------------------------------------

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is airline, meetingArea, flightNumber, iataCode, airlineName. The last
        // two are in a different order from their declarations, and the Parcel constructor follows
        // this order.
        if (airline == null)
            dest.writeString("");
        else dest.writeString(airline + "");

        if (meetingArea == null)
            dest.writeString("");
        else dest.writeString(meetingArea + "");

        if (flightNumber == null)
            dest.writeString("");
        else dest.writeString(flightNumber + "");

        if (iataCode == null)
            dest.writeString("");
        else dest.writeString(iataCode + "");

        if (airlineName == null)
            dest.writeString("");
        else dest.writeString(airlineName + "");
    }

    /**
     * Reads five strings in write order. Each one read as "" becomes null again, so both null and
     * "" come back as null.
     */
    private Flight(Parcel in)
    {
        airline = TypeCaster.toString(in.readString());

        // an empty string was written in place of null
        if (airline.length() == 0)
            airline = null;

        meetingArea = TypeCaster.toString(in.readString());

        // an empty string was written in place of null
        if (meetingArea.length() == 0)
            meetingArea = null;

        flightNumber = TypeCaster.toString(in.readString());
        // an empty string was written in place of null
        if (flightNumber.length() == 0)
            flightNumber = null;
        iataCode = TypeCaster.toString(in.readString());
        // an empty string was written in place of null
        if (iataCode.length() == 0)
            iataCode = null;
        airlineName = TypeCaster.toString(in.readString());
        // an empty string was written in place of null
        if (airlineName.length() == 0)
            airlineName = null;

    }

    @Override
    public String inspect()
    {
        return null;
    }

    /**
     * The copy gets its values through copyTo, so a field added to copyTo is also copied by clone.
     */
    @Override
    public Model clone()
    {
        Flight newObject = new Flight();
        copyTo(newObject);
        return newObject;
    }

    /**
     * Copies all five fields through the getters and setters. The destination must be a Flight, or
     * the cast throws ClassCastException.
     */
    @Override
    public void copyTo(Model destination)
    {
        ((Flight) destination).setAirline(getAirline());
        ((Flight) destination).setMeetingArea(getMeetingArea());
        ((Flight) destination).setFlightNumber(getFlightNumber());
        ((Flight) destination).setIataCode(getIataCode());
        ((Flight) destination).setAirlineName(getAirlineName());
    }
}
