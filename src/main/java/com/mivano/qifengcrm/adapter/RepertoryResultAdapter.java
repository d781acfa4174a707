/*
 * Binds Stock records to item_list_stack_result rows, showing car model, VIN, colour and
 * warehouse, with the status drawn by CustomUtil.showStatus. The model and VIN views are hidden
 * when their values are null or empty, and v_nothing is shown only when both are present. Rows are
 * recycled through a ViewHodelr tag.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Stock;

import java.util.List;

public class RepertoryResultAdapter extends BaseAdapter {

	private List<Stock> list;
	
	private Context context;
	
	public RepertoryResultAdapter(List<Stock> list, Context context) {
		super();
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

		if(convertView == null){
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_stack_result, null);
			ViewHodelr vh = new ViewHodelr();
			vh.tv_carvin = (TextView) convertView.findViewById(R.id.tv_carvin);
			vh.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
			vh.tv_warehouse = (TextView) convertView.findViewById(R.id.tv_warehouse);
			vh.tv_stage = (TextView) convertView.findViewById(R.id.tv_stage);
			vh.tv_vin = (TextView) convertView.findViewById(R.id.tv_vin);
			vh.v_nothing = convertView.findViewById(R.id.v_nothing);
			convertView.setTag(vh);
		}
		
		ViewHodelr vh = (ViewHodelr) convertView.getTag();
		Stock item = list.get(position);
		
		String name = item.getCar_model();
		String vin = item.getVin();
		// v_nothing shows only when both values are non-empty; for example, model "A" with an
		// empty VIN hides it.
		if((name!=null && name.length()!=0) && (vin!=null && vin.length()!=0)){
			vh.v_nothing.setVisibility(View.VISIBLE);
		}else{
			vh.v_nothing.setVisibility(View.GONE);
		}
		// Visibility is set in both branches because a recycled row may carry the previous item's
		// state.
		if(name!=null && name.length()!=0){
			vh.tv_carvin.setVisibility(View.VISIBLE);
			vh.tv_carvin.setText(name);
		}else{
			vh.tv_carvin.setVisibility(View.GONE);
		}
		if(vin!=null && vin.length()!=0){
			vh.tv_vin.setVisibility(View.VISIBLE);
			vh.tv_vin.setText(vin);
		}else{
			vh.tv_vin.setVisibility(View.GONE);
		}
		vh.tv_color.setText(item.getColor());
		// CustomUtil.showStatus fills in the status view from the status code.
		CustomUtil.showStatus(vh.tv_stage, item.getStatus());
		vh.tv_warehouse.setText(item.getWarehouse_name());
		
		return convertView;
	}

	class ViewHodelr{
		private TextView tv_color,tv_warehouse,tv_stage,tv_carvin,tv_vin;
		private View v_nothing;
	}

}
