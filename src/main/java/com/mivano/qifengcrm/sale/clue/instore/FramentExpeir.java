/*
 * Shows a paged, pull-to-refresh list of overdue in-store visit tasks loaded from the server, and
 * lets the user open, mark done or close each task. onCreateView posts a handler message that runs
 * the first page request and builds the bottom popup; the XListView refresh and load-more
 * callbacks then reset or extend the page offset. A tap on an open row starts the talk screen, and
 * a tap on a finished or closed row opens customer detail; a long press shows the popup, whose
 * actions are enabled only for open rows. The fields item and task_id carry the last selected row
 * into the dialogs and requests, and a local broadcast can also raise the close dialog. A
 * successful mark-done or close, or a RESULT_OK return from request code 10, reloads from the
 * first page.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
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
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 到店页面中 已逾期任务
 */
public class FramentExpeir extends Fragment implements XListView.IXListViewListener {

	private View view;
	private XListView listView;
	private ImageButton ib_to_top;
	private List<Customer_list> list;
	/**
	 * Offset sent as "start". After each non-empty page it becomes list.size(), so pages of 10 and
	 * 10 leave it at 20. onRefresh resets it to 0.
	 */
	private int start = 0;
	private InStoreAdapter adapter;
	/**
	 * Set only by the long-press handler and read only by visitFinish, so a plain tap never
	 * changes which task gets marked done.
	 */
	private int task_id = 0;
	/**
	 * The "sp_id" preferences are cleared and rewritten with the selected row's id and task_id on
	 * a long press and in addTalk.
	 */
	private SharedPreferences id_sp;
	private LinearLayout progressBar;
	private PopupWindow popupWindow;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * The popup rows built by initPopup; initPopSeclect switches the listeners and backgrounds of
	 * ll_tag_done and ll_chose_call for each row.
	 */
	private LinearLayout ll_look_msg, ll_tag_done, ll_chose_call, ll_add_cancel;
	/**
	 * The last row that was tapped, long-pressed or picked by broadcast; addTalk and the popup's
	 * close action read it.
	 */
	private Customer_list item;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				addData();
				initPopup();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_in_store, container, false);
		ActionBarView actionBar = (ActionBarView) view
				.findViewById(R.id.actionBar);
		actionBar.setVisibility(View.GONE);
		// The "sp_id" preferences file is private to the app and is kept for the selection writes
		// below.
		id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		progressBar = (LinearLayout) view.findViewById(R.id.pg_bar_in_store);
		initView();
		// The first load goes through the handler instead of a direct call, and initPopup runs
		// there too, so popupWindow exists only after this message has been handled.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		// Registers the local receiver for the "com.mivano.instore_expeir" action; onDestroy
		// unregisters it.
		regBC();

		return view;
	}

	private void initView() {
		list = new ArrayList<Customer_list>();

		listView = (XListView) view.findViewById(R.id.in_store_viewpage);
		// Both pull directions are on: pulling down calls onRefresh and pulling up calls
		// onLoadMore through the listener set next.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		ib_to_top = (ImageButton) view.findViewById(R.id.ib_go_to_top);
		listView.setOnItemClickListener(itemClickListener);
		CustomUtil.to_top(listView, ib_to_top);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有headview，position需要减1
				if (adapter == null || adapter.getCount() == 0 || position < 1) {
					return true;
				}
				
				// Tap handling is removed while the popup is open and put back by
				// poponDismissListener, so a tap under the dimmed popup does not open another
				// screen.
				listView.setOnItemClickListener(null);

				// popupWindow comes from initPopup, which the handler message in onCreateView has
				// already run.
				popupWindow.setAnimationStyle(R.style.popwin_anim_style);
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);

				// The header takes list position 0, so list position 1 maps to adapter row 0.
				item = (Customer_list) adapter.getItem(position - 1);

				int sp_id = item.getId();
				int is_close = item.getIs_close();
				int is_finsh = item.getIs_finish();

				// can_start is false here, so a finished or closed row only greys out the popup
				// actions and starts no screen.
				initPopSeclect(is_finsh, is_close, sp_id, false);

				// The first commit clears the file and the second stores only this row's id and
				// task_id, so no keys from an earlier row remain.
				id_sp.edit().clear().commit();
				id_sp.edit().putInt("id", sp_id).putInt("task_id", item.getTask_id())
						.commit();
				// visitFinish sends this task_id, so marking done acts on the last long-pressed row.
				task_id = item.getTask_id();

				return true;
			}
		});

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same guard as the long press: taps on the header or an empty list do nothing.
			if (adapter == null || adapter.getCount() == 0 || position < 1) {
				return;
			}
			
			item = (Customer_list) adapter.getItem(position - 1);

			int sp_id = item.getId();
			int is_finsh = item.getIs_finish();
			int is_close = item.getIs_close();

			// An open row (is_close and is_finish both 0) starts the talk screen and enables the
			// popup actions. Any other row goes to initPopSeclect with can_start true, which opens
			// customer detail.
			if (is_close == 0 && is_finsh == 0) {
				addTalk(sp_id);

				initPopSeclect(is_finsh, is_close, sp_id, true);
			} else {
				initPopSeclect(is_finsh, is_close, sp_id, true);
			}

		}
	};

	/**
	 * Decides the popup state from the row flags: an open row gets selector backgrounds and the
	 * shared listener on its mark-done and close rows. Otherwise both rows turn grey #F2F2F2 with
	 * no listener, and customer detail opens first if can_start is true.
	 */
	private void initPopSeclect(int is_finsh, int is_close, int customer_id, boolean can_start) {
		if (is_close == 0 && is_finsh == 0) {
			ll_tag_done.setBackgroundResource(R.drawable.popu_selector);
			ll_chose_call.setBackgroundResource(R.drawable.popu_selector);
			ll_tag_done.setOnClickListener(listener);
			ll_chose_call.setOnClickListener(listener);

		} else {
			
			if(can_start){
				Intent intent = new Intent(getActivity(),
						ActivityCustomerDetail.class);
				// ActivityCustomerDetail receives no_sp = 1 together with the customer id when it
				// is opened from here.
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

	/**
	 * Copies the current item into the "khmsg" preferences and the intent extras, then starts
	 * ActivityTalk for a result. sp_id is used only as the customer_id extra and in the "sp_id"
	 * preferences.
	 */
	private void addTalk(int sp_id) {
		SharedPreferences kh = getActivity().getSharedPreferences("khmsg",
				Context.MODE_PRIVATE);
		// Clearing first means keys left by the previous customer cannot mix with this one.
		kh.edit().clear().commit();
		kh.edit()
				.putString("name", item.getName())
				.putString("mobile", item.getMobile())
				.putString("from", String.valueOf(item.getSource_id()))
				.putString("note", item.getNote())
				.putString("level",
						String.valueOf(item.getCustomer_grade_id()))
				.putString("cars",
						String.valueOf(item.getIntent_car_model()))
				.putString("is_replace",
						String.valueOf(item.getIs_replace()))
				.putInt("Intent_car_model_id", 0).commit();

		Intent intent = new Intent(getActivity(), ActivityTalk.class);
		intent.putExtra("hasTop", "yes");
		intent.putExtra("go_to_details", "yes");
		intent.putExtra("isTask", "in_store");
		intent.putExtra("task_id", item.getTask_id());
		intent.putExtra("stage_id", item.getStage_id());
		intent.putExtra("name", item.getName());
		intent.putExtra("customer_id", sp_id);
		intent.putExtra("mobile", item.getMobile());
		intent.putExtra("delivey_car", item.getDelivery_car_model());
		intent.putExtra("order_time", item.getOrder_delivery_date());
		intent.putExtra("delivey_time", item.getDelivery_time());
		intent.putExtra("order_car", item.getOrder_car_model());
		intent.putExtra("level", String.valueOf(item.getCustomer_grade_id()));
		intent.putExtra("cars", item.getIntent_car_model());
		// Request code 10 is the code that onActivityResult matches to reload the list.
		startActivityForResult(intent, 10);

		id_sp.edit().clear().commit();
		id_sp.edit().putInt("id", sp_id).putInt("task_id", item.getTask_id())
				.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// 添加状态码判断
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 10) {
				this.onRefresh();
			}
		}
	}

	/**
	 * Posts account_id, session_id and the current start offset to the overdue-visit endpoint. It
	 * fills the list on a 200 response and shows the server message on any other code.
	 */
	private void addData() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		// Missing login values are sent as "0", not left out.
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("start", String.valueOf(start));
		// The offset and list object are captured for this request. If a load-more at start 20 is
		// in flight and the user refreshes, start becomes 0 and list is replaced, so the old
		// response fails the check below and is dropped.
		final int reqStart = start;
		final List<Customer_list> reqList = list;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				// The refresh and load-more indicators stop even when the response turns out to be
				// stale.
				CommomUtil.onLoad(listView);
				LogUtil.d("call_visit_expire", "call_visit_expire"
						+ " result-->" + result);
				progressBar.setVisibility(View.GONE);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<CallTodo> entity = null;
				try {
					entity = ParserCustomer.parserKhCall_Todo(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析到店任务出错", 888l);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CallTodo callTodo = entity.getData();
						int today = callTodo.getToday_count();
						int expire = callTodo.getExpire_count();
						// Today's and overdue counts go out on RxBus under "instore_nums" for
						// whoever subscribes.
						RxBus.getInstance().post(new MAction("instore_nums", today, expire));
						List<Customer_list> data = callTodo.getItems();
						// Rows are appended before the branches; an empty page adds nothing.
						list.addAll(data);
						// An empty first page builds the adapter over the empty response list and
						// sets the footer hint to "no data".
						if (data.size() == 0 && start == 0) {
							listView.mFooterView.mHintView.setText("没有数据");
							adapter = new InStoreAdapter(data, getActivity(), 1);
							listView.setAdapter(adapter);
						} else if (data.size() == 0 && start != 0) {
							listView.mFooterView.mHintView.setText("已无更多数据");
						} else {
							// The first page builds the adapter over list itself, so later addAll
							// calls followed by notifyDataSetChanged show the new rows.
							if (start == 0) {
								adapter = new InStoreAdapter(list, getActivity(), 1);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							start = list.size();
						}
					} else {
						// A non-200 code toasts the server's message and leaves list and start as
						// they were.
						CommomUtil.showToast(getActivity(), msg);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("call_visit_expire", "call_visit_expire"
						+ " error-->" + error);
				// On a network error start is unchanged, so the next pull asks for the same page.
				progressBar.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);

			}
		};

		VolleyRequest.stringRequestPost(getActivity(), App.Urlcall_visit_expire,
				"call_visit_expire", vif, map);
	}

	@Override
	public void onRefresh() {
		// A new list object is used instead of clearing the old one. This makes in-flight
		// responses fail their reqList check, and the adapter keeps the old rows until the first
		// page arrives.
		list = new ArrayList<Customer_list>();
		start = 0;
		addData();

	}

	@Override
	public void onLoadMore() {
		// Uses the current start, which the last non-empty page set to list.size().
		addData();
	}

	ExpeirActionReceiver expeirReceiver;

	private void regBC() {
		// Any earlier receiver is unregistered before it is replaced, so repeated calls keep one
		// registration.
		if (expeirReceiver != null) {
			localBroadcastManager.unregisterReceiver(expeirReceiver);
		}
		expeirReceiver = new ExpeirActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mivano.instore_expeir");
		localBroadcastManager.registerReceiver(expeirReceiver, filter);
	}

	class ExpeirActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mivano.instore_expeir")) {
				int type = intent.getIntExtra("type", 0);
				// Type 1 asks to close the task at the given position. That position is used as an
				// adapter index with no header offset and defaults to 0.
				if (type == 1) {
					int position = intent.getIntExtra("position", 0);
					item = (Customer_list) adapter.getItem(position);
					showDelelteDialog(item);
				}
			}

		}

	}

	private void showDelelteDialog(final Customer_list item) {
		// A new NoteDialog is built on each call. Its confirm and cancel buttons and text field
		// are reached through static NoteDialog fields, and their listeners are set after show().
		final NoteDialog noteDialog = new NoteDialog(getActivity(),
				R.style.dialog_style);
		if (!noteDialog.isShowing()) {
			noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
			noteDialog.setHint("请填写关闭到店任务的原因");
			noteDialog.show();
			NoteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String msg = NoteDialog.ed.getText().toString();
					// An empty reason only shows a toast and keeps the dialog open.
					if (TextUtils.isEmpty(msg)) {
						CommomUtil.showToast(getActivity(), "请输入关闭到店任务的原因");
					} else {
						// The dialog closes as soon as the request is sent; the result comes back
						// through deleteTelTask's callbacks.
						deleteTelTask(item, msg);
						if (noteDialog != null) {
							noteDialog.dismiss();
						}
					}
				}
			});
			NoteDialog.bt_qx.setOnClickListener(new View.OnClickListener() {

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
	 * Closes the given row's task with the user's reason as close_note. A 200 response shows a
	 * toast and reloads from the first page.
	 */
	private void deleteTelTask(Customer_list item, String note) {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("task_id", String.valueOf(item.getTask_id()));
		map.put("close_note", note);
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("visit_delete", "visit_delete"
						+ " result=>" + result);
				BaseEntity<Customer_id> entity = null;
				try {
					entity = ParserCustomer.parserKhCustomer_id(result);
				} catch (Exception e) {
					// A parse failure leaves entity null, so only the toast appears.
					CommomUtil.showToast(getActivity(), "删除失败，解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CommomUtil.showToast(getActivity(), "取消成功");
						onRefresh();
					} else {
						// Non-200 replies show the server message for 1000 ms.
						CommomUtil.showToast(getActivity(), msg, 1000L);
					}

				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// Network errors are only logged; the user sees no message.
				LogUtil.d("visit_delete", "visit_delete"
						+ " error=>" + error);

			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.Urlvisit_delete, "visit_delete", vif, map, 1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(expeirReceiver!=null){
			localBroadcastManager.unregisterReceiver(expeirReceiver);
		}
	}

	/**
	 * Kept between calls so the title and message are set once; the confirm click sets it back to
	 * null, so the next show builds a new one.
	 */
	private CustomDialog customDialog = null;

	/**
	 * 点击标记为已完成时 的提示框
	 */
	private void showCusDG() {
		if (customDialog == null) {
			customDialog = new CustomDialog(getActivity(), R.style.dialog_style);
			customDialog.setTitle("提示");
			customDialog.setMsg("亲，是否标记为已完成？");
		}
		// A dialog closed another way keeps its instance and is shown again as it is.
		customDialog.show();
		// The confirm listener is attached again on every show, so it always calls visitFinish for
		// the current task_id.
		CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				visitFinish();
				customDialog.dismiss();
				// Clearing the reference makes the next showCusDG build a new dialog.
				customDialog = null;
			}
		});
	}

	/**
	 * Marks the task in the task_id field as done. That field is set only by a long press, so the
	 * popup's mark-done action applies to the last long-pressed row.
	 */
	private void visitFinish() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("task_id", String.valueOf(task_id));

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("UrlVisit_close", "UrlVisit_close"
						+ "  result ->" + result);
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "标记失败，解析出错");

				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					// On success the list reloads from offset 0, so the finished task no longer
					// appears after the reload.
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
				LogUtil.d("UrlVisit_close", "UrlVisit_close"
						+ "  error ->" + error);

			}
		};
		// Sent through the debug variant of the post helper, like deleteTelTask.
		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlVisit_close,
				"UrlVisit_close", vif, map, 1);
	}

	// 长按客户任务弹窗
	private void initPopup() {
		// Builds the popup once per handler message. ll_new_clue opens customer detail,
		// ll_new_customer asks to mark the task done, ll_add_contact opens the close dialog, and
		// ll_add_cancel only dismisses.
		View contentView = getActivity().getLayoutInflater().inflate(
				R.layout.item_pop_add_who, null);
		ll_look_msg = (LinearLayout) contentView.findViewById(R.id.ll_new_clue);
		ll_tag_done = (LinearLayout) contentView.findViewById(R.id.ll_new_customer);
		ll_chose_call = (LinearLayout) contentView.findViewById(R.id.ll_add_contact);
		ll_add_cancel = (LinearLayout) contentView.findViewById(R.id.ll_add_cancel);
		ColorStateList colors_red = getResources().getColorStateList(
				R.color.red_init);
		ColorStateList colors_nor = getResources().getColorStateList(
				R.color.black_init);
		TextView tv2 = (TextView) contentView.findViewById(R.id.tv_pop_tv2);
		TextView tv1 = (TextView) contentView.findViewById(R.id.tv_pop_tv1);
		TextView tv3 = (TextView) contentView.findViewById(R.id.tv_pop_tv3);
		TextView tv_cancell = (TextView) contentView
				.findViewById(R.id.tv_exit_or_change);
		// The label texts are replaced here so the shared item_pop_add_who layout reads as
		// in-store task actions.
		tv3.setText("关闭到店任务");
		tv2.setText("标记为已到店");
		tv1.setText("查看客户信息");
		tv3.setTextColor(colors_nor);
		tv_cancell.setTextColor(colors_red);

		// All four rows start enabled; initPopSeclect then disables the two task actions for
		// closed or finished rows on each long press.
		ll_look_msg.setOnClickListener(listener);
		ll_tag_done.setOnClickListener(listener);
		ll_chose_call.setOnClickListener(listener);
		ll_add_cancel.setOnClickListener(listener);

		// Full width with wrap-content height, shown at the bottom. The background drawable is set
		// together with setOutsideTouchable(false), and the dismiss listener restores the screen.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each action runs and the popup is then dismissed; ll_add_cancel falls to default and
			// only dismisses.
			switch (v.getId()) {
			case R.id.ll_new_clue:
				// Customer detail opens here with no extras, unlike the tap path, which passes
				// customer_id and no_sp.
				Intent intent = new Intent(getActivity(), ActivityCustomerDetail.class);
				startActivity(intent);
				break;
			case R.id.ll_new_customer:
				showCusDG();
				break;

			case R.id.ll_add_contact:
				// Uses item, which the long press set to the row under the popup.
				showDelelteDialog(item);
				break;

			default:
				break;
			}
			// Dismissing fires poponDismissListener, which undims the window and restores row
			// taps.
			popupWindow.dismiss();
		}
	};

	// pop的消失监听，用来恢复背景透明度
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1.0f);
			// Restores the tap listener that the long press removed.
			listView.setOnItemClickListener(itemClickListener);
		}

	}

	// 设置窗口背景透明度，弹出框显示时背景变暗
	private void backgroundAlpha(float cf) {
		// Sets the alpha of the activity window's attributes: 0.5 while the popup is open and 1.0
		// once it is dismissed.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = cf;
		getActivity().getWindow().setAttributes(lp);
	}

}
