/*
 * Adds nothing to BaseLimoResultsSerializer, so results serialize as the base does.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.generated.serializers.BaseLimoResultsSerializer;

public class LimoResultsSerializer extends BaseLimoResultsSerializer {

}
