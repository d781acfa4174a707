/*
 * Shows the repair business orders (business type 2) in a pull-to-refresh list, first from the
 * local cache and then from the server page by page. onCreateView posts the setup and the cache
 * read to a main-thread handler and schedules the first network page 150 ms later. addData sends
 * the offset held in start, and its callback rebuilds or extends list, rewrites the cached rows
 * and the saved total, and advances start; onRefresh and onLoadMore only reset or keep start and
 * call it again. Tapping a row opens a detail screen, and a successful result from the second kind
 * removes that row through adapterList and item.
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
import com.mivano.qifengcrm.sa.ui.index.wxrepair.ActivityWxrepairDetail;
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
 * 维修
 */
public class FragmentRepair extends Fragment implements XListView.IXListViewListener {

	private View view;
	private SharedPreferences sp;
	/**
	 * Rows fetched from the server since the last refresh; onRefresh swaps in a new empty list, so
	 * the old rows stay on screen until the first page arrives and replaces the adapter.
	 */
	private List<CarInfoOrder> list;
	private XListView lv;
	private LinearLayout pg;
	private OrderRecodeAdapter adapter;
	// The rows the current adapter shows.
	private List<CarInfoOrder> adapterList;
	private TextView tv_num;
	private DataBase db;
	private Handler handler;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle SavedInstanceState) {
		view = inflater.inflate(R.layout.layout_vp_num, container,
				false);

		// Both tasks run later on the main thread, and the plain post is queued ahead of the
		// delayed one, so initView has set db, sp, lv and list before addData and its callback use
		// them.
		handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				initView();
				event();
				addDB();

			}
		});

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				addData();
			}
		}, 150);

		return view;
	}

	/**
	 * Cached type-2 rows give the list something to show before the server answers; with no cached
	 * rows the progress view stays and the counter is left unset. The adapter wraps the query
	 * result rather than list, so the first server page installs a new adapter instead of
	 * appending.
	 */
	private void addDB() {
		QueryBuilder qb = new QueryBuilder(CarInfoOrder.class)
		.whereEquals("business_type", 2);
		ArrayList<CarInfoOrder> orders = db.query(qb);
		if (orders.size() > 0) {
			pg.setVisibility(View.GONE);
			adapter = new OrderRecodeAdapter(getActivity(), orders, 1);
			adapterList = orders;
			lv.setAdapter(adapter);
			// The total is the count saved by the last successful request, or 0 if none was saved
			// yet.
			tv_num.setText("共" + sp.getInt("f_repaor", 0) + "个");
		}

	}

	private void initView() {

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

				// The list's first position is not a row, hence position >= 1 and the shift by
				// one: position 1 maps to adapter row 0.
				if (adapter != null && adapter.getCount() > 0&&position>=1) {
					item = (CarInfoOrder) adapter.getItem(position - 1);
					// Rows with order_source 2 open ActivityOrderDoneDetail by order id with no
					// result expected; any other row opens the repair detail for a result, and
					// item keeps the tapped row for onActivityResult.
					if(item.getOrder_source()==2){
						Intent intent = new Intent(getActivity(),
								ActivityOrderDoneDetail.class);
						intent.putExtra("order_id", item.getId());
						intent.putExtra("business_type", item.getBusiness_type());
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),
								ActivityWxrepairDetail.class);
						intent.putExtra("item_id", item.getItem_id());
						startActivityForResult(intent, RESULT_ONE);
					}
				}
			}
		});
	}

	/**
	 * The last tapped row; onActivityResult removes this exact object from adapterList.
	 */
	CarInfoOrder item;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		if (resultCode == Activity.RESULT_OK && requestCode == RESULT_ONE) {
			adapterList.remove(item);
			adapter.notifyDataSetChanged();
		}
	}

	private final int RESULT_ONE = 1;

	/**
	 * Offset of the next page; after each non-empty response it equals the number of rows in list,
	 * and onRefresh puts it back to 0.
	 */
	private int start = 0;

	private void addData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
		map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
		map.put("start", String.valueOf(start));
		// Captured so the callback can spot a reply made stale by a refresh: a load-more sent with
		// start 16 that returns after onRefresh set start to 0 is dropped.
		final int requestStart = start;
		map.put("business_type", "2");

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("businessorder_order_list",
						"businessorder_order_list  result ->" + result);
				// Progress and the pull indicator stop before the stale check, so even a dropped
				// reply ends the loading state.
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);
				if (requestStart != start) {
					return;
				}
				BaseEntity<BigCarInfoOrder> entity = null;
				// A parse failure leaves entity null, so only the toast follows.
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
						sp.edit().putInt("f_repaor", count).commit();
						tv_num.setText("共" + count + "个");
						List<CarInfoOrder> items = bg.getItems();
						// Footer hint by page size: no rows at offset 0 shows an empty adapter and
						// clears the cache; no rows later, or 1 to 7 rows, marks the end; 8 or
						// more offers more. For example 8 rows at start 0 offer more and move
						// start to 8, then 3 rows end the list with start 11.
						if (items.size() == 0 && start == 0) {
							adapter =new OrderRecodeAdapter(getActivity(), items, 1);
							adapterList = items;
							lv.setAdapter(adapter);
							lv.mFooterView.mHintView.setText("暂无数据");
							db.delete(CarInfoOrder.class, new WhereBuilder()
							.equals("business_type", Integer.valueOf(2)));
						} else if (items.size() == 0 && start != 0) {
							lv.mFooterView.mHintView.setText("暂无更多数据");
						} else if (items.size() > 0 && items.size() < 8) {
							lv.mFooterView.mHintView.setText("已无更多数据");
						} else {
							lv.mFooterView.mHintView.setText("查看更多");
						}
						if (items.size() > 0) {
							list.addAll(items);
							// The first page installs a new adapter and replaces the whole cached
							// type-2 set; later pages append to list, which the adapter already
							// wraps, so a notify and an insert are enough.
							if (start == 0) {
								adapter = new OrderRecodeAdapter(getActivity(),
										list, 1);
								adapterList = list;
								lv.setAdapter(adapter);
								db.delete(CarInfoOrder.class, new WhereBuilder()
								.equals("business_type", Integer.valueOf(2)));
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
		list = new ArrayList<CarInfoOrder>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Keeps the current start, so it asks for the rows after those already in list.
		addData();
	}
}
