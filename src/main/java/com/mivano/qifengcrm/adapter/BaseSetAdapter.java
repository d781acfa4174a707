/*
 * Backs a list view with a plain string array. getCount and getItem read the array directly.
 * getView inflates item_list_base_set only when no recycled row is given and keeps its title
 * TextView in a ViewHolder set as the view tag. It then writes strs[position] into that TextView
 * on every bind.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * One text row per string, e.g. the menus of R.array.base_set, people_set and wechat_set.
 */
public class BaseSetAdapter extends BaseAdapter {
	private String[] strs;
	private Context context;

	public BaseSetAdapter(String[] strs, Context context) {
		// The array is kept by reference, not copied, so element changes appear after
		// notifyDataSetChanged. A null array makes getCount throw.
		this.strs = strs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so ids move when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_base_set, parent, false);
			vh = new ViewHolder();
			vh.tv = (TextView) convertView.findViewById(R.id.tv_base_set_title);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv.setText(strs[position]);
		return convertView;
	}

	class ViewHolder {
		private TextView tv;
	}
}
