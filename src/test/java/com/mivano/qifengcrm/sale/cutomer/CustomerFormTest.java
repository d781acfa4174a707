/*
 * Drives the new-customer form under Robolectric as a user would, then checks the server store
 * through Host.crm.store(). The tests cover the form's save checks in order, the saved row, its
 * listing and the refusal of a repeated mobile. They also cover a form filled from a picked phone
 * contact and the editing of an existing customer from its detail screen. The helpers type, level
 * and byMobile are shared by all three tests.
 */
package com.mivano.qifengcrm.sale.cutomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_Intention;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import crmserver.Store;

/** A new customer (Fragment_add_msg in ActivityCustomer_new), also from the phone's contacts, and editing one. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFormTest {

	static {
		Host.servers();
	}

	/**
	 * Sets the text straight on the view with no key events; the id must name an EditText or the
	 * cast throws.
	 */
	static void type(Activity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Picks the intention level at the position (H, A, B, C) from the level popup. */
	static void level(Activity form, int position) {
		// Screens.click waits until the levels row has a click listener, so the popup is there
		// before its list is read. The position doubles as the row id.
		Screens.click(form.findViewById(R.id.ll_levels));
		((ListView) Screens.popup().findViewById(R.id.list_level)).performItemClick(null, position, position);
	}

	static JsonObject byMobile(String mobile) {
		List<JsonObject> rows = Host.crm.store().where("customers", "mobile", mobile);
		// Answers only the first matching row, or null when no customer has that mobile.
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Test
	public void aNewCustomerIsCheckedSavedAndListed() {
		FragmentActivity main = (FragmentActivity) Host.login(Screens.SALE, "123456");
		ViewPager pager = Screens.customersTab(main);
		Screens.click(main.findViewById(R.id.ll_iv_addmore));
		Screens.popup().findViewById(R.id.ll_new_customer).performClick();
		Activity form = Host.next(3000);
		assertTrue(form instanceof ActivityCustomer_new);
		// The first save goes through Screens.click so the button's listener is in place; later
		// saves click directly. Each attempt fills one more field and expects the next prompt,
		// which pins the check order: name, then mobile, then level.
		Screens.click(form.findViewById(R.id.bt_save_cus));
		assertTrue(Screens.toast("请输入姓名"));
		type(form, R.id.ed_kh_name, "孙悟");
		// Ten digits, one short of the eleven in the number that passes next, so the form must
		// refuse it.
		type(form, R.id.ed_ku_cellphone, "1391600100");
		form.findViewById(R.id.bt_save_cus).performClick();
		assertTrue(Screens.toast("请输入正确的手机号码"));
		type(form, R.id.ed_ku_cellphone, "13916001001");
		form.findViewById(R.id.bt_save_cus).performClick();
		assertTrue(Screens.toast("请选择意向等级"));
		// Position 1 in the H, A, B, C order picks A, the grade asserted on the stored row.
		level(form, 1);
		form.findViewById(R.id.bt_save_cus).performClick();
		// Turning down the talk-record dialog must still leave the customer saved and the form
		// finishing.
		Screens.dialog("是否添加该客户的商谈记录?").findViewById(R.id.bt_dialog_qx).performClick();
		assertTrue(form.isFinishing());
		JsonObject made = byMobile("13916001001");
		assertEquals("孙悟", Store.str(made, "name"));
		assertEquals("A", Store.str(made, "grade"));
		assertEquals(1, Store.lng(made, "stage_id"));

		// the intention list shows it after a refresh; the same mobile is refused
		Fragment intention = Screens.page(pager, 1);
		((Fragment_Intention) intention).onRefresh();
		// onRefresh is called directly instead of by a pull gesture, and waitShown polls the
		// list's rows for the name.
		assertTrue(Screens.waitShown(Screens.view(intention, R.id.country_lvcountry), "孙悟"));
		Screens.click(main.findViewById(R.id.ll_iv_addmore));
		Screens.popup().findViewById(R.id.ll_new_customer).performClick();
		Activity again = Host.next(3000);
		type(again, R.id.ed_kh_name, "孙悟空");
		// Same mobile under a new name and level: the refusal toast names the customer already
		// stored.
		type(again, R.id.ed_ku_cellphone, "13916001001");
		level(again, 2);
		again.findViewById(R.id.bt_save_cus).performClick();
		assertTrue(Screens.toast("该手机号的客户已存在（孙悟）"));
	}

	@Test
	public void aCustomerComesFromThePhonesContacts() {
		// The stub answers the phone query with this spaced number, so the form must show it as
		// 13916001002 with the spaces gone.
		PhoneContacts.install("唐僧", "139 1600 1002");
		FragmentActivity main = (FragmentActivity) Host.login(Screens.SALE, "123456");
		Screens.customersTab(main);
		Screens.click(main.findViewById(R.id.ll_iv_addmore));
		Screens.popup().findViewById(R.id.ll_add_contact).performClick();
		// The pick intent is captured without starting any contacts screen, and its result is fed
		// back to the main screen by hand.
		Intent pick = Screens.started();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Intent picked = new Intent();
		picked.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1"));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
		final Activity form = Host.next(3000);
		assertTrue(form instanceof ActivityCustomer_new);
		// The form fills its fields after opening, so the number is polled before the name is
		// read.
		Screens.until(new Callable<Boolean>() {
			public Boolean call() {
				return "13916001002".equals(Screens.text(form, R.id.ed_ku_cellphone));
			}
		});
		assertEquals("唐僧", Screens.text(form, R.id.ed_kh_name));
		level(form, 0);
		form.findViewById(R.id.bt_save_cus).performClick();
		Screens.dialog("是否添加该客户的商谈记录?").findViewById(R.id.bt_dialog_qx).performClick();
		assertNotNull(byMobile("13916001002"));
		assertEquals("唐僧", Store.str(byMobile("13916001002"), "name"));
	}

	@Test
	public void aCustomerIsEdited() {
		ActivityCustomerDetail detail = CustomerDetailTest.open(1, "何平");
		Fragment base = CustomerDetailTest.tab(detail, 0);
		// Waits until the base tab shows the loaded data, so the edit form opens filled in, as the
		// next two asserts check.
		assertTrue(Screens.waitShown(base.getView(), "heping88"));
		Screens.view(base, R.id.chagn_msg).performClick();
		Activity form = Host.next(3000);
		assertEquals("heping88", Screens.text(form, R.id.ed_weixin));
		assertEquals("13916000020", Screens.text(form, R.id.ed_ku_cellphone));
		type(form, R.id.ed_noto, "改约周六来店");
		Screens.click(form.findViewById(R.id.bt_save_cus));
		assertTrue(Screens.toast("修改成功"));
		assertEquals("改约周六来店", Store.str(Screens.customer(16020), "note"));
		// Once Host.result gets the detail screen and the form, the base tab must show the new
		// note.
		Host.result(detail, form);
		assertTrue(Screens.waitShown(base.getView(), "改约周六来店"));
	}
}
