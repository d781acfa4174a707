/*
 * Shows a list of VisitNum records as rows inflated from bigdata_try_or_instore. Each row has a
 * name column and two visit counts. The type field picks whether the name column shows the store
 * name or the person's real name. Rows are recycled through a ViewHodler kept as the row's tag, so
 * findViewById runs only when a new row is inflated.
 */
package com.mivano.qifengcrm.bigstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigdata.VisitNum;

import java.util.List;

public class VisitAdapter extends BaseAdapter{
	private List<VisitNum> list;
	private Context context;
	/**
	 * Only the three-argument constructor sets this; the two-argument one keeps the default 0.
	 */
	private int type = 0; // 0 显示店铺名称，其他显示员工姓名
	public VisitAdapter(List<VisitNum> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}
	public VisitAdapter(List<VisitNum> list, Context context, int type) {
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
		// The row position is used as the id, so a given record's id changes if items before it
		// are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled convertView already carries its holder as its tag, so both paths read the
		// holder from the tag below.
		if(convertView == null){
			ViewHodler vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.bigdata_try_or_instore, null);
			vh.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			vh.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			vh.tv_try_num = (TextView) convertView.findViewById(R.id.tv_try_num);
			convertView.setTag(vh);
		}
		ViewHodler vh = (ViewHodler) convertView.getTag();
		VisitNum item = list.get(position);
		if(type ==0){
			vh.tv_area.setText(item.getStore_name());
		}else{
			vh.tv_area.setText(item.getreal_name());
		}
		
		// String.valueOf turns each count into text for display.
		vh.tv_order_num.setText(String.valueOf(item.getVisit_task_new()));
		vh.tv_try_num.setText(String.valueOf(item.getVisit_new()));
		return convertView;
	}

	class ViewHodler{
		private TextView tv_area;
		private TextView tv_order_num;
		private TextView tv_try_num;
	}
}
