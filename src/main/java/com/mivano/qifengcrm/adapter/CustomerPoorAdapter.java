/*
 * Binds Customer rows for a customer pool into the same row layout as the clue pool, and shows
 * name, grade and intended car model on every row. With type 1 the rows show claimed customers:
 * the claim button is hidden, the type label is emptied, and a new marker appears when
 * occupy_contact_status is 0. With any other type, each row shows its share-type label and a claim
 * button that sends a local "rob_customer" broadcast with the customer id.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer;

import java.util.List;

/**
 * 客户池 item
 * 
 */
public class CustomerPoorAdapter extends BaseAdapter {

	private Context context;
	private List<Customer> list;
	private LocalBroadcastManager lbm;

	public CustomerPoorAdapter(Context context, List<Customer> list) {
		this.context = context;
		this.list = list;
		lbm = LocalBroadcastManager.getInstance(context);
	}

	/**
	 * Fixed at construction; 1 selects the claimed-customer display in getView, and anything else
	 * selects the claimable one.
	 */
	private int type = 0;

	public CustomerPoorAdapter(Context context, List<Customer> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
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
					R.layout.item_list_clue_poor, parent, false);
			ViewHolder vh = new ViewHolder();
			vh.tv_name = (TextView) convertView
					.findViewById(R.id.tv_item_clue_poor_name);
			vh.tv_car_model = (TextView) convertView
					.findViewById(R.id.tv_item_clue_poor_car_model);
			vh.tv_grade = (TextView) convertView
					.findViewById(R.id.tv_item_clue_poor_grade);
			vh.tv_type = (TextView) convertView
					.findViewById(R.id.tv_item_clue_poor_type);
			vh.bt_rob = (Button) convertView
					.findViewById(R.id.bt_item_clue_poor_rob);
			vh.tv_get_clue_date = (TextView) convertView
					.findViewById(R.id.tv_get_clue_date);
			vh.iv_new = (ImageView) convertView
					.findViewById(R.id.iv_new);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		Customer item = list.get(position);
		vh.tv_name.setText(item.getName());
		vh.tv_grade.setText(item.getGrade());
		vh.tv_car_model.setText(item.getIntent_car_model());

		// Type is fixed for the adapter, so a recycled row always returns through the same branch
		// that last set its views.
		if (type == 1) {
			vh.bt_rob.setVisibility(View.GONE);
			vh.tv_get_clue_date.setVisibility(View.VISIBLE);
			// In this mode the type label is emptied rather than hidden.
			vh.tv_type.setText("");
			if (item.getOccupy_contact_status() == 0) {
				vh.iv_new.setVisibility(View.VISIBLE);
			} else
				vh.iv_new.setVisibility(View.INVISIBLE);
		} else {
			vh.tv_type.setText(getShare_type(item.getShare_type()));
			// Captured as a final local so each click sends the id of the customer bound to this
			// row at this moment; the listener is reset on every bind.
			final int customer_id = item.getId();
			vh.bt_rob.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("customer_id", customer_id);
					intent.setAction("rob_customer");
					lbm.sendBroadcast(intent);
				}
			});
		}
		// Formatted for every row in both modes; this adapter sets the date view visible only for
		// type 1.
		vh.tv_get_clue_date.setText(CommomUtil.getTimeDetails(item
				.getOccupy_time()));
		return convertView;

	}

	@SuppressWarnings("unused")
	private String getShare_status(int share_status) {
		if (share_status == 0)
			return "正常";
		else if (share_status == 1)
			return "共享池";
		else if (share_status == 2)
			return "抢到";
		else
			return "";
	}

	/**
	 * Maps share_type 0, 1 and 2 to their labels; any other code gives an empty string, so the
	 * label goes blank.
	 */
	private String getShare_type(int share_type) {
		if (share_type == 0)
			return "普通";
		else if (share_type == 1)
			return "战败";
		else if (share_type == 2)
			return "新";
		else
			return "";
	}

	class ViewHolder {
		private TextView tv_name;// 姓名
		private TextView tv_car_model;// 车型
		private TextView tv_grade;// 等级
		private TextView tv_type;// 类型
		private Button bt_rob;// 抢
		private TextView tv_get_clue_date;
		private ImageView iv_new;

	}
}
