/*
 * Checks the 车辆保养 bookings screen (ActivityMaintainSubscribe, row 3 of the business tab) and the
 * detail of one booking. The tests confirm, deal, edit a deal made today, cancel, and move a
 * waiting booking to the shared pool or to a colleague. Dialogs are reached through SaSteps.dialog
 * or the static fields of NoteDialog and CustomDialog, and closed screens hand their results back
 * through SaSteps.back in the order they were opened. The results are read back as fields of the
 * server's bookings and business_orders records.
 */
package com.mivano.qifengcrm.sa.ui.index.wxmaintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.ui.index.ActivityMaintainSubscribe;
import com.mivano.qifengcrm.sa.ui.index.SaSteps;
import com.mivano.qifengcrm.sale.cutomer.SaleListActivity;
import com.mivano.qifengcrm.util.entity.Sale;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;
import com.mivano.qifengcrm.view.dialog.RobDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * 车辆保养: the WeChat maintenance bookings by status and their detail: confirm, deal, edit a deal
 * of today, cancel, and (through ToSharePop) move to the shared pool or to a colleague.
 */
@RunWith(RobolectricTestRunner.class)
public class WxMaintainTest {

	static {
		Host.servers();
	}

	/**
	 * Logs in as the adviser each time, so every test starts from a fresh main screen.
	 */
	static Activity bookings() {
		Activity host = SaSteps.row(SaSteps.main(SaSteps.ADVISER), 3);
		assertEquals(ActivityMaintainSubscribe.class, host.getClass());
		return host;
	}

	static String booking(long id, String field) {
		return SaSteps.field("bookings", id, field);
	}

