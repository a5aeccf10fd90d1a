package com.taltevio.groundlink.utils;

import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.Receipt;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Order of the rows of a receipt: the base fare, the other charges, the discounts (negative values), the total.
 * Charges of the same rank keep the order the server gave them.
 */
public class ChargeComparator implements Comparator<Charge> {

	public static final String BASE_FARE = "base_fare";
	public static final String TOTAL = "total";

	/**
	 * The total is checked first, so a negative total still ranks last. A negative base fare ranks
	 * with the discounts.
	 */
	private static int rank(Charge charge) {
		if (TOTAL.equals(charge.getName())) {
			return 3;
		}
		if (charge.getValue() < 0) {
			return 2;
		}
		if (BASE_FARE.equals(charge.getName())) {
			return 0;
		}
		return 1;
	}

	@Override
	public int compare(Charge lhs, Charge rhs) {
		// Ranks are 0 to 3, so the subtraction cannot overflow.
		return rank(lhs) - rank(rhs);
	}

	/**
	 * Drops the rows that are not charges (no name, or the total that the list is summed into).
	 */
	public static void checkCharges(ArrayList<Charge> charges) {
		// Walks backwards so that a removal does not shift the indexes still to be visited.
		for (int i = charges.size() - 1; i >= 0; i--) {
			if (charges.get(i).getName() == null || TOTAL.equals(charges.get(i).getName())) {
				charges.remove(i);
			}
		}
	}

	public static ArrayList<Charge> toChargesArray(Receipt receipt) {
		// A new list, so removing and sorting it leaves the receipt's own list as it is.
		return new ArrayList<Charge>(receipt.charges.getItems());
	}
}
