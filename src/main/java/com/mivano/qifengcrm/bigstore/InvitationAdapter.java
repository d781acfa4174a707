/*
 * Adapts a list of TryNum rows into list items, each showing a name and two counts. Inflated rows
 * are reused through a holder kept in the view tag.
 */
package com.mivano.qifengcrm.bigstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigdata.TryNum;

import java.util.List;

public class InvitationAdapter extends BaseAdapter {
	
	private List<TryNum> list;
	private Context context;
	/**
	 * 0 labels each row with the store name. Any other value, set through the three-argument
	 * constructor, uses the real_name value instead.
	 */
	private int type = 0;
	
	public InvitationAdapter(List<TryNum> list, Context context) {
		this.list = list;
		this.context = context;
	}
	public InvitationAdapter(List<TryNum> list, Context context, int type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}
	@Override
	public int getCount() {
		// The list must be non-null; the row count follows its current size.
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
		// Views are inflated and looked up only for new rows; recycled rows already carry their
		// holder in the tag.
		if (convertView == null) {
			ViewHodler vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.bigdata_try_or_instore, null);
			vh.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			vh.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			vh.tv_try_num = (TextView) convertView.findViewById(R.id.tv_try_num);
			convertView.setTag(vh);
		}
		ViewHodler vh = (ViewHodler) convertView.getTag();
		TryNum item = list.get(position);
		if (type == 0) {
			vh.tv_area.setText(item.getStore_name());
		}else{
			vh.tv_area.setText(item.getreal_name());
		}
		// tv_order_num receives the customer_try count, and tv_try_num receives the
		// customer_try_register count.
		vh.tv_order_num.setText(String.valueOf(item.getCustomer_try()));
		vh.tv_try_num.setText(String.valueOf(item.getCustomer_try_register()));
		return convertView;
	}
	class ViewHodler{
		private TextView tv_area, tv_order_num, tv_try_num;
	}
}
