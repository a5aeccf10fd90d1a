/*
 * Lets a job travel between Android components as a Parcel. Writing mixes several forms: raw ints
 * for id and carId, strings for most fields (with dates, booleans, numbers and the customer id
 * turned into text), and writeValue for the two addresses, the receipt and the driver. The private
 * constructor reads every item back in exactly the same sequence and converts the strings through
 * TypeCaster. Any change to one side needs the matching change at the same position on the other.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseJob;

import hr.taltevio.data.core.TypeCaster;

public class Job extends BaseJob implements Parcelable
{
    static public final Creator<Job> CREATOR = new Creator<Job>()
    {

        @Override
        public Job[] newArray(int size)
        {
            return new Job[size];
        }

        @Override
        public Job createFromParcel(Parcel source)
        {
            return new Job(source);
        }
    };

    public Job()
    {
        super();
    }

    public Job(String uniqueIdentifier)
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
        // id is written with writeInt rather than as a string, so the constructor must use readInt
        // at this position.
        dest.writeInt(id);
        dest.writeString(jobStatus);
        // requestedTime is written as text and read back with TypeCaster.toDate. roundTrip, isBth
        // and isQuote are likewise read back with toBoolean, and customerId with toInt.
        dest.writeString(requestedTime + "");
        dest.writeString(carClass);
        dest.writeString(passengers);
        dest.writeString(roundTrip + "");
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(isBth + "");
        dest.writeString(customerId + "");
        dest.writeString(bags);
        dest.writeString(serviceType);
        dest.writeString(jobType);
        dest.writeString(isQuote + "");
        dest.writeString(trackUrl);

        // carId is the second raw int. It sits between trackUrl and driverId, and the reader must
        // keep this same place.
        dest.writeInt(carId);
        dest.writeString(driverId);
        dest.writeString(cancellationTime + "");
        dest.writeString(asap + "");
        dest.writeString(totalPrice + "");

        // The nested objects come last, in the order pickup address, dropoff address, receipt,
        // then driver.
        dest.writeValue(pickup_address);
        dest.writeValue(dropoff_address);

        dest.writeValue(receipt);
        dest.writeValue(driver);

    }

    private Job(Parcel in)
    {
        // Reads start with readInt because the first item written was a raw int.
        id = in.readInt();
        jobStatus = TypeCaster.toString(in.readString());
        requestedTime = TypeCaster.toDate(in.readString());
        carClass = TypeCaster.toString(in.readString());
        passengers = TypeCaster.toString(in.readString());
        roundTrip = TypeCaster.toBoolean(in.readString());
        firstName = TypeCaster.toString(in.readString());
        lastName = TypeCaster.toString(in.readString());
        isBth = TypeCaster.toBoolean(in.readString());
        customerId = TypeCaster.toInt(in.readString());
        bags = TypeCaster.toString(in.readString());
        serviceType = TypeCaster.toString(in.readString());
        jobType = TypeCaster.toString(in.readString());
        isQuote = TypeCaster.toBoolean(in.readString());
        trackUrl = TypeCaster.toString(in.readString());

        carId = in.readInt();
        // driverId is taken directly from the Parcel without passing through TypeCaster.
        driverId = in.readString();
        cancellationTime = TypeCaster.toDate(in.readString());
        asap = TypeCaster.toBoolean(in.readString());
        totalPrice = TypeCaster.toFloat(in.readString());

        // Each nested value is read with its own class's loader and cast to its type. Both
        // addresses use Address's loader.
        pickup_address = (Address) in.readValue(Address.class.getClassLoader());
        dropoff_address = (Address) in.readValue(Address.class.getClassLoader());
        receipt = (Receipt) in.readValue(Receipt.class.getClassLoader());
        driver = (Driver) in.readValue(Driver.class.getClassLoader());
    }


}
