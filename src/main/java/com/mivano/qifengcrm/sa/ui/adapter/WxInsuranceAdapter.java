/*
 * Binds WxInsurance records to rows of the item_wx_maintain layout, showing name, creation time,
 * car number and a combined brand, model and style line. getView reuses rows through a ViewHolder
 * in the view tag. It formats times with one SimpleDateFormat that the constructor creates.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.WxInsurance;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class WxInsuranceAdapter extends BaseAdapter {

	private Context context;
	private List<WxInsurance> list;

	public WxInsuranceAdapter(Context context, List<WxInsurance> list) {
		this.context = context;
		this.list = list;
		// Uses the device's default locale and time zone, so the same seconds value can show a
		// different clock time in different zones.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wx_maintain, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
			holder.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
			holder.tv_model = (TextView) convertView.findViewById(R.id.tv_model);
			holder.tv_confirm_time = (TextView) convertView.findViewById(R.id.tv_confirm_time);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		WxInsurance item = list.get(position);
		holder.tv_name.setText(item.getName());
		// add_time is in seconds. It is a long, so 1500000000 * 1000
		// = 1500000000000 ms instead of overflowing int.
		holder.tv_add_time.setText(format.format(item.getAdd_time() * 1000));
		holder.tv_car_no.setText(item.getCar_no());
		// Parts are joined with two spaces and then trimmed, so an empty brand leaves no leading
		// gap. For example, "", "M" and "S" give "M  S".
		String brand_model_style = item.getBrand_name() + "  " + item.getCar_model() + "  "
				+ item.getCar_style();
		holder.tv_model.setText(brand_model_style.trim());
		return convertView;
	}

	/**
	 * Shared by every getView call. SimpleDateFormat keeps internal state, so this adapter depends
	 * on being called from a single thread.
	 */
	DateFormat format;

	static class ViewHolder {
		private TextView tv_name;
		private TextView tv_add_time;
		private TextView tv_car_no;
		private TextView tv_model;
		private TextView tv_confirm_time;
	}
}
