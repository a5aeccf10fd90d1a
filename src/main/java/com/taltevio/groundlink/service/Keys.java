/*
 * Bundle keys shared by request intents, output broadcasts and push-message handling. The same
 * ACTION_KEY carries a request code on the way into the service and a result code on the way out.
 */
package com.taltevio.groundlink.service;

public interface Keys {
	
	public static final String LOCATION_KEY = "location";
	public static final String WAITING_TIME_KEY = "waiting_time";
	public static final String MESSAGE_KEY = "message";
	public static final String EMAIL_KEY = "email";
	public static final String PASSWORD_KEY = "password";
	public static final String ERROR_ID = "error_id";
	public static final String ACTION_KEY = "action";
	/**
	 * HANDLE_MESSAGE requires this key together with MESSAGE_KEY and TEXT_CODE_KEY.
	 */
	public static final String JOB_ID_KEY = "job_id";
	public static final String START_MONITORING_KEY = "start_monitoring";
	public static final String TEXT_CODE_KEY = "text_code";
	public static final String ETA_KEY = "eta";
	public static final String DRIVER_LOCATION_KEY = "driver_location";
	public static final String MANDATORY_KEY = "mandatory";
	public static final String APP_VERSION_KEY = "app_version";
	
}
