/*
 * Reads one credit JSON object into a Credit model with its available and reserved amounts and a
 * Store of Transaction models built from the nested transactions array. The Credit is then handed
 * to the container through the inherited processModel. The transaction list is built locally by
 * deserializeTransactions and is attached only after every element has parsed.
 */
package com.taltevio.groundlinktest.generated.deserializers;

import hr.taltevio.data.core.Store;

public class BaseCreditDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {

    public static final String DATE_FORMAT = "yyyy-M-dd'T'HH:mm:ssZ";

    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Credit model0 = new com.taltevio.groundlinktest.data.models.Credit();
        // available and reserved are required: getString throws JSONException when either key is
        // absent, so no Credit is processed.
        model0.setAvailable(hr.taltevio.data.core.TypeCaster.toFloat(currentNode.getString("available")));
        model0.setReserved(hr.taltevio.data.core.TypeCaster.toFloat(currentNode.getString("reserved")));
        // A missing transactions key, or any transaction lacking created_at or type, throws here
        // and is swallowed, so the Credit keeps the transactions value its constructor gave it and
        // no partial list is attached.
        try{
            model0.transactions = deserializeTransactions(currentNode.getString("transactions").toString());
        } catch (org.json.JSONException e) { }
        processModel(dataContainer, model0);
    }

    public hr.taltevio.data.core.Store<com.taltevio.groundlinktest.data.models.Transaction> deserializeTransactions(final String models) throws org.json.JSONException {

        final org.json.JSONArray  nodesArray = createJsonArrayWithRoot(models, "");
        final hr.taltevio.data.core.Store<com.taltevio.groundlinktest.data.models.Transaction> store = new Store();
        for (int i = 0; i < nodesArray.length(); i++) {

            final org.json.JSONObject  currentNode = createJsonObjectWithRoot(nodesArray, i, "");
            final com.taltevio.groundlinktest.data.models.Transaction model1 = new com.taltevio.groundlinktest.data.models.Transaction();
            model1.setCreatedAt(hr.taltevio.data.core.TypeCaster.toDate(currentNode.getString("created_at"), DATE_FORMAT));
            model1.setType(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("type")));
            // job_id is optional; when it is absent the setter is skipped and the Transaction
            // keeps its default.
            try{
                model1.setJobId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("job_id")));
            } catch (org.json.JSONException e) { }
            // optString yields an empty string for an absent key instead of throwing, so these
            // setters run with whatever TypeCaster makes of it.
            model1.setDescription(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("description")));
            model1.setAmount(hr.taltevio.data.core.TypeCaster.toFloat(currentNode.optString("amount")));
            store.add(model1);
        }
        return store;
    }
}
