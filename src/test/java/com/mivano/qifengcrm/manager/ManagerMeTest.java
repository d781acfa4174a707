/*
 * Exercises the manager's me tab. Each shortcut row must open its own screen. A name edited in
 * settings must flow back to the tab and into the server through two activity results. Saving the
 * sex editor untouched must keep the stored value. An account with several roles must be able to
 * switch from the manager home to the sales home.
 */
package com.mivano.qifengcrm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivano.qifengcrm.ActivityChangePwd;
import com.mivano.qifengcrm.ActivityLogin;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.MainActivity;
import com.mivano.qifengcrm.sale.me.ActivityContact;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.sale.me.more.ActivityAboutOur;
import com.mivano.qifengcrm.sale.me.more.ActivityFunction;
import com.mivano.qifengcrm.sale.me.more.ActivitySuggest;
import com.mivano.qifengcrm.sale.me.repertory.ActivityRepertorySearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crmserver.Session;
import crmserver.Store;

/**
 * The manager's "me" tab (FragmentManagerMe): its shortcuts, the settings with a profile change
 * shown back on the tab, log out, and the switch to another role.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerMeTest {

	static {
		Host.servers();
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		Activity home = Host.login("13900002000", "123456");
		// Tab index 3 is the me tab in every test of this class.
		Screens.tab(home, 3);
		// rows and screens are parallel arrays, so row i must open screens[i]; both must keep the
		// same length and order. For example, the fourth row, l_manager4, must open
		// ActivityNoticeList.
		int[] rows = {R.id.l_manager1, R.id.l_manager2, R.id.l_manager3, R.id.l_manager4, R.id.l_manager5,
				R.id.l_manager6, R.id.l_manager7, R.id.l_manager8};
		Class<?>[] screens = {ActivityContact.class, ActivityCarsChoice.class, ActivityRepertorySearch.class,
				ActivityNoticeList.class, ActivityFunction.class, ActivityAboutOur.class, ActivitySuggest.class,
				ActivityChangePwd.class};
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			// Each click must start a new activity within 3000 ms; the opened screen is not
			// closed, and the next click is made on home directly.
			assertEquals(screens[i], Host.next(3000).getClass());
		}
	}

	@Test
	public void profileChangedInSettingsShowsOnTheTabThenLogOut() {
		Activity home = Host.login("13900002004", "123456");
		Screens.tab(home, 3);
		assertEquals("何静", Screens.text(home, R.id.tv_manager_me_name));
		home.findViewById(R.id.iv_manager_main_head).performClick();
		Activity settings = Host.next(3000);
		assertTrue(settings instanceof ActivitySet);
		// The editor saves with ll_right, and its result goes to settings; settings' ll_left then
		// passes its own result to home, which is the path the new name takes to the tab.
		settings.findViewById(R.id.ll_set_name).performClick();
		Activity edit = Host.next(3000);
		((EditText) edit.findViewById(R.id.ed_edit_name)).setText("何静怡");
		edit.findViewById(R.id.ll_right).performClick();
		assertTrue(Screens.waitFinished(edit));
		Host.result(settings, edit);
		assertEquals("何静怡", Screens.text(settings, R.id.tv_set_name));
		settings.findViewById(R.id.ll_left).performClick();
		Host.result(home, settings);
		assertTrue(Screens.waitText(home, R.id.tv_manager_me_name, "何静怡"));
		// The server's account record must hold the new real_name too, not only the screens.
		assertEquals("何静怡", Store.str(Host.crm.store().account(20004), "real_name"));

		// Logging out must open the login screen and finish home, and every server session of
		// account 20004 must then be dead.
		assertTrue(Screens.logout(home) instanceof ActivityLogin);
		assertTrue(home.isFinishing());
		for (Session s : Host.crm.store().sessionsOf(20004)) {
			assertFalse(s.isLive());
		}
	}

	@Test
	public void sexSavedWithoutATapStaysWoman() {
		Activity home = Host.login("13900002004", "123456");
		Screens.tab(home, 3);
		home.findViewById(R.id.iv_manager_main_head).performClick();
		Activity settings = Host.next(3000);
		// Opening the sex editor and saving without tapping an option must leave the stored sex as
		// "0".
		settings.findViewById(R.id.ll_set_sex).performClick();
		Activity edit = Host.next(3000);
		edit.findViewById(R.id.ll_right).performClick();
		assertTrue(Screens.waitFinished(edit));
		assertEquals("0", Store.str(Host.crm.store().account(20004), "sex"));
	}

	@Test
	public void switchToTheSaleRole() {
		// This account lands on a role grid rather than a home, and picking the sales-manager item
		// opens the manager home.
		Activity choice = Host.login("13900002003", "123456");
		GridView roles = (GridView) choice.findViewById(R.id.grid);
		Screens.clickRow(roles, "销售经理");
		Activity home = Host.next(3000);
		assertTrue(home instanceof ActivityManger);
		Screens.tab(home, 3);
		home.findViewById(R.id.iv_manager_exit).performClick();
		// The exit icon opens a popup, and Robolectric's application shadow returns the most
		// recent PopupWindow, whose list must offer the switch to the sales adviser role.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView others = (ListView) popup.getContentView().findViewById(R.id.lv_pop);
		assertTrue(Screens.waitRow(others, "切换到销售顾问"));
		// The click goes to the row's ll_content child, not the row itself; it must open the sales
		// MainActivity and finish the manager home.
		Screens.rowView(others, "切换到销售顾问").findViewById(R.id.ll_content).performClick();
		assertTrue(Host.next(3000) instanceof MainActivity);
		assertTrue(home.isFinishing());
	}
}
