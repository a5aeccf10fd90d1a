/*
 * Car class model that adds only the two constructors of its base class.
 */
package com.taltevio.groundlinktest.data.models;

import com.taltevio.groundlinktest.generated.models.BaseCarClass;

public class CarClass extends BaseCarClass
{
    public CarClass()
    {
        super();
    }

    public CarClass(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }
}
