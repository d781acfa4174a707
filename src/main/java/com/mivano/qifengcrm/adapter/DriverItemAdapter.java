/*
 * Binds each DriverItem to a row of item_list_driver_list showing the customer, mobile, add time,
 * car model and sign state, and wires three actions per row. Unsigned rows open ActivitySignName
 * for signing and show a delete icon; delete asks through a CustomDialog, posts the item id with
 * the stored session, and on code 200 broadcasts the removed item under action
 * "com.mivano.try_driver" before dropping it from the list. The add-customer link prefills the
 * "khmsg" preferences, registers a one-shot BCR, then opens ActivityCustomer_new. When
 * "driver_add_ok" arrives, BCR writes the returned customer id into the remembered driverItem, and
 * the link for that row is hidden on redraw.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomer_new;
import com.mivano.qifengcrm.sale.me.try_driver.ActivitySignName;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.DriverItem;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.DriverDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class DriverItemAdapter extends BaseAdapter{
	private Context context;
	private List<DriverItem> list;
	/**
	 * Shared by delete, which sends the removal broadcast, and by RegeisetBCR and BCR, which
	 * register and unregister the receiver.
	 */
	private LocalBroadcastManager lbm;
	/**
	 * The receiver currently waiting for "driver_add_ok"; it is replaced on every add-customer
	 * tap.
	 */
	private BCR bcr;
	private SharedPreferences kh;
	/**
	 * Kept in a field so cancell can dismiss whichever confirmation is open.
	 */
	private CustomDialog dialog;
	/**
	 * Row whose add-customer link was tapped last; BCR finds it in the list by reference, not by
	 * id.
	 */
	private DriverItem driverItem;
	public DriverItemAdapter(Context context, List<DriverItem> list) {
		super();
		this.context = context;
		this.list = list;
		lbm = LocalBroadcastManager.getInstance(context);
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
		// Rows are inflated only when no recycled view is passed; the holder stored in the tag
		// spares later findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_driver_list, parent, false);
			ViewHidelr vh = new ViewHidelr();
			vh.name = (TextView) convertView.findViewById(R.id.tv_driver_name);
			vh.mob = (TextView) convertView.findViewById(R.id.tv_driver_mob);
			vh.add_time = (TextView) convertView.findViewById(R.id.tv_driver_add_time);
			vh.car_model = (TextView) convertView.findViewById(R.id.tv_driver_car_model);
			vh.is_sign =(TextView) convertView.findViewById(R.id.tv_is_sign);
			vh.iv_delete = (ImageView) convertView.findViewById(R.id.iv_driver_delete);
			vh.tv_add = (TextView) convertView.findViewById(R.id.tv_add_customer);
			vh.bt_feed = (Button) convertView.findViewById(R.id.bt_feed_back);
			vh.ll_sign = (LinearLayout) convertView.findViewById(R.id.ll_sign);
			convertView.setTag(vh);
		}
		final ViewHidelr vh = (ViewHidelr) convertView.getTag();
		final DriverItem item = list.get(position);
		vh.name.setText(item.getCustomer_name());
		vh.mob.setText(item.getMobile());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// add_time is in seconds, so it is scaled to milliseconds for the formatter; 1500000000
		// becomes 1500000000000.
		String time = format.format(item.getAdd_time() * 1000l);
		vh.add_time.setText(time);
		vh.car_model.setText("试驾车型： " + item.getTry_driver_car_model());
		int is_sign = item.getIs_sign();
		ColorStateList colors_nom = context.getResources().getColorStateList(R.color.black_init);
		ColorStateList colors = context.getResources().getColorStateList(R.color.red_init);
		// Signed rows (is_sign 1) hide delete and clear the sign click; every other value counts
		// as pending. Clearing matters because a recycled view may still carry the listener from
		// an unsigned row.
		if (is_sign == 1) {
			vh.is_sign.setText("已签");
			vh.is_sign.setTextColor(colors_nom);
			vh.iv_delete.setVisibility(View.GONE);
			vh.ll_sign.setOnClickListener(null);
		}else{
			vh.is_sign.setTextColor(colors);
			vh.is_sign.setText("待签");
			vh.iv_delete.setVisibility(View.VISIBLE);
			vh.ll_sign.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// is_customer_come is always 1 from this list, and item_id tells the signing
					// screen which record to sign.
					Intent intent = new Intent(context, ActivitySignName.class);
					intent.putExtra("item_id", item.getId());
					intent.putExtra("is_customer_come", 1);
					context.startActivity(intent);
				}
			});			
		}
		// Set on every row, but only reachable while the icon is visible, which is only on
		// unsigned rows.
		vh.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteDialog(item.getId());
			}
		});
		// 添加顾客按钮只在还没有顾客时显示
		if (item.getCustomer_id() == 0) {
			vh.tv_add.setVisibility(View.VISIBLE);
		}else{
			vh.tv_add.setVisibility(View.GONE);
		}
		vh.tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The receiver is registered before the customer screen starts, so the
				// "driver_add_ok" result cannot arrive unheard.
				RegeisetBCR();
				driverItem = item;
				String mob = item.getMobile();
				String name = item.getCustomer_name();
				kh = context.getSharedPreferences("khmsg", Context.MODE_PRIVATE);
				// commit writes synchronously, so ActivityCustomer_new reads these values already
				// saved; id 0 marks a new customer, and try_driver_id links it back to this
				// record.
				kh.edit()
				.putString("name", name)
				.putString("mobile", mob)
				.putInt("id",0 )
				.putLong("try_driver_id", item.getId())
				.putString("car_model", item.getTry_driver_car_model())
				.putString("from", String.valueOf(CustomUtil.getFrom_size(context)))
				.putString("note", "")
				.putString("cars_itention", "")
				.commit(); 
				Intent intent = new Intent(
						context,
						ActivityCustomer_new.class);
				intent.putExtra("isClueChange", "yes");
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	private void showDialog(String name,String phone){
		DriverDialog driverDialog = new DriverDialog(context, R.style.dialog_style);
		driverDialog.setName(name);
		driverDialog.setPhone(phone);
		driverDialog.show();
	}
	/**
	 * Missing session or account values fall back to "0" and are still sent; the server's code
	 * decides the outcome.
	 */
	private void delete(final long l){
		final SharedPreferences sp = context.getSharedPreferences("loading", Context.MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("item_id", String.valueOf(l));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("DriverItem_remove", "DriverItem_remove result " + result);
				BaseEntity entity = ParserCustomer.parserEntity(result);
				int code = entity.getCode();
				String msg = entity.getMessage();
				// Only code 200 changes the list; any other code shows the server message and
				// leaves the rows untouched.
				if (code == 200) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					// Each item whose id matches is broadcast as a Serializable extra under
					// "miyi.try_dri_delete" before removal, so listeners get the full record.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId() == l) {
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("miyi.try_dri_delete", (Serializable) list.get(i));
							intent.setAction("com.mivano.try_driver");
							intent.putExtras(mBundle);
							lbm.sendBroadcast(intent);
							list.remove(i);
							notifyDataSetChanged();
						}
					}
				}
				else {
					CommomUtil.showToast(context, msg);
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("DriverItem_remove", "DriverItem_remove error " + error);
			}
		};
		VolleyRequest.stringRequestPost(context,
		App.UrlDriverItem_remove, "DriverItem_remove", vif, map);
	}
	/**
	 * A new dialog replaces the field each time; the bt_qr button deletes and then closes it, and
	 * bt_qx only closes it.
	 */
	private void deleteDialog(final long i) {
		dialog = new CustomDialog(context, R.style.dialog_style);
		dialog.setTitle("提示");
		dialog.setMsg("亲，是否删除该顾客的试驾记录？");
		dialog.show();
		dialog.bt_qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(i);
				cancell();
			}
		});
		dialog.bt_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancell();
			}
		});
	}
	/**
	 * The null check and reset make repeated calls harmless.
	 */
	private void cancell() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	/***
	 * 只注册广播方法
	 */
	private void RegeisetBCR() {
		// Unregistering the old receiver first keeps only one waiting for "driver_add_ok" after
		// repeated taps.
		if (bcr != null) {
			lbm.unregisterReceiver(bcr);
		}
		bcr = new BCR();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("driver_add_ok");
		lbm.registerReceiver(bcr, filter2);
	}
	/***
	 * 收到添加顾客完成的广播后，把收到的顾客id写入对应的item，
	 * 然后注销广播
	 */
	class BCR extends BroadcastReceiver{
		
		/**
		 * A missing customer_id yields 0, which keeps the add-customer link visible for that row.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("driver_add_ok")) {
				int id =intent.getIntExtra("customer_id", 0);
				for (int i = 0;i<list.size();i++) {
					// Identity comparison means a reloaded list of new objects never matches, and
					// the id is dropped.
					if (list.get(i) == driverItem) {
						driverItem.setCustomer_id(id);
						list.set(i, driverItem);
						notifyDataSetChanged();
					}
				}
			}
			// Runs whatever action arrived, so the receiver handles at most one broadcast per
			// registration.
			lbm.unregisterReceiver(bcr);
		}
	}
	/**
	 * Holds the row's views, found once at inflate time and reused through the view tag.
	 */
	class ViewHidelr{
		private TextView name;
		private TextView mob;
		private TextView add_time;
		private TextView car_model;
		private TextView is_sign;
		private ImageView iv_delete;
		private TextView tv_add;
		private Button bt_feed;
		private LinearLayout ll_sign;
	}
}
