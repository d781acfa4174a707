/*
 * Checks the four pages of the after-sale cars tab and the car search against the seeded cars
 * under Robolectric. carPage opens a page, and row, position and rowTexts find rows by their text;
 * -1 from position means the text is in no row. Mine and all leave out lost cars, and only all
 * shows another adviser's car of the store. The last test ends the session through a second login
 * over HTTP to see how a refused list request is reported.
 */
package com.mivano.qifengcrm.sa.ui.car;

import static com.mivano.qifengcrm.sa.SaScreens.carPage;
import static com.mivano.qifengcrm.sa.SaScreens.position;
import static com.mivano.qifengcrm.sa.SaScreens.row;
import static com.mivano.qifengcrm.sa.SaScreens.rowTexts;
import static com.mivano.qifengcrm.sa.SaScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.SaScreens;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The after-sale cars tab: recent, mine, all and lost cars and the search, over the cars of
 * stubs/crm-server/seed-sacars.json (adviser 19001; 京B19M03 is another adviser's, 京C19M04 lost).
 */
@RunWith(RobolectricTestRunner.class)
public class CarListsTest {

	static {
		// A static initializer, so Host.servers() runs once when the class loads.
		Host.servers();
	}

	@Test
	public void recentListsTheCarsIFollowedUpWithTheLastNoteAndOpensTheCar() {
		ListView list = carPage(SaScreens.login(), 0, FagmentRecent.class);
		// Recent rows are keyed by the plate and the model, joined by two spaces, and they show
		// the last follow-up note.
		assertTrue(rowTexts(list, "京A19M01  朗逸").contains("首保到店，已完成保养"));
		// Another adviser's car is not in recent.
		assertEquals(-1, position(list, "京B19M03"));

		tap(list, "京A19M01  朗逸");
		Activity detail = Host.next(3000);
		assertTrue(detail instanceof ActivityCarDetail);
		assertTrue(SaScreens.waitText(SaScreens.root(detail), R.id.tv_car_no, "京A19M01"));
		// The detail shows the brand and the model, joined by two spaces.
		assertTrue(SaScreens.waitText(SaScreens.root(detail), R.id.tv_car_model, "大众  朗逸"));
	}

	@Test
	public void mineListsMyCarsThatAreNotLost() {
		ListView list = carPage(SaScreens.login(), 1, FragmentMyCar.class);
		assertTrue(rowTexts(list, "京A19M02").contains("王建国"));
		assertEquals(-1, position(list, "京B19M03"));
		assertEquals(-1, position(list, "京C19M04"));
	}

	@Test
	public void allListsTheStoresCarsThatAreNotLost() {
		ListView list = carPage(SaScreens.login(), 2, FragmentAll.class);
		// All includes another adviser's car of the same store, but leaves out the lost car.
		row(list, "京B19M03");
		row(list, "京A19M01");
		assertEquals(-1, position(list, "京C19M04"));
	}

	@Test
	public void lostListsLostCarsWithTheReason() {
		ListView list = carPage(SaScreens.login(), 3, FragmentLost.class);
		assertTrue(rowTexts(list, "京C19M04").contains("车辆已转卖外地"));
		assertEquals(-1, position(list, "京A19M01"));
	}

	@Test
	public void searchFindsCarsByMobileOrName() {
		ListView recent = carPage(SaScreens.login(), 0, FagmentRecent.class);
		View tab = recent.getRootView();
		((EditText) tab.findViewById(R.id.ed_serch_customer)).setText("13719000004");
		tab.findViewById(R.id.bt_serch_recent).performClick();
		Activity search = Host.next(3000);
		assertTrue(search instanceof ActivitySearchCar);
		ListView found = (ListView) search.findViewById(R.id.lv_search);
		// The mobile matches one customer with two cars, so both plates are found.
		row(found, "京A19M05");
		row(found, "京A19M06");
		assertEquals(-1, position(found, "京A19M01"));

		EditText box = (EditText) search.findViewById(R.id.etSearch);
		box.setText("王建国");
		// A send action on the search box searches again in place, and the same list then shows
		// only the name's matches.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		row(found, "京A19M01");
		assertEquals(-1, position(found, "京A19M05"));
	}
	@Test
	public void aRefusedLostListShowsTheServersMessage() throws Exception {
		ActivityAfterSaleMain main = SaScreens.login();
		// the same account logs in on another phone, which ends this phone's session
		HttpURLConnection other = (HttpURLConnection) new URL(Host.crm.getBaseUrl() + "/account/login").openConnection();
		other.setDoOutput(true);
		other.getOutputStream().write(("mobile=" + SaScreens.ADVISER + "&password=123456&device_info=other-phone")
				.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, other.getResponseCode());
		// The response is read and the stream closed so the login has finished before the app's
		// next request.
		other.getInputStream().close();

		ListView lost = carPage(main, 3, FragmentLost.class);
		// The lost page's request is refused, and the server's message is shown as a toast.
		assertTrue(SaScreens.waitToast("您的账号已在其他设备登录，请重新登录"));
		// The refused request leaves the lost car out of the list.
		assertEquals(-1, position(lost, "京C19M04"));
	}
}
