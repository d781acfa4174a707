/*
 * Fills a drop-down or list with Sales_list entries: one item_list_sale row per colleague, showing
 * getreal_name(). getItem returns the Sales_list element itself, so a selection listener can cast
 * it back to read its other fields. getItemId is only the position.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Sales_list;

import java.util.List;

/**
 * 销售顾问下拉列表 Adapter: one row per colleague, showing the real name.
 */
public class SaleAdapter extends BaseAdapter {
	private List<Sales_list> list;
	private Context context;

	public SaleAdapter(List<Sales_list> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_sale, parent, false);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_sale_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The name is set on every bind, so a recycled row never keeps another colleague's name.
		vh.tv_name.setText(list.get(position).getreal_name());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
	}
}
