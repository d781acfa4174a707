/*
 * Shows a paged list of Driver records in an XListView, backed by a local database cache and a
 * POST endpoint. onCreate first shows the cached rows and a stored count. If the cache is empty it
 * fetches a first page at once; otherwise it refreshes only when CommomUtil.is_need_refresh says
 * so. Each request sends the current start offset. A page fetched with start 0 rebuilds the
 * adapter and replaces the cache, and later pages append to the list and the cache.
 * Pull-to-refresh resets the list and offset after a 300 ms delay.
 */
package com.mivano.qifengcrm.sale.broad;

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
import com.mivano.qifengcrm.adapter.Car_undeliveryAdapter;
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
 * 未交车
 */
public class ActivityCar_undelivery extends BaseActivity implements XListView.IXListViewListener{
	
	private XListView listView;
	/**
	 * The offset sent as "start"; after cached rows or a non-empty page it equals the number of
	 * loaded rows, and 0 means the first page.
	 */
	private int start = 0;
	private Car_undeliveryAdapter adapter;
	private List<Driver> list;
	private SharedPreferences un_num;
	private TextView tv_un_sum;
	private SharedPreferences id_sp;
	private DataBase db = null;
	/**
	 * Set when addDb already started a fetch for an empty cache, so onCreate does not call
	 * onRefresh as well.
	 */
	private boolean is_add = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_undelivery);
		initActionBar("未交车", R.drawable.btn_back, -1, listener);
		un_num = getSharedPreferences("un_num", MODE_PRIVATE);
		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
		db = App.dbAddCustomerToday(ActivityCar_undelivery.this);
		initView();
		event();
		// Must follow initView, because it uses tv_un_sum, listView and this.list.
		addDb();
		if (CommomUtil.is_need_refresh(ActivityCar_undelivery.this, "car_undelivery", 1) && !is_add) {
			onRefresh();
		}
	}
	
	private void addDb() {
		
		tv_un_sum.setText(String.valueOf(un_num.getInt("num", 0)));
		QueryBuilder qb = new QueryBuilder(Driver.class);
		ArrayList<Driver> list = db.query(qb);
		if (list.size() != 0) {
			this.list.addAll(list);
			// start continues after the cached rows, so the next load-more asks for the following
			// page.
			start = this.list.size();
			adapter = new Car_undeliveryAdapter(this.list, ActivityCar_undelivery.this);
			listView.setAdapter(adapter);
		} else {
			is_add = true;
			addData();
		}
	}

	private void initView(){
		list = new ArrayList<Driver>();
		listView = (XListView) findViewById(R.id.lv_undelivey);
		tv_un_sum = (TextView) findViewById(R.id.tv_un_sum);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}
	
	private void event(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter != null && adapter.getCount() != 0) {
					// Position 0 is ignored, and later positions are shifted down by one to get
					// the adapter index.
					if (position < 1) {
						return;
					}
					Driver driver = (Driver) adapter.getItem(position - 1);
					int ids = (int) driver.getId();
					// Clearing first leaves "id" as the only key in sp_id before the detail screen
					// opens.
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", ids).commit();
					startActivity(ActivityCustomerDetail.class);
				}
			}
		});
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ll_left:
				finish();
				break;
			}
		}
	};
	
	private void addData() {
		
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// The offset and list at send time are captured so the response can be matched against
		// them later.
		final int reqStart = start;
		final List<Driver> reqList = list;
		
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Car_undelivery", "Car_undelivery result -> " + result);
				CommomUtil.onLoad(listView);
				// A refresh that replaced list or moved start while this request was in flight
				// makes the response be dropped once the loading indicator has stopped.
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<Try_driver> entity = null;
				try {
					entity = ParserCustomer.parserKhTry_Driver(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityCar_undelivery.this, "解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Try_driver driver = entity.getData();
						int count = driver.getCount();
						tv_un_sum.setText(String.valueOf(count));
						List<Driver> data = driver.getItems();
						// Rows are appended before the branches, so the adapter built or notified
						// below already holds this page.
						list.addAll(data);
						// An empty first page shows an empty adapter, clears the cache and still
						// stores the server count.
						if ((start == 0) && data.size() == 0) {
							adapter = new Car_undeliveryAdapter(data, ActivityCar_undelivery.this);
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("无数据");
							db.deleteAll(Driver.class);
							un_num.edit().putInt("num", count).commit();
						} else {
							// An empty later page only changes the footer hint; start, the list
							// and the cache stay as they are.
							if ((start != 0) && data.size() == 0) {
								listView.mFooterView.mHintView.setText("已无更多数据");
								return;
							} else {
								// First page: the cache is replaced by this page. Later page: its
								// rows are inserted. Example: start 20 and 10 new rows give a list
								// of 30, and start becomes 30.
								if (start == 0) {
									adapter = new Car_undeliveryAdapter(list, ActivityCar_undelivery.this);
									listView.setAdapter(adapter);
									db.deleteAll(Driver.class);
									db.save(data);
								} else {
									adapter.notifyDataSetChanged();
									db.insert(data);
								}
								un_num.edit().putInt("num", count).commit();
								start = list.size();
								
								CommomUtil.setRefreshTime(ActivityCar_undelivery.this, "car_undelivery");
							}
						}
					} else {
						CommomUtil.showToast(ActivityCar_undelivery.this, msg);
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Car_undelivery", "Car_undelivery error -> " + error);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPost(ActivityCar_undelivery.this,
				App.UrlBoardCar_undelivery, "Car_undelivery", vif, map);
	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The list is replaced instead of cleared, so the current adapter keeps showing
				// the old rows until the first page arrives and rebuilds it.
				list = new ArrayList<Driver>();
				start = 0;
				addData();
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		addData();
	}
}
