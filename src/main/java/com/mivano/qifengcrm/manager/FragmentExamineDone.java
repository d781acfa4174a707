/*
 * Shows approval requests in state 1 in a pull-to-refresh list, using a local table of Approve
 * rows and loading pages from the server. Cached rows are shown first. The server is asked only
 * when the cache is empty, or when the refresh check passes and no load has started yet. Every
 * load goes through addData, which posts the offset and state; on success a first page replaces
 * the list, cache and adapter, and later pages are appended. The field start is the shared paging
 * offset, read or moved by refresh, load-more, the response handler and the detail-screen result.
 */
package com.mivano.qifengcrm.manager;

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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentExamineDone extends Fragment implements  XListView.IXListViewListener{
	private View view ;
	private XListView listView;
	private ExamineWaitAdapter adapter;
	private Handler handler; 
	private TextView tv_reslut;
	private List<Approve> list;
	private Approve approve;
	/**
	 * Offset of the next page to request; kept equal to the number of rows held, so after 20 rows
	 * the next request asks from 20.
	 */
	private int start = 0 ;
	private DataBase db =null;//数据库
	/**
	 * Set by addDB when the cache was empty and it already started a network load, so onCreateView
	 * does not send a second request through onRefresh.
	 */
	private  boolean is_add = false;
	private Handler mHandler = new Handler();
	private int state;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.fragment_examine_wait, container, false);
		is_add = false;
		db = App.dbAddCustomerToday(getActivity());
		handler= new Handler();
		initView();
		event();
		addDB();
		// Refreshes only when the stored check for the key "Approvedone" passes and addDB has not
		// already fetched.
		if(CommomUtil.is_need_refresh(getActivity(),"Approvedone",1)&&is_add==false){
			onRefresh();
		}
		return view;
	}
	private void addDB() {
		QueryBuilder qb = new QueryBuilder(Approve.class);
		list = db.query(qb);
		// Cached rows continue paging from their count: with 15 rows stored, the next load-more
		// asks from offset 15.
		if(list.size()!=0){
			start = list.size();
			adapter = new ExamineWaitAdapter(list,getActivity(),1);
			listView.setAdapter(adapter);
		}else{
			is_add = true;
			addData();
		}
	}
	private void event() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (adapter != null && adapter.getCount() != 0) {
					// The adapter index is the click position minus one, so list positions are
					// treated as one ahead of adapter rows.
					approve = (Approve) adapter.getItem(position - 1);
					int approve_id = approve.getId();
					Intent intent = new Intent(getActivity(),ActivityApproveItem_detail.class);
					intent.putExtra("approve_id", approve_id);
					intent.putExtra("state", 1);
					startActivityForResult(intent, 222);
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the detail screen opened with request code 222 removes the
		// last clicked row from the list, the adapter view and the table.
		if(resultCode== getActivity().RESULT_OK&&requestCode==222){
			if(approve!=null){
			list.remove(approve);
			adapter.notifyDataSetChanged();
			db.delete(approve);
			// Keeps the offset aligned with the rows still held, so 20 loaded minus one handled
			// gives 19 for the next page.
			start--;
			}
		}
	}
	private void initView() {
		list = new ArrayList<Approve>();
		listView = (XListView)view.findViewById(R.id.examine_wait_listView);
		tv_reslut = (TextView) view.findViewById(R.id.tv_reslut);
		tv_reslut.setText("审批结果");
		listView.setPullLoadEnable(true);//设置尾部
		listView.setPullLoadEnable(true);//设置上拉刷新
		listView.setXListViewListener(this);//设置监听
	}
	/**
	 * Session values fall back to "0" when missing; the request carries the current offset and the
	 * fixed state 1.
	 */
	private void  addData(){
			SharedPreferences sp = getActivity().getSharedPreferences("loading",Context.MODE_PRIVATE);
			String account_id = sp.getString("account_id", "0");
			String session_id = sp.getString("session_id", "0");
			Map<String,String> map = new HashMap<String,String>();
			map.put("account_id", account_id);
			map.put("session_id", session_id);
			map.put("start", String.valueOf(start));
			map.put("state", String.valueOf(1));
			// Snapshots the offset and the list instance so that a reply arriving after a refresh
			// or another load can be recognised as stale.
			final int reqStart = start;
			final List<Approve> reqList = list;
			VolleyInterface vif =new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
				@Override
				public void onMySuccess(String result) {
					LogUtil.d("ApproveWait","ApproveWait  result ->"+result);
					//停止刷新
					CommomUtil.onLoad(listView);
					// The refresh indicator stops before this check, so it ends even for a dropped
					// reply; for example, a load-more sent at offset 20 followed by a refresh
					// resets start to 0, and the late reply is ignored.
					if (reqStart != start || reqList != list) return;// 过期的请求结果
					//解析
					BaseEntity<BigApprove> entity = null;
					try {
						entity = ParserCustomer.parserApprove(result);
					} catch (Exception e) {
						e.printStackTrace();
						CommomUtil.showToast(getActivity(), "解析出错", 888);
					}
					// A parse failure leaves entity null, so after the toast nothing in the list
					// or table changes.
					if(entity!=null){
						int  code = entity.getCode();
						String msg = entity.getMessage();
						if(code==200){
							//刷新
							BigApprove approve = entity.getData();
							approve.getCount();
							List<Approve> data = approve.getItems();
							// Empty first page: show the no-data hint, bind an adapter over the
							// empty list and clear the cached table.
							if(data.size()==0&& start==0){//列表为空
								listView.mFooterView.mHintView.setText("无数据");
								adapter = new ExamineWaitAdapter(list,getActivity(),1);
								listView.setAdapter(adapter);
								db.deleteAll(Approve.class);//删除数据库
							}else if(data.size()==0&& start!=0){
								listView.mFooterView.mHintView.setText("已无更多数据");	
							}else{//不为0
								list.addAll(data);//添加list
								// A first page replaces the adapter and the whole cached table and
								// records the refresh time; later pages append to the same adapter
								// and table.
								if(start==0){
									adapter = new ExamineWaitAdapter(list,getActivity(),1);
									listView.setAdapter(adapter);
									db.deleteAll(Approve.class);//删除数据库
									db.save(data);
									CommomUtil.setRefreshTime(getActivity(), "Approvedone");
								}else{
									adapter.notifyDataSetChanged();//刷新
									db.insert(data);
								}
								// The offset becomes the total held, e.g. 20 rows plus a page of
								// 20 gives 40.
								start = list.size();//计算
							}
						}else{
							CommomUtil.showToast(getActivity(), msg, 888);
						}
					}
				}
				@Override
				public void onMyError(VolleyError error) {
					LogUtil.d("ApproveWait","ApproveWait   error ->"+error);
					CommomUtil.onLoad(listView);
				}
			};
			VolleyRequest.stringRequestPost(getActivity(), App.UrlApproveWait,
						"Approvedone", vif, map);
	}
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh restarts at offset 0 with a new list, which also makes any in-flight reply
		// fail the stale check.
		start = 0;
		list = new ArrayList<Approve>();
		addData();
	}
	/**
	 * 继续加载 
	 */
	@Override
	public void onLoadMore() {
		// Load-more sends the request after a 50 ms delay and reuses the current offset without
		// resetting it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				addData();
			}
		}, 50);
	}
}
