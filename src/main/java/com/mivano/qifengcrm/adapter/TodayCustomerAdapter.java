/*
 * Shows customers, one Customer_list each, in rows inflated from item_today_customer, caching the
 * five text views in a ViewHoder kept as the row's tag. Name, mobile, grade and intended car model
 * are set for every row. The source label is hidden when new_source is null or empty and shown
 * with that text otherwise.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Customer_list;

import java.util.List;

/**
 *   今日客户
 */
public class TodayCustomerAdapter extends BaseAdapter {
	private List<Customer_list> list;
	private Context context;
	public TodayCustomerAdapter(Context context,List<Customer_list> list) {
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
		// The position doubles as the row id, so ids are not stable when items are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder=new ViewHoder();
			// Because no parent is passed, layout params on the root of item_today_customer are
			// not applied.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_today_customer, null);
			hoder.name=convertView.findViewById(R.id.tv_item_today_customer_name);
			hoder.mobile=convertView.findViewById(R.id.tv_item_today_customer_mobile);
			hoder.level=convertView.findViewById(R.id.tv_item_today_customer_level);
			hoder.model=convertView.findViewById(R.id.tv_item_today_customer_model);
			hoder.tv_new_source=convertView.findViewById(R.id.tv_new_source);
			convertView.setTag(hoder);
		}
		hoder=(ViewHoder) convertView.getTag();
		Customer_list customer=list.get(position);
		hoder.name.setText(customer.getName());
		hoder.mobile.setText(customer.getMobile());
		hoder.level.setText(customer.getGrade());
		hoder.model.setText(customer.getIntent_car_model());
		String new_source = customer.getNew_source();
		// Visibility is set in both branches because a recycled row may still be hidden or shown
		// from an earlier customer; setting only one branch would leak that state.
		if (TextUtils.isEmpty(new_source)) {
			hoder.tv_new_source.setVisibility(View.GONE);
		}else{
			hoder.tv_new_source.setVisibility(View.VISIBLE);
			hoder.tv_new_source.setText(customer.getNew_source());
		}
		return convertView;
	}
	class ViewHoder{
		private TextView name;
		private TextView mobile;
		private TextView level;
		private TextView model, tv_new_source;
	}
}
