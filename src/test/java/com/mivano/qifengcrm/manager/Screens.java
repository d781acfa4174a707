package com.mivano.qifengcrm.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.dialog.CustomDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** What the manager tests do on screens as a person would: read texts, find and tap list rows. */
final class Screens {

	private Screens() {
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean waitText(final Activity screen, final int id, final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(screen, id));
			}
		}, 5000);
	}

	static boolean waitFinished(final Activity screen) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}, 5000);
	}

	/** Runs the main looper for ms (layout passes, posted work). */
	static void idle(long ms) {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, ms);
	}

	/** Whether a TextView in the view (or below it) shows exactly text. */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The list position (headers counted) of the first row showing text; -1 when none does. */
	static int row(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (shows(adapter.getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	static boolean waitRow(final AdapterView<?> list, final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, text) >= 0;
			}
		}, 5000);
	}

	static boolean waitNoRow(final AdapterView<?> list, final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, text) < 0;
			}
		}, 5000);
	}

	/** Whether the row showing text also shows other. */
	static boolean rowShows(AdapterView<?> list, String text, String other) {
		int i = row(list, text);
		return i >= 0 && shows(list.getAdapter().getView(i, null, list), other);
	}

	/** The row showing text, as the list's adapter makes it. */
	static View rowView(AdapterView<?> list, String text) {
		return list.getAdapter().getView(row(list, text), null, list);
	}

	/** The text of the view id in the row showing text. */
	static String rowText(AdapterView<?> list, String text, int id) {
		return ((TextView) rowView(list, text).findViewById(id)).getText().toString();
	}

	static void clickRow(AdapterView<?> list, String text) {
		clickItem(list, row(list, text));
	}

	static void clickItem(View view, int position) {
		AdapterView<?> list = (AdapterView<?>) view;
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	static View dialogView(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : dialog.findViewById(id);
	}

	/** The position of the entry whose text is text (e.g. a spinner's). */
	static int position(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				return i;
			}
		}
		return -1;
	}

	/** Taps tab i (0 report, 1 employees, 2 approvals, 3 me) of the manager's home. */
	static void tab(Activity home, int i) {
		((ViewGroup) home.findViewById(R.id.alphaIndicator)).getChildAt(i).performClick();
		idle(100);
	}

	/** Logs out from the "me" tab of a single-role manager; answers the login screen it opens. */
	static Activity logout(Activity home) {
		tab(home, 3);
		home.findViewById(R.id.iv_manager_exit).performClick();
		CustomDialog.bt_qr.performClick();
		return Host.next(5000);
	}

	/** Logs in on the login screen as a person would; answers the last screen it leads to. */
	static Activity login(Activity screen, String mobile) {
		((EditText) screen.findViewById(R.id.ed_name)).setText(mobile);
		((EditText) screen.findViewById(R.id.ed_psw)).setText("123456");
		screen.findViewById(R.id.bt_login).performClick();
		for (Activity next = Host.next(5000); next != null; next = Host.next(1000)) {
			screen = next;
		}
		return screen;
	}
}
