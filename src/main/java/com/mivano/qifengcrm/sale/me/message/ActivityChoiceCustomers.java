/*
 * Shows the customers chosen as message recipients, taken from the intent extra "choice", in a
 * RecyclerView. The floating button or the placeholder opens ActivitySearchCustomer. A RESULT_OK
 * reply replaces the list with its "select" extra and rebinds a new adapter. A local broadcast
 * "delete_choice_customer" removes one customer from the same list the adapter shows. Each time
 * the activity resumes it sets RESULT_OK with the current choices, so that is the result the
 * caller gets when this screen closes. The receiver and the ActivityCollector entry are registered
 * in onCreate and released in onDestroy.
 */
package com.mivano.qifengcrm.sale.me.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.CustomersChoiceAdapter;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.util.BarTextColorUtils;
import com.mivano.qifengcrm.util.entity.Customer;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.volleyhttp.SwipeBackCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityChoiceCustomers extends SwipeBackCompatActivity {

	/**
	 * Request code that routes the search screen's reply in onActivityResult.
	 */
	private final int GET_DATA = 123;
	private RecyclerView recyclerView;
	private LinearLayout ll_nothing;
	private FloatingActionButton fab;
	private CustomersChoiceAdapter adapter;
	/**
	 * Shared with the adapter, so in-place removals only need notifyDataSetChanged; a replacement
	 * list requires a new adapter.
	 */
	private List<Customer> choices;
	BC bc;
	private LocalBroadcastManager lbm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_driver);
		lbm = LocalBroadcastManager.getInstance(this);

		/* 沉浸式状态栏 */
		initActionBar("接收者名单", R.drawable.btn_back, -1, listener);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActivityCollector.addActivity(this);
		BarTextColorUtils.StatusBarLightMode(this, true);
		// On pre-Lollipop devices the status bar is made translucent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initView();
		event();
		registerBC();
	}

	/**
	 * Hides the placeholder whether or not choices is empty.
	 */
	private void hadingIcon() {
		ll_nothing.setVisibility(View.GONE);
	}

	private void initView() {
		choices = new ArrayList<Customer>();
		ll_nothing = (LinearLayout) findViewById(R.id.ll_nothing);
		// Replaces the empty list assigned above; choices becomes null if the intent has no
		// "choice" extra.
		choices = (List<Customer>) getIntent().getSerializableExtra("choice");
		hadingIcon();
		recyclerView = (RecyclerView) findViewById(R.id.driver_item_lv);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		adapter = new CustomersChoiceAdapter(this, choices,
				R.layout.item_customer_choice);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
	}

	private void event() {
		ll_nothing.setOnClickListener(listener);
		fab.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_nothing:
			case R.id.fab:
				Intent intent = new Intent(ActivityChoiceCustomers.this,
						ActivitySearchCustomer.class);
				Bundle bundle = new Bundle();
				// The current choices go to the search screen under "choice".
				bundle.putSerializable("choice", (Serializable) choices);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				startActivityForResult(intent, GET_DATA);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK replies are handled, so a cancelled search keeps the current list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_DATA:
				choices = new ArrayList<Customer>();
				// The search screen's "select" extra becomes the whole new list.
				choices = (List<Customer>) intent.getSerializableExtra("select");
				hadingIcon();
				// The old adapter still refers to the previous list, so a new one is built for the
				// new instance.
				adapter = new CustomersChoiceAdapter(this, choices, R.layout.item_customer_choice);
				recyclerView.setLayoutManager(new LinearLayoutManager(this));
				recyclerView.setHasFixedSize(true);
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/** 注册本地广播 */
	private void registerBC() {
		bc = new BC();
		IntentFilter filter = new IntentFilter();
		filter.addAction("delete_choice_customer");
		lbm.registerReceiver(bc, filter);
	}

	class BC extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("delete_choice_customer")) {
				Customer item = (Customer) intent.getSerializableExtra("customer");
				// List.remove(Object) matches with equals, so removal depends on how Customer
				// defines equality; with no match the list is unchanged.
				choices.remove(item);
				adapter.notifyDataSetChanged();
				hadingIcon();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bc is set in onCreate through registerBC, so normally the receiver is unregistered here.
		if (bc != null) {
			lbm.unregisterReceiver(bc);
		}
		ActivityCollector.removeActivity(this);
	}

	@Override
	protected void onResume() {
		// Resets the result on every resume, so it carries the choices as they stand, including
		// after broadcast removals and a new selection.
		super.onResume();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("choice", (Serializable) choices);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Looks up the actionBar view; any exception, such as a missing or differently typed view, is
	 * printed and ignored so onCreate continues.
	 */
	protected void initActionBar(String title, int leftResID, int rightResID, View.OnClickListener listener) {
		try {
			ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
			actionBar.initActionBar(title, leftResID, rightResID, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
