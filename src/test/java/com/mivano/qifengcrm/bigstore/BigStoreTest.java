/*
 * Checks the big-data role's screen, a pager of four fragments that each fill themselves from the
 * stub server, against figures that follow from the seed data. tab taps a tab and waits until the
 * pager's fragment for that page has a view. shows polls a text until the reply has come. row,
 * rows and rowIs read list rows straight from the adapter and unwrap a header adapter, so
 * positions count data rows only. GroupTest reuses tab, title, text and shows on its own screen.
 */
package com.mivano.qifengcrm.bigstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The big-data role's screen (ActivityBigStore) for the store of seed-bigdata.json: its tabs, the
 * store's results, the conditions by salesperson with a talk's detail, and the month rankings.
 */
@RunWith(RobolectricTestRunner.class)
public class BigStoreTest {

	static {
		// Runs Host.servers once, when the class loads, ahead of every test in it.
		Host.servers();
	}

	/** The big-data account of stubs/crm-server/seed-bigdata.json (store 启丰城北店). */
	static final String BIGDATA = "13900002201";

	static ActivityBigStore login() {
		// The class is asserted before the cast, so a wrong screen fails with its class named
		// instead of a ClassCastException.
		Activity main = Host.login(BIGDATA, "123456");
		assertEquals(ActivityBigStore.class, main.getClass());
		return (ActivityBigStore) main;
	}

