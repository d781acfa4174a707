/*
 * Shows the customers of stage 4 in a pull-to-refresh list sorted by first letter, with a side bar
 * that jumps to a letter. When the view is created, a posted message runs initView, then addDb,
 * which shows rows cached in a local database and starts a request when that cache is empty.
 * addData then posts to the customer list endpoint, gives each customer a sort letter, rebuilds
 * the adapter and replaces both the cached rows and the stored letter list. initView must run
 * before addDb and addData because they use the database, comparator and list view it sets up.
 * Tapping a row stores its id in "sp_id" preferences and opens the detail screen, and a successful
 * return reloads the list.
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
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.view.sortlistview.CharacterParser;
import com.mivano.qifengcrm.view.sortlistview.FailAdapter;
import com.mivano.qifengcrm.view.sortlistview.FailSideBar;
import com.mivano.qifengcrm.view.sortlistview.IntentSiderEntity;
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
  * 战败客户
  */
@SuppressLint("DefaultLocale")
public class Fragment_Fail extends Fragment implements XListView.IXListViewListener{
	
	private View view;
	private XListView sortListView;
	private FailSideBar sideBar;
	private TextView dialog;
	private FailAdapter adapter;
	
	private List<Customer_fail> mSortList;
	
	private SharedPreferences sp;
	private Map<String, String> map;
	private SharedPreferences id_sp;
	private CharacterParser characterParser;
	private PinyinComparatorFail pinyinComparator;
	/**
	 * Request code for the detail screen; onActivityResult reloads only for this code with
	 * RESULT_OK.
	 */
	private final int TRANSFER = 4;
	private DataBase db = null;
	private DataBase db_order;
	
