/*
 * Lists call ranking rows from CallNum items: a name, the call task count, the finished count and
 * the finished percentage. type picks the name: 0, the default from the two-argument constructor,
 * shows the store name; any other value shows the person's real name. Rows reuse convertView and
 * the ViewHodelr kept in its tag.
 */
package com.mivano.qifengcrm.bigstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigdata.CallNum;

import java.util.List;

/**
 * 大数据门店排名
 */
public class AdapterConditionStore extends BaseAdapter{
	private List<CallNum> list;
	private Context context;
	private int type=0;    //0 门店 1二级界面
	
	public AdapterConditionStore(List<CallNum> list,Context context){
		this.list=list;
		this.context=context;
	}
	
	public AdapterConditionStore(List<CallNum> list,Context context,int type){
		this.list=list;
		this.context=context;
		this.type=type;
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
		
		if(convertView==null){
			 convertView=LayoutInflater.from(context).inflate(R.layout.item_condition_store, parent,false);
			 ViewHodelr vh=new ViewHodelr();
			 vh.tv_store_name=(TextView)convertView.findViewById(R.id.tv_store_name);
			 vh.tv_call_task_new=(TextView)convertView.findViewById(R.id.tv_call_task_new);
			 vh.tv_call_finish_new=(TextView)convertView.findViewById(R.id.tv_call_finish_new);
			 vh.tv_f_pr=(TextView)convertView.findViewById(R.id.tv_f_pr);
			 convertView.setTag(vh);
		}
		
		ViewHodelr vh=(ViewHodelr)convertView.getTag();
		CallNum item=list.get(position);
		if (type == 0) {
			vh.tv_store_name.setText(item.getStore_name());
		} else {
			vh.tv_store_name.setText(item.getreal_name());
		}

		int t_num = item.getCall_task_new();
		int f_num = item.getCall_finish_new();
		vh.tv_call_task_new.setText(String.valueOf(t_num));
		vh.tv_call_finish_new.setText(String.valueOf(f_num));
		// A zero task count shows "-" so the percentage never divides by zero.
		if (t_num == 0) {
			vh.tv_f_pr.setText("-");
		} else {
			// Integer math truncates: 7 finished of 9 tasks gives 700 / 9 = 77, shown as "77%".
			// Multiplying before dividing keeps a result like this from dropping to 0.
			vh.tv_f_pr.setText(f_num * 100 / t_num + "%");
		}
		return convertView;
	}
	
	class ViewHodelr{
		TextView tv_store_name;
		TextView tv_call_task_new;
		TextView tv_call_finish_new;
		TextView tv_f_pr;
	}

}
