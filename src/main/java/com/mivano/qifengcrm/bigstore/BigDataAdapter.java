/*
 * Ranking list adapter for Top_Store rows; each row shows a rank number, a label and a count. The
 * type field picks the columns: 0 shows the store name with order_car, 2 shows the real name with
 * order_car, and any other value shows the car model with order_num. Rows are recycled through a
 * ViewHodelr stored in the view tag.
 */
package com.mivano.qifengcrm.bigstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigdata.Top_Store;

import java.util.List;

/**
 * @des进销排名适配器
 */
public class BigDataAdapter extends BaseAdapter {
	private Context context;
	private List<Top_Store> list;
	/**
	 * Picks which label and count getView shows; it is set only in the constructor.
	 */
	private int type;
	
	public BigDataAdapter(Context context, List<Top_Store> list,int type) {
		super();
		this.context = context;
		this.list = list;
		this.type=type;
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
					R.layout.item_list_group_big_data, parent, false);
			ViewHodelr vh = new ViewHodelr();
			vh.num = (TextView) convertView.findViewById(R.id.item_big_data_num);
			vh.loacation = (TextView) convertView.findViewById(R.id.item_big_data_loaction);
			vh.sale_num = (TextView) convertView.findViewById(R.id.item_big_data_sale_sum);
			convertView.setTag(vh);
		}
		ViewHodelr vh = (ViewHodelr) convertView.getTag();
		Top_Store item = list.get(position);
		// The rank is position plus one, and the background marks the top three in red.
		vh.num.setText(String.valueOf(position + 1));
		if (position < 3) {
			vh.num.setBackgroundResource(R.drawable.text_round_red);
		} else if (position <= 99) {
			vh.num.setBackgroundResource(R.drawable.text_round_grey);
		} else {
			vh.num.setText(String.valueOf(99) + "+");
			vh.num.setBackgroundResource(R.drawable.text_round_grey);
		}
		if (type == 0) {
			vh.loacation.setText(item.getStore_name());
			vh.sale_num.setText(String.valueOf(item.getOrder_car()));
		} else if (type == 2) {
			vh.loacation.setText(item.getreal_name());
			vh.sale_num.setText(String.valueOf(item.getOrder_car()));
		} else {
			vh.loacation.setText(item.getOrder_car_model());
			vh.sale_num.setText(String.valueOf(item.getOrder_num()));
		}
		return convertView;
	}

	class ViewHodelr {
		private TextView num;        //序号
		private TextView loacation;   //门店
		private TextView sale_num;    //转化量
	}
}
