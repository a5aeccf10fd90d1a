/*
 * Parses a JSON array of rides into Ride models, one processModel call per element, each ride
 * carrying separately parsed pickup and dropoff Address objects. Keys wrapped in try/catch are
 * optional and keep the Ride's defaults when absent. The others are required, so a missing one
 * throws out of deserialize and skips the remaining elements, while rides already processed stay
 * processed. deserializeAddress reads the nested address objects and tolerates any missing key.
 */
package com.taltevio.groundlinktest.generated.deserializers;

import android.util.Log;

import com.taltevio.groundlinktest.data.models.Address;
import com.taltevio.groundlinktest.data.models.Ride;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRidesDeserializer extends JsonDeserializer
{
    /**
     * Pattern passed to TypeCaster.toDate for requested_time; in SimpleDateFormat notation M
     * allows a one- or two-digit month, kk an hour from 1 to 24 and Z a numeric zone offset such
     * as +0100.
     */
    public static final String DATE_FORMAT = "yyyy-M-dd'T'kk:mm:ssZ";
    
    @Override
    public void deserialize(DataContainer dataContainer, String json) throws JSONException
    {
        JSONArray jsonArray = new JSONArray(json);
        Ride item = null;

        // Logs at error level once per call, before any element is read.
        Log.e("Rides deserializer", "Deserializing");
        
        int nRides = jsonArray.length();
        for (int i = 0; i < nRides; i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            item = new Ride();  
            
            item.setId(TypeCaster.toInt(jsonObject.getString("id")));
            item.setCustomerId(TypeCaster.toInt(jsonObject.getString("customer_id")));
            // driver_id and receipt_id may be absent; only JSONException is caught, so in that
            // case the ride keeps its default ids.
            try { item.setDriverId(TypeCaster.toInt(jsonObject.getString("driver_id"))); } catch (JSONException e) {} 
            try { item.setReceiptId(TypeCaster.toInt(jsonObject.getString("receipt_id"))); } catch (JSONException e) {} 
            
            item.pickupAddress = new Address();
            // The Address just created on the ride is passed as the container for the parsed
            // address, and the nested object is read as JSON text and parsed again.
            this.deserializeAddress(item.pickupAddress, jsonObject.getString("pickup_address"));
            
            item.dropoffAddress = new Address();
            this.deserializeAddress(item.dropoffAddress, jsonObject.getString("dropoff_address"));
            
            item.setRequestedTime(TypeCaster.toDate(jsonObject.getString("requested_time"), DATE_FORMAT));
            try { item.setJobDispatchStatus(jsonObject.getString("job_dispatch_status")); } catch (JSONException e) {} 
            item.setCarClass(jsonObject.getString("car_class"));
            item.setFirstName(jsonObject.getString("first_name"));
            item.setLastName(jsonObject.getString("last_name"));
            item.setServiceType(jsonObject.getString("service_type"));  
            
            try { item.setTotalPrice(TypeCaster.toFloat(jsonObject.getString("total_price"))); } catch (JSONException e) {}
            
            processModel(dataContainer, item);
        }
        
    }
    
    public void deserializeAddress(DataContainer dataContainer, String json) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(json);
        Address item = new Address();

        // Every address key is optional: a missing one leaves its field at the default, so
        // insidePickup stays false and longitude and latitude stay 0.0.
        try { item.setAirport(jsonObject.getString("airport")); } catch (JSONException e) {}
        try { item.setAirline(jsonObject.getString("airline")); } catch (JSONException e) {}
        try { item.setFlight(jsonObject.getString("flight")); } catch (JSONException e) {}
        try { item.setStreetNumber(jsonObject.getString("street_number")); } catch (JSONException e) {}
        try { item.setStreet(jsonObject.getString("street")); } catch (JSONException e) {}
        try { item.setCity(jsonObject.getString("city")); } catch (JSONException e) {}
        try { item.setInsidePickup(TypeCaster.toBoolean(jsonObject.getString("inside_pickup"))); } catch (JSONException e) {}
        try { item.setLongitude(TypeCaster.toFloat(jsonObject.getString("longitude"))); } catch (JSONException e) {}
        try { item.setLatitude(TypeCaster.toFloat(jsonObject.getString("latitude"))); } catch (JSONException e) {}
        try { item.setState(jsonObject.getString("state")); } catch (JSONException e) {}
        try { item.setCountry(jsonObject.getString("country")); } catch (JSONException e) {}

        processModel(dataContainer, item);
    }
}
