/*
 * Shows today's new talks in a pull-to-refresh list, filled from a local cache database and then
 * from a paged POST request. onCreate loads cached rows through addDB, which hides the progress
 * bar, shows 0 and requests the first page when the cache is empty. addData sends start, and its
 * callback appends the page, rewrites or extends the cache, stores the server count under num and
 * sets start to the row count. onRefresh resets start and replaces the list, so older responses
 * are dropped. Tapping a row stores its id in sp_id and opens ActivityCustomerDetail with is_talk
 * set to 1.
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
import com.mivano.qifengcrm.adapter.TodayTalkAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.CallTodo;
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
 * 今日新建商谈
 * 
 */
public class ActivityAddNewTalk extends BaseActivity implements XListView.IXListViewListener {
	private XListView listView;
	/**
	 * Holds every row shown, whether loaded from the network or copied from the cache in addDB.
	 */
	private List<Customer_list> list;
	private TodayTalkAdapter adapter;
	private TextView tv_sum;
	private TextView tv_titel;
	/**
	 * Paging cursor equal to the number of rows loaded, so 20 cached rows give 20, and 0 asks for
	 * the first page.
	 */
	private int start = 0;
	private LinearLayout ll_pg;

	/**
	 * Holds the server's total under the key num, shown by addDB when cached rows exist.
	 */
	private SharedPreferences sp_num;

	private DataBase db = null;
	/**
	 * Set when addDB has already requested data, which keeps onCreate from starting a second
	 * request.
	 */
	private boolean is_add = false;

	private SharedPreferences id_sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_talk);
		initActionBar("今日新建商谈", R.drawable.btn_back, -1, listener);

		sp_num = getSharedPreferences("sp_add_num", MODE_PRIVATE);
		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);

		// The cache must be open before addDB queries it, and initView must run first because
		// addDB fills the views and list.
		db = App.dbTodayAddTask(this);

		initView();
		addDB();
		// addDB already requested when the cache was empty and set is_add. Otherwise loading here
		// depends on the refresh interval for addnewtalkbroad.
		if (CommomUtil.is_need_refresh(this, "addnewtalkbroad", 1) && !is_add) {
			onRefresh();
		}
	}

	private void addDB() {
		// 获取已经存在的对象
		QueryBuilder qb = new QueryBuilder(Customer_list.class);
		ArrayList<Customer_list> list = db.query(qb);

		if (list.size() != 0) {
			ll_pg.setVisibility(View.GONE);
			this.list.addAll(list);
			// The cursor resumes after the cached rows, counted by position rather than by id.
			start = this.list.size();
			adapter = new TodayTalkAdapter(this, this.list);
			listView.setAdapter(adapter);
			tv_sum.setText(String.valueOf(sp_num.getInt("num", 0)));
		} else {
			// With an empty cache the progress bar is hidden at once and the count shows 0 before
			// the request is sent.
			ll_pg.setVisibility(View.GONE);
			tv_sum.setText("0");
			is_add = true;
			addData();
		}
	}

	private void initView() {
		list = new ArrayList<Customer_list>();// 集合
		listView = (XListView) findViewById(R.id.new_talk_lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		tv_sum = (TextView) findViewById(R.id.tv_new_talk_sum);
		tv_titel = (TextView) findViewById(R.id.new_talk_titel);
		tv_titel.setText("今日新建商谈");

		ll_pg = (LinearLayout) findViewById(R.id.pg_bar_todsy_task);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checks the adapter rather than list, because the adapter holds the rows on
				// screen.
				if (adapter == null || adapter.getCount() == 0) {
					return;
				}
				if (position >= 1) {
					int sp_id = ((Customer_list) adapter.getItem(position - 1)).getId();
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", sp_id).commit();
					Intent intent = new Intent(ActivityAddNewTalk.this,
							ActivityCustomerDetail.class);
					// The extra value 1 tells the detail screen that it was opened from the talk
					// list.
					intent.putExtra("is_talk", 1);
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
		// Captures the cursor and list at send time for the staleness check in onMySuccess.
		final int reqStart = start;
		final List<Customer_list> reqList = list;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Talk_today", "Talk_today  result->" + result);
				// The progress bar and loading views are hidden even when the response turns out
				// to be stale.
				ll_pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);// 停止刷新,将上下拉界面进行隐藏，取头部和底部试图
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<CallTodo> entity = null;
				try {
					entity = ParserCustomer.parserKhCall_Todo(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityAddNewTalk.this, "解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CallTodo callTodo = entity.getData();// 获取参数data值
						List<Customer_list> data = callTodo.getItems();
						int count = callTodo.getCount();
						// Rows are appended before the branches, so an empty page leaves the list
						// unchanged.
						list.addAll(data);// 将数据添加到集合
						// An empty first page clears the cache and shows an adapter over that
						// empty page, while tv_sum and num keep their old values.
						if (data.size() == 0 && start == 0) {
							listView.mFooterView.mHintView.setText("没有数据");
							adapter = new TodayTalkAdapter(
									ActivityAddNewTalk.this, data);
							listView.setAdapter(adapter);
							db.deleteAll(Customer_list.class);
						} else if (data.size() == 0 && start != 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else {
							// The first page replaces the whole cache, while later pages only
							// insert their own rows.
							if (start == 0) {
								adapter = new TodayTalkAdapter(
										ActivityAddNewTalk.this, list);
								listView.setAdapter(adapter);
								db.deleteAll(Customer_list.class);
								db.save(list);
							} else {
								adapter.notifyDataSetChanged();// 数据更新
								db.insert(data);
							}
							CommomUtil.setRefreshTime(
									ActivityAddNewTalk.this,
									"addnewtalkbroad");
							// Shows and stores the server's total, which can differ from the
							// number of rows loaded.
							tv_sum.setText(String.valueOf(count));
							sp_num.edit().putInt("num", count).commit();
							// Advances the cursor by the page size, for example from 20 to 40
							// after a second page of 20 rows.
							start = list.size();
						}
					} else {
						CommomUtil.showToast(ActivityAddNewTalk.this, msg);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Talk_today", "Talk_today  error->" + error);
				// On failure only the loading views are hidden, and the list, cursor and cache
				// keep their values.
				ll_pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPost(ActivityAddNewTalk.this,
				App.UrlTalk_today, "Talk_today", vif,
				map);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				ActivityAddNewTalk.this.finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		start = 0;
		// Replacing the list makes any response still pending fail the reference check in
		// onMySuccess.
		list = new ArrayList<Customer_list>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page from the current cursor without resetting the list.
		addData();
	}
}
