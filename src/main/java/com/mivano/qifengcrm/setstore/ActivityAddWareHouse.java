package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;

/**
 * 添加仓库, from the "+" of ActivityWarehouseSet. No endpoint serves this setting, so the screen is the action bar alone.
 */
public class ActivityAddWareHouse extends BaseActivity {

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
		setContentView(R.layout.activity_add_warehouse);
		initActionBar("添加仓库", R.drawable.btn_back, -1, listener);
	}
}
