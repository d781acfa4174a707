/*
 * Shows the paged list of the user's own cars, loaded from the server's service_my_item_list
 * endpoint. initView, event and the first addData run in a runnable posted from onCreateView, so
 * the list view, preferences and click handling are set only after the view has been returned.
 * Paging uses start as the lost list does: refresh resets it to 0, each accepted page sets it to
 * list.size(), and a car removed through the detail screen lowers it by one. The server total is
 * shown in tv_num and saved under car_my_car in the "num" preferences.
 */
package com.mivano.qifengcrm.sa.ui.car;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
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
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMyCar extends Fragment implements XListView.IXListViewListener {

	private View view;
	private XListView lv;
	private List<Car> list;
	private LinearLayout pg;
	private CarAdapter adapter;
	private DataBase db;
	private SharedPreferences sp;
	@Bind(R.id.tv_num)
	public TextView tv_num;


	/**
	 * Request code for the detail screen, checked again in onActivityResult.
	 */
	private final int REMOVE = 550;
	private int start = 0;

	Car item;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.layout_vp_num, container, false);
		ButterKnife.bind(this, view);

		// Posted to the main thread's queue, so these steps run after onCreateView returns;
		// initView must come first since event and addData use lv, pg and sp.
		new Handler().post(new Runnable() {
			@Override
			public void run() {

				initView();
				event();

				addData();
			}
		});
		return view;
	}

	private void addDB() {
		QueryBuilder qb = new QueryBuilder(Car.class).whereEquals("is_lost", 0);
		ArrayList<Car> cars = (ArrayList<Car>) db.query(qb);
		if (cars.size() > 0) {
			pg.setVisibility(View.GONE);
		}
		adapter = new CarAdapter(getActivity(), cars);
		lv.setAdapter(adapter);
		tv_num.setText("共" + sp.getInt("car_my_car", 0)
				+ "个");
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
					// Position 0 holds no car, so taps there or on an empty adapter do nothing,
					// and the car is read at the position minus one.
					if (adapter.getCount() == 0 || position < 1) {
						return;
					}
					item = (Car) adapter.getItem(position - 1);
					Intent intent = new Intent(getActivity(), ActivityCarDetail.class);
					intent.putExtra("item_id", item.getId());
					intent.putExtra("customer_id", item.getCustomer_id());
					// The result comes back to onActivityResult with this request code.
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
					// Only the paged list changes here, and the total in tv_num stays until the
					// next load; start drops by one only when the car was in list, so the next
					// page begins one row earlier.
					if (list.remove(item) && start > 0) {
						start--;
					}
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
		// Lets the callback drop a response sent for an offset that start no longer holds.
		final int requestStart = start;
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("sacar_item_list", "sacar_item_list result " + result);
				pg.setVisibility(View.GONE);
				BaseEntity<BigCar> entity = null;
				CommomUtil.onLoad(lv);
				// The indicator and pull header are reset before this check, so the list leaves
				// its loading state even when the response is dropped.
				if (requestStart != start) {
					return;
				}
				try {
					// On a parse failure entity stays null and the list is left as it was.
					entity = ParserCustomer.parserBigCar(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错");
				}
				if (entity != null) {
					// A non-200 code shows the server message and changes nothing else.
					if (entity.getCode() != 200) {
						CommomUtil.showToast(getActivity(), entity.getMessage());
					} else {
						List<Car> data = entity.getData().getItems();
						int count = entity.getData().getCount();
						// The total is only stored in preferences and shown in tv_num; no field
						// keeps it.
						sp.edit().putInt("car_my_car", count).commit();
						tv_num.setText("共" + count + "个");
						// An empty first page shows an empty list with a no-data hint, while an
						// empty later page only changes the footer hint and keeps start.
						if (data.size() == 0 && start == 0) {
							adapter = new CarAdapter(getActivity(), data);
							lv.setAdapter(adapter);
							lv.mFooterView.mHintView.setText("暂无车辆数据");
						} else if (data.size() == 0 && start != 0) {
							lv.mFooterView.mHintView.setText("暂无更多数据");
						} else {
							// A first page replaces the rows and gets a new adapter over list;
							// later pages are appended and the existing adapter is told to redraw.
							if (start == 0) {
								list.clear();
							}
							list.addAll(data);
							if (start == 0) {
								adapter = new CarAdapter(getActivity(), list);
								lv.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// After pages of 10 and 7 rows, start is 17 for the next request.
							start = list.size();
						}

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
		VolleyRequest.stringRequestPost(getActivity(), App.Url_service_my_item_list, "sacar_item_list", vif, map, 1);
	}

	private void initView() {
		// Shares the "num" preferences file with the lost list, under a different key.
		sp = getActivity().getSharedPreferences("num", Context.MODE_PRIVATE);
		pg = (LinearLayout) view.findViewById(R.id.pg);
		lv = (XListView) view.findViewById(R.id.lv);
	}

	@Override
	public void onRefresh() {
		// Resets the offset. The current adapter still shows the old rows until the response
		// arrives, and the first page then replaces them.
		start = 0;
		addData();
	}

	@Override
	public void onLoadMore() {
		// Requests the page at the current offset, which is 0 if nothing has loaded yet.
		addData();
	}

}
