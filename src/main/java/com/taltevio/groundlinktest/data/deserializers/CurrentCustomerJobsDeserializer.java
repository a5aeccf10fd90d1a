/*
 * Extends BaseCurrentCustomerJobsDeserializer without overriding anything, so all of its behaviour
 * is inherited.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.generated.deserializers.BaseCurrentCustomerJobsDeserializer;

public class CurrentCustomerJobsDeserializer extends BaseCurrentCustomerJobsDeserializer {

}
