/*
 * Fills grid_item cells with an image background and a caption. One constructor takes parallel
 * lists (type 0) and the other takes parallel arrays (type 1); type selects which pair getCount,
 * getItem and getView read.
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

import java.util.List;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> drawales;
	private List<String> strs;

	public GridAdapter(List<Integer> drawales, List<String> strs,
			Context context) {
		super();
		this.drawales = drawales;
		this.strs = strs;
		this.context = context;
	}

	private int[] imag_arr;
	private String[] str_arr;
	/**
	 * Left at 0 by the list constructor; only the array constructor sets it to 1.
	 */
	private int type = 0;

	public GridAdapter(Context context, int[] imag_arr, String[] str_arr) {
		super();
		this.context = context;
		this.imag_arr = imag_arr;
		this.str_arr = str_arr;
		type = 1;
	}

	@Override
	public int getCount() {
		// In list mode the count comes from strs, so drawales must hold at least as many entries;
		// in array mode imag_arr sets the count, so str_arr must be at least as long.
		return type == 1 ? imag_arr.length : strs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns an Integer resource id in array mode but a String in list mode.
		return type == 1 ? imag_arr[position] : strs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item, parent, false);
			vh = new ViewHolder();
			vh.imageView = (ImageView) convertView
					.findViewById(R.id.imag);
			vh.textView = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(vh);
		}
		// Read back from the tag for both new and recycled cells, so one path binds them all.
		vh = (ViewHolder) convertView.getTag();
		if (type == 0) {
			// The drawable is set as the background, not the image source.
			vh.imageView.setBackgroundResource(drawales.get(position));
			vh.textView.setText(strs.get(position));
		} else {
			vh.imageView.setBackgroundResource(imag_arr[position]);
			vh.textView.setText(str_arr[position]);
		}
		return convertView;
	}

	static class ViewHolder {
		private ImageView imageView;
		private TextView textView;
	}
}
