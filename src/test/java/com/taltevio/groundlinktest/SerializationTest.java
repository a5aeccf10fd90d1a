/*
 * Feeds JSON bodies to the app's deserializers and checks the filled models. It also serializes a
 * customer and inspects the JSON, parses error bodies, and round-trips models through a Parcel and
 * through clone. The address and receipt constants are embedded in several bodies. The parcel
 * helper writes and reads a model the way a Bundle does.
 */
package com.taltevio.groundlinktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.taltevio.groundlinktest.data.deserializers.CreditDeserializer;
import com.taltevio.groundlinktest.data.deserializers.CurrentCustomerJobsDeserializer;
import com.taltevio.groundlinktest.data.deserializers.JobDeserializer;
import com.taltevio.groundlinktest.data.deserializers.LimoResultsDeserializer;
import com.taltevio.groundlinktest.data.deserializers.RidesDeserializer;
import com.taltevio.groundlinktest.data.models.Address;
import com.taltevio.groundlinktest.data.models.Airline;
import com.taltevio.groundlinktest.data.models.AsapDrivers;
import com.taltevio.groundlinktest.data.models.Booking;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.Credit;
import com.taltevio.groundlinktest.data.models.Customer;
import com.taltevio.groundlinktest.data.models.Driver;
import com.taltevio.groundlinktest.data.models.ETA;
import com.taltevio.groundlinktest.data.models.Job;
import com.taltevio.groundlinktest.data.models.Limo;
import com.taltevio.groundlinktest.data.models.LimoResult;
import com.taltevio.groundlinktest.data.models.Location;
import com.taltevio.groundlinktest.data.models.OauthToken;
import com.taltevio.groundlinktest.data.models.Passenger;
import com.taltevio.groundlinktest.data.models.Payment;
import com.taltevio.groundlinktest.data.models.PromoCode;
import com.taltevio.groundlinktest.data.models.Receipt;
import com.taltevio.groundlinktest.data.models.Reservation;
import com.taltevio.groundlinktest.data.models.Ride;
import com.taltevio.groundlinktest.data.models.Transaction;
import com.taltevio.groundlinktest.data.serializers.CustomerSerializer;
import com.taltevio.groundlinktest.generated.deserializers.GroundlinkErrorDeserializer;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.errors.ValidationErrorObject;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's deserializers and serializers on representative bodies. */
@RunWith(RobolectricTestRunner.class)
public class SerializationTest {
	/**
	 * An address body with three fields, reused as pickup_address in the job and ride bodies.
	 */
	private static final String ADDRESS = "{\"street\":\"5th Ave\",\"street_number\":\"350\",\"city\":\"New York\"}";
	/**
	 * Holds two charges, base_fare 45.00 and tip 9.00, with the values given as strings. The tests
	 * expect them as floats and a job total of 54.
	 */
	private static final String RECEIPT = "{\"id\":1,\"type\":0,\"car_class\":\"SDN\",\"job_id\":12345,"
			+ "\"charges\":[{\"name\":\"base_fare\",\"value\":\"45.00\"},{\"name\":\"tip\",\"value\":\"9.00\"}]}";

	@Test
	public void searchResultsCarryTheirCharges() throws Exception {
		Store<LimoResult> results = new Store<LimoResult>();
		// The root object wraps the results in a "limo_results" array, and deserializeProcess
		// fills the given Store in place.
		new LimoResultsDeserializer().deserializeProcess(results, "{\"limo_results\":[{\"id\":11,\"vehicle_type\":\"ALC\","
				+ "\"description\":\"Sedan\",\"image_url\":\"http://x/sdn.png\",\"receipt\":" + RECEIPT + "}]}");
		assertEquals("ALC", results.get(0).getVehicleType());
		assertEquals(2, results.get(0).receipt.charges.size());
		// Charges keep their order from the body, so index 1 is the tip, parsed from "9.00" to 9.
		assertEquals(9f, results.get(0).receipt.charges.get(1).getValue(), 0f);
	}

