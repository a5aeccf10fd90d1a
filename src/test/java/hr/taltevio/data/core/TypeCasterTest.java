/*
 * Pins down how TypeCaster reads text from the server. Empty, "null" and null numbers become 0,
 * and non-numeric text throws. Empty and null booleans are false. Dates parse both in the ISO form
 * with an offset and in the Date.toString() form.
 */
package hr.taltevio.data.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

public class TypeCasterTest {
	@Test
	public void numbersTreatMissingValuesAsZeroButRejectText() {
		assertEquals(0, TypeCaster.toInt(""));
		assertEquals(0, TypeCaster.toInt("null"));
		assertEquals(0, TypeCaster.toInt(null));
		assertEquals(42, TypeCaster.toInt("42"));
		assertEquals(54.5f, TypeCaster.toFloat("54.50"), 0f);
		try {
			// GroundlinkErrorDeserializer relies on this to see a success body ({"code":"FRIEND1"}) as no error
			TypeCaster.toInt("FRIEND1");
			fail();
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void booleansAndDates() {
		assertTrue(TypeCaster.toBoolean("true"));
		assertFalse(TypeCaster.toBoolean(""));
		assertFalse(TypeCaster.toBoolean(null));
		assertNull(TypeCaster.toDate("null"));
		// The -0400 offset is applied: 14:30 local time is 18:30 UTC, which gives the expected
		// millisecond value.
		assertEquals(1367605800000L, TypeCaster.toDate("2013-05-03T14:30:00-0400").getTime());
		// Parcels hold Date.toString()
		Date date = new Date(1367605800000L);
		assertEquals(date, TypeCaster.toDate(date.toString()));
	}
}
