/*
 * Logs in as an after-sale adviser, opens the "me" tab and checks what each of its controls
 * starts, and with which extras or shown data. The grid tests tap an adapter position and take the
 * next screen from Host.next. The order-record test switches between two tabs that list orders of
 * different business types. The ib_back button shows a popup of the other roles for the two-role
 * account in the role-switch test, and a confirm dialog for the account of SaScreens.login() in
 * the logout test. Logging out is checked on the server's session store and in the saved
 * preferences.
 */
package com.mivano.qifengcrm.sa.ui.me;

import static com.mivano.qifengcrm.sa.SaScreens.row;
import static com.mivano.qifengcrm.sa.SaScreens.tap;
import static com.mivano.qifengcrm.sa.SaScreens.text;
import static com.mivano.qifengcrm.sa.SaScreens.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mivano.qifengcrm.ActivityLogin;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.SaScreens;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.sa.ui.car.ActivityOrderDoneDetail;
import com.mivano.qifengcrm.sa.ui.index.wxrepair.ActivityWxrepairDetail;
import com.mivano.qifengcrm.sa.ui.me.businessorder.FragmentMaintain;
import com.mivano.qifengcrm.sa.ui.me.businessorder.FragmentRepair;
import com.mivano.qifengcrm.sale.MainActivity;
import com.mivano.qifengcrm.sale.me.ActivityContact;
import com.mivano.qifengcrm.sale.me.ActivityQRCode;
import com.mivano.qifengcrm.sale.me.PageActivity;
import com.mivano.qifengcrm.sale.me.more.ActivityMore;
import com.mivano.qifengcrm.sale.me.news.ActivityNewsType;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.volleyhttp.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The after-sale "me" tab (Fragment_after_sale_me): its grid (colleagues, messages, order
 * records, calculator, more), the QR code, the role-switch popup and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleMeTest {

	static {
		// Runs once when the class loads, so the servers are started before any test logs in.
		Host.servers();
	}

	static View me(ActivityAfterSaleMain main) {
		// Tapping the "me" tab must attach the fragment; otherwise getView() on the found fragment
		// has no view to return.
		main.findViewById(R.id.linear_wo).performClick();
		return SaScreens.fragment(main, Fragment_after_sale_me.class).getView();
	}

	static Activity grid(View me, int position) {
		GridView grid = (GridView) me.findViewById(R.id.gv_sale_me);
		// The item view is built through the adapter so the click carries a real row view, and the
		// position is also passed as the id; the tests use 0 for colleagues, 1 for messages, 2 for
		// order records, 3 for the calculator and 4 for more.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return Host.next(3000);
	}

	@Test
	public void orderRecordsListMyOrdersByBusinessTypeAndOpenThem() {
		View me = me(SaScreens.login());
		Activity records = grid(me, 2);
		assertTrue(records instanceof ActivityOrderRecod);
		ActivityOrderRecod screen = (ActivityOrderRecod) records;
		// The maintain tab shows the maintain order, and its row opens the done-order detail,
		// where the amount text is polled because it loads after the screen opens.
		ListView maintain = (ListView) SaScreens.fragment(screen, FragmentMaintain.class).getView().findViewById(R.id.lv);
		assertTrue(SaScreens.rowTexts(maintain, "SA20240131019001").contains("京A19M01"));
		tap(maintain, "SA20240131019001");
		Activity done = Host.next(3000);
		assertTrue(done instanceof ActivityOrderDoneDetail);
		assertTrue(SaScreens.waitTexts(SaScreens.root(done), "保养金额：  680 元"));

		((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
		ListView repair = (ListView) SaScreens.fragment(screen, FragmentRepair.class).getView().findViewById(R.id.lv);
		row(repair, "WX20240210019002");
		// Position -1 means the maintain order is absent from the repair tab, so each tab lists
		// only its own business type.
		assertEquals(-1, SaScreens.position(repair, "SA20240131019001"));
		tap(repair, "WX20240210019002");
		Activity booking = Host.next(3000);
		assertTrue(booking instanceof ActivityWxrepairDetail);
		// The repair row opens the booking detail with the booking id passed as "item_id".
		assertEquals(19002, booking.getIntent().getIntExtra("item_id", 0));
	}

	@Test
	public void theGridOpensColleaguesMessagesTheCalculatorAndMore() {
		View me = me(SaScreens.login());
		assertTrue(grid(me, 0) instanceof ActivityContact);
		assertTrue(grid(me, 1) instanceof ActivityNewsType);
		Activity calculator = grid(me, 3);
		assertTrue(calculator instanceof PageActivity);
		// The calculator is a PageActivity whose data is the web page under App.appWebUrl ending
		// in "/calculate".
		assertEquals(Uri.parse(App.appWebUrl + "/calculate"), calculator.getIntent().getData());
		assertTrue(grid(me, 4) instanceof ActivityMore);
	}

	@Test
	public void theQrCodeShowsTheStoresServiceCode() {
		View me = me(SaScreens.login());
		me.findViewById(R.id.iv_qr).performClick();
		Activity qr = Host.next(3000);
		assertTrue(qr instanceof ActivityQRCode);
		assertEquals(1, qr.getIntent().getIntExtra("is_sa", 0));
		assertEquals("鑫达4S店城东店  售后顾问", text(SaScreens.root(qr), R.id.tv_qr_role));
		final View loading = qr.findViewById(R.id.pg_qr);
		// The QR image loads after the screen opens; the test waits up to 5 s for the progress
		// view to go GONE and then expects the code image to be visible.
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return loading.getVisibility() == View.GONE;
			}
		}, 5000));
		assertEquals(View.VISIBLE, qr.findViewById(R.id.iv_qr_code).getVisibility());
	}

	@Test
	public void theRoleSwitchPopupOpensTheOtherRole() {
		Activity choice = Host.login("13900001902", "123456");
		GridView roles = (GridView) choice.findViewById(R.id.grid);
		// This account has two roles, so login lands on a role grid; the loop taps every entry
		// whose texts include the after-sale role.
		for (int i = 0; i < roles.getAdapter().getCount(); i++) {
			if (SaScreens.texts(roles.getAdapter().getView(i, null, roles)).contains("售后顾问")) {
				roles.performItemClick(roles.getAdapter().getView(i, null, roles), i, i);
			}
		}
		ActivityAfterSaleMain main = (ActivityAfterSaleMain) Host.next(3000);
		View me = me(main);
		me.findViewById(R.id.ib_back).performClick();
		ListView others = (ListView) popup().findViewById(R.id.lv_pop);
		// The popup lists only the role not in use, one row; choosing it starts MainActivity and
		// finishes the after-sale main screen.
		assertEquals(1, others.getAdapter().getCount());
		View sale = others.getAdapter().getView(0, null, others);
		assertTrue(SaScreens.texts(sale).contains("销售顾问"));
		sale.findViewById(R.id.ll_content).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void loggingOutEndsTheSessionAndShowsTheLogin() {
		ActivityAfterSaleMain main = SaScreens.login();
		// The session id is read before logout so the server's store can be asked afterwards
		// whether that session ended.
		String session = main.getSharedPreferences("loading", Context.MODE_PRIVATE).getString("session_id", "");
		View me = me(main);
		me.findViewById(R.id.ib_back).performClick();
		SaScreens.dialog();
		CustomDialog.bt_qr.performClick();
		Activity login = Host.next(3000);
		assertTrue(login instanceof ActivityLogin);
		assertTrue(main.isFinishing());
		// Logout must both end the session on the server and reset session_id in the "loading"
		// preferences to the empty default.
		assertTrue(!Host.crm.store().session(session).isLive());
		assertEquals("", main.getSharedPreferences("loading", Context.MODE_PRIVATE).getString("session_id", ""));
	}
}
