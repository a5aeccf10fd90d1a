/*
 * Once started, reports every minute how many whole minutes have passed since the start, through
 * GroundlinkService output with the count under Keys.WAITING_TIME_KEY. Start, stop and the timer
 * task all use the object's lock, so a task that runs after stop sends nothing. getWaitingTime
 * returns the last count, or -1 when not monitoring.
 */
package com.taltevio.groundlink.service;

import android.os.Bundle;

import hr.taltevio.io.Loggy;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Counts the minutes the driver has been waiting for the passenger and outputs them every minute.
 */
public class WaitingTimeHandler {

	public static final int WAITING_TIME_DELAY = 60000;

	private GroundlinkService groundlinkService;

	private ScheduledThreadPoolExecutor timerWaitingTime;

	private long startTime;

	/**
	 * -1 means monitoring is stopped or no tick has run yet.
	 */
	private int waitingTime = -1;

	public WaitingTimeHandler(GroundlinkService groundlinkService) {
		this.groundlinkService = groundlinkService;
	}

	public synchronized void startMonitoringWaitingTime() {
		// A second start while the timer is running keeps the first start time.
		if (timerWaitingTime != null) {
			return;
		}
		startTime = System.currentTimeMillis();
		timerWaitingTime = new ScheduledThreadPoolExecutor(1);
		// An initial delay of 0 sends 0 minutes at once, then one output per minute.
		timerWaitingTime.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				synchronized (WaitingTimeHandler.this) {
					// stopMonitoringWaitingTime clears this under the same lock, so a run that was
					// waiting for the lock stops here.
					if (timerWaitingTime == null) {
						return;
					}
					// Counted from the start time rather than by ticks, so fixed-delay drift does
					// not add up: 150000 ms elapsed gives 2.
					waitingTime = (int) ((System.currentTimeMillis() - startTime) / WAITING_TIME_DELAY);
					Loggy.data("WaitingTimeHandler: " + waitingTime + "min");
					Bundle data = new Bundle();
					data.putInt(Keys.WAITING_TIME_KEY, waitingTime);
					groundlinkService.output(GroundlinkServiceOutput.WAITING_TIME_UPDATED, data);
				}
			}
		}, 0, WAITING_TIME_DELAY, TimeUnit.MILLISECONDS);
	}

	public synchronized void stopMonitoringWaitingTime() {
		if (timerWaitingTime != null) {
			timerWaitingTime.shutdownNow();
			timerWaitingTime = null;
		}
		// Reset even when no timer was running, so getWaitingTime reads -1 after any stop.
		waitingTime = -1;
	}

	public int getWaitingTime() {
		return waitingTime;
	}
}
