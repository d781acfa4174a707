/*
 * Serves a fixed two-level list from two static arrays: 31 province abbreviations as groups and 24
 * letters as children, so every group has the same 24 children. Child rows show the pair, for
 * example "京 A". Only the pair stored by showChoice shows its check icon; that pair is the
 * adapter's only changing state.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * Plate prefix picker: the groups are the province abbreviations (京, 沪, ...) and each group's
 * children the letters that follow them on a plate (I and O are not used). showChoice marks the
 * picked letter.
 */
public class PopIndexCityAdapter extends BaseExpandableListAdapter {
	private static final String[] PROVINCES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
			"鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川",
			"宁", "琼"};
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private Context context;
	/**
	 * The picked group and child; -1 while nothing is picked.
	 */
	private int choice_group = -1;
	private int choice_child = -1;

	public PopIndexCityAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the pair and redraws, so the old check disappears and the new one appears. Passing
	 * -1, -1 clears the mark, because no row has those positions.
	 */
	public void showChoice(int groupPosition, int childPosition) {
		this.choice_group = groupPosition;
		this.choice_child = childPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return PROVINCES.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return LETTERS.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return PROVINCES[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return LETTERS[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids repeat across groups (child 0 of every group has id 0). hasStableIds can still
	 * return true because neither array ever changes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_city_group, parent, false);
		}
		// Group rows keep no ViewHolder, so this lookup runs on every bind, including for recycled
		// views.
		TextView tv = (TextView) convertView.findViewById(R.id.tv_index_city_group);
		tv.setText(PROVINCES[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_city, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_index_city);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_index_city);
		tv.setText(PROVINCES[groupPosition] + " " + LETTERS[childPosition]);
		// Both positions must match; otherwise picking 京 A (0,0) would tick A under every
		// province. The else branch is needed because a recycled row may still show the icon from
		// an earlier row. INVISIBLE keeps the icon's space, so the texts stay aligned.
		if (groupPosition == choice_group && childPosition == choice_child) {
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
