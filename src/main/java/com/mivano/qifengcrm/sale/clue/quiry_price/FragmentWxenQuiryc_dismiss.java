/*
 * Lists the server's status "3" records with pull-to-refresh and offset paging, opening a detail
 * screen on row click. onCreateView wires the list and sends the first request directly. addData
 * sends start; its callback appends to list, makes the adapter on the first non-empty page or
 * notifies it otherwise, and sets start to list.size(). onRefresh resets start to 0 with a new
 * list, and replies whose offset or list no longer match are dropped.
 */
package com.mivano.qifengcrm.sale.clue.quiry_price;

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
import com.mivano.qifengcrm.adapter.TestDriverAdaper;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigWxDriver;
import com.mivano.qifengcrm.util.entity.WxDriver;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentWxenQuiryc_dismiss extends Fragment implements
		XListView.IXListViewListener {

	private View view;
	private LinearLayout pg;
	private XListView lv;
	private TestDriverAdaper adaper;
	private List<WxDriver> list;
	/**
	 * Offset of the next page; after each non-empty reply it equals list.size(), e.g. 0, then 20
	 * after a 20-row page.
	 */
	private int start = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_test_driver, container, false);
		pg = (LinearLayout) view.findViewById(R.id.pg_task);
		initView();
		addData();
		return view;
	}

	private void initView() {
		lv = (XListView) view.findViewById(R.id.lv_td_wait);
		list = new ArrayList<WxDriver>();
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one past adapter indexes, so position 0 is ignored and
				// position 1 opens adapter item 0.
				if (adaper != null && adaper.getCount() > 0) {
					if (position >= 1) {
						WxDriver item = (WxDriver) adaper
								.getItem(position - 1);
						Intent intent = new Intent(getActivity(),
								ActivityWxenquiryDetail.class);
						intent.putExtra("item_id", item.getId());
						// Started without a result request, so nothing here reloads or removes the
						// row when the detail screen closes.
						startActivity(intent);
					}
				}
			}
		});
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
		map.put("status", "3");
		// Captures the offset and list this request belongs to, compared again when the reply
		// arrives.
		final int reqStart = start;
		final List<WxDriver> reqList = list;

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {

				LogUtil.d("wxenquiryItem_list", "wxenquiryItem_list  result ->"
						+ result);
				BaseEntity<BigWxDriver> entity = null;
				pg.setVisibility(View.GONE);
				// 加载完成后，隐藏顶部刷新和底部刷新条
				CommomUtil.onLoad(lv);
				// Ends the loading bars first, then discards a reply whose start or list was
				// changed by a refresh or a later page's advance.
				if (reqStart != start || reqList != list) {
					return;
				}
				try {
					entity = ParserCustomer.parserBigWxDriver(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析已取消的预约出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						BigWxDriver bigWxDriver = entity.getData();
						final List<WxDriver> data = bigWxDriver.getItems();
						// 如果start==0，说明是第一次加载数据,并且返回的数据大小等于0，说明没有数据
						if (start == 0 && data.size() == 0) {
							lv.mFooterView.mHintView.setText("暂无已取消的预约");
							// On an empty first page the adapter takes the reply's own list, so
							// list stays empty and start stays 0.
							adaper = new TestDriverAdaper(getActivity(),
									data, 2);
							lv.setAdapter(adaper);
						} else if (start != 0 && data.size() == 0) {
							lv.mFooterView.mHintView.setText("已无更多数据");
						} else {
							list.addAll(data);
							// 如果start==0，说明是第一次加载
							if (start == 0) {
								// 把当前数据设置给adapter
								adaper = new TestDriverAdaper(getActivity(),
										list, 2);
								lv.setAdapter(adaper);
							} else {// 下滑刷新后加载的数据
									// 将新的数据设置给adapter
								adaper.notifyDataSetChanged();
							}
							// 将start记录到本次加载结束
							start = list.size();
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxenquiryItem_list", "wxenquiryItem_list  error ->"
						+ error);
				// Errors only end the loading state; start and list are unchanged, so the next
				// pull retries the same offset.
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlwxenquiryItem_list, "wxenquiryItem_list",
				vif, map);
	}

	@Override
	public void onRefresh() {
		// 提示刷新后从第0条开始
		start = 0;
		// 清空集合中的数据
		list = new ArrayList<WxDriver>();
		// A new list instance, rather than a cleared one, makes replies still pending from before
		// the refresh fail the reqList check.
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();

	}
}
