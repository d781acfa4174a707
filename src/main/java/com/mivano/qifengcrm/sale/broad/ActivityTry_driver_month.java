/*
 * Shows this month's test drives, filling the list first from a local database cache and then from
 * the server. onCreate builds the views and fills from the cache through addDB. It then calls
 * onRefresh when the refresh check for try_month says so and addDB has not already sent a request.
 * addData posts credentials with a start offset. Its callback stores the month total and appends
 * the page, then either rewrites the cached table on a first page or inserts the new rows on later
 * pages. start counts loaded rows, so paging continues after the cached ones.
 */
package com.mivano.qifengcrm.sale.broad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.TryDriverAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.me.try_driver.ActivityDriverDetails;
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
 * 本月试驾
 */
public class ActivityTry_driver_month extends BaseActivity implements
		XListView.IXListViewListener {

	private LinearLayout pg;
	private TextView tv_try_month_num;//本月试驾次数
	private XListView listView;
	private List<Driver> list;
	private TryDriverAdapter adapter;
	/**
	 * Offset of the next page, equal to the number of rows already in list.
	 */
	private int start = 0;
	/**
	 * Stores the month total under num, so the cached view can show it before any request returns.
	 */
	private SharedPreferences sp_num;
	private DataBase db = null;
	private boolean is_add = false;//数据库为空时是否已请求过数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_driver_today);
		initActionBar("本月试驾", R.drawable.btn_back, -1, listener);
		
		sp_num = getSharedPreferences("try_month", MODE_PRIVATE);
		
		//初始化数据库
		db = App.dbOrederCarMonth(ActivityTry_driver_month.this);
		
		// initView must run before addDB, because it creates the list that addDB fills.
		initView();
		event();
		addDB();
		// The is_add check stops a second request when addDB already fetched because the cache was
		// empty.
		if(CommomUtil.is_need_refresh(ActivityTry_driver_month.this,"try_month",1)&&!is_add) {
			onRefresh();
		}
	}
	/**
	 * 从数据库加载数据
	 */
	private void addDB() {
		// Shows cached rows first. They go into the field list, and start continues after them.
		QueryBuilder qb = new QueryBuilder(Driver.class);
		list.addAll(db.query(qb));
		tv_try_month_num.setText(String.valueOf(sp_num.getInt("num", 0)));
		// For example, 20 cached rows hide the progress bar at once and set start to 20.
		if(list.size()!=0) {
			pg.setVisibility(View.GONE);
			adapter = new TryDriverAdapter(list, ActivityTry_driver_month.this);
			listView.setAdapter(adapter);
			start = list.size();
		} else {
			// An empty cache records that a request went out and fetches the first page with start
			// still 0.
			is_add = true;
			addData();
		}
	}
	/**
	 * 初始化布局
	 */
	private void initView() {
		list = new ArrayList<Driver>();
		pg = (LinearLayout) findViewById(R.id.ll_pg_driver_today);
		tv_try_month_num = (TextView) findViewById(R.id.tv_try_month_num);
		listView = (XListView) findViewById(R.id.lv_try_today);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}
	/**
	 * 设置事件
	 */
	private void event() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list header, so rows are read at position - 1, and the id goes
				// to the detail screen as the long extra item_id.
				if (adapter != null && adapter.getCount() != 0 && position >= 1) {
					long ids = ((Driver) adapter.getItem(position - 1)).getId();
					Intent intent = new Intent(ActivityTry_driver_month.this,
							ActivityDriverDetails.class);
					intent.putExtra("item_id", ids);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 解析并填充数据
	 */
	private void addData() {
		// 用户信息
		SharedPreferences sp = getSharedPreferences("loading",
				MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Snapshot of the offset and the list instance, so a response that arrives after a refresh
		// or another page is discarded.
		final int reqStart = start;
		final List<Driver> reqList = list;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Try_driver_month", "Try_driver_month result -> " + result);
				CommomUtil.onLoad(listView);
				pg.setVisibility(View.GONE);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<Try_driver> entity = null;
				try {
					entity = ParserCustomer.parserKhTry_Driver(result);
				} catch(Exception e) {
					CommomUtil.showToast(ActivityTry_driver_month.this, "解析出错");
				}
				if(entity!=null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Try_driver driver = entity.getData();
						int count = driver.getCount();
						// The total is saved and shown before the items are checked, so it updates
						// even when the page is empty.
						sp_num.edit().putInt("num",count).commit();
						tv_try_month_num.setText(String.valueOf(count));
						final List<Driver> data = driver.getItems();
						// Rows are appended before the branches, so each branch already sees the
						// new page in list.
						list.addAll(data);
						if (start == 0 && data.size() == 0) {
							adapter = new TryDriverAdapter(list,ActivityTry_driver_month.this);
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("无数据");
							// An empty first page clears the cached table, so the next launch
							// shows no stale rows.
							db.deleteAll(Driver.class);
						} else if (start != 0 && data.size() == 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else {
							if (start == 0) {
								adapter = new TryDriverAdapter(list, ActivityTry_driver_month.this);
								listView.setAdapter(adapter);
								//添加数据库
								db.deleteAll(Driver.class);
								db.save(list);
							} else {
								adapter.notifyDataSetChanged();
								db.insert(data);
							}
							// The offset advances by row count: 20 rows already loaded plus a page
							// of 10 gives start=30.
							start = list.size();
							//本次刷新成功时间
							CommomUtil.setRefreshTime(ActivityTry_driver_month.this, "try_month");
						}
					} else {
						CommomUtil.showToast(ActivityTry_driver_month.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Try_driver_month", "Try_driver_month error -> " + error);
				// Errors keep start and list as they were, so the next pull-up repeats the same
				// offset.
				CommomUtil.onLoad(listView);
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(this,App.UrlBoardTry_driver_month, 
				"Try_driver_month", vif, map);
	}

	@Override
	public void onRefresh() {
		start = 0;
		// A fresh list instance makes in-flight responses fail the reqList check; the cached table
		// is replaced only when the new first page succeeds.
		list = new ArrayList<Driver>();
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}
	/**
	 * ActionBar点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

}
