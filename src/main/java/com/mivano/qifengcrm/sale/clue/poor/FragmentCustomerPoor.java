/*
 * Shows a paged pull-to-refresh list of pool customers and lets the user claim one of them.
 * addData posts the saved account and session ids with a start offset, appends the returned items
 * to list and moves start to the new list size; onRefresh resets start and swaps in a new list,
 * while onLoadMore just calls addData again. A local "rob_customer" broadcast stores its
 * customer_id, opens the RobDialog and sends the claim request, and the reply fills that dialog.
 * The dialog buttons then drop that customer from the list through removeItem. The receiver is
 * registered in onCreateView and unregistered in onDestroy.
 */
package com.mivano.qifengcrm.sale.clue.poor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.CustomerPoorAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.clue.call.FragmentTel;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_Intention;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer;
import com.mivano.qifengcrm.util.entity.CustomerPoor;
import com.mivano.qifengcrm.view.dialog.RobDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户池
 */
public class FragmentCustomerPoor extends Fragment implements
		XListView.IXListViewListener {

	private XListView listView;
	private List<Customer> list;//客户集合
	private CustomerPoorAdapter adapter;
	private View view;
	private LinearLayout progressLayout;
	/**
	 * Offset sent as the "start" parameter. After each non-empty page it equals list.size(): 0 at
	 * first, then 10 after a 10-item page. onRefresh puts it back to 0.
	 */
	private int start = 0;

	private LocalBroadcastManager localBroadcastManager;
	private RobReceiver robReceiver;
	private Handler handler;
	private RobDialog robDialog = null;
	/**
	 * Id of the customer being claimed. Each rob_customer broadcast sets it, to 0 when the extra
	 * is missing, and robCustomer and removeItem read it.
	 */
	int customer_id = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_test_driver, container, false);
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		progressLayout = (LinearLayout) view.findViewById(R.id.pg_task);
		handler = new Handler();
		listView = (XListView) view.findViewById(R.id.lv_td_wait);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		list = new ArrayList<Customer>();
		// The first page is requested before the receiver is registered; both rely on
		// localBroadcastManager and listView being set above.
		addData();
		regBc();
		return view;
	}

	/*** 加载所需数据 */
	private void addData() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		// 获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("start", String.valueOf(start));
		// start and list are captured so the response can tell whether onRefresh or a newer page
		// has moved them since this request was sent.
		final int reqStart = start;
		final List<Customer> reqList = list;

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("ShareCustomer_list", "ShareCustomer_list result->"
						+ result);
				BaseEntity<CustomerPoor> entity = null;
				progressLayout.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				// A result from before a refresh, or for an offset already passed, is dropped
				// here. The spinner and pull state are cleared first, and the stale result is
				// never appended to the new list.
				if (reqStart != start || reqList != list) return;// 过期的请求结果

				try {
					entity = ParserCustomer.parserCustomerPoor(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析客户池出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CustomerPoor customerPoor = entity.getData();
						List<Customer> data = customerPoor.getItems();
						// There are three cases. An empty first page gets an adapter on the empty
						// data and a no-customers hint. An empty later page only shows the end
						// hint and leaves start unchanged. Otherwise the items are appended: the
						// first page gets a new adapter over list itself, and later pages just
						// notify it.
						if (start == 0 && data.size() == 0) {
							adapter = new CustomerPoorAdapter(getActivity(), data);
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("暂无客户信息");
						} else if (start != 0 && data.size() == 0) {
							listView.mFooterView.mHintView.setText("已经到底了");
						} else {
							list.addAll(data);
							if (start == 0) {
								adapter = new CustomerPoorAdapter(getActivity(),
										list);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// The next offset is the total loaded so far, so two pages of 10 items
							// give start = 20.
							start = list.size();
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				CommomUtil.onLoad(listView);
				LogUtil.d("ShareCustomer_list", "ShareCustomer_list error->"
						+ error);
				progressLayout.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlShareCustomer_list, "ShareCustomer_list", vif, map);
	}

	/**
	 * Posts the claim for customer_id with the saved credentials and updates the dialog from the
	 * reply. robDialog must already exist, which RobReceiver ensures by calling showRobDialog
	 * first.
	 */
	private void robCustomer() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		// 获取数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("customer_id", String.valueOf(customer_id));

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("ShareCustomer_occupy",
						"ShareCustomer_occupy  result ->" + result);
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "出错");
					robDialog.dismiss();
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						if (robDialog != null) {
							// On success, after 500 ms the two other lists are flagged to reload.
							// The dialog then switches from its loading view to the result view
							// with its buttons. The runnable re-checks robDialog because a button
							// may have cleared it in the meantime.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Fragment_Intention.NEED_REFRESH = true;
									FragmentTel.NEED_REFRESH = true;
									if (robDialog == null) {
										return;
									}

									robDialog.rob_tv_title.setVisibility(View.VISIBLE);
									robDialog.rob_tv_title.setText("提示");
									robDialog.ll_loding.setVisibility(View.GONE);
									robDialog.ll_reslut.setVisibility(View.VISIBLE);
									robDialog.rob_tv_content.setText("恭喜你！成功抢到，马上跟进？");
									robDialog.ll_bt.setVisibility(View.VISIBLE);
								}
							}, 500);
						}
					} else if (code >= 600 || code == 200) {
						robDialog.rob_tv_title.setVisibility(View.VISIBLE);
						robDialog.rob_tv_title.setText("提示");
						robDialog.ll_loding.setVisibility(View.GONE);
						robDialog.ll_reslut.setVisibility(View.VISIBLE);
						robDialog.rob_tv_content.setText(msg);
						robDialog.ll_bt.setVisibility(View.VISIBLE);
						robDialog.bt_look.setVisibility(View.GONE);
						robDialog.rb_view.setVisibility(View.GONE);
					} else {
						robDialog.dismiss();
						robDialog = null;
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("ShareCustomer_occupy",
						"ShareCustomer_occupy  error ->" + error);
				robDialog.dismiss();
				robDialog = null;
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlShareCustomer_occupy,
				"ShareCustomer_occupy", vif, map, 1);
	}

	/**
	 * Reuses an existing dialog or creates one. Click listeners are reattached on each call so
	 * they refer to the current robDialog. Both buttons clear robDialog and remove the claimed
	 * customer from the list; bt_look also opens ActivityRobFinish with is_customer = 1.
	 */
	private void showRobDialog() {
		if (robDialog == null) {
			robDialog = new RobDialog(getActivity(), R.style.dialog_style);
		}
		robDialog.setCanceledOnTouchOutside(false);
		robDialog.show();

		robDialog.bt_cancell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				robDialog.dismiss();
				robDialog = null;
				removeItem();
			}
		});

		robDialog.bt_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				robDialog.dismiss();
				robDialog = null;
				removeItem();
				// 提示框选择的跳入页面
				Intent intent = new Intent(getActivity(),
						ActivityRobFinish.class);
				intent.putExtra("is_customer", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * Removes each entry whose id equals customer_id. The i-- keeps the loop from skipping the
	 * element that shifts into the removed slot. The host activity's result is set to RESULT_OK
	 * for each match.
	 */
	private void removeItem() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == customer_id) {
				list.remove(list.get(i));
				i--;
				adapter.notifyDataSetChanged();
				getActivity().setResult(Activity.RESULT_OK);
			}
		}
	}

	private void regBc() {
		// Unregistering any earlier receiver first means a second onCreateView does not leave two
		// receivers, each of which would open a dialog and send a claim.
		if (robReceiver != null) {
			localBroadcastManager.unregisterReceiver(robReceiver);
		}
		robReceiver = new RobReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("rob_customer");
		localBroadcastManager.registerReceiver(robReceiver, filter);
	}

	class RobReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// customer_id is read before the action check, so any broadcast this receiver gets
			// overwrites it; the filter admits only rob_customer.
			customer_id = intent.getIntExtra("customer_id", 0);
			if (action.equals("rob_customer")) {
				showRobDialog();
				robCustomer();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (robReceiver != null) {
			localBroadcastManager.unregisterReceiver(robReceiver);
		}
	}

	@Override
	public void onRefresh() {
		// Replacing list instead of clearing it makes in-flight responses fail the reqList check,
		// and start = 0 makes the next response rebuild the adapter.
		start = 0;
		list = new ArrayList<Customer>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Uses the current start, so the next page follows on from the items already loaded.
		addData();
	}

}
