/*
 * Composes an announcement with a title and content capped at 500 characters, then either
 * publishes it to chosen contacts or edits an existing one. On entry, every stored Contact's
 * is_choice flag is reset to 0. An is_change extra of 1 switches to edit mode, prefills the fields
 * from a News extra and disables recipient picking. Recipients come back from
 * ActivityManagerContact through onActivityResult and are joined into choice_id. The send button
 * posts either a new message or an edit through VolleyRequest, and is_commit blocks further sends
 * until a reply fails or the screen finishes.
 */
package com.mivano.qifengcrm.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Contact;
import com.mivano.qifengcrm.util.entity.News;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布公告
 *
 */
public class ActivityNotice extends BaseActivity {
	private EditText ed_content;
	private TextView tv_num;
	private Button bt_confirm;
	private LinearLayout ll_add_people;
	private ScrollView sc;
	private DataBase db = null;
	private EditText ed_title;
	private Intent intent;
	/**
	 * 1 means edit mode, read from the launching intent; any other value publishes a new
	 * announcement.
	 */
	private int is_change;
	/**
	 * Id of the announcement being edited, copied from the News extra; only the edit request sends
	 * it.
	 */
	private int message_id = 0;
	/**
	 * True while a send or edit request is outstanding; it is reset on a parse error, a non-200
	 * reply or a network error, and left true on success because the screen then finishes.
	 */
	private boolean is_commit = false;
	/**
	 * Semicolon-joined ids of the chosen recipients, sent as to_user_ids; it stays empty when
	 * nobody was chosen.
	 */
	private String choice_id = "";
	private List<Contact> choice;

	private boolean has_choice = false;// 是否已选择
	private String str_name;// 显示的信息
	private TextView tv_msg_name;

	private Handler mHandler = new Handler();
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_left:
					finish();
					break;
				case R.id.ll_addcontacts:
					Intent intent = new Intent(ActivityNotice.this, ActivityManagerContact.class);
					intent.putExtra("isNotice", "yes");
					// After a first selection, the contacts screen is told so through
					// has_choice=1; the ISNOTICE request code routes its reply to
					// onActivityResult.
					if(has_choice){
						intent.putExtra("has_choice", 1);
					}
					startActivityForResult(intent, ISNOTICE);
					break;
				case R.id.ed_nitice_content:
					// Scrolls the ScrollView to its bottom 100 ms after the content field is
					// tapped, posted through mHandler.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sc.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 100);
					break;
				case R.id.bt_notice_sent:
					String title = ed_title.getText().toString();
					if (title.length() == 0) {
						CommomUtil.showToast(getApplicationContext(), "请输入标题");
						return ;
					}
					String content = ed_content.getText().toString();
					// The title is checked as a string and the content through the EditText's own
					// length; both checks reject only empty input.
					if (ed_content.length() == 0) {
						CommomUtil.showToast(getApplicationContext(), "请输入内容");
						return ;
					}
					// Drops repeated taps while a request started here is still pending.
					if(is_commit) return ;
					if (is_change == 1) {
						sentChangeNotice(title,content);
					}else {
						sentNotice(title,content);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initActionBar("公告发布", R.drawable.btn_back, -1, listener);
		db = App.dbInstance(this);
		// Clears is_choice on every stored contact before the screen is built, so no earlier
		// selection carries into this one.
		QueryBuilder qb = new QueryBuilder(Contact.class);
		ArrayList<Contact> contects = db.query(qb);
		for (int i = 0; i < contects.size(); i++) {
			contects.get(i).setIs_choice(0);
		}
		db.update(contects);
		initView();
		intent = getIntent();
		is_change = intent.getIntExtra("is_change", 0);
		// event() runs before the edit-mode block, so setOnClickListener(null) there overrides the
		// listener attached to the recipient row and disables picking new recipients.
		event();
		if (is_change == 1) {
			initActionBar("公告修改", R.drawable.btn_back, -1, listener);
			// Edit mode requires a News extra under this key; its id is narrowed to int by the
			// cast below.
			News news = (News) intent.getSerializableExtra("nitoce_change_manage");
			ed_title.setText(news.getTitle());
			ed_title.setSelection(ed_title.getText().length());
			ed_content.setText(news.getContent());
			message_id = (int) news.getId();
			ll_add_people.setOnClickListener(null);
			ll_add_people.setBackgroundColor(Color.parseColor("#F2F2F2"));
			tv_msg_name.setText("To: 原顾问");
			bt_confirm.setText("修改");
		}
	}

