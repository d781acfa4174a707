/*
 * Binds a list of Customer records into the same search_adapter row layout, caching the child
 * views in a ViewHolder kept as each row's tag. Each bind fills in the name and mobile number. It
 * then picks the grade caption and the car-model caption with its value from the stage id, and
 * wires handlers that dial the customer or open ActivityToMsg. The follow-up count and
 * last-contact views are looked up but never filled here.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer;

import java.util.List;

public class SearchCustomerAdapter extends BaseAdapter {
	/**
	 * Backing list, kept by reference; a caller that changes it needs notifyDataSetChanged before
	 * the rows reflect the change.
	 */
	private List<Customer> list;
	private Context context;

	public SearchCustomerAdapter(List<Customer> list, Context mContext) {
		this.list = list;
		context = mContext;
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
		// Ids are plain positions, so they do not stay with a record when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflation and view lookup happen only for a new row; a recycled row reuses its tagged
		// holder.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_adapter, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.yixiang_name);
			vh.mobile = (TextView) convertView.findViewById(R.id.yx_mobile);
			vh.intent_car_model = (TextView) convertView.findViewById(R.id.yixiang_cars_name);
			vh.add_time = (TextView) convertView.findViewById(R.id.yixiang_add_time);
			vh.customer_grade = (TextView) convertView.findViewById(R.id.yixiang_level);
			vh.is_repalce = (TextView) convertView.findViewById(R.id.intention_is_replace);
			vh.lastTime = (TextView) convertView.findViewById(R.id.tv_yx_lastTime);

			vh.ll_item_from = (LinearLayout) convertView.findViewById(R.id.ll_item_from);
			vh.ll_call = (LinearLayout) convertView.findViewById(R.id.ll_yx_call);
			vh.ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_yx_msg);
			vh.call_times = (TextView) convertView.findViewById(R.id.intention_call_times);
			vh.ll_add_time = (LinearLayout) convertView.findViewById(R.id.ll_add_intention_time);
			vh.ll_last_time_contact = (LinearLayout) convertView.findViewById(R.id.ll_intention_last_time_contact);
			vh.last_time_contact = (TextView) convertView.findViewById(R.id.tv_intention_last_time_contact);

			vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			vh.ll_fail = (LinearLayout) convertView.findViewById(R.id.ll_fail);
			vh.tv_note = (TextView) convertView.findViewById(R.id.tv_note);

			vh.ll_msg.setTag(position);
			vh.v = convertView.findViewById(R.id.v_item_intention);
			convertView.setTag(vh);
		}
		// Fetched for both paths so that the code below uses the holder belonging to this view.
		vh = (ViewHolder) convertView.getTag();
		final Customer item = list.get(position);

		vh.tvName.setText(item.getName());
		// Requires a non-null name, since toString is called on it; the final copy is captured by
		// both click handlers.
		final String name = item.getName().toString();
		// Clearing the text on a null mobile stops a recycled row from showing a stale number.
		if (null != item.getMobile()) {
			vh.mobile.setText(item.getMobile());
		} else {
			vh.mobile.setText("");
		}

		// 拨打电话
		vh.ll_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is stored first, whether or not a number is available to dial.
				CommomUtil.saveCallCustomer_id(context, item.getId());
				if (null != item.getMobile()) {
					CommomUtil.callNum(context, item.getMobile().toString(), name);
				}
			}
		});

		int stage_id = item.getStage_id();
		// Stages 1 and 4 fix the caption to intention grade and show the intention car model; only
		// stage 4 makes the failure panel visible.
		if (stage_id == 1 || stage_id == 4) {
			vh.customer_grade.setText("意向等级：");
			vh.intent_car_model.setText(item.getGrade());
			vh.tv_type.setText("意向车型：");
			vh.add_time.setText(item.getIntent_car_model());

			if (stage_id == 4) {
				vh.ll_fail.setVisibility(View.VISIBLE);
			} else {
				vh.ll_fail.setVisibility(View.GONE);
			}


		} else {
			// The failure panel is hidden for other stages so that a reused row does not keep it
			// visible.
			vh.ll_fail.setVisibility(View.GONE);
		}

		//顾客等级---------------------------------------------
		String grade = item.getGrade();
		// For stages 2, 3 and 5 the caption depends on the grade: "FA" gives intention grade,
		// while any grade outside getLevel's list gives customer grade.
		if (stage_id == 2) {
			vh.customer_grade.setText(getLevel(grade));
			vh.intent_car_model.setText(item.getGrade());
			vh.tv_type.setText("预定车型：");
			vh.add_time.setText(item.getOrder_car_model());
		}
		if (stage_id == 3) {
			vh.customer_grade.setText(getLevel(grade));
			vh.intent_car_model.setText(item.getGrade());
			vh.tv_type.setText("成交车型：");
			vh.add_time.setText(item.getDelivery_car_model());
		}
		if (stage_id == 5) {
			vh.customer_grade.setText(getLevel(grade));
			vh.intent_car_model.setText(item.getGrade());
			vh.tv_type.setText("购买车型：");
			vh.add_time.setText(item.getBuy_car_model());
		}

		//短信------------------------

		// 进入发送短信界面
		vh.ll_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, ActivityToMsg.class);
				// The number extra is optional, but the name extra is always sent.
				if (null != item.getMobile()) {
					mIntent.putExtra("msgNum", item.getMobile().toString());
				}
				mIntent.putExtra("msgName", name);
				context.startActivity(mIntent);
			}
		});
		return convertView;
	}

	//处理等级显示
	private String getLevel(String grade) {
		// Null counts as an intention grade; so do the six exact, case-sensitive codes, and
		// everything else is a customer grade.
		return grade == null || grade.equals("FA") || grade.equals("F") || grade.equals("H") ||
				grade.equals("A") || grade.equals("B") || grade.equals("C") ? "意向等级：" : "客户等级：";
	}


	/**
	 * Child-view cache stored as the row tag, filled once per inflated row.
	 */
	class ViewHolder {
		TextView tvName, lastTime, mobile, customer_grade, is_repalce, from, intent_car_model, add_time;
		LinearLayout ll_call;
		LinearLayout ll_msg;
		LinearLayout ll_item_from;
		LinearLayout ll_add_time;
		LinearLayout ll_last_time_contact;
		TextView call_times;
		TextView last_time_contact;
		TextView tv_type;
		LinearLayout ll_fail;
		TextView tv_note;
		View v;
	}

}
