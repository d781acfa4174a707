/*
 * Lists follow-up clues in item_list_follow_clue with name, mobile, call count and a state label.
 * getView reuses rows through a ViewHoder kept in the tag, and getState turns the numeric clue
 * state into its display text.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Clue;

import java.util.List;

public class FollowClueAdapter extends BaseAdapter {
	private Context context;
	private List<Clue> list;

	public FollowClueAdapter(Context context, List<Clue> list) {
		super();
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
		if (convertView == null) {
			// Inflated with a null root, so the layout parameters declared on the item's root
			// element are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_follow_clue, null);
			ViewHoder vh = new ViewHoder();
			vh.name = (TextView) convertView.findViewById(R.id.tv_item_follow_name);
			vh.mobile = (TextView) convertView.findViewById(R.id.tv_item_follow_mobile);
			vh.times = (TextView) convertView.findViewById(R.id.tv_item_follow_times);
			vh.new_stage = (TextView) convertView.findViewById(R.id.tv_item_follow_new_state);
			convertView.setTag(vh);
		}
		final ViewHoder vh = (ViewHoder) convertView.getTag();
		final Clue clue = list.get(position);
		vh.name.setText(clue.getName());
		vh.mobile.setText(clue.getMobile());
		// The empty-string append makes the count text rather than a resource id.
		vh.times.setText(clue.getCall_times() + "");
		vh.new_stage.setText(getState(clue.getClue_state()));
		return convertView;
	}
	/**
	 * Maps state 0 to 未转化, 1 to 转化 and 2 to 无效; any other value, such as 3, returns an empty
	 * label.
	 */
	private String getState(int i){
		String str = "";
		if (i == 0) {
			str = "未转化";
		} else if(i == 1){
			str = "转化";
		}else if( i == 2){
			str = "无效";
		}
		return str;
	}
	class ViewHoder{
		TextView name;
		TextView mobile;
		TextView times;
		TextView new_stage;
	}
}
