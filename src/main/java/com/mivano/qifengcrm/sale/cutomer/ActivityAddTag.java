/*
 * Shows tag groups to pick from, with the previously chosen `talk_tags` from the launching intent
 * passed to the adapter. Groups first come from the `MyTag` rows cached in the ORM database. The
 * server is asked when that cache is empty, when `CommomUtil` reports the "addtag" key due for
 * refresh, or on pull-to-refresh. Each server reply is turned into one `MyTag` per map key, shown,
 * and written back as the whole cache. Leaving with rows shown is a broadcast handshake:
 * "com.mivano.send_tags" goes out, and the activity only finishes, returning the received string
 * as "mTags", when "com.mivano.send_choice_tags" comes back to `TagsBCR`.
 */
package com.mivano.qifengcrm.sale.cutomer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.AddTagAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.MyTag;
import com.mivano.qifengcrm.util.entity.Tag1;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAddTag extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView listView;
	private AddTagAdapter adapter;
	private ProgressDialog progressDialog;
	private List<MyTag> myTags;
	TagsBCR bcr;
	private LocalBroadcastManager lbm;
	private String talk_tags;
	/**
	 * Obtained from `App.dbInstance` in `onCreate` before any query or save.
	 */
	private DataBase db = null;
	/**
	 * Set when the cache is empty and `addDb` has already started a fetch, so `onCreate` does not
	 * start a second one.
	 */
	private boolean is_add = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tag);
		initActionBar("添加标签", R.drawable.btn_back, R.drawable.changepwd,
				listener);
		db = App.dbInstance(this);
		lbm = LocalBroadcastManager.getInstance(this);
		initView();
		// Must follow `initView`, because it needs `listView` and `talk_tags`.
		addDb();
		if (CommomUtil
				.is_need_refresh(this, "addtag", 1) && !is_add) {
			addTag_list();
		}
		regestBCR();
	}

	private void addDb() {
		QueryBuilder qb = new QueryBuilder(MyTag.class);
		myTags = db.query(qb);
		if (myTags == null || myTags.size() == 0) {
			is_add = true;
			addTag_list();
		} else {
			adapter = new AddTagAdapter(this, myTags, talk_tags);
			listView.setAdapter(adapter);
		}
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.lv_add_tag);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		talk_tags = getIntent().getStringExtra("talk_tags");
	}

	private void addTag_list() {
		// A pull-to-refresh shows its own header, so the blocking dialog is used only for the
		// other loads.
		if (!is_refresh) {			
			showProgressDiloag();
		}
		SharedPreferences sp = getSharedPreferences("loading",
                MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id",sp.getString("account_id", "0"));
		map.put("session_id",sp.getString("session_id", "0"));

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@SuppressLint("UseSparseArrays")
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("addTag_list", "addTag_list   result" + result);
				CommomUtil.onLoad(listView);
				// Cleared on both success and error, so the next non-pull load shows the dialog
				// again.
				is_refresh = false;
				BaseEntity<Map<String, List<Tag1>>> entity = null;
				try {
					entity = ParserCustomer
							.parserKhTake_list(result);
				} catch (Exception e) {
					// A parse failure leaves `entity` null, and the block below is skipped, so the
					// dialog has to be closed here.
					closeDialog();
					CommomUtil.showToast(ActivityAddTag.this, "解析出错");
					
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					// Closed before the code check, so both server success and server error
					// messages dismiss it.
					closeDialog();
					if (code == 200) {
						Map<String, List<Tag1>> data = entity.getData();
						// One MyTag per key of the returned map, holding the names of that key's
						// tags in server order.
						// The adapter holds myTags, so a shown list is refilled rather than replaced.
						if (myTags == null) {
							myTags = new ArrayList<MyTag>();
						} else {
							myTags.clear();
						}

						for (Map.Entry<String, List<Tag1>> entry : data
								.entrySet()) {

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
						// A new adapter is built only when none is shown or it is empty. The old
						// adapter's receiver is unregistered first, so it is not left registered
						// after replacement. Otherwise the refilled `myTags` only needs a notify.
						if (adapter == null || adapter.getCount() == 0) {
							if (adapter != null) {
								adapter.unregisterBCR();
							}
							adapter = new AddTagAdapter(ActivityAddTag.this, myTags,
									talk_tags);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// The cache is replaced as a whole; a reply with 3 keys leaves exactly 3
						// `MyTag` rows.
						db.deleteAll(MyTag.class);
						db.save(myTags);
						// Stamped only on code 200, so a failed fetch leaves the refresh still due
						// on the next open.
						CommomUtil.setRefreshTime(ActivityAddTag.this, "addtag");
					} else {
						CommomUtil.showToast(ActivityAddTag.this, msg);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("addTag_list", "addTag_list   error" + error);
				is_refresh = false;
				closeDialog();
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPost(this,
				App.UrlTag_list, "tag_listPost", vif, map);
	}

	private void regestBCR() {
		IntentFilter filter = new IntentFilter();
		bcr = new TagsBCR();
		filter.addAction("com.mivano.send_choice_tags");
		lbm.registerReceiver(bcr, filter);

	}

	class TagsBCR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mivano.send_choice_tags")) {
				tags = intent.getStringExtra("tags");
				Intent mIntent = new Intent();
				mIntent.putExtra("mTags", tags);
				// "mTags" carries the received string unchanged; it is null if the broadcast had
				// no "tags" extra.
				ActivityAddTag.this.setResult(RESULT_OK, mIntent);
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both the activity's receiver and the adapter's are released, since each registers
		// separately.
		if (bcr != null) {
			lbm.unregisterReceiver(bcr);
		}
		if (adapter != null) {
			adapter.unregisterBCR();
		}
	}

	/**
	 * With rows shown, back does not finish; it broadcasts "com.mivano.send_tags", and the activity
	 * closes only once a "com.mivano.send_choice_tags" broadcast reaches TagsBCR.
	 */
	@Override
	public void onBackPressed() {
		// With no rows to choose from, the activity closes at once without setting a result.
		if(adapter==null || adapter.getCount()==0){
			finish();
			return;
		}
		Intent intent = new Intent();
		intent.setAction("com.mivano.send_tags");
        lbm.sendBroadcast(intent);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// No break here, so the left button falls through and behaves exactly like the right
			// one.
			case R.id.ll_left:

			case R.id.ll_right:
				if (adapter == null || adapter.getCount() == 0) {
					finish();
					return;
				}
				Intent intent = new Intent();
				intent.setAction("com.mivano.send_tags");
		        lbm.sendBroadcast(intent);

				break;

			default:
				break;
			}
		}
	};
	private String tags = null;
	private boolean is_refresh = false;

	@Override
	public void onRefresh() {
		is_refresh = true;
		addTag_list();
	}

	/**
	 * Left empty because `initView` disables load-more.
	 */
	@Override
	public void onLoadMore() {

	}

	private void showProgressDiloag() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this, R.style.dialog_style);
		progressDialog.show();
	}

	private void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulled so `showProgressDiloag` builds a fresh dialog next time.
			progressDialog = null;
		}
	}

}
