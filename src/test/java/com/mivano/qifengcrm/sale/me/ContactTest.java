/*
 * Opens the contacts entry (grid position 2) as account 13900001701, whose own name is 林晓, and
 * taps colleagues in a list grouped by department. tap polls the expandable adapter for the child
 * whose Contact real name matches. It then turns that group and child pair into a flat list
 * position and fires an item click with a freshly built child view. Tapping someone else needs the
 * confirm button of a dialog before a call intent starts, while tapping oneself only shows a
 * toast.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Contact;
import com.mivano.qifengcrm.view.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Colleagues by department: calling one, and the refusal to call oneself. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	static {
		// Runs once, when the class loads, before its first test.
		Host.servers();
	}

	/** Taps the colleague of that name, as its row in its department group. */
	static void tap(final ExpandableListView list, final String name) {
		// Group and child index, filled in by the Callable; they stay -1 only if the assertion
		// below fails.
		final int[] at = {-1, -1};
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListAdapter adapter = list.getExpandableListAdapter();
				// A null adapter means the list has not loaded yet, so the poll answers false and
				// tries again.
				for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
					for (int c = 0; c < adapter.getChildrenCount(g); c++) {
						if (name.equals(((Contact) adapter.getChild(g, c)).getreal_name())) {
							at[0] = g;
							at[1] = c;
							return true;
						}
					}
				}
				return false;
			}
		}, 5000));
		// Item clicks take flat positions, which count group headers and expanded children; for
		// example, with both groups expanded and two children in group 0, child (1, 0) is at flat
		// 4.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(at[0], at[1]));
		list.performItemClick(list.getExpandableListAdapter().getChildView(at[0], at[1], false, null, list), flat, 0);
	}

	@Test
	public void tappingAColleagueCallsAfterConfirmingButNotOneself() {
		Activity contacts = MeSteps.open(MeSteps.me("13900001701"), 2);
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.expendlist);
		tap(list, "邓磊");
		// Groups are the department names as plain strings, and the children are Contact entries.
		assertTrue(list.getExpandableListAdapter().getGroup(0) instanceof String);
		// The confirm button of the dialog the tap opened, reached through a static field.
		CustomDialog.bt_qr.performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(call);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900001702", call.getDataString());

		tap(list, "林晓");
		// Tapping the logged-in user's own row is refused with this toast, and no call intent is
		// queued.
		assertEquals("不能联系自己哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
