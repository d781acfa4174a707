/*
 * Shows the clues returned by the occupy-list request as a paged pull-to-refresh list, with the
 * same start-offset paging and stale-response check as the pool screen. Tapping a row opens
 * ActivityClue with that clue, and a RESULT_OK reply removes the clue from the list. When the
 * static NEED_REFRESH flag is set, the next onResume reloads from the first page.
 */
package com.mivano.qifengcrm.sale.clue.poor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.CluePoorAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.clue.my_clue.ActivityClue;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.CluePoor;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentClueRobFinish extends Fragment implements
		XListView.IXListViewListener {

	private View view;
	private XListView listView;
	private CluePoorAdapter adapter;
	private List<Clue> list;
	private LinearLayout progressView;
	private int start = 0;
	/**
	 * Static flag that other code can set; onResume clears it and reloads once when it is true.
	 */
	public static boolean NEED_REFRESH = false;
	/**
	 * Clue last opened from the list, kept so that onActivityResult can remove that exact object.
	 */
	private Clue item = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_test_driver, container,
				false);
		listView = (XListView) view.findViewById(R.id.lv_td_wait);
		progressView = (LinearLayout) view.findViewById(R.id.pg_task);
		list = new ArrayList<Clue>();
		event();
		// Loads the first page with start 0 on a fresh list; unlike the pool screen, onCreateView
		// does not go through onRefresh.
		addData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (NEED_REFRESH) {
			// The flag is cleared before onRefresh, so each setting of it causes exactly one
			// reload.
			NEED_REFRESH = false;
			onRefresh();
		}
	}

	private void event() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are shifted by one: position 0 is not mapped to a clue, so tapping
				// position 1 opens adapter item 0.
				if (adapter != null && adapter.getCount() > 0 && position >= 1) {
					item = (Clue) adapter.getItem(position - 1);
					Intent intent = new Intent(getActivity(),
							ActivityClue.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("miyi.clue", item);
					intent.putExtras(bundle);
					// Request code 256 ties the reply back to onActivityResult.
					startActivityForResult(intent, 256);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A clue is removed only on a RESULT_OK reply to request 256 for a clue still in the list.
		// start then follows the list size; for example, with 16 loaded and one removed, the next
		// request asks from 15.
		if (resultCode == getActivity().RESULT_OK && requestCode == 256
				&& item != null && list.contains(item)) {
			list.remove(item);
			start = list.size();
			adapter.notifyDataSetChanged();
		}
	}

	private void addData() {

		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Snapshot used to drop responses that arrive after onRefresh has replaced the list or
		// another page has moved start.
		final int reqStart = start;
		final List<Clue> reqList = list;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("ClueOccupy_list", "ClueOccupy_list result ->"
						+ result);
				CommomUtil.onLoad(listView);
				progressView.setVisibility(View.GONE);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<CluePoor> entity = null;
				try {
					entity = ParserCustomer.parserCluePoors(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析线索池出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CluePoor cluePoor = entity.getData();
						List<Clue> data = cluePoor.getItems();
						if (start == 0 && data.size() == 0) {
							// The adapter is built with an extra argument of 1, unlike the pool
							// screen.
							adapter = new CluePoorAdapter(getActivity(), data,
									1);
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("暂无抢到的线索");
						} else if (start != 0 && data.size() == 0) {
							listView.mFooterView.mHintView.setText("已无更多线索");
						} else {
							// A page of 1 to 7 clues already sets the no-more hint, but the clues
							// are still appended and the next load still asks from the new start.
							if (data.size() > 0 && data.size() < 8) {
								listView.mFooterView.mHintView
										.setText("已无更多线索");
							}
							list.addAll(data);
							if (start == 0) {
								adapter = new CluePoorAdapter(getActivity(),
										list, 1);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							start = list.size();
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("ClueOccupy_list", "ClueOccupy_list error ->" + error);
				CommomUtil.onLoad(listView);
				progressView.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlClueOccupy_list, "ClueOccupy_list", vif, map);
	}

	@Override
	public void onRefresh() {
		// Replacing list makes the responses of earlier requests stale, so they are ignored.
		start = 0;
		list = new ArrayList<Clue>();
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}
}