	@Test
	public void jobHasDriverAddressesAndReceiptAndNoonTime() throws Exception {
		Job job = new Job();
		// The driver, its car and both addresses are nested objects, and the dropoff carries only
		// a city.
		new JobDeserializer().deserializeProcess(job, "{\"id\":12345,\"job_status\":\"IN_PROGRESS\","
				+ "\"requested_time\":\"2013-05-03T12:30:00-0400\",\"car_class\":\"SDN\",\"driver_id\":\"D17\","
				+ "\"driver\":{\"id\":\"D17\",\"first_name\":\"Bob\",\"latitude\":40.7,\"longitude\":-73.9,"
				+ "\"car\":{\"id\":9,\"model\":\"Town Car\",\"plate\":\"T123\"}},"
				+ "\"pickup_address\":" + ADDRESS + ",\"dropoff_address\":{\"city\":\"Newark\"},\"receipt\":" + RECEIPT + "}");
		assertEquals(12345, job.getId());
		// The -0400 offset is honoured, so getTime gives the absolute instant in milliseconds.
		assertEquals(1367598600000L, job.getRequestedTime().getTime());
		assertEquals("Bob", job.driver.getFirstName());
		assertEquals("T123", job.driver.car.getPlate());
		assertEquals("5th Ave", job.pickup_address.getStreet());
		assertEquals("Newark", job.dropoff_address.getCity());
		// The total equals the sum of the receipt charges here: 45 + 9 = 54.
		assertEquals(54f, job.getTotalPrice(), 0f);
	}

	@Test
	public void currentJobsKeepAJobWithoutDropoff() throws Exception {
		Store<Job> jobs = new Store<Job>();
		// The body is a top-level JSON array. The first job has no dropoff_address and must still
		// be kept, which gives 2 jobs.
		new CurrentCustomerJobsDeserializer().deserializeProcess(jobs, "[{\"id\":1,\"pickup_address\":" + ADDRESS + "},"
				+ "{\"id\":2,\"pickup_address\":" + ADDRESS + ",\"dropoff_address\":{\"city\":\"Newark\"}}]");
		assertEquals(2, jobs.size());
		assertEquals("5th Ave", jobs.get(0).pickup_address.getStreet());
		assertEquals("Newark", jobs.get(1).dropoff_address.getCity());
	}

	@Test
	public void ridesListAndCreditsWithTransactions() throws Exception {
		Store<Ride> rides = new Store<Ride>();
		// dropoff_address is an empty object, and the deserializer must accept it alongside a full
		// pickup.
		new RidesDeserializer().deserializeProcess(rides, "[{\"id\":12345,\"customer_id\":42,\"pickup_address\":" + ADDRESS
				+ ",\"dropoff_address\":{},\"requested_time\":\"2013-05-03T14:30:00-0400\",\"job_dispatch_status\":\"CLOSED\","
				+ "\"car_class\":\"SDN\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"service_type\":\"x\",\"total_price\":\"54.00\"}]");
		assertEquals(12345, rides.get(0).getId());
		assertEquals("New York", rides.get(0).getPickupAddress().getCity());
		// This requested time is two hours after the job's above, so 1367598600000 + 7200000 =
		// 1367605800000.
		assertEquals(1367605800000L, rides.get(0).getRequestedTime().getTime());
		assertEquals(54f, rides.get(0).getTotalPrice(), 0f);

		Credit credit = new Credit();
		// The amounts arrive as strings and come back as floats. A transaction's created_at is
		// parsed with its offset, like requested_time.
		new CreditDeserializer().deserializeProcess(credit, "{\"available\":\"20.00\",\"reserved\":\"5.00\",\"transactions\":["
				+ "{\"created_at\":\"2013-05-03T12:30:00-0400\",\"type\":\"credit\",\"job_id\":12345,\"description\":\"Bonus\",\"amount\":\"10.00\"}]}");
		assertEquals(20f, credit.getAvailable(), 0f);
		assertEquals(5f, credit.getReserved(), 0f);
		assertEquals("credit", credit.transactions.get(0).getType());
		assertEquals(1367598600000L, credit.transactions.get(0).getCreatedAt().getTime());
		assertEquals(10f, credit.transactions.get(0).getAmount(), 0f);
	}

