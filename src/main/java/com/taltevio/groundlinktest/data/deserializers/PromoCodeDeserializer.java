package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BasePromoCodeDeserializer;

/**
 * Adds nothing to the base deserializer; all parsing is inherited.
 */
public class PromoCodeDeserializer extends BasePromoCodeDeserializer {

}
