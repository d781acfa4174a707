/*
 * Backs a colour picker list from ColorChoice items. Each row shows the name and, when the item
 * carries a colour string, an ImageView whose background is that colour. Rows are recycled through
 * a ViewHolder on the view tag, so getView sets the visibility in both branches; otherwise a
 * recycled row could keep an earlier swatch.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.ColorChoice;

import java.util.List;

/**
 * 车身颜色 Adapter: a swatch of the colour value and the colour name per row.
 */
public class ColorChoiceAdapter extends BaseAdapter {
	private Context context;
	private List<ColorChoice> list;

	public ColorChoiceAdapter(Context context, List<ColorChoice> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_color_choice, parent, false);
			vh = new ViewHolder();
			vh.iv_color = (ImageView) convertView.findViewById(R.id.iv_color_choice);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_color_choice);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ColorChoice item = list.get(position);
		vh.tv_name.setText(item.getName());
		// A row without a colour value shows no swatch, as the pickers' callers do.
		if (TextUtils.isEmpty(item.getValue())) {
			// INVISIBLE rather than GONE keeps the swatch's space, so the row layout does not
			// shift between items with and without a colour.
			vh.iv_color.setVisibility(View.INVISIBLE);
		} else {
			vh.iv_color.setVisibility(View.VISIBLE);
			// Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and some colour names.
			// Any other non-empty value throws IllegalArgumentException and stops this bind.
			vh.iv_color.setBackgroundColor(Color.parseColor(item.getValue()));
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_color;
		private TextView tv_name;
	}
}
