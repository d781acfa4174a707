/*
 * Shows a list of clues, one row per Clue, with its name, mobile, a source label and the intended
 * car model. Rows are recycled through a holder stored as the view tag.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Clue;

import java.util.List;

public class NewClueAdapter extends BaseAdapter{

	private List<Clue> list;
	private Context context;
	
	public NewClueAdapter(Context context,List<Clue> list){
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
		if(convertView == null){
			// Inflating with a null parent means the item root's layout parameters are not
			// applied, and the row takes the list's defaults.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_list_new_clue, null);
			ViewHoder vh = new ViewHoder();
			vh.name = (TextView) convertView.findViewById(R.id.tv_item_new_clue_name);
			vh.mobile = (TextView) convertView.findViewById(R.id.tv_item_new_clue_mobile);
			vh.from = (TextView) convertView.findViewById(R.id.tv_item_new_clue_from);
			vh.intention_car = (TextView) convertView.findViewById(R.id.tv_item_new_clue_intention_model);
			convertView.setTag(vh);
		}
		// The holder is read from the tag on both paths, for a row created just above and for a
		// recycled row.
		ViewHoder vh = (ViewHoder) convertView.getTag();
		Clue clue = list.get(position);
		vh.name.setText(clue.getName());
		vh.mobile.setText(clue.getMobile());
		// The source is stored as an id; CommomUtil.getPopFrom turns it into the displayed text
		// using the context.
		vh.from.setText(CommomUtil.getPopFrom(context, clue.getSource_id()));
		vh.intention_car.setText(clue.getIntent_car_model());
		return convertView;
	}

	class ViewHoder{
		TextView name,mobile,from,intention_car;
	}
}
