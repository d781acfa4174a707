/*
 * Lists notification messages of one message_type, backed by a local database cache and refreshed
 * from the server page by page. The type comes from the launching intent and defaults to 0.
 * onCreate shows the cached rows of that type at once, or asks the server when there are none;
 * otherwise it refreshes only when the refresh-time check says so. putNews serves first loads,
 * refreshes and load-more: a first page replaces the type's cached rows and sets a new adapter,
 * while later pages are appended to both. The field start is the shared offset, and tapping a row
 * marks it read in the cache before opening the detail screen.
 */
package com.mivano.qifengcrm.sale.me.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.NewsAdapter;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParseMsgandMSN;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.News;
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

public class ActivityNews extends BaseCompantActivity implements XListView.IXListViewListener {
	private SharedPreferences sp;// 存储用户Id等信息
	private RequestQueue queue;
	private News news, mnews;
	private XListView mListView;
	private Handler mHandler;
	private NewsAdapter mAdapter;
	private LinearLayout pg;
	/**
	 * Selects which rows are shown and cached, and which refresh-id key (news0, news1 or news2) is
	 * read and written. Other values use no key.
	 */
	private int message_type;

	int id;
	private DataBase db = null;
	private List<News> list;
	private int is_read;
	/**
	 * Set when addDB found no cached rows and has already sent a request, so onCreate does not
	 * send a second one.
	 */
	private boolean is_add =false;
	private boolean has_db = false;// 是否存在数据库中

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View views, int position, long id) {

			if (mAdapter != null && mAdapter.getCount() != 0) {
				// Taps at position 0, the header row, are ignored.
				if (position >= 1) {
					News ne = (News) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					// The row is marked read and saved back before the detail screen opens. The
					// adapter is notified so the row redraws as read at once.
					ne.setIs_read(1);// 标记数据库为已读
					db.update(ne);
					intent.putExtra("message_id", ne.getMessage_id());
					// For type 0 the detail screen gets the whole message in extras, flagged with
					// is_system_news. Other types pass only message_id.
					if (message_type == 0) {
						intent.putExtra("is_system_news", 1);
						intent.putExtra("content", ne.getContent());
						intent.putExtra("title", ne.getTitle());
						intent.putExtra("add_time", ne.getAdd_time());
						intent.putExtra("create_user_name", ne.getCreate_real_name());
					}
					intent.setClass(ActivityNews.this, ActivityNewsList.class);
					startActivityForResult(intent, 26);
					mAdapter.notifyDataSetChanged();

				}
			}

		}
	};
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.ll_left:
					ActivityNews.this.finish();
					break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_news);
		initActionBar("消息通知", R.drawable.btn_back, -1, listener);
		Intent intent = getIntent();
		message_type = intent.getIntExtra("message_type", 0);
		db = App.dbInstance(this);
		pg = (LinearLayout) findViewById(R.id.pg_bar_news);
		mListView = (XListView) findViewById(R.id.lv_news);
		mListView.setPullLoadEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(itemClickListener);

		mHandler = new Handler();

		addDB();
		if (CommomUtil.is_need_refresh(this, "news_" + message_type, 1) && !is_add) {

			onRefresh();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 26:
					// Request 26 comes from a row tap; a RESULT_OK return redraws the list.
					mAdapter.notifyDataSetChanged();
					break;
			}

		}

	}

	// 加载数据库数据
	private void addDB() {

		// Every cached row is loaded and then filtered by type in memory.
		QueryBuilder qb = new QueryBuilder(News.class);
		ArrayList<News> lists = db.query(qb);
		list = new ArrayList<News>();
		for (int i = 0; i < lists.size(); i++) {

			if(lists.get(i).getMessage_type()==message_type){
				list.add(lists.get(i));
			}
			
		}
		if (list.size() == 0) {
			is_add = true;
			 putNews();// 若没有数据则向服务器请求数据
		} else {
			pg.setVisibility(View.GONE);
			mAdapter = new NewsAdapter(this, list);
			mListView.setAdapter(mAdapter);
			// Load-more then continues after the cached rows. For example, 15 cached rows make the
			// next request start at 15.
			start = list.size();

		}
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		DateFormat format = new SimpleDateFormat("HH:mm:ss");
		String time = format.format(date);
		mListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {

		start = 0;
		list = new ArrayList<News>();
		putNews();
	}

	@Override
	public void onLoadMore() {

		putNews();

	}

	private int start = 0;

	// 请求服务器数据
	private void putNews() {
		// id takes the stored refresh id for types 0 to 2 and keeps its previous value for any
		// other type.
		if (message_type == 0) {
			id = (int) CommomUtil.getRefreshId(this, "news0");
		}
		if (message_type == 1) {
			id = (int) CommomUtil.getRefreshId(this, "news1");
		}
		if (message_type == 2) {
			id = (int) CommomUtil.getRefreshId(this, "news2");
		}
		sp = getSharedPreferences("loading", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("start", String.valueOf(start));
		// Captured so that a response returning after start has moved is dropped once the pull
		// indicators stop. For example, a load-more sent at 20 that is overtaken by a refresh to 0
		// is discarded.
		final int requestStart = start;
		map.put("message_type", String.valueOf(message_type));

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("news", "news result ->" + result);
				onLoad();
				if (requestStart != start) {
					return;
				}
				BaseEntity<List<News>> entity = null;
				try {
					entity = ParseMsgandMSN.parseNews(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityNews.this, "解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String massage = entity.getMessage();
					if (code == 200) {
						pg.setVisibility(View.GONE);
						List<News> data = entity.getData();
						// An empty first page clears the cached rows of this message type.
						if (data.size() == 0&&start==0) {
							mAdapter = new NewsAdapter(ActivityNews.this, data);
							mListView.setAdapter(mAdapter);
							mListView.mFooterView.mHintView.setText("无数据");
							db.delete(News.class, new WhereBuilder().equals("message_type", message_type));
							return;
						}else if(data.size() == 0&&start!=0){
							mListView.mFooterView.mHintView.setText("已无更多数据");
							return;
						}
						// A first page begins a new list, so rows held from before a refresh are
						// not kept.
						if(start==0){
							list=new ArrayList<News>();
						}
						list.addAll(data);
						if(start==0){
							mAdapter = new NewsAdapter(ActivityNews.this, list);
							mListView.setAdapter(mAdapter);	
							// A first page replaces this type's cached rows with just this page;
							// later pages are appended.
							db.delete(News.class, new WhereBuilder().equals("message_type", message_type));
							db.save(data);
						}else{
							mAdapter.notifyDataSetChanged();
							db.insert(data);
						}
							
						// The returns above make sure the page is not empty here. The id of its
						// last row is stored under the type's key.
						long last_id = data.get(data.size() - 1).getId();
						if (message_type == 0) {
							CommomUtil.setRefreshId(ActivityNews.this, "news0", last_id);
						}
						if (message_type == 1) {
							CommomUtil.setRefreshId(ActivityNews.this, "news1", last_id);
						}
						if (message_type == 2) {
							CommomUtil.setRefreshId(ActivityNews.this, "news2", last_id);
						}
						// Written under this type's key, the one onCreate checks to decide on a
						// refresh.
						CommomUtil.setRefreshTime(getApplicationContext(), "news_" + message_type);
						// The next page starts after the rows held.
						start = list.size();

					} else {
						pg.setVisibility(View.GONE);
						CommomUtil.showToast(ActivityNews.this, massage);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				// On failure the list, cache and offset are left as they were, so a later pull
				// retries from the same start.
				LogUtil.d("news", "news error ->" + error);
				onLoad();
				pg.setVisibility(View.GONE);
				CommomUtil.showToast(ActivityNews.this, "网络请求失败");
			}
		};
		VolleyRequest.stringRequestPostHasDebug(this, App.urlNews, "News", vif, map, 1);

	}
}
