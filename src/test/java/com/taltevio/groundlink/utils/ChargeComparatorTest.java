/*
 * Checks receipt handling: toChargesArray turns a Receipt into a list, ChargeComparator orders it
 * as fare, extras, discounts and then total, and checkCharges removes the total row.
 */
package com.taltevio.groundlink.utils;

import static org.junit.Assert.assertEquals;

import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.Receipt;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class ChargeComparatorTest {

	/**
	 * Takes alternating name and value arguments. Each value is cast to Float, so it must be
	 * written as 45f, not 45.
	 */
	private static Receipt receipt(Object... nameValues) {
		Receipt receipt = new Receipt();
		for (int i = 0; i < nameValues.length; i += 2) {
			Charge charge = new Charge();
			charge.setName((String) nameValues[i]);
			charge.setValue((Float) nameValues[i + 1]);
			receipt.charges.add(charge);
		}
		return receipt;
	}

	private static String names(ArrayList<Charge> charges) {
		StringBuilder sb = new StringBuilder();
		for (Charge charge : charges) {
			sb.append(charge.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void receiptRowsGoFareExtrasDiscountsTotal() {
		ArrayList<Charge> charges = ChargeComparator.toChargesArray(receipt("total", 54f, "promo_discount", -5f,
				"tip", 9f, "base_fare", 45f, "tolls", 5f));
		// From the unordered input, base_fare moves first, tip and tolls follow, then
		// promo_discount, and total comes last.
		Collections.sort(charges, new ChargeComparator());
		assertEquals("base_fare tip tolls promo_discount total", names(charges));
	}

	@Test
	public void checkChargesDropsTheTotalSoTheSumIsNotDoubled() {
		ArrayList<Charge> charges = ChargeComparator.toChargesArray(receipt("base_fare", 45f, "total", 45f));
		ChargeComparator.checkCharges(charges);
		assertEquals("base_fare", names(charges));
		// With the total removed only base_fare is left, so the sum 45 is formatted with two
		// decimals as "45.00", not doubled to 90.
		assertEquals("45.00", Charge.getTotalCharges(charges));
	}
}
