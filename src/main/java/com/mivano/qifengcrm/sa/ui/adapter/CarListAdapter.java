/*
 * Lists the caller's cars with one recycled row each. The list is held by reference, so the caller
 * must call notifyDataSetChanged after changing it.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.Car;

import java.util.List;

/**
 * A customer's cars: plate number, then model. Row taps are handled by the caller.
 */
public class CarListAdapter extends BaseAdapter {
	private Context context;
	private List<Car> list;

	public CarListAdapter(Context context, List<Car> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list gives no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not tied to a particular car once the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A fresh row inflates item_car_list and caches both TextViews in a ViewHolder tag; a
		// recycled row reuses that holder and skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_list, parent, false);
			vh = new ViewHolder();
			vh.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_list_no);
			vh.tv_model = (TextView) convertView.findViewById(R.id.tv_car_list_model);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Car item = list.get(position);
		vh.tv_car_no.setText(item.getCar_no());
		vh.tv_model.setText(item.getBuy_car_model());
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_car_no;
		private TextView tv_model;
	}
}
