package com.taltevio.groundlink.utils;

import com.taltevio.groundlink.model.AddressItem;

import java.util.Comparator;

/**
 * Order of the address list: the current location, the map center, then the nearest first.
 */
public class AddressItemComparator implements Comparator<AddressItem> {

	/**
	 * A current-location item ranks first even when it is also the map center.
	 */
	private static int rank(AddressItem item) {
		if (item.isCurrentLocation()) {
			return 0;
		}
		if (item.isMapCenter()) {
			return 1;
		}
		return 2;
	}

	@Override
	public int compare(AddressItem lhs, AddressItem rhs) {
		int ret = rank(lhs) - rank(rhs);
		if (ret == 0) {
			// Within the same rank, the nearest item comes first.
			ret = Double.compare(lhs.getDistance(), rhs.getDistance());
		}
		return ret;
	}
}
