/*
 * Builds a bulk SMS for a chosen list of customers and hands it to the system messaging app to
 * send. The starting title and body come from the launching intent, and the template screen
 * (ActivityMessage) can replace them. The recipient list `selects` is set by the chooser or search
 * screens through `onActivityResult`. On send, every recipient's mobile number is joined into one
 * address string. Backing out with recipients chosen first asks for confirmation in a dialog.
 */
package com.mivano.qifengcrm.sale.me.message;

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

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer;
import com.mivano.qifengcrm.view.dialog.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivitySendMsgs extends BaseCompantActivity {

	private EditText ed_title;
	private EditText ed_content;
	private TextView tv_msg_name;
	private TextView tv_num;
	private Button bt_confirm;
	private ScrollView sc;
	private LinearLayout add_people;
	private Button bt_chagne_msg;

	/**
	 * Request codes that tell `onActivityResult` which screen returned: ISNOTICE for the customer
	 * chooser, ISCHANGEMSG for the template list, GET_DATA for customer search.
	 */
	private final int ISNOTICE = 111;
	private final int ISCHANGEMSG = 12;
	private final int GET_DATA = 222;
	String content = "";
	String title = "";
	private Handler mHandler = new Handler();
	/**
	 * The current recipients; each result replaces the whole list. When it is empty, sending shows
	 * a toast and back closes the screen without asking.
	 */
	private List<Customer> selects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initActionBar("群发短信", R.drawable.btn_back, "模板", listener);
		content = getIntent().getStringExtra("smsContent");
		title = getIntent().getStringExtra("smsTitle");
		selects = new ArrayList<Customer>();
		initView();
		event();
	}

	private void initView() {
		add_people = (LinearLayout) findViewById(R.id.add_people);
		ed_content = (EditText) findViewById(R.id.ed_nitice_content);
		tv_num = (TextView) findViewById(R.id.tv_notice_now_many);
		bt_confirm = (Button) findViewById(R.id.bt_notice_sent);
		sc = (ScrollView) findViewById(R.id.sc_notice);
		bt_chagne_msg = (Button) findViewById(R.id.bt_chagne_msg);
		ed_title = (EditText) findViewById(R.id.ed_notice_title);
		tv_msg_name = (TextView) findViewById(R.id.msg_name);
		tv_msg_name.setText("接收者名单(0)个");
		ed_title.setText(title);
		// Puts the caret at the end of the prefilled title.
		ed_title.setSelection(ed_title.getText().length());
		ed_content.setText(content);
	}

	private void event() {
		ed_content.setOnClickListener(listener);
		bt_confirm.setOnClickListener(listener);
		tv_msg_name.setOnClickListener(listener);
		add_people.setOnClickListener(listener);
		bt_chagne_msg.setOnClickListener(listener);
		ed_content.addTextChangedListener(new TextWatcher() {
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the length before any trimming below, but trimming re-runs
				// this watcher, so the counter ends at 500.
				final int number = s.length();
				tv_num.setText("已输入" + number + "个字");
				selectionEnd = ed_content.getSelectionEnd();

				// Limit the content to 500 characters
				if (s.length() > 500) {
					// When over 500, this removes the excess characters just before the caret.
					// The caret is then placed where the removal started.
					int excess = s.length() - 500;
					// Example: 503 characters with the caret at 503 gives excess 3, so characters
					// 500–503 are deleted. With the caret at 2, max(0, −1) = 0, so the first three
					// characters go instead.
					int deleteStart = Math.max(0, selectionEnd - excess);
					s.delete(deleteStart, deleteStart + excess);
					// Setting the text fires `afterTextChanged` again; that pass sees 500
					// characters and only updates the counter.
					ed_content.setText(s);
					ed_content.setSelection(deleteStart);
				}
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// The action-bar back button goes through the same confirmation as the back key.
			case R.id.ll_left:
				showDialog();
				break;
			// Opens the template list with an empty `isToMsg` and no result expected, unlike the
			// template button below.
			case R.id.ll_right:
				Intent intent = new Intent(ActivitySendMsgs.this,
						ActivityMessage.class);
				intent.putExtra("isToMsg", "");
				startActivity(intent);
				break;
			case R.id.msg_name:
				intent = new Intent(ActivitySendMsgs.this,
						ActivityChoiceCustomers.class);
				Bundle bundle = new Bundle();
				// Passes the current selection to the chooser; `selects` starts as an ArrayList,
				// which is Serializable.
				bundle.putSerializable("choice", (Serializable) selects);
				intent.putExtras(bundle);
				startActivityForResult(intent, ISNOTICE);
				break;
			// Search returns its list under the key "select", not "choice".
			case R.id.add_people:
				intent = new Intent(ActivitySendMsgs.this,
						ActivitySearchCustomer.class);
				bundle = new Bundle();
				bundle.putSerializable("choice", (Serializable) selects);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				startActivityForResult(intent, GET_DATA);
				break;
			case R.id.bt_chagne_msg:
				intent = new Intent(ActivitySendMsgs.this,
						ActivityMessage.class);
				intent.putExtra("isToMsg", "yes");
				startActivityForResult(intent, ISCHANGEMSG);
				break;
			case R.id.ed_nitice_content:
				// Scrolls the form to the bottom 100 ms after the body field is tapped.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						sc.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
				break;
			case R.id.bt_notice_sent:
				if (null == selects || selects.size() == 0) {
					CommomUtil.showToast(getApplicationContext(), "请选择客户");
				} else {
					String content = ed_content.getText().toString();
					if (ed_content.length() == 0) {
						CommomUtil.showToast(getApplicationContext(), "请输入内容");
					} else {
						StringBuffer buffer = new StringBuffer();
						// Joins the numbers with ";" and no trailing separator, so mobiles A, B, C
						// become "A;B;C".
						for (int i = 0; i < selects.size(); i++) {
							buffer.append(i != selects.size() - 1 ? selects.get(i)
									.getMobile() + ";" : selects.get(i).getMobile());
						}
						String mobile = buffer.toString();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.putExtra("address", mobile);
						i.putExtra("sms_body", content);
						// The messaging app reads "address" and "sms_body"; this screen only opens
						// it and does not learn whether sending succeeded.
						i.setType("vnd.android-dir/mms-sms");
						startActivity(i);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results leave the recipients and text unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == ISNOTICE) {
				selects = (List<Customer>) intent.getSerializableExtra("choice");
				tv_msg_name.setText("接收者名单(" + selects.size() + ")个");
			}
			if (requestCode == ISCHANGEMSG) {
				content = intent.getStringExtra("smsContent");
				title = intent.getStringExtra("smsTitle");
				bt_chagne_msg.setText("修改模板");
				ed_title.setText(title);
				ed_title.setSelection(ed_title.getText().length());
				String signature = intent.getStringExtra("signature");
				// A signature is added after three spaces in brackets: content "Hi" with signature
				// "Shop" becomes "Hi   [Shop] ".
				if (TextUtils.isEmpty(signature)) {
					ed_content.setText(content);
				} else {
					ed_content.setText(content + "   ["
							+ intent.getStringExtra("signature") + "] ");
				}

			}
			if (requestCode == GET_DATA) {
				selects = (List<Customer>) intent.getSerializableExtra("select");
				tv_msg_name.setText("接收者名单(" + selects.size() + ")个");
			}
		}
	}

	/**
	 * Created on demand and set back to null on dismiss, so each prompt builds a new dialog.
	 */
	private CustomDialog customDialog = null;

	private void showDialog() {
		if (null == selects || selects.size() == 0) {
			finish();
		} else {
			if (null == customDialog) {
				customDialog = new CustomDialog(this, R.style.dialog_style);
			}
			customDialog.setTitle("提示");
			customDialog.setMsg("亲，如果退出，将会清空选择的客户");
			customDialog.show();

			// The buttons are static on CustomDialog, so their listeners are set again each time:
			// this one closes the dialog and leaves the screen, and the next only closes the
			// dialog.
			CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancellDialog();
					finish();
				}
			});
			CustomDialog.bt_qx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancellDialog();
				}
			});
		}
	}

	private void cancellDialog() {
		if (null != customDialog) {
			customDialog.dismiss();
			customDialog = null;
		}
	}

	/**
	 * The back key uses the same exit path as the action-bar back button.
	 */
	@Override
	public void onBackPressed() {
		showDialog();
	}
}
