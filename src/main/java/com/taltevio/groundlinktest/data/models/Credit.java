/*
 * Lets a credit balance travel between Android components as a Parcel. The available and reserved
 * amounts are written as strings through the getters, and the public Parcel constructor reads them
 * back in the same order and sets them through the setters.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseCredit;

import hr.taltevio.data.core.TypeCaster;

public class Credit extends BaseCredit implements Parcelable {

    public Credit() {
        super();
    }

    public Credit(String uniqueIdentifier) {
        super(uniqueIdentifier);
    }

    //---------------------------------------------------- BOILER PLATE
    static public final Creator<Credit> CREATOR = new Creator<Credit>() {

        @Override
        public Credit[] newArray(int size) {
            return new Credit[size];
        }

        @Override
        public Credit createFromParcel(Parcel source) {
            return new Credit(source);
        }
    };

    /**
     * Available is written first, then reserved. The Parcel constructor must read them in this
     * order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAvailable() + "");
        dest.writeString(getReserved() + "");
    }

    /**
     * Parses both strings with TypeCaster.toFloat and stores them through the setters rather than
     * through fields.
     */
    public Credit(Parcel in) {
        setAvailable(TypeCaster.toFloat(in.readString()));
        setReserved(TypeCaster.toFloat(in.readString()));
    }
}
