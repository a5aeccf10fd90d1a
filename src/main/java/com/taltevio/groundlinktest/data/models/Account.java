/*
 * Lets an account travel between Android components as a Parcel. writeToParcel flattens the four
 * inherited fields to strings, and CREATOR rebuilds an Account by handing the Parcel to the
 * private constructor, which reads those strings back in the same order.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseAccount;

import hr.taltevio.data.core.TypeCaster;

public class Account extends BaseAccount implements Parcelable
{
    static public final Creator<Account> CREATOR = new Creator<Account>()
    {

        @Override
        public Account[] newArray(int size)
        {
            return new Account[size];
        }

        @Override
        public Account createFromParcel(Parcel source)
        {
            return new Account(source);
        }
    };

    public Account()
    {
        super();
    }

    public Account(String uniqueIdentifier)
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
        // Each field is turned into text by concatenating it with an empty string. The Parcel
        // constructor below must read the four strings in exactly this order, because a Parcel has
        // no field names.
        dest.writeString(accountId + "");
        dest.writeString(name + "");
        dest.writeString(entityid + "");
        dest.writeString(isDefault + "");
    }

    private Account(Parcel in)
    {
        // Reads in the order writeToParcel wrote, passing each string through TypeCaster.toString.
        accountId = TypeCaster.toString(in.readString());
        name = TypeCaster.toString(in.readString());
        entityid = TypeCaster.toString(in.readString());
        isDefault = TypeCaster.toString(in.readString());
    }
}
