package com.taltevio.groundlinktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.taltevio.groundlinktest.data.deserializers.CreditDeserializer;
import com.taltevio.groundlinktest.data.deserializers.JobDeserializer;
import com.taltevio.groundlinktest.data.deserializers.LimoResultsDeserializer;
import com.taltevio.groundlinktest.data.deserializers.RidesDeserializer;
import com.taltevio.groundlinktest.data.models.Credit;
import com.taltevio.groundlinktest.data.models.Customer;
import com.taltevio.groundlinktest.data.models.Job;
import com.taltevio.groundlinktest.data.models.LimoResult;
import com.taltevio.groundlinktest.data.models.Ride;
import com.taltevio.groundlinktest.data.serializers.CustomerSerializer;
import com.taltevio.groundlinktest.generated.deserializers.GroundlinkErrorDeserializer;

import hr.taltevio.data.core.Store;
import hr.taltevio.data.errors.ValidationErrorObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's deserializers and serializers on representative bodies. */
@RunWith(RobolectricTestRunner.class)
public class SerializationTest {
	private static final String ADDRESS = "{\"street\":\"5th Ave\",\"street_number\":\"350\",\"city\":\"New York\"}";
	private static final String RECEIPT = "{\"id\":1,\"type\":0,\"car_class\":\"SDN\",\"job_id\":12345,"
			+ "\"charges\":[{\"name\":\"base_fare\",\"value\":\"45.00\"},{\"name\":\"tip\",\"value\":\"9.00\"}]}";

	@Test
	public void searchResultsCarryTheirCharges() throws Exception {
		Store<LimoResult> results = new Store<LimoResult>();
		new LimoResultsDeserializer().deserializeProcess(results, "{\"limo_results\":[{\"id\":11,\"vehicle_type\":\"ALC\","
				+ "\"description\":\"Sedan\",\"image_url\":\"http://x/sdn.png\",\"receipt\":" + RECEIPT + "}]}");
		assertEquals("ALC", results.get(0).getVehicleType());
		assertEquals(2, results.get(0).receipt.charges.size());
		assertEquals(9f, results.get(0).receipt.charges.get(1).getValue(), 0f);
	}

	@Test
	public void jobHasDriverAddressesAndReceiptAndNoonTime() throws Exception {
		Job job = new Job();
		new JobDeserializer().deserializeProcess(job, "{\"id\":12345,\"job_status\":\"IN_PROGRESS\","
				+ "\"requested_time\":\"2013-05-03T12:30:00-0400\",\"car_class\":\"SDN\",\"driver_id\":\"D17\","
				+ "\"driver\":{\"id\":\"D17\",\"first_name\":\"Bob\",\"latitude\":40.7,\"longitude\":-73.9,"
				+ "\"car\":{\"id\":9,\"model\":\"Town Car\",\"plate\":\"T123\"}},"
				+ "\"pickup_address\":" + ADDRESS + ",\"dropoff_address\":{\"city\":\"Newark\"},\"receipt\":" + RECEIPT + "}");
		assertEquals(12345, job.getId());
		assertEquals(1367598600000L, job.getRequestedTime().getTime());
		assertEquals("Bob", job.driver.getFirstName());
		assertEquals("T123", job.driver.car.getPlate());
		assertEquals("5th Ave", job.pickup_address.getStreet());
		assertEquals("Newark", job.dropoff_address.getCity());
		assertEquals(54f, job.getTotalPrice(), 0f);
	}

	@Test
	public void ridesListAndCreditsWithTransactions() throws Exception {
		Store<Ride> rides = new Store<Ride>();
		new RidesDeserializer().deserializeProcess(rides, "[{\"id\":12345,\"customer_id\":42,\"pickup_address\":" + ADDRESS
				+ ",\"dropoff_address\":{},\"requested_time\":\"2013-05-03T14:30:00-0400\",\"job_dispatch_status\":\"CLOSED\","
				+ "\"car_class\":\"SDN\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"service_type\":\"x\",\"total_price\":\"54.00\"}]");
		assertEquals(12345, rides.get(0).getId());
		assertEquals("New York", rides.get(0).getPickupAddress().getCity());
		assertEquals(1367605800000L, rides.get(0).getRequestedTime().getTime());
		assertEquals(54f, rides.get(0).getTotalPrice(), 0f);

		Credit credit = new Credit();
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
		ValidationErrorObject error = errors.deserializeErrors("{\"code\":500,\"message\":\"Invitation code 'F1' already used\"}", 500);
		assertEquals(500, error.getCode());
		assertNull(error.validationErrors);
		error = errors.deserializeErrors("{\"code\":422,\"message\":\"Invalid\",\"validation_errors\":"
				+ "[{\"code\":1,\"message\":\"Email taken\",\"field\":\"email\"}]}", 422);
		assertEquals("Email taken", error.validationErrors.get(0).getMessage());
		assertNull(errors.deserializeErrors("{\"code\":\"FRIEND1\"}", 200));
	}

	@Test
	public void customerUpdateBodyLeavesOutEmptyPassword() throws Exception {
		Customer customer = new Customer();
		customer.setFirstName("Ann");
		customer.setLastName("Lee");
		customer.setCellPhone("5551234567");
		customer.setEmail("a@b.com");
		customer.setPassword("");
		JSONObject body = new JSONObject(new CustomerSerializer().serializeProcess(customer));
		assertEquals("Ann", body.getString("first_name"));
		assertEquals("5551234567", body.getString("cell_phone"));
		assertEquals("a@b.com", body.getString("email"));
		assertFalse(body.has("password"));
	}
}
