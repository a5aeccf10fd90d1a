/*
 * Builds the JSON body for an ETA request from an ETA container. The body holds two nested point
 * objects, source and destination, and each point has a latitude and a longitude.
 */
package com.taltevio.groundlinktest.data.serializers;

import com.taltevio.groundlinktest.data.models.ETA;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class ETASerializer extends JsonSerializer {

	@Override
	protected String serialize(DataContainer container) throws JSONException {
		ETA eta = (ETA) container;

		JSONObject jsonSource = new JSONObject();
		jsonSource.put("latitude", eta.getSourceLatitude());
		jsonSource.put("longitude", eta.getSourceLongitude());

		JSONObject jsonDestination = new JSONObject();
		jsonDestination.put("latitude", eta.getDestinationLatitiude());
		jsonDestination.put("longitude", eta.getDestinationLongitude());

		// Result shape:
		// {"source":{"latitude":a,"longitude":b},"destination":{"latitude":c,"longitude":d}},
		// returned as compact JSON text.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("source", jsonSource);
		jsonObject.put("destination", jsonDestination);

		return jsonObject.toString();
	}
}
