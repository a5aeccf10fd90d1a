/*
 * Subclasses BaseCustomerInvitationCodeDeserializer without changes, so every method it offers
 * comes from that base class.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseCustomerInvitationCodeDeserializer;

public class CustomerInvitationCodeDeserializer extends BaseCustomerInvitationCodeDeserializer {

}
