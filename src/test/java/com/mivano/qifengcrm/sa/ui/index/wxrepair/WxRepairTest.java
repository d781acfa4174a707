/*
 * Drives the adviser's repair-booking screens under Robolectric and checks both what the screens
 * show and what the server stored for each booking. Each test reaches the list through bookings(),
 * opens one seeded booking from a list page and acts on it through a dialog. It then reads the
 * stored record back through booking(). The tests expect the status "2" after confirming, "4"
 * after a deal and "3" after a cancel, and each test uses a different booking id.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.image.ViewPagerActivity;
import com.mivano.qifengcrm.sa.ui.index.ActivityRepairSubscribe;
import com.mivano.qifengcrm.sa.ui.index.SaSteps;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;
import com.mivano.qifengcrm.volleyhttp.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** 车辆维修: the WeChat repair bookings and their detail: photos, confirm, deal, edit, cancel. */
@RunWith(RobolectricTestRunner.class)
public class WxRepairTest {

	static {
		// Runs once when the class loads, so the servers are started before any test in this class
		// opens a screen.
		Host.servers();
	}

	static Activity bookings() {
		// Row 4 of the adviser's main screen is the bookings entry; the assert fails here if that
		// row leads to any other screen.
		Activity host = SaSteps.row(SaSteps.main(SaSteps.ADVISER), 4);
		assertEquals(ActivityRepairSubscribe.class, host.getClass());
		return host;
	}

	static String booking(long id, String field) {
		// Reads the stored value from the server's "bookings" collection as a string, which is why
		// the status asserts compare with "2" rather than 2.
		return SaSteps.field("bookings", id, field);
	}

	@Test
	public void confirmingAfterSeeingTheFaultPhotos() {
		Activity host = bookings();
		// Page 0 is kept so the test can check, after confirming, that the booking has left this
		// list.
		ListView waiting = SaSteps.page(host, 0);
		Activity detail = SaSteps.open(host, 0, 18311, "刹车异响，方向盘抖动");
		GridView photos = (GridView) detail.findViewById(R.id.gv_repair);
		assertEquals(2, photos.getAdapter().getCount());
		// Position 1 is the second photo, so the pager must get the full URL list and start at
		// index 1; that list entry ends in "_2", so photo numbers in the URL start at 1 while list
		// indexes start at 0.
		photos.performItemClick(null, 1, 1);
		Activity pager = Host.next(5000);
		assertEquals(ViewPagerActivity.class, pager.getClass());
		assertEquals(App.WxInfoUrl + "repair/18311_2.jpg", ((List<?>) pager.getIntent().getSerializableExtra("list")).get(1));
		assertEquals(1, pager.getIntent().getIntExtra("position", 0));

		detail.findViewById(R.id.bt_done).performClick();
		RecodeDialog dialog = SaSteps.dialog();
		dialog.ed_note.setText("已约明天上午检查");
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("处理成功"));
		// Going back to the list lets page 0 show its current rows before the test checks that
		// 18311 is gone.
		SaSteps.back(host, detail);
		assertFalse(SaSteps.ids(waiting).contains("18311"));
		assertEquals("2", booking(18311, "status"));
		assertEquals("已约明天上午检查", booking(18311, "confirm_note"));
	}

	@Test
	public void aDealNeedsItsAmount() {
		// Booking 18312 is already confirmed (status "2"), which is the state a deal starts from.
		Activity detail = SaSteps.open(bookings(), 1, 18312, "粤B18202");
		detail.findViewById(R.id.bt_sucess).performClick();
		RecodeDialog dialog = SaSteps.dialog();
		// With no amount the deal is refused and the status stays "2"; only after "1500" is typed
		// does it become "4", with money stored as "1500".
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("请填写金额"));
		assertEquals("2", booking(18312, "status"));
		dialog.ed_maintan_amount.setText("1500");
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("成交成功"));
		assertEquals("4", booking(18312, "status"));
		assertEquals("1500", booking(18312, "money"));
	}

	@Test
	public void aDealOfTodayIsEdited() {
		final Activity detail = SaSteps.open(bookings(), 3, 18313, "维修金额：  1200 元");
		detail.findViewById(R.id.ll_right).performClick();
		RecodeDialog dialog = SaSteps.dialog();
		// The edit dialog is prefilled with the current amount, here the 1200 shown on the detail.
		assertEquals("1200", dialog.ed_maintan_amount.getText().toString());
		dialog.ed_maintan_amount.setText("1350");
		dialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("修改成功"));
		// The detail redraws after the edit some time after the toast, so the test polls for the
		// new amount text instead of checking only once.
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				return SaSteps.texts(detail.getWindow().getDecorView()).contains("维修金额：  1350 元");
			}
		}));
		assertEquals("1350", booking(18313, "money"));
	}

	@Test
	public void cancellingNeedsAReason() {
		Activity detail = SaSteps.open(bookings(), 0, 18314, "粤B18201");
		detail.findViewById(R.id.bt_cancell).performClick();
		// NoteDialog's button and text field are static members, so the test reaches them without
		// holding a dialog instance.
		NoteDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("请填写取消维修预约的原因"));
		NoteDialog.ed.setText("客户自行修好了");
		NoteDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("取消成功"));
		assertEquals("3", booking(18314, "status"));
	}
}
