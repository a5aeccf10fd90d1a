/*
 * Holds a ride rating made of a driver id stored as text and customer id, job id and rating stored
 * as ints, with plain getters and setters. clone creates a RateMyRide and fills it through copyTo,
 * which passes all four values through the destination's setters.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;

import com.taltevio.groundlinktest.data.models.RateMyRide;

import hr.taltevio.data.core.Model;

public class BaseRateMyRide extends Model {
    /**
     * These keys are snake_case, while the matching fields are customerId, job_id and driverId.
     */
    public static final String DRIVER_ID  = "driver_id";
    public static final String CUSTOMER_ID  = "customer_id";
    public static final String JOB_ID  = "job_id";
    public static final String RATING = "rating";

    private String driverId;
    private int customerId;
    private int job_id;
    private int rating;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getJob_id() {
        return job_id;
    }

    public void setJob_id(int job_id) {
        this.job_id = job_id;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
	 * Clones current object
	 */
    @Override
    public Model clone() {
        // Declared to return Model, but the object is always a RateMyRide built and filled by
        // copyTo.
        RateMyRide newObject = new RateMyRide();
        copyTo(newObject);
        return newObject;
    }

    /**
	 * Copies current Model's attributes to another Model of the same type.
	 *
	 * @param destination the Model towards which fields are copied, cannot be null
	 */
    @Override
    public void copyTo(Model destination) {
        ((RateMyRide) destination).setCustomerId(getCustomerId());
        ((RateMyRide) destination).setJob_id(getJob_id());
        ((RateMyRide) destination).setRating(getRating());
        ((RateMyRide) destination).setDriverId(getDriverId());
    }

    /**
     * Returns an empty string, so no field values are reported.
     */
    public String inspect() {
        return "";
    }

    public BaseRateMyRide(){
    }

    public BaseRateMyRide(String uniqueIdentifier) {
        super(uniqueIdentifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
