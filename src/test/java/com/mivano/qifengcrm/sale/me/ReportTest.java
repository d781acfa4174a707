/*
 * Checks the personal report (grid position 0) and the sales ranking (position 8), whose figures
 * the stub server counts from its store. monthRecords adds this month's records of account 17001
 * through put, which skips ids already present, so tests that both call it add them only once. tab
 * waits until all six report tabs exist before selecting one. Most figures are then awaited by
 * polling, because they arrive after a tab is chosen.
 */
package com.mivano.qifengcrm.sale.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.mivano.qifengcrm.Host;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.report.ActivityReport;
import com.mivano.qifengcrm.view.refresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.Callable;

import crmserver.Store;

/**
 * The personal report and the sales ranking of account 13900001701 (林晓), whose figures the
 * server counts from its records: the seed's customers and approvals, and this month's records
 * added here (customers, talks, call tasks, an order, a delivery, the month's plan).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	static {
		// Runs once, when the class loads, before its first test.
		Host.servers();
	}

	/**
	 * Account id of 13900001701.
	 */
	static final long ME = 17001;

	/**
	 * fields alternate name and value and need an even count; Numbers stay numbers and anything
	 * else becomes a string, so put("x", 1, "grade", "H", "stage_id", 3) stores
	 * {"id":1,"grade":"H","stage_id":3}.
	 */
	private static void put(String collection, long id, Object... fields) {
		Store store = Host.crm.store();
		if (store.find(collection, id) != null) {
			return;
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] instanceof Number) {
				o.addProperty((String) fields[i], (Number) fields[i + 1]);
			} else {
				o.addProperty((String) fields[i], String.valueOf(fields[i + 1]));
			}
		}
		store.add(collection, o);
	}

	/** This month's records of account 17001, as the customer, talk and task screens leave them. */
	static void monthRecords() {
		long now = Store.now();
		Calendar c = Calendar.getInstance();
		put("customers", 17020, "user_id", ME, "account_id", ME, "create_user_id", ME, "company_id", 1, "store_id", 1,
				"name", "新客一", "mobile", "13700017020", "stage_id", 1, "grade", "H", "customer_grade_id", 1, "add_time", now);
		put("customers", 17021, "user_id", ME, "account_id", ME, "create_user_id", ME, "company_id", 1, "store_id", 1,
				"name", "新客二", "mobile", "13700017021", "stage_id", 3, "grade", "D", "customer_grade_id", 0, "add_time", now);
		// Three talks, 17020 to 17022, all with customer 17020, giving the three new talks
		// expected on tab 2.
		for (long id = 17020; id < 17023; id++) {
			put("talks", id, "customer_id", 17020, "account_id", ME, "user_id", ME, "type_id", 1, "has_approve", 0,
					"add_time", now);
		}
		// One finished task, one open task and one closed task; the expected line counts two
		// planned and one finished, 1 of 2 giving 50.0%, so the closed task 17022 is left out.
		put("call_tasks", 17020, "customer_id", 17020, "account_id", ME, "task_time", now, "is_finish", 1, "is_close", 0);
		put("call_tasks", 17021, "customer_id", 17021, "account_id", ME, "task_time", now, "is_finish", 0, "is_close", 0);
		put("call_tasks", 17022, "customer_id", 17021, "account_id", ME, "task_time", now, "is_finish", 0, "is_close", 1);
		put("orders", 17020, "customer_id", 17021, "account_id", ME, "add_time", now, "is_return", 0);
		put("deliveries", 17020, "customer_id", 17021, "account_id", ME, "delivery_time", now, "add_time", now);
		// Calendar months start at 0, so 1 is added to give 1 to 12.
		put("sales_plans", 17020, "account_id", ME, "year", c.get(Calendar.YEAR), "month", c.get(Calendar.MONTH) + 1,
				"plan_num", 10);
	}

	private static void tab(final Activity report, final int index) {
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				TabLayout tabs = (TabLayout) report.findViewById(R.id.tabs);
				// The six tabs appear only after the report screen builds them, so selecting
				// earlier could fail.
				return tabs != null && tabs.getTabCount() == 6;
			}
		}, 3000));
		((TabLayout) report.findViewById(R.id.tabs)).getTabAt(index).select();
	}

	@Test
	public void reportTabsShowTheMonthCountedFromTheRecords() {
		monthRecords();
		Activity report = MeSteps.open(MeSteps.me("13900001701"), 0);
		assertEquals(ActivityReport.class, report.getClass());

		tab(report, 0);
		// The plan of 10 comes from the sales_plans record added in monthRecords.
		assertTrue(MeSteps.waitText(report, R.id.tv_paln_num, "10"));
		// One order and one delivery this month, both from monthRecords.
		assertEquals("1", MeSteps.text(report, R.id.tv_order_num));
		assertEquals("1", MeSteps.text(report, R.id.tv_deliver_num));

		tab(report, 1);
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// Two new customers this month: 17020 and 17021.
				return MeSteps.text(report, R.id.tv_result).startsWith("分析：本月您新增客户2个");
			}
		}, 5000));
		tab(report, 2);
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return MeSteps.text(report, R.id.tv_take_new).contains("本月您新增洽谈3个");
			}
		}, 5000));
		tab(report, 3);
		assertTrue(MeSteps.waitText(report, R.id.tv_phone_rw, "分析： 本月计划回访2次，已完成1次，完成率50.0%"));

		// Intention customers by grade: H 1, A 2, B 1, C 1; all customers by stage.
		tab(report, 4);
		final ListView grades = (ListView) report.findViewById(R.id.intention_lv);
		assertTrue(MeSteps.waitRow(grades, "A级"));
		// The A row's view also shows 2, its count.
		assertTrue(MeSteps.shows(grades.getAdapter().getView(MeSteps.row(grades, "A级"), null, grades), "2"));
		// The centre text is the total of the grade counts: 1 + 2 + 1 + 1 = 5.
		assertEquals("5", ((PieChart) report.findViewById(R.id.pieChart1)).getCenterText());
		tab(report, 5);
		final ListView stages = (ListView) report.findViewById(R.id.cell_lv);
		assertTrue(MeSteps.waitRow(stages, "意向客户"));
		assertTrue(MeSteps.shows(stages.getAdapter().getView(MeSteps.row(stages, "意向客户"), null, stages), "5"));
		// Seven customers over all stages, five of them at the intention stage.
		assertEquals("7", ((PieChart) report.findViewById(R.id.pieChart2)).getCenterText());
	}

	@Test
	public void gradesOfAnAccountWithoutIntentionCustomersAreAllZero() {
		// An account with no intention customers still lists its grade rows, and the total is 0.
		Activity report = MeSteps.open(MeSteps.me("13900001703"), 0);
		tab(report, 4);
		ListView grades = (ListView) report.findViewById(R.id.intention_lv);
		assertTrue(MeSteps.waitRow(grades, "H级"));
		assertEquals("0", ((PieChart) report.findViewById(R.id.pieChart1)).getCenterText());
	}

	@Test
	public void rankingShowsTheStoresOrdersAndDeliveriesOfTheMonth() {
		monthRecords();
		Activity ranking = MeSteps.open(MeSteps.me("13900001701"), 8);
		assertEquals(ActivitySaleRanking.class, ranking.getClass());
		XListView list = (XListView) ranking.findViewById(R.id.sale_ranking_lv);
		assertTrue(MeSteps.waitRow(list, "林晓"));
		View mine = list.getAdapter().getView(MeSteps.row(list, "林晓"), null, list);
		// The one order and one delivery of this month added by monthRecords.
		assertEquals("1", MeSteps.text(mine, R.id.item_sale_ranking_order_num));
		assertEquals("1", MeSteps.text(mine, R.id.item_sale_ranking_delivery_num));

		// The previous month: the seed's order of January 2024 is not in it.
		ranking.findViewById(R.id.ll_date_left).performClick();
		// A final reference that the anonymous Callable can capture.
		final XListView again = list;
		assertTrue(Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// Polls, because the previous month's figures load after the click; the row is
				// rebuilt on each try.
				int at = MeSteps.row(again, "林晓");
				return at >= 0 && "0".equals(MeSteps.text(again.getAdapter().getView(at, null, again),
						R.id.item_sale_ranking_order_num));
			}
		}, 5000));
	}
}
