/*
 * Drives the 我的线索 screens under Robolectric against the stub CRM server, checking both what the
 * screens show and what the server's Store has recorded. Each test starts with clues(), which logs
 * in to the workbench, opens its first row and waits for a named clue to appear. detail() then
 * taps that clue's row and waits for its detail page before returning. The ClueSteps helpers
 * (toast, dialog, next, back, waitRow, waitGone) carry each flow from screen to screen. Store
 * checks come right after a toast, a list change or a finished screen, which shows the request has
 * already come back.
 */
package com.mivano.qifengcrm.sale.clue.my_clue;

import static com.mivano.qifengcrm.sale.clue.ClueSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.clue.ActivityTaskClue;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomer_new;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.InvalidDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import crmserver.Store;

/**
 * 我的线索 from the workbench, as sale account 13900001501 (林峰) with its clues in
 * stubs/crm-server/seed-clue.json: the list and its sort, a new clue, a clue's detail and follow
 * records, editing it, marking it invalid and converting it to a customer.
 */
@RunWith(RobolectricTestRunner.class)
public class ClueTest {

	static {
		// Runs when the class loads, so the stub servers are up before the first test logs in.
		Host.servers();
	}

	/**
	 * Set by each clues() call to the workbench it logged in to.
	 */
	private FragmentActivity main;

	/** 我的线索 opened from the workbench; answers it once its list shows the clue named. */
	private Activity clues(String shows) {
		main = workbench("13900001501");
		// Row 0 of the workbench leads to the clue list; the instanceof check fails the test if it
		// opens anything else.
		Activity screen = openRow(main, 0);
		assertTrue(screen instanceof ActivityTaskClue);
		// Waiting for a known clue makes sure the list request has finished before a test counts,
		// orders or taps rows.
		waitRow(list(screen), shows);
		return screen;
	}

	private static ListView list(Activity screen) {
		// Looks the list up inside the FragmentClue page on every call instead of keeping a
		// reference to it.
		return (ListView) page((FragmentActivity) screen, FragmentClue.class).findViewById(R.id.clue_listView);
	}

	/** Taps the clue's row; answers its detail screen. */
	private static Activity detail(Activity clues, String name) {
		// Passing 0 taps the row itself; the tests pass a view id such as R.id.item_clue_invalid
		// to tap one of the row's buttons instead.
		tapInRow(list(clues), name, 0);
		Activity screen = next();
		assertTrue(screen instanceof ActivityClue);
		// Waits until the name shows on the details page, so callers only read detail fields once
		// the clue has loaded.
		waitShown(page((FragmentActivity) screen, Fragment_clue_details.class), name);
		return screen;
	}

	private static JsonObject clue(long id) {
		// Reads the clue's current record from the stub store, which is where the tests check what
		// the app sent.
		return record("clues", id);
	}

	@Test
	public void listShowsMyOpenCluesSortedByContactOrByCreation() {
		Activity screen = clues("韩梅");
		ListView list = list(screen);
		// by contact: the never contacted first
		assertTrue(row(list, "黄立") < row(list, "韩梅"));
		// The adapter holds two entries besides the clues, so the label must read 共(count-2)个; an
		// adapter count of 8, for example, gives 共6个.
		assertEquals("共" + (list.getAdapter().getCount() - 2) + "个", text(screen, R.id.tv_clue_sum));
		// The order button names the order it switches to: while the list is sorted by contact it
		// offers 创建时间, and after a tap it offers 是否联系.
		assertEquals("创建时间", text(screen, R.id.tv_clue_order));
		// row() answers -1 when no row holds the text, so a clue from the shared pool must not
		// appear in this list.
		assertEquals(-1, row(list, "池塘一号"));

		screen.findViewById(R.id.tv_clue_order).performClick();
		waitShown(screen.findViewById(R.id.tv_clue_order), "是否联系");
		// by creation: the newest first
		assertTrue(row(list(screen), "韩梅") < row(list(screen), "黄立"));
		// The chosen order is saved in the private loading preferences under the key order, as
		// create.
		assertEquals("create", screen.getSharedPreferences("loading", Context.MODE_PRIVATE).getString("order", ""));
	}

