/*
 * Checks the 服务点评 screen, opened from row 7 of the business tab, whose three tabs list reviews by
 * grade. Reviews 18501 and 18502 are on the first tab, 18503 on the second and 18504 on the third.
 * Tapping 18504 opens ActivityCarDetail for the car and customer the review is about.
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

/** 服务点评: my customers' reviews by grade; a review opens the car it is about. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCommentTest {

	static {
		Host.servers();
	}

	@Test
	public void reviewsByGradeOpenTheirCar() {
		// Row 7 is the last of the eight rows that SaSteps.main waits for.
		Activity host = SaSteps.row(SaSteps.main(SaSteps.ADVISER), 7);
		assertEquals(ActivityServiceComment.class, host.getClass());
		assertEquals("18501,18502", SaSteps.ids(SaSteps.page(host, 0)));
		assertEquals("18503", SaSteps.ids(SaSteps.page(host, 1)));
		ListView bad = SaSteps.page(host, 2);
		assertEquals("18504", SaSteps.ids(bad));
		SaSteps.tap(bad, 18504);
		Activity car = Host.next(5000);
		assertEquals(ActivityCarDetail.class, car.getClass());
		// Review 18504 is about car 18201 of customer 18051.
		assertEquals(18201, car.getIntent().getIntExtra("item_id", 0));
		assertEquals(18051, car.getIntent().getIntExtra("customer_id", 0));
	}
}
