/*
 * Checks the approvals screen opened from the me tab through MeSteps. Its four tabs each list
 * their own applications, and a passed one shows the decision with no buttons. A waiting one is
 * withdrawn, and a turned-down one is applied for again only with a reason. The helper tab clicks
 * a tab and waits for that tab's fragment view, and list casts a list inside it. State changes are
 * confirmed in the server store by talk id before the screens are checked.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.examine.AcitivityExamineDetails;
import com.mivano.qifengcrm.sale.me.examine.ActivityShenPi;
import com.mivano.qifengcrm.sale.me.examine.Fragment_backout;
import com.mivano.qifengcrm.sale.me.examine.Fragment_trun_down;
import com.mivano.qifengcrm.sale.me.examine.Fragment_waite;
import com.mivano.qifengcrm.sale.me.examine.Fragmet_pass;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.refresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * The approvals of the "me" tab: the applications the server keeps (talks that asked for an
 * approval) by state, withdrawing a waiting one and applying again with a turned-down one.
 * Account 13900001701 lists one of each state (seed-saleme.json); 13900001706 withdraws and
 * re-applies.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

	static {
		Host.servers();
	}

	/** The tab of the approvals screen, once its fragment has a view. */
	static View tab(final FragmentActivity shenPi, int tab, final Class<? extends Fragment> page) {
		shenPi.findViewById(tab).performClick();
		// The anonymous class can't assign a local, so the found view travels out in a one-element
		// array.
		final View[] view = new View[1];
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : shenPi.getSupportFragmentManager().getFragments()) {
					// The class must match exactly, so a subclass fragment doesn't count. A
					// fragment that has no view yet is passed over until a later poll.
					if (f.getClass() == page && f.getView() != null) {
						view[0] = f.getView();
						return true;
					}
				}
				return false;
			}
		}, 5000));
		return view[0];
	}

	static XListView list(View page, int id) {
		return (XListView) page.findViewById(id);
	}

	@Test
	public void tabsListWaitingPassedTurnedDownAndWithdrawnApplications() {
		FragmentActivity shenPi = (FragmentActivity) MeSteps.open(MeSteps.me("13900001701"), 1);
		assertEquals(ActivityShenPi.class, shenPi.getClass());
		View waiting = tab(shenPi, R.id.ll_waite, Fragment_waite.class);
		assertTrue(MeSteps.waitRow(list(waiting, R.id.lv_waitCherk), "赵一鸣"));
		assertTrue(MeSteps.waitRow(list(waiting, R.id.lv_waitCherk), "钱二丫"));
		// Two waiting applications, matching the two names above.
		assertEquals("2", MeSteps.text(waiting, R.id.tv_waiting_sum));
		View passed = tab(shenPi, R.id.ll_pass, Fragmet_pass.class);
		assertTrue(MeSteps.waitRow(list(passed, R.id.finish_listView), "孙三立"));
		View turnedDown = tab(shenPi, R.id.ll_trun_dowm, Fragment_trun_down.class);
		assertTrue(MeSteps.waitRow(list(turnedDown, R.id.turn_down_lv), "李四海"));
		View withdrawn = tab(shenPi, R.id.ll_backout, Fragment_backout.class);
		assertTrue(MeSteps.waitRow(list(withdrawn, R.id.turn_down_lv), "周五月"));
		// The withdrawn and turned-down tabs share one list id, so this guards against the
		// withdrawn tab showing the turned-down row.
		assertEquals(-1, MeSteps.row(list(withdrawn, R.id.turn_down_lv), "李四海"));

		// A passed application shows the manager's decision.
		Activity detail = MeSteps.tapRow(list(passed, R.id.finish_listView), "孙三立");
		assertEquals(AcitivityExamineDetails.class, detail.getClass());
		assertTrue(MeSteps.waitText(detail, R.id.tv_approve_note, "同意订车"));
		// A passed application offers no action buttons.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bt).getVisibility());
	}

	@Test
	public void withdrawingAWaitingApplicationMovesItToWithdrawn() {
		FragmentActivity shenPi = (FragmentActivity) MeSteps.open(MeSteps.me("13900001706"), 1);
		View waiting = tab(shenPi, R.id.ll_waite, Fragment_waite.class);
		XListView waitingList = list(waiting, R.id.lv_waitCherk);
		Activity detail = MeSteps.tapRow(waitingList, "吴六桥");
		assertEquals(AcitivityExamineDetails.class, detail.getClass());
		assertTrue(MeSteps.waitText(detail, R.id.tv_details_apply_name, "吴六桥"));

		detail.findViewById(R.id.bt_apply).performClick();
		// Confirms through the dialog's static button field instead of finding the dialog.
		CustomDialog.bt_qr.performClick();
		// Waits for the talk's approve_state to reach 3 before the customer's grade and the list
		// are checked.
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return Store.lng(Host.crm.store().find("talks", 17006), "approve_state") == 3;
			}
		}, 5000));
		assertEquals("B", Store.str(Host.crm.store().find("customers", 17006), "grade"));
		assertTrue(MeSteps.waitNoRow(waitingList, "吴六桥"));
		// Reads only the latest toast, so this holds only if nothing toasts after the withdrawal.
		assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
		View withdrawn = tab(shenPi, R.id.ll_backout, Fragment_backout.class);
		assertTrue(MeSteps.waitRow(list(withdrawn, R.id.turn_down_lv), "吴六桥"));
	}

	@Test
	public void applyingAgainNeedsAReasonThenReturnsToWaiting() {
		FragmentActivity shenPi = (FragmentActivity) MeSteps.open(MeSteps.me("13900001706"), 1);
		View turnedDown = tab(shenPi, R.id.ll_trun_dowm, Fragment_trun_down.class);
		Activity detail = MeSteps.tapRow(list(turnedDown, R.id.turn_down_lv), "郑七星");
		assertNotNull(detail);
		assertTrue(MeSteps.waitText(detail, R.id.tv_details_apply_name, "郑七星"));
		// A turned-down application shows the button row, unlike a passed one.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bt).getVisibility());

		detail.findViewById(R.id.bt_apply).performClick();
		// Confirming an empty note must give the reason prompt and leave approve_state at 2.
		NoteDialog.bt_qr.performClick();
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return "请填写再次申请的原因".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000));
		assertEquals(2, Store.lng(Host.crm.store().find("talks", 17007), "approve_state"));

		detail.findViewById(R.id.bt_apply).performClick();
		NoteDialog.ed.setText("客户愿意再谈一次");
		NoteDialog.bt_qr.performClick();
		// approve_state 0 and the stored apply_note show the reapplication reached the server; the
		// detail then finishes and the name returns to the waiting tab.
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return Store.lng(Host.crm.store().find("talks", 17007), "approve_state") == 0;
			}
		}, 5000));
		assertEquals("客户愿意再谈一次", Store.str(Host.crm.store().find("talks", 17007), "apply_note"));
		assertTrue(MeSteps.waitFinished(detail));
		View waiting = tab(shenPi, R.id.ll_waite, Fragment_waite.class);
		assertTrue(MeSteps.waitRow(list(waiting, R.id.lv_waitCherk), "郑七星"));
	}
}
