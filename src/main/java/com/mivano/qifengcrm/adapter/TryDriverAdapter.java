/*
 * Lists test-drive records (Driver) and lets the user turn a record with no linked customer into a
 * new customer. Tapping the add label registers a local broadcast receiver, stores the record's
 * details in the "khmsg" SharedPreferences and opens ActivityCustomer_new. When a "driver_add_ok"
 * broadcast arrives, the receiver writes the customer id it carries into the tapped record,
 * refreshes the list and unregisters itself. driverItem is the state shared between the click and
 * the receiver, so only the most recently tapped record is updated. The feedback button's text and
 * style depend on whether the record has a feedback id.
 */
package com.mivano.qifengcrm.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomer_new;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Driver;

import java.util.List;

public class TryDriverAdapter extends BaseAdapter {
	/**
	 * Holds the record whose add label was tapped last; the receiver finds it in the list by
	 * reference, not by id.
	 */
	Driver driverItem;
	private List<Driver> list;
	private Context context;
	private SharedPreferences customerPrefs;
	public TryDriverAdapter(List<Driver> list, Context context) {
		this.list = list;
		this.context = context;
		// broadcastManager must be set here, before any click reaches RegeisetBCR.
		broadcastManager = LocalBroadcastManager.getInstance(context);
	}
	public List<Driver> getList() {
		return list;
	}

	public Context getContext() {
		return context;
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
		VeiwHodelr veiwHodelr;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_trydriver, null);
			veiwHodelr=new VeiwHodelr();
			veiwHodelr.tv_name=convertView.findViewById(R.id.tv_names);
			veiwHodelr.tv_mob=convertView.findViewById(R.id.tv_mob);
			veiwHodelr.tv_car=convertView.findViewById(R.id.tv_car_model);
			veiwHodelr.tv_date=convertView.findViewById(R.id.tv_date);
			veiwHodelr.bt_feed=convertView.findViewById(R.id.bt_feed_back_m);
			veiwHodelr.tv_add=convertView.findViewById(R.id.tv_add_customer_m);
			convertView.setTag(veiwHodelr);
		}
		veiwHodelr=(VeiwHodelr) convertView.getTag();
		final Driver item = list.get(position);
		veiwHodelr.tv_car.setText(item.getTry_driver_car_model());
		veiwHodelr.tv_name.setText(item.getCustomer_name());
		veiwHodelr.tv_mob.setText(item.getMobile());
		veiwHodelr.tv_date.setText(CommomUtil.getTime(item.getAdd_time()));
		// A positive customer id means the record is already linked, so the add label is hidden;
		// zero or a negative id shows it.
		if(item.getCustomer_id() > 0){
			veiwHodelr.tv_add.setVisibility(View.GONE);
		}else{
			veiwHodelr.tv_add.setVisibility(View.VISIBLE);
		}
		//添加客户
		veiwHodelr.tv_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The receiver is registered before the activity opens, so it is already listening
				// when the success broadcast is sent.
				RegeisetBCR();
				driverItem = item;
				String mob = item.getMobile();
				String name = item.getCustomer_name();
				// commit() writes synchronously, so these values are saved before startActivity
				// runs.
				customerPrefs = context.getSharedPreferences("khmsg", Context.MODE_PRIVATE);
				customerPrefs.edit()
						.putString("name", name)
						.putString("mobile", mob)
						.putInt("id", 0)
						.putLong("try_driver_id", item.getId())
						.putString("car_model", item.getTry_driver_car_model())
						.putString("from", String.valueOf(CustomUtil.getFrom_size(context)))
						.putString("note","")
						.putString("cars_itention","")  //意向车型
						.commit();
				Intent i = new Intent(context,ActivityCustomer_new.class);
				i.putExtra("isClueChange","yes");
				context.startActivity(i);
			}
		});
		
		ColorStateList colors_nom = context.getResources().getColorStateList(R.color.black_init);
		ColorStateList colors = context.getResources().getColorStateList(R.color.red_init);
		// A feedback id of 0 means there is no feedback yet, which gives a red outlined "填写反馈"
		// (fill in feedback) button; any other id gives a black outlined "查看反馈" (view feedback)
		// button.
		if(item.getFeedback_id() == 0){
			veiwHodelr.bt_feed.setText("填写反馈");
			veiwHodelr.bt_feed.setTextColor(colors);
			veiwHodelr.bt_feed.setBackgroundResource(R.drawable.ed_red_line);
		}else{
			veiwHodelr.bt_feed.setText("查看反馈");
			veiwHodelr.bt_feed.setTextColor(colors_nom);
			veiwHodelr.bt_feed.setBackgroundResource(R.drawable.ed_line);
		}
		return convertView;
	}
	class VeiwHodelr{
		private TextView tv_name;
		private TextView tv_mob;
		private TextView tv_car;
		private TextView tv_date;
		private TextView tv_add;
		private Button bt_feed;
	}
	/**
	 * Any earlier receiver is unregistered first, so repeated taps leave at most one
	 * DriverAddReceiver registered.
	 */
	private void RegeisetBCR() {
		if (driverAddReceiver != null) {
			broadcastManager.unregisterReceiver(driverAddReceiver);
		}
		driverAddReceiver = new DriverAddReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("driver_add_ok");
		broadcastManager.registerReceiver(driverAddReceiver, filter2);
	}
	LocalBroadcastManager broadcastManager;
	private DriverAddReceiver driverAddReceiver;
	 class DriverAddReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 表示添加客户成功
			if(intent.getAction().equals("driver_add_ok")){
				// 更新客户ID
				int id = intent.getIntExtra("customer_id",0);
				// The loop does not stop at a match, so every slot holding the same record is
				// updated and each one triggers a refresh.
				for (int i = 0; i < list.size(); i++) {
					if( list.get(i) == driverItem){
						driverItem.setCustomer_id(id);
						// The slot already holds driverItem, so set() puts back the same object
						// that setCustomer_id just changed.
						list.set(i, driverItem);
						notifyDataSetChanged();
					}
				}
				
			}
			// It unregisters after any broadcast it receives, so each tap handles only one result;
			// the next tap registers a new receiver.
			broadcastManager.unregisterReceiver(driverAddReceiver);
		}
	}
}
