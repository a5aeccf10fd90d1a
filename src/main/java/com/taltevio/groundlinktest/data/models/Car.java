/*
 * Car model that adds only the two constructors of its base class.
 */
package com.taltevio.groundlinktest.data.models;

import com.taltevio.groundlinktest.generated.models.BaseCar;

public class Car extends BaseCar
{
    public Car()
    {
        super();
    }

    public Car(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }
}
