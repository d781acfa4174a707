/*
 * Drives the bulk SMS screen of the me tab from start to finish under Robolectric. Sending with no
 * recipients only raises a toast. Recipients are then picked through the search screen, the
 * recipient list is opened and closed, and the text is filled from a template. Finally the test
 * reads the intent handed to the system SMS app. Each child screen is taken with Host.next, and
 * its result is fed to the sending screen with Host.result before that screen's fields are
 * checked.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityChoiceCustomers;
import com.mivano.qifengcrm.sale.me.message.ActivityMessage;
import com.mivano.qifengcrm.sale.me.message.ActivitySearchCustomer;
import com.mivano.qifengcrm.sale.me.message.ActivitySendMsgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Bulk SMS of account 13900001702 (邓磊): recipients found by search, a template, and the hand-over
 * to the phone's SMS app (seed-saleme.json: customers 孔乐 and 孔明, template 新春问候).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSendTest {

	static {
		// A static initialiser makes this call once per test class, before the runner builds the
		// first test instance.
		Host.servers();
	}

	@Test
	public void bulkSmsToSearchedCustomersWithATemplateGoesToTheSmsApp() {
		// Entry 5 of this account's me tab must lead to the bulk SMS screen, which the class check
		// confirms.
		final Activity send = MeSteps.open(MeSteps.me("13900001702"), 5);
		assertEquals(ActivitySendMsgs.class, send.getClass());
		send.findViewById(R.id.bt_notice_sent).performClick();
		// This first tap covers the empty case: with nothing selected, sending stops at a prompt
		// to choose customers.
		assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());

		// Recipients: search, select all, confirm.
		send.findViewById(R.id.add_people).performClick();
		final Activity search = Host.next(3000);
		assertEquals(ActivitySearchCustomer.class, search.getClass());
		EditText keyword = (EditText) search.findViewById(R.id.etSearch);
		keyword.setText("孔");
		// The search starts from the keyboard's send action, not a button, so its results arrive
		// later and the count field is polled.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(MeSteps.waitText(search, R.id.tv_select_sum, "2"));
		search.findViewById(R.id.ll_all).performClick();
		// Select-all marks both hits, so the counter must report two selected.
		assertEquals("已选择2个", MeSteps.text(search, R.id.tv_num));
		search.findViewById(R.id.bt_yes).performClick();
		assertTrue(search.isFinishing());
		// The recipient count on the sending screen is only expected to change after the finished
		// search screen's result is delivered here.
		Host.result(send, search);
		assertEquals("接收者名单(2)个", MeSteps.text(send, R.id.msg_name));

		// The recipient list shows them.
		send.findViewById(R.id.msg_name).performClick();
		Activity chosen = Host.next(3000);
		assertEquals(ActivityChoiceCustomers.class, chosen.getClass());
		// The list is closed with no change, so delivering its result must leave both recipients
		// in place.
		chosen.finish();
		Host.result(send, chosen);
		assertEquals("接收者名单(2)个", MeSteps.text(send, R.id.msg_name));

		// A template fills the text, with its signature.
		send.findViewById(R.id.bt_chagne_msg).performClick();
		Activity templates = Host.next(3000);
		assertEquals(ActivityMessage.class, templates.getClass());
		// The template is picked by tapping the slide layout of a freshly built row view, which
		// also finishes the template list.
		SmsTemplateTest.row(templates, "新春问候").findViewById(R.id.slide_ll).performClick();
		assertTrue(templates.isFinishing());
		Host.result(send, templates);
		// The expected text is the template body followed by spaces and its bracketed signature.
		assertEquals("新春快乐，欢迎到店品鉴新车。   [鑫达4S店] ", MeSteps.text(send, R.id.ed_nitice_content));

		send.findViewById(R.id.bt_notice_sent).performClick();
		// Robolectric records started activities instead of running them, so the SMS hand-over is
		// read back as the next started intent.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(sms);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The address extra is split on semicolons and compared as a set, so the order of the
		// recipients does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("13700017030", "13700017031")),
				new HashSet<String>(Arrays.asList(sms.getStringExtra("address").split(";"))));
		assertEquals("新春快乐，欢迎到店品鉴新车。   [鑫达4S店] ", sms.getStringExtra("sms_body"));
	}
}
