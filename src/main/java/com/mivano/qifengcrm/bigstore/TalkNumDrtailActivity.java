/*
 * Shows the breakdown for one TalkNum passed in the intent: its real name, its talk_new total and
 * a list of seven counts. Six of the counts come straight from the item, and the seventh is the
 * remainder of the total.
 */
package com.mivano.qifengcrm.bigstore;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.bigdata.TalkNum;

import java.util.ArrayList;
import java.util.List;

public class TalkNumDrtailActivity extends BaseActivity{
	private TextView tv_talk_sum, tv_store_name;
	private ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_num_detail_activity);
		// The back button closes the screen through the listener below. initView must run before
		// initData, which writes into the views that initView finds.
		initActionBar("商谈数详情", R.drawable.btn_back, - 1, listener);
		initView();
		initData();
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			}
		}
	};
	
	private void initView() {
		lv = (ListView) findViewById(R.id.talk_detail_lv);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_talk_sum = (TextView) findViewById(R.id.tv_talk_sum);
	}
	private void initData() {
		// The intent must carry a TalkNum under "detail", because its getters are called directly.
		TalkNum item = (TalkNum) getIntent().getSerializableExtra("detail");
		List<Integer> nums = new ArrayList<Integer>();
		int sum = item.getTalk_new();
		int type_1 = item.getTalk_type_1();
		int type_2 = item.getTalk_type_2();
		int type_3 = item.getTalk_type_3();
		int type_4 = item.getTalk_type_4();
		int type_5 = item.getTalk_type_5();
		int type_6 = item.getTalk_type_6();
		// Whatever the six typed counts don't cover goes into the last entry. For example, a total
		// of 20 with counts 3, 4, 2, 1, 0 and 5 gives 20 - 15 = 5.
		int other = sum - (type_1 + type_2 + type_3 + type_4 + type_5 + type_6);
		nums.add(type_1);
		nums.add(type_2);
		nums.add(type_3);
		nums.add(type_4);
		nums.add(type_5);
		nums.add(type_6);
		nums.add(other);
		// The adapter receives both the seven counts and the total.
		AdapterTlakNum adapter_t = new AdapterTlakNum(nums, this, sum);
		lv.setAdapter(adapter_t);
		tv_store_name.setText(item.getreal_name());
		tv_talk_sum.setText(String.valueOf(sum));
		
	}
	
	
}
