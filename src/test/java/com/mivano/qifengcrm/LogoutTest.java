/*
 * Logs in with one account per role, reaches that role's logout control and checks both sides of
 * logging out: the server session is no longer live, the saved login state is cleared, login opens
 * and the main screen finishes. The last test ends the session on the server first, then follows
 * the screens the app starts until its push dialog shows.
 */
package com.mivano.qifengcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mivano.qifengcrm.view.dialog.PushDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import crmserver.Session;

/** Log out from each role's "me" tab, and the forced logout when the server has ended the session. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	static {
		Host.servers();
	}

	/** Taps the view once it is on screen. */
	static void tap(final Activity screen, final int id) {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(id) != null;
			}
		}, 3000);
		screen.findViewById(id).performClick();
	}

	/** Confirms the "退出当前账号" dialog; the session ends on the server and login opens. */
	static void confirmLogout(Activity main) {
		// Read before confirming, because logging out empties session_id in the preferences.
		String session = LoginTest.prefs().getString("session_id", "");
		assertTrue(LoginTest.dialog("亲，是否退出当前账号？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_qd).performClick();
		assertEquals(ActivityLogin.class, Host.next(5000).getClass());
		assertTrue(main.isFinishing());
		assertFalse(Host.crm.store().session(session).isLive());
		assertFalse(LoginTest.prefs().getBoolean("islogin", false));
		assertEquals("", LoginTest.prefs().getString("session_id", ""));
	}

	@Test
	public void logOutFromTheSaleMeTab() {
		Activity main = Host.login("13900001310", "123456");
		tap(main, R.id.linear_wo);
		tap(main, R.id.ib_back);
		confirmLogout(main);
	}

	@Test
	public void logOutFromTheManagerMeTab() {
		Activity main = Host.login("13900001302", "123456");
		((ViewPager) main.findViewById(R.id.vp_manager)).setCurrentItem(3);
		// Page 3 of the manager pager, set just above, holds the exit button.
		tap(main, R.id.iv_manager_exit);
		confirmLogout(main);
	}

	@Test
	public void logOutFromTheAfterSaleMeTab() {
		Activity main = Host.login("13900001303", "123456");
		tap(main, R.id.linear_wo);
		tap(main, R.id.ib_back);
		confirmLogout(main);
	}

	@Test
	public void anEndedSessionGets401AndTheDialogTakesTheUserBackToLogin() {
		Activity main = Host.login("13900001309", "123456");
		// Ends the session in the server store without the app knowing, so the me tab's next
		// request is refused as unauthorised.
		Host.crm.store().session(LoginTest.prefs().getString("session_id", "")).ended = Session.LOGGED_OUT;
		tap(main, R.id.linear_wo);
		tap(main, R.id.iv_qr);
		Activity next = Host.next(5000);
		// Other screens may start first; the loop skips them until the push dialog comes or
		// nothing starts within 5 s.
		while (next != null && !(next instanceof PushDialog)) {
			next = Host.next(5000);
		}
		assertEquals(PushDialog.class, next.getClass());
		assertEquals("登录已失效，请重新登录",
				((TextView) next.findViewById(R.id.push_tv_content)).getText().toString());
		next.findViewById(R.id.push_dialog_qr).performClick();
		assertEquals(ActivityLogin.class, Host.next(3000).getClass());
		// Confirming the dialog finishes the main screen and clears the saved session id, as a
		// normal logout does.
		assertTrue(main.isFinishing());
		assertEquals("", LoginTest.prefs().getString("session_id", ""));
	}
}
