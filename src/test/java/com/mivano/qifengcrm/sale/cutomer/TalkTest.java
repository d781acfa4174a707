/*
 * Drives the talk screen opened from a customer's detail and checks the rows the server store
 * keeps. The cases are a talk with tags and a reminder, a same-day talk edited in place, and talks
 * that attach an order, a delivery or a failure and so go for approval. Each test opens a detail
 * screen through CustomerDetailTest and starts a talk with newTalk. It then fills and saves the
 * talk and reads the stored talk with lastTalk and the customer with Screens.customer. Sub-screens
 * for tags, order and delivery are awaited with finished and handed back with Host.result;
 * reminder and failure steps go through popups.
 */
package com.mivano.qifengcrm.sale.cutomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * Talk records (ActivityTalk): with tags (ActivityAddTag) and a reminder, edited; an order
 * (ActivityTalkOrder), a delivery (ActivityTalkDeliver) and a failure going for approval.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {

	static {
		Host.servers();
	}

	/** Opens the talk screen from the customer's detail ("+"), once it has the customer. */
	static Activity newTalk(Activity detail, final String name) {
		Screens.click(detail.findViewById(R.id.ll_add));
		final Activity talk = Host.next(3000);
		assertTrue(talk instanceof ActivityTalk);
		// The talk screen fills in the customer's name after it opens, so the tests type only once
		// that name shows.
		Screens.until(new Callable<Boolean>() {
			public Boolean call() {
				return name.equals(Screens.text(talk, R.id.tv_name));
			}
		});
		return talk;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static List<JsonObject> talks(long customerId) {
		return Host.crm.store().where("talks", "customer_id", customerId);
	}

	static JsonObject lastTalk(long customerId) {
		List<JsonObject> rows = talks(customerId);
		// Takes the last row as the newest talk; with no talks, rows.size() - 1 is -1 and get
		// throws.
		return rows.get(rows.size() - 1);
	}

	static void finished(final Activity screen) {
		// Polls until the screen is finishing; the tests call Host.result only after this.
		Screens.until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** Sets a reminder for tomorrow with text. */
	static void remind(Activity talk, String text) {
		talk.findViewById(R.id.ll_add_remind).performClick();
		// The popup's view is kept in a local so its content field and confirm button are found in
		// the same popup after the date dialog closes.
		android.view.View popup = Screens.popup();
		popup.findViewById(R.id.ll_tx).performClick();
		// Confirms the offered date unchanged; the stored notice_time must later be after
		// Store.now().
		Screens.pickDate();
		((EditText) popup.findViewById(R.id.ed_content)).setText(text);
		popup.findViewById(R.id.ll_remind_yes).performClick();
	}

	@Test
	public void aTalkWithTagsAndAReminderIsSavedAndListed() {
		ActivityCustomerDetail detail = CustomerDetailTest.open(1, "安然");
		Activity talk = newTalk(detail, "安然");
		// Saving with empty content must raise the content prompt before anything is typed.
		talk.findViewById(R.id.ll_talk_save).performClick();
		assertTrue(Screens.toast("请填写商谈内容"));
		type(talk, R.id.ed_talk_content, "客户想看白色");
		talk.findViewById(R.id.ll_add_tag).performClick();
		Activity tags = Host.next(3000);
		assertTrue(tags instanceof ActivityAddTag);
		Screens.tap(tags.findViewById(R.id.lv_add_tag), "价格");
		Screens.tap(tags.findViewById(R.id.lv_add_tag), "空间");
		tags.findViewById(R.id.ll_right).performClick();
		finished(tags);
		// With the tag screen finished, its result goes to the talk screen, whose tag area must
		// then show 价格.
		Host.result(talk, tags);
		assertTrue(Screens.waitShown(talk.findViewById(R.id.fly_choice), "价格"));
		remind(talk, "带上合同");
		assertTrue(Screens.shown(talk.findViewById(R.id.tv_remind_content)).contains("带上合同"));
		talk.findViewById(R.id.ll_talk_save).performClick();
		assertTrue(Screens.toast("保存成功"));

		JsonObject saved = lastTalk(16001);
		assertEquals("客户想看白色", Store.str(saved, "content"));
		// Tags are checked by containment, so their order and separator in the stored string don't
		// matter.
		assertTrue(Store.str(saved, "tags").contains("价格") && Store.str(saved, "tags").contains("空间"));
		List<JsonObject> reminders = Host.crm.store().where("reminders", "talk_id", Store.lng(saved, "id"));
		assertEquals("带上合同", Store.str(reminders.get(0), "notice_content"));
		assertTrue(Store.lng(reminders.get(0), "notice_time") > Store.now());
		// Tab 2 of the detail must list the talk together with its reminder text.
		Fragment talks = CustomerDetailTest.tab(detail, 2);
		assertTrue(Screens.waitShown(talks.getView(), "客户想看白色"));
		assertTrue(Screens.shown(talks.getView()).contains("带上合同"));
	}

	@Test
	public void todaysNewestTalkIsEdited() {
		ActivityCustomerDetail detail = CustomerDetailTest.open(1, "孔明");
		Activity talk = newTalk(detail, "孔明");
		type(talk, R.id.ed_talk_content, "初次沟通");
		// A reminder is set here too, so the edit screen can be checked to bring it back.
		remind(talk, "再约时间");
		talk.findViewById(R.id.ll_talk_save).performClick();
		assertTrue(Screens.toast("保存成功"));
		Fragment talks = CustomerDetailTest.tab(detail, 2);
		ListView list = (ListView) Screens.view(talks, R.id.kh_listview);
		// The long press opens a dialog; the one showing 修改 is found and its ll_dialog_del view
		// clicked to open the edit.
		Screens.pressRow(list, "初次沟通");
		Screens.dialog("修改").findViewById(R.id.ll_dialog_del).performClick();
		final Activity edit = Host.next(3000);
		assertTrue(edit instanceof ActivityTalk);
		assertEquals("初次沟通", Screens.text(edit, R.id.ed_talk_content));
		assertTrue(Screens.shown(edit.findViewById(R.id.tv_remind_content)).contains("再约时间"));
		// The name is polled as on a new talk, since the edit screen also fills it in later.
		Screens.until(new Callable<Boolean>() {
			public Boolean call() {
				return "孔明".equals(Screens.text(edit, R.id.tv_name));
			}
		});
		type(edit, R.id.ed_talk_content, "初次沟通，客户要报价");
		edit.findViewById(R.id.ll_talk_save).performClick();
		assertTrue(Screens.toast("修改成功"));
		// Exactly one talk for the customer shows the edit updated the row rather than adding one.
		assertEquals(1, talks(16021).size());
		assertEquals("初次沟通，客户要报价", Store.str(lastTalk(16021), "content"));
		assertTrue(Screens.waitShown(list, "初次沟通，客户要报价"));
	}

	@Test
	public void anOrderGoesForApproval() {
		ActivityCustomerDetail detail = CustomerDetailTest.open(1, "白露");
		Activity talk = newTalk(detail, "白露");
		type(talk, R.id.ed_talk_content, "客户决定订车");
		talk.findViewById(R.id.ll_dingc).performClick();
		Activity order = Host.next(3000);
		assertTrue(order instanceof ActivityTalkOrder);
		assertEquals("朗逸", Screens.text(order, R.id.tv_talk_order_car_name));
		order.findViewById(R.id.ll_right).performClick();
		assertTrue(Screens.toast("请输入订金"));
		type(order, R.id.ed_order_earnest_money, "5000");
		order.findViewById(R.id.ll_talk_expected_delivery_date).performClick();
		Screens.pickDate();
		order.findViewById(R.id.ll_right).performClick();
		finished(order);
		Host.result(talk, order);
		talk.findViewById(R.id.ll_talk_save).performClick();
		assertTrue(Screens.toast("保存成功"));

		JsonObject saved = lastTalk(16002);
		// has_approve 1, apply_status 3 and grade OA are the stored values an order must produce,
		// with one order row linked to the talk.
		assertEquals(1, Store.lng(saved, "has_approve"));
		assertEquals(3, Store.lng(saved, "apply_status"));
		assertEquals("5000", Store.str(saved, "order_earnest_money"));
		assertEquals("OA", Store.str(Screens.customer(16002), "grade"));
		assertEquals(1, Host.crm.store().where("orders", "talk_id", Store.lng(saved, "id")).size());
		// the customer shows the application
		assertTrue(Screens.waitShown(CustomerDetailTest.tab(detail, 0).getView(), "订车申请中"));
		assertTrue(Screens.waitShown(CustomerDetailTest.tab(detail, 2).getView(), "申请中"));
	}

	@Test
	public void aDeliveryGoesForApproval() {
		ActivityCustomerDetail detail = CustomerDetailTest.open(2, "陈晨");
		Activity talk = newTalk(detail, "陈晨");
		type(talk, R.id.ed_talk_content, "今天交车");
		Screens.click(talk.findViewById(R.id.ll_jiaoche));
		Activity deliver = Host.next(3000);
		assertTrue(deliver instanceof ActivityTalkDeliver);
		// the order comes along
		assertEquals("朗逸", Screens.text(deliver, R.id.tv_talk_order_car_name));
		// The delivery screen arrives filled from the customer's existing order, so car and amount
		// are set before any typing.
		assertEquals("139900", Screens.text(deliver, R.id.ed_amount_money));
		deliver.findViewById(R.id.ll_right).performClick();
		assertTrue(Screens.toast("请输入车架号"));
		type(deliver, R.id.ed_vin, "LSVNV2182E2160031");
		type(deliver, R.id.ed_car_no, "16031");
		deliver.findViewById(R.id.ll_guarantee_no).performClick();
		deliver.findViewById(R.id.ll_right).performClick();
		finished(deliver);
		Host.result(talk, deliver);
		talk.findViewById(R.id.ll_talk_save).performClick();
		assertTrue(Screens.toast("保存成功"));

		JsonObject saved = lastTalk(16003);
		assertEquals(4, Store.lng(saved, "apply_status"));
		assertEquals("LSVNV2182E2160031", Store.str(saved, "vin"));
		// car_no is checked only by its ending, so the screen may add a prefix to the typed 16031.
		assertTrue(Store.str(saved, "car_no").endsWith("16031"));
		assertEquals("DA", Store.str(Screens.customer(16003), "grade"));
		assertTrue(Screens.waitShown(CustomerDetailTest.tab(detail, 0).getView(), "交车申请中"));
	}

	@Test
	public void aFailureNeedsAReasonAndGoesForApproval() {
		ActivityCustomerDetail detail = CustomerDetailTest.open(1, "李雷");
		Activity talk = newTalk(detail, "李雷");
		type(talk, R.id.ed_talk_content, "客户买了别家");
		Screens.click(talk.findViewById(R.id.ll_fail));
		// The first confirm has no reason chosen, so the save after it must ask for a failure
		// reason.
		android.view.View popup = Screens.popup();
		popup.findViewById(R.id.ll_fail_yes).performClick();
		talk.findViewById(R.id.ll_talk_save).performClick();
		assertTrue(Screens.toast("请选择战败原因"));
		Screens.click(talk.findViewById(R.id.ll_fail));
		Screens.tap(Screens.popup().findViewById(R.id.fly_fali_reason), "购买竞品");
		Screens.popup().findViewById(R.id.ll_fail_yes).performClick();
		talk.findViewById(R.id.ll_talk_save).performClick();
		assertTrue(Screens.toast("保存成功"));

		JsonObject saved = lastTalk(16009);
		// apply_status 10 and grade FA are the values a failure must store, alongside the chosen
		// reason text.
		assertEquals(10, Store.lng(saved, "apply_status"));
		assertEquals("购买竞品", Store.str(saved, "failure_reason"));
		assertEquals("FA", Store.str(Screens.customer(16009), "grade"));
		assertTrue(Screens.waitShown(CustomerDetailTest.tab(detail, 0).getView(), "战败申请中"));
	}
}
