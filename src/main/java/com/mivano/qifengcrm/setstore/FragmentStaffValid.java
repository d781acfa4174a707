/*
 * Shows the account's contacts grouped by department in a pull-to-refresh expandable list, filled
 * first from the local Contact table and then from the server. getDbData builds the group and
 * child lists from cached rows. putContect posts the account and session IDs and, on a 200 reply,
 * rebuilds the same lists, replaces the adapter and overwrites the cache. The group, child,
 * ContectData and adapter fields are shared by both paths, so the later of the two decides what is
 * shown. Tapping any contact opens a ChoiceDialog whose three buttons all just close it.
 */
package com.mivano.qifengcrm.setstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.MyExpandableListViewAdapter;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Contact;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.refresh.XExpandableListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentStaffValid extends Fragment {
	private View view;
	private ActionBarView action_view;
	private XExpandableListView expandableListView;
	private Handler mHandler;
	private List<Contact> ContectData;
	private List<Contact> list;
	private MyExpandableListViewAdapter adapter;
	private LinearLayout pg;
	private List<String> group;
	private List<List<Contact>> child;
	private DataBase db = null;
	private int is_chat = 0;
	private SharedPreferences sp;
	/**
	 * Set by getDbData when the cache is empty and it has already started a request, so
	 * onCreateView does not start a second one.
	 */
	private boolean is_add = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.activit_contect, container, false);
		sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		expandableListView = (XExpandableListView) view
				.findViewById(R.id.expendlist);
		action_view = (ActionBarView) view
				.findViewById(R.id.actionBar);
		action_view.setVisibility(View.GONE);
		pg = (LinearLayout) view
				.findViewById(R.id.pg_bar_contact);
		mHandler = new Handler();
		db = App.dbInstance(getActivity());
		is_chat = getActivity().getIntent().getIntExtra("is_chat", 0);

		event();
		getDbData();
		//超过自动刷新天数且本地已有数据时，从服务器刷新
		if (CommomUtil.is_need_refresh(getActivity(), "contact", 1)&&!is_add) {
			// Example: with an empty cache getDbData has already called putContect and set is_add,
			// so this call is skipped even when a refresh is due.
			putContect();
		}
		return view;
	}

	/**
	 * 查询本地数据库
	 */
	private void getDbData() {
		// Loads every cached Contact; the grouping below keeps departments in order of first
		// appearance.
		QueryBuilder qb = new QueryBuilder(Contact.class);
		ArrayList<Contact> contects = db.query(qb);

		if (contects.size() > 0) {
			group = new ArrayList<String>();
			for (int i = 0; i < contects.size(); i++) {
				Contact contect = contects.get(i);

				String dp_name = contect.getDepartment_name();

				// Example: rows in departments A, B, A give group [A, B] and child [[row1, row3],
				// [row2]]; each department rescans all rows, so the work grows with groups times
				// contacts.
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
			// Cached data is shown at once with every group expanded; a later 200 reply replaces
			// this adapter.
			pg.setVisibility(View.GONE);
			adapter = new MyExpandableListViewAdapter(getActivity(), group, child, db);
			expandableListView.setAdapter(adapter);
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandableListView.expandGroup(i);
			}
		}else{
			// With nothing cached, the progress bar stays visible until putContect's success or
			// error callback hides it.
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
				// A pull-down waits 300 ms on mHandler, which was created on the main thread in
				// onCreateView, before requesting; pulling up calls onLoadMore, which does
				// nothing.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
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
		// Called from both callbacks to stop the pull-down header and stamp it with the local
		// time, for example 14:05:09.
		expandableListView.stopRefresh();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		expandableListView.setRefreshTime(sdf.format(System.currentTimeMillis()));
	}


	private void putContect() {
		// Missing preferences fall back to "0" for both IDs, and the request is still sent.
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Contect", "Contect Response" + result);
				// Runs before parsing, so the refresh header stops and the progress bar is hidden
				// even when the response cannot be parsed.
				onLond();
				pg.setVisibility(View.GONE);
				BaseEntity<Map<String, List<Contact>>> entity = null;
				try {
					entity = ParseUser.parseContects(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错");
				}

				if (entity != null) {
					int code = entity.getCode();
					// Only 200 replaces the list and the cache.
					if (code == 200) {
						// Each map key becomes a group and its list that group's children, in the
						// map's iteration order; list collects every contact from all groups for
						// the cache.
						Map<String, List<Contact>> data = entity.getData();
						list = new ArrayList<Contact>();
						group = new ArrayList<String>();
						child = new ArrayList<List<Contact>>();
						ContectData = new ArrayList<Contact>();
						for (Map.Entry<String, List<Contact>> entry : data.entrySet()) {
							String name = entry.getKey();
							group.add(name);
							ContectData = entry.getValue();
							child.add(ContectData);

							for (int i = 0; i < ContectData.size(); i++) {
								list.add(ContectData.get(i));
							}
						}
						adapter = new MyExpandableListViewAdapter(getActivity(), group, child, db);
						expandableListView.setAdapter(adapter);
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							expandableListView.expandGroup(i);
						}
						CommomUtil.setRefreshTime(getActivity(), "contact");
						//保存数据库中
						db.deleteAll(Contact.class);
						db.save(list);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Contect", "Contect error" + error);
				pg.setVisibility(View.GONE);
				onLond();
			}
		};

		VolleyRequest.stringRequestPost(getActivity(),
				App.urllianxitongshi, "ContectPost", vif, map);
	}

	/**
	 * Child positions are ignored, so every contact opens the same dialog; returning true marks
	 * the click as handled.
	 */
	private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			//注销弹对话框
			showChoiceDialog();
			return true;
		}
	};
	//设置对话框
	private ChoiceDialog choiceDialog = null;
	
	//注销对话框
	private void showChoiceDialog() {
		// The dialog is built only when the field is null; cancellDialog clears it, so the next
		// tap builds a new one.
		if (choiceDialog == null) {
			choiceDialog = new ChoiceDialog(getActivity(), R.style.dialog_style);
			choiceDialog.setContent1("注销");
			choiceDialog.setContent2("取消");
		}
		// Not cancelable, so the back key and outside taps do not close it; only the three buttons
		// below do.
		choiceDialog.setCancelable(false);
		choiceDialog.show();
		
		//设置权限按钮可见，文字改变
		choiceDialog.ll_add.setVisibility(View.VISIBLE);
		choiceDialog.tv_frist.setText("编辑");
		
		// In this fragment each of the three buttons only closes the dialog.
		choiceDialog.ll_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancellDialog();
			}
		});
		
		choiceDialog.ll_delect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancellDialog();
			}
		});
		
		choiceDialog.ll_dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancellDialog();
				
			}
		});
	}
	
	private void cancellDialog() {
		// Nulling the field makes the next showChoiceDialog create a new dialog and set its texts
		// again.
		if (choiceDialog != null) {
			choiceDialog.dismiss();
			choiceDialog = null;
		}
	}

}
