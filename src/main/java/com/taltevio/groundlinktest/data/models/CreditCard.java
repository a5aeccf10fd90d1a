/*
 * Lets a credit card travel between Android components as a Parcel. The two numeric ids are
 * written as text, and each string field is written as an empty string when it is null. The
 * private constructor reads them back in the same order. It turns an empty security code or
 * billing zip back into null.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseCreditCard;

import hr.taltevio.data.core.TypeCaster;

public class CreditCard extends BaseCreditCard implements Parcelable
{
    static public final Creator<CreditCard> CREATOR = new Creator<CreditCard>()
    {

        @Override
        public CreditCard[] newArray(int size)
        {
            return new CreditCard[size];
        }

        @Override
        public CreditCard createFromParcel(Parcel source)
        {
            return new CreditCard(source);
        }
    };

    public CreditCard()
    {
        super();
    }

    public CreditCard(String uniqueIdentifier)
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
        // Both ids go out as text and are parsed back with TypeCaster.toInt.
        dest.writeString(id + "");
        dest.writeString(customerId + "");

        // Each nullable string field becomes "" when it is null, so the Parcel always holds seven
        // strings in a fixed order.
        if (cardType == null)
            dest.writeString("");
        else dest.writeString(cardType.toString());

        if (cardNumber == null)
            dest.writeString("");
        else dest.writeString(cardNumber.toString());

        if (expirationDate == null)
            dest.writeString("");
        else dest.writeString(expirationDate.toString());

        if (securityCode == null)
            dest.writeString("");
        else dest.writeString(securityCode.toString());

        if (billingZip == null)
            dest.writeString("");
        else dest.writeString(billingZip.toString());
    }

    private CreditCard(Parcel in)
    {
        id = TypeCaster.toInt(in.readString());
        customerId = TypeCaster.toInt(in.readString());
        // Only securityCode and billingZip below are turned back into null when empty. These three
        // keep whatever TypeCaster.toString returns.
        cardType = TypeCaster.toString(in.readString());
        cardNumber = TypeCaster.toString(in.readString());
        expirationDate = TypeCaster.toString(in.readString());
        securityCode = TypeCaster.toString(in.readString());

        // an empty string was written in place of null
        if (securityCode.length() == 0)
            securityCode = null;

        billingZip = TypeCaster.toString(in.readString());

        // an empty string was written in place of null
        if (billingZip.length() == 0)
            billingZip = null;


    }
}
