package com.mivano.qifengcrm;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the stub servers on loopback, then the app under Robolectric from
 * its launcher, paging through the guide as a person would, printing each screen it reaches.
 * Run it with: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	static {
		Host.servers();
	}

	/** Starts the launcher and follows the screens it opens; answers the last one reached. */
	public static Activity start() {
		Activity screen = Robolectric.buildActivity(ActivityLead.class).setup().get();
		System.out.println("[app] screen: " + screen.getClass().getName());
		ViewPager guide = (ViewPager) screen.findViewById(R.id.vp_guide);
		if (guide != null) {
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			screen.findViewById(R.id.bt_skip).performClick();
		}
		for (Activity next = Host.next(3000); next != null; next = Host.next(3000)) {
			screen = next;
			System.out.println("[app] screen: " + screen.getClass().getName());
		}
		return screen;
	}

	@Test
	public void run() {
		System.out.println("[app] reached " + start().getClass().getSimpleName() + "; CRM server at "
				+ Host.crm.getBaseUrl() + ", chat server at " + Host.chat.getUrl());
	}
}
