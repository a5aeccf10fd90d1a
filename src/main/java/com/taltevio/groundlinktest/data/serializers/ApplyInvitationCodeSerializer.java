/*
 * Turns a PromoCode container into a JSON body with a single invitation_code key.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.data.models.PromoCode;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyInvitationCodeSerializer extends JsonSerializer {

	@Override
	protected String serialize(DataContainer container) throws JSONException {
		// The container must be a PromoCode, or this cast throws ClassCastException.
		PromoCode promoCode = (PromoCode) container;

		JSONObject jsonObject = new JSONObject();
		// JSONObject.put removes the key when given null, so a null code yields {}.
		jsonObject.put("invitation_code", promoCode.getInvitationCode());

		return jsonObject.toString();
	}
}
