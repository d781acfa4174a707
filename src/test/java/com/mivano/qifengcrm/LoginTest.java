/*
 * Robolectric tests that drive the login screen against the stub CRM server, then check both what
 * the server stored and what the app saved in its "loading" preferences. Small helpers build the
 * screen with permissions granted, type into fields, and poll the main looper through Host.until
 * for a toast, a dialog message or some other condition. Host.next follows each screen the app
 * starts.
 */
package com.mivano.qifengcrm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.manager.ActivityTypeChoice;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.sale.MainActivity;
import com.mivano.qifengcrm.sale.clue.ActivityTryout;
import com.mivano.qifengcrm.sale.me.more.ActivityMore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import crmserver.Store;

/** The login screen: log in, the role choice, version check and the try-out form it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static {
		// Runs once per class before any test, so the crm.* settings already point at the loopback
		// servers when the first screen is built.
		Host.servers();
	}

	static Activity loginScreen() {
		Host.grantPermissions();
		return Robolectric.buildActivity(ActivityLogin.class).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Runs the looper until a toast with text shows. */
	static boolean toast(final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000);
	}

	/** Runs the looper until a dialog with the message shows. */
	static boolean dialog(final String msg) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// A latest dialog without the shared message view does not match, so another
				// dialog in front keeps the wait polling until the 5 s run out.
				return d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_msg) != null
						&& msg.equals(((TextView) d.findViewById(R.id.tv_dialog_msg)).getText().toString());
			}
		}, 5000);
	}

	static SharedPreferences prefs() {
		// The app's login state lives in this file; the tests read islogin, account_id, role and
		// session_id from it.
		return RuntimeEnvironment.getApplication().getSharedPreferences("loading", Context.MODE_PRIVATE);
	}

	@Test
	public void emptyAccountOrPasswordIsRefusedOnTheScreen() {
		Activity login = loginScreen();
		// A lone space is refused as an empty account, so the account is checked after trimming.
		type(login, R.id.ed_name, " ");
		type(login, R.id.ed_psw, "123456");
		login.findViewById(R.id.bt_login).performClick();
		assertTrue(toast("账号不能为空"));
		assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
		type(login, R.id.ed_name, "13900001301");
		type(login, R.id.ed_psw, "");
		login.findViewById(R.id.bt_login).performClick();
		assertTrue(toast("密码不能为空"));
		assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
		// No screen starts within 500 ms, so both refused attempts stayed on the login screen.
		assertNull(Host.next(500));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Activity login = loginScreen();
		type(login, R.id.ed_name, "13900001301");
		type(login, R.id.ed_psw, "654321");
		login.findViewById(R.id.bt_login).performClick();
		// The refusal text comes from the server's reply, and islogin stays false afterwards.
		assertTrue(toast("密码错误"));
		assertNull(Host.next(500));
		assertFalse(prefs().getBoolean("islogin", false));
	}

	@Test
	public void goodLoginStoresTheUserAndOpensTheRolesScreen() {
		Activity screen = Host.login("13900001301", "123456");
		assertEquals(MainActivity.class, screen.getClass());
		SharedPreferences sp = prefs();
		assertTrue(sp.getBoolean("islogin", false));
		assertEquals("13001", sp.getString("account_id", ""));
		assertEquals("sale", sp.getString("role", ""));
		assertEquals("周成", sp.getString("real_name", ""));
		// The saved session id must name a live session in the server's own store.
		assertTrue(Host.crm.store().session(sp.getString("session_id", "")).isLive());
		// The mobile number is kept in a separate "longing_phone" file, apart from the rest of the
		// login state.
		assertEquals("13900001301", RuntimeEnvironment.getApplication()
				.getSharedPreferences("longing_phone", Context.MODE_PRIVATE).getString("mobile", ""));
	}

	@Test
	public void severalRolesShowOneGridEntryPerCode() {
		// This account has two role codes, so login ends on the role choice instead of a main
		// screen.
		Activity choice = Host.login("13900001304", "123456");
		assertEquals(ActivityTypeChoice.class, choice.getClass());
		GridView grid = (GridView) choice.findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("售后顾问", grid.getAdapter().getItem(0));
		assertEquals("售后经理", grid.getAdapter().getItem(1));
		grid.performItemClick(null, 1, 1);
		assertEquals(ActivityAfterSaleMain.class, Host.next(3000).getClass());
	}

	@Test
	public void versionCheckAnswersFromTheServersVersion() {
		Application app = RuntimeEnvironment.getApplication();
		// An installed 0.9 is older than the version the stub server reports, so the login screen
		// opens with the update offer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		loginScreen();
		assertTrue(dialog("发现新版本，是否更新？"));

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		final Activity main = Host.login("13900001301", "123456");
		main.findViewById(R.id.linear_wo).performClick();
		// The me tab's grid may not exist right after the tap, so the looper runs until it does;
		// item 11 then opens the more screen.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.gv_sale_me) != null;
			}
		}, 3000);
		((GridView) main.findViewById(R.id.gv_sale_me)).performItemClick(null, 11, 11);
		final Activity more = Host.next(3000);
		assertEquals(ActivityMore.class, more.getClass());
		more.findViewById(R.id.ll_more_version).performClick();
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return "V1.0".equals(((TextView) more.findViewById(R.id.tv_more_version)).getText().toString());
			}
		}, 5000));
	}

	@Test
	public void updateDownloadsTheServersFileAndStopsAtTheSignatureCheck() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginScreen();
		assertTrue(dialog("发现新版本，是否更新？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_qd).performClick();
		// The whole file is downloaded, then the package check fails and the screen shows its
		// download-error toast; the saved bytes must equal the server's crm.apk.
		assertTrue(toast("下载异常"));
		File download = new File(app.getFilesDir(), "updata.apk");
		assertArrayEquals(Host.crm.store().file("app/crm.apk").bytes, Files.readAllBytes(download.toPath()));
		assertNull(Host.next(500));
	}

	@Test
	public void tryOutApplicationIsKeptByTheServer() {
		Activity login = loginScreen();
		login.findViewById(R.id.bt_try_out).performClick();
		Activity tryout = Host.next(3000);
		assertEquals(ActivityTryout.class, tryout.getClass());
		type(tryout, R.id.ed_try_name, "林先生");
		// Ten digits is one short of a mobile number, so the form refuses it and no application
		// row is stored for it, as checked below.
		type(tryout, R.id.ed_try_phone, "1390000130");
		type(tryout, R.id.ed_try_company_name, "林氏汽贸");
		tryout.findViewById(R.id.bt_get_try_out).performClick();
		assertTrue(toast("请输入正确的手机号"));

		type(tryout, R.id.ed_try_phone, "13900001350");
		tryout.findViewById(R.id.bt_get_try_out).performClick();
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.bt_ok) != null;
			}
		}, 5000));
		// Exactly one row for the accepted number, carrying the company typed into the form.
		List<JsonObject> kept = Host.crm.store().where("account_apply", "phone", "13900001350");
		assertEquals(1, kept.size());
		assertEquals("林氏汽贸", Store.str(kept.get(0), "company_name"));
		assertTrue(Host.crm.store().where("account_apply", "phone", "1390000130").isEmpty());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		// Confirming the success dialog closes the try-out screen.
		assertTrue(tryout.isFinishing());
	}
}
