/*
 * Builds one ETA model from the estimated_time and distance_type of a JSON object and adds it to
 * the container.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.data.models.ETA;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class ETADeserializer extends JsonDeserializer {
    @Override
    public void deserialize(DataContainer dataContainer, String stringValue)
        throws JSONException {
        JSONObject json = new JSONObject(stringValue);

        ETA model = new ETA();
        // optInt gives 0 and optString gives an empty string when the key is absent, so a missing
        // field never throws, and only malformed JSON text fails.
        model.setEstimatedTime(json.optInt("estimated_time"));
        model.setDistanceType(json.optString("distance_type"));

        processModel(dataContainer, model);
    }
}
