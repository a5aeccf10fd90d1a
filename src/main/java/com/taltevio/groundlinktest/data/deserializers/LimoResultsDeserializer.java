package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseLimoResultsDeserializer;

/**
 * Adds nothing to the base deserializer; all parsing is inherited.
 */
public class LimoResultsDeserializer extends BaseLimoResultsDeserializer {

}
