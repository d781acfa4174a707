/*
 * Shows one customer's talk records in a pull-to-refresh, load-more list, paging them from the
 * server with a Volley POST. onCreateView wires the views and listeners, registers a local
 * broadcast receiver, then calls addData. addData sends the account and session from the "loading"
 * preferences plus customer_id and the offset start, appends the page to list and moves start
 * forward. onRefresh restarts from offset 0 with a new list, and onLoadMore asks for the next
 * page; both share the is_refresh flag so only one request runs at a time. A tap on a test-drive
 * row opens its details, and a long press on today's newest record can open ActivityTalk for
 * editing, which refreshes the list when it returns.
 */
package com.mivano.qifengcrm.sale.cutomer.fragment;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.KhDiscussAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityTalk;
import com.mivano.qifengcrm.sale.me.try_driver.ActivityDriverDetails;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Talk_list;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint check suppressed because the two-argument constructor carries stage_id and customer_id.
 * When the system re-creates the fragment it uses the no-argument constructor, so both are
 * restored from the saved instance state.
 */
@SuppressLint("ValidFragment")
public class FragmentCustomerDiscuss extends Fragment implements
		XListView.IXListViewListener {

	private View view;
	private SharedPreferences sp;
	private Map<String, String> map;
	/**
	 * start is the paging offset sent to the server; after a non-empty page it equals list.size(),
	 * and initView and onRefresh reset it to 0.
	 */
	private int stage_id = 0,
			start = 0,
			customer_id = 0;
	private XListView lv;
	private List<Talk_list> list;
	private KhDiscussAdapter adapter;
	private LinearLayout pg;
	private LocalBroadcastManager lbm;
	/**
	 * Registered in regestBC and unregistered in onDestroyView; nulling it makes sure the
	 * unregister happens only once.
	 */
	MySaveReciver mySaveReciver;
	private Handler handler;

	public FragmentCustomerDiscuss() {
		super();
	}

	public FragmentCustomerDiscuss(int stage_id, int customer_id) {
		super();
		this.stage_id = stage_id;
		this.customer_id = customer_id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values replace the constructor values; if a key is missing, getInt falls back to
		// the current field.
		if (savedInstanceState != null) {
			stage_id = savedInstanceState.getInt("stage_id", stage_id);
			customer_id = savedInstanceState.getInt("customer_id", customer_id);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("stage_id", stage_id);
		outState.putInt("customer_id", customer_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before event and addData, because both use lv, pg and list, which
		// initView sets.
		view = inflater.inflate(R.layout.fragment_discuss2, container, false);
		lbm = LocalBroadcastManager.getInstance(getActivity());
		handler = new Handler();
		initView();
		event();
		regestBC();
		addData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver is created in every onCreateView, so it is released here to avoid duplicate
		// refreshes after the view is rebuilt.
		if (mySaveReciver != null) {
			lbm.unregisterReceiver(mySaveReciver);
			mySaveReciver = null;
		}
	}

	private void initView() {
		pg = (LinearLayout) view.findViewById(R.id.pg_bar_talk);
		list = new ArrayList<Talk_list>();
		start = 0;
		lv = (XListView) view.findViewById(R.id.kh_listview);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
	}

	private void event() {
		lv.setOnItemLongClickListener(itemLongClickListener);
		lv.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (adapter == null || adapter.getCount() == 0) {
				return;
			}
			// Position 0 is not a data row, so list position n maps to adapter item n - 1; for
			// example, position 3 reads item 2.
			if (position < 1) {
				return;
			}
			Talk_list tmpItem;
			tmpItem = (Talk_list) adapter.getItem(position - 1);
			long try_driver_id = tmpItem.getTry_driver_id();
			// Only rows with a nonzero try_driver_id open the details screen; taps on other rows
			// are ignored.
			if (try_driver_id != 0) {
				Intent intent = new Intent(getActivity(), ActivityDriverDetails.class);
				intent.putExtra("item_id", try_driver_id);
				intent.putExtra("customer_id", customer_id);
				startActivity(intent);
			}

		}
	};

	/**
	 * 长按修改商谈记录，只能修改当天最新一条记录
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
									   long id) {
			// Returning true consumes the long press; only the branch for a later record of today
			// returns false.
			boolean result = true;

			if (adapter == null || adapter.getCount() == 0) {
				return result;
			}
			if (position < 1) {
				return result;
			}

			final Talk_list tmpItem = (Talk_list) adapter.getItem(position - 1);

            // Records tied to a test drive are refused here whatever their date.
            if (tmpItem.getTry_driver_id() != 0) {
                CommomUtil.showToast(getActivity(), "试驾协议增暂不能修改");
            } else {
                // The current time is divided by 1000 so it is in seconds like add_time; both
                // values go through the same CommomUtil.getTime call, and the record counts as
                // today's only when the two strings are equal.
                String today = CommomUtil.getTime(System.currentTimeMillis() / 1000);
                String dataTime = CommomUtil.getTime(tmpItem.getAdd_time());
                if (today.equals(dataTime)) {//当天
                    // Adapter item 0, the first row, is treated as the newest record; it can be
                    // edited only if has_approve is not 1.
                    if ((position - 1) == 0) {
                        int has_approve = tmpItem.getHas_approve();
                        if (has_approve == 1) {
                            CommomUtil.showToast(getActivity(), "商谈记录含有审批，不可以修改");
                        } else {
                            showChoiceDialog();
                            // The click listeners are attached again on every long press, because
                            // cancellDialog sets choiceDialog to null and showChoiceDialog then
                            // builds a new dialog.
                            choiceDialog.ll_delect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancellDialog();
                                    lv.setOnItemClickListener(itemClickListener);
                                    // 跳转页面
                                    Intent intent = new Intent(getActivity(), ActivityTalk.class);

                                    intent.putExtra("position", position - 1);

                                    // The edited item is read from list with the same position - 1
                                    // index; the whole record is passed as the serializable
                                    // "change_talk" extra.
                                    Talk_list tmpItem = list.get(position - 1);

                                    int type_id = tmpItem.getType_id();
                                    int talk_id = tmpItem.getId();

                                    intent.putExtra("fro_customer", "yes");
                                    intent.putExtra("type_id", type_id);
                                    intent.putExtra("talk_id", talk_id);
                                    intent.putExtra("stage_id", stage_id);
                                    intent.putExtra("customer_id", customer_id);

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("change_talk", tmpItem);
                                    intent.putExtras(bundle);

                                    // Request code 666 is matched in onActivityResult, which calls
                                    // onRefresh on RESULT_OK.
                                    startActivityForResult(intent, 666);
                                }
                            });

                            choiceDialog.ll_dismiss.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancellDialog();
                                }
                            });
                        }
                    } else {
                        CommomUtil.showToast(getActivity(), "只允许修改今天最新一条记录");
                        result = false;
                    }
                } else {
                    // Records not from today are never editable; for the first row the message
                    // only depends on the approval flag.
                    if ((position - 1) == 0) {
                        int has_approve = tmpItem.getHas_approve();
                        if (has_approve == 1) {
                            CommomUtil.showToast(getActivity(), "商谈记录含有审批，不可以修改");
                        } else {
                            CommomUtil.showToast(getActivity(), "只允许修改今天最新一条记录");
                        }
                    } else {
                        CommomUtil.showToast(getActivity(), "只允许修改最新一条记录");
                    }
                }
            }
			return result;
		}
	};


	/**
	 * 接受回传值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The outer switch is on resultCode, so a cancelled ActivityTalk leaves the list
		// unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 666:
				// 修改商谈记录回传值
				try {
					// onRefresh does nothing if a request is still running, so that refresh is
					// skipped.
					onRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}


	private void addData() {
		// Set before the request and cleared on success or error; onRefresh and onLoadMore do
		// nothing while it is true.
		is_refresh = true;
		// Credentials are read from the "loading" preferences and default to "0" if they are
		// absent.
		sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		map = new HashMap<String, String>();
		map.put("account_id",
				sp.getString("account_id", "0"));
		map.put("session_id",
				sp.getString("session_id", "0"));
		map.put("customer_id", String.valueOf(customer_id));
		map.put("start", String.valueOf(start));

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				// Both callbacks stop the list's pull indicators, hide the progress layout and
				// clear is_refresh, so new requests are allowed again whatever the outcome.
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
				is_refresh = false;
				BaseEntity<List<Talk_list>> en = null;
				try {
					en = ParserCustomer
							.parserKhTalk_list(result);
				} catch (Exception e) {
					// 解析商谈记录出错
					e.printStackTrace();
					CommomUtil.showToast(getActivity(),
							"解析商谈记录出错", 888L);
				}
				// If parsing failed, en stays null and the list is left unchanged, apart from the
				// toast shown above.
				if (null != en) {
					int code = en.getCode();
					String msg = en.getMessage();
					if (code == 200) {
						List<Talk_list> tmp_list = en.getData();
						// The page is appended before the size checks; after onRefresh, list is a
						// new empty list, so the first page fills it from scratch.
						list.addAll(tmp_list);
						// An empty first page binds an adapter over that empty page and does not
						// move start, so a later load-more asks for offset 0 again.
						if (tmp_list.size() == 0 && start == 0) {
							// 第一次请求返回0个商谈记录
							adapter = new KhDiscussAdapter(getActivity(), tmp_list);
							lv.setAdapter(adapter);
							lv.mFooterView.mHintView.setText("暂无商谈记录");
						} else if (tmp_list.size() == 0 && start != 0) {
							// 后面请求返回的是0个商谈记录
							lv.mFooterView.mHintView.setText("暂无更多记录");
						} else if (tmp_list.size() > 0
								&& tmp_list.size() < 8) {
							// 返回的商谈记录不满8个
							lv.mFooterView.mHintView.setText("已无更多数据");
							if (start == 0) {
								// A new adapter is created only for the first page, because
								// onRefresh replaced the list object; later pages add to the same
								// list and only notify the adapter.
								adapter = new KhDiscussAdapter(getActivity(), list);
								lv.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							start = list.size();
						} else {
							// 商谈记录不少于8个，还可以继续请求
							lv.mFooterView.mHintView.setText("查看更多");
							if (start == 0) {
								adapter = new KhDiscussAdapter(getActivity(), list);
								lv.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// For example, a full page of 8 at start 8 brings list to 16 records
							// and sets start to 16 for the next load-more.
							start = list.size();
						}
					} else {
						// 显示服务器返回的错误信息
						try {
							CommomUtil.showToast(getActivity(), msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("addData", "addDataTalk_List error" + error);
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
				is_refresh = false;
			}
		};
		// The request is posted with the tag "Talk_listPost"; the response arrives in the
		// callbacks of vif.
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlTalk_list, "Talk_listPost", vif,
				map);
	}

	private void regestBC() {
		mySaveReciver = new MySaveReciver();
		IntentFilter mfilter = new IntentFilter();
		// Only local broadcasts with this action trigger a refresh, so the sender must use the
		// same string.
		mfilter.addAction("com.mivano.talk_save_refuse");
		lbm.registerReceiver(mySaveReciver, mfilter);
	}

	class MySaveReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mivano.talk_save_refuse")) {
				try {
					// A broadcast that arrives while a request is running is dropped by the
					// is_refresh check in onRefresh.
					onRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	private boolean is_refresh = false;

	@Override
	public void onRefresh() {
		if (!is_refresh) {
			start = 0;
			// A new list is assigned instead of clearing the old one, so the current adapter keeps
			// its rows until the first page binds a new adapter.
			list = new ArrayList<Talk_list>();
			addData();
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// start is not changed here; the request uses the offset left by the last successful page.
		if (!is_refresh) {
			addData();
		}
	}

	private ChoiceDialog choiceDialog = null;

	private void showChoiceDialog() {
		// The dialog is created lazily and labelled once; cancellDialog sets it to null, so each
		// long press gets a fresh dialog.
		if (choiceDialog == null) {
			choiceDialog = new ChoiceDialog(getActivity(), R.style.dialog_style);
			choiceDialog.setContent1("修改");
			choiceDialog.setContent2("取消");
		}
		choiceDialog.setCancelable(false);
		choiceDialog.show();
		// ll_add is hidden after show, so only the edit and cancel options stay visible.
		choiceDialog.ll_add.setVisibility(View.GONE);
	}

	private void cancellDialog() {
		if (choiceDialog != null) {
			choiceDialog.dismiss();
			choiceDialog = null;
		}
		// The item click listener is set again on every close, even when no dialog existed.
		lv.setOnItemClickListener(itemClickListener);
	}
}
