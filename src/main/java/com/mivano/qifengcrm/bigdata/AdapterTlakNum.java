/*
 * Renders one row per count: the number, a RectangleView bar scaled against the shared total, a
 * label from the big_talk_num string array and the count's share of that total. Colours and labels
 * are chosen by row position.
 */
package com.mivano.qifengcrm.bigdata;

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

@SuppressLint("CutPasteId")
public class AdapterTlakNum extends BaseAdapter{
	/**
	 * Both colour arrays have seven entries indexed by position, so the count list may hold at
	 * most seven items; the label array is indexed the same way.
	 */
	private int colors[] = {R.color.note_color,R.color.talk_come,R.color.talk_go,R.color.talk_msg,R.color.talk_weixin,R.color.talk_instore,R.color.note_color};
	private int colors_b[] = {R.color.note_color_b,R.color.red_softs,R.color.talk_go_b,R.color.talk_msg_b,R.color.talk_weixin_b,R.color.talk_instore_b,R.color.note_color_b};
	private List<Integer> nums;
	private Context context;
	/** 总数 */
	private Integer sum;
	public AdapterTlakNum(List<Integer> nums ,Context context,Integer sum) {
		this.nums = nums;
		this.context = context;
		this.sum = sum;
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
		// A new view is inflated on every call; convertView is not reused.
		View view= LayoutInflater.from(context).inflate(R.layout.bigdata_condition_talk,null);
		TextView tv_num = (TextView) view.findViewById(R.id.tv_talk_num);
		RectangleView rv = (RectangleView) view.findViewById(R.id.rv_come);
		TextView tv_talk_type = (TextView) view.findViewById(R.id.tv_talk_type);
		TextView tv_talk_percent = (TextView) view.findViewById(R.id.tv_talk_percent);
		int val = nums.get(position);
		rv.setVal(val);
		rv.setMax(sum);
		tv_num.setTextColor(getColor(colors[position]));
		tv_num.setText(String.valueOf(val));
		// The bar gets the second array's colour through setBt_color and the first array's through
		// setColor, which matches the number's text colour.
		rv.setBt_color(colors_b[position]);
		rv.setColor(colors[position]);
		tv_talk_type.setText(context.getResources().getStringArray(R.array.big_talk_num)[position]);
		if(sum==0){
			tv_talk_percent.setText("占比 --");
		}else{
			// Truncating integer share: 30 of 120 gives 3000/120 = 25, shown as 占比25%. A zero
			// total shows 占比 -- instead of dividing.
			tv_talk_percent.setText("占比"+(val*100/sum)+"%");
		}
		return view;
	}
	private ColorStateList getColor(int color) {
		return context.getResources().getColorStateList(color);
	}
	
}
