/*
 * Shows a ranked list of Top_Store rows, by store or by car model depending on type, each with a
 * numbered badge, a name and a sales figure. Row views are recycled through a holder stored in the
 * view tag.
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

public class BigDataAdapter extends BaseAdapter{

	private Context context;
	private List<Top_Store> list;
	/** 0 门店  1 车型*/
	private int type;
	public BigDataAdapter(Context context,List<Top_Store> list,int type) {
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
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_group_big_data, parent, false);
			ViewHodelr vh = new ViewHodelr();
			vh.num = (TextView) convertView.findViewById(R.id.item_big_data_num);
			vh.loacation = (TextView) convertView.findViewById(R.id.item_big_data_loaction);
			vh.sale_num = (TextView) convertView.findViewById(R.id.item_big_data_sale_sum);
			convertView.setTag(vh);
		}
		ViewHodelr vh  = (ViewHodelr) convertView.getTag();
		Top_Store item = list.get(position);
		// The rank is the position plus one, so the list order is the ranking.
		vh.num.setText(String.valueOf(position+1));
		// Indices 0 to 2 (ranks 1 to 3) get a red badge and indices 3 to 99 a grey one. From index
		// 100 on, the text becomes 99+ on grey.
		if(position<3){
			vh.num.setBackgroundResource(R.drawable.text_round_red);
		}else if(position<=99){
			vh.num.setBackgroundResource(R.drawable.text_round_grey);
		}else{
			vh.num.setText(String.valueOf(99)+"+");
			vh.num.setBackgroundResource(R.drawable.text_round_grey);
		}
		// Type 0 shows the store name and order_car. Any other value shows the car model and
		// order_num.
		if(type==0){
			vh.loacation.setText(item.getStore_name());//门店名称
			vh.sale_num.setText(String.valueOf(item.getOrder_car()));//销量
		}else{
			vh.loacation.setText(item.getOrder_car_model());//车型名称
			vh.sale_num.setText(String.valueOf(item.getOrder_num()));//销量
		}
		return convertView;
	}

    class ViewHodelr{
    	private TextView num;//排名
    	private TextView loacation;//门店
    	private TextView sale_num;//销量
    	}
}
