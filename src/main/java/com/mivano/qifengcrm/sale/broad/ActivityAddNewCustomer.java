/*
 * Shows today's new customers in a pull-to-refresh list, first from a local cache database and
 * then from a paged POST request. onCreate loads cached rows through addDB, which requests the
 * first page itself when the cache is empty; otherwise onRefresh runs only when
 * CommomUtil.is_need_refresh returns true. addData sends the current start cursor, and its
 * callback appends the page, rewrites or extends the cache, and moves start forward. onRefresh
 * resets start and swaps in a new list, so responses to older requests are dropped. Tapping a row
 * stores its id in the sp_id preferences and opens ActivityCustomerDetail.
 */
package com.mivano.qifengcrm.sale.broad;

import android.content.Context;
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
import com.mivano.qifengcrm.adapter.TodayCustomerAdapter;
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
 * 今日新增客户
 * 
 */
public class ActivityAddNewCustomer extends BaseActivity implements XListView.IXListViewListener {
	private XListView listView;
	private TodayCustomerAdapter adapter;
	/**
	 * Holds every row shown, whether loaded from the network or copied from the cache in addDB.
	 */
	private List<Customer_list> list;// 集合
	private TextView tv_sum;//数量
	private TextView tv_title;
	/**
	 * Paging cursor sent as the start parameter: 0 asks for the first page, and after that it
	 * holds the id of the last row loaded, so rows with ids 5, 9 and 12 give 12.
	 */
	private int start = 0;
	private LinearLayout ll_pg;
	
	/**
	 * Keeps the server's total under today_add_customer, so addDB can show a count before any
	 * response arrives.
	 */
	private SharedPreferences sp_num;
	
