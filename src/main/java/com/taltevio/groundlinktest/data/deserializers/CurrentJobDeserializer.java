/*
 * Subclasses BaseCurrentJobDeserializer and adds nothing, so it relies only on inherited code.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseCurrentJobDeserializer;

public class CurrentJobDeserializer extends BaseCurrentJobDeserializer {

}
