/*
 * Hosts the follow-up editing fragment on a screen with translucent system bars, and talks to it
 * only through local broadcasts. The save button sends a save action, and picker results that
 * arrive in onActivityResult are passed on as broadcasts carrying the picked name. Both use the
 * broadcast manager obtained in initView, so both depend on onCreate having run. Backing out asks
 * for confirmation first.
 */
package com.mivano.qifengcrm.sale.me.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_kh_discuss;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.view.dialog.CustomDialog;

/**
 * 新建跟进
 */
public class ActivityNewTalk extends FragmentActivity {

	private Fragment_kh_discuss fragment_kh_discuss;
	private LocalBroadcastManager lbm;
	private TextView tv_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_talk);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		CustomUtil.MIUISetStatusBarLightMode(getWindow(), true);
		CustomUtil.FlymeSetStatusBarLightMode(getWindow(), true);

		initView();
	}

	private void initView() {

		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
		fragment_kh_discuss = new Fragment_kh_discuss();
		// The broadcast manager is kept in a field because save and onActivityResult both send
		// through it.
		lbm = LocalBroadcastManager.getInstance(this);
		beginTransaction.add(R.id.ll_new_talk, fragment_kh_discuss);
		beginTransaction.commit();

	}

	


	/**
	 * Used as a view click handler. Confirming with bt_qr dismisses the dialog and finishes the
	 * activity without saving; bt_qx only dismisses the dialog.
	 */
	public void back(View v) {
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog_style);
		customDialog.setContentView(R.layout.custom_dialog);
		customDialog.setTitle("提示");
		customDialog.setMsg("是否退出编辑?");
		customDialog.show();
		customDialog.bt_qr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog != null)
					customDialog.dismiss();
				finish();

			}
		});

		customDialog.bt_qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog != null)
					customDialog.dismiss();

			}
		});

	}
	
	/**
	 * No saving is done here. It only sends the save_talk action locally, so nothing happens
	 * unless a receiver registered for that action is alive, and the activity stays open.
	 */
	public void save(View v) {
		Intent intent = new Intent();
		intent.setAction("com.mivano.save_talk");
		lbm.sendBroadcast(intent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results are relayed as local broadcasts keyed by request code: 12 →
		// "com.mivano.carName", 13 → "carName1", 14 → "carName2". Each carries "carsName", empty if
		// absent. With no extras it returns before super is called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 12:
				Bundle bundle1 = data.getExtras();
				if (bundle1 != null) {
					String carsName = bundle1.getString("carsName", "");

					Intent intent = new Intent();
					intent.setAction("com.mivano.carName");
					// 需要发送的数据
					intent.putExtra("carsName", carsName);
					lbm.sendBroadcast(intent);

				} else {
					return;
				}

				break;
			case 13:
				Bundle bundle13 = data.getExtras();
				if (bundle13 != null) {
					String carsName = bundle13.getString("carsName", "");

					Intent intent = new Intent();
					intent.setAction("com.mivano.carName1");
					// 需要发送的数据
					intent.putExtra("carsName", carsName);
					lbm.sendBroadcast(intent);

				} else {
					return;
				}

				break;
			case 14:
				Bundle bundle14 = data.getExtras();
				if (bundle14 != null) {
					String carsName = bundle14.getString("carsName", "");

					Intent intent = new Intent();
					intent.setAction("com.mivano.carName2");
					// 需要发送的数据
					intent.putExtra("carsName", carsName);
					lbm.sendBroadcast(intent);

				} else {
					return;
				}

				break;

			}
			// super is reached only for RESULT_OK results, and only after the broadcast above has
			// been sent.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
