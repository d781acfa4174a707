/*
 * Opens each board tile from the loaded main screen and checks the list it fills, its header sum,
 * and what a row tap starts, including the ids passed in extras or preferences. List rows are read
 * through XListView, whose count includes a header and a footer, so helpers subtract 2 and tap
 * positions start at 1. Several tests open the same tile twice to cover the cached rows shown
 * within the refresh interval. They then click the footer to check that loading the next page
 * after cached rows neither repeats nor drops any. Records added for the paging test are removed
 * in a finally block.
 */
package com.mivano.qifengcrm.sale.broad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.MainActivityTest;
import com.mivano.qifengcrm.sale.clue.my_clue.ActivityClue;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.sale.me.try_driver.ActivityDriverDetails;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.Customer_list;
import com.mivano.qifengcrm.util.entity.Driver;
import com.mivano.qifengcrm.view.refresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * Each board tile opens its list, filled from the server's records of the board's sale account
 * (stubs/crm-server/seed-board.json), and a row opens what it names.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardListsTest {

	static {
		// Runs once when the class loads, so the servers are started before any login.
		Host.servers();
	}

	/**
	 * Month lists use the same EARLY as the board, so the expected sizes match its month counts.
	 */
	private static final int EARLY = MainActivityTest.EARLY;

	private static Activity board() {
		// Waits for the default board account's call count "1/2", so the tiles are loaded before a
		// test taps them.
		return MainActivityTest.board("13900001401", "1/2");
	}

	/** Taps the tile and answers the screen it starts. */
	private static Activity open(Activity from, int tile) {
		from.findViewById(tile).performClick();
		Activity screen = Host.next(5000);
		// A tile that starts nothing fails here, not later as a NullPointerException on the
		// screen.
		assertNotNull(screen);
		return screen;
	}

	/** Waits until the list shows n rows (header and footer aside); answers its adapter. */
	private static ListAdapter rows(final XListView list, final int n) {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// The count includes the header and footer, so n rows means a count of n + 2, e.g.
				// 22 for a page of 20; the wrapped adapter is returned so getItem(0) is the first
				// data row, not the header.
				return list.getAdapter() != null && list.getCount() - 2 == n;
			}
		}, 5000);
		assertEquals(n, list.getCount() - 2);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Waits (up to 5 s) until the list's footer says there is no more data. */
	private static void noMore(final XListView list) {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// This only waits and does not assert; callers follow it with rows() to check the
				// count.
				return "已无更多数据".equals(list.mFooterView.mHintView.getText().toString());
			}
		}, 5000);
	}

	private static XListView list(Activity screen, int id) {
		return (XListView) screen.findViewById(id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps row (1 = the first) and answers what the app started. */
	private static Intent tap(ListView list, int row) {
		// Position 0 is the header, so row 1 is the first data item; the id passed is always 0,
		// and the started intent is taken from the application shadow's queue.
		list.performItemClick(null, row, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		return started;
	}

	/** The row opened the customer's detail (its id handed on through the "sp_id" settings). */
	private static Intent opensCustomer(Activity screen, XListView list, int row, int customerId) {
		Intent started = tap(list, row);
		assertEquals(ActivityCustomerDetail.class.getName(), started.getComponent().getClassName());
		// The customer id is not in the intent but in the "sp_id" preferences under "id"; the
		// intent is returned so callers can check other extras such as task_id or is_talk.
		assertEquals(customerId, screen.getSharedPreferences("sp_id", Context.MODE_PRIVATE).getInt("id", 0));
		return started;
	}

	private static String name(ListAdapter rows, int i) {
		Object row = rows.getItem(i);
		// Rows of these lists are either Driver or Customer_list; any other row type fails the
		// cast.
		return row instanceof Driver ? ((Driver) row).getName() : ((Customer_list) row).getName();
	}

	@Test
	public void callTaskTilesOpenTodayAndExpiredTasks() {
		Activity main = board();
		Activity tasks = open(main, R.id.ll_today_call_task);
		XListView today = list(tasks, R.id.expendlist_today_task);
		ListAdapter rows = rows(today, 2);
		assertEquals("2", text(tasks, R.id.tv_today_sum));
		assertEquals("王晓明", name(rows, 0));
		assertEquals("李娜", name(rows, 1));
		// Row 2, the second task, opens customer 14102 and passes task 14402 as "task_id".
		assertEquals(14402, opensCustomer(tasks, today, 2, 14102).getIntExtra("task_id", 0));
		tasks.finish();

		tasks = open(main, R.id.ll_before_call_task);
		XListView expired = list(tasks, R.id.expired_lv);
		rows = rows(expired, 1);
		assertEquals("1", text(tasks, R.id.tv_before_sum));
		assertEquals("赵强", name(rows, 0));
		assertEquals(14403, opensCustomer(tasks, expired, 1, 14103).getIntExtra("task_id", 0));
	}

	@Test
	public void expiredTasksFromTheCacheAreNotDoubledByTheNextPage() {
		Activity main = board();
		Activity tasks = open(main, R.id.ll_before_call_task);
		// The first opening loads the expired task from the server, so the second opening within
		// the refresh interval has it cached.
		rows(list(tasks, R.id.expired_lv), 1);
		tasks.finish();
		// opened again within the refresh interval: the cached row shows; loading more asks the
		// server for the rows after it, and there are none
		tasks = open(main, R.id.ll_before_call_task);
		final XListView expired = list(tasks, R.id.expired_lv);
		rows(expired, 1);
		// Loading more after the cached row must ask for the rows after it; the list must still
		// hold exactly one row, with the same name, after the footer reports no more data.
		expired.mFooterView.performClick();
		noMore(expired);
		assertEquals("赵强", name(rows(expired, 1), 0));
	}

	@Test
	public void talksFromTheCacheAreFollowedByTheNextPage() {
		// 21 talks today: a page of 20, then one more
		List<JsonObject> added = new ArrayList<JsonObject>();
		// Each talk is stamped with the current time, so all 21 count as today for account 14003;
		// they are kept in added so the finally block can remove them by id.
		for (int i = 0; i < 21; i++) {
			JsonObject talk = new JsonObject();
			talk.addProperty("account_id", 14003);
			talk.addProperty("user_id", 14003);
			talk.addProperty("customer_id", 14101);
			talk.addProperty("type_id", 1);
			talk.addProperty("add_time", Store.now());
			added.add(Host.crm.store().add("talks", talk));
		}
		try {
			Activity main = MainActivityTest.board("13900001403", "0/0");
			Activity talks = open(main, R.id.ll_add_new_talk);
			XListView list = list(talks, R.id.new_talk_lv);
			rows(list, 20);
			// The first page holds 20 rows, and the footer click loads the 21st, giving 20 + 1.
			list.mFooterView.performClick();
			rows(list, 21);
			talks.finish();
			// again within the refresh interval: the 21 cached rows show, and loading more keeps them
			talks = open(main, R.id.ll_add_new_talk);
			final XListView cached = list(talks, R.id.new_talk_lv);
			rows(cached, 21);
			// All 21 rows come from the cache, and loading more must find nothing new and leave 21
			// rows, not 41.
			cached.mFooterView.performClick();
			noMore(cached);
			rows(cached, 21);
		} finally {
			for (JsonObject talk : added) {
				Host.crm.store().remove("talks", Store.lng(talk, "id"));
			}
		}
	}

	@Test
	public void newCustomerAndTalkTilesOpenTodaysRows() {
		Activity main = board();
		Activity customers = open(main, R.id.ll_add_new_customer);
		XListView list = list(customers, R.id.today_customer_lv);
		assertEquals("王晓明", name(rows(list, 1), 0));
		assertEquals("1", text(customers, R.id.tv_new_customer_sum));
		opensCustomer(customers, list, 1, 14101);
		customers.finish();
		// again within the refresh interval: the cached row opens the customer too
		customers = open(main, R.id.ll_add_new_customer);
		list = list(customers, R.id.today_customer_lv);
		rows(list, 1);
		// A row shown from the cache must still put the customer's id into the preferences and
		// open the customer.
		opensCustomer(customers, list, 1, 14101);

		Activity talks = open(main, R.id.ll_add_new_talk);
		list = list(talks, R.id.new_talk_lv);
		ListAdapter rows = rows(list, 2);
		assertEquals("2", text(talks, R.id.tv_new_talk_sum));
		assertEquals("李娜", name(rows, 0));
		// The talk list opens the customer with "is_talk" set to 1.
		assertEquals(1, opensCustomer(talks, list, 2, 14101).getIntExtra("is_talk", 0));
	}

	@Test
	public void clueTilesOpenNewAndFollowedClues() {
		Activity main = board();
		Activity clues = open(main, R.id.ll_add_new_clue);
		XListView list = list(clues, R.id.new_clue_lv);
		assertEquals("刘芳", ((Clue) rows(list, 1).getItem(0)).getName());
		assertEquals("1", text(clues, R.id.tv_new_clue_sum));
		Intent started = tap(list, 1);
		assertEquals(ActivityClue.class.getName(), started.getComponent().getClassName());
		// The new-clue list passes the whole Clue as a serializable extra under "miyi.clue", while
		// the followed-clue list passes only "clue_id".
		assertEquals(14301, ((Clue) started.getSerializableExtra("miyi.clue")).getId());

		clues = open(main, R.id.ll_follow_clue);
		list = list(clues, R.id.new_follow_lv);
		assertEquals("杨帆", ((Clue) rows(list, 1).getItem(0)).getName());
		assertEquals("1", text(clues, R.id.tv_follow_clue_sum));
		started = tap(list, 1);
		assertEquals(ActivityClue.class.getName(), started.getComponent().getClassName());
		assertEquals(14302, started.getIntExtra("clue_id", 0));
	}

	@Test
	public void aConvertedClueIsListedConvertedAndItsDetailOffersNoConversion() {
		Activity main = board();
		// what /customer/customer_new does to the clue that it converts
		JsonObject converted = Host.crm.store().find("clues", 14301);
		// The test changes the stored clue in place; the list must then report clue_state 1, and
		// the opened detail must hide ll_clue_state within 5 s.
		converted.addProperty("customer_id", 14101);
		converted.addProperty("is_customer", 1);
		Activity clues = open(main, R.id.ll_add_new_clue);
		XListView list = list(clues, R.id.new_clue_lv);
		assertEquals(1, ((Clue) rows(list, 1).getItem(0)).getClue_state());
		list.performItemClick(null, 1, 0);
		final Activity detail = Host.next(3000);
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				View actions = detail.findViewById(R.id.ll_clue_state);
				return actions != null && actions.getVisibility() == View.GONE;
			}
		}, 5000));
	}

	@Test
	public void orderTilesOpenThisMonthsAndTodaysOrders() {
		Activity main = board();
		Activity orders = open(main, R.id.ll_order_month_num);
		XListView list = list(orders, R.id.order_car_lv);
		// The month list has 1 + EARLY rows, and today's order is the last one, at index EARLY;
		// tapping position 1 + EARLY, after the header, opens customer 14102, e.g. index 1 and
		// position 2 when EARLY is 1.
		ListAdapter rows = rows(list, 1 + EARLY);
		assertEquals(String.valueOf(1 + EARLY), text(orders, R.id.ll_orderCar_top_sum));
		assertEquals("奥迪A4L", ((Customer_list) rows.getItem(EARLY)).getOrder_car_model());
		opensCustomer(orders, list, 1 + EARLY, 14102);
		orders.finish();

		orders = open(main, R.id.ll_today_order);
		list = list(orders, R.id.order_car_lv);
		assertEquals("李娜", name(rows(list, 1), 0));
		assertEquals("1", text(orders, R.id.ll_orderCar_top_sum));
		opensCustomer(orders, list, 1, 14102);
	}

	@Test
	public void deliveryTilesOpenDeliveriesAndUndeliveredCars() {
		Activity main = board();
		Activity cars = open(main, R.id.ll_oreder_car);
		XListView list = list(cars, R.id.saloon_car_lv);
		assertEquals("陈静", name(rows(list, 1), 0));
		assertEquals("1", text(cars, R.id.ll_saloonCar_top_sum));
		opensCustomer(cars, list, 1, 14104);
		cars.finish();

		cars = open(main, R.id.ll_un_car_today);
		list = list(cars, R.id.saloon_car_lv);
		// The undelivered-today list rows carry the delivery car colour that the test checks.
		assertEquals("星空蓝", ((Customer_list) rows(list, 1).getItem(0)).getDelivery_car_color());
		opensCustomer(cars, list, 1, 14104);
		cars.finish();

		cars = open(main, R.id.ll_saloon_car);
		list = list(cars, R.id.lv_undelivey);
		// ll_saloon_car opens the undelivered list, whose rows are Driver objects; its second row
		// opens customer 14103.
		ListAdapter rows = rows(list, 2);
		assertEquals("2", text(cars, R.id.tv_un_sum));
		assertEquals("李娜", ((Driver) rows.getItem(0)).getName());
		assertEquals("赵强", ((Driver) rows.getItem(1)).getName());
		opensCustomer(cars, list, 2, 14103);
		cars.finish();

		// the workbench's "today's deliveries" row: cars due for delivery today
		final Activity workbench = main;
		workbench.findViewById(R.id.linear_rw).performClick();
		// The workbench rows load after the tab click, so the test polls until the list has more
		// than 3 rows before tapping position 3.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				ListView work = (ListView) workbench.findViewById(R.id.lv_task);
				return work != null && work.getAdapter() != null && work.getCount() > 3;
			}
		}, 5000);
		((ListView) main.findViewById(R.id.lv_task)).performItemClick(null, 3, 0);
		cars = Host.next(5000);
		list = list(cars, R.id.saloon_car_lv);
		assertEquals("奥迪A4L", ((Customer_list) rows(list, 1).getItem(0)).getOrder_car_model());
		opensCustomer(cars, list, 1, 14102);
	}

	@Test
	public void deliveryListsKeepALastPageOfOneRow() {
		// 21 deliveries today: a page of 20, then one more
		Activity main = MainActivityTest.board("13900001403", "0/0");
		// This account has 21 deliveries today, so in both delivery lists the footer click must
		// add the single row of the second page at index 20 and keep it.
		Activity cars = open(main, R.id.ll_oreder_car);
		XListView list = list(cars, R.id.saloon_car_lv);
		rows(list, 20);
		list.mFooterView.performClick();
		assertEquals("交车客户01", name(rows(list, 21), 20));
		cars.finish();

		cars = open(main, R.id.ll_un_car_today);
		list = list(cars, R.id.saloon_car_lv);
		rows(list, 20);
		list.mFooterView.performClick();
		assertEquals("交车客户01", name(rows(list, 21), 20));
	}

	@Test
	public void testDriveTilesOpenTheDrives() {
		Activity main = board();
		Activity drives = open(main, R.id.ll_try_driver_today);
		XListView list = list(drives, R.id.lv_try_today);
		assertEquals("王晓明", ((Driver) rows(list, 1).getItem(0)).getCustomer_name());
		assertEquals("1", text(drives, R.id.tv_try_month_num));
		Intent started = tap(list, 1);
		assertEquals(ActivityDriverDetails.class.getName(), started.getComponent().getClassName());
		// The drive detail gets the drive id as a long "item_id", so getLongExtra is used.
		assertEquals(14701L, started.getLongExtra("item_id", 0));
		drives.finish();

		drives = open(main, R.id.ll_month_dry_driver);
		list = list(drives, R.id.lv_try_today);
		rows(list, 1 + EARLY);
		assertEquals(String.valueOf(1 + EARLY), text(drives, R.id.tv_try_month_num));
		started = tap(list, 1 + EARLY);
		// The last row of the month list is tapped: with EARLY 1 there are two rows and the last
		// opens 14702, otherwise the only row opens 14701.
		assertEquals(EARLY == 1 ? 14702L : 14701L, started.getLongExtra("item_id", 0));
	}

	@Test
	public void visitTilesOpenTheVisits() {
		Activity main = board();
		Activity visits = open(main, R.id.ll_visit_today);
		XListView list = list(visits, R.id.lv_visit_today);
		assertEquals("李娜", name(rows(list, 1), 0));
		assertEquals("1", text(visits, R.id.tv_visit_sum));
		opensCustomer(visits, list, 1, 14102);
		visits.finish();

		visits = open(main, R.id.ll_visit_month);
		list = list(visits, R.id.lv_visit_today);
		rows(list, 1 + EARLY);
		assertEquals(String.valueOf(1 + EARLY), text(visits, R.id.tv_visit_sum));
		// As with the drives, the last month visit opens customer 14103 when yesterday's visit is
		// included, otherwise 14102.
		opensCustomer(visits, list, 1 + EARLY, EARLY == 1 ? 14103 : 14102);
	}
}
