/*
 * Shows the rescue business orders (business type 4) the same way: cached rows first, then server
 * pages fetched by offset with pull to refresh and load more. Here initView and event run directly
 * in onCreateView, the cache read is posted to the handler, and the first request follows 600 ms
 * later. The cache read and the server callback both put rows into the one list the adapter wraps,
 * so the first server page clears it before adding. onActivityResult removes the last tapped row
 * from that same list.
 */
package com.mivano.qifengcrm.sa.ui.me.businessorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigCarInfoOrder;
import com.mivano.qifengcrm.sa.entity.CarInfoOrder;
import com.mivano.qifengcrm.sa.ui.adapter.OrderRecodeAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityOrderDoneDetail;
import com.mivano.qifengcrm.sa.ui.index.wxrescue.ActivityWxResueDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 救援
 */
public class FragmentResue extends Fragment implements XListView.IXListViewListener {
	private View view;
	private SharedPreferences sp;
	private List<CarInfoOrder> list;
	private XListView lv;
	private LinearLayout pg;
	private TextView tv_num;
	private OrderRecodeAdapter adapter;
	private DataBase db;
	private Handler handler;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle SavedInstanceState) {
		view = inflater.inflate(R.layout.layout_vp_num, container,
				false);
		// initView creates the handler used just below and sets lv, which event needs, so it must
		// run first.
		initView();
		event();
		handler.post(new Runnable() {

			@Override
			public void run() {

				addDB();
			}
		});
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				addData();
			}
		}, 600);

		return view;
	}

	/**
	 * Cached type-4 rows go into list itself, which the adapter wraps; the first non-empty server
	 * page clears them, so they are not shown twice. With no cached rows the progress view stays
	 * until the request ends.
	 */
	private void addDB() {
		QueryBuilder qb = new QueryBuilder(CarInfoOrder.class)
		.whereEquals("business_type", 4);
		ArrayList<CarInfoOrder> orders = db.query(qb);
		if (orders.size() > 0) {
			pg.setVisibility(View.GONE);
			list.addAll(orders);
			adapter = new OrderRecodeAdapter(getActivity(), list, 1);

			lv.setAdapter(adapter);
			// The total is the count saved under f_resue by the last successful request, or 0.
			tv_num.setText("共" + sp.getInt("f_resue", 0) + "个");
		}

	}

	private void initView() {
		handler = new Handler();
		db = App.dbInstance(getActivity());
		sp = getActivity().getSharedPreferences("num", Context.MODE_PRIVATE);
		lv = (XListView) view.findViewById(R.id.lv);
		pg = (LinearLayout) view.findViewById(R.id.pg);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_num.setVisibility(View.VISIBLE);
		list = new ArrayList<CarInfoOrder>();
	}

	private void event() {
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Position 0 is not a row, so position 1 maps to adapter row 0.
				if (adapter != null && adapter.getCount() > 0&&position>=1) {
					item = (CarInfoOrder) adapter.getItem(position - 1);
					// Rows with order_source 2 open ActivityOrderDoneDetail with no result
					// expected; any other row opens the rescue detail for a result, with item
					// remembered for onActivityResult.
					if(item.getOrder_source()==2){
						Intent intent = new Intent(getActivity(),
								ActivityOrderDoneDetail.class);
						intent.putExtra("order_id", item.getId());
						intent.putExtra("business_type", item.getBusiness_type());
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),
								ActivityWxResueDetail.class);
						intent.putExtra("item_id", item.getItem_id());
						startActivityForResult(intent, RESULT_ONE);

					}
				}
			}
		});
	}

	/**
	 * The last tapped row, removed from list on a successful result.
	 */
	CarInfoOrder item;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		if (resultCode == Activity.RESULT_OK && requestCode == RESULT_ONE) {
			list.remove(item);
			adapter.notifyDataSetChanged();
		}
	}

	private final int RESULT_ONE = 1;
	/**
	 * Offset of the next page; after each non-empty response it equals list.size(), and onRefresh
	 * resets it to 0.
	 */
	private int start = 0;

	private void addData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
		map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
		map.put("start", String.valueOf(start));
		// Lets the callback drop a reply whose offset no longer matches, such as a load-more that
		// returns after a refresh reset start to 0.
		final int requestStart = start;
		map.put("business_type", "4");

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("businessorder_order_list",
						"businessorder_order_list  result ->" + result);
				pg.setVisibility(View.GONE);
				// Loading indicators stop before the stale check, so a dropped reply still ends
				// them.
				CommomUtil.onLoad(lv);
				if (requestStart != start) {
					return;
				}
				BaseEntity<BigCarInfoOrder> entity = null;
				try {
					entity = ParserCustomer.parserBigCarInfoOrder(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错");
				}
				if (entity != null) {
					if (entity.getCode() != 200) {
						CommomUtil.showToast(getActivity(), entity.getMessage());
					} else {
						BigCarInfoOrder bg = entity.getData();
						int count = bg.getCount();
						sp.edit().putInt("f_resue", count).commit();
						tv_num.setText("共" + count + "个");
						List<CarInfoOrder> items = bg.getItems();
						// An empty first page gets a new adapter over the empty result and drops
						// the cache; list itself is left as it was.
						if (items.size() == 0 && start == 0) {
							adapter =  new OrderRecodeAdapter(getActivity(), items, 1);
							lv.setAdapter(adapter);
							lv.mFooterView.mHintView.setText("暂无数据");
							db.delete(CarInfoOrder.class, new WhereBuilder()
							.equals("business_type", Integer.valueOf(4)));
						} else if (items.size() == 0 && start != 0) {
							lv.mFooterView.mHintView.setText("暂无更多数据");
						} else if (items.size() > 0 && items.size() < 8) {
							lv.mFooterView.mHintView.setText("已无更多数据");
						} else {
							lv.mFooterView.mHintView.setText("查看更多");
						}
						if (items.size() > 0) {
							// Clearing only on the first page removes cached rows and rows from
							// before a refresh; for example 5 cached rows followed by an 8-row
							// first page leave list with 8 rows and start at 8.
							if (start == 0) {
								list.clear();
							}
							list.addAll(items);
							if (start == 0) {
								adapter = new OrderRecodeAdapter(getActivity(), list, 1);
								lv.setAdapter(adapter);
								db.delete(CarInfoOrder.class, new WhereBuilder()
								.equals("business_type", Integer.valueOf(4)));
								db.save(items);
							} else {
								adapter.notifyDataSetChanged();
								db.insert(items);
							}
							start = list.size();
						}
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("businessorder_order_list",
						"businessorder_order_list error ->" + error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.Url_businessorder_order_list,
				"businessorder_order_list", vif, map);
	}

	@Override
	public void onRefresh() {
		start = 0;
		// The list is kept: the adapter still shows it, and the refreshed first page clears it.
		addData();
	}

	@Override
	public void onLoadMore() {
		// Keeps the current start, so it asks for the rows after those already in list.
		addData();
	}
}
