/*
 * Static helpers that turn job and driver status strings into integer push codes, push codes into
 * user-facing messages, and status strings into yes/no checks on whether a current job should be
 * shown. driverStatusToPushCode and pushCodeToMessage chain together. For example, "IN_PROGRESS"
 * with "ON_LOCATION" gives 613, which reads "Driver is waiting to pick you up."
 */
package com.taltevio.groundlink.job;

import android.util.Log;

public class JobUtils {

	public static String pushCodeToMessage(int code) {
		String message = "";

		// JobStatus and DriverStatus constants share this switch, so their values must stay
		// distinct or it will not compile. Codes without a case, such as DRIVER_CIRCLING, CANCELED
		// or IN_PROGRESS, give the empty string.
		switch (code) {
		case JobStatus.WAITING_FOR_ASSIGMENT:
			message = "Your driver has been assigned and is on the way.";
			break;
		case JobStatus.ASSIGNED:
			message = "Driver has accepted your job.";
			break;
        case DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION:
			message = "Going To Pickup";
            break;
		case DriverStatus.DRIVER_ON_LOCATION:
			message = "Driver is waiting to pick you up.";
			break;
        case DriverStatus.DRIVER_WAITING_FOR_PASSENGER:
			message = "Wait time started. You will be charged $1/min.";
			break;
		case DriverStatus.DRIVER_DRIVING_PASSENGER:
			message = "You're on your way";
			break;
        case DriverStatus.DRIVER_CLOSING_JOB:
			message = "Welcome to your destination.";
			break;
        case DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED:
			message = "Waiting time ended.";
			break;
		case JobStatus.CLOSED:
			message = "Driver closed the job.";
			break;
		}

		return message;
	}

	public static int driverStatusToPushCode(String driverStatus, String jobStatus) {
		int code = 0;

		// Returns 0 when either string is null, and -1 further down when the job status is not
		// recognised, so callers can tell the two cases apart.
		if (driverStatus == null || jobStatus == null) {
			return code;
		}

		// ASSIGNED collapses onto the WAITING_FOR_ASSIGMENT code, 611.
		if (jobStatus.equals("WAITING_FOR_ASSIGMENT") || jobStatus.equals("ASSIGNED")) {
			code = JobStatus.WAITING_FOR_ASSIGMENT;
		} else if (jobStatus.equals("IN_PROGRESS")) {
			if (driverStatus.equals(DriverStatus.STRING_GOING_TO_PICK_UP_LOCATION)) {
				code = DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION;
			} else if (driverStatus.equals(DriverStatus.STRING_ON_LOCATION)) {
				code = DriverStatus.DRIVER_ON_LOCATION;
			} else if (driverStatus.equals(DriverStatus.STRING_PICKUP_WAITING)) {
                code = DriverStatus.DRIVER_WAITING_FOR_PASSENGER;
            }  else if (driverStatus.equals(DriverStatus.STRING_CIRCLING)) {
                code = DriverStatus.DRIVER_CIRCLING;
			} else if (driverStatus.equals(DriverStatus.STRING_DRIVING_PASSENGER)) {
				code = DriverStatus.DRIVER_DRIVING_PASSENGER;
            } else if (driverStatus.equals(DriverStatus.STRING_WAITING_PASSENGER)) {
                code = DriverStatus.DRIVER_WAITING_FOR_PASSENGER;
            } else if (driverStatus.equals(DriverStatus.STRING_WAITING_PASSENGER_FINISHED)) {
                code = DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED;
            } else if (driverStatus.equals(DriverStatus.STRING_CLOSING_JOB)) {
                code = DriverStatus.DRIVER_CLOSING_JOB;
			} else {
				// An in-progress job with an unrecognised driver status falls back to 2011.
				code = JobStatus.IN_PROGRESS;
			}
		} else if (jobStatus.equals("CANCELED")) {
			code = JobStatus.CANCELED;
		} else if (jobStatus.equals("CLOSED")) {
			code = JobStatus.CLOSED;
		} else {
			code = -1;
		}
		
		return code;
	}
	
	public static boolean currentJobPresentToRide(String jobStatus) {
		Log.i("Current job", "currentJobPresentToRide");
		
		// Any status outside this list counts as present, including IN_PROGRESS and unknown
		// strings.
		if (jobStatus == null || jobStatus.equals("ASSIGNED")
						|| jobStatus.equals("CANCELED") 
						|| jobStatus.equals("CLOSED")
						|| jobStatus.equals("PENDING")
						|| jobStatus.equals("WAITING_FOR_ASSIGMENT")) {
			Log.i("Current job", "jobgetJobStatus: " + jobStatus);
			return false;
		}
		
		return true;
	}
	
	public static boolean currentJobPresentForMyRides(String jobStatus, String driverStatus) {
		Log.i("Current job", "currentJobPresentForMyRides");
		Log.i("Current job", "driverStatus: " + driverStatus);
		Log.i("Current job", "jobStatus: " + jobStatus);
		if (jobStatus == null || jobStatus.equals("CANCELED") 
					|| jobStatus.equals("CLOSED")) {
			Log.i("Current job", "No status, canceled or closed");
			return false;
		} else if (jobStatus.equals("IN_PROGRESS") && driverStatus != null) {
			Log.i("Current job", "status IN_PROGRESS");
			// The plain "CLOSED" literal is tested as a driver status here, alongside the
			// DriverStatus names.
			if (driverStatus.equals(DriverStatus.STRING_DRIVING_PASSENGER)
						|| driverStatus.equals(DriverStatus.STRING_WAITING_PASSENGER)
						|| driverStatus.equals(DriverStatus.STRING_CLOSING_JOB)
						|| driverStatus.equals("CLOSED")) {

				Log.i("Current job", "driver status: " + driverStatus);
				return false;
			}
		}
		
		Log.i("Current job", "true option");
		return true;
	}
}
