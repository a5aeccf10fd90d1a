/*
 * Limo extends the generated limo model with Android Parcelable support so a search request can be
 * handed between components. writeToParcel flattens each field to a string or a nested value in a
 * fixed order. The private Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseLimo;

import hr.taltevio.data.core.TypeCaster;

public class Limo extends BaseLimo implements Parcelable
{
    public Limo()
    {
        super();
    }
    
    public Limo(String uniqueId)
    {
        super(uniqueId);
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Numeric fields are sent as text through concatenation, e.g. adults 2 becomes "2", and
        // the constructor parses them back with TypeCaster. The write and read sequences must stay
        // aligned field by field, or every later value is read into the wrong field.
        dest.writeString("" + searchId);
        dest.writeString(accountId);
        dest.writeString(type);
        dest.writeString("" + adults);
        dest.writeString("" + luggage);
        // Nullable text fields are written as an empty string so the reader can turn an empty
        // value back into null. A field that really held "" therefore also comes back as null.
        if(vehicleType == null)
        {
            dest.writeString("");
        } else
        {
            dest.writeString(vehicleType.toString());
        }
        if(stops == null)
        {
            dest.writeString("");
        } else
        {
            dest.writeString(stops.toString());
        }
        if(roundTrip == null)
        {
            dest.writeString("");
        } else
        {
            dest.writeString(roundTrip.toString());
        }
        if(scheduleTime == null)
        {
            dest.writeString("");
        } else
        {
            dest.writeString(scheduleTime.toString());
        }
        if(promoCode == null)
        {
            dest.writeString("");
        } else
        {
            dest.writeString(promoCode.toString());
        }
        // Nested models go through writeValue, which records their type so readValue can find the
        // matching CREATOR. A null nested model is written and read back as null.
        dest.writeValue(destination);
        dest.writeValue(pickup);
        dest.writeValue(schedule);
    }
    
    @SuppressWarnings({"unused", "hiding"})
    public static final Parcelable.Creator<Limo> CREATOR = new Parcelable.Creator<Limo>()
    {
        public Limo[] newArray(int size)
        {
            return new Limo[size];
        }
        
        public Limo createFromParcel(Parcel source)
        {
            return new Limo(source);
        }
    };
    
    /**
     * Reached only through CREATOR. Each read consumes the next string in the order writeToParcel
     * produced it.
     */
    private Limo(Parcel in)
    {
        super();
        searchId = TypeCaster.toInt(in.readString());
        accountId = TypeCaster.toString(in.readString());
        type = TypeCaster.toString(in.readString());
        adults = TypeCaster.toInt(in.readString());
        luggage = TypeCaster.toInt(in.readString());
        vehicleType = TypeCaster.toString(in.readString());
        if(vehicleType.length() == 0)
        {
            vehicleType = null;
        }
        stops = TypeCaster.toString(in.readString());
        if(stops.length() == 0)
        {
            stops = null;
        }
        roundTrip = TypeCaster.toString(in.readString());
        if(roundTrip.length() == 0)
        {
            roundTrip = null;
        }
        scheduleTime = TypeCaster.toString(in.readString());
        if(scheduleTime.length() == 0)
        {
            scheduleTime = null;
        }
        promoCode = TypeCaster.toString(in.readString());
        if(promoCode.length() == 0)
        {
            promoCode = null;
        }
        // The class loader lets readValue resolve the Location CREATOR for the nested pickup and
        // destination values.
        destination = (Location) in.readValue(Location.class.getClassLoader());
        pickup = (Location) in.readValue(Location.class.getClassLoader());
        schedule = (Schedule) in.readValue(Schedule.class.getClassLoader());
    }
}
