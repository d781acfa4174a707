/*
 * Lists stores with their total negotiation count, one bigdata_talk_num row each. The overall sum
 * passed to the constructor is only stored and returned by getSum; rows do not use it.
 */
package com.mivano.qifengcrm.bigdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

import java.util.List;

/**
 * 商谈转化率跟单侧
 */
public class TalkNumAdapter extends BaseAdapter {

	private Context context;
	private int sum;
	private List<TalkNum> list;

	public TalkNumAdapter(List<TalkNum> list, Context context, int sum) {
		this.list = list;
		this.context = context;
		this.sum = sum;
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
		// Rows are inflated once and then recycled. The ViewHoder in the tag keeps both TextViews
		// so reused rows skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bigdata_talk_num, null);
			ViewHoder vh = new ViewHoder();
			vh.name = (TextView) convertView.findViewById(R.id.tv_store);
			vh.num = (TextView) convertView.findViewById(R.id.tv_talk_num);
			convertView.setTag(vh);
		}
		ViewHoder vh = (ViewHoder) convertView.getTag();
		TalkNum item = list.get(position);
		vh.name.setText(item.getStore_name());
		// Shows talk_new, the store's total, not any of the six per-type counts.
		vh.num.setText(String.valueOf(item.getTalk_new()));
		return convertView;
	}

	class ViewHoder {
		private TextView name, num;
	}

}
