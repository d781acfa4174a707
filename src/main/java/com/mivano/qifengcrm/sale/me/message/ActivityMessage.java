/*
 * Shows a paged list of SMS templates, filling it first from a local database cache and otherwise
 * fetching pages from the server by POST with session id, account id and an offset. The field
 * start holds that offset. Refresh resets it to zero and replaces the cache, while load-more
 * appends rows and inserts them into the cache. Results from the add screen and a local delete
 * broadcast also reset or adjust this state. Setup runs in a posted Runnable in a fixed order:
 * views, cache, optional refresh, listeners, then receiver.
 */
package com.mivano.qifengcrm.sale.me.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseMsgandMSN;
import com.mivano.qifengcrm.push.APPManager;
import com.mivano.qifengcrm.slideview.HistoryListItemObject;
import com.mivano.qifengcrm.slideview.HorizontalSlideAdapter;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信模板
 */
public class ActivityMessage extends BaseActivity implements
		XListView.IXListViewListener {

    private BCR bcr;
	/**
	 * Offset sent as "start". After each page that returns rows, it equals the number of items in
	 * the list.
	 */
	private int start = 0;
	private SharedPreferences sp;
	private String session_id, account_id;
	private HorizontalSlideAdapter adapter;
	private XListView listView;
	private LinearLayout pg;
	private List<HistoryListItemObject> items;

	private DataBase db = null;
	/**
	 * Set when the cache is empty and addDb has already started a request, so onCreate does not
	 * send a second one through onRefresh.
	 */
	private boolean is_add = false;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_right:
                Intent add = new Intent(ActivityMessage.this,
                        ActivityAddMsg.class);
                startActivityForResult(add, 1);
                break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_msg);
		initActionBar("短信模板", R.drawable.btn_back, R.drawable.add, listener);
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				init();
				addDb();
				// Refreshes only when CommomUtil reports the "message" data as due and no
				// cache-miss request is already running.
				if (CommomUtil.is_need_refresh(ActivityMessage.this, "message", 1) && !is_add) {
					onRefresh();
				}
				event();
                RegeisetBCR();
            }
		});
	}

	private void init() {
		pg = (LinearLayout) findViewById(R.id.pg_bar_msg);
		items = new ArrayList<HistoryListItemObject>();
		db = App.dbInstance(this);
		listView = (XListView) findViewById(R.id.list);
	}

	private void event() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

	}

	@SuppressWarnings("unchecked")
	private void addDb() {
		QueryBuilder qb = new QueryBuilder(HistoryListItemObject.class);
		ArrayList<HistoryListItemObject> lists = db.query(qb);

		if (lists.size() != 0) {
			pg.setVisibility(View.GONE);
			items.addAll(lists);
			// With 10 cached rows, the next load-more asks the server for start=10.
			start = items.size();
			adapter = new HorizontalSlideAdapter(ActivityMessage.this, items);
			listView.setAdapter(adapter);
		} else {
			is_add = true;
			addData();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle data = result.getExtras();
				String status = data.getString("result");
				// Only a "change" result reloads from offset 0. Clearing the adapter makes the
				// success branch build a new one.
				if (status.equals("change")) {
					start = 0;
					items = new ArrayList<HistoryListItemObject>();
					adapter = null;
					addData();
				}
				break;
			// Request code 22 reloads without reading any extras.
			case 22:
				start = 0;
				items = new ArrayList<HistoryListItemObject>();
				adapter = null;
				addData();
				break;
			}
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bcr is still null if the activity is destroyed before the posted Runnable has run.
        if (null != bcr) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bcr);
        }
    }

	private void addData() {
		sp = getSharedPreferences("loading", MODE_PRIVATE);
		session_id = sp.getString("session_id", "0");
		account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("start", String.valueOf(start));
		// The offset is captured so stale replies are dropped. A load-more sent with start=16,
		// followed by a refresh that resets start to 0, returns to find 16 != 0 and adds nothing.
		final int requestStart = start;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("SMS", "SMS result->"+result);
				pg.setVisibility(View.GONE);
				onLoad();
				if (requestStart != start) {
					return;
				}
				// Stays null if parsing throws, and then the response is ignored after the toast.
				BaseEntity<List<HistoryListItemObject>> entitys = null;
				try {
					entitys = ParseMsgandMSN.parseHistoryListItem(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityMessage.this, "解析出错", 999L);
				}
				if (entitys != null) {
					int code = entitys.getCode();
					String msg = entitys.getMessage();
					if (code == 200) {
						List<HistoryListItemObject> data = entitys.getData();
						int datasize = data.size();
						// An empty first page shows an empty adapter and clears the cache.
						if (datasize == 0 && start == 0) {
							listView.mFooterView.mHintView.setText("无数据");
							adapter = new HorizontalSlideAdapter(
									ActivityMessage.this, data);
							listView.setAdapter(adapter);
							db.deleteAll(HistoryListItemObject.class);
						} else if (datasize == 0 && start > 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else {
							// A page of 1 to 7 rows marks the end of the list. The rows are still
							// appended below.
							if (data.size() > 0 && data.size() < 8) {
								listView.mFooterView.mHintView.setText("已无更多数据");
							}
							items.addAll(data);
							// The first page replaces the whole cache and records the refresh
							// time. Later pages are inserted and the current adapter is notified.
							if (start == 0) {
								adapter = new HorizontalSlideAdapter(
										ActivityMessage.this, items);
								listView.setAdapter(adapter);
								db.deleteAll(HistoryListItemObject.class);
								db.save(data);
								CommomUtil.setRefreshTime(ActivityMessage.this,
										"message");
							} else {
								adapter.notifyDataSetChanged();
								db.insert(data);
							}
							// After a first page of 8 rows, start becomes 8.
							start = items.size();
						}
					} else {
						CommomUtil.showToast(ActivityMessage.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("SMS", "SMS err->"+error);
				pg.setVisibility(View.GONE);
				// Errors only stop the indicators. start is unchanged, so a retry asks for the
				// same offset.
				onLoad();
			}
		};
		VolleyRequest.stringRequestPost(ActivityMessage.this, App.urlSMS, "msg", vif, map);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The old adapter stays attached until the start-0 reply replaces it.
		start = 0;
		items = new ArrayList<HistoryListItemObject>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Without a network connection no request is sent and the footer shows a hint.
		if (APPManager.isNetworkAvailable(getApplicationContext()))
			addData();
		else
			listView.mFooterView.mHintView.setText("网络没有连接");
	}

    private void RegeisetBCR() {
        bcr = new BCR();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivano.message_delete");
        // Registered with the local broadcast manager and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(bcr, filter);
    }

    class BCR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Deletes the broadcast item from the database only. items is not touched here, so
            // start is reset to its current size.
            if (intent.getAction().equals("com.mivano.message_delete")) {
                HistoryListItemObject Item = (HistoryListItemObject) intent
                        .getSerializableExtra("miyi.message_delete");
                db.delete(Item);
                start = items.size();
            }
        }
    }

}
