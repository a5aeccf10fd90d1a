/*
 * Integer job-state codes that share one numbering with DriverStatus, since JobUtils tests both
 * sets in a single switch.
 */
package com.taltevio.groundlink.job;

public interface JobStatus {
    public static final int UPDATED = 601;
	public static final int CANCELED = 602;
    public static final int WAITING_FOR_ASSIGMENT = 611;
	public static final int ASSIGNED = 612;	
    public static final int IN_PROGRESS = 2011;
	public static final int CLOSED = 617;
	public static final int BOOKING_UNSUCCESSFULL = 3301;
	public static final int BOOKING_UNSUCCESSFULL_2 = 3302;
	
}
