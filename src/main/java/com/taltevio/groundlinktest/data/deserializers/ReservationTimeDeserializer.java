/*
 * Reads earliest_pickup_in_minutes from a JSON object into one ReservationTime model and adds that
 * model to the container.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.data.models.ReservationTime;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationTimeDeserializer extends JsonDeserializer {
    @Override
    public void deserialize(DataContainer dataContainer, String stringValue) throws JSONException {
        JSONObject json = new JSONObject(stringValue);

        ReservationTime model = new ReservationTime();
        // A missing key reaches TypeCaster.toInt as an empty string rather than failing in the
        // JSON layer.
        model.setEarliestPickupInMinutes(TypeCaster.toInt(json.optString("earliest_pickup_in_minutes")));
        processModel(dataContainer, model);
    }
}
