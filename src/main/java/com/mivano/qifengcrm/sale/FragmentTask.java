/*
 * A sales dashboard fragment that shows summary counts and a task list for the signed-in account.
 * It first fills the counts and list from the one Task row cached in the local database. It then
 * posts the account and session ids to the task index endpoint and replaces the screen, and the
 * cache, with the fresh result. Pull-to-refresh and returning from the pool screens reload the
 * data the same way. A bottom popup offers three options: new clue, new customer, or importing a
 * phone contact. An imported contact's name and number are passed to the customer creation screen.
 */
package com.mivano.qifengcrm.sale;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.ActivitySearch;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.TaskAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.broad.ActivitySaloonCarDay;
import com.mivano.qifengcrm.sale.clue.ActivityConsultFloorPrice;
import com.mivano.qifengcrm.sale.clue.ActivitySecondHandCarReplace;
import com.mivano.qifengcrm.sale.clue.ActivityTaskCall;
import com.mivano.qifengcrm.sale.clue.ActivityTaskClue;
import com.mivano.qifengcrm.sale.clue.ActivityTaskInstore;
import com.mivano.qifengcrm.sale.clue.ActivityTestDrive;
import com.mivano.qifengcrm.sale.clue.my_clue.ActivityClueMsg;
import com.mivano.qifengcrm.sale.clue.poor.ActivityRobFinish;
import com.mivano.qifengcrm.sale.clue.poor.ActivitySharePoor;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomer_new;
import com.mivano.qifengcrm.sale.me.ActivityNotice;
import com.mivano.qifengcrm.sale.me.news.ActivityNewsType;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Task;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 工作台页面
 */
public class FragmentTask extends Fragment {

	private View view;
	/**
	 * Shared across instances because it is static. This file only clears it, in onCreateView and
	 * after a successful load; if onResume finds it true, the data is reloaded.
	 */
	public static boolean NEED_REFRSH = false;

