/*
 * Subclasses BaseAccountDeserializer and overrides nothing, so all behaviour is inherited.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseAccountDeserializer;

public class AccountDeserializer extends BaseAccountDeserializer {

}
