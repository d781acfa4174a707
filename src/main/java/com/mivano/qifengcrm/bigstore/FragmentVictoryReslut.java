/*
 * Shows a store's sales results for one day or one month and lets the user step the date back and
 * forward. The click listener and selectTv keep two offsets, sum_day and sum_month, that stay at
 * zero or below and count days or months back from today. The date text in tv_date is both what
 * the user sees and what addData sends to the server. addData posts the report type, date and
 * session values from preferences through Volley, and on a 200 reply writes ten counts into the
 * text views. Pull-to-refresh reruns the same request without the progress dialog.
 */
package com.mivano.qifengcrm.bigstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigdata.DayReport;
import com.mivano.qifengcrm.parse.ParserBigData;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class FragmentVictoryReslut extends Fragment {
	private View view;
	/**
	 * After selectTv exactly one of is_day and is_month is true, so a left or right click moves
	 * only one offset.
	 */
	private boolean is_day = true;
	private boolean is_month = false;
	/**
	 * Offsets from today in days and in months: 0 is the current day or month, -3 is three back.
	 * The right-click branch clamps them so they never end above 0.
	 */
	private int sum_day = 0;
	private int sum_month = 0;
	/**
	 * Counts right clicks made while already on the current period, and a left click resets it to
	 * 0. A value of 1 still loads the current period; anything higher shows a toast and sends no
	 * request.
	 */
	private int not_more_month = 0;
	private int not_more_day = 0;
	ColorStateList color, color_nom;
	/**
	 * Holds "day" or "month", set by selectTv. It is sent as the type parameter and also decides
	 * how addData builds the date parameter.
	 */
	private String type;
	private TextView tv_customer_failure_back_delivery, tv_customer_failure_back_order, tv_customer_failure, tv_delivery_car,
		tv_customer_try_register, tv_visit_new, tv_sales_amount, tv_order_car, tv_show_this, tv_reslut_com, tv_new_clue, tv_intention_new, tv_date;
	private LinearLayout ll_day_report, ll_month_report, ll_left, ll_right;
	private ImageView iv_left, iv_right;
	private TextView tv_month, tv_day;
	private View v_right, v_left;
	private PullToRefreshLayout pull;
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_day_report:
				selectTv(0);
				// selectTv has just rendered the date from the stored offset. If that date is
				// today, the offset is reset to 0 and not_more_day is bumped, so a following right
				// click only shows the toast. The right arrow uses the soft image whenever the
				// current period is shown.
				if (isThisDay()) {
					sum_day = 0;
					not_more_day++;
					iv_right.setImageResource(R.drawable.date_right_soft);
				}else{
					iv_right.setImageResource(R.drawable.date_right);
				}
				addData();
				break;
			case R.id.ll_month_report:
				selectTv(1);
				if (isThisMonth()) {
					sum_month = 0;
					not_more_month++;
					iv_right.setImageResource(R.drawable.date_right_soft);
				}else{
					iv_right.setImageResource(R.drawable.date_right);
				}
				addData();
				break;
			case R.id.ll_left:
				// Moving back leaves the current period, so the forward-click counter restarts at
				// 0. For example, from sum_day 0 a left click gives -1 and shows the day before
				// today.
				if (is_day) {
					not_more_day = 0;
					sum_day--;
					if (sum_day <= 0) {
						tv_date.setText(CommomUtil.showDateToday(sum_day));
					}
					if (isThisDay()) {
						iv_right.setImageResource(R.drawable.date_right_soft);
					}else{
						iv_right.setImageResource(R.drawable.date_right);
					}
				}
				if (is_month) {
					not_more_month = 0;
					sum_month--;
					if (sum_month <= 0) {
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
					}
					if (isThisMonth()) {
						iv_right.setImageResource(R.drawable.date_right_soft);
					}else{
						iv_right.setImageResource(R.drawable.date_right);
					}
				}
				// Every left click sends a request, since the offsets have no lower bound.
				addData();
				break;
			case R.id.ll_right:
				if (is_day) {
					// Worked case: at sum_day -1 with not_more_day 0, a click gives 0 and
					// not_more_day 1, and today's report loads. A second click gives 1, which is
					// clamped back to 0, and not_more_day becomes 2, so only the toast appears.
					sum_day++;
					if (sum_day >= 0) {
						sum_day = 0;
						not_more_day++;
						if (not_more_day <= 1) {
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(CommomUtil.showDateToday(sum_day));
							addData();
						}else{
							CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888);
						}
					}else if(sum_day < 0){
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(CommomUtil.showDateToday(sum_day));
						addData();
					}
				}
				if (is_month) {
					// Same clamping and counting as the day branch, applied to months.
					sum_month++;
					if (sum_month >= 0) {
						sum_month = 0;
						not_more_month++;
						if (not_more_month <= 1) {
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(CommomUtil.showDateMonth(sum_month));
							addData();
						}else{
							CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888);
						}
					}else if(sum_month < 0){
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
						addData();
					}
				}
				break;
			}
		}
	};
	/**
	 * True while a pull-to-refresh is running; addData then skips the progress dialog.
	 */
	private boolean is_refresh = false;
	private ProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: initView must find the views before selectTv colours the day tab and
		// addData reads tv_date. not_more_day starts at 1 because the screen opens on today, so
		// the first right click already shows the toast.
		view=inflater.inflate(R.layout.fragment_victory_result, container, false);
		initView();
		selectTv(0);
		not_more_day ++;
		addData();
		return view;
	}
	private void initView() {
		tv_reslut_com = (TextView) view.findViewById(R.id.tv_reslut_com);
		pull = (PullToRefreshLayout) view.findViewById(R.id.pull_big_reslut);
		tv_intention_new = (TextView) view.findViewById(R.id.tv_intention_new);
		tv_new_clue = (TextView) view.findViewById(R.id.tv_new_clue);
		tv_customer_failure_back_delivery = (TextView) view.findViewById(R.id.tv_customer_failure_back_delivery);
		tv_customer_failure_back_order = (TextView) view.findViewById(R.id.tv_customer_failure_back_order);
		tv_customer_failure = (TextView) view.findViewById(R.id.tv_customer_failure);
		tv_delivery_car = (TextView) view.findViewById(R.id.tv_delivery_car);
		tv_customer_try_register = (TextView) view.findViewById(R.id.tv_customer_try_register);
		tv_visit_new = (TextView) view.findViewById(R.id.tv_visit_new);
		tv_sales_amount = (TextView) view.findViewById(R.id.tv_sales_amount);
		tv_order_car = (TextView) view.findViewById(R.id.tv_order_car);
		tv_date = (TextView) view.findViewById(R.id.tv_report_date);
		tv_date.setText(CommomUtil.showDateToday(0));
		ll_day_report = (LinearLayout) view.findViewById(R.id.ll_day_report);
		ll_month_report = (LinearLayout) view.findViewById(R.id.ll_month_report);
		ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
		ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
		iv_left = (ImageView) view.findViewById(R.id.iv_report_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_report_right);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		v_right = view.findViewById(R.id.v_right);
		v_left = view.findViewById(R.id.v_left);
		ll_day_report.setOnClickListener(listener);
		ll_month_report.setOnClickListener(listener);
		ll_left.setOnClickListener(listener);
		ll_right.setOnClickListener(listener);
		// Only pull-down refresh is used; onLoadMore is empty.
		pull.setPullUpEnable(false);
		pull.setOnPullListener(new MyPullListener());
		tv_reslut_com.setText(App.store_name);
	}
	/**
	 * 判断是否是今天
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isThisDay() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String this_day = sf.format(Long.valueOf(System.currentTimeMillis()));
		// Matches only if CommomUtil.showDateToday writes the same yyyy-MM-dd pattern that is
		// built here.
		return tv_date.getText().toString().equals(this_day);
	}
	/**
	 * 判断是否是本月
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isThisMonth() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		String this_moth = sf.format(Long.valueOf(System.currentTimeMillis()));
		return tv_date.getText().toString().equals(this_moth);
	}
	/**
	 * 选择日报或者月报 默认0  1 月报
	 */
	private void selectTv(int i) {
		// resTv first clears both tabs, so only the chosen one ends up highlighted. Any value
		// other than 0 or 1 leaves both tabs cleared and type unchanged.
		color = getResources().getColorStateList(R.color.red_init);
		resTv();
		switch (i) {
		case 0://日报
			type = "day";
			tv_day.setTextColor(color);
			v_left.setVisibility(View.VISIBLE);
			is_day = true;
			is_month = false;
			// The date is rebuilt from the stored offset, so each tab keeps its own position when
			// the user switches.
			tv_date .setText(CommomUtil.showDateToday(sum_day));
			break;
		case 1://月报
			type = "month";
			tv_month.setTextColor(color);
			v_right.setVisibility(View.VISIBLE);
			is_day = false;
			is_month = true;
			tv_date .setText(CommomUtil.showDateMonth(sum_month));
			break;
		}
	}
	private void resTv() {
		color_nom = getResources().getColorStateList(R.color.black_init);
		tv_day.setTextColor(color_nom);
		tv_month.setTextColor(color_nom);
		v_left.setVisibility(View.INVISIBLE);
		v_right.setVisibility(View.INVISIBLE);
	}
	class MyPullListener implements PullToRefreshLayout.OnPullListener {
		
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			is_refresh = true;
			// Without a network the refresh ends at once with status 1, the same value the success
			// path uses for a failed reply. The flag is cleared so that later loads show the
			// dialog again.
			if (!CommomUtil.isNetworkAvailable(getActivity())) {
				pull.refreshFinish(1);
				is_refresh = false;
			}else{
				// The Handler binds to the calling thread's looper, and addData runs from it 10 ms
				// later.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						addData();
					}
				}, 10);
			}
		}
		
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}
	}
	/**
	 * 请求大数据数据
	 */
	private void addData() {
		if (!is_refresh) {
			showPrdg();
		}
		// Session values come from the "loading" preferences; a missing key is sent as an empty
		// string.
		SharedPreferences sp = getActivity().getSharedPreferences("loading",Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "");
		String session_id = sp.getString("session_id", "");
		String url = App.UrlBigstoreIndex;
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("type", type);
		// Days are sent as shown. Months get "-01" appended, so a yyyy-MM text becomes the first
		// day of that month.
		if (type.equals("day")) {
			map.put("date", tv_date.getText().toString());
		} else {
			map.put("date", tv_date.getText().toString() + "-01");
		}
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigdataIndex", "BigdataIndex  result->" + result);
				// The flag and the dialog are reset before parsing, so a parse failure cannot leave
				// them stuck.
				is_refresh = false;
				closeDilog();
				BaseEntity<DayReport> entity = null;
				try {
					entity = ParserBigData.parserDayReport(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析战果出错", 888);
				}
				// The refresh finishes with 0 only for a parsed reply with code 200. A parse
				// exception, which leaves entity null, or any other code finishes with 1.
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					// A non-200 code shows the server's message. A 200 reply with no data leaves
					// the previous numbers on screen.
					if (code == 200) {
						DayReport item = entity.getData();
						if (item != null) {
							tv_order_car.setText(String.valueOf(item.getOrder_car()));
							tv_sales_amount.setText(String.valueOf(item.getSales_amount()));
							tv_delivery_car.setText(String.valueOf(item.getDelivery_car()));
							tv_visit_new.setText(String.valueOf(item.getVisit_new()));
							tv_customer_try_register.setText(String.valueOf(item.getCustomer_try_register()));
							tv_customer_failure.setText(String.valueOf(item.getCustomer_failure()));
							tv_customer_failure_back_order.setText(String.valueOf(item.getCustomer_failure_back_order()));
							tv_customer_failure_back_delivery.setText(String.valueOf(item.getCustomer_failure_back_delivery()));
							tv_new_clue.setText(String.valueOf(item.getClue_new()));
							tv_intention_new.setText(String.valueOf(item.getCustomer_new()));
						}
					}else{
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigdataIndex", "BigdataIndex  error->" + error);
				// On a network error the dialog, the pull indicator and the refresh flag are all
				// reset, and the numbers stay as they were.
				closeDilog();
				pull.refreshFinish(1);
				is_refresh = false;
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(), url, "BigdataIndex", vif, map, 1);
	}
	/**
	 * 开启对话框
	 */
	private void showPrdg() {
		// Created once and reused. It cannot be cancelled, so it stays until closeDilog runs from
		// the success or error callback.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(getActivity(), R.style.dialog_style);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}
	/**
	 * 关闭对话框
	 */
	private void closeDilog() {
		// Does nothing if no dialog was ever created, for example when every load so far came from
		// a refresh.
		if(progressDialog != null)
			progressDialog.dismiss();
	}
}
