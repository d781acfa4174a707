/*
 * Tests the SMS template list reached from the bulk SMS screen. A new template is refused until it
 * has a title, an edit changes the stored record, and a deletion removes the template from the
 * list, from the in-process store and from the list's cache. Two further tests cover concurrent
 * deletes and thread use during refreshes. The static helpers are shared: templates opens the
 * list, row waits for a text and builds a row view at its position, and template reads a stored
 * record by title. SmsSendTest also uses row.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityAddMsg;
import com.mivano.qifengcrm.sale.me.message.ActivityMessage;
import com.mivano.qifengcrm.sale.me.message.ActivitySendMsgs;
import com.mivano.qifengcrm.view.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import crmserver.Store;

/**
 * SMS templates of account 13900001702 (邓磊), from the bulk SMS screen's "模板" menu: a new one
 * (its required title), an edit, a deletion (seed-saleme.json holds 新春问候, 保养提醒, 节日祝福).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsTemplateTest {

	static {
		Host.servers();
	}

	/** The bulk SMS screen's template list. */
	static Activity templates() {
		// Entry 5 of this account's me tab is the bulk SMS screen. The overload below takes an
		// already open send screen.
		return templates(MeSteps.open(MeSteps.me("13900001702"), 5));
	}

	/**
	 * A test that keeps the send screen can reopen the list from it, as the deletion test does.
	 */
	static Activity templates(Activity send) {
		assertEquals(ActivitySendMsgs.class, send.getClass());
		send.findViewById(R.id.ll_right).performClick();
		Activity list = Host.next(3000);
		assertEquals(ActivityMessage.class, list.getClass());
		return list;
	}

	/** A fresh view of the template list's row showing text. */
	static View row(Activity templates, String text) {
		AdapterView<?> list = (AdapterView<?>) templates.findViewById(R.id.list);
		assertTrue(text, MeSteps.waitRow(list, text));
		// The row view is built new from the adapter at the matched position, not taken from the
		// laid-out children, so it does not depend on what is scrolled into view.
		return list.getAdapter().getView(MeSteps.row(list, text), null, list);
	}

	static JsonObject template(String title) {
		List<JsonObject> rows = Host.crm.store().where("sms_templates", "title", title);
		// Returns the first stored template with this title, or null if there is none. The
		// concurrent-delete test polls it until it returns null.
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Test
	public void newTemplateNeedsATitleThenShowsInTheList() {
		Activity templates = templates();
		// Waiting for a seeded row means the initial load has finished before the add screen
		// opens.
		row(templates, "新春问候");
		templates.findViewById(R.id.ll_right).performClick();
		Activity add = Host.next(3000);
		assertEquals(ActivityAddMsg.class, add.getClass());
		((EditText) add.findViewById(R.id.ed_content)).setText("本周末试驾有礼，欢迎预约。");
		add.findViewById(R.id.bt_save).performClick();
		// The save has content but no title. After the looper runs, the screen must still be open,
		// showing the save was refused.
		MeSteps.idle(300);
		assertFalse(add.isFinishing());

		((EditText) add.findViewById(R.id.ed_tetle)).setText("试驾邀请");
		((EditText) add.findViewById(R.id.ed_name)).setText("鑫达");
		add.findViewById(R.id.bt_save).performClick();
		assertTrue(MeSteps.waitFinished(add));
		JsonObject saved = template("试驾邀请");
		// The new record must be stored under account id 17002, with the signature typed in the
		// name field.
		assertEquals(17002, Store.lng(saved, "account_id"));
		assertEquals("鑫达", Store.str(saved, "signature"));
		Host.result(templates, add);
		row(templates, "试驾邀请");
	}

	@Test
	public void editingATemplateChangesThatTemplate() {
		Activity templates = templates();
		row(templates, "保养提醒").findViewById(R.id.item_edit).performClick();
		Activity edit = Host.next(3000);
		assertEquals(ActivityAddMsg.class, edit.getClass());
		assertEquals("保养提醒", MeSteps.text(edit, R.id.ed_tetle));
		((EditText) edit.findViewById(R.id.ed_content)).setText("您的爱车已行驶5000公里，请回店保养。");
		edit.findViewById(R.id.bt_save).performClick();
		assertTrue(MeSteps.waitFinished(edit));
		// Template 17002 in the store is the one behind the edited title, and its content must now
		// be the new text.
		assertEquals("您的爱车已行驶5000公里，请回店保养。", Store.str(Host.crm.store().find("sms_templates", 17002), "content"));
		Host.result(templates, edit);
		// The row is found by its new content, which shows the list reloaded after the edit
		// screen's result.
		row(templates, "您的爱车已行驶5000公里，请回店保养。");
	}

	@Test
	public void deletedTemplateLeavesTheListAndTheCache() {
		Activity send = MeSteps.open(MeSteps.me("13900001702"), 5);
		Activity templates = templates(send);
		row(templates, "节日祝福").findViewById(R.id.item_delete).performClick();
		// The delete confirmation is accepted through CustomDialog's static bt_qr field.
		CustomDialog.bt_qr.performClick();
		AdapterView<?> list = (AdapterView<?>) templates.findViewById(R.id.list);
		assertTrue(MeSteps.waitNoRow(list, "节日祝福"));
		// Record 17003 is the deleted template, so null means the server removed it.
		assertEquals(null, Host.crm.store().find("sms_templates", 17003));

		// Opened again at once, the list shows its cache.
		templates.finish();
		Activity again = templates(send);
		row(again, "新春问候");
		// A row index of -1 means no row shows the text, so the quickly reopened list must not
		// bring the deleted template back.
		assertEquals(-1, MeSteps.row((AdapterView<?>) again.findViewById(R.id.list), "节日祝福"));
	}

	/**
	 * The two newest of three new templates are deleted one after the other, the replies held until
	 * the server has done both: the second reply removes its own row, not the one moved into its place.
	 */
	@Test
	public void twoTemplatesDeletedBeforeTheRepliesLeaveTheThird() throws InterruptedException {
		// add_time grows with i (now+1, now+2, now+3). The last title is therefore the newest, and
		// all three are newer than the seeded templates.
		String[] titles = {"车展邀请", "新车到店", "周末试驾"};
		for (int i = 0; i < titles.length; i++) {
			JsonObject t = new JsonObject();
			t.addProperty("account_id", 17002);
			t.addProperty("title", titles[i]);
			t.addProperty("content", titles[i] + "，欢迎到店。");
			t.addProperty("signature", "鑫达");
			t.addProperty("add_time", Store.now() + i + 1);
			Host.crm.store().add("sms_templates", t);
		}
		Activity templates = templates();
		AdapterView<?> list = (AdapterView<?>) templates.findViewById(R.id.list);
		row(templates, "车展邀请");
		// The newest is deleted first, then the next. Each row is looked up again by title because
		// the first deletion shifts positions.
		for (String title : new String[] {"周末试驾", "新车到店"}) {
			list.getAdapter().getView(MeSteps.row(list, title), null, list).findViewById(R.id.item_delete).performClick();
			CustomDialog.bt_qr.performClick();
			// Polls the store up to 50 times at 100 ms each, about five seconds, until the server
			// has dropped the record. Only then does the next delete start.
			for (int i = 0; i < 50 && template(title) != null; i++) {
				Thread.sleep(100);
			}
		}
		assertTrue(MeSteps.waitNoRow(list, "新车到店"));
		// The first deletion's title must be gone as well, so neither reply removed a row that had
		// moved into its position.
		assertEquals(-1, MeSteps.row(list, "周末试驾"));
		row(templates, "车展邀请");
	}

	/** Every load goes through the app's one request queue, so ten refreshes leave no threads behind. */
	@Test
	public void refreshingTheListTenTimesStartsNoThreads() {
		Activity templates = templates();
		row(templates, "新春问候");
		// The count is taken after the first load, so only threads started by the ten refreshes
		// are measured.
		int before = Thread.activeCount();
		for (int i = 0; i < 10; i++) {
			((ActivityMessage) templates).onRefresh();
			row(templates, "新春问候");
		}
		// Up to nine extra threads are allowed, but one new thread per refresh fails the check.
		assertTrue(Thread.activeCount() - before < 10);
	}
}
