/*
 * Binds a list of Customer_list records to store-visit rows, one inflated item_in_stroe layout per
 * row with its views cached in a ViewHoder tag. getView fills the name, phone and a visit-date
 * label, then a status label from the finish and close flags. It then picks a car-model and money
 * or grade pair by stage_id, and shows call and visit counts and a visit note. Two click listeners
 * are reattached on every bind: the call icon stores the customer id and dials, and ll_talk_ok
 * sends a local broadcast carrying the row position, whose action depends on the type given at
 * construction.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer_list;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class InStoreAdapter extends BaseAdapter {

	private List<Customer_list> list;
	private Context context;
	/**
	 * Sends row actions within the app process only; one instance is obtained per adapter from the
	 * context.
	 */
	private LocalBroadcastManager lbm;
	/**
	 * Stays 0 with the two-argument constructor; only the value 1 switches ll_talk_ok to the
	 * action that also carries the type extra.
	 */
	private int type =0;

	public InStoreAdapter(List<Customer_list> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		lbm = LocalBroadcastManager.getInstance(context);
	}

	public InStoreAdapter(List<Customer_list> list, Context context,int type) {
		super();
		this.list = list;
		this.context = context;
		lbm = LocalBroadcastManager.getInstance(context);
		this.type = type;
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
		// Ids are plain positions, so they change whenever the list is reordered or shrinks.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_in_stroe, null);
			ViewHoder vh = new ViewHoder();
			vh.name = (TextView) convertView
					.findViewById(R.id.item_in_store_name);
			vh.moblie = (TextView) convertView
					.findViewById(R.id.item_in_store_mobile);
			vh.order_money = (TextView) convertView
					.findViewById(R.id.item_in_store_oreder_money);
			vh.order_car_model = (TextView) convertView
					.findViewById(R.id.item_in_store_cars_model);
			vh.tv_date = (TextView) convertView
					.findViewById(R.id.item_in_store_tv_date);
			vh.ib_call = (ImageView) convertView
					.findViewById(R.id.item_in_store_call_ib);
			vh.call_times = (TextView) convertView
					.findViewById(R.id.in_store_call_times);
			vh.ll_talk_ok = (LinearLayout) convertView
					.findViewById(R.id.ll_talk_ok);
			vh.tv_satge_car = (TextView) convertView
					.findViewById(R.id.tv_satge_car);
			vh.tv_stage_note = (TextView) convertView
					.findViewById(R.id.tv_stage_note);
			vh.tv_visit_times = (TextView) convertView
					.findViewById(R.id.tv_visit_times);
			vh.ll_times = (LinearLayout) convertView
					.findViewById(R.id.ll_times);
			vh.ll_instore_tv = (LinearLayout) convertView.findViewById(R.id.ll_instore_tv);
			vh.tv_instore_type = (TextView) convertView.findViewById(R.id.tv_instore_type);
			vh.tv_staus = (TextView) convertView.findViewById(R.id.tv_staus);
			convertView.setTag(vh);
		}
		// Rows are recycled, so every branch below sets both text and visibility; a skipped branch
		// would leave the previous customer's values showing.
		ViewHoder vh = (ViewHoder) convertView.getTag();
		final Customer_list item = list.get(position);
		vh.name.setText(item.getName());
		vh.moblie.setText(item.getMobile());
		// The number is read back from the TextView so the call listener dials exactly what the
		// row displays.
		String mob = vh.moblie.getText().toString();
		String time = CommomUtil.getTime(item.getVisit_time());
		long visit_time = item.getVisit_time();
			String task_time;
			String today;
			// Year, month and day are compared for "今天"; otherwise month-day is shown.
			DateFormat format1 = new SimpleDateFormat("MM-dd");
			// visit_time is in seconds and is long, so multiplying by 1000 gives epoch
			// milliseconds without int overflow.
			task_time = format1.format(visit_time * 1000);
			today = CommomUtil.showDateToday(0);
			int is_finsh = item.getIs_finish();
			int is_close = item.getIs_close();
			// Finish wins over close: with is_finish 1 and is_close 1 the row reads 已到店. Flag
			// values other than 0 or 1, such as is_close 2 with is_finish 0, fall to the blank
			// status. Only the not-yet-arrived state leaves ll_talk_ok clickable.
			if (is_close==0&&is_finsh==0) {
				//未到店
				vh.tv_staus.setText("未到店");
				vh.ll_talk_ok.setVisibility(View.VISIBLE);
			} else if (is_finsh==1) {
				//已到店
				vh.tv_staus.setText("已到店");
				vh.ll_talk_ok.setVisibility(View.INVISIBLE);
			} else if (is_close==1) {
				//已取消
				vh.tv_staus.setText("已取消");
				vh.ll_talk_ok.setVisibility(View.INVISIBLE);
			}else {
				vh.tv_staus.setText("");
				vh.ll_talk_ok.setVisibility(View.INVISIBLE);
			}
			
			// A 1970-01-01 string is treated as having no visit date, so the date label is hidden
			// rather than showing the epoch day.
			if (time.equals("1970-01-01")) {
				vh.tv_date.setVisibility(View.INVISIBLE);
			} else {
				vh.tv_date.setVisibility(View.VISIBLE);
				if (time.equals(today)) {
					vh.tv_date.setText("今天");
				} else {
					vh.tv_date.setText(task_time);
				}
			}
		int stag_id = item.getStage_id();
		// Stage 5 shows purchase model and date, 3 the deal model and price, 2 the reserved model
		// and deposit; any other stage shows intent model and grade.
		if (stag_id == 5) {
			vh.tv_satge_car.setText("购买车型：");
			vh.tv_stage_note.setText("购买日期：");
			// A zero purchase date leaves the field empty instead of formatting the epoch.
			if (item.getBuy_car_date() == 0) {
				vh.order_money.setText("");
			} else {
				vh.order_money.setText(CommomUtil.getTime(item.getBuy_car_date()));
			}
			
			vh.order_car_model.setText(item.getBuy_car_model());
		}else if (stag_id == 3) {
			vh.tv_satge_car.setText("成交车型：");
			vh.order_car_model.setText(item.getDelivery_car_model());
			vh.tv_stage_note.setText("成交价格：");
			vh.order_money.setText(item.getAmount_money() + "元");
		} else if (stag_id == 2) {
			vh.tv_satge_car.setText("预定车型：");
			vh.order_car_model.setText(item.getOrder_car_model());
			vh.tv_stage_note.setText("订金：");
			String money = item.getOrder_earnest_money();
			
			// A missing deposit reads 0元; otherwise the raw string gets the unit appended, so 500
			// becomes 500元.
			if (money == null) {
				vh.order_money.setText("0元");
			} else {
				vh.order_money.setText(money + "元");
			}
		} else {
			vh.tv_satge_car.setText("意向车型：");
			vh.order_car_model.setText(item.getIntent_car_model());
			vh.tv_stage_note.setText("意向等级：");
			vh.order_money.setText(item.getGrade());
		}

		vh.ib_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The customer id is saved before dialing so it is already stored when the call
				// starts.
				CommomUtil.saveCallCustomer_id(context, item.getId());
				CommomUtil.callNum(context, mob,item.getName());

			}
		});

		// A zero count hides the badge with GONE so it takes no space; 3 shows 3.
		if (item.getCall_times() == 0) {
			vh.call_times.setVisibility(View.GONE);
		} else {
			vh.call_times.setVisibility(View.VISIBLE);
			vh.call_times.setText(String.valueOf(item.getCall_times()));
		}
		vh.ll_talk_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The receiver identifies the row only by the position extra, so it must still
				// index the same list when the broadcast arrives.
				if (type==1) {
					intent.setAction("com.mivano.instore_expeir");
					intent.putExtra("type", type);
				}else {
					intent.setAction("com,miyi.instore_delete");
				}
				
				intent.putExtra("position", position);
				lbm.sendBroadcast(intent);
			}
		});
        int times = item.getVisit_times();
        // No visits hides the counter row; 2 visits reads 已到店2次.
        if (times==0) {
			vh.ll_times.setVisibility(View.GONE);
		}else {
			vh.ll_times.setVisibility(View.VISIBLE);
			vh.tv_visit_times.setText("已到店"+times+"次");
		}
        
        String visit_note = item.getVisit_note();
       // TextUtils.isEmpty treats both null and an empty note as absent and hides the label.
       if (!TextUtils.isEmpty(visit_note)) {
    	   vh.tv_instore_type.setVisibility(View.VISIBLE);
    	   vh.tv_instore_type.setText(visit_note);
		}else {
			vh.tv_instore_type.setVisibility(View.GONE);
		}

		return convertView;

	}

	class ViewHoder {
		TextView name;
		TextView moblie;
		ImageView ib_call;
		TextView tv_satge_car;
		TextView order_car_model;
		TextView order_money;
		TextView tv_date;
		TextView call_times;
		LinearLayout ll_talk_ok;
		TextView tv_stage_note;
		TextView tv_visit_times;
		LinearLayout ll_times;
		LinearLayout ll_instore_tv;
		TextView tv_instore_type;
		TextView tv_staus;
	}

}
