/*
 * Fetches the account's tags from the server and shows them as a list, one row per group. The
 * request is a POST carrying the account_id and session_id stored in the "loading" preferences. On
 * success, the response map of group key to Tag1 list becomes MyTag objects, each holding the key
 * and its tag names. Tapping a row sends that MyTag as the serializable extra "tag_detail" to
 * ActivityTagType.
 */
package com.mivano.qifengcrm.setstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.StageTagAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.MyTag;
import com.mivano.qifengcrm.util.entity.Tag1;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityStageTag extends BaseActivity {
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

	private XListView listView;
	private StageTagAdapter adapter;
	private List<MyTag> myTags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage_tag);
		// Passing -1 as the right resource gives the action bar no right-hand icon, so only
		// ll_left is handled.
		initActionBar("阶段标签", R.drawable.btn_back, -1, listener);
		initView();
		addTag_list();
		event();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.lv_tag);
		// Both pull-to-load and pull-to-refresh are turned off, so the list loads once, in
		// onCreate.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
	}

	private void event() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks before any data has arrived are ignored, since there is no item to send.
				if (adapter == null || adapter.getCount() == 0) {
					return;
				}
				// the list has a header row, so item positions are shifted by one
				MyTag value = (MyTag) adapter.getItem(position - 1);

				Intent intent = new Intent(ActivityStageTag.this, ActivityTagType.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("tag_detail", value);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void addTag_list() {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		// A missing account or session falls back to "0" rather than null, so the request map
		// always has both keys.
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@SuppressLint("UseSparseArrays")
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("addTag_list", "addTag_list   result" + result);
				// Called on both success and error, so the list's loading state is ended whatever
				// the outcome.
				CommomUtil.onLoad(listView);
				BaseEntity<Map<String, List<Tag1>>> entity = null;
				try {
					entity = ParserCustomer.parserKhTake_list(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityStageTag.this, "解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					// Any code other than 200 shows the server's message and leaves the list
					// unchanged.
					if (code != 200) {
						CommomUtil.showToast(ActivityStageTag.this, msg);
					} else {
						Map<String, List<Tag1>> data = entity.getData();
						// The list is rebuilt from scratch on every success, and rows appear in
						// the map's iteration order.
						myTags = new ArrayList<MyTag>();
						for (Map.Entry<String, List<Tag1>> entry : data.entrySet()) {
							String key = entry.getKey();
							List<Tag1> tags = entry.getValue();
							ArrayList<String> strs = new ArrayList<String>();
							for (int i = 0; i < tags.size(); i++) {
								strs.add(tags.get(i).getName());
							}
							MyTag myTag = new MyTag();
							myTag.setKey(key);
							myTag.setList(strs);
							myTags.add(myTag);
						}
						// The first successful load creates the adapter with this list; later
						// loads only ask the existing adapter to redraw.
						if (adapter == null || adapter.getCount() == 0) {
							adapter = new StageTagAdapter(ActivityStageTag.this, myTags);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						CommomUtil.setRefreshTime(ActivityStageTag.this, "addtag");
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("addTag_list", "addTag_list   error" + error);
				CommomUtil.onLoad(listView);
			}
		};
		// "tag_listPost" is the tag given to this request, and vif receives its result or error.
		VolleyRequest.stringRequestPost(this, App.UrlTag_list, "tag_listPost", vif, map);
	}

}
