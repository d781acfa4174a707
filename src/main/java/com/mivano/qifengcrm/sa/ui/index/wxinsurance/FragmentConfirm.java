/*
 * Shows a pull-to-refresh, paged list of WxInsurance records for status "2", loaded by POSTing
 * account, session, offset and status to the wxinsurance item list URL. addData fetches a page,
 * appends it to list and moves start to the row count; onRefresh and onLoadMore both go through
 * it. Tapping a row stores it in item and opens ActivityInsurance_detail for a result. When that
 * screen returns RESULT_OK, onActivityResult removes the stored row and pulls start back by one.
 * Unlike a refresh that clears rows at once, list is only replaced when a first-page reply
 * arrives.
 */
package com.mivano.qifengcrm.sa.ui.index.wxinsurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigWxInsurance;
import com.mivano.qifengcrm.sa.entity.WxInsurance;
import com.mivano.qifengcrm.sa.ui.adapter.WxInsuranceAdapter;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentConfirm extends Fragment implements XListView.IXListViewListener {

	private View view;
	private XListView lv;
	private List<WxInsurance> list;
	private WxInsuranceAdapter adapter;
	private LinearLayout pg;
	private int start = 0;
	/**
	 * Row last tapped. onActivityResult removes this exact object, so it links the click to the
	 * later result.
	 */
	WxInsurance item;
	private TextView tv_num;
	/**
	 * Request code for the detail screen; onActivityResult checks for it before touching the list.
	 */
	private final int RESULT_CONFIRM = 0X02;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_vp_num, null);
		initData();
		addData();
		return view;
	}

	private void initData() {
		list = new ArrayList<>();
		lv = (XListView) view.findViewById(R.id.lv);
		pg = (LinearLayout) view.findViewById(R.id.pg);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_num.setVisibility(View.VISIBLE);
		// 设置能否刷新
		lv.setPullRefreshEnable(true);
		// 设置能否加载更多
		lv.setPullLoadEnable(true);
		// 设置Listener监听，设置onRefresh，onLoadMore回调
		lv.setXListViewListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null && adapter.getCount() > 0) {
					if (position >= 1) {
						item = (WxInsurance) adapter.getItem(position - 1);
						Intent intent = new Intent(getActivity(), ActivityInsurance_detail.class);
						intent.putExtra("item_id", item.getId());
						// Started for a result so that a RESULT_OK reply can take this row out of
						// the list.
						startActivityForResult(intent, RESULT_CONFIRM);
					}
				}
			}
		});

	}

	// 详情页返回成功后，将该项从列表中移除
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Outer switch on resultCode, inner on requestCode: only RESULT_OK together with
		// RESULT_CONFIRM changes anything.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case RESULT_CONFIRM:
				// Keeps start equal to the rows held. With 16 loaded, removing one leaves 15, so
				// the next page is asked for from 15. If the item is not found, start is left
				// alone.
				if (list.remove(item) && start > 0) {
					start--;
				}
				// After a non-empty first page the adapter wraps this same list object, so the
				// removal shows once it redraws.
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	// 加载列表内容
	private void addData() {
		Map<String, String> map = new HashMap<>();
		map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
		map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
		map.put("start", String.valueOf(start));
		// Lets the reply detect that start changed while it was in flight, for example a refresh
		// that reset it to 0; such a reply is dropped.
		final int reqStart = start;
		map.put("status", "2");// 待确认
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxinsurance_item_list", "wxinsurance_item_list  result ->" + result);
				CommomUtil.onLoad(lv);
				// Done before the stale check, so pg is hidden for every reply, including dropped
				// ones.
				pg.setVisibility(View.GONE);

				CommomUtil.onLoad(lv);
				if (reqStart != start) {
					return;
				}
				// Left null if parsing throws, so after the toast nothing else changes.
				BaseEntity<BigWxInsurance> entity = null;
				try {
					entity = ParserCustomer.parserBigWxInsurance(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错");
				}
				if (entity != null) {
					if (entity.getCode() != 200) {
						CommomUtil.showToast(getActivity(), entity.getMessage());
					} else {
						BigWxInsurance bg = entity.getData();
						if (start == 0) {
							// The first page replaces list here rather than in onRefresh, so old
							// rows stay visible until the refreshed reply arrives.
							list = new ArrayList<>();
						}
						int count = bg.getCount();
						tv_num.setText("共" + count + "个");

						List<WxInsurance> items = bg.getItems();

						// Empty first page: the adapter is built on the returned items list, and
						// start stays 0.
						if (items.size() == 0 && start == 0) {
							lv.mFooterView.mHintView.setText("暂无数据");
							adapter = new WxInsuranceAdapter(getActivity(), items);
							lv.setAdapter(adapter);
						} else {
							if (items.size() == 0 && start != 0) {
								lv.mFooterView.mHintView.setText("暂无更多数据");
							} else {
								// Fewer than 8 rows is treated as the final page; e.g. 3 rows sets
								// "已无更多数据", and 8 or more sets "查看更多".
								if (items.size() > 0 && items.size() < 8) {
									lv.mFooterView.mHintView.setText("已无更多数据");
								} else {
									lv.mFooterView.mHintView.setText("查看更多");
								}
								list.addAll(items);
								if (start == 0) {
									adapter = new WxInsuranceAdapter(getActivity(), list);
									lv.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								// Offset for the next load-more, e.g. 8 then 16 after two full
								// pages.
								start = list.size();
							}
						}
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxinsurance_item_list", "wxinsurance_item_list error ->" + error);
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.Url_wxinsurance_item_list,
				"wxinsurance_item_list", vif, map, 1);
	}

	@Override
	public void onRefresh() {
		// Resetting start makes the next success replace the list and bind a fresh adapter.
		start = 0;
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}
}
