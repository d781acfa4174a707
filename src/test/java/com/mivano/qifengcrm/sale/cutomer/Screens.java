package com.mivano.qifengcrm.sale.cutomer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.dialog.Date_pickerDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * What the customer tests do on the screens, as a person would: the sale account 13900001601 and
 * its customers in stubs/crm-server/seed-customers.json.
 */
final class Screens {

	static final String SALE = "13900001601";

	private Screens() {
	}

	/** Opens the main screen's customers tab; answers its view pager. */
	static ViewPager customersTab(final FragmentActivity main) {
		main.findViewById(R.id.linear_kh).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.vp_kh) != null
						&& ((ViewPager) main.findViewById(R.id.vp_kh)).getAdapter() != null;
			}
		});
		return (ViewPager) main.findViewById(R.id.vp_kh);
	}

	/** Shows the pager's page and answers its fragment once it has a view. */
	static Fragment page(ViewPager pager, int position) {
		pager.setCurrentItem(position);
		final Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return f.getView() != null;
			}
		});
		return f;
	}

	static View view(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	/** Every text the view shows, with the rows of its lists. */
	static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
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
		if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
			RecyclerView.Adapter adapter = ((RecyclerView) v).getAdapter();
			for (int i = 0; i < adapter.getItemCount(); i++) {
				RecyclerView.ViewHolder holder = adapter.onCreateViewHolder((ViewGroup) v, adapter.getItemViewType(i));
				// the list's refresh header and load footer are one view each, on screen already
				if (holder.itemView.getParent() == null) {
					adapter.onBindViewHolder(holder, i);
				}
				collect(holder.itemView, sb);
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

	/** Runs the looper until the view shows text; answers whether it did. */
	static boolean waitShown(final View v, final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return shown(v).contains(text);
			}
		}, 6000);
	}

	/** Runs the looper until the view no longer shows text (asserting it does). */
	static void waitGone(final View v, final String text) {
		assertTrue(text, Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return !shown(v).contains(text);
			}
		}, 6000));
	}

	/** The list's position (header included) of the first row showing text; -1 when none. */
	static int row(ListView list, String text) {
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			if (shown(list.getAdapter().getView(i, null, new FrameLayout(list.getContext()))).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for the row of the list that shows text; answers its position. */
	static int waitRow(final ListView list, final String text) {
		assertTrue(text, Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && row(list, text) >= 0;
			}
		}, 6000));
		return row(list, text);
	}

	/** Taps the row of the list that shows text. */
	static void tapRow(ListView list, String text) {
		int position = waitRow(list, text);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Long-presses the row of the list that shows text. */
	static void pressRow(ListView list, String text) {
		int position = waitRow(list, text);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	/**
	 * Runs the looper until a toast with text has shown (screens of earlier tests may toast
	 * after it, so not only the latest counts).
	 */
	static boolean toast(final String text) {
		return Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		}, 6000);
	}

	/** The dialog showing now (after the looper ran until one shows). */
	static Dialog dialog() {
		until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The dialog showing now that shows text (after the looper ran until one does). */
	static Dialog dialog(final String text) {
		final Dialog[] found = new Dialog[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && shown(d.getWindow().getDecorView()).contains(text)) {
						found[0] = d;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The content of the popup window showing now. */
	static View popup() {
		return Host.popup(6000);
	}

	/** The intent of the next screen the app started, without starting it. */
	static Intent started() {
		Intent next = Host.started(6000);
		assertNotNull(next);
		return next;
	}

	/** The screen the app started for a result answers it with data (as a picker or the camera would). */
	static void answer(Activity asker, Intent data) {
		shadowOf(asker).receiveResult(started(), Activity.RESULT_OK, data);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 100);
	}

	/** The car library's pick (ActivityCarsChoice and its style step): 朗逸, 2023款 1.5L 自动舒适版. */
	static Intent pickedCar() {
		Intent data = new Intent();
		data.putExtra("carsName", "朗逸");
		data.putExtra("carsid", 1);
		data.putExtra("style_id", 1);
		data.putExtra("style_name", "2023款 1.5L 自动舒适版");
		return data;
	}

	static JsonObject customer(long id) {
		return Host.crm.store().find("customers", id);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The view under root (lists' laid-out rows included) showing exactly text, or null. */
	static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for the view under root showing text and taps it. */
	static void tap(final View root, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return find(root, text) != null;
			}
		});
		find(root, text).performClick();
	}

	/** Confirms the date picker showing now with the date it offers. */
	static void pickDate() {
		((Date_pickerDialog) dialog()).ll_yes.performClick();
	}

	/** Waits until the view has a click listener (screens wire theirs late), then clicks it. */
	static void click(final View v) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return v.hasOnClickListeners();
			}
		});
		v.performClick();
	}

	/** Runs the looper until cond holds (asserting it does). */
	static void until(Callable<Boolean> cond) {
		assertTrue(Host.until(cond, 6000));
	}
}