	@Test
	public void errorBodyGivesValidationErrorsAndSuccessBodyGivesNone() {
		GroundlinkErrorDeserializer errors = new GroundlinkErrorDeserializer();
		// A 500 body with only code and message gives an error object whose validationErrors list
		// stays null.
		ValidationErrorObject error = errors.deserializeErrors("{\"code\":500,\"message\":\"Invitation code 'F1' already used\"}", 500);
		assertEquals(500, error.getCode());
		assertNull(error.validationErrors);
		error = errors.deserializeErrors("{\"code\":422,\"message\":\"Invalid\",\"validation_errors\":"
				+ "[{\"code\":1,\"message\":\"Email taken\",\"field\":\"email\"}]}", 422);
		assertEquals("Email taken", error.validationErrors.get(0).getMessage());
		// With status 200 no error object is returned, even though the body holds a "code" field.
		assertNull(errors.deserializeErrors("{\"code\":\"FRIEND1\"}", 200));
	}

	@Test
	public void customerUpdateBodyLeavesOutEmptyPassword() throws Exception {
		Customer customer = new Customer();
		customer.setFirstName("Ann");
		customer.setLastName("Lee");
		customer.setCellPhone("5551234567");
		customer.setEmail("a@b.com");
		// The password is empty, and the serialized body below must not contain the key at all.
		customer.setPassword("");
		JSONObject body = new JSONObject(new CustomerSerializer().serializeProcess(customer));
		assertEquals("Ann", body.getString("first_name"));
		assertEquals("5551234567", body.getString("cell_phone"));
		assertEquals("a@b.com", body.getString("email"));
		assertFalse(body.has("password"));
	}

	/** Writes the model into a Parcel and reads it back, as a Bundle or an Intent does. */
	@SuppressWarnings("unchecked")
	private static <T> T parcel(T model) {
		// obtain takes a Parcel from the platform's pool, and recycle below returns it once the
		// copy has been read.
		Parcel parcel = Parcel.obtain();
		// writeValue records the Parcelable's class name ahead of its fields, so that readValue
		// can find the matching CREATOR.
		parcel.writeValue(model);
		// Rewinds to the start, because otherwise readValue would begin past the written data.
		parcel.setDataPosition(0);
		// The test class's loader can load the model classes, which readValue needs in order to
		// resolve CREATOR.
		T copy = (T) parcel.readValue(SerializationTest.class.getClassLoader());
		parcel.recycle();
		return copy;
	}

	private static Charge charge(String name, float value) {
		Charge charge = new Charge();
		charge.setName(name);
		charge.setValue(value);
		return charge;
	}