	private DataBase db = null;
	/**
	 * Set when addDB has already started a request, so onCreate does not start a second one.
	 */
	private boolean is_add = false;
	private SharedPreferences  id_sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_customer);
		initActionBar("今日新增客户", R.drawable.btn_back, -1, listener);
		// The cache database must be open before addDB queries it.
		db = App.dbAddCustomerToday(this);
		
		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
		
		sp_num = getSharedPreferences("sp_add_num", MODE_PRIVATE);
		
		// Must run before addDB, which uses list, tv_sum, ll_pg and listView.
		initView();
		addDB();
		if (CommomUtil.is_need_refresh(this, "todaynewCustomer", 1) && !is_add) {
			onRefresh();
		}
	}
	
	/**
	 * 从数据库里面取值
	 */
	private void addDB() {
		// 获取已经存在的对象
		QueryBuilder qb = new QueryBuilder(Customer_list.class);
		ArrayList<Customer_list> list = db.query(qb);
		// The count comes from preferences whether or not rows are cached, and is 0 if it was
		// never stored.
		tv_sum.setText(String.valueOf(sp_num.getInt("today_add_customer", 0)));
		if (list.size() != 0) {// 判断集合是否为0
			ll_pg.setVisibility(View.GONE);
			this.list.addAll(list);
			// Resumes paging after the last cached row's id, not after the row count.
			start = list.get(list.size() - 1).getId();
			adapter = new TodayCustomerAdapter(this, this.list);
			listView.setAdapter(adapter);
		}
		else {
			// With an empty cache the first page is requested with start 0, and the progress bar
			// stays visible until a response arrives.
			addData();
			is_add = true;
		} 
	}

	private void initView() {
		list = new ArrayList<Customer_list>();// 集合
		listView = (XListView) findViewById(R.id.today_customer_lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		tv_sum = (TextView) findViewById(R.id.tv_new_customer_sum);
		tv_title = (TextView) findViewById(R.id.new_customer_titel);
		tv_title.setText("今日新增客户");
		
		ll_pg = (LinearLayout) findViewById(R.id.pg_bar_new_clue);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click is ignored while the adapter, which may hold cached rows, is empty.
				if (adapter == null || adapter.getCount() == 0) {
					return;
				}
				if (position >= 1) {
					// Position 0 is skipped and later positions are shifted down by one to index
					// the adapter, so position 1 opens the first row.
					int sp_id = ((Customer_list) adapter.getItem(position - 1)).getId();
					// Clearing first leaves id as the only entry in sp_id; the detail screen gets
					// the id this way and not through the intent.
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", sp_id).commit();
					Intent intent = new Intent(ActivityAddNewCustomer.this,
							ActivityCustomerDetail.class);
					startActivity(intent);
				}
			}
		});
	}

	/*
	 * 获取数据源
	 */
	private void addData() {
		SharedPreferences sp = getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Captures the cursor and list as they were when the request was sent, so the response can
		// be matched against them.
		final int reqStart = start;
		final List<Customer_list> reqList = list;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Customer_today", "Customer_today result->" + result);
				CommomUtil.onLoad(listView);// 停止刷新,将上下拉界面进行隐藏，取头部和底部试图
				// For example, a load-more sent with start 12 and then a pull refresh that sets
				// start to 0 and a new list: the older response no longer matches and is ignored,
				// after onLoad has already stopped the loading views.
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				// If parsing throws, entity stays null, a toast is shown, and the list, cursor and
				// cache are unchanged.
				BaseEntity<Car_order_month> entity = null;
				try {
					entity = ParserCustomer.parserCar_order_month(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityAddNewCustomer.this, "解析出错");
				}
				if (entity != null) {
					ll_pg.setVisibility(View.GONE);
					int code = entity.getCode();// 参数code
					String msg = entity.getMessage();// 参数msg
					if (code == 200) {
						Car_order_month car_order_month = entity.getData();// 获取参数data值
						List<Customer_list> data = car_order_month.getItems();// 参数data值对应的集合
						// An empty page after the first one means the end of the data, and the
						// list and cache are left as they are.
						if (data.size() == 0 && start > 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else if (data.size() == 0 && start == 0) {
							listView.mFooterView.mHintView.setText("无数据");
							adapter = new TodayCustomerAdapter(
									ActivityAddNewCustomer.this, list);
							listView.setAdapter(adapter);
							db.deleteAll(Customer_list.class);
							sp_num.edit().putInt("today_add_customer", 0).commit();
							tv_sum.setText(String.valueOf(0));
						} else {
							list.addAll(data);// 将数据添加到集合
							// The first page replaces the whole cache, while later pages append
							// only their own rows to it.
							if (start == 0) {
								adapter = new TodayCustomerAdapter(
										ActivityAddNewCustomer.this, list);
								listView.setAdapter(adapter);
								db.deleteAll(Customer_list.class);
								db.save(list);
							} else {
								adapter.notifyDataSetChanged();// 数据更新
								db.insert(data);
							}
							CommomUtil.setRefreshTime(ActivityAddNewCustomer.this,
									"todaynewCustomer");
							int size = list.size();
							int st = list.get(size - 1).getId();
							// Moves the cursor to the id of the last row now in the list, ready
							// for the next onLoadMore.
							start = st;
							// Shows and stores the server's total, which can be larger than the
							// number of rows loaded so far.
							tv_sum.setText(car_order_month.getCount()+ "");
							sp_num.edit().putInt("today_add_customer", car_order_month.getCount()).commit();
						}
					} else {
						CommomUtil.showToast(ActivityAddNewCustomer.this,
								msg);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Customer_today", "Customer_today error->" + error);
				// On failure the loading views are only hidden, so a retry sends the same start
				// again.
				ll_pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPost(this,
				App.UrlCustomer_today,
				"Customer_today", vif, map);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				ActivityAddNewCustomer.this.finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		start = 0;
		// A fresh list makes pending responses stale, because the check in onMySuccess compares
		// list references.
		list = new ArrayList<Customer_list>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page from the current cursor; while a first request is still pending,
		// the cursor is still 0.
		addData();
	}
}
