/*
 * Exercises AddressItem three ways: importing an android.location.Address that has one address
 * line and no feature name, equality and hashing inside a HashSet, and a round trip through a
 * Parcel and CREATOR.
 */
package com.taltevio.groundlink.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.os.Parcel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressItemTest {

	@Test
	public void aGeocodedAddressWithOneLineAndNoFeatureNameKeepsItsStreet() {
		Address address = new Address(Locale.US);
		address.setAddressLine(0, "JFK Airport, Queens, NY");
		AddressItem item = new AddressItem();
		item.importAddress(address);
		assertEquals("JFK Airport, Queens, NY", item.getAddress());
		assertEquals("JFK Airport, Queens, NY", item.getAddressFirstLine());
		assertTrue(item.isAirport());
	}

	@Test
	public void itemsOfTheSameAddressAreOneInASetAndAnItemWithoutAddressIsItself() {
		HashSet<AddressItem> set = new HashSet<AddressItem>();
		// The text fields match, but the coordinates differ by 8 and 5 units. The test expects the
		// set to hold these two as one entry, so the equality HashSet uses does not rest on the
		// exact coordinates.
		set.add(new AddressItem(null, "11 Wall St", "11 Wall St", "New York", "US", "NY", "10005", 0, 40706880, -74011265, false, 4));
		set.add(new AddressItem(null, "11 Wall St", "11 Wall St", "New York", "US", "NY", "10005", 0, 40706872, -74011260, false, 4));
		AddressItem unnamed = new AddressItem();
		set.add(unnamed);
		// One entry for the Wall St pair plus the unnamed item gives 2.
		assertEquals(2, set.size());
		assertTrue(Arrays.asList(unnamed).contains(unnamed));
	}

	@Test
	public void theUserAddressLocaleAndRecentFlagSurviveAParcel() {
		AddressItem item = new AddressItem(null, "11 Wall St", "11 Wall St", "New York", "US", "NY", "10005", 0, 40706880, -74011265, false, 5);
		item.setUserAddress("Office");
		item.setLocale(Locale.US);
		item.setAsRecent();
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// Rewinds to the start, because after writing, the position sits past the data CREATOR
		// must read.
		parcel.setDataPosition(0);
		AddressItem restored = AddressItem.CREATOR.createFromParcel(parcel);
		assertEquals("Office", restored.getUserAddress());
		assertEquals(Locale.US, restored.getLocale());
		assertTrue(restored.isRecent());
	}
}