	private void initView() {
		ll_add_people = (LinearLayout) findViewById(R.id.ll_addcontacts);
		ed_content = (EditText) findViewById(R.id.ed_nitice_content);
		tv_num = (TextView) findViewById(R.id.tv_notice_now_many);
		bt_confirm = (Button) findViewById(R.id.bt_notice_sent);
		sc = (ScrollView) findViewById(R.id.sc_notice);
		ed_title = (EditText) findViewById(R.id.ed_notice_title);
		tv_msg_name = (TextView) findViewById(R.id.msg_name);
	}

	private void event() {
		ll_add_people.setOnClickListener(listener);
		ed_content.setOnClickListener(listener);
		bt_confirm.setOnClickListener(listener);
		ed_content.addTextChangedListener(new TextWatcher() {
			private CharSequence wordNum;//记录输入的字数
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				wordNum = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				tv_num.setText("已输入" + number + "个字");
				selectionEnd = ed_content.getSelectionEnd();
				// Content is capped at 500 characters. Once the cap is exceeded, the excess characters
				// just before the cursor are removed and the text is set again, which runs this watcher
				// once more.
				if (wordNum.length() > 500) {
					// Example: 505 characters with the cursor at the end gives excess 5 and
					// deletes positions 500 to 505; pasting 5 extra characters with the cursor
					// left at 3 gives max(0, 3 - 5) = 0 and deletes the first 5 characters
					// instead.
					int excess = s.length() - 500;
					int tempSelection = Math.max(0, selectionEnd - excess);
					s.delete(tempSelection, tempSelection + excess);
					ed_content.setText(s);
					ed_content.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * Request code for the contacts picker, matched in onActivityResult.
	 */
	public static final int ISNOTICE = 111;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored, leaving any earlier selection and choice_id in place.
		if (resultCode == RESULT_OK) {
			if(requestCode == ISNOTICE){
				has_choice = true;
				Contacts contacts = (Contacts) data.getSerializableExtra("choice");
				choice = contacts.getContact();
				// Rebuilds both the label and choice_id from scratch; for example, contacts 7 and
				// 9 give choice_id "7;9" and a label listing both names separated by 、, with no
				// separator after the last one.
				str_name = "已选择" + choice.size() + "位： ";
				choice_id = "" ;
				for (int i = 0; i < choice.size(); i++) {
					Contact contact = choice.get(i);
					if (i != (choice.size() - 1)) {
						str_name += (contact.getreal_name() + "、");
						choice_id += (contact.getId() + ";");
					} else {
						str_name += contact.getreal_name();
						choice_id += contact.getId();
					}
				}
				tv_msg_name.setText(str_name);
			}
		}
	}

	/**
	 * 发布公告
	 */
	private void sentNotice(String title,String content) {
		// Set before the request is queued, so a second tap during the round trip is rejected by
		// the click handler.
		is_commit = true;
		SharedPreferences sp = getSharedPreferences("loading", Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("title", title);
		map.put("content", content);
		// Empty when no recipients were picked.
		map.put("to_user_ids", choice_id);
		System.out.println(choice_id);
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Message_new", "Message_new  result->" + result);
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityNotice.this, "提交出错", 888L);
					is_commit = false;
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {

						Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
						// RESULT_OK lets the caller know that an announcement was published.
						setResult(RESULT_OK);
						finish();
					} else {
						CommomUtil.showToast(ActivityNotice.this, msg);
						is_commit = false;
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Message_new", "Message_new  error->" + error);
				is_commit = false;
			}
		};
		VolleyRequest.stringRequestPost(this, App.UrlMessage_new, "Message_new", vif, map);
	}

	/**
	 * 修改公告
	 */
	private void sentChangeNotice(String title,String content) {
		is_commit = true;
		SharedPreferences sp = getSharedPreferences("loading", Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("title", title);
		// The edit request identifies the announcement by message_id and sends no recipients.
		map.put("message_id", String.valueOf(message_id));
		map.put("content", content);
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Messageitem_edit", "Messageitem_edit  result->" + result);
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityNotice.this, "提交出错", 888L);
					is_commit = false;
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						// Finishes on success without setting a result code.
						finish();
					} else {
						CommomUtil.showToast(ActivityNotice.this, msg);
						is_commit = false;
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Messageitem_edit", "Messageitem_edit  error->" + error);
				is_commit = false;
			}
		};
		VolleyRequest.stringRequestPostHasDebug(this, App.UrlMessageitem_edit, "Messageitem_edit", vif, map, 1);

	}

}
