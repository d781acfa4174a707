/*
 * Shows the customers at stage 1 as a list grouped by the first pinyin letter of each name, with a
 * letter side bar for jumping between groups. On view creation it first shows rows cached in the
 * local database, then posts a message whose handler decides whether to fetch fresh data from the
 * server. Each successful fetch replaces the cached customers and the saved side-bar letter list,
 * so the next creation can show them offline. The static NEED_REFRESH flag, set from outside,
 * forces a fetch on the next creation or resume, and returning from a customer's detail screen
 * also triggers a refresh.
 */
package com.mivano.qifengcrm.sale.cutomer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_Intention;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.view.sortlistview.CharacterParser;
import com.mivano.qifengcrm.view.sortlistview.IntentSideBar;
import com.mivano.qifengcrm.view.sortlistview.IntentSiderEntity;
import com.mivano.qifengcrm.view.sortlistview.YiXiangAdapter;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class Fragment_Intention extends Fragment implements XListView.IXListViewListener {
	private View view;
	private ImageView iv_to_top;
	private RelativeLayout rl;

	private List<Customer_Intention> mSortList;
	private XListView listView;
	private YiXiangAdapter adapter;

	private LinearLayout ll_pg_bar_intention;
	private CharacterParser characterParser;
	private PinyinComparatorIntention pinyinComparator;

	private IntentSideBar sideBar;
	private TextView dialog;
	private List<String> lettes;

	private Map<String, String> map;
	private SharedPreferences sp;

	/**
	 * Read at creation and in onResume; when true, the cache-freshness check is skipped and a
	 * fetch is forced.
	 */
	public static boolean NEED_REFRESH = false;

	private final int TRANSFER = 1;
	private DataBase db = null;
	private SharedPreferences id_sp;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Without NEED_REFRESH, fetches only when the stored refresh time for "intention" calls
		// for it and addDb has not already started a fetch because the cache was empty, which
		// avoids a second request.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == TRANSFER) {
				if (!NEED_REFRESH) {
					if (CommomUtil.is_need_refresh(getActivity(),
							"intention")
							&& !is_add) {
						addData();
					}
				} else {
					addData();
				}

			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cleared on each new view so the handler's check sees only this creation's addDb result.
		view = inflater.inflate(R.layout.fragment_yixiang, container, false);
		is_add = false;
		initViews();
		addDb();
		Message msg = new Message();
		msg.what = TRANSFER;
		// Posted rather than called directly, so the fetch decision runs on the next loop pass,
		// after the cached list is on screen.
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
	public void onRefresh() {
		// A new list is needed because addData appends parsed rows to mSortList instead of
		// replacing them.
		mSortList = new ArrayList<Customer_Intention>();
		addData();

	}

	@Override
	public void onLoadMore() {
		addData();

	}

	private void initViews() {
		db = App.dbInstance(getActivity());
		id_sp = getActivity().getSharedPreferences("sp_id", Activity.MODE_PRIVATE);
		ll_pg_bar_intention = (LinearLayout) view
				.findViewById(R.id.pg_bar_intention);
		characterParser = CharacterParser.getInstance();
		ll_pg_bar_intention.setVisibility(View.VISIBLE);
		PgDialog.getInstace().dismiss();
		rl = (RelativeLayout) view.findViewById(R.id.rl_intention);
		iv_to_top = (ImageView) view.findViewById(R.id.iv_intention_to_top);
		mSortList = new ArrayList<Customer_Intention>();
		pinyinComparator = new PinyinComparatorIntention();
		sideBar = (IntentSideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar
				.setOnTouchingLetterChangedListener(new IntentSideBar.OnTouchingLetterChangedListener() {

					// The letter's first adapter position is shifted by the header count, because
					// list positions include the pull-to-refresh header.
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						if (adapter != null) {
							int position = adapter.getPositionForSection(s
									.charAt(0));
							if (position != -1) {
								listView.setSelection(position
										+ listView.getHeaderViewsCount());
							}
						}

					}
				});

		listView = (XListView) view.findViewById(R.id.country_lvcountry);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opening a detail screen needs the network, so without it only a toast is shown.
				if (!CommomUtil.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "请连接网络",
							Toast.LENGTH_SHORT).show();
				} else {
					if (adapter.getCount() == 0) {

					} else {
						// Position 0 is the header view, so the data item is at position minus
						// one.
						if (position < 1) {

						} else {
							Customer_Intention n = (Customer_Intention) adapter.getItem(position - 1);
							int sp_id = n.getId();
							// The preferences are cleared and then rewritten, so no key from a
							// previous customer survives; the detail activity is started with
							// request code 1, which onActivityResult uses to refresh.
							id_sp.edit().clear().commit();
							id_sp.edit().putInt("id", sp_id).putInt(
									"stage_id", 1)
							.commit();
							Intent intent = new Intent(getActivity(),
									ActivityCustomerDetail.class);
							startActivityForResult(intent, 1);
						}
					}

				}
			}
		});
		CustomUtil.to_top(listView, iv_to_top, rl);
	}

	/**
	 * Fills the list from the local cache, sorted with the same comparator as fresh data. When the
	 * cache is empty and no forced refresh is pending, it fetches at once and sets is_add so the
	 * handler does not fetch again.
	 */
	private void addDb() {
		QueryBuilder qb = new QueryBuilder(Customer_Intention.class);
		ArrayList<Customer_Intention> lists = db.query(qb);
		if (lists.size() > 0) {
			Collections.sort(lists, pinyinComparator);
			adapter = new YiXiangAdapter(getActivity(), lists);
			listView.setAdapter(adapter);
			// Hides the progress bar 100 ms after the cached adapter is set.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ll_pg_bar_intention.setVisibility(View.GONE);
				}
			}, 100);
		} else {
			if (!NEED_REFRESH) {
				is_add = true;
				addData();
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1:
				onRefresh();
				break;
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (db != null)
			db.close();
	}

	private boolean is_add = false;

	/**
	 * Posts the stored account and session ids (or "0" when absent) with start 0 and stage 1. The
	 * callback rebuilds the adapter from the parsed rows and rewrites both cached tables.
	 */
	@SuppressLint("DefaultLocale")
	private void addData() {
		sp = getActivity().getSharedPreferences("loading",
				Activity.MODE_PRIVATE);
		map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("start", String.valueOf(0));
		map.put("stage_id", String.valueOf(1));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@SuppressLint("DefaultLocale")
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("addData", "addData result" + result);
				// The response can arrive after the fragment has left its activity, and the code
				// below needs a context.
				if (getActivity() == null) {
					return;
				}
				CommomUtil.onLoad(listView);

				BaseEntity<List<Customer_Intention>> entity = null;

				// A parse failure leaves entity null, so nothing below runs and the progress bar
				// stays visible.
				try {
					entity = ParserCustomer.parserKhCustomer_Intention(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析意向客户出错", 888);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					ll_pg_bar_intention.setVisibility(View.GONE);
					if (code == 200) {
						List<Customer_Intention> data = entity.getData();
						if (data.size() == 0) {
							// Enabling pull-load shows the footer, which carries the empty-data
							// hint; both cached tables are cleared so the next start does not show
							// stale rows.
							listView.setPullLoadEnable(true);
							listView.mFooterView.mHintView.setText("暂无客户数据");
							adapter = new YiXiangAdapter(getActivity(), data);
							listView.setAdapter(adapter);
							db.deleteAll(Customer_Intention.class);
							db.deleteAll(IntentSiderEntity.class);
						} else {
							listView.setPullLoadEnable(false);
							lettes = new ArrayList<String>();
							new TreeSet<String>();
							boolean is_has_char = false;
							for (Customer_Intention khCustomer_Intention : data) {
								String pinyin = characterParser
										.getSelling(khCustomer_Intention
												.getName());
								// A first pinyin character outside A–Z, such as a digit, puts the
								// customer under "#". For example, pinyin "zhang", "li" and "123"
								// give the letters Z, L and #.
								String sortString = pinyin.substring(0, 1)
										.toUpperCase();
								if (sortString.matches("[A-Z]")) {
									khCustomer_Intention.setSortLetters(sortString.toUpperCase());
									if (!lettes.contains(sortString
											.toUpperCase())) {
										lettes.add(sortString.toUpperCase());
									}

								} else {
									khCustomer_Intention.setSortLetters("#");
									if (!lettes.contains("#")) {
										lettes.add("#");
										is_has_char = true;
									}
								}
								mSortList.add(khCustomer_Intention);
							}
							// "#" sorts before letters in ASCII, so it is moved to the end. In the
							// example, the sort gives #, L, Z and the move gives L, Z, #, which is
							// saved as the single side-bar entity.
							Collections.sort(lettes);
							if (is_has_char) {
								lettes.remove("#");
								lettes.add("#");
							}
							IntentSiderEntity ists = new IntentSiderEntity();
							ists.setList(lettes);
							db.deleteAll(IntentSiderEntity.class);
							db.save(ists);
							// Sorting by letter only keeps the server's order within each letter,
							// because Collections.sort is stable.
							Collections.sort(mSortList, pinyinComparator);
							adapter = new YiXiangAdapter(getActivity(),
									mSortList);
							listView.setAdapter(adapter);
							db.deleteAll(Customer_Intention.class);
							db.save(data);
							CommomUtil.setRefreshTime(getActivity(),
									"intention");
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("addData", "addData error" + error);
				ll_pg_bar_intention.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlCustomer_list, "Customer_listPoat", vif, map);
	}

	/**
	 * Orders by sort letter alone: equal letters tie, "@" goes before every other letter, "#" goes
	 * after every other letter, and any two other letters compare as strings.
	 */
	class PinyinComparatorIntention implements Comparator<Customer_Intention> {
		public int compare(Customer_Intention o1, Customer_Intention o2) {
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}

}
