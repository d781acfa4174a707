/*
 * Lists completed follow-up tasks and shows, for each one, the customer name, grade, intended car
 * model, planned time and finish time. The first row also shows a header whose total comes from
 * the count passed to the constructor, not from the list size. The extra grade text is built by
 * CustomUtil.getGrade from the task type, the task count and the grade.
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

public class DoneAdapter extends BaseAdapter {
	private List<Customer_list> list;
	private Context context;
	/**
	 * Shown in the header as "共<count>个"; it can differ from list.size() if the caller passes
	 * another number.
	 */
	private int count;
	public DoneAdapter(List<Customer_list> list, Context context,int count) {
		this.list = list;
		this.context = context;
		this.count=count;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_done, null);
			ViewHolder vh = new ViewHolder();
			vh.name = (TextView) convertView
					.findViewById(R.id.item_done_name);
			vh.cars_model = (TextView) convertView
					.findViewById(R.id.item_done_cars_model);
			vh.level = (TextView) convertView
					.findViewById(R.id.item_done_level);
			vh.plan_date = (TextView) convertView
					.findViewById(R.id.item_done_plan_date);
			vh.done_date = (TextView) convertView
					.findViewById(R.id.item_done_done_date);
			vh.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_done_top);
			vh.tv_top_sum = (TextView) convertView.findViewById(R.id.item_done_total);
			vh.tv_grard = (TextView) convertView.findViewById(R.id.tv_grard);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		Customer_list item = list.get(position);
		vh.name.setText(item.getName());
		vh.level.setText(item.getGrade());
		vh.cars_model.setText(item.getIntent_car_model());
		// The planned time uses CommomUtil.getTime and the finish time uses getTimeDetails, so the
		// two dates are formatted by different helpers.
		vh.plan_date.setText(CommomUtil.getTime(item.getTask_time()));
		vh.done_date.setText(CommomUtil.getTimeDetails(item.getTask_finish_time()));
		// Only position 0 shows the header; other rows hide it explicitly, so a recycled first-row
		// view does not keep it.
		if(position==0){
			vh.ll_top.setVisibility(View.VISIBLE);
			vh.tv_top_sum.setText("共"+count+"个");
		} else vh.ll_top.setVisibility(View.GONE);
		vh.tv_grard.setText(CustomUtil.getGrade(item.getTask_type(),item.getTask_count(),item.getGrade()));
		return convertView;

	}

	class ViewHolder {
		TextView name;
		TextView cars_model;
		TextView level;
		TextView plan_date;
		TextView done_date;
		LinearLayout ll_top;
		TextView tv_top_sum;
		TextView tv_grard ;	
	}

}
