/*
 * Checks that a job whose status is "IN_PROGRESS" still counts as present for My Rides while its
 * driver status is null.
 */
package com.taltevio.groundlink.job;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobUtilsTest {

	@Test
	public void aJobInProgressWhoseDriverHasNoStatusYetIsShownInMyRides() {
		assertTrue(JobUtils.currentJobPresentForMyRides("IN_PROGRESS", null));
	}
}
