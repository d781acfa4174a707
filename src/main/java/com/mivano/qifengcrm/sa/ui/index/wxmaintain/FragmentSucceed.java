/*
 * Shows a paged list of WxMaintain records fetched with status "4" in an XListView that supports
 * pull-to-refresh and load-more. onCreateView inflates the layout, binds the views, wires the
 * listeners and requests the first page. onRefresh and onLoadMore both call addData. The offset in
 * start decides whether a response replaces or extends the list. Tapping a row opens
 * ActivityMainTainDetail with that record's id.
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

public class FragmentSucceed extends Fragment implements XListView.IXListViewListener {
	private View view;
	private XListView lv;
	private WxMaintainAdapter adapter;
	private List<WxMaintain> list;
	
	private LinearLayout pg;
	private TextView tv_num;
	/**
	 * Offset sent as the "start" parameter: 0 means the first page; otherwise it equals the number
	 * of records already loaded.
	 */
	private int start = 0;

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
		pg = (LinearLayout) view.findViewById(R.id.pg);
		lv = (XListView) view.findViewById(R.id.lv);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_num.setVisibility(View.VISIBLE);
	}

	private void event() {
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);// 设置能加载更多
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is never handled and later positions are shifted down by one, so
				// tapped position 1 maps to adapter item 0.
				if (adapter != null && adapter.getCount() > 0 && position >= 1) {
					WxMaintain item = (WxMaintain) adapter.getItem(position - 1);
					Intent intent=new Intent(getActivity(), ActivityMainTainDetail.class);
					intent.putExtra("item_id", item.getId());
					startActivity(intent);
				}
			}
		});
	}

	private void addData() {
		// A first-page request starts a fresh list, but the current adapter keeps showing the old
		// one until the response creates a new adapter.
		if(start==0){
			list=new ArrayList<WxMaintain>();
		}
		Map<String,String>map=new HashMap<String,String>();
		map.put("account_id", DataUtil.getInstace().getID(getActivity(),0));
		map.put("session_id", DataUtil.getInstace().getID(getActivity(),1));
		map.put("start", String.valueOf(start)+"");
		// Captured so the response can tell whether start changed while the request was in flight,
		// for example after a refresh reset it to 0.
		final int reqStart = start;
		map.put("status", "4");
		
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxmaintain_item_list", "wxmaintain_item_list  result ->" + result);
				// The progress view and the list's loading state are cleared before the stale
				// check, so even a discarded response stops the indicator.
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);
				if (reqStart != start) {
					return;
				}
				
				BaseEntity<BigWxMaintain> entity=null;
				// If parsing fails, a toast is shown and entity stays null, so nothing below runs
				// and start is unchanged.
				try {
					entity=ParserCustomer.parserBigWxMaintain(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错");
				}
				if(entity!=null){
					if(entity.getCode()!=200){
						CommomUtil.showToast(getActivity(), entity.getMessage());
					}else{
						BigWxMaintain bg=entity.getData();
						int count=bg.getCount();
						List<WxMaintain> items=bg.getItems();
						
						// An empty first page gets an adapter over the empty response list; start
						// stays 0, so the next load is again treated as a first page.
						if(items.size() == 0 && start == 0){ //第一次进来，并且无数据
							adapter = new WxMaintainAdapter(getActivity(), items, 4);
							lv.setAdapter(adapter);
							lv.mFooterView.mHintView.setText("暂无数据");
						}else if(items.size() == 0 && start != 0){ //翻页后，无更多数据
							lv.mFooterView.mHintView.setText("暂无更多数据");
						}else{
							tv_num.setText("共"+count+"个");
							// A batch of 1 to 7 records shows the no-more-data hint; 8 or more
							// shows the load-more hint.
							if(items.size() > 0 && items.size()<8){
								lv.mFooterView.mHintView.setText("已无更多数据");
							}else{
								lv.mFooterView.mHintView.setText("查看更多");
							}
							
							list.addAll(items);
							if(start==0){
								adapter = new WxMaintainAdapter(getActivity(), list, 4);
								lv.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							// Worked example: a first page of 8 records sets start to 8, and a
							// second page of 5 sets it to 13 for the next request.
							start = list.size();	
						}
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				// A failed request leaves start and the list unchanged, so the next pull retries
				// the same offset.
				LogUtil.d("wxmaintain_item_list", "wxmaintain_item_list error ->" + error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);
				
			}
		};
		
		VolleyRequest.stringRequestPost(getActivity(), App.Url_wxmaintain_item_list, "wxmaintain_item_list", vif, map,1);
	}

	@Override
	public void onRefresh() {
		// start is reset before addData runs, so that call takes its first-page path.
		start = 0;
		list = new ArrayList<WxMaintain>();
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
		
	}
}
