/*
 * Lets a signed-in user change their password with three fields: old, new and confirm. A shared
 * text watcher swaps the action bar's right icon once all three are non-empty, and the right
 * action-bar click checks the input before calling putNewPwd. putNewPwd reads session_id and
 * account_id from the "loading" preferences and posts them with both passwords to
 * App.urlChangePwd. The request is tagged "changePwdPost" so onDestroy can cancel it if the screen
 * closes before the reply. A reply with code 200 shows the server message and finishes the screen;
 * any other code shows the message and keeps the screen open.
 */
package com.mivano.qifengcrm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Register;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 *
 */
public class ActivityChangePwd extends BaseActivity {
    /**
     * The app's shared queue (App.getRequestQueue()), taken on the first submit in putNewPwd
     * and null until then. That is why onDestroy checks it before cancelling. Being shared, it
     * is never stopped here; onDestroy only cancels this screen's tag.
     */
    private RequestQueue queue;
    /**
     * Bound in initView; textWatcher reads all three on every keystroke in any of them.
     */
    private EditText ed_newPwd, ed_oldPwd, ed_verify;
    /**
     * Assigned and read only inside putNewPwd.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_changepwd);
        // The same listener handles R.id.ll_left (finish) and R.id.ll_right (submit); the watcher
        // calls initActionBar again later only to change the right icon.
        initActionBar("修改密码", R.drawable.btn_back, R.drawable.changepwd, listener);
        initView();
    }

    private void initView() {
        ed_newPwd = (EditText) findViewById(R.id.ed_new_Pwd);
        ed_oldPwd = (EditText) findViewById(R.id.ed_old_Pwd);
        ed_verify = (EditText) findViewById(R.id.ed_queren_Pwd);
        ed_newPwd.addTextChangedListener(textWatcher);
        ed_oldPwd.addTextChangedListener(textWatcher);
        ed_verify.addTextChangedListener(textWatcher);
    }

    /**
     * Attached to all three fields, so an edit in any of them rechecks all three lengths. For
     * example, with old "a", new "b" and confirm empty, the icon stays changepwd; typing one
     * character into confirm switches it to sug_press. This only changes the icon, and submitting
     * still runs the full checks.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (ed_newPwd.getText().length() != 0 && ed_oldPwd.getText().length() != 0 && ed_verify.getText().length()
                    != 0) {
                initActionBar("修改密码", R.drawable.btn_back, R.drawable.sug_press, listener);
            } else {
                initActionBar("修改密码", R.drawable.btn_back, R.drawable.changepwd, listener);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                // Checks run in order (old non-empty, then new and confirm non-empty, then equal),
                // and the first failure shows a toast and returns. Nothing is trimmed, so "abc "
                // and "abc" count as different.
                case R.id.ll_right:
                    String oldPwd = ed_oldPwd.getText().toString();
                    String newPwd = ed_newPwd.getText().toString();
                    String verifyPwd = ed_verify.getText().toString();
                    if (TextUtils.isEmpty(oldPwd)) {
                        Toast.makeText(ActivityChangePwd.this, "请输入原密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(verifyPwd)) {
                        Toast.makeText(ActivityChangePwd.this, "新密码或确认密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!newPwd.equals(verifyPwd)) {
                        Toast.makeText(ActivityChangePwd.this, "输入的新密码和确认密码不一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    putNewPwd(oldPwd, newPwd);
                    break;
            }
        }
    };

    private void putNewPwd(final String oldPwd, final String newPwd) {
        sp = getSharedPreferences("loading", MODE_PRIVATE);
        // Missing preference values default to "0" and are sent as they are.
        final String session_id = sp.getString("session_id", "0");
        final String account_id = sp.getString("account_id", "0");
        queue = App.getRequestQueue();
        String changePwdPostUrl = App.urlChangePwd;
        StringRequest changePwdPost = new StringRequest(Request.Method.POST, changePwdPostUrl, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String result) {
                LogUtil.d("changePwd", "changePwd ->" + result);
                // entity stays null when parsing throws, so the code handling below is skipped and
                // the parse-error toast is the only feedback.
                BaseEntity<Register> entity = null;
                try {
                    entity = ParseUser.parseRegister(result);
                } catch (Exception e) {
                    CommomUtil.showToast(ActivityChangePwd.this, "修改失败，解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    // Only code 200 counts as success; the server's message is shown in both
                    // branches.
                    if (code == 200) {
                        CommomUtil.showToast(ActivityChangePwd.this, msg);
                        initActionBar("意见反馈", R.drawable.btn_back, R.drawable.sug_press, listener);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityChangePwd.this, msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the user sees no toast.
                LogUtil.d("changePwd", "changePwd  err->" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("session_id", session_id);
                params.put("account_id", account_id);
                params.put("old_password", oldPwd);
                params.put("new_password", newPwd);
                return params;
            }
        };
        // This tag must match the string cancelled in onDestroy.
        changePwdPost.setTag("changePwdPost");
        queue.add(changePwdPost);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.cancelAll("changePwdPost");
        }
    }
}
