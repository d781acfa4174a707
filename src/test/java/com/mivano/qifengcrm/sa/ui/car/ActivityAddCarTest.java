/*
 * Walks ActivityAddCar through its four modes under Robolectric, starting from the cars tab, the
 * customer check and the car detail's menus. Pickers that open other screens are either run
 * (colour choice) or answered with receiveResult as the system would (car library, VIN scanner).
 * Each save is confirmed by its toast and then by reading the CRM stub's store. addFromDetail and
 * corolla set up the further-car cases, which check the form's rule order, duplicate plates and
 * the colour being cleared when the car is changed.
 */
package com.mivano.qifengcrm.sa.ui.car;

import static com.mivano.qifengcrm.sa.SaScreens.carPage;
import static com.mivano.qifengcrm.sa.SaScreens.record;
import static com.mivano.qifengcrm.sa.SaScreens.row;
import static com.mivano.qifengcrm.sa.SaScreens.tap;
import static com.mivano.qifengcrm.sa.SaScreens.text;
import static com.mivano.qifengcrm.sa.SaScreens.waitText;
import static com.mivano.qifengcrm.sa.SaScreens.waitToast;
import static com.mivano.qifengcrm.sa.SaScreens.popup;
import static com.mivano.qifengcrm.sa.SaScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.SaScreens;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentCarInfo;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentCustomerInfo;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarColorChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.view.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * ActivityAddCar in its four modes: a new customer with a car (from the cars tab's add button and
 * the customer check), a further car of a customer, editing a car and editing a customer.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddCarTest {

	static {
		Host.servers();
	}

	/**
	 * Casts whatever view has the id, so an id that is not an EditText throws ClassCastException.
	 */
	static EditText field(Activity screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	@Test
	public void aNewCustomerWithACarIsAddedThroughThePickersAndShowsInMineAndAll() {
		ActivityAfterSaleMain main = SaScreens.login();
		main.findViewById(R.id.linear_wx).performClick();
		SaScreens.fragment(main, FragmentCar.class).getView().findViewById(R.id.ll_add).performClick();
		// The activity the check screen's launch started; a phone with no customer in the seed
		// leads to the add form.
		Activity check = Host.next(3000);
		assertTrue(check instanceof ActivityCustomerCheck);
		field(check, R.id.ed_phone).setText("13719000099");
		check.findViewById(R.id.bt_check).performClick();
		Activity add = Host.next(3000);
		assertTrue(String.valueOf(add), add instanceof ActivityAddCar);
		// The checked phone is carried into the add form, and the new-customer section is shown
		// for it.
		assertEquals("13719000099", field(add, R.id.ed_mobile).getText().toString());
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_new_customer).getVisibility());

		field(add, R.id.ed_name).setText("郑新");
		field(add, R.id.ed_wx).setText("zx_099");
		// Picking women is saved as sex 0, and the source "来电咨询" as source_id 2, as the asserts
		// below require.
		add.findViewById(R.id.ll_women).performClick();
		add.findViewById(R.id.ed_from).performClick();
		tap((ListView) popup().findViewById(R.id.list), "来电咨询");

		// the car library's pick, as ActivityCarsChoice hands it back (its brand list can't be
		// shown: the seed's brands have no icon file name, which CarAdapter cuts the extension from)
		add.findViewById(R.id.ed_add_car_brand).performClick();
		Intent library = started();
		assertEquals(ActivityCarsChoice.class.getName(), library.getComponent().getClassName());
		// Delivers the pick through onActivityResult; the style_name extra is what ends up in
		// buy_car_style.
		shadowOf(add).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("carsName", "朗逸")
				.putExtra("carsid", 1).putExtra("style_id", 1).putExtra("style_name", "2023款 1.5L 自动舒适版"));
		assertEquals("朗逸", field(add, R.id.ed_add_car_brand).getText().toString());

		add.findViewById(R.id.ed_color).performClick();
		Activity color = Host.next(3000);
		assertTrue(color instanceof ActivityCarColorChoice);
		tap((ListView) color.findViewById(R.id.lv_color_choice), "珍珠白");
		// Closes the colour screen and returns to the form with 珍珠白 chosen, which is saved as
		// buy_car_color_id 1.
		SaScreens.back(add, color);

		// the plate's prefix: 沪 B
		add.findViewById(R.id.tv_short_name).performClick();
		ExpandableListView prefixes = (ExpandableListView) popup().findViewById(R.id.lv_short_name);
		ExpandableListAdapter a = prefixes.getExpandableListAdapter();
		// A linear scan for the group whose label is 沪; it relies on that province being in the
		// list.
		int province = 0;
		while (!"沪".equals(a.getGroup(province))) {
			province++;
		}
		// The group must be expanded for its children to have flat list positions.
		prefixes.expandGroup(province);
		// Converts group and child to a list row. With only this group expanded and 沪 at group g,
		// child 1 sits at flat position g + 2: the group rows 0 to g, child 0, then child 1.
		int flat = prefixes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(province, 1));
		// Child 1 of 沪 is the letter B, so the label becomes "沪 B".
		prefixes.performItemClick(a.getChildView(province, 1, false, null, prefixes), flat, 0);
		assertEquals("沪 B", text(SaScreens.root(add), R.id.tv_short_name));
		// The lower-case n checks that the saved plate is upper-cased and joined to the prefix
		// without the space: "沪 B" plus "19n01" is stored as 沪B19N01.
		field(add, R.id.ed_car_no).setText("19n01");

		// the VIN from the scanner, as the system hands its result back
		add.findViewById(R.id.iv_scan).performClick();
		Intent scan = started();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner returns its text in the "result" extra, which fills the VIN field.
		shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "LSVAU2180N2099099"));
		assertEquals("LSVAU2180N2099099", field(add, R.id.ed_scan).getText().toString());

		add.findViewById(R.id.ed_insurance_company).performClick();
		// This insurer is saved as insurance_company_id 3.
		tap((ListView) popup().findViewById(R.id.pop_lv), "太平洋财产保险");
		field(add, R.id.ed_mileage).setText("800");

		SaScreens.right(add);
		// A successful save shows "添加成功" and finishes the form.
		assertTrue(waitToast("添加成功"));
		assertTrue(SaScreens.finished(add));
		JsonObject car = null;
		// Keeps the last matching car; car stays null, and the assert fails, if the plate was not
		// stored.
		for (JsonObject c : Host.crm.store().where("sa_cars", "car_no", "沪B19N01")) {
			car = c;
		}
		assertNotNull(car);
		JsonObject customer = record("sa_customers", car.get("customer_id").getAsLong());
		assertEquals("郑新", customer.get("name").getAsString());
		assertEquals("13719000099", customer.get("mobile").getAsString());
		assertEquals(0, customer.get("sex").getAsInt());
		assertEquals(2, customer.get("source_id").getAsInt());
		assertEquals("2023款 1.5L 自动舒适版", car.get("buy_car_style").getAsString());
		assertEquals(1, car.get("buy_car_color_id").getAsInt());
		assertEquals("LSVAU2180N2099099", car.get("vin").getAsString());
		assertEquals(3, car.get("insurance_company_id").getAsInt());
		// The car is filed under the adviser who is logged in, 19001 in the seed.
		assertEquals(19001, car.get("account_id").getAsInt());

		ListView mine = carPage(main, 1, FragmentMyCar.class);
		// onRefresh reloads the page so the car added after it first loaded can be found.
		SaScreens.fragment(main, FragmentMyCar.class).onRefresh();
		row(mine, "沪B19N01");
		ListView all = carPage(main, 2, FragmentAll.class);
		SaScreens.fragment(main, FragmentAll.class).onRefresh();
		row(all, "沪B19N01");
	}

	/** The car library's pick, as ActivityCarsChoice hands it back. */
	static Intent corolla() {
		// Extras in the shape the car library returns; the carsName value is saved as
		// buy_car_model.
		return new Intent().putExtra("carsName", "卡罗拉").putExtra("carsid", 3).putExtra("style_id", 4)
				.putExtra("style_name", "2023款 1.2T 先锋版");
	}

	/** The add-car screen, opened from the detail of 京A19M08 (customer 周立). */
	static Activity addFromDetail() {
		// Opens the car from page 1 (mine) and waits for its plate before using the detail's menu,
		// which needs the loaded car.
		ActivityCarDetail detail = ActivityCarDetailTest.open(1, FragmentMyCar.class, "京A19M08");
		assertTrue(waitText(SaScreens.root(detail), R.id.tv_car_no, "京A19M08"));
		detail.findViewById(R.id.iv_show_pop).performClick();
		// The add-cars entry of the detail's popup opens the form for the same customer.
		popup().findViewById(R.id.ll_pop_add_cars).performClick();
		Activity add = Host.next(3000);
		assertTrue(add instanceof ActivityAddCar);
		return add;
	}

	@Test
	public void aFurtherCarOfTheCustomerIsAddedFromTheCarDetailAndChecked() {
		Activity add = addFromDetail();
		// For an existing customer the new-customer section is hidden and the name is filled in.
		assertEquals(View.GONE, add.findViewById(R.id.ll_new_customer).getVisibility());
		assertEquals("周立", field(add, R.id.ed_name).getText().toString());

		field(add, R.id.ed_car_no).setText("19M13");
		SaScreens.right(add);
		// With no model chosen, the model check fires first, before the plate is looked at.
		assertTrue(waitToast("请选择车型车系"));

		add.findViewById(R.id.ed_add_car_brand).performClick();
		shadowOf(add).receiveResult(started(), Activity.RESULT_OK, corolla());
		field(add, R.id.ed_car_no).setText("19M01");
		SaScreens.right(add);
		// 京A19M01 is already in the seed, so the save is refused and the form stays open.
		assertTrue(waitToast("车牌号京A19M01已存在"));
		assertFalse(add.isFinishing());

		field(add, R.id.ed_car_no).setText("19M13");
		SaScreens.right(add);
		assertTrue(waitToast("添加成功"));
		List<JsonObject> added = Host.crm.store().where("sa_cars", "car_no", "京A19M13");
		assertEquals(1, added.size());
		// The new car belongs to the detail's customer, id 19006.
		assertEquals(19006, added.get(0).get("customer_id").getAsInt());
		assertEquals("卡罗拉", added.get(0).get("buy_car_model").getAsString());
	}

	@Test
	public void aColorPickedBeforeAnotherCarIsNotSavedWithIt() {
		Activity add = addFromDetail();
		add.findViewById(R.id.ed_add_car_brand).performClick();
		shadowOf(add).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("carsName", "朗逸")
				.putExtra("carsid", 1).putExtra("style_id", 1).putExtra("style_name", "2023款 1.5L 自动舒适版"));
		add.findViewById(R.id.ed_color).performClick();
		Activity color = Host.next(3000);
		tap((ListView) color.findViewById(R.id.lv_color_choice), "珍珠白");
		// The colour chosen here belongs to the first model.
		SaScreens.back(add, color);
		add.findViewById(R.id.ed_add_car_brand).performClick();
		// Choosing a different model clears the earlier colour, so the car is saved with an empty
		// buy_car_color_value.
		shadowOf(add).receiveResult(started(), Activity.RESULT_OK, corolla());

		field(add, R.id.ed_car_no).setText("19M14");
		SaScreens.right(add);
		assertTrue(waitToast("添加成功"));
		JsonObject car = Host.crm.store().where("sa_cars", "car_no", "京A19M14").get(0);
		assertEquals("", car.get("buy_car_color_value").getAsString());
	}

	@Test
	public void aCarIsEditedFromTheCarDetailWhichShowsTheChange() {
		ActivityCarDetail detail = ActivityCarDetailTest.open(1, FragmentMyCar.class, "京A19M10");
		View info = ActivityCarDetailTest.tab(detail, 0, FragmentCarInfo.class);
		// Waits for the info tab's mileage (12010 in the seed) so the later change to 23000 is
		// seen as a reload.
		assertTrue(waitText(info, R.id.tv_add_2, "12010"));
		detail.findViewById(R.id.iv_chagne).performClick();
		// The photo_take entry of the change popup opens the form in car-edit mode, with the plate
		// split into prefix "京 A" and number, and the name locked.
		popup().findViewById(R.id.photo_take).performClick();
		Activity edit = Host.next(3000);
		assertTrue(edit instanceof ActivityAddCar);
		assertEquals("京 A", text(SaScreens.root(edit), R.id.tv_short_name));
		assertEquals("19M10", field(edit, R.id.ed_car_no).getText().toString());
		assertFalse(field(edit, R.id.ed_name).isEnabled());

		field(edit, R.id.ed_mileage).setText("23000");
		// Seven digits is not a valid owner mobile, so the save is refused with its toast; eleven
		// digits is accepted.
		field(edit, R.id.ed_owner_phone).setText("1371900");
		SaScreens.right(edit);
		assertTrue(waitToast("车主手机号填写错误"));
		field(edit, R.id.ed_owner_phone).setText("13719000018");
		SaScreens.right(edit);
		assertTrue(waitToast("修改成功"));
		// Back on the detail, the info tab reloads and shows the new mileage and owner phone.
		SaScreens.back(detail, edit);
		assertTrue(waitText(info, R.id.tv_add_2, "23000"));
		assertEquals("13719000018", text(info, R.id.tv_add_1));
		assertEquals(23000, record("sa_cars", 19010).get("mileage").getAsInt());
	}

	@Test
	public void aCustomerIsEditedFromTheCarDetailKeepingWhatWasNotTouched() {
		// Tab 1 of the detail is the customer info.
		ActivityCarDetail detail = ActivityCarDetailTest.open(1, FragmentMyCar.class, "京A19M09");
		((TabLayout) detail.findViewById(R.id.car_tab)).getTabAt(1).select();
		View customer = SaScreens.fragment(detail, FragmentCustomerInfo.class).getView();
		assertTrue(waitText(customer, R.id.tv_kh_name, "吴敏"));
		assertEquals("女", text(customer, R.id.tv_sex));
		detail.findViewById(R.id.iv_chagne).performClick();
		// The photo_sel entry opens the form in customer-edit mode, with the car section hidden.
		popup().findViewById(R.id.photo_sel).performClick();
		Activity edit = Host.next(3000);
		assertTrue(edit instanceof ActivityAddCar);
		assertEquals(View.GONE, edit.findViewById(R.id.ll_car_info).getVisibility());
		assertEquals("13719000007", field(edit, R.id.ed_mobile).getText().toString());

		field(edit, R.id.ed_name).setText("吴敏华");
		SaScreens.right(edit);
		assertTrue(waitToast("修改成功"));
		SaScreens.back(detail, edit);
		assertTrue(waitText(customer, R.id.tv_kh_name, "吴敏华"));
		assertEquals("女", text(customer, R.id.tv_sex));
		// Only the name was edited; sex stays 0 and source_id stays 2, so the save does not
		// overwrite fields the user left untouched.
		assertEquals(0, record("sa_customers", 19007).get("sex").getAsInt());
		assertEquals(2, record("sa_customers", 19007).get("source_id").getAsInt());
	}
}
