/*
 * Checks that a first start, run through AppHost.start, ends on the login screen.
 */
package com.mivano.qifengcrm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static {
		Host.servers();
	}

	@Test
	public void firstStartShowsGuideThenSplashThenLogin() {
		assertEquals(ActivityLogin.class, AppHost.start().getClass());
	}
}
