/*
 * Shows one row per Num in item_list_employee: the salesperson's name beside five activity counts
 * (new customers, new talks, store visits, car orders, deliveries). getView reuses recycled rows
 * through a ViewHoder kept in the view tag and rebinds every field on each call, so no value from
 * an earlier row survives.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Num;

import java.util.List;

public class EmployeeAdapter extends BaseAdapter {
	private List<Num> list;
	private Context context;

	public EmployeeAdapter(List<Num> list, Context context) {
		super();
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
		// Views are looked up only when a fresh row is inflated; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_employee, parent, false);
			ViewHoder vh = new ViewHoder();
			vh.tv_sale = (TextView) convertView
					.findViewById(R.id.employee_sale_name);
			vh.tv_add_Customer = (TextView) convertView
					.findViewById(R.id.employee_new_customer);
			vh.tv_add_talk = (TextView) convertView
					.findViewById(R.id.employee_new_talk);
			vh.tv_instore = (TextView) convertView
					.findViewById(R.id.employee_in_store);
			vh.tv_order = (TextView) convertView
					.findViewById(R.id.employee_order_car);
			vh.tv_delivery = (TextView) convertView
					.findViewById(R.id.employee_delivery_car);
			convertView.setTag(vh);
		}
		Num num = list.get(position);
		ViewHoder vh = (ViewHoder) convertView.getTag();
		vh.tv_sale.setText(num.getreal_name());
		// Appending "" turns each count into text, so setText never receives a number it would
		// treat as a string resource id.
		vh.tv_add_Customer.setText(num.getCustomer_new_num() + "");
		vh.tv_add_talk.setText(num.getTalk_new_num() + "");
		vh.tv_instore.setText(num.getVisit_new_num() + "");
		vh.tv_order.setText(num.getOrder_car_num() + "");
		vh.tv_delivery.setText(num.getDelivery_car_num() + "");
		return convertView;
	}

	/**
	 * Caches the six text views of a row so rebinding skips findViewById.
	 */
	class ViewHoder {
		private TextView tv_sale;
		private TextView tv_add_Customer;
		private TextView tv_add_talk;
		private TextView tv_instore;
		private TextView tv_order;
		private TextView tv_delivery;
	}
}
