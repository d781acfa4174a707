/*
 * Shows the shared clue pool as a paged pull-to-refresh list and lets the user grab a clue from
 * it. onRefresh and onLoadMore post the account and session ids from the "loading" preferences
 * with a start offset. Each successful response appends a page to list and advances start. A local
 * broadcast with action clue_rob and a clue_id, caught by the registered receiver, opens a
 * RobDialog and posts an occupy request. That response either switches the dialog to a success or
 * message view or closes it, and closing the dialog through its buttons removes the clue from the
 * list and sets the host activity's result.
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
import com.mivano.qifengcrm.adapter.CluePoorAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.clue.my_clue.FragmentClue;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.CluePoor;
import com.mivano.qifengcrm.view.dialog.RobDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCluePoor extends Fragment implements XListView.IXListViewListener {

	private View view;
	private XListView listView;
	private CluePoorAdapter adapter;
	private List<Clue> list;
	ClueRobReceiver clueRobReceiver;
	private Handler handler;
	private LocalBroadcastManager localBroadcastManager;
	private LinearLayout progressView;
	/**
	 * Offset sent as the start parameter, equal to the number of clues already in the list;
	 * onRefresh resets it to 0 and each non-empty page sets it to list.size().
	 */
	private int start = 0;
	/**
	 * Id of the clue being grabbed; each clue_rob broadcast sets it (0 if the extra is absent),
	 * and robClue and removeItem read it.
	 */
	private int clue_id = 0;
	/**
	 * One dialog reused across grabs; it is set to null whenever it is dismissed, and the delayed
	 * success update checks for that.
	 */
	private RobDialog robDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_test_driver, container,
				false);
		listView = (XListView) view.findViewById(R.id.lv_td_wait);
		progressView = (LinearLayout) view.findViewById(R.id.pg_task);
		handler = new Handler();
		localBroadcastManager  = LocalBroadcastManager.getInstance(getActivity());
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Loads the first page before the receiver is registered; onRefresh also creates the list
		// that removeItem and the response handler use.
		onRefresh();
		regBc();
		return view;
	}

	private void addData() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Snapshot of the offset and list this request was made for. onRefresh swaps in a new list
		// and a successful page moves start, so a response whose snapshot no longer matches is
		// dropped.
		final int reqStart = start;
		final List<Clue> reqList = list;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("ShareClue_list", "ShareClue_list result ->" + result);
				progressView.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				// The progress view and pull animation are cleared before this check, so a dropped
				// response still ends the loading state.
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<CluePoor> entity = null;
				try {
					entity = ParserCustomer.parserCluePoors(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析线索池出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CluePoor cluePoor = entity.getData();
						List<Clue> data = cluePoor.getItems();
						// There are three cases: an empty first page shows an empty adapter with
						// the no-clues hint, an empty later page only changes the footer hint, and
						// anything else is appended. For example, a first page of 10 clues makes
						// start 10, so the next load asks from offset 10.
						if (start == 0 && data.size() == 0) {
							adapter = new CluePoorAdapter(getActivity(), data);
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("暂无线索可抢");
						} else if (start != 0 && data.size() == 0) {
							listView.mFooterView.mHintView.setText("已无更多线索");
						} else {
							list.addAll(data);
							// Only the first page builds a new adapter over list; later pages
							// become visible through the same list object after
							// notifyDataSetChanged.
							if (start == 0) {
								adapter = new CluePoorAdapter(getActivity(),
										list);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							start = list.size();
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("ShareClue_list", "ShareClue_list error ->" + error);
				CommomUtil.onLoad(listView);
				progressView.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlShareClue_list, "ShareClue_list", vif, map);
	}

	/**
	 * 抢线索
	 */
	private void robClue() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("clue_id", String.valueOf(clue_id));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("ShareClue_occupy", "ShareClue_occupy  result ->"
						+ result);
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "打劫失败，解析出错了");
					robDialog.dismiss();
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						if (robDialog != null) {
							// The success view appears after a 400 ms delay, and the dialog is
							// checked again inside the runnable because cancel may dismiss and
							// null it in the meantime. NEED_REFRESH is set even in that case, so
							// the my-clues screen still reloads.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									FragmentClue.NEED_REFRESH = true;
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
							}, 400);
						}
					} else if (code < 600 && code != 200) {
						robDialog.dismiss();
						robDialog = null;
						CommomUtil.showToast(getActivity(), msg);
					} else {
						// 在对话框中显示服务器返回的提示
						robDialog.rob_tv_title.setVisibility(View.VISIBLE);
						robDialog.rob_tv_title.setText("提示");
						robDialog.ll_loding.setVisibility(View.GONE);
						robDialog.ll_reslut.setVisibility(View.VISIBLE);
						robDialog.rob_tv_content.setText(msg);
						robDialog.ll_bt.setVisibility(View.VISIBLE);
						robDialog.bt_look.setVisibility(View.GONE);
						robDialog.rb_view.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("ShareClue_occupy", "ShareClue_occupy  error ->"
						+ error);
				robDialog.dismiss();
				robDialog = null;
			}
		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlShareClue_occupy, "ShareClue_occupy", vif, map);
	}

	/**
	 * 显示抢线索对话框
	 */
	private void showRobDialog() {
		// Reuses an existing dialog; the button listeners are reattached on every call.
		if (robDialog == null)
			robDialog = new RobDialog(getActivity(), R.style.dialog_style);
		robDialog.setCanceledOnTouchOutside(false);
		robDialog.show();
		// Both buttons dismiss the dialog, clear the field and drop the grabbed clue from the
		// list, whatever result the dialog was showing.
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
				Intent intent = new Intent(getActivity(),
						ActivityRobFinish.class);
				startActivity(intent);
			}
		});
	}

	private void removeItem() {
		// Removes every entry whose id equals clue_id. The i-- revisits the index the next element
		// shifts into after a removal, so adjacent duplicates are not skipped, and each match also
		// sets the host activity's result to RESULT_OK.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == clue_id) {
				list.remove(list.get(i));
				i--;
				adapter.notifyDataSetChanged();
				getActivity().setResult(Activity.RESULT_OK);
			}
		}
	}

	/**
	 * 抢线索广播
	 * 
	 */
	class ClueRobReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// clue_id is read before the action is checked; a missing extra gives 0.
			clue_id = intent.getIntExtra("clue_id", 0);
			if (action.equals("clue_rob")) {
				// The dialog is shown before the request is sent, so the response handlers find
				// robDialog already set.
				showRobDialog();
				robClue();
			}

		}
	}

	/**
	 * 注册广播
	 */
	private void regBc() {
		// Unregisters any receiver left from an earlier onCreateView, so one clue_rob broadcast is
		// not handled twice.
		if (clueRobReceiver != null) {
			localBroadcastManager.unregisterReceiver(clueRobReceiver);
		}
		clueRobReceiver = new ClueRobReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("clue_rob");
		localBroadcastManager.registerReceiver(clueRobReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Counterpart of regBc; without it the receiver would stay registered with the app-wide
		// LocalBroadcastManager after the fragment is gone.
		if(clueRobReceiver != null){
			localBroadcastManager.unregisterReceiver(clueRobReceiver);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting start and replacing list makes any in-flight page response stale, so only this
		// request's result fills the list.
		start = 0;
		list = new ArrayList<Clue>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Continues from start, which holds the number of clues already loaded.
		addData();
	}

}
