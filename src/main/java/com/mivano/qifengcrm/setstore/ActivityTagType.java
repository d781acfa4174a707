/*
 * Shows the tag names of one MyTag received from ActivityStageTag under the "tag_detail" extra,
 * with the MyTag's key as the title. onCreate first sets up the action bar with an empty title.
 * initView then calls initActionBar again with the key, so the later title wins.
 */
package com.mivano.qifengcrm.setstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.TagTypeAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.slideview.TagSlideDeleteListView;
import com.mivano.qifengcrm.util.entity.MyTag;

import java.util.List;

public class ActivityTagType extends BaseActivity {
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

	private TagSlideDeleteListView lv;
	private TagTypeAdapter adapter;
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_type);
		initActionBar("", R.drawable.btn_back, R.drawable.add, listener);
		initView();
		event();
	}

	private void initView() {
		lv = (TagSlideDeleteListView) findViewById(R.id.lv_tag_type);
		// Pull-to-load and pull-to-refresh are disabled; the list only shows the names passed in.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		
		Intent intent = getIntent();
		MyTag myTag = (MyTag) intent.getSerializableExtra("tag_detail");
		// These are the Tag1 names that ActivityStageTag collected for this key.
		list = myTag.getList();
		initActionBar(myTag.getKey(), R.drawable.btn_back, R.drawable.add, listener);
		adapter = new TagTypeAdapter(this, list);
		lv.setAdapter(adapter);
	}

	private void event() {
		
	}

}
