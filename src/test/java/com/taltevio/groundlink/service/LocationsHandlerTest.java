/*
 * Checks that a bookmark and a recent location saved by one LocationsHandler are read back by a
 * second handler on the same service, through the "bookmarks" and "recent" tables. The helpers
 * build items, wait for loading and count table rows.
 */
package com.taltevio.groundlink.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.utils.DatabaseHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationsHandlerTest {

	private static AddressItem item(String address, int lat, int lng) {
		return new AddressItem(null, address, address, "New York", "US", "NY", "10001", 0, lat, lng, false, 4);
	}

	private static LocationsHandler loaded(GroundlinkService service) throws InterruptedException {
		LocationsHandler handler = new LocationsHandler(service);
		handler.load();
		// Polls up to 100 times at 50 ms each, about 5 seconds. It returns the handler even if
		// loading has not finished, so any failure shows up in the assertions.
		for (int i = 0; i < 100 && !handler.isLoaded(); i++) {
			Thread.sleep(50);
		}
		return handler;
	}

	private static int rows(GroundlinkService service, String table) {
		// Opens its own DatabaseHelper on the service, so the count sees what the handler has
		// written. It closes both the cursor and the helper afterwards.
		DatabaseHelper helper = new DatabaseHelper(service);
		android.database.Cursor c = helper.getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
		int n = c.getCount();
		c.close();
		helper.close();
		return n;
	}

	@Test
	public void aBookmarkAndARecentLocationAreKeptForTheNextStart() throws InterruptedException {
		GroundlinkService service = Robolectric.setupService(GroundlinkService.class);
		AddressItem bookmark = item("350 5th Ave", 40748440, -73985664);
		AddressItem recent = item("11 Wall St", 40706872, -74011265);

		LocationsHandler first = loaded(service);
		first.addBookmark(bookmark);
		first.hit(recent);
		// The writes land asynchronously, so this waits up to 200 × 50 ms, about 10 seconds, until
		// each table holds a row and only then clears the first handler.
		for (int i = 0; i < 200 && (rows(service, "bookmarks") < 1 || rows(service, "recent") < 1); i++) {
			Thread.sleep(50);
		}
		first.clear();

		LocationsHandler second = loaded(service);
		// A fresh item with the same text and coordinates is passed, so the match goes through
		// equality, not object identity.
		assertTrue(second.isBookmarked(item("350 5th Ave", 40748440, -73985664)));
		ArrayList<AddressItem> results = new ArrayList<AddressItem>();
		second.search(results, "wall", false, item("here", 40750000, -73990000));
		assertEquals(1, results.size());
		assertEquals(40706872, results.get(0).getLatitudeE6());
	}
}
