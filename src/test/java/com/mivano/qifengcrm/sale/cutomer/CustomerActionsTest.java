/*
 * Tests the actions in the customer detail's popup menu: adding a test drive, making a customer
 * retained, transferring to a colleague and moving to the shared pool. Each test opens the
 * customer through CustomerDetailTest.open(), then opens the menu with menu(). Screens that hand
 * back an Intent (camera, car picker, adviser list) are completed through Screens.answer or
 * Host.result. The checks then go to the stub Store's records and uploaded files, the started
 * Intents and the detail or list views.
 */
package com.mivano.qifengcrm.sale.cutomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.cutomer.fragment.FragmentCustomerDiscuss;
import com.mivano.qifengcrm.sale.me.try_driver.ActivityDriverDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * What the customer detail's menu does: a test drive with licence photos (ActivityAddTryDriver),
 * a retained customer with its car (ActivityAddCar), transfer to a colleague (SaleListActivity),
 * and the shared pool.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerActionsTest {

	static {
		// Starts the stub servers once, before any test logs in.
		Host.servers();
	}

	/** Opens the detail's menu and taps its entry. */
	static void menu(Activity detail, int entry) {
		// The entry is looked up in Screens.popup() because it sits in the popup's own view, not
		// in the activity.
		Screens.click(detail.findViewById(R.id.iv_show_pop));
		Screens.popup().findViewById(entry).performClick();
	}

	/** A photo the camera screen hands back (its file_name). */
	static Intent photo(String name) throws IOException {
		// Writes a temporary jpg whose bytes are a known text, so the file on the stub server can
		// later be compared with what was written.
		File file = File.createTempFile(name, ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(("photo of " + name).getBytes("UTF-8"));
		out.close();
		Intent data = new Intent();
		// The camera result carries the photo's absolute path in the file_name extra.
		data.putExtra("file_name", file.getAbsolutePath());
		return data;
	}

	@Test
	public void aTestDriveIsAddedWithItsLicencePhotos() throws IOException {
		ActivityCustomerDetail detail = CustomerDetailTest.open(1, "刘备");
		CustomerDetailTest.tab(detail, 0);
		menu(detail, R.id.ll_add_driver);
		final Activity drive = Host.next(3000);
		assertTrue(drive instanceof ActivityAddTryDriver);
		// The drive form is prefilled with the customer's mobile.
		assertEquals("13916000022", Screens.text(drive, R.id.ed_try_driver_mob));
		((EditText) drive.findViewById(R.id.ed_try_driver_id_num)).setText("11010119900307123X");
		drive.findViewById(R.id.ll_try_d_car_choice).performClick();
		Screens.answer(drive, Screens.pickedCar());
		drive.findViewById(R.id.ll_m_right).performClick();
		// Submitting before any photo is taken is refused, starting with the front of the licence.
		assertTrue(Screens.toast("请先拍好驾驶证正面"));
		drive.findViewById(R.id.ll_driving_licence_one).performClick();
		Screens.answer(drive, photo("licence_front"));
		drive.findViewById(R.id.ll_driving_licence_two).performClick();
		Screens.answer(drive, photo("licence_back"));
		// submitted once both uploads have reached the upload host
		Screens.until(new Callable<Boolean>() {
			public Boolean call() {
				// Toasts are cleared on each attempt, so showedToast only sees the answer to this
				// submit.
				ShadowToast.reset();
				drive.findViewById(R.id.ll_m_right).performClick();
				// Waits up to 3000 ms for either success or the not-yet-uploaded refusal. The
				// outer until repeats the submit until it succeeds.
				Host.until(new Callable<Boolean>() {
					public Boolean call() {
						return ShadowToast.showedToast("成功") || ShadowToast.showedToast("驾驶证照片未上传完成，请稍后再试");
					}
				}, 3000);
				return ShadowToast.showedToast("成功");
			}
		});
		List<JsonObject> items = Host.crm.store().where("driver_items", "customer_id", 16022);
		// Exactly one item is stored, so refused submits added no extra records.
		assertEquals(1, items.size());
		JsonObject item = items.get(0);
		assertEquals("11010119900307123X", Store.str(item, "idcard_no"));
		assertEquals("朗逸", Store.str(item, "try_driver_car_model"));
		// Each stored image name leads to an uploaded file holding the bytes photo() wrote.
		assertEquals("photo of licence_front",
				new String(Host.crm.store().file(Store.str(item, "license_front_img")).bytes, "UTF-8"));
		assertEquals("photo of licence_back",
				new String(Host.crm.store().file(Store.str(item, "license_back_img")).bytes, "UTF-8"));
		// no signature now: the agreement opens
		Screens.dialog("是否添加签名？").findViewById(R.id.bt_dialog_qx).performClick();
		// Declining the signature starts ActivityDriverDetails for the new item's id.
		Intent shown = Screens.started();
		assertEquals(ActivityDriverDetails.class.getName(), shown.getComponent().getClassName());
		assertEquals(Store.lng(item, "id"), shown.getLongExtra("item_id", 0));
		// and the customer's talks list it (pulled down to refresh)
		Fragment talks = CustomerDetailTest.tab(detail, 2);
		((FragmentCustomerDiscuss) talks).onRefresh();
		// The talks page only lists the drive after onRefresh, which is called directly in place
		// of a pull-down.
		assertTrue(Screens.waitShown(talks.getView(), "试驾车型：  朗逸"));
	}

	@Test
	public void aDealtCustomerBecomesRetainedWithItsCarAndAServiceAdviser() {
		ActivityCustomerDetail detail = CustomerDetailTest.open(3, "邓达");
		CustomerDetailTest.tab(detail, 0);
		menu(detail, R.id.ll_to_retain);
		Activity convert = Host.next(3000);
		assertTrue(convert instanceof ActivityAddCar);
		// The retain form is prefilled with the car model and number.
		assertEquals("朗逸", Screens.text(convert, R.id.tv_add_car));
		assertEquals("16013", Screens.text(convert, R.id.ed_car_no));
		Screens.click(convert.findViewById(R.id.ll_right));
		// Saving without a service adviser is refused.
		assertTrue(Screens.toast("请选择服务顾问"));
		convert.findViewById(R.id.tv_realname).performClick();
		Activity advisers = Host.next(3000);
		assertTrue(advisers instanceof SaleListActivity);
		Screens.tapRow((ListView) advisers.findViewById(R.id.lv), "郑凯");
		// Host.result hands the adviser list's result back to the form, which then shows the
		// chosen name.
		Host.result(convert, advisers);
		assertEquals("郑凯", Screens.text(convert, R.id.tv_realname));
		convert.findViewById(R.id.ll_right).performClick();
		assertTrue(Screens.toast("转化成功"));
		JsonObject c = Screens.customer(16004);
		// Converting sets the customer's stage, grade and service adviser and adds exactly one
		// car.
		assertEquals(5, Store.lng(c, "stage_id"));
		assertEquals("BY", Store.str(c, "grade"));
		assertEquals(16003, Store.lng(c, "sa_user_id"));
		List<JsonObject> cars = Host.crm.store().where("customer_cars", "customer_id", 16004);
		assertEquals(1, cars.size());
		// The stored car_no may hold more before the typed digits, so only its end is compared.
		assertTrue(Store.str(cars.get(0), "car_no").endsWith("16013"));
		// the detail shows the retained customer
		Host.result(detail, convert);
		// Once the form's result reaches the detail, the detail shows the customer as retained.
		assertTrue(Screens.waitShown(detail.findViewById(R.id.tv_xjkh), "保有客户"));
	}

	@Test
	public void aCustomerIsTransferredToAColleague() {
		ActivityCustomerDetail detail = CustomerDetailTest.open(1, "黄河");
		menu(detail, R.id.ll_transfer);
		Activity colleagues = Host.next(3000);
		assertTrue(colleagues instanceof SaleListActivity);
		ListView list = (ListView) colleagues.findViewById(R.id.lv);
		Screens.waitRow(list, "吴芳");
		// The colleague list must leave out this sale.
		assertEquals(-1, Screens.row(list, "周明"));
		Screens.tapRow(list, "吴芳");
		Screens.dialog("是否转移给  吴芳").findViewById(R.id.bt_dialog_qd).performClick();
		assertTrue(Screens.toast("转移成功"));
		// The customer now belongs to the chosen colleague, and one transfer record is written.
		assertEquals(16002, Store.lng(Screens.customer(16007), "user_id"));
		Host.result(detail, colleagues);
		// After a transfer the detail finishes itself.
		assertTrue(detail.isFinishing());
		assertEquals(1, Host.crm.store().where("transfers", "customer_id", 16007).size());
	}

	@Test
	public void aFailedCustomerGoesToTheSharedPool() {
		ActivityCustomerDetail detail = CustomerDetailTest.open(4, "金鑫");
		menu(detail, R.id.ll_pop_to_poor);
		// In this dialog bt_look_detail is the button that confirms the move.
		Screens.dialog("确定将客户转移到客户共享池吗？").findViewById(R.id.bt_look_detail).performClick();
		assertTrue(Screens.toast("转移成功"));
		// Moving a customer to the pool sets share_status to 1.
		assertEquals(1, Store.lng(Screens.customer(16008), "share_status"));
		assertTrue(detail.isFinishing());
		// Handing the detail's result to the main screen makes the failed list drop the customer
		// while keeping the others.
		Host.result(CustomerDetailTest.main, detail);
		View failed = CustomerDetailTest.list.getView();
		Screens.waitGone(failed, "金鑫");
		assertTrue(Screens.shown(failed).contains("丁香"));
	}
}
