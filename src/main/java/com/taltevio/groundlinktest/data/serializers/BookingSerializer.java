/*
 * Adds nothing to BaseBookingSerializer, so bookings serialize exactly as the base does.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.generated.serializers.BaseBookingSerializer;

public class BookingSerializer extends BaseBookingSerializer {

}
