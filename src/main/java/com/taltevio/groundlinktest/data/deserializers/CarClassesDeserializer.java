/*
 * Subclasses BaseCarClassesDeserializer and changes nothing, relying only on inherited behaviour.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseCarClassesDeserializer;

public class CarClassesDeserializer extends BaseCarClassesDeserializer {

}
