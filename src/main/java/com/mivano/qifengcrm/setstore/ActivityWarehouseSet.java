/*
 * Lists warehouse entries in a slide-to-delete list with pull-to-refresh and load-more turned off.
 * The list is filled with twenty default items when the screen is created, and the action bar's
 * right button opens the add-warehouse screen.
 */
package com.mivano.qifengcrm.setstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.WareHouseAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.slideview.HistoryListItemObject;
import com.mivano.qifengcrm.slideview.WarehouseSlideDeleteListView;

import java.util.ArrayList;
import java.util.List;

// 仓库设置
public class ActivityWarehouseSet extends BaseActivity {

	private WarehouseSlideDeleteListView lv;
	private WareHouseAdapter adapter;
	private List<HistoryListItemObject> items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warehouse_set);
		initActionBar("仓库设置", R.drawable.btn_back, R.drawable.add, listener);
		initVeiw();
	}

	private void initVeiw() {
		lv = (WarehouseSlideDeleteListView) findViewById(R.id.lv_warehouse_set);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		
		items = new ArrayList<>();
		// Each entry is a new, default HistoryListItemObject; no field is set before it goes to
		// the adapter.
		for (int i = 0; i < 20; i++) {
			HistoryListItemObject itemObject = new HistoryListItemObject();
			items.add(itemObject);
		}
		adapter = new WareHouseAdapter(items, this);
		lv.setAdapter(adapter);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			// The add icon passed to initActionBar raises this click, which opens
			// ActivityAddWareHouse.
			case R.id.ll_right:
				Intent intent = new Intent(ActivityWarehouseSet.this, ActivityAddWareHouse.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
