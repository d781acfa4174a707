/*
 * Shows a dashboard for one of four metrics (calls, talks, test drives, store visits) over a
 * chosen day or month. For the chosen metric it loads summary numbers plus a ListView of rows
 * through VolleyRequest. The click listener and onCreateView set the shared state: choice for the
 * metric, type, is_day and is_month for the period, and sum_day and sum_month as offsets behind
 * the date text. They then call switchData, which bumps request_seq and sends the request for the
 * current choice, reading the date from tv_date's text, so the date must be written first. Each
 * reply callback drops itself if request_seq has moved on; otherwise it hides the progress bar,
 * ends any pull-to-refresh and replaces the list adapter.
 */
package com.mivano.qifengcrm.bigdata;

import android.annotation.SuppressLint;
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

/**
 * All view references and the tab and date state live in fields, so onCreateView binds them once
 * and every later click or reply works on the same views.
 */
@SuppressLint("SimpleDateFormat") 
public class FragmentCondition extends Fragment {
	private View view;
	private PullToRefreshLayout pull;
	private ImageView  iv_right ;
	private LinearLayout  pg,ll_right,ll_left,ll_month_report,ll_day_report,ll_instore_num,ll_trydri_num,ll_dicuss_num,ll_call_num,
	ll1,ll2,ll3,ll4,ll_call_task,ll_is_call,ll_is_talk,ll_instore,ll_bigdata_talk_num,ll_is_instore;
	private TextView tv_call_num,tv_call_finish_num,tv_f_precent,tv_group_name,tv_discuss_num,tv_instore_num,tv_try_dr_num,tv_day,tv_month,
	tv_date,tv_condition_call,tv_talk_sums,tv_visit_new,tv_visit_task_new;

	private ImageView iv_daliy,iv_store_condition;
	private InvitationAdapter  invitationAdapter ;
	private AdapterConditionStore adapterConditionStore;
	private ListView lv;
	/**
	 * Sent as the "type" parameter of every request; selectTv sets it to "day" or "month", and the
	 * request builders also test it to decide how to build the "date" parameter.
	 */
	private String type="day";
	
	/**
	 * Offset from today in days behind tv_date; the left arrow lowers it and the right arrow
	 * raises it but clamps it at 0, so it stays 0 or negative. It survives a switch to the month
	 * tab, so coming back to days shows the same date.
	 */
	private int sum_day=0; //累加的天数
	/**
	 * Month offset used with showDateMonth, lowered and clamped at 0 the same way as sum_day.
	 */
	private  int sum_month=0; //累加的月数
	/**
	 * Month counterpart of not_more_day, with the same reset on the left arrow and the same limit
	 * of 1 on the right arrow.
	 */
	private int not_more_month=0;//月数不能大于1
	/**
	 * Counts right-arrow presses that land on today; the left arrow resets it to 0 and
	 * onCreateView starts it at 1, and the right arrow reloads only while it is at most 1.
	 * Example: opened on today it is 1; left makes it 0 and shows yesterday; right makes it 1 and
	 * reloads today; a second right makes it 2 and shows the toast instead.
	 */
	private int not_more_day=0;//天数不能大于1
	
	/**
	 * selectTv sets is_day and is_month together so exactly one is true; the arrow branches test
	 * both, so each arrow press moves only the active report.
	 */
	private boolean is_day=true;//是否是日报表
	private boolean is_month=false;//是否是月报表
	private View v_left,v_right;
	/**
	 * color and color_nom are reloaded from resources on each selectTv and resTv call; colors and
	 * colors_nom likewise on each selectChoice and resetChoice call.
	 */
	ColorStateList color;
	ColorStateList color_nom;
	private ColorStateList colors,colors_nom;
	private LinearLayout  ll_bigdata_trynum,ll_is_try;
	private   TalkNumAdapter  talkAdapter;
	private TextView  tv_order_num,tv_try_num;
	
