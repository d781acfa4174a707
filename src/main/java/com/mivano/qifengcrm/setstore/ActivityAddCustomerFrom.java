package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;

/**
 * 添加客户来源, from the "+" of ActivityCustomerFrom. No endpoint serves this setting, so the screen is the action bar alone.
 */
public class ActivityAddCustomerFrom extends BaseActivity {

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_customer_from);
		initActionBar("添加客户来源", R.drawable.btn_back, -1, listener);
	}
}
