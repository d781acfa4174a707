/*
 * Drives the add-car flow from the adviser's business tab: ll_addmore opens ActivityCustomerCheck,
 * a mobile is typed and bt_check is pressed. A ten-digit number is refused on the same screen and
 * opens nothing. The eleven-digit mobile of a seeded customer opens ActivityAddCar carrying that
 * customer's id, name and mobile. Both tries use the same phone field, so the second check runs on
 * the screen that refused the first.
 */
package com.mivano.qifengcrm.sa.ui.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.ui.index.SaSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 新增客户车辆 from the business tab: the mobile is checked, a known customer is carried on. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCheckTest {

	static {
		// Runs once when the class is loaded, before any test in it.
		Host.servers();
	}

	@Test
	public void aKnownCustomerIsFoundByMobile() {
		Activity main = SaSteps.main(SaSteps.ADVISER);
		main.findViewById(R.id.ll_addmore).performClick();
		final Activity check = Host.next(5000);
		assertEquals(ActivityCustomerCheck.class, check.getClass());
		TextView phone = (TextView) check.findViewById(R.id.ed_phone);
		// The number has ten digits, one fewer than the mobile typed below, and the screen answers
		// it with 手机号错误.
		phone.setText("1391800005");
		check.findViewById(R.id.bt_check).performClick();
		assertTrue(SaSteps.until(new Callable<Boolean>() {
			public Boolean call() {
				return SaSteps.texts(check.getWindow().getDecorView()).contains("手机号错误");
			}
		}));
		// A null from Host.next(500) shows the refused number opened no screen within half a
		// second.
		assertNull(Host.next(500));

		phone.setText("13918000052");
		check.findViewById(R.id.bt_check).performClick();
		Activity add = Host.next(5000);
		assertEquals(ActivityAddCar.class, add.getClass());
		// Customer 18052 (钱芳) owns the typed mobile, and the typed text is passed on unchanged as
		// the mobile extra.
		assertEquals(18052, add.getIntent().getIntExtra("customer_id", 0));
		assertEquals("钱芳", add.getIntent().getStringExtra("customer_name"));
		assertEquals("13918000052", add.getIntent().getStringExtra("mobile"));
		assertTrue(SaSteps.toast("已存在该客户"));
	}
}
