/*
 * Composes an SMS to one recipient and opens the system messaging app with that number and body.
 * The recipient's name and number come from the intent extras "msgName" and "msgNum". A template
 * picked in ActivityMessage can replace the body. A text watcher keeps a live character count and
 * caps the body at 500 characters.
 */
package com.mivano.qifengcrm.sale.me.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;

public class ActivityToMsg extends BaseActivity {

	private LinearLayout ll_msg_choice;
	private TextView tv_title;
	private EditText ed_mag_content;
	private TextView tv_select_msg;
	private TextView tv_name;
	private TextView tv_now_many;
	private Button bt_sent;
	private ScrollView sc;

	private String name;
	/**
	 * The recipient's number, passed unchanged as the SMS "address".
	 */
	private String num;
	private Handler mHandler ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_msg);
		initActionBar("发送短信", R.drawable.btn_back, -1, listener);
		initView();
		event();
	}

	private void initView() {
		mHandler=new Handler();
		tv_name = (TextView) findViewById(R.id.msg_name);
		tv_title = (TextView) findViewById(R.id.tv_titles);
		tv_select_msg = (TextView) findViewById(R.id.tv_select_msg);
		ll_msg_choice = (LinearLayout) findViewById(R.id.ll_msg_choice);
		ed_mag_content = (EditText) findViewById(R.id.ed_mag_content);
		tv_now_many = (TextView) findViewById(R.id.tv_now_many);
		sc = (ScrollView) findViewById(R.id.sc_toMsg);
		bt_sent = (Button) findViewById(R.id.bt_msg_sent);
	}

	private void event() {
		Intent intent = getIntent();
		name = intent.getStringExtra("msgName");
		num = intent.getStringExtra("msgNum");
		tv_name.setText("To:  " + name);

		bt_sent.setOnClickListener(listener);
		ll_msg_choice.setOnClickListener(listener);
		ed_mag_content.setOnClickListener(listener);
		ed_mag_content.addTextChangedListener(new TextWatcher() {
			private CharSequence wordNum;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Holds the text seen before the edit; `afterTextChanged` checks its length to
				// decide whether to trim.
				wordNum = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				final int number = s.length();
				tv_now_many.setText("已输入" + number + "个字");
				selectionEnd = ed_mag_content.getSelectionEnd();

				// Limit the message to 500 characters
				if (wordNum.length() > 500) {
					// When over 500, this removes the excess characters just before the caret,
					// then puts the caret where the removal started.
					int excess = s.length() - 500;
					// Example: 502 characters with the caret at 502 gives excess 2, so characters
					// 500–502 are removed and the caret moves to 500. `Math.max` keeps the start
					// at 0 when the caret is near the beginning.
					int tempSelection = Math.max(0, selectionEnd - excess);
					s.delete(tempSelection, tempSelection + excess);
					// Setting the text re-runs the watcher, which then leaves the 500-character
					// text alone and only updates the counter.
					ed_mag_content.setText(s);
					ed_mag_content.setSelection(tempSelection);
				}
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Unlike the bulk-send screen, back closes this screen at once with no prompt.
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_msg_choice:
				Intent intent = new Intent(ActivityToMsg.this,
						ActivityMessage.class);
				intent.putExtra("isToMsg", "yes");
				// Request code 123 is matched in `onActivityResult` to load the chosen template.
				startActivityForResult(intent, 123);
				break;
			case R.id.ed_mag_content:
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						sc.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
				break;
			case R.id.bt_msg_sent:
				String msg = ed_mag_content.getText().toString();
				// Refuses to send an empty body; `getText().toString()` yields "" when nothing is
				// typed.
				if (!TextUtils.isEmpty(msg)) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.putExtra("address", num);
					i.putExtra("sms_body", msg);
					i.setType("vnd.android-dir/mms-sms");
					startActivity(i);
					// Hides the soft keyboard once the messaging app has been launched.
					CommomUtil.hideInput(bt_sent, ActivityToMsg.this);
				} else {
					Toast.makeText(ActivityToMsg.this, "内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		}
	};

	private BroadcastReceiver sendMessage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				bt_sent.setOnClickListener(listener);
				bt_sent.setBackgroundResource(R.drawable.dialog_selector);
				closeDialog();
				Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				bt_sent.setOnClickListener(listener);
				bt_sent.setBackgroundResource(R.drawable.dialog_selector);
				closeDialog();
				Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "对方接收成功", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A chosen template replaces the whole body and sets the title label. The caret goes
			// to the end, and the watcher trims any template longer than 500 characters.
			if (requestCode == 123) {
				tv_select_msg.setText("更改模板");
				String content = data.getStringExtra("smsContent");
				String title = data.getStringExtra("smsTitle");
				tv_title.setText(title);
				ed_mag_content.setText(content);
				ed_mag_content.setSelection(ed_mag_content.getText().length());
			}
		}
	}

	private ProgressDialog dialog = null;

	private void showDialog() {
		if (null == dialog) {
			dialog = new ProgressDialog(this, R.style.dialog_style);
		}
		dialog.show();
	}

	private void closeDialog() {
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
