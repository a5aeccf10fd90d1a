/*
 * Lets a booking travel between Android components as a Parcel. The id is written as a string, the
 * payment with writeValue, and the passenger and reservation Stores with writeValue after each is
 * given its element class. The private constructor reads them back in that order.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseBooking;

import hr.taltevio.data.core.Store;
import hr.taltevio.data.core.TypeCaster;

public class Booking extends BaseBooking implements Parcelable
{
    static public final Creator<BaseBooking> CREATOR = new Creator<BaseBooking>()
    {

        @Override
        public Booking[] newArray(int size)
        {
            return new Booking[size];
        }

        @Override
        public Booking createFromParcel(Parcel source)
        {
            return new Booking(source);
        }
    };

    public Booking()
    {
        super();
    }

    public Booking(String uniqueIdentifier)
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
        // The id goes out as text and is parsed back with TypeCaster.toInt. The payment and both
        // Stores follow as values.
        dest.writeString(id + "");
        dest.writeValue(payment);
        // Each Store is told its element class just before it is written. Passengers come before
        // reservations, which is the order the Parcel constructor expects.
        passengers.setKlass(Passenger.class);
        dest.writeValue(passengers);
        reservations.setKlass(Reservation.class);
        dest.writeValue(reservations);
    }

    private Booking(Parcel in)
    {
        id = TypeCaster.toInt(in.readString());
        // Each readValue gets the class loader of the type it is cast to, so Payment, Passenger
        // and Reservation classes can be found while reading.
        payment = (Payment) in.readValue(Payment.class.getClassLoader());
        passengers = (Store<Passenger>) in.readValue(Passenger.class.getClassLoader());
        reservations = (Store<Reservation>) in.readValue(Reservation.class.getClassLoader());
    }
}
