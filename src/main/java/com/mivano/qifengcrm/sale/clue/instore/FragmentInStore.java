/*
 * Shows a paged list of in-store visit tasks, backed by a local database cache and a server
 * endpoint. onCreateView first shows cached rows through showDb and may start a network refresh.
 * It then queues a handler message that builds the bottom popup and registers a local delete
 * broadcast receiver. addData posts the current offset, appends the returned page and mirrors it
 * into the cache, while onRefresh resets the list and offset to reload from zero. Tapping an open
 * task opens the talk screen, and long-pressing opens the popup, whose mark-done and close-task
 * actions call the server and then refresh. The fields list, start, item and task_id are shared
 * between these callbacks, so their values depend on which row was touched last.
 */
package com.mivano.qifengcrm.sale.clue.instore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.InStoreAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.sale.cutomer.ActivityTalk;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.CallTodo;
import com.mivano.qifengcrm.util.entity.Customer_id;
import com.mivano.qifengcrm.util.entity.Customer_list;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentInStore extends Fragment implements XListView.IXListViewListener {
	/**
	 * Static flag readable from other classes: when true, onResume reloads from page zero and
	 * clears it, onCreateView and showDb skip their own loading, and every addData response or
	 * error resets it to false.
	 */
	public static boolean NEED_REFRESH = false;
	private View view;
	private InStoreAdapter adapter;

	private DataBase db = null;
	private SharedPreferences id_sp;
	private LocalBroadcastManager lbm;
	InStoreDeleteReceiver deleteReceiver;
	private XListView listView;
	private List<Customer_list> list;
	/**
	 * Offset sent as "start"; after each non-empty page it equals list.size(), e.g. 20 cached rows
	 * give 20, so the next load asks for rows from 20 onward.
	 */
	private int start = 0;
	/**
	 * Task of the row last long-pressed; visitFinish sends it.
	 */
	private int task_id = 0;
	private PopupWindow popupWindow;
	private ImageButton ib_to_top;

	private LinearLayout ll_look_msg, ll_tag_done, ll_chose_call, ll_add_cancel;
	private LinearLayout pg;
	/**
	 * Set when showDb already started the first load because the cache was empty, so onCreateView
	 * does not start a second identical request.
	 */
	private boolean is_add = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_in_store, container, false);
		ActionBarView actionBar = (ActionBarView) view
				.findViewById(R.id.actionBar);
		actionBar.setVisibility(View.GONE);
		id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);
		lbm = LocalBroadcastManager.getInstance(getActivity());
		pg = (LinearLayout) view.findViewById(R.id.pg_bar_in_store);
		db = App.dbInStroeInstance(getActivity());
		initView();
		showDb();
		if (!NEED_REFRESH&&CommomUtil.is_need_refresh(getActivity(), "instore")&&!is_add) {
			onRefresh();
		}
		// 通过handler初始化弹框并注册广播

		Message msg = new Message();
		// What 1 is the only value handleMessage acts on; because the message is queued on the
		// main looper, initPopup and regBC run after this view creation has returned.
		msg.what = 1;
		handler.sendMessage(msg);
		return view;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initPopup();
				regBC();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// A refresh requested through the static flag runs here, and the flag is cleared so it
		// happens once per request.
		if(NEED_REFRESH){
			onRefresh();
			NEED_REFRESH = false;
		}
	}
	
	/*
	 * 显示离线数据
	 */
	private void showDb(){
		QueryBuilder qb = new QueryBuilder(Customer_list.class);
		// This local list shadows the field. Cached rows are copied into the field list, and start
		// continues after them.
		List<Customer_list> list = db.query(qb);
		// With cached rows the list is shown with no network call and the progress bar hidden;
		// with an empty cache the first page is fetched unless a refresh is already pending.
		if (list.size() > 0) {
			this.list.addAll(list);
			start = this.list.size();
			adapter = new InStoreAdapter(this.list, getActivity());
			listView.setAdapter(adapter);
			pg.setVisibility(View.GONE);
		}else if(!NEED_REFRESH){
			is_add = true;
			addData();
		}
	}
	
	
	private void initView() {
		// A fresh empty list on every view creation; showDb and addData append to this object
		// until onRefresh swaps it.
		list = new ArrayList<Customer_list>();
		listView = (XListView) view.findViewById(R.id.in_store_viewpage);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		ib_to_top = (ImageButton) view.findViewById(R.id.ib_go_to_top);
		listView.setOnItemClickListener(itemClickListener);
		CustomUtil.to_top(listView, ib_to_top);
		
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter != null && adapter.getCount() != 0) {
					// Position 0 is the list header, so rows map to adapter index position - 1;
					// e.g. position 3 selects index 2.
					if (position < 1) {
						return false;
					}
					// Item clicks are switched off while the popup is open; poponDismissListener
					// puts itemClickListener back.
					listView.setOnItemClickListener(null);
					item = (Customer_list) adapter.getItem(position - 1);
					int sp_id = item.getId();
					int is_close = item.getIs_close();
					int is_finsh = item.getIs_finish();
					initPopSeclect(is_finsh, is_close, sp_id,false);
					// The id prefs are cleared first so only this row's id and task_id remain
					// stored.
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", sp_id).putInt("task_id", item.getTask_id()).commit();
					// visitFinish posts this field, so "mark done" always acts on the row last
					// long-pressed.
					task_id = item.getTask_id();
					popupWindow.setAnimationStyle(R.style.popwin_anim_style);
					popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					backgroundAlpha(0.5f);
				}
				// Returns false in every branch; a following tap cannot reach the item click
				// listener because it was cleared above.
				return false;
			}
		});

	}

	private Customer_list item;
	/**
	 * Open tasks (is_close and is_finish both 0) go to the talk screen via addTalk; any other task
	 * opens the customer detail screen through initPopSeclect with can_start true.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (adapter != null && adapter.getCount() != 0) {
				if (position < 1) {
					return;
				}
				// getItem()使用的时候position已经处理过了，所以结果需要减一
				item = (Customer_list) adapter.getItem(position - 1);
				int sp_id = item.getId();
				int is_finsh = item.getIs_finish();
				int is_close = item.getIs_close();
				if (is_close == 0 && is_finsh == 0) {
					SharedPreferences kh = getActivity()
							.getSharedPreferences("khmsg", Context.MODE_PRIVATE);
					addTalk(sp_id, kh);
					initPopSeclect(is_finsh, is_close, sp_id,true);
				} else {
					initPopSeclect(is_finsh, is_close, sp_id,true);
				}
			}
		}
	};

	/**
	 * Prepares the popup rows for a task: open tasks get the selector background and the shared
	 * click listener on the mark-done and close rows, while closed or finished tasks get those
	 * rows greyed to F2F2F2 with no listener, and, when can_start is true, the customer detail
	 * screen opens with no_sp set to 1.
	 */
	private void initPopSeclect(int is_finsh, int is_close, int customer_id,boolean can_start) {
		if (is_close == 0 && is_finsh == 0) {
			SharedPreferences kh = getActivity()
					.getSharedPreferences("khmsg", Context.MODE_PRIVATE);
			ll_tag_done.setBackgroundResource(R.drawable.popu_selector);
			ll_chose_call.setBackgroundResource(R.drawable.popu_selector);
			ll_tag_done.setOnClickListener(listener);
			ll_chose_call.setOnClickListener(listener);
		} else {
			if (can_start) {
				Intent intent = new Intent(getActivity(),
						ActivityCustomerDetail.class);
				intent.putExtra("no_sp", 1);
				intent.putExtra("customer_id", customer_id);
				startActivity(intent);
			}
			ll_tag_done.setBackgroundColor(Color.parseColor("#F2F2F2"));
			ll_chose_call.setBackgroundColor(Color.parseColor("#F2F2F2"));
			ll_tag_done.setOnClickListener(null);
			ll_chose_call.setOnClickListener(null);
		}
	}

	private void addTalk(int sp_id, SharedPreferences kh) {
		// The clear is committed on its own first, so keys from a previously opened customer do
		// not survive into the new set.
		kh.edit().clear().commit();
		kh.edit()
				.putString("name", item.getName())
				.putString("mobile", item.getMobile())
				.putString("from", String.valueOf(item.getSource_id()))
				.putString("note", item.getNote())
				.putString("level", String.valueOf(item.getCustomer_grade_id()))
				.putString("cars", String.valueOf(item.getIntent_car_model()))
				.putString("is_replace", String.valueOf(item.getIs_replace()))
				.putInt("Intent_car_model_id", 0).commit();
		Intent intent = new Intent(getActivity(), ActivityTalk.class);
		intent.putExtra("hasTop", "yes");
		intent.putExtra("go_to_details", "yes");
		intent.putExtra("isTask", "in_store");
		intent.putExtra("task_id", item.getTask_id());
		intent.putExtra("customer_id", sp_id);
		intent.putExtra("stage_id", item.getStage_id());
		intent.putExtra("name", item.getName());
		intent.putExtra("mobile", item.getMobile());
		intent.putExtra("delivey_car", item.getDelivery_car_model());
		intent.putExtra("order_time", item.getOrder_delivery_date());
		intent.putExtra("delivey_time", item.getDelivery_time());
		intent.putExtra("order_car", item.getOrder_car_model());
		intent.putExtra("level", String.valueOf(item.getCustomer_grade_id()));
		intent.putExtra("cars", item.getIntent_car_model());
		// Request code 10 is what onActivityResult checks to reload the list after the talk screen
		// returns RESULT_OK.
		startActivityForResult(intent, 10);
		id_sp.edit().clear().commit();
		id_sp.edit().putInt("id", sp_id)
				.putInt("task_id", item.getTask_id()).commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Only RESULT_OK for request code 10 triggers a reload; any other result leaves the list
		// as it is.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == 10) {
				onRefresh();
			}
			break;

		default:
			break;
		}
	}

	private void addData() {

		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		// Credentials come from the "loading" prefs, falling back to the string "0" when absent.
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("start", String.valueOf(start));
		// The offset and list object are captured so a stale reply can be spotted: if a load-more
		// at start 20 is followed by a pull-to-refresh, start is now 0 and list is a new object,
		// so the older reply is dropped.
		final int reqStart = start;
		final List<Customer_list> reqList = list;
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				// Spinner, refresh animation and the static flag are reset before the staleness
				// check, so even a dropped reply ends the loading state.
				CommomUtil.onLoad(listView);
				LogUtil.d("Call_visit", "Call_visit result-->" + result);
				pg.setVisibility(View.GONE);
				NEED_REFRESH = false;
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<CallTodo> entity = null;
				// A parse failure shows a toast and leaves entity null, so the list, cache and
				// offset stay unchanged.
				try {
					entity = ParserCustomer.parserKhCall_Todo(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析到店任务出错", 888);
				}
				if (entity != null) {
					
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CallTodo callTodo = entity.getData();
						int today =callTodo.getToday_count();
						int expire = callTodo.getExpire_count();
						// Today's and expired counts are posted on RxBus under "instore_nums" for
						// any subscriber elsewhere.
						MAction action = new MAction("instore_nums", today, expire);
						RxBus.getInstance().post(action);
						List<Customer_list> data = callTodo.getItems();
						// New rows are appended before the branch, so start is computed from the
						// combined list below.
						list.addAll(data);
						if (data.size() == 0 && start == 0) {
							//显示listview的空布局
							listView.mFooterView.mHintView.setText("没有数据");
							// An empty first page binds the adapter to the empty reply list and
							// wipes the cache, so a later launch shows nothing stale.
							adapter = new InStoreAdapter(data, getActivity());
							listView.setAdapter(adapter);
							try {
								db.deleteAll(Customer_list.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (data.size() == 0 && start != 0) {//没有新数据
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else {
							// The first page replaces the whole cache with the list; later pages
							// only insert their own rows and reuse the adapter that already wraps
							// list.
							if (start == 0) {
								adapter = new InStoreAdapter(list, getActivity());
								listView.setAdapter(adapter);
								
								try {
									db.deleteAll(Customer_list.class);
									db.save(list);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								adapter.notifyDataSetChanged();
								db.insert(data);
							}
							// E.g. a first page of 20 rows gives start 20, and a following page of
							// 15 gives 35.
							start = list.size();
							// Records the time under the same "instore" key that onCreateView
							// passes to is_need_refresh.
							CommomUtil.setRefreshTime(getActivity(), "instore");
						}

					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}

			}

			// Only the loading state is reset; list and start stay as they were, so the next pull
			// retries the same offset.
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Call_visit", "Call_visit error-->" + error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				NEED_REFRESH = false;
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlCall_visit,
				"Call_visitPost", vif, map);
	}

	@Override
	public void onRefresh() {
		// Replacing the list object, not clearing it, is what makes in-flight replies fail the
		// reqList check in addData.
		list = new ArrayList<Customer_list>();
		start = 0;
		addData();
	}

	@Override
	public void onLoadMore() {
		// Continues from the current start, which addData advances only when a page brings rows.
		addData();
	}

	/**
	 * 注册广播
	 */
	private void regBC() {
		// Any earlier receiver is unregistered first so repeated view creations do not stack
		// duplicate receivers.
		if (deleteReceiver != null) {
			lbm.unregisterReceiver(deleteReceiver);
		}
		deleteReceiver = new InStoreDeleteReceiver();
		IntentFilter filter = new IntentFilter();
		// The sender must broadcast exactly this action string for onReceive to fire.
		filter.addAction("com,miyi.instore_delete");
		lbm.registerReceiver(deleteReceiver, filter);
	}

	class InStoreDeleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com,miyi.instore_delete")) {
				// The position is used as an adapter index directly, with no header offset, and
				// defaults to 0; it also overwrites the shared item field.
				int position = intent.getIntExtra("position", 0);
				item = (Customer_list) adapter.getItem(position);
				showDelelteDialog(item);
			}

		}
	}

	/**
	 * Listview道具item对话框，删除到店老客户
	 * 
	 * @param item
	 */
	private void showDelelteDialog(Customer_list item) {
		// A non-empty reason is required before deleteTelTask runs; cancelling just dismisses. The
		// item used is the one passed in, captured by the confirm listener.
		final NoteDialog noteDialog = new NoteDialog(getActivity(),
				R.style.dialog_style);
		if (!noteDialog.isShowing() ) {
			noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
			noteDialog.setHint("请填写关闭到店任务的原因");
			noteDialog.show();
			noteDialog.bt_qr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String msg = noteDialog.ed.getText().toString();
					if (TextUtils.isEmpty(msg)) {
						CommomUtil.showToast(getActivity(), "请输入关闭到店任务的原因");
						return;
					}else{
						deleteTelTask(item,msg);
						if (noteDialog != null) {
							noteDialog.dismiss();
						}
					}
				}
			});
			noteDialog.bt_qx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (noteDialog != null) {
						noteDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 关闭到店任务借口
	 * 
	 * @param item
	 * @param note
	 */
	private void deleteTelTask(Customer_list item, String note) {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		// Posts the task id with the typed close reason; a 200 reply reloads from page zero, any
		// other code toasts the server message, and a network error is only logged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("task_id", String.valueOf(item.getTask_id()));
		map.put("close_note", note);
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("visit_delete", "visit_delete result=>" + result);
				BaseEntity<Customer_id> entity = null;
				try {
					entity = ParserCustomer.parserKhCustomer_id(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "删除失败，解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CommomUtil.showToast(getActivity(), "取消成功");
						onRefresh();
					} else {
						CommomUtil.showToast(getActivity(), msg, 1000);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("visit_delete", "visit_delete error=>" + error);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(
				getActivity(),
				App.Urlvisit_delete,
				"visit_delete", vif, map,1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the delete receiver and closes the in-store database; a failure while
		// closing is printed and ignored.
		if (deleteReceiver!=null) {
			lbm.unregisterReceiver(deleteReceiver);
		}
		try{
			if (db != null) {
				db.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// ================================弹框===============================
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.ll_new_customer:
				showCusDG();
				break;
			case R.id.ll_new_clue:
				// 查看客户信息
				intent = new Intent(getActivity(),
						ActivityCustomerDetail.class);
				startActivity(intent);
				break;
			case R.id.ll_add_contact:
				showDelelteDialog(item);
				break;

			default:
				break;
			}
			popupWindow.dismiss();
		}

	};
	private CustomDialog customDialog = null;

	/**
	 * 弹出对话框
	 */
	private void showCusDG() {
		// 实例化CustomDialog
		if (customDialog == null) {
			// The dialog is kept and reused until confirmed; confirming nulls it so the next call
			// builds a new one, and the confirm listener is set again on each call.
			customDialog = new CustomDialog(getActivity(),
					R.style.dialog_style);
			customDialog.setTitle("提示");
			customDialog.setMsg("亲，是否标记为已完成？");
		}
		customDialog.show();
		customDialog.bt_qr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts on task_id from the last long-press, not on any item clicked since.
				visitFinish();
				customDialog.dismiss();
				customDialog = null;
			}
		});
	}

	private void visitFinish() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		// On a 200 reply the list reloads from page zero; other codes toast the server message,
		// and network errors are only logged.
		map.put("task_id", String.valueOf(task_id));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("UrlVisit_close", "UrlVisit_close  result ->" + result);
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "标记失败，解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CommomUtil.showToast(getActivity(), "标记成功");
						onRefresh();
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("UrlVisit_close", "UrlVisit_close  error ->" + error);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlVisit_close,
				"UrlVisit_close", vif, map,1);
	}

	/**
	 * 创建PopupWindow
	 */
	private void initPopup() {
		// 初始化一个popwindow
		View contentView = getActivity().getLayoutInflater().inflate(
				R.layout.item_pop_add_who, null);
		// Builds the popup once per view creation: the three action rows plus cancel all share
		// listener, and dismissal goes through poponDismissListener.
		ll_look_msg = (LinearLayout) contentView
				.findViewById(R.id.ll_new_clue);
		ll_tag_done = (LinearLayout) contentView
				.findViewById(R.id.ll_new_customer);
		ll_chose_call = (LinearLayout) contentView
				.findViewById(R.id.ll_add_contact);
		ll_add_cancel = (LinearLayout) contentView
				.findViewById(R.id.ll_add_cancel);
		ColorStateList colors_red = getResources().getColorStateList(
				R.color.red_init);
		ColorStateList colors_nor = getResources().getColorStateList(
				R.color.black_init);
		TextView tv2 = (TextView) contentView.findViewById(R.id.tv_pop_tv2);
		TextView tv1 = (TextView) contentView.findViewById(R.id.tv_pop_tv1);
		TextView tv3 = (TextView) contentView.findViewById(R.id.tv_pop_tv3);
		TextView tv_cancell = (TextView) contentView
				.findViewById(R.id.tv_exit_or_change);
		tv3.setText("关闭到店任务");
		tv2.setText("标记为已到店");
		tv1.setText("查看客户信息");
		tv3.setTextColor(colors_nor);
		tv_cancell.setTextColor(colors_red);
		ll_look_msg.setOnClickListener(listener);
		ll_tag_done.setOnClickListener(listener);
		ll_chose_call.setOnClickListener(listener);
		ll_add_cancel.setOnClickListener(listener);
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Full width and content height, anchored at the bottom by the long-press handler, with
		// outside touches not dismissing it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * 添加黑色半透明背景
	 */
	private void backgroundAlpha(float cf) {
		// Dims the whole activity window: 0.5 while the popup is open, 1 restored on dismiss.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = cf;
		getActivity().getWindow().setAttributes(lp);
	}

	// 添加pop窗口关闭事件
	class poponDismissListener implements
			android.widget.PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Undoes the dimming and re-enables the item taps that the long-press handler switched
			// off.
			backgroundAlpha(1f);
			listView.setOnItemClickListener(itemClickListener);
		}
	}

}
