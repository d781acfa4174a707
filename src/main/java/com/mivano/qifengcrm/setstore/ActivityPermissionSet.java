package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.PermissionSetAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.slideview.PermissionSetSlideDeleteListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限设置: one slide row per role of the app (the labels ActivityTypeChoice shows); a row's "edit"
 * opens ActivityPermissionEdit through PermissionSetAdapter.
 */
public class ActivityPermissionSet extends BaseActivity {

	private PermissionSetSlideDeleteListView lv;
	private PermissionSetAdapter adapter;
	private List<String> roles;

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
		setContentView(R.layout.activity_permission_set);
		initActionBar("权限设置", R.drawable.btn_back, -1, listener);
		initView();
	}

	private void initView() {
		lv = (PermissionSetSlideDeleteListView) findViewById(R.id.lv_permission_set);
		// The rows are built locally, so pull-to-refresh and load-more are off.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);

		roles = new ArrayList<>();
		roles.add("销售顾问");
		roles.add("销售经理");
		roles.add("单店大数据");
		roles.add("售后顾问");
		roles.add("售后经理");
		adapter = new PermissionSetAdapter(this, roles);
		lv.setAdapter(adapter);
	}
}
