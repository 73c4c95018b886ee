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
		assertEquals(0, AppRegistry.indexOfProfileId(5));
	}

	@Test
	public void unknownIdsAndCodesFindNothing() {
		assertNull(AppRegistry.getProfile(1));
		assertNull(AppRegistry.findByShortCode("XX"));
		assertEquals(-1, AppRegistry.indexOfProfileId(1));
		AppRegistry.selectProfile(1);
		assertNull(AppRegistry.getCurrentProfile());
	}

	@Test
	public void registeringAgainKeepsOneEntryAProfile() {
		AppRegistry.registerAll();
		assertArrayEquals(new int[] { 5 }, AppRegistry.profileIds);
	}
}
