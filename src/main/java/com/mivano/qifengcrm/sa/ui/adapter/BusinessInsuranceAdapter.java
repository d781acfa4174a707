/*
 * Backs a list of InsuranceType items, showing one name/value row per item. The caller's list is
 * kept by reference, not copied, so later changes to it appear only after notifyDataSetChanged.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.InsuranceType;

import java.util.List;

/**
 * 商业保险明细 Adapter: one row per insurance item of an order's "note", name and value.
 */
public class BusinessInsuranceAdapter extends BaseAdapter {
	private Context context;
	private List<InsuranceType> list;

	public BusinessInsuranceAdapter(Context context, List<InsuranceType> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list throws here; pass an empty list for no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Rows are recycled. Only a fresh row inflates the layout and looks up its two TextViews,
		// keeping them in a ViewHolder tag; a reused row takes the holder from its tag, and only
		// its texts are rewritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_business_insurance, parent, false);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_insurance_type_name);
			vh.tv_value = (TextView) convertView.findViewById(R.id.tv_insurance_type_value);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		InsuranceType item = list.get(position);
		vh.tv_name.setText(item.getName());
		vh.tv_value.setText(item.getValue());
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_name;
		private TextView tv_value;
	}
}
