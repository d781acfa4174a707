/*
 * Shows a store's daily or monthly statistics in four tabs: call tasks, talks, test drives and
 * visits. A tab click runs selectChoice, which sets choice and the visible panels and then calls
 * switchData; date controls move sum_day or sum_month and rewrite tv_date before calling
 * switchData too. switchData raises request_seq and dispatches to one of four add methods. Each
 * posts the session and account from the "loading" preferences with type and the text of tv_date,
 * then fills its counters and a new adapter on the shared ListView lv. Pull-to-refresh sets
 * is_refresh so the progress view stays hidden, and responses whose captured sequence number is
 * out of date are dropped.
 */
package com.mivano.qifengcrm.bigstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigdata.BigTalk;
import com.mivano.qifengcrm.bigdata.BigTry;
import com.mivano.qifengcrm.bigdata.BigVisit;
import com.mivano.qifengcrm.bigdata.CallNum;
import com.mivano.qifengcrm.bigdata.CallTask;
import com.mivano.qifengcrm.bigdata.TalkNum;
import com.mivano.qifengcrm.bigdata.TryNum;
import com.mivano.qifengcrm.bigdata.VisitNum;
import com.mivano.qifengcrm.parse.ParserBigData;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat") 
public class FragmentCondition extends Fragment {
	
	/**
	 * Root inflated in onCreateView; every findViewById in the init methods goes through it, so
	 * those methods must run after inflation.
	 */
	private View view;
	private ImageView iv_daliy;
	private TextView tv_store_condition, tv_group_name;

	private PullToRefreshLayout pull;
	private TextView tv_f_precent,tv_call_finish_num,tv_call_num;
	/**
	 * pg is the full-screen progress layout: is_needShowPg shows it, and every callback for the
	 * current request hides it.
	 */
	private LinearLayout pg,ll_is_call,ll_is_talk,ll_is_instore,ll_is_try,ll_call_task;

	private LinearLayout ll_instore_num, ll_call_num, ll_dicuss_num, ll_trydri_num,ll4;
	private TextView tv_discuss_num, tv_try_dr_num, tv_instore_num;
	private TextView tv_condition_call;
	private ImageView iv_store_condition;
	/**
	 * Rebuilt on each successful call-task response and set as lv's adapter.
	 */
	private AdapterConditionStore adapterConditionStore;
	
	// 日报/月报
	private LinearLayout ll_day_report, ll_month_report;
	private TextView tv_day, tv_month, tv_date;
	private View v_left, v_right;
	/**
	 * Either "day" or "month", set only by selectTv; sent as the type parameter and decides how
	 * the date parameter is built.
	 */
	private String type = "day";
	/**
	 * Offset in days from today for the shown date: 0 is today, negative is the past. A left click
	 * decrements it and a right click increments it, clamped at 0.
	 */
	private int sum_day = 0;
	/**
	 * Same as sum_day but in months, used while the month report is selected.
	 */
	private int sum_month = 0;
	/**
	 * Counts right clicks that land on the current period; a left click resets it to 0. At 1 the
	 * move to the current period reloads once, and above 1 a right click only shows a toast and
	 * returns without a request.
	 */
	private int not_more_month = 0;
	private int not_more_day = 0;
	/**
	 * Set as a pair by selectTv so only one is true; the left and right handlers check each on its
	 * own.
	 */
	private boolean is_day = true, is_month = false;
	ColorStateList color, color_nom;
	private LinearLayout ll_left,ll_right;// 左右两边的布局，
	private ImageView iv_right;//是否禁用右边的箭头,当到当天时禁用
	
	
	// 商谈数
	private ListView lv;
	private TalkNumAdapter talkAdapter;
	private LinearLayout ll_bigdata_talk_num,ll_bigdata_trynum,ll1,ll2,ll3;
	private TextView tv_talk_sums;
	
	//试驾
	private TextView tv_order_num,tv_try_num;
	private InvitationAdapter invitationAdapter;
	
