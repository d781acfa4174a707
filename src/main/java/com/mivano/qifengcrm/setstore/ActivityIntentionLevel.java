/*
 * Shows the customer grades cached in the App.dbAddCustomerToday database as a list, and opens the
 * grade-editing screen when a row is tapped. onCreate sets the layout and the action bar, then
 * calls initView, which loads every Grade_list row into a LevelAdapter, then calls event, which
 * attaches the row click handler. event has to run after initView because it uses the lv that
 * initView looks up.
 */
package com.mivano.qifengcrm.setstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.LevelAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.util.entity.Grade_list;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;

/**
 * 意向等级设置: the customer grades with their task push rules (the Grade_list table sale.MainActivity
 * keeps in App.dbAddCustomerToday). A tap on a grade opens ActivityChangeIntentionLevel.
 */
public class ActivityIntentionLevel extends BaseActivity {

	private ListView lv;
	private LevelAdapter adapter;
	/**
	 * Filled once in initView from the grade table, and then handed to the adapter.
	 */
	private ArrayList<Grade_list> list;

	/**
	 * Handles only the action bar's left button, which closes the screen; any other id is ignored.
	 */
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
		setContentView(R.layout.activity_intention_level);
		initActionBar("意向等级设置", R.drawable.btn_back, -1, listener);
		initView();
		event();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv_intention_level);
		DataBase db = App.dbAddCustomerToday(this);
		QueryBuilder qb = new QueryBuilder(Grade_list.class);
		// The whole table is read with no filter and the database is closed at once, so the list
		// is a snapshot. Grade changes made elsewhere appear only when this screen is created
		// again.
		list = db.query(qb);
		db.close();
		adapter = new LevelAdapter(this, list);
		lv.setAdapter(adapter);
	}

	private void event() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityIntentionLevel.this, ActivityChangeIntentionLevel.class);
				startActivity(intent);
			}
		});
	}
}
