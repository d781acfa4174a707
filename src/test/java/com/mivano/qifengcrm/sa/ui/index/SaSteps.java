package com.mivano.qifengcrm.sa.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * Steps the after-sale business tests share: log in to the business tab, open one of its rows,
 * read the tab hosts' lists and the server's records.
 */
public final class SaSteps {

	/** The seeded after-sale adviser, manager and colleague (seed-sabusiness.json). */
	public static final String ADVISER = "13900001801";
	public static final String MANAGER = "13900001802";
	public static final String COLLEAGUE = "13900001803";

	private SaSteps() {
	}

	/** Logs in and answers the after-sale main screen once the business rows are there. */
	public static Activity main(String mobile) {
		Activity main = Host.login(mobile, "123456");
		assertEquals(ActivityAfterSaleMain.class, main.getClass());
		final ListView rows = (ListView) main.findViewById(R.id.lv_task);
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() == 8;
			}
		}, 5000));
		return main;
	}

	/** Taps row position of the business tab and answers the screen it opens. */
	public static Activity row(Activity main, int position) {
		ListView rows = (ListView) main.findViewById(R.id.lv_task);
		rows.performItemClick(null, position, position);
		Activity screen = Host.next(5000);
		assertNotNull(screen);
		return screen;
	}

	/** Selects tab i of a tab host (as a tap on it does) and answers its list once loaded. */
	public static ListView page(Activity host, int i) {
		TabLayout tabs = (TabLayout) host.findViewById(R.id.tabs);
		tabs.getTabAt(i).select();
		ViewPager vp = (ViewPager) host.findViewById(R.id.vp);
		final Fragment page = ((TabPagerAdapter) vp.getAdapter()).getItem(i);
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return page.getView() != null && ((ListView) page.getView().findViewById(R.id.lv)).getAdapter() != null;
			}
		}, 5000));
		return (ListView) page.getView().findViewById(R.id.lv);
	}

	/** The rows of a list (an XListView wraps them between its header and footer). */
	public static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The ids (getId()) of a list's row items, in order. */
	public static String ids(ListView list) {
		StringBuilder sb = new StringBuilder();
		Adapter rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			sb.append(i == 0 ? "" : ",").append(id(rows.getItem(i)));
		}
		return sb.toString();
	}

	/** Taps the row whose item has id (an XListView counts its header as position 0). */
	public static void tap(ListView list, int id) {
		Adapter rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			if (id(rows.getItem(i)) == id) {
				list.performItemClick(null, i + 1, i + 1);
				return;
			}
		}
		throw new AssertionError("no row " + id + " in " + ids(list));
	}

	static int id(Object item) {
		try {
			Method m = item.getClass().getMethod("getId");
			return ((Number) m.invoke(item)).intValue();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the row of item id on tab i of a tab host; answers the detail screen once it shows text. */
	public static Activity open(Activity host, int tab, int id, final String text) {
		tap(page(host, tab), id);
		final Activity detail = Host.next(5000);
		assertNotNull(detail);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(detail.getWindow().getDecorView()).contains(text);
			}
		}));
		return detail;
	}

	/** Every text of the view and its children, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The dialog shown last. */
	@SuppressWarnings("unchecked")
	public static <T extends Dialog> T dialog() {
		return (T) ShadowDialog.getLatestDialog();
	}

	/** Waits for the screen to finish, then hands its result to its caller as the system does. */
	public static void back(Activity caller, final Activity screen) {
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}));
		Host.result(caller, screen);
	}

	/** Runs the looper until a toast with text shows. */
	public static boolean toast(final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000);
	}

	/** Runs the looper until cond holds (5 s at most); answers cond. */
	public static boolean until(Callable<Boolean> cond) {
		return Host.until(cond, 5000);
	}

	/** A record of the server. */
	public static JsonObject record(String collection, long id) {
		return Host.crm.store().find(collection, id);
	}

	/** A field of a record of the server, as text. */
	public static String field(String collection, long id, String field) {
		return Store.str(record(collection, id), field);
	}
}
