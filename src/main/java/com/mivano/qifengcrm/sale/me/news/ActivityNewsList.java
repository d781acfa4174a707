/*
 * Shows one notification message in detail. onCreate reads the launching intent: when
 * is_system_news is 1, the title, content, time and creator name arrive as extras and getNews
 * writes them straight into the text views. Any other value makes addData post the stored account
 * and session ids with message_id, then fill the same views from the parsed reply. The result is
 * set to RESULT_OK before either path runs, and the action bar's back item finishes the screen.
 */
package com.mivano.qifengcrm.sale.me.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParseMsgandMSN;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.News;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息通知详情
 */
public class ActivityNewsList extends BaseCompantActivity {
	private RequestQueue queue;
	private SharedPreferences sp;
	private TextView tv_create_user_name, tv_news_title,
			tv_content, tv_add_time;
	private LinearLayout pg;
	/**
	 * Filled from intent extras on the system-news path only; create_user_name is also overwritten
	 * by the server reply on the other path.
	 */
	private String content, mtitle, create_user_name;
	private long add_time;
	/**
	 * Read from the "message_id" extra, 0 when absent, and sent only by addData.
	 */
	private int message_id = 0;
	// 新闻id
	private int news_id;
	private String is_read, id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_news_list);
		initActionBar("详情", R.drawable.btn_back, -1, listener);
		initView();
		// Set while the screen is open, so the list sees RESULT_OK when it closes.
		setResult(RESULT_OK);
		Intent intent = getIntent();
		message_id = intent.getIntExtra("message_id", 0);
		// A missing extra reads as 0, so any launch without is_system_news == 1 goes to the server
		// by message_id.
		int is_system_news = intent.getIntExtra("is_system_news", 0);
		if (is_system_news == 1) {
			content = intent.getStringExtra("content");
			mtitle = intent.getStringExtra("title");
			add_time = intent.getLongExtra("add_time", 0);
			create_user_name = intent.getStringExtra("create_user_name");
			getNews();
		} else {
			addData();
		}
		
		

	}

	/**
	 * Must run before getNews or addData, since both write to these views; the progress layout is
	 * hidden here and never shown again in this file.
	 */
	private void initView() {
		tv_create_user_name = (TextView) findViewById(R.id.tv_news_create_user_name);
		tv_news_title = (TextView) findViewById(R.id.tv_news_title);
		tv_content = (TextView) findViewById(R.id.tv_news_content);
		tv_add_time = (TextView) findViewById(R.id.tv_news_add_time);
		pg = (LinearLayout) findViewById(R.id.pg_bar_new_list);
		pg.setVisibility(View.GONE);
	}

	private void addData() {
		// Credentials fall back to "0" when not stored and are sent as they are.
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("message_id", String.valueOf(message_id));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("message_detail", "message_detail  result ->"
						+ result);
				BaseEntity<News> entity = null;
				try {
					entity = ParseMsgandMSN
							.parseSingleNews(result);
				} catch (Exception e) {
					LogUtil.d("message_detail",
							"message_detail  parse error ->" + e);
					CommomUtil.showToast(getApplicationContext(), "解析出错");
				}
				// A parse exception is logged and shown as a toast, and leaves entity null, so
				// nothing is shown.
				if (entity == null)
					return;
				int code = entity.getCode();
				String msg = entity.getMessage();

				// Only code 200 fills the views; any other code shows the server's message as a
				// toast and leaves the layout text.
				if (code == 200) {
					News item = entity.getData();
					tv_content.setText(item.getContent());
					tv_add_time.setText(CommomUtil.getTime(item.getAdd_time()));
					tv_news_title.setText(item.getTitle());
					create_user_name = item.getCreate_real_name();
					// A null creator name leaves the layout's text in place instead of clearing
					// it.
					if (create_user_name != null) {
						tv_create_user_name.setText(create_user_name);
					}
				} else {
					CommomUtil.showToast(
							getApplicationContext(),
							msg);
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				// Network errors are only logged, so the screen keeps its layout text with no
				// toast.
				LogUtil.d("message_detail",
						"message_detail  error ->" + error);
			}
		};
		VolleyRequest.stringRequestPost(this, App.UrlMessage_detail,
				"message_detail", vif, map);
	}

	private void getNews() {

		tv_content.setText(content);
		// add_time is 0 when the extra is absent and is still passed to getTime.
		tv_add_time.setText(CommomUtil.getTime(add_time));
		tv_news_title.setText(mtitle);
		if (create_user_name != null) {
			tv_create_user_name.setText(create_user_name);
		}

	}

	/**
	 * Passed to initActionBar, so only the back item (ll_left) is handled here.
	 */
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
