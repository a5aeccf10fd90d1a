/*
 * Extends BaseAirlinesDeserializer with no additions; every behaviour comes from that base class.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseAirlinesDeserializer;

public class AirlinesDeserializer extends BaseAirlinesDeserializer {

}
