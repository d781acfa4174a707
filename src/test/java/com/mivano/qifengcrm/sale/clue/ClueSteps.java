package com.mivano.qifengcrm.sale.clue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.FragmentTask;
import com.mivano.qifengcrm.sale.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * What the workbench tests do on the screens, as a person would, logged in as the sale accounts
 * of stubs/crm-server/seed-clue.json (13900001501..06, password 123456).
 */
public final class ClueSteps {

	private ClueSteps() {
	}

	/** Logs in and opens the main screen's workbench tab; answers the main screen once it shows the rows. */
	public static FragmentActivity workbench(String mobile) {
		Activity main = Host.login(mobile, "123456");
		assertTrue(main instanceof MainActivity);
		final FragmentActivity screen = (FragmentActivity) main;
		screen.findViewById(R.id.linear_rw).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				ListView rows = (ListView) screen.findViewById(R.id.lv_task);
				return rows != null && rows.getAdapter() != null && fragment(screen, FragmentTask.class) != null;
			}
		});
		return screen;
	}

	/** Taps the workbench row (0 = 我的线索) and answers the screen it opens. */
	public static Activity openRow(FragmentActivity main, int position) {
		ListView rows = (ListView) main.findViewById(R.id.lv_task);
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		return next();
	}

	/** Taps the workbench's view (the board has views of the same ids) and answers the screen it opens. */
	public static Activity openTile(FragmentActivity main, int id) {
		click(fragment(main, FragmentTask.class).getView().findViewById(id));
		return next();
	}

	/** Taps the view and answers the screen it opens. */
	public static Activity open(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return next();
	}

	/** Starts the screen the app asked for (asserting it did). */
	public static Activity next() {
		Activity next = Host.next(5000);
		assertNotNull(next);
		return next;
	}

	/** The screen closes (it finished) back to the one below: result handed on, that one resumed. */
	public static void back(Activity below, Activity screen, boolean forResult) {
		until(finished(screen));
		if (forResult) {
			Host.result(below, screen);
		}
		Host.resume(below);
	}

	public static Callable<Boolean> finished(final Activity screen) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		};
	}

	/** The screen's fragment of that class once it has its view; null when none. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == type && f.getView() != null) {
				return (T) f;
			}
		}
		return null;
	}

	/** Waits for the screen's fragment of that class; answers its view. */
	public static View page(final FragmentActivity screen, final Class<? extends Fragment> type) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return fragment(screen, type) != null;
			}
		});
		return fragment(screen, type).getView();
	}

	/** Every text the view shows, with the rows of its lists. */
	public static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	@SuppressWarnings("rawtypes")
	private static void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() == View.GONE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof AdapterView && ((AdapterView) v).getAdapter() != null) {
			AdapterView list = (AdapterView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, new FrameLayout(v.getContext())), sb);
			}
			return;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Runs the looper until the view shows text (asserting it does). */
	public static void waitShown(final View v, final String text) {
		assertTrue(text, Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return shown(v).contains(text);
			}
		}, 6000));
	}

	/** Runs the looper until the view no longer shows text (asserting it does). */
	public static void waitGone(final View v, final String text) {
		assertTrue(text, Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return !shown(v).contains(text);
			}
		}, 6000));
	}

	/** The list's position (header included) of the first row showing text; -1 when none. */
	public static int row(ListView list, String text) {
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (shown(rowView(list, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** A fresh view of the list's row at position, with the listeners its adapter sets. */
	public static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, new FrameLayout(list.getContext()));
	}

	/** Waits for the row of the list that shows text; answers its position. */
	public static int waitRow(final ListView list, final String text) {
		assertTrue(text, Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, text) >= 0;
			}
		}, 6000));
		return row(list, text);
	}

	/** Taps the row of the list that shows text. */
	public static void tapRow(ListView list, String text) {
		int position = waitRow(list, text);
		list.performItemClick(rowView(list, position), position, position);
	}

	/** Long-presses the row of the list that shows text (its laid-out view when there is one). */
	public static void pressRow(ListView list, String text) {
		int position = waitRow(list, text);
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		list.getOnItemLongClickListener().onItemLongClick(list, shown != null ? shown : rowView(list, position),
				position, position);
	}

	/** Taps the view with that id inside the row of the list that shows text. */
	public static void tapInRow(ListView list, String text, int id) {
		View row = rowView(list, waitRow(list, text));
		(id == 0 ? row : row.findViewById(id)).performClick();
	}

	public static void toast(final String text) {
		assertTrue(text, Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 6000));
	}

	/** The dialog of that class showing now (after the looper ran until one shows). */
	public static <T extends Dialog> T dialog(final Class<T> type) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return type.isInstance(d) && d.isShowing();
			}
		});
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/** The content of the popup window showing now. */
	public static View popup() {
		return Host.popup(6000);
	}

	/** Taps the view once the screen has given it its listener. */
	public static void click(final View v) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return v.hasOnClickListeners();
			}
		});
		v.performClick();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Today's local midnight in epoch seconds, the server's "today". */
	public static long midnight() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** The server's count of the account's open tasks of collection due today (or before today). */
	public static String openTasks(String collection, String time, long account, boolean today) {
		long midnight = midnight();
		int n = 0;
		for (JsonObject t : Host.crm.store().where(collection, "account_id", account)) {
			long when = crmserver.Store.lng(t, time);
			if (crmserver.Store.lng(t, "is_finish") == 0 && crmserver.Store.lng(t, "is_close") == 0
					&& (today ? when >= midnight && when < midnight + 86400 : when < midnight)) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	public static JsonObject record(String collection, long id) {
		return Host.crm.store().find(collection, id);
	}

	/** Runs the looper until cond holds (asserting it does). */
	public static void until(Callable<Boolean> cond) {
		assertTrue(Host.until(cond, 6000));
	}

	/** Runs the main looper for ms. */
	public static void idle(long ms) {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, ms);
	}

	/** Runs the looper until the record's field reads value (asserting it does). */
	public static void untilField(final String collection, final long id, final String field, final String value) {
		assertTrue(collection + " " + id + " " + field + "=" + value, Host.until(new Callable<Boolean>() {
			public Boolean call() {
				JsonObject r = record(collection, id);
				return r != null && value.equals(crmserver.Store.str(r, field));
			}
		}, 6000));
	}
}
