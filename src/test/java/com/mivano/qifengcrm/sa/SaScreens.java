package com.mivano.qifengcrm.sa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.sa.ui.car.FagmentRecent;
import com.mivano.qifengcrm.sa.ui.car.FragmentCar;
import com.mivano.qifengcrm.sa.ui.car.FragmentLost;
import com.mivano.qifengcrm.util.RxBus;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the after-sale tests share: the adviser's login and the cars tab, finding the screens'
 * parts, and waiting for rows, texts and toasts.
 */
public final class SaScreens {

	/** The after-sale adviser of stubs/crm-server/seed-sacars.json (account 19001). */
	public static final String ADVISER = "13900001901";

	private SaScreens() {
	}

	/**
	 * Logs the adviser in, in a fresh app process: what an earlier test left in static fields (the
	 * event bus, which outlives its screens under Robolectric, and the lost list's flag) is dropped
	 * first.
	 */
	public static ActivityAfterSaleMain login() {
		try {
			Field bus = RxBus.class.getDeclaredField("instance");
			bus.setAccessible(true);
			bus.set(null, null);
			FragmentLost.NEED_REFRESH = 0;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Activity main = Host.login(ADVISER, "123456");
		assertTrue(String.valueOf(main), main instanceof ActivityAfterSaleMain);
		return (ActivityAfterSaleMain) main;
	}

	/** Opens the cars tab and its page (0 recent, 1 mine, 2 all, 3 lost); answers the page's list. */
	public static ListView carPage(ActivityAfterSaleMain main, int page, Class<? extends Fragment> type) {
		main.findViewById(R.id.linear_wx).performClick();
		FragmentCar cars = fragment(main, FragmentCar.class);
		((TabLayout) cars.getView().findViewById(R.id.tab)).getTabAt(page).select();
		Fragment f = fragment(main, type);
		return (ListView) f.getView().findViewById(type == FagmentRecent.class ? R.id.lv_recent : R.id.lv);
	}

	/** A fragment of the class among the activity's fragments and theirs, once it has a view. */
	public static <T extends Fragment> T fragment(final FragmentActivity activity, final Class<T> type) {
		final Object[] found = new Object[1];
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = find(activity.getSupportFragmentManager(), type);
				return found[0] != null;
			}
		}, 5000);
		assertNotNull(type.getSimpleName(), found[0]);
		return type.cast(found[0]);
	}

	private static Fragment find(FragmentManager fm, Class<?> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return f;
			}
			Fragment inner = find(f.getChildFragmentManager(), type);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** Waits until a row of the list (its view's texts) holds text; answers its list position. */
	public static int row(final ListView list, final String text) {
		final int[] at = {-1};
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				at[0] = position(list, text);
				return at[0] >= 0;
			}
		}, 5000);
		assertTrue("no row with " + text, at[0] >= 0);
		return at[0];
	}

	/** The list position (headers counted) of the first row whose texts hold text, or -1. */
	public static int position(ListView list, String text) {
		Adapter adapter = list.getAdapter();
		if (adapter == null) {
			return -1;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			if (texts(adapter.getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The texts of the row holding text. */
	public static String rowTexts(ListView list, String text) {
		int at = row(list, text);
		return texts(list.getAdapter().getView(at, null, list));
	}

	/** Taps the row holding text, as a person would. */
	public static void tap(ListView list, String text) {
		int at = row(list, text);
		list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
	}

	/** Every text of the view and its children, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static View root(Activity screen) {
		return screen.getWindow().getDecorView();
	}

	/** Waits for a view's text to become text. */
	public static boolean waitText(final View root, final int id, final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(root, id));
			}
		}, 5000);
	}

	/** Waits until the view's texts hold text. */
	public static boolean waitTexts(final View root, final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(root).contains(text);
			}
		}, 5000);
	}

	public static boolean waitToast(final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000);
	}

	/** The dialog shown last, once one is showing. */
	public static Dialog dialog() {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		}, 3000);
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the screen to finish. */
	public static boolean finished(final Activity screen) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}, 5000);
	}

	/**
	 * As the system does when a screen finishes: its caller (paused while it was open) gets the
	 * result and comes back to the front.
	 */
	public static void back(Activity caller, Activity finished) {
		assertTrue(finished.getClass().getSimpleName() + " still open", finished(finished));
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(caller);
		Host.result(caller, finished);
		system.callActivityOnResume(caller);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 100);
	}

	/** A record of the server's collection. */
	public static JsonObject record(String collection, long id) {
		return Host.crm.store().find(collection, id);
	}

	/** The action bar's right-hand button (add, save, edit). */
	public static void right(Activity screen) {
		screen.findViewById(R.id.ll_right).performClick();
	}

	/** The content of the popup window showing now. */
	public static View popup() {
		return Host.popup(3000);
	}

	/** The intent of the next screen the app started, without starting it. */
	public static Intent started() {
		Intent next = Host.started(3000);
		assertNotNull(next);
		return next;
	}
}
