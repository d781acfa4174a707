/*
 * Collects a name, phone number and company for a free trial request and posts them with Volley.
 * The three text watchers only restyle the submit button; getTryChance does the real validation,
 * shows a progress dialog and sends the form. On a response with code 200 a TryOutDialog appears,
 * and its OK button, routed through the same click listener, closes both the dialog and the
 * screen. A second button opens the phone dialer with a fixed number.
 */
package com.mivano.qifengcrm.sale.clue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.TryOutDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

/***
 * 
 * 试用
 *
 */
public class ActivityTryout extends BaseActivity {

	private EditText ed_name;
	private EditText ed_phone;
	private EditText ed_company;
	private Button bt_try;
	private Button bt_call_money;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_out);
		initActionBar("申请免费试用", R.drawable.btn_back, -1,
				listener);
		
		initView();
	}

	private void initView(){
		ed_name = (EditText) findViewById(R.id.ed_try_name);
		ed_phone = (EditText) findViewById(R.id.ed_try_phone);
		ed_company = (EditText) findViewById(R.id.ed_try_company_name);
		bt_try = (Button) findViewById(R.id.bt_get_try_out);
		bt_call_money = (Button) findViewById(R.id.bt_call_money);
		bt_try.setOnClickListener(listener);
		bt_call_money.setOnClickListener(listener);
		// Each field gets its own watcher, but every watcher checks all three fields, so editing
		// any one of them updates the button.
		ed_company.addTextChangedListener(new TextWatch());
		ed_name.addTextChangedListener(new TextWatch());
		ed_phone.addTextChangedListener(new TextWatch());
	}
	
	/**
	 * Shared by the action bar's back item, both buttons and the TryOutDialog, which receives it
	 * in its constructor. The bt_ok case handles that dialog's button.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.bt_get_try_out:
				getTryChance();
				break;
			case R.id.bt_call_money:
				// ACTION_DIAL only fills in the dialer; the user still has to place the call.
				Intent mCallIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:4000000000"));
				mCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityTryout.this.startActivity(mCallIntent);
				break;
			case R.id.bt_ok:
				if(tryOutDialog!=null){
					tryOutDialog.dismiss();
					// Cleared so that a later showTryOutDialog builds a new dialog.
					tryOutDialog = null;
				}
				ActivityTryout.this.finish();
				break;
			}
		}
	};

	class TextWatch implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The background change is only visual; a tap while a field is empty still goes
			// through getTryChance's checks.
			if (ed_name.getText().length() > 0
					&& ed_phone.getText().length() > 0
					&& ed_company.getText().length() > 0) {
				bt_try.setBackgroundResource(R.drawable.dialog_selector2);
			} else {
				bt_try.setBackgroundResource(R.drawable.button_selector);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	/***
	 * 申请试用
	 */
	private void getTryChance() {
		// Checks run in order and stop at the first failure with a toast, so nothing is sent. For
		// example, a filled name with an empty phone shows the phone message and never checks the
		// company.
		if (TextUtils.isEmpty(ed_name.getText().toString())) {
			CommomUtil.showToast(ActivityTryout.this, "请输入您的姓名");
		} else if (TextUtils.isEmpty(ed_phone.getText().toString())) {
			CommomUtil.showToast(ActivityTryout.this, "请输入您的手机号");
		} else if (!CommomUtil.isMobileNO(ed_phone.getText().toString())) {
			CommomUtil.showToast(ActivityTryout.this, "请输入正确的手机号");
		} else if (TextUtils.isEmpty(ed_company.getText().toString())) {
			CommomUtil.showToast(ActivityTryout.this, "请输入公司名称");
		} else {
			// Shown before the request; both onMySuccess and onMyError dismiss it.
			PgDialog.getInstace().showProgressDialog(this);
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", ed_name.getText().toString());
			map.put("company_name", ed_company.getText().toString());
			map.put("phone", ed_phone.getText().toString());
			
			VolleyInterface vif = new VolleyInterface(
					VolleyInterface.mListener,
					VolleyInterface.mErrorListener) {

				@Override
				public void onMySuccess(String result) {
					LogUtil.d("ToolsAccount_apply",
							"ToolsAccount_apply  result ->" + result);
					PgDialog.getInstace().dismiss();
					
					// A parse exception leaves entity null, so after the toast the method ends
					// without showing the dialog or a server message.
					BaseEntity entity = null;
					try {
						entity = ParserCustomer.parserEntity(result);
					} catch (Exception e) {
						e.printStackTrace();
						CommomUtil.showToast(ActivityTryout.this, "解析出错，请电话咨询");
					}
					if (entity != null) {
						int code = entity.getCode();
						String msg = entity.getMessage();
						// Only code 200 counts as success; any other code shows the server's
						// message.
						if (code == 200) {
							showTryOutDialog();
						} else {
							CommomUtil.showToast(ActivityTryout.this, msg);
						}
					}
				}

				@Override
				public void onMyError(VolleyError error) {
					LogUtil.d("ToolsAccount_apply",
							"ToolsAccount_apply  error ->" + error);
					// Failures are logged and the progress dialog is dismissed, with no message
					// shown to the user.
					PgDialog.getInstace().dismiss();
				}
			};
			VolleyRequest.stringRequestPost(ActivityTryout.this, App.UrlToolsAccount_apply, "ToolsAccount_apply",
					vif, map, com.android.volley.Request.Method.POST);
		}
	}
	
	/**
	 * Created lazily and reused across shows until the OK button clears it.
	 */
	private TryOutDialog tryOutDialog = null;
	
	private void showTryOutDialog(){
		if(tryOutDialog==null){
			tryOutDialog = new TryOutDialog(this, R.style.dialog_style,listener);
			// Touches outside the dialog do not close it, so it stays open until bt_ok is pressed.
			tryOutDialog.setCanceledOnTouchOutside(false);
		}
		tryOutDialog.show();
	}

}
