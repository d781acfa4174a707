/*
 * Binds WxEvaluate records to item_wx_evaluate rows, showing customer name, car number, two times,
 * the content and a type label. The constructor fills a code-to-label map, and getView looks up
 * each item's item_type in it. getView reuses row views through a ViewHolder kept in the view tag
 * and rebinds every text field on each call.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.WxEvaluate;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxEvaluateAdapter extends BaseAdapter {

	private Context context;
	private List<WxEvaluate> list;
	
	
	/**
	 * Maps item type code to label. addType() fills it in the constructor, so it is set before any
	 * getView call.
	 */
	Map<Integer, String> map;

	public WxEvaluateAdapter(Context context, List<WxEvaluate> list) {
		this.context = context;
		this.list = list;
		
		addType();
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
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			
			// Inflating against parent with attachToRoot false gives the row the parent's layout
			// params, while leaving the adapter view to attach it.
			view = LayoutInflater.from(context).inflate(R.layout.item_wx_evaluate, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_car_no = (TextView) view.findViewById(R.id.tv_car_no);
			holder.tv_evalute_time = (TextView) view.findViewById(R.id.tv_evalute_time);
			holder.tv_evalute_type = (TextView) view.findViewById(R.id.tv_evalute_type);
			holder.tv_evalute_content = (TextView) view.findViewById(R.id.tv_evalute_content);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		
		WxEvaluate item = list.get(position);
		// tv_add_time is filled from evaluate_time and tv_evalute_time from add_time; both go
		// through CommomUtil.getTimeDetails.
		holder.tv_add_time.setText(CommomUtil.getTimeDetails(item.getEvaluate_time()));
		holder.tv_car_no.setText(item.getCar_no());
		holder.tv_name.setText(item.getCustomer_name());
		holder.tv_evalute_content.setText("点评内容： "+item.getContent());
		holder.tv_evalute_time.setText("服务时间： "+CommomUtil.getTimeDetails(item.getAdd_time()));
		// Codes 1 to 5 have labels. Any other code gets null from the map, and string
		// concatenation prints that as the text null.
		holder.tv_evalute_type.setText("点评类型： "+map.get(item.getItem_type()));
		
		return view;
	}

	static class ViewHolder {
		private TextView tv_name;
		private TextView tv_add_time;
		private TextView tv_car_no;
		private TextView tv_evalute_content;
		private TextView tv_evalute_type;
		private TextView tv_evalute_time;
	}
	
	/**
	 * Builds a new map on each call, so calling it again replaces the labels rather than adding to
	 * them.
	 */
	private void addType(){
		map = new HashMap<Integer, String>();
		map.put(1, "保养");
		map.put(2, "维修");
		map.put(3, "续保");
		map.put(4, "救援");
		map.put(5, "试驾");
	}
	
}
