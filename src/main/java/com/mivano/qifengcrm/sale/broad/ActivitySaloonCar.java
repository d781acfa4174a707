/*
 * Shows this month's delivered cars as a paged list loaded only from the server, with no local
 * cache. Each request sends the account, the session and a start cursor. An accepted page is
 * appended to the list field, and its last item's id becomes the next cursor. The server's total
 * is shown and also saved to "salooncar" under "count". Pull-to-refresh starts over with a new
 * list, load-more continues from the cursor, and tapping a row stores the customer id and opens
 * the detail screen.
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
 * 本月交车
 */
public class ActivitySaloonCar extends BaseActivity implements XListView.IXListViewListener {
	private LinearLayout pg;
	private TextView tv_sum;
	private XListView listView;
	/**
	 * Created in initView and replaced by onRefresh. Its identity is used to drop responses that
	 * belong to a list from before a refresh.
	 */
	private List<Customer_list> list;
	private SaloonCarAdapter adapter;
	/**
	 * Paging cursor: 0 for the first page, then the id of the last loaded item.
	 */
	private int start = 0;
	private SharedPreferences id_sp;
	private SharedPreferences sp_salooncar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salooncar);
		initActionBar("本月交车", R.drawable.btn_back, -1, listener);
		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
		sp_salooncar = getSharedPreferences("salooncar", MODE_PRIVATE);
		initView();
		addData();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		pg = (LinearLayout) findViewById(R.id.pg_bar_saloon_car_month);
		tv_sum = (TextView) findViewById(R.id.ll_saloonCar_top_sum);
		// Created here so the list exists before the first addData call.
		list = new ArrayList<Customer_list>();
		listView = (XListView) findViewById(R.id.saloon_car_lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (!CommomUtil.isNetworkAvailable(ActivitySaloonCar.this)) {
					CommomUtil.showToast(ActivitySaloonCar.this, "无网络连接");
				} else {
					if (adapter.getCount() == 0) {
						return;
					}
					int position = pos;
					// position 0 is the list header
					if (position < 1) {
						return;
					}

					// The header takes row 0, so tapped position 1 maps to adapter item 0.
					int sp_id = ((Customer_list) adapter.getItem(position - 1)).getId();
					// The detail screen receives no extras. The id goes to "sp_id" under "id"
					// after the old values are cleared.
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", sp_id).commit();
					Intent intent = new Intent(ActivitySaloonCar.this,
							ActivityCustomerDetail.class);
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * 请求数据
	 */
	private void addData() {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		// Missing login values default to "0" here.
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Captured so the callback can detect a refresh that happened while this request was
		// pending.
		final int reqStart = start;
		final List<Customer_list> reqList = list;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				pg.setVisibility(View.GONE);
				LogUtil.d("Car_delivery_month", "Car_delivery_month result->" + result);
				// Runs before the stale check, so every response reaches it.
				CommomUtil.onLoad(listView);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<Car_order_month> entity = null;
				try {
					// On a parse failure entity stays null and only the toast is shown.
					entity = ParserCustomer.parserCar_order_month(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivitySaloonCar.this, "解析出错");
				}
				
				if(entity != null)
				{
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Car_order_month car_order_month = entity.getData();
						List<Customer_list> data = car_order_month.getItems();
						// An empty first page still installs an adapter over the empty list, so
						// the view is reset.
						if (data.size() == 0 && start == 0) {
							listView.mFooterView.mHintView.setText("无数据");
							adapter = new SaloonCarAdapter(ActivitySaloonCar.this,
									list);
							listView.setAdapter(adapter);
						} else if(data.size() == 0 && start != 0)
						{
							listView.mFooterView.mHintView.setText("已无更多数据");
						}
						else {
							// a short page means the last page was reached
							if(data.size() < 8 && start != 0)
							{
								listView.mFooterView.mHintView.setText("已无更多数据");
							}
							// A short page is still appended and still advances the cursor. For
							// example, a later page of 5 items shows the end hint and sets start
							// to the fifth item's id. A short first page gets no hint because
							// start is 0.
							list.addAll(data);
							// Only a first page builds a new adapter and records the refresh time
							// under "this_month_sallon_car". Later pages notify the existing
							// adapter.
							if (start == 0) {
								adapter = new SaloonCarAdapter(
										ActivitySaloonCar.this, list);
								listView.setAdapter(adapter);
								CommomUtil.setRefreshTime(ActivitySaloonCar.this,
										"this_month_sallon_car");
							} else {
								adapter.notifyDataSetChanged();
							}
							// next page starts after the id of the last loaded item
							start = list.get(list.size() - 1).getId();
							// Shows the server's total, not the number loaded so far.
							tv_sum.setText(car_order_month.getCount() + "");
							sp_salooncar.edit()
									.putInt("count", car_order_month.getCount())
									.commit();
						}
					} else {
						CommomUtil.showToast(ActivitySaloonCar.this, msg);
					}
				}
				
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Car_delivery_month", "Car_delivery_month error->" + error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);

			}

		};
		String url = App.UrlCar_delivery_month;
		VolleyRequest.stringRequestPost(this, url,
				"Car_delivery_month", vif, map);
	}

	@Override
	public void onRefresh() {
		start = 0;
		list = new ArrayList<Customer_list>();
		addData();

	}

	@Override
	public void onLoadMore() {
		addData();

	}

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
