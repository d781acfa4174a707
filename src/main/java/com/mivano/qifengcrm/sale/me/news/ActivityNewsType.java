/*
 * Menu screen for four message categories. Each row's click opens its own screen: system and work
 * messages both open ActivityNews, with message_type 0 or 1; birthdays open ActivityBirthday and
 * notices open ActivityNotice. onCreate also calls putNews(0), which posts the stored session and
 * account ids to the news address. It logs and parses the reply, and only a parse failure reaches
 * the screen, as a toast.
 */
package com.mivano.qifengcrm.sale.me.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseMsgandMSN;
import com.mivano.qifengcrm.sale.me.ActivityNotice;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.News;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息通知
 */
public class ActivityNewsType extends BaseActivity {
	/**
	 * All four rows share one listener; onClick tells them apart by view id.
	 */
	private LinearLayout ll_system, ll_work, ll_birth, ll_msg_notice;// 系统消息工作消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_type);
		initActionBar("消息通知", R.drawable.btn_back, -1, listener);
		initView();
		// 这里传是的message_type 为0 是系统消息，为1 为工作消息。
		putNews(0);
	}

	/**
	 * Must run after setContentView, since findViewById returns views from that layout.
	 */
	private void initView() {
		ll_system = (LinearLayout) findViewById(R.id.ll_msg_system);
		ll_work = (LinearLayout) findViewById(R.id.ll_msg_work);
		ll_birth = (LinearLayout) findViewById(R.id.ll_msg_birth);
		ll_msg_notice = (LinearLayout) findViewById(R.id.ll_msg_notice);
		ll_system.setOnClickListener(listener);
		ll_work.setOnClickListener(listener);
		ll_birth.setOnClickListener(listener);
		ll_msg_notice.setOnClickListener(listener);
	}

	/**
	 * Also handed to initActionBar, so the back item (ll_left) closes this screen through the same
	 * switch.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_msg_system:
				intent = new Intent(ActivityNewsType.this, ActivityNews.class);
				// The message_type extra carries the same 0/1 codes that putNews sends: 0 for
				// system, 1 for work.
				intent.putExtra("message_type", 0);
				startActivity(intent);
				break;
			case R.id.ll_msg_work:
				intent = new Intent(ActivityNewsType.this, ActivityNews.class);
				intent.putExtra("message_type", 1);
				startActivity(intent);
				break;
			case R.id.ll_msg_birth:
				intent = new Intent(ActivityNewsType.this,
						ActivityBirthday.class);
				startActivity(intent);
				break;
			case R.id.ll_msg_notice:
				intent = new Intent(ActivityNewsType.this, ActivityNotice.class);
				startActivity(intent);
				break;
			default:
				break;

			}
		}
	};

	@SuppressWarnings("unchecked")
	private void putNews(int message_type) {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("message_type", String.valueOf(message_type));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("news", "news result ->" + result);
				BaseEntity<List<News>> entity = null;
				try {
					entity = ParseMsgandMSN.parseNews(result);
				} catch (Exception e) {
					// A parse failure leaves entity null, so the check below returns.
					CommomUtil.showToast(ActivityNewsType.this, "解析出错");
				}
				if (entity == null)
					return;
				entity.getCode();
				entity.getMessage();

			}

			@Override
			public void onMyError(VolleyError error) {
				// Network errors are only logged; nothing is shown to the user.
				LogUtil.d("news", "news error ->" + error);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(this, App.urlNews,
				"News", vif, map, 1);

	}
}
