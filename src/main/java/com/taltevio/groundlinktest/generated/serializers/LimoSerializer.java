/*
 * Builds the JSON for the one Limo given to the constructor, wrapped as {"limo": {...}}, with a
 * schedule, pickup and destination location blocks and an optional flight. getJSONObject returns
 * the JSONObject itself so BaseBookingSerializer can embed the inner part. serialize only turns
 * that object into a string and ignores its container argument, using the stored limo instead.
 */
package com.taltevio.groundlinktest.generated.serializers;

import android.util.Log;

import com.taltevio.groundlinktest.data.models.Limo;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LimoSerializer extends JsonSerializer {
	/**
	 * This is the source of every field written. It is dereferenced, along with its schedule,
	 * pickup, pickup flight and destination, without null checks.
	 */
	private Limo limo;

	public LimoSerializer(Limo limo) {
		this.limo = limo;
	}

	@Override
	protected String serialize(DataContainer container) throws JSONException {
		return getJSONObject().toString();
	}

	protected JSONObject getJSONObject() throws JSONException {
		JSONObject jsonRootObject = new JSONObject();

		JSONObject jsonObject = new JSONObject();

		jsonObject.put("search_id", limo.getSearchId());

		// The type arrives as a string. A null, empty or literal "null" value becomes 0; otherwise
		// the string is parsed, so "3" is written as the number 3 and any non-numeric text throws
		// NumberFormatException.
		if (limo.getType() != null && !limo.getType().equals("") && !limo.getType().equals("null")) {
			jsonObject.put("type", Integer.parseInt(limo.getType()));
		} else {
			jsonObject.put("type", 0);
		}

		if (limo.getAccountId() != null) {
			jsonObject.put("account_id", limo.getAccountId());
		}

		jsonObject.put("luggage", limo.getLuggage());

		if (limo.getPromoCode() != null) {
			jsonObject.put("coupon", limo.getPromoCode());
		}

		jsonObject.put("adults", limo.getAdults());

		if (limo.getVehicleType() != null) {
			jsonObject.put("vehicle_type", limo.getVehicleType());
		}

		jsonObject.put("stops", limo.getStops());

		jsonObject.put("roundTrip", limo.getRoundTrip());

		jsonObject.put("schedule_time", limo.getScheduleTime());

		JSONObject jsonSchedule = new JSONObject();
		jsonSchedule.put("type", limo.schedule.getType());

		// This uses the same pattern and locale as BasePromoCodeSerializer, so pickup times format
		// the same way in both. A null schedule value leaves out the "value" key.
		SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy hh:mm a", Locale.US);

		if (limo.schedule.getValue() != null) {
			jsonSchedule.put("value", sdf.format(limo.schedule.getValue()));
		}

		jsonObject.put("schedule", jsonSchedule);

		JSONObject jsonPickup = new JSONObject();
		JSONObject jsonPickupLocation = new JSONObject();

		jsonPickupLocation.put("city", limo.pickup.getCity());
		jsonPickupLocation.put("name", limo.pickup.getName());
		jsonPickupLocation.put("address", limo.pickup.getAddress());
		// A region that is null or the text "null" is written as an empty string, so the "region"
		// key is always present.
		if (limo.pickup.getRegion() != null && !limo.pickup.getRegion().equals("null")) {
			jsonPickupLocation.put("region", limo.pickup.getRegion());
		} else {
			jsonPickupLocation.put("region", "");
		}
		jsonPickupLocation.put("category", limo.pickup.getCategory());
		jsonPickupLocation.put("longitude", limo.pickup.getLongitude());
		jsonPickupLocation.put("country", limo.pickup.getCountry());
		jsonPickupLocation.put("latitude", limo.pickup.getLatitude());
		jsonPickupLocation.put("postal_code", limo.pickup.getPostalCode());

		jsonPickup.put("user_address", limo.pickup.getUserAddress());
		jsonPickup.put("location", jsonPickupLocation);


		jsonObject.put("pickup", jsonPickup);

		// jsonPickup is already inside jsonObject, but it is held by reference, so a "flight"
		// added now still appears in the output. A flight block is written only when a flight
		// number is set.
		if(limo.pickup.flight.getFlightNumber() != null){
			JSONObject flight = new JSONObject();
			flight.put("airline", limo.pickup.flight.getAirline());
			Log.d("LimoSerializer", "meeting area: " + limo.pickup.flight.getMeetingArea());
			flight.put("number", limo.pickup.flight.getFlightNumber());
			// Only the exact text "Inside" maps to "In"; any other meeting area, including
			// "inside" in lower case, becomes "Out". "track-flight" is always the string "true",
			// not a boolean.
			if(limo.pickup.flight.getMeetingArea().equals("Inside")){
				flight.put("meeting-area", "In");
			}else{
				flight.put("meeting-area", "Out");
			}
			flight.put("track-flight", "true");

			jsonPickup.put("flight", flight);
		}

		JSONObject jsonDestination = new JSONObject();
		JSONObject jsonDestinationLocation = new JSONObject();

		jsonDestinationLocation.put("city", limo.destination.getCity());
		jsonDestinationLocation.put("name", limo.destination.getName());
		jsonDestinationLocation.put("address", limo.destination.getAddress());
		// The destination region follows the same rule as the pickup region, and the destination
		// carries no flight block.
		if (limo.destination.getRegion() != null && !limo.destination.getRegion().equals("null")) {
			jsonDestinationLocation.put("region", limo.destination.getRegion());
		} else {
			jsonDestinationLocation.put("region", "");
		}
		jsonDestinationLocation.put("category", limo.destination.getCategory());
		jsonDestinationLocation.put("longitude", limo.destination.getLongitude());
		jsonDestinationLocation.put("country", limo.destination.getCountry());
		jsonDestinationLocation.put("latitude", limo.destination.getLatitude());
		jsonDestinationLocation.put("postal_code", limo.destination.getPostalCode());

		jsonDestination.put("user_address", limo.destination.getUserAddress());
		jsonDestination.put("location", jsonDestinationLocation);
		jsonObject.put("destination", jsonDestination);

		jsonRootObject.put("limo", jsonObject);

		return jsonRootObject;
	}
}
