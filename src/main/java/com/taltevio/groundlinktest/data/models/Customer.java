/*
 * Customer model that adds only constructors of its base class, including one that passes a Parcel
 * straight to it.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;

import com.taltevio.groundlinktest.generated.models.BaseCustomer;

public class Customer extends BaseCustomer
{
    public Customer()
    {
        super();
    }

    public Customer(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }

    public Customer(Parcel source)
    {
        super(source);
    }
}
