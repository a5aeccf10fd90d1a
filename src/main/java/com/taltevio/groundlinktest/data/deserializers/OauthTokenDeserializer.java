package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseOauthTokenDeserializer;

/**
 * Adds nothing to the base deserializer; all parsing is inherited.
 */
public class OauthTokenDeserializer extends BaseOauthTokenDeserializer {

}
