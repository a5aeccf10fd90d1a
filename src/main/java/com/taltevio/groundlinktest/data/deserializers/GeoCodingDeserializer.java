/*
 * Converts the results array of a geocoding response into AddressItem models, one per result, and
 * adds each to the container in array order. deserializeAddressItem copies the formatted address
 * and coordinates. It then walks address_components, keeping the long or short name of each
 * recognised type in a local variable, and builds the first line, city, postal code, country and
 * region from those values. The item is marked as an airport when either the result-level types or
 * any component's types contain airport.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlink.model.AddressItem;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoCodingDeserializer extends JsonDeserializer {

    @Override
    public void deserialize(DataContainer c, String input) throws JSONException {
        JSONObject object = new JSONObject(input);

        // Each element of results becomes one AddressItem. A JSONException for one result stops
        // the loop, and results already passed to processModel stay in the container.
        JSONArray rows = createJsonArrayWithRoot(input, "results");
        for (int i = 0; i < rows.length(); i++) {
            AddressItem address = deserializeAddressItem(rows.getJSONObject(i));
            processModel(c, address);
        }
    }

    /**
     * Builds one AddressItem from a result object. formatted_address, geometry.location.lat/lng
     * and address_components are all required, and getString, getJSONObject or getJSONArray throws
     * when any of them is absent.
     */
    private AddressItem deserializeAddressItem(JSONObject rowJsonObject) throws JSONException {

        AddressItem addressItem = new AddressItem();

        addressItem.setAddress(TypeCaster.toString(rowJsonObject.getString("formatted_address")));

        JSONObject rowGeometry = rowJsonObject.getJSONObject("geometry");
        JSONObject rowLocation = rowGeometry.getJSONObject("location");

        // Coordinates are stored as integer microdegrees
        addressItem.setLatitude((int) (TypeCaster.toDouble(rowLocation.getString("lat")) * 1e6));
        // The cast truncates toward zero, so a latitude of 45.8150123 becomes 45815012 and a
        // longitude of -73.5 becomes -73500000.
        addressItem.setLongitude((int) (TypeCaster.toDouble(rowLocation.getString("lng")) * 1e6));

        JSONArray rowAddressComponents = rowJsonObject.getJSONArray("address_components");

        String streetNumber = "";
        String street = "";
        String city = "";
        String state = "";
        String state2 = "";
        String state3 = "";
        String zipCode = "";
        String country = "";

        // Checks the result-level types first; the component loop below can also mark the item, so
        // either source is enough.
        if (isAirport(rowJsonObject)) {
            addressItem.setAsAirport();
        }

        for (int j = 0; j < rowAddressComponents.length(); j++) {
            JSONObject rowChileJsonObject = createJsonObjectWithRoot(rowAddressComponents, j, "");

            AddressItem tempAddressItem = new AddressItem();

            String longName = rowChileJsonObject.getString("long_name");
            String shortName = rowChileJsonObject.getString("short_name");

            JSONArray typeObjects = rowChileJsonObject.getJSONArray("types");
            // A component can list several types, so one name can fill more than one field. If the
            // same type appears in a later component, it overwrites the earlier value.
            for (int k = 0; k < typeObjects.length(); k++) {

                String type = typeObjects.getString(k);

                if (type.equals("street_number")) {
                    streetNumber = longName;
                } else if (type.equals("route")) {
                    street = longName;
                } else if (type.equals("locality")) {
                    city = longName;
                } else if (type.equals("administrative_area_level_1")) {
                    // State and country keep short_name; every other field keeps long_name.
                    state = shortName;
                } else if (type.equals("administrative_area_level_2")) {
                    state2 = longName;
                } else if (type.equals("administrative_area_level_3")) {
                    state3 = longName;
                } else if (type.equals("postal_code")) {
                    zipCode = longName;
                } else if (type.equals("country")) {
                    country = shortName;
                } else if (type.equals("airport")) {
                    addressItem.setAsAirport();
                }
            }
        }

        // With streetNumber "12" and street "Main St" the first line is "12 Main St", and with no
        // number it is just "Main St". A number with no street gives "12 ", which is not empty and
        // so skips the fallback below.
        if (streetNumber.equals("")) {
            addressItem.setAddressFirstLine(street);
        } else {
            addressItem.setAddressFirstLine(streetNumber + " " + street);
        }

        // Only when both the street number and the route were missing does the whole
        // formatted_address become the first line.
        if (addressItem.getAddressFirstLine().equals("")) {
            addressItem.setAddressFirstLine(TypeCaster.toString(rowJsonObject.getString("formatted_address")));
        }

        // The city is taken from locality, then administrative_area_level_2, then
        // administrative_area_level_3. If all three are empty, setCity is never called and the
        // AddressItem keeps its own default.
        if (!city.equals("")) {
            addressItem.setCity(city);
        } else if (!state2.equals("")) {
            addressItem.setCity(state2);
        } else if (!state3.equals("")) {
            addressItem.setCity(state3);
        }

        // These are set unconditionally, so a type that was never seen is stored as an empty
        // string.
        addressItem.setPostalCode(zipCode);
        addressItem.setCountry(country);
        addressItem.setRegion(state);

        return addressItem;
    }

    /**
     * optJSONArray returns null when types is absent, so a result without types is treated as not
     * an airport rather than throwing.
     */
    private boolean isAirport(JSONObject rowJsonObject) throws JSONException {
        JSONArray types = rowJsonObject.optJSONArray("types");
        if (types != null) {
            for (int j = 0; j < types.length(); j++) {
                if (types.getString(j).equals("airport")) {
                    return true;
                }
            }
        }
        return false;
    }
}
