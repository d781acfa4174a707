/*
 * Checks the settings screen that is reached from the sale role's me tab. It covers editing the
 * real name and changing the mobile, and checks each change in the stub server's store and on the
 * screens the results return to. meTab logs in and waits until the me tab has its settings icon
 * and the profile has reached the login preferences. shows polls a text view until it holds the
 * expected text. The mobile change is tested through its guards in turn: no code requested, a
 * wrong code, then the issued code.
 */
package com.mivano.qifengcrm;

import static com.mivano.qifengcrm.LoginTest.dialog;
import static com.mivano.qifengcrm.LoginTest.toast;
import static com.mivano.qifengcrm.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mivano.qifengcrm.manager.ActivityEditPerson;
import com.mivano.qifengcrm.manager.ActivityMobileModify;
import com.mivano.qifengcrm.manager.ActivitySet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import crmserver.Store;

/** Settings (manager.ActivitySet) from the sale role's "me" tab: a profile field and the mobile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static {
		// Runs Host.servers once, when the class loads, ahead of every test in it.
		Host.servers();
	}

	/** The sale role's "me" tab, logged in as mobile, once it has read the profile; answers the main screen. */
	static Activity meTab(String mobile) {
		final Activity main = Host.login(mobile, "123456");
		// linear_wo opens the me tab.
		main.findViewById(R.id.linear_wo).performClick();
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the email key in the preferences, and not only for the icon, means
				// the profile reply has been stored, so the settings screen opens with the email
				// filled in.
				return main.findViewById(R.id.iv_set) != null
						&& LoginTest.prefs().contains("email");
			}
		}, 5000);
		return main;
	}

	static boolean shows(final Activity screen, final int id, final String text) {
		// Answers Host.until's boolean, which is false if the text never matched within 5000, so
		// callers assert the result.
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) screen.findViewById(id)).getText().toString());
			}
		}, 5000);
	}

	@Test
	public void editingTheNameReachesTheServerAndTheMeTab() {
		Activity main = meTab("13900001305");
		main.findViewById(R.id.iv_set).performClick();
		Activity set = Host.next(3000);
		assertEquals(ActivitySet.class, set.getClass());
		// The settings screen shows the email that the profile read stored.
		assertEquals("hejun@example.com", ((TextView) set.findViewById(R.id.tv_set_email)).getText().toString());
		set.findViewById(R.id.ll_set_name).performClick();
		Activity edit = Host.next(3000);
		assertEquals(ActivityEditPerson.class, edit.getClass());
		type(edit, R.id.ed_edit_name, "何俊");
		edit.findViewById(R.id.ll_right).performClick();
		assertTrue(toast("修改成功"));
		assertTrue(edit.isFinishing());
		// The edit changed only the name in the store; the email keeps its seeded value.
		assertEquals("何俊", Store.str(Host.crm.store().accountByMobile("13900001305"), "real_name"));
		assertEquals("hejun@example.com", Store.str(Host.crm.store().accountByMobile("13900001305"), "email"));

		// Delivering the edit screen's result updates the name shown on the settings screen.
		Host.result(set, edit);
		assertEquals("何俊", ((TextView) set.findViewById(R.id.tv_set_name)).getText().toString());
		// Back on the "me" tab, the profile is read again from /account/user_info.
		((TextView) main.findViewById(R.id.tv_userName)).setText("");
		// The name view was emptied just before this, so the wait below can succeed only once a
		// fresh profile read fills it in again.
		Host.result(main, set);
		assertTrue(shows(main, R.id.tv_userName, "何俊"));
	}

	@Test
	public void changingTheMobileNeedsTheCodeSentToTheNewNumber() {
		Activity main = meTab("13900001308");
		main.findViewById(R.id.iv_set).performClick();
		Activity set = Host.next(3000);
		set.findViewById(R.id.ll_set_mobile).performClick();
		Activity modify = Host.next(3000);
		assertEquals(ActivityMobileModify.class, modify.getClass());

		// A new number alone is refused until a code has been requested.
		type(modify, R.id.ed_manager_mobile, "13900001388");
		modify.findViewById(R.id.ll_right).performClick();
		assertTrue(toast("请获取验证码"));
		modify.findViewById(R.id.bt_manager_getcord).performClick();
		assertTrue(toast("发送成功"));
		// The code is read for the new number, because that number is the one it was sent to.
		String code = Host.crm.store().lastVcode("13900001388");
		// Builds a code that can never equal the issued one: 000000, or 000001 when 000000 was
		// issued.
		type(modify, R.id.ed_manager_verfy_cord, code.equals("000000") ? "000001" : "000000");
		modify.findViewById(R.id.ll_right).performClick();
		assertTrue(toast("验证码错误"));

		type(modify, R.id.ed_manager_verfy_cord, code);
		modify.findViewById(R.id.ll_right).performClick();
		assertTrue(dialog("修改成功!"));
		// The account keeps its id under the new mobile, so looking up the new number in the store
		// finds id 13008.
		assertEquals("13008", Store.str(Host.crm.store().accountByMobile("13900001388"), "id"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_qd).performClick();
		Host.result(set, modify);
		// After the result is delivered, the settings screen shows the new number.
		assertEquals("13900001388", ((TextView) set.findViewById(R.id.tv_set_mobile)).getText().toString());
	}
}
