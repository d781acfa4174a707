/*
 * Shows a paged list of News message templates, first from the local database cache and then from
 * the server. onCreate calls addDB, which shows cached rows or, if the cache is empty, fetches at
 * once and sets is_add; onCreate otherwise fetches only when CommomUtil.is_need_refresh allows it.
 * addData posts the session values and the start offset. A reply to the first page replaces the
 * adapter and the cache, while later pages are appended and inserted, and start then advances to
 * the list size. Pull-to-refresh, and a RESULT_OK return from the manager ActivityNotice, reset
 * start and the list before fetching; load-more fetches from the current start.
 */
package com.mivano.qifengcrm.setstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.manager.NoticeAdapter;
import com.mivano.qifengcrm.parse.ParseMsgandMSN;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.News;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***************************************************************************
 * 
 * @describe 消息模板
 * 
 ***************************************************************************/
public class ActivityNotice extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Database from App.dbAddCustomerToday, used to cache the fetched News rows between launches.
	 */
	private DataBase db = null;
	private XListView listView;
	private NoticeAdapter adapter;
	/**
	 * Rows fetched from the server in this session; a refresh replaces it with a new list, which
	 * is how replies to older requests are recognised.
	 */
	private List<News> list;
	private LinearLayout pg;
	/**
	 * Set when addDB already started a request because the cache was empty, so onCreate does not
	 * send a second one.
	 */
	private boolean is_add = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_set_store);

		initActionBar("消息模板",R.drawable.btn_back, -1, listener);
		db = App.dbAddCustomerToday(this);
		initView();
		event();
		addDB();
		if (CommomUtil.is_need_refresh(getApplicationContext(),"notice_manager", 1)&&!is_add) {
			addData();
		}
	}

	private void addDB() {
		QueryBuilder qb = new QueryBuilder(News.class);
		// Cached rows go to the adapter in their own list, so list stays empty and start stays 0,
		// and the next successful fetch takes the first-page path and replaces them.
		ArrayList<News> list = db.query(qb);
		if (list.size() != 0) {
			pg.setVisibility(View.GONE);
			adapter = new NoticeAdapter(list, this);
			listView.setAdapter(adapter);
		}else {
			is_add = true;
			addData();
		}
	}

	private void initView() {
		list = new ArrayList<News>();
		listView = (XListView) findViewById(R.id.lv_notice_setstore);
		pg = (LinearLayout) findViewById(R.id.pg_bar_notice);
	}

	private void event() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_right:
				Intent intent = new Intent(ActivityNotice.this,
						com.mivano.qifengcrm.manager.ActivityNotice.class);
				// 1221 must match the request code checked in onActivityResult.
				startActivityForResult(intent, 1221);
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK return from the request started above reloads the list from the first page.
		if (resultCode == RESULT_OK && requestCode == 1221) {
			onRefresh();
		}
	}

	/**
	 * Offset of the next page sent to the server; after each non-empty page it equals the number
	 * of rows in list.
	 */
	private int start = 0;

	// 请求数据
	private void addData() {
		// Reads the session values from the "loading" preferences, sending "0" when a value is
		// missing.
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Captures the offset and list used for this request so that the reply can be dropped if a
		// refresh replaced them in the meantime.
		final int reqStart = start;
		final List<News> reqList = list;
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("MessageItem_list", "MessageItem_list  result->" + result);
				pg.setVisibility(View.GONE);
				// Example: a load-more is sent with start 20, then a refresh sets start to 0 with
				// a new list; the old reply sees 20 != 0 and returns, after hiding the progress
				// bar but before stopping the list's loading indicator.
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				CommomUtil.onLoad(listView);
				BaseEntity<List<News>> entity = null;
				// If parsing throws, entity stays null, so after the toast neither the list nor
				// the cache changes.
				try {
					entity = ParseMsgandMSN.parseNews(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityNotice.this, "提交出错", 888L);
				}
				if (entity != null) {
					int code = entity.getCode();
					String massage = entity.getMessage();
					if (code == 200) {
						List<News> items = entity.getData();
						// An empty first page shows an empty adapter and clears the cache, so old
						// rows are not shown on the next launch.
						if (items.size() == 0 && start == 0) {// 没数据
							listView.mFooterView.mHintView.setText("无数据");
							adapter = new NoticeAdapter(items,
									ActivityNotice.this);
							listView.setAdapter(adapter);
							db.deleteAll(News.class);
						} else if (items.size() == 0 && start != 0) {// 没数据了
							listView.mFooterView.mHintView.setText("无更多数据");
						} else {
							// Example: a first page of 20 rows gives list 20, replaces the cache
							// with those 20 and sets start to 20; a next page of 15 is appended,
							// inserted into the cache, and start becomes 35.
							list.addAll(items);
							if (start == 0) {
								adapter = new NoticeAdapter(
										list, ActivityNotice.this);
								listView.setAdapter(adapter);
								db.deleteAll(News.class);
								db.save(list);
							} else {
								adapter.notifyDataSetChanged();
								db.insert(items);
							}
							CommomUtil.setRefreshTime(getApplicationContext(), "notice_manager");
							start = list.size();
						}
					} else {
						// A non-200 code shows the server's message and leaves list, start and the
						// cache unchanged.
						CommomUtil.showToast(ActivityNotice.this, massage);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("MessageItem_list", "MessageItem_list  error->" + error);
				CommomUtil.onLoad(listView);
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(this, App.UrlMessageItem_list, "MessageItem_list", vif, map, 1);
	}

	@Override
	public void onRefresh() {
		start = 0;
		list = new ArrayList<News>();
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}

}
