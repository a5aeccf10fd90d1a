/*
 * Pairs integer driver-state codes with the status strings that JobUtils.driverStatusToPushCode
 * turns into those codes, which JobUtils.pushCodeToMessage then turns into text.
 */
package com.taltevio.groundlink.job;

public interface DriverStatus {
    public static final int DRIVER_GOING_TO_PICKUP_LOCATION = 2301;
    public static final int DRIVER_ON_LOCATION = 613;
    public static final int DRIVER_WAITING_FOR_PASSENGER = 2303;
    public static final int DRIVER_CIRCLING = 614;
	public static final int DRIVER_DRIVING_PASSENGER = 615;
    public static final int DRIVER_WAITING_FOR_PASSENGER_FINISHED = 2304;
    public static final int DRIVER_CLOSING_JOB = 616;
    
    public static final String STRING_GOING_TO_PICK_UP_LOCATION = "GOING_TO_PICK_UP_LOCATION";
    public static final String STRING_ON_LOCATION = "ON_LOCATION";
    public static final String STRING_PICKUP_WAITING = "PICKUP_WAITING";
    public static final String STRING_CIRCLING = "CIRCLING";
	public static final String STRING_DRIVING_PASSENGER = "DRIVING_PASSENGER";
    /**
     * Maps to the same code as STRING_PICKUP_WAITING, 2303, and has no int constant of its own.
     */
    public static final String STRING_WAITING_PASSENGER = "WAITING_PASSENGER";
    public static final String STRING_WAITING_PASSENGER_FINISHED = "WAITING_PASSENGER_FINISHED";
    public static final String STRING_CLOSING_JOB = "CLOSING_JOB";

}
