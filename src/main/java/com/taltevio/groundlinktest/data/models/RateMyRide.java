/*
 * Thin subclass of the generated ride rating model in which both constructors just call the base
 * ones.
 */
package com.taltevio.groundlinktest.data.models;

import com.taltevio.groundlinktest.generated.models.BaseRateMyRide;

public class RateMyRide extends BaseRateMyRide {

	public RateMyRide() {
		super();
	}

	public RateMyRide(String uniqueId) {
		super(uniqueId);
	}

}
