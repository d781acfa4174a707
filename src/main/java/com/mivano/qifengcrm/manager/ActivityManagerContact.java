/*
 * Shows colleagues grouped by department and lets the user tick any number of them, then returns
 * the ticked ones to the caller. getDbData first fills the parallel group and child lists from the
 * local database. putContect then fetches the list from the server, either at start when the
 * "has_choice" extra is 0 or on pull-to-refresh, and rebuilds both lists. Every click handler,
 * counter and save walks these lists by the same indexes, and each Contact carries its own
 * is_choice flag. Confirming writes all contacts back to the database, flags included, so a later
 * launch with "has_choice" 1 restores the ticks.
 */
package com.mivano.qifengcrm.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.ManagerContactAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Contact;
import com.mivano.qifengcrm.view.refresh.XExpandableListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityManagerContact extends BaseActivity {
	private SharedPreferences sp;
	private RequestQueue queue;
	private XExpandableListView expandableListView;
	/**
	 * Entry i holds the contacts of the department named at group index i, so both lists must
	 * always be replaced together.
	 */
	private List<List<Contact>> child;
	private List<String> group;

	private DataBase db = null;
	private Handler mHandler;
	private List<Integer> is_group_c;
	private ManagerContactAdapter adapter;
	private LinearLayout pg;
	/**
	 * Tracks only the select-all toggle; single clicks in the list do not change it.
	 */
	private boolean is_all = false;
	private List<Contact> list;// 封装数据库中的所有信息
	private List<Contact> ContectData;
	private LinearLayout ll_bottom, ll_all;
	private TextView tv_num;
	private Button bt_yes;
	private ImageView iv_all;
	private List<Contact> choices;
	private Contacts contacts;
	/**
	 * Read from the "has_choice" extra: 0 fetches fresh data with nothing ticked, 1 restores the
	 * ticks stored in the database.
	 */
	private int haschoice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activit_contect);
		
		initActionBar("选择同事", R.drawable.btn_back, -1, listener);

		expandableListView = (XExpandableListView) findViewById(R.id.expendlist);
		pg = (LinearLayout) findViewById(R.id.pg_bar_contact);
		mHandler = new Handler();

		db = App.dbInstance(this);
		haschoice = getIntent().getIntExtra("has_choice", 0);
		// Must run before getDbData, which writes the selection count into tv_num.
		initView();

		// The cached list is shown at once; when a request is started, its reply replaces the
		// adapter.
		getDbData();
		if (haschoice == 0) {
			putContect();
		} else {
			choices = new ArrayList<Contact>();
			
		}

		event();

	}

	private void initView() {

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		iv_all = (ImageView) findViewById(R.id.iv_all);
		bt_yes = (Button) findViewById(R.id.bt_yes);
		tv_num = (TextView) findViewById(R.id.tv_num);
		ll_bottom.setVisibility(View.VISIBLE);
	}

	private void getDbData() {
		QueryBuilder qb = new QueryBuilder(Contact.class);
		// Example: stored contacts A (Sales), B (HR) and C (Sales) give group [Sales, HR] and
		// child [[A, C], [B]], with departments in order of first appearance; an empty table gives
		// an empty list and a count of 0.
		ArrayList<Contact> contects = db.query(qb);
		group = new ArrayList<String>();
		for (int i = 0; i < contects.size(); i++) {
			Contact contect = contects.get(i);
			String dp_name = contect.getDepartment_name();
			if (!(group.contains(dp_name))) {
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
		pg.setVisibility(View.GONE);
		adapter = new ManagerContactAdapter(getApplicationContext(), group,
				child);
		expandableListView.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++)
			expandableListView.expandGroup(i);
		// Cached is_choice flags are kept here, so ticks saved by an earlier confirmation show up
		// in the count.
		tv_num.setText("已选择" + choiceNum() + "个");

	}

	private void event() {
		bt_yes.setOnClickListener(listener);
		ll_all.setOnClickListener(listener);
		expandableListView.setOnChildClickListener(childListener);
		expandableListView.setGroupIndicator(null);
		// 允许加载更多
		expandableListView.setPullLoadEnable(true);

		// Pull-to-refresh reruns the server request; load-more is enabled but does nothing.
		expandableListView.setXListViewListener(new XExpandableListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				putContect();

			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	private void onLoad() {
		// Called from both request callbacks, so the refresh header stops whether the request
		// succeeded or failed.
		expandableListView.stopRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
	}

	private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// Flips the flag between 0 and 1 and leaves any other value untouched; returning true
			// marks the click as handled.
			int is_select = child.get(groupPosition).get(childPosition)
					.getIs_choice();
			if (is_select == 0) {
				child.get(groupPosition).get(childPosition).setIs_choice(1);
				adapter.notifyDataSetChanged();
			}
			if (is_select == 1) {
				child.get(groupPosition).get(childPosition).setIs_choice(0);

				adapter.notifyDataSetChanged();
			}
			tv_num.setText("已选择" + choiceNum() + "个");
			return true;
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// This id is the action bar's left button, which gets this listener through
			// initActionBar.
			case R.id.ll_left:
				finish();
				break;
			case R.id.bt_yes:
				int count = choiceNum();
				if (count == 0) {
					CommomUtil.showToast(ActivityManagerContact.this, "你先选择同事");
				} else {
					// Builds the contacts wrapper before it goes into the bundle; without this
					// step the result would carry the previous wrapper or null.
					setChoice();

					Bundle bundle = new Bundle();
					bundle.putSerializable("choice", contacts);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);

					// Saves every contact with its flag, not only the ticked ones, so the next
					// "has_choice" 1 launch can restore the selection.
					saveChoice();
					finish();
				}
				break;
			case R.id.ll_all:
				// Each press sets or clears the flag on every contact in every department and
				// swaps the icon to match.
				if (!is_all) {
					for (int i = 0; i < group.size(); i++) {
						for (int j = 0; j < child.get(i).size(); j++) {
							child.get(i).get(j).setIs_choice(1);
						}
					}
					adapter.notifyDataSetChanged();
					is_all = true;
					iv_all.setImageResource(R.drawable.sug_press);

					tv_num.setText("已选择" + choiceNum() + "个");

				} else if (is_all) {

					for (int i = 0; i < group.size(); i++) {
						for (int j = 0; j < child.get(i).size(); j++) {
							child.get(i).get(j).setIs_choice(0);
						}
					}
					adapter.notifyDataSetChanged();
					is_all = false;
					iv_all.setImageResource(R.drawable.changepwd);
					tv_num.setText("已选择" + choiceNum() + "个");
				}
				break;
			}
		}
	};

	// 保存同事信息
	private void saveChoice() {
		// Flattens the groups in order, then clears and refills the table, so the database holds
		// exactly the contacts on screen.
		List<Contact> list = new ArrayList<Contact>();
		for (int i = 0; i < group.size(); i++) {
			for (int j = 0; j < child.get(i).size(); j++) {
				Contact contact = child.get(i).get(j);

				list.add(contact);
			}
		}
		db.deleteAll(Contact.class);
		db.save(list);
	}

	/**
	 * Counts the contacts whose is_choice is 1.
	 */
	private int choiceNum() {
		int count = 0;
		for (int i = 0; i < group.size(); i++) {
			for (int j = 0; j < child.get(i).size(); j++) {
				if (child.get(i).get(j).getIs_choice() == 1) {
					count++;
				}
			}
		}
		return count;
	}

	private void setChoice() {
		choices = new ArrayList<Contact>();
		for (int i = 0; i < group.size(); i++) {
			for (int j = 0; j < child.get(i).size(); j++) {
				Contact contact = child.get(i).get(j);
				if (contact.getIs_choice() == 1) {
					choices.add(contact);
				}
			}

		}
		// Wraps the ticked contacts so they travel as one Serializable extra under "choice".
		contacts = new Contacts();
		contacts.setContact(choices);
	}

	private void putContect() {
		sp = getSharedPreferences("loading", MODE_PRIVATE);
		// Credentials come from the "loading" preferences; "0" is sent when none are stored.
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
				onLoad();
				BaseEntity<Map<String, List<Contact>>> entity = null;

				try {
					// A parse failure leaves entity null, so only the toast is shown and the
					// current lists stay as they are.
					entity = ParseUser.parseContects(result);

				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityManagerContact.this, "解析出错",
							888L);
				}

				if (entity != null) {
					int code = entity.getCode();
					pg.setVisibility(View.GONE);
					if (code == 200) {

						Map<String, List<Contact>> data = entity.getData();
						list = new ArrayList<Contact>();
						group = new ArrayList<String>();
						is_group_c = new ArrayList<Integer>();
						child = new ArrayList<List<Contact>>();

						ContectData = new ArrayList<Contact>();

						for (Map.Entry<String, List<Contact>> entry : data
								.entrySet()) {

							String name = entry.getKey();
							group.add(name);
							ContectData = entry.getValue();

							for (int i = 0; i < ContectData.size(); i++) {
								// Every server contact starts unticked; the block below restores
								// stored ticks only in "has_choice" 1 mode.
								ContectData.get(i).setIs_choice(0);
							}
							if (haschoice == 1) {
								List<Integer> selects = new ArrayList<Integer>();
								QueryBuilder qb = new QueryBuilder(
										Contact.class);									
								ArrayList<Contact> contects = db
										.query(qb);																		
								// Collects the ids of stored contacts flagged 1 before the table
								// is overwritten below. Example: if stored ids 5 and 9 are ticked
								// and this department holds 9 and 12, only 9 is ticked again.
								for (int i = 0; i < contects.size(); i++) {
									int red = contects.get(i).getIs_choice();
									if (red == 1) {
										int id = contects.get(i).getId();
										selects.add(id);
									}
								}
								// Shows the number of stored ticks, including those whose contacts
								// are missing from the reply.
								tv_num.setText("已选择" + selects.size() + "个");
								for (int i = 0; i < selects.size(); i++) {
									for (int j = 0; j < ContectData.size(); j++) {
										if (ContectData.get(j).getId() == selects
												.get(i)) {
											ContectData.get(j).setIs_choice(1);
										}
									}
								}
							}
							child.add(ContectData);
							list.addAll(ContectData);
						}
						adapter = new ManagerContactAdapter(
								getApplicationContext(), group, child);
						expandableListView.setAdapter(adapter);
						for (int i = 0; i < adapter.getGroupCount(); i++)
							expandableListView.expandGroup(i);
						// In mode 0 every flag was reset above, so this shows 0.
						if (haschoice == 0) {
							tv_num.setText("已选择" + choiceNum() + "个");
						}

						// Replaces the cached table with the fresh list; restored flags are saved
						// too, because list holds the same objects as child.
						db.deleteAll(Contact.class);
						db.save(list);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Contect", "Contect error" + error);
				onLoad();
				// On failure the lists and adapter stay unchanged.
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(
				this,
				App.urllianxitongshi,
				"ContectPost", vif, map);

	}
}
