/*
 * Opens the transfer screen of the me tab and checks its two tabs. The incoming tab lists only the
 * customer transferred in, with who handed it over and the note, and the outgoing tab lists only
 * the customer transferred away. Tapping the incoming row opens that customer's detail.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.sale.me.transfer.Fragment_in;
import com.mivano.qifengcrm.sale.me.transfer.Fragment_out;
import com.mivano.qifengcrm.view.refresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Customers transferred to and away from account 13900001701 (林晓; seed-saleme.json: 周五月 came
 * from 邓磊 through the manager 李娜, 郑七星 went to 韩梅).
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	static {
		Host.servers();
	}

	@Test
	public void inAndOutTabsListTheTransfersAndInOpensTheCustomer() {
		// Entry 10 of the me tab is the transfer screen, cast to FragmentActivity because its tabs
		// are fragments.
		FragmentActivity transfers = (FragmentActivity) MeSteps.open(MeSteps.me("13900001701"), 10);
		// ApprovalTest.tab switches to the tab behind the given view id and returns the view of
		// the fragment of the given class.
		View in = ApprovalTest.tab(transfers, R.id.ll_waite, Fragment_in.class);
		XListView inList = (XListView) in.findViewById(R.id.lv_transfer);
		assertTrue(MeSteps.waitRow(inList, "周五月"));
		View row = inList.getAdapter().getView(MeSteps.row(inList, "周五月"), null, inList);
		assertEquals("李娜", MeSteps.text(row, R.id.tv_transfer_user));
		assertEquals("原顾问离店", MeSteps.text(row, R.id.tv_transfer_note));
		// The tab's count field reads 1, matching the single incoming transfer.
		assertEquals("1", MeSteps.text(in, R.id.tv_sum));
		assertEquals(-1, MeSteps.row(inList, "郑七星"));

		View out = ApprovalTest.tab(transfers, R.id.ll_finish, Fragment_out.class);
		XListView outList = (XListView) out.findViewById(R.id.lv_transfer);
		assertTrue(MeSteps.waitRow(outList, "郑七星"));
		assertEquals(-1, MeSteps.row(outList, "周五月"));

		// The incoming list is tapped again after the outgoing tab was shown, so its rows must
		// still respond.
		Activity customer = MeSteps.tapRow(inList, "周五月");
		assertEquals(ActivityCustomerDetail.class, customer.getClass());
		// The detail screen reads the customer id from the sp_id preferences under the key id,
		// defaulting to 0. 17005 is the transferred customer's record.
		assertEquals(17005, customer.getSharedPreferences("sp_id", Context.MODE_PRIVATE).getInt("id", 0));
	}
}
