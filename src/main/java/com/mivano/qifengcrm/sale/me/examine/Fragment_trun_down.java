/*
 * Lists Apply records requested with state 2, paging through them in an XListView and caching them
 * in a local database. onCreateView sets up the views and queues a startup message. Its handler
 * shows the cached rows, or fetches the first page if the cache is empty. It then refreshes from
 * the server when CommomUtil.is_need_refresh allows, and registers a local broadcast receiver. The
 * shared offset start counts the loaded rows: it drives the next request and lets late replies be
 * discarded. A matching broadcast removes the last clicked record from the list, the database and
 * the stored count.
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
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.ApplyAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.Apply;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigApplay;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_trun_down extends Fragment implements XListView.IXListViewListener {

	private View view;
	/**
	 * Rows behind the adapter; replaced on a first-page load and appended to on later pages, so
	 * its size is the next request offset.
	 */
	private List<Apply> list;
	private XListView listView;
	private ApplyAdapter adapter;
	/**
	 * Preferences file holding the last total under "num", shown before any server reply arrives.
	 */
	private SharedPreferences sps;
	private DataBase db = null;
	private LocalBroadcastManager lbm;
	/**
	 * Record last opened from the list; the broadcast receiver removes exactly this one.
	 */
	private Apply apply;
	private TextView tv_trun_d_sum;
	private TextView tv_type_num;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				addDB();
				if (CommomUtil.is_need_refresh(getActivity(), "trun_down", 1)) {
					if (!is_add) {
						onRefresh();
					}
				}
				regBC();
			}
		};
	};
	private boolean is_add = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_trun_down, container, false);
		sps = getActivity().getSharedPreferences("trun_down", Context.MODE_PRIVATE);
		lbm = LocalBroadcastManager.getInstance(getActivity());
		db = App.dbTodayCall(getActivity());// 获取此Context下的数据库
		initView();
		// sendMessage only queues the message, so addDB runs after this method has returned the
		// inflated view.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		
		return view;
	}

	// 从本地数据库加载数据
	private void addDB() {
		// Loads every cached Apply row and the stored total at once; a non-empty cache sets start
		// to its size, so 20 cached rows make the next load-more ask for offset 20.
		QueryBuilder qb = new QueryBuilder(Apply.class);// 查询
		list = db.query(qb);

		tv_trun_d_sum.setText(String.valueOf(sps.getInt("num", 0)));
		if (list.size() != 0) {
			adapter = new ApplyAdapter(getActivity(), list);
			listView.setAdapter(adapter);
			start = list.size();
			} else {
			is_add = true;// 如果数据库为空则手动添加数据
			addData();
		}
	}

	private void initView() {
		// Resets paging state so a recreated view starts from offset 0 with an empty list.
		list = new ArrayList<Apply>();
		start = 0;
		is_add = false;
		tv_trun_d_sum = (TextView) view.findViewById(R.id.tv_trun_d_sum);
		tv_type_num = (TextView) view.findViewById(R.id.tv_type_num);
		tv_type_num.setText("已驳回数量");
		listView = (XListView) view.findViewById(R.id.turn_down_lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap with no data does nothing; position 0 is skipped and the rest shifted by
				// one, so list position 3 maps to adapter item 2.
				if(adapter==null||adapter.getCount()==0){
					return ;
				}else {
					if (position>=1) {
						apply = (Apply) adapter.getItem(position-1);
						Intent intent = new Intent(getActivity(), AcitivityExamineDetails.class);
						intent.putExtra("apply_id", apply.getId());
						intent.putExtra("isFrist", 1);
						intent.putExtra("type", 2);
						getActivity().startActivity(intent);
					}
				}
				
			}
		});
	}

	// 加载申请事项
	private int start = 0;

	/**
	 * Posts one page request for state 2 at offset start, with credentials from the "loading"
	 * preferences defaulting to "0". requestStart captures the offset so the callback can tell
	 * whether start moved while the request was in flight.
	 */
	@SuppressWarnings("unchecked")
	private void addData() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		final int requestStart = start;
		map.put("state", String.valueOf(2));

		final VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("apply_item_list", "apply_item_list  result ->" + result);
				CommomUtil.onLoad(listView);
				// Drops a stale reply: if a refresh reset start to 0 while a load-more at 20 was
				// pending, that reply carries requestStart 20 and is ignored. The pull indicators
				// are stopped before this check, so they stop either way.
				if (requestStart != start) {
					return;
				}
				BaseEntity<BigApplay> entity = null;
				try {
					// A parse failure leaves entity null, so only the toast is shown and the list,
					// count and cache stay unchanged.
					entity = ParserCustomer.parserApply(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错",888L);
				}
				//解析出错return
				if(entity!=null){
					
			
				int code = entity.getCode();
				String msg = entity.getMessage();
				if (code == 200) {

					BigApplay bigApplay = entity.getData();
					int count = bigApplay.getCount();
					tv_trun_d_sum.setText(String.valueOf(count));
					List<Apply> apply_list = bigApplay.getItems();
					sps.edit().putInt("num", count).commit();
					// An empty first page empties the adapter and the cached table; an empty later
					// page only changes the footer hint and leaves start as it was.
					if (apply_list.size() == 0 && start == 0) {
						listView.mFooterView.mHintView.setText("无数据");
						adapter = new ApplyAdapter(getActivity(), apply_list);
						listView.setAdapter(adapter);
						db.deleteAll(Apply.class);
					} else if (apply_list.size() == 0 && start != 0) {
						listView.mFooterView.mHintView.setText("已无更多数据");
					} else {
						// Offset 0 is a refresh, so the list and cached table are replaced
						// wholesale and the refresh time is recorded; any other offset appends the
						// page and inserts only the new rows.
						if (start == 0) {
							list = new ArrayList<Apply>();
						}
						list.addAll(apply_list);
						if (start == 0) {
							adapter = new ApplyAdapter(getActivity(), list);
							listView.setAdapter(adapter);
							db.deleteAll(Apply.class);
							db.save(list);
							CommomUtil.setRefreshTime(getActivity(), "trun_down");
						} else {
							adapter.notifyDataSetChanged();
							// 插入数据库
							db.insert(apply_list);
						}
						// E.g. a first page of 20 rows and a second of 20 leave start at 40.
						start = list.size();
					}
				}else{
					CommomUtil.showToast(getActivity(), msg);
				}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("apply_item_list", "apply_item_list  error ->" + error);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.Urlapplyitem_list, "apply_item_list", vif,
				map, 1);
	}

	@Override
	public void onRefresh() {
		// Resetting start makes the reply count as a first page and turns any pending load-more
		// reply stale.
		start = 0;
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}

	BC_T bc;

	/**
	 * Unregisters the previous receiver before creating a new one, so repeated calls leave a
	 * single registration.
	 */
	private void regBC() {
		if (bc != null) {
			lbm.unregisterReceiver(bc);
		}
		bc = new BC_T();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mivano.applay_reslut_ok");
		lbm.registerReceiver(bc, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bc != null) {
			lbm.unregisterReceiver(bc);
		}
	}

	class BC_T extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on type 2 and only while the last clicked record is still listed. start
			// drops by one so the offset matches the rows shown, and the count is decremented from
			// the displayed text, not taken from the server.
			if (intent.getAction().equals("com.mivano.applay_reslut_ok")) {
				int type = intent.getIntExtra("type", 9);
				if (type == 2) {
					if (apply != null) {
						if (list.contains(apply)) {
							list.remove(apply);
							start = list.size();
							db.delete(apply);
							int num = Integer.parseInt(tv_trun_d_sum.getText().toString()) - 1;
							sps.edit().putInt("num", num).commit();
							tv_trun_d_sum.setText(String.valueOf(num));
							adapter.notifyDataSetChanged();
						}
					
					}
				}
			}
		}

	}

}
