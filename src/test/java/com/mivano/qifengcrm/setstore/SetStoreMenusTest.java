/*
 * Drives the store settings through Robolectric as the manager would, with SetStoreSteps logging
 * in, launching the screen from its launcher entry and tapping menu rows. One test clicks every
 * bottom tab and every menu row, checking that each row opens the class at the same index of its
 * array, then checks the two-step Back exit. The others check tabbed sub-screens, their "+"
 * buttons and an approver row's mark, each opening the settings afresh.
 */
package com.mivano.qifengcrm.setstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The store settings (ActivitySetStore) of manager 13900002100: its tabs, the menus of
 * R.array.base_set, wechat_set and people_set, and the tabbed screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SetStoreMenusTest {

	static {
		// Runs once, when the class loads, before any test here.
		Host.servers();
	}

	/**
	 * Index i of each array is the class that row i of the matching menu must open, so the order
	 * follows the menu's rows.
	 */
	private static final Class<?>[] BASE_SET = {ActivitySalePlan.class, ActivityManagerApprove.class,
			ActivityIntentionLevel.class, ActivityCustomerFrom.class, ActivityFailReason.class,
			ActivityStageTag.class, ActivitySetMsg.class, ActivityTestDrive.class, ActivityBrandList.class,
			ActivityWarehouseSet.class, ActivityRobCustomer.class};

	private static final Class<?>[] WECHAT_SET = {ActivityNotice.class, ActivityCarGuide.class,
			ActivityStoreIntroduce.class, ActivityFlashView.class, ActivityNewsBulletin.class};

	private static final Class<?>[] PEOPLE_SET = {ActivityDepartmentSet.class, ActivityPermissionSet.class,
			ActivityStaffManager.class, ActivityUserManager.class};

	@Test
	public void tabsAndMenusOpenTheirScreens() {
		ActivitySetStore store = SetStoreSteps.open();
		// The package must list exactly two MAIN/LAUNCHER entries; launch looked for the store
		// settings among them, which the null check below confirms.
		assertEquals(2, SetStoreSteps.launcherEntries().size());
		assertNotNull(store);
		ViewPager pages = (ViewPager) store.findViewById(R.id.vp_set_store);
		int[] tabs = {R.id.ll_base_set, R.id.ll_wx_business, R.id.ll_people_manger, R.id.ll_setstorte_me};
		// Clicking from the last tab to the first makes each click after the first ask for a page
		// other than the one just shown, so a tab that fails to move the pager fails its
		// assertion.
		for (int i = tabs.length - 1; i >= 0; i--) {
			store.findViewById(tabs[i]).performClick();
			assertEquals(i, pages.getCurrentItem());
		}
		for (int i = 0; i < BASE_SET.length; i++) {
			// Taps the tab, clicks row i of its list and returns the activity started next, or
			// null if none starts within 3000 ms.
			Activity screen = SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, i);
			assertNotNull("base_set row " + i, screen);
			assertEquals(BASE_SET[i], screen.getClass());
		}
		for (int i = 0; i < WECHAT_SET.length; i++) {
			Activity screen = SetStoreSteps.menu(store, R.id.ll_wx_business, FragmentWechat.class, i);
			assertNotNull("wechat_set row " + i, screen);
			assertEquals(WECHAT_SET[i], screen.getClass());
		}
		for (int i = 0; i < PEOPLE_SET.length; i++) {
			Activity screen = SetStoreSteps.menu(store, R.id.ll_people_manger, FragmentPeopleManager.class, i);
			assertNotNull("people_set row " + i, screen);
			assertEquals(PEOPLE_SET[i], screen.getClass());
		}
		// Back once only warns; a second Back within two seconds closes the settings.
		store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(store.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(store.isFinishing());
	}

	@Test
	public void tabbedScreensSwitchTabsAndPlusOpensTheAddScreen() {
		ActivitySetStore store = SetStoreSteps.open();
		// Row 4 of base_set is the fail-reason screen (BASE_SET[4]), with four tabs and a "+".
		Activity fail = SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, 4);
		assertTabs(fail, R.id.vp_fail_reason, R.id.ll_clue_un, R.id.ll_intention_fail, R.id.ll_tuiding, R.id.ll_tuiche);
		assertAdds(fail, ActivityAddFailReason.class);

		// Row 7, the test-drive screen, has three tabs on a pager with the fail-reason screen's id
		// and no "+" check.
		Activity drive = SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, 7);
		assertTabs(drive, R.id.vp_fail_reason, R.id.ll_test_driver_1, R.id.ll_test_driver_2, R.id.ll_test_driver_3);

		assertAdds(SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, 3), ActivityAddCustomerFrom.class);
		assertAdds(SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, 9), ActivityAddWareHouse.class);

		Activity staff = SetStoreSteps.menu(store, R.id.ll_people_manger, FragmentPeopleManager.class, 2);
		assertTabs(staff, R.id.vp_staff_manager, R.id.ll_staff_1, R.id.ll_staff_2);
		assertAdds(staff, ActivityStaffAdd.class);

		Activity users = SetStoreSteps.menu(store, R.id.ll_people_manger, FragmentPeopleManager.class, 3);
		assertTabs(users, R.id.vp_user_manager, R.id.ll_staff_1, R.id.ll_staff_2);
		assertAdds(users, ActivityAddUser.class);
	}

	@Test
	public void approverRowsToggleTheirMark() {
		ActivitySetStore store = SetStoreSteps.open();
		Activity approve = SetStoreSteps.menu(store, R.id.ll_base_set, FragmentBaseSet.class, 1);
		ImageView mark = (ImageView) approve.findViewById(R.id.iv_mp_order);
		approve.findViewById(R.id.ll_mp_order).performClick();
		// The mark is compared by the drawable resource its background was built from; the second
		// click must bring back sug_normal, so the row toggles rather than only sets.
		assertEquals(R.drawable.sug_press, shadowOf(mark.getBackground()).getCreatedFromResId());
		approve.findViewById(R.id.ll_mp_order).performClick();
		assertEquals(R.drawable.sug_normal, shadowOf(mark.getBackground()).getCreatedFromResId());
	}

	/** Each tab button moves the screen's pager to its page, last to first. */
	private static void assertTabs(Activity screen, int pagerId, int... tabs) {
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		// The adapter must hold exactly one page per tab id given.
		assertEquals(tabs.length, pager.getAdapter().getCount());
		for (int i = tabs.length - 1; i >= 0; i--) {
			screen.findViewById(tabs[i]).performClick();
			// Lets posted main-looper work run for 20 ms before the pager's page is read.
			SetStoreSteps.idle(20);
			assertEquals(screen.getClass().getSimpleName() + " tab " + i, i, pager.getCurrentItem());
		}
	}

	/** The "+" of the screen's action bar opens the add screen. */
	private static void assertAdds(Activity screen, Class<?> add) {
		screen.findViewById(R.id.ll_right).performClick();
		// Waits up to 3000 ms for the activity the click starts; null means none started.
		Activity next = Host.next(3000);
		assertNotNull(next);
		assertEquals(add, next.getClass());
	}
}
