/*
 * Holds one named charge that can be parcelled as two strings, a name and a value. It also
 * provides a static helper that adds up a list of charges into a total formatted with two
 * decimals. CREATOR and the private constructor rebuild a Charge from the Parcel in the same
 * name-then-value order.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.generated.models.BaseCharge;

import hr.taltevio.data.core.TypeCaster;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Charge extends BaseCharge implements Parcelable
{   /* START BOILER_PLATE */
    static public final Creator<Charge> CREATOR = new Creator<Charge>()
    {
        @Override
        public Charge[] newArray(int size)
        {
            return new Charge[size];
        }

        @Override
        public Charge createFromParcel(Parcel source)
        {
            return new Charge(source);
        }
    };

    public Charge()
    {
        super();
    }

    public Charge(String uniqueIdentifier)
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
        dest.writeString(name);
        // The value is written as text and parsed back with TypeCaster.toFloat.
        dest.writeString(value + "");
    }    /* END BOILER_PLATE */

    /**
     * Returns sum of all Charges
     *
     * @param charges List of Charges which are added
     * @return {@code String} which represent fare total amount
     */
    public static String getTotalCharges(ArrayList<Charge> charges)
    {
        // The sum is kept as a double. Charges of 10.5 and 4.25 add up to 14.75.
        double total = 0d;
        for (Charge charge : charges)
        {
            total += charge.getValue();
        }
        Utils.log("Total Charge.java: " + total);
        // A total of zero or less, which includes an empty list, gives "0.00". For example,
        // charges of 5 and -7 give -2, which is returned as "0.00".
        if (new Double(total).compareTo(0d) <= 0)
        {
            return "0.00";
        }
        else
        {
            // The pattern forces at least one integer digit and exactly two decimals. So 14.75
            // becomes "14.75", 0.5 becomes "0.50", and 3.456 rounds to "3.46".
            return new DecimalFormat("#########0.00").format(total);
        }
    }

    private Charge(Parcel in)
    {
        // Reads name, then value, in the order writeToParcel wrote them.
        name = TypeCaster.toString(in.readString());
        value = TypeCaster.toFloat(in.readString());
    }
}