	@Test
	public void parceledBookingJobAndDriversComeBackWhole() {
		// Builds a booking with a nested reservation, limo, pickup, receipt, passenger and
		// payment, so the round trip covers each nested level.
		Booking booking = new Booking();
		Reservation reservation = new Reservation();
		reservation.setJobId(12345);
		reservation.limo.setType("SEDAN");
		reservation.limo.setAccountId("A9");
		reservation.limo.pickup.setCity("New York");
		reservation.limo.pickup.setUserAddress("350 5th Ave");
		reservation.receipt.charges.add(charge("base_fare", 45f));
		booking.reservations.add(reservation);
		Passenger passenger = new Passenger();
		passenger.setName("Ann");
		passenger.setEmail("a@b.com");
		passenger.phones.add("5551234567");
		booking.passengers.add(passenger);
		booking.payment.setType("CREDIT_CARD");
		Booking b = parcel(booking);
		assertEquals(12345, b.reservations.get(0).getJobId());
		assertEquals("SEDAN", b.reservations.get(0).limo.getType());
		assertEquals("A9", b.reservations.get(0).limo.getAccountId());
		// The pickup's user address sits two levels below the reservation and must survive the
		// round trip.
		assertEquals("350 5th Ave", b.reservations.get(0).limo.pickup.getUserAddress());
		assertEquals(45f, b.reservations.get(0).receipt.charges.get(0).getValue(), 0f);
		assertEquals("5551234567", b.passengers.get(0).phones.get(0));
		assertEquals("CREDIT_CARD", b.payment.getType());

		Job job = new Job();
		job.setJobStatus("IN_PROGRESS");
		job.driver.setId("D17");
		job.pickup_address.setStreet("5th Ave");
		job.receipt.charges.add(charge("tip", 9f));
		Job j = parcel(job);
		assertEquals("IN_PROGRESS", j.getJobStatus());
		assertEquals("D17", j.driver.getId());
		assertEquals("5th Ave", j.pickup_address.getStreet());
		// The receipt holds only a tip of 9, so the restored job's total is 9.
		assertEquals(9f, j.getTotalPrice(), 0f);

		AsapDrivers asap = new AsapDrivers();
		Driver car = new Driver();
		car.setLatitude(40.7);
		asap.carPositions.add(car);
		// A latitude of 40.7 must come back exactly, which is why the delta is 0.
		assertEquals(40.7, parcel(asap).carPositions.get(0).getLatitude(), 0);

		Customer customer = new Customer();
		customer.setFirstName("Ann");
		assertEquals("Ann", parcel(customer).getFirstName());
		OauthToken token = new OauthToken();
		token.setAccessToken("T1");
		assertEquals("T1", parcel(token).getAccessToken());
		PromoCode code = new PromoCode();
		code.setCarClass("SDN");
		// The pickup time goes through the parcel as a Date, and its millisecond value must match
		// exactly.
		code.setPickupTime(new Date(1367598600000L));
		assertEquals("SDN", parcel(code).getCarClass());
		// Each call to parcel makes its own round trip, so these two assertions read from two
		// separate copies.
		assertEquals(1367598600000L, parcel(code).getPickupTime().getTime());
	}

	@Test
	public void freshModelsParcelAndKeepTheirNulls() {
		// Each model is freshly constructed, so writing it must cope with fields that were never
		// set.
		Model[] models = { new Job(), new Booking(), new Limo(), new Location(), new LimoResult(), new Receipt(), new Payment(),
				new Passenger("p1"), new Ride(), new Transaction(), new Charge(), new Customer(), new OauthToken(), new Airline() };
		for (Model model : models) {
			// The restored object must be of the same concrete class, which shows readValue picked
			// the matching CREATOR.
			assertEquals(model.getClass(), parcel(model).getClass());
		}
		// Unset strings and dates come back as null, not as empty strings or zero times.
		assertNull(parcel(new Job()).getJobStatus());
		assertNull(parcel(new Address()).getStreet());
		assertNull(parcel(new Ride()).getRequestedTime());
	}

	@Test
	public void clonesKeepFlightPhonesAndCoordinates() {
		Airline airline = new Airline();
		airline.setFlightNumber("UA12");
		airline.setMeetingLocation("Door 4");
		// Airline's clone is used as an Airline directly, while ETA's clone needs the cast below.
		assertEquals("UA12", airline.clone().getFlightNumber());
		assertEquals("Door 4", airline.clone().getMeetingLocation());
		ETA eta = new ETA();
		eta.setSourceLatitude(40.7);
		eta.setDestinationLatitiude(40.6);
		assertEquals(40.7, ((ETA) eta.clone()).getSourceLatitude(), 0);
		assertEquals(40.6, ((ETA) eta.clone()).getDestinationLatitiude(), 0);
		Passenger passenger = new Passenger();
		passenger.phones.add("5551234567");
		// The clone carries the entries of the phones list, so the copied passenger keeps its
		// number.
		assertEquals("5551234567", passenger.clone().phones.get(0));
	}
}
