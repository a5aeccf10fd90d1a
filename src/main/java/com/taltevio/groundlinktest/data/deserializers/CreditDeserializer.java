/*
 * Subclasses BaseCreditDeserializer unchanged; every method comes from the base class.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseCreditDeserializer;

public class CreditDeserializer extends BaseCreditDeserializer {

}
