/*
 * Parses one customer JSON object into a Customer model and its list of credit cards, then hands
 * the Customer to the container. id, first_name, last_name and email are required, while
 * cell_phone, password and invitation_code fall back to optString's empty string. Cards are parsed
 * one by one into model0.credit_cards, and each is passed to that container as soon as it is
 * built.
 */
package com.taltevio.groundlinktest.generated.deserializers;

public class BaseCustomerDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {


    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Customer model0 = new com.taltevio.groundlinktest.data.models.Customer();
        model0.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("id")));
        model0.setFirstName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("first_name")));
        model0.setLastName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("last_name")));
        model0.setCellPhone(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("cell_phone")));
        model0.setEmail(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("email")));
        model0.setPassword(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("password")));
        model0.setInvitationCode(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("invitation_code")));
        try{
            // A missing credit_cards key, or a card lacking customer_id, card_type, card_number or
            // expiration_date, throws and is swallowed here. Cards processed before the failing
            // one stay in credit_cards, and the Customer is still processed. For example, with
            // three cards where the second lacks card_number, only the first is kept.
            deserializeCreditCards(model0.credit_cards, currentNode.getString("credit_cards").toString());
        } catch (org.json.JSONException e) { }
        processModel(dataContainer, model0);
    }

    public void deserializeCreditCards(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONArray  nodesArray = createJsonArrayWithRoot(models, "");
        for (int i = 0; i < nodesArray.length(); i++) {

            final org.json.JSONObject  currentNode = createJsonObjectWithRoot(nodesArray, i, "");
            final com.taltevio.groundlinktest.data.models.CreditCard model1 = new com.taltevio.groundlinktest.data.models.CreditCard();
            // id, security_code, billing_zip and name are read with optString, so their absence
            // never stops the loop.
            model1.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("id")));
            model1.setCustomerId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("customer_id")));
            model1.setCardType(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("card_type")));
            model1.setCardNumber(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("card_number")));
            model1.setExpirationDate(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("expiration_date")));
            model1.setSecurityCode(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("security_code")));
            model1.setBillingZip(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("billing_zip")));
            model1.setName(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("name")));
            processModel(dataContainer, model1);
        }
    }

}
