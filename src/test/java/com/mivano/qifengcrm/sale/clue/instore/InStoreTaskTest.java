/*
 * Tests the in-store visit task screen opened from workbench row 2, against sale_visit_tasks for
 * account 15003 timed by visit_time. Its tab counts have no readable text, so the test reads the
 * values kept in the screen's "in_store_num" preferences and compares them with openTasks. Unlike
 * call tasks, a task marked arrived or closed stays in today's list with a new status text, so
 * those tests poll the row's text instead of waiting for it to go. Only the overdue tab's talk
 * flow removes a row, after the talk finishes its task.
 */
package com.mivano.qifengcrm.sale.clue.instore;

import static com.mivano.qifengcrm.sale.clue.ClueSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.clue.ActivityTaskInstore;
import com.mivano.qifengcrm.sale.cutomer.ActivityTalk;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.NoteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import crmserver.Store;

/**
 * 今日到店预约 from the workbench, as sale account 13900001503 (孙悦) with its customers and in-store
 * tasks in stubs/crm-server/seed-clue.json: today's and overdue tasks, marking a customer arrived,
 * closing a task with a reason, and the talk record of a visit.
 */
@RunWith(RobolectricTestRunner.class)
public class InStoreTaskTest {

	static {
		// Starts the stub servers once, before any test logs in.
		Host.servers();
	}

	private static Activity visits(String shows) {
		Activity screen = openRow(workbench("13900001503"), 2);
		assertTrue(screen instanceof ActivityTaskInstore);
		waitRow(list(screen, FragmentInStore.class), shows);
		return screen;
	}

	private static ListView list(Activity screen, Class<? extends Fragment> tab) {
		// Both tabs' fragments hold their list under the same id, so the fragment class picks the
		// tab.
		return (ListView) page((FragmentActivity) screen, tab).findViewById(R.id.in_store_viewpage);
	}

	/**
	 * true counts open tasks timed within today; false counts those before today's midnight.
	 */
	private static String open(boolean today) {
		return openTasks("sale_visit_tasks", "visit_time", 15003, today);
	}

	@Test
	public void todaysAndOverdueTasksShowWithTheirCounts() {
		Activity screen = visits("严峻");
		ListView today = list(screen, FragmentInStore.class);
		// The row's status text is read from a fresh view of the row found by name.
		assertTrue(shown(rowView(today, row(today, "严峻"))).contains("未到店"));
		// An overdue task must not appear in today's list.
		assertEquals(-1, row(today, "贺伟"));
		// the tab counts (ColorTrackViews, no text to read) are kept as the screen shows them
		final android.content.SharedPreferences counts = screen.getSharedPreferences("in_store_num", Context.MODE_PRIVATE);
		final String today_ = open(true);
		// Only the today value is waited for; expire is read once today has been written.
		until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return today_.equals(String.valueOf(counts.getInt("today", -1)));
			}
		});
		assertEquals(open(false), String.valueOf(counts.getInt("expire", -1)));

		screen.findViewById(R.id.ll_expected).performClick();
		ListView overdue = list(screen, FramentExpeir.class);
		waitRow(overdue, "贺伟");
		assertEquals(-1, row(overdue, "严峻"));
	}

	@Test
	public void aCustomerMarkedArrivedShowsAsArrived() {
		Activity screen = visits("卢芳");
		final ListView today = list(screen, FragmentInStore.class);
		pressRow(today, "卢芳");
		popup().findViewById(R.id.ll_new_customer).performClick();
		dialog(CustomDialog.class);
		CustomDialog.bt_qr.performClick();
		toast("标记成功");
		// The row is looked up again on each poll, since a reload can change its position.
		until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				int row = row(today, "卢芳");
				return row >= 0 && shown(rowView(today, row)).contains("已到店");
			}
		});
		assertEquals(1, Store.lng(record("sale_visit_tasks", 15502), "is_finish"));
		// Marking arrival also raises the customer's visit_times, here to 1.
		assertEquals(1, Store.lng(record("customers", 15112), "visit_times"));
	}

	@Test
	public void aTaskIsClosedOnlyWithAReason() {
		Activity screen = visits("钟灵");
		final ListView today = list(screen, FragmentInStore.class);
		pressRow(today, "钟灵");
		popup().findViewById(R.id.ll_add_contact).performClick();
		dialog(NoteDialog.class);
		NoteDialog.bt_qr.performClick();
		toast("请输入关闭到店任务的原因");
		NoteDialog.ed.setText("客户改约下周");
		NoteDialog.bt_qr.performClick();
		toast("取消成功");
		// The closed task stays listed and shows 已取消 instead of leaving.
		until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				int row = row(today, "钟灵");
				return row >= 0 && shown(rowView(today, row)).contains("已取消");
			}
		});
		assertEquals("客户改约下周", Store.str(record("sale_visit_tasks", 15504), "close_note"));
	}

	@Test
	public void theTalkOfAVisitFinishesTheTask() {
		// The today tab is loaded first, then the screen switches to the overdue tab.
		Activity screen = visits("严峻");
		screen.findViewById(R.id.ll_expected).performClick();
		ListView overdue = list(screen, FramentExpeir.class);
		tapRow(overdue, "岳明");
		Activity talk = next();
		assertTrue(talk instanceof ActivityTalk);
		assertEquals(15505, talk.getIntent().getIntExtra("task_id", 0));
		// The talk is told by this extra that it belongs to an in-store task.
		assertEquals("in_store", talk.getIntent().getStringExtra("isTask"));
		type(talk, R.id.ed_talk_content, "客户到店看车");
		talk.findViewById(R.id.ll_talk_save).performClick();
		toast("保存成功");
		back(screen, talk, true);
		// The talk finishing the task removes the row from the overdue list once the screen
		// resumes.
		waitGone(overdue, "岳明");
		assertEquals(1, Store.lng(record("sale_visit_tasks", 15505), "is_finish"));
	}
}
