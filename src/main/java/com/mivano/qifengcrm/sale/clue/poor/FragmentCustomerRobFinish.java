/*
 * Shows the customers the user has already claimed as a paged pull-to-refresh list, and opens a
 * detail screen on tap. addData posts the saved credentials with a start offset, appends the
 * returned items and sets start to the list size. onRefresh resets both, and onLoadMore fetches
 * the next page. Tapping a row saves its id in the "sp_id" preferences under "id" and then starts
 * ActivityCustomerDetail with no extras.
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
import com.mivano.qifengcrm.adapter.CustomerPoorAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer;
import com.mivano.qifengcrm.util.entity.CustomerPoor;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户池_抢到的客户
 */
public class FragmentCustomerRobFinish extends Fragment implements XListView.IXListViewListener {
	private XListView listView;
	private List<Customer> list;//客户集合
	private CustomerPoorAdapter adapter;
	private View view;
	private LinearLayout progressLayout;
	/**
	 * Carries the tapped customer's id to the detail screen, which is given no intent extras.
	 */
	private SharedPreferences id_sp;
	private int start = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_test_driver, container, false);
		id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);
		listView = (XListView) view.findViewById(R.id.lv_td_wait);
		progressLayout = (LinearLayout) view.findViewById(R.id.pg_task);

		list = new ArrayList<Customer>();
		event();
		addData();
		return view;
	}

	private void event() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Taps are ignored until a non-empty adapter exists. pos - 1 skips the list's
				// leading row, so pos 1 maps to item 0 and pos 0 does nothing.
				if (adapter != null && adapter.getCount() > 0) {
					if (pos >= 1) {// 点击的是listview，不是加载布局
						int sp_id = ((Customer) adapter.getItem(pos - 1)).getId();
						// The preferences are cleared and then written in two separate commits,
						// leaving only the new id.
						id_sp.edit().clear().commit();
						id_sp.edit().putInt("id", sp_id).commit();

						Intent intent = new Intent(getActivity(), ActivityCustomerDetail.class);// jump intent
						startActivity(intent);
					} else {// 点击的是加载布局
						return;
					}
				}
			}
		});
	}

	/*** 加载所需数据 */
	private void addData() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		// 获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// The offset and list captured here let the response detect a refresh or a newer page that
		// happened after it was sent.
		final int reqStart = start;
		final List<Customer> reqList = list;

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				// A stale response returns before it hides the progress view, ends the pull state
				// or parses anything.
				if (reqStart != start || reqList != list) {// 过期的请求结果
					return;
				}
				LogUtil.d("CustomerOccupy_list", "CustomerOccupy_list result->"
						+ result);
				BaseEntity<CustomerPoor> entity = null;
				progressLayout.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);

				try {
					entity = ParserCustomer.parserCustomerPoor(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析客户池出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code== 200) {
						CustomerPoor customerPoor = entity.getData();
						List<Customer> data = customerPoor.getItems();
						// start == 0 with no items builds an empty adapter and shows the
						// no-customers hint. start > 0 with no items only shows the end hint and
						// leaves start unchanged.
						if (start == 0 && data.size() == 0) {// 首次加载数据
							adapter = new CustomerPoorAdapter(getActivity(), data,1);
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("暂无客户信息");
						} else if (start != 0 && data.size() == 0) {// 加载到底
							listView.mFooterView.mHintView.setText("已经到底了");
						} else {// 加载数据
							// A non-empty page of fewer than 8 items is taken as the last one and
							// shows the end hint, for example a page of 5. A page of 8 or more
							// leaves the hint unchanged.
							if (data.size() > 0 && data.size() < 8) {
								listView.mFooterView.mHintView.setText("已经到底了");
							}
							list.addAll(data);
							if (start == 0) {
								adapter = new CustomerPoorAdapter(getActivity(),
										list,1);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// A first page of 8 items sets start to 8 for the next onLoadMore.
							start = list.size();
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("CustomerOccupy_list", "CustomerOccupy_list error->" + error);
				CommomUtil.onLoad(listView);
				progressLayout.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlCustomerOccupy_list,
				"CustomerOccupy_list", vif, map, 1);
	}

	@Override
	public void onRefresh() {
		start = 0;
		// A new list object makes responses requested before the refresh fail the reqList check,
		// and start = 0 makes the next result rebuild the adapter.
		list = new ArrayList<Customer>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Requests the page at the current start, continuing from the items already loaded.
		addData();
	}

}
