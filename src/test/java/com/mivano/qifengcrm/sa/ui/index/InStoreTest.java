/*
 * Checks the 今日到店 screen opened from row 0 of the business tab. visits() waits until its list has
 * rows, and task() reads a row's Today_visit item by id, so the tests can look at what the list
 * itself holds after a change. One test writes a follow-up record for a visit, passing through the
 * insurance form opened from the record, and expects the task to be marked finished both on the
 * server and in the list. The other test cancels a visit through a long press, its popup and
 * NoteDialog, and expects an empty reason to be refused first.
 */
package com.mivano.qifengcrm.sa.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.ActivityAddRecord;
import com.mivano.qifengcrm.sa.entity.Today_visit;
import com.mivano.qifengcrm.sa.ui.index.wxinsurance.ActivityConfirm;
import com.mivano.qifengcrm.view.dialog.NoteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 今日到店: today's visit tasks, a follow-up record for one, cancelling one with a reason. */
@RunWith(RobolectricTestRunner.class)
public class InStoreTest {

	static {
		Host.servers();
	}

	static ListView visits(final Activity inStore) {
		// The list is looked up inside the condition on each pass, since the view may not exist
		// until the screen has laid out.
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) inStore.findViewById(R.id.in_store_viewpage);
				return list != null && list.getAdapter() != null && SaSteps.rows(list) != null;
			}
		}));
		return (ListView) inStore.findViewById(R.id.in_store_viewpage);
	}

	/**
	 * Returns null when no row's item has the id.
	 */
	static Today_visit task(ListView list, int id) {
		for (int i = 0; i < SaSteps.rows(list).getCount(); i++) {
			Today_visit t = (Today_visit) SaSteps.rows(list).getItem(i);
			if (t.getId() == id) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void followUpOfATodaysVisitFinishesIt() {
		Activity inStore = SaSteps.row(SaSteps.main(SaSteps.ADVISER), 0);
		ListView list = visits(inStore);
		// Today's tasks by visit time; yesterday's 18603 is not among them.
		assertEquals("18601,18604,18602", SaSteps.ids(list));
		// The count shown in the header matches the three listed tasks.
		assertEquals("3", ((TextView) inStore.findViewById(R.id.tv_count)).getText().toString());

		SaSteps.tap(list, 18601);
		Activity record = Host.next(5000);
		assertEquals(ActivityAddRecord.class, record.getClass());
		// The record screen gets the visit's car as item_id (18201) and the task itself as
		// task_id.
		assertEquals(18201, record.getIntent().getIntExtra("item_id", 0));
		assertEquals(18601, record.getIntent().getIntExtra("task_id", 0));

		// The insurance form opened from this record shows the car's model and plate in their places.
		record.findViewById(R.id.ll_insurance).performClick();
		Activity insurance = Host.next(5000);
		assertEquals(ActivityConfirm.class, insurance.getClass());
		assertEquals("朗逸", ((TextView) insurance.findViewById(R.id.tv_car_model)).getText().toString());
		assertEquals("粤B18201", ((TextView) insurance.findViewById(R.id.tv_car_no)).getText().toString());
		// ll_left leaves the form without saving, and its result is handed back to the record
		// screen by hand.
		insurance.findViewById(R.id.ll_left).performClick();
		Host.result(record, insurance);

		((TextView) record.findViewById(R.id.ed_content)).setText("客户到店做了保养");
		// ll_right saves the record. The test waits for the server to mark the task finished, then
		// for the record screen to finish, before handing its result to the list screen.
		record.findViewById(R.id.ll_right).performClick();
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				return SaSteps.field("visit_tasks", 18601, "is_finish").equals("1");
			}
		}));
		assertTrue(SaSteps.until(finished(record)));
		Host.result(inStore, record);
		// The row item itself shows is_finish 1 after the result reaches the list screen.
		assertEquals(1, task(list, 18601).getIs_finish());
	}

	@Test
	public void cancellingAVisitNeedsAReason() {
		Activity inStore = SaSteps.row(SaSteps.main(SaSteps.ADVISER), 0);
		ListView list = visits(inStore);
		// Finds 18602's position among the wrapped rows.
		int position = 0;
		while (((Today_visit) SaSteps.rows(list).getItem(position)).getId() != 18602) {
			position++;
		}
		// The long press goes to position + 1 because the XListView's header occupies position 0.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position + 1, position + 1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup's photo_sel item opens the NoteDialog that asks for a reason.
		popup.getContentView().findViewById(R.id.photo_sel).performClick();

		// Confirming with the reason still empty is refused with a toast, and is_close stays 0 on
		// the server.
		NoteDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("请填写取消到店任务的原因"));
		assertEquals("0", SaSteps.field("visit_tasks", 18602, "is_close"));

		NoteDialog.ed.setText("客户临时有事");
		NoteDialog.bt_qr.performClick();
		assertTrue(SaSteps.toast("取消成功"));
		assertEquals("1", SaSteps.field("visit_tasks", 18602, "is_close"));
		assertEquals("客户临时有事", SaSteps.field("visit_tasks", 18602, "close_note"));
		// The list's own item is updated as well, so the row shows the cancellation without
		// reopening the screen.
		assertEquals(1, task(list, 18602).getIs_close());
	}

	/**
	 * Builds the wait condition used above to see that the record screen has closed.
	 */
	static Callable<Boolean> finished(final Activity screen) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		};
	}
}
