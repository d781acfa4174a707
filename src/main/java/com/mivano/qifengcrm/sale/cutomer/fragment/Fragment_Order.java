/*
 * Shows the customers at order stage (stage_id 2) as a list sorted by the pinyin initial of each
 * name, with a letter sidebar for jumping. onCreateView first fills the list from the cached
 * Customer_order table. It then posts a message whose handler may fetch from the server through
 * addData and wires up the listeners in event(). A successful fetch replaces both cached tables:
 * the customers in db and the letter index in db_order. Tapping a row writes the customer's id and
 * car details to the "sp_id" preferences before opening the detail screen. A RESULT_OK return, a
 * pull-down refresh or a pending NEED_REFRESH each trigger a new fetch.
 */
package com.mivano.qifengcrm.sale.cutomer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_fail;
import com.mivano.qifengcrm.util.entity.Customer_order;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.view.sortlistview.CharacterParser;
import com.mivano.qifengcrm.view.sortlistview.DingCheAdapter;
import com.mivano.qifengcrm.view.sortlistview.IntentSiderEntity;
import com.mivano.qifengcrm.view.sortlistview.OrderSideBar;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订车
 */
public class Fragment_Order extends Fragment implements XListView.IXListViewListener {

	/**
	 * sp holds the "loading" preferences with account and session ids; id_sp holds "sp_id", which
	 * passes the chosen customer to the detail screen.
	 */
	private SharedPreferences sp, id_sp;
	private Map<String, String> map;
	private View view;
	private PinyinComparatorOrder pinyinComparator; // 根据ASCII进行排序

	private OrderSideBar sideBar;
	private TextView dialog;
	private DingCheAdapter adapter;
	private XListView sortListView;
	private List<Customer_order> mSortList;
	private CharacterParser characterParser;
	private List<String> lettes;
	private String[] sections;
	private ImageView iv_to_top;
	private LinearLayout ll_pd_order;
	private RelativeLayout rl;
	/**
	 * Request code for the detail screen, checked again in onActivityResult.
	 */
	private final int TRANSFER = 2;

