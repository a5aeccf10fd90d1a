/*
 * Parses one booking into a Booking model by descending the JSON tree. deserialize calls
 * deserializeReservations, each reservation calls deserializeReceipt, and each receipt calls
 * deserializeCharges. deserialize also calls deserializePayment. Every child is passed to
 * processModel with its parent's child container before the parent itself is processed. A missing
 * reservations list or job_id aborts the parse. A missing payment or receipt, or failing charges,
 * is swallowed.
 */
package com.taltevio.groundlinktest.generated.deserializers;

public class BaseBookingDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {


    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        // Accepts either {"booking":{...}} or the booking object itself at the top level.
        final org.json.JSONObject rootNode = new org.json.JSONObject(models);
        final org.json.JSONObject currentNode = rootNode.has("booking") ? rootNode.getJSONObject("booking") : rootNode;
        final com.taltevio.groundlinktest.data.models.Booking model0 = new com.taltevio.groundlinktest.data.models.Booking();
        model0.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("id")));
        // getString returns the reservations array as JSON text, which deserializeReservations
        // parses again. If the key is missing, this throws and the booking is never processed.
        deserializeReservations(model0.reservations, currentNode.getString("reservations").toString());
        // Payment is optional: a missing or malformed payment is ignored and model0.payment is
        // left untouched.
        try{
            deserializePayment(model0.payment, currentNode.getString("payment").toString());
        } catch (org.json.JSONException e) { }
        // The booking reaches processModel only after its reservations and payment containers have
        // been filled.
        processModel(dataContainer, model0);
    }

    /**
     * Builds one Reservation per array element into the given container. job_id is required; id
     * and status are optional.
     */
    public void deserializeReservations(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONArray  nodesArray = createJsonArrayWithRoot(models, "");
        for (int i = 0; i < nodesArray.length(); i++) {

            final org.json.JSONObject  currentNode = createJsonObjectWithRoot(nodesArray, i, "");
            final com.taltevio.groundlinktest.data.models.Reservation model1 = new com.taltevio.groundlinktest.data.models.Reservation();
            model1.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("id")));
            model1.setJobId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("job_id")));
            model1.setStatus(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("status")));
            // If a receipt is missing, or its charges fail to parse, it is skipped for this
            // reservation without stopping the loop. The reservation is still processed.
            try{
                deserializeReceipt(model1.receipt, currentNode.getString("receipt").toString());
            } catch (org.json.JSONException e) { }
            processModel(dataContainer, model1);
        }
    }

    /**
     * Expects a single receipt object rather than an array. It throws to its caller when charges
     * is missing, before the receipt reaches processModel.
     */
    public void deserializeReceipt(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Receipt model2 = new com.taltevio.groundlinktest.data.models.Receipt();
        model2.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("id")));
        model2.setType(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("type")));
        model2.setCarClass(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("car_class")));
        model2.setJobId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("job_id")));
        // Charges are processed into model2.charges before model2 itself is processed into the
        // reservation's receipt container.
        deserializeCharges(model2.charges, currentNode.getString("charges").toString());
        processModel(dataContainer, model2);
    }

    /**
     * Builds one Charge per array element. Both name and value are required, and value goes
     * through TypeCaster.toFloat.
     */
    public void deserializeCharges(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONArray  nodesArray = createJsonArrayWithRoot(models, "");
        for (int i = 0; i < nodesArray.length(); i++) {

            final org.json.JSONObject  currentNode = createJsonObjectWithRoot(nodesArray, i, "");
            final com.taltevio.groundlinktest.data.models.Charge model3 = new com.taltevio.groundlinktest.data.models.Charge();
            model3.setName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("name")));
            model3.setValue(hr.taltevio.data.core.TypeCaster.toFloat(currentNode.getString("value")));
            processModel(dataContainer, model3);
        }
    }

    /**
     * Payment id and type are both kept as strings, and both are optional.
     */
    public void deserializePayment(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Payment model4 = new com.taltevio.groundlinktest.data.models.Payment();
        model4.setId(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("id")));
        model4.setType(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("type")));
        processModel(dataContainer, model4);
    }

}
