/*
 * Shows a paged list of SMS templates, first from the database cache and then from the server, and
 * opens ActivityAddMsg to edit a tapped template. onCreate shows cached rows via addDb; if the
 * cache is empty, addDb fetches at once and sets is_add, and otherwise onCreate fetches only when
 * CommomUtil.is_need_refresh allows it. addData posts the session values and offset. The first
 * page replaces the adapter and the cache, later pages append, and start follows the row count.
 * Pull-to-refresh waits 300 ms and checks the network before resetting, and onLoad stops both list
 * indicators and stamps the time.
 */
package com.mivano.qifengcrm.setstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.SetMsgAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseMsgandMSN;
import com.mivano.qifengcrm.push.APPManager;
import com.mivano.qifengcrm.sale.me.message.ActivityAddMsg;
import com.mivano.qifengcrm.slideview.HistoryListItemObject;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***************************************************************************
 * 
 * @describe 短信模板
 * 
 ***************************************************************************/
public class ActivitySetMsg extends BaseActivity implements XListView.IXListViewListener {

	private DataBase db = null;
	private XListView listView;
	/**
	 * Rows fetched from the server in this session; a refresh swaps in a new list so that replies
	 * to older requests are detected and dropped.
	 */
	private List<HistoryListItemObject> items;
	private SetMsgAdapter adapter;
	private LinearLayout pg;
	/**
	 * Set when addDb has already requested data for an empty cache, so that onCreate does not
	 * request it again.
	 */
	private boolean is_add = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_msg);

		initActionBar("短信模板", R.drawable.btn_back, -1, listener);
		pg = (LinearLayout) findViewById(R.id.pg_bar_msg);
		items = new ArrayList<HistoryListItemObject>();
		// Cache database from App.dbInstance, holding the template rows shown before the server
		// replies.
		db = App.dbInstance(this);
		initView();
		addDb();
		event();
		if (CommomUtil.is_need_refresh(this, "message", 1)&&!is_add) {
			addData();
		}

	}

	private void addDb() {
		QueryBuilder qb = new QueryBuilder(HistoryListItemObject.class);
		// Cached rows go to the adapter in their own list, leaving items empty and start at 0, so
		// the next fetch takes the first-page path and replaces them.
		ArrayList<HistoryListItemObject> lists = db.query(qb);
		if (lists.size() != 0) {
			pg.setVisibility(View.GONE);
			adapter = new SetMsgAdapter(lists, this);
			listView.setAdapter(adapter);
		}else {
			is_add = true;
			addData();
		}

	}

	private void initView() {
		listView = (XListView) findViewById(R.id.lv_set_msg);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	private void event() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps while no adapter is set or it has no rows.
				if (adapter == null||adapter.getCount()==0)
					return;
				// Subtracts one so that list position 1 maps to adapter row 0, the first position
				// being taken by the pull-to-refresh header.
				HistoryListItemObject item = (HistoryListItemObject) adapter
						.getItem(position - 1);
				Intent intent = new Intent(ActivitySetMsg.this,
						ActivityAddMsg.class);
				// Passes this template's id, title, content and signature, with is_change set to 1.
				intent.putExtra("is_change", 1);
				intent.putExtra("title", item.getTitle());
				intent.putExtra("content", item.getContent());
				intent.putExtra("template_id", item.getId());
				intent.putExtra("signature", item.getSignature());
				startActivity(intent);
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

	/**
	 * Offset of the next page; equals items.size() after each non-empty page and is reset to 0 by
	 * a refresh.
	 */
	private int start = 0;
	private String session_id;
	private String account_id;
	private SharedPreferences sp;

	/**
	 * Created with the activity, so onRefresh's delayed runnable runs on this thread's looper.
	 */
	private Handler handler = new Handler();

	private void addData() {
		// Reads the session values from the "loading" preferences, sending "0" for any missing
		// value.
		sp = getSharedPreferences("loading", MODE_PRIVATE);
		session_id = sp.getString("session_id", "0");
		account_id = sp.getString("account_id", "0");
		// 放入数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("start", String.valueOf(start));
		// Captures the offset and list in use so that onMySuccess can tell whether a refresh has
		// superseded this request.
		final int reqStart = start;
		final List<HistoryListItemObject> reqList = items;

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("SMS", "SMS result->" + result);
				pg.setVisibility(View.GONE);
				onLoad();
				// onLoad has already run, so the indicators stop even when a stale reply is
				// dropped here.
				if (reqStart != start || reqList != items) return;// 过期的请求结果
				BaseEntity<List<HistoryListItemObject>> entitys = null;
				try {
					entitys = ParseMsgandMSN.parseHistoryListItem(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivitySetMsg.this, "解析出错", 999L);
				}
				if (entitys != null) {
					int code = entitys.getCode();
					String msg = entitys.getMessage();
					if (code == 200) {
						List<HistoryListItemObject> data = entitys.getData();
						// Example: after 20 rows start is 20, and an empty reply only changes the
						// footer hint, keeping the 20 rows shown.
						if (data.size() == 0 && start > 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else if (data.size() == 0 && start == 0) {
							listView.mFooterView.mHintView.setText("无数据");
							adapter = new SetMsgAdapter(data,
									ActivitySetMsg.this);
							listView.setAdapter(adapter);
							db.deleteAll(HistoryListItemObject.class);
						} else {
							// A non-empty page resets the footer hint, undoing an earlier "no
							// more" or "no data" message.
							listView.mFooterView.mHintView.setText("查看更多");
							items.addAll(data);
							if (start == 0) {
								adapter = new SetMsgAdapter(items,
										ActivitySetMsg.this);
								listView.setAdapter(adapter);
								db.deleteAll(HistoryListItemObject.class);
								// On the first page data holds the same rows as items, so the
								// cache ends up exactly matching the list shown.
								db.save(data);
								// The refresh time is stamped only after a non-empty first page,
								// not after later pages.
								CommomUtil.setRefreshTime(ActivitySetMsg.this, "message");
							} else {
								adapter.notifyDataSetChanged();
								db.insert(data);
							}
							// The next offset is the number of rows held, e.g. 20 after a first
							// page of 20 rows.
							start = items.size();
						}
					} else {
						// Any code other than 200 shows the server's message, leaving items, start
						// and the cache as they were.
						CommomUtil.showToast(ActivitySetMsg.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// On failure the offset and list are unchanged, so a retry asks for the same page.
				LogUtil.d("SMS", "SMS err->" + error);
				pg.setVisibility(View.GONE);
				onLoad();
			}
		};
		// POSTs to App.urlSMS under the request tag "msg".
		VolleyRequest.stringRequestPost(this,App.urlSMS,"msg",vif,map);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		Date date = new Date();
		DateFormat format = new SimpleDateFormat("HH:mm:ss");
		String time = format.format(date);
		listView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// The 300 ms delay defers the reset; the network is checked when the runnable runs, and
		// offline the old list stays and only the indicators stop.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (APPManager.isNetworkAvailable(getApplicationContext())) {
					// Resetting start and replacing items makes any reply still in flight fail the
					// staleness check.
					start = 0;
					items = new ArrayList<HistoryListItemObject>();
					addData();
				} else {
					onLoad();
				}
			}
		}, 300L);

	}

	@Override
	public void onLoadMore() {
		// When offline no request is sent; only the footer hint changes.
		if (APPManager.isNetworkAvailable(getApplicationContext())) {
			addData();
		} else {
			listView.mFooterView.mHintView.setText("网络没有连接");
		}
	}

}
