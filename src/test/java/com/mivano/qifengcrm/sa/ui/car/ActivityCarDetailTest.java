/*
 * Opens seeded cars from the cars tab into ActivityCarDetail and checks its four tabs (car info,
 * customer info, follow-up history, order records), each fetched by tab with the right fragment
 * type. Other screens reached from the detail are checked too: another car of the same customer, a
 * finished order and a booking. The contacts save goes to a provider registered in place of the
 * phone's contacts app, which keeps inserted rows in a static list. A lost car is activated
 * through the detail's menu, with a required reason.
 */
package com.mivano.qifengcrm.sa.ui.car;

import static com.mivano.qifengcrm.sa.SaScreens.carPage;
import static com.mivano.qifengcrm.sa.SaScreens.position;
import static com.mivano.qifengcrm.sa.SaScreens.row;
import static com.mivano.qifengcrm.sa.SaScreens.rowTexts;
import static com.mivano.qifengcrm.sa.SaScreens.tap;
import static com.mivano.qifengcrm.sa.SaScreens.text;
import static com.mivano.qifengcrm.sa.SaScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.SaScreens;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentCarInfo;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentCustomerInfo;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentFollwIn;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentOrderRecode;
import com.mivano.qifengcrm.sa.ui.index.wxrepair.ActivityWxrepairDetail;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The car detail (ActivityCarDetail) of the seed's cars: car info with the customer's other cars,
 * customer info, follow-up history, order records and a finished order, activating a lost car.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCarDetailTest {

	static {
		// A static initializer, so Host.servers() runs once when the class loads.
		Host.servers();
	}

	/** Logs in and opens a car of a cars-tab page. */
	static ActivityCarDetail open(int page, Class<? extends Fragment> type, String plate) {
		// Logs in on each call, then picks the page: 1 is mine and 3 is lost, as used in these
		// tests.
		ListView list = carPage(SaScreens.login(), page, type);
		tap(list, plate);
		Activity detail = Host.next(3000);
		// The message shows which activity opened when it is not the detail.
		assertTrue(String.valueOf(detail), detail instanceof ActivityCarDetail);
		return (ActivityCarDetail) detail;
	}

	/**
	 * Tab indexes follow the TabLayout: 0 car info, 1 customer info, 2 follow-up history, 3 order
	 * records.
	 */
	static <T extends Fragment> View tab(ActivityCarDetail detail, int tab, Class<T> type) {
		((TabLayout) detail.findViewById(R.id.car_tab)).getTabAt(tab).select();
		return SaScreens.fragment(detail, type).getView();
	}

	@Test
	public void carInfoShowsTheCarAndTheCustomersOtherCarsOpenOnTheirOwn() {
		ActivityCarDetail detail = open(1, FragmentMyCar.class, "京A19M01");
		View info = tab(detail, 0, FragmentCarInfo.class);
		assertTrue(waitText(info, R.id.tv_vin, "LSVAU2180N2019001"));
		assertEquals("王建国", text(info, R.id.tv_owner_name));
		assertEquals("13719000001", text(info, R.id.tv_add_1));
		assertEquals("平安财产保险", text(info, R.id.tv_add_4));
		assertEquals("邓涛", text(info, R.id.tv_add_6));
		ListView others = (ListView) info.findViewById(R.id.lv_add_car);
		row(others, "京A19M02");
		// The customer's other cars exclude the car being shown.
		assertEquals(-1, position(others, "京A19M01"));

		tap(others, "京A19M02");
		Activity other = Host.next(3000);
		assertTrue(other instanceof ActivityOtherCarInfo);
		assertTrue(waitText(SaScreens.root(other), R.id.tv_car_no, "京A19M02"));
		assertEquals("13719000011", text(SaScreens.root(other), R.id.tv_add_1));
		assertEquals("王丽", text(SaScreens.root(other), R.id.tv_owner_name));
		// The other car opens its own screen with its own owner and model, not those of the
		// detail's car.
		assertEquals("卡罗拉", text(SaScreens.root(other), R.id.tv_car_model));
	}

	/** The phone's contacts as a provider that keeps what is inserted (the system's app stands in). */
	public static class Contacts extends Host.PhoneProvider {
		/**
		 * Static so the test can read what the app inserted. It outlives a single test, so
		 * customerInfo clears it first.
		 */
		static final List<ContentValues> ROWS = new ArrayList<ContentValues>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			ROWS.add(values);
			// Returns the uri with the row count as id, so the first insert gets id 1, the second
			// id 2, and so on.
			return ContentUris.withAppendedId(uri, ROWS.size());
		}
	}

	@Test
	public void customerInfoShowsTheOwnerAndSavesHimToTheContacts() {
		// Registers the provider under the contacts authority, so the app's contact inserts reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.ROWS.clear();
		ActivityCarDetail detail = open(1, FragmentMyCar.class, "京A19M01");
		View customer = tab(detail, 1, FragmentCustomerInfo.class);
		assertTrue(waitText(customer, R.id.tv_kh_name, "王建国"));
		assertEquals("13719000001", text(customer, R.id.tv_cellphone));
		assertEquals("男", text(customer, R.id.tv_sex));
		assertEquals("wjg_1901", text(customer, R.id.tv_weixin));
		assertEquals("1", text(customer, R.id.tv_instore_times));
		assertEquals("邓涛", text(customer, R.id.tv_current_real_name));

		customer.findViewById(R.id.iv_save).performClick();
		// Confirms the save in the dialog the save icon opened.
		SaScreens.dialog().findViewById(R.id.bt_dialog_qd).performClick();
		assertTrue(SaScreens.waitToast("已保存到通讯录"));
		// The list's text holds every inserted ContentValues, so the name and the phone may be
		// found in different rows.
		String saved = Contacts.ROWS.toString();
		assertTrue(saved, saved.contains("王建国") && saved.contains("13719000001"));
	}

	@Test
	public void historyShowsTheFollowUpRecordsWithTheirPhotos() {
		ActivityCarDetail detail = open(1, FragmentMyCar.class, "京A19M01");
		ListView history = (ListView) tab(detail, 2, FragmentFollwIn.class).findViewById(R.id.lv);
		String texts = rowTexts(history, "首保到店，已完成保养");
		assertTrue(texts, texts.contains("保养金额：  680") && texts.contains("邓涛") && texts.contains("到店"));
		// row gives the position of the matching row; the row is rebuilt through the adapter to
		// reach its photo grid.
		View row = history.getAdapter().getView(row(history, "首保到店，已完成保养"), null, history);
		GridView photos = (GridView) row.findViewById(R.id.item_gv);
		assertEquals(View.VISIBLE, photos.getVisibility());
		assertEquals(1, photos.getAdapter().getCount());
		assertEquals("http://wx-info.crm-vendor.example/1_1_app/19001_19001_talk/first.jpg",
				photos.getAdapter().getItem(0));
	}

	@Test
	public void orderRecordsOpenTheOrdersAndADealOfAnEarlierDayCantBeChanged() {
		ActivityCarDetail detail = open(1, FragmentMyCar.class, "京A19M01");
		ListView orders = (ListView) tab(detail, 3, FragmentOrderRecode.class).findViewById(R.id.lv);
		tap(orders, "SA20240131019001");
		Activity done = Host.next(3000);
		assertTrue(done instanceof ActivityOrderDoneDetail);
		View screen = SaScreens.root(done);
		assertTrue(SaScreens.waitTexts(screen, "保养金额：  680 元"));
		assertTrue(SaScreens.texts(screen).contains("保养里程：  17500 公里"));
		assertEquals("王建国", text(screen, R.id.tv_name));
		assertEquals("京A19M01", text(screen, R.id.tv_car_no));

		SaScreens.right(done);
		RecodeDialog change = (RecodeDialog) SaScreens.dialog();
		// RecodeDialog's fields are public, so the amount is changed directly.
		change.ed_maintan_amount.setText("720");
		change.bt_qr.performClick();
		// The order is from an earlier day, so the change is refused and the stored amount stays
		// 680.
		assertTrue(SaScreens.waitToast("只允许修改当天成交订单"));
		assertEquals("680", SaScreens.record("bookings", 19001).get("order_amount").getAsString());

		ActivityCarDetail other = open(1, FragmentMyCar.class, "京A19M02");
		ListView wx = (ListView) tab(other, 3, FragmentOrderRecode.class).findViewById(R.id.lv);
		// A WX order of the second car opens the repair booking screen rather than the
		// finished-order screen.
		tap(wx, "WX20240210019002");
		Activity booking = Host.next(3000);
		assertTrue(String.valueOf(booking), booking instanceof ActivityWxrepairDetail);
		// Both extras default to 0, so a launch without them fails these asserts.
		assertEquals(1, booking.getIntent().getIntExtra("is_detail", 0));
		assertEquals(19002, booking.getIntent().getIntExtra("item_id", 0));
	}

	@Test
	public void aLostCarIsActivatedWithAReasonAndLeavesTheLostList() {
		ActivityAfterSaleMain main = SaScreens.login();
		ListView lost = carPage(main, 3, FragmentLost.class);
		tap(lost, "京A19M06");
		ActivityCarDetail detail = (ActivityCarDetail) Host.next(3000);
		assertTrue(waitText(SaScreens.root(detail), R.id.tv_car_no, "京A19M06"));
		detail.findViewById(R.id.iv_show_pop).performClick();
		// The popup the detail's menu icon just opened.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View activate = more.getContentView().findViewById(R.id.ll_activate);
		assertEquals(View.VISIBLE, activate.getVisibility());
		activate.performClick();

		Dialog reason = SaScreens.dialog();
		// NoteDialog exposes its button and text box as static fields, so they are reached through
		// the class rather than through the dialog.
		NoteDialog.bt_qr.performClick();
		assertTrue(SaScreens.waitToast("请填写激活车辆的原因"));
		// An empty reason is refused with a toast, and the dialog stays open for another try.
		assertTrue(reason.isShowing());
		NoteDialog.ed.setText("客户回店续保");
		NoteDialog.bt_qr.performClick();
		assertTrue(SaScreens.waitToast("激活成功"));
		assertEquals(0, SaScreens.record("sa_cars", 19006).get("is_lost").getAsInt());
		assertEquals("客户回店续保", SaScreens.record("sa_cars", 19006).get("active_note").getAsString());

		SaScreens.back(main, detail);
		// No onRefresh is called here, so the lost list must reload on its own when the main
		// screen comes back.
		assertEquals(-1, position(lost, "京A19M06"));
	}
}
