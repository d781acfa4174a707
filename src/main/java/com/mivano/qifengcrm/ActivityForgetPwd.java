/*
 * Resets a forgotten password in two steps. First the user gives a company code and mobile number
 * and asks for a verification code, which posts to App.urlSentCode. A 200 reply sets is_get_code,
 * keeps the returned secret_code and starts a GetVCordHelper on the code button. Next the user
 * enters the received code and the new password twice, and the confirm button posts secret_code,
 * that code and the password to App.urlGetNewPwd. On success a dialog's confirm button hands the
 * phone number and password back to the caller with RESULT_OK and finishes. The text watchers only
 * restyle the two buttons; the click listener does the real checks.
 */
package com.mivano.qifengcrm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.push.APPManager;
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

/**
 * 忘记密码
 */
public class ActivityForgetPwd extends BaseActivity {

    private EditText ed_company_code, ed_phone_num, ed_new_psw, ed_confirm_pwd, ed_verify_code;
    private TextView tv_version;
    private Button bt_getVerifyCord, bt_confirm;
    private Handler mHandler = new Handler();
    /**
     * Null until a code request succeeds; resetPwd sends whatever value it holds, so a later
     * successful request replaces the earlier one.
     */
    private String secret_code;
    private GetVCordHelper helper;
    private RequestQueue queue;
    /**
     * Set to true by the first successful code request and never reset here. It gates the confirm
     * click and the confirm button's highlighted style.
     */
    private boolean is_get_code = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_get_new_pwdi);
        initActionBar("忘记密码", R.drawable.btn_back, -1, listener);
        initView();
        // Must run after initView, because it attaches listeners to the views bound there.
        envet();
    }

    private void initView() {
        ed_company_code = (EditText) findViewById(R.id.ed_companyCord);
        ed_phone_num = (EditText) findViewById(R.id.ed_phoneNum);
        ed_verify_code = (EditText) findViewById(R.id.ed_verifyCord);
        ed_new_psw = (EditText) findViewById(R.id.ed_news);
        tv_version = (TextView) findViewById(R.id.tv_version);
        ed_confirm_pwd = (EditText) findViewById(R.id.ed_confrimPwd);
        bt_getVerifyCord = (Button) findViewById(R.id.bt_getCord);
        bt_confirm = (Button) findViewById(R.id.button2);
    }

    private void envet() {
        bt_getVerifyCord.setOnClickListener(listener);
        bt_confirm.setOnClickListener(listener);
        tv_version.setText("当前版本：" + APPManager.getVersionName(ActivityForgetPwd.this));

        // Restyles only while the field is non-empty: a valid number gives a red button with white
        // text, and anything else gives the grey style. Clearing the field in one step leaves
        // whichever style was last set.
        ed_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ed_phone_num.getText().length() != 0) {
                    if (CommomUtil.isMobileNO(ed_phone_num.getText().toString())) {
                        bt_getVerifyCord.setBackgroundResource(R.drawable.bt_red);
                        bt_getVerifyCord.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        bt_getVerifyCord.setBackgroundResource(R.drawable.bt_code_nor);
                        bt_getVerifyCord.setTextColor(Color.parseColor("#C7CBC7"));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Attached only to the confirm field, so the button style is recomputed only when that
        // field changes. It is highlighted only when all five fields are non-empty and a code has
        // been fetched.
        ed_confirm_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(ed_company_code.getText().toString()) && !TextUtils.isEmpty(ed_confirm_pwd
                        .getText().toString()) && !TextUtils.isEmpty(ed_new_psw.getText().toString()) && !TextUtils
                        .isEmpty(ed_phone_num.getText().toString()) && !TextUtils.isEmpty(ed_verify_code.getText()
                        .toString()) && is_get_code) {
                    bt_confirm.setBackgroundResource(R.drawable.dialog_selector);
                } else {
                    bt_confirm.setBackgroundResource(R.color.gray_init);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 获取验证码
     */
    private void getCode(String mobile, String company_no) {
        // Posted under the tag "registerPost" through VolleyRequest; the reply is handled in
        // onMySuccess below.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("company_no", company_no);
        VolleyInterface inter = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("getCode", "getCode result -> " + result);
                // The parsed entity and its data are used directly, with no try block around
                // parsing.
                BaseEntity<Register> entity = ParseUser.parseRegister(result);
                Register register = entity.getData();
                String msg = entity.getMessage();
                if (entity.getCode() != 200) {
                    Toast.makeText(ActivityForgetPwd.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // The flag and secret_code are set before the countdown starts, so the confirm
                    // step is unlocked as soon as the success toast shows.
                    is_get_code = true;
                    Toast.makeText(ActivityForgetPwd.this, "发送成功", Toast.LENGTH_SHORT).show();
                    secret_code = register.getSecret_code();
                    helper = new GetVCordHelper(bt_getVerifyCord, "发送验证码", 60, 1);
                    helper.setOnFinishListener(new GetVCordHelper.OnFinishListener() {
                        @Override
                        public void finish() {

                        }
                    });
                    helper.start();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Errors are only logged; the user gets no toast.
                LogUtil.d("getCode", "getCode error -> " + error);
            }
        };
        String urlGet = App.urlSentCode;
        VolleyRequest.stringRequestPost(ActivityForgetPwd.this, urlGet, "registerPost", inter, map);
    }

    /**
     * The body carries only secret_code, the typed code and the new password; the phone number and
     * company code are not sent again.
     */
    private void resetPwd(String vcode, String newPwd) {
        Map<String, String> map = new HashMap<>();
        map.put("secret_code", secret_code);
        map.put("vcode", vcode);
        map.put("password", newPwd);
        VolleyInterface in = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("register", "verify result -> " + result);
                BaseEntity<Register> entity = ParseUser.parseRegister(result);
                int code = entity.getCode();
                String msg = entity.getMessage();
                if (code == 200) {
                    // Only code 200 opens the success dialog; other codes show the server message
                    // and leave the form as it is.
                    showDiaolog();
                } else {
                    CommomUtil.showToast(ActivityForgetPwd.this, msg);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("register", "verify error -> " + error);
            }
        };
        String url = App.urlGetNewPwd;
        VolleyRequest.stringRequestPost(ActivityForgetPwd.this, url, "registerPwdPost", in, map);
    }

    private void showDiaolog() {
        final CustomDialog customDialog = new CustomDialog(ActivityForgetPwd.this, R.style.dialog_style);
        customDialog.setContentView(R.layout.custom_dialog);
        customDialog.setTitle("提示");
        customDialog.setMsg("密码修改成功，请登录");
        customDialog.show();
        // The cancel button is hidden, which leaves the confirm button below as the path that
        // returns the result.
        CustomDialog.bt_qx.setVisibility(View.GONE);
        CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog != null) {
                    customDialog.dismiss();
                }
                Intent intent = new Intent();
                // The extras are the raw field texts: "account" is the phone number and "pwd" is
                // the confirm field. They are not trimmed the way the click checks trim them.
                intent.putExtra("account", ed_phone_num.getText().toString());
                intent.putExtra("pwd", ed_confirm_pwd.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Handles the back item, the code button and the confirm button; mobile and company_no keep
     * the most recent values read on a code request.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        private String mobile;
        private String company_no;
        private String secret_code;

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.bt_getCord:
                    mobile = ed_phone_num.getText().toString().trim();
                    company_no = ed_company_code.getText().toString().trim();
                    // Both values are trimmed and both are required; the mobile must also pass
                    // CommomUtil.isMobileNO before any request is sent.
                    if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(company_no)) {
                        Toast.makeText(ActivityForgetPwd.this, "公司代码或手机号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (CommomUtil.isMobileNO(mobile)) {
                        getCode(mobile, company_no);
                    } else {
                        Toast.makeText(ActivityForgetPwd.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.button2:
                    // Checks run in order: a code was fetched, both passwords are non-empty, they
                    // match, and the code is non-empty. All are trimmed, so "abc " and "abc" match
                    // and "abc" is sent.
                    if (!is_get_code) {
                        Toast.makeText(ActivityForgetPwd.this, "请先获取验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String newPassword = ed_new_psw.getText().toString().trim();
                    String confirmPwd = ed_confirm_pwd.getText().toString().trim();
                    String verifyCord = ed_verify_code.getText().toString().trim();
                    if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPwd)) {
                        Toast.makeText(ActivityForgetPwd.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!newPassword.equals(confirmPwd)) {
                        Toast.makeText(ActivityForgetPwd.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(verifyCord)) {
                        Toast.makeText(ActivityForgetPwd.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    resetPwd(verifyCord, newPassword);
                    break;

                default:
                    break;
            }
        }
    };

}
