/*
 * Checks the 续保 enquiries screen (ActivityReinstateInsurance, row 5 of the business tab) and the
 * detail of one enquiry. Each test opens a detail through SaSteps.open and then quotes, deals,
 * edits or cancels it, reading the booking's fields back from the server through booking(). Deals
 * are entered in ActivityConfirm, where the total is the sum of the commercial, compulsory and
 * vehicle-tax fees and the paid amount is that total less the discount. Tab 0 holds new enquiries,
 * tab 1 the one to be dealt and tab 3 a deal made today.
 */
package com.mivano.qifengcrm.sa.ui.index.wxinsurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.ui.index.ActivityReinstateInsurance;
import com.mivano.qifengcrm.sa.ui.index.SaSteps;
import com.mivano.qifengcrm.view.dialog.Date_pickerDialog;
import com.mivano.qifengcrm.view.dialog.NoteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * 续保: the WeChat insurance renewal enquiries and their detail: quote, deal and edit it through
 * ActivityConfirm, cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class WxInsuranceTest {

	static {
		Host.servers();
	}

	/**
	 * Logs in as the adviser each time, so every test starts from a fresh main screen.
	 */
	static Activity enquiries() {
		Activity host = SaSteps.row(SaSteps.main(SaSteps.ADVISER), 5);
		assertEquals(ActivityReinstateInsurance.class, host.getClass());
		return host;
	}

	static String booking(long id, String field) {
		return SaSteps.field("bookings", id, field);
	}

	/**
	 * Sets the text directly on the field, in the same way that typing would.
	 */
	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void quotingAnEnquiry() {
		// The detail counts as open once it shows the car's plate.
		Activity detail = SaSteps.open(enquiries(), 0, 18321, "粤B18201");
		// The customer's wishes: the enquiry's note, a list of insurance items.
		ListView items = (ListView) detail.findViewById(R.id.lv_businass);
		// The enquiry's insurance items fill three rows of the list.
		assertEquals(3, items.getAdapter().getCount());
		detail.findViewById(R.id.bt_done).performClick();
		NoteDialog.ed.setText("商业险加交强险共4600元");
		NoteDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("处理成功"));
		// A quote moves the booking to status 2 and keeps the quote text as confirm_note.
		assertEquals("2", booking(18321, "status"));
		assertEquals("商业险加交强险共4600元", booking(18321, "confirm_note"));
	}

	@Test
	public void aDealIsEnteredInTheInsuranceForm() {
		Activity detail = SaSteps.open(enquiries(), 1, 18322, "粤B18202");
		detail.findViewById(R.id.bt_sucess).performClick();
		Activity form = Host.next(5000);
		assertEquals(ActivityConfirm.class, form.getClass());
		assertEquals("粤B18202", SaSteps.text(form, R.id.tv_car_no));
		// Saving with no paid premium entered is refused with a toast.
		form.findViewById(R.id.ll_right).performClick();
		assertTrue(SaSteps.toast("请填写实付保费"));

		form.findViewById(R.id.tv_next_insurance_date).performClick();
		Date_pickerDialog picker = SaSteps.dialog();
		// Accepting the picker unchanged sets the next insurance date one year from today.
		picker.ll_yes.performClick();
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		// Store.format takes seconds, so the millisecond time is divided by 1000 before
		// formatting.
		String date = Store.format(nextYear.getTimeInMillis() / 1000, "yyyy-MM-dd");
		assertEquals(date, SaSteps.text(form, R.id.tv_next_insurance_date));
		form.findViewById(R.id.tv_insurance_company).performClick();
		PopupWindow companies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) companies.getContentView().findViewById(R.id.pop_lv)).performItemClick(null, 0, 0);
		assertEquals("人民财产保险", SaSteps.text(form, R.id.tv_insurance_company));
		type(form, R.id.tv_commercial_insurance, "3000");
		type(form, R.id.tv_compulsory_insurance, "950");
		type(form, R.id.tv_vehicle_tax, "360");
		type(form, R.id.tv_discount_insurance, "100");
		// The total is 3000 + 950 + 360 = 4310 and the paid amount is 4310 - 100 = 4210, both
		// shown with one decimal place.
		assertEquals("4310.0", SaSteps.text(form, R.id.tv_total_insurance));
		assertEquals("4210.0", SaSteps.text(form, R.id.tv_insurance_amount));
		form.findViewById(R.id.ll_right).performClick();
		assertTrue(SaSteps.toast("成交处理成功"));
		// Once the form finishes and its result reaches the detail, the detail closes too.
		SaSteps.back(detail, form);
		assertTrue(detail.isFinishing());
		assertEquals("4", booking(18322, "status"));
		assertEquals("人民财产保险", booking(18322, "insurance_company"));
		assertEquals("4210.0", booking(18322, "insurance_amount"));
		// The stored date is read back as a number and formatted the same way as the expected
		// date.
		assertEquals(date, Store.format(Store.lng(SaSteps.record("bookings", 18322), "next_insurance_date"), "yyyy-MM-dd"));
	}

	@Test
	public void aDealOfTodayIsEditedFromItsAmounts() {
		// The detail counts as open once it shows the paid amount with its label, spaces included.
		final Activity detail = SaSteps.open(enquiries(), 3, 18323, "实付保费：    4310.0");
		detail.findViewById(R.id.ll_right).performClick();
		Activity form = Host.next(5000);
		assertEquals(ActivityConfirm.class, form.getClass());
		// The form shows the deal being edited.
		assertEquals("3200.0", SaSteps.text(form, R.id.tv_commercial_insurance));
		// The form opens with the saved deal: the paid amount 4310.0 is the fees' total of 4510
		// less the saved discount of 200.
		assertEquals("4310.0", SaSteps.text(form, R.id.tv_insurance_amount));
		assertEquals("人民财产保险", SaSteps.text(form, R.id.tv_insurance_company));
		type(form, R.id.tv_discount_insurance, "300");
		// A discount of 300 gives 4510 - 300 = 4210.
		assertEquals("4210.0", SaSteps.text(form, R.id.tv_insurance_amount));
		form.findViewById(R.id.ll_right).performClick();
		assertTrue(SaSteps.toast("成交处理成功"));
		SaSteps.back(detail, form);
		// The detail reloads after the form's result and shows the new amount.
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				return SaSteps.texts(detail.getWindow().getDecorView()).contains("实付保费：    4210.0");
			}
		}));
		assertEquals("4210.0", booking(18323, "insurance_amount"));
		assertEquals("300.0", booking(18323, "discount_insurance"));
	}

	@Test
	public void aFeeIsTypedFromItsDecimalPoint() {
		Activity detail = SaSteps.open(enquiries(), 3, 18323, "粤B18203");
		detail.findViewById(R.id.ll_right).performClick();
		Activity form = Host.next(5000);
		assertEquals(ActivityConfirm.class, form.getClass());
		// A discount that starts with a bare decimal point is accepted while it is being typed.
		type(form, R.id.tv_discount_insurance, ".");
		type(form, R.id.tv_discount_insurance, ".5");
		// With the discount 0.5, the paid amount is 4510 - 0.5 = 4509.5.
		assertEquals("4509.5", SaSteps.text(form, R.id.tv_insurance_amount));
	}

	@Test
	public void cancellingNeedsAReason() {
		Activity detail = SaSteps.open(enquiries(), 0, 18324, "粤B18201");
		detail.findViewById(R.id.bt_cancell).performClick();
		// Confirming before any reason is typed is refused with a toast.
		NoteDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("请填写取消续保的原因"));
		NoteDialog.ed.setText("客户已在别家续保");
		NoteDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("取消成功"));
		// A cancelled enquiry has status 3.
		assertEquals("3", booking(18324, "status"));
	}
}
