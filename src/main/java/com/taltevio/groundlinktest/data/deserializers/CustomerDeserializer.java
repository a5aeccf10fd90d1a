/*
 * Extends BaseCustomerDeserializer with an empty body; all of its behaviour is inherited.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseCustomerDeserializer;

public class CustomerDeserializer extends BaseCustomerDeserializer {

}
