/*
 * A generic drop-down adapter whose element class is set by type rather than by T. getView casts
 * each element to KhFrom when type is 0 or to Company when type is 1, then shows its getName().
 * The two-argument constructor leaves type at 0, so it fits KhFrom lists. A list whose elements do
 * not match type fails with ClassCastException at bind.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Company;
import com.mivano.qifengcrm.util.entity.KhFrom;

import java.util.List;

/**
 * Drop-down of ActivityRepertoryType. type picks the element class: 0 means KhFrom (warehouses), 1
 * means Company. Each row shows the name.
 */
public class SpWareHouseAdapter<T> extends BaseAdapter {

	private List<T> list;

	private Context context;

	//0:KhFrom 1：Company
	private int type = 0;

	public SpWareHouseAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * type must agree with the element class of list, because getView casts on that basis.
	 */
	public SpWareHouseAdapter(List<T> list, Context context, int type) {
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
		ViewHoder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_sp_warehouse, parent, false);
			vh = new ViewHoder();
			vh.content = (TextView) convertView.findViewById(R.id.tv_sp_warehouse);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoder) convertView.getTag();
		}
		// A type other than 0 or 1 matches neither branch, so the row keeps whatever text the
		// layout or the recycled row last held.
		if (type == 0) {
			KhFrom item = (KhFrom) list.get(position);
			vh.content.setText(item.getName());
		} else if (type == 1) {
			Company item = (Company) list.get(position);
			vh.content.setText(item.getName());
		}
		return convertView;
	}

	class ViewHoder {
		TextView content;
	}
}
