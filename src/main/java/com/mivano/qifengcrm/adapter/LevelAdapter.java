/*
 * Shows a list of grade rules, one row each, with the grade name and a sentence built from its
 * push interval, push count and same-day flag. Rows come straight from the Grade_list list passed
 * to the constructor. A row is inflated only when no recycled view is given, and its holder is
 * kept in the view's tag.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Grade_list;

import java.util.List;

public class LevelAdapter extends BaseAdapter {
	private Context context;
	private List<Grade_list> list;

	public LevelAdapter(Context context,List<Grade_list>list){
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
		ViewHodelr vh = null;
		// A recycled convertView already carries its holder in its tag, so inflation and view
		// lookups happen only for new rows.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_popu_level,null);
			
			vh =  new ViewHodelr();
			vh.tv_date = (TextView)convertView.findViewById(R.id.tv_pop_level_date);
			vh.tv_level = (TextView)convertView.findViewById(R.id.tv_pop_level);
			
			convertView.setTag(vh);
		}
		vh = (ViewHodelr)convertView.getTag();
		Grade_list item = list.get(position);
		
		vh.tv_level.setText(item.getName());
		int times = item.getTimes();
		int days = item.getDays();
		int is_today = item.getIs_today();
		// A grade with days 3, times 5 and is_today 1 reads as 每3天推一次，共推5次，当天推任务.
		vh.tv_date.setText("每"+days+"天推一次，共推"+times+"次，"+getToday(is_today));
		
		return convertView;
	}
	
	/**
	 * Only the value 1 selects the same-day text, and any other value gives the not-same-day text.
	 */
	private String getToday(int is_today){
		if(is_today == 1){
			return "当天推任务";
		}
		return "当天不推任务";
		
	}
	
	class ViewHodelr{
		private TextView  tv_date;
		private TextView tv_level;
	}

}
