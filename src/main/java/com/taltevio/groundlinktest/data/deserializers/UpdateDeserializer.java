/*
 * Maps the version, description and mandatory fields of a JSON object onto one Update model and
 * adds that model to the container.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.data.models.Update;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeserializer extends JsonDeserializer {

    @Override
    public void deserialize(DataContainer dataContainer, String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Update update = new Update();
        // All three keys are read with optString, so an absent key becomes an empty string passed
        // to TypeCaster instead of a JSONException. Only malformed JSON text fails, when the
        // JSONObject is constructed.
        update.setVersion(TypeCaster.toString(jsonObject.optString("version")));
        update.setDescription(TypeCaster.toString(jsonObject.optString("description")));
        update.setMandatory(TypeCaster.toBoolean(jsonObject.optString("mandatory")));

        processModel(dataContainer, update);

    }
}
