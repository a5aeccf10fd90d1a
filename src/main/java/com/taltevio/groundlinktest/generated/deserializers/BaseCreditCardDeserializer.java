/*
 * Parses a single credit card object into a CreditCard model and passes it to processModel.
 */
package com.taltevio.groundlinktest.generated.deserializers;

public class BaseCreditCardDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {


    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.CreditCard model0 = new com.taltevio.groundlinktest.data.models.CreditCard();
        model0.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("id")));
        // customer_id, card_type, card_number and expiration_date use getString, so a missing key
        // throws and no card is processed. id, security_code, billing_zip and name are optional
        // and become "" when absent, before TypeCaster converts them.
        model0.setCustomerId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("customer_id")));
        model0.setCardType(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("card_type")));
        model0.setCardNumber(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("card_number")));
        model0.setExpirationDate(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("expiration_date")));
        model0.setSecurityCode(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("security_code")));
        model0.setBillingZip(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("billing_zip")));
        model0.setName(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("name")));
        processModel(dataContainer, model0);
    }

}
