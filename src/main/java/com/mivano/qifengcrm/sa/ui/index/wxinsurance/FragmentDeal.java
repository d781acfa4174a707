/*
 * Shows a pull-to-refresh, paged list of WxInsurance records for status "4", the processed state.
 * addData POSTs the account and session IDs, the offset start and the status to the wxinsurance
 * item list URL, then appends the reply to list and advances start to its size. onCreateView runs
 * initData and the first addData; onRefresh clears the state before reloading, and onLoadMore
 * simply calls addData again. A row tap opens ActivityInsurance_detail with the record id and
 * expects no result back.
 */
package com.mivano.qifengcrm.sa.ui.index.wxinsurance;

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

public class FragmentDeal extends Fragment implements XListView.IXListViewListener {

	private View view;
	private XListView lv;
	private List<WxInsurance> list;
	private WxInsuranceAdapter adapter;
	private LinearLayout pg;
	/**
	 * Offset for the next request. 0 marks the first page, whose non-empty reply gets a fresh
	 * adapter; later pages notify the existing one.
	 */
	private int start = 0;
	private TextView tv_num;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// Inflation must come first, since initData finds lv, pg and tv_num inside view, and
		// addData's reply handler uses all three.
		view = inflater.inflate(R.layout.layout_vp_num, null);
		initData();
		addData();
		return view;
	}

	private void initData() {
		list = new ArrayList<>();
		lv = (XListView) view.findViewById(R.id.lv);
		pg = (LinearLayout)view.findViewById(R.id.pg);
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
				// The first position is skipped and the rest map to position - 1, so tapping
				// position 1 opens adapter item 0.
				if (adapter!=null&&adapter.getCount()>0) {
					if (position>=1) {
						WxInsurance item = (WxInsurance) adapter.getItem(position-1);
						Intent intent = new Intent(getActivity(), ActivityInsurance_detail.class);
						intent.putExtra("item_id", item.getId());
						startActivity(intent);
					}
				}
			}
		});
	}
	
	// 加载列表内容
	private void addData() {
		Map<String,String> map = new HashMap<>();
		map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
		map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
		map.put("start",String.valueOf(start));
		// Copy of the offset at send time. A reply whose reqStart no longer equals start, for
		// example after a refresh reset it to 0, is ignored.
		final int reqStart = start;
		map.put("status","4");//已处理状态
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxinsurance_item_list", "wxinsurance_item_list  result ->"+result);
				CommomUtil.onLoad(lv);
		    	 // Runs ahead of the stale check, so the progress view is hidden for every reply.
		    	 pg.setVisibility(View.GONE);
				
				 CommomUtil.onLoad(lv);
				if (reqStart != start) {
					return;
				}
		            // If parsing throws, this stays null and the reply changes nothing beyond the
		            // toast.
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
		                	int count = bg.getCount();
			                tv_num.setText("共"+count+"个");
		                	List<WxInsurance> items = bg.getItems();
		                	
		                	// Empty first page: the empty items list itself backs the adapter, and
		                	// start is not moved.
		                	if (items.size()==0 && start==0) {
		                		lv.mFooterView.mHintView.setText("暂无数据");
		                        adapter = new WxInsuranceAdapter(getActivity(), items);
		                        lv.setAdapter(adapter);
							}else{
		                	if (items.size()==0 && start!=0) {
		                		lv.mFooterView.mHintView.setText("暂无更多数据");
							}else{
								// Under 8 rows is taken as the end of the data. For example, 7
								// rows sets "已无更多数据", while exactly 8 still offers "查看更多".
								if (items.size()>0 && items.size()<8) {
									lv.mFooterView.mHintView.setText("已无更多数据");
								}else{
									lv.mFooterView.mHintView.setText("查看更多");
								}
								list.addAll(items);
								if (start==0) {
									adapter = new WxInsuranceAdapter(getActivity(), list);
					                lv.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								// start follows the row count, e.g. 8 after the first full page,
								// so the next load asks from 8.
								start = list.size();
							}
		                	}
		                }
		            }
			}
			
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxinsurance_item_list", "wxinsurance_item_list error ->"+error);
				CommomUtil.onLoad(lv);
		    	 pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.Url_wxinsurance_item_list, "wxinsurance_item_list", vif, map,1);
		
	}

	@Override
	public void onRefresh() {
		start = 0;
		// Resetting start first makes any reply for the old offset stale, and the next success
		// binds a new adapter to this emptied list.
		list = new ArrayList<>();
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}
}
