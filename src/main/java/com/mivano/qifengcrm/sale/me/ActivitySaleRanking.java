/*
 * Shows a monthly sales ranking list for the logged-in account, one month at a time. The month
 * label doubles as request state: addData posts it as a first-of-month date with the session and
 * account ids, then replaces the adapter with the parsed list. The left and right date buttons
 * move sum_month, a month offset that never rises above 0, while not_more_month blocks stepping
 * past the current month. Pull-to-refresh, and pull-to-load on an empty month, both reload the
 * same month.
 */
package com.mivano.qifengcrm.sale.me;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.Performance_listAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserManager;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Sales_list;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.view.refresh.XListView.IXListViewListener;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySaleRanking extends BaseActivity implements IXListViewListener {

	private XListView listView;

	private TextView tv_date;

	private ImageView iv_sale_right;

	/**
	 * sum_month counts months relative to now (0 is the current month, -1 the previous one);
	 * not_more_month counts right presses that land on the current month, and a value above 1
	 * gives a toast instead of a reload.
	 */
	private int sum_month = 0, not_more_month = 0;

	private LinearLayout pg, ll_date_left, ll_date_right;

	private Performance_listAdapter adapter;

	private List<Sales_list> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_ranking);
		initActionBar("当月销售排行榜", R.drawable.btn_back, -1, listener);
		// Starting at 1 makes the first right press on the current month count as the second: 2 >
		// 1, so it shows the toast and does not reload.
		not_more_month++;
		initView();
		addData();
	}

	private void initView() {
		iv_sale_right = (ImageView) findViewById(R.id.iv_sale_right);
		tv_date = (TextView) findViewById(R.id.tv_report_date);
		ll_date_left = (LinearLayout) findViewById(R.id.ll_date_left);
		ll_date_right = (LinearLayout) findViewById(R.id.ll_date_right);
		listView = (XListView) findViewById(R.id.sale_ranking_lv);
		// Pull-to-load stays off unless a month comes back empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(ActivitySaleRanking.this);
		pg = (LinearLayout) findViewById(R.id.pg_bar_sale_ranking);
		ll_date_left.setOnClickListener(listener);
		ll_date_right.setOnClickListener(listener);
		// Offset 0 shows the current month; addData reads this text back as the month to request.
		tv_date.setText(CommomUtil.showDateMonth(0));
	}

	@SuppressLint("SimpleDateFormat")
	private boolean isThisMonth() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		String this_moth = sf.format(System.currentTimeMillis());
		return tv_date.getText().toString().equals(this_moth);
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_date_left:
				// Leaving the current month resets the counter, so the next return to it reloads
				// once.
				not_more_month = 0;
				sum_month = sum_month - 1;
				// Right presses clamp the offset to 0, so it is never positive and this branch
				// runs on every left press.
				if (sum_month <= 0) {
					tv_date.setText(CommomUtil.showDateMonth(sum_month));
					addData();
				}
				if (isThisMonth()) {
					iv_sale_right.setImageResource(R.drawable.date_right_soft);
				} else {
					iv_sale_right.setImageResource(R.drawable.date_right);
				}
				break;
			case R.id.ll_date_right:
				// From -1 the offset becomes 0 and the counter goes from 0 to 1, giving the soft
				// arrow and a reload. From 0 it clamps back to 0 with the counter at 2, so only
				// the toast shows. From -2 it becomes -1, giving the normal arrow and a reload.
				sum_month = sum_month + 1;
				if (sum_month >= 0) {
					sum_month = 0;
					not_more_month = not_more_month + 1;
					if (not_more_month <= 1) {
						iv_sale_right.setImageResource(R.drawable.date_right_soft);
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
						addData();
					} else {
						CommomUtil.showToast(ActivitySaleRanking.this, "再点就得穿越到未来了", 888L);
					}
				} else {
					// Always true inside this else branch.
					if (sum_month < 0) {
						iv_sale_right.setImageResource(R.drawable.date_right);
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
						addData();
					}
				}
				break;
			}
		}
	};

	/**
	 * Set by pull gestures so that addData skips the full-screen progress bar; cleared when the
	 * response or error arrives.
	 */
	private boolean is_refresh = false;

	private void addData() {
		if (!is_refresh) {
			pg.setVisibility(View.VISIBLE);
		}
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		// The yyyy-MM label gets "-01" appended to form a first-of-month date.
		map.put("date", tv_date.getText() + "-01");
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("reportPerformance_list", "reportPerformance_list  result->" + result);
				is_refresh = false;
				// Ends the list's pull animation before parsing, so it stops even if parsing
				// fails.
				CommomUtil.onLoad(listView);
				pg.setVisibility(View.GONE);
				BaseEntity<List<Sales_list>> entity = null;
				try {
					entity = ParserManager.parserKhSales(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivitySaleRanking.this, "解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						list = entity.getData();
						// An empty month turns on pull-load only to show the footer hint; the
						// adapter is still replaced so the previous month's rows disappear.
						if (list.size() == 0) {
							listView.setPullLoadEnable(true);
							listView.mFooterView.mHintView.setText("此月份没有数据");
							adapter = new Performance_listAdapter(list, ActivitySaleRanking.this);
							listView.setAdapter(adapter);
						} else {
							listView.setPullLoadEnable(false);
							adapter = new Performance_listAdapter(list, ActivitySaleRanking.this);
							listView.setAdapter(adapter);
						}
					} else {
						// A non-200 code keeps the old list and shows the server message.
						CommomUtil.showToast(ActivitySaleRanking.this, msg);
						is_refresh = false;
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("reportPerformance_list", "reportPerformance_list  error->" + error);
				is_refresh = false;
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPost(this, App.UrlreportPerformance_list, "reportPerformance_list",
				vif, map);
	}

	@Override
	public void onRefresh() {
		is_refresh = true;
		addData();
	}

	@Override
	public void onLoadMore() {
		// Reachable only after an empty month turned on pull-load; it reloads the same month.
		is_refresh = true;
		addData();
	}

}
