/*
 * Binds a list of Invalid_list entries to simple selectable rows, each an inflated item_dialog
 * layout with its views cached in a ViewHoder tag. Each row shows the entry name and a mark
 * visible only when is_choice is 1. A divider view sits under every row except the last.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Invalid_list;

import java.util.List;

public class InvalidAdapter extends BaseAdapter {
	private List<Invalid_list> list;
	private Context context;

	public InvalidAdapter(List<Invalid_list> list, Context context) {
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
		// Ids are plain positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dialog, null);
			ViewHoder vh = new ViewHoder();
			vh.tv = (TextView) convertView.findViewById(R.id.invalid_tv);
			vh.iv = (ImageView) convertView.findViewById(R.id.invalid_iv);
			vh.view_invailid = convertView.findViewById(R.id.view_invailid);
			convertView.setTag(vh);
		}
		ViewHoder vh = (ViewHoder) convertView.getTag();
		Invalid_list item = list.get(position);
		vh.tv.setText(item.getName());
		// Recycled rows need the mark's visibility set in both branches; INVISIBLE keeps the row's
		// width fixed.
		if (item.getIs_choice() == 1) {
			vh.iv.setVisibility(View.VISIBLE);
		} else {
			vh.iv.setVisibility(View.INVISIBLE);
		}
		
		//控制分割线显示
		if ((list.size() - 1) >=0 && position==(list.size() - 1)) {
			// With 4 entries, position 3 hides its divider and positions 0 to 2 show theirs, so no
			// line is drawn below the final row.
			vh.view_invailid.setVisibility(View.INVISIBLE);
		} else {
			vh.view_invailid.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHoder {
		private TextView tv;
		private ImageView iv;
		private View view_invailid;

	}

}
