/*
 * Shows a paged list of Clue items from a local database cache, refreshed from a POST endpoint
 * using a start offset. It first shows the cached rows and a total string stored in sp_db. An
 * empty cache triggers an immediate fetch while the progress view is shown; otherwise a refresh
 * runs when CommomUtil.is_need_refresh allows it. A response for start 0 replaces the cache with
 * the whole list, and later pages are appended. Each non-empty response writes the total from the
 * response to both the label and sp_db. Tapping a row opens ActivityClue with that clue's id.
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
import com.mivano.qifengcrm.adapter.FollowClueAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.clue.my_clue.ActivityClue;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.Clue_follow;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityFollowClue extends BaseActivity implements XListView.IXListViewListener{
	
	private SharedPreferences sp_db;
	private XListView listView;
	private List<Clue> list;
	private FollowClueAdapter adapter;
	private LinearLayout ll_pg;
	private TextView tv_sum;
	private int start = 0;
	private DataBase db = null;
	/**
	 * Set when addDB already fetched because the cache was empty, so onCreate skips its own
	 * onRefresh.
	 */
	private boolean is_add = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_clue);
		initActionBar("今日跟踪线索", R.drawable.btn_back, -1, listener);
		db = App.dbTodayFollowClue(ActivityFollowClue.this);
		sp_db = getSharedPreferences("sp_db", MODE_PRIVATE);
		initView();
		addDB();
		if (CommomUtil.is_need_refresh(ActivityFollowClue.this, "followclue", 1) && !is_add) {
			onRefresh();
		}
	}

	private void addDB() {
		QueryBuilder qb = new QueryBuilder(Clue.class);
		ArrayList<Clue> list = db.query(qb);
		if (list.size() != 0) {
			ll_pg.setVisibility(View.GONE);
			this.list.addAll(list);
			// The next request's offset continues after the cached rows.
			start = this.list.size();
			adapter = new FollowClueAdapter(ActivityFollowClue.this, this.list);
			listView.setAdapter(adapter);
			// The total comes from sp_db with an empty default, so the label stays blank until a
			// total has been stored.
			tv_sum.setText(sp_db.getString("follow_clue_num", ""));
		} else {
			is_add = true;
			addData();
		}
	}
	
	private void addData() {
		
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		Map<String,String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("start", String.valueOf(start));
		// The offset and list at send time are captured for the staleness check in the response.
		final int reqStart = start;
		final List<Clue> reqList = list;
		
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Clue_contact_today", "Clue_contact_today result->" + result);
				CommomUtil.onLoad(listView);
				// The progress view is hidden before the staleness check, so it also goes away
				// when a response is discarded.
				ll_pg.setVisibility(View.GONE);
				// Drops a response whose request was made before onRefresh reset start or replaced
				// list.
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<Clue_follow> entity = null;
				try {
					entity = ParserCustomer.parserClue_follow(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityFollowClue.this, "解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Clue_follow clue_follow = entity.getData();
						List<Clue> data = clue_follow.getItems();
						// An empty page after the first leaves the list, start, cache and total
						// unchanged and only sets the footer hint.
						if (data.size() == 0 && start > 0) {
							listView.mFooterView.mHintView.setText("无更多数据");
						} else {
							list.addAll(data);
							// An empty first page clears the cache and stores a total of 0.
							if (data.size() == 0 && start == 0) {
								listView.mFooterView.mHintView.setText("无数据");
								adapter = new FollowClueAdapter(getApplicationContext(), list);
								listView.setAdapter(adapter);
								db.deleteAll(Clue.class);
								tv_sum.setText(String.valueOf(0));
								sp_db.edit().putString("follow_clue_num", String.valueOf(0)).commit();
							} else {
								if (start == 0) {
									adapter = new FollowClueAdapter(ActivityFollowClue.this,list);
									listView.setAdapter(adapter);
									db.deleteAll(Clue.class);
									// With start 0 the list holds only this page, so saving the
									// whole list matches the new data.
									db.save(list);
								} else {
									adapter.notifyDataSetChanged();
									db.insert(data);
								}
								CommomUtil.setRefreshTime(ActivityFollowClue.this,"followclue");
								// Example: start 15 and 15 new rows give a list of 30, so the next
								// load-more sends 30.
								start = list.size();
								tv_sum.setText(String.valueOf(clue_follow.getCount()));
								sp_db.edit().putString("follow_clue_num", String.valueOf(clue_follow.getCount())).commit();
							}
						}
					} else {
						CommomUtil.showToast(ActivityFollowClue.this,msg);
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Clue_contact_today", "Clue_contact_today error->" + error);
				ll_pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(
				ActivityFollowClue.this,
				App.UrlClue_contact_today,
				"Clue_contact_today", vif,
				map, 1);
	}

	private void initView() {
		ll_pg = (LinearLayout) findViewById(R.id.pg_bar_follow_clue_today);
		tv_sum = (TextView) findViewById(R.id.tv_follow_clue_sum);
		list = new ArrayList<Clue>();
		listView = (XListView) findViewById(R.id.new_follow_lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter != null && adapter.getCount() != 0) {
					if (position < 1) {
						return;
					}
					// Position 0 is ignored, and other positions are shifted down by one to get
					// the adapter index.
					Clue clue = (Clue) adapter.getItem(position - 1);
					Intent intent=new Intent(ActivityFollowClue.this, ActivityClue.class);
					intent.putExtra("clue_id", clue.getClue_id());
					startActivity(intent);					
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
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Runs with no delay: start and list are reset at once, so any response still in flight
		// fails the reqStart/reqList check, and the old adapter keeps its rows until the new first
		// page arrives.
		start = 0;
		list = new ArrayList<Clue>();
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}
}
