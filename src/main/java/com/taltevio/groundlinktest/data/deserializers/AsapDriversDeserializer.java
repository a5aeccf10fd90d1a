/*
 * Parses a JSON object into one AsapDrivers model that holds the asap_available flag and a Driver
 * for each car_positions entry with readable coordinates. Each Driver is added to the model's
 * carPositions container. The finished model is then handed to the outer container.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.data.models.AsapDrivers;
import com.taltevio.groundlinktest.data.models.Driver;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsapDriversDeserializer extends JsonDeserializer {

    @Override
    public void deserialize(DataContainer dataContainer, String stringValue) throws JSONException {
        JSONObject json = new JSONObject(stringValue);
        AsapDrivers asapDrivers = new AsapDrivers();
        asapDrivers.setAsapAvailable(TypeCaster.toBoolean(json.optString("asap_available")));

        // getJSONArray throws JSONException when car_positions is absent, so the whole parse fails
        // and no AsapDrivers model is added.
        JSONArray array = json.getJSONArray("car_positions");
        for (int i = 0; i < array.length(); i++) {
            JSONObject rowJsonObject = createJsonObjectWithRoot(array, i, "");
            Driver car = new Driver();
            // A missing key or an unconvertible value throws here, so this Driver is never added,
            // but the entries before and after it still are.
            try {
                car.setLatitude(TypeCaster.toDouble(rowJsonObject.getString("latitude")));
                car.setLongitude(TypeCaster.toDouble(rowJsonObject.getString("longitude")));
            } catch (Exception e) {
                // Skip entries without usable coordinates
                continue;
            }
            processModel(asapDrivers.carPositions, car);
        }
        // Runs only after the loop, so the container gets the model with all of its car positions
        // already in place.
        processModel(dataContainer, asapDrivers);
    }
}
