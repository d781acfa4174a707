package com.mivano.qifengcrm.setstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** What the store-settings tests do as a person would: open the settings, tap menus, swipe rows. */
final class SetStoreSteps {

	/** The store's manage account (seed-setstore.json). */
	static final String MANAGER = "13900002100";

	private SetStoreSteps() {
	}

	/** Logs in as the store's manager, then starts the store settings from the launcher. */
	static ActivitySetStore open() {
		Host.login(MANAGER, "123456");
		return launch();
	}

	/** The app's entries that a launcher shows (MAIN/LAUNCHER), as the package manager lists them. */
	static List<ResolveInfo> launcherEntries() {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		return app.getPackageManager().queryIntentActivities(main, 0);
	}

	/** Starts the store settings' launcher entry as a launcher would. */
	static ActivitySetStore launch() {
		Context app = RuntimeEnvironment.getApplication();
		for (ResolveInfo entry : launcherEntries()) {
			if (entry.activityInfo.name.equals(ActivitySetStore.class.getName())) {
				app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setClassName(app, entry.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return (ActivitySetStore) Host.next(3000);
			}
		}
		return null;
	}

	/** Taps the bottom tab, then row position of that tab's menu; answers the screen it opens. */
	static Activity menu(ActivitySetStore store, int tabId, Class<? extends Fragment> tab, int position) {
		store.findViewById(tabId).performClick();
		idle(50);
		Fragment shown = null;
		for (Fragment f : store.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				shown = f;
			}
		}
		ListView lv = (ListView) shown.getView().findViewById(R.id.lv_base_set);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return Host.next(3000);
	}

	/** Runs the main looper for ms (layout passes, posted work). */
	static void idle(long ms) {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, ms);
	}

	static boolean until(Callable<Boolean> cond) {
		return Host.until(cond, 5000);
	}

	/** The rows of a list, headers and footers left out. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The laid-out view of the first data row, once the list shows one. */
	static View firstRow(final ListView list) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > list.getHeaderViewsCount() - list.getFirstVisiblePosition();
			}
		});
		return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** A finger put down on the row and lifted dx pixels further right (negative: to the left). */
	static void drag(ListView list, View row, float dx) {
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250 + dx, y, 0);
		list.dispatchTouchEvent(down);
		list.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		idle(300);
	}

	/**
	 * Swipes the first row open to the left, then taps its delete button; answers whether the
	 * row slid open and the list lost exactly that row.
	 */
	static boolean swipeAndDelete(final ListView list) {
		final View row = firstRow(list);
		int before = rows(list);
		drag(list, row, -150);
		if (!until(new Callable<Boolean>() {
			public Boolean call() {
				return row.getScrollX() > 0;
			}
		})) {
			return false;
		}
		row.findViewById(R.id.item_delete).performClick();
		idle(100);
		return rows(list) == before - 1;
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
	static int row(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	static boolean waitRow(final ListView list, final String text) {
		return until(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, text) >= 0;
			}
		});
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
