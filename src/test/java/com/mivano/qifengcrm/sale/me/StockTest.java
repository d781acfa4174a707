/*
 * Runs the stock search of the me tab as a sales account. A filter screen is opened by kind, and
 * its store and warehouse are picked from popup dropdowns. Brand, series, style and colour come
 * from the car-library screens, whose results pass back through Host.result. The test then lists
 * the matching cars and opens a car's detail to lock or unlock it, with each change checked in the
 * in-process store. filterScreen, filter and pick build on one another, and the timing test uses
 * filterScreen on its own so the store list is opened before the delayed load.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarColorChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarStyleChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.sale.me.repertory.ActivityCarDetails;
import com.mivano.qifengcrm.sale.me.repertory.ActivityRepertoryReslut;
import com.mivano.qifengcrm.sale.me.repertory.ActivityRepertoryType;
import com.mivano.qifengcrm.view.refresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * Stock of the "me" tab as account 13900001703 (秦雪) sees it: the filter with its store,
 * warehouse and car library picks, the results, a car's detail, locking and unlocking
 * (seed-saleme.json: warehouse 城东一号库 holds a free 朗逸 and cars locked by 秦雪 and by 林晓).
 */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

	static {
		Host.servers();
	}

	/** Opens the stock filter of a kind (R.id.ll_nor, ll_lock, ...). */
	static Activity filterScreen(int kind) {
		// Entry 4 of this account's me tab opens the stock search, whose kind buttons lead to the
		// filter screen.
		Activity search = MeSteps.open(MeSteps.me("13900001703"), 4);
		search.findViewById(kind).performClick();
		Activity filter = Host.next(3000);
		assertEquals(ActivityRepertoryType.class, filter.getClass());
		return filter;
	}

	/** Opens the stock filter of a kind (R.id.ll_nor, ll_lock, ...) and picks store and warehouse. */
	static Activity filter(int kind) {
		Activity filter = filterScreen(kind);
		// The dropdowns exist after the screen's delayed load (200 ms), as a person sees it.
		MeSteps.idle(400);
		pick(filter, R.id.ed_company, "鑫达4S店城东店");
		pick(filter, R.id.ed_warehouse, "城东一号库");
		return filter;
	}

	/** Taps a dropdown field and the row of its popup list showing text. */
	static void pick(final Activity filter, final int field, final String text) {
		// A one-element array lets the anonymous Callable pass the found list back, since it can
		// only capture final locals.
		final ListView[] rows = new ListView[1];
		// Host.until repeats the check for up to 5000 ms. Each try taps the field and reads the
		// latest popup. If the text is not there yet, it dismisses the popup, so a popup opened
		// before the data arrived is replaced on the next try.
		assertTrue(text, Host.until(new Callable<Boolean>() {
			public Boolean call() {
				filter.findViewById(field).performClick();
				PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (pop == null) {
					return false;
				}
				rows[0] = (ListView) pop.getContentView().findViewById(R.id.popo_listview);
				if (MeSteps.row(rows[0], text) >= 0) {
					return true;
				}
				pop.dismiss();
				return false;
			}
		}, 5000));
		int at = MeSteps.row(rows[0], text);
		// The click passes a freshly built row view, with the index as both position and id, the
		// same way a tap on that row reaches the list's item listener.
		rows[0].performItemClick(rows[0].getAdapter().getView(at, null, rows[0]), at, at);
		assertTrue(MeSteps.waitText(filter, field, text));
	}

	static long status(long id) {
		// Reads the stored status of a stock record: the tests expect 2 after a lock and 1 after
		// an unlock.
		return Store.lng(Host.crm.store().find("stock", id), "status");
	}

	@Test
	public void filterWithLibraryPicksThenLockTheCar() {
		Activity filter = filter(R.id.ll_nor);

		// Series and style through the car library, then the style's colour.
		filter.findViewById(R.id.ed_brand).performClick();
		Activity brands = Host.next(3000);
		assertEquals(ActivityCarsChoice.class, brands.getClass());
		// tapRow must return null for the brand row. The series is then picked from the latest
		// popup window's RecyclerView.
		assertNull(MeSteps.tapRow((XListView) brands.findViewById(R.id.country_lvcountry), "大众"));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		CarLibraryTest.model((RecyclerView) pop.getContentView().findViewById(R.id.rv_car), "朗逸").performClick();
		Activity styles = Host.next(3000);
		assertEquals(ActivityCarStyleChoice.class, styles.getClass());
		MeSteps.tapRow((ListView) styles.findViewById(R.id.lv_car_style), "2023款 1.5L 自动舒适版");
		assertTrue(styles.isFinishing());
		// Results flow back in order: the style screen to the brand screen, then the brand screen
		// to the filter.
		Host.result(brands, styles);
		assertTrue(brands.isFinishing());
		Host.result(filter, brands);
		assertEquals("大众", MeSteps.text(filter, R.id.ed_brand));
		assertEquals("朗逸", MeSteps.text(filter, R.id.auto_carName));
		assertEquals("2023款 1.5L 自动舒适版", MeSteps.text(filter, R.id.ed_car_style));
		filter.findViewById(R.id.ed_car_color).performClick();
		Activity colours = Host.next(3000);
		assertEquals(ActivityCarColorChoice.class, colours.getClass());
		ListView colourList = (ListView) colours.findViewById(R.id.lv_color_choice);
		// Waiting for a colour other than the one tapped makes sure the colour list has loaded
		// before the tap.
		assertTrue(MeSteps.waitRow(colourList, "曜岩黑"));
		MeSteps.tapRow(colourList, "珍珠白");
		Host.result(filter, colours);
		assertEquals("珍珠白", MeSteps.text(filter, R.id.ed_car_color));

		filter.findViewById(R.id.bt_search_cars).performClick();
		Activity results = Host.next(3000);
		assertEquals(ActivityRepertoryReslut.class, results.getClass());
		ListView cars = (ListView) results.findViewById(R.id.lv_warehouse_search);
		assertTrue(MeSteps.waitRow(cars, "LSVNV2180P2170001"));
		// Exactly one car in the warehouse matches all the filters.
		assertEquals(1, cars.getAdapter().getCount());

		Activity detail = MeSteps.tapRow(cars, "LSVNV2180P2170001");
		assertEquals(ActivityCarDetails.class, detail.getClass());
		assertTrue(MeSteps.waitText(detail, R.id.tv_engine_no, "DJS170001"));
		assertEquals("城东一号库", MeSteps.text(detail, R.id.tv_warehouse_name));
		assertEquals("正常", MeSteps.text(detail, R.id.tv_car_status));
		detail.findViewById(R.id.bt_lock_unlock).performClick();
		assertTrue(MeSteps.waitFinished(detail));
		// Locking stores status 2 and this user as lock_user. After the detail's result the car
		// must drop out of the results.
		assertEquals(2, status(17001));
		assertEquals("秦雪", Store.str(Host.crm.store().find("stock", 17001), "lock_user"));
		Host.result(results, detail);
		assertTrue(MeSteps.waitNoRow(cars, "LSVNV2180P2170001"));
	}

	@Test
	public void storeListOpensBeforeTheDelayedLoad() {
		// No idle step runs here, unlike in filter, so the store popup is requested before the
		// screen's delayed load.
		Activity filter = filterScreen(R.id.ll_nor);
		// Tapped at once, before the screen's delayed load (200 ms) has run.
		pick(filter, R.id.ed_company, "鑫达4S店城东店");
	}

	@Test
	public void unlockMyCarButNotAColleagues() {
		Activity filter = filter(R.id.ll_lock);
		filter.findViewById(R.id.bt_search_cars).performClick();
		Activity results = Host.next(3000);
		ListView cars = (ListView) results.findViewById(R.id.lv_warehouse_search);
		assertTrue(MeSteps.waitRow(cars, "LFMAP22C8P0170004"));

		// This car was locked by a colleague, so the unlock attempt below must be refused.
		Activity theirs = MeSteps.tapRow(cars, "LFMAP22C8P0170004");
		assertTrue(MeSteps.waitText(theirs, R.id.tv_lock_store, "鑫达4S店城东店"));
		theirs.findViewById(R.id.bt_lock_unlock).performClick();
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return "只能解锁自己锁定的车辆".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000));
		// The refused unlock leaves status 2, and the detail screen stays open.
		assertEquals(2, status(17004));
		assertTrue(!theirs.isFinishing());

		// The second detail must open even though the first detail screen was never closed.
		Activity mine = MeSteps.tapRow(cars, "LSVNV2180P2170002");
		assertNotNull(mine);
		assertTrue(MeSteps.waitText(mine, R.id.tv_engine_no, "DJS170002"));
		mine.findViewById(R.id.bt_lock_unlock).performClick();
		assertTrue(MeSteps.waitFinished(mine));
		// Unlocking sets status 1, and the car then leaves the locked-cars list.
		assertEquals(1, status(17002));
		Host.result(results, mine);
		assertTrue(MeSteps.waitNoRow(cars, "LSVNV2180P2170002"));
	}

	@Test
	public void aDetailThatCantBeReadLeavesTheScreenFree() {
		Activity filter = filter(R.id.ll_lock);
		filter.findViewById(R.id.bt_search_cars).performClick();
		ListView cars = (ListView) Host.next(3000).findViewById(R.id.lv_warehouse_search);
		assertTrue(MeSteps.waitRow(cars, "LFMAP22C8P0170004"));
		JsonObject car = Host.crm.store().find("stock", 17004);
		long locked = Store.lng(car, "lock_time");
		// The record returned by find is changed directly, with an empty lock_time, so reading the
		// detail fails. The finally block puts the original value back for later tests.
		car.addProperty("lock_time", "");
		try {
			MeSteps.tapRow(cars, "LFMAP22C8P0170004");
			assertTrue(Host.until(new Callable<Boolean>() {
				public Boolean call() {
					return "解析出错".equals(ShadowToast.getTextOfLatestToast());
				}
			}, 5000));
			// Once the parse error is shown, the latest dialog must not be left on screen.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			car.addProperty("lock_time", locked);
		}
	}
}
