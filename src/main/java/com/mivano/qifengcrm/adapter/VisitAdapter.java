/*
 * Shows follow-up customers from Driver records in item_visit rows. Each row gets the name, the
 * mobile, a stage label from CustomUtil.getStageType, an optional grade and the last visit time.
 * Times are seconds since the epoch. When CommomUtil.getTime gives the same text for the visit and
 * for now, the date line shows "今天" (today) plus hour and minute; otherwise it shows the getTime
 * text.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Driver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 *说明:跟踪客户适配器 
 */
public class VisitAdapter extends BaseAdapter {
	private List<Driver> list;
	private Context context;

	/**
	 * This formats only the clock time, and the leading spaces separate it from the prefix; for
	 * example, a visit at 09:05 today shows "今天  09:05".
	 */
	private DateFormat format = null;
	@SuppressLint("SimpleDateFormat") public VisitAdapter(List<Driver> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		format = new SimpleDateFormat("  HH:mm");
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
		VeiwHodelr veiwHodelr;
		// A recycled row already carries its holder as the tag, so the views are not looked up
		// again.
		if (convertView != null) {
			veiwHodelr = (VeiwHodelr) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_visit, null);
			veiwHodelr = new VeiwHodelr();
			veiwHodelr.tv_stage = convertView.findViewById(R.id.tv_visit_stage);
			veiwHodelr.tv_name = convertView.findViewById(R.id.tv_visit_name);
			veiwHodelr.tv_mob = convertView.findViewById(R.id.tv_visit_mob);
			veiwHodelr.tv_level = convertView.findViewById(R.id.tv_visit_level);
			veiwHodelr.tv_date = convertView.findViewById(R.id.tv_visit_date);
			convertView.setTag(veiwHodelr);
		}
		Driver item = list.get(position);
		veiwHodelr.tv_name.setText(item.getName());
		veiwHodelr.tv_mob.setText(item.getMobile());
		long time = item.getLast_visit_time();
		// currentTimeMillis is divided by 1000 so that the current time is in the same seconds
		// unit as the stored visit time passed to getTime.
		String today = CommomUtil.getTime(System.currentTimeMillis()/1000);
		String date = CommomUtil.getTime(time) ;
		if(date.equals(today)){
			// The visit time is multiplied by 1000 because SimpleDateFormat expects milliseconds.
			veiwHodelr.tv_date.setText("今天"+format.format(time*1000));
		}else{
			veiwHodelr.tv_date.setText(CommomUtil.getTime(item.getLast_visit_time()));
		}
		veiwHodelr.tv_stage.setText(CustomUtil.getStageType(item.getStage_id()));
		String grade = item.getGrade();
		// A null or empty grade hides the level view. Both branches set visibility because
		// recycled rows keep their earlier state.
		if(grade == null || grade.length() == 0){
			veiwHodelr.tv_level.setVisibility(View.GONE);
		}else{
			veiwHodelr.tv_level.setVisibility(View.VISIBLE);
			veiwHodelr.tv_level.setText(item.getGrade());
		}
		return convertView;
	}

	class VeiwHodelr {
		private TextView tv_name;
		private TextView tv_mob;
		private TextView tv_level;
		private TextView tv_date;
		private TextView tv_stage;
	}
}