	/**
	 * While true, neither the first handler message nor addDb fetches; onResume consumes the flag
	 * and does one refetch instead.
	 */
	public static boolean NEED_REFRESH = false;
	private DataBase db, db_order;
	/**
	 * Set when addDb has already started a fetch because the cache was empty, so the handler does
	 * not start a second one.
	 */
	private boolean is_add = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dingche, container, false);
		is_add = false;
		id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);

		initView();
		db = App.dbInstance(getActivity());
		db_order = App.dorderSider(getActivity());

		// Must follow initView and the db assignment, since it uses sortListView, pinyinComparator
		// and db.
		addDb();

		// Sent rather than called directly, so the handler runs after this method has returned the
		// view.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		return view;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// When a refresh is pending, nothing here runs, event() included.
			if (msg.what == 1 && !NEED_REFRESH) {
				// Fetches only when the timed check for key "ordercar" says the data is due and
				// addDb has not already fetched.
				if (CommomUtil.is_need_refresh(getActivity(), "ordercar", 1)
						&& !is_add) {
					addData();
				}
				
				event();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag first means each setting of it causes exactly one refetch.
		if (NEED_REFRESH) {
			NEED_REFRESH = false;
			onRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}

		if (db_order != null) {
			db_order.close();
		}
	}

	private void addDb() {
		QueryBuilder qb = new QueryBuilder(Customer_order.class);
		// Cached rows carry the sort letters saved by addData, which the comparator needs.
		ArrayList<Customer_order> lists = db.query(qb);
		Collections.sort(lists, pinyinComparator);
		adapter = new DingCheAdapter(getActivity(), lists);
		sortListView.setAdapter(adapter);

		
		// An empty cache means there is nothing to show, so the fetch starts at once; otherwise
		// the progress bar is hidden.
		if (lists.size() == 0) {
			if (!NEED_REFRESH) {
				is_add = true;
				addData();
			}
		} else {
			ll_pd_order.setVisibility(View.GONE);
		}

	}

	private void event() {
		// Pull-up loading stays off; pull-down calls onRefresh.
		sortListView.setPullLoadEnable(false);
		sortListView.setPullRefreshEnable(true);
		sortListView.setXListViewListener(this);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!CommomUtil.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT)
							.show();
				} else {
					// XListView puts its header at position 0, so list position 1 maps to adapter
					// item 0.
					if (adapter.getCount() != 0 && position >= 1) {
						Customer_order order = (Customer_order) adapter
								.getItem(position - 1);
						int sp_id = order.getId();
						// Clearing first drops keys left by an earlier selection; stage_id 2
						// matches the stage this list requests.
						id_sp.edit().clear().commit();
						id_sp.edit().putInt("id", sp_id).putInt("stage_id", 2)
								.putString("order_car", order.getOrder_car_model())
								.putString("order_color", order.getOrder_car_color()).commit();
						Intent intent = new Intent(getActivity(),
								ActivityCustomerDetail.class);
						startActivityForResult(intent, TRANSFER);
					}
				}

			}
		});
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new OrderSideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					// -1 means no row has that letter; the header count is added because
					// setSelection counts header rows.
					if (position != -1) {
						sortListView.setSelection(position
								+ sortListView.getHeaderViewsCount());
					}
				}
			}
		});

		CustomUtil.to_top(sortListView, iv_to_top, rl);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches only when the detail screen finished with RESULT_OK for this request.
		if (resultCode == getActivity().RESULT_OK && requestCode == TRANSFER) {

			onRefresh();
		}
	}

	private void initView() {
		iv_to_top = (ImageView) view.findViewById(R.id.iv_order_to_top);
		rl = (RelativeLayout) view.findViewById(R.id.rl_order);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorOrder();

		sideBar = (OrderSideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sortListView = (XListView) view.findViewById(R.id.country_lvcountry_dc);
		ll_pd_order = (LinearLayout) view
				.findViewById(R.id.pg_bar_order);
	}

	@SuppressLint("DefaultLocale")
	private void addData() {
		// Missing account or session ids are sent as "0".
		sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);

		map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		// Always asks for the first page, which onLoadMore repeats as well.
		map.put("start", String.valueOf(0));
		map.put("stage_id", String.valueOf(2));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("addData", "addDatayuding result" + result);
				// Progress and the refresh animation end, and the flag resets, before the
				// detached-fragment check returns early.
				ll_pd_order.setVisibility(View.GONE);
				CommomUtil.onLoad(sortListView);
				NEED_REFRESH = false;
				if (getActivity() == null) {
					return;
				}

				BaseEntity<List<Customer_order>> entity = null;
				// A parse failure leaves entity null, so after the toast nothing else changes.
				try {
					entity = ParserCustomer
							.parserKhCustomer_order(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析订车客户出错", 888L);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						List<Customer_order> date = entity.getData();
						// An empty result turns on the footer only to show the "no customer data"
						// hint, and clears both cached tables.
						if (date.size() == 0) {
							sortListView.setPullLoadEnable(true);
							sortListView.mFooterView.mHintView.setText("暂无客户数据");

							adapter = new DingCheAdapter(getActivity(), date);
							sortListView.setAdapter(adapter);

							db_order.deleteAll(IntentSiderEntity.class);
							db.deleteAll(Customer_order.class);
						} else {
							sortListView.setPullLoadEnable(false);
							mSortList = new ArrayList<Customer_order>();
							lettes = new ArrayList<String>();
							boolean isHas = false;
							for (int i = 0; i < date.size(); i++) {
								Customer_order cus_list = date.get(i);
								// Takes the first pinyin letter of the name, uppercased; anything
								// that is not A–Z falls into "#".
								String sortString = characterParser.getSelling(
										cus_list.getName()).substring(0, 1)
										.toUpperCase();
								if (sortString.matches("[A-Z]")) {
									cus_list.setSortLetters(sortString
											.toUpperCase());
									if (!lettes.contains(sortString
											.toUpperCase())) {
										lettes.add(sortString.toUpperCase());
									}
								} else {
									cus_list.setSortLetters("#");
									if (!lettes.contains("#")) {
										lettes.add("#");
										isHas = true;
									}
								}
								mSortList.add(cus_list);
							}
							// "#" (ASCII 35) sorts before "A", so it is moved to the end; e.g.
							// ["Z","#","A"] becomes ["#","A","Z"], then ["A","Z","#"].
							Collections.sort(lettes);
							if (isHas) {
								lettes.remove("#");
								lettes.add("#");
							}
							sections = new String[lettes.size()];
							for (int j = 0; j < lettes.size(); j++) {
								sections[j] = lettes.get(j);
							}

							IntentSiderEntity ists = new IntentSiderEntity();
							ists.setList(lettes);

							// Keeps a single letter-index entity, replacing the previous one.
							db_order.deleteAll(IntentSiderEntity.class);
							db_order.save(ists);

							Collections.sort(mSortList, pinyinComparator);
							adapter = new DingCheAdapter(getActivity(),
									mSortList);
							sortListView.setAdapter(adapter);

							// Replaces the cache that addDb reads on the next start, then records
							// the refresh time that is_need_refresh checks.
							db.deleteAll(Customer_order.class);
							db.save(mSortList);
							CommomUtil.setRefreshTime(getActivity(), "ordercar");
						}
					} else {
						// Any code other than 200 shows the server's message and leaves the list
						// as it was.
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("addData", "addData error" + error);
				ll_pd_order.setVisibility(View.GONE);
				CommomUtil.onLoad(sortListView);
				NEED_REFRESH = false;
			}

		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlCustomer_list, "Customer_listPoat",
				vif, map);
	}

	@Override
	public void onRefresh() {
		addData();
	}

	/**
	 * Runs the same first-page request as a refresh.
	 */
	@Override
	public void onLoadMore() {
		addData();
	}

	/**
	 * Orders by sort letter, with "@" before and "#" after every letter; equal letters return 0,
	 * so Collections.sort keeps their input order. E.g. "B" against "#" gives -1, so B comes
	 * first.
	 */
	class PinyinComparatorOrder implements Comparator<Customer_order> {
		public int compare(Customer_order o1, Customer_order o2) {
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			}
			if (o1.getSortLetters().equals("@")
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
