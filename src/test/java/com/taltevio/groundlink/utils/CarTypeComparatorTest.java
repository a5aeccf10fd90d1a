/*
 * Checks that header rows are added to a list of LimoResult cars and that CarTypeComparator then
 * sorts each car under its category header, cheapest base fare first.
 */
package com.taltevio.groundlink.utils;

import static org.junit.Assert.assertEquals;

import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.LimoResult;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class CarTypeComparatorTest {

	private static LimoResult car(String vehicleType, float fare) {
		// Each car carries one "base_fare" charge in its receipt, and the order within a category
		// is checked against that value.
		LimoResult result = new LimoResult();
		result.setVehicleType(vehicleType);
		Charge charge = new Charge();
		charge.setName("base_fare");
		charge.setValue(fare);
		result.receipt.charges.add(charge);
		return result;
	}

	@Test
	public void carsAreListedUnderTheirCategoryHeaderCheapestFirst() {
		ArrayList<LimoResult> cars = new ArrayList<LimoResult>();
		cars.add(car("STR", 150f));
		cars.add(car("SDN", 40f));
		cars.add(car("SUV", 70f));
		cars.add(car("HYB", 35f));
		CarTypeComparator.addHeadersToCarList(cars);
		Collections.sort(cars, new CarTypeComparator());

		StringBuilder rows = new StringBuilder();
		for (LimoResult car : cars) {
			rows.append(car.isHeader() ? "[" + car.getHeaderTitle() + "]" : car.getVehicleType()).append(' ');
		}
		// In the first group, HYB at 35 comes before SDN at 40. Headers print in brackets and cars
		// by vehicle type.
		assertEquals("[SEDANS] HYB SDN [SUVS AND VANS] SUV [LIMOUSINES] STR", rows.toString().trim());
	}
}
