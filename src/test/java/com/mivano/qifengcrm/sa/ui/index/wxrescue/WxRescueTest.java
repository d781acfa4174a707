/*
 * Runs the same flow as the repair tests for rescue calls, which are reached through row 6 and
 * stored in the same "bookings" collection. Confirming needs a rescue place. The confirm dialog is
 * prefilled with the call's address, and the place can also be picked on the map screen and
 * carried back into the still-open dialog. A deal needs an amount and can be edited afterwards.
 * Editing only the note must keep a decimal amount, and a cancel needs a reason.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.ui.index.ActivitySOS;
import com.mivano.qifengcrm.sa.ui.index.SaSteps;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import crmserver.Store;

/** 救援: the WeChat rescue calls and their detail: confirm at a place, deal, edit, cancel. */
@RunWith(RobolectricTestRunner.class)
public class WxRescueTest {

	static {
		// Runs once when the class loads, so the servers are started before any test opens a
		// screen.
		Host.servers();
	}

	static Activity calls() {
		// Row 6 of the adviser's main screen opens the rescue calls; the assert fails here if it
		// leads to any other screen.
		Activity host = SaSteps.row(SaSteps.main(SaSteps.ADVISER), 6);
		assertEquals(ActivitySOS.class, host.getClass());
		return host;
	}

	static String booking(long id, String field) {
		// Rescue calls are read from the same "bookings" collection as repair bookings.
		return SaSteps.field("bookings", id, field);
	}

	@Test
	public void confirmingNeedsTheRescuePlace() {
		Activity detail = SaSteps.open(calls(), 0, 18331, "广州市天河区天河路385号");
		detail.findViewById(R.id.bt_done).performClick();
		RecodeDialog dialog = SaSteps.dialog();
		assertEquals("广州市天河区天河路385号", dialog.ed_sos.getText().toString());
		// Clearing the prefilled place makes confirming fail with a toast, which shows the place
		// is required.
		dialog.ed_sos.setText("");
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("请输入救援位置"));

		// The place is picked on the map screen, from the call's coordinates.
		detail.findViewById(R.id.iv_loction).performClick();
		Activity map = Host.next(5000);
		assertEquals(ActivitySearchMap.class, map.getClass());
		// The map screen gets the call's longitude as "lng"; the 1e-6 delta allows for the
		// double's rounding.
		assertEquals(113.3245, map.getIntent().getDoubleExtra("lng", 0), 1e-6);
		((TextView) map.findViewById(R.id.ed_map_position)).setText("广州市天河区体育西路1号");
		map.findViewById(R.id.ll_right).performClick();
		// After returning to the detail, the dialog, which is still open, holds the place typed on
		// the map, and confirming stores it as "position".
		SaSteps.back(detail, map);
		assertEquals("广州市天河区体育西路1号", dialog.ed_sos.getText().toString());
		dialog.ed_note.setText("拖车已出发");
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("处理成功"));
		assertEquals("2", booking(18331, "status"));
		assertEquals("广州市天河区体育西路1号", booking(18331, "position"));
	}

	@Test
	public void aDealNeedsItsAmount() {
		Activity detail = SaSteps.open(calls(), 1, 18332, "粤B18202");
		detail.findViewById(R.id.bt_sucess).performClick();
		RecodeDialog dialog = SaSteps.dialog();
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("请填写金额"));
		dialog.ed_maintan_amount.setText("600");
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("成交成功"));
		assertEquals("4", booking(18332, "status"));
		assertEquals("600", booking(18332, "money"));
	}

	@Test
	public void aDealOfTodayIsEdited() {
		// Page 3 lists deals; the expected text must match exactly, including the two spaces after
		// the colon.
		final Activity detail = SaSteps.open(calls(), 3, 18334, "救援金额：  800 元");
		detail.findViewById(R.id.ll_right).performClick();
		RecodeDialog dialog = SaSteps.dialog();
		assertEquals("800", dialog.ed_maintan_amount.getText().toString());
		dialog.ed_maintan_amount.setText("900");
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("修改成功"));
		// The detail redraws some time after the toast, so the test polls for the new amount.
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				return SaSteps.texts(detail.getWindow().getDecorView()).contains("救援金额：  900 元");
			}
		}));
		assertEquals("900", booking(18334, "money"));
	}

	@Test
	public void editingTheNoteKeepsTheAmountsCents() {
		// The test sets money and order_amount to 800.5 on the returned record, and the opened
		// detail then shows 800.5; the finally block puts the old values back so later tests see
		// the seeded amounts.
		JsonObject deal = SaSteps.record("bookings", 18334);
		String money = Store.str(deal, "money");
		String amount = Store.str(deal, "order_amount");
		deal.addProperty("money", "800.5");
		deal.addProperty("order_amount", "800.5");
		try {
			Activity detail = SaSteps.open(calls(), 3, 18334, "救援金额：  800.5 元");
			detail.findViewById(R.id.ll_right).performClick();
			RecodeDialog dialog = SaSteps.dialog();
			// Only the note changes, so the amount field still holds 800.5; the stored money must
			// stay "800.5" and not lose its decimal part.
			dialog.ed_note.setText("拖车到店，已结清");
			dialog.bt_qr.performClick();
			assertTrue(SaSteps.toast("修改成功"));
			assertEquals("800.5", booking(18334, "money"));
		} finally {
			deal.addProperty("money", money);
			deal.addProperty("order_amount", amount);
		}
	}

	@Test
	public void cancellingNeedsAReason() {
		Activity detail = SaSteps.open(calls(), 0, 18333, "粤B18203");
		detail.findViewById(R.id.bt_cancell).performClick();
		NoteDialog.bt_qr.performClick();
		// Here no toast is checked for the empty reason, only that the status is still "1"; after
		// a reason is given it becomes "3".
		assertEquals("1", booking(18333, "status"));
		NoteDialog.ed.setText("客户已自行联系拖车");
		NoteDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("取消成功"));
		assertEquals("3", booking(18333, "status"));
	}
}
