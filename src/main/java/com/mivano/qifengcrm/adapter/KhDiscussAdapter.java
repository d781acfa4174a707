/*
 * Builds one list row per discussion record, laid out like a timeline, and fills it with the
 * record's date, time, author, source icon, a round colour marker, tags and detail lines. getView
 * reads a Talk_list from the list supplied to the constructor. Each detail it finds gets its own
 * TextView, appended to the row's LinearLayout by one of the addView overloads. Which details
 * appear depends on the record's result status and approval fields. Epoch-second timestamps are
 * multiplied by 1000 and then formatted. The Paint object is shared by every marker drawable, and
 * each drawable sets the paint's colour just before it draws.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Talk_list;
import com.mivano.qifengcrm.view.FlowLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class KhDiscussAdapter extends BaseAdapter{

	private static final int TYPE_COUNT = 1;
	private static final int TYPE_1 = 0;
	private Context context;
	private List<Talk_list> list;
	private int currentType;
	
	/**
	 * Marker colours are chosen by position modulo 6, so positions 0 and 6 share colors[0], and
	 * position 7 gets colors[1].
	 */
	private int colors[] = new int[]{R.color.note_color,R.color.talk_come,R.color.talk_go,R.color.talk_msg,R.color.talk_weixin,R.color.talk_instore};
	/**
	 * A single anti-aliased, dithered paint is reused by every row's marker, so each draw must set
	 * its colour first.
	 */
	private Paint mPaint;

	
	public KhDiscussAdapter(Context context,List<Talk_list> list) {
		super();
		this.context = context;
		this.list = list;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getItemViewType always returns TYPE_1, so this branch handles every row.
		currentType = getItemViewType(position);
		if (currentType == TYPE_1) {
			ViewHolderOther vh2 = null;
			if(vh2 == null){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_time2, null);
				
				vh2 = new ViewHolderOther();
				vh2.tv_other_date = (TextView)convertView.findViewById(R.id.tv_other_dates);
				vh2.tv_other_time = (TextView)convertView.findViewById(R.id.tv_other_times);
				vh2.iv_other_from = (ImageView)convertView.findViewById(R.id.iv_customer_from);
				vh2.flowLayout = (FlowLayout)convertView.findViewById(R.id.id_fy_item2);
				vh2.ll = (LinearLayout) convertView.findViewById(R.id.item_ll_1);
				vh2.view_top = convertView.findViewById(R.id.v_top);
				vh2.mInflater = LayoutInflater.from(context);
				vh2.v_btt1 = convertView.findViewById(R.id.v_btt1);
				vh2.tv_create_real_name = (TextView)convertView.findViewById(R.id.tv_create_real_name);
				vh2.v_btt2 = convertView.findViewById(R.id.v_btt2);
				vh2.view_one = convertView.findViewById(R.id.view_one);
				
				vh2.iv_round = (ImageView) convertView.findViewById(R.id.iv_round);
				
				// The holder is stored as the tag and read back below with getTag.
				convertView.setTag(vh2);
			}
			
			Talk_list talks = list.get(position);
			vh2 = (ViewHolderOther) convertView.getTag();
			// The position is copied into a final local so the anonymous Drawable below can read
			// it when it draws later.
			final int location = position;
			// The first row hides view_top and shows view_one, and every other row does the
			// opposite, so only the top row differs.
			if (position == 0) {
				vh2.view_top.setVisibility(View.INVISIBLE);
				vh2.view_one.setVisibility(View.VISIBLE);
			} else {
				vh2.view_top.setVisibility(View.VISIBLE);
				vh2.view_one.setVisibility(View.GONE);
			}

			// The last row hides both bottom views, and all other rows show them.
			if (position == list.size() - 1) {
				vh2.v_btt1.setVisibility(View.INVISIBLE);
				vh2.v_btt2.setVisibility(View.INVISIBLE);
			} else {
				vh2.v_btt1.setVisibility(View.VISIBLE);
				vh2.v_btt2.setVisibility(View.VISIBLE);
			}

			long times = talks.getAdd_time();
			times = times * 1000;
			// A new SimpleDateFormat uses the default locale and time zone, so "today" means the
			// device's local calendar day.
			DateFormat d = new SimpleDateFormat("HH:mm");
			String time = d.format(times);
			DateFormat d1 = new SimpleDateFormat("yyyy-MM-dd");
			String time1 =d1.format(times);
			// Today is detected by comparing formatted day strings rather than millisecond ranges.
			// A record added earlier the same local day formats to the same yyyy-MM-dd text, so it
			// shows 今天.
			String today = d1.format(System.currentTimeMillis());
			if (time1.equals(today)) {
				vh2.tv_other_date.setText("今天");
			} else {
				vh2.tv_other_date.setText(time1);
			}
			vh2.tv_create_real_name.setText(talks.getCreate_real_name());
			vh2.tv_other_time.setText(time);
			
			// 按位置循环取色，画成圆点背景
			ImageView iv = vh2.iv_round;
			Drawable drawable = new Drawable() {
				
				@Override
				public void setColorFilter(ColorFilter cf) {
					
				}
				
				@Override
				public void setAlpha(int alpha) {
					
				}
				
				@Override
				public int getOpacity() {
					return 0;
				}
				
				@Override
				public void draw(Canvas canvas) {
					// The canvas is first painted with a fully transparent colour, and the circle
					// is drawn after it.
					canvas.drawARGB(0, 0, 0, 0);
					mPaint.setColor(context.getResources().getColor(colors[location%6]));
			        // The circle is centred at (width/2, width/2) with radius width/2, so it
			        // exactly fills a square view. With a 40 px wide view, it is centred at
			        // (20,20) with radius 20.
			        int x = iv.getWidth();
			        canvas.drawCircle(x / 2, x / 2, x / 2, mPaint);
				}
			}; 
			vh2.iv_round.setBackgroundDrawable(drawable);
			
			int id = talks.getType_id();
			// Tags are hidden when they are null or empty. Otherwise initFy adds one tag view per
			// space-separated token.
			CommomUtil.choiceImg(id, vh2.iv_other_from);
			String tags = list.get(position).getTags();
			if (tags == null) {
				vh2.flowLayout.setVisibility(View.GONE);
			} else if (tags.length() == 0) {
				vh2.flowLayout.setVisibility(View.GONE);
			} else {
				vh2.flowLayout.setVisibility(View.VISIBLE);
				initFy(vh2.flowLayout, tags);
			}
			
			DateFormat d2 = new SimpleDateFormat("yyyy/MM/dd");
			
			String content = talks.getContent();
			if (content != null) {
				if (content.length() != 0) {
					// The content line uses the three-argument overload, whose only difference is
					// zero top padding, so the first text line sits flush with the block above.
					addView(vh2.ll,"商谈内容：  "+content.trim(), "");
				}
			}
			String Customer_level = talks.getCustomer_grade_update();
			if (Customer_level != null) {
				if (Customer_level.length() != 0) {
					addView(vh2.ll,"等级变更：  "+Customer_level);
				}
			}

			// Notice lines appear only when has_notice is exactly 1.
			if (talks.getHas_notice() == 1) {
				long notice_time = talks.getNotice_time();
				notice_time = notice_time * 1000;
				String noticeTime = d2.format(notice_time);
				// A stored time of 0 means unset. The check runs on the millisecond value, and 0 ×
				// 1000 is still 0, so the line is skipped.
				if (notice_time != 0) {
					addView(vh2.ll,"提醒时间：  "+noticeTime);
				}
				String notice_note = talks.getNotice_content();
				if (notice_note != null) {
					if (notice_note.length() != 0) {
						addView(vh2.ll,"提醒内容："+"  "+notice_note);
					}
				}

			}

			// The status codes are matched by separate ifs, and at most one matches. By their
			// labels, 2 adds test-drive lines, 3 order lines, 4 delivery lines, 10 defeat lines,
			// 11 order-cancellation lines and 12 car-return lines.
			int status = talks.getTalk_result_status();
			// The time is a long, so the ×1000 is long arithmetic. A seconds value like 1,700,000,000
			// then becomes 1,700,000,000,000 ms instead of wrapping in int arithmetic.
			Long nextTime = talks.getNext_call_time();
			// The format call runs before the zero check, but its result is only added when the
			// time is nonzero.
			nextTime = nextTime * 1000;
			String timeNext = d2.format(nextTime);

			if (nextTime != 0) {
				addView(vh2.ll,"下次致电："+"  "+timeNext);
			}

			Long nextvTime = talks.getNext_visit_time();
			nextvTime = nextvTime * 1000;
			String timeVisitNext = d2.format(nextvTime);
			// As above, 0 seconds means no next store visit, and the line is skipped.
			if (nextvTime != 0) {
				addView(vh2.ll,"下次到店："+"  "+timeVisitNext);
			}

			if (status == 2) {
				long tryDriverTime = talks.getTry_driver_time();
				tryDriverTime = tryDriverTime * 1000;
				String tryDriverTimes = d2.format(tryDriverTime);
				if (tryDriverTime != 0) {
					addView(vh2.ll,"试驾时间："+"  "+tryDriverTimes);
				}
				String noteDriver = talks.getTry_driver_note();
				if (noteDriver != null) {
					// The string details in these blocks are added only when they are non-null and
					// have at least one character.
					if (noteDriver.length() >= 1) {
						addView(vh2.ll,"试驾说明："+"  "+noteDriver);
					}
				}

				String car_model = talks.getTry_driver_car_model();
				if (car_model!= null) {
					if (car_model.length() >= 1) {
						addView(vh2.ll,"试驾车型："+"  "+car_model);
					}
				}
			}

			if (status == 3) {
				String ord_car = talks.getOrder_car_model();
				if (ord_car != null) {
					if (ord_car.length() >= 1) {
						addView(vh2.ll,"预定车系："+"  "+ord_car);
					}
				}

				String order_car_style = talks.getOrder_car_style();
				if (order_car_style != null) {
					if (order_car_style.length() >= 1) {
						addView(vh2.ll,"预定车型："+"  "+order_car_style);
					}
				}

				long order_delivery_date = talks.getOrder_delivery_date();
				order_delivery_date = order_delivery_date * 1000;
				String order_delivery_dates = d2.format(order_delivery_date);
				if (order_delivery_date != 0) {
					addView(vh2.ll,"预计交车："+"  "+order_delivery_dates);
				}
				String yddj = talks.getOrder_earnest_money();
				// The deposit line is skipped for null, for an empty string and for the literal
				// text "null". A value of "5000" is shown as 订金 followed by 5000元.
				if(yddj != null&&!yddj.equals("")&&!yddj.equals("null")){
					addView(vh2.ll,"订金："+"          "+yddj+"元");
				}
			}

			if (status == 4) {
				long delivery_time = talks.getDelivery_time();
				delivery_time = delivery_time * 1000;
				String delivery_times = d2.format(delivery_time);
				if (delivery_time != 0) {
					addView(vh2.ll,"交车时间："+"  "+delivery_times);
				}

				String delivery_car_model = talks.getDelivery_car_model();
				if (delivery_car_model != null) {
					if (delivery_car_model.length() != 0) {
						addView(vh2.ll,"交付车系："+"  "+delivery_car_model);
					}
				}

				String delivery_car_style = talks.getDelivery_car_style();
				if (delivery_car_style != null) {
					if (delivery_car_style.length() != 0) {
						addView(vh2.ll,"交付车型："+"  "+delivery_car_style);
					}
				}
			}
			
			if (status == 10) {
				long failure_time = talks.getFailure_time();
				failure_time = failure_time * 1000;
				String failure_times = d2.format(failure_time);
				if (failure_time != 0) {
					addView(vh2.ll,"战败时间："+"  "+failure_times);
				}
				String failure_reason = talks.getFailure_reason();
				if (failure_reason != null) {
					if (failure_reason.length() != 0) {
						addView(vh2.ll,"战败原因："+" "+failure_reason);
					}
				}

				String failure_note = talks.getFailure_note();
				if (failure_note != null) {
					if (failure_note.length() != 0) {
						addView(vh2.ll,"战败说明："+"  "+failure_note);
					}
				}
			}
			if (status == 11) {
				long return_order_time = talks.getReturn_order_time();
				return_order_time = return_order_time * 1000;
				String failure_times = d2.format(return_order_time);
				if (return_order_time != 0) {
					addView(vh2.ll,"退订时间："+"  "+failure_times);
				}
				String return_order_reason = talks.getReturn_order_reason();
				if (return_order_reason != null) {
					if (return_order_reason.length() != 0) {
						addView(vh2.ll,"退订原因："+"  "+return_order_reason);
					}
				}

				String return_order_note = talks.getReturn_order_note();
				if (return_order_note != null) {
					if (return_order_note.length() != 0) {
						addView(vh2.ll,"退订说明："+"  "+return_order_note);
					}
				}
			}
			if (status == 12) {
				long return_car_time = talks.getReturn_car_time();
				return_car_time = return_car_time * 1000;
				String failure_times = d2.format(return_car_time);
				if (return_car_time != 0) {
					addView(vh2.ll,"退车时间："+"  "+failure_times);
				}
				String return_car_reason = talks.getReturn_car_reason();
				if (return_car_reason != null) {
					if (return_car_reason.length() != 0) {
						addView(vh2.ll,"退车原因："+"  "+return_car_reason);
					}
				}
				String return_car_note = talks.getReturn_car_note();
				if (return_car_note != null) {
					if (return_car_note.length() != 0) {
						addView(vh2.ll,"退车说明："+"  "+return_car_note);
					}
				}
			}

			// Approval lines appear only when has_approve is 1. The state lines use the red-text
			// overload. By their labels, state 0 is pending, 1 approved, 2 rejected and 3
			// withdrawn by the consultant.
			int has_approve = talks.getHas_approve();
			if (has_approve == 1) {
				int approve_state = talks.getApprove_state();
				if (approve_state == 0) {

					addView(vh2.ll,"申请中",1);
				}
				if (approve_state == 2) {

					// For states 1 and 2, the note and approver lines come before the red status
					// line, so the status ends the block.
					addView(vh2.ll,"审批说明："+"  "+talks.getApprove_note());
					addView(vh2.ll,"审批人："+"      "+talks.getApprove_real_name());
					addView(vh2.ll,"已驳回"+"  "
							+ CommomUtil.getTimeTalkDetails(talks
									.getApprove_time()),1);
				}
				if (approve_state == 1) {

					addView(vh2.ll,"审批说明："+"  "+talks.getApprove_note());
					addView(vh2.ll,"审批人："+"      "+talks.getApprove_real_name());
					addView(vh2.ll,"已通过"+"   "
							+ CommomUtil.getTimeTalkDetails(talks
									.getApprove_time()),1);
				}
				// State 3 adds only the red status line with its time, without the note or
				// approver.
				if (approve_state == 3) {
					addView(vh2.ll,"顾问已撤销"+"   "
							+ CommomUtil.getTimeTalkDetails(talks
									.getApprove_time()),1);
				}
			}
		}
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// The adapter reports a single view type, which matches getItemViewType always returning
		// TYPE_1.
		return TYPE_COUNT;
	}
	
	/**
	 * Holds the views found in one inflated row, so getView can fill them through the tag.
	 */
	class  ViewHolderOther{
		TextView  tv_other_date;
		TextView tv_other_time;
		ImageView iv_other_from;
		FlowLayout flowLayout;
		LinearLayout ll;
		View  view_top;
		LayoutInflater mInflater;
		View v_btt1;
		View v_btt2;
		
		View view_one;
		
		ImageView iv_round;
		TextView tv_create_real_name;
		
	}

	@Override
	public int getItemViewType(int position) {
		return TYPE_1 ;
	}
	
	/**
	 * 标签页
	 */
	private void initFy(FlowLayout fl, String content) {
		LayoutInflater ll = LayoutInflater.from(context);
		// A null or empty string, or the literal text "null", adds nothing.
		if (content == null || content.equals("null") || content.length() == 0) {
			return;
		}
		String spStr[] = content.split(" ");
		for (int i = 0; i < spStr.length; i++) {
			// Inflating with the parent and false gives the view the flow layout's layout params
			// without attaching it, and addView then attaches it.
			final TextView tv = (TextView) ll.inflate(R.layout.tv_adapter, fl,
					false);
			final String str = spStr[i];
			tv.setText(str);
			tv.setBackgroundResource(R.drawable.tv_adapter_choice);
			fl.addView(tv);
		}
	}
	
	/**
	 * Appends one grey 14sp text line with 8 px vertical padding. Each call also resets the
	 * container to full width, wrap-content height and vertical orientation, so lines stack top to
	 * bottom.
	 */
	private void addView(LinearLayout ll,String str){
		TextView tv = new TextView(context);
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// This replaces the container's own layout params on every call, not the new TextView's.
		ll.setLayoutParams(llp);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(vlp);
		tv.setText(str);
		// Padding values here are raw pixels, not dp.
		tv.setPadding(0, 8, 0, 8);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		tv.setTextColor(context.getResources().getColor(R.color.text_soft2));
		ll.addView(tv);
	}
	
	/**
	 * Same as the two-argument form, except the text colour is red_init2. The int argument only
	 * selects this overload.
	 */
	private void addView(LinearLayout ll,String str,int i){
		TextView tv = new TextView(context);
		
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(llp);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(vlp);
		tv.setText(str);
		tv.setPadding(0, 8, 0, 8);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		tv.setTextColor(context.getResources().getColor(R.color.red_init2));
		ll.addView(tv);
	}
	
	/**
	 * Same as the two-argument form, except there is no top padding. The extra string argument
	 * only selects this overload.
	 */
	private void addView(LinearLayout ll,String str,String strs){
		TextView tv = new TextView(context);
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(llp);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(vlp);
		tv.setText(str);
		tv.setPadding(0, 0, 0, 8);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		tv.setTextColor(context.getResources().getColor(R.color.text_soft2));
		ll.addView(tv);
	}
	
}
