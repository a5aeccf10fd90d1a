/*
 * Reads the invitation_code field of one JSON object into a PromoCode model and hands it to the
 * container.
 */
package com.taltevio.groundlinktest.generated.deserializers;

public class BaseCustomerInvitationCodeDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {


    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.PromoCode model0 = new com.taltevio.groundlinktest.data.models.PromoCode();
        // optString gives an empty string when the key is absent, so a PromoCode is processed even
        // then.
        model0.setInvitationCode(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("invitation_code")));
        processModel(dataContainer, model0);
    }

}
