/*
 * Binds WxRescue records to item_wx_maintain rows, showing name, creation time, car number, a
 * brand/model/style line and, depending on staus, one extra time line. The two constructors differ
 * only in whether staus is given. getView reuses rows through a ViewHolder stored as the view's
 * tag and reads staus on each bind: 0 hides the extra line, while 2, 3 or 4 fill it with the
 * confirm, cancel or deal time, converted from seconds.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.WxRescue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class WxResueAdapter extends BaseAdapter {

	private Context context;
	private List<WxRescue> list;
	/**
	 * Defaults to 0, which hides the extra time line for every row; only the three-argument
	 * constructor changes it.
	 */
	private int staus = 0;


	public WxResueAdapter(Context context, List<WxRescue> list) {
		this.context = context;
		this.list = list;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}
	
	public WxResueAdapter(Context context, List<WxRescue> list, int staus) {
		this.context = context;
		this.list = list;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		this.staus = staus;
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
	public View getView(int position, View view, ViewGroup parent) {
		// Only a new view is inflated and searched; a recycled view reuses the ViewHolder already
		// set as its tag.
		if(view==null){
			
			view = LayoutInflater.from(context).inflate(R.layout.item_wx_maintain, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
			holder.tv_car_no = (TextView) view.findViewById(R.id.tv_car_no);
			holder.tv_model = (TextView) view.findViewById(R.id.tv_model);
			holder.tv_confirm_time = (TextView) view.findViewById(R.id.tv_confirm_time);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		
		WxRescue item = list.get(position);
		holder.tv_name.setText(item.getName());
		// Seconds become milliseconds. add_time is a long, so "*1000" does not overflow as an int
		// would for any value above 2147483.
		holder.tv_add_time.setText(format.format(item.getAdd_time()*1000));
		holder.tv_car_no.setText(item.getCar_no());
		String brand_model_style = item.getBrand_name() + "  " + item.getCar_model() + "  "
				+ item.getCar_style();
		// Trimming removes the separator spaces at either end when brand or style is empty.
		holder.tv_model.setText(brand_model_style.trim());
		
		// Both visibility states are set every time because a recycled row may still hold the
		// previous item's state.
		if(staus==0){
			holder.tv_confirm_time.setVisibility(View.GONE);
		}else{
			holder.tv_confirm_time.setVisibility(View.VISIBLE);
			// Each seconds field is multiplied by 1000 as a long before formatting, the same way
			// as add_time above.
			if(staus==2){
				holder.tv_confirm_time.setText("处理时间： "+format.format(item.getConfirm_time()*1000));
			}
			if(staus==3){
				holder.tv_confirm_time.setText("取消时间： "+format.format(item.getCancel_time()*1000));
			}
			if(staus==4){
				holder.tv_confirm_time.setText("成交时间： "+format.format(item.getDeal_time()*1000));
			}
		}
		
		return view;
	}

	/**
	 * One formatter, created in each constructor, serves every row. SimpleDateFormat holds mutable
	 * state, so this depends on single-threaded use.
	 */
	DateFormat format;

	static class ViewHolder {
		private TextView tv_name;
		private TextView tv_add_time;
		private TextView tv_car_no;
		private TextView tv_model;
		private TextView tv_confirm_time;
	}
}
