/*
 * Tests the call-task screen opened from workbench row 1, against the stub server's call_tasks for
 * account 15002. The screen's today and expired counters are compared with openTasks, which counts
 * tasks neither finished nor closed by their task_time. Long-pressing a row opens a popup whose
 * first entry marks the task done through CustomDialog and whose second closes it through
 * NoteDialog, which refuses an empty reason. Tapping a row starts ActivityTalk with the task and
 * customer ids, and saving the talk finishes the task. ll_right reloads the current tab from the
 * server before absences are checked.
 */
package com.mivano.qifengcrm.sale.clue.call;

import static com.mivano.qifengcrm.sale.clue.ClueSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.clue.ActivityTaskCall;
import com.mivano.qifengcrm.sale.cutomer.ActivityTalk;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.NoteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import crmserver.Store;

/**
 * 电话任务 from the workbench, as sale account 13900001502 (赵琪) with its customers and call
 * tasks in stubs/crm-server/seed-clue.json: today's and expired tasks, the done and future tabs,
 * marking one done, closing one with a reason, and calling one (a talk record that finishes it).
 */
@RunWith(RobolectricTestRunner.class)
public class CallTaskTest {

	static {
		// Starts the stub servers once, before any test logs in.
		Host.servers();
	}

	/** 电话任务 opened from the workbench; answers it once the first tab lists the customer named. */
	private static Activity calls(String shows) {
		Activity screen = openRow(workbench("13900001502"), 1);
		assertTrue(screen instanceof ActivityTaskCall);
		// Waiting for a known customer ensures the today tab has loaded before the counts and rows
		// are read.
		waitRow(list(screen, FragmentTel.class, R.id.call_listView), shows);
		return screen;
	}

	/**
	 * Tabs use different list ids, so the caller passes the id along with the fragment class.
	 */
	private static ListView list(Activity screen, Class<? extends android.support.v4.app.Fragment> tab, int id) {
		return (ListView) page((FragmentActivity) screen, tab).findViewById(id);
	}

	/**
	 * today=true counts open tasks with task_time in [midnight, midnight+86400); false counts
	 * those before midnight. A task at midnight+3600 counts as today, one at midnight-1 as
	 * expired, one at midnight+86400 in neither.
	 */
	private static String due(boolean today) {
		return openTasks("call_tasks", "task_time", 15002, today);
	}

	@Test
	public void todaysAndExpiredTasksShowWithTheirCountsAndTheOtherTabsShowDoneAndFutureOnes() {
		Activity screen = calls("任杰");
		ListView today = list(screen, FragmentTel.class, R.id.call_listView);
		waitRow(today, "方明");
		// A future task must not appear among today's.
		assertEquals(-1, row(today, "龚丽"));
		// Checks the order of two of today's rows by their list positions.
		assertTrue(row(today, "任杰") < row(today, "方明"));
		assertEquals(due(true), text(screen, R.id.tv_today_sum));
		assertEquals(due(false), text(screen, R.id.tv_before_sum));

		screen.findViewById(R.id.ll_done).performClick();
		waitRow(list(screen, FragmentDone.class, R.id.lv), "任杰");
		screen.findViewById(R.id.ll_future_task).performClick();
		ListView future = list(screen, FragmentFutrueTask.class, R.id.lv);
		waitRow(future, "龚丽");
		// A task due today must not appear among future ones.
		assertEquals(-1, row(future, "任杰"));
	}

	@Test
	public void aTaskMarkedDoneLeavesTheListAndShowsUnderDone() {
		Activity screen = calls("白雪");
		ListView today = list(screen, FragmentTel.class, R.id.call_listView);
		// Read before marking, so the counter can be checked to drop by exactly one, e.g. 3 to 2.
		int before = Integer.parseInt(text(screen, R.id.tv_today_sum));
		// pressRow hands the long-click listener the laid-out row when it is on screen, else a
		// fresh row view.
		pressRow(today, "白雪");
		popup().findViewById(R.id.ll_new_customer).performClick();
		dialog(CustomDialog.class);
		CustomDialog.bt_qr.performClick();
		toast("标记成功");
		waitGone(today, "白雪");
		assertEquals(String.valueOf(before - 1), text(screen, R.id.tv_today_sum));
		assertEquals(1, Store.lng(record("call_tasks", 15402), "is_finish"));

		screen.findViewById(R.id.ll_done).performClick();
		View done = page((FragmentActivity) screen, FragmentDone.class);
		// The done tab is reloaded so it fetches the newly finished task.
		screen.findViewById(R.id.ll_right).performClick();
		waitShown(done, "白雪");
	}

	@Test
	public void aTaskIsClosedOnlyWithAReason() {
		Activity screen = calls("夏雨");
		ListView today = list(screen, FragmentTel.class, R.id.call_listView);
		pressRow(today, "夏雨");
		popup().findViewById(R.id.ll_add_contact).performClick();
		dialog(NoteDialog.class);
		NoteDialog.bt_qr.performClick();
		toast("请填写关闭电话任务的原因");
		NoteDialog.ed.setText("客户已在别处购车");
		NoteDialog.bt_qr.performClick();
		toast("删除成功");
		waitGone(today, "夏雨");
		JsonObject task = record("call_tasks", 15406);
		assertEquals(1, Store.lng(task, "is_close"));
		assertEquals("客户已在别处购车", Store.str(task, "close_note"));
		// a refresh from the server no longer lists it
		screen.findViewById(R.id.ll_right).performClick();
		// Waiting for another known row confirms the reload's data is in; without it, the -1 below
		// could come from a list not yet filled.
		waitShown(today, "任杰");
		assertEquals(-1, row(today, "夏雨"));
	}

	@Test
	public void callingATaskWritesATalkThatFinishesIt() {
		Activity screen = calls("章程");
		ListView today = list(screen, FragmentTel.class, R.id.call_listView);
		tapRow(today, "章程");
		Activity talk = next();
		assertTrue(talk instanceof ActivityTalk);
		// getIntExtra defaults to 0, so a missing id fails these checks.
		assertEquals(15407, talk.getIntent().getIntExtra("task_id", 0));
		assertEquals(15106, talk.getIntent().getIntExtra("customer_id", 0));
		type(talk, R.id.ed_talk_content, "电话回访，客户下周来店");
		talk.findViewById(R.id.ll_talk_save).performClick();
		toast("保存成功");
		back(screen, talk, true);
		waitGone(today, "章程");
		assertEquals(1, Store.lng(record("call_tasks", 15407), "is_finish"));
		screen.findViewById(R.id.ll_right).performClick();
		waitShown(today, "任杰");
		assertEquals(-1, row(today, "章程"));
	}
}
