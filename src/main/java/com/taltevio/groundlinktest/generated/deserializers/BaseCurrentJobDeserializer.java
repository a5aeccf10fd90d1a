/*
 * Parses one job JSON object into a Job model and hands it to the container through processModel.
 * Every key is read with getString and no try, so a payload lacking any of the fifteen keys throws
 * JSONException and no Job is processed. Nested objects such as driver, addresses and receipt are
 * not read.
 */
package com.taltevio.groundlinktest.generated.deserializers;

public class BaseCurrentJobDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {


    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Job model0 = new com.taltevio.groundlinktest.data.models.Job();
        model0.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("id")));
        // The status comes from job_status here, not from job_dispatch_status as in
        // BaseCurrentCustomerJobsDeserializer.
        model0.setJobStatus(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("job_status")));
        // This uses the single-argument toDate with no pattern passed, unlike the other job
        // reader, which supplies DATE_FORMAT.
        model0.setRequestedTime(hr.taltevio.data.core.TypeCaster.toDate(currentNode.getString("requested_time")));
        model0.setCarClass(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("car_class")));
        model0.setPassengers(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("passengers")));
        model0.setRoundTrip(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("round_trip")));
        model0.setFirstName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("first_name")));
        model0.setLastName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("last_name")));
        model0.setIsBth(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("is_bth")));
        model0.setCustomerId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("customer_id")));
        model0.setBags(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("bags")));
        model0.setServiceType(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("service_type")));
        model0.setJobType(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("job_type")));
        model0.setIsQuote(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("is_quote")));
        model0.setTrackUrl(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("track_url")));
        processModel(dataContainer, model0);
    }



}
