/*
 * Tests the sleeping-customers list on the manager's approvals tab. A query takes a number of days
 * not contacted and can be narrowed to one salesperson picked from a popup. A selected customer
 * can then be activated or reassigned. Each test starts from sleeping and fills the list with
 * query. It checks the rows, the summary toast and the server store, where the call task each
 * action creates is found by the task filter on customer and task type.
 */
package com.mivano.qifengcrm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.dialog.ActiveDialog;
import com.mivano.qifengcrm.view.dialog.Re_DistrubuteActiveDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import crmserver.Store;

/**
 * Sleeping customers (FragmentExamineSleep, the third list of the approvals tab): query by days
 * not contacted and salesperson, activate (ActiveDialog), reassign (Re_DistrubuteActiveDialog).
 * Store 20000's customers were last contacted in 2025.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerSleepTest {

	static {
		Host.servers();
	}

	@Test
	public void queryNeedsDaysAndFiltersBySalesperson() {
		Activity home = sleeping();
		// Querying with no days entered must be refused with the toast asking for the days.
		home.findViewById(R.id.sleep_querry).performClick();
		assertEquals("请输入未联系天数", ShadowToast.getTextOfLatestToast());

		query(home, "30");
		assertTrue(Screens.waitRow(list(home), "孙三丽"));
		// The check accepts either of the two other rows, so it passes as long as at least one
		// appears.
		assertTrue(Screens.row(list(home), "赵一帆") >= 0 || Screens.row(list(home), "钱二伟") >= 0);

		// Refresh the salespeople, then pick one in the popup it opens.
		home.findViewById(R.id.ll_re_fresh).performClick();
		Screens.idle(300);
		// getLatestPopupWindow returns the popup that the refresh opened; clicking a salesperson
		// in it must fill ed_sale, which the next query uses as its filter.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView salespeople = (ListView) popup.getContentView().findViewById(R.id.popo_listview);
		assertTrue(Screens.waitRow(salespeople, "郑洁"));
		Screens.clickRow(salespeople, "郑洁");
		assertEquals("郑洁", ((EditText) home.findViewById(R.id.ed_sale)).getText().toString());
		query(home, "30");
		assertTrue(Screens.waitRow(list(home), "孙三丽"));
		// With the filter set, Screens.row must return -1 for the other salesperson's customer,
		// and the kept row must show the chosen salesperson.
		assertEquals(-1, Screens.row(list(home), "赵一帆"));
		assertTrue(Screens.rowShows(list(home), "孙三丽", "郑洁"));

		// A 3650-day threshold must drop the customer that the 30-day query listed.
		query(home, "3650");
		assertTrue(Screens.waitNoRow(list(home), "孙三丽"));
	}

	@Test
	public void activatedCustomerGetsACallTask() {
		Activity home = sleeping();
		// Activating before any row is selected must be refused with a toast.
		home.findViewById(R.id.ll_active).performClick();
		assertEquals("请先选择要激活的客户", ShadowToast.getTextOfLatestToast());

		query(home, "30");
		assertTrue(Screens.waitRow(list(home), "赵一帆"));
		// Clicking the row selects it, and ActiveDialog's static ed_days and bt_qr then take the
		// day count and confirm.
		Screens.clickRow(list(home), "赵一帆");
		home.findViewById(R.id.ll_active).performClick();
		ActiveDialog.ed_days.setText("3");
		ActiveDialog.bt_qr.performClick();
		// The activated row must leave the list and the toast must report 1 success and 0
		// failures. Customer 20010 keeps user 20001 and gets a future next_call_time, and it must
		// now have a call task of type 3.
		assertTrue(Screens.waitNoRow(list(home), "赵一帆"));
		assertEquals("成功激活1个,失败0个", ShadowToast.getTextOfLatestToast());
		JsonObject customer = Host.crm.store().find("customers", 20010);
		assertEquals(20001, Store.lng(customer, "user_id"));
		assertTrue(Store.lng(customer, "next_call_time") > Store.now());
		assertFalse(Host.crm.store().filter("call_tasks", task(20010, 3)).isEmpty());
	}

	@Test
	public void reassignedCustomerGoesToTheChosenSalesperson() {
		Activity home = sleeping();
		query(home, "30");
		assertTrue(Screens.waitRow(list(home), "钱二伟"));
		Screens.clickRow(list(home), "钱二伟");
		home.findViewById(R.id.ll_re_destrubute).performClick();
		// Reassigning uses the same Re_DistrubuteActiveDialog as the approval detail's failure
		// path; the 300 ms idle lets the spinner selection settle before the days are typed.
		Spinner salespeople = (Spinner) Screens.dialogView(R.id.spinner_re_distrubute);
		salespeople.setSelection(Screens.position(salespeople, "郑洁"));
		Screens.idle(300);
		Re_DistrubuteActiveDialog.ed_days.setText("1");
		Re_DistrubuteActiveDialog.bt_qr.performClick();
		assertTrue(Screens.waitNoRow(list(home), "钱二伟"));
		assertEquals("成功分配1个,失败0个", ShadowToast.getTextOfLatestToast());
		// Customer 20011 must now belong to user 20002, have a call task of type 2 and have at
		// least one transfers record.
		assertEquals(20002, Store.lng(Host.crm.store().find("customers", 20011), "user_id"));
		assertFalse(Host.crm.store().filter("call_tasks", task(20011, 2)).isEmpty());
		assertFalse(Host.crm.store().where("transfers", "customer_id", 20011).isEmpty());
	}

	/** The manager's home, on the sleeping customers of the approvals tab. */
	static Activity sleeping() {
		Activity home = Host.login("13900002000", "123456");
		// Opening the sleeping list is a click on home plus a 100 ms idle, with no new activity to
		// wait for.
		home.findViewById(R.id.ll_manager_sleep).performClick();
		Screens.idle(100);
		return home;
	}

	/**
	 * Types the days and taps query without waiting, so callers follow it with waitRow or
	 * waitNoRow.
	 */
	static void query(Activity home, String days) {
		((EditText) home.findViewById(R.id.ed_choice_days)).setText(days);
		home.findViewById(R.id.sleep_querry).performClick();
	}

	static ListView list(Activity home) {
		return (ListView) home.findViewById(R.id.sleep_lv);
	}

	static Store.Filter task(final long customer, final long type) {
		// Accepts a task only when both customer_id and task_type match; the parameters are final
		// so the anonymous Filter can read them.
		return new Store.Filter() {
			public boolean accept(JsonObject t) {
				return Store.lng(t, "customer_id") == customer && Store.lng(t, "task_type") == type;
			}
		};
	}
}
