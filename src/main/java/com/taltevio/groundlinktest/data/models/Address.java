/*
 * Lets an address travel between Android components as a Parcel. All eleven inherited fields are
 * written as strings in a fixed order, and CREATOR passes the Parcel to the private constructor.
 * That constructor reads them back in the same order and converts each one through TypeCaster to
 * the field's type.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseAddress;

import hr.taltevio.data.core.TypeCaster;

public class Address extends BaseAddress implements Parcelable
{
    public static final Creator<Address> CREATOR = new Creator<Address>()
    {
        @Override
        public Address[] newArray(int size)
        {
            return new Address[size];
        }

        @Override
        public Address createFromParcel(Parcel source)
        {
            return new Address(source);
        }
    };

    public Address()
    {
        super();
    }

    public Address(String uniqueIdentifier)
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
        // The six text fields come first and are written as they are. The private constructor
        // depends on this exact sequence.
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(airport);
        dest.writeString(airline);
        dest.writeString(flight);
        // These three fields are written as text by concatenating them with an empty string. On
        // the read side, TypeCaster.toBoolean and TypeCaster.toFloat convert them back.
        dest.writeString(insidePickup + "");
        dest.writeString(longitude + "");
        dest.writeString(latitude + "");
        dest.writeString(state);
        dest.writeString(country);
    }

    private Address(Parcel in)
    {
        // Position is the only key. Swapping any two reads here, or any two writes above, would
        // put one field's value into another, for example street into city.
        city = TypeCaster.toString(in.readString());
        street = TypeCaster.toString(in.readString());
        streetNumber = TypeCaster.toString(in.readString());
        airport = TypeCaster.toString(in.readString());
        airline = TypeCaster.toString(in.readString());
        flight = TypeCaster.toString(in.readString());
        insidePickup = TypeCaster.toBoolean(in.readString());
        longitude = TypeCaster.toFloat(in.readString());
        latitude = TypeCaster.toFloat(in.readString());
        state = TypeCaster.toString(in.readString());
        country = TypeCaster.toString(in.readString());
    }
}
