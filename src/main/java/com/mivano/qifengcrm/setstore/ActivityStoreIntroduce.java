package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;

/**
 * 门店介绍, row 2 of FragmentWechat. No endpoint serves this setting, so the screen is the action bar alone.
 */
public class ActivityStoreIntroduce extends BaseActivity {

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
		setContentView(R.layout.activity_store_introduce);
		initActionBar("门店介绍", R.drawable.btn_back, -1, listener);
	}
}
