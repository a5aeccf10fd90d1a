/*
 * Estimated time of arrival model that adds only the two constructors of its base class.
 */
package com.taltevio.groundlinktest.data.models;

import com.taltevio.groundlinktest.generated.models.BaseETA;

public class ETA extends BaseETA
{
    public ETA()
    {
        super();
    }

    public ETA(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }
}
