/*
 * Reads the code field of a JSON object into the invitation code of a PromoCode and adds that one
 * model to the container. A missing code becomes an empty string rather than an exception.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.data.models.PromoCode;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCodeUsedDeserializer extends JsonDeserializer {
    @Override
    public void deserialize(DataContainer dataContainer, String json) throws JSONException {
        PromoCode promoCode = new PromoCode();
        promoCode.setInvitationCode(TypeCaster.toString(new JSONObject(json).optString("code")));
        processModel(dataContainer, promoCode);
    }
}
