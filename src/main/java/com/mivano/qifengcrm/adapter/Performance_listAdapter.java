/*
 * Shows a sales ranking: each Sales_list row gets the real name, order count, delivery count and a
 * rank number taken from the row's position in the list, so the list must already be sorted by the
 * caller. Rows are recycled through a ViewHodelr tag.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Sales_list;

import java.util.List;

public class Performance_listAdapter extends BaseAdapter {

	private List<Sales_list> list;
	
	private Context context;
	
	public Performance_listAdapter(List<Sales_list> list, Context context) {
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_sale_ranking, parent, false);
			
			ViewHodelr vh = new ViewHodelr();
			
			vh.name = (TextView) convertView.findViewById(R.id.item_sale_ranking_name);
			vh.order_num = (TextView) convertView.findViewById(R.id.item_sale_ranking_order_num);
			vh.delivery_num = (TextView) convertView.findViewById(R.id.item_sale_ranking_delivery_num);
			vh.rangking_num = (TextView) convertView.findViewById(R.id.item_sale_ranking_num);
			convertView.setTag(vh);
		}
		
		ViewHodelr vh = (ViewHodelr) convertView.getTag();
		Sales_list sale = list.get(position);
		
		vh.name.setText(sale.getreal_name());
		vh.order_num.setText(String.valueOf(sale.getOrder_num()));
		vh.delivery_num.setText(String.valueOf(sale.getDelivery_num()));
		// The rank is the position plus one, so the first row shows 1.
		vh.rangking_num.setText(String.valueOf(position+1));
		
		// Positions 0 to 2 get the red round background and all later rows get grey; both branches
		// set it because recycled rows would otherwise keep the old background.
		if(position<=2){
			vh.rangking_num.setBackgroundResource(R.drawable.text_round_red);
		}else{
			vh.rangking_num.setBackgroundResource(R.drawable.text_round_grey);
		}
		
		return convertView;
	}

	class ViewHodelr{
		private TextView name,order_num,delivery_num,rangking_num;
	}
}
