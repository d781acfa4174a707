/*
 * Shows today's car orders as a paged list. On create, rows cached in a local database are shown
 * first, and then the first page is requested from the server and replaces that cache. Each server
 * response holds a total count and a page of customer items. Accepted pages are appended to the
 * list field, and the id of the last item becomes the start cursor for the next request.
 * Pull-to-refresh resets the cursor and the list, load-more reuses the current cursor, and tapping
 * a row opens the customer detail screen through a stored id.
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
import com.mivano.qifengcrm.adapter.OrderCarAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Car_order_month;
import com.mivano.qifengcrm.util.entity.Customer_list;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日订车
 */
public class ActivityOrderCarToady extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Loading indicator, hidden once cached rows appear or any server response or error arrives.
	 */
	private LinearLayout pg;
	private XListView listView;
	/**
	 * Backing list after a server load. onRefresh swaps in a new instance, and that identity is
	 * how responses from before a refresh are recognised as stale.
	 */
	private List<Customer_list> list = new ArrayList<Customer_list>();
	private OrderCarAdapter adapter;
	/**
	 * Paging cursor sent as "start": 0 means the first page, otherwise it holds the id of the last
	 * loaded item.
	 */
	private int start = 0;
	private SharedPreferences id_sp;
	private TextView tv_sum,tv_top_num;
	private SharedPreferences sp_count;
	/**
	 * Local cache, opened in onCreate and closed in onDestroy. Every write checks it for null
	 * first.
	 */
	private DataBase db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_car);
		initActionBar("今日订车", R.drawable.btn_back, -1, listener);
		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
		sp_count = getSharedPreferences("monthCarCount", MODE_PRIVATE);
		db = App.dbToday(this);
		initView();
		// The cache is shown before the network request so the screen has content at once. Cached
		// rows sit in their own list, not in the list field.
		addDB();
		addData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (db != null) {
				db.close();
				db = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows cached rows only when the table is non-empty, together with the total saved under
	 * "counts" by the last successful load. An empty cache leaves the progress bar visible.
	 */
	private void addDB() {
		QueryBuilder qb = new QueryBuilder<Customer_list>(Customer_list.class);
		ArrayList<Customer_list> lists = db.query(qb);
		if (lists.size() != 0) {
			pg.setVisibility(View.GONE);
			adapter = new OrderCarAdapter(this, lists);
			listView.setAdapter(adapter);
			int count = sp_count.getInt("counts", 0);
			tv_sum.setText(count + "");
		}

	}

	private void initView() {
		pg = (LinearLayout) findViewById(R.id.pg_bar_order_car_month);
		listView = (XListView) findViewById(R.id.order_car_lv);
		tv_sum = (TextView) findViewById(R.id.ll_orderCar_top_sum);
		tv_top_num = (TextView) findViewById(R.id.tv_top_num);
		tv_top_num.setText("今日订车");
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (!CommomUtil.isNetworkAvailable(ActivityOrderCarToady.this)) {
					CommomUtil.showToast(ActivityOrderCarToady.this, "无网络连接");
				} else {
					if (adapter.getCount() == 0) {
						return;
					}
					int position = pos;
					// position 0 is the list header
					if (position < 1) {
						return;
					}

					// The header occupies row 0, so tapped position 1 maps to adapter item 0.
					int sp_id = ((Customer_list) adapter.getItem(position - 1)).getId();
					// The Intent carries no extras. The chosen id is written under "id" in "sp_id"
					// after earlier values are cleared.
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", sp_id).commit();
					Intent intent = new Intent(ActivityOrderCarToady.this,
							ActivityCustomerDetail.class);
					startActivity(intent);
				}

			}
		});

	}

	private void addData() {

		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String account_id = sp.getString("account_id", "");
		String session_id = sp.getString("session_id", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Captured so the callback can tell whether a refresh happened while this request was in
		// flight.
		final int reqStart = start;
		final List<Customer_list> reqList = list;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				pg.setVisibility(View.GONE);
				LogUtil.d("Car_order_today", "Car_order_today result->" + result);
				// Runs before the staleness check, so it happens for every response, including
				// discarded ones.
				CommomUtil.onLoad(listView);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<Car_order_month> entity = null;
				// A parse failure leaves entity null, so only the toast is shown.
				try {
					entity = ParserCustomer.parserCar_order_month(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityOrderCarToady.this, "解析出错");
				}
				
				if(entity != null)
				{
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Car_order_month car_order_month = entity.getData();
						List<Customer_list> data = car_order_month.getItems();
						// An empty page after the first one only marks the end of the list.
						if (data.size() == 0 && start != 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else if (data.size() == 0 && start == 0) {
							// An empty first page clears the cache and installs an adapter over
							// the empty list, but only while the database is open.
							if (db != null) {
								db.deleteAll(Customer_list.class);
								listView.mFooterView.mHintView.setText("无数据");
								adapter = new OrderCarAdapter(
										ActivityOrderCarToady.this, list);
								listView.setAdapter(adapter);
							}

						} else {
							// Appending before the cursor is read makes the cursor come from the
							// newest page. For example, a page ending with id 57 makes the next
							// request send start=57.
							list.addAll(data);
							// A first page replaces the whole cache with the list. Later pages
							// only insert their new rows and notify the existing adapter.
							if (start == 0) {
								if (db != null) {
									db.deleteAll(Customer_list.class);
									db.save(list);
								}
								adapter = new OrderCarAdapter(
										ActivityOrderCarToady.this, list);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
								if (db != null) {
									db.insert(data);
								}
							}
							// next page starts after the id of the last loaded item
							start = list.get(list.size() - 1).getId();
							data.get(data.size() - 1).getName();
							// Shows the server's total rather than the number loaded, and saves it
							// for the cached view on the next launch.
							tv_sum.setText(car_order_month.getCount() + "");
							sp_count.edit().putInt("counts", car_order_month.getCount())
									.commit();
						}
					} else {
						CommomUtil.showToast(ActivityOrderCarToady.this, msg);
					}
				}
				
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Car_order_today", "Car_order_today error->" + error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);

			}

		};
		String url = App.UrlBoardCar_order_today;
		VolleyRequest.stringRequestPostHasDebug(this, url,
				"Car_order_today", vif, map,1);
	}

	/**
	 * Resetting before the request makes its response count as a first page, and any older pending
	 * response then fails the stale check.
	 */
	@Override
	public void onRefresh() {
		start = 0;
		list = new ArrayList<Customer_list>();
		addData();

	}

	/**
	 * Continues from the cursor left by the last accepted page.
	 */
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
