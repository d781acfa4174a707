/*
 * Binds WxMaintain records to item_wx_maintain rows, showing name, creation time, car number, a
 * brand/model/style line and, depending on staus, one extra time line. staus is fixed when the
 * adapter is constructed. getView reads it for every row: 0 hides the extra line, while 2, 3 or 4
 * label it with the confirm, cancel or deal time. Rows are reused through a ViewHolder held in the
 * view tag, and all times are seconds formatted by one shared SimpleDateFormat.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.WxMaintain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class WxMaintainAdapter extends BaseAdapter {

	private Context context;
	private List<WxMaintain> list;
	/**
	 * Defaults to 0, which hides the extra time line; only the three-argument constructor changes
	 * it.
	 */
	private int staus = 0;

	public WxMaintainAdapter(Context context, List<WxMaintain> list) {
		this.context = context;
		this.list = list;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}
	
	public WxMaintainAdapter(Context context, List<WxMaintain> list, int staus) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wx_maintain, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
			holder.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
			holder.tv_model = (TextView) convertView.findViewById(R.id.tv_model);
			holder.tv_confirm_time = (TextView) convertView.findViewById(R.id.tv_confirm_time);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		WxMaintain item = list.get(position);
		holder.tv_name.setText(item.getName());
		// Seconds to milliseconds. add_time is a long; an int would overflow past 2147483
		// seconds once multiplied by 1000.
		holder.tv_add_time.setText(format.format(item.getAdd_time() * 1000));
		holder.tv_car_no.setText(item.getCar_no());
		// Parts are joined with two spaces and then trimmed, so an empty brand or style leaves no
		// blanks at either end.
		String brand_model_style = item.getBrand_name() + "  " + item.getCar_model() + "  "
				+ item.getCar_style();
		holder.tv_model.setText(brand_model_style.trim());

		// Visibility is set on every bind because recycled rows may carry an earlier setting.
		// staus is the same for all rows, so every row shows the same kind of time.
		if (staus == 0) {
			holder.tv_confirm_time.setVisibility(View.GONE);
		} else {
			holder.tv_confirm_time.setVisibility(View.VISIBLE);
			if (staus == 2) {
				holder.tv_confirm_time.setText("处理时间： " + format.format(item.getConfirm_time() * 1000));
			}
			if (staus == 3) {
				holder.tv_confirm_time.setText("取消时间： " + format.format(item.getCancel_time() * 1000));
			}
			if (staus == 4) {
				holder.tv_confirm_time.setText("成交时间： " + format.format(item.getDeal_time() * 1000));
			}
		}

		return convertView;
	}

	/**
	 * Shared by every row and created by both constructors. SimpleDateFormat keeps internal state,
	 * so formatting must stay on one thread.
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
