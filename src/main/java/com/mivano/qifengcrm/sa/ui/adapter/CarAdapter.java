/*
 * Lists customer cars with name, mobile, car model, plate and a call-count badge, plus call and
 * message shortcuts on each row. The type passed at construction picks the lower section: type 1
 * shows the failure time and note, and any other value shows the last visit time or hides that
 * section when the time is empty. getView recycles item_recent_car views through ViewHolder and
 * rebinds every field and listener from the Car at that position.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.Car;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.List;

public class CarAdapter extends BaseAdapter {
	private Context context;
	private List<Car> list;
	/**
	 * Stays 0 when the two-argument constructor is used. Only the value 1 changes what getView
	 * shows.
	 */
	private int type = 0;

	public CarAdapter(Context context, List<Car> list) {
		this.context = context;
		this.list = list;
	}

	public CarAdapter(Context context, List<Car> list, int type) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_car, parent, false);
			ViewHolder vh = new ViewHolder();
			vh.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
			vh.tv_buy_car_model = (TextView) convertView.findViewById(R.id.tv_buy_car_model);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			vh.tv_lost = (TextView) convertView.findViewById(R.id.tv_lost);
			vh.tv_call_times = (TextView) convertView.findViewById(R.id.tv_call_times);
			vh.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);
			vh.iv_msg = (ImageView) convertView.findViewById(R.id.iv_msg);
			vh.tv_lost_note = (TextView) convertView.findViewById(R.id.tv_lost_note);
			vh.ll_lost = (LinearLayout) convertView.findViewById(R.id.ll_lost);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_last_contact_time);
			vh.ll_recent = (LinearLayout) convertView.findViewById(R.id.ll_recent);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		final Car item = list.get(position);
		// name and mobile are final so the click listeners created below can capture this row's
		// values.
		final String name = item.getCustomer_name();
		final String mobile = item.getCustomer_mobile();
		vh.tv_name.setText(name);
		vh.tv_mobile.setText(mobile);
		vh.tv_buy_car_model.setText(item.getBuy_car_model());
		vh.tv_car_no.setText(item.getCar_no());
		vh.iv_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes this row's mobile number and customer name to CommomUtil.callSANum.
				CommomUtil.callSANum(context, mobile, name);
			}
		});
		vh.iv_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens ActivityToMsg with the customer name under msgName and the number under
				// msgNum.
				Intent mIntent = new Intent(context, ActivityToMsg.class);
				mIntent.putExtra("msgName", name);
				mIntent.putExtra("msgNum", mobile);
				context.startActivity(mIntent);
			}
		});
		int call_times = item.getCall_times();
		// A count of zero hides the badge. For example, 3 calls shows "3".
		if (call_times == 0) {
			vh.tv_call_times.setVisibility(View.GONE);
		} else {
			vh.tv_call_times.setVisibility(View.VISIBLE);
			vh.tv_call_times.setText(String.valueOf(call_times));
		}
		if (type == 1) {
			// Type 1 reuses tv_lost and tv_time for the failure label and time, and shows the
			// failure note below them.
			vh.ll_lost.setVisibility(View.VISIBLE);
			vh.tv_lost.setText("流失时间:");
			vh.tv_time.setText(CommomUtil.getTimeDetails(item.getFailure_time()));
			vh.tv_lost_note.setText(item.getFailure_note());
		} else {
			String time = CommomUtil.getTimeDetails(item.getLast_visit_time());
			// When the formatted last visit time is empty, the whole recent section is hidden, so
			// no label appears without a time.
			if (TextUtils.isEmpty(time)) {
				vh.ll_recent.setVisibility(View.GONE);
			} else {
				// Visibility is set back explicitly because a recycled row may have been hidden
				// while showing an earlier car.
				vh.ll_recent.setVisibility(View.VISIBLE);
				vh.tv_lost.setText("最近到店:");
				vh.tv_time.setText(time);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_car_no;
		private TextView tv_buy_car_model;
		private TextView tv_name;
		private TextView tv_mobile;
		private TextView tv_lost;
		private TextView tv_time;
		private TextView tv_call_times;
		private ImageView iv_call;
		private ImageView iv_msg;
		private TextView tv_lost_note;
		private LinearLayout ll_lost;
		private LinearLayout ll_recent;
	}
}
