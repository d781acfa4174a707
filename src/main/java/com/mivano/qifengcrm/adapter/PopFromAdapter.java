/*
 * Generic adapter for pop_list_item rows that show the name of either KhFrom or BuyDate items; the
 * type value decides which class each element is cast to. Rows are recycled through a ViewHoder
 * tag.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.BuyDate;
import com.mivano.qifengcrm.util.entity.KhFrom;

import java.util.List;

public class PopFromAdapter<T> extends BaseAdapter{
	
	private List<T> list;
	
	private Context context;
	
	//0:KhFrom 1：BuyDate
	private int type = 0;
	
	public PopFromAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}
	
	/**
	 * The two-argument constructor leaves type at 0, the KhFrom case.
	 */
	public PopFromAdapter(List<T> list, Context context, int type) {
		this.list = list;
		this.context = context;
		this.type = type;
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
			
			ViewHoder vh = new ViewHoder();

			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_list_item,null);

			vh.content = (TextView) convertView.findViewById(R.id.pop_item_content);
			
			convertView.setTag(vh);
		}
		
		ViewHoder vh = (ViewHoder) convertView.getTag();
		
		// Each element must be an instance of the class that type names, or the cast throws
		// ClassCastException; any type other than 0 or 1 leaves the recycled text unchanged.
		if(type == 0){
			KhFrom item = (KhFrom) list.get(position);
			vh.content.setText(item.getName());
		}else if(type ==1){
			BuyDate item = (BuyDate) list.get(position);
			vh.content.setText(item.getName());
		}
		
		
		return convertView;
	}
	
	class ViewHoder{
		TextView content;
	}
}
