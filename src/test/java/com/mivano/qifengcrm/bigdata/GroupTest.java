/*
 * Takes an account that holds both the after-sale and the big-data roles through several screens.
 * It goes from the role choice grid into the after-sale screen, through the me popup into the
 * group screen, and back out through that screen's role switch. popup polls the application's
 * latest popup window until one is showing and answers it. Tab access, titles and text waits come
 * from BigStoreTest's helpers, which work here because the group screen uses the same tab row and
 * pager ids. Its tab titles run in the opposite order to the big-data screen's.
 */
package com.mivano.qifengcrm.bigdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigstore.BigStoreTest;
import com.mivano.qifengcrm.bigstore.FragmentBigData;
import com.mivano.qifengcrm.bigstore.FragmentCondition;
import com.mivano.qifengcrm.bigstore.FragmentStoreMe;
import com.mivano.qifengcrm.bigstore.FragmentVictoryReslut;
import com.mivano.qifengcrm.manager.ActivityTypeChoice;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The group screen (ActivityGroup), opened from the after-sale "me" popup of an account that also
 * has the big-data role (seed-bigdata.json): its tabs, the figures, and its "me" tab's role switch.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	static {
		Host.servers();
	}

	/**
	 * Polls the latest popup through the application's shadow, then reads it again and asserts it
	 * is showing, so a timeout fails here instead of handing back a hidden popup.
	 */
	static PopupWindow popup() {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing();
			}
		}, 3000);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p;
	}

	@Test
	public void afterSalePopupOpensTheGroupScreen() {
		// This account lands on the role choice, and grid item 1 must be the after-sale adviser
		// role.
		Activity choice = Host.login("13900002202", "123456");
		assertEquals(ActivityTypeChoice.class, choice.getClass());
		GridView grid = (GridView) choice.findViewById(R.id.grid);
		assertEquals("售后顾问", grid.getAdapter().getItem(1));
		grid.performItemClick(null, 1, 1);
		final Activity sale = Host.next(3000);
		assertEquals(ActivityAfterSaleMain.class, sale.getClass());
		sale.findViewById(R.id.linear_wo).performClick();
		// Waits until the me tab's view holds ib_back before tapping it to open the popup.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return sale.findViewById(R.id.ib_back) != null;
			}
		}, 3000);
		sale.findViewById(R.id.ib_back).performClick();
		View group = popup().getContentView().findViewById(R.id.ll_new_customer);
		// The popup's ll_new_customer entry is the one that opens the group screen, and it must be
		// visible for this account.
		assertEquals(View.VISIBLE, group.getVisibility());
		group.performClick();
		FragmentActivity screen = (FragmentActivity) Host.next(3000);
		assertEquals(ActivityGroup.class, screen.getClass());
		// Opening the group screen finishes the after-sale screen.
		assertTrue(sale.isFinishing());

		// Opens on the results, the store's figures of today.
		View results = BigStoreTest.tab(screen, 3).getView();
		// On this screen tab 3 is the results page; its order count matches what BigStoreTest sees
		// on its own results tab.
		BigStoreTest.shows(results, R.id.tv_order_car, "3");
		String[] titles = {"我的", "排行", "概况", "战果"};
		Class<?>[] screens = {FragmentStoreMe.class, FragmentBigData.class, FragmentCondition.class,
				FragmentVictoryReslut.class};
		// Checks each position's title against the fragment class that the pager puts there.
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], BigStoreTest.title(screen, i));
			assertEquals(screens[i], BigStoreTest.tab(screen, i).getClass());
		}

		// The "me" tab offers the other role only.
		View me = BigStoreTest.tab(screen, 0).getView();
		// The exit icon on the me page opens the role popup.
		me.findViewById(R.id.iv_manager_exit).performClick();
		ListView roles = (ListView) popup().getContentView().findViewById(R.id.lv_pop);
		// There is exactly one row: the role not in use now.
		assertEquals(1, roles.getAdapter().getCount());
		// The row is built straight from the adapter, so its click listener can be fired without
		// any layout pass.
		View row = roles.getAdapter().getView(0, null, roles);
		assertEquals("切换到售后顾问", BigStoreTest.text(row, R.id.tv_pop_tv));
		row.findViewById(R.id.ll_content).performClick();
		assertEquals(ActivityAfterSaleMain.class, Host.next(3000).getClass());
		// Switching roles finishes the group screen.
		assertTrue(screen.isFinishing());
	}
}
