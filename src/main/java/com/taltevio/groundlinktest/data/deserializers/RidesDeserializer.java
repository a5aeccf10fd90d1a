package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseRidesDeserializer;

/**
 * Adds nothing to the base deserializer; all parsing is inherited.
 */
public class RidesDeserializer extends BaseRidesDeserializer {

}
