/*
 * Shows this month's store-visit Driver records, first from a local database cache and then from a
 * paged POST request. onCreate loads the cache through addDB. If the cache is empty, addDB
 * requests the first page itself and sets is_add, so onCreate does not send a second request
 * through onRefresh. Each successful page is appended to list, replaces or extends the cache,
 * stores the total in the visit_month preferences and moves start forward. Pull-to-refresh resets
 * start and list, which makes any response still in flight for the old state be ignored.
 */
package com.mivano.qifengcrm.sale.broad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.VisitAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Driver;
import com.mivano.qifengcrm.util.entity.Try_driver;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本月到店
 * 
 */
public class ActivityVisit_month extends BaseActivity implements
		XListView.IXListViewListener {

	private VisitAdapter adapter;
	private XListView listView;
	private List<Driver> list;
	/**
	 * Offset sent as the start parameter. After each successful page it equals the number of rows
	 * held, e.g. 8 after a first page of 8 items.
	 */
	private int start = 0;

	private TextView tv_visit_sum;

	private SharedPreferences id_sp;
	private DataBase db = null;
	private SharedPreferences spf;
	/**
	 * Set by addDB when the cache was empty and it has already started the first request, so
	 * onCreate skips onRefresh.
	 */
	private boolean is_add = false;
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_left:// 返回
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_today);

		initActionBar("本月到店", R.drawable.btn_back, -1, listener);

		db = App.dbInStroeInstance(this);// 获取到数据库对象
		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
		spf = getSharedPreferences("visit_month", Context.MODE_PRIVATE);
		initView();

		addDB();

		// Refreshes only when CommomUtil reports a refresh is due for this screen key, and only if
		// addDB has not already requested data.
		boolean is_refresh = CommomUtil.is_need_refresh(
				ActivityVisit_month.this, "ActivityVisit_month", 1);
		if (is_refresh) {
			if (!is_add) {
				onRefresh();
			}
		}
	}

	// 从数据库加载缓存数据，无缓存时请求网络
	private void addDB() {

		QueryBuilder qb = new QueryBuilder(Driver.class);
		ArrayList<Driver> list = (ArrayList<Driver>) db.query(qb);
		// Shows the last cached total before the network answers, or 0 if none was stored.
		tv_visit_sum.setText(String.valueOf(spf.getInt("num", 0)));
		if (list.size() != 0) {
			this.list.addAll(list);
			adapter = new VisitAdapter(this.list, this);
			listView.setAdapter(adapter);
			// Paging continues after the cached rows, so the first load-more asks for start equal
			// to the cache size.
			start = this.list.size();
		} else {
			is_add = true;
			addData();
		}
	}

	private void initView() {
		list = new ArrayList<Driver>();
		listView = (XListView) this.findViewById(R.id.lv_visit_today);
		tv_visit_sum = (TextView) this.findViewById(R.id.tv_visit_sum);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one from adapter items, so position 0 is ignored and the
				// item index is position - 1.
				if (adapter != null && adapter.getCount() != 0 && position >= 1) {
					Driver drive = (Driver) adapter.getItem(position - 1);
					int sp_id = (int) drive.getId();
					// Clears every earlier key in sp_id so only the clicked record's id is stored
					// before the detail screen opens.
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", sp_id).commit();
					Intent intent = new Intent(ActivityVisit_month.this,
							ActivityCustomerDetail.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addData() {

		String TAG = "Visit_month";
		String URL = App.UrlBoardVisit_month;
		SharedPreferences sp = getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Records the paging state at request time; the callback compares it with the current
		// fields to drop results that predate a refresh.
		final int reqStart = start;
		final List<Driver> reqList = list;
		// 请求回调
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {

				LogUtil.d("Visit_month", "Visit_month result -> " + result);
				// 当没有数据时 显示 listView 的脚布局 TextView 为"无数据"

				BaseEntity<Try_driver> entity = null;
				// The loading indicator stops even when the response is stale or unparsable.
				CommomUtil.onLoad(listView);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				try {
					entity = ParserCustomer.parserKhTry_Driver(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityVisit_month.this, "解析出错");
				}
				if (entity != null) {
					int response_code = entity.getCode();
					String response_message = entity.getMessage();
					if (response_code == 200) {

						Try_driver try_driver = entity.getData();
						int count = try_driver.getCount();
						tv_visit_sum.setText(String.valueOf(count));
						List<Driver> item = try_driver.getItems();
						// The page is appended before the branches, so every branch sees list
						// already including it.
						list.addAll(item);
						// An empty first page shows an empty list and clears the cache, so the
						// next launch shows no old rows.
						if (start == 0 && item.size() == 0) {
							adapter = new VisitAdapter(list,
									ActivityVisit_month.this);
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("无数据");
							db.deleteAll(Driver.class);// 清空缓存
						} else if (start != 0 && item.size() == 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else {
							// A page of 1 to 7 items is treated as the last one; a full page of 8
							// leaves the footer as it is.
							if (item.size() > 0 && item.size() < 8) {
								listView.mFooterView.mHintView.setText("已无更多数据");
							}
							if (start == 0) {
								adapter = new VisitAdapter(
										ActivityVisit_month.this.list,
										ActivityVisit_month.this);
								listView.setAdapter(adapter);

								// 存入数据库
								db.deleteAll(Driver.class);
								db.save(item);
							} else {
								adapter.notifyDataSetChanged();
								db.insert(item);
							}

							// 缓存总数
							spf.edit().putInt("num", count).commit();
							start = list.size();
							CommomUtil.setRefreshTime(
									ActivityVisit_month.this,
									"ActivityVisit_month");
						}

					} else {
						CommomUtil.showToast(ActivityVisit_month.this,
								response_message);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {

				LogUtil.d("Visit_month", "Visit_month error -> " + error);
				CommomUtil.onLoad(listView);
			}
		};
		// 访问网络
		VolleyRequest.stringRequestPost(ActivityVisit_month.this, URL, TAG, vif, map);

	}

	@Override
	public void onRefresh() {
		
		// Resets after 300 ms on the main thread. A response that arrives before this runs still
		// matches the old state and is appended to the old list.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				
				start = 0;
				list = new ArrayList<Driver>();
				addData();
			}
		}, 300);
		
	}

	@Override
	public void onLoadMore() {
		// Requests from the offset left by the last successful page.
		addData();
	}
}