	/** Taps tab i of the screen's tab row; answers the page's fragment once it has its view. */
	public static Fragment tab(final FragmentActivity screen, int i) {
		// The tab row's children are the tab views, in page order.
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.alphaIndicator);
		tabs.getChildAt(i).performClick();
		// The click must have moved the pager to page i; otherwise the tag lookup below would
		// answer another page's fragment.
		assertEquals(i, ((ViewPager) screen.findViewById(R.id.vp_group)).getCurrentItem());
		// This is the tag FragmentPagerAdapter gives each page's fragment, made of the pager id
		// and the position; page 2, for example, is android:switcher:, then vp_group's id, then
		// :2.
		final String tag = "android:switcher:" + R.id.vp_group + ":" + i;
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
				// A fragment can be attached before its view exists, so the wait goes on until
				// getView is non-null and callers can read views at once.
				return f != null && f.getView() != null;
			}
		}, 5000);
		// Looked up again after the wait; if the wait timed out, this can be null or have no view.
		return screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The title of tab i. */
	public static String title(Activity screen, int i) {
		// Each child of the tab row is itself a TextView, so its text is the title.
		return ((TextView) ((ViewGroup) screen.findViewById(R.id.alphaIndicator)).getChildAt(i)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until the view's text is the value (the server's reply has come). */
	public static void shows(final View root, final int id, final String value) {
		// The wait stops early once the text matches, and the assertion after it turns a timeout
		// into a failure that shows the text actually on screen.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(root, id));
			}
		}, 5000);
		assertEquals(value, text(root, id));
	}

	/** The texts of the list's row, by view id. */
	static String[] row(ListView list, int position, int... ids) {
		Adapter adapter = list.getAdapter();
		// A ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers;
		// unwrapping makes position 0 the first data row and not a header.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A fresh row comes from the adapter with no convert view, so it reflects the adapter's
		// current data even if the list has not laid out.
		View row = adapter.getView(position, null, list);
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = text(row, ids[i]);
		}
		return texts;
	}

	/**
	 * Counts data rows only, leaving out headers and footers in the same way row does.
	 */
	static int rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
	}

	static void rowIs(ListView list, int position, int[] ids, String... texts) {
		// Comparing lists gives a failure message that shows both rows in full.
		assertEquals(java.util.Arrays.asList(texts), java.util.Arrays.asList(row(list, position, ids)));
	}

	@Test
	public void tabsShowTheScreensTheirTitlesName() {
		ActivityBigStore main = login();
		// The screen opens on page 3, which is the me page.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_group)).getCurrentItem());
		String[] titles = {"战果", "概况", "排行", "我的"};
		Class<?>[] screens = {FragmentVictoryReslut.class, FragmentCondition.class, FragmentBigData.class,
				FragmentStoreMe.class};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], title(main, i));
			assertEquals(screens[i], tab(main, i).getClass());
		}
		View me = tab(main, 3).getView();
		assertEquals("钱总", text(me, R.id.tv_manager_me_name));
		assertEquals("启丰城北店", text(me, R.id.tv_manager_me_group));
	}

	@Test
	public void resultsShowTheStoresFiguresByDayAndMonth() {
		View results = tab(login(), 0).getView();
		// Today, on opening: orders (a returned one left out) and their amount, deliveries, visits,
		// new customers, new clues, test drives registered, failures and returned orders agreed.
		shows(results, R.id.tv_order_car, "3");
		assertEquals("启丰城北店", text(results, R.id.tv_reslut_com));
		// The amount shows as a double's string, hence the trailing .0 in 630000.0.
		assertEquals("630000.0", text(results, R.id.tv_sales_amount));
		assertEquals("1", text(results, R.id.tv_delivery_car));
		assertEquals("1", text(results, R.id.tv_visit_new));
		assertEquals("3", text(results, R.id.tv_intention_new));
		assertEquals("1", text(results, R.id.tv_new_clue));
		assertEquals("2", text(results, R.id.tv_customer_try_register));
		assertEquals("1", text(results, R.id.tv_customer_failure));
		assertEquals("1", text(results, R.id.tv_customer_failure_back_order));
		assertEquals("0", text(results, R.id.tv_customer_failure_back_delivery));

		// The tap on ll_left shows a different day's figures: no orders, one visit, one test drive
		// and no new customers.
		results.findViewById(R.id.ll_left).performClick();
		shows(results, R.id.tv_order_car, "0");
		assertEquals("1", text(results, R.id.tv_visit_new));
		assertEquals("1", text(results, R.id.tv_customer_try_register));
		assertEquals("0", text(results, R.id.tv_intention_new));

		// The month report's orders, amount and new customers equal today's figures.
		results.findViewById(R.id.ll_month_report).performClick();
		shows(results, R.id.tv_order_car, "3");
		assertEquals("630000.0", text(results, R.id.tv_sales_amount));
		assertEquals("3", text(results, R.id.tv_intention_new));
	}

	@Test
	public void conditionsShowEachSalespersonAndATalksDetail() {
		View condition = tab(login(), 1).getView();
		ListView list = (ListView) condition.findViewById(R.id.condition_lv);
		// The call rows have four columns: name, calls due, calls finished and percent.
		int[] call = {R.id.tv_store_name, R.id.tv_call_task_new, R.id.tv_call_finish_new, R.id.tv_f_pr};
		shows(condition, R.id.tv_call_num, "4");
		assertEquals("2", text(condition, R.id.tv_call_finish_num));
		// The percent is finished over due: 2 of 4 gives 50%.
		assertEquals("50%", text(condition, R.id.tv_f_precent));
		assertEquals(2, rows(list));
		// Row percents drop the fraction and are not rounded: 2 of 3 shows 66%, not 67%.
		rowIs(list, 0, call, "赵一", "3", "2", "66%");
		rowIs(list, 1, call, "钱二", "1", "0", "0%");

		condition.findViewById(R.id.ll_condition_dicuss_num).performClick();
		// The talk total of 7 is the sum of the rows below, 4 plus 3.
		shows(condition, R.id.tv_talk_sums, "7");
		int[] talk = {R.id.tv_store, R.id.tv_talk_num};
		rowIs(list, 0, talk, "赵一", "4");
		rowIs(list, 1, talk, "钱二", "3");
		// Clicking row 0 opens that salesperson's talk detail.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity detail = Host.next(3000);
		assertEquals(TalkNumDrtailActivity.class, detail.getClass());
		// The header texts are read through the decor view, because text takes a View root.
		View top = detail.getWindow().getDecorView();
		assertEquals("赵一", text(top, R.id.tv_store_name));
		assertEquals("4", text(top, R.id.tv_talk_sum));
		ListView types = (ListView) detail.findViewById(R.id.talk_detail_lv);
		// There are seven talk types in adapter order, and their counts add up to the 4 talks of
		// the first row.
		String[] counts = {"2", "1", "0", "1", "0", "0", "0"};
		for (int i = 0; i < counts.length; i++) {
			rowIs(types, i, new int[] {R.id.tv_talk_num}, counts[i]);
		}
		// The first type's share is 2 of 4 talks, shown as 占比50%.
		rowIs(types, 0, new int[] {R.id.tv_talk_type, R.id.tv_talk_percent}, "备注", "占比50%");

		// The test-drive and in-store pages use these same three columns.
		int[] pair = {R.id.tv_area, R.id.tv_order_num, R.id.tv_try_num};
		condition.findViewById(R.id.ll_condition_try_driver_num).performClick();
		// The totals equal the row sums: 1 plus 0 orders and 1 plus 1 test drives.
		shows(condition, R.id.tv_try_num, "2");
		assertEquals("1", text(condition, R.id.tv_order_num));
		rowIs(list, 0, pair, "赵一", "1", "1");
		rowIs(list, 1, pair, "钱二", "0", "1");

		// store visits: in-store tasks due and visits made
		condition.findViewById(R.id.ll_condition_in_storer_num).performClick();
		shows(condition, R.id.tv_visit_task_new, "2");
		assertEquals("1", text(condition, R.id.tv_visit_new));
		// Only the first row is checked on this page.
		rowIs(list, 0, pair, "赵一", "2", "1");
	}

	@Test
	public void rankingsShowTheMonthsSalespeopleAndCars() {
		View ranking = tab(login(), 2).getView();
		ListView list = (ListView) ranking.findViewById(R.id.lv_big_data);
		int[] ids = {R.id.item_big_data_num, R.id.item_big_data_loaction, R.id.item_big_data_sale_sum};
		// The month has three sales, split 2 and 1 over the ranked rows, highest first.
		shows(ranking, R.id.tv_sale_num, "3");
		assertEquals("顾问", text(ranking, R.id.tv_big_data_change));
		assertEquals(2, rows(list));
		rowIs(list, 0, ids, "1", "钱二", "2");
		rowIs(list, 1, ids, "2", "赵一", "1");

		// ll_big_data_right switches the ranking from advisers to car models; both the label and
		// the total are awaited, because the reply updates each of them.
		ranking.findViewById(R.id.ll_big_data_right).performClick();
		shows(ranking, R.id.tv_big_data_change, "车型");
		shows(ranking, R.id.tv_sale_num, "2");
		assertNotNull(list.getAdapter());
		rowIs(list, 0, ids, "1", "宝马3系", "2");
		rowIs(list, 1, ids, "2", "奔驰C级", "1");
		assertTrue(rows(list) == 2);
	}

	@Test
	public void rankingsGoBackOneMonthFromTheMonthShownAfterThePageCameBack() {
		// After the pager rebuilds the rankings page, one tap back must still land one month
		// before the current month.
		ActivityBigStore main = login();
		View ranking = tab(main, 2).getView();
		ranking.findViewById(R.id.ll_date_left).performClick();
		// CommomUtil.showDateMonth with -1 gives the label expected one month before now.
		assertEquals(CommomUtil.showDateMonth(-1), text(ranking, R.id.tv_report_date));
		// the results page is two pages away, so the pager drops the rankings' view and builds it anew
		tab(main, 0);
		ranking = tab(main, 2).getView();
		// The rebuilt page starts again on the current month, not on the month left behind.
		assertEquals(CommomUtil.showDateMonth(0), text(ranking, R.id.tv_report_date));
		ranking.findViewById(R.id.ll_date_left).performClick();
		assertEquals(CommomUtil.showDateMonth(-1), text(ranking, R.id.tv_report_date));
	}
}
