/*
 * Tests the manager's notice list, which every test reaches through the notices helper: it logs in
 * and taps the fourth shortcut of the me tab. Publishing is checked in two forms. With a colleague
 * picked, that colleague's id must end up in the stored message's to_user_ids; with no one picked,
 * the stored to_user_ids must be empty. The reading, editing and deleting tests find their row by
 * title and, once the screen has acted, check the messages collection in the server's store.
 */
package com.mivano.qifengcrm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.news.ActivityNewsList;
import com.mivano.qifengcrm.view.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import crmserver.Store;

/**
 * The notices of manager 13900002000 ("me" tab → ActivityNoticeList): read one, publish one to a
 * colleague picked in ActivityManagerContact, edit one, delete one.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerNoticeTest {

	static {
		Host.servers();
	}

	@Test
	public void publishedToAPickedColleague() {
		Activity notices = notices();
		notices.findViewById(R.id.ll_right).performClick();
		Activity notice = Host.next(3000);
		assertTrue(notice instanceof ActivityNotice);
		// Sending with an empty title must be refused with the toast asking for a title, before
		// any colleague is chosen.
		notice.findViewById(R.id.bt_notice_sent).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

		((EditText) notice.findViewById(R.id.ed_notice_title)).setText("周六展厅活动");
		((EditText) notice.findViewById(R.id.ed_nitice_content)).setText("周六上午十点新车发布，全员到岗。");
		// Colleagues are picked in a separate activity: a row click sets its counter to one
		// selected and bt_yes returns the choice. Host.result must deliver that choice to the
		// notice screen before its names line shows it.
		notice.findViewById(R.id.ll_addcontacts).performClick();
		Activity colleagues = Host.next(3000);
		assertTrue(colleagues instanceof ActivityManagerContact);
		ListView people = (ListView) colleagues.findViewById(R.id.expendlist);
		assertTrue(Screens.waitRow(people, "吴刚"));
		Screens.clickRow(people, "吴刚");
		assertEquals("已选择1个", Screens.text(colleagues, R.id.tv_num));
		colleagues.findViewById(R.id.bt_yes).performClick();
		Host.result(notice, colleagues);
		assertEquals("已选择1位： 吴刚", Screens.text(notice, R.id.msg_name));

		// After sending, the notice screen must finish; once its result reaches the list, the new
		// title must appear as a row.
		notice.findViewById(R.id.bt_notice_sent).performClick();
		assertTrue(Screens.waitFinished(notice));
		Host.result(notices, notice);
		assertTrue(Screens.waitRow(list(notices), "周六展厅活动"));
		// where returns the stored messages with this title; the first must be addressed to
		// account 20001 and carry the sender's real name.
		List<JsonObject> sent = Host.crm.store().where("messages", "title", "周六展厅活动");
		assertEquals("20001", Store.str(sent.get(0), "to_user_ids"));
		assertEquals("周敏", Store.str(sent.get(0), "create_real_name"));
	}

	@Test
	public void publishedToTheWholeCompanyWhenNoOneIsPicked() {
		Activity notices = notices();
		notices.findViewById(R.id.ll_right).performClick();
		Activity notice = Host.next(3000);
		((EditText) notice.findViewById(R.id.ed_notice_title)).setText("年终总结会");
		((EditText) notice.findViewById(R.id.ed_nitice_content)).setText("下周一下午三点开年终总结会。");
		notice.findViewById(R.id.bt_notice_sent).performClick();
		assertTrue(Screens.waitFinished(notice));
		List<JsonObject> sent = Host.crm.store().where("messages", "title", "年终总结会");
		// With no colleague picked, the stored to_user_ids must be the empty string.
		assertEquals("", Store.str(sent.get(0), "to_user_ids"));
	}

	@Test
	public void readAndEdited() {
		Activity notices = notices();
		assertTrue(Screens.waitRow(list(notices), "五一值班安排"));
		// The row's ll_notice area opens the read screen, while its item_edit_notice child opens
		// the editor, so the two children of one row lead to different screens.
		Screens.rowView(list(notices), "五一值班安排").findViewById(R.id.ll_notice).performClick();
		Activity read = Host.next(3000);
		assertTrue(read instanceof ActivityNewsList);
		assertEquals("五一期间每天两名顾问值班，请按排班表到岗。", Screens.text(read, R.id.tv_news_content));

		Screens.rowView(list(notices), "五一值班安排").findViewById(R.id.item_edit_notice).performClick();
		Activity edit = Host.next(3000);
		assertEquals("五一值班安排", Screens.text(edit, R.id.ed_notice_title));
		((EditText) edit.findViewById(R.id.ed_notice_title)).setText("五一值班安排（修订）");
		edit.findViewById(R.id.bt_notice_sent).performClick();
		assertTrue(Screens.waitFinished(edit));
		// Message 20000 is the seeded notice with this title, and the server must now hold the new
		// title.
		assertEquals("五一值班安排（修订）", Store.str(Host.crm.store().find("messages", 20000), "title"));
		((ActivityNoticeList) notices).onRefresh();
		assertTrue(Screens.waitRow(list(notices), "五一值班安排（修订）"));
	}

	@Test
	public void deleted() {
		Activity notices = notices();
		assertTrue(Screens.waitRow(list(notices), "旧的展厅通知"));
		Screens.rowView(list(notices), "旧的展厅通知").findViewById(R.id.item_delete_notice).performClick();
		// Delete asks for confirmation through CustomDialog, whose static bt_qr is clicked; the
		// row must then leave the list, and message 20001 must be gone from the store.
		CustomDialog.bt_qr.performClick();
		assertTrue(Screens.waitNoRow(list(notices), "旧的展厅通知"));
		assertNull(Host.crm.store().find("messages", 20001));
	}

	/** The notice list, opened from the manager's "me" tab. */
	static Activity notices() {
		Activity home = Host.login("13900002000", "123456");
		Screens.tab(home, 3);
		home.findViewById(R.id.l_manager4).performClick();
		Activity notices = Host.next(3000);
		assertTrue(notices instanceof ActivityNoticeList);
		return notices;
	}

	static ListView list(Activity notices) {
		return (ListView) notices.findViewById(R.id.lv_notice);
	}
}
