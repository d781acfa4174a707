/*
 * Screen that edits one profile field, chosen by the "set" intent extra ("name", "sex", "email" or
 * "birth"). onCreate fills every input from the "loading" preferences and then shows only the
 * section for the chosen field. While the user types, the right action-bar icon switches depending
 * on whether the relevant input is empty. Tapping the right button validates the inputs and posts
 * the chosen field and its value with the stored account and session ids. A 200 reply writes all
 * five values back to preferences and closes the screen with RESULT_OK.
 */
package com.mivano.qifengcrm.manager;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Register;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

public class ActivityEditPerson extends BaseActivity {
    /**
     * Selected sex sent for type 2: 1 for the man option (the default) and 0 for the woman option,
     * kept in step with the icon clicks and the stored "sex" preference.
     */
    private int sex = 1;
    private LinearLayout ll_man;
    private LinearLayout ll_women;
    private ImageView iv_mam;
    private ImageView iv_women;
    private EditText ed_name;
    private EditText ed_role;
    private EditText ed_email;
    private EditText ed_brith;
    private LinearLayout ll_name;
    private LinearLayout ll_posiontin;
    private LinearLayout ll_sex;
    private LinearLayout ll_email;
    private LinearLayout ll_brith;
    private String set;
    private SharedPreferences sp_s;
    /**
     * Server-side name of the field being edited; getBundle sets it together with type and it is
     * sent as the "field" parameter.
     */
    private String field = "real_name";
    // 1 name, 2 sex, 3 email, 4 birthday
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: sp_s must exist before addSpData reads it, and the inputs must hold
        // their loaded text before getBundle calls init to pick the icon. The watchers are
        // attached last, so the setText calls in addSpData cannot fire onTextChanged while set is
        // still null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person);
        initActionBar("编辑个人信息", R.drawable.btn_back, R.drawable.changepwd, listener);
        sp_s = getSharedPreferences("loading", MODE_PRIVATE);
        initView();
        addSpData();
        getBundle();
        event();
    }

    private void getBundle() {
        // Everything is hidden first, so at most one section is visible after the matching branch
        // below runs; a "set" value matching none leaves type 1 and field "real_name".
        hidingLL();
        set = getIntent().getStringExtra("set");
        if (set.equals("name")) {
            type = 1;
            field = "real_name";
            ll_name.setVisibility(View.VISIBLE);
            init(ed_name);
        }
        if (set.equals("sex")) {
            type = 2;
            field = "sex";
            ll_sex.setVisibility(View.VISIBLE);
            // The sex section has no text to check, so it always gets the sug_press icon.
            initActionBar("编辑个人信息", R.drawable.btn_back, R.drawable.sug_press, listener);
        }
        if (set.equals("email")) {
            type = 3;
            field = "email";
            ll_email.setVisibility(View.VISIBLE);
            init(ed_email);
        }
        if (set.equals("birth")) {
            type = 4;
            field = "birthday";
            ll_brith.setVisibility(View.VISIBLE);
            init(ed_brith);
        }
    }

    private void initView() {
        ll_man = (LinearLayout) findViewById(R.id.sex_man);
        ll_women = (LinearLayout) findViewById(R.id.sex_womam);
        iv_mam = (ImageView) findViewById(R.id.iv_men);
        iv_women = (ImageView) findViewById(R.id.iv_women);
        ed_name = (EditText) findViewById(R.id.ed_edit_name);
        ed_role = (EditText) findViewById(R.id.ed_edit_role);
        ed_email = (EditText) findViewById(R.id.ed_edit_email);
        ed_brith = (EditText) findViewById(R.id.ed_edit_birth);
        ll_name = (LinearLayout) findViewById(R.id.ll_edilt_name);
        ll_posiontin = (LinearLayout) findViewById(R.id.ll_edilt_position);
        ll_sex = (LinearLayout) findViewById(R.id.ll_edilt_sex);
        ll_email = (LinearLayout) findViewById(R.id.ll_edilt_email);
        ll_brith = (LinearLayout) findViewById(R.id.ll_edilt_birth);
    }

    private void addSpData() {
        // Missing preferences fall back to an empty name and email, birthday 0 and sex "0".
        String name = sp_s.getString("real_name", "");
        long birth = sp_s.getLong("birthday", 0);
        String title = sp_s.getString("title", null);
        String email = sp_s.getString("email", "");
        String sex = sp_s.getString("sex", "0");
        ed_name.setText(name);
        ed_name.setSelection(ed_name.getText().length());
        ed_email.setText(email);
        ed_email.setSelection(ed_email.getText().length());
        ed_role.setText(title);
        ed_role.setSelection(ed_role.getText().length());
        // A stored birthday of 0 counts as unset and shows the date the picker also opens on,
        // 1980-01-01.
        if (birth == 0) {
            ed_brith.setText("1980-01-01");
        } else {
            ed_brith.setText(CommomUtil.getTime(birth));
        }
        // Only the exact string "0" selects the woman option; any other stored value selects the
        // man option and leaves this.sex at its default of 1.
        if (sex.equals("0")) {
            resetSex();
            this.sex = 0;
            iv_women.setBackgroundResource(R.drawable.sex_on);
        } else {
            resetSex();
            iv_mam.setBackgroundResource(R.drawable.sex_on);
        }

    }

    /**
     * The right icon is sug_press while the given input has text and changepwd while it is empty.
     * This runs once from getBundle and again on every text change.
     */
    private void init(EditText ed) {
        if (ed.getText().length() != 0) {
            initActionBar("编辑个人信息", R.drawable.btn_back, R.drawable.sug_press, listener);
        } else {
            initActionBar("编辑个人信息", R.drawable.btn_back, R.drawable.changepwd, listener);
        }
    }

    private void event() {
        ll_man.setOnClickListener(listener);
        ll_women.setOnClickListener(listener);
        ed_brith.setOnClickListener(listener);
        ed_name.addTextChangedListener(textWatcher);
        ed_email.addTextChangedListener(textWatcher);
        ed_role.addTextChangedListener(textWatcher);
        ed_brith.addTextChangedListener(textWatcher);

    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Picks the input to check from set rather than from the view that changed, so edits
            // to other inputs still refresh the icon for the edited field.
            if (set.equals("name")) {
                init(ed_name);
            }
            if (set.equals("email")) {
                init(ed_email);
            }
            if (set.equals("position")) {
                init(ed_role);
            }
            if (set.equals("birth")) {
                init(ed_brith);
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
                case R.id.ll_right:
                    final String real_name = ed_name.getText().toString();
                    final long birthday = CommomUtil.getLongTimePost(ed_brith.getText().toString());
                    final String email = ed_email.getText().toString();
                    final String title = ed_role.getText().toString();
                    // Both checks run whatever field is being edited: the name must be non-empty,
                    // and the email is checked only when it is non-empty.
                    if (TextUtils.isEmpty(real_name)) {
                        CommomUtil.showToast(ActivityEditPerson.this, "请输入姓名", 888L);
                        break;
                    }
                    if (!TextUtils.isEmpty(email) && !CommomUtil.checkEmail(email)) {
                        CommomUtil.showToast(ActivityEditPerson.this, "邮箱格式错误", 888L);
                        break;
                    }
                    // is_confirm stops a second request while one is in flight; confirm's failure
                    // paths clear it, and on success the screen finishes instead.
                    if (!is_confirm) {
                        is_confirm = true;
                        confirm(real_name, birthday, email, title);
                    }
                    break;
                case R.id.ed_edit_birth:
                    showDateDialog();
                    break;
                case R.id.sex_man:
                    resetSex();
                    iv_mam.setBackgroundResource(R.drawable.sex_on);
                    sex = 1;
                    break;
                case R.id.sex_womam:
                    resetSex();
                    sex = 0;
                    iv_women.setBackgroundResource(R.drawable.sex_on);
                    break;
            }
        }
    };

    private void showDateDialog() {
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added, and month and day are padded to
                // two digits: year 1985, monthOfYear 2, day 7 becomes "1985-03-07".
                int month = monthOfYear + 1;
                int day = dayOfMonth;
                String m;
                if (month < 10) {
                    m = "0" + month;
                } else {
                    m = "" + month;
                }
                String d;
                if (day < 10) {
                    d = "0" + day;
                } else {
                    d = "" + day;
                }
                String mDate = (year + "-" + m + "-" + d).toString();
                ed_brith.setText(mDate);
            }
        }, 1980, 0, 1);
        dialog.show();
    }

    private void resetSex() {
        // Sets both icons to off so that callers only have to switch one on.
        iv_mam.setBackgroundResource(R.drawable.sex_off);
        iv_women.setBackgroundResource(R.drawable.sex_off);
    }

    /**
     * Set just before confirm and cleared on a parse error, a non-200 code or a network error.
     */
    private boolean is_confirm = false;
    /**
     * Created lazily by showProg and reused for every attempt; the response callbacks dismiss it.
     */
    private ProgressDialog dialog = null;

    private void confirm(final String real_name, final Long birthday, final String email, final String title) {
        showProg();
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        // Missing ids default to "0" and are still sent.
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        Map<String, String> map = new HashMap<>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);
        map.put("field", field);
        // type selects the single value sent with field: the name, the sex as "0" or "1", the
        // email, or the birthday in milliseconds as produced by getLongTimePost.
        if (type == 1) {
            map.put("value", real_name);
        }
        if (type == 2) {
            map.put("value", String.valueOf(sex));
        }
        if (type == 3) {
            map.put("value", email);
        }
        if (type == 4) {
            map.put("value", String.valueOf(birthday));
        }

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Info_modify", "Info_modify " + " result->" + result);
                if (dialog != null) {
                    dialog.dismiss();
                }
                BaseEntity<Register> entity = null;
                // If parsing throws, entity stays null: only the toast is shown, and the code
                // check below is skipped.
                try {
                    entity = ParseUser.parseRegister(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityEditPerson.this, "解析出错", 888L);
                    is_confirm = false;
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        Toast.makeText(ActivityEditPerson.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // On success all five inputs are saved, not just the edited one, so the
                        // preferences mirror the whole form; commit writes them synchronously
                        // before the result is set.
                        sp_s.edit().putString("real_name", real_name)
                                .putString("sex", "" + sex)
                                .putLong("birthday", birthday)
                                .putString("email", email)
                                .putString("title", title)
                                .commit();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On a non-200 code the server's message is shown and the user may retry.
                        CommomUtil.showToast(ActivityEditPerson.this, msg);
                        is_confirm = false;
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Info_modify", "Info_modify " + " error->" + error);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Network failures show no message; the progress dialog closes and the button
                // works again.
                is_confirm = false;
            }
        };
        VolleyRequest.stringRequestPostHasDebug(ActivityEditPerson.this,
                App.UrlInfo_modify, "Info_modify", vif, map, 1);
    }

    private void showProg() {
        if (dialog == null) {
            // The dialog is built on first use only, so repeated taps reuse one instance.
            dialog = new ProgressDialog(this, R.style.dialog_style);
        }
        dialog.show();
    }

    private void hidingLL(){
        // The position section is hidden along with the others.
        ll_brith.setVisibility(View.GONE);
        ll_email.setVisibility(View.GONE);
        ll_name.setVisibility(View.GONE);
        ll_posiontin.setVisibility(View.GONE);
        ll_sex.setVisibility(View.GONE);
    }
}
