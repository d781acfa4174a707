package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.MainActivity;

import java.util.concurrent.Callable;

/**
 * What the "me" tab tests do as a person would: log in as a sale account of stubs/crm-server/
 * seed-saleme.json, open the "me" tab and one of its entries, read texts, find and tap list rows.
 */
final class MeSteps {

	private MeSteps() {
	}

	/** Logs in (password 123456) and opens the "me" tab; answers the main screen. */
	static Activity me(String mobile) {
		final Activity main = Host.login(mobile, "123456");
		assertTrue(main instanceof MainActivity);
		main.findViewById(R.id.linear_wo).performClick();
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) main.findViewById(R.id.gv_sale_me);
				return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 12;
			}
		}, 5000));
		return main;
	}

	/** Taps entry position of the "me" grid; answers the screen it opens. */
	static Activity open(Activity main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.gv_sale_me);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Activity next = Host.next(3000);
		assertNotNull(next);
		return next;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static boolean waitText(final View root, final int id, final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				TextView v = (TextView) root.findViewById(id);
				return v != null && text.equals(v.getText().toString());
			}
		}, 5000);
	}

	static boolean waitText(Activity screen, int id, String text) {
		return waitText(screen.getWindow().getDecorView(), id, text);
	}

	static boolean waitFinished(final Activity screen) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}, 5000);
	}

	/** Runs the main looper for ms. */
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
			View v = adapter.getView(i, null, list);
			if (v != null && shows(v, text)) {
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
				return list.getAdapter() != null && row(list, text) < 0;
			}
		}, 5000);
	}

	/** Taps the row showing text; answers the screen it opens, or null. */
	static Activity tapRow(AdapterView<?> list, String text) {
		assertTrue(text, waitRow(list, text));
		int position = row(list, text);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return Host.next(3000);
	}
}
