/*
 * Tests grabbing from the shared clue and customer pools under Robolectric against the stub CRM
 * server. rob() taps a row's grab button, then polls the RobDialog until its content text is
 * non-empty, which shows the server's answer has arrived; each test reads the message only after
 * that. One test changes the stored clue directly before grabbing, so the server treats it as
 * already taken. The other tests then follow bt_look to the grabbed-items screen and check the
 * grabbed entry there.
 */
package com.mivano.qifengcrm.sale.clue.poor;

import static com.mivano.qifengcrm.sale.clue.ClueSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.clue.my_clue.ActivityClue;
import com.mivano.qifengcrm.sale.clue.my_clue.Fragment_clue_details;
import com.mivano.qifengcrm.view.dialog.RobDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import crmserver.Store;

/**
 * The clue and customer pools from the workbench, as sale accounts 13900001505 (李娜) and
 * 13900001506 (周涛) with the pooled clues and customers of stubs/crm-server/seed-clue.json: a
 * grab that succeeds and shows under what I grabbed, and one the server refuses because another
 * adviser was first.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolTest {

	static {
		// Starts the stub servers when the class loads, before any test logs in.
		Host.servers();
	}

	private static ListView list(Activity screen, Class<? extends Fragment> tab) {
		// Every pool and grabbed page used here keeps its list under lv_td_wait, so the fragment
		// class alone decides which page is read.
		return (ListView) page((FragmentActivity) screen, tab).findViewById(R.id.lv_td_wait);
	}

	/** Taps the row's 抢 button; answers the rob dialog once the server's answer shows in it. */
	private static RobDialog rob(ListView pool, String name) {
		tapInRow(pool, name, R.id.bt_item_clue_poor_rob);
		final RobDialog dialog = dialog(RobDialog.class);
		// The dialog opens before the reply arrives; polling its text keeps tests from reading an
		// empty message.
		until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return dialog.rob_tv_content.getText().length() > 0;
			}
		});
		return dialog;
	}

	@Test
	public void aGrabbedClueIsMineAndShowsUnderWhatIGrabbed() {
		FragmentActivity main = workbench("13900001505");
		Activity pools = openTile(main, R.id.ll_clue_poor);
		assertTrue(pools instanceof ActivitySharePoor);
		ListView pool = list(pools, FragmentCluePoor.class);
		RobDialog dialog = rob(pool, "池塘一号");
		assertEquals("恭喜你！成功抢到，马上跟进？", dialog.rob_tv_content.getText().toString());
		JsonObject clue = record("clues", 15211);
		// A grab moves the clue to the grabbing account and sets its share_status to 2.
		assertEquals(15005, Store.lng(clue, "account_id"));
		assertEquals(2, Store.lng(clue, "share_status"));

		// bt_look drops the clue from the pool list and opens the grabbed-items screen.
		dialog.bt_look.performClick();
		assertEquals(-1, row(pool, "池塘一号"));
		Activity grabbed = next();
		assertTrue(grabbed instanceof ActivityRobFinish);
		ListView mine = list(grabbed, FragmentClueRobFinish.class);
		tapRow(mine, "池塘一号");
		Activity detail = next();
		assertTrue(detail instanceof ActivityClue);
		// The grabbed clue's detail loads its mobile from the server.
		waitShown(page((FragmentActivity) detail, Fragment_clue_details.class), "13712345011");
	}

	@Test
	public void aClueAnotherAdviserTookFirstIsRefused() {
		FragmentActivity main = workbench("13900001506");
		Activity pools = openTile(main, R.id.ll_clue_poor);
		ListView pool = list(pools, FragmentCluePoor.class);
		waitRow(pool, "池塘二号");
		// meanwhile 李娜 takes it on her phone
		JsonObject clue = record("clues", 15212);
		// Editing the store record directly makes the clue taken between the list load and the
		// tap, while the row still shows in the pool.
		clue.addProperty("account_id", 15005);
		clue.addProperty("share_status", 2);

		RobDialog dialog = rob(pool, "池塘二号");
		assertEquals("手慢了，该线索已被其他顾问抢走", dialog.rob_tv_content.getText().toString());
		// On a refusal the follow-up button is hidden.
		assertEquals(View.GONE, dialog.bt_look.getVisibility());
		// The refused grab leaves the other account as the owner.
		assertEquals(15005, Store.lng(record("clues", 15212), "account_id"));
	}

	@Test
	public void aGrabbedCustomerIsMineWithACallTaskForToday() {
		FragmentActivity main = workbench("13900001505");
		Activity pools = openTile(main, R.id.ll_customer_poor);
		ListView pool = list(pools, FragmentCustomerPoor.class);
		RobDialog dialog = rob(pool, "公海客户甲");
		assertEquals("恭喜你！成功抢到，马上跟进？", dialog.rob_tv_content.getText().toString());
		JsonObject customer = record("customers", 15121);
		assertEquals(15005, Store.lng(customer, "user_id"));
		// A grabbed customer's share_status goes back to 0, unlike a grabbed clue's, which becomes
		// 2.
		assertEquals(0, Store.lng(customer, "share_status"));
		List<JsonObject> tasks = Host.crm.store().where("call_tasks", "customer_id", 15121);
		assertEquals(1, tasks.size());
		assertEquals(15005, Store.lng(tasks.get(0), "account_id"));
		assertEquals(3, Store.lng(tasks.get(0), "task_type"));
		// Grabbing a customer creates exactly one call task of type 3 for the grabber, dated no
		// earlier than midnight().
		assertTrue(Store.lng(tasks.get(0), "task_time") >= midnight());

		dialog.bt_look.performClick();
		Activity grabbed = next();
		assertTrue(grabbed instanceof ActivityRobFinish);
		waitRow(list(grabbed, FragmentCustomerRobFinish.class), "公海客户甲");
	}
}