	private List<String> lettes;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1) {
				initView();
				addDb();
				if(CommomUtil.is_need_refresh(getActivity(), "fail", 1)) {
					if(!is_add) {
						addData();
					}
				}
			}
		}
	};
	private String[] sortSectionLetters;
	private RelativeLayout rl_fail;
	private ImageView iv_to_top;
	/**
	 * Reset in onCreateView, so each new view can start one request from an empty cache.
	 */
	private boolean is_add = false;;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.fragment_fali, container, false);
		is_add = false;
		Message msgMessage = new Message();
		msgMessage.what = 1;
		handler.sendMessage(msgMessage);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// db is assigned only in initView, so it stays null if the view was never built.
		if(db != null) {
			db.close();
		}
	}
	/**
	 * 显示数据库数据
	 */
	private void addDb() {
			// Reverse, then sort: Collections.sort is stable and the comparator returns 0 for
			// equal letters, so rows with the same letter keep the reversed stored order, e.g.
			// stored A1, B, A2 gives A2, B, A1, then A2, A1, B.
			QueryBuilder qb = new QueryBuilder(Customer_fail.class);
			ArrayList<Customer_fail> lists = db.query(qb);
			if(lists.size() == 0) {
				is_add = true;
				addData();
			} else {
				Collections.reverse(lists);//倒序
				Collections.sort(lists, pinyinComparator);
				adapter = new FailAdapter(getActivity(), lists);
				sortListView.setAdapter(adapter);
			}
	}
	private void initView(){
		id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);
		db = App.dbsalsel(getActivity());
		rl_fail = (RelativeLayout) view.findViewById(R.id.rl_fail);
		iv_to_top = (ImageView) view.findViewById(R.id.iv_fail_to_top);
		db_order = App.dbAddCustomerToday(getActivity());
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorFail();
		sortListView = (XListView) view.findViewById(R.id.fali_customer_lv);
		sideBar = (FailSideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar
		.setOnTouchingLetterChangedListener(new FailSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// adapter stays null until cached or fetched data has been shown.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}
			}
		});
		sortListView.setPullLoadEnable(false);
		sortListView.setPullRefreshEnable(true);
		sortListView.setXListViewListener(this);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!CommomUtil.isNetworkAvailable(getActivity())) {
    				Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
    				return;
				}
				if(adapter.getCount() == 0) {
					return;
				}
				// Click positions are one ahead of adapter indexes, so position 0 is ignored and
				// item position - 1 is read.
				if(position >= 1) {
					Intent intent = new Intent(getActivity(), ActivityCustomerDetail.class);
					int sp_id = ((Customer_fail)adapter.getItem(position - 1)).getId();
					// Clearing first removes any other keys left in sp_id, so the detail screen
					// sees only this id and stage_id 4.
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", sp_id).putInt("stage_id", 4).commit();
					startActivityForResult(intent, TRANSFER);
				}
			}
		});
		CustomUtil.to_top(sortListView, iv_to_top, rl_fail);
	}

	@Override
	public  void onActivityResult(
			 int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == getActivity().RESULT_OK) {
			if(requestCode == TRANSFER) {//转入
				onRefresh();
			} 
		}
	}
	/**
	 * 加载战败客户数据
	 */
	 @SuppressLint("DefaultLocale")
	private void addData() {
		// Session values default to "0" when missing. start is always 0, so every call loads the
		// first page and replaces the list.
		sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("start", String.valueOf(0));
		map.put("stage_id", String.valueOf(4));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("addData", "addData3 result" + result);
				// Runs before the detached check, so the list's loading state is ended for every
				// reply, even after the fragment has left its activity.
				CommomUtil.onLoad(sortListView);
				if (getActivity() == null) {
					return;
				}
				BaseEntity<List<Customer_fail>> entity = null;
				// A parse failure leaves entity null: a toast is shown and the list and cache stay
				// as they were.
				try {
					entity = ParserCustomer.parserKhCustomer_fail(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析战败客户出错", 888L);
				}
				if(entity != null) {
					int code= entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						List<Customer_fail> list = entity.getData();
						
						// An empty reply sets an empty adapter and clears both caches, so the next
						// addDb finds no rows and requests again.
						if(list.size() == 0) {//如果没有加载到数据，显示"暂无客户数据"
							sortListView.setPullLoadEnable(true);
							sortListView.mFooterView.mHintView.setText("暂无客户数据");
							adapter = new FailAdapter(getActivity(), list);
							sortListView.setAdapter(adapter);
							db.deleteAll(Customer_fail.class);
							db_order.deleteAll(IntentSiderEntity.class);
						} else  {
							sortListView.setPullLoadEnable(false);
							boolean isHas = false;
							lettes = new ArrayList<String>();//获取字母的集合
							 mSortList = new ArrayList<Customer_fail>();
							for (int i = 0; i < list.size(); i++) {
								Customer_fail cus_list = list.get(i);
								// The name's converted first character is upper-cased. Only A to Z
								// keep it as the sort letter, and anything else, such as a digit,
								// becomes "#".
								String sortString = characterParser.getSelling(cus_list.getName()).substring(0,1).toUpperCase();//提取第一个字符
								// 正则表达式，判断首字母是否是英文字母
								if (sortString.matches("[A-Z]")) {
									cus_list.setSortLetters(sortString.toUpperCase());
									if(!lettes.contains(sortString.toUpperCase())) {//获取字母的集合,添加原集合中没有的字母
										lettes.add(sortString.toUpperCase());
									}
								} else {
									cus_list.setSortLetters("#");
									if(!lettes.contains("#")) {
										lettes.add("#");
										// isHas is set only when "#" is first added, which marks
										// that it must be moved later.
										isHas = true;
									}
								}
								mSortList.add(cus_list);
							}
								// '#' sorts before letters, so it is moved to the end:
								// ["Z","#","B"] sorts to ["#","B","Z"] and becomes ["B","Z","#"].
								Collections.sort(lettes);
								if(isHas) {
									lettes.remove("#");
									lettes.add("#");
								}
							
							sortSectionLetters = new String[lettes.size()];
							for(int j = 0; j < lettes.size(); j++) {
								sortSectionLetters[j] = lettes.get(j);
							}
							IntentSiderEntity ists = new IntentSiderEntity();
							ists.setList(lettes);
							// Deleting first keeps a single stored letter list in db_order.
							db_order.deleteAll(IntentSiderEntity.class);
							db_order.save(ists);
							// 根据a-z进行排序源数据
							Collections.sort(mSortList, pinyinComparator);
							adapter = new FailAdapter(getActivity(), mSortList);
							sortListView.setAdapter(adapter);
							
							// The cache is fully replaced by the new sorted list, so rows missing
							// from the reply disappear.
							db.deleteAll(Customer_fail.class);
							db.save(mSortList);
							// Records the load time under the "fail" key that the handler's
							// refresh check reads.
							CommomUtil.setRefreshTime(getActivity(), "fail");
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("addData", "addData3 error" + error);
				CommomUtil.onLoad(sortListView);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), 
				App.UrlCustomer_list, "Customer_listPost"
				, vif, map);
	}
	/**
	 * 按首字母排序，"@"在前，"#"在后
	 */
	class PinyinComparatorFail implements Comparator<Customer_fail> {

		@Override
		public int compare(Customer_fail o1, Customer_fail o2) {
			// Equal letters return 0, "@" goes before anything and "#" after anything, and other
			// letters compare as strings. For example, "#" against "C" returns 1. addData only
			// assigns A to Z or "#".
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
	@Override
	public void onRefresh() {
		// addData builds a new mSortList anyway, so this reset matters only while the request is
		// pending.
		mSortList = new ArrayList<Customer_fail>();
		addData();
	}
	@Override
	public void onLoadMore() {
		// Same first-page request as a refresh, so loading more replaces the list instead of
		// appending to it.
		addData();
	}
}
