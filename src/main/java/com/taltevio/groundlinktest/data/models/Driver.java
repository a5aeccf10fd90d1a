/*
 * Driver model that adds only constructors of its base class, including one that passes a Parcel
 * straight to it.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;

import com.taltevio.groundlinktest.generated.models.BaseDriver;

public class Driver extends BaseDriver
{
    public Driver()
    {
        super();
    }

    public Driver(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }

    public Driver(Parcel in)
    {
        super(in);
    }
}
