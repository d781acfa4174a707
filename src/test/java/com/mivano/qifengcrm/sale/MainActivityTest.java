/*
 * Logs a sale account in, waits for the board to load and compares every board count with the
 * server's figures for the seed records. Month figures shift with the day of the month through
 * EARLY. The test then taps each tab and checks that only the matching fragment is visible. board,
 * waitText and EARLY are public, so the board list tests can reach the same loaded board and use
 * the same month counts.
 */
package com.mivano.qifengcrm.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.ui.FragmentChat;
import com.mivano.qifengcrm.volleyhttp.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The sale main screen after login: its tabs, and the board's counts computed by the server from
 * the records of account 13900001401 (stubs/crm-server/seed-board.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static {
		// Runs once when the class loads, so the servers are started before any login.
		Host.servers();
	}

	/** The seed's records of yesterday count for this month, unless today is the 1st. */
	public static final int EARLY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1 ? 1 : 0;

	/** Logs in as a board account; answers the main screen once the board shows the call count. */
	public static Activity board(String mobile, String calls) {
		// Every board account shares the password "123456"; the assert fails if login lands on any
		// screen other than the sale main screen.
		Activity main = Host.login(mobile, "123456");
		assertTrue(main instanceof MainActivity);
		// The test waits only on the call count, which tells callers the board has loaded before
		// they read its other counts; e.g. "1/2" for the default board account.
		waitText(main, R.id.tv_today_call_task, calls);
		return main;
	}

	public static void waitText(final Activity screen, final int id, final String text) {
		// The result of until is ignored; the assert after it is what fails, and on a timeout it
		// reports both the expected and the shown text.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) screen.findViewById(id)).getText().toString());
			}
		}, 5000);
		assertEquals(text, ((TextView) screen.findViewById(id)).getText().toString());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * These are the five tab fragments; tab() checks their visibility, and any other fragment in
	 * the manager is left unchecked.
	 */
	private static final List<Class<?>> TABS = Arrays.<Class<?>>asList(Fragment_kb.class, Fragment_kh.class,
			FragmentTask.class, Fragment_me.class, FragmentChat.class);

	/**
	 * Clicks the tab, waits up to 3 s for a visible fragment of the expected class, then asserts
	 * that each tab fragment is visible exactly when it is that class, naming the fragment in the
	 * failure message.
	 */
	private static void tab(final FragmentActivity main, int tab, final Class<? extends Fragment> shown) {
		main.findViewById(tab).performClick();
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : main.getSupportFragmentManager().getFragments()) {
					if (f.getClass() == shown && f.isVisible()) {
						return true;
					}
				}
				return false;
			}
		}, 3000);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (TABS.contains(f.getClass())) {
				assertEquals(f.getClass().getSimpleName(), f.getClass() == shown, f.isVisible());
			}
		}
	}

	@Test
	public void loginShowsTheTabsAndTheBoardCountsFromTheServer() {
		Activity main = board("13900001401", "1/2");
		// the account id and the session id are kept apart (per-account caches are named by the first)
		assertEquals("14001", App.account_id);
		// The session id kept in the "loading" preferences must be the one the app holds in
		// App.session_id.
		assertEquals(main.getSharedPreferences("loading", Context.MODE_PRIVATE).getString("session_id", ""), App.session_id);

		assertEquals("1", text(main, R.id.tv_before_call_task));
		assertEquals("1", text(main, R.id.tv_add_new_clue));
		assertEquals("1", text(main, R.id.tv_follow_clue));
		assertEquals("1", text(main, R.id.tv_add_new_customer));
		assertEquals("2", text(main, R.id.tv_add_new_talk));
		assertEquals("1", text(main, R.id.tv_try_today_num));
		assertEquals("1", text(main, R.id.tv_visit_new_num_today));
		assertEquals("1", text(main, R.id.tv_order_car_num_today));
		assertEquals("1", text(main, R.id.tv_undelivery_num_today));
		// Month counts include the seed's records from yesterday unless today is the 1st, e.g.
		// EARLY 1 gives "2/3" and EARLY 0 gives "1/3".
		assertEquals((1 + EARLY) + "/3", text(main, R.id.tv_clue_poor));
		assertEquals((1 + EARLY) + "/4", text(main, R.id.tv_customer_poor));
		assertEquals("1", text(main, R.id.tv_oreder_car));
		assertEquals("2", text(main, R.id.tv_saloon_car));
		assertEquals("5", text(main, R.id.tv_plan_num));
		// With a plan of 5, each month order is 20%; the float product prints with one decimal, so
		// EARLY 1 expects "40.0%" and EARLY 0 expects "20.0%".
		assertEquals((1 + EARLY) * 20f + "%", text(main, R.id.tv_finish_ratio));
		assertEquals(String.valueOf(1 + EARLY), text(main, R.id.tv_try_num_month));
		assertEquals(String.valueOf(1 + EARLY), text(main, R.id.tv_visit_num_month));
		assertEquals(String.valueOf(1 + EARLY), text(main, R.id.tv_order_num));

		FragmentActivity screen = (FragmentActivity) main;
		// Visits each other tab and ends back on the board, so each switch must hide the fragment
		// shown before it.
		tab(screen, R.id.linear_kh, Fragment_kh.class);
		tab(screen, R.id.linear_rw, FragmentTask.class);
		tab(screen, R.id.linear_wo, Fragment_me.class);
		tab(screen, R.id.linear_wx, FragmentChat.class);
		tab(screen, R.id.linear_kb, Fragment_kb.class);
	}
}
