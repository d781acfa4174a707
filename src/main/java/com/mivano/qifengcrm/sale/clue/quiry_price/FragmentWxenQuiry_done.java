/*
 * Lists handled inquiry items, requested with status "2", in a pull-to-refresh XListView that
 * pages by offset. onCreateView inflates the layout and posts initView, addData and event to a
 * Handler, so they run after the view is returned. start holds the number of items loaded so far.
 * A refresh resets start and replaces list, while load-more simply calls addData again. Each
 * request captures start and list and drops its response if either has changed meanwhile. Tapping
 * an item opens ActivityWxenquiryDetail with that item's id.
 */
package com.mivano.qifengcrm.sale.clue.quiry_price;

import android.app.Activity;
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
 * 已处理
 */
public class FragmentWxenQuiry_done extends Fragment implements XListView.IXListViewListener {
	
	private View view;
	/**
	 * Sent as the "start" offset. After each non-empty page it becomes list.size(), so with 20
	 * items loaded the next load-more asks for start=20.
	 */
	private int start = 0;
	private LinearLayout pg;
	private XListView lv;
	/**
	 * Replaced with a new list on refresh; addData compares this reference to detect stale
	 * responses.
	 */
	private List<WxDriver> list;
	private TestDriverAdaper adaper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_test_driver, container, false);
		// The posted runnable runs on a later pass of the main loop, after the inflated view has
		// been returned to the fragment manager.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initView();
				addData();
				event();
			}
		});
		
		return view;
	} 

	private void initView() {
		pg = (LinearLayout) view.findViewById(R.id.pg_task);
		lv = (XListView) view.findViewById(R.id.lv_td_wait);
		list = new ArrayList<>();
	}
	
	private void event() {
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adaper != null && adaper.getCount() > 0) {
					// Position 0 is ignored and items are read at position - 1, so list position 1
					// maps to adapter item 0.
					if (position >= 1) {
						WxDriver item = (WxDriver) adaper.getItem(position - 1);
						Intent intent = new Intent(getActivity(), ActivityWxenquiryDetail.class);
						intent.putExtra("item_id", item.getId());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void addData() {
		// POST wxenquiry/item_list
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Activity.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		
		java.util.Map<String,String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// start and list are captured as they are when the request is sent, for the staleness
		// check in the callback.
		final int reqStart = start;
		final List<WxDriver> reqList = list;
		map.put("status", "2");
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener){

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxenquiryItem_list", "wxenquiryItem_list  result ->" + result);
				// The spinner and the pull indicator are stopped before the staleness check, so
				// even dropped responses end the loading state.
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);
				// If a refresh happens while a load-more for start=20 is in flight, start becomes
				// 0 and list is new, so the old page is ignored instead of being appended.
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<BigWxDriver> entity = null;
				try {
					entity = ParserCustomer.parserBigWxDriver(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析已完成的预约出错");
				}
				
				if (entity != null) {
					if (entity.getCode() == 200) {
						BigWxDriver bigWxDriver = entity.getData();
						List<WxDriver> data = bigWxDriver.getItems();
						// An empty first page builds the adapter over the returned empty list and
						// sets the footer hint.
						if (start == 0 && data.size() == 0) {//暂无已完成的预约
							lv.mFooterView.mHintView.setText("暂无已完成的预约");
							adaper = new TestDriverAdaper(getActivity(), data, 2) ;
							lv.setAdapter(adaper);
						} else if (start != 0 && data.size() == 0){
							lv.mFooterView.mHintView.setText("已无更多数据");
						} else {
							list.addAll(data);
							// The first non-empty page creates the adapter over list itself, so
							// later pages only need addAll plus notifyDataSetChanged.
							if (start == 0) {
								adaper = new TestDriverAdaper(getActivity(), list, 2) ;
								lv.setAdapter(adaper);
							} else {
								adaper.notifyDataSetChanged();
							}
							start = list.size();
						}
					} else {
						String msg = entity.getMessage();
						CommomUtil.showToast(getActivity(), msg);
					}
				}
				
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxenquiryItem_list", "wxenquiryItem_list  error ->" + error);
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlwxenquiryItem_list, "wxenquiryItem_list", vif, map);
	}

	@Override
	public void onRefresh() {
		// The new list makes any in-flight request stale, and its result is then dropped.
		start = 0;
		list = new ArrayList<WxDriver>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Uses the current start, which is advanced only by a non-empty page.
		addData();
	}
	
}
