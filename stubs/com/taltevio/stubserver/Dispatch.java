/*
 * Part of the stand-in for the Groundlink REST server (see StubServer).
 * Stand-in for the dispatch system that commands the drivers of a small fleet (fleet.json beside this file).
 * Nothing moves on its own: a test or the start steps a job (assignDriver, driverOnLocation, passengerOnBoard,
 * completeJob, noDriver); between steps a driver drives along the current leg at city speed.
 * It answers driver positions, ETAs, ASAP drivers near a point and the earliest pickup time.
 */
package com.taltevio.stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dispatch {

	/** City driving speed, miles per hour. */
	static final double SPEED_MPH = 25;
	/** Radius of the ASAP search around a pickup when the app sends none, in miles. */
	static final double ASAP_RADIUS = 40;
	/** Minutes a booking needs before the nearest free driver can set off. */
	static final int LEAD_MINUTES = 15;

	private static List<Object> fleet;
	/** Resting positions of the drivers, and the job each busy driver is on. */
	private static final Map<String, double[]> parked = new HashMap<String, double[]>();
	private static final Map<String, Rides.Job> busy = new HashMap<String, Rides.Job>();

	static void reset() {
		parked.clear();
		busy.clear();
		for (Object o : fleet()) {
			Map<String, Object> driver = Json.object(o);
			parked.put((String) driver.get("id"), new double[] { Json.number(driver.get("latitude")),
					Json.number(driver.get("longitude")) });
		}
	}

	private static List<Object> fleet() {
		if (fleet == null) {
			fleet = Json.array(Catalog.read("fleet.json"));
		}
		return fleet;
	}

	static Map<String, Object> driver(String id) {
		for (Object o : fleet()) {
			if (Json.object(o).get("id").equals(id)) {
				return Json.object(o);
			}
		}
		return null;
	}

	static double minutes(double miles) {
		return miles / SPEED_MPH * 60;
	}

	/** Where a driver is now: parked, or along the leg of the job, by the time since the leg began. */
	static double[] position(String driverId) {
		Rides.Job job = busy.get(driverId);
		if (job == null || job.legStart == null) {
			return parked.get(driverId);
		}
		double[] to = "DRIVING_PASSENGER".equals(job.driverStatus)
				? new double[] { Rides.lat(job.destination), Rides.lng(job.destination) }
				: new double[] { Rides.lat(job.pickup), Rides.lng(job.pickup) };
		double legMinutes = minutes(Places.roadMiles(job.legStart[0], job.legStart[1], to[0], to[1]));
		double done = legMinutes == 0 ? 1
				: Math.min(1, (System.currentTimeMillis() - job.stepped.getTime()) / 60000.0 / legMinutes);
		return new double[] { job.legStart[0] + (to[0] - job.legStart[0]) * done,
				job.legStart[1] + (to[1] - job.legStart[1]) * done };
	}

	/** Free drivers (of a car class, or any for null and "ALC") within a radius, nearest first. */
	static List<String> nearFreeDrivers(double lat, double lng, double radius, String... carClass) {
		List<String> near = new ArrayList<String>();
		for (Object o : fleet()) {
			Map<String, Object> driver = Json.object(o);
			String id = (String) driver.get("id");
			double[] at = parked.get(id);
			boolean classOk = carClass.length == 0 || carClass[0] == null || "ALC".equals(carClass[0])
					|| carClass[0].equals(driver.get("car_class"));
			if (!busy.containsKey(id) && classOk && Places.roadMiles(lat, lng, at[0], at[1]) <= radius) {
				near.add(id);
			}
		}
		near.sort((a, b) -> Double.compare(Places.roadMiles(lat, lng, parked.get(a)[0], parked.get(a)[1]),
				Places.roadMiles(lat, lng, parked.get(b)[0], parked.get(b)[1])));
		return near;
	}

	// Endpoints

	/** GET /dispatch/drivers/waiting/asap/temp?latitude=&longitude=&radius= */
	static Object asapDrivers(Call call) {
		double radius = call.query.containsKey("radius") ? Json.number(call.query.get("radius")) : ASAP_RADIUS;
		List<Object> positions = new ArrayList<Object>();
		for (String id : nearFreeDrivers(Json.number(call.query.get("latitude")), Json.number(call.query.get("longitude")),
				radius)) {
			positions.add(Json.map("latitude", parked.get(id)[0], "longitude", parked.get(id)[1]));
		}
		return Json.map("asap_available", !positions.isEmpty(), "car_positions", positions);
	}

	/** GET /bookings/earliest_time.json?longitude=&latitude=: the lead time plus the drive of the nearest free driver. */
	static Object earliestTime(Call call) {
		call.customer();
		double lat = Json.number(call.query.get("latitude"));
		double lng = Json.number(call.query.get("longitude"));
		List<String> near = nearFreeDrivers(lat, lng, Double.MAX_VALUE);
		int minutes = 60;
		if (!near.isEmpty()) {
			double[] at = parked.get(near.get(0));
			minutes = LEAD_MINUTES + (int) Math.ceil(minutes(Places.roadMiles(lat, lng, at[0], at[1])));
			minutes = (minutes + 4) / 5 * 5;
		}
		return Json.map("earliest_pickup_in_minutes", minutes);
	}

	/** GET /dispatch/drivers/:driver_id/positions/last.json */
	static Object lastPosition(Call call) {
		call.customer();
		if (driver(call.group(1)) == null) {
			throw Failure.notFound("Driver");
		}
		double[] at = position(call.group(1));
		return Json.map("id", call.group(1), "latitude", at[0], "longitude", at[1]);
	}

	/** POST /directions/eta.json: {"source":{latitude,longitude},"destination":{...}}; 204 without both points. */
	static Object eta(Call call) {
		call.customer();
		Map<String, Object> body = call.body("eta");
		Map<String, Object> from = Json.object(body.get("source"));
		Map<String, Object> to = Json.object(body.get("destination"));
		double miles = Places.roadMiles(Json.number(from.get("latitude")), Json.number(from.get("longitude")),
				Json.number(to.get("latitude")), Json.number(to.get("longitude")));
		if (Double.isNaN(miles)) {
			return null;
		}
		return Json.map("estimated_time", (int) Math.round(minutes(miles) * 60), "distance_type", "DRIVING_DISTANCE");
	}

	// Steps

	private static Rides.Job job(int jobId, String... statuses) {
		Rides.Job job = Rides.jobs.get(jobId);
		if (job == null) {
			throw new IllegalArgumentException("No job " + jobId);
		}
		for (String status : statuses) {
			if (status.equals(job.status + "/" + job.driverStatus) || status.equals(job.status)) {
				return job;
			}
		}
		throw new IllegalStateException("Job " + jobId + " is " + job.status + "/" + job.driverStatus);
	}

	private static void leg(Rides.Job job, String driverStatus) {
		job.legStart = position(job.driverId);
		job.driverStatus = driverStatus;
		job.stepped = new Date();
	}

	/** The nearest free driver of the job's car class takes the job and sets off; null (job unchanged) when none is free. */
	static String assignDriver(int jobId) {
		Rides.Job job = job(jobId, "WAITING_FOR_ASSIGMENT", "PENDING");
		List<String> near = nearFreeDrivers(Rides.lat(job.pickup), Rides.lng(job.pickup), Double.MAX_VALUE, job.carClass);
		if (near.isEmpty()) {
			return null;
		}
		job.driverId = near.get(0);
		job.status = "IN_PROGRESS";
		busy.put(job.driverId, job);
		leg(job, "GOING_TO_PICK_UP_LOCATION");
		return job.driverId;
	}

	static void driverOnLocation(int jobId) {
		Rides.Job job = job(jobId, "IN_PROGRESS/GOING_TO_PICK_UP_LOCATION");
		job.legStart = new double[] { Rides.lat(job.pickup), Rides.lng(job.pickup) };
		job.driverStatus = "ON_LOCATION";
		job.stepped = new Date();
	}

	static void passengerOnBoard(int jobId) {
		Rides.Job job = job(jobId, "IN_PROGRESS/ON_LOCATION");
		leg(job, "DRIVING_PASSENGER");
	}

	/** The ride ends at the destination: the driver parks there and is free, held credit is charged. */
	static void completeJob(int jobId) {
		Rides.Job job = job(jobId, "IN_PROGRESS/DRIVING_PASSENGER");
		job.status = "CLOSED";
		job.driverStatus = "CLOSING_JOB";
		parked.put(job.driverId, new double[] { Rides.lat(job.destination), Rides.lng(job.destination) });
		busy.remove(job.driverId);
		job.legStart = null;
		Customers.settle(Customers.get(job.customer), job.id, true);
	}

	/** No driver takes the job: the booking fails and held credit is given back. */
	static void noDriver(int jobId) {
		Rides.Job job = job(jobId, "WAITING_FOR_ASSIGMENT", "PENDING");
		job.status = "BOOKING_UNSUCCESSFUL";
		Customers.settle(Customers.get(job.customer), job.id, false);
	}

	/** A cancelled job frees its driver where the driver is now. */
	static void release(Rides.Job job) {
		if (job.driverId != null && busy.get(job.driverId) == job) {
			parked.put(job.driverId, position(job.driverId));
			busy.remove(job.driverId);
			job.legStart = null;
		}
	}
}
