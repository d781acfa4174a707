/*
 * Tests the customer detail screen and holds the helpers that CustomerActionsTest also uses.
 * open() logs in, picks the stage's page of the customers tab, taps the named row and waits for
 * the detail to show that name. It also leaves the main screen and the list page in static fields.
 * tab() picks a page of the detail's ViewPager by position; the tests use 0 for base info, 1 for
 * cars and 2 for talks. Tests check the shown text, the started Intents, the contacts written to
 * the phone and the stub Store records.
 */
package com.mivano.qifengcrm.sale.cutomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import crmserver.Store;

/** The customer detail (ActivityCustomerDetail): base info, cars, talks, call, SMS, contacts; a car added and edited. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {

	static {
		// Starts the stub servers when the class loads.
		Host.servers();
	}

	/** The main screen and the list page the last open() went through. */
	static FragmentActivity main;
	/**
	 * Kept static so that CustomerActionsTest can read the list after a detail closes. Each call
	 * to open() overwrites it.
	 */
	static Fragment list;

	/** Logs in and opens the customer from the customers tab's list of the stage (1..5). */
	static ActivityCustomerDetail open(int stage, String name) {
		main = (FragmentActivity) Host.login(Screens.SALE, "123456");
		list = Screens.page(Screens.customersTab(main), stage);
		// The array is indexed by stage: slot 0 holds 0, so stage n maps directly to slot n.
		// Stages 3 and 5 use the same list id.
		ListView rows = (ListView) Screens.view(list, new int[] {0, R.id.country_lvcountry, R.id.country_lvcountry_dc,
				R.id.country_lvcountry1, R.id.fali_customer_lv, R.id.country_lvcountry1}[stage]);
		Screens.tapRow(rows, name);
		ActivityCustomerDetail detail = (ActivityCustomerDetail) Host.next(3000);
		// Waiting for the name means the detail has loaded before the caller uses it.
		assertTrue(Screens.waitShown(detail.findViewById(R.id.tv_customer_name), name));
		return detail;
	}

	static Fragment tab(Activity detail, int position) {
		return Screens.page((ViewPager) detail.findViewById(R.id.vp_kh_msg), position);
	}

	@Test
	public void detailShowsBaseInfoCarsAndTalksAndReachesThePhone() {
		// Installs PhoneContacts before the detail opens, so the contacts saved later can be read
		// back with saved().
		PhoneContacts.install("", "");
		ActivityCustomerDetail detail = open(5, "高歌");
		assertEquals("13916000006", Screens.text(detail, R.id.tv_customer_phone));
		assertEquals("保有客户", Screens.text(detail, R.id.tv_xjkh));
		Fragment base = tab(detail, 0);
		// The base page loads asynchronously, so the first field is waited for and the rest are
		// then read directly.
		assertTrue(Screens.waitShown(base.getView(), "25-35岁"));
		assertTrue(Screens.shown(base.getView()).contains("郑凯"));
		Fragment cars = tab(detail, 1);
		assertTrue(Screens.waitShown(Screens.view(cars, R.id.lv_car), "京A16006"));
		assertTrue(Screens.shown(Screens.view(cars, R.id.lv_car)).contains("京B16061"));
		Fragment talks = tab(detail, 2);
		assertTrue(Screens.waitShown(talks.getView(), "客户对朗逸很满意"));

		// call
		Screens.view(base, R.id.ll_call).performClick();
		// The confirm dialog shows the name and the mobile joined by a colon.
		Screens.dialog("高歌 : 13916000006").findViewById(R.id.bt_dialog_qd).performClick();
		Intent call = Screens.started();
		// ACTION_CALL places the call directly rather than opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13916000006", call.getDataString());
		// SMS
		Screens.view(base, R.id.iv_send_msg).performClick();
		Intent sms = Screens.started();
		assertEquals(ActivityToMsg.class.getName(), sms.getComponent().getClassName());
		assertEquals("13916000006", sms.getStringExtra("msgNum"));
		// save to the phone's contacts
		detail.findViewById(R.id.iv_customer_save).performClick();
		Screens.dialog("是否将该号码保存到手机通讯录").findViewById(R.id.bt_dialog_qd).performClick();
		assertTrue(Screens.toast("已保存到通讯录"));
		// The saved contact rows hold both the display name and the number.
		assertTrue(PhoneContacts.saved(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME).contains("高歌"));
		assertTrue(PhoneContacts.saved(ContactsContract.CommonDataKinds.Phone.NUMBER).contains("13916000006"));
	}

	@Test
	public void theBaseInfoAndCarsAreKeptWhenTheSystemRecreatesTheScreen() {
		// Builds a second detail instance from the opened detail's Intent, so that recreate() can
		// run a full destroy-and-create cycle on it.
		ActivityController<ActivityCustomerDetail> screen =
				Robolectric.buildActivity(ActivityCustomerDetail.class, open(5, "高歌").getIntent()).setup();
		assertTrue(Screens.waitShown(screen.get().findViewById(R.id.vp_kh_msg), "25-35岁"));
		screen.recreate();
		// The same base info and cars must show again after the screen is recreated.
		assertTrue(Screens.waitShown(screen.get().findViewById(R.id.vp_kh_msg), "25-35岁"));
		assertTrue(Screens.waitShown(screen.get().findViewById(R.id.vp_kh_msg), "京A16006"));
	}

	@Test
	public void aCarIsAddedAndEdited() {
		ActivityCustomerDetail detail = open(5, "高歌");
		Fragment cars = tab(detail, 1);
		ListView list = (ListView) Screens.view(cars, R.id.lv_car);
		assertTrue(Screens.waitShown(list, "京A16006"));
		Screens.view(cars, R.id.bt_add_car).performClick();
		Activity add = Host.next(3000);
		assertTrue(add instanceof ActivityAddCar);
		add.findViewById(R.id.ll_right).performClick();
		// Saving without a car model is refused.
		assertTrue(Screens.toast("请选择车型"));
		add.findViewById(R.id.ll_add_car).performClick();
		Screens.answer(add, Screens.pickedCar());
		((EditText) add.findViewById(R.id.ed_car_no)).setText("16062");
		((EditText) add.findViewById(R.id.ed_amount_money)).setText("119900");
		// Marks the car as uninsured, so no insurance company has to be chosen.
		add.findViewById(R.id.ll_no_insure).performClick();
		add.findViewById(R.id.ll_right).performClick();
		assertTrue(Screens.toast("添加成功"));
		// Returning the add form's result makes the cars list show the new car.
		Host.result(detail, add);
		assertTrue(Screens.waitShown(list, "16062"));
		List<JsonObject> added = Host.crm.store().where("customer_cars", "buy_car_model", "朗逸");
		// Takes the last match, since seeded cars may share the model.
		JsonObject car = added.get(added.size() - 1);
		assertEquals(16006, Store.lng(car, "customer_id"));
		assertEquals("119900", Store.str(car, "amount_money"));

		// edit it: the amounts come back as they were (no " 元" sent back)
		Screens.pressRow(list, "16062");
		// In the long-press dialog, ll_dailog_add_cus is the entry that edits the car.
		Screens.dialog("修改").findViewById(R.id.ll_dailog_add_cus).performClick();
		Activity edit = Host.next(3000);
		assertEquals("119900", Screens.text(edit, R.id.ed_amount_money));
		((EditText) edit.findViewById(R.id.ed_car_no)).setText("16063");
		edit.findViewById(R.id.ll_right).performClick();
		assertTrue(Screens.toast("修改成功"));
		assertTrue(Screens.waitShown(list, "16063"));
		// The car record read earlier is checked again after the edit, so the store must have
		// changed that same record.
		assertEquals("119900", Store.str(car, "amount_money"));
		assertTrue(Store.str(car, "car_no").endsWith("16063"));
	}

	@Test
	public void anInsuredCarIsEditedWithItsInsuranceCompany() {
		ActivityCustomerDetail detail = open(5, "高歌");
		ListView list = (ListView) Screens.view(tab(detail, 1), R.id.lv_car);
		assertTrue(Screens.waitShown(list, "京B16061"));
		Screens.pressRow(list, "京B16061");
		Screens.dialog("修改").findViewById(R.id.ll_dailog_add_cus).performClick();
		Activity edit = Host.next(3000);
		// An insured car's edit form is prefilled with its insurance company.
		assertEquals("平安财产保险", Screens.text(edit, R.id.tv_insurance_company));
		edit.findViewById(R.id.ll_right).performClick();
		assertTrue(Screens.toast("修改成功"));
		JsonObject car = Host.crm.store().where("customer_cars", "car_no", "京B16061").get(0);
		assertEquals("平安财产保险", Store.str(car, "insurance_company"));
		// Saving unchanged keeps both the company's name and its id.
		assertEquals(2, Store.lng(car, "insurance_company_id"));
	}
}
