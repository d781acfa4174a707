/*
 * Lists tag groups from MyTag items. Each row shows the group's key and the size of its inner tag
 * list. Rows are recycled through a ViewHolder on the view tag, and both texts are rewritten on
 * every bind.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.MyTag;

import java.util.List;

/**
 * 阶段标签 Adapter (ActivityStageTag): one row per tag group, with the group name and how many tags
 * it holds.
 */
public class StageTagAdapter extends BaseAdapter {
	private Context context;
	private List<MyTag> list;

	public StageTagAdapter(Context context, List<MyTag> list) {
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_stage_tag, parent, false);
			vh = new ViewHolder();
			vh.tv_key = (TextView) convertView.findViewById(R.id.tv_stage_tag_key);
			vh.tv_num = (TextView) convertView.findViewById(R.id.tv_stage_tag_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MyTag item = list.get(position);
		vh.tv_key.setText(item.getKey());
		// The count comes from getList().size() at bind time; for example, a group holding three
		// tags shows "3". String.valueOf keeps setText(int) from reading the number as a resource
		// id. A null inner list throws here.
		vh.tv_num.setText(String.valueOf(item.getList().size()));
		return convertView;
	}

	class ViewHolder {
		private TextView tv_key;
		private TextView tv_num;
	}
}
