/*
 * ReservationTime is a model holding one value, the earliest pickup delay in minutes, named by the
 * earliest_pickup_in_minutes key. It renders itself as text and clones through copyTo, while
 * writeToParcel writes nothing.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;

import hr.taltevio.data.core.Model;

public class ReservationTime extends Model {
	
	private int earliestPickupInMinutes;
	
	public static final String EARLIEST_PICKUP_IN_MINUTES = "earliest_pickup_in_minutes";

	public ReservationTime() {
		super();
	}

	public ReservationTime(String uniqueId) {
		super(uniqueId);
	}
	
	public int getEarliestPickupInMinutes() {
		return earliestPickupInMinutes;
	}
	
	public void setEarliestPickupInMinutes(int earliestPickupInMinutes) {
		this.earliestPickupInMinutes = earliestPickupInMinutes;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {

	}

	@Override
	public String inspect() {
		StringBuilder builder = new StringBuilder();
		// Produces text such as "earliest_pickup_in_minutes: 30" for a value of 30.
		builder.append(EARLIEST_PICKUP_IN_MINUTES).append(": ").append(earliestPickupInMinutes);
		return builder.toString();
	}

	@Override
	public Model clone() {
		// clone builds an empty instance and lets copyTo fill it, so a new field only needs
		// handling in copyTo to be cloned.
		ReservationTime newObject = new ReservationTime();
		copyTo(newObject);
		return newObject;
	}

	/**
	 * destination must be a ReservationTime, or the cast throws ClassCastException.
	 */
	@Override
	public void copyTo(Model destination) {
		((ReservationTime) destination).setEarliestPickupInMinutes(this.getEarliestPickupInMinutes());
	}
}
