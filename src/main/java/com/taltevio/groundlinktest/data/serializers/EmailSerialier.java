/*
 * Serializes an Email container into a JSON object with a single email key.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.data.models.Email;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailSerialier extends JsonSerializer {

	@Override
	protected String serialize(DataContainer container) throws JSONException {
		// Any container other than an Email fails here with ClassCastException.
		Email email = (Email) container;

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("email", email.getEmail());

		return jsonObject.toString();
	}
}
