/*
 * Tests the test-drive agreements of the me tab. It covers the list, an agreement's detail,
 * signing on the pad, and uploading and recording the signature. Signing also works through the
 * preview reached from the sign screen and from a row of the list. Other tests cover a failed
 * upload, an empty pad, a drive whose customer is not yet on file, and deleting an unsigned
 * agreement. signed builds on signScreen: it checks the detail, opens the sign screen and draws
 * one stroke. The store record's is_sign field is the proof that a signature was recorded.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomer_new;
import com.mivano.qifengcrm.sale.me.try_driver.ActivityDriverDetails;
import com.mivano.qifengcrm.sale.me.try_driver.ActivityLookSianName;
import com.mivano.qifengcrm.sale.me.try_driver.ActivitySignName;
import com.mivano.qifengcrm.sale.me.try_driver.ActivityTryDriver;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.refresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * Test-drive agreements of account 13900001705 (潘越; seed-saleme.json: 陶然, 方圆, 钟灵 and 岳明 unsigned,
 * 柏杨 signed): the list, a detail, the customer's signature uploaded through the Qiniu setting
 * and recorded (also through the preview, from the list), and deleting an unsigned one.
 */
@RunWith(RobolectricTestRunner.class)
public class TryDriveTest {

	static {
		Host.servers();
	}

	static Activity agreements() {
		// Entry 7 of this account's me tab is the agreement list.
		Activity list = MeSteps.open(MeSteps.me("13900001705"), 7);
		assertEquals(ActivityTryDriver.class, list.getClass());
		return list;
	}

	/** The signature screen of an agreement, opened from its detail. */
	static Activity signScreen(Activity detail) {
		// ll_right on the detail opens the sign screen, and it is hidden once the agreement is
		// signed.
		detail.findViewById(R.id.ll_right).performClick();
		Activity sign = Host.next(3000);
		assertEquals(ActivitySignName.class, sign.getClass());
		return sign;
	}

