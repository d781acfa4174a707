/*
 * Shows the customers who ordered a car this month in a pull-to-refresh list, backed by a local
 * database cache and a stored total. onCreate shows cached rows and the stored total through
 * addDB, then always fetches the first page with addData. The callback replaces the cache with the
 * first page and appends later pages to it. It then sets start to the id of the last loaded row,
 * which the next request sends as its start. Tapping a row saves its id to preferences and opens
 * the customer detail screen.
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
 * 本月订车
 */
public class ActivityOrderCarMonth extends BaseActivity implements XListView.IXListViewListener{
	private XListView listView;
	private  OrderCarAdapter adapter;
	/**
	 * Holds only rows loaded from the server; cached rows from addDB are shown through a separate
	 * list and are never added here.
	 */
	private List<Customer_list> list = new ArrayList<Customer_list>();
	private TextView tv_sum;
	/**
	 * 0 asks for the first page; after a load it holds the last row's id, not a row count.
	 */
	private int start = 0;
	private LinearLayout pg;
	private SharedPreferences id_sp;
	private SharedPreferences sp_count;
	private DataBase db = null;// 数据库操作
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_car);
		// 初始化标题
		initActionBar("本月订车", R.drawable.btn_back, -1, listener);
		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
		sp_count = getSharedPreferences("monthCarCount", MODE_PRIVATE);
		db = App.dbOrederCarMonth(ActivityOrderCarMonth.this);
		initView();
		addDB();
		// 获取数据
		addData();
	}
	/**
	 * 从数据库加载缓存数据
	 */
	private void addDB()
	{
		// Cached rows are read for the current account only, while the writes below clear the
		// whole table with deleteAll.
		QueryBuilder qb=new QueryBuilder(Customer_list.class).whereEquals("account_id",App.account_id);
		ArrayList<Customer_list> lists=db.query(qb);
			if(lists.size()!=0){
				pg.setVisibility(View.GONE);
			// The adapter gets the local list, so the field list stays empty and start stays 0;
			// the first server page then replaces this adapter.
			adapter=new  OrderCarAdapter(ActivityOrderCarMonth.this, lists);
			listView.setAdapter(adapter);
			int count = sp_count.getInt("count", 0);
			tv_sum.setText(""+count);
			}
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		pg = (LinearLayout) findViewById(R.id.pg_bar_order_car_month);
		listView=(XListView) findViewById(R.id.order_car_lv);
		tv_sum = (TextView) findViewById(R.id.ll_orderCar_top_sum);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While no network is available, taps do nothing but show a toast.
				if (!CommomUtil.isNetworkAvailable(ActivityOrderCarMonth.this)) {
					CommomUtil.showToast(ActivityOrderCarMonth.this, "无网络连接");
					return;
				}
				if(adapter.getCount()==0){
					return;
				}
				if(position>=1){
					Customer_list customer_list = (Customer_list) adapter.getItem(position-1);
					int sp_id= customer_list.getId();
					// The selected id reaches ActivityCustomerDetail through the "sp_id"
					// preferences, not the intent; clearing first leaves "id" as the only key
					// stored there.
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", sp_id).commit();
					Intent intent = new Intent(ActivityOrderCarMonth.this,ActivityCustomerDetail.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 获取数据
	 */
	private void addData() {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("start", String.valueOf(start));
		final int reqStart = start;
		final List<Customer_list> reqList = list;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				pg.setVisibility(View.GONE);
				LogUtil.d("Car_order_monthPost", "Car_order_monthPost" + " result->"
						+ result);
				CommomUtil.onLoad(listView);
				// Drops responses sent before a refresh changed start or replaced list.
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<Car_order_month> entity = null;
				try {
					entity = ParserCustomer.parserCar_order_month(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityOrderCarMonth.this, "解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Car_order_month car_order_month = entity.getData();
						List<Customer_list> data = car_order_month.getItems();
						if (data.size() == 0 && start!=0) {
							// 判断是否已经最后一条数据
							listView.mFooterView.mHintView.setText("已无更多数据");
							return;
						}
						// The total and its stored copy are updated for every page except an empty
						// later page, so an empty first page updates them too.
						tv_sum.setText(car_order_month.getCount()+"");
						sp_count.edit().putInt("count", car_order_month.getCount()).commit();
						// An empty first page clears the cache.
						if(data.size()==0&&start==0){
							db.deleteAll(Customer_list.class);
							listView.mFooterView.mHintView.setText("无数据");
							adapter=new  OrderCarAdapter(ActivityOrderCarMonth.this, list);
							listView.setAdapter(adapter);
						}else{
							list.addAll(data);
							if(start==0){
								// 第一次加载或者刷新
								db.deleteAll(Customer_list.class);
								// On the first page, list holds just this page, because it starts
								// empty and onRefresh replaces it with a new one.
								db.save(list);
								adapter = new  OrderCarAdapter(ActivityOrderCarMonth.this, list);
								listView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
								db.insert(data);
							}
							// For example, if the last row has id 8812, the next onLoadMore posts
							// start=8812, so paging follows ids rather than offsets.
							start = list.get(list.size()-1).getId();
							data.get(data.size()-1).getName();
						}
					}else{
						CommomUtil.showToast(ActivityOrderCarMonth.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Car_order_monthPost", "Car_order_monthPost" + " error->"
						+ error);
				// pg is hidden on failure too, leaving any cached rows on screen.
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(ActivityOrderCarMonth.this,
				App.UrlCar_order_month, "Car_order_monthPost", vif, map, 1);
	}

	@Override
	public void onRefresh() {
		start = 0;
		// The new list makes pending responses stale, and the reset start requests the first page
		// again.
		list = new ArrayList<Customer_list>();
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}

	/**
	 * 头部事件监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_left:
					ActivityOrderCarMonth.this.finish();
					break;
			}
		}
	};
}
