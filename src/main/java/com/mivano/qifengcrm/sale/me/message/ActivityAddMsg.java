/*
 * Form for adding a message template or, when the intent extra "is_change" is 1, editing one whose
 * title, content, signature and template_id arrive as extras. Saving checks that title and content
 * are not empty, then posts either to the new-template URL or to the edit URL with template_id.
 * is_commit blocks repeat saves while a request is pending. It is cleared on every failure path.
 * On success the activity sets RESULT_OK and finishes. A watcher on the content field shows the
 * character count and trims input beyond 500 characters.
 */
package com.mivano.qifengcrm.sale.me.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.parse.ParserPerson;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

public class ActivityAddMsg extends BaseCompantActivity {

	private EditText ed_content;
	private TextView tv_len;
	private Button bt_save;
	private EditText ed_title;
	private AppCompatEditText ed_name;
	private ScrollView mScrollView;
	private Handler mHandler = new Handler();

	private SharedPreferences sp;
	/**
	 * 1 selects edit mode; any other value, including the default 0, means adding.
	 */
	private int is_change = 0;
	/**
	 * Stays 0 unless edit mode reads it from the intent; only changeMsg sends it.
	 */
	private int template_id = 0;
	private Intent intent;
	/**
	 * True from the moment a request is built until it fails. A successful request finishes the
	 * activity, so it is never cleared there.
	 */
	private boolean is_commit = false;

	/** 监听类 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.bt_save:
				// Taps while a request is pending are ignored without feedback.
				if (!is_commit) {
					// Only title and content are required; the signature field may be sent empty.
					if (ed_title.getText().length() == 0) {
						showSnack("请输入标题");
						return;
					}
					if (ed_content.getText().length() == 0) {
						showSnack("请输入内容");
						return;
					}
					if (is_change == 1) {
						changeMsg();
					} else {
						putAddNew();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from requesting no title bar is swallowed, so setContentView still runs.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}
		setContentView(R.layout.activit_addmsg);
		// Add-mode title; event() replaces it when is_change is 1.
		initActionBar("添加短信模板", R.drawable.btn_back, -1, listener);
		intent = getIntent();
		is_change = intent.getIntExtra("is_change", 0);
		initView();
		event();
	}

	private void initView() {
		ed_name = (AppCompatEditText) findViewById(R.id.ed_name);
		ed_title = (EditText) findViewById(R.id.ed_tetle);
		mScrollView = (ScrollView) findViewById(R.id.add_msg_sc);
		tv_len = (TextView) findViewById(R.id.tv_length);
		bt_save = (Button) findViewById(R.id.bt_save);
		ed_content = (EditText) findViewById(R.id.ed_content);
	}

	private void event() {
		bt_save.setOnClickListener(listener);
		ed_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls the form to the bottom 100 ms after the content field is tapped, posted
				// through mHandler onto the main thread.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
			}
		});
		ed_content.addTextChangedListener(new TextWatcher() {
			private CharSequence wordNum;// 记录输入的字數
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Holds the sequence passed in before the edit; afterTextChanged checks its length
				// against the limit.
				wordNum = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				tv_len.setText("已输入" + number + "个字");
				selectionStart = ed_content.getSelectionStart();
				selectionEnd = ed_content.getSelectionEnd();
				// On overflow, the character before the cursor is removed, or text from index 500
				// to the end if the cursor is at 0. Example: typing at index 500 of a
				// 500-character text deletes 500..501 and leaves the cursor at 500.
				if (wordNum.length() > 500) {// 最多输入500个字
					int deleteStart = selectionStart > 0 ? selectionStart - 1 : 500;
					s.delete(deleteStart, selectionStart > 0 ? selectionEnd : s.length());
					// Resetting the text runs this watcher again; the text is then within the
					// limit, so it does not loop.
					ed_content.setText(s);
					ed_content.setSelection(Math.min(deleteStart, ed_content.getText().length()));
				}
			}
		});
		// Edit mode pre-fills every field from the intent and puts the cursor at the end of the
		// title.
		if (is_change == 1) {
			initActionBar("修改短信", R.drawable.btn_back, -1, listener);
			ed_title.setText(intent.getStringExtra("title"));
			ed_title.setSelection(ed_title.getText().length());

			ed_content.setText(intent.getStringExtra("content"));
			template_id = intent.getIntExtra("template_id", 0);
			ed_name.setText(intent.getStringExtra("signature"));
			bt_save.setText("修改");
		}
	}

	private void putAddNew() {
		is_commit = true;
		// Missing login values fall back to "0".
		sp = getSharedPreferences("loading", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<>();
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("title", ed_title.getText().toString());
		map.put("signature", ed_name.getText().toString());
		map.put("content", ed_content.getText().toString());

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("putAddNew", "putAddNew  response" + result);
				BaseEntity entity = null;
				try {
					entity = ParserPerson.parserAddMsg(result);
				} catch (Exception e) {
					showSnack("保存失败，解析出错");
					is_commit = false;
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					// Only code 200 counts as success; the caller gets RESULT_OK with "result" set
					// to "change".
					if (code == 200) {
						Toast.makeText(ActivityAddMsg.this.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
						// This local intent shadows the field that holds the launching intent.
						Intent intent = new Intent();
						intent.putExtra("result", "change");
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// Non-200 codes show the server's message and allow another save.
						CommomUtil.showToast(ActivityAddMsg.this, msg);
						is_commit = false;
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("putAddNew", "putAddNew error " + error);
				// Network errors are only logged; the user gets no message, but saving is enabled
				// again.
				is_commit = false;
			}
		};
		VolleyRequest.stringRequestPost(this, App.urlNew_template,
				"New_templatePost", vif, map);
	}

	private void changeMsg() {
		is_commit = true;
		SharedPreferences sp = getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<>();
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("title", ed_title.getText().toString());
		map.put("content", ed_content.getText().toString());
		// Identifies which template the server edits; it is 0 if the launching intent had no
		// "template_id".
		map.put("template_id", String.valueOf(template_id));
		map.put("signature", ed_name.getText().toString());

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("template_edit", "template_edit  result->" + result);
				BaseEntity entity = null;
				try {
					// The edit response uses ParserCustomer.parserEntity, while the add path uses
					// ParserPerson.parserAddMsg.
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					showSnack("修改失败，解析出错");
					is_commit = false;
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						CommomUtil.showToast(getApplicationContext(), "修改成功");
						// Unlike the add path, the result carries no data intent.
						setResult(RESULT_OK);
						finish();
					} else {
						CommomUtil.showToast(getApplicationContext(), msg);
						is_commit = false;
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("template_edit", "template_edit  error ->" + error);
				is_commit = false;
			}
		};
		VolleyRequest.stringRequestPost(this, App.Urltemplate_edit, "template_edit",
				vif, map);
	}

	private void showSnack(String text) {
		// Anchored to the save button and shown for 1500 ms on a semi-transparent black
		// background.
		Snackbar snackBar = Snackbar.make(bt_save, text, 1500);
		View view = snackBar.getView();
		view.setBackgroundColor(Color.parseColor("#62000000"));
		snackBar.show();
	}
}
