/*
 * Part of the stand-in for the Groundlink REST server (see StubServer).
 * Customers: registration, profile, e-mail availability, password reset, credit cards, corporate accounts,
 * invitation and promo codes, credits with their transactions, and the push subscriptions of each customer.
 */
package com.taltevio.stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Customers {

	/** Credit each side of an invitation gets when the invited customer uses the code. */
	static final double INVITATION_CREDIT = 10.0;

	static class Customer {
		int id;
		String firstName, lastName, email, cellPhone, password, invitationCode, usedCode;
		final List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		/** Transactions: created_at (Date), type, job_id, description, amount. */
		final List<Map<String, Object>> transactions = new ArrayList<Map<String, Object>>();
		/** Credit held for booked jobs, by job id. */
		final Map<Integer, Double> reserved = new LinkedHashMap<Integer, Double>();
		final List<String> subscriptions = new ArrayList<String>();
	}

	static final Map<Integer, Customer> customers = new LinkedHashMap<Integer, Customer>();
	private static int nextId;
	private static int nextCardId;

	static void reset() {
		customers.clear();
		nextId = 1000;
		nextCardId = 500;
	}

	static Customer get(int id) {
		Customer customer = customers.get(id);
		if (customer == null) {
			throw Failure.notFound("Customer");
		}
		return customer;
	}

	static Customer byEmail(String email) {
		for (Customer customer : customers.values()) {
			if (email != null && customer.email.equalsIgnoreCase(email.trim())) {
				return customer;
			}
		}
		return null;
	}

	static Customer byInvitationCode(String code) {
		for (Customer customer : customers.values()) {
			if (code != null && customer.invitationCode.equalsIgnoreCase(code.trim())) {
				return customer;
			}
		}
		return null;
	}

	/** The customer id for an e-mail and password, or 0. */
	static int signIn(String email, String password) {
		Customer customer = byEmail(email);
		return customer != null && customer.password.equals(password) ? customer.id : 0;
	}

	/** POST /customers.json */
	static Object register(Call call) {
		Map<String, Object> body = call.body("customer");
		String email = text(body.get("email"));
		String code = text(body.get("invitation_code"));
		require(body, "first_name", "First name can't be blank");
		require(body, "last_name", "Last name can't be blank");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw Failure.validation("email", "Email is invalid");
		}
		if (byEmail(email) != null) {
			throw Failure.validation("email", "Email has already been taken");
		}
		if (text(body.get("password")).length() < 4) {
			throw Failure.validation("password", "Password is too short (minimum is 4 characters)");
		}
		if (code.length() > 0 && byInvitationCode(code) == null) {
			throw Failure.validation("invitation_code", "Invitation code is invalid");
		}
		Customer customer = add(text(body.get("first_name")), text(body.get("last_name")), email,
				text(body.get("password")), text(body.get("cell_phone")));
		if (code.length() > 0) {
			useCode(customer, byInvitationCode(code));
		}
		return json(customer);
	}

	/** Adds a customer (registration, or StubServer.addCustomer). */
	static Customer add(String firstName, String lastName, String email, String password, String cellPhone) {
		Customer customer = new Customer();
		customer.id = ++nextId;
		customer.firstName = firstName;
		customer.lastName = lastName;
		customer.email = email.trim();
		customer.password = password;
		customer.cellPhone = cellPhone;
		String letters = (firstName + lastName).replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US);
		customer.invitationCode = (letters + "XXXX").substring(0, 4) + customer.id;
		customers.put(customer.id, customer);
		return customer;
	}

	/** GET and PUT /customers/:customer_id.json */
	static Object read(Call call) {
		return json(get(call.customer(call.intGroup(1))));
	}

	static Object update(Call call) {
		Customer customer = get(call.customer(call.intGroup(1)));
		Map<String, Object> body = call.body("customer");
		String email = text(body.get("email"));
		if (email.length() > 0) {
			Customer other = byEmail(email);
			if (other != null && other != customer) {
				throw Failure.groundlink(409, 409, "Email has already been taken");
			}
			customer.email = email;
		}
		if (text(body.get("first_name")).length() > 0) {
			customer.firstName = text(body.get("first_name"));
		}
		if (text(body.get("last_name")).length() > 0) {
			customer.lastName = text(body.get("last_name"));
		}
		if (body.containsKey("cell_phone")) {
			customer.cellPhone = text(body.get("cell_phone"));
		}
		if (text(body.get("password")).length() > 0) {
			customer.password = text(body.get("password"));
		}
		return json(customer);
	}

	/** POST /customers/email_available.json: 200 when free, 409 when taken. */
	static Object emailAvailable(Call call) {
		String email = text(call.body("email").get("email"));
		if (byEmail(email) != null) {
			throw Failure.groundlink(409, 409, "Email has already been taken");
		}
		return Json.map("email", email, "available", true);
	}

	/** POST /customers/reset_password: known e-mail only (the mail itself is not sent). */
	static Object resetPassword(Call call) {
		String email = text(call.body("customer").get("email"));
		if (byEmail(email) == null) {
			throw Failure.notFound("Email");
		}
		return Json.map("email", email);
	}

	static Map<String, Object> json(Customer customer) {
		List<Object> cards = new ArrayList<Object>();
		for (Map<String, Object> card : customer.cards) {
			cards.add(cardJson(card));
		}
		return Json.map("id", customer.id, "first_name", customer.firstName, "last_name", customer.lastName,
				"email", customer.email, "cell_phone", customer.cellPhone, "password", "",
				"invitation_code", customer.invitationCode, "credit_cards", cards);
	}

	// Credit cards

	/** POST /customers/:customer_id/credit_cards.json */
	static Object createCard(Call call) {
		Customer customer = get(call.customer(call.intGroup(1)));
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		card.put("id", ++nextCardId);
		card.put("customer_id", customer.id);
		fillCard(card, call.body("credit_card"));
		customer.cards.add(card);
		return cardJson(card);
	}

	/** GET and PUT /credit_cards/:credit_card_id.json */
	static Object readCard(Call call) {
		return cardJson(card(call));
	}

	static Object updateCard(Call call) {
		Map<String, Object> card = card(call);
		fillCard(card, call.body("credit_card"));
		return cardJson(card);
	}

	/** A card of the calling customer by id, or null. */
	static Map<String, Object> card(Customer customer, String id) {
		for (Map<String, Object> card : customer.cards) {
			if (card.get("id").toString().equals(id)) {
				return card;
			}
		}
		return null;
	}

	private static Map<String, Object> card(Call call) {
		Map<String, Object> card = card(get(call.customer()), call.group(1));
		if (card == null) {
			throw Failure.notFound("Credit card");
		}
		return card;
	}

	private static void fillCard(Map<String, Object> card, Map<String, Object> body) {
		String number = text(body.get("card_number")).replaceAll("[\\s-]", "");
		if (number.contains("*") && card.get("card_number") != null) {
			number = (String) card.get("card_number");
		}
		if (!luhn(number)) {
			throw Failure.validation("card_number", "Card number is invalid");
		}
		String expiration = text(body.get("expiration_date"));
		if (!expiration.matches("(0[1-9]|1[0-2])/\\d{2}") || expired(expiration)) {
			throw Failure.validation("expiration_date", "Expiration date is invalid");
		}
		require(body, "card_type", "Card type can't be blank");
		card.put("card_type", text(body.get("card_type")));
		card.put("card_number", number);
		card.put("expiration_date", expiration);
		card.put("billing_zip", text(body.get("billing_zip")));
		card.put("name", text(body.get("name")));
	}

	private static Map<String, Object> cardJson(Map<String, Object> card) {
		String number = (String) card.get("card_number");
		Map<String, Object> json = new LinkedHashMap<String, Object>(card);
		json.put("card_number", "************" + number.substring(Math.max(0, number.length() - 4)));
		json.put("security_code", "");
		return json;
	}

	static boolean luhn(String number) {
		if (!number.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	private static boolean expired(String mmYy) {
		Calendar now = Calendar.getInstance();
		int month = Integer.parseInt(mmYy.substring(0, 2));
		int year = 2000 + Integer.parseInt(mmYy.substring(3));
		return year < now.get(Calendar.YEAR) || year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1;
	}

	// Corporate accounts

	/** The corporate accounts of a customer: those of the customer's e-mail domain. */
	static List<Object> accounts(Customer customer) {
		List<Object> accounts = new ArrayList<Object>();
		String domain = customer.email.substring(customer.email.indexOf('@') + 1);
		for (Object o : Catalog.list("corporate_accounts")) {
			Map<String, Object> account = Json.object(o);
			if (domain.equalsIgnoreCase((String) account.get("domain"))) {
				accounts.add(Json.map("account_id", account.get("account_id"), "name", account.get("name"),
						"entity_id", account.get("entity_id"), "is_default", accounts.isEmpty() ? "true" : "false"));
			}
		}
		return accounts;
	}

	static Object accounts(Call call) {
		return accounts(get(call.customer(call.intGroup(1))));
	}

	// Invitation and promo codes

	/** GET /customers/:customer_id/promo_codes/invitation_code.json */
	static Object ownCode(Call call) {
		return Json.map("invitation_code", get(call.customer(call.intGroup(1))).invitationCode);
	}

	/** GET /customers/:customer_id/invitation_code/used: 404 when none was used. */
	static Object usedCode(Call call) {
		Customer customer = get(call.customer(call.intGroup(1)));
		if (customer.usedCode == null) {
			throw Failure.groundlink(404, 404, "No invitation code used");
		}
		return Json.map("code", customer.usedCode);
	}

	/** POST /customers/invitation_codes/:invitation_code/check.json (no token needed). */
	static Object checkInvitation(Call call) {
		if (byInvitationCode(call.group(1)) == null) {
			throw Failure.groundlink(404, 404, "Invalid invitation code");
		}
		return Json.map();
	}

	/** POST /customers/:customer_id/invitation_code/apply */
	static Object applyCode(Call call) {
		Customer customer = get(call.customer(call.intGroup(1)));
		Map<String, Object> body = call.body("promo_code");
		String code = text(body.containsKey("invitation_code") ? body.get("invitation_code") : body.get("code"));
		if (customer.usedCode != null) {
			throw Failure.groundlink(500, 500, "Invitation code '" + customer.usedCode + "' already used");
		}
		Customer inviter = byInvitationCode(code);
		if (inviter == null || inviter == customer) {
			throw Failure.groundlink(500, 500, "Invalid invitation code");
		}
		useCode(customer, inviter);
		return Json.map("invitation_code", inviter.invitationCode);
	}

	private static void useCode(Customer customer, Customer inviter) {
		customer.usedCode = inviter.invitationCode;
		transaction(customer, "credit", 0, "Invitation code " + inviter.invitationCode, INVITATION_CREDIT);
		transaction(inviter, "credit", 0, "Invitation accepted by " + customer.firstName, INVITATION_CREDIT);
	}

	/** POST /customers/promo_codes/:invitation_code/check.json */
	static Object checkPromo(Call call) {
		call.customer();
		if (Catalog.promoCode(call.group(1)) == null) {
			throw Failure.groundlink(404, 404, "Invalid promo code");
		}
		return Json.map();
	}

	// Credits

	static void transaction(Customer customer, String type, int jobId, String description, double amount) {
		customer.transactions.add(Json.map("created_at", new Date(), "type", type, "job_id", jobId,
				"description", description, "amount", amount));
	}

	static double reservedTotal(Customer customer) {
		double sum = 0;
		for (double amount : customer.reserved.values()) {
			sum += amount;
		}
		return sum;
	}

	static double available(Customer customer) {
		double sum = 0;
		for (Map<String, Object> t : customer.transactions) {
			double amount = (Double) t.get("amount");
			sum += "credit".equals(t.get("type")) ? amount : -amount;
		}
		return sum - reservedTotal(customer);
	}

	/** Holds up to the amount from the available credit for a job; the amount held. */
	static double reserve(Customer customer, int jobId, double amount) {
		double held = Math.min(Math.max(available(customer), 0), amount);
		if (held > 0) {
			customer.reserved.put(jobId, held);
		}
		return held;
	}

	/** Ends the hold for a job: charged (a debit) when the ride was done, else given back. */
	static void settle(Customer customer, int jobId, boolean charge) {
		Double held = customer.reserved.remove(jobId);
		if (held != null && charge) {
			transaction(customer, "debit", jobId, "Ride #" + jobId, held);
		}
	}

	/** GET /customers/:id/credits.json */
	static Object credits(Call call) {
		Customer customer = get(call.customer(call.intGroup(1)));
		List<Object> transactions = new ArrayList<Object>();
		for (Map<String, Object> t : customer.transactions) {
			Map<String, Object> json = new LinkedHashMap<String, Object>(t);
			json.put("created_at", StubServer.date((Date) t.get("created_at")));
			json.put("amount", StubServer.money((Double) t.get("amount")));
			transactions.add(json);
		}
		for (Map.Entry<Integer, Double> held : customer.reserved.entrySet()) {
			transactions.add(Json.map("created_at", StubServer.date(new Date()), "type", "reserved", "job_id", held.getKey(),
					"description", "Reserved for ride #" + held.getKey(), "amount", StubServer.money(held.getValue())));
		}
		return Json.map("available", StubServer.money(available(customer)), "reserved",
				StubServer.money(reservedTotal(customer)), "transactions", transactions);
	}

	// Push subscriptions (stream host)

	/** POST {stream}/users/connectors: {"token": registration id, "type": 5} */
	static Object subscribe(Call call) {
		Customer customer = get(call.customer());
		String token = text(call.body("subscription").get("token"));
		if (!customer.subscriptions.contains(token)) {
			customer.subscriptions.add(token);
		}
		return Json.map("token", token, "type", 5);
	}

	/** DELETE {stream}/users/connectors/:type/:token */
	static Object unsubscribe(Call call) {
		Customer customer = get(call.customer());
		if (!customer.subscriptions.remove(call.group(2))) {
			throw Failure.notFound("Subscription");
		}
		return Json.map();
	}

	static String text(Object value) {
		return value == null ? "" : value.toString().trim();
	}

	private static void require(Map<String, Object> body, String field, String message) {
		if (text(body.get(field)).length() == 0) {
			throw Failure.validation(field, message);
		}
	}
}
