/*
 * Drives the login screen: on start it reads a saved login flag and either forwards straight to
 * the type-choice screen, or, once onCreate returns, runs deferred setup that checks for a new
 * version, fetches a push token, wires the inputs and collects device details. Login and version
 * checks are POST requests on the app's shared Volley queue, and a successful login writes the
 * user's profile to shared preferences and leaves. An offered update is downloaded on a worker
 * thread into the app's files folder, checked against this app's package name and signatures, and
 * then handed to the system installer.
 */
package com.mivano.qifengcrm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mivano.qifengcrm.manager.ActivityTypeChoice;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.push.APPManager;
import com.mivano.qifengcrm.sale.clue.ActivityTryout;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.SystemManager;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Register;
import com.mivano.qifengcrm.util.entity.Version;
import com.mivano.qifengcrm.view.KeyboardListenRelativeLayout;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.volleyhttp.App;
import com.tencent.android.tpush.XGPushConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */

public class ActivityLogin extends Activity {

    /**
     * sp (file "loading") holds the islogin flag and the profile written by putUser; sp_updata
     * holds the update_notice flag; sp_phone holds the last logged-in mobile number, which
     * inintView prefills.
     */
    private SharedPreferences sp, sp_updata, sp_phone;// 登陆状态存储
    /**
     * Read once in setData; when true, onCreate forwards without showing the form. A successful
     * login sets the preference, not this field.
     */
    private boolean islogin;// 是否已经登陆 true已经登陆 false 没登陆
    private TextView tv_forgetPwd; // 忘记密码
    private TextView tv_out;
    private RequestQueue queue;// 请求队列
    private EditText ed_pwd, ed_num;// 输入密码和账号
    private Button bt_login, bt_try_out, bt_group_call;// 登陆按钮
    private SystemManager sm;// 获取手机信息工具类
    private long mExitTime;//退出时间
    /**
     * Built by getInfo as six phone fields joined by "###". It stays empty until the deferred
     * runnable runs, and is read when the login request builds its parameters.
     */
    private String deivce_info = "";// 手机信息
    /**
     * Filled by the deferred runnable; if the push SDK throws, it stays empty and an empty token
     * is posted with the login.
     */
    private String token = "";// 推送Token
    private Handler mHandler = new Handler();//UI线程Handler
    private View view_1, view_2;
    private ImageView lv_login;// logo
    private ImageView iv1, iv3;
    /**
     * Download progress dialog; created in downLoadApk, then updated and dismissed from the
     * download thread.
     */
    ProgressDialog pd;
    private KeyboardListenRelativeLayout keyboard;//自定义发软键盘监听布局
    AlphaAnimation appearAnimation;//淡入动画
    AlphaAnimation disappearAnimation;//淡出动画
    /**
     * Static flag visible to other classes: 1 from onCreate on, 0 after onDestroy.
     */
    public static int is_login_show = 0;
    // 忘记密码页面的请求码
    private final int REQUESTCODE = 888;
    /**
     * Created lazily by showUDialog and set back to null by closeDialog, so the next prompt builds
     * a fresh dialog.
     */
    private CustomDialog customDialog = null;
    /**
     * Null whenever no login request is pending; canceDialog clears it, so showDialog builds a new
     * one for each request.
     */
    private com.mivano.qifengcrm.view.dialog.ProgressDialog progressDialog;


