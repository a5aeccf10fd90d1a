/*
 * Keeps a driver's current position and estimated arrival time, and reports each change to the
 * owning service through output() as DRIVER_LOCATION_UPDATED or ETA_UPDATED bundles. In pickup
 * mode, a scheduled executor polls the server for the driver's position and then asks for an ETA
 * from there to the pickup point. In destination mode, device location callbacks supply the
 * position, and each fix is followed by an ETA request to the destination. Both modes share
 * currentLocation and currentEta, which the getters expose, and each mode has its own stop method.
 */
package com.taltevio.groundlink.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.taltevio.groundlink.GroundlinkApplication;
import com.taltevio.groundlink.utils.MyLocation;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Address;
import com.taltevio.groundlinktest.data.models.Driver;
import com.taltevio.groundlinktest.data.models.ETA;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EtaHandler {
    private GroundlinkService groundlinkService;
    /**
     * Both flags are also checked inside the timer task and the location callback, so work that
     * fires after a stop is ignored.
     */
    private boolean monitoringPickupEta;
    private boolean monitoringDestinationEta;
    private MyLocation myLocation;
    private String driverId;
    private Location destination;

    private ScheduledThreadPoolExecutor timerEta;

    /**
     * Both sentinels are negative, so the check currentEta >= 0 in startMonitoringPickupEta skips
     * republishing either of them.
     */
    public static final int ETA_NOT_AVAILABLE = -1;
    public static final int ETA_LOADING = -2;

    private int currentEta;
    /**
     * Updated in place by setting its coordinates; only reset() swaps in a new object.
     */
    private Location currentLocation;

    /**
     * Milliseconds, used as the fixed delay between the end of one driver poll and the start of
     * the next, which is 20 seconds.
     */
    public static final int ETA_OBTAIN_DELAY = 20000;

    private Driver driver;

    public EtaHandler(GroundlinkService groundlinkService) {
        this.groundlinkService = groundlinkService;
        currentLocation = new Location("");
        currentEta = ETA_LOADING;
    }

    /**
     * Sends the two coordinate pairs as an ETA request, and the listener publishes the result as
     * ETA_UPDATED.
     */
    private void getEtaAsync(Location myLocation, Location destination) {
        ETA eta = Data.getETA(groundlinkService);
        eta.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(groundlinkService));

        double myLatitude = myLocation.getLatitude();
        double myLongitude = myLocation.getLongitude();

        double latitude = destination.getLatitude();
        double longitude = destination.getLongitude();

        eta.setSourceLatitude(myLatitude);
        eta.setSourceLongitude(myLongitude);
        eta.setDestinationLatitiude(latitude);
        eta.setDestinationLongitude(longitude);

        eta.loadAsync(groundlinkService, new LoadListener() {
            @Override
            public void onError(ValidationErrorObject error, int statusCode) {
                // No content: the ETA can't be determined
                if (statusCode == 204) {
                    Bundle data = new Bundle();
                    currentEta = ETA_NOT_AVAILABLE;
                    data.putInt(Keys.ETA_KEY, currentEta);
                    groundlinkService.output(GroundlinkServiceOutput.ETA_UPDATED, data);
                }
            }

            @Override
            public void beforeLoad(DataContainer dataContainer) {

            }

            @Override
            public void afterLoad(DataContainer dataContainer) {
                ETA eta = (ETA) dataContainer;
                Loggy.data("EtaHandler.getEtaAsync(): " + eta.getEtaInMinutes());

                Bundle data = new Bundle();

                // A result that is not a driving distance is reported as ETA_NOT_AVAILABLE, even
                // if it carries a minute value.
                if(eta.isDrivingDistance()) {
                    currentEta = eta.getEtaInMinutes();
                } else {
                    currentEta = ETA_NOT_AVAILABLE;
                }

                data.putInt(Keys.ETA_KEY, currentEta);
                groundlinkService.output(GroundlinkServiceOutput.ETA_UPDATED, data);

            }
        });
    }

    /**
     * Loads the driver's position and, on success, publishes it and chains an ETA request from
     * that point to the destination; load errors are dropped and the next timer tick tries again.
     */
    private void getDriverLocationAsync(final Context context, String driverId) {
        driver = Data.getDriverLocation(groundlinkService);
        driver.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));

        Params params = new Params();
        params.set("driver_id", driverId);

        driver.loadAsync(context, params, new LoadListener() {
            @Override
            public void onError(ValidationErrorObject error, int statusCode) {
            }

            @Override
            public void beforeLoad(DataContainer dataContainer) {

            }

            @Override
            public void afterLoad(DataContainer dataContainer) {
                Driver driverData = (Driver) dataContainer;

                if(driverData != null) {
                    // A zero latitude or longitude counts as no fix. For example, (45.8, 0.0) is
                    // rejected: nothing is published, no ETA is requested, and the previous
                    // position stays.
                    if(Double.compare(driverData.getLongitude(), 0D) != 0 && Double.compare(driverData.getLatitude(), 0D) != 0) {
                        Loggy.data("EtaHandler.getDriverLocationAsync()");
                        Loggy.data("longitude: " + driverData.getLongitude());
                        Loggy.data("latitude: " + driverData.getLatitude());

                        double longitude = driverData.getLongitude();
                        double latitude = driverData.getLatitude();

                        currentLocation.setLongitude(longitude);
                        currentLocation.setLatitude(latitude);

                        Bundle data = new Bundle();
                        data.putParcelable(Keys.DRIVER_LOCATION_KEY, currentLocation);
                        groundlinkService.output(GroundlinkServiceOutput.DRIVER_LOCATION_UPDATED, data);

                        // Passes the shared currentLocation object, which already holds the new
                        // coordinates, as the source.
                        getEtaAsync(currentLocation, destination);

                    } else {
                        Loggy.data("EtaHandler.getDriverLocationAsync() fail");
                    }
                }
            }
        });
    }

    public void startMonitoringPickupEta(final String driverId, Location pickupLocation) {
        this.destination = pickupLocation;
        this.monitoringPickupEta = true;
        this.driverId = driverId;

        // currentLocation is set in the constructor and in reset() and never cleared, so the last
        // known position is republished straight away. After a reset, that position is the zeroed
        // Location.
        if(currentLocation != null) {
            Bundle data = new Bundle();
            data.putParcelable(Keys.DRIVER_LOCATION_KEY, currentLocation);
            groundlinkService.output(GroundlinkServiceOutput.DRIVER_LOCATION_UPDATED, data);
        }
        if (currentEta >= 0 ) {
            Bundle data = new Bundle();
            data.putInt(Keys.ETA_KEY, currentEta);
            groundlinkService.output(GroundlinkServiceOutput.ETA_UPDATED, data);
        }

        // Each call creates a new executor, and the zero initial delay makes the first poll start
        // at once.
        timerEta = new ScheduledThreadPoolExecutor(GroundlinkService.THREAD_POOL_SIZE);
        timerEta.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (monitoringPickupEta) {
                    getDriverLocationAsync(groundlinkService, EtaHandler.this.driverId);
                }
            }
        }, 0, ETA_OBTAIN_DELAY, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow() cancels the repeating poll; the flag check skips this when pickup monitoring
     * never started.
     */
    public void stopMonitoringPickupEta() {
        if (monitoringPickupEta) {
            timerEta.shutdownNow();
            timerEta = null;

            monitoringPickupEta = false;
        }
    }

    /**
     * Seeds currentLocation with the job's pickup address, so a position exists before the first
     * device fix arrives.
     */
    public void startMonitoringDestinationEta(Location destination) {
        this.destination = destination;
        this.monitoringDestinationEta = true;

        Address address = groundlinkService.getJob().pickup_address;

        currentLocation.setLongitude(address.getLongitude());
        currentLocation.setLatitude(address.getLatitude());

        myLocation = new MyLocation();
        myLocation.getLocation(groundlinkService, new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location lastLocation) {
                if (monitoringDestinationEta) {
                    Loggy.data("EtaHandler.gotLocation()");
                    Loggy.data("longitude: " + lastLocation.getLongitude());
                    Loggy.data("latitude: " + lastLocation.getLatitude());

                    currentLocation.setLongitude(lastLocation.getLongitude());
                    currentLocation.setLatitude(lastLocation.getLatitude());

                    Bundle data = new Bundle();
                    data.putParcelable(Keys.DRIVER_LOCATION_KEY, currentLocation);
                    groundlinkService.output(GroundlinkServiceOutput.DRIVER_LOCATION_UPDATED, data);

                    // Uses the fix itself as the source; its coordinates match what was just
                    // copied into currentLocation.
                    getEtaAsync(lastLocation, EtaHandler.this.destination);
                }
            }
        });
    }

    /**
     * disableListeners() stops further fixes; the flag is cleared as well, so any callback still
     * in flight is ignored.
     */
    public void stopMonitoringDestinationEta() {
        if (monitoringDestinationEta) {
            myLocation.disableListeners();
            myLocation = null;

            monitoringDestinationEta = false;
        }
    }

    /**
     * Either mode may already be inactive; each stop method does nothing when its flag is false.
     */
    public void stopMonitoringEta() {
        stopMonitoringPickupEta();
        stopMonitoringDestinationEta();
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public int getEta() {
        return currentEta;
    }

    /**
     * Restores the loading state without stopping any monitoring, so running polls or callbacks
     * keep updating the new Location.
     */
    public void reset() {
        currentEta = ETA_LOADING;
        currentLocation = new Location("");
    }
}
