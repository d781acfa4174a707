/*
 * Checks grabbing shared orders from the business tab's pool. pool() opens ActivityBusinessPoor
 * and waits until the wanted order is listed, and grab() presses that row's 抢 button and waits for
 * RobDialog to show the outcome. The first test follows a successful grab into the server records,
 * the maintenance detail, the refreshed counter on the main screen and the 我抢到的业务 list. The second
 * test changes the order's record between the list loading and the tap, and expects the grab to be
 * refused with the record left as it was changed.
 */
package com.mivano.qifengcrm.sa.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.ui.index.wxmaintain.ActivityMainTainDetail;
import com.mivano.qifengcrm.view.dialog.RobDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import crmserver.Store;

/** 业务共享池 and 我抢到的业务: grabbing a shared order, which goes to one adviser only. */
@RunWith(RobolectricTestRunner.class)
public class BusinessPoolTest {

	static {
		Host.servers();
	}

	/** Opens the pool from the business tab; answers its list once it holds order. */
	static ListView pool(Activity main, final int order) {
		// ll_customer_poor is the pool entry on the business tab.
		main.findViewById(R.id.ll_customer_poor).performClick();
		final Activity pool = Host.next(5000);
		assertEquals(ActivityBusinessPoor.class, pool.getClass());
		final ListView list = (ListView) pool.findViewById(R.id.lv_notice);
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the id as well as the adapter keeps the test from reading a list
				// that has not loaded yet.
				return list.getAdapter() != null && SaSteps.ids(list).contains(String.valueOf(order));
			}
		}));
		return list;
	}

	/** Taps 抢 on the order's row; answers the dialog once it shows its outcome. */
	static RobDialog grab(ListView list, int order) {
		int i = 0;
		// Finds the adapter position of the order's item, relying on pool() having already waited
		// until that id is listed.
		while (SaSteps.id(SaSteps.rows(list).getItem(i)) != order) {
			i++;
		}
		// getView with a null convertView builds the row view afresh, and its bt_rob button is
		// clicked directly rather than through the list.
		SaSteps.rows(list).getView(i, null, list).findViewById(R.id.bt_rob).performClick();
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				RobDialog d = SaSteps.dialog();
				// An empty content means the outcome has not been written into the dialog yet.
				return d != null && d.rob_tv_content.getText().length() > 0;
			}
		}));
		return SaSteps.dialog();
	}

	@Test
	public void aGrabbedOrderIsMineToFollowUp() {
		final Activity main = SaSteps.main(SaSteps.ADVISER);
		ListView list = pool(main, 18451);
		Activity pool = (Activity) list.getContext();
		RobDialog dialog = grab(list, 18451);
		assertEquals("恭喜你！成功抢到，马上跟进？", dialog.rob_tv_content.getText().toString());
		// After the grab the order is occupied by user 18001 and no longer shared (is_share 0),
		// and its booking 18351 now belongs to the same user.
		assertEquals("18001", SaSteps.field("business_orders", 18451, "occupy_user_id"));
		assertEquals("0", SaSteps.field("business_orders", 18451, "is_share"));
		assertEquals("18001", SaSteps.field("bookings", 18351, "user_id"));

		dialog.bt_look.performClick();
		Activity detail = Host.next(5000);
		assertEquals(ActivityMainTainDetail.class, detail.getClass());
		// The detail is keyed by the booking id 18351, not by the order id 18451.
		assertEquals(18351, detail.getIntent().getIntExtra("item_id", 0));

		// Back on the business tab the counters follow.
		pool.finish();
		// The pool screen is finished by hand and its result handed to the main screen, so the
		// business tab reloads its counters.
		Host.result(main, pool);
		// The expected counter is counted from the server after the grab, so it includes 18451
		// along with any seeded orders user 18001 already held.
		final String mine = String.valueOf(Host.crm.store().where("business_orders", "occupy_user_id", 18001).size());
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				return SaSteps.text(main, R.id.tv_occupy_customer_count).equals(mine);
			}
		}));
		main.findViewById(R.id.ll_rob_done).performClick();
		Activity grabbed = Host.next(5000);
		assertEquals(ActivityRobGet.class, grabbed.getClass());
		final ListView rows = (ListView) grabbed.findViewById(R.id.lv_notice);
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && SaSteps.ids(rows).contains("18451");
			}
		}));
		// The grabbed list also opens the same booking 18351.
		SaSteps.tap(rows, 18451);
		assertEquals(18351, Host.next(5000).getIntent().getIntExtra("item_id", 0));
	}

	@Test
	public void anOrderAnotherAdviserGrabbedFirstIsRefused() {
		// This test runs as the colleague, so the order is still in the pool when the list loads.
		ListView list = pool(SaSteps.main(SaSteps.COLLEAGUE), 18452);
		// Meanwhile the manager grabs it on his phone.
		JsonObject order = SaSteps.record("business_orders", 18452);
		order.addProperty("is_share", 0);
		order.addProperty("occupy_user_id", 18002);
		order.addProperty("occupy_time", Store.now());
		RobDialog dialog = grab(list, 18452);
		assertEquals("手慢了，该业务已被其他顾问抢走", dialog.rob_tv_content.getText().toString());
		// A refused grab hides the look button, since there is nothing to follow up.
		assertEquals(View.GONE, dialog.bt_look.getVisibility());
		assertEquals("18002", SaSteps.field("business_orders", 18452, "occupy_user_id"));
	}
}