	private PullToRefreshLayout pull;
	private LinearLayout ll_addmore, ll_serch, ll_tixing, ll_customer_poor,
			ll_clue_poor, ll_rob_done;
	private PopupWindow popupWindow;
	private LinearLayout ll_statsus_task;
	private TextView tv_clue_share_count, tv_customer_share_count,
			tv_occupy_customer_count;
	private ListView lv;
	private Handler handler;
	private DataBase db = null;
	private TaskAdapter adapter;
	private LinearLayout pg;
	private LocalBroadcastManager lbm;
	/**
	 * Request code for the two pool screens. When either returns RESULT_OK under this code,
	 * onActivityResult calls addData.
	 */
	private final int POOL_REFRESH = 666;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task, container, false);
		ll_statsus_task = (LinearLayout) view.findViewById(R.id.ll_statsus_task);
		handler = new Handler();
		db = App.dbInstance(getActivity());
		pg = (LinearLayout) view.findViewById(R.id.pg_task_main);
		/**
		 * 用于发送本地广播
		 */
		lbm = LocalBroadcastManager.getInstance(getActivity());
		CustomUtil.addView(ll_statsus_task, getActivity());// 适配状态栏
		// The views must be found before the posted runnable runs, because event, addDB and
		// addData all use them.
		initView();
		lv = (ListView) view.findViewById(R.id.lv_task);
		// The runnable runs on a later message-loop pass, after onCreateView has returned. addDB
		// comes before addData so cached values appear first and the network result then
		// overwrites them. initPopup runs last, so popupWindow stays null until this runnable has
		// executed.
		handler.post(new Runnable() {

			@Override
			public void run() {
				event();
				addDB();// 添加数据库数据
				addData();// 添加网络数据
				initPopup();
			}
		});
		NEED_REFRSH = false;
		return view;
	}

	// 读取数据库缓存显示到列表
	private void addDB() {
		// All Task rows are read and only the first is used. addData deletes every row before
		// saving, so normally there is at most one. If the list is empty, the labels keep their
		// layout text and no adapter is set.
		QueryBuilder qb = new QueryBuilder(Task.class);
		ArrayList<Task> list = db.query(qb);
		if (list.size() > 0) {
			Task task = list.get(0);
			tv_clue_share_count.setText(String.valueOf(task
					.getClue_share_count()));
			tv_customer_share_count.setText(String.valueOf(task
					.getCustomer_share_count()));
			// The occupied label shows clue and customer counts together. For example, 3 and 12
			// give "3/12".
			tv_occupy_customer_count.setText(task.getOccupy_clue_count() + "/"
					+ task.getOccupy_customer_count());
			adapter = new TaskAdapter(getActivity(), task);
			lv.setAdapter(adapter);
		}
	}

	/*
	 * 工作台界面恢复时，需要时刷新数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// This only reloads when the flag is set, so an ordinary resume sends no request.
		if (NEED_REFRSH) {
			addData();
		}
	}

	private void initView() {
		pull = (PullToRefreshLayout) view.findViewById(R.id.pull_task);
		ll_addmore = (LinearLayout) view.findViewById(R.id.ll_addmore);
		ll_serch = (LinearLayout) view.findViewById(R.id.ll_serch);
		ll_tixing = (LinearLayout) view.findViewById(R.id.ll_tixing);

		ll_customer_poor = (LinearLayout) view
				.findViewById(R.id.ll_customer_poor);
		ll_clue_poor = (LinearLayout) view.findViewById(R.id.ll_clue_poor);

		tv_clue_share_count = (TextView) view
				.findViewById(R.id.tv_clue_share_count);
		tv_customer_share_count = (TextView) view
				.findViewById(R.id.tv_customer_share_count);
		tv_occupy_customer_count = (TextView) view
				.findViewById(R.id.tv_occupy_customer_count);
		ll_rob_done = (LinearLayout) view.findViewById(R.id.ll_rob_done);
	}

	private void event() {
		ll_addmore.setOnClickListener(listener);
		ll_serch.setOnClickListener(listener);
		ll_tixing.setOnClickListener(listener);

		lv.setOnItemClickListener(itemClickListener);
		ll_clue_poor.setOnClickListener(listener);
		ll_customer_poor.setOnClickListener(listener);
		ll_rob_done.setOnClickListener(listener);
		// Only pull-down is used to refresh; the load-more callback below is empty.
		pull.setOnPullListener(new MyPullListener());
		// 下拉刷新可用，上拉加载不可用
		pull.setPullDownEnable(true);
		pull.setPullUpEnable(false);
		// 给listView添加触摸事件，滑动到顶端时下拉刷新有效
		lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On each touch-down, pull-down is disabled unless the list is at its very top.
				// That means the first visible position is 0 and the first child's top is at or
				// below the top padding. For example, if the list is scrolled 5 px, the child's
				// top is paddingTop minus 5, so pull-down stays off and the list scrolls instead.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 事件请求拦截
					pull.requestDisallowInterceptTouchEvent(false);
					pull.setPullDownEnable(false);
					if (lv.getFirstVisiblePosition() == 0
							&& lv.getChildAt(0) != null) {
						if (lv.getChildAt(0).getTop() >= lv.getPaddingTop()) {
							// 设置拦截点击事件
							pull.requestDisallowInterceptTouchEvent(true);
							pull.setPullDownEnable(true);
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_CANCEL:

					break;
				// Lifting the finger re-enables pull-down, so the next gesture starts from the
				// default state.
				case MotionEvent.ACTION_UP:
					pull.requestDisallowInterceptTouchEvent(true);
					pull.setPullDownEnable(true);
					break;
				}
				// Returning false leaves the event to the ListView, so scrolling and item clicks
				// still work.
				return false;
			}
		});

	}

	class MyPullListener implements PullToRefreshLayout.OnPullListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Without a network, the refresh ends at once with state 1 and no request is sent.
			// This file passes 1 to refreshFinish on every failure path and 0 on success.
			if (!CommomUtil.isNetworkAvailable(getActivity())) {
				pull.refreshFinish(1);
			} else {
				// A 10 ms post lets the refresh callback return before the request is built.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						addData();
					}
				}, 10);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		}
	}

	// 适配器中的item点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			// List positions map one-to-one to task screens. Position 3 also passes is_task 1, and
			// positions above 7 do nothing.
			switch (position) {
			case 0:
				intent = new Intent(getActivity(), ActivityTaskClue.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(getActivity(), ActivityTaskCall.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(getActivity(), ActivityTaskInstore.class);
				startActivity(intent);
				break;
			case 3:
				intent=new Intent(getActivity(), ActivitySaloonCarDay.class);
				intent.putExtra("is_task", 1);
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(getActivity(), ActivityTestDrive.class);
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(getActivity(),
						ActivityConsultFloorPrice.class);
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(getActivity(),
						ActivitySecondHandCarReplace.class);
				startActivity(intent);
				break;
			case 7:
				intent = new Intent(getActivity(), ActivityNotice.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private void addData() {
		// Credentials are read from the "loading" preferences. A missing account or session id is
		// sent as the string "0".
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		// 封装参数，发送请求
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Task_index", "Task_index  " + "result ->" + result);
				// The progress view is hidden on both the success and the error path, so it
				// disappears after the first response either way.
				pg.setVisibility(View.GONE);
				BaseEntity<Task> entity = null;
				// 装入model
				try {
					entity = ParserCustomer.parserTask(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析任务列表出错");
					pull.refreshFinish(1);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					// Only code 200 updates the screen and clears the refresh flag. Any other code
					// shows the server message and ends the refresh as failed.
					if (code == 200) {
						pull.refreshFinish(0);
						NEED_REFRSH = false;
						Task task = entity.getData();
						tv_clue_share_count.setText(String.valueOf(task
								.getClue_share_count()));
						tv_customer_share_count.setText(String.valueOf(task
								.getCustomer_share_count()));
						tv_occupy_customer_count.setText(task
								.getOccupy_clue_count()
								+ "/"
								+ task.getOccupy_customer_count());
						adapter = new TaskAdapter(getActivity(), task);
						lv.setAdapter(adapter);
						// 把data插入数据库
						try {
							db.delete(Task.class);
							db.save(task);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						CommomUtil.showToast(getActivity(), msg);
						pull.refreshFinish(1);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Task_index", "Task_index " + "error ->" + error);
				pull.refreshFinish(1);
				pg.setVisibility(View.GONE);
			}
		};
		// The "Task_index" tag is passed along with the endpoint, listener and parameters.
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlTask_index, "Task_index", vif, map);

	}

	/**
	 * 弹出popwindow背景颜色改变
	 **/
	private void backgroundAlpha(float cf) {
		// Window alpha is the dimming level: 0.5 while the popup is shown, back to 1 when it is
		// dismissed.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = cf;
		getActivity().getWindow().setAttributes(lp);
	}

	private LinearLayout ll_add_clue, ll_add_customer, ll_add_contect,
			ll_add_cancel;

	// 初始化popupwindow添加视图
	private void initPopup() {
		View contentView = getActivity().getLayoutInflater().inflate(
				R.layout.item_pop_add_who, null);
		ll_add_clue = (LinearLayout) contentView.findViewById(R.id.ll_new_clue);
		ll_add_customer = (LinearLayout) contentView
				.findViewById(R.id.ll_new_customer);
		ll_add_contect = (LinearLayout) contentView
				.findViewById(R.id.ll_add_contact);
		ll_add_cancel = (LinearLayout) contentView
				.findViewById(R.id.ll_add_cancel);

		// The cancel label is colored red_init and the third option black_init.
		ColorStateList colors_nom = getResources().getColorStateList(
				R.color.black_init);
		ColorStateList colors = getResources().getColorStateList(
				R.color.red_init);
		TextView tv3 = (TextView) contentView.findViewById(R.id.tv_pop_tv3);
		TextView tv_cancell = (TextView) contentView
				.findViewById(R.id.tv_exit_or_change);
		tv_cancell.setTextColor(colors);
		tv3.setTextColor(colors_nom);

		ll_add_clue.setOnClickListener(listener);
		ll_add_customer.setOnClickListener(listener);
		ll_add_contect.setOnClickListener(listener);
		ll_add_cancel.setOnClickListener(listener);

		// The popup spans the full width with height wrapped to its content. The background
		// drawable and focus setting let it take input like a normal focused window.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves both the dashboard buttons and the popup rows, switching on view
			// id. The popup branches call dismiss, which restores the window alpha through the
			// dismiss listener.
			switch (v.getId()) {
			// 添加客户
			case R.id.ll_new_customer:
				Intent intent = new Intent(getActivity(),
						ActivityCustomer_new.class);
				startActivity(intent);
				popupWindow.dismiss();
				break;
			// 弹出添加菜单
			case R.id.ll_addmore:
				popupWindow
						.setAnimationStyle(R.style.popwin_anim_style);
				// The popup is anchored at the bottom of the fragment's root view, and the window
				// behind it is dimmed.
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
				break;
			case R.id.ll_clue_poor:
				Intent intent_clue_poor = new Intent(getActivity(),
						ActivitySharePoor.class);
				startActivityForResult(intent_clue_poor, POOL_REFRESH);
				break;
			case R.id.ll_customer_poor:
				Intent intent_customer_poor = new Intent(getActivity(),
						ActivitySharePoor.class);
				// Both pool buttons open the same screen; the is_customer extra of 1 selects the
				// customer pool instead of the clue pool.
				intent_customer_poor.putExtra("is_customer", 1);
				startActivityForResult(intent_customer_poor, POOL_REFRESH);
				break;
			case R.id.ll_rob_done:
				Intent done = new Intent(getActivity(), ActivityRobFinish.class);
				startActivity(done);
				break;

			case R.id.ll_tixing:
				Intent intent_notice_type = new Intent(getActivity(),
						ActivityNewsType.class);
				startActivity(intent_notice_type);
				break;
			case R.id.ll_serch:
				Intent it_search = new Intent(getActivity(),
						ActivitySearch.class);
				// Search opens with stage_id 0.
				it_search.putExtra("stage_id", 0);
				startActivity(it_search);
				break;

			case R.id.ll_new_clue:
				Intent it_new_clue = new Intent(getActivity(),
						ActivityClueMsg.class);
				// Request code 33: a RESULT_OK return sends the local broadcast
				// "com.mivano.to_clue".
				startActivityForResult(it_new_clue, 33);
				popupWindow.dismiss();
				break;
			case R.id.ll_add_contact:
				popupWindow.dismiss();
				// This opens the system contact picker with request code 11. The chosen contact is
				// handled in onActivityResult.
				Intent contactIntent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(contactIntent, 11);
				break;
			// 取消
			case R.id.ll_add_cancel:
				popupWindow.dismiss();
				break;
			}
		}
	};

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// This restores full opacity however the popup was closed, whether by an option,
			// cancel or back.
			backgroundAlpha(1f);
		}
	}

	// Sends the user to this app's settings page to allow reading contacts.
	private void showContactsPermissionDialog() {
		// This dialog is shown when the contact data can't be read. Its positive button opens this
		// app's details page in the system settings.
		new AlertDialog.Builder(getActivity())
				.setMessage("app需要开启读取联系人权限")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								Intent it = new Intent(
										"android.settings.APPLICATION_DETAILS_SETTINGS");
								it.setData(Uri.parse("package:"
										+ getActivity().getPackageName()));
								startActivity(it);
							}
						})
				.setNegativeButton("取消", null).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The contact import runs only for request code 11, with non-null data, RESULT_OK and a
		// non-null contact URI. Any of these failing simply returns.
		if (requestCode == 11) {
			if (data == null) {
				return;
			}
			if (resultCode == getActivity().RESULT_OK) {
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}
				String phoneName = "";
				String phoneNumber = "";
				ContentResolver resolver = getActivity()
						.getContentResolver();
				// The picked contact's row supplies the display name, the has-phone-number flag
				// and the contact id used for the second query.
				Cursor cursor = resolver.query(uri, null, null, null, null);
				Log.i("slack",
						cursor.moveToFirst() + " " + cursor.getColumnCount()
								+ " " + cursor.getCount());
				if (cursor.moveToFirst()) {
					phoneName = cursor.getString(cursor
							.getColumnIndex(Phone.DISPLAY_NAME));
					Log.i("slack", "phoneName:" + phoneName);
					String hasPhoneNumber = cursor.getString(cursor
							.getColumnIndex(Phone.HAS_PHONE_NUMBER));
					String contactId = cursor.getString(cursor
							.getColumnIndex(Phone._ID));

					// The flag column holds "1" when numbers exist. Any other value, for example
					// "0", becomes "false" and the phone query is skipped.
					hasPhoneNumber = hasPhoneNumber.equalsIgnoreCase("1") ? "true"
							: "false";
					if (Boolean.parseBoolean(hasPhoneNumber)) {
						Cursor phonesCursor;
						try {
							// A SecurityException from the phone query closes the first cursor,
							// shows the permission dialog and ends the import.
							phonesCursor = resolver.query(
									Phone.CONTENT_URI, null, Phone.CONTACT_ID
											+ " = " + contactId, null, null);
						} catch (SecurityException e) {
							cursor.close();
							showContactsPermissionDialog();
							return;
						}
						// Every number is read, but each overwrites the previous one. For example,
						// a contact with two numbers passes only the second to the customer
						// screen.
						while (phonesCursor.moveToNext()) {
							phoneNumber = phonesCursor
									.getString(phonesCursor
											.getColumnIndex(Phone.NUMBER));
							Log.i("slack", "phoneNumber:" + phoneNumber);
						}
						phonesCursor.close();
					}

					// Each toast only warns; the customer screen still opens, possibly with an
					// empty name or number.
					if (TextUtils.isEmpty(phoneName)) {
						CommomUtil.showToast(getActivity(), "此手机号码未标记联系人");
					}
					if (TextUtils.isEmpty(phoneNumber)) {
						CommomUtil.showToast(getActivity(), "此联系人暂未记录手机号码");
					}
					Intent intent = new Intent(getActivity(),
							ActivityCustomer_new.class);
					intent.putExtra("c_name", phoneName);
					intent.putExtra("c_contact", phoneNumber);
					startActivity(intent);
				} else {
					// An empty result from the contact URI is treated as unreadable data, so the
					// permission dialog is shown.
					showContactsPermissionDialog();

				}
				cursor.close();
			}
		}
		// This block runs separately from the contact branch above. Request code 11 also reaches
		// it but matches neither of these codes.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == 33) {
				Intent intent = new Intent();
				intent.setAction("com.mivano.to_clue");
				lbm.sendBroadcast(intent);
			}
			if (requestCode == POOL_REFRESH) {
				addData();
			}
		}
	}
}
