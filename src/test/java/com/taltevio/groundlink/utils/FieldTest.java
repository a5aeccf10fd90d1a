/*
 * Checks Field.validate, which returns null for an accepted value and a non-null result for a
 * rejected one, across several field type codes.
 */
package com.taltevio.groundlink.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FieldTest {

	private static void valid(int type, String value) {
		// The type and the value make up the failure message, so a failing case names itself.
		assertNull(type + ": " + value, Field.validate(type, value));
	}

	private static void invalid(int type, String value) {
		assertNotNull(type + ": " + value, Field.validate(type, value));
	}

	@Test
	public void eachFormFieldTypeAcceptsItsValueAndRejectsAWrongOne() {
		valid(1, "(212) 555-0100");
		invalid(1, "555-0100");
		valid(2, "ann.lee@example.com");
		invalid(2, "ann.lee@example");
		valid(3, "Ann");
		invalid(3, " ");
		valid(4, "Lee");
		invalid(4, "");
		valid(6, "secret1");
		invalid(6, "12345");
		valid(8, "1234");
		invalid(8, "UA 12");
	}

	@Test
	public void theCodeIsOptionalButMustBeLettersAndNumbers() {
		// For this type an empty value passes, while a hyphen among letters and digits fails.
		valid(5, "");
		valid(5, "ANN10");
		invalid(5, "ANN-10");
	}
}
