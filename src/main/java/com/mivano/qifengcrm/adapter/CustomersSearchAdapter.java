/*
 * Binds customer search results in a recycler list through CommonAdapter.convert, using the same
 * text fields as the choice list and a check icon that reflects each customer's is_select flag. It
 * attaches no click listeners, so selection is handled outside this adapter.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer;
import com.mivano.qifengcrm.view.recyclerView.CommonAdapter;
import com.mivano.qifengcrm.view.recyclerView.ViewHolder;

import java.util.List;

/**
 * 搜索得到的客户列表
 */
	public class CustomersSearchAdapter extends CommonAdapter<Customer>{
		private Context context;
		public CustomersSearchAdapter(Context context, List<Customer> mDatas, int layout_id) {
			super(context, mDatas, layout_id);
			this.context=context;
		}
		@Override
		public void convert(ViewHolder holder, Customer item) {
			holder.setText(R.id.tv_c_name,item.getName())
					.setText(R.id.tv_c_mobile,item.getMobile())
					.setText(R.id.tv_c_grade,item.getGrade())
					.setText(R.id.tv_c_type,getType(item.getStage_id()))
					.setText(R.id.tv_c_car_model, item.getIntent_car_model())
					.setText(R.id.tv_c_car_time,CommomUtil.getTimeDetails(item.getAdd_time()));
			// 0 shows the unselected icon; any other value shows the pressed one, and both cases
			// set the image so recycled holders stay correct.
			int select=item.getIs_select();
			if(select==0)
				holder.setImagResouce(R.id.iv_check,R.drawable.sug_normal);
			else
				holder.setImagResouce(R.id.iv_check,R.drawable.sug_press);

		}

		/**
		 * Same stage mapping as the choice list: ids 1 to 5 give labels, and other ids give null.
		 */
		private String getType(int stage_id) {
			String str = null;
			switch (stage_id) {
				case 1:
					str = "意向";
					break;
				case 2:
					str = "订车";
					break;
				case 3:
					str = "成交";
					break;
				case 4:
					str = "战败";
					break;
				case 5:
					str = "保有";
					break;
				default:
					break;
			}
			return str;
		}

	}
