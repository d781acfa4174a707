/*
 * Shows a pull-to-refresh, load-more list of WxInsurance records and opens a tapped row in
 * ActivityInsurance_detail. The records come from the insurance item-list endpoint with status
 * "1". onCreateView wires the list in initData and then calls addData for the first page;
 * onRefresh and onLoadMore call addData again. The reply callback appends rows to list and moves
 * start forward. The list, the adapter, start and the clicked item are shared by the click
 * handler, the network callback and onActivityResult. When the detail screen returns RESULT_OK,
 * the clicked row is removed locally and nothing is reloaded.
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

/**
 * 待处理
 * 
 */
public class FragmentWait extends Fragment implements XListView.IXListViewListener {

	private View view;
	private XListView lv;

	/**
	 * Request code for the detail screen; onActivityResult acts on no other code.
	 */
	private final int RESULT_ONE = 1;
	private LinearLayout pg;
	private TextView tv_num;

	private List<WxInsurance> list;
	private WxInsuranceAdapter adapter;
	/**
	 * Offset sent as "start" with the next request. After a non-empty page it equals list.size(),
	 * and while it is 0 the next reply is handled as a first page.
	 */
	private int start = 0;
	/**
	 * Row last opened, kept so onActivityResult can remove that same object from list.
	 */
	WxInsurance item;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_vp_num, null);
		// initData must run before addData, because the reply callback reads lv, pg and tv_num.
		initData();
		addData();
		return view;
	}

	private void initData() {
		list = new ArrayList<WxInsurance>();
		lv = (XListView) view.findViewById(R.id.lv);
		pg = (LinearLayout) view.findViewById(R.id.pg);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_num.setVisibility(View.VISIBLE);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is not a data row, so position p maps to adapter row p-1; a tap
				// there, or with no adapter or an empty one, does nothing.
				if (adapter != null && adapter.getCount() > 0 && position >= 1) {
					item = (WxInsurance) adapter.getItem(position - 1);
					Intent intent = new Intent(getActivity(),
							ActivityInsurance_detail.class);
					intent.putExtra("item_id", item.getId());
					startActivityForResult(intent, RESULT_ONE);

				}
			}
		});


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case RESULT_ONE:
				// Decrementing start keeps it equal to list.size(): with 10 rows loaded, one
				// removal leaves 9 rows and start 9, so the next page is asked for from offset 9.
				// When remove finds no match, start is left unchanged.
				if (list.remove(item) && start > 0) {
					start--;
				}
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

	// 加载数据
	private void addData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
		map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
		map.put("start", String.valueOf(start));
		// Records the offset this request was sent with, so the callback can ignore a reply made
		// stale by a refresh or a removal in between.
		final int reqStart = start;
		map.put("status", "1");
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxinsurance_item_list",
						"wxinsurance_item_list" + "  result ->" + result);
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);
				// Example: a load-more sent with start 10 is still pending when the user refreshes
				// and start becomes 0. Its reply arrives with reqStart 10 and is ignored, after
				// the spinner and loading state have already been cleared above.
				if (reqStart != start) {
					return;
				}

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
						// A first page replaces list, while the adapter keeps the old list until a
						// new adapter is set below.
						if (start == 0) {
							list = new ArrayList<WxInsurance>();
						}
						int count = bg.getCount();
						// The total is updated even when the page has no rows.
						tv_num.setText("共" + count + "个");
						List<WxInsurance> items = bg.getItems();
						// On an empty first page the adapter wraps the reply's own empty list, so
						// list stays empty and start stays 0.
						if (items.size() == 0 && start == 0) {// 没数据，第一页
							lv.mFooterView.mHintView.setText("暂无数据");
							adapter = new WxInsuranceAdapter(getActivity(), items);
							lv.setAdapter(adapter);
						} else if (items.size() == 0 && start != 0) {
							lv.mFooterView.mHintView.setText("暂无更多数据");
						} else {
							// A page of 1 to 7 rows is taken as the last page; 8 or more rows
							// leaves the load-more hint.
							if (items.size() > 0 && items.size() < 8) {
								lv.mFooterView.mHintView.setText("已无更多数据");
							} else {
								lv.mFooterView.mHintView.setText("查看更多");
							}

							list.addAll(items);
							if (start == 0) {
								adapter = new WxInsuranceAdapter(getActivity(),
										list);
								lv.setAdapter(adapter);

							} else {
								adapter.notifyDataSetChanged();

							}
							// Example: a first page of 10 rows gives start 10, and a following
							// page of 3 rows gives 13, which is sent as the next offset.
							start = list.size();
						}
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxinsurance_item_list",
						"wxinsurance_item_list" + " error ->" + error);
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.Url_wxinsurance_item_list,
				"wxinsurance_item_list", vif, map, 1);
	}

	@Override
	public void onRefresh() {
		// Resetting start makes the next reply count as a first page, replace the list and build a
		// new adapter.
		start = 0;
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}

}
