/*
 * Checks the report and employee tabs of a manager whose figures the server counts from records
 * dated now. The today method seeds those records into the shared store once, guarded by talk
 * 20500 already existing and by synchronized, so either test can run first without doubling the
 * counts. Each test then logs in and reads the counters. The company report is also moved to the
 * day before, where the in-store count must drop to 0, and to the month, where it returns to 2.
 */
package com.mivano.qifengcrm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import crmserver.Store;

/**
 * The company report (FragmentReport) and the employee report (FragmentEmployee) of manager
 * 13900002010, counted by the server from today's records of store 20001's salespeople 曹阳 and
 * 邓丽, which the other areas would have written.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerReportTest {

	static {
		Host.servers();
	}

	@Test
	public void storeFiguresOfTheDayTheDayBeforeAndTheMonth() {
		today();
		Activity home = Host.login("13900002010", "123456");
		// Tab 0 is the company report; the first figure is waited for because the counts arrive
		// from the server.
		Screens.tab(home, 0);
		assertTrue(Screens.waitText(home, R.id.tv_in_store_num, "2"));
		// The seed wrote four talks and two call tasks, one of them finished, which matches the 4,
		// 2 and 1 expected here for new tasks, call tasks and calls done.
		assertEquals("4", Screens.text(home, R.id.tv_new_task_num));
		assertEquals("1", Screens.text(home, R.id.tv_add_customer_num));
		assertEquals("1", Screens.text(home, R.id.tv_try_driver_car_num));
		assertEquals("1", Screens.text(home, R.id.tv_order_car_num));
		assertEquals("1", Screens.text(home, R.id.tv_delivery_car_num));
		assertEquals("1", Screens.text(home, R.id.tv_new_clue_num));
		assertEquals("1", Screens.text(home, R.id.tv_follow_clue_num));
		assertEquals("2", Screens.text(home, R.id.tv_call_task_num));
		assertEquals("1", Screens.text(home, R.id.tv_call_done_num));
		assertEquals("1", Screens.text(home, R.id.tv_in_store_task_num));
		assertEquals("1", Screens.text(home, R.id.tv_fail_num));

		// ll_report_left moves the report back one day, and the label must read now minus 86400
		// formatted as yyyy-MM-dd, so Store.now is counted in seconds.
		home.findViewById(R.id.ll_report_left).performClick();
		assertTrue(Screens.waitText(home, R.id.tv_in_store_num, "0"));
		assertEquals(Store.format(Store.now() - 86400, "yyyy-MM-dd"), Screens.text(home, R.id.tv_report_date));

		// The month view labels the current month as yyyy-MM and again includes the seeded
		// records, so the in-store figure returns to 2.
		home.findViewById(R.id.ll_report_month_top).performClick();
		assertEquals(Store.format(Store.now(), "yyyy-MM"), Screens.text(home, R.id.tv_report_date));
		assertTrue(Screens.waitText(home, R.id.tv_in_store_num, "2"));
	}

	@Test
	public void figuresPerSalesperson() {
		today();
		Activity home = Host.login("13900002010", "123456");
		// Tab 1 is the employee report, with one row per salesperson.
		Screens.tab(home, 1);
		ListView rows = (ListView) home.findViewById(R.id.employee_lv);
		assertTrue(Screens.waitRow(rows, "曹阳"));
		assertEquals("1", Screens.text(home, R.id.employee_top_order_car_num));
		assertEquals("1", Screens.text(home, R.id.employee_top_delivery_car_num));
		assertEquals("2", Screens.rowText(rows, "曹阳", R.id.employee_in_store));
		assertEquals("2", Screens.rowText(rows, "曹阳", R.id.employee_new_talk));
		assertEquals("1", Screens.rowText(rows, "曹阳", R.id.employee_new_customer));
		assertEquals("1", Screens.rowText(rows, "曹阳", R.id.employee_order_car));
		// Figures split by account_id: the seeded delivery belongs to account 20012, so this row
		// shows 0 deliveries while the other salesperson's row shows 1.
		assertEquals("0", Screens.rowText(rows, "曹阳", R.id.employee_delivery_car));
		assertEquals("2", Screens.rowText(rows, "邓丽", R.id.employee_new_talk));
		assertEquals("1", Screens.rowText(rows, "邓丽", R.id.employee_delivery_car));
	}

	/**
	 * Today's records of 曹阳 (20011) and 邓丽 (20012), written once: visits, talks, a new
	 * customer, a test drive, an order, a delivery, a clue and its follow-up, call tasks, an
	 * in-store task and an agreed failure.
	 */
	static synchronized void today() {
		// Returns early when talk 20500 already exists, so a second call from either test adds
		// nothing; synchronized stops two callers from both passing this check.
		Store store = Host.crm.store();
		if (store.find("talks", 20500) != null) {
			return;
		}
		// Every record uses the same now, so they all fall on the same day and in the same month
		// as the report date.
		long now = Store.now();
		add(store, "talks", 20500, 20011, "add_time", now, "type_id", 4);
		add(store, "talks", 20501, 20011, "add_time", now, "type_id", 4);
		add(store, "talks", 20502, 20012, "add_time", now, "type_id", 2);
		JsonObject failure = add(store, "talks", 20503, 20012, "add_time", now, "type_id", 2);
		// The fourth talk becomes the agreed failure by setting has_approve 1, apply_status 10,
		// approve_state 1 and an approve_time of now.
		failure.addProperty("has_approve", 1);
		failure.addProperty("apply_status", 10);
		failure.addProperty("approve_state", 1);
		failure.addProperty("approve_time", now);
		add(store, "customers", 20500, 20011, "add_time", now, "stage_id", 1);
		add(store, "driver_items", 20500, 20012, "add_time", now, "customer_id", 0);
		add(store, "orders", 20500, 20011, "add_time", now, "customer_id", 20500);
		add(store, "deliveries", 20500, 20012, "delivery_time", now, "customer_id", 0);
		add(store, "clues", 20500, 20011, "add_time", now, "clue_state", 0);
		add(store, "clue_talks", 20500, 20011, "add_time", now, "clue_id", 20500);
		add(store, "call_tasks", 20500, 20011, "task_time", now, "is_finish", 0);
		add(store, "call_tasks", 20501, 20012, "task_time", now, "is_finish", 1).addProperty("finish_time", now);
		add(store, "sale_visit_tasks", 20500, 20012, "visit_time", now, "is_finish", 0);
	}

	/**
	 * Builds a record from an id, an owner account_id, one time field set to at and one extra
	 * field. It returns what store.add returns, which today uses to add more properties to the
	 * failure talk and the finished call task.
	 */
	static JsonObject add(Store store, String collection, long id, long account, String time, long at,
			String field, long value) {
		JsonObject r = new JsonObject();
		r.addProperty("id", id);
		r.addProperty("account_id", account);
		r.addProperty(time, at);
		r.addProperty(field, value);
		return store.add(collection, r);
	}
}
