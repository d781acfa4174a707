/*
 * Shows message templates from HistoryListItemObject items, with three text views per row: title,
 * content and a formatted add time. Row views are inflated once and then recycled through a
 * ViewHolder on the tag. Every bind rewrites all three fields, so a recycled row shows no stale
 * text.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.slideview.HistoryListItemObject;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.List;

/**
 * 短信模板 Adapter (ActivitySetMsg): title, date and content of each template. Taps are handled by
 * the list's item click.
 */
public class SetMsgAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so edits to the list show after notifyDataSetChanged.
	 */
	private List<HistoryListItemObject> list;
	private Context context;

	public SetMsgAdapter(List<HistoryListItemObject> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_set_msg, parent, false);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.tv_set_msg_title);
			vh.time = (TextView) convertView.findViewById(R.id.tv_set_msg_time);
			vh.content = (TextView) convertView.findViewById(R.id.tv_set_msg_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HistoryListItemObject item = list.get(position);
		vh.title.setText(item.getTitle());
		vh.content.setText(item.getContent());
		// add_time is the server's seconds as a string, as HorizontalSlideAdapter reads it.
		vh.time.setText(CommomUtil.getTime(Long.parseLong(item.getAdd_time())));
		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView time;
		private TextView content;
	}
}
