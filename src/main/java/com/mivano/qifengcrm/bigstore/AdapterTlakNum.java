/*
 * Shows one row per arriving-customer source count. Each row has the number, a RectangleView given
 * the count and the total, a label from the big_talk_num string array, and the count's share of
 * the total. The row position picks the text and bar colors from colors and colors_b and the label
 * from the array. Both color arrays hold seven entries, so a list longer than seven would run past
 * their end.
 */
package com.mivano.qifengcrm.bigstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.RectangleView;

import java.util.List;

/**
 * 到店客户组成
 */
@SuppressLint("CutPasteId")
public class AdapterTlakNum extends BaseAdapter{
	private List<Integer> nums;
	private Context context;
	private Integer sum;
	private int[] colors={R.color.note_color,R.color.talk_come,R.color.talk_go,R.color.talk_msg,
			R.color.talk_weixin,R.color.talk_instore,R.color._text_soft};
	private int[] colors_b={R.color.note_color_b,R.color.red_softs,R.color.talk_go_b,R.color.talk_msg_b,
			R.color.talk_weixin_b,R.color.talk_instore_b,R.color.waite_soft};
	
	public AdapterTlakNum(List<Integer> nums,Context context,Integer sum){
		this.nums=nums;
		this.context=context;
		this.sum=sum;
	}

	@Override
	public int getCount() {
		return nums.size();
	}

	@Override
	public Object getItem(int position) {
		return nums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so each row always
		// gets fresh views.
		convertView=LayoutInflater.from(context).inflate(R.layout.bigdata_condition_talk, null);
		TextView tv_num=(TextView)convertView.findViewById(R.id.tv_talk_num);
		RectangleView rv=(RectangleView)convertView.findViewById(R.id.rv_come);
		TextView tv_talk_type=(TextView)convertView.findViewById(R.id.tv_talk_type);
		TextView tv_talk_percent=(TextView)convertView.findViewById(R.id.tv_talk_percent);
		
		int val=nums.get(position);
		rv.setVal(val);
		rv.setMax(sum);
		tv_num.setTextColor(getColor(colors[position]));
		tv_num.setText(String.valueOf(val));
		rv.setBt_color(colors_b[position]);
		rv.setColor(colors[position]);
		tv_talk_type.setText(context.getResources().getStringArray(R.array.big_talk_num)[position]);
		if(sum==0){
			tv_talk_percent.setText("占比 --");
		}else{
			// Example: 30 of 120 gives 3000 / 120 = 25, shown as "占比25%"; integer division drops
			// any remainder.
			tv_talk_percent.setText("占比" + val * 100 / sum+"%");
		}
		
		return convertView;
	}
	
	
	private ColorStateList getColor(int color) {
		return context.getResources().getColorStateList(color);
	}

}
