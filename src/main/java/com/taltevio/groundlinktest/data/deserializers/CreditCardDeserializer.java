/*
 * Extends BaseCreditCardDeserializer with an empty body, so all behaviour is inherited.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseCreditCardDeserializer;

public class CreditCardDeserializer extends BaseCreditCardDeserializer {

}
