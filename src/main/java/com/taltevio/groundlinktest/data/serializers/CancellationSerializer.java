/*
 * Adds nothing to BaseCancellationSerializer, so cancellations serialize as the base does.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.generated.serializers.BaseCancellationSerializer;

public class CancellationSerializer extends BaseCancellationSerializer {

}
