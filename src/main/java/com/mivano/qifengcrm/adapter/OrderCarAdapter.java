/*
 * Binds a list of Customer_list orders to rows of item_car_delivery_today, showing the name,
 * mobile number, ordered car model, earnest money in 元, the expected delivery time formatted by
 * CommomUtil.getTime, and a status label. The label's text comes from getOrderStaus and its colour
 * from getOrderColor, both keyed on the record's grade code. A row's child views are looked up
 * once, when the row is first inflated, and kept in a ViewHoder tag that recycled rows reuse.
 * Tapping the call icon saves the customer id through CommomUtil and then dials the customer's
 * mobile number.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer_list;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class OrderCarAdapter extends BaseAdapter {

	private List<Customer_list> list;

	private Context context;


	/**
	 * The caller's list is stored as given, so later changes to it show only after the adapter is
	 * notified.
	 */
	public OrderCarAdapter(Context context, List<Customer_list> list) {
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

		// Only a freshly inflated row runs the findViewById lookups; a recycled convertView
		// already carries its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_car_delivery_today, parent, false);

			ViewHoder vh = new ViewHoder();

			vh.name = (TextView) convertView.findViewById(R.id.tv_name);

			vh.mobile = (TextView) convertView.findViewById(R.id.tv_mobile);

			vh.tv_car_model = (TextView) convertView
					.findViewById(R.id.tv_car_model);
			vh.tv_car_color = (TextView) convertView
					.findViewById(R.id.tv_car_color);
			// The colour view is hidden when the row is created and never shown again here, so
			// recycled rows keep it hidden.
			vh.tv_car_color.setVisibility(View.GONE);
			vh.tv_car_style = (TextView) convertView
					.findViewById(R.id.tv_car_style);
			vh.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			vh.tv_stage_un = (TextView) convertView
					.findViewById(R.id.tv_stage_un);

			vh.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);

			convertView.setTag(vh);
		}

		ViewHoder vh = (ViewHoder) convertView.getTag();
		// Declared final so the call listener below can capture the record of this row.
		final Customer_list item = list.get(position);

		vh.name.setText(item.getName());
		vh.mobile.setText(item.getMobile());
		vh.tv_car_model.setText(item.getOrder_car_model());
		vh.tv_money.setText(item.getOrder_earnest_money() + "  元");
		vh.tv_car_style.setText("预计交车时间：  "
				+ CommomUtil.getTime(item.getOrder_delivery_date()));

		vh.iv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The customer id is saved before the dial call starts.
				CommomUtil.saveCallCustomer_id(context, item.getId());
				CommomUtil.callNum(context, item.getMobile(),// 打电话
						item.getName());
			}
		});
		// 状态
		String grade = item.getGrade();
		ColorStateList colorStateList;
		// If the colour resource is not found, the exception is printed and the label keeps
		// whatever text colour it already had, which on a recycled row is the previous item's
		// colour.
		try {
			colorStateList = context.getResources().getColorStateList(
					getOrderColor(grade));
			vh.tv_stage_un.setTextColor(colorStateList);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		// The text is set even when the colour lookup failed.
		vh.tv_stage_un.setText(getOrderStaus(grade));
		return convertView;
	}

	/**
	 * 订单状态
	 */
	private String getOrderStaus(String grade) {
		// A null or unlisted grade leaves the label empty, and "BY" gets text here but only the
		// default gray in getOrderColor.
		String stausts = "";

		if (grade != null) {
			switch (grade) {
				case "BY":
					stausts = "转保有";
					break;
				case "O":
					stausts = "已订车";
					break;
				case "OA":
					stausts = "订车申请中";
					break;
				case "OJ":
					stausts = "订车拒绝";
					break;
				case "TO":
					stausts = "退订申请中";
					break;
				case "DO":
					stausts = "退车申请中";
					break;
				case "FO":
					stausts = "订车战败";
					break;
				case "D":
					stausts = "已交车";
					break;
				case "DA":
					stausts = "交车申请中";
					break;
				case "DJ":
					stausts = "交车拒绝";
					break;
				case "FD":
					stausts = "交车战败";
					break;
			}

		}
		return stausts;
	}

	/**
	 * 订单颜色
	 */
	private int getOrderColor(String grade) {
		// Codes without a case, such as "D" or "BY", fall back to gray_init, the same colour that
		// "TO" and "DO" set explicitly.
		int stausts = R.color.gray_init;
		if (grade != null) {
			switch (grade) {
				case "O":
					stausts = R.color.o;
					break;
				case "OA":
					stausts = R.color.oa;
					break;
				case "OJ":
					stausts = R.color.oj;
					break;
				case "FO":
					stausts = R.color.fo;
					break;
				case "TO":
				case "DO":
					stausts = R.color.gray_init;
					break;
			}
		}
		return stausts;
	}

	/**
	 * Holds the row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHoder {
		private TextView name, mobile, tv_car_model, tv_car_color, tv_car_style,
				tv_money, tv_stage_un;
		private ImageView iv_call;
	}

}
