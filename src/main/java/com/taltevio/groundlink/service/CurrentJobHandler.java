/*
 * Tracks a customer's current ride job for GroundlinkService by polling a remote data layer and
 * turning job and driver status into push codes and messages that it hands back to the service.
 * Three scheduled executors drive the polling. Current-job polling loads the customer's job list
 * every 20 s, keeps the first entry and reloads it by id. Job polling reloads the held job by id
 * every 10 s. The assignment check runs once after 90 s. Callbacks from these loads update the
 * shared job, textCode and monitoring flags. Results go out through requestHandleMessage, or
 * through output with a Bundle keyed by Keys constants.
 */
package com.taltevio.groundlink.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.taltevio.groundlink.GroundlinkApplication;
import com.taltevio.groundlink.R;
import com.taltevio.groundlink.job.DriverStatus;
import com.taltevio.groundlink.job.JobStatus;
import com.taltevio.groundlink.job.JobUtils;
import com.taltevio.groundlink.utils.DataUtils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Cancellation;
import com.taltevio.groundlinktest.data.models.Job;
import com.taltevio.groundlinktest.data.models.ReservationTime;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CurrentJobHandler {

	/**
	 * Each executor belongs to one monitoring mode and is non-null only while that mode's flag is
	 * true; the stop methods shut it down and null it.
	 */
	private ScheduledThreadPoolExecutor timerJob;
	private ScheduledThreadPoolExecutor timerCurrentJob;
	private ScheduledThreadPoolExecutor timerJobAssigned;

	private GroundlinkService groundlinkService;

	/**
	 * Last known push code for the held job; NO_PUSH_RECEIVED makes checkCurrentJob reload from
	 * the server instead of replaying the stored code.
	 */
	private int textCode;

	private boolean isCancellable;

	private String message;
	/**
	 * These flags are also checked inside the scheduled runnables, so a run that fires after its
	 * mode was stopped does nothing.
	 */
	private boolean monitoringJob;
	private boolean monitoringCurrentJob;
	private boolean monitoringJobAssigned;

	private Job job;
	/**
	 * Stays 0 until a reservation-time load succeeds.
	 */
	private int earliestPickupTime;

	public boolean isCancellable() {
		return isCancellable;
	}

	public void setCancellable(boolean isCancellable) {
		this.isCancellable = isCancellable;
	}

	public int getTextCode() {
		return textCode;
	}

	public void setTextCode(int code) {
		this.textCode = code;
	}

	public String getMessage() {
		return message == null ? "" : message;
	}

	public void setMessage(String s) {
		message = s;
	}

	/*
	 * CONSTANTS
	 */

	public static final int CURRENT_JOB_OBTAIN_DELAY = 20000; // ms

	public static final int JOB_OBTAIN_DELAY = 10000; // ms

	/**
	 * Used as a one-shot delay of 90000 ms, i.e. one and a half minutes, before the single
	 * assignment check; unlike the other two delays it is not a repeat period.
	 */
	public static final int JOB_INITIAL_OBTAIN_DELAY = 90000; // ms

	public static final int NO_PUSH_RECEIVED = -1;

	public static final String JOB_STATUS_BOOKING_UNSUCCESSFUL = "BOOKING_UNSUCCESSFUL";
	public static final String JOB_STATUS_IN_PROGRESS = "IN_PROGRESS";
	public static final String JOB_STATUS_CANCELED = "CANCELED";
	public static final String JOB_STATUS_CLOSED = "CLOSED";

	/*
	 * Data calls
	 */

	private Job jobCall;
	/**
	 * Each pending request is kept in a field so clearAllListeners can cancel it; starting a new
	 * request overwrites the field, so only the latest request of each kind can be cancelled, and
	 * jobCall is shared by the by-id load and the assignment check.
	 */
	private Store<Job> currentJobsCall;
	private Cancellation cancellationCall;
	private ReservationTime reservationTimeCall;

	public CurrentJobHandler(GroundlinkService groundlinkService) {
		this.groundlinkService = groundlinkService;
		// Starting at NO_PUSH_RECEIVED means the first checkCurrentJob always loads from the
		// server.
		textCode = NO_PUSH_RECEIVED;
		message = "";
	}

	public Job getJob() {
		return job;
	}

	public boolean isJobLoaded() {
		return job != null;
	}

	public boolean isJobId(int id) {
		return job != null && job.getId() == id;
	}

	public String getDriverId() {
		return job != null && job.driver != null ? job.driver.getId() : null;
	}

	public Location getPickup() {
		Location l = null;
		if (job != null && job.pickup_address != null) {
			// The Location gets an empty provider name and only coordinates; both getters return
			// null when there is no job or no address.
			l = new Location("");
			l.setLongitude(job.pickup_address.getLongitude());
			l.setLatitude(job.pickup_address.getLatitude());
		}
		return l;
	}

	public Location getDropoff() {
		Location l = null;
		if (job != null && job.dropoff_address != null) {
			l = new Location("");
			l.setLongitude(job.dropoff_address.getLongitude());
			l.setLatitude(job.dropoff_address.getLatitude());
		}
		return l;
	}

	/**
	 * A 403 is dropped silently, a 503 maps to "Service unavailable", and any other code,
	 * including 0 or 404, maps to "Connectivity problem".
	 */
	private void handleError(ValidationErrorObject error, int requestCode) {
		switch (requestCode) {
		case 403:
			break;
		case 503:
			outputError("Service unavailable");
			break;
		default:
			outputError("Connectivity problem");
			break;
		}
	}

	private void outputError(String e) {
		Bundle data = new Bundle();
		data.putString(Keys.ERROR_ID, e);
	}

	private void getCurrentJobAsync(Context context) {
		// The customer id is sent as a string; a successful load feeds into updateJob, so the text
		// code and message come from the second, by-id load and not from this list.
		currentJobsCall = Data.getCurrentCustomerJobs(context);
		currentJobsCall.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));
		Params params = new Params();
		params.set("customer_id", DataUtils.getCustomerId(context) + "");

		currentJobsCall.loadAsync(context, params, new LoadListener() {

			@Override
			public void onError(ValidationErrorObject error, int requestCode) {
				Loggy.data("CurrentJobHandler.getCurrent onError");
				handleError(error, requestCode);
			}

			@Override
			public void beforeLoad(DataContainer container) {
			}

			@Override
			public void afterLoad(DataContainer result) {
				Loggy.data("CurrentJobHandler.getCurrent afterLoad");
				Store<Job> currentJobs = (Store<Job>) result;
				// An empty list leaves any previously held job untouched; the cast above assumes
				// the container is a Store of Job.
				if (currentJobs.size() > 0) {
					job = currentJobs.first();

					Loggy.data("CurrentJobHandler: current job received");	
					updateJob();
				} else {
					Loggy.data("CurrentJobHandler: no current jobs");	
				}
			}

		});
	}

	private void getEarliestPickupInMinutes(Context context, double longitude, double latitude) {

		// Both callbacks report BOOKING_UNSUCCESSFULL for the held job's id, so they read job at
		// callback time and need it to be non-null; on success the minutes are stored first, so
		// getEarliestePickupTimeInMinutes already returns the new value when the message is
		// handled.
		Log.d("CurrentJobHandler", "getEarliestPickupInMinutes");
		reservationTimeCall = Data.getReservationTime(groundlinkService);
		Params params = new Params();
		params.set("longitude", longitude + "");
		params.set("latitude", latitude + "");

		reservationTimeCall.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));

		reservationTimeCall.loadAsync(context, params, new LoadListener() {

			@Override
			public void onError(ValidationErrorObject error, int requestCode) {
				handleError(error, requestCode);
				groundlinkService.requestHandleMessage(job.getId(), "", JobStatus.BOOKING_UNSUCCESSFULL);
				
			}

			@Override
			public void beforeLoad(DataContainer container) {
			}

			@Override
			public void afterLoad(DataContainer result) {
				ReservationTime rt = (ReservationTime) result;
				earliestPickupTime = rt.getEarliestPickupInMinutes();
				groundlinkService.requestHandleMessage(job.getId(), "", JobStatus.BOOKING_UNSUCCESSFULL);
			}

		});
	}

	/**
	 * Reloads one job by id and, when the result has at least one receipt charge, replaces the
	 * held job and forwards the derived push code; a result with no charges is ignored and the old
	 * job stays.
	 */
	private void getJobByIdAsync(Context context, int jobId) {
		jobCall = Data.getJob(context);
		jobCall.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));
		Params params = new Params();
		params.set("job_id", jobId);

		jobCall.loadAsync(context, params, new LoadListener() {

			@Override
			public void onError(ValidationErrorObject error, int requestCode) {
				handleError(error, requestCode);
			}

			@Override
			public void beforeLoad(DataContainer container) {
			}

			@Override
			public void afterLoad(DataContainer result) {
				Job newJob = (Job) result;

				if (newJob != null && newJob.receipt.charges.getItems().size() > 0) {
					job = newJob;

					// setup current job push text codes
					int newTextCode = JobUtils.driverStatusToPushCode(job.driver != null ? job.driver.getDriverStatus() : null, job.getJobStatus());
					String newMessage = JobUtils.pushCodeToMessage(newTextCode);

					// code 2303 is not replaced by code 613
					if (!(textCode == DriverStatus.DRIVER_WAITING_FOR_PASSENGER && newTextCode == DriverStatus.DRIVER_ON_LOCATION)) {
						groundlinkService.requestHandleMessage(job.getId(), newMessage, newTextCode);
					}

				}
			}
		});

	}

	/**
	 * Outputs the current job message if it is known, otherwise loads the current job.
	 */
	public void checkCurrentJob() {
		Loggy.data("CurrentJobHandler.checkCurrentJob()");
		if (job == null || textCode == NO_PUSH_RECEIVED) 
		{
			// The result arrives asynchronously through updateJob, so nothing is output by this
			// call itself.
			getCurrentJobAsync(groundlinkService);
		} 
		else 
		{
			// display current job message
			Bundle data = new Bundle();
			data.putInt(Keys.JOB_ID_KEY, job.getId());
			data.putInt(Keys.TEXT_CODE_KEY, textCode);
			// The raw field is put here, so a null set through setMessage reaches the bundle as
			// null, unlike getMessage.
			data.putString(Keys.MESSAGE_KEY, message);
			groundlinkService.output(GroundlinkServiceOutput.JOB_UPDATED, data);
		}
	}

	/**
	 * Reports every load error as NETWORK_ERROR with the localized connectivity string, whatever
	 * the request code. A loaded job with charges is acted on only while assignment monitoring is
	 * still flagged, and the flag is then cleared, so at most one result is handled. An
	 * IN_PROGRESS status, matched case-insensitively, is treated as having a driver and yields a
	 * driver-status push code. Any other status leads to an earliest-pickup lookup at the pickup
	 * coordinates, which ends in a BOOKING_UNSUCCESSFULL report. A job without charges changes
	 * nothing and leaves the flag set.
	 */
	private void checkJobAssignedAsync(Context context, final int jobId) 
	{
		jobCall = Data.getJob(context);
		jobCall.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));
		Params p = new Params();
		p.set("job_id", jobId);
		jobCall.loadAsync(context, p, new LoadListener() 
		{
			@Override
			public void onError(ValidationErrorObject errors, int requestCode) 
			{
				Loggy.data("checkJobAssignedAsync().onError("+requestCode+")");
				String msg = groundlinkService.getString(R.string.error_connectivity);
				Bundle data = new Bundle();
				data.putString(Keys.MESSAGE_KEY, msg);
				groundlinkService.output(GroundlinkServiceOutput.NETWORK_ERROR, data);
			}

			@Override
			public void beforeLoad(DataContainer result) {
			}

			@Override
			public void afterLoad(DataContainer result) {
				Loggy.data("checkJobAssignedAsync().afterLoad");
				Job newJob = (Job) result;
				int newTextCode;
				if (newJob != null && newJob.receipt.charges.getItems().size() > 0) 
				{
					Loggy.data("checkJobAssignedAsync().afterLoad newJob != null, has receipt charges");
					job = newJob;
					if (monitoringJobAssigned) 
					{
						monitoringJobAssigned = false;
						Loggy.data("checkJobAssignedAsync().afterLoad: monitoring job assigned");
						if (job.getJobStatus() != null && job.getJobStatus().equalsIgnoreCase(JOB_STATUS_IN_PROGRESS)) {
							Loggy.data("checkJobAssignedAsync().afterLoad: JOB_STATUS_IN_PROGRESS");

							// setup current job push text codes
							newTextCode = JobUtils.driverStatusToPushCode(job.driver != null ? job.driver.getDriverStatus() : null, job.getJobStatus());
							String newMessage = JobUtils.pushCodeToMessage(newTextCode);

							groundlinkService.requestHandleMessage(job.getId(), newMessage, newTextCode);
							
						} else {
							Loggy.data("CurrentJobHandler: no driver assigned to " + jobId);
							
							getEarliestPickupInMinutes(groundlinkService, job.pickup_address.getLongitude(), job.pickup_address.getLatitude());

						}
					}
				}
			}
		});
	}

	/**
	 * Check and monitor status of current job.
	 */
	public void startMonitoringCurrentJob() {
		// The early return needs all three flags; for example, with only monitoringCurrentJob true
		// the timer is torn down and recreated, which triggers an immediate load.
		if (monitoringCurrentJob && monitoringJob && monitoringJobAssigned) {
			Loggy.data("CurrentJobHandler.startMonitoringCurrentJob(): allready monitoring job");
		} else {
			Loggy.data("CurrentJobHandler.startMonitoringCurrentJob()");
			stopMonitoringCurrentJob();
			monitoringCurrentJob = true;
			timerCurrentJob = new ScheduledThreadPoolExecutor(GroundlinkService.THREAD_POOL_SIZE);
			// An initial delay of 0 runs the first load at once, then every 20000 ms.
			timerCurrentJob.scheduleAtFixedRate(new Runnable() {

				@Override
				public void run() {
					if (monitoringCurrentJob)
						getCurrentJobAsync(groundlinkService);
				}
			}, 0, CURRENT_JOB_OBTAIN_DELAY, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * shutdownNow drops the scheduled runs, but loads that were already started are cancelled only
	 * through clearAllListeners.
	 */
	public void stopMonitoringCurrentJob() {
		Loggy.data("stopMonitoringCurrentJob()");
		if (monitoringCurrentJob) {
			Loggy.data("stopping monitoring currnet job");
			timerCurrentJob.shutdownNow();
			timerCurrentJob = null;
			monitoringCurrentJob = false;
		} else
			Loggy.data("current job is not being monitored");
	}


	public void startMonitoringJobAssigned(final int jobId) 
	{
		if (monitoringJobAssigned) 
		{
			Loggy.data("CurrentJobHandler.startMonitoringJobAssigned(" + jobId + "): allready monitoring job");
		} else {
			Loggy.data("CurrentJobHandler.startMonitoringJobAssigned(" + jobId + ")");
			// All other polling stops first, so the assignment check runs alone.
			stopAllMonitoring();

			// A code other than NO_PUSH_RECEIVED lets checkCurrentJob replay the held job instead
			// of reloading it once a job is set.
			textCode = JobStatus.WAITING_FOR_ASSIGMENT;
			
			monitoringJobAssigned = true;
			timerJobAssigned = new ScheduledThreadPoolExecutor(GroundlinkService.THREAD_POOL_SIZE);
			// schedule, not scheduleAtFixedRate: the check runs exactly once, 90 s after start,
			// unless monitoring is stopped first.
			timerJobAssigned.schedule(new Runnable() {

				@Override
				public void run() {
					if (monitoringJobAssigned)
						checkJobAssignedAsync(groundlinkService, jobId);
				}
			}, JOB_INITIAL_OBTAIN_DELAY, TimeUnit.MILLISECONDS);
		}
	}

	public void stopMonitoringJobAssigned() {
		if (monitoringJobAssigned) {
			timerJobAssigned.shutdownNow();
			timerJobAssigned = null;
			monitoringJobAssigned = false;
		}
	}

	/**
	 * Loads job in every 10 second period.
	 */
	public void startMonitoringJob() {

		if (monitoringJob) {
			Loggy.data("CurrentJobHandler.startMonitoringJob(): allready monitoring job");
		} else {
			Loggy.data("CurrentJobHandler.startMonitoringJob()");
			// This stops current-job polling as well, so only the by-id refresh keeps running.
			stopAllMonitoring();
			monitoringJob = true;
			timerJob = new ScheduledThreadPoolExecutor(GroundlinkService.THREAD_POOL_SIZE);
			// The first refresh happens after 10 s, not at once, and then every 10 s; while job is
			// null each run does nothing.
			timerJob.scheduleAtFixedRate(new Runnable() {

				@Override
				public void run() {
					if (monitoringJob)
						updateJob();
				}
			}, JOB_OBTAIN_DELAY, JOB_OBTAIN_DELAY, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Stops loading current job.
	 */
	public void stopMonitoringJob() {
		if (monitoringJob) {
			timerJob.shutdownNow();
			timerJob = null;
			monitoringJob = false;
		}
	}

	public void stopAllMonitoring() {
		stopMonitoringCurrentJob();
		stopMonitoringJob();
		stopMonitoringJobAssigned();
	}

	/**
	 * A no-op without a held job; otherwise the outcome comes through getJobByIdAsync's callback.
	 */
	public void updateJob() {
		if (job != null) {
			getJobByIdAsync(groundlinkService, job.getId());
		}
	}

	private String getJobCanceledMesasge(Cancellation c) {
		String msg;
		// Float.compare picks the with-charge text for any nonzero charge; for example, a charge
		// of 12.5 on job 42 formats the job id and 12.5 into that string, while 0.0 formats only
		// the job id.
		if (Float.compare(c.getCharge(), 0) != 0) {
			msg = groundlinkService.getString(R.string.dialog_cancel_with_charge_message);
			msg = String.format(msg, c.getJobId(), c.getCharge());
		} else {
			msg = groundlinkService.getString(R.string.dialog_cancel_without_charge_message);
			msg = String.format(msg, c.getJobId());
		}
		return msg;
	}

	/**
	 * Cancels the held job and, on success, marks its local status CANCELED before asking the
	 * service to handle the cancel message; failures go only through handleError.
	 */
	private void cancelAsync(Context context, final int jobId) {
		cancellationCall = Data.getCancellation(groundlinkService);
		cancellationCall.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));
		cancellationCall.setJobId(jobId);

		Params p = new Params();
		p.set("job_id", jobId);

		cancellationCall.loadAsync(context, p, new LoadListener() {

			public void afterLoad(DataContainer container) {					
				Cancellation c = (Cancellation) container;

				if (job != null) job.setJobStatus(JOB_STATUS_CANCELED);

				// show cancel job message
				groundlinkService.requestHandleMessage(jobId, getJobCanceledMesasge(c), JobStatus.CANCELED);
			};

			@Override
			public void beforeLoad(DataContainer container) {
			};

			@Override
			public void onError(ValidationErrorObject error, int requestCode) {
				handleError(error, requestCode);
			};
		});
	}

	/**
	 * Cancels an arbitrary job without touching the held job and outputs JOB_UPDATED directly on
	 * both success and failure; for job 42 the failure text is the error_canceling_job string
	 * followed by " 42.".
	 */
	private void cancelOtherAsync(Context context, final int jobId) {
		cancellationCall = Data.getCancellation(groundlinkService);
		cancellationCall.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(context));
		cancellationCall.setJobId(jobId);

		Params p = new Params();
		p.set("job_id", jobId);

		cancellationCall.loadAsync(context, p, new LoadListener() {
			@Override
			public void afterLoad(DataContainer container) {
				Cancellation c = (Cancellation) container;

				// show cancel job message
				Bundle data = new Bundle();
				data.putInt(Keys.JOB_ID_KEY, jobId);
				data.putInt(Keys.TEXT_CODE_KEY, JobStatus.CANCELED);
				data.putString(Keys.MESSAGE_KEY, getJobCanceledMesasge(c));
				groundlinkService.output(GroundlinkServiceOutput.JOB_UPDATED, data);
			};

			@Override
			public void beforeLoad(DataContainer container) {
			};

			@Override
			public void onError(ValidationErrorObject error, int requestCode) {
				// show cancel job error message
				Bundle data = new Bundle();
				data.putInt(Keys.JOB_ID_KEY, jobId);
				data.putInt(Keys.TEXT_CODE_KEY, JobStatus.CANCELED);
				data.putString(Keys.MESSAGE_KEY, groundlinkService.getString(R.string.error_canceling_job) + " " + jobId + ".");
				groundlinkService.output(GroundlinkServiceOutput.JOB_UPDATED, data);
			};
		});
	}

	/**
	 * Cancels the current job.
	 */
	public void cancelJob() {					
		// Without a held job there is no id to cancel, so nothing is sent.
		if (job != null) {
			cancelAsync(groundlinkService, job.getId());
		}
	}

	/**
	 * Cancels the job with the given id.
	 */
	public void cancelJob(final int jobId) 
	{
		cancelOtherAsync(groundlinkService, jobId);
	}

	/**
	 * Resets handler to default values and starts monitoring the current job.
	 */
	public void clearJobData() 
	{
		// Job polling is stopped and current-job polling restarted before the fields are reset;
		// isCancellable returns to true.
		stopMonitoringJob();
		startMonitoringCurrentJob();

		textCode = NO_PUSH_RECEIVED;
		job = null;
		isCancellable = true;
	}

	public void clearAllListeners() 
	{
		// Only the latest stored request of each kind is cancelled, and the timers keep running,
		// so stopAllMonitoring is needed as well to halt polling.
		if (jobCall != null) jobCall.cancelLoad();
		if (currentJobsCall != null) currentJobsCall.cancelLoad();
		if (cancellationCall != null) cancellationCall.cancelLoad();
		if (reservationTimeCall != null) reservationTimeCall.cancelLoad();
	}

	/**
	 * Checks whether the current job status allows presenting the job for the ride.
	 * 
	 * @return false if there is no current job
	 */
	public boolean presentToRide() {
		return job != null ? JobUtils.currentJobPresentToRide(job.getJobStatus()) : false;
	}
	
	/**
	 * Checks whether the current job and driver status allow presenting the job in my rides.
	 * 
	 * @return false if there is no current job or driver
	 */
	public boolean presentForMyRides() {

		boolean present = false;
		if (job != null && job.driver != null) {
			String jobStatus = job.getJobStatus();
			String driverStatus = job.driver.getDriverStatus();
			present = JobUtils.currentJobPresentForMyRides(jobStatus, driverStatus);
		}
		return present;
	}
	
	/**
	 * Returns 0 until a reservation-time load has succeeded; a later failure keeps the previous
	 * value.
	 */
	public int getEarliestePickupTimeInMinutes() {
		return earliestPickupTime;
	}
}
