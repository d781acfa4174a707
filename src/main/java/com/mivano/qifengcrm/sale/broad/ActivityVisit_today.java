/*
 * Shows today's store-visit Driver records from a paged POST request, with no local cache.
 * onCreate builds the list and fetches the first page. Pull-to-refresh resets the offset and list
 * and fetches again, and load-more fetches from the current offset. Each successful response
 * updates the visit total, appends the page, sets the footer hint and moves start to the number of
 * rows held. Responses are dropped if start or list changed after their request was sent.
 */
package com.mivano.qifengcrm.sale.broad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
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
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日到店
 * 
 */
public class ActivityVisit_today extends BaseActivity implements
		XListView.IXListViewListener {

	private VisitAdapter adapter;
	private XListView listView;
	private List<Driver> list;
	/**
	 * Offset sent with each request; it becomes list.size() after each non-empty page, e.g. 8 then
	 * 16.
	 */
	private int start = 0;

	private TextView tv_visit_sum;

	private SharedPreferences id_sp;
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

		initActionBar("今日到店", R.drawable.btn_back, -1, listener);

		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
		initView();

		addData();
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
				// Position 0 is skipped and items are read at position - 1, keeping taps aligned
				// with adapter rows.
				if (adapter != null && adapter.getCount() != 0 && position >= 1) {
					Driver drive = (Driver) adapter.getItem(position - 1);
					int sp_id =  (int) drive.getId();
					// Removes every earlier key from sp_id, then stores only the tapped record's
					// id.
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id",sp_id ).commit();
					Intent intent = new Intent(ActivityVisit_today.this, ActivityCustomerDetail.class);
					startActivity(intent);
				}
			}
		});
	}

	private void addData() {

		String TAG = "Visit_today";
		String URL = App.UrlBoardVisit_today;
		SharedPreferences sp = getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Request-time copies of start and list that let the callback detect a refresh that
		// happened meanwhile.
		final int reqStart = start;
		final List<Driver> reqList = list;
		// 请求回调
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {

				LogUtil.d("Visit_today", "Visit_today result -> " + result);

				// 当没有数据时 显示 listView 的脚布局 TextView 为"无数据"

				BaseEntity<Try_driver> entity = null;
				// Stops the pull indicator before the stale check, so it also ends for discarded
				// responses.
				CommomUtil.onLoad(listView);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				try {
					entity = ParserCustomer.parserKhTry_Driver(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityVisit_today.this, "解析出错");
				}
				if (entity != null) {
					int response_code = entity.getCode();
					String response_message = entity.getMessage();
					if (response_code == 200) {

						Try_driver try_driver = entity.getData();
						int count = try_driver.getCount();
						tv_visit_sum.setText(String.valueOf(count));
						List<Driver> item = try_driver.getItems();
						// Appended before branching, so the adapter built below already holds this
						// page.
						list.addAll(item);
						// An empty first page still installs an adapter so the list shows as empty
						// with the "无数据" hint.
						if (start == 0 && item.size() == 0) {
							adapter = new VisitAdapter(list,
									ActivityVisit_today.this
											.getApplicationContext());
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("无数据");
						} else if (start != 0 && item.size() == 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else {
							// Fewer than 8 items marks the end; with exactly 8 more pages may
							// still be fetched.
							if (item.size() > 0 && item.size() < 8) {
								listView.mFooterView.mHintView.setText("已无更多数据");
							}
							// A new adapter is built only for the first page; later pages reuse it
							// because it wraps the same list.
							if (start == 0) {
								adapter = new VisitAdapter(
										ActivityVisit_today.this.list,
										ActivityVisit_today.this
												.getApplicationContext());
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							start = list.size();
						}

					} else {
						CommomUtil.showToast(ActivityVisit_today.this,
								response_message);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {

				LogUtil.d("Visit_today", "Visit_today error -> " + error);
				CommomUtil.onLoad(listView);
			}
		};
		// 访问网络
		VolleyRequest.stringRequestPost(ActivityVisit_today.this, URL, TAG, vif, map);

	}

	@Override
	public void onRefresh() {
		
		// Replacing list with a new object makes responses from earlier requests fail the stale
		// check.
		start = 0;
		list = new ArrayList<Driver>();
		addData();
		
	}

	@Override
	public void onLoadMore() {
		addData();
	}
}