	@Test
	public void confirmingMovesTheBookingOutOfWaiting() {
		Activity host = bookings();
		// The waiting tab's ListView is kept, so after the detail's result it can be checked again
		// to see the booking gone from the same list.
		ListView waiting = SaSteps.page(host, 0);
		assertTrue(SaSteps.ids(waiting).contains("18301"));
		Activity detail = SaSteps.open(host, 0, 18301, "粤B18201");
		assertEquals("待处理", SaSteps.text(detail, R.id.tv_type));
		detail.findViewById(R.id.bt_done).performClick();
		// bt_done opens a RecodeDialog that takes the confirmation note.
		RecodeDialog dialog = SaSteps.dialog();
		dialog.ed_note.setText("周六上午到店");
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("处理成功"));
		SaSteps.back(host, detail);
		assertFalse(SaSteps.ids(waiting).contains("18301"));
		assertEquals("2", booking(18301, "status"));
		assertEquals("周六上午到店", booking(18301, "confirm_note"));
		// Confirming also sets the booking's business order 18401 to status 2.
		assertEquals("2", SaSteps.field("business_orders", 18401, "status"));
	}

	@Test
	public void aDealNeedsItsAmount() {
		Activity detail = SaSteps.open(bookings(), 0, 18302, "粤B18202");
		detail.findViewById(R.id.bt_sucess).performClick();
		RecodeDialog dialog = SaSteps.dialog();
		// Confirming with no amount is refused, and the booking stays at status 1.
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("请填写金额"));
		assertEquals("1", booking(18302, "status"));
		dialog.ed_maintan_amount.setText("680");
		dialog.ed_maintan_mileage.setText("21000");
		dialog.ed_note.setText("更换机油三滤");
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("成交成功"));
		assertEquals("4", booking(18302, "status"));
		assertEquals("680", booking(18302, "money"));
		assertEquals("21000", booking(18302, "mileage"));
		// A deal closes the detail by itself.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void onlyADealOfTodayCanBeEdited() {
		Activity host = bookings();
		Activity detail = SaSteps.open(host, 3, 18303, "保养金额：  500 元");
		// For a deal made today, ll_right opens the RecodeDialog filled with the saved amount.
		detail.findViewById(R.id.ll_right).performClick();
		RecodeDialog dialog = SaSteps.dialog();
		assertEquals("500", dialog.ed_maintan_amount.getText().toString());
		dialog.ed_maintan_amount.setText("650");
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("修改成功"));
		// The detail reloads and shows the new amount.
		assertTrue(SaSteps.until(texts(detail, "保养金额：  650 元")));
		assertEquals("650", booking(18303, "money"));

		Activity earlier = SaSteps.open(host, 3, 18304, "保养金额：  420 元");
		// For a deal from an earlier day, ll_right only answers with a toast, and the amount stays
		// 420.
		earlier.findViewById(R.id.ll_right).performClick();
		assertTrue(SaSteps.toast("只允许修改当天成交订单"));
		assertEquals("420", booking(18304, "money"));
	}

	@Test
	public void cancellingNeedsAReason() {
		Activity detail = SaSteps.open(bookings(), 1, 18305, "粤B18202");
		detail.findViewById(R.id.bt_cancell).performClick();
		// Confirming before any reason is typed is refused with a toast.
		NoteDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("请填写取消保养预约的原因"));
		NoteDialog.ed.setText("客户车辆已在别处保养");
		NoteDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("取消成功"));
		// A cancelled booking has status 3, and the reason is kept as cancel_note.
		assertEquals("3", booking(18305, "status"));
		assertEquals("客户车辆已在别处保养", booking(18305, "cancel_note"));
	}

	@Test
	public void aWaitingBookingMovesToThePoolOrToAColleague() {
		Activity host = bookings();
		Activity detail = SaSteps.open(host, 0, 18306, "粤B18203");
		// On a waiting booking, ll_right opens the popup offering the pool or a transfer.
		detail.findViewById(R.id.ll_right).performClick();
		popup().getContentView().findViewById(R.id.ll_pop_to_poor).performClick();
		RobDialog confirm = SaSteps.dialog();
		// bt_look on the RobDialog confirms the move to the pool.
		confirm.bt_look.performClick();
		assertTrue(SaSteps.toast("转移成功"));
		SaSteps.back(host, detail);
		assertEquals("1", SaSteps.field("business_orders", 18406, "is_share"));
		// In the pool the business order is shared again, and the booking has no user (user_id 0).
		assertEquals("0", booking(18306, "user_id"));

		detail = SaSteps.open(host, 0, 18307, "粤B18201");
		detail.findViewById(R.id.ll_right).performClick();
		popup().getContentView().findViewById(R.id.ll_transfer).performClick();
		// ll_transfer opens SaleListActivity, which lists colleagues to choose from.
		Activity colleagues = Host.next(5000);
		assertEquals(SaleListActivity.class, colleagues.getClass());
		final ListView list = (ListView) colleagues.findViewById(R.id.lv);
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && SaSteps.rows(list) != null && SaSteps.rows(list).getCount() > 0;
			}
		}));
		int position = 0;
		// Finds the row of user 18003 among the wrapped rows.
		while (((Sale) SaSteps.rows(list).getItem(position)).getUser_id() != 18003) {
			position++;
		}
		// position + 1 skips the list's header row, and CustomDialog then asks for confirmation.
		list.performItemClick(null, position + 1, position + 1);
		CustomDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("转移成功"));
		// The colleague list closed first, so its result goes to the detail before the detail's
		// result goes to the bookings screen.
		SaSteps.back(detail, colleagues);
		SaSteps.back(host, detail);
		assertEquals("18003", booking(18307, "user_id"));
		// The booking is now held by user 18003, under the name 马超, and no longer listed as
		// waiting.
		assertEquals("马超", booking(18307, "real_name"));
		assertFalse(SaSteps.ids(SaSteps.page(host, 0)).contains("18307"));
	}

	/**
	 * Answers the latest popup and asserts it is showing.
	 */
	static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/**
	 * Builds a wait condition that holds once any text on the screen contains the given text.
	 */
	static Callable<Boolean> texts(final Activity screen, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				View root = screen.getWindow().getDecorView();
				return SaSteps.texts(root).contains(text);
			}
		};
	}
}
