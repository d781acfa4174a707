/*
 * Lets a signed-in user replace their phone number in two server round trips: first request a
 * verification code for the new number, then submit the number and the code together. Both
 * requests read account_id and session_id from the "loading" preferences, post a map through
 * VolleyRequest, parse the reply with ParseUser.parseRegister and treat code 200 as success. One
 * shared click listener serves the action bar, the clear icon and the code button. One text
 * watcher on both fields restyles the action bar icon and the code button. The flags is_getcode
 * and get_code_more are set by the code request and its countdown, and they gate both submitting
 * and button styling.
 */
package com.mivano.qifengcrm.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.GetVCordHelper;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Register;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

public class ActivityMobileModify extends BaseActivity {
	private EditText ed_cord;
	private EditText ed_mobile;
	private ImageView iv_delete;
	private Button bt_getcord;
	private GetVCordHelper helper;
	/**
	 * Same "loading" file the requests read their credentials from; confirm writes the accepted
	 * number back into it under "mobile".
	 */
	private SharedPreferences sp_s;
	/**
	 * Stays 0 until a code request returns 200; submit refuses to post while it is 0, and the
	 * watcher combines it with get_code_more to decide whether it may restyle the code button.
	 */
	private int is_getcode = 0;
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String mob = ed_mobile.getText().toString();
			if (mob.length() != 0) {
				iv_delete.setVisibility(View.VISIBLE);
			} else {
				iv_delete.setVisibility(View.GONE);
			}
			String code = ed_cord.getText().toString();
			// The right action bar icon reflects readiness: it needs a non-empty number plus at
			// least 4 code characters, so code "123" keeps changepwd and "1234" switches to
			// sug_press; initActionBar is re-run with the same listener on every keystroke in
			// either field.
			if (mob.length() != 0 && code.length() >= 4) {
				initActionBar("修改手机号码", R.drawable.btn_back, R.drawable.sug_press,
						listener);
			} else {
				initActionBar("修改手机号码", R.drawable.btn_back, R.drawable.changepwd,
						listener);
			}
			if (CommomUtil.isMobileNO(mob)) {
				// While a requested code's countdown has not finished (is_getcode 1, get_code_more
				// false), the watcher leaves the button untouched; otherwise it shows the button
				// as active for a valid number and greyed for an invalid one.
				if (is_getcode != 1 || get_code_more) {
					bt_getcord.setBackgroundResource(R.drawable.dialog_selector2);
					bt_getcord.setTextColor(white);
				}
			} else {
				if (is_getcode != 1 || get_code_more) {
					bt_getcord.setBackgroundResource(R.color.grey_line);
					bt_getcord.setTextColor(text_nomal);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Text colours for the code button, loaded in event() before the watcher is attached, so they
	 * are set whenever onTextChanged reads them.
	 */
	ColorStateList white;
	ColorStateList text_nomal;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_right:
				String mobile_old = ed_mobile.getText().toString();
				String mobile = ed_mobile.getText().toString();
				String code = ed_cord.getText().toString();
				// Checks run in order (empty number, malformed number, no code requested yet,
				// empty code); the first failing check shows a toast and returns without sending
				// any request.
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(ActivityMobileModify.this, "手机号码不见鸟",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!CommomUtil.isMobileNO(mobile)) {
					Toast.makeText(ActivityMobileModify.this, "手机号码错误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (is_getcode == 0) {
					Toast.makeText(ActivityMobileModify.this, "请获取验证码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(ActivityMobileModify.this, "请输入验证码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				confirm(mobile, code);
				break;
			case R.id.iv_manager_mobile:
				ed_mobile.setText(null);
				iv_delete.setVisibility(View.GONE);
				break;
			case R.id.bt_manager_getcord:
				String mobile1 = ed_mobile.getText().toString();
				if (TextUtils.isEmpty(mobile1)) {
					Toast.makeText(ActivityMobileModify.this, "请输入手机号码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!CommomUtil.isMobileNO(mobile1)) {
					Toast.makeText(ActivityMobileModify.this, "手机号输入错误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				getVerfyCord(mobile1);
				break;
			}
		}

	};
	/**
	 * Set to true by the countdown's finish callback and back to false on each successful code
	 * request, so the watcher may restyle the code button again once the countdown is over.
	 */
	private boolean get_code_more = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_modify);
		this.initActionBar("修改手机号码", R.drawable.btn_back, R.drawable.changepwd,
				listener);
		sp_s = getSharedPreferences("loading", Context.MODE_PRIVATE);
		initView();
		event();
	}

	private void initView() {
		ed_mobile = (EditText) findViewById(R.id.ed_manager_mobile);
		iv_delete = (ImageView) findViewById(R.id.iv_manager_mobile);
		bt_getcord = (Button) findViewById(R.id.bt_manager_getcord);
		ed_cord = (EditText) findViewById(R.id.ed_manager_verfy_cord);
	}

	private void event() {
		white = getResources().getColorStateList(R.color.white);
		text_nomal = getResources().getColorStateList(R.color.text_nomal);
		iv_delete.setOnClickListener(listener);
		bt_getcord.setOnClickListener(listener);
		// Both fields share one watcher because its checks look at the number and the code
		// together.
		ed_mobile.addTextChangedListener(textWatcher);
		ed_cord.addTextChangedListener(textWatcher);
	}

	private void getVerfyCord(String mobile) {
		SharedPreferences sp = getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		// Missing credentials fall back to "0", so the request is still sent instead of failing
		// locally.
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("mobile", mobile);
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Mobile_vcode", "Mobile_vcode result->" + result);
				BaseEntity<Register> entity = null;
				try {
					// On a parse exception, entity stays null, so nothing runs after the toast;
					// the network error path below only logs.
					entity = ParseUser.parseRegister(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityMobileModify.this,
							"发送失败！解析出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						is_getcode = 1;
						get_code_more = false;
						Toast.makeText(ActivityMobileModify.this, "发送成功",
								Toast.LENGTH_SHORT).show();
						// A new helper is built for each successful request and wired to the code
						// button; its finish callback re-enables restyling through get_code_more.
						helper = new GetVCordHelper(bt_getcord, "获取验证码", 60, 1);
						helper.setOnFinishListener(new GetVCordHelper.OnFinishListener() {
							@Override
							public void finish() {
								get_code_more = true;
							}
						});
						helper.start();
					} else {
						CommomUtil.showToast(ActivityMobileModify.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Mobile_vcode", "Mobile_vcode error->" + error);
			}
		};
		VolleyRequest.stringRequestPost(this, App.UrlMobile_vcode,
				"Mobile_vcode", vif, map);
	}

	private void confirm(String mobile, String code) {
		SharedPreferences sp = getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("mobile", mobile);
		map.put("code", code);
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Mobile_modify", "Mobile_modify  result->" + result);
				BaseEntity<Register> entity = null;
				try {
					entity = ParseUser.parseRegister(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil
							.showToast(ActivityMobileModify.this, "提交出错", 888L);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						showDiaolog();
						// The new number is stored only after the server accepts it, using the
						// captured mobile argument rather than rereading the field.
						sp_s.edit().putString("mobile", mobile).commit();
					} else {
						CommomUtil.showToast(ActivityMobileModify.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Mobile_modify", "Mobile_modify  error->" + error);
			}
		};
		VolleyRequest.stringRequestPost(this, App.UrlMobile_modify,
				"Mobile_modify", vif, map);
	}

	private View dialogQr;

	private void showDiaolog() {
		final CustomDialog customDialog = new CustomDialog(this,
				R.style.dialog_style);
		customDialog.setContentView(R.layout.custom_dialog);
		customDialog.setTitle("提示");
		customDialog.setMsg("修改成功!");
		customDialog.show();
		// bt_qr and bt_qx are static fields of CustomDialog, read after show(); the confirm button
		// is kept in dialogQr so that onDestroy can hand it to CustomDialog.release.
		dialogQr = CustomDialog.bt_qr;
		CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
				}
				// RESULT_OK tells the caller the number was changed.
				setResult(RESULT_OK);
				finish();
			}
		});
		// Hides the second button so the dialog offers just the confirm action.
		CustomDialog.bt_qx.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy(); dialogQr is still null if no modification succeeded on
		// this screen.
		CustomDialog.release(dialogQr);
		super.onDestroy();
	}
}
