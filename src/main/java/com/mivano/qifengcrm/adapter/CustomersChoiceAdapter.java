package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer;
import com.mivano.qifengcrm.view.recyclerView.CommonAdapter;
import com.mivano.qifengcrm.view.recyclerView.ViewHolder;

import java.util.List;

/**
 * Binds chosen customers in a recycler list through CommonAdapter.convert and shows name, mobile,
 * grade, stage label, intended car model and add time. Tapping the check icon does not change the
 * list here; it sends a local "delete_choice_customer" broadcast that carries the whole Customer
 * as a Serializable extra, and the removal is left to the receiver. Tapping the row opens
 * ActivityCustomerDetail for that customer's id, with the extra "no_sp" set to 1.
 */
public class CustomersChoiceAdapter extends CommonAdapter<Customer>{
		private Context context;
		/**
		 * The list is raw-typed, but its elements must be Customer objects because convert
		 * receives each item as a Customer.
		 */
		public CustomersChoiceAdapter(Context context, List mDatas, int layout_id) {
			super(context, mDatas, layout_id);
			this.context=context;
		}
		@Override
		public void convert(ViewHolder holder, final Customer item) {
			holder.setText(R.id.tv_c_name,item.getName())
					.setText(R.id.tv_c_mobile,item.getMobile())
					.setText(R.id.tv_c_grade,item.getGrade())
					.setText(R.id.tv_c_type,getType(item.getStage_id()))
					.setText(R.id.tv_c_car_model,	item.getIntent_car_model())
					.setText(R.id.tv_c_car_time,CommomUtil.getTimeDetails(item.getAdd_time()));

			holder.getView(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("delete_choice_customer");
					Bundle bundle = new Bundle();
					bundle.putSerializable("customer", item);
					intent.putExtras(bundle);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				} });
			holder.setItemClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("item.getName() = "+item.getName()+" id = "+item.getId());
					Intent intent = new Intent(context,ActivityCustomerDetail.class);
					intent.putExtra("no_sp", 1);
					intent.putExtra("customer_id",item.getId());
					context.startActivity(intent);
				}});
		}

		/**
		 * Maps stage_id 1 to 5 to their stage labels; any other id leaves the result null.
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
