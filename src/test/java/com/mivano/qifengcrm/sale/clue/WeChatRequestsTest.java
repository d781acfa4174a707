/*
 * Drives the three WeChat request screens of the workbench under Robolectric against the stub CRM
 * server started in the static block. Each test opens a workbench row (4 for test drives, 5 for
 * floor-price enquiries, 6 for trade-ins), waits for a named request in the waiting tab and opens
 * its detail. It then answers the request through RecodeDialog or NoteDialog and checks the toast,
 * the row leaving the waiting list, the record in the server store and the row under another tab.
 * back is always called before the waiting list is checked, so the list screen holds the detail's
 * result and has resumed by then.
 */
package com.mivano.qifengcrm.sale.clue;

import static com.mivano.qifengcrm.sale.clue.ClueSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.clue.quiry_price.ActivityWxenquiryDetail;
import com.mivano.qifengcrm.sale.clue.quiry_price.FragmentWxenQuiry_done;
import com.mivano.qifengcrm.sale.clue.quiry_price.FragmentWxenQuiry_wait;
import com.mivano.qifengcrm.sale.clue.second_car.ActivityWxChangecaDetail;
import com.mivano.qifengcrm.sale.clue.second_car.FragmentWxchangecar_done;
import com.mivano.qifengcrm.sale.clue.second_car.FragmentWxchangecar_wait;
import com.mivano.qifengcrm.sale.clue.try_drive.ActivityWxDriverDetail;
import com.mivano.qifengcrm.sale.clue.try_drive.Fragment_td_confirm;
import com.mivano.qifengcrm.sale.clue.try_drive.Fragment_td_dismiss;
import com.mivano.qifengcrm.sale.clue.try_drive.Fragment_td_instore;
import com.mivano.qifengcrm.sale.clue.try_drive.Fragment_td_wait;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;
import com.mivano.qifengcrm.view.refresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * The WeChat requests on the workbench (试乘试驾, 咨询底价, 二手车置换), as sale account 13900001504
 * (钱磊) with the requests customers made in stubs/crm-server/seed-clue.json: each list by state,
 * a request's detail, confirming, cancelling and the visit of a test drive, and answering an
 * enquiry or a trade-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatRequestsTest {

	static {
		// Runs once when the class loads, so the servers are up before the first test logs in.
		Host.servers();
	}

	/** The workbench row's screen, once the list of the tab shows the request named. */
	private static Activity requests(int row, Class<? extends Fragment> waiting, String shows) {
		// workbench logs in and waits for the task fragment; openRow taps the row at that adapter
		// position and answers the activity it starts.
		Activity screen = openRow(workbench("13900001504"), row);
		// The list fills asynchronously, so waiting for a known request means later row lookups
		// read loaded data rather than an empty or missing adapter.
		waitRow(list(screen, waiting), shows);
		return screen;
	}

	/**
	 * Every tab's fragment of these screens holds its list under the same id, so the fragment
	 * class alone picks the tab; page waits up to 6 s for that fragment to have a view.
	 */
	private static ListView list(Activity screen, Class<? extends Fragment> tab) {
		return (ListView) page((FragmentActivity) screen, tab).findViewById(R.id.lv_td_wait);
	}

	/** Shows the tab and, once its first load is in, pulls its list down to refresh it; answers the list. */
	private static ListView tab(Activity screen, int tab, Class<? extends Fragment> type) {
		// click waits until the tab has its listener before tapping, because the screen may set it
		// only after it has started.
		click(screen.findViewById(tab));
		final ListView list = list(screen, type);
		// Waits for the tab's first adapter, so the reference kept below is the first load's and
		// not null.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// The second wait compares adapters by identity, so it ends only once the refresh has
		// given the list an adapter other than this one.
		final Object loaded = list.getAdapter();
		((XListView.IXListViewListener) fragment((FragmentActivity) screen, type)).onRefresh();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != loaded;
			}
		});
		return list;
	}

	/** Taps the request's row; answers its detail once loaded. */
	private static Activity detail(ListView list, String name, Class<? extends Activity> type) {
		tapRow(list, name);
		Activity detail = next();
		assertTrue(type.isInstance(detail));
		// Waiting for this label in the detail rows means the detail's own load is in before the
		// assertions read those rows.
		waitShown(detail.findViewById(R.id.ll_add_wx_detail), "提交时间");
		return detail;
	}

	private static JsonObject item(String collection, long id) {
		return record(collection, id);
	}

	/**
	 * Confirming a waiting booking with a visit time sets status 2, stores the note and time, and
	 * moves the row to the confirmed tab.
	 */
	@Test
	public void aTestDriveBookingConfirmedWithAVisitTimeMovesToConfirmed() {
		Activity screen = requests(4, Fragment_td_wait.class, "陶然");
		ListView waiting = list(screen, Fragment_td_wait.class);
		Activity detail = detail(waiting, "陶然", ActivityWxDriverDetail.class);
		View rows = detail.findViewById(R.id.ll_add_wx_detail);
		assertTrue(shown(rows).contains("凯美瑞") && shown(rows).contains("待处理") && shown(rows).contains("想周末试驾"));
		assertEquals("13512345601", text(detail, R.id.tv_contact_mobile));
		detail.findViewById(R.id.bt_wx_agree).performClick();
		RecodeDialog dialog = dialog(RecodeDialog.class);
		// The dialog's fields are set directly; the same date string goes through Store.parseDate
		// in the assertion, so both sides share one parsing.
		dialog.ed_date.setText("2030-01-05 10:30");
		dialog.ed_note.setText("周六上午");
		dialog.bt_qr.performClick();
		// toast polls the latest toast for up to 6 s until its text equals this.
		toast("处理成功");
		// true because the detail was started for a result that the list screen must receive.
		back(screen, detail, true);
		waitGone(waiting, "陶然");
		JsonObject booking = item("wx_try_drivers", 15601);
		assertEquals(2, Store.lng(booking, "status"));
		assertEquals("周六上午", Store.str(booking, "confirm_note"));
		assertEquals(Store.parseDate("2030-01-05 10:30"), Store.lng(booking, "visit_time"));

		// tab switches and forces a refresh, so the row is looked for in freshly loaded data.
		waitRow(tab(screen, R.id.ll_td_done, Fragment_td_confirm.class), "陶然");
	}

	/**
	 * Checks that a load-more fired during a refresh leaves each booking listed once.
	 */
	@Test
	public void bookingsLoadedMoreWhileTheListRefreshesShowOnce() {
		Activity screen = requests(4, Fragment_td_wait.class, "祁同");
		final ListView waiting = list(screen, Fragment_td_wait.class);
		final Object loaded = waiting.getAdapter();
		XListView.IXListViewListener pull = (XListView.IXListViewListener) fragment((FragmentActivity) screen,
				Fragment_td_wait.class);
		// Both requests start back to back without waiting, so their replies can arrive in either
		// order.
		pull.onRefresh();
		pull.onLoadMore();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return waiting.getAdapter() != loaded;
			}
		});
		// the other reply comes in too
		idle(3000);
		// split with limit -1 keeps trailing empty parts, so the occurrence count is the part
		// count minus one: text holding the name once splits into 2 parts, giving 1; a duplicate
		// row would give 3 parts, so 2.
		assertEquals(1, shown(waiting).split("祁同", -1).length - 1);
	}

	@Test
	public void aConfirmedBookingIsMarkedVisited() {
		// The waiting tab is loaded first, then the confirmed tab is refreshed and searched.
		Activity screen = requests(4, Fragment_td_wait.class, "祁同");
		ListView confirmed = tab(screen, R.id.ll_td_done, Fragment_td_confirm.class);
		Activity detail = detail(confirmed, "温馨", ActivityWxDriverDetail.class);
		// On a confirmed booking the same button reads 确认到店 and records the visit instead of a
		// confirmation.
		assertEquals("确认到店", text(detail, R.id.bt_wx_agree));
		assertTrue(shown(detail.findViewById(R.id.ll_wx_detail_done)).contains("已约好时间"));
		detail.findViewById(R.id.bt_wx_agree).performClick();
		RecodeDialog dialog = dialog(RecodeDialog.class);
		dialog.ed_date.setText("2030-01-06 09:00");
		dialog.ed_note.setText("试驾了两圈");
		dialog.bt_qr.performClick();
		toast("确定到店成功");
		back(screen, detail, true);
		waitGone(confirmed, "温馨");
		// Status 4 marks a visited booking, against 2 for confirmed and 3 for cancelled.
		assertEquals(4, Store.lng(item("wx_try_drivers", 15602), "status"));

		Activity visited = detail(tab(screen, R.id.ll_td_instore, Fragment_td_instore.class), "温馨",
				ActivityWxDriverDetail.class);
		assertTrue(shown(visited.findViewById(R.id.ll_wx_detail_done)).contains("试驾了两圈"));
		assertTrue(shown(visited.findViewById(R.id.ll_add_wx_detail)).contains("已到店"));
		// A visited booking no longer shows the waiting section.
		assertEquals(View.GONE, visited.findViewById(R.id.ll_detail_wait).getVisibility());
	}

	@Test
	public void aBookingIsCancelledOnlyWithANote() {
		Activity screen = requests(4, Fragment_td_wait.class, "柯南");
		Activity detail = detail(list(screen, Fragment_td_wait.class), "柯南", ActivityWxDriverDetail.class);
		// NoteDialog's button and field are static members, so they are used through the class
		// once the dialog shows.
		detail.findViewById(R.id.bt_wx_cancel).performClick();
		dialog(NoteDialog.class);
		// The first tap goes with an empty note, which must be refused with a prompt toast instead
		// of cancelling.
		NoteDialog.bt_qr.performClick();
		toast("请输入取消说明");
		NoteDialog.ed.setText("客户临时有事");
		NoteDialog.bt_qr.performClick();
		toast("取消成功");
		back(screen, detail, true);
		// The store is checked before the dismissed tab is refreshed; that tab should then show
		// the cancellation note.
		assertEquals(3, Store.lng(item("wx_try_drivers", 15603), "status"));
		Activity cancelled = detail(tab(screen, R.id.ll_td_dismiss, Fragment_td_dismiss.class), "柯南",
				ActivityWxDriverDetail.class);
		assertTrue(shown(cancelled.findViewById(R.id.ll_wx_detail_done)).contains("客户临时有事"));
	}

	@Test
	public void aFloorPriceEnquiryIsAnsweredWithAReply() {
		Activity screen = requests(5, FragmentWxenQuiry_wait.class, "叶青");
		ListView waiting = list(screen, FragmentWxenQuiry_wait.class);
		Activity detail = detail(waiting, "叶青", ActivityWxenquiryDetail.class);
		assertTrue(shown(detail.findViewById(R.id.ll_add_wx_detail)).contains("最低多少钱"));
		detail.findViewById(R.id.bt_wx_agree).performClick();
		dialog(NoteDialog.class);
		// As with cancelling, an empty reply is refused first.
		NoteDialog.bt_qr.performClick();
		toast("请输入回复说明");
		NoteDialog.ed.setText("裸车价12.58万");
		NoteDialog.bt_qr.performClick();
		toast("处理成功");
		back(screen, detail, true);
		waitGone(waiting, "叶青");
		// An enquiry keeps its reply in confirm_note, the same field a confirmed booking uses for
		// its note.
		assertEquals("裸车价12.58万", Store.str(item("wx_enquiries", 15701), "confirm_note"));
		Activity done = detail(tab(screen, R.id.ll_td_done, FragmentWxenQuiry_done.class), "叶青",
				ActivityWxenquiryDetail.class);
		assertTrue(shown(done.findViewById(R.id.ll_wx_detail_done)).contains("裸车价12.58万"));
		assertEquals(View.GONE, done.findViewById(R.id.ll_detail_wait).getVisibility());
	}

	@Test
	public void aTradeInRequestShowsTheOldCarAndIsAnswered() {
		Activity screen = requests(6, FragmentWxchangecar_wait.class, "欧阳");
		ListView waiting = list(screen, FragmentWxchangecar_wait.class);
		Activity detail = detail(waiting, "欧阳", ActivityWxChangecaDetail.class);
		String rows = shown(detail.findViewById(R.id.ll_add_wx_detail));
		// The shown text is the failure message, so a failing run reports what the detail
		// displayed.
		assertTrue(rows, rows.contains("速腾") && rows.contains("80000 公里"));
		detail.findViewById(R.id.bt_wx_agree).performClick();
		dialog(NoteDialog.class);
		// The reply is filled before the first tap, so no prompt toast is expected here.
		NoteDialog.ed.setText("旧车估价5万");
		NoteDialog.bt_qr.performClick();
		toast("处理成功");
		back(screen, detail, true);
		waitGone(waiting, "欧阳");
		// An answered trade-in takes status 2, like a confirmed booking.
		assertEquals(2, Store.lng(item("wx_change_cars", 15801), "status"));
		waitRow(tab(screen, R.id.ll_second_car_done, FragmentWxchangecar_done.class), "欧阳");
	}
}
