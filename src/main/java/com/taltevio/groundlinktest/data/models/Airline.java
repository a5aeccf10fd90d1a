/*
 * Lets airline details travel between Android components as a Parcel. Ten inherited string fields
 * are written one after another, and CREATOR passes the Parcel to the private constructor. That
 * constructor reads them back in the same order through TypeCaster.toString.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseAirline;

import hr.taltevio.data.core.TypeCaster;

public class Airline extends BaseAirline implements Parcelable
{
    public static final Creator<Airline> CREATOR = new Creator<Airline>()
    {
        @Override
        public Airline[] newArray(int size)
        {
            return new Airline[size];
        }

        @Override
        public Airline createFromParcel(Parcel source)
        {
            return new Airline(source);
        }
    };

    public Airline()
    {
        super();
    }

    public Airline(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Every field is written directly as a string. Adding or removing a field here needs the
        // same change at the same position in the Parcel constructor.
        dest.writeString(airlineCode);
        dest.writeString(airlineName);
        dest.writeString(airlineTel);
        dest.writeString(tel1);
        dest.writeString(webSite);
        dest.writeString(airlineFaaCode);
        dest.writeString(airlineIataCode);
        dest.writeString(airlineIcaoCode);
        dest.writeString(flightNumber);
        dest.writeString(meetingLocation);
    }

    private Airline(Parcel in)
    {
        // Reads the ten strings in write order, so airlineCode is first and meetingLocation is
        // last, matching writeToParcel.
        airlineCode = TypeCaster.toString(in.readString());
        airlineName = TypeCaster.toString(in.readString());
        airlineTel = TypeCaster.toString(in.readString());
        tel1 = TypeCaster.toString(in.readString());
        webSite = TypeCaster.toString(in.readString());
        airlineFaaCode = TypeCaster.toString(in.readString());
        airlineIataCode = TypeCaster.toString(in.readString());
        airlineIcaoCode = TypeCaster.toString(in.readString());
        flightNumber = TypeCaster.toString(in.readString());
        meetingLocation = TypeCaster.toString(in.readString());
    }


}
