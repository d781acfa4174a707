/*
 * Checks the maintenance-due and insurance-due screens opened from rows 1 and 2 of the business
 * tab. Both are tab hosts, and check() selects each of their three tabs in turn (this month, next
 * month, overdue), compares the listed car ids, then taps a car in the overdue tab and expects
 * ActivityCarDetail. The two tests use the same three seeded cars, which fall into different tabs
 * depending on whether maintenance or insurance is due.
 */
package com.mivano.qifengcrm.sa.ui.index;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 保养到期 and 保险到期: my cars due this month, next month and overdue; a row opens its car. */
@RunWith(RobolectricTestRunner.class)
public class DueListsTest {

	static {
		Host.servers();
	}

	/** Checks the three tabs of a due list host, then taps car in the last one. */
	static Activity check(Activity host, String month, String nextMonth, String expired, int car) {
		// The expected ids are given as the comma-joined text SaSteps.ids builds, so the order
		// within a tab counts too.
		assertEquals(month, SaSteps.ids(SaSteps.page(host, 0)));
		assertEquals(nextMonth, SaSteps.ids(SaSteps.page(host, 1)));
		ListView overdue = SaSteps.page(host, 2);
		assertEquals(expired, SaSteps.ids(overdue));
		// The car must be in the overdue tab, since the tap looks for it only there.
		SaSteps.tap(overdue, car);
		Activity detail = Host.next(5000);
		assertEquals(ActivityCarDetail.class, detail.getClass());
		return detail;
	}

	@Test
	public void maintenanceDueListsOpenTheCar() {
		// Row 1 of the business tab is the maintenance-due entry.
		Activity host = SaSteps.row(SaSteps.main(SaSteps.ADVISER), 1);
		assertEquals(ActivityMaintainExpire.class, host.getClass());
		// For maintenance, car 18201 is due this month, 18202 next month and 18203 is overdue.
		Activity detail = check(host, "18201", "18202", "18203", 18203);
		assertEquals(18203, detail.getIntent().getIntExtra("item_id", 0));
		// The detail carries the car's owner as well, here customer 18053.
		assertEquals(18053, detail.getIntent().getIntExtra("customer_id", 0));
	}

	@Test
	public void insuranceDueListsOpenTheCar() {
		Activity host = SaSteps.row(SaSteps.main(SaSteps.ADVISER), 2);
		assertEquals(ActivityInsuranceExpire.class, host.getClass());
		// For insurance the same cars fall differently: 18203 this month, 18201 next month and
		// 18202 overdue, owned by customer 18052.
		Activity detail = check(host, "18203", "18201", "18202", 18202);
		assertEquals(18202, detail.getIntent().getIntExtra("item_id", 0));
		assertEquals(18052, detail.getIntent().getIntExtra("customer_id", 0));
	}
}