	@Test
	public void newClueNeedsMobileAndSourceThenShowsInTheList() {
		Activity clues = clues("黄立");
		// ll_right opens the new-clue form. The three taps that follow hit its checks in order: an
		// empty mobile, a malformed mobile, then a missing source.
		Activity form = open(clues, R.id.ll_right);
		form.findViewById(R.id.ll_m_right).performClick();
		toast("手机号码不能为空");
		// Seven digits fail the format check, unlike the eleven-digit number typed next.
		type(form, R.id.ed_ku_cellphone, "1371234");
		form.findViewById(R.id.ll_m_right).performClick();
		toast("请输入正确的手机号码");
		type(form, R.id.ed_ku_cellphone, "13712345099");
		form.findViewById(R.id.ll_m_right).performClick();
		toast("请选择客户来源");

		type(form, R.id.ed_kh_name, "新线索");
		form.findViewById(R.id.ll_from).performClick();
		// The sources open in a popup whose list has the id R.id.list.
		ListView sources = (ListView) popup().findViewById(R.id.list);
		tapRow(sources, "网络线索");
		form.findViewById(R.id.ll_m_right).performClick();
		toast("新建成功");
		back(clues, form, true);

		waitRow(list(clues), "新线索");
		// The created record is found by its test mobile. It must belong to the logged-in sale
		// account and carry the source id that the stub gives 网络线索.
		JsonObject made = Host.crm.store().where("clues", "mobile", "13712345099").get(0);
		assertEquals(15001, Store.lng(made, "account_id"));
		assertEquals(3, Store.lng(made, "source_id"));
		assertEquals("新线索", Store.str(made, "name"));
	}

	@Test
	public void detailShowsFollowRecordsThatCanBeAddedEditedAndDeleted() {
		Activity clues = clues("韩梅");
		Activity screen = detail(clues, "韩梅");
		assertEquals("13712345002", ((TextView) page((FragmentActivity) screen, Fragment_clue_details.class)
				.findViewById(R.id.tv_clue_cellphone)).getText().toString());
		// Switches to the follow-records page. The list view is fetched once and reused for all
		// the waits below.
		screen.findViewById(R.id.ll_follow).performClick();
		final ListView follows = (ListView) page((FragmentActivity) screen, Fragment_clue_follow.class)
				.findViewById(R.id.lv_follow_list);
		waitRow(follows, "已电话沟通，周末来店");

		// a new record
		Activity add = open(screen, R.id.ll_right);
		// Submitting with empty content is refused before anything is typed.
		add.findViewById(R.id.ll_right).performClick();
		toast("请输入跟踪内容");
		type(add, R.id.ed_content, "发了报价单");
		add.findViewById(R.id.ll_right).performClick();
		toast("添加成功");
		back(screen, add, true);
		waitRow(follows, "发了报价单");
		// Adding a follow record also moves the clue's last_contact_time past the test's
		// threshold, which is in seconds.
		assertTrue(Store.lng(clue(15202), "last_contact_time") > 1700600000);

		// the new one can be edited, the old one (over 24 hours) not
		pressRow(follows, "发了报价单");
		// A long press opens a ChoiceDialog; its ll_add entry edits the record and its ll_delect
		// entry deletes it.
		dialog(ChoiceDialog.class);
		ChoiceDialog.ll_add.performClick();
		Activity edit = next();
		assertEquals("发了报价单", text(edit, R.id.ed_content));
		type(edit, R.id.ed_content, "发了报价单和金融方案");
		edit.findViewById(R.id.ll_right).performClick();
		toast("修改成功");
		back(screen, edit, true);
		waitRow(follows, "发了报价单和金融方案");
		// The seeded record is more than 24 hours old, so the same edit entry only shows a toast
		// and opens no screen.
		pressRow(follows, "已电话沟通");
		dialog(ChoiceDialog.class);
		ChoiceDialog.ll_add.performClick();
		toast("距添加时间已经超过24小时,不可修改");

		// delete
		pressRow(follows, "发了报价单和金融方案");
		dialog(ChoiceDialog.class);
		ChoiceDialog.ll_delect.performClick();
		// Deleting asks for a second confirmation in a CustomDialog.
		dialog(CustomDialog.class);
		CustomDialog.bt_qr.performClick();
		toast("删除成功");
		waitGone(follows, "金融方案");
		// Only the seeded record is left for this clue on the server.
		assertEquals(1, Host.crm.store().where("clue_talks", "clue_id", 15202).size());
	}

	@Test
	public void editingAClueShowsAndKeepsTheNewValues() {
		Activity clues = clues("罗斌");
		Activity screen = detail(clues, "罗斌");
		View details = page((FragmentActivity) screen, Fragment_clue_details.class);
		// bt_change_clue opens the same form as a new clue, prefilled with the clue's values.
		Activity form = open(screen, R.id.bt_change_clue);
		assertEquals("13712345003", text(form, R.id.ed_ku_cellphone));
		// Clearing the mobile shows that editing applies the same empty-mobile check as creating.
		type(form, R.id.ed_ku_cellphone, "");
		form.findViewById(R.id.ll_m_right).performClick();
		toast("手机号码不能为空");
		type(form, R.id.ed_ku_cellphone, "13712345033");
		type(form, R.id.ed_kh_name, "罗斌斌");
		form.findViewById(R.id.ll_m_right).performClick();
		toast("修改成功");
		back(screen, form, true);
		// The details page shows the new name after the form returns, before the store values are
		// checked.
		waitShown(details, "罗斌斌");
		assertEquals("13712345033", Store.str(clue(15203), "mobile"));
		assertEquals("罗斌斌", Store.str(clue(15203), "name"));
	}

