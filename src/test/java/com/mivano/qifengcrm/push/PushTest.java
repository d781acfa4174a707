/*
 * Drives the sale main screen through two push paths under Robolectric, each ending in a
 * PushDialog screen. The first test installs Calls as the call-log provider and logs a seller in.
 * It places a call from the first intention-customer row, then moves the shadowed phone through
 * off-hook and idle so the app reads the logged duration and offers a talk record. The second test
 * broadcasts a push message intent of the notification-shown type and checks the dialog's title,
 * content and confirm button.
 */
package com.mivano.qifengcrm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.cutomer.ActivityTalk;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.PushDialog;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The sale main screen's push parts: the talk record offered after a call the app placed
 * (push.phoneService) and a shown push notice (push.MessageReceiver), both as PushDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	static {
		// Runs once when the class loads, so every test in the class shares this setup.
		Host.servers();
	}

	/** The phone's call log as a provider (the system's stands in): number and duration, newest last. */
	public static class Calls extends Host.PhoneProvider {
		/**
		 * Static, so rows outlive a test; a test that uses the provider must clear it first.
		 */
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			// The cursor takes the caller's projection as its columns, so each row array is laid
			// out in the order the caller asks for.
			MatrixCursor c = new MatrixCursor(columns);
			// Only the newest row is served, whatever the selection and sort arguments: with one
			// call logged the query sees it, with none it gets an empty cursor.
			if (!ROWS.isEmpty()) {
				c.addRow(ROWS.get(ROWS.size() - 1));
			}
			return c;
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void afterACallTheAppPlacedATalkRecordIsOffered() {
		// Emptied before the provider is registered so no call from an earlier test is read.
		Calls.ROWS.clear();
		// Registered under the call log authority so the app's call-log queries reach Calls.
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		final FragmentActivity main = (FragmentActivity) Host.login("13900002307", "123456");
		Host.services(3000);

		// the customers tab, intention customers: the row's call button, confirmed
		main.findViewById(R.id.linear_kh).performClick();
		// Waits until the customers pager has its adapter and page 1 (intention customers) has
		// built its view, since the list lives in that view.
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) main.findViewById(R.id.vp_kh);
				return pager != null && pager.getAdapter() != null
						&& ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView() != null;
			}
		}, 5000));
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_kh);
		final ListView rows = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()
				.findViewById(R.id.country_lvcountry);
		// The adapter's count includes header and footer views, so at least one data row exists
		// only when the count exceeds their sum.
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount()
						+ rows.getFooterViewsCount();
			}
		}, 5000));
		// The first data row sits right after the headers, so its position equals the header
		// count; with one header it is position 1.
		int first = rows.getHeaderViewsCount();
		rows.getAdapter().getView(first, null, rows).findViewById(R.id.ll_yx_call).performClick();
		// The confirm button of the call dialog is reached through the dialog class's static
		// field.
		CustomDialog.bt_qr.performClick();
		// Under Robolectric the started call is recorded rather than run, so its intent can be
		// checked directly.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13923000007", call.getDataString());

		// the phone: the call is answered, talked for 45 s, logged and hung up
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Off-hook, then idle, is the sequence of a call that was answered and hung up; the log
		// row is added between the two so it is there when the app reacts to idle.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13923000007");
		Calls.ROWS.add(new Object[] {"13923000007", "45"});
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "13923000007");

		// The dialog screen is the next activity the app starts, waited for up to 5000 ms.
		Activity dialog = Host.next(5000);
		assertTrue(dialog instanceof PushDialog);
		assertEquals("亲，是否新建商谈记录?", text(dialog, R.id.push_tv_content));
		dialog.findViewById(R.id.push_dialog_qr).performClick();
		Intent talk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityTalk.class.getName(), talk.getComponent().getClassName());
		// The offered talk record must carry the logged duration: the row's "45" arrives as the
		// int extra 45.
		assertEquals(1, talk.getIntExtra("comes_call", 0));
		assertEquals(45, talk.getIntExtra("record_time", 0));
	}

	@Test
	public void aShownPushNoticeBecomesPushDialogOnTheSaleMainScreen() {
		Activity main = Host.login("13900002309", "123456");
		// Shaped like the push library's message broadcast and limited to the app's package so
		// only its own receiver gets it.
		Intent shown = new Intent(XGPushBaseReceiver.ACTION_MESSAGE);
		shown.setPackage(main.getPackageName());
		shown.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED);
		shown.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 23009L);
		shown.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "工作通知");
		shown.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "今天下午三点开会");
		main.sendBroadcast(shown);

		Activity dialog = Host.next(3000);
		assertTrue(dialog instanceof PushDialog);
		assertEquals("工作通知", text(dialog, R.id.push_tv_title));
		assertEquals("今天下午三点开会", text(dialog, R.id.push_tv_content));
		dialog.findViewById(R.id.push_dialog_qr).performClick();
		// Confirming closes the dialog screen.
		assertTrue(dialog.isFinishing());
	}
}
