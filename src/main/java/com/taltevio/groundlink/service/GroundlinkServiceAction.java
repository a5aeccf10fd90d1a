/*
 * Request codes sent to the service. action() stores one under ACTION_KEY, and onStartCommand
 * passes it to transition, which switches on it.
 */
package com.taltevio.groundlink.service;

public interface GroundlinkServiceAction {
	
	/**
	 * Also used when a start intent carries no ACTION_KEY.
	 */
	public static final int START_SERVICE = 1;
	public static final int CLOSE_APP = 2;
	public static final int INIT = 3;
	public static final int CHECK_LOGIN = 4;
	public static final int LOGIN = 5;
	public static final int LOGOUT = 6;
	public static final int CHECK_CURRENT_JOB = 7;
	public static final int CANCEL_CURRENT_JOB = 8;
	public static final int CLOSE_CURRENT_JOB = 9;
	public static final int CANCEL_JOB = 10;
	public static final int APP_SHOWN = 11;
	public static final int APP_HIDDEN = 12;
	public static final int EXIT_APP = 13;
	public static final int HANDLE_MESSAGE = 14;
	public static final int SEND_UPDATE = 15;
	public static final int SUBSCRIBE = 16;
}
