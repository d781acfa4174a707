/*
 * Fetches maintenance records from the sa_maintain_list endpoint with type "month" and shows them
 * in a paged pull-to-refresh list, with the server's total count in tv_num. onCreateView binds the
 * views in initData first, then sends the first request through addData, whose callback fills
 * them. The callback, onRefresh and onLoadMore share list, adapter and start; start always trails
 * list.size() once a page lands. Selecting a row starts ActivityCarDetail with the record's
 * customer and car ids.
 */
package com.mivano.qifengcrm.sa.ui.index.maintain;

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
import com.mivano.qifengcrm.sa.entity.BigMaintainue;
import com.mivano.qifengcrm.sa.entity.Maintain;
import com.mivano.qifengcrm.sa.ui.adapter.MaintainAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;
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

public class FragmentWeek extends Fragment implements XListView.IXListViewListener{
	private View view;
	private XListView lv;
	private LinearLayout pg;
	private TextView tv_num;
	/**
	 * The adapter set on the first page wraps this same list, so appending to it and calling
	 * notifyDataSetChanged shows later pages.
	 */
	private List<Maintain> list;
	private MaintainAdapter adapter;
	/**
	 * Offset sent as "start"; it is reset to 0 by onRefresh and moved to list.size() by each
	 * non-empty page.
	 */
	private int start=0;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_vp_num, container, false);
		initData();
		addData();
		return view;
	}


	private void initData() {
		list = new ArrayList<Maintain>();
		lv = (XListView) view.findViewById(R.id.lv);
		pg = (LinearLayout) view.findViewById(R.id.pg);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_num.setVisibility(View.VISIBLE);
		
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if(adapter!=null&&adapter.getCount()>0){
					if(position>=1){
						// Subtracting one skips the header row at position 0, e.g. position 2
						// gives item 1.
						Maintain data = (Maintain) adapter.getItem(position-1);
						Intent intent = new Intent(getActivity(),ActivityCarDetail.class);
						intent.putExtra("customer_id", data.getCustomer_id());
						intent.putExtra("item_id", data.getCar_id());
						startActivity(intent);
					}
				}
			}
		});
	}


	private void addData() {
		Map<String, String> map = new HashMap<String, String>();
		// Captured before the request is sent so the reply can detect that start moved, for
		// example after a refresh.
		final int reqStart = start;
		map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
		map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
		map.put("start", String.valueOf(start));
		map.put("type", "month");
		
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("sa_maintain_list", "sa_maintain_list  result ->" + result);
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
				// Stale replies still hide the spinner and end the pull animation above, but are
				// not parsed. A reply for start 8 that arrives after a refresh has set start to 0
				// is ignored.
				if (reqStart != start) {
					return;
				}
				
				BaseEntity<BigMaintainue> entity = null;
				try {
					// A parse exception leaves entity null, so only the error toast is shown.
					entity = ParserCustomer.parserBigMaintainue(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错");
				}
				
				if(entity!=null){
					if(entity.getCode()!=200){
						CommomUtil.showToast(getActivity(), entity.getMessage());
					}else{
						
						BigMaintainue bg = entity.getData();
						int count = bg.getCount();
						tv_num.setText("共"+count+"个");
						List<Maintain> items = bg.getItems();
						
						
						// At offset 0 with no items, an adapter over the empty reply is set so
						// that no old rows remain. At a later offset, only the footer hint
						// changes.
						if(items.size()==0&&start==0){
							lv.mFooterView.mHintView.setText("暂无数据");
							adapter = new MaintainAdapter(getActivity(), items);
							lv.setAdapter(adapter);
						}else if(items.size()==0&&start!=0){
							lv.mFooterView.mHintView.setText("暂无更多数据");
						}else{
							// With 3 rows, for example, the hint reports that no more data exists;
							// with 8 or more it invites another load.
							if(items.size()>0&&items.size()<8){
								lv.mFooterView.mHintView.setText("已无更多数据");
							}else{
								lv.mFooterView.mHintView.setText("查看更多");
							}
							
							list.addAll(items);
							
							if(start==0){
								adapter = new MaintainAdapter(getActivity(), list);
								lv.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							
							// For example, 8 rows on the first page and 8 on the second give start
							// 16 for the third request.
							start  = list.size();
						}
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("sa_maintain_list", "sa_maintain_list error ->" + error);
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
			}
		};
		
		VolleyRequest.stringRequestPost(getActivity(), App.Url_sa_maintain_list, "sa_maintain_list", vif, map, 1);
	}


	@Override
	public void onRefresh() {
		start=0;
		// Until the first-page reply arrives, the previous adapter still displays the old list
		// object.
		list = new ArrayList<Maintain>();
		addData();
	}


	@Override
	public void onLoadMore() {
		addData();
	}
	
	
}
