/*
 * Parses a JSON array of job objects into Job models, each with its nested driver and car, pickup
 * and dropoff addresses, and a receipt with charges. deserialize walks the array, passes a fresh
 * Job to deserializeJob as the container, then hands that Job to the caller's container.
 * deserializeJob builds another Job from the element's fields and delegates each nested object to
 * the matching method. Each of those methods parses the object's JSON text into a new model and
 * passes it to processModel, with a field of the parent as the container. Optional keys are read
 * with optString or inside a try that swallows JSONException, while a missing required key ends
 * the enclosing method.
 */
package com.taltevio.groundlinktest.generated.deserializers;

import com.taltevio.groundlinktest.data.models.Address;

public class BaseCurrentCustomerJobsDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {

    /**
     * This pattern is passed to TypeCaster.toDate for every date field read in this class,
     * including the driver's start_date.
     */
    public static final String DATE_FORMAT = "yyyy-M-dd'T'HH:mm:ssZ";

    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        android.util.Log.d("Current deser", "Deserializing ");
        // The payload must be a top-level JSON array; a JSON object or malformed text throws
        // JSONException out of this method before any job is processed.
        final org.json.JSONArray nodesArray = new org.json.JSONArray(models);
        final int n = nodesArray.length();
        for (int i = 0; i < n; ++i) {

            final com.taltevio.groundlinktest.data.models.Job job = new com.taltevio.groundlinktest.data.models.Job();
            // getString on an array slot holding an object returns that object's JSON text, which
            // deserializeJob parses again. Job is used here as a DataContainer: deserializeJob
            // hands the Job it parsed to this instance through processModel.
            deserializeJob(job, nodesArray.getString(i));
            // No JSONException is caught in this loop, so one element missing a required key such
            // as pickup_address stops it; jobs already passed to processModel stay in the
            // container.
            processModel(dataContainer, job);
        }
    }

    /**
     * Keys read with optString never throw; for an absent key the setter still runs with an empty
     * string passed through TypeCaster. Keys read with getString inside a try are skipped when
     * absent, leaving the model's default. pickup_address is the only key read with getString
     * outside a try, so its absence throws to the caller.
     */
    public void deserializeJob(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Job model0 = new com.taltevio.groundlinktest.data.models.Job();
        model0.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("id")));
        // The status is read from job_dispatch_status into the same jobStatus field that
        // BaseCurrentJobDeserializer fills from job_status.
        model0.setJobStatus(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("job_dispatch_status")));
        model0.setRequestedTime(hr.taltevio.data.core.TypeCaster.toDate(currentNode.optString("requested_time"), DATE_FORMAT));
        model0.setCarClass(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("car_class")));
        try{
            // car_id, passengers, round_trip, is_bth, bags, total_price, job_type, is_quote,
            // track_url and asap are optional in this way: each missing key skips only its own
            // setter.
            model0.setCarId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("car_id")));
        } catch (org.json.JSONException e) { }
        model0.setDriverId(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("driver_id")));
        try{
            model0.setPassengers(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("passengers")));
        } catch (org.json.JSONException e) { }
        try{
            model0.setRoundTrip(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("round_trip")));
        } catch (org.json.JSONException e) { }
        model0.setFirstName(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("first_name")));
        model0.setLastName(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("last_name")));
        try{
            model0.setIsBth(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("is_bth")));
        } catch (org.json.JSONException e) { }
        model0.setCustomerId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("customer_id")));
        try{
            model0.setBags(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("bags")));
        } catch (org.json.JSONException e) { }
        model0.setServiceType(hr.taltevio.data.core.TypeCaster.toString(currentNode.optString("service_type")));
        try{
            model0.setTotalPrice(hr.taltevio.data.core.TypeCaster.toFloat(currentNode.getString("total_price")));
        } catch (org.json.JSONException e) { }
        try{
            model0.setJobType(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("job_type")));
        } catch (org.json.JSONException e) { }
        try{
            model0.setIsQuote(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("is_quote")));
        } catch (org.json.JSONException e) { }
        // cancellation_time uses optString, so an absent key passes an empty string to toDate
        // instead of skipping the setter.
        model0.setCancellationTime(hr.taltevio.data.core.TypeCaster.toDate(currentNode.optString("cancellation_time"), DATE_FORMAT));
        try{
            model0.setTrackUrl(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("track_url")));
        } catch (org.json.JSONException e) { }
        try{
            model0.setAsap(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("asap")));
        } catch (org.json.JSONException e) { }
        try{
            // The driver is parsed into model0.driver, which this method does not assign, so it
            // holds whatever the Job constructor gave it. deserializeDriver requires every one of
            // its keys, so an absent driver or any missing driver field drops the whole driver
            // silently.
            deserializeDriver(model0.driver, currentNode.getString("driver"));
        } catch (org.json.JSONException e) { }
        // A new Address is created first because deserializeAddress uses it as the container that
        // receives the parsed Address.
        model0.pickup_address = new Address();
        // This call is not wrapped in a try: a job without pickup_address throws JSONException out
        // of deserializeJob and, through deserialize, ends parsing of the whole array.
        deserializeAddress(model0.pickup_address, currentNode.getString("pickup_address").toString());
        // Assigned before the try so that dropoff_address is a non-null empty Address even when
        // parsing fails.
        model0.dropoff_address = new Address();
        try{
            // optString returns an empty string for an absent key, and new JSONObject on an empty
            // string throws JSONException, which the catch absorbs. The result is the same as a
            // missing key read with getString.
            deserializeAddress(model0.dropoff_address, currentNode.optString("dropoff_address").toString());
        } catch (org.json.JSONException e) { }
        try{
            // A receipt missing id, type, car_class or charges, or holding a charge without name
            // or value, throws inside deserializeReceipt and is dropped here. Any charges already
            // passed to processModel before the failure remain.
            deserializeReceipt(model0.receipt, currentNode.getString("receipt").toString());
        } catch (org.json.JSONException e) { }
        // The finished Job goes to the container passed in, which, when called from deserialize,
        // is the outer Job instance.
        processModel(dataContainer, model0);
    }

    /**
     * id, type, car_class and charges are required; job_id is read with optString. Charges are
     * passed into model1.charges before the Receipt itself is handed to the container, so a
     * failing charge leaves the Receipt unprocessed.
     */
    public void deserializeReceipt(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Receipt model1 = new com.taltevio.groundlinktest.data.models.Receipt();
        model1.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("id")));
        model1.setType(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("type")));
        model1.setCarClass(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("car_class")));
        model1.setJobId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.optString("job_id")));
        deserializeCharges(model1.charges, currentNode.getString("charges").toString());
        processModel(dataContainer, model1);
    }

    /**
     * Each array element needs name and value and becomes a Charge passed to the container as soon
     * as it is built. A failing element stops the loop, and the charges already processed are
     * kept.
     */
    public void deserializeCharges(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONArray  nodesArray = createJsonArrayWithRoot(models, "");
        for (int i = 0; i < nodesArray.length(); i++) {

            final org.json.JSONObject  currentNode = createJsonObjectWithRoot(nodesArray, i, "");
            final com.taltevio.groundlinktest.data.models.Charge model2 = new com.taltevio.groundlinktest.data.models.Charge();
            model2.setName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("name")));
            model2.setValue(hr.taltevio.data.core.TypeCaster.toFloat(currentNode.getString("value")));
            processModel(dataContainer, model2);
        }
    }

    /**
     * Every key is read with getString and no try, so the first missing key throws and the Driver
     * is never processed. The three Log.e calls write the id and both names at error level on each
     * parse.
     */
    public void deserializeDriver(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Driver model3 = new com.taltevio.groundlinktest.data.models.Driver();
        model3.setId(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("id")));
        android.util.Log.e("Job test", "Driver id: " + model3.getId());
        model3.setFirstName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("first_name")));
        android.util.Log.e("Job test", "Driver f name: " + model3.getFirstName());
        model3.setLastName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("last_name")));
        android.util.Log.e("Job test", "Driver l name: " + model3.getLastName());
        model3.setNickname(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("nickname")));
        model3.setSortName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("sort_name")));
        model3.setRadioSerial(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("radio_serial")));
        model3.setSsn(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("ssn")));
        model3.setAddress(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("address")));
        model3.setCity(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("city")));
        model3.setState(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("state")));
        model3.setZipCode(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("zip_code")));
        model3.setHomePhoneDesc(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("home_phone_desc")));
        model3.setCellPhone(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("cell_phone")));
        model3.setCellPhoneDesc(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("cell_phone_desc")));
        model3.setOtherPhoneDesc(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("other_phone_desc")));
        model3.setStartDate(hr.taltevio.data.core.TypeCaster.toDate(currentNode.getString("start_date"), DATE_FORMAT));
        model3.setStatus(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("status")));
        model3.setCarClass(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("car_class")));
        model3.setSmoking(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("smoking")));
        model3.setFleetId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("fleet_id")));
        model3.setDriverStatus(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("driver_status")));
        model3.setAnimals(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("animals")));
        model3.setTelephone(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("telephone")));
        model3.setOutOfTown(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("out_of_town")));
        model3.setAirport(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("airport")));
        model3.setEzpass(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("ezpass")));
        model3.setEntityType(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("entity_type")));
        model3.setGrade(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("grade")));
        model3.setPassword(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("password")));
        model3.setMondayOff(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("monday_off")));
        model3.setTuesdayOff(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("tuesday_off")));
        model3.setWednesdayOff(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("wednesday_off")));
        model3.setThursdayOff(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("thursday_off")));
        model3.setFridayOff(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("friday_off")));
        model3.setSaturdayOff(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("saturday_off")));
        model3.setSundayOff(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("sunday_off")));
        model3.setIpAddress(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("ip_address")));
        model3.setSeqNo(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("seq_no")));
        model3.setNoCash(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("no_cash")));
        model3.setCountry(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("country")));
        model3.setLatitude(hr.taltevio.data.core.TypeCaster.toDouble(currentNode.getString("latitude")));
        model3.setLongitude(hr.taltevio.data.core.TypeCaster.toDouble(currentNode.getString("longitude")));
        // The car is parsed into model3.car, which this method does not assign. A missing car key,
        // or a car missing any of its keys, throws before processModel, so the Driver is discarded
        // as well.
        deserializeCar(model3.car, currentNode.getString("car"));
        processModel(dataContainer, model3);
    }

    /**
     * All eleven keys are required through getString; year is kept as a string, while id is
     * converted to an int.
     */
    public void deserializeCar(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Car model4 = new com.taltevio.groundlinktest.data.models.Car();
        model4.setId(hr.taltevio.data.core.TypeCaster.toInt(currentNode.getString("id")));
        model4.setCarOwner(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("car_owner")));
        model4.setInsuredName(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("insured_name")));
        model4.setActive(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("active")));
        model4.setModel(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("model")));
        model4.setYear(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("year")));
        model4.setMake(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("make")));
        model4.setPlate(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("plate")));
        model4.setVin(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("vin")));
        model4.setOwnershipType(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("ownership_type")));
        model4.setHasGps(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("has_gps")));
        processModel(dataContainer, model4);
    }

    /**
     * Unlike the other nested readers, every field here is optional: each getString sits in its
     * own try, so a missing key skips only that setter. The Address reaches processModel whenever
     * the text parses as a JSON object and no conversion throws.
     */
    public void deserializeAddress(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject currentNode = new org.json.JSONObject(models);
        final com.taltevio.groundlinktest.data.models.Address model5 = new com.taltevio.groundlinktest.data.models.Address();
        try{
            model5.setStreet(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("street")));
        } catch (org.json.JSONException e) { }
        try{
            model5.setStreetNumber(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("street_number")));
        } catch (org.json.JSONException e) { }
        try{
            model5.setCity(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("city")));
        } catch (org.json.JSONException e) { }
        try{
            model5.setAirport(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("airport")));
        } catch (org.json.JSONException e) { }
        try{
            model5.setInsidePickup(hr.taltevio.data.core.TypeCaster.toBoolean(currentNode.getString("inside_pickup")));
        } catch (org.json.JSONException e) { }
        try{
            model5.setLongitude(hr.taltevio.data.core.TypeCaster.toFloat(currentNode.getString("longitude")));
        } catch (org.json.JSONException e) { }
        try{
            model5.setLatitude(hr.taltevio.data.core.TypeCaster.toFloat(currentNode.getString("latitude")));
        } catch (org.json.JSONException e) { }
        try{
            model5.setState(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("state")));
        } catch (org.json.JSONException e) { }
        try{
            model5.setCountry(hr.taltevio.data.core.TypeCaster.toString(currentNode.getString("country")));
        } catch (org.json.JSONException e) { }
        processModel(dataContainer, model5);
    }

}
