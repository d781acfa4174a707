/*
 * Shows the signed-in user's profile, read from the private "loading" preferences, and sends each
 * row tap to an editor screen. onCreate looks up the five value views first, because showData
 * writes into them. Edits come back through onActivityResult under request code EDIT. A RESULT_OK
 * reply rereads the preferences and passes RESULT_OK on to this screen's own caller. The password
 * row is started without a result, so finishing it never refreshes the rows.
 */
package com.mivano.qifengcrm.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivano.qifengcrm.ActivityChangePwd;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.util.CommomUtil;

/**
 * 设置: the signed-in user's profile as stored in the "loading" preferences, each row opening its
 * editor (ActivityEditPerson with "set", ActivityMobileModify, ActivityChangePwd). Opened for a
 * result by the three "me" tabs; RESULT_OK tells them the profile changed.
 */
public class ActivitySet extends BaseActivity {
    /**
     * Request code shared by the four ActivityEditPerson rows and the mobile row. onActivityResult
     * does not tell them apart, because any of them may have changed the stored profile.
     */
    private static final int EDIT = 1;
    private TextView tv_name, tv_sex, tv_email, tv_birth, tv_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Passing the shared listener here routes the action bar's left button (ll_left) to the
        // finish case in onClick.
        initActionBar("设置", R.drawable.btn_back, -1, listener);
        tv_name = (TextView) findViewById(R.id.tv_set_name);
        tv_sex = (TextView) findViewById(R.id.tv_set_sex);
        tv_email = (TextView) findViewById(R.id.tv_set_email);
        tv_birth = (TextView) findViewById(R.id.tv_set_birth);
        tv_mobile = (TextView) findViewById(R.id.tv_set_mobile);
        findViewById(R.id.ll_set_name).setOnClickListener(listener);
        findViewById(R.id.ll_set_sex).setOnClickListener(listener);
        findViewById(R.id.ll_set_email).setOnClickListener(listener);
        findViewById(R.id.ll_set_birth).setOnClickListener(listener);
        findViewById(R.id.ll_set_mobile).setOnClickListener(listener);
        findViewById(R.id.ll_set_pwd).setOnClickListener(listener);
        showData();
    }

    private void showData() {
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        tv_name.setText(sp.getString("real_name", ""));
        // "1" is a man, as in the "me" tabs; ActivityEditPerson writes the same codes.
        tv_sex.setText(sp.getString("sex", "0").equals("1") ? "男" : "女");
        tv_email.setText(sp.getString("email", ""));
        // The birthday is stored as a long; when the key is absent, the default 0 is what reaches
        // CommomUtil.getTime.
        tv_birth.setText(CommomUtil.getTime(sp.getLong("birthday", 0)));
        tv_mobile.setText(sp.getString("mobile", ""));
    }

    /**
     * One editor screen serves four fields; the "set" extra ("name", "sex", "email" or "birth")
     * chooses which one it edits.
     */
    private void edit(String set) {
        Intent intent = new Intent(this, ActivityEditPerson.class);
        intent.putExtra("set", set);
        startActivityForResult(intent, EDIT);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_set_name:
                    edit("name");
                    break;
                case R.id.ll_set_sex:
                    edit("sex");
                    break;
                case R.id.ll_set_email:
                    edit("email");
                    break;
                case R.id.ll_set_birth:
                    edit("birth");
                    break;
                case R.id.ll_set_mobile:
                    startActivityForResult(new Intent(ActivitySet.this, ActivityMobileModify.class), EDIT);
                    break;
                case R.id.ll_set_pwd:
                    startActivity(new Intent(ActivitySet.this, ActivityChangePwd.class));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves both the rows and the result untouched. setResult only records
        // the code, and the caller receives it when this screen later finishes.
        if (requestCode == EDIT && resultCode == RESULT_OK) {
            showData();
            setResult(RESULT_OK);
        }
    }
}
