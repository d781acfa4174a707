/*
 * Shows today's test drives in a pull-to-refresh list, fetched page by page from the server with
 * no local cache. onCreate builds the views, wires the row click and starts the first request.
 * addData posts credentials with a start offset. Its callback shows the total, appends the page,
 * and either attaches a new adapter or notifies the existing one. onRefresh resets the offset and
 * list before calling addData, and onLoadMore reuses the current offset.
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
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日试驾
 */
public class ActivityTry_driver_today extends BaseActivity implements
		XListView.IXListViewListener {

	private LinearLayout pg;
	private TextView tv_num;
	private XListView listView;
	private List<Driver> list;
	private TryDriverAdapter adapter;
	/**
	 * Offset of the next page, equal to the number of rows loaded so far.
	 */
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_driver_today);
		initActionBar("今日试驾", R.drawable.btn_back, -1, listener);

		initView();
		event();
		addData();
	}
	/**
	 * 初始化布局
	 */
	private void initView() {
		list = new ArrayList<Driver>();
		pg = (LinearLayout) findViewById(R.id.ll_pg_driver_today);
		// The total goes into the month-named view id, because this screen uses the same layout,
		// activity_try_driver_today, as the month screen.
		tv_num = (TextView) findViewById(R.id.tv_try_month_num);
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
				// Position 0 is the list header, so rows are read at position - 1, and the id is
				// passed as the long extra item_id.
				if (adapter != null && adapter.getCount() != 0 && position >= 1) {
					long sp_id = ((Driver) adapter.getItem(position - 1)).getId();
					Intent intent = new Intent(ActivityTry_driver_today.this,
							ActivityDriverDetails.class);
					intent.putExtra("item_id", sp_id);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 解析并填充数据
	 */
	private void addData() {
		//用户信息
		SharedPreferences sp = getSharedPreferences("loading",MODE_PRIVATE);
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
				LogUtil.d("Try_driver_today", "Try_driver_today result -> " + result);
				BaseEntity<Try_driver> entity = null;
				CommomUtil.onLoad(listView);
				// The spinner and the pull state end before the staleness check, so a dropped
				// response still clears them.
				pg.setVisibility(View.GONE);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				try {
					entity = ParserCustomer.parserKhTry_Driver(result);
				} catch(Exception e) {
					CommomUtil.showToast(ActivityTry_driver_today.this, "解析出错");
				}
				if(entity!=null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Try_driver driver = entity.getData();
						int count = driver.getCount();
						// The total is shown before the items are checked, so it updates even for
						// an empty page; it is not stored anywhere.
						tv_num.setText(String.valueOf(count));
						List<Driver> data = driver.getItems();
						// Rows are appended before the branches, so each branch already sees the
						// new page in list.
						list.addAll(data);
						// An empty first page still attaches an adapter to the empty list and
						// shows that there is no data; an empty later page changes just the
						// footer.
						if (start == 0 && data.size() == 0) {
							adapter = new TryDriverAdapter(list, ActivityTry_driver_today.this);
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("无数据");
						} else if (start != 0 && data.size() == 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else {
							if (start == 0) {
								adapter = new TryDriverAdapter(list,ActivityTry_driver_today.this);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// The offset advances by row count: two pages of 10 rows give
							// start=20.
							start = list.size();
						}
					} else {
						CommomUtil.showToast(ActivityTry_driver_today.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// Errors keep start and list as they were, so the next pull-up repeats the same
				// offset.
				LogUtil.d("Try_driver_today", "Try_driver_today error -> "
						+ error);
				CommomUtil.onLoad(listView);
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(this,App.UrlBoardTry_driver_today,
				"Try_driver_today", vif, map);
	}
	@Override
	public void onRefresh() {
		start = 0;
		// A fresh list instance makes any in-flight response fail the reqList check, while the
		// adapter keeps the old rows until the first page returns.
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
