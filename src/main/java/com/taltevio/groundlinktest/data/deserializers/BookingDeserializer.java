/*
 * Subclasses BaseBookingDeserializer without overriding anything, so it inherits all of its
 * parsing.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseBookingDeserializer;

public class BookingDeserializer extends BaseBookingDeserializer {

}
