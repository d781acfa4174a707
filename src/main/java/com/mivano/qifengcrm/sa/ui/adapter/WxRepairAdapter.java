/*
 * Binds WxRepair records to item_wx_maintain rows, showing name, creation time, car number, a
 * brand/model/style line and, depending on staus, one extra time line. Each of the three
 * constructors stores the context and list and creates the date format; two of them also set
 * staus. getView reuses rows through a ViewHolder in the view tag. It reads staus on every bind: 0
 * hides the extra line, while 2, 3 or 4 fill it with the confirm, cancel or deal time, converted
 * from seconds.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.WxRepair;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class WxRepairAdapter extends BaseAdapter {

	private Context context;
	private List<WxRepair> list;
	/**
	 * Stays 0, hiding the extra time line, unless a constructor with a staus argument sets it.
	 */
	private int staus = 0;

	public WxRepairAdapter(Context context, List<WxRepair> list) {
		this.context = context;
		this.list = list;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	public WxRepairAdapter(Context context, List<WxRepair> list, int staus) {
		this.context = context;
		this.list = list;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		this.staus = staus;
	}

	public WxRepairAdapter(Context context, List<WxRepair> list, int staus, boolean isAll) {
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
		WxRepair item = list.get(position);
		holder.tv_name.setText(item.getName());
		// add_time is in seconds. Being a long, it keeps 1500000000 * 1000 =
		// 1500000000000 ms from overflowing int.
		holder.tv_add_time.setText(format.format(item.getAdd_time() * 1000));
		holder.tv_car_no.setText(item.getCar_no());
		String brand_model_style = item.getBrand_name() + "  " + item.getCar_model() + "  "
				+ item.getCar_style();
		// Trimming removes the separator spaces at either end when brand or style is empty, e.g.
		// "", "M" and "S" give "M  S".
		holder.tv_model.setText(brand_model_style.trim());

		// Both visibility states are set explicitly because a reused row view keeps whatever the
		// previous item left.
		if (staus == 0) {
			holder.tv_confirm_time.setVisibility(View.GONE);
		} else {
			holder.tv_confirm_time.setVisibility(View.VISIBLE);
			// The checks are separate ifs, not else-if; since staus has one value per adapter, at
			// most one of them sets the text.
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
	 * One formatter, created in each constructor, is shared by all rows. SimpleDateFormat is not
	 * synchronized, so calls must stay on the UI thread.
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
