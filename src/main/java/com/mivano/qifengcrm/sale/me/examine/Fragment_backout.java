/*
 * Shows a paged, pull-to-refresh list of apply records fetched with state 3, and opens a details
 * activity for a tapped row. onCreateView inflates the layout and queues a message, so the first
 * request and the receiver registration run after the view is returned. The field start carries
 * the server offset: refresh resets it to 0, each page appends rows and moves it to the list size,
 * and load-more sends it as is. A local broadcast removes the tapped row or reloads from the first
 * page, and the total is kept in the TextView and in the "backout" preferences.
 */
package com.mivano.qifengcrm.sale.me.examine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.ApplyAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.Apply;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigApplay;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_backout extends Fragment implements XListView.IXListViewListener {
	private View view;
	private XListView listView;
	private SharedPreferences sp_num;
	private TextView tv_trun_d_sum;
	private ApplyAdapter adapter;
	private LocalBroadcastManager lbm;
	private Apply apply;
	private List<Apply> list;
	// Loads the data and registers the receiver once the view is created
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				addData();
				regBC();
			}
		}
	};

	/**
	 * Current receiver; regBC replaces it and onDestroy unregisters it.
	 */
	BC_B bc;

	/**
	 * Offset of the next page to request, equal to the number of rows held after each page.
	 */
	private int start=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_trun_down, container, false);
		// Holds the total under key num, written on each successful load and on each removal.
		sp_num = getActivity().getSharedPreferences("backout",Context.MODE_PRIVATE);
		lbm = LocalBroadcastManager.getInstance(getActivity());
		initView();

		// Sending through the handler defers addData and regBC to a later turn of the message
		// loop, after onCreateView has returned.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		return view;
	}

	
	private void initView() {
		list = new ArrayList<>();
		start = 0;
		tv_trun_d_sum=(TextView) view.findViewById(R.id.tv_trun_d_sum);
		listView=(XListView) view.findViewById(R.id.turn_down_lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if(adapter!=null&&adapter.getCount()!=0&&position>=1){
					// Because of the header, list row n is adapter item n - 1; the tapped Apply is
					// kept in a field so the receiver can later remove that same row.
					apply = (Apply) adapter.getItem(position-1);
					int status = apply.getApply_status();
					// Status 0 only shows a toast; other statuses open the details activity with
					// type 3, the same value the receiver checks before removing a row.
					if(status==0){
						CommomUtil.showToast(getActivity(), "\u8fd9\u6761\u5ba1\u6279\u6570\u636e\u9519\u8bef\uff01");
					}else {
						Intent intent = new Intent(getActivity(),AcitivityExamineDetails.class);
						intent.putExtra("apply_id", apply.getId());
						intent.putExtra("isFrist", 0);
						intent.putExtra("type", 3);
						getActivity().startActivity(intent);
					}
				}

			}
		});
	}

	private void addData() {
		// Credentials come from the loading preferences; a missing value is sent as an empty
		// string.
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "");
		String session_id = sp.getString("session_id", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Captures the offset this request was sent with, for the check in onMySuccess.
		final int requestStart = start;
		map.put("state", String.valueOf(3));

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("apply_item_list", "apply_item_list  result ->" + result);
				// Called before the stale check, so it also runs for a dropped response.
				CommomUtil.onLoad(listView);
				// Drops a response whose offset no longer matches: if load-more went out with
				// start 20 and a refresh then set start to 0, the late page is not appended to the
				// refreshed list.
				if (requestStart != start) {
					return;
				}
				BigApplay bigApplay;
				BaseEntity<BigApplay> entity = null;
				try {
					entity = ParserCustomer.parserApply(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "\u89e3\u6790\u51fa\u9519", 888L);
				}
				// A parse failure leaves entity null, so only the toast is shown and the list
				// stays unchanged.
				if (entity!=null){
					int code = entity.getCode();
					String msg = entity.getMessage();
					if(code==200){
						bigApplay = entity.getData();
						int count = bigApplay.getCount();
						tv_trun_d_sum.setText(String.valueOf(count));
						sp_num.edit().putInt("num",count).commit();
						List<Apply> apply_list = bigApplay.getItems();
						// A first page, empty or not, starts from a fresh list.
						if(start==0){
							list = new ArrayList<Apply>();
						}
						// An empty first page still sets an adapter, over the emptied list, so the
						// footer hint can show.
						if(apply_list.size()==0&&start==0){
							adapter = new ApplyAdapter(getActivity(), list);
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("\u65e0\u6570\u636e");
						}else if(apply_list.size()==0&&start!=0){
							listView.mFooterView.mHintView.setText("\u5df2\u65e0\u66f4\u591a\u6570\u636e");
						}else{
							// A first page gets a new adapter over the fresh list. Later pages
							// append to the list the adapter already holds, so
							// notifyDataSetChanged is enough.
							list.addAll(apply_list);
							if(start==0){
								adapter = new ApplyAdapter(getActivity(),list);
								listView.setAdapter(adapter);
								CommomUtil.setRefreshTime(getActivity(),"backout");
							}else {

								adapter.notifyDataSetChanged();
							}
							// The next offset is the number of rows now held: 10 after a first
							// page of 10, then 15 after a further page of 5.
							start = list.size();
						}
					}else{
						// Any code other than 200 leaves the list and count as they were.
						CommomUtil.showToast(getActivity(), msg);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("apply_item_list", "apply_item_list  error ->" + error);
				// Errors leave list, adapter and start unchanged, so the next load-more asks for
				// the same offset again.
				CommomUtil.onLoad(listView);

			}
		};

		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.Urlapplyitem_list,
				"apply_item_list", vif, map, 1);
	}

	@Override
	public void onRefresh() {
		// The reset makes the response rebuild the list and adapter, while load-more keeps start
		// to fetch the following page.
		this.start = 0;
		addData();

	}

	@Override
	public void onLoadMore() {
		addData();

	}
	
	private void regBC() {
		// Unregistering the earlier receiver first keeps a recreated view from leaving two
		// receivers on the same action.
		if(bc!=null){
			lbm.unregisterReceiver(bc);
		}
		bc = new BC_B();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mivano.applay_reslut_ok");
		lbm.registerReceiver(bc, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(bc!=null){
			lbm.unregisterReceiver(bc);
		}
	}
	
	// Updates the list after an apply was handled on the details screen
	class BC_B extends BroadcastReceiver{

		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.mivano.applay_reslut_ok")){
				// A missing type reads as 9, so only broadcasts that carry type 3 remove a row.
				int type = intent.getIntExtra("type", 9);
				if(type==3){
					// Removal applies only while the last tapped Apply is still in the list; start
					// shrinks with it, and the count drops by one, so 12 becomes 11 in both the
					// TextView and the preferences.
					if(apply!=null&&list.contains(apply)){
						list.remove(apply);
						start = list.size();
						int num = Integer.parseInt(tv_trun_d_sum.getText().toString())-1;
						sp_num.edit().putInt("num", num).commit();
						tv_trun_d_sum.setText(String.valueOf(num));
						adapter.notifyDataSetChanged();
					}

				}
				// A withdrawal reloads the list from the first page.
				int isTurnDown = intent.getIntExtra("is_trun_down", 0);
				// Runs whether or not a row was removed above; start 0 makes the response replace
				// the whole list.
				if(isTurnDown==1){
					start=0;
					addData();
				}
			}
		}
	}






}
