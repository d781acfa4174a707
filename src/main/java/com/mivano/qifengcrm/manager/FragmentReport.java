/*
 * Shows a report of twelve counts for one day or one month, loaded from the server, with day and
 * month tabs and left and right arrows that step the date. Each tab or arrow click changes an
 * offset (sum_day or sum_month), writes the matching date into tv_date and calls addData. addData
 * builds a POST from the stored session, the current type and the tv_date text. Its callbacks fill
 * the twelve counters, end the pull-to-refresh state and dismiss the progress dialog. selectTv
 * must run before the first addData, because addData calls type.equals and type starts as null.
 */
package com.mivano.qifengcrm.manager;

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
import com.mivano.qifengcrm.parse.ParserManager;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Num;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class FragmentReport extends Fragment
{
	private View view;
	private LinearLayout ll_m_status_report;
		private PullToRefreshLayout pull;
			private TextView in_stroe_num,order_num,try_driver_num,delivery_num,new_clue_num,follow_clue_num,
			new_customer_num,new_talk_num,call_task_num,call_done_num,in_store_task_num,fail_num;
			/**
			 * ll_left and ll_right are the step-back and step-forward arrows; iv_right shows the
			 * soft image whenever the displayed date is the current period.
			 */
			private LinearLayout ll_left,ll_right;
				private ImageView iv_right;
				private TextView tv_date;
		private LinearLayout ll_day,ll_month;
			private TextView tv_day,tv_month;
			private View v_left,v_right;
			/**
			 * is_day and is_month are set together, only in selectTv, so exactly one is true;
			 * is_frist stays true until the first response arrives, so the first load shows no
			 * dialog.
			 */
			private boolean is_day = true, is_month = false,is_frist = true;
			/**
			 * sum_day and sum_month count steps away from the current day or month and never go
			 * above 0, since the right arrow clamps them at 0. not_more_day and not_more_month
			 * count arrivals at the current period since the last left press, and the right arrow
			 * reloads only while that count is at most 1.
			 */
			private int sum_day = 0,sum_month = 0,not_more_month = 0,not_more_day = 0;
			private String type;
	/**
	 * Both lists are reloaded from resources on every selectTv and resTv call.
	 */
	ColorStateList color,color_nom;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_report, container,false);
		ll_m_status_report = (LinearLayout) view.findViewById(R.id.ll_m_status_report);
		CustomUtil.addView(ll_m_status_report, getActivity());
		initView();
		// Day mode is chosen before addData so that type is already "day" when the request map is
		// built.
		selectTv(0);
		addData();
		// Marks today as already shown, so a right press straight after opening only shows the
		// toast (the count becomes 2).
		not_more_day++;
		return view;
	}
	private void initView()
	{
		pull = (PullToRefreshLayout) view.findViewById(R.id.pull_report);
		in_stroe_num = (TextView) view.findViewById(R.id.tv_in_store_num);
			order_num = (TextView) view.findViewById(R.id.tv_order_car_num);
			try_driver_num = (TextView) view.findViewById(R.id.tv_try_driver_car_num);
			delivery_num = (TextView) view.findViewById(R.id.tv_delivery_car_num);
			new_clue_num = (TextView) view.findViewById(R.id.tv_new_clue_num);
			follow_clue_num = (TextView) view.findViewById(R.id.tv_follow_clue_num);
			new_customer_num = (TextView) view.findViewById(R.id.tv_add_customer_num);
			new_talk_num = (TextView) view.findViewById(R.id.tv_new_task_num);
			call_task_num = (TextView) view.findViewById(R.id.tv_call_task_num);
			call_done_num = (TextView) view.findViewById(R.id.tv_call_done_num);
			in_store_task_num = (TextView) view.findViewById(R.id.tv_in_store_task_num);
			fail_num = (TextView) view.findViewById(R.id.tv_fail_num);
				ll_left = (LinearLayout) view.findViewById(R.id.ll_report_left);
				ll_right = (LinearLayout) view.findViewById(R.id.ll_report_right);
				iv_right = (ImageView) view.findViewById(R.id.iv_report_right);tv_date = (TextView) view.findViewById(R.id.tv_report_date);
			ll_day = (LinearLayout) view.findViewById(R.id.ll_report_day_top);
			ll_month = (LinearLayout) view.findViewById(R.id.ll_report_month_top);
				tv_day = (TextView) view.findViewById(R.id.tv_report_day_top);
				tv_month = (TextView) view.findViewById(R.id.tv_report_month_top);
				v_left = view.findViewById(R.id.v_report_day_top);
				v_right = view.findViewById(R.id.v_report_month_top);
		ll_left.setOnClickListener(listener);
		ll_right.setOnClickListener(listener);
		ll_day.setOnClickListener(listener);
		ll_month.setOnClickListener(listener);
		pull.setOnPullListener(new MyPullListener());
		pull.setPullUpEnable(false);
	}
	private void addData()
	{
		// Button-driven loads show the modal dialog; a pull refresh has its own header, and the
		// first load shows neither.
		if(!is_refresh)//如果不是刷新
		{
			if(!is_frist)
			{
				showPrdg();
			}
		}
		// If nothing is stored under "loading", both ids fall back to "0".
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("type", type);
		// In month mode the text follows the yyyy-MM pattern used by isThisMonth, so appending
		// "-01" sends the first day of that month.
		if(type.equals("month"))
		{
			map.put("date", tv_date.getText().toString()+"-01");
		}else
		{
			map.put("date", tv_date.getText().toString());
		}
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result)
			{
				LogUtil.d("reportCompany_stat", "reportCompany_stat   result->"+result);
				// Flags are cleared before parsing, so a bad response still lets the next button
				// load show the dialog.
				is_refresh = false;
				is_frist = false;
				closeDilog();
				BaseEntity<Num> entity = null;
				try
				{
					entity = ParserManager.parserReport(result);
				} catch (Exception e)
				{
					e.printStackTrace();
					CommomUtil.showToast(getActivity(),"解析出错", 888L);
				}
				// The header gets 0 only for a parsed response with code 200; a parse failure or
				// any other code gives 1.
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				// When parsing failed, entity is null and the counters keep their previous values.
				if(entity!=null)
				{
					int code = entity.getCode();
					String msg = entity.getMessage();
					if(code==200)
					{
						Num num = entity.getData();
						// A 200 response without data shows a dash in every counter instead of
						// keeping stale figures.
						if(num==null)
						{
							in_stroe_num.setText("-");
							order_num.setText("-");
							try_driver_num.setText("-");
							delivery_num.setText("-");
							new_clue_num.setText("-");
							follow_clue_num.setText("-");
							new_customer_num.setText("-");
							new_talk_num.setText("-");
							call_task_num.setText("-");
							call_done_num.setText("-");
							in_store_task_num.setText("-");
							fail_num.setText("-");
						}else
						{
							in_stroe_num.setText(String.valueOf(num.getVisit_new_num()));
							order_num.setText(String.valueOf(num.getOrder_car_num()));
							try_driver_num.setText(String.valueOf(num.getCustomer_try_num()));
							delivery_num.setText(String.valueOf(num.getDelivery_car_num()));
							new_clue_num.setText(String.valueOf(num.getClue_new_num()));
							follow_clue_num.setText(String.valueOf(num.getClue_follow_num()));
							new_customer_num.setText(String.valueOf(num.getCustomer_new_num()));
							new_talk_num.setText(String.valueOf(num.getTalk_new_num()));
							call_task_num.setText(String.valueOf(num.getCall_task_new_num()));
							call_done_num.setText(String.valueOf(num.getCall_finish_new_num()));
							in_store_task_num.setText(String.valueOf(num.getVisit_task_new_num()));
							fail_num.setText(String.valueOf(num.getCustomer_failure_num()));
						}
					}else
					{
						CommomUtil.showToast(getActivity(),msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error)
			{

				LogUtil.d("reportCompany_stat", "reportCompany_stat  error - >"+error);
				// The error path does the same cleanup as success but leaves the counters
				// untouched.
				pull.refreshFinish(1);
				is_refresh = false;
				is_frist = false;
				closeDilog();
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlQreportCompany_stat, "reportCompany_stat", vif, map, 1);
	}
	//判断是否为当前月
	private boolean isThisMonth()
	{
		// This only matches if tv_date was written in the same yyyy-MM pattern.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		String this_moth = sf.format(System.currentTimeMillis());
		return tv_date.getText().toString().equals(this_moth);
	}
	private boolean isThisDay()
	{
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String this_day = sf.format(System.currentTimeMillis());
		return tv_date.getText().toString().equals(this_day);
	}
	//切换选择
	private void selectTv(int i)
	{
		// resTv first clears both tabs, so only the chosen one is highlighted. The date comes from
		// that mode's kept offset, so switching tabs returns to the last viewed day or month. Any
		// i other than 0 or 1 leaves both tabs cleared and type unchanged.
		color = getResources().getColorStateList(R.color.red_init);
		resTv();
		switch (i)
		{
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
		}
	}

	private void resTv()
	{
		color_nom = getResources().getColorStateList(R.color.black_init);
		tv_day.setTextColor(color_nom);
		tv_month.setTextColor(color_nom);
		v_left.setVisibility(View.INVISIBLE);
		v_right.setVisibility(View.INVISIBLE);
	}
	/**
	 * Set by onRefresh and cleared by either callback; it keeps addData from opening the dialog
	 * during a pull.
	 */
	private boolean is_refresh = false;
	class MyPullListener implements PullToRefreshLayout.OnPullListener
	{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Without a network connection the header is closed at once with 1 and no request is
			// made.
			is_refresh = true;
			if(!CommomUtil.isNetworkAvailable(getActivity()))
			{
				pull.refreshFinish(1);
				is_refresh = false;
				return;
			}else
			{
				// The Handler is bound to the calling thread's looper, so addData runs there after
				// 10 ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run()
					{
						addData();
					}
				}, 10);
			}
		}

		/**
		 * Pull-up is disabled in initView, so this is never reached.
		 */
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		}
	}
	private ProgressDialog progressDialog = null;
	private void showPrdg()
	{
		// The dialog is created once and reused; it cannot be cancelled, so only the request
		// callbacks close it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity(),
					R.style.dialog_style);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	private void closeDilog() {

		// Does nothing if the dialog was never created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	private View.OnClickListener listener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ll_report_day_top:
				selectTv(0);
				if(isThisDay())
				{
					// Already at today: the offset is reset and the counter bumped, so a following
					// right press shows the toast instead of reloading.
					sum_day = 0;
					not_more_day++;
					iv_right.setImageResource(R.drawable.date_right_soft);
				}else
				{
					iv_right.setImageResource(R.drawable.date_right);
				}
				addData();
				break;
			case R.id.ll_report_month_top:
				selectTv(1);
				if(isThisMonth())
				{
					sum_month= 0;
					not_more_month++;
					iv_right.setImageResource(R.drawable.date_right_soft);
				}else
				{
					iv_right.setImageResource(R.drawable.date_right);
				}
				addData();
				break;
			case R.id.ll_report_left:
				if(is_day)
				{
					// Going back clears the counter so that the next return to the current period
					// is allowed one load.
					not_more_day = 0;
					sum_day--;
					if(sum_day<=0)
					{
						tv_date.setText(CommomUtil.showDateToday(sum_day));
					}
					if(isThisDay())
					{
						iv_right.setImageResource(R.drawable.date_right_soft);
					}else
					{
						iv_right.setImageResource(R.drawable.date_right);
					}
				}
				// Only one of the two blocks runs, because is_day and is_month are never true
				// together.
				if(is_month)
				{
					not_more_month = 0;
					sum_month--;
					if(sum_month<=0)
					{
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
					}
					if(isThisMonth())
					{
						iv_right.setImageResource(R.drawable.date_right_soft);
					}else
					{
						iv_right.setImageResource(R.drawable.date_right);
					}
				}
				// Each left press makes exactly one request.
				addData();
				break;
			// Example: from today with the counter at 1, a left press sets the offset to -1 and
			// the counter to 0. A right press then gives offset 0 and counter 1, so today is shown
			// and reloaded. Another right press gives counter 2 and shows only the toast.
			case R.id.ll_report_right:
				if(is_day)
				{
					sum_day++;
					if(sum_day>=0)//当前天
					{
						sum_day = 0;
						not_more_day++;
						if(not_more_day<=1)//可以执行一次
						{
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(CommomUtil.showDateToday(sum_day));
							addData();
							// This break leaves the whole switch, skipping the shared addData at
							// the end of this case, so only one request is made.
							break;
						}else
						{
							// No request here; the date stays on the current period.
							CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888L);
							break;
						}
					}else{
						// Still in the past: the normal arrow is shown and the request is left to
						// the shared addData below.
						if(sum_day<0)
						{
							iv_right.setImageResource(R.drawable.date_right);
							tv_date.setText(CommomUtil.showDateToday(sum_day));
						}
					}
				}
				if(is_month)
				{
					sum_month++;
					if(sum_month>=0)//当前月
					{
						sum_month = 0;
						not_more_month++;
						if(not_more_month<=1)//可以执行一次
						{
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(CommomUtil.showDateMonth(sum_month));
							addData();
							break;
						}else
						{
							CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888L);
							break;
						}
					}else{
						if(sum_month<0)
						{
							iv_right.setImageResource(R.drawable.date_right);
							tv_date.setText(CommomUtil.showDateMonth(sum_month));
						}
					}
				}
				// Reached only when a forward step stays before the current period.
				addData();
				break;
			}
		}
	};
}
