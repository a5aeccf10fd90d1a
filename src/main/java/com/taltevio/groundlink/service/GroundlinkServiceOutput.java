/*
 * Result codes the service broadcasts through output(), stored under ACTION_KEY. Their values
 * overlap the request codes, so they are read only from intents with the action below.
 */
package com.taltevio.groundlink.service;

public interface GroundlinkServiceOutput {
	
	/**
	 * Intent action used for both the local broadcast and the package-restricted broadcast.
	 */
	public static final String GROUNDLINK_SERVICE_OUTPUT = "com.taltevio.groundlink.service.OUTPUT";
	
	public static final int INITIALIZED = 10;
	public static final int PUSH_MESSAGEING_INIT_ERROR = 11;
	
	
	public static final int LOGIN_REQUIRED = 12;
	public static final int LOGIN_FAILED = 13;
	public static final int LOGGED_OUT = 14;
	public static final int UPDATE_APP = 15;
	
	public static final int ETA_UPDATED = 31;
	public static final int WAITING_TIME_UPDATED = 32;
	public static final int DRIVER_LOCATION_UPDATED = 33;
	
	public static final int JOB_UPDATED = 34;
	public static final int SUBSCRIBED_TO_JOB = 36;
	
	public static final int NETWORK_ERROR = 37;
}
