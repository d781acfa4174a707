/*
 * Lists Apply records requested with state 0, paging through them in an XListView and caching them
 * in a local database, with a progress bar hidden on the first result. onCreateView queues a
 * startup message and then registers the broadcast receiver at once, so the receiver is active
 * before the cached rows load. The startup handler shows the cached rows or fetches page 0. It
 * then reloads from offset 0 when CommomUtil.is_need_refresh allows and addDB has not already
 * started a request. Broadcasts remove the last opened record for type 0, and an is_commint of 1
 * reloads the first page for any type.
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
import android.widget.LinearLayout;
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

/**
 * 待审批
 */
@SuppressLint("SimpleDateFormat")
public class Fragment_waite extends Fragment implements XListView.IXListViewListener {

	private View view;
	private List<Apply> list;
	private XListView listView;
	private ApplyAdapter adapter;
	/**
	 * Preferences file "wait" holding the last total under "num", shown before any server reply.
	 */
	private SharedPreferences sp_num;
	private DataBase db = null;
	private LocalBroadcastManager lbm;
	/**
	 * Progress bar hidden once the cache has rows, or when any server reply or error arrives.
	 */
	private LinearLayout ll_pg;
	/**
	 * Record last tapped; the receiver removes exactly this one.
	 */
	private Apply apply;
	private TextView tv_waiting_sum;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs after onCreateView returns. is_add is true when addDB found no cached rows and
		// already requested offset 0, so the refresh check then sends nothing more.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				addDB();
				if (CommomUtil.is_need_refresh(getActivity(), "apply_waite", 1)) {
					if (!is_add) {
						start = 0;
						addData();
					}
				}

			}
		};
	};
	private boolean is_add = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_waiting, container, false);
		sp_num = getActivity().getSharedPreferences("wait",
				Context.MODE_PRIVATE);
		db = App.dbInstance(getActivity());
		lbm = LocalBroadcastManager.getInstance(getActivity());
		initView();
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		// Registered during this call, before the queued addDB runs.
		regBC();
		return view;
	}

	// 从本地数据库加载数据
	private void addDB() {
		// 查询
		QueryBuilder qb = new QueryBuilder(Apply.class);

		// Loads every cached row and the stored total; a non-empty cache hides the progress bar
		// and sets start to its size, so 15 cached rows make the next load-more ask for offset 15.
		list = db.query(qb);
		tv_waiting_sum.setText(String.valueOf(sp_num.getInt("num", 0)));
		if (list.size() != 0) {
			ll_pg.setVisibility(View.GONE);
			adapter = new ApplyAdapter(getActivity(), list);
			listView.setAdapter(adapter);
			start = list.size();
		} else {
			is_add = true;// 如果数据库为空则手动添加数据
			addData();
		}
	}

	private void initView() {
		tv_waiting_sum = (TextView) view.findViewById(R.id.tv_waiting_sum);
		ll_pg = (LinearLayout) view.findViewById(R.id.pg_bar_apply_waite);
		// Resets paging state so a recreated view starts from offset 0 with an empty list.
		list = new ArrayList<Apply>();
		start = 0;
		is_add = false;
		listView = (XListView) view.findViewById(R.id.lv_waitCherk);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and the rest shifted by one, so list position 1 maps to
				// adapter item 0.
				if (adapter == null || adapter.getCount() == 0) {
					return;
				} else if(position>=1){
					apply = (Apply) adapter.getItem(position-1);
					// A status of 0 only shows an error toast. Other records open the details
					// screen with isFrist 0 and type 0, started through the activity with request
					// code 12.
					int status = apply.getApply_status();
					if (status == 0) {
						CommomUtil.showToast(getActivity(), "这条审批数据错误！");
					} else  {
						Intent intent = new Intent(getActivity(), AcitivityExamineDetails.class);
						intent.putExtra("apply_id", apply.getId());
						intent.putExtra("isFrist", 0);
						intent.putExtra("type", 0);
						getActivity().startActivityForResult(intent,12);
					}
					
				}
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows when the fragment resumes; listView is null until onCreateView and
		// adapter until the first load fills it.
		if(listView!=null&&adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	// 加载申请事项
	private int start = 0;

	/**
	 * Posts one page request for state 0 at offset start; credentials default to empty strings
	 * here. requestStart captures the offset so the reply can be discarded once start has moved,
	 * by a refresh or by a removal in the receiver.
	 */
	@SuppressWarnings("unchecked")
	private void addData() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "");
		String session_id = sp.getString("session_id", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		final int requestStart = start;
		//状态
		map.put("state", String.valueOf(0));

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("apply_item_list", "apply_item_list  result ->"
						+ result);
				// The progress bar and pull indicators are cleared before the stale check, so they
				// stop even when the reply is dropped.
				ll_pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				// E.g. a removal broadcast that lowers start from 20 to 19 while a load-more at 20
				// is pending makes that reply stale, so its rows are not appended.
				if (requestStart != start) {
					return;
				}
				BaseEntity<BigApplay> entity = null;
				// A parse failure leaves entity null, so only the toast is shown and the list,
				// count and cache stay unchanged.
				try {
					entity = ParserCustomer.parserApply(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错", 888L);
				}
				// 解析出错return
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						BigApplay bigApplay = entity.getData();
						int count = bigApplay.getCount();
						
						tv_waiting_sum.setText(String.valueOf(count));
						// The server total replaces both the shown count and the stored "num" used
						// on the next cold start.
						sp_num.edit().putInt("num", count).commit();
						List<Apply> apply_list = bigApplay.getItems();
						// 返回的列表对象为空,且刷新
						if (apply_list.size() == 0 && start == 0) {
							listView.mFooterView.mHintView.setText("无数据");
							adapter = new ApplyAdapter(getActivity(),
									apply_list);
							listView.setAdapter(adapter);
							db.deleteAll(Apply.class);// 清空数据库
						} else if (apply_list.size() == 0 && start != 0) {
							// A later empty page leaves list, cache and start untouched, so
							// another load-more repeats the same offset.
							listView.mFooterView.mHintView.setText("无更多数据");
						} else {
							// Offset 0 replaces the list and the cached table and records the
							// refresh time under "apply_waite", the key the startup check passes
							// to is_need_refresh.
							if (start == 0) {
								list = new ArrayList<Apply>();
							}
							list.addAll(apply_list);
							if (start == 0) {
								adapter = new ApplyAdapter(getActivity(), list);
								listView.setAdapter(adapter);
								// 清空并重新加入数据库
								db.deleteAll(Apply.class);
								db.save(list);
								CommomUtil.setRefreshTime(getActivity(),
										"apply_waite");
							} else {
								adapter.notifyDataSetChanged();
								// 插入数据库
								db.insert(apply_list);
							}
							// E.g. pages of 10 and then 10 rows leave start at 20.
							start = list.size();
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}

				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("apply_item_list", "apply_item_list  error ->"
						+ error);
				ll_pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.Urlapplyitem_list, "apply_item_list", vif, map, 1);
	}

	private Handler mHandler = new Handler();

	@Override
	public void onRefresh() {
		// start is reset only when the 300 ms delay ends, so a load-more reply arriving during the
		// delay is still accepted and appended.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = 0;
				addData();
			}
		}, 300);

	}

	@Override
	public void onLoadMore() {
		// Uses the current start, so it asks for the page after the rows already loaded.
		addData();
	}

	BC bc;

	private void regBC() {
		// Unregisters the previous receiver before creating a new one, so repeated calls leave a
		// single registration.
		if (bc != null) {
			lbm.unregisterReceiver(bc);
		}
		bc = new BC();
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

	class BC extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mivano.applay_reslut_ok")) {
				int type = intent.getIntExtra("type", 9);
				// Type 0 removes the last tapped record from the list and the database when it is
				// still listed. start drops by one, and the count is decremented from the
				// displayed text.
				if (type == 0) {
					if (apply != null) {
						if (list.contains(apply)) {
							list.remove(apply);
							start = list.size();
							db.delete(apply);
							int num = Integer.parseInt(tv_waiting_sum.getText().toString()) - 1;
							sp_num.edit().putInt("num", num).commit();
							tv_waiting_sum.setText(String.valueOf(num));
							adapter.notifyDataSetChanged();
						}

					}
				}
				//判断结果页面传回来的
				int commit = intent.getIntExtra("is_commint", 0);
				// Checked outside the type test, so a value of 1 reloads the first page for any
				// type, after any type-0 removal above.
				if (commit == 1) {
					start = 0;
					addData();
				}
				
			}
		}

	}
	
}
