/*
 * Parses an array of limo results, each with a receipt and its charges, into LimoResult models
 * passed to the container one at a time. The array is obtained through createJsonArrayWithRoot
 * with the root name limo_results, where the other readers in these files pass an empty root.
 * Receipts and charges are parsed into fields of their parent model, which serve as their
 * containers.
 */
package com.taltevio.groundlinktest.generated.deserializers;

import com.taltevio.groundlink.utils.Utils;

public class BaseLimoResultsDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {


    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONArray  nodesArray = createJsonArrayWithRoot(models, "limo_results");
        for (int i = 0; i < nodesArray.length(); i++) {

            final org.json.JSONObject  currentNode = createJsonObjectWithRoot(nodesArray, i, "");
            final com.taltevio.groundlinktest.data.models.LimoResult model0 = new com.taltevio.groundlinktest.data.models.LimoResult();
            // id, vehicle_type, description, image_url and receipt are all required with no try,
            // so the first result missing one throws out of the loop. Results processed earlier
            // stay in the container.
            model0.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("id")));
            model0.setVehicleType(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("vehicle_type")));
            model0.setDescription(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("description")));
            model0.setImageUrl(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("image_url")));
            // The receipt fills model0.receipt, which this method does not assign, so its value
            // comes from the LimoResult constructor.
            deserializeReceipt(model0.receipt, currentNode.getString("receipt").toString());
            processModel(dataContainer, model0);
        }
    }

    public void deserializeReceipt(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Receipt model1 = new com.taltevio.groundlinktest.data.models.Receipt();
        model1.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("id")));
        model1.setType(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("type")));
        model1.setCarClass(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("car_class")));
        model1.setJobId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("job_id")));
        // Logs the raw charges text. Because it reads charges with getString, a missing key throws
        // here before the charges are parsed.
        Utils.log("Charges: " + currentNode.getString("charges").toString());
        deserializeCharges(model1.charges, currentNode.getString("charges").toString());
        processModel(dataContainer, model1);
    }

    /**
     * Each element needs name and value. Charges go to the receipt's charges container one by one,
     * so a failure keeps the earlier ones and leaves the Receipt itself unprocessed.
     */
    public void deserializeCharges(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONArray  nodesArray = createJsonArrayWithRoot(models, "");
        for (int i = 0; i < nodesArray.length(); i++) {

            final org.json.JSONObject  currentNode = createJsonObjectWithRoot(nodesArray, i, "");
            final com.taltevio.groundlinktest.data.models.Charge model2 = new com.taltevio.groundlinktest.data.models.Charge();
            model2.setName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("name")));
            model2.setValue(hr.taltevio.data.core.TypeCaster.toFloat(currentNode.getString("value")));
            processModel(dataContainer, model2);
        }
    }

}
