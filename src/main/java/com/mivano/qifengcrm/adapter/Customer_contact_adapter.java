package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer_last_contact;
import com.mivano.qifengcrm.view.recyclerView.CommonAdapter;
import com.mivano.qifengcrm.view.recyclerView.ViewHolder;

import java.util.List;

/**
 * Binds each last-contact row of a recycler list through CommonAdapter.convert: name, mobile,
 * grade and intended car model as text, plus a follow-up line and a call counter that are hidden
 * when there is nothing to show. The call icon stores the customer id through
 * CommomUtil.saveCallCustomer_id and then dials. The message icon opens ActivityToMsg with the
 * name and number as the "msgName" and "msgNum" extras.
 */
public class Customer_contact_adapter extends CommonAdapter<Customer_last_contact> {
	private Context context;
	public Customer_contact_adapter(Context context, List<Customer_last_contact> mDatas, int layout_id) {
		super(context, mDatas, layout_id);
		this.context=context;
	}

	@Override
	public void convert(ViewHolder holder, final Customer_last_contact item) {
		final String mob = item.getMobile();
		final String name = item.getName();
		holder.setText(R.id.tv_last_contact_name, name).setText(R.id.tv_last_contact_mob, mob)
			 .setText(R.id.tv_last_contact_grade, item.getGrade())
			 .setText(R.id.tv_last_contact_car, item.getIntent_car_model());

		// A last-contact time of 100 or less counts as no follow-up and hides the line; larger
		// values become a day text through CommomUtil.getDays.
		if(item.getLast_contact_time() <=100)
			holder.setVisibility(R.id.tv_time, View.GONE);
		else{
			holder.setVisibility(R.id.tv_time, View.VISIBLE);
			holder.setText(R.id.tv_time,"最近跟进：   "+CommomUtil.getDays(item.getLast_contact_time()));
		}

		int call_times=item.getCall_times();
		// Zero calls hides the counter; both branches set visibility, so a recycled holder never
		// keeps the previous row's state.
		if(call_times==0)holder.setVisibility(R.id.tv_call_times, View.GONE);
		else {
			holder.setVisibility(R.id.tv_call_times, View.VISIBLE);
			holder.setText(R.id.tv_call_times,String.valueOf(call_times));
		}

		final int id=item.getId();
		holder.getView(R.id.iv_last_contact_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is saved before dialing starts, so it is already stored when the call
				// begins.
				CommomUtil.saveCallCustomer_id(context,  id);
				CommomUtil.callNum(context, mob,name);
			}
		});
		holder.getView(R.id.iv_last_contact_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, ActivityToMsg.class);
				mIntent.putExtra("msgName", name);
				mIntent.putExtra("msgNum", mob);
				context.startActivity(mIntent);
			}
		});
	}
}