	/** The invalid-reason dialog: refuses without a reason, then submits the one picked. */
	private static void markInvalid(String reason) {
		InvalidDialog dialog = dialog(InvalidDialog.class);
		// The reasons load asynchronously, so the wanted reason must be listed before confirming.
		waitRow(dialog.lv, reason);
		// Confirming before a reason is picked must be refused.
		InvalidDialog.bt_qr.performClick();
		toast("请选择无效原因");
		tapRow(dialog.lv, reason);
		InvalidDialog.bt_qr.performClick();
		toast("提交成功");
	}

	@Test
	public void aClueMarkedInvalidFromItsRowOrItsDetailLeavesTheList() {
		Activity clues = clues("唐欣");
		// The row's own invalid button opens the same reason dialog as the detail's
		// bt_clue_invalid.
		tapInRow(list(clues), "唐欣", R.id.item_clue_invalid);
		markInvalid("重复线索");
		waitGone(list(clues), "唐欣");
		// clue_state 2 is the value the stub stores for an invalid clue, and reason_id is the id
		// of the reason picked.
		assertEquals(2, Store.lng(clue(15204), "clue_state"));
		assertEquals(15002, Store.lng(clue(15204), "reason_id"));

		Activity screen = detail(clues, "宋佳");
		screen.findViewById(R.id.bt_clue_invalid).performClick();
		markInvalid("号码错误");
		// The clue only leaves the list once the detail screen has returned to it.
		back(clues, screen, true);
		waitGone(list(clues), "宋佳");
		assertEquals(2, Store.lng(clue(15206), "clue_state"));
	}

	/** The customer form, prefilled from the clue, saved with a level; answers when it closed. */
	private static void saveAsCustomer(Activity form, String name) {
		assertTrue(form instanceof ActivityCustomer_new);
		assertEquals(name, text(form, R.id.ed_kh_name));
		// Opens the level popup, whose list is R.id.list_level.
		click(form.findViewById(R.id.ll_levels));
		tapRow((ListView) popup().findViewById(R.id.list_level), "A级");
		click(form.findViewById(R.id.bt_save_cus));
		// Saving asks a further question in a CustomDialog. bt_qx declines it, and the form then
		// closes on its own, which until() waits for.
		dialog(CustomDialog.class);
		CustomDialog.bt_qx.performClick();
		until(finished(form));
	}

	@Test
	public void aClueConvertedFromItsDetailOrItsRowBecomesACustomer() {
		Activity clues = clues("邓超");
		Activity screen = detail(clues, "邓超");
		Activity form = open(screen, R.id.bt_clue_change);
		saveAsCustomer(form, "邓超");
		// On this route Host.result hands the form's result to the detail, which then closes
		// itself. The list only drops the clue once it has been resumed.
		Host.result(screen, form);
		until(finished(screen));
		Host.resume(clues);
		waitGone(list(clues), "邓超");
		// Converting records the new customer's id on the clue. The customer carries the clue's
		// mobile and the same sale account that created clues have.
		long customer = Store.lng(clue(15205), "customer_id");
		assertEquals("13712345005", Store.str(record("customers", customer), "mobile"));
		assertEquals(15001, Store.lng(record("customers", customer), "user_id"));

		tapInRow(list(clues), "曹阳", R.id.item_clue_change);
		form = next();
		saveAsCustomer(form, "曹阳");
		back(clues, form, true);
		waitGone(list(clues), "曹阳");
		// The customer made from this row keeps the clue's intended car model.
		assertEquals("卡罗拉", Store.str(record("customers", Store.lng(clue(15207), "customer_id")), "intent_car_model"));
	}

	@Test
	public void aClueOpenedFromTheBoardByItsIdAloneIsFollowedAndHandledAsItself() {
		FragmentActivity board = workbench("13900001501");
		// linear_kb opens the board, where ll_follow_clue leads to the list of clues to follow.
		board.findViewById(R.id.linear_kb).performClick();
		Activity followed = open(board, R.id.ll_follow_clue);
		tapRow((ListView) followed.findViewById(R.id.new_follow_lv), "邱实");
		Activity screen = next();
		assertTrue(screen instanceof ActivityClue);
		// The detail screen gets only the id, passed in the clue_id extra.
		assertEquals(15208, screen.getIntent().getIntExtra("clue_id", 0));
		// the detail comes from the server by the id
		waitShown(page((FragmentActivity) screen, Fragment_clue_details.class), "13712345008");

		Activity add = open(screen, R.id.ll_right);
		type(add, R.id.ed_content, "约了周六试驾");
		add.findViewById(R.id.ll_right).performClick();
		toast("添加成功");
		// The follow record is stored against the id the screen was given.
		assertEquals(1, Host.crm.store().where("clue_talks", "clue_id", 15208).size());
		back(screen, add, true);

		screen.findViewById(R.id.bt_clue_invalid).performClick();
		markInvalid("无购车意向");
		// After the clue is marked invalid here, the detail screen finishes itself.
		until(finished(screen));
		assertEquals(2, Store.lng(clue(15208), "clue_state"));
	}
}
