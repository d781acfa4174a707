/*
 * Shows colleagues grouped by department in an expandable list. The list is filled first from
 * cached Contact rows in the local database, then refreshed from the server. onCreate posts one
 * runnable that sets up views and preferences, shows the cached rows, and may request the server
 * list. A successful reply replaces every cached Contact row and rebuilds the group and child
 * lists and the adapter. Tapping a contact offers a phone call, or closes the screen when the
 * activity was opened with a non-zero is_chat extra.
 */
package com.mivano.qifengcrm.sa.ui.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.MyExpandableListViewAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CleanMessageUtil;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Contact;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.refresh.XExpandableListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同事联系人
 */
public class ActivityAfterContact extends BaseActivity {
	/** 列表数据 **/
	private List<String> group;
	/**
	 * Holds one department's contacts while the lists are built. After the server reply it refers
	 * to the last department's list.
	 */
	private List<Contact> ContectData;
	/**
	 * child.get(i) holds the contacts of department group.get(i), so the two indexes must stay
	 * aligned. childListener reads this list to resolve a tapped row.
	 */
	private List<List<Contact>> child;
	/**
	 * Flat list of every contact in the last successful reply; this is what gets saved to the
	 * database.
	 */
	private List<Contact> list;
	private XExpandableListView expandableListView;
	private MyExpandableListViewAdapter adapter;
	private SharedPreferences sp;
	public DataBase db = null;
	private LinearLayout pg;
	private Handler mHandler;
	/**
	 * Read from the "is_chat" intent extra, default 0. Zero means a tap offers a call; any other
	 * value closes the screen on tap.
	 */
	private int is_chat = 0;
	/**
	 * Set when the cache was empty and getDbData already sent a request, so onCreate does not send
	 * a second one.
	 */
	private boolean is_add = false;
	/**
	 * True only during a pull-to-refresh. Every outcome of the reply, whether success, failure
	 * code, parse error or network error, resets it to false.
	 */
	private boolean is_refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_contect);
		initActionBar("联系同事", R.drawable.btn_back, -1, listener);
		mHandler = new Handler();
		// init must run before getDbData because it sets sp, db, pg and the list view that the
		// later steps use.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				init();
				getDbData();
				// The check uses the key "contact", the same key putContect records with
				// setRefreshTime after a successful reply.
				if(CommomUtil.is_need_refresh(ActivityAfterContact.this, "contact", 1))
				{
					if(!is_add)
					{
						putContect();
					}
				}
				event();
			}
		});
	}

	private void init() {
		sp = getSharedPreferences("loading", MODE_PRIVATE);
		expandableListView = (XExpandableListView) findViewById(R.id.expendlist);
		pg = (LinearLayout) findViewById(R.id.pg_bar_contact);
		db = App.dbInstance(this);
		is_chat = getIntent().getIntExtra("is_chat", 0);
	}
	
	/**
	 * Groups cached rows by department name in first-seen order. Example: rows A(Sales), B(HR),
	 * C(Sales) give group [Sales, HR] and child [[A, C], [B]]. An empty table triggers a server
	 * request instead.
	 */
	private void getDbData() {
		QueryBuilder qb = new QueryBuilder(Contact.class);
		ArrayList<Contact> contects = db.query(qb);
		if (contects.size() > 0) {
			group = new ArrayList<String>();
			for (int i = 0; i < contects.size(); i++) {
				Contact contect = contects.get(i);
				String dp_name = contect.getDepartment_name();
				if (!group.contains(dp_name)) {
					group.add(dp_name);
				}
			}
			child = new ArrayList<List<Contact>>();
			for (int i = 0; i < group.size(); i++) {
				String dp_name = group.get(i);
				ContectData = new ArrayList<Contact>();
				for (int j = 0; j < contects.size(); j++) {
					if (contects.get(j).getDepartment_name().equals(dp_name)) {
						ContectData.add(contects.get(j));
					}
				}
				child.add(ContectData);
			}
			// The spinner is hidden only when cached rows exist. Otherwise it stays visible until
			// the reply handler hides it.
			pg.setVisibility(View.GONE);
			adapter = new MyExpandableListViewAdapter(
					ActivityAfterContact.this, group, child, db);
			expandableListView.setAdapter(adapter);
			// Every department starts expanded.
			for(int i=0; i < adapter.getGroupCount(); i++)
			{
				expandableListView.expandGroup(i);
			}
		}
		else {
			is_add = true;
			putContect();
		}
	}


	private void event() {
		expandableListView.setOnChildClickListener(childListener);
		expandableListView.setGroupIndicator(null);
		  
		expandableListView.setPullLoadEnable(true);
		expandableListView.setXListViewListener(new XExpandableListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The request is sent 300 ms after the pull gesture, and is_refresh is set just
				// before sending it.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						is_refresh = true;
						putContect();
					}
				}, 300);
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void onLond() {
		expandableListView.stopRefresh();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		expandableListView.setRefreshTime(sdf.format(System.currentTimeMillis()));
	}

	private void putContect() {
		// When no login values are stored, both fields are sent as "0".
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Contect", "Contect Response" + result);
				// Called first, so the refresh header and the spinner stop whatever the reply holds.
				onLond();
				pg.setVisibility(View.GONE);
				// entity stays null if parsing throws. That path only resets is_refresh and leaves
				// the list and cache unchanged.
				BaseEntity<Map<String, List<Contact>>> entity = null;
				try {
					entity = ParseUser.parseContects(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityAfterContact.this, "解析出错");
				}
				if (entity == null) {
					is_refresh = false;
				} else {
					int code = entity.getCode();
					if (code == 200) {
						Map<String, List<Contact>> data = entity.getData();
						list = new ArrayList<Contact>();
						group = new ArrayList<String>();
						child = new ArrayList<List<Contact>>();
						// Departments appear in the iteration order of the parsed map. Each entry
						// adds one group name and its matching child list, keeping the indexes
						// aligned.
						ContectData = new ArrayList<Contact>();
						for (Map.Entry<String, List<Contact>> entry : data
								.entrySet()) {
							String name = entry.getKey();
							group.add(name);
							ContectData = entry.getValue();
							child.add(ContectData);
							for (int i = 0; i < ContectData.size(); i++) {
								list.add(ContectData.get(i));
							}
						}
						// The contact image directory is deleted and recreated only on a
						// pull-to-refresh, not on the first load or the timed reload.
						if(is_refresh)
						{
							CleanMessageUtil.getInstace().deleteDir(new File(Environment.getExternalStorageDirectory()+"/qicrm/img/contact"));
							CustomUtil.creadMkd();
						}
						// Every row is deleted before saving, so the cache holds exactly this
						// reply. getDbData regroups these rows on the next launch.
						db.deleteAll(Contact.class);
						db.save(list);
						is_refresh = false;
						// A new adapter is built because group and child now point to new list
						// objects.
						adapter = new MyExpandableListViewAdapter(
								ActivityAfterContact.this, group, child, db);
						expandableListView.setAdapter(adapter);
						for(int i=0; i < adapter.getGroupCount(); i++)
						{
							expandableListView.expandGroup(i);
						}
						CommomUtil.setRefreshTime(ActivityAfterContact.this, "contact");
					} else {
						is_refresh = false;
						CommomUtil.showToast(ActivityAfterContact.this, entity.getMessage());
					}
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Contect", "Contect error" + error);
				pg.setVisibility(View.GONE);
				is_refresh = false;
				onLond();
			}
		};
		// Sends a POST with the account and session map and the tag "ContectPost". vif receives
		// the reply or the error.
		VolleyRequest.stringRequestPost(
				this,
				App.urllianxitongshi,
				"ContectPost", vif,
				map);
	}

	private ProgressDialog dialog = null;

	private void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this, R.style.dialog_style);
		}
		dialog.show();
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(final ExpandableListView parent,
				final View v, final int groupPosition, final int childPosition,
				long id) {
			if (is_chat == 0) {
				final String mobile = child.get(groupPosition)
						.get(childPosition).getMobile();
				child.get(groupPosition).get(childPosition).getId();
				// Tapping your own number shows a toast and returns false.
				if (sp.getString("mobile", "0").equals(mobile)) {
					CommomUtil.showToast(ActivityAfterContact.this, "不能联系自己哦", 888L);
					return false;
				} else {
					final String name = child.get(groupPosition)
							.get(childPosition).getreal_name();
					// A contact with an empty mobile gets a toast instead of the confirm dialog.
					if (!TextUtils.isEmpty(mobile)) {
						final CustomDialog customDialog = new CustomDialog(
							ActivityAfterContact.this, R.style.dialog_style);
						customDialog.setContentView(R.layout.custom_dialog);
						customDialog.setTitle("是否联系该同事");
						customDialog.setMsg(name + ":" + mobile);
						customDialog.getWindow().setWindowAnimations(
								R.style.dialogstyle);
						customDialog.show();
						// The confirm button starts an ACTION_CALL to the number. If CALL_PHONE is
						// not granted, it returns without calling and leaves the dialog open.
						CustomDialog.bt_qr
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_CALL);
										Uri data = Uri.parse("tel:" + mobile);
										intent.setData(data);
										if (ActivityCompat.checkSelfPermission(
												ActivityAfterContact.this,
												Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
											return;
										}
										startActivity(intent);
										if (customDialog != null) {
											customDialog.dismiss();
										}
									}
								});
						CustomDialog.bt_qx
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (customDialog != null) {
											customDialog.dismiss();
										}
									}
								});
					} else {
						Toast.makeText(getApplicationContext(), "没有获取到该联系人手机号码",
								Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			} else {
				// With a non-zero is_chat, any contact tap just closes the screen.
				finish();
			}
			// Returning true marks the tap as handled after the dialog is shown or the screen is
			// closed.
			return true;
		}
	};
	/**
	 * Action bar click handler. Only ll_left, the back button, does anything; it finishes the
	 * activity.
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
