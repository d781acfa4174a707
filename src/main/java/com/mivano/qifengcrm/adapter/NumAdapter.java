/*
 * Supplies a fixed five-entry dropdown of whole-year counts from 1 to 5, each shown with the
 * character for "year".
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

public class NumAdapter extends BaseAdapter {
	/**
	 * Fixed, so getCount always returns 5; getItem returns the boxed Integer at the given index.
	 */
	private int[] nums = {1,2,3,4,5};
	private Context context;
	
	public NumAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return nums.length;
	}

	@Override
	public Object getItem(int position) {
		return nums[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			ViewHoder vh = new ViewHoder();
			convertView=LayoutInflater.from(context).inflate(R.layout.pop_list_item, null);
			vh.content = (TextView) convertView.findViewById(R.id.pop_item_content);
			convertView.setTag(vh);
		}
		ViewHoder vh = (ViewHoder) convertView.getTag();
		// For position 2 this shows "3 年", i.e. three years; the number shown is the array value,
		// not the position.
		vh.content.setText(nums[position] +" 年");
		return convertView;
	}

	class ViewHoder{
		TextView content;
	}

}
