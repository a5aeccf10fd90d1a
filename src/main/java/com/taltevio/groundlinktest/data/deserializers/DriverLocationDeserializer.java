/*
 * Turns a single JSON object into a Driver that holds an id and coordinates, then passes it to the
 * container.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.data.models.Driver;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverLocationDeserializer extends JsonDeserializer {

    @Override
    public void deserialize(DataContainer dataContainer, String stringValue)
        throws JSONException {

        JSONObject json = new JSONObject(stringValue);
        Driver driver = new Driver();
        // getString throws JSONException if id, longitude or latitude is missing, which aborts the
        // parse before processModel, so no Driver is added.
        driver.setId(TypeCaster.toString(json.getString("id")));
        driver.setLongitude(TypeCaster.toDouble(json.getString("longitude")));
        driver.setLatitude(TypeCaster.toDouble(json.getString("latitude")));
        processModel(dataContainer, driver);
    }
}
