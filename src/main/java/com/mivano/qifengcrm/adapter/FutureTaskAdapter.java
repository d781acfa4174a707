/*
 * Shows customers with pending tasks in item_future_task rows: name, grade, intended car model,
 * days since last contact, call count and a task label from CustomUtil.getGrade. The first row
 * also carries a header with the total given by the caller, which is kept apart from the list
 * size. Blocks with nothing to show are hidden, and because rows are recycled, each branch sets
 * visibility both ways.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Customer_list;

import java.util.List;

public class FutureTaskAdapter extends BaseAdapter {
	private List<Customer_list> list;
	private Context context;
	/**
	 * Total shown in the header as 共N个; it comes from the caller, so it can differ from
	 * list.size(), for example when only one page is loaded.
	 */
	private int count;

	public FutureTaskAdapter(List<Customer_list> list, Context context,
			int count) {
		super();
		this.list = list;
		this.context = context;
		this.count = count;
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
			// Inflated with a null root, so the item root's layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_future_task, null);
			ViewHodel vh = new ViewHodel();
			vh.name = (TextView) convertView
					.findViewById(R.id.item_future_name);
			vh.level = (TextView) convertView
					.findViewById(R.id.item_future_level);
			vh.cars_model = (TextView) convertView
					.findViewById(R.id.item_future_cars_model);
			vh.days_ago = (TextView) convertView
					.findViewById(R.id.item_future_days_ago);
			vh.times = (TextView) convertView
					.findViewById(R.id.item_future_times);
			vh.ll_top = (LinearLayout) convertView
					.findViewById(R.id.ll_future_top);
			vh.top_sum = (TextView) convertView
					.findViewById(R.id.item_future_total);
			vh.tv_grard = (TextView) convertView
					.findViewById(R.id.tv_grard);
			vh.ll_future_age = (LinearLayout) convertView
					.findViewById(R.id.ll_future_age);
			vh.ll_callTimes = (LinearLayout) convertView
					.findViewById(R.id.ll_callTimes);
			convertView.setTag(vh);
		}
		ViewHodel vh = (ViewHodel) convertView.getTag();
		Customer_list item = list.get(position);
		vh.name.setText(item.getName());
		vh.level.setText(item.getGrade());
		vh.cars_model.setText(item.getIntent_car_model());
		String date = CommomUtil.getDays(item.getLast_contact_time());
		// An empty string from getDays hides the whole days-ago block; the text is still set in
		// both branches.
		if (date.length() == 0) {
			vh.ll_future_age.setVisibility(View.GONE);
			vh.days_ago.setText(date);
		} else {
			vh.ll_future_age.setVisibility(View.VISIBLE);
			vh.days_ago.setText(date);
		}
		// Only position 0 shows the header; the GONE branch clears it from recycled views that
		// once held the first row.
		if (position == 0) {
			vh.ll_top.setVisibility(View.VISIBLE);
			vh.top_sum.setText("共" + count + "个");
		} else {
			vh.ll_top.setVisibility(View.GONE);
		}
		int times = item.getCall_times();
		// Zero calls hide the call block, so "电话0次" is never shown.
		if (times == 0) {
			vh.ll_callTimes.setVisibility(View.GONE);
		}else{
			vh.ll_callTimes.setVisibility(View.VISIBLE);
			vh.times.setText("电话" + item.getCall_times() + "次");
		}
		String grade = item.getGrade();
		// The label combines task type, task count and grade.
		vh.tv_grard.setText(CustomUtil.getGrade(item.getTask_type(),
				item.getTask_count(), grade));
		return convertView;
	}

	class ViewHodel {
		TextView name;
		TextView level;
		TextView cars_model;
		TextView days_ago;
		TextView times;
		TextView top_sum;
		TextView tv_grard;
		LinearLayout ll_future_age;
		LinearLayout ll_callTimes;
		LinearLayout ll_top;
	}
}
