/*
 * Drives the manager's approvals screens through Robolectric and checks both the visible lists and
 * the records in the server's store. Each test logs in and opens one waiting item through open. It
 * then acts through the static fields of the dialog that item raises and waits for the detail
 * screen to finish. Finally it passes the detail's result back to home with Host.result before
 * checking the lists. The list and open helpers are shared by all three tests.
 */
package com.mivano.qifengcrm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.MainActivity;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.Re_DistrubuteActiveDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import crmserver.Store;

/**
 * The approvals tab of the manager's home (FragmentExamineWait / FragmentExamineDone) and one
 * approval (ActivityApproveItem_detail): agree, turn down, hand a failure's customer to another
 * salesperson. Manager 13900002000 approves for the salespeople of store 20000.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerExamineTest {

	static {
		// Runs once when the class loads, so Host.servers is called before any test method logs
		// in.
		Host.servers();
	}

	@Test
	public void agreedOrderLeavesWaitingShowsInDoneAndForTheSalesperson() {
		Activity home = Host.login("13900002000", "123456");
		// Login returns the screen the account lands on; this check pins that this account reaches
		// the manager home and not another role's screen.
		assertTrue(home instanceof ActivityManger);
		Activity detail = open(home, "林晓峰");
		assertEquals("朗逸", Screens.text(detail, R.id.tv_approve_cars));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_order).getVisibility());
		assertEquals("珍珠白", Screens.text(detail, R.id.tv_car_color));

		// Agreeing opens NoteDialog, which is reached through its static fields ed and bt_qr; the
		// note typed here is what the stored talk's approve_note must equal below.
		detail.findViewById(R.id.bt_agree).performClick();
		NoteDialog.ed.setText("同意，尽快安排交车");
		NoteDialog.bt_qr.performClick();
		// The detail must finish before its result is handed to home with Host.result; only then
		// are the store and the waiting list checked.
		assertTrue(Screens.waitFinished(detail));
		Host.result(home, detail);
		// Talk 20000 is the record behind this row: after agreeing, its approve_state must be 1
		// and the note and approver name must be stored, and customer 20000's grade must read "O".
		JsonObject talk = Host.crm.store().find("talks", 20000);
		assertEquals(1, Store.lng(talk, "approve_state"));
		assertEquals("同意，尽快安排交车", Store.str(talk, "approve_note"));
		assertEquals("周敏", Store.str(talk, "approve_real_name"));
		assertEquals("O", Store.str(Host.crm.store().find("customers", 20000), "grade"));
		assertTrue(Screens.waitNoRow(list(home), "林晓峰"));

		// Switching to the done list and idling 100 ms lets it load; the agreed row must appear
		// there carrying the passed label.
		home.findViewById(R.id.ll_manager_done).performClick();
		Screens.idle(100);
		assertTrue(Screens.waitRow(list(home), "林晓峰"));
		assertTrue(Screens.rowShows(list(home), "林晓峰", "通过"));

		// The salesperson's approvals, "passed" tab.
		Activity sale = Screens.login(Screens.logout(home), "13900002001");
		assertTrue(sale instanceof MainActivity);
		sale.findViewById(R.id.linear_wo).performClick();
		Screens.idle(100);
		Screens.clickItem(sale.findViewById(R.id.gv_sale_me), 1);
		Activity approvals = Host.next(3000);
		assertNotNull(approvals);
		approvals.findViewById(R.id.ll_pass).performClick();
		assertTrue(Screens.waitRow((ListView) approvals.findViewById(R.id.finish_listView), "林晓峰"));
	}

	@Test
	public void turningDownNeedsAReason() {
		Activity home = Host.login("13900002000", "123456");
		Activity detail = open(home, "秦雨");

		detail.findViewById(R.id.bt_deny).performClick();
		// Confirming with an empty note must be refused with the toast asking for a reason, and
		// the talk's approve_state must still be 0.
		NoteDialog.bt_qr.performClick();
		assertEquals("请填写驳回的原因", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Store.lng(Host.crm.store().find("talks", 20001), "approve_state"));

		// With a reason the turn-down goes through: approve_state becomes 2 and the customer's
		// grade becomes "OJ".
		NoteDialog.ed.setText("定金未到账");
		NoteDialog.bt_qr.performClick();
		assertTrue(Screens.waitFinished(detail));
		Host.result(home, detail);
		JsonObject talk = Host.crm.store().find("talks", 20001);
		assertEquals(2, Store.lng(talk, "approve_state"));
		assertEquals("定金未到账", Store.str(talk, "approve_note"));
		assertEquals("OJ", Store.str(Host.crm.store().find("customers", 20001), "grade"));
		assertTrue(Screens.waitNoRow(list(home), "秦雨"));
	}

	@Test
	public void failureCustomerHandedToAnotherSalesperson() {
		Activity home = Host.login("13900002000", "123456");
		Activity detail = open(home, "蒋涛");
		// A failure's detail must show the ll_re row and a failure status, which is what makes the
		// reassign button reachable.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_re).getVisibility());
		assertEquals("战败", Screens.text(detail, R.id.tv_apply_status_));

		// A colleague list that comes in after the dialog opened closes it (a failure's detail asks
		// for them twice), and the person opens it again.
		do {
			// The loop ends only when Re_DistrubuteActiveDialog.ed_days is non-null after the 300
			// ms idle; each pass reopens the dialog and picks the salesperson in the spinner
			// again.
			detail.findViewById(R.id.re_approve).performClick();
			Spinner salespeople = (Spinner) Screens.dialogView(R.id.spinner_re_distrubute);
			salespeople.setSelection(Screens.position(salespeople, "郑洁"));
			Screens.idle(300);
		} while (Re_DistrubuteActiveDialog.ed_days == null);
		Re_DistrubuteActiveDialog.ed_days.setText("2");
		Re_DistrubuteActiveDialog.bt_qr.performClick();
		assertTrue(Screens.waitFinished(detail));
		Host.result(home, detail);
		// After reassigning, customer 20002 must belong to user 20002 and have a next_call_time in
		// the future, and its talk must be closed with approve_state 2.
		JsonObject customer = Host.crm.store().find("customers", 20002);
		assertEquals(20002, Store.lng(customer, "user_id"));
		assertTrue(Store.lng(customer, "next_call_time") > Store.now());
		assertEquals(2, Store.lng(Host.crm.store().find("talks", 20002), "approve_state"));
		assertTrue(Screens.waitNoRow(list(home), "蒋涛"));
	}

	/**
	 * The waiting list is looked up on home by id on every call, so each check sees the list as it
	 * is at that moment.
	 */
	static ListView list(Activity home) {
		return (ListView) home.findViewById(R.id.examine_wait_listView);
	}

	/** Taps the customer's row of the waiting list and answers the approval screen it opens. */
	static Activity open(Activity home, String customer) {
		// Waits for the row before clicking, because the list fills asynchronously; the next
		// activity must then arrive within 3000 ms, be the approval detail, and show the same
		// customer name before the caller acts on it.
		assertTrue(Screens.waitRow(list(home), customer));
		Screens.clickRow(list(home), customer);
		Activity detail = Host.next(3000);
		assertTrue(detail instanceof ActivityApproveItem_detail);
		assertTrue(Screens.waitText(detail, R.id.tv_approve_name, customer));
		return detail;
	}
}
