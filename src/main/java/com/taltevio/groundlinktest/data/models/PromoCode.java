/*
 * Thin subclass of the generated promo code model whose constructors only delegate to the base
 * ones, including the Parcel constructor.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;

import com.taltevio.groundlinktest.generated.models.BasePromoCode;

public class PromoCode extends BasePromoCode {

	public PromoCode() {
		super();
	}

	public PromoCode(String uniqueId) {
		super(uniqueId);
	}

	public PromoCode(Parcel in) {
		super(in);
	}

}
