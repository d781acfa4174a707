/*
 * Adapts a list of TalkNum rows into items showing a name and the talk_new count, reusing rows
 * through a holder kept in the view tag.
 */
package com.mivano.qifengcrm.bigstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigdata.TalkNum;

import java.util.List;

public class TalkNumAdapter extends BaseAdapter {
	private List<TalkNum> list;
	private Context context;
	/**
	 * Stored and returned only by getSum; getView never reads it.
	 */
	private int sum = 0;
	/**
	 * 0 shows the store name in each row; any other value, given to the four-argument constructor,
	 * shows real_name.
	 */
	private int type = 0;
	
	public TalkNumAdapter(List<TalkNum> list, Context context, int sum) {
		this.list = list;
		this.context = context;
		this.sum = sum;
	}

	public TalkNumAdapter(List<TalkNum> list, Context context, int sum, int type) {
		this.list = list;
		this.context = context;
		this.sum = sum;
		this.type = type;
	}

	public int getSum() {
		return sum;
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
		// Only new rows are inflated and searched for views; recycled rows reuse the holder stored
		// in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bigdata_talk_num,
					null);
			ViewHoder vh = new ViewHoder();
			vh.name = (TextView) convertView.findViewById(R.id.tv_store);
			vh.num = (TextView) convertView.findViewById(R.id.tv_talk_num);
			convertView.setTag(vh);
		}
		ViewHoder vh = (ViewHoder) convertView.getTag();
		TalkNum item = list.get(position);
		if (type == 0) {
			vh.name.setText(item.getStore_name());
		}else{
			vh.name.setText(item.getreal_name());
		}
		// The count is set through String.valueOf, so the int shows as text and is not read as a
		// resource id.
		vh.num.setText(String.valueOf(item.getTalk_new()));
		return convertView;
	}

	class ViewHoder {
		private TextView name, num;
	}
}
