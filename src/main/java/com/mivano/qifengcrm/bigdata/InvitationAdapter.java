/*
 * Feeds a list of TryNum items into a ListView, one bigdata_try_or_instore row per store showing
 * its name and two counts.
 */
package com.mivano.qifengcrm.bigdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

import java.util.List;

/**
 * 邀约确认数--进店数
 */
public class InvitationAdapter extends BaseAdapter {

	private List<TryNum> list;
	private Context context;

	/**
	 * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
	 */
	public InvitationAdapter(List<TryNum> list, Context context) {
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
		ViewHodler vh = null;
		// Views are inflated and looked up only when no recycled row is given. The holder stored
		// in the tag lets reused rows skip findViewById.
		if (convertView == null) {
			vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bigdata_try_or_instore, null);
			vh.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			vh.tv_order_num = (TextView) convertView
					.findViewById(R.id.tv_order_num);
			vh.tv_try_num = (TextView) convertView.findViewById(R.id.tv_try_num);
			convertView.setTag(vh);
		}
		vh = (ViewHodler) convertView.getTag();
		TryNum item = list.get(position);
		vh.tv_area.setText(item.getStore_name());
		// tv_order_num receives getCustomer_try and tv_try_num receives getCustomer_try_register,
		// as bound here.
		vh.tv_order_num.setText(String.valueOf(item.getCustomer_try()));
		vh.tv_try_num.setText(String.valueOf(item.getCustomer_try_register()));
		return convertView;

	}

	class ViewHodler {
		private TextView tv_area;// 区域
		private TextView tv_order_num;// 预约数
		private TextView tv_try_num;// 邀约数

	}

}
