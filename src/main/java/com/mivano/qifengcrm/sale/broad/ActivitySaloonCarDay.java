/*
 * Lists today's car deliveries in a pull-to-refresh list, loading pages from one of two server
 * URLs chosen by the is_task intent extra. onCreate defers view setup and the first request to a
 * posted Runnable. addData posts the session credentials with a start cursor. Its callback appends
 * the page, rebuilds or notifies the adapter, and moves the cursor to the last item's id.
 * onRefresh resets the cursor and swaps in a new list, onLoadMore reuses the current cursor, and
 * both go through addData.
 */
package com.mivano.qifengcrm.sale.broad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.SaloonCarAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Car_order_month;
import com.mivano.qifengcrm.util.entity.Customer_list;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日交车
 */
public class ActivitySaloonCarDay extends BaseActivity implements XListView.IXListViewListener {

	private LinearLayout pg;
	private TextView tv_sum,tv_num_day;
	private SaloonCarAdapter adapter;
	private XListView listView;
	private List<Customer_list> list;
	/**
	 * Paging cursor sent as the start parameter: 0 asks for the first page, and after a loaded
	 * page it holds the id of the last loaded item.
	 */
	private int start = 0;
	private String url;
	/**
	 * id_sp carries the tapped customer id to the detail screen, and sp_salooncar keeps the last
	 * reported total under the key count.
	 */
	private SharedPreferences id_sp,sp_salooncar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salooncar);
		initActionBar("今日交车", R.drawable.btn_back, -1, listener);
		int is_task = getIntent().getIntExtra("is_task", 0);
		// Any nonzero is_task value selects the task URL; a missing extra defaults to 0 and
		// selects the plain delivery URL.
		if(is_task==0) {
			url = App.UrlCar_delivery_today;
		} else {
			url = App.UrltaskCar_delivery_today;
		}
		// Posting to a Handler created on the main thread runs view setup and the first request
		// after onCreate returns, still on the main thread.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initView();
				addData();
			}
		});
	}
	/**
	 * 初始化布局
	 */
	private void initView() {
		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
		sp_salooncar = getSharedPreferences("salooncar",MODE_PRIVATE);
		pg = (LinearLayout) findViewById(R.id.pg_bar_saloon_car_month);
		tv_sum = (TextView) findViewById(R.id.ll_saloonCar_top_sum);
		list = new ArrayList<Customer_list>();
		listView = (XListView) findViewById(R.id.saloon_car_lv);
		
		tv_num_day = (TextView) findViewById(R.id.tv_num_day);
		tv_num_day.setText("今日交车");
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!CommomUtil.isNetworkAvailable(ActivitySaloonCarDay.this)) {
					CommomUtil.showToast(ActivitySaloonCarDay.this, "无网络连接");
				} else if (adapter.getCount() != 0 && position >= 1) {
					int sp_id = ((Customer_list) adapter.getItem(position - 1)).getId();
					// The id travels in the sp_id preferences, not in the Intent; clearing first
					// leaves id as the only key written there.
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", sp_id).commit();
					Intent intent = new Intent(ActivitySaloonCarDay.this, ActivityCustomerDetail.class);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 填充数据
	 */
	private void addData() {
		// 用户信息
		SharedPreferences sp = getSharedPreferences("loading",
				MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("start", String.valueOf(start));
		// Snapshot of the cursor and the list instance, so the callback can tell whether a refresh
		// or another page changed them while this request was in flight.
		final int reqStart = start;
		final List<Customer_list> reqList = list;
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				// The spinner and the pull state are reset before the staleness check, so even a
				// dropped response ends them.
				pg.setVisibility(View.GONE);
				LogUtil.d("Car_delivery_today", "Car_delivery_today result->" + result);
				CommomUtil.onLoad(listView);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<Car_order_month> entity = null;
				// A parse failure shows a toast and leaves entity null, so the list and cursor
				// stay as they were.
				try {
					entity = ParserCustomer.parserCar_order_month(result);
				} catch(Exception e) {
					CommomUtil.showToast(ActivitySaloonCarDay.this, "解析出错");
				}
				if(entity!=null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Car_order_month car_order_month = entity.getData();
						final List<Customer_list> data = car_order_month.getItems();
						// An empty first page still attaches an adapter over the empty list, so
						// the list is bound and the footer can show that there is no data.
						if (data.size() == 0 && start == 0) {
							listView.mFooterView.mHintView.setText("无数据");
							adapter = new SaloonCarAdapter(ActivitySaloonCarDay.this, list);
							listView.setAdapter(adapter);
						} else if (data.size() == 0 && start != 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else {
							// A page shorter than 8 items marks the end only after the first page;
							// for example, a 5-item first page leaves the footer unchanged.
							if (data.size() < 8 && start != 0) {
								listView.mFooterView.mHintView.setText("已无更多数据");
							}
							list.addAll(data);
							if (start == 0) {
								adapter = new SaloonCarAdapter(ActivitySaloonCarDay.this, list);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// The cursor becomes the last item's id rather than a count: if the
							// last row has id 1532, the next load sends start=1532.
							start = list.get(list.size() - 1).getId();
							tv_sum.setText(String.valueOf(car_order_month.getCount()));
							sp_salooncar.edit().putInt("count", car_order_month.getCount()).commit();
						}
					} else {
						CommomUtil.showToast(ActivitySaloonCarDay.this, msg);
					}
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				// Errors leave start and list unchanged, so the next pull-up retries the same
				// page.
				LogUtil.d("Car_delivery_today", "Car_delivery_today error->" + error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPost(this, url, "Car_delivery_today", vif, map);
	}
	@Override
	public void onRefresh() {
		// Replacing the list instead of clearing it makes any in-flight response fail the reqList
		// check and be dropped; the adapter keeps showing the old list until the new first page
		// arrives.
		start = 0;
		list = new ArrayList<Customer_list>();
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
