/*
 * Fills a fixed grid of business entries, each with a label from the business string array, an
 * icon and a count read from an SaIndex. Labels, icons and counts are matched only by position, so
 * the order of the string array, imgs and the switch cases in getView must stay aligned. getView
 * inflates item_base_set once per recycled cell and rebinds all three views on every call.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.SaIndex;

/**
 * 业务条目及其数量的adapter
 */
public class BusinessAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Eight empty labels are kept if loading the string array throws. The grid then still has
	 * eight cells with icons and counts but no text.
	 */
	private String[] arr={"","","","","","","",""};
	/**
	 * One icon per position. Its order must match the business array and the switch in getView.
	 */
	private int[] imgs={R.drawable.report_instroe,R.drawable.maintain_expire,R.drawable.insurance_expire,R.drawable.maintain_subscribe,R.drawable.repair_subscribe,
			R.drawable.reinstate_insurance,R.drawable.sos,R.drawable.service_coment};
	/**
	 * Read on every getView call, so it must be non-null. The counts shown are whatever this
	 * object returns at bind time.
	 */
	private SaIndex index;

	public BusinessAdapter(Context context,SaIndex index) {
		this.context = context;
		try {
			this.arr =context.getResources().getStringArray(R.array.business);//需要显示的条目
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.index=index;
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_base_set, parent,false);
			ViewHodler vh = new ViewHodler();
			vh.tv = (TextView) convertView.findViewById(R.id.tv_item_base_set);
			vh.tv_base_set_num=(TextView) convertView.findViewById(R.id.tv_base_set_num);
			vh.iv=(ImageView) convertView.findViewById(R.id.iv_task_item);
			convertView.setTag(vh);
		}
		ViewHodler vh = (ViewHodler) convertView.getTag();

		vh.tv.setText(arr[position]);
		// Each case maps one grid position to one SaIndex getter. Position 0 shows today's visit
		// count, 1 and 2 the maintain and insure counts, and 3 to 7 the wx_ counts, each converted
		// with String.valueOf.
		switch (position) {
			case 0:vh.tv_base_set_num.setText(String.valueOf(index.getToday_visit_count()));break;
			case 1:vh.tv_base_set_num.setText(String.valueOf(index.getMaintain_count()));break;
			case 2:vh.tv_base_set_num.setText(String.valueOf(index.getInsure_count()));break;
			case 3:vh.tv_base_set_num.setText(String.valueOf(index.getWx_maintain_count()));break;
			case 4:vh.tv_base_set_num.setText(String.valueOf(index.getWx_repair_count()));break;
			case 5:vh.tv_base_set_num.setText(String.valueOf(index.getWx_insurance_count()));break;
			case 6:vh.tv_base_set_num.setText(String.valueOf(index.getWx_rescue_count()));break;
			case 7:vh.tv_base_set_num.setText(String.valueOf(index.getWx_evaluate_count()));break;
		}
		vh.iv.setImageResource(imgs[position]);
		return convertView;
	}

	class ViewHodler {
		private ImageView iv;
		private TextView tv;
        private TextView tv_base_set_num;
	}
}
