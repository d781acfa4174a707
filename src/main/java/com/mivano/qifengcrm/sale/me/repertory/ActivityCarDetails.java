/*
 * Shows one stock vehicle's details and lets the user lock or unlock it. onCreate shows a progress
 * dialog, reads stock_id and status from the intent, then initView uses status to show or hide the
 * lock section and label the button. getStock_detail posts the stock id, fills every field from
 * the reply and dismisses the dialog. The button calls lock_unLock, which posts to the lock or
 * unlock address by status; on code 200 it sets RESULT_OK and finishes, so the opening screen can
 * react.
 */
package com.mivano.qifengcrm.sale.me.repertory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Stock_detail;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆详情
 */
public class ActivityCarDetails extends BaseActivity {
	/**
	 * Both layouts are shown only when status is 1 or 2; initView hides them for any other status.
	 */
	private LinearLayout ll_lock, ll_hide_one;
	private TextView tv_car_status, tv_lock_store, tv_lock_time, tv_factory_name,
			tv_brand, tv_car_model, tv_style, tv_color, tv_vin, tv_engine_no, tv_license,
			tv_note, tv_production_time, tv_warehouse_name;
	private Button bt_lock_unlock;
	/**
	 * The stock_id extra, 0 when absent; both requests send it as stock_id.
	 */
	private int id;
	/**
	 * Taken from the intent once and never changed here; 1 offers locking, 2 offers unlocking,
	 * other values hide the lock controls.
	 */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_details);
		initActionBar("车辆详情", R.drawable.btn_back, -1, listener);
		// The dialog is dismissed by onMyError, or by onMySuccess whatever the response holds.
		showDilog();
		Intent intent = getIntent();
		id = intent.getIntExtra("stock_id", 0);
		status = intent.getIntExtra("status", 0);
		// Called after the extras are read because initView branches on status, and before
		// getStock_detail because its callback writes these views.
		initView();
		getStock_detail();
	}

	private void initView() {
		ll_hide_one = (LinearLayout) findViewById(R.id.ll_hide_one);
		tv_car_status = (TextView) findViewById(R.id.tv_car_status);
		tv_lock_store = (TextView) findViewById(R.id.tv_lock_store);
		tv_lock_time = (TextView) findViewById(R.id.tv_lock_time);
		tv_factory_name = (TextView) findViewById(R.id.tv_factory_name);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_car_model = (TextView) findViewById(R.id.tv_styles);
		tv_style = (TextView) findViewById(R.id.tv_car_models);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_vin = (TextView) findViewById(R.id.tv_vin);
		tv_engine_no = (TextView) findViewById(R.id.tv_engine_no);
		tv_license = (TextView) findViewById(R.id.tv_license);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_production_time = (TextView) findViewById(R.id.tv_production_time);
		tv_warehouse_name = (TextView) findViewById(R.id.tv_warehouse_name);
		bt_lock_unlock = (Button) findViewById(R.id.bt_lock_unlock);
		ll_lock = (LinearLayout) findViewById(R.id.ll_lock);
		// For example, status 1 shows the lock row with the button reading 锁定; status 0 hides both
		// the lock row and ll_hide_one.
		if (status == 1 || status == 2) {
			ll_lock.setVisibility(View.VISIBLE);
		}else{
			ll_lock.setVisibility(View.GONE);
			ll_hide_one.setVisibility(View.GONE);
		}
		
		if (status == 1) {
			bt_lock_unlock.setText("锁定");
		} else if (status == 2){
			bt_lock_unlock.setText("解锁");
		}
		bt_lock_unlock.setOnClickListener(listener);
	}

	private void getStock_detail() {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("stock_id", String.valueOf(id));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Stock_detail", "Stock_detail  result ->" + result);
				BaseEntity<Stock_detail> entity = null;
				try {
					entity = ParserCustomer.parserStock_detail(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityCarDetails.this, "解析出错");
				}
				// Dismissed before the null check, so the dialog also closes when parsing fails.
				cancellDilog();
				if (entity == null)
					return;
				int code = entity.getCode();
				String msg = entity.getMessage();
				if (code == 200) {
					Stock_detail detail = entity.getData();
					CustomUtil.showStatus(tv_car_status, detail.getStatus());
					tv_lock_store.setText(detail.getLock_store_name());
					long lock_time = detail.getLock_time();
					// A lock time of 0 is shown as empty text rather than being formatted as a
					// date.
					if (lock_time != 0) {
						tv_lock_time.setText(CommomUtil.getTime(lock_time));
					} else {
						tv_lock_time.setText("");
					}
					tv_factory_name.setText(detail.getFactory_name());
					tv_brand.setText(detail.getBrand());
					tv_car_model.setText(detail.getCar_model());
					tv_style.setText(detail.getStyle());
					tv_color.setText(detail.getColor());
					tv_vin.setText(detail.getVin());
					tv_engine_no.setText(detail.getEngine_no());
					tv_license.setText(detail.getLicense());
					tv_note.setText(detail.getNote());
					tv_production_time.setText(detail.getProduction_time());
					tv_warehouse_name.setText(detail.getWarehouse_name());
				} else {
					CommomUtil.showToast(ActivityCarDetails.this, msg);
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Stock_detail", "Stock_detail  error ->" + error);
				// The dialog closes on a network error too, leaving the layout's text in the
				// fields.
				cancellDilog();
			}
		};
		VolleyRequest.stringRequestPostHasDebug(this, App.UrlStockStock_detail,
				"Stock_detail", vif, map, 1);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.bt_lock_unlock:
				lock_unLock(status);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created lazily by showDilog; cancellDilog nulls it after dismissing, so a second
	 * cancellDilog does nothing and a later showDilog builds a new dialog.
	 */
	private ProgressDialog dialog = null;

	private void showDilog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this, R.style.dialog_style);
		}
		dialog.show();
	}

	private void cancellDilog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * The parameter is the field's value passed from the click; 1 selects the lock address and 2
	 * the unlock address, and the body sent is the same for both.
	 */
	private void lock_unLock(final int status) {
		String url = "";
		if (status == 1) {
			url = App.UrlStockStock_lock;
		}
		if (status == 2) {
			url = App.UrlStockStock_unlock;
		}
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("stock_id", String.valueOf(id));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Stock_lock_unLock", "Stock_lock_unLock  result - >" + result);
				// Only the code and message of this reply are read, so the raw type is enough.
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityCarDetails.this, "解析出错");
				}
				if (entity == null)
					return;
				int code = entity.getCode();
				String msg = entity.getMessage();
				// On success the matching toast is shown, RESULT_OK is set before finish so the
				// caller receives it, and the screen closes; other codes keep it open and show the
				// server's message.
				if (code == 200) {
					if (status == 1) {
						CommomUtil.showToast(ActivityCarDetails.this, "锁定成功", 888L);
					}
					if(status == 2){
						CommomUtil.showToast(ActivityCarDetails.this, "解锁成功", 888L);
					}
					ActivityCarDetails.this.setResult(RESULT_OK);
					finish();
				} else {
					CommomUtil.showToast(ActivityCarDetails.this, msg, 888L);
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// Errors are only logged; no progress dialog is shown for this request, so none
				// needs closing.
				LogUtil.d("Stock_lock_unLock", "Stock_lock_unLock   error - >" + error);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(this, url, "Stock_lock_unLock",
				vif, map, 1);
	}
}
