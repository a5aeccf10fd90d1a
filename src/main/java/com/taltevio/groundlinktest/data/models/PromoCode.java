package com.taltevio.groundlinktest.data.models;

import com.taltevio.groundlinktest.generated.models.BasePromoCode;

public class PromoCode extends BasePromoCode {

	public PromoCode() {
		super();
	}

	public PromoCode(String uniqueId) {
		super(uniqueId);
	}

}
