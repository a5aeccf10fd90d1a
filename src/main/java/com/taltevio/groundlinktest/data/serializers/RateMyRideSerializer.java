/*
 * Adds nothing to BaseRateMyRideSerliazer, so ratings serialize as the base does.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.generated.serializers.BaseRateMyRideSerliazer;

public class RateMyRideSerializer extends BaseRateMyRideSerliazer {

}
