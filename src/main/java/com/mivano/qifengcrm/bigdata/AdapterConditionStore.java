/*
 * Lists one ListView row per store from a CallNum list, showing store name, task count, finished
 * count and completion percentage, with row views recycled through a holder kept in the view tag.
 */
package com.mivano.qifengcrm.bigdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

import java.util.List;

public class AdapterConditionStore  extends BaseAdapter{

	private List<CallNum> list;
	private Context context;
	public AdapterConditionStore(List<CallNum> list,
			Context context) {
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
		// Holder lookups run only for freshly inflated rows; recycled rows reuse the holder saved
		// in their tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_condition_store, parent, false);
			ViewHodelr vh = new ViewHodelr();
			vh.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			vh.tv_call_task_new = (TextView) convertView.findViewById(R.id.tv_call_task_new);
			vh.tv_call_finish_new = (TextView) convertView.findViewById(R.id.tv_call_finish_new);
			vh.tv_f_pr = (TextView) convertView.findViewById(R.id.tv_f_pr);
			convertView.setTag(vh);
		}
		ViewHodelr vh = (ViewHodelr) convertView.getTag();
		CallNum item = list.get(position);
		// Every text is reset on each call, so a recycled row never keeps a previous item's
		// values.
		vh.tv_store_name.setText(item.getStore_name());
		int t_num = item.getCall_task_new();
		int f_num = item.getCall_finish_new();
		vh.tv_call_task_new.setText(String.valueOf(t_num));
		vh.tv_call_finish_new.setText(String.valueOf(f_num));
		if(t_num==0){//防止除数为0
			vh.tv_f_pr.setText("-");
		}else{
			// Integer division truncates: 7 finished of 9 tasks gives 700/9 = 77, shown as 77%.
			vh.tv_f_pr.setText((f_num*100/t_num)+"%");
		}
		
		return convertView;
	}

	class ViewHodelr{
		TextView tv_store_name,tv_call_task_new,tv_call_finish_new,tv_f_pr;
	}
}
