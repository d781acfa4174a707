package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;

/**
 * 编辑标签, opened by a tap on a TagTypeAdapter row with the tag name in the "tag" extra. No
 * endpoint stores a tag, so the name is only shown for editing.
 */
public class ActivityEditTag extends BaseActivity {

	private EditText ed_tag;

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
		setContentView(R.layout.activity_edit_tag);
		initActionBar("编辑标签", R.drawable.btn_back, -1, listener);
		ed_tag = (EditText) findViewById(R.id.ed_edit_tag);
		String tag = getIntent().getStringExtra("tag");
		if (tag != null) {
			ed_tag.setText(tag);
			ed_tag.setSelection(tag.length());
		}
	}
}
