package com.taltevio.groundlink.utils;

import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.LimoResult;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Order of the car list: the cars grouped under their category header, the cheapest first in each group.
 */
public class CarTypeComparator implements Comparator<LimoResult> {

	/**
	 * Category headers in the order the list shows them.
	 */
	public static final String[] HEADERS = { "SEDANS", "SUVS AND VANS", "LIMOUSINES" };

	/**
	 * Vehicle types of each category, index-aligned with HEADERS.
	 */
	private static final String[][] CATEGORIES = {
		{ "ALC", "SDN", "HYB" },
		{ "SUV", "VAN" },
		{ "STR" } };

	/**
	 * A header row carries its category name as its vehicle type, which must match exactly. Car
	 * types match ignoring case.
	 */
	private static int category(LimoResult result) {
		String type = result.getVehicleType();
		for (int i = 0; i < HEADERS.length; i++) {
			if (HEADERS[i].equals(type)) {
				return i;
			}
			for (String categoryType : CATEGORIES[i]) {
				if (categoryType.equalsIgnoreCase(type)) {
					return i;
				}
			}
		}
		// unknown types at the end, without a header
		return HEADERS.length;
	}

	/**
	 * The sum of all charges. A receipt without charges gives 0.
	 */
	private static double price(LimoResult result) {
		double price = 0;
		for (Charge charge : result.receipt.charges.getItems()) {
			price += charge.getValue();
		}
		return price;
	}

	/**
	 * Adds one header for each category that has a car in the list.
	 */
	public static void addHeadersToCarList(ArrayList<LimoResult> results) {
		// The extra slot takes the unknown types, which get no header.
		boolean[] present = new boolean[HEADERS.length + 1];
		for (LimoResult result : results) {
			present[category(result)] = true;
		}
		for (int i = 0; i < HEADERS.length; i++) {
			if (present[i]) {
				// Headers go to the end of the list. Sorting with this comparator then moves each
				// one before the cars of its category.
				results.add(new LimoResult(HEADERS[i], true));
			}
		}
	}

	@Override
	public int compare(LimoResult lhs, LimoResult rhs) {
		int ret = category(lhs) - category(rhs);
		if (ret == 0 && lhs.isHeader() != rhs.isHeader()) {
			ret = lhs.isHeader() ? -1 : 1;
		}
		// Two headers of the same category compare as equal.
		if (ret == 0 && !lhs.isHeader()) {
			ret = Double.compare(price(lhs), price(rhs));
		}
		return ret;
	}
}
