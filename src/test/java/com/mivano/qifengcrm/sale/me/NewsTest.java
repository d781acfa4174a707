/*
 * Covers the messages entry (grid position 6), whose type screen leads to system messages, work
 * messages, birthdays and reminders. Tests act through the screens and then check the stub
 * server's store, for example the read mark on a message or a deleted reminder. The birthday test
 * adds two customers to the store before logging in. It then goes from the birthday list to an SMS
 * screen, picks a template on the template screen and hands its result back with Host.result. The
 * last test checks reminder paging by tapping the list footer.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityMessage;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.sale.me.news.ActivityBirthday;
import com.mivano.qifengcrm.sale.me.news.ActivityNews;
import com.mivano.qifengcrm.sale.me.news.ActivityNewsList;
import com.mivano.qifengcrm.sale.me.news.ActivityNewsType;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.refresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import crmserver.Store;

/**
 * Messages, birthdays and reminders of account 13900001704 (贾鹏; seed-saleme.json: a system
 * message, a work message, two reminders, the template 生日祝福) and the reminders of 13900001707.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	static {
		// Runs once, when the class loads, before its first test.
		Host.servers();
	}

	static Activity newsType(String mobile) {
		Activity type = MeSteps.open(MeSteps.me(mobile), 6);
		assertEquals(ActivityNewsType.class, type.getClass());
		return type;
	}

	@Test
	public void systemAndWorkMessagesListByTypeAndOpen() {
		Activity type = newsType("13900001704");
		type.findViewById(R.id.ll_msg_system).performClick();
		Activity system = Host.next(3000);
		assertEquals(ActivityNews.class, system.getClass());
		XListView systemList = (XListView) system.findViewById(R.id.lv_news);
		assertTrue(MeSteps.waitRow(systemList, "系统升级通知"));
		// The system list shows only system messages; the work message is absent.
		assertEquals(-1, MeSteps.row(systemList, "本周例会"));
		Activity detail = MeSteps.tapRow(systemList, "系统升级通知");
		assertEquals(ActivityNewsList.class, detail.getClass());
		assertEquals("系统将于周日凌晨升级。", MeSteps.text(detail, R.id.tv_news_content));

		type.findViewById(R.id.ll_msg_work).performClick();
		Activity work = Host.next(3000);
		XListView workList = (XListView) work.findViewById(R.id.lv_news);
		assertTrue(MeSteps.waitRow(workList, "本周例会"));
		assertEquals(-1, MeSteps.row(workList, "系统升级通知"));
		detail = MeSteps.tapRow(workList, "本周例会");
		assertTrue(MeSteps.waitText(detail, R.id.tv_news_content, "周五下午三点开销售例会。"));
		assertEquals("李娜", MeSteps.text(detail, R.id.tv_news_create_user_name));
		// Opening the work message adds 17004 to the read user ids of message 17002 on the server.
		assertTrue(Store.str(Host.crm.store().find("messages", 17002), "read_user_ids").contains("17004"));
	}

	/** A customer of account 17004 born in 1990 on the day days from today. */
	static void customer(long id, String name, String mobile, int days) {
		// Adds each id at most once; a second call with the same id changes nothing, even if the
		// name or days differ.
		if (Host.crm.store().find("customers", id) != null) {
			return;
		}
		Calendar c = Calendar.getInstance();
		// Days are added before the year is set, so month and year ends roll over first; only the
		// day and month then differ from today's date.
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.YEAR, 1990);
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("user_id", 17004);
		o.addProperty("account_id", 17004);
		o.addProperty("company_id", 1);
		o.addProperty("store_id", 1);
		o.addProperty("name", name);
		o.addProperty("mobile", mobile);
		o.addProperty("stage_id", 1);
		o.addProperty("grade", "A");
		// Stored in seconds, not milliseconds.
		o.addProperty("birthday", c.getTimeInMillis() / 1000);
		Host.crm.store().add("customers", o);
	}

	@Test
	public void birthdaysOfTheComingMonthAndAGreetingBySms() {
		customer(17040, "寿星甲", "13700017040", 3);
		// A birthday 60 days away lies outside the coming month, so this customer must not be
		// listed.
		customer(17041, "寿星乙", "13700017041", 60);
		Activity type = newsType("13900001704");
		type.findViewById(R.id.ll_msg_birth).performClick();
		Activity birthdays = Host.next(3000);
		assertEquals(ActivityBirthday.class, birthdays.getClass());
		XListView list = (XListView) birthdays.findViewById(R.id.lv_birth);
		assertTrue(MeSteps.waitRow(list, "寿星甲"));
		assertEquals(-1, MeSteps.row(list, "寿星乙"));

		// Taps the SMS button inside the row view the adapter builds for 寿星甲.
		list.getAdapter().getView(MeSteps.row(list, "寿星甲"), null, list).findViewById(R.id.ll_birth_msg).performClick();
		Activity sms = Host.next(3000);
		assertEquals(ActivityToMsg.class, sms.getClass());
		sms.findViewById(R.id.bt_msg_sent).performClick();
		// An empty message is refused with a toast and starts no SMS intent.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		sms.findViewById(R.id.ll_msg_choice).performClick();
		Activity templates = Host.next(3000);
		assertEquals(ActivityMessage.class, templates.getClass());
		SmsTemplateTest.row(templates, "生日祝福").findViewById(R.id.slide_ll).performClick();
		// Delivers the template screen's result to the SMS screen, which then fills in the
		// template text.
		Host.result(sms, templates);
		assertEquals("祝您生日快乐！", MeSteps.text(sms, R.id.ed_mag_content));
		sms.findViewById(R.id.bt_msg_sent).performClick();
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(send);
		assertEquals(Intent.ACTION_VIEW, send.getAction());
		// The SMS intent carries the number as address and the text as sms_body.
		assertEquals("13700017040", send.getStringExtra("address"));
		assertEquals("祝您生日快乐！", send.getStringExtra("sms_body"));
	}

	@Test
	public void reminderDeletedByLongPress() {
		Activity type = newsType("13900001704");
		type.findViewById(R.id.ll_msg_notice).performClick();
		Activity reminders = Host.next(3000);
		XListView list = (XListView) reminders.findViewById(R.id.lv_notices);
		assertTrue(MeSteps.waitRow(list, "冯十一"));
		int at = MeSteps.row(list, "王十全");
		View row = list.getAdapter().getView(at, null, list);
		// Calls the long-click listener directly with the built row, instead of performing a
		// long-press.
		list.getOnItemLongClickListener().onItemLongClick(list, row, at, at);
		// The delete option of the choice dialog, reached through a static field.
		ChoiceDialog.ll_delect.performClick();
		assertTrue(MeSteps.waitNoRow(list, "王十全"));
		// Reminder 17001 is gone from the server's store, and only the pressed row disappears from
		// the list.
		assertEquals(null, Host.crm.store().find("reminders", 17001));
		assertTrue(MeSteps.row(list, "冯十一") >= 0);
	}

	@Test
	public void remindersLoadThePageAfterTheRowsShown() {
		Activity type = newsType("13900001707");
		type.findViewById(R.id.ll_msg_notice).performClick();
		Activity reminders = Host.next(3000);
		XListView list = (XListView) reminders.findViewById(R.id.lv_notices);
		assertTrue(MeSteps.waitRow(list, "提醒内容： 提醒21"));
		// The first page ends before 提醒01, so that reminder appears only after the next page
		// loads.
		assertEquals(-1, MeSteps.row(list, "提醒内容： 提醒01"));
		// Tapping the footer asks for the next page.
		list.mFooterView.performClick();
		assertTrue(MeSteps.waitRow(list, "提醒内容： 提醒01"));
		assertTrue(MeSteps.row(list, "提醒内容： 提醒02") >= 0);
	}
}
