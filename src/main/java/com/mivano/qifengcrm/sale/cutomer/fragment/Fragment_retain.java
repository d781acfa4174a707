/*
 * Shows the retained customers (stage_id 5) in a pull-to-refresh list sorted by the first pinyin
 * letter of each name, with a side bar that jumps to a letter's section. On view creation it first
 * shows the customers cached in a local database. If that cache is empty, or a queued message
 * finds a refresh is due, it posts a request to the customer-list service. A successful response
 * assigns each customer a sort letter, saves the letter list and the customers to two databases,
 * and replaces the adapter. The public static NEED_REFRESH flag makes onResume reload and is
 * cleared whenever a request finishes.
 */
package com.mivano.qifengcrm.sale.cutomer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.mivano.qifengcrm.util.entity.Customer_deal;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.view.sortlistview.CharacterParser;
import com.mivano.qifengcrm.view.sortlistview.IntentSiderEntity;
import com.mivano.qifengcrm.view.sortlistview.RetainAdapter;
import com.mivano.qifengcrm.view.sortlistview.RetainSideBar;
import com.mivano.qifengcrm.view.sortlistview.SortModel;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_retain extends Fragment  implements XListView.IXListViewListener{

	private View view;
	/**
	 * Request code for the detail screen; onActivityResult reloads only when that screen returns
	 * RESULT_OK with this code.
	 */
	private final int TRANSFER = 5;
	private DataBase db = null, db_order;
	/**
	 * Static, so its value is shared by every instance; onResume clears it, and so do both the
	 * success and the error callbacks.
	 */
	public static boolean NEED_REFRESH = false;
	private ArrayList<String> datas;
	private List<SortModel> SourceDateList;
	private CharacterParser characterParser;
	private List<Customer_deal> mSortList;
	private List<String> lettes;
	private RetainAdapter adapter;
	private PinyinComparatorDeal pinyinComparator;
	private TextView dialog;
	private RetainSideBar sideBar;
	private SharedPreferences id_sp,sp;
	private XListView sortListView;
	private Handler mHandler;
	private String[] sectionLetters;
	private RelativeLayout rl_retain;
	private ImageView iv_retain_to_top;

	public Fragment_retain() {
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (!NEED_REFRESH) {
					if (CommomUtil.is_need_refresh(getActivity(), "retain",
							1)) {
						if(!is_add){
							addData();
						}
					}
				}
				break;
			}
		};
	};
	/**
	 * Set to true only by addDb when the cache is empty, so the queued message does not send a
	 * second request; reset on every onCreateView.
	 */
	private boolean is_add = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_retain, container, false);
		is_add = false;
		initViews();
		mHandler = new Handler();
		// Must follow initViews, which creates db, pinyinComparator and sortListView. The message
		// below is queued on the main looper, so it is handled after addDb has had the chance to
		// set is_add.
		addDb();
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(NEED_REFRESH){
			NEED_REFRESH = false;
			onRefresh();
		}
	}

	/**
	 * Fills the list from the cached Customer_deal rows, which keep the sort letters saved by the
	 * last successful load; with no rows it fetches from the server instead.
	 */
	private void addDb() {
		QueryBuilder qb = new QueryBuilder(Customer_deal.class);
		ArrayList<Customer_deal> lists = (ArrayList<Customer_deal>) db
				.query(qb);
		
		if (lists.size() > 0) {
			Collections.sort(lists, pinyinComparator);
			adapter = new RetainAdapter(lists, getActivity());
			sortListView.setAdapter(adapter);
		}else{
			if(!NEED_REFRESH){
				is_add = true;
				addData();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TRANSFER) {
				onRefresh();
			}
		}
	}

	private Map<String, String> map;

	/**
	 * Opens both databases, builds the comparator and wires the side bar and list, so it must run
	 * before addDb.
	 */
	private void initViews() {
		datas = new ArrayList<String>();
		id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);
		db = App.dbAddTodayclueInstence(getActivity());
		db_order = App.dbOrederCarMonth(getActivity());
		rl_retain = (RelativeLayout) view.findViewById(R.id.rl_retain);
		iv_retain_to_top = (ImageView) view.findViewById(R.id.iv_retain_to_top);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorDeal();
		sideBar = (RetainSideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new RetainSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					// A return of -1 means no row starts with that letter. The header row count is
					// added because XListView places header rows before adapter position 0.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position + sortListView.getHeaderViewsCount());
					}
				}
			}
		});
		sortListView = (XListView) view.findViewById(R.id.country_lvcountry1);
		sortListView.setPullLoadEnable(false);
		sortListView.setPullRefreshEnable(true);
		sortListView.setXListViewListener(this);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!CommomUtil.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if(adapter.getCount() == 0){
					return;
				}
				// position 0 is the list header
				if(position<1){
					return;
				}
				// The click position counts the header row, so subtracting 1 gives the adapter
				// index.
				int sp_id = ((Customer_deal) adapter.getItem(position-1)).getId();
				Intent intent = new Intent(getActivity(),
						ActivityCustomerDetail.class);
				// Clearing first removes keys left by an earlier selection before the id and stage
				// 5 are stored for the detail screen.
				id_sp.edit().clear().commit();
				id_sp.edit().putInt("id", sp_id).putInt("stage_id", 5).commit();
				startActivityForResult(intent, TRANSFER);
			}
		});
		CustomUtil.to_top(sortListView, iv_retain_to_top, rl_retain);
	}

	@SuppressLint("DefaultLocale")
	private void addData() {
		sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("start", String.valueOf(0));
		map.put("stage_id", String.valueOf(5));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("addData", "addData"+ "  Deal_customer  result" + result);
				// Stops the refresh indicator before the detached check, so the list is not left
				// spinning.
				CommomUtil.onLoad(sortListView);
				NEED_REFRESH = false;
				if (getActivity() == null) {
					return;
				}
				BaseEntity<List<Customer_deal>> entity = null;
				try {
					entity = ParserCustomer.parserKhCustomer_deal(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析保有客户出错",
							888L);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						List<Customer_deal> list = entity.getData();
						// With no customers, the footer is enabled only to show the empty hint,
						// and both caches are cleared so a later addDb fetches again.
						if (list.size() == 0) {
							sortListView.setPullLoadEnable(true);
							sortListView.mFooterView.mHintView.setText("暂无客户数据");
							adapter = new RetainAdapter(list, getActivity());
							sortListView.setAdapter(adapter);
							db.deleteAll(Customer_deal.class);
							db_order.deleteAll(IntentSiderEntity.class);
						}else{
							sortListView.setPullLoadEnable(false);
							boolean isHas = false;
							mSortList = new ArrayList<Customer_deal>();
							lettes  = new ArrayList<String>();
							for (int i = 0; i < list.size(); i++) {
								Customer_deal cus_list = list.get(i);
								// Uses the first character of the name's pinyin in upper case. For
								// example, a spelling starting with "l" gives the letter "L", and
								// anything outside A–Z is grouped under "#".
								String sortString = characterParser.getSelling(cus_list.getName()).substring(0, 1).toUpperCase();
								if (sortString.matches("[A-Z]")) {
									cus_list.setSortLetters(sortString.toUpperCase());
									if(!lettes.contains(sortString.toUpperCase())){
										lettes.add(sortString.toUpperCase());
									}
								}else{
									cus_list.setSortLetters("#");
									if(!lettes.contains("#")){
										lettes.add("#");
										isHas  = true;
									}
								}
								mSortList.add(cus_list);
							}
							// String order puts "#" before letters. For example, [Z, #, A] sorts
							// to [#, A, Z], and the step below turns that into [A, Z, #].
							Collections.sort(lettes);
							// keep "#" as the last section
							if(isHas){
								lettes.remove("#");
								lettes.add("#");
							}
							sectionLetters = new String[lettes.size()];
							for(int j=0;j<lettes.size();j++){
								sectionLetters[j] = lettes.get(j);
							}
							IntentSiderEntity ists = new IntentSiderEntity();
							ists.setList(lettes);
							// Deleting before saving keeps a single IntentSiderEntity row holding
							// the current letter list.
							db_order.deleteAll(IntentSiderEntity.class);
							db_order.save(ists);
							Collections.sort(mSortList, pinyinComparator);
							adapter = new RetainAdapter(mSortList, getActivity());
							sortListView.setAdapter(adapter);
							// Replaces the cached customers so the next addDb shows this response.
							db.deleteAll(Customer_deal.class);
							db.save(mSortList);
							// Stored under "retain", the same key the handler passes to
							// is_need_refresh.
							CommomUtil.setRefreshTime(getActivity(), "retain");
						}
					} else 
						if(getActivity() != null) {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("addData", "addData"+"   Deal_customer   error" + error);
				CommomUtil.onLoad(sortListView);
				NEED_REFRESH = false;
			}
		};

		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlCustomer_list,
				"Customer_listPoat", vif, map);
	}

	@Override
	public void onRefresh() {
		// addData builds a new mSortList on success anyway, so this only drops the old list early.
		mSortList = new ArrayList<Customer_deal>();
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Orders customers by sort letter alone: "@" first, "#" last, and other letters in string
	 * order. For example, "#" against "B" returns 1, so "#" comes after. Equal letters return 0,
	 * and Collections.sort is stable, so customers keep their response order within a letter.
	 */
	class PinyinComparatorDeal implements Comparator<Customer_deal> {
		public int compare(Customer_deal o1, Customer_deal o2) {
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
