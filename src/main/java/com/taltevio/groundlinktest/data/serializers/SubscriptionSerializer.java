/*
 * Adds nothing to BaseSubscriptionSerializer, so subscriptions serialize as the base does.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.generated.serializers.BaseSubscriptionSerializer;

public class SubscriptionSerializer extends BaseSubscriptionSerializer {

}
