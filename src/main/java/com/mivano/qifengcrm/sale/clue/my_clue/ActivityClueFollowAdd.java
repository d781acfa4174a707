/*
 * Shows a form for adding a follow-up record to a clue, or editing one when the intent has
 * is_change = 1. The text box is capped at 500 characters and the action bar's right button is
 * rebuilt as the text changes. A popup list picks one of six follow-up types. Submitting posts the
 * account and session from the "loading" preferences with the content and type to either the add
 * or the edit URL. On a 200 code the screen sets RESULT_OK and closes; ActivityClue reacts to that
 * result. The is_commit flag allows only one request at a time.
 */
package com.mivano.qifengcrm.sale.clue.my_clue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.NewTalkTypeAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityClueFollowAdd extends BaseActivity {

	private EditText ed_content;
	private TextView tv_len,tv_clue_type;
	private ImageView iv_clue_type;
	private ScrollView mScrollView;
	private int clue_id;
	
	//popupWindows
	private LinearLayout ll_clue_talk;
	private ListView lv_pop_from;
	private NewTalkTypeAdapter talkTypeAdapter;
	private PopupWindow popupWindow;
	
	/**
	 * Type ids run from 1 to 6, matching popup position + 1.
	 */
	private int type_id = 1;//跟踪类型，从1开始
	/**
	 * is_change 1 selects edit mode; talk_id is the record to edit and stays 0 when adding.
	 */
	private int is_change = 0,talk_id = 0;
	private boolean is_commit = false;//是否 已经请求过
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue_follow_add);
		// Add-mode title; initData replaces it when the intent asks for edit mode.
		initActionBar("新增记录", R.drawable.btn_back , 1, listener);
		initView();
		event();
		// Must run after initView, since it writes into ed_content and the type views.
		initData();
		initPopups();
	}

	private void initView() {
		ed_content = (EditText) findViewById(R.id.ed_content);
		tv_len = (TextView) findViewById(R.id.tv_length);
		mScrollView = (ScrollView) findViewById(R.id.mclue_sc);
		ll_clue_talk =(LinearLayout) findViewById(R.id.ll_clue_talk);
		iv_clue_type = (ImageView) findViewById(R.id.iv_clue_type);
		tv_clue_type = (TextView) findViewById(R.id.tv_clue_type);
	}
	
	private void initData(){
		Intent intent = getIntent();
		clue_id = intent.getIntExtra("clue_id",0);
		is_change = intent.getIntExtra("is_change", 0);
		// Edit mode loads the existing content, type and record id; the cursor goes to the end of
		// the loaded text.
		if(is_change == 1){
			initActionBar("修改记录", R.drawable.btn_back , 1, listener);
			String content = intent.getStringExtra("content");
			ed_content.setText(content);
			ed_content.setSelection(ed_content.getText().length());
			type_id = intent.getIntExtra("type_id", 1);
			talk_id = intent.getIntExtra("talk_id", 0);
		}
		// Shows the type icon and label for type_id, which is 1 unless an edit intent supplied
		// another.
		CustomUtil.setTalkType(iv_clue_type,tv_clue_type,type_id);
	}

	private void event() {
		ed_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler mHandler = new Handler();
				// The scroll to the bottom is posted with a 100 ms delay rather than run at once,
				// giving the layout time to change after the tap.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						 mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
				
			}
		});
		ed_content.addTextChangedListener(new TextWatcher() {
			private int selectionEnd;

			// Rebuilds the action bar on every change, passing 3 when there is at least one
			// character and 1 when empty, and keeps the title matching add or edit mode.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				//控制按钮高亮
				initActionBar(is_change == 1 ? "修改记录" : "新增记录", R.drawable.btn_back, ed_content.getText().length() >= 1 ? 3 : 1, listener);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the length before any trimming below.
				int number = s.length();
				tv_len.setText("已输入" + number + "个字");
				selectionEnd = ed_content.getSelectionEnd();
				// Once the text exceeds 500, the excess characters just before the cursor are removed
				// and the cursor is put where the removal started.
				if (s.length() > 500) {
					int excess = s.length() - 500;
					// Example: 503 characters with the cursor at 200 gives excess 3, so characters
					// 197 to 199 are removed and the cursor goes to 197. With the cursor at 1 the
					// start is clamped to 0, so characters after the cursor are removed too.
					int tempSelection = Math.max(0, selectionEnd - excess);
					s.delete(tempSelection, tempSelection + excess);
					// setText fires this watcher again; by then the length is 500, so no second
					// trim happens.
					ed_content.setText(s);
					ed_content.setSelection(tempSelection);//恢复光标位置
				}
			}
		});
		
		//type操作
		ll_clue_talk.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_clue_talk:
				// The popup opens 2 px below the type row.
				popupWindow.setAnimationStyle(R.style.pop_lv);
				popupWindow.showAsDropDown(ll_clue_talk, 0, 2);
				break;
			case R.id.ll_right:
				// Taps while a request is in flight are ignored; empty content only shows a toast
				// and leaves the flag clear.
				if(is_commit == false){
					if(ed_content.getText().length() == 0){
						CommomUtil.showToast(getApplicationContext(), "请输入跟踪内容");
					}else{
						// Set before sending so repeated taps send one request. It is cleared on a
						// non-200 code, a parse error or a network error so the user can retry. On
						// success the screen closes.
						is_commit = true;
						// Edit mode sends talk_id to the edit URL; add mode sends clue_id to the
						// add URL.
						if(is_change == 1){
							changeClue();
						}else{
							addClueTask();
						}
					}
				}
				break;
			case R.id.ll_from_dismiss:
				popupWindow.dismiss();
				break;
			}
		}
	};
	
	//添加线索跟进
	private void addClueTask(){
		// Missing preference values are sent as "0".
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("clue_id", String.valueOf(clue_id));
		map.put("type_id", String.valueOf(type_id));
		map.put("content", ed_content.getText().toString());
		
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Clue_talk_new", "Clue_talk_new  result->" + result);
				BaseEntity baseEntity = null;
				try {
					// If parsing throws, baseEntity stays null, so only the toast and the flag
					// reset take effect.
					baseEntity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getApplicationContext(), "解析出错");
					is_commit = false;
				}
				if (baseEntity != null) {
					int code = baseEntity.getCode();
					String msg = baseEntity.getMessage();
					if (code == 200) {
						CommomUtil.showToast(ActivityClueFollowAdd.this, "添加成功");
						// ActivityClue checks this RESULT_OK with request code 111 to switch tabs
						// and send its refresh broadcast.
						ActivityClueFollowAdd.this.setResult(RESULT_OK);
						finish();
					} else {
						// Any code other than 200 shows the server's message and re-enables
						// submitting.
						is_commit = false;
						CommomUtil.showToast(ActivityClueFollowAdd.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Clue_talk_new", "Clue_talk_new  error->" + error);
				is_commit = false;
			}
		};
		VolleyRequest.stringRequestPost(ActivityClueFollowAdd.this,
				App.UrlClueClue_talk_new, "Clue_talk_new", vif, map);
	}
	
	private void changeClue(){
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		// The edit request identifies the record by talk_id and does not send clue_id.
		map.put("talk_id", String.valueOf(talk_id));
		map.put("type_id",  String.valueOf(type_id));
		map.put("content", ed_content.getText().toString());
		
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("talk_remove", "talk_remove  result->" + result);
				BaseEntity baseEntity = null;
				try {
					baseEntity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityClueFollowAdd.this, "服务器出错");
					is_commit = false;
				}
				if (baseEntity != null) {
					int code = baseEntity.getCode();
					String msg = baseEntity.getMessage();
					if (code == 200) {
						CommomUtil.showToast(ActivityClueFollowAdd.this, "修改成功");
						ActivityClueFollowAdd.this.setResult(RESULT_OK);
						finish();
					} else {
						is_commit = false;
						CommomUtil.showToast(ActivityClueFollowAdd.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("talk_remove", "talk_remove  error->" + error);
				is_commit = false;
			}
		};
		// Uses the HasDebug post variant with an extra argument of 1, unlike the add request.
		VolleyRequest.stringRequestPostHasDebug(ActivityClueFollowAdd.this,
				App.UrlCluetalk_edit, "talk_edit", vif, map, 1);
	}

	
	/**
	 * 类型选择弹窗
	 */
	private void initPopups() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.poplistview, null);
		
		ArrayList<Integer> types = new ArrayList<Integer>();
		// Six entries, 0 to 5; the adapter receives these positions and the click handler turns
		// each into type id position + 1.
		for(int i = 0;i < 6 ;i++){
			types.add(i);
		}
		
		lv_pop_from = (ListView) v.findViewById(R.id.pop_lv);
		talkTypeAdapter = new NewTalkTypeAdapter(this, types,1);
		lv_pop_from.setAdapter(talkTypeAdapter);
		lv_pop_from.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				popupWindow.dismiss();
				// Example: tapping the third row, position 2, stores type_id 3 and shows that
				// type.
				type_id = position+1;
				CustomUtil.setTalkType(iv_clue_type, tv_clue_type, position+1);
			}
		});
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusability lets the popup take focus and close on
		// outside touches, including on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
	}

}
