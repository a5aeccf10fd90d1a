package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseReceiptDeserializer;

/**
 * Adds nothing to the base deserializer; all parsing is inherited.
 */
public class ReceiptDeserializer extends BaseReceiptDeserializer {

}