	//到店
	private LinearLayout ll_instore;
	private TextView tv_visit_task_new,tv_visit_new;
	
	private ColorStateList colors, colors_nom;
	/**
	 * Current tab: 0 call tasks, 1 talks, 2 test drives, 3 visits. Set by selectChoice and read by
	 * switchData and the list item click handler.
	 */
	private int choice = 0;
	/**
	 * True while a pull-to-refresh is running, so the full-screen progress view stays hidden.
	 * Every response to the current request resets it, on success or error.
	 */
	private boolean is_refresh = false;
	/**
	 * Raised by switchData for every new request. A response whose number no longer matches is
	 * from an earlier tab or date and is ignored.
	 */
	private int request_seq = 0;

	/**
	 * The views must be found before event() attaches listeners. selectChoice(0) already fires the
	 * first request, using the date initView wrote and the initial type "day". The final
	 * not_more_day++ marks today as loaded, so the first right click toasts: 0 becomes 1 and is
	 * clamped to 0, the counter goes from 1 to 2, and 2 is above 1.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_condition, container, false);
		initView();
		initTalk();
		initTryView();
		initInstore();
		event();
		selectChoice(0);
		selectTv(0);
		not_more_day++;
		return view;
	}

	private void initTryView() {
		ll_bigdata_trynum=(LinearLayout) view.findViewById(R.id.ll_bigdata_trynum);
		tv_order_num=(TextView) view.findViewById(R.id.tv_order_num);
		tv_try_num=(TextView) view.findViewById(R.id.tv_try_num);
	}

	private void initInstore() {
		ll_instore=(LinearLayout) view.findViewById(R.id.ll_bigdata_in_store);
		tv_visit_task_new=(TextView) view.findViewById(R.id.tv_visit_task_new);
		tv_visit_new=(TextView) view.findViewById(R.id.tv_visit_new);
	}

	private void initTalk() {
		ll_bigdata_talk_num= (LinearLayout) view.findViewById(R.id.ll_bigdata_talk_num);
		tv_talk_sums=(TextView) view.findViewById(R.id.tv_talk_sums);
	}

	private void initView() {
		
		tv_store_condition = (TextView) view.findViewById(R.id.tv_store_condition);
		tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
		tv_condition_call= (TextView) view.findViewById(R.id.tv_condition_call_task);
		
		pull = (PullToRefreshLayout) view.findViewById(R.id.pull_big_condition);
		pg=(LinearLayout) view.findViewById(R.id.pg_big_conditions);
		tv_f_precent=(TextView) view.findViewById(R.id.tv_f_precent);
		tv_call_finish_num=(TextView) view.findViewById(R.id.tv_call_finish_num);
		tv_call_num=(TextView) view.findViewById(R.id.tv_call_num);
		ll_is_call=(LinearLayout) view.findViewById(R.id.ll_is_call);
		ll_is_talk=(LinearLayout) view.findViewById(R.id.ll_is_talk);
		ll_is_instore=(LinearLayout) view.findViewById(R.id.ll_is_in_instore);
		ll_is_try=(LinearLayout) view.findViewById(R.id.ll_is_try);
		ll_call_task=(LinearLayout) view.findViewById(R.id.ll_call_task);
		ll4=(LinearLayout) view.findViewById(R.id.ll_condition4);
		
		tv_instore_num= (TextView) view.findViewById(R.id.tv_condition_in_store_num);
		ll_instore_num = (LinearLayout) view.findViewById(R.id.ll_condition_in_storer_num);

		ll_call_num = (LinearLayout) view.findViewById(R.id.ll_condition_cell_task);
		ll_dicuss_num = (LinearLayout) view.findViewById(R.id.ll_condition_dicuss_num);
		ll_trydri_num = (LinearLayout) view.findViewById(R.id.ll_condition_try_driver_num);
		ll1=(LinearLayout) view.findViewById(R.id.ll_condition1);
		ll2=(LinearLayout) view.findViewById(R.id.ll_condition2);
		ll3=(LinearLayout) view.findViewById(R.id.ll_condition3);
		ll4=(LinearLayout) view.findViewById(R.id.ll_condition4);
		
		tv_discuss_num = (TextView) view.findViewById(R.id.tv_condition_dicuss_num);
		tv_try_dr_num = (TextView) view.findViewById(R.id.tv_condition_try_driver_num);

		iv_store_condition = (ImageView) view.findViewById(R.id.iv_store_condition);
		lv=(ListView) view.findViewById(R.id.condition_lv);//通用的Listview
		
		// 日报/月报
		tv_date = (TextView) view.findViewById(R.id.tv_report_date);
		// This text is the date every request sends, so it has to be set before onCreateView calls
		// selectChoice(0).
		tv_date.setText(CommomUtil.showDateToday(0));
		ll_day_report = (LinearLayout) view.findViewById(R.id.ll_day_report);
		ll_month_report = (LinearLayout) view.findViewById(R.id.ll_month_report);
		ll_left = (LinearLayout) view.findViewById(R.id.ll_left);//左边
		ll_right = (LinearLayout) view.findViewById(R.id.ll_right);//右边
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		
		iv_right = (ImageView) view.findViewById(R.id.iv_report_right);
		
		
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		
		v_right = view.findViewById(R.id.v_right);
		v_left= view.findViewById(R.id.v_left);
		
		// All date controls and tab headers share one listener, which dispatches on the view id.
		ll_day_report.setOnClickListener(listener);
		ll_month_report.setOnClickListener(listener);
		ll_left.setOnClickListener(listener);
		ll_right.setOnClickListener(listener);
		
		
	}
	
	

	private void event() {
		tv_store_condition.setText("顾问");
		tv_group_name.setText(App.store_name);
		// MyPullListener reloads the current tab; only pull-down is used.
		pull.setOnPullListener(new MyPullListener());
		//禁止上拉加载更多
		pull.setPullUpEnable(false);
		ll_call_num.setOnClickListener(listener);
		ll_dicuss_num.setOnClickListener(listener);
		ll_trydri_num.setOnClickListener(listener);
		ll_instore_num.setOnClickListener(listener);
		
		// Only the talk tab opens details. lv is shared by all four tabs, so the handler also
		// checks that lv currently shows talkAdapter and that it is not empty. It then passes the
		// TalkNum as the serializable extra "detail".
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(choice==1){
					//商谈数
					if(talkAdapter!=null&&lv.getAdapter()==talkAdapter&&talkAdapter.getCount()!=0){
						TalkNum talkNum = (TalkNum) talkAdapter.getItem(position);
						Intent intent=new Intent(getActivity(),TalkNumDrtailActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("detail", talkNum);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		
		// Decides whether the pull layout may start a pull-down. On DOWN, pull-down is disabled
		// and is re-enabled only when the list is at its top: first visible position 0 and the
		// first child not above the top padding. getChildAt(0) returns null when the list has no
		// children, and the resulting exception is caught, so pull-down stays off until UP
		// re-enables it. Returning false lets the ListView handle the touch normally.
		lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下时先允许父布局拦截，并禁止下拉
					pull.requestDisallowInterceptTouchEvent(false);
					pull.setPullDownEnable(false);
					try {
						if (lv != null
								&& lv.getFirstVisiblePosition() == 0
								&&  lv.getChildAt(0).getTop() >= lv.getPaddingTop()) {
							pull.requestDisallowInterceptTouchEvent(true);
							// 能否下拉刷新
							pull.setPullDownEnable(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case MotionEvent.ACTION_UP:
					pull.requestDisallowInterceptTouchEvent(true);
					pull.setPullDownEnable(true);
					break;
				}
				return false;
			}
		});
		
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Moves one day or month back, for example from sum_day 0 to -1, and shows that date
			// through showDateToday(-1). Resetting not_more_day to 0 lets a later return to today
			// reload once. The arrow is soft only when the new text equals the current period.
			case R.id.ll_left:
				// 点击当前时间的左边
				if (is_day) {
					not_more_day = 0;
					sum_day--;
					if (sum_day <= 0) {
						tv_date.setText(CommomUtil.showDateToday(sum_day));
					}
					// 可以往右边走了,必须是在不是当天的情况下才行
					if (isThisDay()) {
						iv_right.setImageResource(R.drawable.date_right_soft);
					} else {
						iv_right.setImageResource(R.drawable.date_right);
					}
				}
				if (is_month) {
					not_more_month = 0;
					sum_month--;
					if (sum_month <= 0) {
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
					}
					// 可以往右边走了,必须是在不是当月的情况下才行
					if (isThisMonth()) {
						iv_right.setImageResource(R.drawable.date_right_soft);
					} else {
						iv_right.setImageResource(R.drawable.date_right);
					}
				}
				switchData();
				break;
				// Day trace: from -2, sum_day becomes -1, which is still negative, so the arrow
				// turns normal, the date is shown and data reloads. From -1 it reaches 0, the
				// counter goes from 0 to 1, the arrow turns soft and data reloads; the break
				// leaves the switch. One more click clamps 1 back to 0, the counter goes to 2, and
				// the handler shows a toast and returns without a request. On the negative path
				// the month check still runs, but is_month is false in day mode.
				case R.id.ll_right:
				// 点击当前时间的右边
				if (is_day) {
					sum_day++;
					if (sum_day >= 0) {
						sum_day = 0;
						not_more_day++;
						if (not_more_day <= 1) {
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(CommomUtil.showDateToday(+sum_day));
							switchData();
							break;
						} else {
							CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888L);
							return;
						}
					} else if (sum_day < 0) {
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(CommomUtil.showDateToday(+sum_day));
						switchData();
					}

				}
				if (is_month) {
					sum_month++;
					if (sum_month >= 0) {
						sum_month = 0;
						not_more_month++;
						if (not_more_month <= 1) {
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(CommomUtil.showDateMonth(+sum_month));
							switchData();
							break;
						} else {
							CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888L);
							return;
						}
					} else if (sum_month < 0) {
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(CommomUtil.showDateMonth(+sum_month));
						switchData();
					}
				}
				break;
			// selectTv(0) rewrites tv_date from sum_day, so each mode keeps its own offset. When
			// the shown date is today, the counter is raised so that a right click from here only
			// toasts. Data reloads even if day mode was already selected.
			case R.id.ll_day_report:
				selectTv(0);
				if (isThisDay()) {
					sum_day = 0;
					not_more_day++;
					iv_right.setImageResource(R.drawable.date_right_soft);
				} else {
					iv_right.setImageResource(R.drawable.date_right);
				}
				switchData();
				break;
			case R.id.ll_month_report:
				selectTv(1);
				if (isThisMonth()) {
					sum_month = 0;
					not_more_month++;
					iv_right.setImageResource(R.drawable.date_right_soft);
				} else {
					iv_right.setImageResource(R.drawable.date_right);
				}
				switchData();
				break;
				
			// Each tab header goes through selectChoice, which resets the other tabs and reloads
			// data.
			case R.id.ll_condition_cell_task:
				//拨打电询
				selectChoice(0);
				
				break;
			case R.id.ll_condition_dicuss_num:
				//商谈数
				selectChoice(1);
				break;
			case R.id.ll_condition_try_driver_num:
				//试驾数
				selectChoice(2);
				break;
			
			case R.id.ll_condition_in_storer_num:
				selectChoice(3);
				break;
			}
		}
	};
	
	/**
	 * resetChoice runs first, so only the chosen tab's header highlight and panels stay visible.
	 * The method always ends with switchData, so picking the current tab again also issues a new
	 * request.
	 */
	private void selectChoice(int id) {
		resetChoice();
		colors = getResources().getColorStateList(R.color.red_text);
		switch (id) {
		case 0:
			//拨打电询
			choice=0;
			ll_call_task.setVisibility(View.VISIBLE);
			tv_condition_call.setTextColor(colors);
			ll1.setVisibility(View.VISIBLE);
			ll_is_call.setVisibility(View.VISIBLE);
			break;
		case 1:
			//商谈数
			choice=1;
			tv_discuss_num.setTextColor(colors);
			ll2.setVisibility(View.VISIBLE);
			ll_is_talk.setVisibility(View.VISIBLE);
			ll_bigdata_talk_num.setVisibility(View.VISIBLE);
			break;
		case 2:
			//试驾数
			choice=2;
			tv_try_dr_num.setTextColor(colors);
			ll3.setVisibility(View.VISIBLE);
			ll_bigdata_trynum.setVisibility(View.VISIBLE);
			ll_is_try.setVisibility(View.VISIBLE);
			break;
		
		case 3:
			//到店
			choice=3;
			tv_instore_num.setTextColor(colors);
			ll4.setVisibility(View.VISIBLE);
			ll_instore.setVisibility(View.VISIBLE);
			ll_is_instore.setVisibility(View.VISIBLE);
			break;
		}
		switchData();
	}

