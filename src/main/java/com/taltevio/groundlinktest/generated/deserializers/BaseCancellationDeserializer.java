/*
 * Parses a single cancellation object, with no wrapper key, into a Cancellation model and passes
 * it to processModel.
 */
package com.taltevio.groundlinktest.generated.deserializers;

public class BaseCancellationDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {


    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        // The object must sit at the top level; unlike the booking parser, no wrapper key is
        // checked.
        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Cancellation model0 = new com.taltevio.groundlinktest.data.models.Cancellation();
        // Only job_id is required. The other keys use optString, and their text is converted by
        // TypeCaster: charge to a float, charge_cancellation to a boolean, and the ids to int.
        model0.setJobId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("job_id")));
        model0.setCancellationReasonId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("cancellation_reason_id")));
        model0.setCancellationId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("cancellation_id")));
        model0.setCharge(hr.taltevio.data.core.TypeCaster.toFloat(currentNode.optString("charge")));
        model0.setChargeCancellation(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.optString("charge_cancellation")));
        model0.setCanceller(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("canceller")));
        processModel(dataContainer, model0);
    }

}