	//点击事件
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the four metric tabs, the day and month tabs and both arrows;
			// every branch except a refused right-arrow press ends in switchData, so a click also
			// starts a load.
			switch (v.getId()) {
			case R.id.ll_condition_cell_task:
				selectChoice(0);
				break;
			case R.id.ll_condition_dicuss_num:
				selectChoice(1);
				break;
			case R.id.ll_condition_try_driver_num:
				selectChoice(2);
				break;
			case R.id.ll_condition_in_storer_num:
				selectChoice(3);
				break;
			case R.id.ll_day_report :
				selectTv(0);
                // selectTv has already written the date for sum_day; if that text is today, the
                // offset is pinned to 0, the counter the right arrow checks is raised, and the
                // arrow gets the date_right_soft image.
                if(isThisDay()){ //如果是今天
                	sum_day=0;
                    not_more_day++;
                    iv_right.setImageResource(R.drawable.date_right_soft);
				}else{
					 iv_right.setImageResource(R.drawable.date_right);
				}
				switchData();
				break;
			case R.id.ll_month_report:
				selectTv(1);
				if(isThisMonth()){ //如果是当月
					sum_month=0;
					not_more_month++;
					iv_right.setImageResource(R.drawable.date_right_soft);
				}else{
					iv_right.setImageResource(R.drawable.date_right);
				}
				switchData();
				break;
			case R.id.ll_left: //点击左侧箭头
				// Going back resets not_more_day, so the next right press that returns to today is
				// allowed once. The date text is rewritten for the new offset and the arrow image
				// is chosen by comparing that text with today.
				if(is_day){   //并且是日报表 
					not_more_day=0;
					sum_day--;
					  if(sum_day<=0){
						   tv_date.setText(CommomUtil.showDateToday(sum_day));
					  }
					  if(isThisDay()){ //如果是今天
							 iv_right.setImageResource(R.drawable.date_right_soft);
						  }else{
							  iv_right.setImageResource(R.drawable.date_right);
						  }
				}
				 // Same steps for the month report, using sum_month, not_more_month and
				 // isThisMonth.
				 if(is_month){   
				   //并且是月报表
						not_more_month=0;
						sum_month--;
						 if(sum_month<=0){  
							 tv_date.setText(CommomUtil.showDateMonth(sum_month));
						 }
						 if(isThisMonth()){ //如果是本月
							  iv_right.setImageResource(R.drawable.date_right_soft);
						  }else{
							  iv_right.setImageResource(R.drawable.date_right);
						  }
				 }
				switchData();
				break;
			case R.id.ll_right: //点击右侧箭头
				if(is_day){//并且是日报表 
					// The offset is raised first and pulled back to 0 once it reaches today; only
					// then does not_more_day choose between reloading today and a toast. A press
					// from an earlier day, where the offset is still negative, always rewrites the
					// date and reloads.
					sum_day++;
					if(sum_day>=0){ //如果变成大于零
					sum_day=0;
					not_more_day++;	
						if(not_more_day<=1){ //如果只点击< 则可以切换
							iv_right.setImageResource(R.drawable.date_right_soft);
							tv_date.setText(CommomUtil.showDateToday(sum_day));
							switchData();
						}else{
							CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888L);
						}
					}else if(sum_day<0){
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(CommomUtil.showDateToday(sum_day));
						switchData();
					}
				}
				// Same clamp-and-counter scheme as the day branch, driven by sum_month and
				// not_more_month.
				if(is_month){
					sum_month++;					
					if(sum_month>=0){ //如果是当月
						sum_month=0;
						not_more_month++;
							if(not_more_month<=1){
								 iv_right.setImageResource(R.drawable.date_right_soft);
								 tv_date.setText(CommomUtil.showDateMonth(sum_month));
								 switchData();
							}else{
								CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888L);
							}
					}else if(sum_month<0){
						iv_right.setImageResource(R.drawable.date_right);
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
						switchData();
					}
				}
				break;
			
			default:
				break;
			}

		}
	};
	/**
	 * Index of the selected metric (0 calls, 1 talks, 2 test drives, 3 visits); switchData picks
	 * the request by it and the list item click opens details only for 1.
	 */
	private int choice=0;//点击的选项
	/**
	 * True while a load started by pull-to-refresh is pending; is_needShowPg reads it to skip the
	 * progress bar, and each reply or error that is not dropped as stale clears it.
	 */
	private boolean is_refresh=false;
	// Raised by switchData for every new request; a reply whose number no longer matches is ignored.
	private int request_seq=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before event, and the init helpers must run before selectChoice,
		// because those read the views the helpers bind. selectChoice(0) already sends the first
		// call request with type "day" and the date initView wrote.
		view=inflater.inflate(R.layout.fragment_condition, container,false);
		initView();
		initTalk();
		initTryView();
		initInstore();
		event();
		selectChoice(0); //默认选中 电话数
		selectTv(0);  //日
		// The screen opens on today, so the counter starts at 1 and the first right-arrow press
		// shows the toast instead of loading.
		not_more_day++;
		return view;
	}

	/**
	 * 试驾数
	 */
	private void initTryView() {
		// Binds the test-drive panel and the two totals that addTryData fills.
		ll_bigdata_trynum = (LinearLayout) view.findViewById(R.id.ll_bigdata_trynum);
		tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
		tv_try_num = (TextView) view.findViewById(R.id.tv_try_num);
		
	}

	private void initInstore() {
		// Binds the visit panel and the two totals that addVisitData fills.
		ll_instore = (LinearLayout) view.findViewById(R.id.ll_bigdata_in_store);
		tv_visit_task_new = (TextView) view.findViewById(R.id.tv_visit_task_new);
		tv_visit_new = (TextView) view.findViewById(R.id.tv_visit_new);
	}

	
	
	/**
	 * 商谈数
	 */
	private void initTalk() {
		 // Binds the talk panel and the total that addTalkData fills.
		 ll_bigdata_talk_num = (LinearLayout) view.findViewById(R.id.ll_bigdata_talk_num);
		 tv_talk_sums = (TextView) view.findViewById(R.id.tv_talk_sums);
	}

  private void initView() {
	  //公司名称
	  tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
	  tv_condition_call = (TextView) view.findViewById(R.id.tv_condition_call_task);
	pull=(PullToRefreshLayout) view.findViewById(R.id.pull_big_condition);
	pg = (LinearLayout) view.findViewById(R.id.pg_big_conditions);
	tv_f_precent= (TextView) view.findViewById(R.id.tv_f_precent);
	tv_call_finish_num= (TextView) view.findViewById(R.id.tv_call_finish_num);
	tv_call_num=(TextView) view.findViewById(R.id.tv_call_num);
	ll_is_call=(LinearLayout) view.findViewById(R.id.ll_is_call);
	 ll_is_talk=(LinearLayout) view.findViewById(R.id.ll_is_talk);
	 ll_is_instore=(LinearLayout) view.findViewById(R.id.ll_is_in_instore);
	 ll_is_try=(LinearLayout) view.findViewById(R.id.ll_is_try);
	ll_call_task=(LinearLayout) view.findViewById(R.id.ll_call_task);
	ll4=(LinearLayout) view.findViewById(R.id.ll_condition4);
	tv_instore_num=(TextView) view.findViewById(R.id.tv_condition_in_store_num);
	ll_instore_num=(LinearLayout) view.findViewById(R.id.ll_condition_in_storer_num);
	ll_call_num=(LinearLayout) view.findViewById(R.id.ll_condition_cell_task);
	ll_dicuss_num=(LinearLayout) view.findViewById(R.id.ll_condition_dicuss_num);
	ll_trydri_num=(LinearLayout) view.findViewById(R.id.ll_condition_try_driver_num);
	ll1=(LinearLayout) view.findViewById(R.id.ll_condition1);
	ll2=(LinearLayout) view.findViewById(R.id.ll_condition2);
	ll3=(LinearLayout) view.findViewById(R.id.ll_condition3);
	ll4=(LinearLayout) view.findViewById(R.id.ll_condition4);
	tv_discuss_num=(TextView) view.findViewById(R.id.tv_condition_dicuss_num);
	tv_try_dr_num=(TextView) view.findViewById(R.id.tv_condition_try_driver_num);
	iv_store_condition=(ImageView) view.findViewById(R.id.iv_store_condition);//入店
	lv=(ListView) view.findViewById(R.id.condition_lv);
	//底部总体日报
	tv_date=(TextView) view.findViewById(R.id.tv_report_date);
	// This text is what every request sends as its date and what isThisDay and isThisMonth compare
	// against.
	tv_date.setText(CommomUtil.showDateToday(0));
	ll_day_report=(LinearLayout) view.findViewById(R.id.ll_day_report);
	ll_month_report=(LinearLayout) view.findViewById(R.id.ll_month_report);
	ll_left=(LinearLayout) view.findViewById(R.id.ll_left);
	ll_right=(LinearLayout) view.findViewById(R.id.ll_right);	
	tv_day=(TextView) view.findViewById(R.id.tv_day);
	iv_right=(ImageView) view.findViewById(R.id.iv_report_right);
	tv_month=(TextView) view.findViewById(R.id.tv_month);
    v_right=view.findViewById(R.id.v_right);
    v_left=view.findViewById(R.id.v_left);
    
	ll_day_report.setOnClickListener(listener);
	ll_month_report.setOnClickListener(listener);
	ll_left.setOnClickListener(listener);
	ll_right.setOnClickListener(listener);
}
private void event() {
	tv_group_name.setText(App.company_name);
	pull.setOnPullListener(new MyPullListener());
	// Only pull-down is used; onLoadMore does nothing.
	pull.setPullUpEnable(false);
	ll_call_num.setOnClickListener(listener);
	ll_dicuss_num.setOnClickListener(listener);
	ll_trydri_num.setOnClickListener(listener);
	ll_instore_num.setOnClickListener(listener);
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Rows on the other three tabs ignore clicks.
			if(choice==1){//商谈数
				// talkAdapter is null until the first talk reply, the list may still show another
				// tab's rows, and an empty list has no item to pass on.
				if(talkAdapter==null||lv.getAdapter()!=talkAdapter||talkAdapter.getCount()==0){
					return ;
				}else{
					// The row's TalkNum is put into the Intent as a Serializable under "detail"
					// for TalkNumDrtailActivity.
					TalkNum talkNum = (TalkNum) talkAdapter.getItem(position);
					Intent intent=new Intent(getActivity(),TalkNumDrtailActivity.class);
					Bundle  bundle=new Bundle();
					bundle.putSerializable("detail", talkNum);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		}
	});
	lv.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// At each touch start pull-down is switched off and switched back on only when the
			// list sits at its top, so dragging a scrolled list scrolls it instead of opening the
			// refresh header; ACTION_UP switches it back on for the next gesture.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pull.requestDisallowInterceptTouchEvent(false);
				pull.setPullDownEnable(false);
				// 列表为空或已滚动到顶部时允许下拉刷新
				if(lv.getFirstVisiblePosition()==0&&(lv.getChildCount()==0||lv.getChildAt(0).getTop()>=lv.getPaddingTop())){
					pull.requestDisallowInterceptTouchEvent(true);
					pull.setPullDownEnable(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				pull.requestDisallowInterceptTouchEvent(true);
				pull.setPullDownEnable(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
			// Returning false leaves the event to the ListView, so its scrolling and item clicks
			// still work.
			return false;
		}
	});
}
class MyPullListener implements PullToRefreshLayout.OnPullListener{
	// 下拉刷新操作
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
	    // Set before the deferred load so is_needShowPg, run inside switchData, skips the progress
	    // bar. Without a network it is cleared at once, the header is closed with 1 and no request
	    // is sent.
	    is_refresh=true;//是下拉刷新
		if(!CommomUtil.isNetworkAvailable(getActivity())){
			is_refresh=false;
			pull.refreshFinish(1);
		}else{
			// The load is deferred by 10 ms on the UI thread. The header is closed when the reply
			// or the error arrives.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					switchData();
				}
			}, 10);		
		}
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
   }

