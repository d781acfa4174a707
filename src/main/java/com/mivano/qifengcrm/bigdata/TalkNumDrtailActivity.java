/*
 * Shows one store's negotiation total and its breakdown. It reads the TalkNum passed as the
 * "detail" extra, builds seven counts and hands them, with the total, to AdapterTlakNum for the
 * list. The back button finishes the activity.
 */
package com.mivano.qifengcrm.bigdata;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商谈数
 */
public class TalkNumDrtailActivity extends BaseActivity {

	private ListView lv;
	private TextView tv_store_name, tv_talk_sum;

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
		setContentView(R.layout.talk_num_detail_activity);
		initActionBar("商谈数详情", R.drawable.btn_back, -1, listener);
		initView();
		initData();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.talk_detail_lv);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_talk_sum = (TextView) findViewById(R.id.tv_talk_sum);
	}

	private void initData() {
		// The starting Intent must carry a TalkNum under "detail".
		TalkNum item = (TalkNum) getIntent().getSerializableExtra("detail");
		List<Integer> nums = new ArrayList<Integer>();
		int sum = item.getTalk_new();
		int type_1 = item.getTalk_type_1();
		int type_2 = item.getTalk_type_2();
		int type_3 = item.getTalk_type_3();
		int type_4 = item.getTalk_type_4();
		int type_5 = item.getTalk_type_5();
		int type_6 = item.getTalk_type_6();
		// 其余未归类的商谈数
		int other = sum - (type_1 + type_2 + type_3 + type_4 + type_5 + type_6);
		// Order matters: indexes 0 to 5 hold types 1 to 6 and index 6 holds the remainder.
		nums.add(type_1);
		nums.add(type_2);
		nums.add(type_3);
		nums.add(type_4);
		nums.add(type_5);
		nums.add(type_6);
		nums.add(other);
		AdapterTlakNum adapter_t = new AdapterTlakNum(nums, this, sum);
		lv.setAdapter(adapter_t);
		tv_store_name.setText(item.getStore_name());
		tv_talk_sum.setText(String.valueOf(sum));
	}
}
