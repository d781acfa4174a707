/*
 * Shows today's call records from Customer_list items, reusing the item_today_customer layout. The
 * level view shows a type label built by CommomUtil.getType from type_id, and the model view shows
 * the call result.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer_list;

import java.util.List;

/**
 *   今日通话
 */
public class TodayTalkAdapter extends BaseAdapter {
	private List<Customer_list> list;
	private Context context;
	public TodayTalkAdapter(Context context,List<Customer_list> list) {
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
		// The position is used as the id, so it changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder=new ViewHoder();
			// This is the same layout TodayCustomerAdapter uses, but its tv_new_source view is
			// never looked up here, so it keeps the visibility set in the layout XML.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_today_customer, null);
			hoder.name=convertView.findViewById(R.id.tv_item_today_customer_name);
			hoder.mobile=convertView.findViewById(R.id.tv_item_today_customer_mobile);
			hoder.type=convertView.findViewById(R.id.tv_item_today_customer_level);
			hoder.talk_result=convertView.findViewById(R.id.tv_item_today_customer_model);
			convertView.setTag(hoder);
		}
		hoder=(ViewHoder) convertView.getTag();
		Customer_list customer=list.get(position);
		hoder.name.setText(customer.getName());
		hoder.mobile.setText(customer.getMobile());
		// type_id goes through CommomUtil.getType so the row shows text rather than the raw
		// number.
		hoder.type.setText(CommomUtil.getType(customer.getType_id()));
		hoder.talk_result.setText(customer.getTalk_result());
		return convertView;
	}
	class ViewHoder{
		private TextView name;
		private TextView mobile;
		private TextView talk_result;
		private TextView type;
	}
}
