/*
 * Holds whether an ASAP ride can be booked, together with a Store of Driver entries under
 * carPositions. It is parcelled as a boolean string followed by the Store written with writeValue.
 * clone and copyTo copy both values into another AsapDrivers, reusing the destination's own Store.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.core.TypeCaster;

public class AsapDrivers extends Model
{
    /**
     * Key strings exposed for code that maps this model's data. Nothing in this class reads them.
     */
    public static final String CAR_POSITIONS = "car_positions";
    public static final String ASAP_AVAILABLE = "asap_available";
    protected boolean asapAvailable;
    /**
     * Starts as an empty Store, so copyTo and writeToParcel have a non-null store for objects
     * built with the public constructors.
     */
    public Store<Driver> carPositions = new Store<>();

    static public final Creator<AsapDrivers> CREATOR = new Creator<AsapDrivers>() {
        @Override
        public AsapDrivers[] newArray(int size)
        {
            return new AsapDrivers[size];
        }

        @Override
        public AsapDrivers createFromParcel(Parcel source)
        {
            return new AsapDrivers(source);
        }
    };

    public AsapDrivers()
    {
        super();
    }

    private AsapDrivers(Parcel in)
    {
        super();
        asapAvailable = TypeCaster.toBoolean(in.readString());
        // Replaces the default Store with the one read from the Parcel. Driver's class loader is
        // passed so readValue can resolve the classes it meets.
        carPositions = (Store<Driver>) in.readValue(Driver.class.getClassLoader());
    }

    public AsapDrivers(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }

    public boolean isAsapAvailable()
    {
        return asapAvailable;
    }

    public void setAsapAvailable(boolean asapAvailable)
    {
        this.asapAvailable = asapAvailable;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(asapAvailable + "");
        // The Store's class is set to Driver before it is written. This pairs with the
        // Driver-typed cast in the Parcel constructor.
        carPositions.setKlass(Driver.class);
        dest.writeValue(carPositions);
    }

    @Override
    public String inspect()
    {
        return null;
    }

    /**
     * Builds an empty AsapDrivers and fills it through copyTo, so the copy goes through the same
     * path as any other copy.
     */
    @Override
    public Model clone()
    {
        AsapDrivers newObject = new AsapDrivers();
        copyTo(newObject);
        return newObject;
    }

    /**
     * Sets the flag, then copies this object's entries into the destination's existing Store. The
     * destination must be an AsapDrivers, or the cast throws ClassCastException.
     */
    @Override
    public void copyTo(Model destination)
    {
        ((AsapDrivers) destination).setAsapAvailable(isAsapAvailable());
        carPositions.copyTo(((AsapDrivers) destination).carPositions);
    }
}
