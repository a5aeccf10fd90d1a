/*
 * Adds nothing to BaseCreditCardSerializer, so cards serialize as the base does.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.generated.serializers.BaseCreditCardSerializer;

public class CreditCardSerializer extends BaseCreditCardSerializer {

}
