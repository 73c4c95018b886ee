/*
 * Checks AppRegistry's lookups after registerAll, which runs before each test: by profile id, by
 * short code and by position in profileIds.
 */
package com.weltevia.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

public class AppRegistryTest {
	@Before
	public void setUp() {
		AppRegistry.registerAll();
	}

	@Test
	public void theBrowserProfileIsFoundByIdAndByShortCode() {
		AppRegistry.selectProfile(5);
		AppProfile people = AppRegistry.getCurrentProfile();

		assertEquals("FP", people.shortCode);
		assertSame(people, AppRegistry.getProfile(5));
		assertSame(people, AppRegistry.findByShortCode("FP"));
		// Id 5 comes third in profileIds, after 1 and 3, so its index is 2.
		assertEquals(2, AppRegistry.indexOfProfileId(5));
	}

	@Test
	public void unknownIdsAndCodesFindNothing() {
		assertNull(AppRegistry.getProfile(2));
		assertNull(AppRegistry.findByShortCode("XX"));
		// Id 2 is not registered, so every lookup gives null or -1, and selecting it leaves no
		// current profile.
		assertEquals(-1, AppRegistry.indexOfProfileId(2));
		AppRegistry.selectProfile(2);
		assertNull(AppRegistry.getCurrentProfile());
	}

	@Test
	public void registeringAgainKeepsOneEntryAProfile() {
		AppRegistry.registerAll();
		// A second registerAll still leaves each of the eleven ids once, in ascending order.
		assertArrayEquals(new int[] { 1, 3, 5, 7, 9, 15, 19, 25, 27, 29, 31 }, AppRegistry.profileIds);
	}
}
