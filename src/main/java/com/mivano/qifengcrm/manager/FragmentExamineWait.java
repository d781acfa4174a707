/*
 * Lists approval requests in state 0, first from the local Approve table and then from the server,
 * which it always asks on creation. addData posts the offset and state; its response handler
 * rebuilds the list, adapter and cached table for a first page, or appends for later pages. The
 * field start holds the paging offset. Refresh resets it, load-more and each non-empty page set it
 * to the list size, and it is lowered when the detail screen reports an item handled.
 */
package com.mivano.qifengcrm.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

/**
 * 审批待审批展示界面
 */
public class FragmentExamineWait extends Fragment implements  XListView.IXListViewListener{
	private View view ;
	private XListView listView;
	private ExamineWaitAdapter adapter;
	private List<Approve> list;
	private Approve approve;
	/**
	 * Offset of the next page; after a non-empty page it equals the number of rows held.
	 */
	private int start = 0 ;
	private DataBase db =null;//数据库
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.fragment_examine_wait, container, false);
		db = App.dbInstance(getActivity());
		initView();
		addDB();
		event();
		// Always refreshes on creation, so the cached rows from addDB are shown only until the
		// first page arrives.
		onRefresh();
		return view;
	}
	private void addDB() {
		QueryBuilder qb = new QueryBuilder(Approve.class);
		list = db.query(qb);
		// Binds an adapter even when the table is empty, so the click and result handlers always
		// find one.
		adapter = new ExamineWaitAdapter(list,getActivity());
		listView.setAdapter(adapter);
	}
	private void event() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (adapter != null && adapter.getCount() != 0) {
					// The adapter index is the click position minus one.
					approve = (Approve) adapter.getItem(position - 1);
					int approve_id = approve.getId();
					Intent intent = new Intent(getActivity(),ActivityApproveItem_detail.class);
					intent.putExtra("approve_id", approve_id);
					intent.putExtra("state", 0);
					startActivityForResult(intent, 22);
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return for request code 22 removes the last clicked row from the list, the
		// view and the table.
		if(resultCode== getActivity().RESULT_OK&&requestCode==22){
			if(approve!=null){
			list.remove(approve);
			adapter.notifyDataSetChanged();
			db.delete(approve);
			// Lowers the offset by the removed row, e.g. 20 to 19.
			start--;
			}
		}
	}
	private void initView() {
		list = new ArrayList<Approve>();
		listView = (XListView)view.findViewById(R.id.examine_wait_listView);
		listView.setPullLoadEnable(true);//设置尾部
		listView.setPullLoadEnable(true);//设置上拉刷新
		listView.setXListViewListener(this);//设置监听
	}
	private void  addData(){
			SharedPreferences sp = getActivity().getSharedPreferences("loading",Context.MODE_PRIVATE);
			// Missing session values are sent as empty strings; the state is fixed at 0.
			String account_id = sp.getString("account_id", "");
			String session_id = sp.getString("session_id", "");
			Map<String,String> map = new HashMap<String,String>();
			map.put("account_id", account_id);
			map.put("session_id", session_id);
			map.put("start", String.valueOf(start));
			map.put("state", String.valueOf(0));
			// Snapshots the offset and list to drop stale replies: a load-more sent at 20 whose
			// reply arrives after a refresh set start to 0 is ignored.
			final int reqStart = start;
			final List<Approve> reqList = list;
			VolleyInterface vif =new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
				@Override
				public void onMySuccess(String result) {
					LogUtil.d("ApproveWait","ApproveWait  result ->"+result);
					//停止刷新
					CommomUtil.onLoad(listView);
					if (reqStart != start || reqList != list) return;// 过期的请求结果
					//解析
					BaseEntity<BigApprove> entity = null;
					try {
						entity = ParserCustomer.parserApprove(result);
					} catch (Exception e) {
						e.printStackTrace();
						CommomUtil.showToast(getActivity(), "解析出错", 888);
					}
					if(entity!=null){
						int  code = entity.getCode();
						String msg = entity.getMessage();
						if(code==200){
							//刷新
							BigApprove approve = entity.getData();
							approve.getCount();
							List<Approve> data = approve.getItems();
							// Empty first page: start over with a new empty list and adapter, show
							// the no-data hint and clear the cached table.
							if(data.size()==0&& start==0){//列表为空
								listView.mFooterView.mHintView.setText("无数据");
								list = new ArrayList<Approve>();
								adapter = new ExamineWaitAdapter(list,getActivity());
								listView.setAdapter(adapter);
								db.deleteAll(Approve.class);//删除数据库
							}else if(data.size()==0&& start!=0){
								listView.mFooterView.mHintView.setText("已无更多数据");	
							}else{//不为0
								// On a first page the list is replaced before adding, so cached
								// rows loaded by addDB are not duplicated by server rows.
								if(start==0)list = new ArrayList<Approve>();
								list.addAll(data);//添加list
								// A first page binds a new adapter, replaces the cached table and
								// records the refresh time under "examinewait"; later pages notify
								// the existing adapter and insert only the new rows.
								if(start==0){
									adapter = new ExamineWaitAdapter(list,getActivity());
									listView.setAdapter(adapter);
									db.deleteAll(Approve.class);//删除数据库
									db.save(data);
									CommomUtil.setRefreshTime(getActivity(), "examinewait");
								}else{
									adapter.notifyDataSetChanged();//刷新
									db.insert(data);
								}
								// For example, 20 held plus 20 received gives offset 40.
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
						"ApproveWait", vif, map);
	}
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh keeps the current list object, so only the offset reset marks older in-flight
		// replies stale.
		start = 0;
		addData();
	}
	/**
	 * 继续加载 
	 */
	@Override
	public void onLoadMore() {
		// Re-derives the offset from the rows held before requesting, so the next page starts
		// exactly at the row count.
		start = list.size();
		addData();
	}
}
