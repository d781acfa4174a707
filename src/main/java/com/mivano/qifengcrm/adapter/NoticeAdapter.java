/*
 * Renders reminder notices, each row showing a name, a stage label from CustomUtil, a date and the
 * reminder text. A date that falls on the current calendar day is replaced by "today". Rows are
 * recycled through a tag-stored holder.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Notice;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NoticeAdapter extends BaseAdapter {

	private List<Notice> list;
	private Context context;
	/**
	 * Both formatters use the same day-level pattern. format_com is used only to compare days,
	 * while format produces the displayed text.
	 */
	private SimpleDateFormat format_com = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	public NoticeAdapter(List<Notice> list, Context context) {
		super();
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
		if(convertView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_list_notice, parent, false);
			ViewHoder vh = new ViewHoder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.notice_name);
			vh.tv_date = (TextView) convertView.findViewById(R.id.item_notice_date);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_notice_content);
			vh.tv_stage = (TextView) convertView.findViewById(R.id.tv_stage);
			convertView.setTag(vh);
		}
		
		ViewHoder vh = (ViewHoder) convertView.getTag();

		Notice item = list.get(position);
		vh.tv_name.setText(item.getName());
		vh.tv_stage.setText(CustomUtil.getStageType(item.getStage_id()));
		// notice_time holds seconds; the long literal makes the multiplication by 1000 produce
		// milliseconds in long arithmetic. For example, 1000 seconds becomes 1000000 ms.
		long time = item.getNotice_time() * 1000l;
		
		String date = format_com.format(time);
		// Comparing formatted day strings in the device's time zone means any time on the same
		// calendar day shows "today", regardless of hour.
		if(date.equals(format_com.format(System.currentTimeMillis()))){
			vh.tv_date.setText("今天");
		}else{
			vh.tv_date.setText(format.format(time));
		}	
		// The label "reminder content" stays default-coloured and the notice text is wrapped in a
		// grey font tag. The text is inserted unescaped, so any markup it holds is also
		// interpreted by Html.fromHtml.
		vh.tv_content.setText(Html.fromHtml("提醒内容：  "+"<font color='#999999'>"+item.getNotice_content()+"</font>"));
		return convertView;
	}

	class ViewHoder {
		private TextView tv_name;
		private TextView tv_date;
		private TextView tv_content;
		private TextView tv_stage;
	}
}
