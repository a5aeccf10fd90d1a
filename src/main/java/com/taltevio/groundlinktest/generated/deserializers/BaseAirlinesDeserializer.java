/*
 * Parses a JSON array of airline objects into Airline models. Each model is passed to processModel
 * with the target container, in array order.
 */
package com.taltevio.groundlinktest.generated.deserializers;

public class BaseAirlinesDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {


    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONArray  nodesArray = createJsonArrayWithRoot(models, "");
        for (int i = 0; i < nodesArray.length(); i++) {

            final org.json.JSONObject  currentNode = createJsonObjectWithRoot(nodesArray, i, "");
            final com.taltevio.groundlinktest.data.models.Airline model0 = new com.taltevio.groundlinktest.data.models.Airline();
            // Every field is read with optString, so a missing key becomes "" and never aborts the
            // loop. Only input that is not a valid array, or an element that is not an object, can
            // throw here.
            model0.setAirlineCode(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("airline_code")));
            model0.setAirlineName(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("airline_name")));
            model0.setAirlineTel(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("airline_tel")));
            model0.setTel1(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("tel1")));
            model0.setWebSite(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("web_site")));
            model0.setAirlineFaaCode(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("airline_faa_code")));
            model0.setAirlineIataCode(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("airline_iata_code")));
            model0.setAirlineIcaoCode(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("airline_icao_code")));
            // Each element is processed as soon as it is built, so if a later element fails, the
            // earlier airlines are already in the container.
            processModel(dataContainer, model0);
        }
    }

}
