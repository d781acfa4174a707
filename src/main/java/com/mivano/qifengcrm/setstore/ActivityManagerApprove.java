/*
 * Shows a manager approval screen with five option rows, each toggled on and off by tapping it.
 * onCreate sets the layout and action bar, then initView looks up each row and its icon before
 * event attaches the shared listener to the five rows. Each tap flips that row's int flag between
 * 0 and 1 and swaps its icon background between sug_press and sug_normal, so the flag and the icon
 * always change together.
 */
package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;

/*******************************************************************************
 * @Description : 经理审批
 * 
 ******************************************************************************/
public class ActivityManagerApprove extends BaseActivity {

	private LinearLayout ll_mp_intention_fail; 	// 意向失败
	private ImageView iv_mp_intention_fail;
	private LinearLayout ll_mp_order;			// 签约
	private ImageView iv_mp_order;
	private LinearLayout ll_mp_deli;   			// 发货
	private ImageView iv_mp_deli;

	private LinearLayout ll_mp_un_order;		// 取消签约
	private ImageView iv_mp_un_order;
	private LinearLayout ll_mp_un_deli;			// 取消发货
	private ImageView iv_mp_un_deli;

	/**
	 * Each flag is 0 for unchecked and 1 for checked, and all start unchecked; the listener only
	 * ever moves a flag between these two values.
	 */
	private int intentionFailChecked = 0;
	private int deliChecked = 0;
	private int orderChecked = 0;
	private int unOrderChecked = 0;
	private int unDeliChecked = 0;

	/**
	 * initView must run before event, because event calls setOnClickListener on the rows that
	 * initView looks up; listener is already set, since field initializers run before onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_approve);
		// The same listener handles the action-bar back button (ll_left) and the option rows.
		initActionBar("经理审批", R.drawable.btn_back, 1, listener);
		initView();
		event();
	}

	/**
	 * One listener serves the back button and all five rows, choosing the action by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_mp_intention_fail:
				// Example: the first tap moves 0 to 1 and shows sug_press; a second tap moves 1
				// back to 0 and shows sug_normal.
				if (intentionFailChecked == 0) {
					intentionFailChecked = 1;
					iv_mp_intention_fail.setBackgroundResource(R.drawable.sug_press);
				} else {
					// The inner check leaves the flag and icon untouched if the flag holds
					// anything other than 0 or 1.
					if (intentionFailChecked == 1) {
						intentionFailChecked = 0;
						iv_mp_intention_fail.setBackgroundResource(R.drawable.sug_normal);
					}
				}
				break;
			case R.id.ll_mp_order:
				if (orderChecked == 0) {
					orderChecked = 1;
					iv_mp_order.setBackgroundResource(R.drawable.sug_press);
				} else {
					if (orderChecked == 1) {
						orderChecked = 0;
						iv_mp_order.setBackgroundResource(R.drawable.sug_normal);
					}
				}
				break;
			case R.id.ll_mp_deli:
				if (deliChecked == 0) {
					deliChecked = 1;
					iv_mp_deli.setBackgroundResource(R.drawable.sug_press);
				} else {
					if (deliChecked == 1) {
						deliChecked = 0;
						iv_mp_deli.setBackgroundResource(R.drawable.sug_normal);
					}
				}
				break;
			case R.id.ll_mp_un_order:
				if (unOrderChecked == 0) {
					unOrderChecked = 1;
					iv_mp_un_order.setBackgroundResource(R.drawable.sug_press);
				} else {
					if (unOrderChecked == 1) {
						unOrderChecked = 0;
						iv_mp_un_order.setBackgroundResource(R.drawable.sug_normal);
					}
				}
				break;
			case R.id.ll_mp_un_deli:
				if (unDeliChecked == 0) {
					unDeliChecked = 1;
					iv_mp_un_deli.setBackgroundResource(R.drawable.sug_press);
				} else {
					if (unDeliChecked == 1) {
						unDeliChecked = 0;
						iv_mp_un_deli.setBackgroundResource(R.drawable.sug_normal);
					}
				}
				break;
			}
		}
	};

	/**
	 * The casts assume the layout declares these ids as LinearLayout and ImageView; any other view
	 * type throws ClassCastException here.
	 */
	private void initView() {
		ll_mp_intention_fail = (LinearLayout) findViewById(R.id.ll_mp_intention_fail);
		iv_mp_intention_fail = (ImageView) findViewById(R.id.iv_mp_intention_fail);
		ll_mp_order = (LinearLayout) findViewById(R.id.ll_mp_order);
		iv_mp_order = (ImageView) findViewById(R.id.iv_mp_order);
		ll_mp_deli = (LinearLayout) findViewById(R.id.ll_mp_deli);
		iv_mp_deli = (ImageView) findViewById(R.id.iv_mp_deli);
		ll_mp_un_order = (LinearLayout) findViewById(R.id.ll_mp_un_order);
		iv_mp_un_order = (ImageView) findViewById(R.id.iv_mp_un_order);
		ll_mp_un_deli = (LinearLayout) findViewById(R.id.ll_mp_un_deli);
		iv_mp_un_deli = (ImageView) findViewById(R.id.iv_mp_un_deli);
	}

	/**
	 * Only the five rows get the listener; the icons are changed by it and have no listener of
	 * their own.
	 */
	private void event() {
		ll_mp_intention_fail.setOnClickListener(listener);
		ll_mp_order.setOnClickListener(listener);
		ll_mp_deli.setOnClickListener(listener);
		ll_mp_un_order.setOnClickListener(listener);
		ll_mp_un_deli.setOnClickListener(listener);

	}
}
