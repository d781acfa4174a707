/*
 * Shows a paged list of WxMaintain records fetched with status "1" in an XListView with
 * pull-to-refresh and load-more. Each page is appended to a shared list, and start tracks how many
 * records are loaded and doubles as the next request offset. A tapped record opens
 * ActivityMainTainDetail for a result. When that activity returns RESULT_OK, the record is removed
 * locally, and start is lowered to keep it equal to the list size.
 */
package com.mivano.qifengcrm.sa.ui.index.wxmaintain;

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
import com.mivano.qifengcrm.sa.entity.BigWxMaintain;
import com.mivano.qifengcrm.sa.entity.WxMaintain;
import com.mivano.qifengcrm.sa.ui.adapter.WxMaintainAdapter;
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

/**
 * 待处理
 * 
 */
public class FragmentWait extends Fragment implements XListView.IXListViewListener {
	private View view;
	private XListView lv;
	private WxMaintainAdapter adapter;
	private List<WxMaintain> list;

	private LinearLayout pg;
	private TextView tv_num;
	/**
	 * Next request offset; after each appended page and each local removal it equals list.size().
	 */
	private int start = 0;
	private final int RESULT_ONE = 1;
	/**
	 * Last tapped record, kept so onActivityResult knows which entry to remove; it is shared
	 * between the click listener and that callback.
	 */
	WxMaintain item;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_vp_num, container, false);
		initView();
		event();
		addData();
		return view;
	}

	private void initView() {
		lv = (XListView) view.findViewById(R.id.lv);
		pg = (LinearLayout) view.findViewById(R.id.pg);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_num.setVisibility(View.VISIBLE);
		// Created here; every first page (start 0) replaces it.
		list = new ArrayList<WxMaintain>();
	}

	private void event() {
		lv.setPullLoadEnable(true);// 设置能加载更多
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored and later positions are shifted by one when read from the
				// adapter, so position 3 selects item 2.
				if (adapter != null && adapter.getCount() > 0 && position >= 1) {
					item = (WxMaintain) adapter.getItem(position - 1);
					Intent intent = new Intent(getActivity(),
							ActivityMainTainDetail.class);
					intent.putExtra("item_id", item.getId());
					// RESULT_ONE is the request code that onActivityResult checks before removing
					// the tapped record.
					startActivityForResult(intent, RESULT_ONE);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == getActivity().RESULT_OK && requestCode == RESULT_ONE) {
			// start is decremented only when the record was actually in the list. Example: with 16
			// loaded and one removed, start becomes 15, so the next page begins at offset 15.
			if (list.remove(item) && start > 0) {
				start--;
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void addData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
		map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
		map.put("start", start + "");
		// Compared in the response against the current start to drop replies to requests made
		// before a refresh or removal changed the offset.
		final int reqStart = start;
		map.put("status", "1");
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxmaintain_item_list",
						"wxmaintain_item_list  result ->" + result);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);
				// Stale replies still hide the progress view and stop the loading state above, but
				// they change no data.
				if (reqStart != start) {
					return;
				}

				BaseEntity<BigWxMaintain> entity = null;
				try {
					entity = ParserCustomer.parserBigWxMaintain(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错");
				}
				if (entity != null) {
					if (entity.getCode() != 200) {
						CommomUtil.showToast(getActivity(), entity.getMessage());
					} else {

						BigWxMaintain bg = entity.getData();
						// The list is replaced only once a first-page reply arrives, so the old
						// rows stay visible during a refresh until new data is ready.
						if (start == 0) {
							list = new ArrayList<WxMaintain>();
						}
						int count = bg.getCount();
						// The total is updated on every successful reply, including an empty one,
						// unlike the count-only-with-items path in the other list.
						tv_num.setText("共" + count + "个");

						List<WxMaintain> items = bg.getItems();

						if (items.size() == 0 && start == 0) { // 第一次进来，并且无数据
							lv.mFooterView.mHintView.setText("暂无数据");
							// The adapter is bound to the empty response list rather than to list;
							// start stays 0, so the next load creates a new adapter over list.
							adapter = new WxMaintainAdapter(getActivity(), items);
							lv.setAdapter(adapter);
						} else if (items.size() == 0 && start != 0) { // 翻页后，无更多数据
							lv.mFooterView.mHintView.setText("暂无更多数据");
						} else {
							// A batch of 1 to 7 records shows the no-more-data hint; 8 or more
							// shows the load-more hint.
							if (items.size() > 0 && items.size() < 8) {
								lv.mFooterView.mHintView.setText("已无更多数据");
							} else {
								lv.mFooterView.mHintView.setText("查看更多");
							}

							list.addAll(items);
							if (start == 0) {
								adapter = new WxMaintainAdapter(getActivity(), list);
								lv.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

							// Example: pages of 8 and then 3 records leave start at 11.
							start = list.size();
						}
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxmaintain_item_list",
						"wxmaintain_item_list error ->" + error);
				// On error, start and the list are left alone, so load-more retries the same
				// offset.
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);

			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.Url_wxmaintain_item_list,
				"wxmaintain_item_list", vif, map);
	}

	@Override
	public void onRefresh() {
		// The offset is reset so the reload replaces the list instead of appending to it.
		start = 0;
		addData();
	}

	@Override
	public void onLoadMore() {
		// The request uses the current start, so a load-more after a removal asks from the reduced
		// offset.
		addData();
	}

}
