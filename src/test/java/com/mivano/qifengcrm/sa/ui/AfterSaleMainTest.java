/*
 * Drives the after-sale main screen under Robolectric as two seeded users. An adviser cycles
 * through the four bottom tabs. A manager has the business tab's counts compared with the CRM
 * stub's store. shown finds the visible tab fragment by the tags "0" to "3", and SaSteps.until
 * waits for conditions that may not hold right after a login or a click. Robolectric records
 * started services without creating them, so the test starts the chat service the screen asked for
 * by hand.
 */
package com.mivano.qifengcrm.sa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.ChatService.ChatService;
import com.mivano.qifengcrm.chat.ui.FragmentChat;
import com.mivano.qifengcrm.sa.ui.car.FragmentCar;
import com.mivano.qifengcrm.sa.ui.index.FragmentBusiness;
import com.mivano.qifengcrm.sa.ui.index.SaSteps;
import com.mivano.qifengcrm.sa.ui.me.Fragment_after_sale_me;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import crmserver.Store;

/** The after-sale main screen: its four tabs and the business tab's counts. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleMainTest {

	static {
		// A static initializer, so Host.servers() runs once when the class loads, before any test
		// in it.
		Host.servers();
	}

	/** The tab shown: the main screen adds its tabs under the tags "0" to "3". */
	static Fragment shown(Activity main) {
		// Checks the four tags in order and returns the first fragment that is both added and not
		// hidden, so a tab that was added and later hidden is skipped.
		for (int tag = 0; tag < 4; tag++) {
			Fragment f = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("" + tag);
			if (f != null && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		// Reached only when no tab fragment is visible; a caller's getClass() on the result would
		// then throw.
		return null;
	}

	@Test
	public void adviserLogsInToTheFourTabs() {
		// The business tab is the first one shown after the adviser logs in.
		final Activity main = SaSteps.main(SaSteps.ADVISER);
		assertEquals(FragmentBusiness.class, shown(main).getClass());
		// As the system would: the chat service the screen started runs (the chat tab reads it).
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The first service the screen started must be the chat service; its intent is reused
		// below to build it.
		assertEquals(ChatService.class.getName(), chat.getComponent().getClassName());
		// Creates the service and delivers one start command with flags 0 and start id 1, so the
		// chat tab has a running service to read.
		Robolectric.buildService(ChatService.class, chat).create().startCommand(0, 1);
		int[] tabs = {R.id.linear_kh, R.id.linear_wx, R.id.linear_wo, R.id.linear_rw};
		// Parallel to tabs by index: linear_kh opens the chat tab, linear_wx the cars tab,
		// linear_wo the me tab, and linear_rw returns to the business tab.
		Class<?>[] screens = {FragmentChat.class, FragmentCar.class, Fragment_after_sale_me.class, FragmentBusiness.class};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Copied into a final local so the anonymous Callable can capture it.
			final Class<?> screen = screens[i];
			assertTrue(screen.getSimpleName(), SaSteps.until(new Callable<Boolean>() {
				public Boolean call() {
					return shown(main).getClass() == screen;
				}
			}));
		}
	}

	@Test
	public void managerSeesTheCountsOfHisRecords() {
		final Activity main = SaSteps.main(SaSteps.MANAGER);
		// Counts the shared business orders that belong to store 1. For example, shared rows with
		// store ids 1, 1 and 2 give "2".
		int pool = 0;
		for (JsonObject o : Host.crm.store().where("business_orders", "is_share", 1)) {
			pool += Store.lng(o, "store_id") == 1 ? 1 : 0;
		}
		final String poolCount = String.valueOf(pool);
		// Waits for the share count to match, which also shows the business tab has finished
		// loading before the occupied count is read directly.
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) main.findViewById(R.id.tv_customer_share_count)).getText().toString().equals(poolCount);
			}
		}));
		// The manager's occupied count is the number of business_orders rows whose occupy_user_id
		// is 18002.
		int grabbed = Host.crm.store().where("business_orders", "occupy_user_id", 18002).size();
		assertEquals(String.valueOf(grabbed), ((TextView) main.findViewById(R.id.tv_occupy_customer_count)).getText().toString());
		// today's open visits, maintenance and insurance due this month, waiting maintain / repair /
		// insurance / rescue bookings, reviews
		String[] counts = {"2", "1", "0", "2", "1", "1", "1", "1"};
		ListView rows = (ListView) main.findViewById(R.id.lv_task);
		for (int i = 0; i < counts.length; i++) {
			// A null convertView makes the adapter build a fresh row for each index, so the check
			// does not depend on which rows the ListView has laid out.
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals("row " + i, counts[i], ((TextView) row.findViewById(R.id.tv_base_set_num)).getText().toString());
		}
	}
}
