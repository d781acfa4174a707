/*
 * Lists contact-record types, each row showing an icon and a Chinese label chosen from an integer
 * code. The three-argument constructor's non-zero type switches every row to a left-aligned layout
 * with an extra side view visible. Codes are read from the list, shifted up by one and matched
 * against the six known values.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

import java.util.List;

public class NewTalkTypeAdapter extends BaseAdapter{

	private List<Integer> list;
	private Context context;
	/**
	 * Zero keeps the layout's default alignment; any other value applies the left-aligned variant
	 * in getView.
	 */
	private int type = 0;
	
	public NewTalkTypeAdapter(Context context, List<Integer> list) {
		this.context = context;
		this.list = list;
	}
	public  NewTalkTypeAdapter(Context context, List<Integer> list, int type){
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_new_talk_type,parent,false);
			ViewHodelr vh = new ViewHodelr();
			vh.tv = (TextView) convertView.findViewById(R.id.item_list_talk_type_tv);
			vh.iv = (ImageView) convertView.findViewById(R.id.item_list_talk_type_iv);
			vh.ll_match = (LinearLayout) convertView.findViewById(R.id.ll_match);
			vh.view_lift = convertView.findViewById(R.id.view_lift);
			convertView.setTag(vh);
		}
		ViewHodelr vh = (ViewHodelr) convertView.getTag();
		// List values are zero-based, so 0 becomes 1 (note) and 5 becomes 6 (WeChat).
		Integer item = list.get(position)+1;
		// Nothing resets these settings when type is 0, and none is needed: type is fixed per
		// adapter, so every row is either adjusted or untouched.
		if(type!=0){
			vh.view_lift.setVisibility(View.VISIBLE);
			vh.ll_match.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			vh.ll_match.setPivotX(10);
		}
		// The labels read note, outgoing call, incoming call, store visit, SMS and WeChat. A
		// shifted value outside 1 to 6 matches no branch, so a recycled row keeps its previous
		// icon and text.
		if (item == 1) {
			vh.iv.setImageResource(R.drawable.note);
			vh.tv.setText("备注");
		} else if (item == 2) {
			vh.iv.setImageResource(R.drawable.kh_out);
			vh.tv.setText("呼出");
		} else if (item == 3) {
			vh.iv.setImageResource(R.drawable.kh_in);
			vh.tv.setText("呼入");
		} else if (item == 4) {
			vh.iv.setImageResource(R.drawable.kh_dd);
			vh.tv.setText("到店");
		} else if (item == 5) {
			vh.iv.setImageResource(R.drawable.kh_msg);
			vh.tv.setText("短信");
		} else if (item == 6) {
			vh.iv.setImageResource(R.drawable.kh_weixin);
			vh.tv.setText("微信");
		}

		return convertView;
	}
	class ViewHodelr{
		TextView tv;
		ImageView iv;
		LinearLayout ll_match;
		View view_lift;
	}
}
