/*
 * Shows the paged list of lost cars (is_lost = 1), first from the local database cache and then
 * from the server list endpoint. onCreateView runs initView, event and addDB in that order, since
 * addDB needs the database, preferences and views set by initView, and then fetches the first page
 * unless the static NEED_REFRESH flag is set, in which case onResume does the refresh. The start
 * field is the paging offset: refresh resets it, each accepted page sets it to list.size(), and
 * removing a car through the detail screen lowers it by one. The server total is kept in the "num"
 * preferences under car_lost.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigCar;
import com.mivano.qifengcrm.sa.entity.Car;
import com.mivano.qifengcrm.sa.ui.adapter.CarAdapter;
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

public class FragmentLost extends Fragment implements XListView.IXListViewListener {

	private View view;
	private XListView lv;
	private List<Car> list;
	private List<Car> cachedList;
	private LinearLayout pg;
	private CarAdapter adapter;
	private DataBase db;
	private SharedPreferences sp;
	@Bind(R.id.tv_num)
	public TextView tv_num;

	/**
	 * Request code for the detail screen; onActivityResult acts only on results that carry it.
	 */
	private final int REMOVE = 547;
	private int count = 0;
	private int start = 0;
	/**
	 * Static, so every instance of this fragment shares it; a value of 1 makes the next onResume
	 * clear it and reload from offset 0.
	 */
	public static int NEED_REFRESH = 0;

	Car item;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.layout_vp_num, container, false);
		ButterKnife.bind(this, view);

		initView();
		event();

		addDB();

		// When the flag is 1 the load is left to onResume, which resets the flag and refreshes, so
		// one request goes out rather than two.
		if (NEED_REFRESH == 0) {
			addData();
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (NEED_REFRESH == 1) {
			NEED_REFRESH = 0;
			onRefresh();
		}
	}

	private void addDB() {
		QueryBuilder qb = new QueryBuilder(Car.class).whereEquals("is_lost", 1);
		ArrayList<Car> cars = (ArrayList<Car>) db.query(qb);
		// The adapter is built over this same list, so removing a car from cachedList removes its
		// row while the cached adapter is shown.
		cachedList = cars;
		if (cars.size() > 0) {
			pg.setVisibility(View.GONE);
		}
		adapter = new CarAdapter(getActivity(), cars, 1);
		lv.setAdapter(adapter);
		// The count shown here is the total saved by the last successful load, or 0 if none has
		// been saved.
		count = sp.getInt("car_lost", 0);
		tv_num.setText("共" + count + "个");
	}

	private void event() {
		tv_num.setVisibility(View.VISIBLE);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		list = new ArrayList<Car>();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!CommomUtil.isNetworkAvailable(getActivity())) {
					CommomUtil.showSnack(tv_num, "网络断开了");
					return;
				}

				if (adapter != null) {
					// Position 0 is not a car row, so the adapter index is the list position minus
					// one; a tap at position 3 opens the car at index 2.
					if (adapter.getCount() == 0 || position < 1) {
						return;
					}
					item = (Car) adapter.getItem(position - 1);
					Intent intent = new Intent(getActivity(), ActivityCarDetail.class);
					intent.putExtra("item_id", item.getId());
					// Unlike the my-car list, this request also passes is_lost = 1 to the detail
					// screen.
					intent.putExtra("is_lost", 1);
					intent.putExtra("customer_id", item.getCustomer_id());
					startActivityForResult(intent, REMOVE);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REMOVE) {
				if (item != null) {
					// The label and count drop by one. count is replaced by the server total on
					// the next successful load.
					count--;
					tv_num.setText("共" + count + "个");
					// start is lowered only when the car was in the paged list, so it keeps
					// tracking list.size(): with 20 rows and start 20, removal leaves 19 rows and
					// start 19, and the next page begins at 19.
					if (list.remove(item) && start > 0) {
						start--;
					}
					// The car is also dropped from the cache list, which backs the adapter until
					// the first server page replaces it, and from the database so it does not
					// return from the cache.
					if (cachedList != null) {
						cachedList.remove(item);
					}
					db.delete(item);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void addData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
		map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
		map.put("start", String.valueOf(start));
		// Captured so the response can be matched to the offset it asked for.
		final int requestStart = start;
		map.put("is_lost", "1");
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("sacar_item_list", "sacar_item_list result " + result);
				pg.setVisibility(View.GONE);
				BaseEntity<BigCar> entity = null;
				CommomUtil.onLoad(lv);
				// The loading indicator and pull header are reset before this check, so a stale
				// response still ends the loading state; if a refresh sets start to 0 while a page
				// at 20 is pending, that page's response is ignored.
				if (requestStart != start) {
					return;
				}
				// A parse failure leaves entity null, so after the toast nothing else changes.
				try {
					entity = ParserCustomer.parserBigCar(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错");
				}
				if (entity != null) {

					// A refused request or a missing item list ends here, leaving the count, list
					// and cache as they were.
					if (entity.getCode() != 200) {
						CommomUtil.showToast(getActivity(), entity.getMessage());
						return;
					}
					if (entity.getData().getItems() == null) {
						return;
					}
					List<Car> data = entity.getData().getItems();
					count = entity.getData().getCount();
					// The server total is saved so addDB can show it before the next load
					// finishes.
					sp.edit().putInt("car_lost", count).commit();
					tv_num.setText("共" + count + "个");
					// An empty first page empties the list view and deletes the cached lost rows;
					// an empty later page only changes the footer hint and keeps start.
					if (data.size() == 0 && start == 0) {
						adapter = new CarAdapter(getActivity(), data, 1);
						lv.setAdapter(adapter);
						lv.mFooterView.mHintView.setText("暂无车辆数据");
						db.delete(Car.class, new WhereBuilder().equals("is_lost", 1));
					} else if (data.size() == 0 && start != 0) {
						lv.mFooterView.mHintView.setText("暂无更多数据");
					} else {
						// A first page replaces both the shown rows and the cached ones; a later
						// page is appended to list and inserted into the database.
						if (start == 0) {
							list.clear();
						}
						list.addAll(data);
						if (start == 0) {
							adapter = new CarAdapter(getActivity(), list, 1);
							lv.setAdapter(adapter);
							db.delete(Car.class, new WhereBuilder().equals("is_lost", 1));
							db.save(list);
						} else {
							adapter.notifyDataSetChanged();
							db.insert(data);
						}
						// The next offset is the number of rows held: 10 rows after the first page
						// make the next request ask for start 10.
						start = list.size();
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("sacar_item_list", "sacar_item_list error " + error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.Url_sacar_item_list, "sacar_item_list", vif, map, 1);
	}

	private void initView() {
		// The "num" preferences file also holds car_my_car, written by the my-car list.
		sp = getActivity().getSharedPreferences("num", Context.MODE_PRIVATE);
		db = App.dbInstance(getActivity());
		pg = (LinearLayout) view.findViewById(R.id.pg);
		lv = (XListView) view.findViewById(R.id.lv);
	}

	@Override
	public void onRefresh() {
		// The adapter keeps showing its rows until the new first page arrives and replaces them.
		start = 0;
		addData();
	}

	@Override
	public void onLoadMore() {
		// Requests the page at the current offset, which the last accepted response set to
		// list.size().
		addData();
	}

}
