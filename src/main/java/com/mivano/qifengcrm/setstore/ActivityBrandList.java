/*
 * Reads every cached Car row from the local database once, keeps only the names, and shows them in
 * the brand list view. The screen's only handled click is back.
 */
package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.view.View;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.BrandAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.slideview.BrandSlideDeleteListView;
import com.mivano.qifengcrm.util.entity.Car;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌设置: one slide row per car brand cached in App.dbInstance (the Car table that
 * ActivityCarsChoice fills from App.Urlbrand_listv2).
 */
public class ActivityBrandList extends BaseActivity {

	private BrandSlideDeleteListView lv;
	private BrandAdapter adapter;
	private List<String> brands;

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
		setContentView(R.layout.activity_brand_list);
		initActionBar("品牌设置", R.drawable.btn_back, -1, listener);
		initView();
	}

	private void initView() {
		lv = (BrandSlideDeleteListView) findViewById(R.id.lv_brand_list);
		// Both pull gestures are off because the whole list comes from the local table in a single
		// query.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);

		DataBase db = App.dbInstance(this);
		QueryBuilder qb = new QueryBuilder(Car.class);
		ArrayList<Car> cars = db.query(qb);
		// The connection is closed straight after the query, since this screen reads the table
		// only once.
		db.close();
		brands = new ArrayList<>();
		// Names keep the order in which the query returns them; an empty table gives an empty
		// list.
		for (int i = 0; i < cars.size(); i++) {
			brands.add(cars.get(i).getName());
		}
		adapter = new BrandAdapter(this, brands);
		lv.setAdapter(adapter);
	}
}
