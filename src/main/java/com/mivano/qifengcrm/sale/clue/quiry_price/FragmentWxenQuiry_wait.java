/*
 * Shows the server's status "1" records in a pull-to-refresh list paged by offset, and lets a row
 * be opened and closed out. Setup and the first request are posted to a Handler, so they run after
 * onCreateView has returned the inflated view. addData sends the current start; its callback
 * appends the reply to list, builds the adapter on the first page and moves start to list.size().
 * onRefresh swaps in a new list at offset 0, and any reply whose offset or list changed since it
 * was sent is dropped. A detail screen returning RESULT_OK removes the clicked row.
 */
package com.mivano.qifengcrm.sale.clue.quiry_price;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * 待处理 (status 1) list
 */
public class FragmentWxenQuiry_wait extends Fragment implements
		XListView.IXListViewListener {
	private View view;
	private LinearLayout pg;
	private XListView lv;
	private TestDriverAdaper adaper;
	private List<WxDriver> list;
	// The list the current adapter was built over.
	private List<WxDriver> shown;
	private int start = 0;
	/**
	 * Set by the last row click and read back in onActivityResult to know which object to remove.
	 */
	WxDriver item;
	/**
	 * Request code that ties the detail screen's result back to the removal branch in
	 * onActivityResult.
	 */
	private final int WAIT = 17;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_test_driver, container, false);
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				initView();
				event();
				addData();
			}
		});
		return view;
	}

	private void initView() {
		pg = (LinearLayout) view.findViewById(R.id.pg_task);
		lv = (XListView) view.findViewById(R.id.lv_td_wait);
		list = new ArrayList<WxDriver>();
	}

	private void event() {
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one past adapter indexes: position 0 is not an adapter row, so
				// position 3 reads adapter item 2; with no adapter or no rows the click does
				// nothing.
				if (adaper != null && adaper.getCount() > 0 && position >= 1) {
					item = (WxDriver) adaper.getItem(position - 1);
					Intent intent = new Intent(getActivity(),
							ActivityWxenquiryDetail.class);
					intent.putExtra("item_id", item.getId());
					startActivityForResult(intent, WAIT);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			if(requestCode==WAIT){
				// Removes the row opened by the last click; start follows the rows held.
				list.remove(item);
				// When the first page came back empty the adapter sits on the reply's own list, so
				// the row is removed there too; when shown is list, one removal covers both.
				if (shown != null && shown != list) {
					shown.remove(item);
				}
				// With 20 rows held, removing one makes the next page request start at 19 rather
				// than 20.
				start = list.size();
				adaper.notifyDataSetChanged();
			}
			break;

		default:
			break;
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
		map.put("status", "1");
		// The offset and list this request was made for; a reply for an older one is dropped.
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
				// Checked only after the progress view and refresh bars are cleared, so a dropped
				// reply still ends the loading state; a load-more sent at 20 whose reply lands
				// after onRefresh set start to 0 is ignored.
				if (reqStart != start || reqList != list) {
					return;
				}
				try {
					entity = ParserCustomer.parserBigWxDriver(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析待处理的预约出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						BigWxDriver bigWxDriver = entity.getData();
						final List<WxDriver> data = bigWxDriver.getItems();
						// 如果start==0，说明是第一次加载数据,并且返回的数据大小等于0，说明没有数据
						if (start == 0 && data.size() == 0) {
							lv.mFooterView.mHintView.setText("暂无待处理的预约");
							// The empty reply list becomes both the adapter's data and shown,
							// leaving list empty and start at 0, so the next load-more asks from 0
							// again.
							adaper = new TestDriverAdaper(getActivity(),
									data, 2);
							shown = data;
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
								shown = list;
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
				// Errors only end the loading state; start and list are untouched, so the next
				// pull retries the same offset.
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlwxenquiryItem_list, "wxenquiryItem_list", vif, map);
	}

	@Override
	public void onRefresh() {
		// 提示刷新后从第0条开始
		start = 0;
		// 清空集合中的数据
		list = new ArrayList<WxDriver>();
		// Replacing list rather than clearing it makes a reply still pending from before the
		// refresh fail the reqList check, even one also sent at offset 0.
		addData();
	}

	@Override
	public void onLoadMore() {
		// Requests the page at start, as last set by a successful append or a removal.
		addData();
	}
}
