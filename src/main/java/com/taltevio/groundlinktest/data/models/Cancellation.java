/*
 * Cancellation model that adds only the two constructors of its base class.
 */
package com.taltevio.groundlinktest.data.models;

import com.taltevio.groundlinktest.generated.models.BaseCancellation;

public class Cancellation extends BaseCancellation
{
    public Cancellation()
    {
        super();
    }

    public Cancellation(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }
}
