/*
 * Parses a JSON array of account objects. Each element is turned into an Account and passed to
 * processModel together with the target container, in array order.
 */
package com.taltevio.groundlinktest.generated.deserializers;

public class BaseAccountDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {


    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONArray  nodesArray = createJsonArrayWithRoot(models, "");
        for (int i = 0; i < nodesArray.length(); i++) {

            final org.json.JSONObject  currentNode = createJsonObjectWithRoot(nodesArray, i, "");
            final com.taltevio.groundlinktest.data.models.Account model0 = new com.taltevio.groundlinktest.data.models.Account();
            // account_id and entity_id are read with getString, so a missing key throws
            // JSONException and ends the whole parse. Accounts passed to processModel before that
            // point stay processed. name and is_default use optString, which gives "" when the key
            // is absent.
            model0.setAccountId(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("account_id")));
            model0.setName(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("name")));
            model0.setEntityid(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("entity_id")));
            model0.setDefault(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("is_default")));
            processModel(dataContainer, model0);
        }
    }

}
