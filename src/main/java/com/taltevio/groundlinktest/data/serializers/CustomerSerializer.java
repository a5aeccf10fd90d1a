/*
 * Adds nothing to BaseCustomerSerializer, so customers serialize as the base does.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.generated.serializers.BaseCustomerSerializer;

public class CustomerSerializer extends BaseCustomerSerializer {

}
