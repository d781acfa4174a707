/*
 * Drives the forgot-password and change-password screens under Robolectric and shows each
 * validation message before the path that succeeds. Each test clicks through the real activities.
 * Through password it reads the account that the stub server's store holds, which proves that
 * refused attempts keep the seeded 123456 and that the accepted attempt replaces it. The test then
 * logs in again with the new password. The two tests work on different seeded accounts.
 */
package com.mivano.qifengcrm;

import static com.mivano.qifengcrm.LoginTest.dialog;
import static com.mivano.qifengcrm.LoginTest.loginScreen;
import static com.mivano.qifengcrm.LoginTest.toast;
import static com.mivano.qifengcrm.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.mivano.qifengcrm.manager.ActivityManger;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import crmserver.Store;

/** Forgot password (from the login screen) and change password (from the manager's "me" tab). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	static {
		// Runs Host.servers once, when the class loads, ahead of every test in it.
		Host.servers();
	}

	/**
	 * Reads the password the server's store saved for the mobile, so the assertions check the
	 * server side and not what a screen shows.
	 */
	static String password(String mobile) {
		return Store.str(Host.crm.store().accountByMobile(mobile), "password");
	}

	@Test
	public void forgotPasswordChecksTheFormThenResetsWithTheIssuedCode() {
		Activity login = loginScreen();
		login.findViewById(R.id.tv_forgetpsw).performClick();
		Activity forget = Host.next(3000);
		assertEquals(ActivityForgetPwd.class, forget.getClass());

		// With both fields empty, asking for a code is refused before any code is issued.
		forget.findViewById(R.id.bt_getCord).performClick();
		assertTrue(toast("公司代码或手机号不能为空"));
		type(forget, R.id.ed_companyCord, "XD001");
		// This ten-digit number passes the empty check but fails the format check that follows.
		type(forget, R.id.ed_phoneNum, "1390000130");
		forget.findViewById(R.id.bt_getCord).performClick();
		assertTrue(toast("请输入正确的手机号"));
		// Submitting before any code was requested is refused.
		forget.findViewById(R.id.button2).performClick();
		assertTrue(toast("请先获取验证码"));

		// The eleven-digit form of the number is accepted, and a code is issued for it.
		type(forget, R.id.ed_phoneNum, "13900001307");
		forget.findViewById(R.id.bt_getCord).performClick();
		assertTrue(toast("发送成功"));
		// lastVcode answers the code the stub server issued for this number, so the test types
		// exactly what was sent.
		String code = Host.crm.store().lastVcode("13900001307");
		type(forget, R.id.ed_news, "abc123");
		// The confirmation differs from the new password by one character, so only the mismatch
		// check can fail.
		type(forget, R.id.ed_confrimPwd, "abc124");
		type(forget, R.id.ed_verifyCord, code);
		forget.findViewById(R.id.button2).performClick();
		assertTrue(toast("两次输入的密码不一致"));
		type(forget, R.id.ed_confrimPwd, "abc123");
		// Builds a code that can never equal the issued one: 000000, or 000001 when 000000 was the
		// one issued.
		type(forget, R.id.ed_verifyCord, code.equals("000000") ? "000001" : "000000");
		forget.findViewById(R.id.button2).performClick();
		assertTrue(toast("验证码错误"));
		// The failed attempts left the seeded password untouched on the server.
		assertEquals("123456", password("13900001307"));

		type(forget, R.id.ed_verifyCord, code);
		forget.findViewById(R.id.button2).performClick();
		assertTrue(dialog("密码修改成功，请登录"));
		assertEquals("abc123", password("13900001307"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_qd).performClick();
		// Host.result hands the finished forget screen back to the login screen, which must then
		// hold the mobile and the new password, as checked below.
		Host.result(login, forget);
		assertEquals("13900001307", ((EditText) login.findViewById(R.id.ed_name)).getText().toString());
		assertEquals("abc123", ((EditText) login.findViewById(R.id.ed_psw)).getText().toString());
		login.findViewById(R.id.bt_login).performClick();
		// The first screen after the login click is passed over, and the one after it must be the
		// after-sale main screen.
		Host.next(5000);
		assertEquals(ActivityAfterSaleMain.class, Host.next(3000).getClass());
	}

	@Test
	public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() {
		final Activity manager = Host.login("13900001306", "123456");
		((ViewPager) manager.findViewById(R.id.vp_manager)).setCurrentItem(3);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return manager.findViewById(R.id.l_manager8) != null;
			}
		}, 3000);
		manager.findViewById(R.id.l_manager8).performClick();
		Activity change = Host.next(3000);
		assertEquals(ActivityChangePwd.class, change.getClass());

		// The new password and its confirmation differ, so the mismatch is reported first.
		type(change, R.id.ed_old_Pwd, "123456");
		type(change, R.id.ed_new_Pwd, "pass13");
		type(change, R.id.ed_queren_Pwd, "pass14");
		change.findViewById(R.id.ll_right).performClick();
		assertTrue(toast("输入的新密码和确认密码不一致"));
		// Now only the old password is wrong, because the new password and its confirmation agree.
		type(change, R.id.ed_old_Pwd, "111111");
		type(change, R.id.ed_queren_Pwd, "pass13");
		change.findViewById(R.id.ll_right).performClick();
		assertTrue(toast("原密码错误"));
		assertEquals("123456", password("13900001306"));

		// With the right old password the change goes through and the screen finishes.
		type(change, R.id.ed_old_Pwd, "123456");
		change.findViewById(R.id.ll_right).performClick();
		assertTrue(toast("密码修改成功"));
		assertTrue(change.isFinishing());
		// A fresh start of the app (nothing stored) logs in with the new password.
		LoginTest.prefs().edit().clear().commit();
		// With the preferences cleared, this login works only through the password the server now
		// holds, and it stores the account id again.
		assertEquals(ActivityManger.class, Host.login("13900001306", "pass13").getClass());
		assertEquals("13006", LoginTest.prefs().getString("account_id", ""));
	}
}
