/*
 * Adds nothing to BasePromoCodeSerializer, so promo codes serialize as the base does.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.generated.serializers.BasePromoCodeSerializer;

public class PromoCodeSerializer extends BasePromoCodeSerializer {

}
