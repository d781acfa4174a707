/*
 * Binds birthday records to rows showing name, mobile, grade, formatted current birthday and stage
 * text, with two actions on each row. The call action stores the customer id through CommomUtil
 * and then dials the mobile. The message action opens ActivityToMsg with the name and number as
 * the "msgName" and "msgNum" extras.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Birthday;

import java.util.List;

public class BirthAdapter extends BaseAdapter {

	private List<Birthday> list;
	private Context context;

	public BirthAdapter(List<Birthday> list, Context context) {
		this.list = list;
		this.context = context;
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
		ViewHoder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_birth, null);
			vh = new ViewHoder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.item_birth_name);
			vh.tv_mob = (TextView) convertView.findViewById(R.id.item_birth_mob);
			vh.tv_level=(TextView) convertView.findViewById(R.id.item_birth_level);
			vh.tv_stage=(TextView) convertView.findViewById(R.id.item_birth_stage);
			vh.tv_birth=(TextView) convertView.findViewById(R.id.item_birth_date);
			vh.ll_birth_call=(LinearLayout) convertView.findViewById(R.id.ll_birth_call);
			vh.ll_birth_msg=(LinearLayout) convertView.findViewById(R.id.ll_birth_msg);
			convertView.setTag(vh);
		}
		// On a recycled row the holder comes from the tag set when the row was first inflated.
		vh = (ViewHoder) convertView.getTag();
		// final so the click listeners below capture this row's record; they are set again on
		// every bind, so a recycled row acts on the item it currently shows.
		final Birthday item = list.get(position);
		vh.tv_name.setText(item.getName());
		vh.tv_mob.setText(item.getMobile());
		vh.tv_level.setText(item.getGrade());
		vh.tv_birth.setText(CommomUtil.getTime(item.getCurrent_birthday()));
		// The stage id is turned into display text by CustomUtil.getStageType.
		vh.tv_stage.setText(CustomUtil.getStageType(item.getStage_id()));
		vh.ll_birth_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is saved before callNum is invoked, so it is already stored when dialing
				// begins.
				CommomUtil.saveCallCustomer_id(context, item.getId());
				CommomUtil.callNum(context, item.getMobile(), item.getName());
			}
		});
		vh.ll_birth_msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(context,ActivityToMsg.class);
				mIntent.putExtra("msgName", item.getName());
				mIntent.putExtra("msgNum", item.getMobile());
				context.startActivity(mIntent);
			}
		});
		return convertView;
	}

	class ViewHoder {
		private TextView tv_name,tv_mob,tv_level,tv_stage,tv_birth;
		private LinearLayout ll_birth_call,ll_birth_msg;
	}

}