	/**
	 * The underline layouts ll1 to ll4 become INVISIBLE and keep their space, while the content
	 * panels become GONE and collapse.
	 */
	private void resetChoice() {
		colors_nom = getResources().getColorStateList(R.color.gray_text);
		tv_discuss_num.setTextColor(colors_nom);
		tv_try_dr_num.setTextColor(colors_nom);
		tv_condition_call.setTextColor(colors_nom);
		ll_bigdata_talk_num.setVisibility(View.GONE);
		tv_instore_num.setTextColor(colors_nom);
		ll1.setVisibility(View.INVISIBLE);
		ll2.setVisibility(View.INVISIBLE);
		ll3.setVisibility(View.INVISIBLE);
		ll4.setVisibility(View.INVISIBLE);
		ll_call_task.setVisibility(View.GONE);
		ll_bigdata_trynum.setVisibility(View.GONE);
		ll_instore.setVisibility(View.GONE);
		ll_is_call.setVisibility(View.GONE);
		ll_is_talk.setVisibility(View.GONE);
		ll_is_instore.setVisibility(View.GONE);
		ll_is_try.setVisibility(View.GONE);
	}
	/**
	 * 当天，这个关系到是日报里面的事情
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") 
	private boolean isThisDay() {
		// Compares the shown text with today's date from the system clock in the pattern
		// yyyy-MM-dd. The result is true only for an exact string match, so it depends on
		// CommomUtil.showDateToday producing the same pattern.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前时间
		String this_day = sf.format(System.currentTimeMillis());
		return tv_date.getText().toString().equals(this_day) ? true : false;

	}
	/**
	 * 当月，这个关系到是月报的事情
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") 
	private boolean isThisMonth() {
		// Same check for month mode with the pattern yyyy-MM, which is compared against the text
		// from CommomUtil.showDateMonth.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		// 获取当前时间
		String this_moth = sf.format(System.currentTimeMillis());
		return tv_date.getText().toString().equals(this_moth) ? true : false;
	}
	

	/**
	 * Sets type and the mode flags, highlights the chosen label, and restores tv_date from that
	 * mode's own offset, so switching mode shows the period last visited in that mode. It sends no
	 * request; callers call switchData themselves.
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
			// 默认显示当前时间，可以进行左右点击，点击的时候标示性变量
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

	private void resTv() {
		color_nom = getResources().getColorStateList(R.color.black_init);
		tv_day.setTextColor(color_nom);
		tv_month.setTextColor(color_nom);
		v_left.setVisibility(View.INVISIBLE);
		v_right.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * During pull-to-refresh the pull layout shows its own indicator, so pg stays hidden;
	 * otherwise pg covers the content until the response arrives.
	 */
	private void is_needShowPg() {
		if (is_refresh) {
			pg.setVisibility(View.GONE);
		} else {
			pg.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Captures request_seq before posting so the callbacks can tell whether a newer request has
	 * started since. Credentials come from the "loading" preferences and default to "0" when
	 * missing.
	 */
	private void addCall_task() {
		is_needShowPg();
		final int seq = request_seq;
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("type", type);
		if (type.equals("day")) {
			map.put("date", tv_date.getText().toString());
		} else {
			String date = tv_date.getText().toString();
			// In month mode a seven-character yyyy-MM text gets "-01" added and is sent as the
			// first day of the month. Longer text is sent unchanged. The other three loaders
			// always add "-01" in month mode.
			if (date.length() > 7) {// 长度大于7的话直接使用，否则要添加一个1号
				map.put("date", tv_date.getText().toString());
			} else {
				map.put("date", tv_date.getText().toString() + "-01");
			}
		}
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigdataCall_task", "BigdataCall_task   result->" + result);
				// A newer switchData has raised request_seq, so this response belongs to an
				// earlier tab or date; it must not touch the views or is_refresh.
				if (seq != request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh = false;
				
				BaseEntity<CallTask> entity = null;
				try {
					// A parse failure leaves entity null: a toast is shown, refreshFinish gets 1,
					// and the counters and list keep their old contents.
					entity = ParserBigData.parserCallTask(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "解析电话数出错");
				}
				// 0 is passed only for a parsed entity with code 200; every other outcome passes
				// 1.
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CallTask task = entity.getData();
						int f_num=task.getFinish_num();
						int t_num=task.getTask_num();
						//设置完成占比
						tv_call_num.setText(String.valueOf(t_num));
						tv_call_finish_num.setText(String.valueOf(f_num));
						// With no tasks the ratio shows "-", which avoids division by zero.
						// Otherwise integer division truncates: 7 finished of 9 tasks gives 700 /
						// 9 = 77, shown as "77%".
						if (t_num==0) {
							tv_f_precent.setText("-");
						}else{
							tv_f_precent.setText((f_num*100/t_num)+"%");
						}
						
						List<CallNum> items = task.getItems();
						// The new adapter replaces whatever another tab left on lv.
						adapterConditionStore = new AdapterConditionStore(items, getActivity(), 1);
						lv.setAdapter(adapterConditionStore);
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigdataCall_task", "BigdataCall_task   error->" + error);
				if (seq != request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh = false;
				pull.refreshFinish(1);
			}
		};
		// The request is posted under the tag "BigdataCall_task"; the result arrives in
		// onMySuccess or onMyError above.
		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlBigstoreCall_task, "BigdataCall_task", vif, map, 1);
		
	}
	/**
	 * 商谈数
	 */
	private void addTalkData() {
		is_needShowPg();
		final int seq = request_seq;
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("type", type);
		if (type.equals("day")) {
			map.put("date", tv_date.getText().toString());
		} else {
			map.put("date", tv_date.getText().toString()+"-01");
		}
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigstoreCustomer_talk", "BigstoreCustomer_talk   result->" + result);
				if (seq != request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh = false;
				
				BaseEntity<BigTalk> entity = null;
				try {
					entity = ParserBigData.parserBigTalk(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "解析商谈数出错");
				}
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						BigTalk bigTalk = entity.getData();
						// talk_new is shown as the total and is also handed to the adapter
						// together with the items.
						int sum=bigTalk.getTalk_new();
						tv_talk_sums.setText(String.valueOf(sum));
						List<TalkNum> list = bigTalk.getItems();
						talkAdapter = new TalkNumAdapter(list, getActivity(), sum,1);
						// talkAdapter is kept in a field because the item click handler compares
						// it with lv's current adapter before opening details.
						lv.setAdapter(talkAdapter);
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigstoreCustomer_talk", "BigstoreCustomer_talk   error->" + error);
				if (seq != request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh = false;
				pull.refreshFinish(1);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlBigstoreCustomer_talk, "BigstoreCustomer_talk", vif, map, 1);
		
	}
	
	/**
	 * 试驾
	 */
	private void addTryData() {
		is_needShowPg();
		final int seq = request_seq;
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("type", type);
		if (type.equals("day")) {
			map.put("date", tv_date.getText().toString());
		} else {
			map.put("date", tv_date.getText().toString()+"-01");
		}
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigstoreCustomer_try", "BigstoreCustomer_try   result->" + result);
				if (seq != request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh = false;
				
				BaseEntity<BigTry> entity = null;
				try {
					entity = ParserBigData.parserBigTry(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "解析试驾数出错");
				}
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						BigTry bigTry = entity.getData();
						// customer_try and customer_try_register fill the two counters, in that
						// order.
						tv_order_num.setText(String.valueOf(bigTry.getCustomer_try()));
						tv_try_num.setText(String.valueOf(bigTry.getCustomer_try_register()));
						List<TryNum> list = bigTry.getItems();
						invitationAdapter = new InvitationAdapter(list, getActivity(),1);
						lv.setAdapter(invitationAdapter);
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigstoreCustomer_try", "BigstoreCustomer_try   error->" + error);
				if (seq != request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh = false;
				pull.refreshFinish(1);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlBigstoreCustomer_try, "BigstoreCustomer_try", vif, map, 1);
	}
	
	/**
	 * 到店
	 */
	private void addVisitData(){
		is_needShowPg();
		final int seq = request_seq;
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("type", type);
		if (type.equals("day")) {
			map.put("date", tv_date.getText().toString());
		} else {
			map.put("date", tv_date.getText().toString()+"-01");
		}
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigstoreCustomer_visit", "BigstoreCustomer_visit   result->" + result);
				if (seq != request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh = false;
				
				BaseEntity<BigVisit> entity = null;
				try {
					entity = ParserBigData.parserBigVisit(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "解析到店数出错");
				}
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						BigVisit bigVisit = entity.getData();
						// visit_task_new and visit_new fill the two visit counters.
						tv_visit_task_new.setText(String.valueOf(bigVisit.getVisit_task_new()));
						tv_visit_new.setText(String.valueOf(bigVisit.getVisit_new()));
						List<VisitNum> list = bigVisit.getItems();
						VisitAdapter adapter = new VisitAdapter(list,getActivity(),1);
						lv.setAdapter(adapter);
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigstoreCustomer_visit", "BigstoreCustomer_visit   error->" + error);
				if (seq != request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh = false;
				pull.refreshFinish(1);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlBigstoreCustomer_visit, "BigstoreCustomer_visit", vif, map, 1);
	}

	/**
	 * 下拉刷新的事件
	 */
	class MyPullListener implements PullToRefreshLayout.OnPullListener {

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 不需要加载更多
		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Set before the reload so that switchData's is_needShowPg keeps pg hidden. The
			// current request's callback clears it again.
			is_refresh = true;
			// Without a network the refresh is finished at once with 1 and the flag is cleared; no
			// request is sent.
			if (!CommomUtil.isNetworkAvailable(getActivity())) {

				pull.refreshFinish(1);
				is_refresh = false;
			} else {
				Handler handler = new Handler();
				// The reload runs after 10 ms on the main thread. The refresh is finished when its
				// response or error arrives.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 切换当前的数据
						switchData();
					}
				}, 10);
			}
		}
	}

	/**
	 * request_seq is raised before dispatching, so the new request's callbacks capture the new
	 * number and all earlier in-flight callbacks fail their check. For example, switching tabs
	 * while request 3 is pending makes it 4, and the late response to 3 returns without changing
	 * anything. A choice outside 0 to 3 sends nothing.
	 */
	private void switchData() {
		request_seq++;
		switch (choice) {
		case 0:
			// 拨打电询
			addCall_task();
			break;
		case 1:
			// 商谈数
			addTalkData();
			break;
		case 2:
			// 试驾
			addTryData();
			break;
		case 3:
			// 到店
			addVisitData();
			break;
		}
	}

	/**
	 * When a popup closes, this listener rotates iv_daliy back with CustomUtil.rotateAnimBack.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			CustomUtil.rotateAnimBack(iv_daliy);
		}
	}
}
