/*
 * Shows a monthly sales ranking with two tabs: sales advisors (addData) and car models
 * (addCarData). The click listener moves a month offset, which drives the date label, and then
 * calls selectData. selectData picks the request from the current tab in choice. Each request
 * posts the session, the account and the first day of the month shown on the label. The Volley
 * callback fills the total text and swaps in a new BigDataAdapter. Pull-to-refresh goes through
 * onRefresh, which sets is_refrash so the full-screen progress view stays hidden while the list
 * header shows progress.
 */
package com.mivano.qifengcrm.bigstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigdata.BigTop_store;
import com.mivano.qifengcrm.bigdata.Top_Store;
import com.mivano.qifengcrm.parse.ParserBigData;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBigData extends Fragment implements XListView.IXListViewListener {
	private View view;

	private ImageView iv_right;
	private TextView tv_sale_num;
	private TextView tv_date;
	private TextView tv_big_note;
	private LinearLayout pg;

	/**
	 * Month offset from the current month. 0 is this month and -1 is last month. The right-arrow
	 * handler clamps it back to 0, so it never stays positive.
	 */
	private int sum_month = 0;
	/**
	 * Counts right-arrow taps made while already at the current month. A second such tap shows a
	 * toast instead of reloading.
	 */
	private int not_more_month = 0;

	private ColorStateList colors;
	private ColorStateList colors_nom;

	private LinearLayout ll_left;
	private LinearLayout ll_right;

	private TextView tv_big_data_change;
	private TextView tv_left;
	private TextView tv_right;
	private LinearLayout v_left;
	private LinearLayout v_right;
	private LinearLayout ll_big_data_left;
	private LinearLayout ll_big_data_right;
	private XListView listView;

	private BigDataAdapter adapter;
	private int choice = 0;

	/**
	 * Each branch that changes the month or tab ends in a reload, and every request reads the
	 * month from tv_date's text. The label must therefore be updated before selectData is called.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_date_left:
				not_more_month = 0;
				// Going back resets the tap counter, so the first return to the current month
				// reloads it once more.
				sum_month--;
				if (sum_month <= 0) {
					tv_date.setText(CommomUtil.showDateMonth(sum_month));
				}
				// The right arrow is shown soft when the label already reads the current month.
				if (isThisMonth()) {
					iv_right.setImageResource(R.drawable.date_right_soft);
				} else {
					iv_right.setImageResource(R.drawable.date_right);
				}
				selectData();
				break;
			case R.id.ll_date_right:
				sum_month++;
				// Example: at offset -1, a tap makes it 0 and the counter 1, so the current month
				// loads. A second tap makes the counter 2, and only the toast appears.
				if (sum_month >= 0) {
					sum_month = 0;
					not_more_month++;
					if (not_more_month <= 1) {
						iv_right.setImageResource(R.drawable.date_right_soft);
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
						selectData();
					} else {
						CommomUtil.showToast(getActivity(), "再点就得穿越到未来了",
								888L);
					}
				} else if (sum_month < 0) {
					iv_right.setImageResource(R.drawable.date_right);
					tv_date.setText(CommomUtil.showDateMonth(sum_month));
					selectData();
				}
				break;
			// Switching tabs keeps the selected month and refetches for the new tab.
			case R.id.ll_big_data_left:
				choice = 0;
				addData();
				break;
			case R.id.ll_big_data_right:
				choice = 1;
				addCarData();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before event and selectChoice, because both use the views it looks up.
		view = inflater.inflate(R.layout.fragment_big_data, container, false);
		initView();
		event();
		sum_month = 0;
		// Starting the counter at 1 means the first right tap on a fresh screen already counts as
		// a second tap at the current month and only shows the toast.
		not_more_month = 1;
		selectChoice(0);
		selectData();
		return view;
	}

	private void initView() {
		pg = (LinearLayout) view.findViewById(R.id.pg_big_sale);
		tv_big_note = (TextView) view.findViewById(R.id.tv_big_note);
		tv_sale_num = (TextView) view.findViewById(R.id.tv_sale_num);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);


		ll_left = (LinearLayout) view.findViewById(R.id.ll_date_left);
		ll_right = (LinearLayout) view.findViewById(R.id.ll_date_right);

		tv_big_data_change = (TextView) view.findViewById(R.id.tv_big_data_change);
		listView = (XListView) view.findViewById(R.id.lv_big_data);
		
		tv_left = (TextView) view.findViewById(R.id.tv_big_data_left);
		tv_right = (TextView) view.findViewById(R.id.tv_big_data_right);
		tv_left.setText("顾问排行");
		tv_right.setText("车型排行");

		v_left = (LinearLayout) view.findViewById(R.id.ll_big_data_left_bomttom);
		v_right = (LinearLayout) view.findViewById(R.id.ll_big_data_right_bomttom);

		ll_big_data_left = (LinearLayout) view.findViewById(R.id.ll_big_data_left);
		ll_big_data_right = (LinearLayout) view.findViewById(R.id.ll_big_data_right);

		tv_date = (TextView) view.findViewById(R.id.tv_report_date);

	}

	private void event() {
		tv_date = (TextView) view.findViewById(R.id.tv_report_date);
		// The label starts at offset 0, the current month.
		tv_date.setText(CommomUtil.showDateMonth(0));

		ll_big_data_left.setOnClickListener(listener);
		ll_big_data_right.setOnClickListener(listener);

		ll_left.setOnClickListener(listener);
		ll_right.setOnClickListener(listener);

		// Loading more is disabled, which is why onLoadMore is left empty; only pull-to-refresh is
		// active.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		listView.setXListViewListener(this);

	}

	/**
	 * Clears both tabs first so exactly one tab is highlighted, then sets the caption above the
	 * total for that tab. Indexes other than 0 and 1 leave both tabs gray.
	 */
	private void selectChoice(int index) {
		resetChoice();
		colors = getResources().getColorStateList(R.color.red_text);

		switch (index) {
		case 0:
			tv_big_note.setText("总销量");
			tv_left.setTextColor(colors);
			v_left.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_big_note.setText("车型总数");
			tv_right.setTextColor(colors);
			v_right.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void resetChoice() {
		colors_nom = getResources().getColorStateList(R.color.gray_text);
		tv_left.setTextColor(colors_nom);
		tv_right.setTextColor(colors_nom);

		v_left.setVisibility(View.INVISIBLE);
		v_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * Compares the label with today formatted as yyyy-MM. This relies on the label using that same
	 * form, which the requests also depend on when they append "-01".
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isThisMonth() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		String this_moth = sf.format(System.currentTimeMillis());
		return tv_date.getText().toString().equals(this_moth);
	}

	private void addData() {
		tv_big_data_change.setText("顾问");
		selectChoice(0);
		// During pull-to-refresh the list header already shows progress, so the centered progress
		// view is kept hidden.
		if (is_refrash) {
			pg.setVisibility(View.GONE);
		} else {
			pg.setVisibility(View.VISIBLE);
		}
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		// Missing preferences fall back to "0" for both ids, and the request is still sent.
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");

		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		// Turns the yyyy-MM label into the first day of that month, for example 2000-03 becomes
		// 2000-03-01.
		map.put("date", tv_date.getText().toString() + "-01");
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigstoreTop_store", "BigstoreTop_store  result ->"
						+ result);
				// Both callbacks hide progress, stop the list's refresh state and clear is_refrash
				// before handling the result. This keeps a failed or unparsable response from
				// leaving the spinner on screen.
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				is_refrash = false;
				BaseEntity<BigTop_store> entity = null;
				try {
					entity = ParserBigData.parserBigTopStroe(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错",
							888L);
				}

				// A parse exception leaves entity null, so after the toast nothing on screen is
				// changed.
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						BigTop_store big = entity.getData();
						// The advisor tab shows the order count as its total, while the car tab
						// shows the count field.
						tv_sale_num.setText(String.valueOf(big.getOrder_car()));
						List<Top_Store> items = big.getItems();
						// An empty list still gets a new adapter after the toast, so rows from the
						// previous month are cleared.
						if (items.size() == 0) {
							CommomUtil.showToast(getActivity(), "暂无数据",
									888L);
						}
						adapter = new BigDataAdapter(getActivity(), items, 2);

						listView.setAdapter(adapter);

					} else {
						CommomUtil.showToast(getActivity(), msg,
								888L);

					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigstoreTop_store", "BigstoreTop_store  error ->"
						+ error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				is_refrash = false;

			}

		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlBigstoreTop_store, "BigstoreTop_store", vif, map,
				1);
	}

	private void addCarData() {
		// Mirrors addData but uses the car ranking URL, the count field for the total and adapter
		// mode 1 instead of 2.
		tv_big_data_change.setText("车型");
		selectChoice(1);
		if (is_refrash) {
			pg.setVisibility(View.GONE);
		} else {
			pg.setVisibility(View.VISIBLE);
		}
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");

		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("date", tv_date.getText().toString() + "-01");
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigstoreTop_car", "BigstoreTop_car  result ->"
						+ result);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				is_refrash = false;
				BaseEntity<BigTop_store> entity = null;
				try {
					entity = ParserBigData.parserBigTopStroe(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错",
							888L);
				}

				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						BigTop_store big = entity.getData();
						tv_sale_num.setText(String.valueOf(big.getCount()));
						List<Top_Store> items = big.getItems();
						if (items.size() == 0) {
							CommomUtil.showToast(getActivity(), "暂无数据",
									888L);
						}
						adapter = new BigDataAdapter(getActivity(), items, 1);

						listView.setAdapter(adapter);

					} else {
						CommomUtil.showToast(getActivity(), msg,
								888L);

					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigstoreTop_car", "BigstoreTop_car  error ->"
						+ error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				is_refrash = false;

			}

		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlBigstoreTop_car, "BigstoreTop_car", vif, map,
				1);
	}

	/**
	 * True only from onRefresh until the next callback clears it.
	 */
	private boolean is_refrash = false;

	@Override
	public void onRefresh() {
		is_refrash = true;
		selectData();

	}

	/**
	 * choice is 0 for the advisor tab; any other value loads the car tab.
	 */
	private void selectData() {
		if (choice == 0) {
			addData();
		} else {
			addCarData();
		}
	}

	/**
	 * Left empty because pull-load is disabled in event().
	 */
	@Override
	public void onLoadMore() {

	}
}
