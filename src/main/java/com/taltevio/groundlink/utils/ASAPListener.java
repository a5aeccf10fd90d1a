package com.taltevio.groundlink.utils;

import com.taltevio.groundlinktest.data.models.Driver;

import java.util.ArrayList;

public interface ASAPListener {

	/**
	 * @param asapDrivers the drivers waiting for an ASAP ride within the radius of the center
	 */
	void updateDriverLocations(ArrayList<Driver> asapDrivers);

	/**
	 * The size of the list just passed to updateDriverLocations.
	 */
	void updateAvailableDrivers(int available);

	/**
	 * Called only for the listener that is still current.
	 */
	void onConnectiviyError();

	/**
	 * ASAP rides can't be booked now.
	 */
	void serviceUnavailable();
}
