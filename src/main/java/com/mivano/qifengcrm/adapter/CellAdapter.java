/*
 * Builds the legend rows of a pie chart from PieChartStage items: a colour swatch, the stage name
 * and its count. The swatch colour depends only on the row position, not on the item, so the
 * legend matches the chart only while both walk the stages in the same order. getView caches the
 * three views in a ViewHolder on the row tag and rewrites all of them on each bind.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.PieChartStage;

import java.util.List;

/**
 * Legend under a pie chart (Fragment_sale): per row the slice colour, the name and the count. The
 * colours are the six the fragments give the pie, in the same order and repeating the same way.
 */
public class CellAdapter extends BaseAdapter {
	private List<PieChartStage> list;
	private Context context;
	/**
	 * Row n uses colors[n % 6], so rows 0 to 5 take each colour once and row 6 starts over with
	 * the first.
	 */
	private int[] colors = {Color.rgb(255, 138, 128), Color.rgb(255, 213, 79), Color.rgb(3, 169, 245),
			Color.rgb(59, 221, 180), Color.rgb(251, 144, 74), Color.rgb(255, 179, 89)};

	public CellAdapter(List<PieChartStage> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_cell, parent, false);
			vh = new ViewHolder();
			vh.color = convertView.findViewById(R.id.view_cell_color);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_cell_name);
			vh.tv_num = (TextView) convertView.findViewById(R.id.tv_cell_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		PieChartStage item = list.get(position);
		// Worked case: position 7 gives 7 % 6 = 1, so the swatch is Color.rgb(255, 213, 79).
		vh.color.setBackgroundColor(colors[position % colors.length]);
		vh.tv_name.setText(item.getName());
		// String.valueOf is needed because setText(int) would read the count as a string resource
		// id.
		vh.tv_num.setText(String.valueOf(item.getNum()));
		return convertView;
	}

	class ViewHolder {
		private View color;
		private TextView tv_name;
		private TextView tv_num;
	}
}
