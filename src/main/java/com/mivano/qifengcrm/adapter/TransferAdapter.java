/*
 * Shows customer transfer records from Transfer items, with four text views per row: customer
 * name, formatted add time, operator name and note. getView inflates item_list_transfer only when
 * no recycled view is given, and otherwise reuses the ViewHolder stored as its tag. Each bind sets
 * all four fields, so a recycled row carries nothing over.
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
import com.mivano.qifengcrm.util.entity.Transfer;

import java.util.List;

/**
 * 客户转移 Adapter (Fragment_in / Fragment_out): customer name, time of the transfer, who made it
 * and its note.
 */
public class TransferAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Every method reads the list live, so change it on the UI thread and then call
	 * notifyDataSetChanged.
	 */
	private List<Transfer> list;

	public TransferAdapter(Context context, List<Transfer> list) {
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_transfer, parent, false);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_transfer_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_transfer_time);
			vh.tv_user = (TextView) convertView.findViewById(R.id.tv_transfer_user);
			vh.tv_note = (TextView) convertView.findViewById(R.id.tv_transfer_note);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Transfer item = list.get(position);
		vh.tv_name.setText(item.getCustomer_name());
		// add_time is passed to CommomUtil.getTimeDetails as returned, with no parsing here; the
		// formatting happens there.
		vh.tv_time.setText(CommomUtil.getTimeDetails(item.getAdd_time()));
		vh.tv_user.setText(item.getOperator_real_name());
		vh.tv_note.setText(item.getNote());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_user;
		private TextView tv_note;
	}
}
