/*
 * Shows a company's results summary for one day or one month and lets the user step backward and
 * forward through dates. The click listener and the pull-to-refresh listener both end in addData.
 * addData posts the account, session, report type and the date in tv_date to App.UrlBigdataIndex,
 * then writes the parsed DayReport counts into ten TextViews. Day and month modes share tv_date
 * but keep separate offsets (sum_day, sum_month, zero or below) and separate counters
 * (not_more_day, not_more_month) that stop the user moving past the current period. initView must
 * run before selectTv, and selectTv before addData, because addData reads type and tv_date.
 */
package com.mivano.qifengcrm.bigdata;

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

/**
 * 大数据战果
 */
public class FragmentVictoryReslut extends Fragment {

	private View view;
	private TextView tv_intention_new, tv_new_clue,// 接入信息
			tv_customer_failure_back_delivery, tv_customer_failure_back_order,
			tv_customer_failure, tv_delivery_car,// 战果概述
			tv_customer_try_register, tv_visit_new, tv_sales_amount,
			tv_order_car;// 战果概述
	private TextView tv_date, tv_reslut_com;// 战果公司时间
	private LinearLayout ll_day_report, ll_month_report, ll_left, ll_right;// 日月切换tab
	private ImageView iv_left, iv_right;
	private TextView tv_day, tv_month;
	private View v_right, v_left;
	private PullToRefreshLayout pull;
	// 点击监听
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				// Stepping back clears the forward-click counter, so the next right click may
				// again return to the current day. The offset starts at zero or below, so after
				// the decrement the sum_day <= 0 check always passes.
				if (is_day) {
					not_more_day = 0;// 日期往前，不是未来了
					sum_day--;
					if (sum_day <= 0) {
						tv_date.setText(CommomUtil.showDateToday(sum_day));
					}
					// The arrow state comes from the displayed text, compared with the clock, not
					// from the offset.
					if (isThisDay()) {
						iv_right.setImageResource(R.drawable.date_right_soft);
					} else {
						iv_right.setImageResource(R.drawable.date_right);
					}
				}
				if (is_month) {
					not_more_month = 0;// 月份往前，不是未来了
					sum_month--;
					if (sum_month <= 0) {
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
					}
					if (isThisMonth()) {
						iv_right.setImageResource(R.drawable.date_right_soft);
					} else {
						iv_right.setImageResource(R.drawable.date_right);
					}
				}
				addData();
				break;
			case R.id.ll_right:
				if (is_day) {
					// Moving forward clamps the offset at 0 and counts clicks made at the current
					// day. The first such click (counter 1) shows today and loads it; any later
					// one (counter 2 or more) only shows a toast. For example, after one left
					// click (sum_day -1, counter 0), a right click gives offset 0 and counter 1
					// and loads today, and a second right click gives counter 2 and is refused.
					sum_day++;
					if (sum_day >= 0) {
						sum_day = 0;
						not_more_day++;
						if (not_more_day <= 1) {
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(CommomUtil.showDateToday(sum_day));
							addData();
						} else {
							CommomUtil.showToast(getActivity(),
									"再点就得穿越到未来了", 888L);
						}
					} else if (sum_day < 0) {
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(CommomUtil.showDateToday(sum_day));
						addData();
					}
				}
				if (is_month) {
					// Same clamp and counter rule for months, using sum_month and not_more_month.
					sum_month++;
					if (sum_month >= 0) {
						sum_month = 0;
						not_more_month++;
						if (not_more_month <= 1) {
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(CommomUtil.showDateMonth(sum_month));
							addData();
						} else {
							CommomUtil.showToast(getActivity(),
									"再点就得穿越到未来了", 888L);
						}
					} else if (sum_month < 0) {
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
						addData();
					}
				}
				break;
			case R.id.ll_day_report:
				// Switching tabs shows the date for that mode's own offset. When that is the
				// current period, the counter is raised so a right click is refused. Repeated tab
				// clicks keep raising it, which still blocks forward moves, since any value above
				// 1 does.
				selectTv(0);
				if (isThisDay()) {
					sum_day = 0;
					not_more_day++;// 未来
					iv_right.setImageResource(R.drawable.date_right_soft);
				} else {
					iv_right.setImageResource(R.drawable.date_right);
				}
				addData();
				break;
			case R.id.ll_month_report:
				selectTv(1);
				if (isThisMonth()) {
					sum_month = 0;
					not_more_month++;// 未来
					iv_right.setImageResource(R.drawable.date_right_soft);
				} else {
					iv_right.setImageResource(R.drawable.date_right);
				}
				addData();
				break;
			default:
				break;
			}
		}
	};
	// tv切换
	ColorStateList color;
	ColorStateList color_nom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_victory_result, container, false);
		// initView must come first because selectTv and addData use its views. Raising
		// not_more_day to 1 afterwards means the first right click on today is refused.
		initView();
		selectTv(0);// 默认显示日报表数据
		not_more_day++;// 此时不能点击右边箭头，因为是当天了
		addData();
		return view;
	}

	/**
	 * Finds every view, shows today's date and wires the same listener to both tabs and both
	 * arrows. Pull-up is turned off, so only pull-down refresh reaches MyPullListener.
	 */
	private void initView() {
		tv_reslut_com = (TextView) view.findViewById(R.id.tv_reslut_com);
		pull = (PullToRefreshLayout) view.findViewById(R.id.pull_big_reslut);
		// 接入数据
		tv_intention_new = (TextView) view.findViewById(R.id.tv_intention_new);
		tv_new_clue = (TextView) view.findViewById(R.id.tv_new_clue);
		tv_customer_failure_back_delivery=(TextView)view.findViewById(R.id.tv_customer_failure_back_delivery);
		tv_customer_failure_back_order=(TextView)view.findViewById(R.id.tv_customer_failure_back_order);
		tv_customer_failure=(TextView)view.findViewById(R.id.tv_customer_failure);
		tv_delivery_car=(TextView)view.findViewById(R.id.tv_delivery_car);
		tv_customer_try_register=(TextView)view.findViewById(R.id.tv_customer_try_register);
		tv_visit_new=(TextView)view.findViewById(R.id.tv_visit_new);
		tv_sales_amount=(TextView)view.findViewById(R.id.tv_sales_amount);
		tv_order_car=(TextView)view.findViewById(R.id.tv_order_car);
		// 时间日期
		tv_date = (TextView) view.findViewById(R.id.tv_report_date);
		tv_date.setText(CommomUtil.showDateToday(0));
		// 销售日报月报类型选择
		ll_day_report = (LinearLayout) view.findViewById(R.id.ll_day_report);
		ll_month_report = (LinearLayout) view
				.findViewById(R.id.ll_month_report);
		// 日期选中左右按钮
		ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
		ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
		iv_left = (ImageView) view.findViewById(R.id.iv_report_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_report_right);
		// 日报表月报表切换
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		v_right = view.findViewById(R.id.v_right);
		v_left = view.findViewById(R.id.v_left);
		// 数据设置
		ll_day_report.setOnClickListener(listener);
		ll_month_report.setOnClickListener(listener);
		ll_left.setOnClickListener(listener);
		ll_right.setOnClickListener(listener);

		pull.setPullUpEnable(false);// 上啦不能用
		pull.setOnPullListener(new MyPullListener());
		tv_reslut_com.setText(App.company_name);
	}

	@SuppressLint("SimpleDateFormat")
	private boolean isThisDay() {
		Long timer = System.currentTimeMillis();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String this_day = sf.format(timer);
		return tv_date.getText().toString().equals(this_day);
	}

	@SuppressLint("SimpleDateFormat")
	private boolean isThisMonth() {
		Long timer = System.currentTimeMillis();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		String this_moth = sf.format(timer);
		return tv_date.getText().toString().equals(this_moth);
	}

	// 顶部日报表、月报表选择
	private String type;

	/**
	 * Resets both tabs through resTv, then highlights index 0 (day) or 1 (month), sets type and
	 * the mode flags, and shows the date for that mode's stored offset. This lets each mode keep
	 * its place when the user switches back. Other indexes only reset the tabs.
	 */
	private void selectTv(int i) {
		color = getResources().getColorStateList(R.color.red_init);
		resTv();
		switch (i) {
		case 0:
			type = "day";
			tv_day.setTextColor(color);
			v_left.setVisibility(View.VISIBLE);
			is_day = true;
			is_month = false;
			tv_date.setText(CommomUtil.showDateToday(sum_day));
			break;
		case 1:
			type = "month";
			tv_month.setTextColor(color);
			v_right.setVisibility(View.VISIBLE);
			is_day = false;
			is_month = true;
			tv_date.setText(CommomUtil.showDateMonth(sum_month));
			break;
		default:
			break;
		}
	}

	/**
	 * Puts both tabs back to black and hides both underline views before one tab is highlighted.
	 */
	private void resTv() {
		color_nom = getResources().getColorStateList(R.color.black_init);
		tv_day.setTextColor(color_nom);
		tv_month.setTextColor(color_nom);
		v_left.setVisibility(View.INVISIBLE);
		v_right.setVisibility(View.INVISIBLE);
	}

	// 日月
	private boolean is_day = true;// 日报表
	private boolean is_month = false;// 月报表
	// 时间处理 sum_day-负数 sum_month-负数
	private int sum_day = 0;
	private int sum_month = 0;
	// 不能到明天
	private int not_more_month=0;
	private int not_more_day = 0;

	// 获取数据
	private boolean is_refresh = false;
	private ProgressDialog progressDialog = null;

	/**
	 * Sends account_id and session_id from the "loading" preferences (empty when absent), the
	 * type, and a date taken from tv_date. Day mode sends the label as shown. Month mode appends
	 * "-01", turning a yyyy-MM label into the first day of that month.
	 */
	private void addData() {
		if (!is_refresh) {
			showPrdg();
		}
		// 获取相应的参数
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "");
		String session_id = sp.getString("session_id", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("type", type);
		if (type.equals("day")) {
			map.put("date", tv_date.getText().toString());
		} else {
			map.put("date", (tv_date.getText().toString() + "-01"));
		}
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigdataIndex", "BigdataIndex  result->" + result);
				// The flag and the dialog are cleared before parsing, so a parse error still
				// leaves the screen idle.
				is_refresh = false;
				closeDilog();
				BaseEntity<DayReport> entity = null;
				try {
					entity = ParserBigData.parserDayReport(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析战果出错",
							888L);
				}
				// Refresh state is 0 only for a parsed response with code 200. A parse failure
				// (entity still null) or any other code reports 1.
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						DayReport item = entity.getData();
						// A 200 response without data leaves the previous numbers on screen.
						if(item!=null){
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
					} else {
						// A non-200 code shows the server's own message as a toast.
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigdataIndex", "BigdataIndex  error->" + error);
				closeDilog();
				pull.refreshFinish(1);
				is_refresh = false;
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlBigdataIndex, "BigdataIndex", vif, map,
				1);

	}

	// 进度条显示
	private void showPrdg() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity(),
					R.style.dialog_style);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	// 进度条取消
	private void closeDilog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// 下啦刷新的监听
	class MyPullListener implements PullToRefreshLayout.OnPullListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Marking the refresh first keeps addData from opening the progress dialog over the
			// pull indicator. Without a network, the pull is finished as failed at once and no
			// request is sent. Otherwise addData runs 10 ms later through a Handler on the calling
			// thread's looper.
			is_refresh = true;
			if (!CommomUtil.isNetworkAvailable(getActivity())) {
				pull.refreshFinish(1);
				is_refresh = false;
			} else {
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

}