    /**
     * Created on the main thread along with the activity, so messages sent from the download
     * thread show their toast on the UI thread. what 1 is the only handled code and covers both a
     * failed download and a package that fails the signature check.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CommomUtil.showToast(ActivityLogin.this, "下载异常");
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activit_register);
        // Set before the login check, so the flag is 1 even when this screen forwards at once.
        is_login_show = 1;
        // 1.初始化数据
        setData();

        // 2.初始化view
        initView();

        // A saved login skips the form entirely; finish removes this screen, so Back from the next
        // screen does not return here.
        if (islogin) {
            Intent intent = new Intent(ActivityLogin.this,
                    ActivityTypeChoice.class);
            startActivity(intent);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);// 应用进入动画
            finish();
        } else {
            // Posting to a new Handler on the main thread runs the runnable after onCreate
            // returns, when the layout is already set for the view lookups.
            new Handler().post(run);
        }

    }

    // 延后执行的初始化
    private Runnable run = new Runnable() {

        // Order matters: inintView must run before envet, because envet attaches listeners to the
        // buttons and fields that inintView looks up. Update only queues a request, so its reply
        // arrives later.
        @Override
        public void run() {

            // 更新版本
            Update();
            // 获取推送Token
            try {
                // Any exception from the push SDK is swallowed, leaving token as the empty string.
                token = XGPushConfig.getToken(ActivityLogin.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 4.初始化view2
            inintView();
            getInfo();

            // 5.view的事件
            envet();
        }

    };

    /**
     * 初始化数据
     */
    private void setData() {
        sp = getSharedPreferences("loading", MODE_PRIVATE);
        sp_updata = getSharedPreferences("updata", MODE_PRIVATE);
        sp_phone = getSharedPreferences("longing_phone",
                MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared data shows the form.
        islogin = sp.getBoolean("islogin", false);
        sm = SystemManager.getInstance(this);
        // 设置状态栏
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Runs before the islogin check; tv_out is found here but read in inintView, so this
        // method must run first.
        keyboard = (KeyboardListenRelativeLayout) findViewById(R.id.keyboard);//键盘监听
        lv_login = (ImageView) findViewById(R.id.ll_login);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        tv_out = (TextView) findViewById(R.id.tv_out);
    }

    /**
     * 收集手机设备信息
     */
    private void getInfo() {
        // 手机基本信息
        deivce_info = sm.getPhoneName() + "###" + sm.getPhoneModelName()
                + "###" + sm.getPhoneMaker() + "###"
                + sm.getPhoneSystemBasebandVersion() + "###"
                + sm.getResolution() + "###" + sm.getPhoneSystemVersion();

    }

    /**
     * 初始化view2
     */
    private void inintView() {
        // The two 500 ms fades are shared by iv1 and iv3 in the keyboard listener: one view runs
        // the fade-out while the other runs the fade-in.
        appearAnimation = new AlphaAnimation(0.0f, 1.0f);
        appearAnimation.setDuration(500);
        disappearAnimation = new AlphaAnimation(1.0f, 0.0f);
        disappearAnimation.setDuration(500);
        bt_group_call = (Button) findViewById(R.id.bt_group_call);
        bt_try_out = (Button) findViewById(R.id.bt_try_out);
        ed_num = (EditText) findViewById(R.id.ed_name);
        ed_num.setRawInputType(Configuration.KEYBOARD_QWERTY);
        ed_pwd = (EditText) findViewById(R.id.ed_psw);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_forgetPwd = (TextView) findViewById(R.id.tv_forgetpsw);
        // Prefills the account with the mobile number saved by putUser on the last successful
        // login and moves the cursor to its end; empty on first use.
        ed_num.setText(sp_phone.getString("mobile", ""));
        ed_num.setSelection(ed_num.getText().length());
        // tv_out is shown only when the base URL held in App contains "https".
        if (App.appUrl.contains("https")) {
            tv_out.setVisibility(View.VISIBLE);
        } else {
            tv_out.setVisibility(View.GONE);
        }
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv1 = (ImageView) findViewById(R.id.iv1);
    }

    /**
     * 自定义监听操作
     */
    private void envet() {
        // All four clickable views share one listener that switches on the view id, and both
        // fields share one focus listener.
        bt_group_call.setOnClickListener(listener);
        bt_try_out.setOnClickListener(listener);
        bt_login.setOnClickListener(listener);
        tv_forgetPwd.setOnClickListener(listener);
        ed_num.setOnFocusChangeListener(fListener);
        ed_pwd.setOnFocusChangeListener(fListener);
        keyboard.setOnKeyboardStateChangedListener(kListener);
        ed_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only the button colour changes; it stays clickable, and the click handler
                // re-checks the trimmed text. A field holding only spaces turns the button active
                // here but is still rejected on click.
                if (TextUtils.isEmpty(ed_num.getText().toString())
                        || TextUtils.isEmpty(ed_pwd.getText().toString())) {
                    bt_login.setBackgroundResource(R.color.gray_btn);
                } else {
                    bt_login.setBackgroundResource(R.drawable.dialog_selector);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same check as the account watcher, so the colour is right whichever field changed last.
        ed_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(ed_num.getText().toString())
                        || TextUtils.isEmpty(ed_pwd.getText().toString())) {
                    bt_login.setBackgroundResource(R.color.gray_btn);
                } else {
                    bt_login.setBackgroundResource(R.drawable.dialog_selector);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 自定义事件操作
     */
    private OnFocusChangeListener fListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Each field tints the underline view below it, view_1 for the account and view_2 for
            // the password: red while focused, grey otherwise.
            switch (v.getId()) {
                case R.id.ed_name:
                    if (hasFocus) {
                        view_1.setBackgroundColor(getResources().getColor(
                                R.color.red_init2));
                    } else {
                        view_1.setBackgroundColor(getResources().getColor(
                                R.color.gray_init));
                    }
                    break;

                case R.id.ed_psw:
                    if (hasFocus) {
                        view_2.setBackgroundColor(getResources().getColor(
                                R.color.red_init2));
                    } else {
                        view_2.setBackgroundColor(getResources().getColor(
                                R.color.gray_init));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    // 软键盘状态变化时切换logo显示
    private KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener kListener = new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

        @Override
        public void onKeyboardStateChanged(int state) {
            // State -3 swaps iv1 out and iv3 in, and state -2 swaps them back. The visibility
            // checks make a repeated event of the same state do nothing, so the fade is not
            // replayed. Other states are ignored.
            switch (state) {
                case -3:
                    if (iv1.getVisibility() != View.GONE) {
                        iv1.startAnimation(disappearAnimation);
                        iv1.setVisibility(View.GONE);
                        iv3.startAnimation(appearAnimation);
                        iv3.setVisibility(View.VISIBLE);
                    }
                    break;
                case -2:
                    if (iv1.getVisibility() == View.GONE) {
                        iv1.startAnimation(appearAnimation);
                        iv1.setVisibility(View.VISIBLE);
                        iv3.startAnimation(disappearAnimation);
                        iv3.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_login:

                    // The soft keyboard is hidden first, whatever the outcome of the checks below.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(bt_login.getWindowToken(), 0);
                    String num = ed_num.getText().toString().trim();
                    String pwd = ed_pwd.getText().toString().trim();
                    // Both values are trimmed, so "  " counts as empty. The account is checked
                    // before the password, so only one toast shows.
                    if (TextUtils.isEmpty(num)) {
                        CommomUtil.showToast(ActivityLogin.this, "账号不能为空");
                    } else if (TextUtils.isEmpty(pwd)) {
                        CommomUtil.showToast(ActivityLogin.this, "密码不能为空");
                    } else {
                        login(num, pwd);
                    }
                    break;

                case R.id.tv_forgetpsw:
                    Intent intent_forget = new Intent(ActivityLogin.this, ActivityForgetPwd.class);
                    // onActivityResult matches this request code to take back the account and
                    // password.
                    startActivityForResult(intent_forget, REQUESTCODE);
                    break;
                case R.id.bt_try_out:
                    Intent intent_try = new Intent(ActivityLogin.this, ActivityTryout.class);
                    startActivity(intent_try);
                    break;
                case R.id.bt_group_call:
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                    intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentPhone);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match. The extras "account" and "pwd"
        // then replace both fields, which also re-runs the text watchers and updates the button
        // colour.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE) {
            String account = data.getStringExtra("account");
            String pwd = data.getStringExtra("pwd");
            ed_num.setText(account);
            ed_pwd.setText(pwd);

        }
    }

    /**
     * 登陆功能
     *
     * @param accout
     * @param password
     */
    @SuppressWarnings("unchecked")
    private void login(final String accout, final String password) {
        // The dialog is closed in both the success and the error listener.
        showDialog();
        // The app's shared queue, the same one Update uses.
        queue = App.getRequestQueue();
        // Volley delivers both listeners on the main thread, so they can touch views and start
        // activities directly.
        StringRequest stringRequest = new StringRequest(Method.POST,
                App.urLoading, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.d("register", "response received");
                // 退出进度dialog
                canceDialog();
                Register user;
                BaseEntity<Register> entity = null;
                try {
                    // A parse failure leaves entity null, so only the toast shows and the form
                    // stays.
                    entity = ParseUser.parseRegister(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityLogin.this, "登录失败，解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    // 200 means success; any other code shows the server's message as a toast.
                    if (code == 200) {

                        user = entity.getData();
                        String role = user.getRole();
                        // A user with no role is refused even with code 200: nothing is stored and
                        // the form stays.
                        if (role == null || role.length() == 0) {
                            CommomUtil.showToast(ActivityLogin.this, "没有app权限");
                        } else {
                            // Profile first, then the login flag. commit writes synchronously, so
                            // both are on disk before the next screen reads them.
                            putUser(user);
                            sp.edit().putBoolean("islogin", true).commit();
                            App app = new App();
                            app.setAccount_id(user.getAccount_id());
                            Intent intents;
                            intents = new Intent(ActivityLogin.this, ActivityTypeChoice.class);
                            startActivity(intents);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);// 应用进入的动画
                            finish();
                        }

                    } else {
                        CommomUtil.showToast(ActivityLogin.this, msg);

                    }
                }

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed; no toast is shown.
                LogUtil.d("register", "err -> " + error.getMessage());
                canceDialog();
            }
        }) {
            // Volley calls getParams when it builds the form body, so deivce_info and token are
            // read at send time, after the deferred setup has filled them.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mValues = new HashMap<String, String>();
                mValues.put("mobile", accout);
                mValues.put("password", password);
                mValues.put("device_info", deivce_info); // 手机设备信息
                mValues.put("platform", "android"); // 平台
                mValues.put("token", token); // 推送token
                return mValues;
            }
        };
        // onDestroy cancels by this tag.
        stringRequest.setTag("registerPost");
        queue.add(stringRequest);

    }

    /**
     * 初始化用户信息
     *
     * @param user
     */
    private void putUser(Register user) {
        // Stores the whole profile in the same "loading" file as islogin; get_token is always
        // written as 1.
        sp.edit()
                .putString("company_id", user.getCompany_id())
                .putString("account_id", user.getAccount_id())
                .putString("company_name", user.getCompany_name())
                .putString("mobile", user.getMobile())
                .putString("real_name", user.getreal_name())
                .putString("role", user.getRole())
                .putString("secret_code", user.getSecret_code())
                .putString("session_id", user.getSession_id())
                .putString("store_id", user.getStore_id())
                .putString("token", user.getToken()).putString("uid", user.getUid())
                .putString("sex", user.getSex())
                .putString("department_id", user.getDepartment_id())
                .putString("title", user.getTitle())
                .putString("department_name", user.getDepartment_name())
                .putString("session_key", user.getSession_key())
                .putInt("wx_bind", user.getWx_bind())
                .putString("wx_nick_name", user.getWx_nick_name())
                .putInt("user_id", user.getUser_id())
                .putString("avatar", user.getAvatar())
                .putInt("get_token", 1)
                .putString("store_name", user.getStore_name()).commit();
        // The mobile number also goes to its own file, which inintView reads to prefill the
        // account next time.
        sp_phone.edit().putString("mobile", user.getMobile()).commit();
    }

    /**
     * 退出时取消请求队列
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static flag read by other classes.
        is_login_show = 0;
        if (queue != null) {
            // These tags must equal the setTag values used in login and Update. The queue is the
            // app's shared one, so only these tags are cancelled and it is not stopped.
            queue.cancelAll("registerPost");
            queue.cancelAll("updatePost");
        }
        // Removes this activity from the collector's list.
        ActivityCollector.removeActivity(this);

    }

    /**
     * 显示进度框
     */
    private void showDialog() {
        // Reuses a dialog that is still open, so a second login tap does not stack another one.
        if (progressDialog == null) {
            progressDialog = new com.mivano.qifengcrm.view.dialog.ProgressDialog(
                    ActivityLogin.this, R.style.dialog_style);
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        progressDialog.show();
    }

    /**
     * 取消进度框
     */
    private void canceDialog() {
        // Dropping the reference means the next showDialog builds a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    /**
     * 版本更新
     */
    private void Update() {
        // Runs on every start that shows the form; the tag lets onDestroy cancel the request.
        queue = App.getRequestQueue();
        StringRequest request = new StringRequest(Method.POST,
                App.urlUpdateVersion, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("update", "update response -> " + response);
                BaseEntity<Version> entity = null;
                try {
                    // A parse error leaves entity null, so only a toast is shown.
                    entity = ParseUser.parseVersion(response);
                } catch (Exception e) {
                    CommomUtil.showToast(getApplicationContext(), "检查新版本出错");
                }
                if (entity != null) {
                    Version version = entity.getData();
                    int update = version.getUpdate();
                    final String url = version.getUrl();
                    // Only update == 1 triggers the prompt; any other value means no update.
                    if (update == 1) {// 需要更新版本
                        showUDialog(url);
                    }
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.d("updata", "update err -> " + error.getMessage());
                Toast.makeText(getApplicationContext(), "网络连接错误",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The current version name is sent along with the platform.
                String v = APPManager.getVersionName(ActivityLogin.this);
                Map<String, String> map = new HashMap<String, String>();
                map.put("platform", "android");
                map.put("version", v);
                return map;
            }
        };
        request.setTag("updatePost");
        queue.add(request);
    }

    /**
     * 更新版本
     *
     * @param url
     */
    private void showUDialog(final String url) {
        // update_notice lets the prompt show at most once. It is set to true as soon as the dialog
        // appears and reset to false only in installApk, so a user who cancels is not asked again
        // on later starts.
        if (!sp_updata.getBoolean("update_notice", false)) {
            if (customDialog == null) {
                customDialog = new CustomDialog(ActivityLogin.this, R.style.dialog_style);
                customDialog.setContentView(R.layout.custom_dialog);
                customDialog.setTitle("提示");
                customDialog.setMsg("发现新版本，是否更新？");
            }
            customDialog.show();
            sp_updata.edit().putBoolean("update_notice", true).commit();
            // Confirm closes the dialog and starts the download from the URL the server sent;
            // cancel only closes it.
            customDialog.bt_qr.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeDialog();
                    downLoadApk(url);
                }
            });
            customDialog.bt_qx.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
        }

    }

    /**
     * 关闭弹窗
     */
    private void closeDialog() {
        // Setting to null means the next showUDialog builds a fresh dialog.
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    /**
     * 下载安装包
     *
     * @param path
     * @param pd
     * @return
     * @throws Exception
     */
    public static File getFileFromServer(String path, ProgressDialog pd)
            throws Exception {
        // Returns null without any request when external storage is not mounted; downLoadApk
        // treats null as a failure through hasSameSignature.
        InputStream is = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // 获取到文件的大小
            pd.setMax(conn.getContentLength());
            try {
                is = conn.getInputStream();
                // A fixed file name, so each download overwrites the previous one. Kept in the
                // app's own folder, where no other app can replace it before it is installed.
                File file = new File(pd.getContext().getFilesDir(),
                        "updata.apk");
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                // Progress is counted in bytes. A 2500-byte file read in full 1024-byte chunks
                // reports 1024, 2048, then 2500, though a read may return fewer bytes.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // 获取当前下载量
                    pd.setProgress(total);
                }
                // Readable by the installer, which gets a file:// Uri before Android 7.0.
                file.setReadable(true, false);
                return file;
            } finally {
                // Streams are closed even when the download throws, and the connection is released
                // last.
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
                conn.disconnect();
            }
        } else {
            return null;
        }
    }

    /**
     * 更新apk
     *
     * @param url
     */
    protected void downLoadApk(final String url) {
        // pd is a field, so the worker thread can reach it to update it and dismiss it when done.
        pd = new ProgressDialog(ActivityLogin.this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The download runs off the main thread; the 600 ms sleep comes after the file
                    // is written and before it is checked.
                    File file = getFileFromServer(url, pd);
                    sleep(600);
                    // Only a package that passes the name and signature check is installed.
                    // Otherwise what 1 shows the download error toast, as any exception does.
                    if (hasSameSignature(file)) {
                        installApk(file);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } finally {
                    // Dismissed on every path, success or failure.
                    pd.dismiss(); // 结束掉进度条对话框
                }
            }
        }.start();
    }

    /**
     * 校验安装包的包名和签名与当前应用一致
     *
     * @param file
     * @return
     */
    private boolean hasSameSignature(File file) {
        // A null file, returned when storage is not mounted, fails the check.
        if (file == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        // Reads the archive's package name and signatures without installing it; a file that
        // cannot be parsed gives null.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures pairwise in order, so the count and each entry
            // must match those of the installed app.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装更新apk
     *
     * @param file
     */
    protected void installApk(File file) {
        // Resets update_notice, so a later start can prompt again if the server still reports an
        // update.
        sp_updata.edit().putBoolean("update_notice", false).commit();
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // From Android 7.0 the installer gets a content Uri from the FileProvider with this
        // authority, which must match the provider declared for the app. Older versions get a
        // plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(ActivityLogin.this, "com.mivano.qifengcrm.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 3 seconds to close. With a first press at 8000 ms, a press
        // at 10000 ms finishes, while one at 12000 ms shows the toast again and restarts the
        // window. Returning true stops the default Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 3000) {
                CommomUtil.showToast(this, "再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
