/*
 * Integer codes for the steps of a ride reservation; RideReservation keeps one in its state field
 * and compares it only by equality in if checks and a switch, so only distinctness matters, not
 * order.
 */
package com.taltevio.groundlink.utils;

/**
 * Contains the most probable states of the RideReservation
 * 
 */
public interface RideReservationState {
	// Common states
	public static final int IDLE = 0;
	/**
	 * Common steps are spaced in tens; BEFORE_ORDER_CONFIRMED is 60, below SELECT_ACCOUNT's 70, so
	 * values do not follow declaration order.
	 */
	public static final int SELECT_PICKUP = 10;
	public static final int SELECT_PICKUP_FLIGHT = 20;
	public static final int SELECT_DESTINATION = 30;
	public static final int SELECT_DATE_TIME = 40;
	public static final int SELECT_CAR_TYPE = 50;
	public static final int SELECT_ACCOUNT = 70;
	public static final int BEFORE_ORDER_CONFIRMED = 60;
	public static final int SHOWING_INVITE_FRIENDS = 80;
	public static final int RESERVATION_COMPLETE = 90;
	public static final int RESERVATION_CANCELED = 100;

	// Future ride states
	public static final int FUTURE_RIDE_SELECT_PICKUP = 1;
	public static final int FUTURE_RIDE_CHANGE_PICKUP = 3;
	public static final int FUTURE_RIDE_SELECT_PICKUP_AIRPORT = 2;
	public static final int FUTURE_RIDE_CHANGE_PICKUP_AIRPORT = 4;
	public static final int FUTURE_RIDE_SELECT_DESTINATION = 5;
	public static final int FUTURE_RIDE_CHANGE_DESTINATION = 6;
	public static final int FUTURE_RIDE_CHANGE_CAR_TYPE = 7;
	public static final int FUTURE_RIDE_CONFIRM = 8;
	public static final int FUTURE_RIDE_CHANGE_ACCOUNT = 51;
	public static final int FUTURE_RIDE_ADD_CREDIT_CARD = 53;
	public static final int FUTURE_RIDE_FROM_MAP = 16;

	// ASAP ride states
	public static final int ASAP_RIDE_SELECT_PICKUP_AIRPORT = 9;
	public static final int ASAP_RIDE_CHANGE_PICKUP = 10;
	public static final int ASAP_RIDE_CHANGE_PICKUP_AIRPORT = 11;
	public static final int ASAP_RIDE_SELECT_DESTINATION = 12;
	public static final int ASAP_RIDE_CHANGE_DESTINATION = 13;
	public static final int ASAP_RIDE_CONFIRM = 14;
	public static final int ASAP_FROM_MAP = 15;

	public static final int ASAP_RIDE_CHANGE_ACCOUNT = 50;
	public static final int ASAP_ADD_CREDIT_CARD = 54;

	public static final int ASAP_RIDE_CHANGE_PICKUP_AIRPORT_LOOKUP = 19;
	public static final int ASAP_RIDE_SELECT_PICKUP_AIRPORT_LOOKUP = 20;

	public static final int FUTURE_RIDE_CHANGE_PICKUP_AIRPORT_LOOKUP = 22;
	public static final int FUTURE_RIDE_SELECT_PICKUP_AIRPORT_LOOKUP = 21;

	public static final int FUTURE_RIDE_SELECT_CAR_TYPE = 17;

	public static final int FUTURE_RIDE_CHANGE_DATE_TIME = 18;
	public static final int FUTURE_RIDE_SELECT_DATE_TIME = 23;
}
