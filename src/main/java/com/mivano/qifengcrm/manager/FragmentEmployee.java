/*
 * Shows a manager's per-employee order and delivery summary for one day or one month, fetched from
 * the report endpoint and listed in an XListView. The day and month tabs and the left and right
 * date arrows all change shared state before calling addData: type, the is_day/is_month flags, the
 * sum_day/sum_month offsets from today and the not_more counters. addData reads type and the text
 * in tv_date to build the POST, so select must run first to set both. Pull-to-refresh requests the
 * same date again without the progress bar.
 */
package com.mivano.qifengcrm.manager;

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
import com.mivano.qifengcrm.adapter.EmployeeAdapter;
import com.mivano.qifengcrm.parse.ParserManager;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Num;
import com.mivano.qifengcrm.util.entity.Nums;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经理汇总
 * 
 * @Class FragmentEmployee.java
 */
@SuppressLint("SimpleDateFormat")
public class FragmentEmployee extends Fragment implements XListView.IXListViewListener {
	private View view;
	private LinearLayout ll_m_status_empl;

	private LinearLayout pg;
	private EmployeeAdapter adapter;
	private String type;
	private XListView lv;

	// upper
	private LinearLayout ll_report_day;
	private LinearLayout ll_report_month;
	private TextView tv_report_day;
	private TextView tv_report_month;
	private ColorStateList colors;
	private ColorStateList colors_nom;
	private View v_report_day;
	private View v_report_month;

	// middle
	private LinearLayout ll_left;
	private LinearLayout ll_right;
	private TextView tv_date;
	private ImageView iv_right;
	private TextView tv_order_num;
	private TextView tv_delivery_num;

	// day
	private boolean is_day = true;
	/**
	 * Offset in days of the shown date from today: 0 is today, left-arrow clicks make it negative,
	 * and right-arrow clicks clamp it back to 0.
	 */
	private int sum_day = 0;

