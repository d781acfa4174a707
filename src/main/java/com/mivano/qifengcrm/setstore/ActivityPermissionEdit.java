package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;

/**
 * 编辑权限, from the "编辑" of FragmentUserValid and PermissionSetAdapter. No endpoint serves this setting, so the screen is the action bar alone.
 */
public class ActivityPermissionEdit extends BaseActivity {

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
		setContentView(R.layout.activity_permission_edit);
		initActionBar("编辑权限", R.drawable.btn_back, -1, listener);
	}
}
