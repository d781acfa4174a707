/*
 * Shows each string of an array in an item_pop row, next to a count read from stage_list at the
 * same index. The count is invisible when type is 0 and visible otherwise. A new view is inflated
 * on every call, and convertView is ignored.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

public class PopListAdapter extends BaseAdapter {

	private String[] strs;

	private Context context;

	/**
	 * Indexed by row position, so it needs at least as many entries as strs; the default has six
	 * zeros, so with the two-argument constructor an array longer than six throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] stage_list = { 0, 0, 0, 0, 0, 0 };
	
	//0:简易搜索  1展厅统计
	private int type = 0;

	public PopListAdapter(String[] strs, Context context) {
		this.strs = strs;
		this.context = context;
	}

	public PopListAdapter(String[] strs, Context context, int[] stage_list,int type) {
		this.strs = strs;
		this.context = context;
		this.stage_list = stage_list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflating on every call means each row rebuilds its views instead of reusing
		// convertView.
		View view = LayoutInflater.from(context).inflate(R.layout.item_pop,
				null);

		TextView tv_item = (TextView) view.findViewById(R.id.tv_item);

		TextView tv_serch_sum = (TextView) view.findViewById(R.id.tv_serch_sum);

		tv_item.setText(strs[position]);

		// With a null stage_list the count view keeps its layout defaults.
		if (stage_list != null) {

			int sum = stage_list[position];

			// The count text is still set when type is 0, even though the view is invisible.
			if(type == 0){
				tv_serch_sum.setVisibility(View.INVISIBLE);
			}else{
				tv_serch_sum.setVisibility(View.VISIBLE);
			}
			
			tv_serch_sum.setText(String.valueOf(sum));
		}

		return view;
	}

}
