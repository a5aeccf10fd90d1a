/*
 * Parses a job JSON object into a Job model with nested driver, car, addresses, receipt and
 * charges. Each nested object arrives as JSON text and is reparsed by its own method, which adds
 * its model to a DataContainer owned by the parent model. Every parent is passed to processModel
 * only after its children are filled. Most scalar fields are optional, but pickup_address,
 * dropoff_address and receipt must be present.
 */
package com.taltevio.groundlinktest.data.deserializers;

import com.taltevio.groundlinktest.data.models.Address;
import com.taltevio.groundlinktest.data.models.Car;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.Driver;
import com.taltevio.groundlinktest.data.models.Job;
import com.taltevio.groundlinktest.data.models.Receipt;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDeserializer extends JsonDeserializer {

    /**
     * Pattern that TypeCaster.toDate receives for both requested_time and cancellation_time.
     */
    public static final String DATE_FORMAT = "yyyy-M-dd'T'HH:mm:ssZ";

    @Override
    public void deserialize(DataContainer c, String json)
        throws JSONException {
        JSONObject object = new JSONObject(json);
        Job job = new Job();
        // These four fields use optString, so an absent key yields an empty string that goes
        // through TypeCaster instead of raising JSONException.
        job.setId(TypeCaster.toInt(object.optString("id")));
        job.setJobStatus(TypeCaster.toString(object.optString("job_status")));
        job.setRequestedTime(TypeCaster.toDate(object.optString("requested_time"), DATE_FORMAT));
        job.setCarClass(TypeCaster.toString(object.optString("car_class")));

        // Optional fields: missing keys are ignored
        try {
            // The empty catch leaves this setter uncalled, so the Job keeps its default for the
            // field. Only JSONException is caught, so any other exception type still propagates
            // out of deserialize.
            job.setCarId(TypeCaster.toInt(object.getString("car_id")));
        } catch (JSONException e) {
        }

        try {
            job.setDriverId(TypeCaster.toString(object.getString("driver_id")));
        } catch (JSONException e) {
        }

        try {
            job.setPassengers(TypeCaster.toString(object.getString("passengers")));
        } catch (JSONException e) {
        }

        try {
            job.setRoundTrip(TypeCaster.toBoolean(object.getString("round_trip")));
        } catch (JSONException e) {
        }

        try {
            job.setFirstName(TypeCaster.toString(object.getString("first_name")));
        } catch (JSONException e) {
        }

        try {
            job.setLastName(TypeCaster.toString(object.getString("last_name")));
        } catch (JSONException e) {
        }

        try {
            job.setIsBth(TypeCaster.toBoolean(object.getString("is_bth")));
        } catch (JSONException e) {
        }

        try {
            job.setCustomerId(TypeCaster.toInt(object.getString("customer_id")));
        } catch (JSONException e) {
        }

        try {
            job.setBags(TypeCaster.toString(object.getString("bags")));
        } catch (JSONException e) {
        }

        try {
            job.setServiceType(TypeCaster.toString(object.getString("service_type")));
        } catch (JSONException e) {
        }

        try {
            job.setJobType(TypeCaster.toString(object.getString("job_type")));
        } catch (JSONException e) {
        }

        try {
            job.setIsQuote(TypeCaster.toBoolean(object.getString("is_quote")));
        } catch (JSONException e) {
        }

        try {
            job.setCancellationTime(TypeCaster.toDate(object.getString("cancellation_time"), DATE_FORMAT));
        } catch (JSONException e) {
        }

        try {
            job.setTrackUrl(TypeCaster.toString(object.getString("track_url")));
        } catch (JSONException e) {
        }

        try {
            job.setAsap(TypeCaster.toBoolean(object.getString("asap")));
        } catch (JSONException e) {
        }

        // The driver JSON text is reparsed into the job's own driver container. A missing driver
        // key, or any JSONException from inside the nested driver or car parse, is swallowed and
        // leaves that container unfilled.
        try {
            deserializeDriver(job.driver, object.getString("driver"));
        } catch (JSONException e) {
        }

        // Unlike the fields above, these three keys are required. A missing key or a nested
        // JSONException propagates out of deserialize, so the Job is never passed to processModel.
        deserializeAddress(job.pickup_address, object.getString("pickup_address"));
        deserializeAddress(job.dropoff_address, object.getString("dropoff_address").toString());
        deserializeReceipt(job.receipt, object.getString("receipt").toString());

        // Runs last, so the container receives the Job with its driver, addresses and receipt
        // already populated.
        processModel(c, job);
    }

    /**
     * Parses one receipt object into a Receipt, fills its charges container, then adds the Receipt
     * to c. deserialize calls it with job.receipt.
     */
    public void deserializeReceipt(DataContainer c, String json)
        throws JSONException {
        JSONObject object = new JSONObject(json);

        Receipt receipt = new Receipt();
        receipt.setId(TypeCaster.toInt(object.optString("id")));
        receipt.setType(TypeCaster.toInt(object.optString("type")));
        receipt.setCarClass(TypeCaster.toString(object.optString("car_class")));
        receipt.setJobId(TypeCaster.toInt(object.optString("job_id")));

        // The charges value is passed on as JSON array text and reparsed by deserializeCharges
        // into the receipt's own container before the receipt itself is added.
        deserializeCharges(receipt.charges, object.optString("charges").toString());

        processModel(c, receipt);
    }

    /**
     * Treats json as a top-level array (empty root) and adds one Charge per element to c, in array
     * order.
     */
    public void deserializeCharges(DataContainer c, String json)
        throws JSONException {
        JSONArray rows = createJsonArrayWithRoot(json, "");

        for (int i = 0; i < rows.length(); i++) {
            JSONObject child = createJsonObjectWithRoot(rows, i, "");

            Charge charge = new Charge();
            charge.setName(TypeCaster.toString(child.optString("name")));
            charge.setValue(TypeCaster.toFloat(child.optString("value")));

            processModel(c, charge);
        }
    }

    /**
     * Builds a Driver from its JSON text, including its nested car when one is present, and adds
     * it to c after the car has been filled.
     */
    public void deserializeDriver(DataContainer c, String json)
        throws JSONException {
        JSONObject object = new JSONObject(json);

        Driver driver = new Driver();
        // Only a NumberFormatException from the id conversion is ignored, which leaves the id
        // unset; the other optString fields pass empty strings on for missing keys.
        try {
            driver.setId(TypeCaster.toString(object.optString("id")));
        } catch (NumberFormatException nfe) {
        }

        driver.setFirstName(TypeCaster.toString(object.optString("first_name")));
        driver.setLastName(TypeCaster.toString(object.optString("last_name")));
        driver.setStatus(TypeCaster.toString(object.optString("status")));
        driver.setCarClass(TypeCaster.toString(object.optString("car_class")));
        driver.setDriverStatus(TypeCaster.toString(object.optString("driver_status")));
        driver.setLatitude(TypeCaster.toDouble(object.optString("latitude")));
        driver.setLongitude(TypeCaster.toDouble(object.optString("longitude")));
        // A missing car key skips the nested parse, and a JSONException from inside deserializeCar
        // is swallowed in the same way.
        try {
            deserializeCar(driver.car, object.getString("car"));
        } catch (JSONException e) {
        }

        processModel(c, driver);
    }

    /**
     * Parses a car object into a Car and adds it to c. The id is the only field whose conversion
     * failure is tolerated.
     */
    public void deserializeCar(DataContainer c, String json)
        throws JSONException {
        JSONObject object = new JSONObject(json);

        Car car = new Car();
        try {
            car.setId(TypeCaster.toInt(object.optString("id")));
        } catch (NumberFormatException nfe) {
        }
        car.setModel(TypeCaster.toString(object.optString("model")));
        car.setYear(TypeCaster.toString(object.optString("year")));
        car.setPlate(TypeCaster.toString(object.optString("plate")));

        processModel(c, car);
    }

    /**
     * Parses an address object field by field. Each field read with getString is optional and
     * stays at its default when absent. airport, airline and flight always receive a value because
     * optString returns an empty string for a missing key.
     */
    public void deserializeAddress(DataContainer c, String json)
        throws JSONException {
        JSONObject object = new JSONObject(json);

        Address address = new Address();
        try {
            address.setStreetNumber(object.getString("street_number"));
        } catch (JSONException e) {
        }

        try {
            address.setStreet(object.getString("street"));
        } catch (JSONException e) {
        }

        try {
            address.setCity(object.getString("city"));
        } catch (JSONException e) {
        }

        try {
            address.setInsidePickup(TypeCaster.toBoolean(object.getString("inside_pickup")));
        } catch (JSONException e) {
        }

        try {
            address.setLongitude(TypeCaster.toFloat(object.getString("longitude")));
        } catch (JSONException e) {
        }

        try {
            address.setLatitude(TypeCaster.toFloat(object.getString("latitude")));
        } catch (JSONException e) {
        }

        try {
            address.setState(object.getString("state"));
        } catch (JSONException e) {
        }

        try {
            address.setCountry(object.getString("country"));
        } catch (JSONException e) {
        }

        address.setAirport(object.optString("airport"));
        address.setAirline(object.optString("airline"));
        address.setFlight(object.optString("flight"));

        processModel(c, address);
    }
}
