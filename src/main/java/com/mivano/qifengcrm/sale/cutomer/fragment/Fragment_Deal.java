/*
 * Shows the customers at the deal stage (stage_id 3) in a list sorted by the first pinyin letter
 * of each name, with a side letter bar for jumping to a section. On view creation it first shows
 * the Customer_deal rows cached in the local database and fetches from the server only if that
 * cache is empty. A queued handler message then starts a server fetch when CommomUtil reports a
 * refresh is due. Each successful response is tagged with sort letters, sorted and shown, and it
 * replaces both cached tables. The public static NEED_REFRESH flag is checked in onResume to force
 * a reload, and both network callbacks clear it.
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
import com.mivano.qifengcrm.util.entity.Customer_deal;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.view.sortlistview.CharacterParser;
import com.mivano.qifengcrm.view.sortlistview.DealAdapter;
import com.mivano.qifengcrm.view.sortlistview.DealSideBar;
import com.mivano.qifengcrm.view.sortlistview.DealSiderEntity;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class Fragment_Deal extends Fragment implements XListView.IXListViewListener{
	private View view;
	private XListView sortListView; // 显示
	private TextView dialog; // 提示"ABCD"的字母
	private DealSideBar sideBar; // 字母列表
	private DealAdapter adapter; // 适配器
	private CharacterParser characterParser; // 汉字转拼音
	private PinyinComparatorDeal pinyinComparator; // 拼音比较
	private List<Customer_deal> mSortList;
	private String[] sectionLetters; // 返回正确的一个或几个首字母
	private List<String> lettes; // 为了取得首字母 右边条用
	private Handler mHandler;
	private SharedPreferences sp, id_sp;
	private Map<String, String> map;
	private ArrayList<String> datas;
	private final int TRANSFER = 3;
	private ImageView iv_to_top;
	private RelativeLayout rl;
	/**
	 * Static, so one flag is shared by every instance of this fragment. onResume clears it before
	 * reloading, and the success and error callbacks in addData also reset it.
	 */
	public static boolean NEED_REFRESH = false;

	private DataBase db = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (!NEED_REFRESH) {
					if (CommomUtil.is_need_refresh(getActivity(), "deal", 1)) {
						if (!is_add) {
							addData();
						}
					}
				}
			}
		}
	};

	/**
	 * Set to true only when addDb finds an empty cache and starts a fetch, so the handler does not
	 * send a second request.
	 */
	private boolean is_add = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_deal, container, false);
		// Reset on each view creation so a flag left over from an earlier view does not block the
		// handler's fetch.
		is_add = false;
		initViews();
		mHandler = new Handler();
		// Must run after initViews, which sets db, pinyinComparator and sortListView. Otherwise
		// the query, sort and setAdapter calls would use null fields.
		addDb();
		Message msg = new Message();
		msg.what = 1;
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

	public void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
	}

	private void addDb() {
		QueryBuilder qb = new QueryBuilder(Customer_deal.class);
		ArrayList<Customer_deal> lists = db.query(qb);
		if (lists.size() != 0) {
			Collections.sort(lists, pinyinComparator);
			adapter = new DealAdapter(lists, getActivity());
			sortListView.setAdapter(adapter);
		} else {
			if (!NEED_REFRESH) {
				is_add = true;
				addData();
			}
		}
	}

	private void initViews() {
		datas = new ArrayList<String>();
		id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);
		db = App.dbInstance(getActivity());
		iv_to_top = (ImageView) view.findViewById(R.id.iv_deal_to_top);
		rl = (RelativeLayout) view.findViewById(R.id.rl_deal);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorDeal();
		sideBar = (DealSideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new DealSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter stays null until either the cache or a server response has filled
				// the list, so touches before then are ignored.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// Adds the header count so the position lands on the adapter item rather than
					// being shifted by the list's header rows.
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}
			}
		});
		sortListView = (XListView) view.findViewById(R.id.country_lvcountry1);
		sortListView.setPullLoadEnable(false);
		sortListView.setPullRefreshEnable(true);
		sortListView.setXListViewListener(this);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (!CommomUtil.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					if (adapter.getCount() != 0) {
						// Position 0 is taken by the list header, so adapter items start at
						// position 1 and are read with position - 1.
						if (position >= 1) {
							Customer_deal deal = (Customer_deal) adapter.getItem(position - 1);
							int sp_id = deal.getId();
							Intent intent = new Intent(getActivity(),ActivityCustomerDetail.class);
							// Clears the file first so keys from a previously opened customer do
							// not stay beside the new id, stage_id and car values.
							id_sp.edit().clear().commit();
							id_sp.edit().putInt("id", sp_id).putInt("stage_id", 3).putString("delivery_car", deal.getDelivery_car_model()).putString("delivery", deal.getDelivery_car_color()).commit();
							startActivityForResult(intent, TRANSFER);
						}
					}
				}
			}
		});
		CustomUtil.to_top(sortListView, iv_to_top, rl);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the detail screen opened with TRANSFER reloads the list.
		if (resultCode == getActivity().RESULT_OK && requestCode == TRANSFER) {
			onRefresh();
		}
	}

	/**
	 * 客户列表接口
	 * 
	 */

	@SuppressLint("DefaultLocale")
	private void addData() {
		sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		map = new HashMap<String, String>();
		map.put("account_id",sp.getString("account_id", "0"));
		map.put("session_id",sp.getString("session_id", "0"));
		// Start is always 0, so onLoadMore fetches the same first page again instead of appending.
		map.put("start", String.valueOf(0));
		map.put("stage_id", String.valueOf(3));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("addData", "addData  Deal_customer    result" + result);
				CommomUtil.onLoad(sortListView);
				NEED_REFRESH = false;
				// The response can arrive after the fragment is detached. getActivity() is then
				// null, so the method stops before parsing or touching views.
				if (getActivity() == null) {
					return;
				}
				BaseEntity<List<Customer_deal>> entity = null;
				try {
					entity = ParserCustomer.parserKhCustomer_deal(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析成交客户出错", 888L);
				}
				// Entity stays null when parsing threw, and in that case only the toast is shown.
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						List<Customer_deal> list = entity.getData();
						// An empty result clears both cached tables, and the footer is enabled
						// only to show the no-data hint.
						if (list.size() == 0) {
							adapter = new DealAdapter(list, getActivity());
							sortListView.setAdapter(adapter);
							db.deleteAll(DealSiderEntity.class);
							db.deleteAll(Customer_deal.class);
							sortListView.setPullLoadEnable(true);
							sortListView.mFooterView.mHintView.setText("暂无客户数据");
						} else {
							sortListView.setPullLoadEnable(false);
							mSortList = new ArrayList<Customer_deal>();
							lettes = new ArrayList<String>();
							boolean isHas = false;
							for (int i = 0; i < list.size(); i++) {
								Customer_deal cus_list = list.get(i);
								// Upper-cases the first character of the name's pinyin. For
								// example, a name whose pinyin starts with "li" gives "L".
								// Anything outside A-Z, such as a digit, goes into the "#"
								// section.
								String sortString = characterParser.getSelling(cus_list.getName()).substring(0, 1).toUpperCase();
								if (sortString.matches("[A-Z]")) {
									cus_list.setSortLetters(sortString.toUpperCase());
									if (!lettes.contains(sortString.toUpperCase())) {
										lettes.add(sortString.toUpperCase());
									}
								} else {
									cus_list.setSortLetters("#");
									if (!lettes.contains("#")) {
										lettes.add("#");
										// Set only the first time "#" is added, which marks that
										// the letter list needs reordering.
										isHas = true;
									}
								}
								mSortList.add(cus_list);
							}
							// A plain string sort puts "#" first because its code (35) is below
							// 'A' (65), so it is removed and appended to put it last.
							Collections.sort(lettes);
							if (isHas) {
								lettes.remove("#");
								lettes.add("#");
							}
							sectionLetters = new String[lettes.size()];
							for (int j = 0; j < lettes.size(); j++) {
								sectionLetters[j] = lettes.get(j);
							}
							// Stores the distinct section letters as a single row, replacing the
							// previous one.
							DealSiderEntity ists = new DealSiderEntity();
							ists.setList(lettes);
							db.deleteAll(DealSiderEntity.class);
							db.save(ists);
							// Sorts the display list, which holds the same objects as list, while
							// db.save(list) writes them in the server's order.
							Collections.sort(mSortList, pinyinComparator);
							adapter = new DealAdapter(mSortList,getActivity());
							sortListView.setAdapter(adapter);
							db.deleteAll(Customer_deal.class);
							db.save(list);
							// Records the refresh time under "deal", the same key that
							// is_need_refresh checks in the handler.
							CommomUtil.setRefreshTime(getActivity(), "deal");
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("addData", "addData   Deal_customer   error" + error);
				CommomUtil.onLoad(sortListView);
				NEED_REFRESH = false;
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlCustomer_list, "Customer_listPoat", vif, map);
	}

	public void onRefresh() {
		mSortList = new ArrayList<Customer_deal>();
		addData();
	}

	public void onLoadMore() {
		addData();
	}

	/**
	 * Equal letters compare as 0, and Collections.sort is stable, so items within one letter keep
	 * their input order. "@" sorts before everything and "#" after everything. For example, "#"
	 * against "B" reaches the third branch and returns 1, so "#" goes after "B".
	 */
	class PinyinComparatorDeal implements Comparator<Customer_deal> {
		public int compare(Customer_deal o1, Customer_deal o2) {
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				// Two ordinary letters are compared as strings, which for single letters A-Z gives
				// alphabetical order.
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}
}
