/*
 * Binds a list of RecentCar records to list rows, showing customer name, phone, car, last
 * follow-up time, call count and an optional follow-up note. getView inflates item_recent_car only
 * when no row view is passed in, keeps its child views in a ViewHolder stored as the view's tag,
 * and rebinds every field on each call so recycled rows never keep an earlier item's data. Each
 * row's call and message icons get new listeners that capture that row's name and cleaned-up phone
 * number.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.RecentCar;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.List;

public class RecentCarAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied. getCount, getItem and getView all read it directly, so the
	 * caller must call notifyDataSetChanged after changing it.
	 */
	private List<RecentCar> list;

	public RecentCarAdapter(Context context, List<RecentCar> list) {
		this.context = context;
		this.list = list;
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
		// The position doubles as the id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row view needs inflating and view lookups; a recycled convertView already
		// carries its ViewHolder as its tag.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_car, parent, false);
			holder.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
			holder.tv_buy_car_model = (TextView) convertView.findViewById(R.id.tv_buy_car_model);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.tv_last_contact_time = (TextView) convertView.findViewById(R.id.tv_last_contact_time);
			holder.tv_call_times = (TextView) convertView.findViewById(R.id.tv_call_times);
			holder.iv_call = (ImageView) convertView.findViewById((R.id.iv_call));
			holder.iv_msg = (ImageView) convertView.findViewById(R.id.iv_msg);
			holder.tv_lost = (TextView) convertView.findViewById(R.id.tv_lost);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		RecentCar recentCar = list.get(position);
		holder.tv_lost.setText("跟进时间:");
		final String name = recentCar.getName();
		String rawMobile = recentCar.getMobile();
		holder.tv_name.setText(name);
		// A literal "None" is shown as empty text. The call and message actions also receive the
		// empty value, because mobile is taken after this replacement.
		if(rawMobile!=null&&rawMobile.equals("None")){
			rawMobile = "";
		}
		final String mobile = rawMobile;
		holder.tv_mobile.setText(mobile);
		holder.tv_buy_car_model.setText(recentCar.getCar_style());
		String car_no_model = recentCar.getCar_no() + "  " + recentCar.getCar_model();
		// Trimming drops the two-space separator when one side is empty. For example, car_no ""
		// and model "A6" give "  A6", which is shown as "A6".
		holder.tv_car_no.setText(car_no_model.trim());
		holder.tv_last_contact_time.setText(CommomUtil.getTimeDetails(recentCar.getFollow_time()));
		int callTimes = recentCar.getCall_times();
		// Both branches set visibility because a recycled row may have been hidden or shown by an
		// earlier item; the same holds for the note view below.
		if (callTimes == 0) {
			holder.tv_call_times.setVisibility(View.GONE);
		} else {
			holder.tv_call_times.setVisibility(View.VISIBLE);
			holder.tv_call_times.setText(String.valueOf(callTimes));
		}

		holder.iv_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommomUtil.callSANum(context, mobile, name);
			}
		});

		holder.iv_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, ActivityToMsg.class);
				mIntent.putExtra("msgName", name);
				mIntent.putExtra("msgNum", mobile);
				context.startActivity(mIntent);
			}
		});

		String follow_note = recentCar.getFollow_note();
		if (TextUtils.isEmpty(follow_note)) {
			holder.tv_type.setVisibility(View.GONE);
		} else {
			holder.tv_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText("跟进备注: " + recentCar.getFollow_note());
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_car_no;
		private TextView tv_buy_car_model;
		private TextView tv_name;
		private TextView tv_mobile;
		private TextView tv_last_contact_time;
		private TextView tv_call_times;
		private ImageView iv_call;
		private ImageView iv_msg;
		private TextView tv_lost;
		private TextView tv_type;
	}
}