	/** The signature screen of an agreement, opened from its detail, once the pad is signed. */
	static Activity signed(Activity detail, String name, String car) {
		assertTrue(MeSteps.waitText(detail, R.id.tv_driver_details_name, name));
		assertEquals(car, MeSteps.text(detail, R.id.tv_driver_details_car_model));
		Activity sign = signScreen(detail);
		View pad = sign.findViewById(R.id.sian_black);
		// One down, move and up sequence, 20 ms apart, from (10,10) through (60,40) to (90,60),
		// draws a stroke so the pad is not empty.
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 60, 0));
		// The upload token comes while the customer signs.
		MeSteps.idle(500);
		return sign;
	}

	static long signedState(long id) {
		return Store.lng(Host.crm.store().find("driver_items", id), "is_sign");
	}

	@Test
	public void agreementSignedOnItsDetailIsUploadedAndRecorded() {
		Activity list = agreements();
		XListView rows = (XListView) list.findViewById(R.id.driver_item_lv);
		assertTrue(MeSteps.waitRow(rows, "柏杨"));
		Activity detail = MeSteps.tapRow(rows, "陶然");
		assertEquals(ActivityDriverDetails.class, detail.getClass());
		Activity sign = signed(detail, "陶然", "朗逸");
		sign.findViewById(R.id.bt_save_name).performClick();
		// Waits up to 20 s for record 17001 to show is_sign 1, because the upload and the record
		// update happen in the background.
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return signedState(17001) == 1;
			}
		}, 20000));
		String key = Store.str(Host.crm.store().find("driver_items", 17001), "customer_sign_img");
		// The stored sign image key must point to a file that the in-process server actually
		// received.
		assertNotNull(Host.crm.store().file(key));
		assertTrue(MeSteps.waitFinished(sign));
		Host.result(detail, sign);
		// After the result comes back, the detail hides its sign entry.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_right).getVisibility());
	}

	@Test
	public void failedUploadRecordsNoSignature() {
		Activity detail = MeSteps.tapRow((XListView) agreements().findViewById(R.id.driver_item_lv), "方圆");
		final Activity sign = signed(detail, "方圆", "帕萨特");
		// The current upload host is saved and pointed at port 9 on the local machine. It is
		// restored in finally right after the click, so only this save uses it.
		String host = System.getProperty("crm.upload_host");
		System.setProperty("crm.upload_host", "127.0.0.1:9");
		try {
			sign.findViewById(R.id.bt_save_name).performClick();
		} finally {
			System.setProperty("crm.upload_host", host);
		}
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return "签名上传失败，请重试".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000));
		MeSteps.idle(300);
		// Record 17004 belongs to this agreement and must still be unsigned, and the sign screen
		// stays open so the user can retry.
		assertEquals(0, signedState(17004));
		assertFalse(sign.isFinishing());
	}

	@Test
	public void leavingThePreviewWhileItUploadsStillRecordsTheSignature() {
		Activity detail = MeSteps.tapRow((XListView) agreements().findViewById(R.id.driver_item_lv), "方圆");
		// The sign screen's ll_right here opens the signature preview instead of saving.
		signed(detail, "方圆", "帕萨特").findViewById(R.id.ll_right).performClick();
		Activity preview = Host.next(3000);
		assertEquals(ActivityLookSianName.class, preview.getClass());
		MeSteps.idle(500);
		JsonObject item = Host.crm.store().find("driver_items", 17004);
		// Dialogs shown so far are counted, so any dialog raised after leaving the preview shows
		// up as a difference.
		int dialogs = ShadowDialog.getShownDialogs().size();
		try {
			preview.findViewById(R.id.ll_right).performClick();
			// Confirming and then leaving at once means the upload finishes after the preview is
			// gone.
			preview.findViewById(R.id.ll_left).performClick();
			assertTrue(Host.until(new Callable<Boolean>() {
				public Boolean call() {
					return signedState(17004) == 1;
				}
			}, 20000));
			// no dialog on the screen the user has left
			assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		} finally {
			// The record is reset to unsigned because the other tests in this class expect this
			// agreement unsigned.
			item.addProperty("is_sign", 0);
			item.addProperty("customer_sign_img", "");
			item.addProperty("sign_time", 0);
		}
	}

	@Test
	public void aDriveWithoutACustomerOffersToAddTheCustomer() {
		XListView rows = (XListView) agreements().findViewById(R.id.driver_item_lv);
		assertTrue(MeSteps.waitRow(rows, "柏杨"));
		// The signed agreement's row offers an add-customer link, which must be visible.
		View add = rows.getAdapter().getView(MeSteps.row(rows, "柏杨"), null, rows).findViewById(R.id.tv_add_customer);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		Activity form = Host.next(3000);
		assertEquals(ActivityCustomer_new.class, form.getClass());
		// The new-customer form must come prefilled with the name from the agreement.
		assertTrue(MeSteps.waitText(form, R.id.ed_kh_name, "柏杨"));
	}

	@Test
	public void savingAnEmptyPadAsksForASignatureAndRecordsNone() {
		Activity detail = MeSteps.tapRow((XListView) agreements().findViewById(R.id.driver_item_lv), "方圆");
		assertTrue(MeSteps.waitText(detail, R.id.tv_driver_details_name, "方圆"));
		Activity sign = signScreen(detail);
		// Nothing is drawn on the pad before saving.
		MeSteps.idle(500);
		sign.findViewById(R.id.bt_save_name).performClick();
		assertEquals("请先在书写板上签名", ShadowToast.getTextOfLatestToast());
		// Waiting a second gives any background work time to run, yet the record must stay
		// unsigned.
		MeSteps.idle(1000);
		assertEquals(0, signedState(17004));
		assertFalse(sign.isFinishing());
	}

	@Test
	public void unsignedAgreementDeleted() {
		Activity list = agreements();
		XListView rows = (XListView) list.findViewById(R.id.driver_item_lv);
		assertTrue(MeSteps.waitRow(rows, "岳明"));
		rows.getAdapter().getView(MeSteps.row(rows, "岳明"), null, rows).findViewById(R.id.iv_driver_delete).performClick();
		// The delete is confirmed through CustomDialog's static bt_qr field, and record 17003 must
		// then be gone from the store.
		CustomDialog.bt_qr.performClick();
		assertTrue(MeSteps.waitNoRow(rows, "岳明"));
		assertEquals(null, Host.crm.store().find("driver_items", 17003));
	}

	@Test
	public void customerSignsFromTheListConfirmsOnThePreviewAndSeesTheDetail() {
		Activity list = agreements();
		final XListView rows = (XListView) list.findViewById(R.id.driver_item_lv);
		assertTrue(MeSteps.waitRow(rows, "钟灵"));
		// ll_sign on a list row opens the sign screen directly, without going through the detail.
		rows.getAdapter().getView(MeSteps.row(rows, "钟灵"), null, rows).findViewById(R.id.ll_sign).performClick();
		Activity sign = Host.next(3000);
		assertEquals(ActivitySignName.class, sign.getClass());
		View pad = sign.findViewById(R.id.sian_black);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 60, 0));
		// On the sign screen ll_right leads to the preview, and the preview's ll_right confirms
		// the signature.
		sign.findViewById(R.id.ll_right).performClick();
		Activity preview = Host.next(3000);
		assertEquals(ActivityLookSianName.class, preview.getClass());
		MeSteps.idle(500);
		preview.findViewById(R.id.ll_right).performClick();
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return signedState(17005) == 1;
			}
		}, 20000));
		// After the upload the detail opens, and both the preview and the sign screen must be
		// finishing.
		Activity detail = Host.next(5000);
		assertEquals(ActivityDriverDetails.class, detail.getClass());
		assertTrue(MeSteps.waitText(detail, R.id.tv_driver_details_name, "钟灵"));
		assertTrue(preview.isFinishing());
		assertTrue(sign.isFinishing());
		// The list reloads on the detail's update.
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				int at = MeSteps.row(rows, "钟灵");
				return at >= 0 && MeSteps.shows(rows.getAdapter().getView(at, null, rows), "已签");
			}
		}, 5000));
	}
}
