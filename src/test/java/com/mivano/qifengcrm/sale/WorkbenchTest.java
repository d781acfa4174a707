/*
 * Checks the sale workbench tab against the server's records, using the static helpers of
 * ClueSteps to reach the workbench, its fragment, its rows and the screens they start. The counts
 * of the eight rows are fixed by the seed. The pool counts at the top are recomputed from the live
 * store, so they stay right while other tests add records. Each row is then clicked to check the
 * screen it starts, some of them are opened to see the counted record, and a new clue added
 * through the workbench must raise the clue row's count by one.
 */
package com.mivano.qifengcrm.sale;

import static com.mivano.qifengcrm.sale.clue.ClueSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.broad.ActivitySaloonCarDay;
import com.mivano.qifengcrm.sale.clue.ActivityConsultFloorPrice;
import com.mivano.qifengcrm.sale.clue.ActivitySecondHandCarReplace;
import com.mivano.qifengcrm.sale.clue.ActivityTaskCall;
import com.mivano.qifengcrm.sale.clue.ActivityTaskClue;
import com.mivano.qifengcrm.sale.clue.ActivityTaskInstore;
import com.mivano.qifengcrm.sale.clue.ActivityTestDrive;
import com.mivano.qifengcrm.sale.clue.my_clue.ActivityClueMsg;
import com.mivano.qifengcrm.sale.clue.poor.ActivityRobFinish;
import com.mivano.qifengcrm.sale.clue.poor.FragmentClueRobFinish;
import com.mivano.qifengcrm.sale.me.ActivityNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * The sale main screen's workbench tab (FragmentTask), as sale account 13900001507 (冯晨) with its
 * records in stubs/crm-server/seed-clue.json: the counts the server computes, what each row opens,
 * and a count that follows a change made from the workbench.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {

	static {
		// Runs once when the class loads, so the servers are started before the workbench is
		// opened.
		Host.servers();
	}

	private static final String SALE = "13900001507";

	private static View task(FragmentActivity main) {
		// Looked up again on each call, so reads always see the fragment's current view.
		return fragment(main, FragmentTask.class).getView();
	}

	/** The count the workbench row shows (0 = 我的线索). */
	private static String count(FragmentActivity main, int row) {
		ListView rows = (ListView) task(main).findViewById(R.id.lv_task);
		// Builds the row view through rowView and reads its count field, so the text is the one
		// the adapter gives for that row.
		return ((TextView) rowView(rows, row).findViewById(R.id.tv_base_set_num)).getText().toString();
	}

	private static String top(FragmentActivity main, int id) {
		return ((TextView) task(main).findViewById(id)).getText().toString();
	}

	/** How many records of the collection the filter picks, company 1's pool as the server counts it. */
	private static String pooled(String collection) {
		int n = 0;
		// Counts the records with share_status 1 that belong to company 1 and have no customer_id,
		// e.g. three such records, one of which has customer_id 5, give "2".
		for (JsonObject r : Host.crm.store().where(collection, "share_status", 1)) {
			if (Store.lng(r, "company_id") == 1 && Store.lng(r, "customer_id") == 0) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	@Test
	public void theCountsAreTheServersCountsOfMyRecords() {
		FragmentActivity main = workbench(SALE);
		assertEquals("2", count(main, 0));
		assertEquals("1", count(main, 1));
		assertEquals("1", count(main, 2));
		assertEquals("1", count(main, 3));
		assertEquals("1", count(main, 4));
		assertEquals("1", count(main, 5));
		assertEquals("2", count(main, 6));
		assertEquals("1", count(main, 7));
		assertEquals(pooled("clues"), top(main, R.id.tv_clue_share_count));
		assertEquals(pooled("customers"), top(main, R.id.tv_customer_share_count));
		// The occupied-customer tile shows a used/limit pair, here "1/1".
		assertEquals("1/1", top(main, R.id.tv_occupy_customer_count));
	}

	@Test
	public void eachRowOpensWhatItCounts() {
		FragmentActivity main = workbench(SALE);
		Class<?>[] screens = {ActivityTaskClue.class, ActivityTaskCall.class, ActivityTaskInstore.class,
				ActivitySaloonCarDay.class, ActivityTestDrive.class, ActivityConsultFloorPrice.class,
				ActivitySecondHandCarReplace.class, ActivityNotice.class};
		ListView rows = (ListView) task(main).findViewById(R.id.lv_task);
		for (int i = 0; i < screens.length; i++) {
			// Each click's started intent is taken from the application shadow, and its class is
			// compared with the entry for that row index.
			rows.performItemClick(rowView(rows, i), i, i);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// today's delivery and the reminder: the records the counts counted
		Activity deliveries = openRow(main, 3);
		// Rows 3 and 7 are also opened for real, and their lists are polled until the counted
		// record's text appears.
		waitShown(deliveries.findViewById(R.id.saloon_car_lv), "汪洋");
		Activity notices = openRow(main, 7);
		waitShown(notices.findViewById(R.id.lv_notices), "回访汪洋的交车安排");
		// 已抢: the clue (and customer) grabbed
		Activity grabbed = openTile(main, R.id.ll_rob_done);
		// The grabbed tile opens ActivityRobFinish, whose clue page must show the grabbed clue.
		assertTrue(grabbed instanceof ActivityRobFinish);
		waitShown(page((FragmentActivity) grabbed, FragmentClueRobFinish.class), "抢到的线索");
	}

	@Test
	public void aClueAddedFromTheWorkbenchIsCountedWhenItShowsAgain() {
		// 林峰 (13900001501), whose clues the clue tests change: the count goes one up
		final FragmentActivity main = workbench("13900001501");
		// The expected value is read at run time and raised by one, because other tests change
		// this account's clues, so no fixed number would hold.
		final String more = String.valueOf(Integer.parseInt(count(main, 0)) + 1);
		click(task(main).findViewById(R.id.ll_addmore));
		// The add-more popup's new-clue item opens the clue form; a name, phone and source are
		// filled in before ll_m_right saves.
		popup().findViewById(R.id.ll_new_clue).performClick();
		Activity form = next();
		assertTrue(form instanceof ActivityClueMsg);
		type(form, R.id.ed_kh_name, "工作台线索");
		type(form, R.id.ed_ku_cellphone, "13712345023");
		form.findViewById(R.id.ll_from).performClick();
		tapRow((ListView) popup().findViewById(R.id.list), "展厅到店");
		form.findViewById(R.id.ll_m_right).performClick();
		toast("新建成功");
		// After returning, the workbench tab is clicked again so it shows afresh, and the test
		// polls until the clue row's count reaches the value one above the old one.
		back(main, form, true);
		main.findViewById(R.id.linear_rw).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return more.equals(count(main, 0));
			}
		});
	}
}
