/*
 * Extends BaseCancellationDeserializer as is; it declares no members of its own.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseCancellationDeserializer;

public class CancellationDeserializer extends BaseCancellationDeserializer {

}
