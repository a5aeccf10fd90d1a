/*
 * Sends log messages to android.util.Log at info level, tagged "DL_" plus an area name, but only
 * for areas that show, showAll or init have turned on. The set of enabled areas is a shared static
 * list that starts empty, so nothing is logged until an area is added.
 */
package hr.taltevio.io;

import android.util.Log;

import java.util.ArrayList;

public class Loggy {
	
	public static final String NETWORK = "NETWORK";
	public static final String DATA = "DATA";
	public static final String SERIALIZATION = "SERIALIZATION";
	
	private static String LOG_TAG = "DL";
	
	/**
	 * Adding the same area twice is harmless, since contains needs only one entry.
	 */
	static ArrayList<String> areas = new ArrayList<String>();
	
	public static void init() {
		areas.clear();
		show(Loggy.GENERAL);
	}
	
	public static void show(String area) {
		areas.add(area);
	}
	
	/**
	 * Adds DATA, NETWORK and SERIALIZATION but not GENERAL.
	 */
	public static void showAll() {
		Loggy.show(Loggy.DATA);
		Loggy.show(Loggy.NETWORK);
		Loggy.show(Loggy.SERIALIZATION);
	}
	
	public static void log(String area, String message) {
		if(areas.contains(area)) {
			Log.i(LOG_TAG + "_" + area, message);
		}
	}
	
	
	static final String GENERAL = "GENERAL";
	
	
	public static void log(String message) {
		log(GENERAL, message);
	}
	
	public static void data(String message) {
		log(DATA, message);
	}
	
	public static void net(String message) {
		log(NETWORK, message);
	}
	
	public static void ser(String message) {
		log(SERIALIZATION, message);
	}
}