/**
 * popwindow 消失时，imagView恢复动画
 */
@SuppressWarnings("unused")
class poponDismissListener implements  PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			// Reverses the icon rotation through CustomUtil.rotateAnimBack when the popup closes.
			CustomUtil.rotateAnimBack(iv_daliy);
		}
		
	}
@SuppressWarnings("unused")
/**
 * 入店
 */
class poponDismissListener2 implements  PopupWindow.OnDismissListener{
	@Override
	public void onDismiss() {
		CustomUtil.rotateAnimBack(iv_store_condition);
	}
	
}

/**
 * 选择哪项就显示哪项内容 按钮
 * @param i
 */
private void selectChoice(int i) {
	 // Everything is hidden and greyed first; the chosen case then shows its underline row (ll1 to
	 // ll4), its panels and a red label, and records choice. An index outside 0 to 3 leaves all
	 // hidden and choice unchanged, and the load below still runs for the old choice.
	 resetChoice();
	 colors = getResources().getColorStateList(R.color.red_text);
	 switch (i) {
		case 0: //电话数
			choice=0;
			ll_call_task.setVisibility(View.VISIBLE); 
			tv_condition_call.setTextColor(colors);
			ll1.setVisibility(View.VISIBLE); 
			ll_is_call.setVisibility(View.VISIBLE); 
			break;
		case 1: //商谈
			choice=1;
			tv_discuss_num.setTextColor(colors);
			ll2.setVisibility(View.VISIBLE); 
			ll_is_talk.setVisibility(View.VISIBLE); 
			ll_bigdata_talk_num.setVisibility(View.VISIBLE);
			break;
		case 2: //试驾
			choice=2;
			tv_try_dr_num.setTextColor(colors);
			ll3.setVisibility(View.VISIBLE); 
			ll_bigdata_trynum.setVisibility(View.VISIBLE); 
			ll_is_try.setVisibility(View.VISIBLE); 
			break;
		case 3: //入店	
			choice=3;
			tv_instore_num.setTextColor(colors);
			ll4.setVisibility(View.VISIBLE);
			ll_instore.setVisibility(View.VISIBLE); 
			ll_is_instore.setVisibility(View.VISIBLE); 
			break;
		default:
			break;
		  }
	   switchData(); //加载数据
}

