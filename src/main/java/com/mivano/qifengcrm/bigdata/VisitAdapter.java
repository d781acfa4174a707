/*
 * Feeds a list view one row per VisitNum, showing the store name, the return-visit task count and
 * the completed count. The constructor keeps a reference to the caller's list, not a copy, and
 * every row is looked up by position in it.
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
 * 回访
 * 门店客户回访数据列表
 */
public class VisitAdapter extends BaseAdapter{

	private List<VisitNum> list;
	private Context context;
	
	
	public VisitAdapter(List<VisitNum> list,Context context) {
		this.list=list;
		this.context=context;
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
		// Only a fresh row is inflated and has its text views looked up; a recycled convertView
		// already carries its ViewHodler in the tag.
		if(convertView==null){
			ViewHodler vh=new ViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.bigdata_try_or_instore, null);
			vh.tv_area=(TextView)convertView.findViewById(R.id.tv_area);    //门店名称
			vh.tv_order_num=(TextView)convertView.findViewById(R.id.tv_order_num);  //回访任务量
			vh.tv_try_num=(TextView)convertView.findViewById(R.id.tv_try_num);   //回访完成量
			convertView.setTag(vh);
		}
		ViewHodler vh=(ViewHodler)convertView.getTag();
		VisitNum item=list.get(position);
		vh.tv_area.setText(item.getStore_name());
		// The counts are ints, so they go through String.valueOf; passing an int straight to
		// setText would be taken as a string resource id.
		vh.tv_order_num.setText(String.valueOf(item.getVisit_task_new()));
		vh.tv_try_num.setText(String.valueOf(item.getVisit_new()));
		
		return convertView;
	}
	
	class ViewHodler{
		private TextView tv_area;
		private TextView tv_order_num;
		private TextView tv_try_num;
	}

}
