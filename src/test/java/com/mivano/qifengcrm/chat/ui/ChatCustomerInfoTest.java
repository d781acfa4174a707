/*
 * Opens a chat customer's info screen, then checks what that screen shows for each role. To reach
 * it, the stub chat server's customer sends a message, the test opens that conversation and taps
 * the customer's head on the last row. For a sale account the info links to the customer detail.
 * For an after-sale account it lists the customer's cars and hides that link. For a customer the
 * CRM server does not know, the screen must still hide its progress bar.
 */
package com.mivano.qifengcrm.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import chatserver.ChatCustomer;

/** The WeChat customer's info (ChatCustomerInfoActivity), opened from the customer's head in a conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatCustomerInfoTest {

	static {
		// Runs Host.servers once, when the class loads, ahead of every test in it.
		Host.servers();
	}

	/** Opens the conversation with the customer after its message, then the customer's info. */
	static Activity info(ListView list, long customer_id, long account_id) throws Exception {
		// ChatCustomer speaks to the chat server as the customer, and its message is what makes
		// the conversation appear in the list.
		new ChatCustomer(Host.chat.getUrl(), customer_id).sendText(account_id, "您好");
		assertTrue(ChatTest.waitShown(list, "您好"));
		ChatActivity chat = ChatTest.open(list);
		// The last row is the customer's message just sent, and its head icon opens the info.
		ChatTest.row((ListView) chat.findViewById(R.id.lv_chat), 1).findViewById(R.id.iv_userhead).performClick();
		Activity info = Host.next(3000);
		assertTrue(info instanceof ChatCustomerInfoActivity);
		return info;
	}

	@Test
	public void saleCustomerInfoLeadsToTheCustomerDetail() throws Exception {
		Activity info = info(ChatTest.chatTab("13900002308"), 23008, 23008);
		View root = info.findViewById(android.R.id.content);
		assertTrue(ChatTest.waitShown(root, "白露"));
		String shown = ChatTest.shown(root);
		// The collected text is passed as the assertion message, so a failure shows everything
		// that was on screen.
		assertTrue(shown, shown.contains("（露露）") && shown.contains("已关注"));
		// shown adds a bar after each text, so the bar is removed to compare the grade alone.
		assertEquals("A", ChatTest.shown(info.findViewById(R.id.tv_grade)).replace("|", ""));

		info.findViewById(R.id.ll_look_customer_detail).performClick();
		Activity detail = Host.next(3000);
		assertTrue(detail instanceof ActivityCustomerDetail);
		assertTrue(ChatTest.waitShown(detail.findViewById(R.id.tv_customer_name), "白露"));
	}

	@Test
	public void afterSaleCustomerInfoListsTheCustomersCars() throws Exception {
		// The after-sale main screen reaches its chat list through linear_kh.
		Activity info = info(ChatTest.chatTab("13900002302", R.id.linear_kh), 23002, 23002);
		assertTrue(ChatTest.waitShown(info.findViewById(android.R.id.content), "未关注"));
		ListView cars = (ListView) info.findViewById(R.id.lv_add_car);
		assertTrue(ChatTest.waitShown(cars, "沪B23M02"));
		// For this role the link to the customer detail is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.ll_look_customer_detail).getVisibility());
		cars.performItemClick(cars.getAdapter().getView(0, null, cars), 0, 0);
		Activity car = Host.next(3000);
		assertTrue(car instanceof ActivityCarDetail);
		// The car detail receives the car's id, 23002, as item_id.
		assertEquals(23002, car.getIntent().getIntExtra("item_id", 0));
	}

	@Test
	public void afterSaleInfoOfACustomerTheServerDoesNotKnowStopsLoading() throws Exception {
		// Customer 23090 has no record on the CRM server, and the test requires only that the pg
		// progress bar becomes GONE within 5000.
		final Activity info = info(ChatTest.chatTab("13800000004", R.id.linear_kh), 23090, 4);
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return info.findViewById(R.id.pg).getVisibility() == View.GONE;
			}
		}, 5000));
	}
}
