/*
 * Binds each Apply record to a list row showing name, mobile, grade, formatted apply time, call
 * count and days since last contact, plus a status icon, label and car model chosen by
 * apply_status. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Apply;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ApplyAdapter extends BaseAdapter{
	
	private List<Apply> list;
	private Context context;

	public ApplyAdapter(Context context, List<Apply> list){
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}


	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null; 
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_waite_shenpi, null);
			vh = new ViewHolder();
			vh.iv_satus=(ImageView) convertView.findViewById(R.id.iv_waite_apply);
			vh.apply_time = (TextView) convertView.findViewById(R.id.tv_item_apply_apply_time);
			vh.name = (TextView) convertView.findViewById(R.id.tv_item_apply_name);
			vh.mob = (TextView) convertView.findViewById(R.id.tv_item_apply_mob);
			vh.level = (TextView) convertView.findViewById(R.id.tv_item_apply_level);
			vh.car_model = (TextView) convertView.findViewById(R.id.tv_item_apply_car_model);
			vh.days_ago = (TextView) convertView.findViewById(R.id.tv_item_apply_days_ago);
			vh.call_times = (TextView) convertView.findViewById(R.id.tv_item_apply_times);
			vh.tv_staus=(TextView) convertView.findViewById(R.id.tv_apply_status);
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
		final Apply apply = list.get(position);
		String apply_time=CommomUtil.getTimeDetails(apply.getApply_time());
		String name = apply.getName();
		String mob = apply.getMobile();
		vh.name.setText(name);
		vh.mob.setText(mob);
		vh.level.setText(apply.getGrade());
		vh.apply_time.setText(apply_time);
		// The call count is shown with a fixed suffix character appended.
		vh.call_times.setText(apply.getCall_times()+"\u6b21");
		// The day count from getDays is turned into text and appended after a fixed label prefix.
		String last_day=String.valueOf(CommomUtil.getDays(apply.getLast_contact_time()));
		vh.days_ago.setText("\u4e0a\u6b21\u8054\u7cfb\uff1a"+last_day);
		// Resetting the three status views before the checks matters with recycling; without it a
		// reused row could keep the previous item's icon and label.
		int apply_staus=apply.getApply_status();
		// Any other status value shows the car model, icon and status text empty.
		vh.car_model.setText("");
		vh.iv_satus.setBackgroundResource(0);
		vh.tv_staus.setText("");
		// Statuses 2 and 10 show the intent car model, 3 and 11 the order model, and 4 and 12 the
		// delivery model, each with its own drawable and label. The values are distinct, so at
		// most one block runs per row.
		if(apply_staus==2){
			String car_model = apply.getIntent_car_model();
			vh.car_model.setText(car_model);
				vh.iv_satus.setBackgroundResource(R.drawable.kh_shicsj);
				vh.tv_staus.setText("\u8bd5\u9a7e");
			}
		if(apply_staus==3){
			String car_model = apply.getOrder_car_model();
				vh.car_model.setText(car_model);
				vh.iv_satus.setBackgroundResource(R.drawable.kh_dingche);
				vh.tv_staus.setText("\u8ba2\u8f66");
		}
		if(apply_staus==4){
			String car_model = apply.getDelivery_car_model(); 
				vh.car_model.setText(car_model);
				vh.iv_satus.setBackgroundResource(R.drawable.kh_jiaoche);
				vh.tv_staus.setText("\u4ea4\u8f66");
		}
		if(apply_staus==10){
			String car_model = apply.getIntent_car_model();
				vh.car_model.setText(car_model);
				vh.iv_satus.setBackgroundResource(R.drawable.kh_fail);
				vh.tv_staus.setText("\u6218\u8d25");
		}
		if(apply_staus==11){
			String car_model = apply.getOrder_car_model(); 
				vh.car_model.setText(car_model);
				vh.iv_satus.setBackgroundResource(R.drawable.kh_tuiding);
				vh.tv_staus.setText("\u9000\u8ba2");
		}
		if(apply_staus==12){
			String car_model = apply.getDelivery_car_model();
				vh.car_model.setText(car_model);
				vh.iv_satus.setBackgroundResource(R.drawable.kh_tuiche);
				vh.tv_staus.setText("\u9000\u8f66");
		}
		return convertView;
	}
	
	class ViewHolder {
		private TextView apply_time,name,mob,days_ago,level,call_times,car_model,tv_staus;
		private ImageView iv_satus;
	}

}
