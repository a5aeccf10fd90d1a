/*
 * Checks that Params writes a query string with each value form-encoded and each pair followed by
 * an ampersand.
 */
package hr.taltevio.data.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParamsTest {
	@Test
	public void queryStringEncodesEachValueAndEndsWithAmpersand() {
		Params params = new Params();
		params.set("address", "5th Ave & 34th St");
		assertEquals("address=5th+Ave+%26+34th+St&", params.getQueryString());
	}
}
