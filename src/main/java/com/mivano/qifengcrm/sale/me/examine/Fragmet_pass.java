/*
 * Shows a paged list of applications fetched with state 1 and caches it in a local database so the
 * list appears before the network answers. onCreateView posts message 1 to the handler; the
 * handler runs addDB, which binds any cached Apply rows or, if there are none, starts a first-page
 * fetch. If CommomUtil.is_need_refresh is true for "pass" and no fetch was started, it refreshes.
 * Refresh and load-more both go through addData. That call sends the offset in start, and each
 * response is matched against the list and offset that were current when it was sent.
 */
package com.mivano.qifengcrm.sale.me.examine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.ApplyAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.Apply;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigApplay;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The XListView callbacks below are the only entry points for pull-to-refresh and load-more, and
 * both end in addData.
 */
public class Fragmet_pass extends Fragment implements XListView.IXListViewListener {

	private View view;
	private ApplyAdapter adapter;
	private XListView listView;
	private LinearLayout ll_pg_bar_finish;
	/**
	 * Holds the rows shown by the adapter. onRefresh replaces the instance, and addData compares
	 * identity against it to drop stale responses.
	 */
	private List<Apply> list;
	private DataBase db = null;
	/**
	 * Preference file "pass" keeps the last server total under "num", so the count shows before
	 * any response.
	 */
	private SharedPreferences sp_num;
	private TextView tv_pass_sum;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				addDB();
				// is_add is true when addDB already started a first-page fetch; refreshing too
				// would replace list and make that fetch's response be dropped.
				if (CommomUtil.is_need_refresh(getActivity(), "pass", 1)
						&& !is_add)
					onRefresh();
			}

		};
	};
	/**
	 * Set only by addDB when the cache is empty; initView resets it.
	 */
	private boolean is_add = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_finish, container, false);
		sp_num = getActivity().getSharedPreferences("pass",
				Context.MODE_PRIVATE);
		db = App.dbInStroeInstance(getActivity());
		initView();
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		return view;
	}

	private void addDB() {
		QueryBuilder qb = new QueryBuilder(Apply.class);
		ArrayList<Apply> mList = db.query(qb);
		// Shows 0 until a response has stored a count.
		tv_pass_sum.setText(String.valueOf(sp_num.getInt("num", 0)));
		if (mList.size() != 0) {
			ll_pg_bar_finish.setVisibility(View.GONE);
			// The cached rows become the list and start follows them, so a load-more asks for the
			// page after them.
			adapter = new ApplyAdapter(getActivity(), mList);
			listView.setAdapter(adapter);
			list = mList;
			start = mList.size();
		} else {
			// An empty cache triggers a network load with start still 0.
			is_add = true;
			addData();
		}
	}

	/**
	 * Offset sent as "start". It is 0 for the first page and afterwards equals list.size(), so
	 * each load-more asks for the rows after those already shown.
	 */
	private int start = 0;

	private void initView() {
		list = new ArrayList<Apply>();
		start = 0;
		is_add = false;
		tv_pass_sum = (TextView) view.findViewById(R.id.tv_pass_sum);
		listView = (XListView) view.findViewById(R.id.finish_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		ll_pg_bar_finish = (LinearLayout) view
				.findViewById(R.id.pg_bar_finish);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one ahead of adapter positions: position 0 is ignored and
				// position 3 opens adapter item 2.
				if (adapter != null && adapter.getCount() != 0) {
					if (position >= 1) {
						Apply apply = (Apply) adapter.getItem(position - 1);
						Intent intent = new Intent(getActivity(),
								AcitivityExamineDetails.class);
						intent.putExtra("apply_id", apply.getId());
						intent.putExtra("isFrist", 1);
						intent.putExtra("type", 1);
						getActivity().startActivity(intent);
					}
				}
			}
		});
	}

	private void addData() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		// Missing login values fall back to "0" and are still sent.
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		map.put("state", String.valueOf(1));
		// Snapshots of the offset and list this request belongs to, compared when the response
		// arrives.
		final int req_start = start;
		final List<Apply> req_list = list;
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				ll_pg_bar_finish.setVisibility(View.GONE);
				LogUtil.d("apply_item_list", "apply_item_list  result ->"
						+ result);
				// The refresh or load indicator is stopped before the staleness check, so even a
				// dropped response ends the spinner.
				CommomUtil.onLoad(listView);
				// A response for an offset or list that is no longer current is dropped.
				if (req_list != list || req_start != start) {
					return;
				}
				BaseEntity<BigApplay> entity = null;
				try {
					entity = ParserCustomer.parserApply(result);
				} catch (Exception e) {
					e.printStackTrace();
					// On a parse failure entity stays null, so nothing below runs after the toast.
					CommomUtil.showToast(getActivity(), "解析出错", 888L);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						BigApplay bigApplay = entity.getData();
						int count = bigApplay.getCount();
						tv_pass_sum.setText(String.valueOf(count));
						// The server total is persisted so addDB can show it next time.
						sp_num.edit().putInt("num", count).commit();
						List<Apply> apply_list = bigApplay.getItems();
						// An empty first page clears the cache and binds an empty adapter.
						if (apply_list.size() == 0 && start == 0) {
							listView.mFooterView.mHintView.setText("无数据");
							db.deleteAll(Apply.class);
							adapter = new ApplyAdapter(getActivity(),
									apply_list);
							listView.setAdapter(adapter);
						} else if (apply_list.size() == 0 && start != 0) {
							listView.mFooterView.mHintView.setText("无更多数据");
						} else {
							list.addAll(apply_list);
							// A first page replaces the whole cache and records the refresh time;
							// a later page is only appended to the database.
							if (start == 0) {
								adapter = new ApplyAdapter(getActivity(), list);
								listView.setAdapter(adapter);
								// 删除之前数据库
								db.deleteAll(Apply.class);
								// 存进数据库
								db.save(list);
								// 设置刷新时间
								CommomUtil.setRefreshTime(getActivity(),
										"pass");
							} else {
								adapter.notifyDataSetChanged();
								db.insert(apply_list);
							}
							// Example: a first page of 20 rows sets start to 20, the next
							// load-more sends start=20, and 15 more rows make it 35.
							start = list.size();
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("apply_item_list", "apply_item_list  error ->"
						+ error);
				// Errors leave start unchanged, so the next load-more retries the same offset.
				CommomUtil.onLoad(listView);
				ll_pg_bar_finish.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.Urlapplyitem_list, "apply_item_list", vif, map, 1);
	}

	@Override
	public void onRefresh() {
		// A fresh list instance makes any response still in flight for the old list be discarded.
		start = 0;
		list = new ArrayList<Apply>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Continues from the current start without resetting list.
		addData();
	}
}
