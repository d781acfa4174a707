/*
 * Shows a paged list of sales clues that is first filled from a local database cache and then from
 * server POST requests. getDb shows the cached Clue rows and the stored total, and fetches the
 * first page itself when the cache is empty. Pull-to-refresh, load-more, the sort toggle, an
 * activity result and local broadcasts all lead to addData, whose success callback replaces or
 * extends list, rewrites the cache and advances start. The fields start, list, order, is_refresh,
 * is_click and count are shared between the request code, its callback and the broadcast receiver.
 */
package com.mivano.qifengcrm.sale.clue.my_clue;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.ClueAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigClue;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.view.image.MyImageView;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class FragmentClue extends Fragment implements XListView.IXListViewListener {
	// Static, so every instance shares it; when true, onResume fetches the first page and
	// onCreateView and getDb skip their own fetches, and each response or error clears it.
	public static boolean NEED_REFRESH = false;// 是否去刷新清单列表

	private View view;
	// Preferences file "loading", which stores the sort order under "order".
	private SharedPreferences sp;

	/******************************************************
	 * 升序文字
	 */
	private TextView tv_clue_order;

	/******************************************************
	 * 旋转图片，升降键
	 */
	private ImageView iv_double;

	/******************************************************
	 * 转至顶部键
	 */
	private MyImageView iv_to_top;

	/******************************************************
	 * 存储线索总数
	 */
	private SharedPreferences sp_num;

	/******************************************************
	 * 适配器
	 */
	private ClueAdapter adapter;

	/******************************************************
	 * 广播管理器
	 */
	private LocalBroadcastManager lbm;

	/******************************************************
	 * 主页面刷新列表广播接收器
	 */
	private BCR bcr;

	/******************************************************
	 * 清单总条数
	 */
	private int count = 0;

	/******************************************************
	 * 起始条目
	 */
	private int start = 0;

	/******************************************************
	 * 线索列表
	 */
	private List<Clue> list;

	private XListView listView;
	private TextView tv_clue_sum;
	// Comes from App.dbInstance in initView and caches the loaded pages as Clue rows.
	private DataBase db = null;

	/******************************************************
	 * 点击降升键
	 */
	private int is_click = 0;

	/******************************************************
	 * 升降序
	 */
	private String order = "contact";
	// Shown from initView until the first cached or fetched data arrives, or a request fails.
	private LinearLayout ll_pg_bar;

	// Handler() binds to the creating thread's looper, so a message posted from onCreateView runs
	// RegeisetBCR on a later pass of the main loop.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				RegeisetBCR();
			}
		}
	};
	// Set when getDb starts a fetch because the cache is empty, so onCreateView does not start a
	// second one.
	private boolean is_add = false;
	// True for refresh and load-more requests so addData skips the modal progress dialog; every
	// response resets it.
	private boolean is_refresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_clue, container, false);
		sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);

		initView();

		// 获取升序或降序存储字段
		order = sp.getString("order", "contact");

		// 判断升序或降序
		if (order.equals("create")) {
			tv_clue_order.setText("是否联系");
		} else {
			tv_clue_order.setText("创建时间");
		}

		// Must run before the check below, because it can set is_add.
		getDb();
		// Fetches only when no refresh is pending for onResume, CommomUtil reports the "Clue_task"
		// data as due, and getDb did not already start a request.
		if (!NEED_REFRESH && CommomUtil.is_need_refresh(getActivity(), "Clue_task") && !is_add) {
			onRefresh();
		}
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (NEED_REFRESH) {
			NEED_REFRESH = false;

			onRefresh();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) { // resultCode为回传的标记
			case Activity.RESULT_OK:
				switch (requestCode) {
					// A RESULT_OK for request code 22 reloads the first page; other codes are
					// ignored.
					case 22:
						onRefresh();
						break;

					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	private void getDb() {
		try {
			QueryBuilder qb = new QueryBuilder(Clue.class);
			ArrayList<Clue> lists = db.query(qb);
			// The total saved by the last successful load is shown even before any network call.
			count = sp_num.getInt("num", 0);
			tv_clue_sum.setText("共" + count + "个");
			if (lists.size() != 0) {
				ll_pg_bar.setVisibility(View.GONE);
				list = lists;
				// The next load-more continues after the cached rows, e.g. 16 cached clues send
				// start=16.
				start = lists.size();
				adapter = new ClueAdapter(lists, getActivity());
				listView.setAdapter(adapter);
			} else {
				// When a refresh is pending, onResume fetches instead, so no request is made here.
				if (!NEED_REFRESH) {
					is_add = true;
					addData();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/******************************************************
	 * 初始化View
	 */
	private void initView() {
		ll_pg_bar = (LinearLayout) view.findViewById(R.id.pg_bar_clues);
		// Preferences file "clue_num" stores the total clue count under "num".
		sp_num = getActivity().getSharedPreferences("clue_num", Context.MODE_PRIVATE);
		lbm = LocalBroadcastManager.getInstance(getActivity());
		db = App.dbInstance(getActivity());

		ll_pg_bar.setVisibility(View.VISIBLE);
		tv_clue_sum = (TextView) view.findViewById(R.id.tv_clue_sum);
		tv_clue_order = (TextView) view.findViewById(R.id.tv_clue_order);
		listView = (XListView) view.findViewById(R.id.clue_listView);
		iv_double = (ImageView) view.findViewById(R.id.iv_double);
		iv_to_top=(MyImageView) view.findViewById(R.id.iv_go_to_clue_top);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		// 点击升降键
		tv_clue_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the coming response as a sort change, resets paging to the first page and
				// shows the progress dialog; order flips only in memory here and is saved after a
				// successful non-empty response.
				is_click = 1;
				is_refresh = false;
				start = 0;
				if (order.equals("contact")) {
					order = "create";
				} else if (order.equals("create")) {
					order = "contact";
				}
				FragmentClue.this.addData();
			}
		});

		//点击返回顶部
		CustomUtil.to_top(listView,iv_to_top);
	}

	// Posts account id, session id, start and order; only start==0 responses replace list and the
	// cache, others append.
	private void addData() {

		if(!is_refresh){
			PgDialog.getInstace().showProgressDialog(getActivity());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
		map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
		map.put("start", String.valueOf(start));
		// Captured so the callback can drop a stale response: a load-more sent at start 16 that
		// returns after a refresh reset start to 0 sees 16 != 0, and one overtaken by a finished
		// refresh sees a replaced list.
		final int reqStart = start;
		final List<Clue> reqList = list;
		map.put("order", order);

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Clue_list", "Clue_list result->" + result);
				// The dialog, progress bar and list footer are reset before the stale check, so
				// they are cleared even for dropped responses.
				PgDialog.getInstace().dismiss();
				NEED_REFRESH = false;
				is_refresh = false;
				ll_pg_bar.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<BigClue> entity = null;
				try {
					entity = ParserCustomer.parserKhBigClue(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(),"解析线索错误", 888L);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					BigClue bigClue = null;
					try {
						if (code == 200) {
							bigClue = entity.getData();
							count = bigClue.getCount();

							// The server total replaces the stored count used on the next cached
							// display.
							sp_num.edit().putInt("num", count).commit();
							tv_clue_sum.setText("共" + count + "个");
							List<Clue> clues = bigClue.getItems();

							// A first page starts a new list; the adapter keeps the old one until
							// it is replaced below.
							if (start == 0) {
								list = new ArrayList<Clue>();
							}

							// 数据条目小于8直接显示无更多数据
							if (clues.size() == 0 && start > 0) {
								listView.mFooterView.mHintView
										.setText("已无更多数据");
							}else if (clues.size() == 0 && start == 0) {
								listView.mFooterView.mHintView.setText("无数据");
								db.deleteAll(Clue.class);
								adapter=new ClueAdapter(list, getActivity());
								listView.setAdapter(adapter);
							} else {
								// A page of one to seven items is treated as the last one.
								if (clues.size() > 0 && clues.size() < 8) {
									listView.mFooterView.mHintView
											.setText("已无更多数据");
								}

								list.addAll(clues);
								// A first page replaces the whole cache and records the refresh
								// time; later pages are appended to the adapter's list and
								// inserted.
								if (start == 0) {
									db.deleteAll(Clue.class);
									db.save(list);
									adapter=new ClueAdapter(list, getActivity());
									listView.setAdapter(adapter);
									CommomUtil.setRefreshTime(getActivity(),"Clue_task");
								} else {
									adapter.notifyDataSetChanged();
									db.insert(clues);
								}
								start = clues.get(clues.size() - 1).getId();
								// Only after a sort tap does the new order get saved, the label
								// switched to the opposite option and the arrow rotated back.
								if (is_click == 1 && !is_refresh) {
									is_click=0;
									if (order.equals("create")) {
										sp.edit().putString("order", "create")
												.commit();
										tv_clue_order.setText("是否联系");
									} else if (order.equals("contact")) {
										tv_clue_order.setText("创建时间");
										sp.edit().putString("order", "contact")
												.commit();
									}
									CustomUtil.rotateAnimBack(iv_double);
								}
								// The next offset is the number of clues held, e.g. two pages of 8
								// give start=16.
								start = list.size();
							}
						} else {
							// A non-200 code shows the server's message and leaves list and start
							// unchanged.
							CommomUtil.showToast(getActivity(), msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
						CommomUtil.showToast(getActivity(), "加载线索失败", 888L);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Clue_list", "Clue_list error->" + error);
				ll_pg_bar.setVisibility(View.GONE);
				NEED_REFRESH = false;
				CommomUtil.onLoad(listView);
				PgDialog.getInstace().dismiss();
				is_refresh=false;
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlClue_list, "Clue_list", vif, map,1);
	}

	@Override
	public void onRefresh() {
		// Skips the dialog and reloads from offset 0, which replaces the list and the cache.
		is_refresh = true;
		start = 0;
		addData();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page from the current start, which the last response set to the list
		// size.
		is_refresh = true;
		if (!CommomUtil.isNetworkAvailable(getActivity())) {
			CommomUtil.onLoad(listView);
			listView.mFooterView.mHintView.setText("无网络");
		} else {
			addData();// 联网获取新数据，并刷新ListView
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered by RegeisetBCR.
		super.onDestroy();

		// 注销广播接收器
		if (bcr != null) {
			lbm.unregisterReceiver(bcr);
		}
	}

	private void RegeisetBCR() {
		// Unregistering the previous receiver keeps a recreated view from leaving two receivers
		// for the same actions.
		if (bcr != null) {
			lbm.unregisterReceiver(bcr);
		}
		bcr = new BCR();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mivano.clue_delete"); // 删除清单广播
		lbm.registerReceiver(bcr, filter);

		IntentFilter filters = new IntentFilter();
		filters.addAction("com.mivano.refrensh_clue");
		lbm.registerReceiver(bcr, filters);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.mivano.to_clue_ok"); // 转换新客户成功
		lbm.registerReceiver(bcr, filter2);
	}

	/******************************************************
	 * 本地广播实现主页面列表的刷新
	 * 
	 */
	class BCR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Removes the sent clue from the cache and lowers the count; the displayed list is not
			// changed here.
			if (action.equals("com.mivano.clue_delete")) {
				Clue Item = (Clue) intent.getSerializableExtra("miyi.clue_delete");
				db.delete(Item);
				count = count - 1;
				tv_clue_sum.setText("共" + count + "个");
				sp_num.edit().putInt("num", count).commit();
			}

			// A refresh broadcast reloads the first page without the dialog.
			if (action.equals("com.mivano.refrensh_clue")) {
				FragmentClue.this.onRefresh();
			}

			// 转换客户完成删除此条目
			if (action.equals("com.mivano.to_clue_ok")) {
				// Reads the converted clue's id from "khmsg" preferences, defaulting to 0; only
				// the first clue with that id is removed, and break stops the loop before shifted
				// indices are read.
				int id = getActivity().getSharedPreferences("khmsg", Context.MODE_PRIVATE)
						.getInt("id", 0);
				// list 在网络加载或从缓存显示时被赋值
				for (int i = 0; list != null && i < list.size(); i++) {
					if (list.get(i).getId() == id) {
						db.delete(list.get(i));
						list.remove(i);
						adapter.notifyDataSetChanged();
						count = count - 1;
						tv_clue_sum.setText("共" + count + "个");
						sp_num.edit().putInt("num", count).commit();
						break;
					}
				}
			}

		}
	}
}