/**
 * 重置选项里边的ui
 */
private void resetChoice() {
	// The underline rows become INVISIBLE and keep their space, while the content panels become
	// GONE and give theirs up.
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
	 * 判断时间是否是当日
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isThisDay(){
		// Formats the current time as yyyy-MM-dd and returns true only when tv_date's text is
		// exactly that string.
		boolean isThis=false;
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
		String this_day = sf.format(System.currentTimeMillis());
		String tv_day = tv_date.getText().toString();
		if(tv_day.equals(this_day)){ //如果tv ==这天
			isThis=true;
		}else{ //不是这天
			isThis=false;
		}
		return isThis;
	}
	/**
	 * 判断时间是否是 当月
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isThisMonth(){
		//当前时间
		boolean isThis=false;
		// Same check at month precision with the yyyy-MM pattern.
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM");
		String this_moth = sf.format(System.currentTimeMillis());
		String tv_month= tv_date.getText().toString();
		if(tv_month.equals(this_moth)){
			isThis=true;
		}else{
			isThis=false;
		}
		return isThis;
	}
	
	/**
	 * 选择哪个显示哪个红色
	 * @param i
	 */
	private void selectTv(int i) {
		   // Sets the period for the next request and redraws tv_date from the kept offset, but
		   // sends nothing itself; in the click listener switchData follows it.
		   color = getResources().getColorStateList(R.color.red_init);
		resTv();
		switch (i) {
		case 0:
			type = "day";
			tv_day.setTextColor(color);
			v_left.setVisibility(View.VISIBLE);
	        is_day=true;//是否是日报表
	        is_month=false;
	        tv_date.setText(CommomUtil.showDateToday(sum_day));//日期
			break;

		case 1:
			type = "month";
			tv_month.setTextColor(color);
			v_right.setVisibility(View.VISIBLE);
			//月 --日不显示
			 is_day=false;//是否是日报表
		     is_month=true;
		   	 tv_date.setText(CommomUtil.showDateMonth(sum_month));//日期
			break;
		default:
			break;
		}
	}
	/**
	 * 把tv恢复成默认颜色----日报表  月报表---------
	 */
	private void resTv() {
		   color_nom = getResources().getColorStateList(R.color.black_init);
		tv_day.setTextColor(color_nom);
		tv_month.setTextColor(color_nom);
		//下划线不显示
		v_left.setVisibility(View.INVISIBLE);
		v_right.setVisibility(View.INVISIBLE);
	}

	
//概况的数据请求
	/**
	 * 如果是下拉刷新就不显示pg了，否则显示
	 */
	private void is_needShowPg() {
		if(is_refresh){
			pg.setVisibility(View.GONE);
		}else{
			pg.setVisibility(View.VISIBLE);
		}
	}
    /**
     * 请求电话数的数据 和条目列表
     */
	private void addCall_task() {
		// Shows or hides the progress bar before the request is built, depending on whether a pull
		// started this load.
		is_needShowPg();
		// switchData raised request_seq just before this call, so a later switchData makes this
		// reply stale and both callbacks return before touching any view.
		final int seq=request_seq;
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				getActivity().MODE_PRIVATE);
		// session_id and account_id come from the "loading" preferences; a missing value is sent
		// as "0".
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id","0");
		Map<String, String> map=new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("type", type);
		// Day mode sends tv_date's text unchanged. In month mode a text of seven characters or
		// fewer gets "-01" appended to name the month's first day, and a longer text is sent
		// unchanged.
		if(type.equals("day")){
			map.put("date",tv_date.getText().toString());
		}else{
			String month = tv_date.getText().toString();
			if(month.length()>7){
				map.put("date",tv_date.getText().toString());
			}else{
				map.put("date",tv_date.getText().toString()+"-"+"01");	
			}
		}
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigdataCall_task", "BigdataCall_task" + "   result->"
						+ result);
				if(seq!=request_seq) return;
				
				pg.setVisibility(View.GONE);
				is_refresh=false;
				// A parse exception leaves baseEntity null: a toast is shown, the header is closed
				// with 1 and the views keep their previous values.
				BaseEntity<CallTask>	baseEntity = null;
				try {
					baseEntity=ParserBigData.parserCallTask(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "解析电话数出错");
				}
				// Code 200 closes the header with 0; any other code closes it with 1 and the
				// server message is shown as a toast.
				pull.refreshFinish(baseEntity != null && baseEntity.getCode() == 200 ? 0 : 1);
				if(baseEntity!=null){
					int code = baseEntity.getCode();
					String msg = baseEntity.getMessage();
					if (code == 200) {
						CallTask callTask = baseEntity.getData();
						int finish_num = callTask.getFinish_num();
						int task_num = callTask.getTask_num();
						tv_call_num.setText(String.valueOf(task_num));//拨打数
						tv_call_finish_num.setText(String.valueOf(finish_num)); //接听数
						if(task_num==0){//任务数为0时
							tv_f_precent.setText("-"); //比率
						}else{
							// Integer percentage, rounded down: finish_num 7 and task_num 9 give
							// 700/9 = 77, shown as "77%". A task_num of 0 shows "-" so no division
							// by zero happens.
							tv_f_precent.setText(finish_num*100/task_num+"%"); //比率
						}
						List<CallNum> callNumList = callTask.getItems();
						// A new adapter replaces whatever list the previous tab showed in the
						// shared ListView.
						adapterConditionStore= new AdapterConditionStore(callNumList, getActivity());
						lv.setAdapter(adapterConditionStore);
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigdataCall_task", "BigdataCall_task" + "   error->"
						+ error);
				// A network error clears the refresh flag and closes the header with 1 but leaves
				// the shown numbers as they were.
				if(seq!=request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh=false;
				pull.refreshFinish(1);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlBigdataCall_task, "BigdataCall_task",
				vif,map,1);
	}
	
	
	/**
	 * 商谈数数据请求
	 */

	private void addTalkData() {
		is_needShowPg();
		final int seq=request_seq;
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				getActivity().MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id","0");
		Map<String, String> map=new HashMap<String, String>();
		map.put("session_id",session_id);
		map.put("account_id", account_id);
		map.put("type", type);
		if(type.equals("day")){
			map.put("date",tv_date.getText().toString());
		}else{
			// Unlike the call request, the month text always gets "-01" appended, whatever its
			// length; the same holds for the test-drive and visit requests.
			map.put("date", tv_date.getText().toString()+"-01");	
		}
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigdataCustomer_talk", "BigdataCustomer_talk" + "   result->"
						+ result);
				if(seq!=request_seq) return;
				
				pg.setVisibility(View.GONE);
				is_refresh=false;
				BaseEntity<BigTalk>	baseEntity = null;
				try {
					baseEntity=ParserBigData.parserBigTalk(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "解析商谈数出错");
				}
				pull.refreshFinish(baseEntity != null && baseEntity.getCode() == 200 ? 0 : 1);
				if(baseEntity!=null){					
					int code = baseEntity.getCode();
					String msg = baseEntity.getMessage();
					if (code == 200) {
						BigTalk bigtalk = baseEntity.getData();
						int talk_new = bigtalk.getTalk_new();
						tv_talk_sums.setText(String.valueOf(talk_new));//商谈总和
						List<TalkNum> items = bigtalk.getItems();
						// talk_new is also handed to the adapter; talkAdapter is kept in a field
						// because the item click reads its rows and checks that it is the list's
						// current adapter.
						talkAdapter = new TalkNumAdapter(items, getActivity(),talk_new);
						lv.setAdapter(talkAdapter);
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigdataCustomer_talk", "BigdataCustomer_talk" + "   error->"
						+ error);
				if(seq!=request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh=false;
				pull.refreshFinish(1);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlBigdataCustomer_talk, "BigdataCustomer_talk",
				vif,map,1);
	}
	
	/**
	 * 试驾数数据请求
	 */
	private void addTryData() {
		is_needShowPg();
		final int seq=request_seq;
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				getActivity().MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id","0");
		Map<String, String> map=new HashMap<String, String>();
		map.put("session_id",session_id);
		map.put("account_id", account_id);
		map.put("type", type);
		if(type.equals("day")){
			map.put("date",tv_date.getText().toString());
		}else{
			map.put("date", tv_date.getText().toString()+"-01");	
		}
		
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigdataCustomer_try", "BigdataCustomer_try" + "   result->"
						+ result);
				if(seq!=request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh=false;
				BaseEntity<BigTry>	baseEntity = null;
				try {
					baseEntity=ParserBigData.parserBigTry(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "解析试驾数出错");
				}
				pull.refreshFinish(baseEntity != null && baseEntity.getCode() == 200 ? 0 : 1);
				if(baseEntity!=null){
					int code = baseEntity.getCode();
					String msg = baseEntity.getMessage();
					if (code == 200) {
						BigTry bigTry = baseEntity.getData();
						// The two test-drive totals come from customer_try and
						// customer_try_register of the parsed BigTry.
						tv_order_num.setText(String.valueOf(bigTry.getCustomer_try()));
						tv_try_num.setText(String.valueOf(bigTry.getCustomer_try_register()));
						List<TryNum> items = bigTry.getItems();
					    invitationAdapter = new InvitationAdapter(items, getActivity());
						lv.setAdapter(invitationAdapter);
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigdataCustomer_try", "BigdataCustomer_try" + "   error->"
						+ error);
				if(seq!=request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh=false;
				pull.refreshFinish(1);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlBigdataCustomer_try, "BigdataCustomer_try",
				vif,map,1);
	}
	
	
	
	/**
	 * 到店数数据请求
	 */
	private void addVisitData() {
		is_needShowPg();
		final int seq=request_seq;
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				getActivity().MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id","0");
		Map<String, String> map=new HashMap<String, String>();
		map.put("session_id",session_id);
		map.put("account_id", account_id);
		map.put("type", type);
		if(type.equals("day")){
			map.put("date",tv_date.getText().toString());
		}else{
			map.put("date", tv_date.getText().toString()+"-01");	
		}
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigdataCustomer_visit", "BigdataCustomer_visit" + "   result->"
						+ result);
				if(seq!=request_seq) return;
				
				pg.setVisibility(View.GONE);
				is_refresh=false;
				BaseEntity<BigVisit>	baseEntity = null;
				try {
					baseEntity=ParserBigData.parserBigVisit(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "解析到店数出错");
				}
				pull.refreshFinish(baseEntity != null && baseEntity.getCode() == 200 ? 0 : 1);
				if(baseEntity!=null){
					int code = baseEntity.getCode();
					String msg = baseEntity.getMessage();
					if (code == 200) {
						BigVisit bigVisit = baseEntity.getData();
						tv_visit_task_new.setText(String.valueOf(bigVisit.getVisit_task_new()));
						tv_visit_new.setText(String.valueOf(bigVisit.getVisit_new()));
						List<VisitNum> items = bigVisit.getItems();
						// Like the other replies, this drops the previous tab's adapter by setting
						// a fresh one on the shared ListView.
						VisitAdapter visitAdapter = new VisitAdapter(items, getActivity());
						lv.setAdapter(visitAdapter);
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigdataCustomer_visit", "BigdataCustomer_visit" + "   error->"
						+ error);
				if(seq!=request_seq) return;
				pg.setVisibility(View.GONE);
				is_refresh=false;
				pull.refreshFinish(1);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlBigdataCustomer_visit, "BigdataCustomer_visit", vif,map,1);
	}
	

	/**
	 * 根据选中项加载对应数据
	 */
	private void switchData() {
		// Raising the counter first marks every request still in flight as stale before the new
		// one is sent. A choice outside 0 to 3 sends nothing, but the counter still rises, so any
		// pending replies are dropped.
		request_seq++;
		switch (choice) {
		case 0:
			addCall_task();
			break;
		case 1:
			addTalkData();
			break;
		case 2:
			addTryData();
			break;
		case 3:
			addVisitData();
			break;
		default:
			break;
		}
	}



}