	// month
	private boolean is_month = false;
	/**
	 * Offset in months from the current month, kept apart from sum_day so that switching tabs
	 * restores each tab's own position.
	 */
	private int sum_month = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_employee, container, false);
		ll_m_status_empl = (LinearLayout) view.findViewById(R.id.ll_m_status_empl);
		CustomUtil.addView(ll_m_status_empl, getActivity());
		initView();
		event();
		select(0);
		addData();
		// Marks today as already loaded, so the first right-arrow click raises not_more_day to 2
		// and shows the toast instead of fetching again.
		not_more_day++;
		return view;
	}

	private void initView() {
		pg = (LinearLayout) view.findViewById(R.id.pg_bar_employee);
		lv = (XListView) view.findViewById(R.id.employee_lv);

		// upper
		ll_report_day = (LinearLayout) view.findViewById(R.id.ll_manager_report_day);
		ll_report_month = (LinearLayout) view.findViewById(R.id.ll_manager_report_month);
		tv_report_day = (TextView) view.findViewById(R.id.tv_manager_report_day);
		tv_report_month = (TextView) view.findViewById(R.id.tv_manager_report_month);
		v_report_day = view.findViewById(R.id.v_manager_report_day);
		v_report_month = view.findViewById(R.id.v_manager_report_month);

		// middle
		ll_left = (LinearLayout) view.findViewById(R.id.ll_left_date);
		ll_right = (LinearLayout) view.findViewById(R.id.ll_right_date);
		tv_date = (TextView) view.findViewById(R.id.tv_employee_date);
		iv_right = (ImageView) view.findViewById(R.id.iv_date_right);
		tv_order_num = (TextView) view.findViewById(R.id.employee_top_order_car_num);
		tv_delivery_num = (TextView) view.findViewById(R.id.employee_top_delivery_car_num);

	}

	private void event() {
		// upper
		ll_report_day.setOnClickListener(listener);
		ll_report_month.setOnClickListener(listener);
		// middle
		ll_left.setOnClickListener(listener);
		ll_right.setOnClickListener(listener);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(this);

	}

	private void addData() {
		// During pull-to-refresh, is_refresh is set by onRefresh, so the progress bar stays
		// hidden.
		if (!is_refresh)
			pg.setVisibility(View.VISIBLE);

		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		// Credentials come from the "loading" preferences, and missing entries are sent as "0".
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("type", type);
		/*
		 * 月份以当月第一天的日期发送
		 */
		if (type.equals("month")) {
			// Month requests send the first day of the shown month, so text in "yyyy-MM" form
			// becomes "yyyy-MM-01".
			map.put("date", tv_date.getText().toString()+"-01");
		} else {
			map.put("date", tv_date.getText().toString());
		}
		

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("ReportUser_stat", "ReportUser_stat result-> " + result);
				// Both callbacks stop the list's refresh state, hide the progress bar and clear
				// is_refresh, so the next tab or arrow load shows the bar again.
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
				is_refresh = false;
				BaseEntity<Nums> entity = null;
				try {
					entity = ParserManager.parserEmpolyee(result);
				} catch (Exception e) {
					e.printStackTrace();
					// On a parse failure entity stays null, so the counts and the list keep their
					// previous contents.
					CommomUtil.showToast(getActivity(), "解析出错", 888L);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					switch (code) {
					case 200:
						Nums nums = entity.getData();
						tv_order_num.setText(String.valueOf(nums.getOrder_car_num()));
						tv_delivery_num.setText(String.valueOf(nums.getDelivery_car_num()));
						List<Num> items = nums.getItems();
						// A null item list becomes an empty one, so the new adapter still replaces
						// the previous date's rows.
						if (items == null) {
							items = new ArrayList<Num>();
						}
						adapter = new EmployeeAdapter(items, getActivity());
						lv.setAdapter(adapter);
						break;
					default:
						// Any code other than 200 shows the server's message and leaves the
						// current display unchanged.
						CommomUtil.showToast(getActivity(), msg);
						break;
					}

				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// Network errors are only logged: no message is shown and the previous data stays
				// on screen.
				LogUtil.d("ReportUser_stat", "ReportUser_stat error-> " + error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);
				is_refresh = false;
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlReportUser_stat, "ReportUser_stat", vif, map, 1);

	}

	/**
	 * Every path through this handler ends in at most one addData call, except a right-arrow click
	 * that would move past today or the current month, which only shows a toast.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_manager_report_day:
				select(0);
				// select has just set tv_date from the kept offset, so this checks whether the day
				// tab is back at today. If so, the offset is reset and not_more_day is raised so
				// the right arrow is greyed and blocked.
				if (isThisDay()) {
					sum_day = 0;
					not_more_day++;
					iv_right.setImageResource(R.drawable.date_right_soft);
					addData();
				} else {
					iv_right.setImageResource(R.drawable.date_right);
					addData();
				}

				break;
			case R.id.ll_manager_report_month:
				select(1);
				if (isThisMonth()) {
					sum_month = 0;
					not_more_month++;
					iv_right.setImageResource(R.drawable.date_right_soft);
					addData();
				} else {
					iv_right.setImageResource(R.drawable.date_right);
					addData();
				}

				break;
			case R.id.ll_left_date:
				if (is_day) {
					// Moving back clears the counter, so the next right-arrow click that reaches
					// today loads it once before further clicks are blocked.
					not_more_day = 0;
					sum_day--;
					// Decrementing from 0 or below always gives a negative offset; for example 0
					// becomes -1 and yesterday's date is shown.
					if (sum_day < 0) {
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(showDateToday(sum_day));
					}

				}
				if (is_month) {
					not_more_month = 0;
					sum_month--;
					if (sum_month < 0) {
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(showDateMonth(sum_month));
					}
				}
				// Runs once for either mode and loads the date just shown.
				addData();
				break;
			case R.id.ll_right_date:
				if (is_day) {
					sum_day++;
					// Trace: at -1 with not_more_day 0, a click makes sum_day 0 and not_more_day
					// 1, then shows and loads today; a second click gives not_more_day 2 and only
					// the toast.
					if (sum_day >= 0) {
						sum_day = 0;

						not_more_day++;

						if (not_more_day > 1) {
							CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888L);
						} else {
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(showDateToday(sum_day));
							addData();
						}
						// Leaves the switch, so the month block and the trailing addData are
						// skipped.
						break;

					} else if (sum_day < 0) {
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(showDateToday(sum_day));
					}

				}
				if (is_month) {
					sum_month++;
					if (sum_month >= 0) {
						sum_month = 0;
						not_more_month++;
						if (not_more_month > 1) {
							CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888L);
						} else {
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(showDateMonth(sum_month));

							addData();
						}
						break;
					} else if (sum_month < 0) {
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(showDateMonth(sum_month));
					}

				}
				// Reached only when the offset stayed negative, and loads the earlier date just
				// shown.
				addData();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * These count right-arrow clicks made while already at the current period, and a value above 1
	 * blocks further moves forward.
	 */
	private int not_more_month = 0;
	private int not_more_day = 0;
	/**
	 * Clears both highlights, colours the chosen tab, sets type and the mode flags, and shows the
	 * date for that tab's kept offset. 0 is day and 1 is month; any other value only clears the
	 * highlights.
	 */
	private void select(int i) {
		reSet();
		colors = getResources().getColorStateList(R.color.red_init);
		switch (i) {
		case 0:
			type = "day";
			v_report_day.setVisibility(View.VISIBLE);
			tv_report_day.setTextColor(colors);
			is_day = true;
			is_month = false;
			tv_date.setText(showDateToday(sum_day));
			break;
		case 1:
			type = "month";
			v_report_month.setVisibility(View.VISIBLE);
			tv_report_month.setTextColor(colors);
			is_day = false;
			is_month = true;
			tv_date.setText(showDateMonth(sum_month));
			break;
		default:
			break;
		}

	}

	/*
	 * 获取系统时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String showDateToday(int num) {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Calendar.add rolls over month and year boundaries, so an offset of -1 on the first of a
		// month gives the last day of the previous month.
		calendar.add(calendar.DATE, num);// 整数往后推,负数往前移动
		date = calendar.getTime();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sf.format(date);
		return today;

	}

	@SuppressLint("SimpleDateFormat")
	private String showDateMonth(int num) {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Uses the same rollover, so -1 in January gives December of the previous year.
		calendar.add(calendar.MONTH, num);// 整数往后推,负数往前移动
		date = calendar.getTime();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		String month = sf.format(date);
		return month;

	}

	private void reSet() {
		colors_nom = getResources().getColorStateList(R.color.black_init);
		v_report_day.setVisibility(View.INVISIBLE);
		v_report_month.setVisibility(View.INVISIBLE);

		tv_report_day.setTextColor(colors_nom);
		tv_report_month.setTextColor(colors_nom);
	}
	
	/**
	 * 当前月
	 */
	private boolean isThisMonth() {
		// True when the shown text equals the current month in the same "yyyy-MM" format that
		// showDateMonth uses.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		String this_moth = sf.format(System.currentTimeMillis());
		String old_data = tv_date.getText().toString();
		boolean flag = old_data.equals(this_moth);
		return flag;
	}
	/**
	 * 当前天
	 */
	private boolean isThisDay() {
		// True when the shown text equals today's date in the same "yyyy-MM-dd" format that
		// showDateToday uses.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String this_day = sf.format(System.currentTimeMillis());
		String old_data = tv_date.getText().toString();
		boolean flag = old_data.equals(this_day);
		return flag;
	}
	
	private boolean is_refresh = false;

	@Override
	public void onRefresh() {
		// Sets is_refresh before loading so that addData leaves the progress bar hidden, and the
		// same type and date are requested again.
		is_refresh = true;
		addData();

	}

	@Override
	public void onLoadMore() {

	}

}
