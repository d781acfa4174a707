/*
 * Lists car styles from a List<CarStlye>, showing each element's getName() in the
 * tv_car_style_name text of item_list_car_style. getView reuses convertView when it is given and
 * reads its ViewHolder from the tag, so only new rows pay for inflation and findViewById. The list
 * is read live on every call, so changes to it show after notifyDataSetChanged.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.CarStlye;

import java.util.List;

/**
 * 车款列表 Adapter: one row per car style, showing its name.
 */
public class CarStlyeAdapter extends BaseAdapter {
	private Context context;
	private List<CarStlye> list;

	public CarStlyeAdapter(Context context, List<CarStlye> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// attachToRoot is false because the ListView attaches the row itself; passing parent
			// still gives the row its layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_car_style, parent, false);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_car_style_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
	}
}
