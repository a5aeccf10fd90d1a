/*
 * Part of the stand-in for the Groundlink REST server (see StubServer).
 * Search (each car class priced by the pickup-destination distance, a promo code applied), bookings, jobs and
 * their receipts, current jobs, pending/past/cancelled rides, cancellation with its charge, and ratings.
 */
package com.taltevio.stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Rides {

	/** Share of the fare added as gratuity. */
	static final double GRATUITY = 0.20;
	/** A ride later can be cancelled free until this long before pickup; an ASAP ride this long after booking. */
	static final long FREE_CANCEL_BEFORE_PICKUP = 60 * 60000L;
	static final long FREE_CANCEL_AFTER_ASAP_BOOKING = 5 * 60000L;

	static class Job {
		int id, customer, receiptId, rating;
		String status, driverStatus, driverId, carClass, paymentType, paymentId;
		boolean asap;
		Date requested, booked, stepped;
		Map<String, Object> pickup, destination;
		List<Object> charges;
		double cancelCharge = -1;
		/** Where the driver started the current leg (to the pickup, or to the destination). */
		double[] legStart;
	}

	static final Map<Integer, Job> jobs = new LinkedHashMap<Integer, Job>();
	private static int nextJobId, nextId;

	static void reset() {
		jobs.clear();
		nextJobId = 12340;
		nextId = 1;
	}

	static Job job(Call call, int jobId) {
		Job job = jobs.get(jobId);
		if (job == null || job.customer != call.customer()) {
			throw Failure.notFound("Job");
		}
		return job;
	}

	// Pricing

	static double lat(Map<String, Object> place) {
		return Json.number(Json.object(place.get("location")).get("latitude"));
	}

	static double lng(Map<String, Object> place) {
		return Json.number(Json.object(place.get("location")).get("longitude"));
	}

	/** The charges of a ride in a car class: fare by road distance, gratuity, and the promo code's discount. */
	static List<Object> price(Map<String, Object> carClass, Map<String, Object> limo) {
		Map<String, Object> pickup = Json.object(limo.get("pickup"));
		Map<String, Object> destination = Json.object(limo.get("destination"));
		double miles = Places.roadMiles(lat(pickup), lng(pickup), lat(destination), lng(destination));
		double fare = Json.number(carClass.get("base_fare")) + Json.number(carClass.get("per_mile")) * miles;
		fare = round(Math.max(fare, Json.number(carClass.get("minimum_fare"))));
		double gratuity = round(fare * GRATUITY);
		List<Object> charges = new ArrayList<Object>();
		charges.add(charge("base_fare", fare));
		charges.add(charge("gratuity", gratuity));
		Map<String, Object> promo = limo.get("coupon") == null ? null : Catalog.promoCode(limo.get("coupon").toString());
		if (promo != null) {
			double discount = promo.containsKey("percent") ? (fare + gratuity) * Json.number(promo.get("percent")) / 100
					: Math.min(Json.number(promo.get("amount")), fare + gratuity);
			charges.add(charge("discount", -round(discount)));
		}
		return charges;
	}

	static Map<String, Object> charge(String name, double value) {
		return Json.map("name", name, "value", StubServer.money(value));
	}

	static double total(List<Object> charges) {
		double total = 0;
		for (Object charge : charges) {
			total += Json.number(Json.object(charge).get("value"));
		}
		return round(total);
	}

	static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static boolean located(Map<String, Object> limo) {
		Map<String, Object> pickup = Json.object(limo.get("pickup"));
		Map<String, Object> destination = Json.object(limo.get("destination"));
		return !Double.isNaN(lat(pickup) + lng(pickup) + lat(destination) + lng(destination));
	}

	private static boolean isAsap(Map<String, Object> limo) {
		return Json.number(Json.object(limo.get("schedule")).get("type")) == 0;
	}

	/** POST /search.json: one result per car class; "ALC" only for ASAP, and only with a free driver near the pickup. */
	static Object search(Call call) {
		call.customer();
		Map<String, Object> limo = call.body("limo");
		if (!located(limo)) {
			throw Failure.groundlink(422, 422, "Pickup and destination need a location");
		}
		boolean asap = isAsap(limo);
		Map<String, Object> pickup = Json.object(limo.get("pickup"));
		List<Object> results = new ArrayList<Object>();
		for (Object o : Catalog.list("car_classes")) {
			Map<String, Object> carClass = Json.object(o);
			boolean any = "ALC".equals(carClass.get("code"));
			if (any && (!asap || Dispatch.nearFreeDrivers(lat(pickup), lng(pickup), Dispatch.ASAP_RADIUS).isEmpty())
					|| !any && asap) {
				continue;
			}
			int id = nextId++;
			results.add(Json.map("id", id, "vehicle_type", carClass.get("code"), "description", carClass.get("description"),
					"image_url", "http://apitest.carservice.example/images/cars/" + carClass.get("image") + ".png",
					"passengers", carClass.get("passengers"), "luggage", carClass.get("luggage"),
					"receipt", receipt(id, (String) carClass.get("code"), 0, price(carClass, limo))));
		}
		return Json.map("limo_results", results);
	}

	static Map<String, Object> receipt(int id, String carClass, int jobId, List<Object> charges) {
		return Json.map("id", id, "type", 0, "car_class", carClass, "job_id", jobId, "charges", charges);
	}

	// Booking

	/** POST /bookings.json: a job per reservation, paid by a card of the customer or one of the customer's accounts. */
	static Object book(Call call) {
		Customers.Customer customer = Customers.get(call.customer());
		Map<String, Object> booking = call.body("booking");
		Map<String, Object> payment = Json.object(booking.get("payment"));
		String paymentType = Customers.text(payment.get("type"));
		String paymentId = Customers.text(payment.get("id"));
		if ("CREDIT_CARD".equals(paymentType) ? Customers.card(customer, paymentId) == null
				: !"ACCOUNT".equals(paymentType) || !hasAccount(customer, paymentId)) {
			throw Failure.booking(2, "Please choose a valid credit card or account.");
		}
		List<Object> reservations = Json.array(booking.get("reservations"));
		if (reservations.isEmpty()) {
			throw Failure.booking(3, "No reservation to book.");
		}
		List<Job> booked = new ArrayList<Job>();
		for (Object o : reservations) {
			Map<String, Object> reservation = Json.object(o);
			Map<String, Object> limo = Json.object(reservation.get("limo"));
			boolean asap = Json.number(reservation.get("status")) == 2;
			Map<String, Object> carClass = Catalog.carClass(Customers.text(limo.get("vehicle_type")));
			if (carClass == null || "ALC".equals(carClass.get("code")) != asap) {
				throw Failure.booking(4, "This car class can't be booked for this ride.");
			}
			if (!located(limo)) {
				throw Failure.booking(5, "Pickup and destination need a location.");
			}
			Job job = new Job();
			job.asap = asap;
			job.booked = new Date();
			job.requested = asap ? job.booked : scheduled(limo);
			if (job.requested == null || job.requested.getTime() < job.booked.getTime() - 60000) {
				throw Failure.booking(6, "Please choose a pickup time in the future.");
			}
			job.id = ++nextJobId;
			job.receiptId = nextId++;
			job.customer = customer.id;
			job.carClass = (String) carClass.get("code");
			job.status = asap ? "WAITING_FOR_ASSIGMENT" : "PENDING";
			job.pickup = Json.object(limo.get("pickup"));
			job.destination = Json.object(limo.get("destination"));
			job.charges = price(carClass, limo);
			job.paymentType = paymentType;
			job.paymentId = paymentId;
			booked.add(job);
		}
		List<Object> jsonReservations = new ArrayList<Object>();
		for (Job job : booked) {
			jobs.put(job.id, job);
			Customers.reserve(customer, job.id, total(job.charges));
			jsonReservations.add(Json.map("id", job.receiptId, "job_id", job.id, "status", job.asap ? 2 : 0,
					"receipt", receipt(job.receiptId, job.carClass, job.id, job.charges)));
		}
		return Json.map("booking", Json.map("id", booked.get(0).id, "reservations", jsonReservations,
				"payment", Json.map("id", paymentId, "type", paymentType), "passengers", new ArrayList<Object>()));
	}

	private static boolean hasAccount(Customers.Customer customer, String entityId) {
		for (Object account : Customers.accounts(customer)) {
			if (Json.object(account).get("entity_id").equals(entityId)) {
				return true;
			}
		}
		return false;
	}

	private static Date scheduled(Map<String, Object> limo) {
		Object value = Json.object(limo.get("schedule")).get("value");
		try {
			return value == null ? null : new SimpleDateFormat("M/d/yyyy hh:mm a", Locale.US).parse(value.toString());
		} catch (ParseException e) {
			return null;
		}
	}

	// Jobs

	static Date cancellationTime(Job job) {
		return job.asap ? new Date(job.booked.getTime() + FREE_CANCEL_AFTER_ASAP_BOOKING)
				: new Date(job.requested.getTime() - FREE_CANCEL_BEFORE_PICKUP);
	}

	static boolean finished(Job job) {
		return job.status.equals("CLOSED") || job.status.equals("CANCELED") || job.status.equals("BOOKING_UNSUCCESSFUL");
	}

	static Map<String, Object> address(Map<String, Object> place) {
		Map<String, Object> location = Json.object(place.get("location"));
		Map<String, Object> flight = Json.object(place.get("flight"));
		boolean airport = "airport".equalsIgnoreCase(Customers.text(location.get("category"))) || !flight.isEmpty();
		return Json.map("street", Customers.text(location.get("address")), "city", Customers.text(location.get("city")),
				"state", Customers.text(location.get("region")), "country", Customers.text(location.get("country")),
				"latitude", location.get("latitude"), "longitude", location.get("longitude"),
				"inside_pickup", "In".equals(flight.get("meeting-area")),
				"airport", airport ? Customers.text(location.get("name")) : "",
				"airline", Customers.text(flight.get("airline")), "flight", Customers.text(flight.get("number")));
	}

	/** The receipt's charges: the quote, or only the cancellation fee once cancelled. */
	static List<Object> charges(Job job) {
		if (job.status.equals("CANCELED")) {
			List<Object> charges = new ArrayList<Object>();
			charges.add(charge("cancellation_fee", job.cancelCharge));
			return charges;
		}
		return job.charges;
	}

	/** GET /jobs/:job_id.json */
	static Object job(Call call) {
		Job job = job(call, call.intGroup(1));
		Customers.Customer customer = Customers.get(job.customer);
		Map<String, Object> json = Json.map("id", job.id, "job_status", job.status,
				"requested_time", StubServer.date(job.requested), "car_class", job.carClass, "passengers", "1",
				"round_trip", false, "first_name", customer.firstName, "last_name", customer.lastName, "is_bth", false,
				"customer_id", customer.id, "bags", "0", "service_type", job.asap ? "ASAP" : "RESERVATION",
				"job_type", job.paymentType, "is_quote", false, "cancellation_time", StubServer.date(cancellationTime(job)),
				"asap", job.asap, "track_url", "http://" + call.host + "/track/" + job.id);
		if (job.driverId != null) {
			Map<String, Object> driver = Dispatch.driver(job.driverId);
			Map<String, Object> car = Json.object(driver.get("car"));
			double[] position = Dispatch.position(job.driverId);
			json.put("driver_id", job.driverId);
			json.put("car_id", car.get("id"));
			json.put("driver", Json.map("id", job.driverId, "first_name", driver.get("first_name"),
					"last_name", driver.get("last_name"), "status", "ACTIVE", "car_class", driver.get("car_class"),
					"driver_status", job.driverStatus, "latitude", position[0], "longitude", position[1],
					"car", Json.map("id", car.get("id"), "model", car.get("model"), "year", car.get("year"),
							"plate", car.get("plate"))));
		}
		json.put("pickup_address", address(job.pickup));
		json.put("dropoff_address", address(job.destination));
		json.put("receipt", receipt(job.receiptId, job.carClass, job.id, charges(job)));
		return json;
	}

	/** GET /receipts.json?job_id= */
	static Object receipt(Call call) {
		Job job = job(call, (int) Json.number(call.query.get("job_id")));
		return receipt(job.receiptId, job.carClass, job.id, charges(job));
	}

	/** The jobs of a customer of one kind: current, pending, past or cancelled; newest pickup first. */
	static List<Job> jobsOf(int customer, String kind) {
		List<Job> list = new ArrayList<Job>();
		for (Job job : jobs.values()) {
			boolean of = job.customer == customer && ("past".equals(kind) ? job.status.equals("CLOSED")
					: "cancelled".equals(kind) ? job.status.equals("CANCELED")
					// pending: booked for later, not started; current: rides under way, not those booked for later
					: "pending".equals(kind) ? job.status.equals("PENDING")
					: !finished(job) && !job.status.equals("PENDING"));
			if (of) {
				list.add(0, job);
			}
		}
		return list;
	}

	/** GET /customers/:customer_id/current.json (without driver: the app reads it from the job) */
	static Object current(Call call) {
		int customerId = call.customer(call.intGroup(1));
		Customers.Customer customer = Customers.get(customerId);
		List<Object> list = new ArrayList<Object>();
		for (Job job : jobsOf(customerId, "current")) {
			Map<String, Object> json = Json.map("id", job.id, "job_dispatch_status", job.status,
					"requested_time", StubServer.date(job.requested), "car_class", job.carClass,
					"driver_id", job.driverId == null ? "" : job.driverId, "first_name", customer.firstName,
					"last_name", customer.lastName, "customer_id", customerId, "service_type", job.asap ? "ASAP" : "RESERVATION",
					"cancellation_time", StubServer.date(cancellationTime(job)), "passengers", "1", "bags", "0",
					"total_price", StubServer.money(total(job.charges)), "asap", job.asap,
					"pickup_address", address(job.pickup), "dropoff_address", address(job.destination),
					"receipt", receipt(job.receiptId, job.carClass, job.id, charges(job)));
			list.add(json);
		}
		return list;
	}

	/** GET /customers/:id/pending.json, past.json, jobs/cancelled.json */
	static Object rides(Call call, String kind) {
		int customerId = call.customer(call.intGroup(1));
		Customers.Customer customer = Customers.get(customerId);
		List<Object> list = new ArrayList<Object>();
		for (Job job : jobsOf(customerId, kind)) {
			Map<String, Object> json = Json.map("id", job.id, "customer_id", customerId);
			if (job.driverId != null) {
				json.put("driver_id", Integer.parseInt(job.driverId));
			}
			json.put("receipt_id", job.receiptId);
			json.put("pickup_address", address(job.pickup));
			json.put("dropoff_address", address(job.destination));
			json.put("requested_time", StubServer.date(job.requested));
			json.put("job_dispatch_status", job.status);
			json.put("car_class", job.carClass);
			json.put("first_name", customer.firstName);
			json.put("last_name", customer.lastName);
			json.put("service_type", job.asap ? "ASAP" : "RESERVATION");
			json.put("total_price", StubServer.money(total(charges(job))));
			list.add(json);
		}
		return list;
	}

	/** POST /jobs/:job_id/cancellation.json: free before the cancellation time or before a driver is assigned. */
	static Object cancel(Call call) {
		Job job = job(call, call.intGroup(1));
		if (finished(job)) {
			throw Failure.groundlink(409, 409, "Job " + job.id + " can't be cancelled");
		}
		boolean late = job.driverId != null && new Date().after(cancellationTime(job));
		job.cancelCharge = late ? Json.number(Catalog.carClass(job.carClass).get("minimum_fare")) : 0;
		job.status = "CANCELED";
		Dispatch.release(job);
		Customers.settle(Customers.get(job.customer), job.id, false);
		return Json.map("job_id", job.id, "cancellation_id", job.receiptId, "cancellation_reason_id", 1,
				"charge", job.cancelCharge, "charge_cancellation", late, "canceller", "customer");
	}

	/** POST /drivers/:driver_id/ratings: the customer rates the driver of one of the customer's jobs. */
	static Object rate(Call call) {
		Map<String, Object> body = call.body("rate_my_ride");
		Job job = job(call, (int) Json.number(body.get("job_id")));
		int rating = (int) Json.number(body.get("rating"));
		if (!call.group(1).equals(job.driverId) || rating < 1 || rating > 5) {
			throw Failure.groundlink(422, 422, "Invalid rating");
		}
		job.rating = rating;
		return Json.map("job_id", job.id, "driver_id", job.driverId, "rating", rating);
	}
}
