/*
 * Checks how HttpProxy builds request URLs. ":name" placeholders in the path are replaced with
 * percent-encoded values, so a space becomes %20. Other params are form-encoded into the query
 * after any existing query, so a space becomes +. The port is kept, and the signature comes last.
 */
package hr.taltevio.data.proxies;

import static org.junit.Assert.assertEquals;

import hr.taltevio.data.core.Format;
import hr.taltevio.data.core.ReadableSource;
import hr.taltevio.data.core.Store;

import org.junit.Test;

public class HttpProxyTest {
	private static HttpProxy proxy(String url) {
		// Builds a proxy from a JSON ReadableSource over an empty Store; the cast expects an http
		// URL to give an HttpProxy.
		return (HttpProxy) ReadableSource.create(url, Format.JSON, null).createProxy(new Store());
	}

	@Test
	public void urlKeepsPortEncodesPathValuesAndSeparatesTheSignature() {
		HttpProxy customer = proxy("http://apitest.carservice.example/v1.00/customers/:customer_id.json");
		customer.addParam("customer_id", "42");
		assertEquals("http://apitest.carservice.example/v1.00/customers/42.json", customer.getUrlWithParams());

		HttpProxy code = proxy("http://api.example:8080/v1.00/codes/:code/check.json?near=a%26b");
		code.addParam("code", "AB 12");
		code.addParam("address", "5th Ave & 34th St");
		code.addGoogleApiSignature("sig");
		assertEquals("http://api.example:8080/v1.00/codes/AB%2012/check.json?near=a%26b&address=5th+Ave+%26+34th+St&signature=sig",
				code.getUrlWithParams());

		// With no other params, the signature alone starts the query, after "?".
		HttpProxy signed = proxy("http://api.example/v1.00/bookings.json");
		signed.addGoogleApiSignature("sig");
		assertEquals("http://api.example/v1.00/bookings.json?signature=sig", signed.getUrlWithParams());
	}
}
