package com.mivano.qifengcrm.sale;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.ChatService.ChatService;
import com.mivano.qifengcrm.chat.ui.FragmentChat;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.push.phoneService;
import com.mivano.qifengcrm.sa.entity.Insure_company;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.util.BarTextColorUtils;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BuyDate;
import com.mivano.qifengcrm.util.entity.Customer_fail_reason_10;
import com.mivano.qifengcrm.util.entity.Customer_fail_reason_11;
import com.mivano.qifengcrm.util.entity.Customer_fail_reason_12;
import com.mivano.qifengcrm.util.entity.Grade_list;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.util.entity.Tool;
import com.mivano.qifengcrm.view.dialog.PushDialog;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "CHECK_VERSION";
    private ImageView ib_kb,
            ib_kh, ib_rw,
            ib_wo, ib_wx, iv_chat_notice;

    private LinearLayout ll_kb,
            ll_kh, ll_rw,
            ll_wo, ll_wx, ll_main;

    private TextView tv_rw, tv_kh,
            tv_kb, tv_wo, tv_wx;

    private ColorStateList colors = null;

    private FragmentTransaction transaction;
    private Fragment_kb fragment_kb;
    private Fragment_kh fragment_kh;
    private FragmentTask fragment_rw;
    private Fragment fragment_wo;
    private FragmentChat fragment_chat;//聊天

    private int state;

    private ColorStateList colors_nom = null;

    private Map<String, String> map = null;

    private goToCluePoorOrCustomerPoor cluePoorOrCustomerPoor;//监听

    private LocalBroadcastManager lbm;

    private static final String mTab01 = "1";
    private static final String mTab02 = "2";
    private static final String mTab03 = "3";
    private static final String mTab04 = "4";

    private FragmentPagerAdapter fAdapter;
    private SharedPreferences kh_title;
    private SharedPreferences sp;
    private DataBase db = null;
    private DataBase db_sale = null;
    private DataBase db_age = null;
    Message m = null;
    private long mExitTime;

    @SuppressLint("HandlerLeak")
    private Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Order matters here. initView assigns the views and the three databases, so it must
            // run before event, selectImg and regesterReceiver (which touch views) and before
            // addToolData (whose callback writes to the databases).
            if (msg.what == 1) {//请求后的处理
                registerPush();
                App.setAccount_id(sp.getString("account_id", "0"));
                App.setSession_id(sp.getString("session_id", "0"));
                initView();
                event();
                selectImg(2);
                initData();
                regesterReceiver();
                addToolData();
                Intent intent = new Intent(MainActivity.this, phoneService.class);
                // phoneService is started once setup runs and stopped in onDestroy.
                startService(intent);
                requestSomePermission();
                CustomUtil.creadMkd();
            }
        }
    };
    /**
     * This placeholder is never added to the manager. The first selectImg(2) hides it and adds the
     * board fragment, so fragmentshow is never null.
     */
    private Fragment fragmentshow = new Fragment();

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent service = new Intent(MainActivity.this, ChatService.class);
                startService(service);
            }
        };
        // ChatService is started on a separate handler 10 ms later, also after onCreate returns.
        handler.postDelayed(runnable, 10);

        sp = getSharedPreferences("loading", MODE_PRIVATE);
        // FLAG_TRANSLUCENT_STATUS requires KitKat, hence the TargetApi on onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        BarTextColorUtils.StatusBarLightMode(this, false);
        lbm = LocalBroadcastManager.getInstance(this);
        Message msg = new Message();
        msg.what = 1;
        // The setup is posted as a message, so it runs on the main looper after onCreate has
        // returned rather than inside it.
        handlers.sendMessage(msg);
        ActivityCollector.addActivity(this);
    }

    /**
     * 后台注册信鸽推送
     */
    private void registerPush() {
        // A non-zero get_token means the device token still has to be uploaded. putToken resets it
        // to 0 only on code 200, so registration repeats on each launch until the server accepts.
        // A missing key counts as 0.
        int token = sp.getInt("get_token", 0);
        if (token != 0) {
            XGPushManager.registerPush(this, UUID.randomUUID().toString(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    String token = XGPushConfig.getToken(MainActivity.this);//通过信鸽获取设备Token
                    LogUtil.d("registerPush", "registerPush onSuccess  token " + token);
                    putToken(token);
                }

                @Override
                public void onFail(Object o, int i, String s) {
                    LogUtil.d("registerPush", "registerPush onFail " + s + "  account =   i = " + i);
                }
            });
        }
    }

    /**
     * 上传token给服务器
     */
    private void putToken(String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("token", token);

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("refresh_token", "refresh_token result " + result);
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        // commit writes synchronously, so the flag is on disk before the callback
                        // returns.
                        sp.edit().putInt("get_token", 0).commit();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("refresh_token", "refresh_token error " + error);
            }
        };
        String URL = App.Url_refresh_token;
        VolleyRequest.stringRequestPost(this, URL, "refresh_token", vif, map, 1);
    }

    /**
     * 申请一些权限
     */
    private void requestSomePermission() {
        // 判断是否有读写存储和录音权限
        boolean flag = AndPermission.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") && AndPermission.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE") && AndPermission.hasPermission(this, "android.permission.RECORD_AUDIO");
        // 判断是否有打电话、读联系人和发短信权限
        boolean flag2 = AndPermission.hasPermission(this, "android.permission.CALL_PHONE") && AndPermission.hasPermission(this, "android.permission.READ_CONTACTS") && AndPermission.hasPermission(this, "android.permission.SEND_SMS");
        // 判断是否有相机权限
        boolean flag3 = AndPermission.hasPermission(this, "android.permission.CAMERA");

        // If any one of the seven permissions is missing, all seven are requested together under
        // request code 100.
        if (!(flag && flag2 && flag3)) {
            // 直接申请权限
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.CAMERA)
                    .send();
        }
    }

    /**
     * 获取基础资料选择表，缓存起来
     */
    private void addToolData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("account_id", sp.getString("account_id", "0"));
        // The comma-separated names select which lists the server returns in Tool, and each one is
        // cached below.
        map.put("methods", "insurance_company,customer_grade,customer_source,customer_age_group,customer_fail_reason_10,customer_fail_reason_11,customer_fail_reason_12,customer_expected_buy_date");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("ToolSetting", "ToolSetting result ->" + result);
                BaseEntity<Tool> entity = null;
                try {
                    // On a parse error entity stays null, so a toast is shown and every cached
                    // table is left as it was.
                    entity = ParserCustomer.parserTool(result);
                } catch (Exception e) {
                    CommomUtil.showToast(MainActivity.this.getApplicationContext(), "解析基础资料出错");
                }
                if (entity != null) {
                    String msg = entity.getMessage();
                    if (entity.getCode() == 200) {
                        Tool tool = entity.getData();
                        List<KhFrom> froms = tool.getCustomer_source();
                        // Each table is cleared and then rewritten, so the cache always mirrors
                        // the latest server list rather than merging with old rows.
                        db.deleteAll(KhFrom.class);
                        db.save(froms);
                        List<Insure_company> companys = tool.getInsure_company();
                        db_sale.deleteAll(Insure_company.class);
                        db_sale.save(companys);
                        List<KhFrom> ages = tool.getCustomer_age_group();
                        db_age.deleteAll(KhFrom.class);
                        db_age.save(ages);
                        List<BuyDate> buyDates = tool.getCustomer_expected_buy_date();
                        db_sale.deleteAll(BuyDate.class);
                        db_sale.save(buyDates);
                        //保存不成交原因
                        List<Customer_fail_reason_10> reasons_10 = tool.getCustomer_fail_reason_10();
                        List<Customer_fail_reason_11> reasons_11 = tool.getCustomer_fail_reason_11();
                        List<Customer_fail_reason_12> reasons_12 = tool.getCustomer_fail_reason_12();
                        db_sale.deleteAll(Customer_fail_reason_10.class);
                        db_sale.deleteAll(Customer_fail_reason_11.class);
                        db_sale.deleteAll(Customer_fail_reason_12.class);
                        db_sale.save(reasons_10);
                        db_sale.save(reasons_11);
                        db_sale.save(reasons_12);
                        //保存客户等级
                        List<Grade_list> grade_lists = tool.getCustomer_grade();
                        // A missing grade list still clears the table, so stale grades never
                        // survive a successful response.
                        if (grade_lists == null) {
                            db.deleteAll(Grade_list.class);
                        } else {
                            db.deleteAll(Grade_list.class);
                            db.save(grade_lists);
                        }
                    } else {
                        CommomUtil.showToast(MainActivity.this, msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("ToolSetting", "ToolSetting error ->" + error);
            }
        };
        String URL = App.UrlToolSetting;
        VolleyRequest.stringRequestPostHasDebug(this, URL, "ToolSetting", vif, map, 1);
    }


    /**
     * super is not called, so no fragment state is saved. A recreated activity builds fresh
     * fragments in initView instead of finding restored, hidden copies.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // Three separate database handles are opened. KhFrom rows go both into db (customer
        // sources) and db_age (age groups), so the same entity class is kept apart only by which
        // database holds it.
        db = App.dbAddCustomerToday(this);//客户来源、客户等级表
        db_sale = App.dbInstance(this);//保险公司、购买时间、不成交原因表
        db_age = App.dbTodayAddTask(this);
        // 初始化fragment界面
        fragment_kb = new Fragment_kb();
        fragment_kh = new Fragment_kh();
        fragment_rw = new FragmentTask();
        fragment_wo = new Fragment_me();
        fragment_chat = new FragmentChat();

        // 初始化控件
        ib_kb = (ImageView) findViewById(R.id.ib_kb);
        ib_kh = (ImageView) findViewById(R.id.ib_kh);
        ib_rw = (ImageView) findViewById(R.id.ib_rw);
        ib_wo = (ImageView) findViewById(R.id.ib_wo);
        ib_wx = (ImageView) findViewById(R.id.ib_wx);

        //初始化线性布局
        ll_kb = (LinearLayout) findViewById(R.id.linear_kb);
        ll_kh = (LinearLayout) findViewById(R.id.linear_kh);
        ll_rw = (LinearLayout) findViewById(R.id.linear_rw);
        ll_wo = (LinearLayout) findViewById(R.id.linear_wo);
        ll_wx = (LinearLayout) findViewById(R.id.linear_wx);

        //初始化文字
        tv_rw = (TextView) findViewById(R.id.tv_rw);
        tv_kh = (TextView) findViewById(R.id.tv_kh);
        tv_kb = (TextView) findViewById(R.id.tv_kb);
        tv_wo = (TextView) findViewById(R.id.tv_wo);
        tv_wx = (TextView) findViewById(R.id.tv_wx);

        //主布局
        ll_main = (LinearLayout) findViewById(R.id.ll_main_view);

        iv_chat_notice = (ImageView) findViewById(R.id.iv_chat_notice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent();
        // Every resume sends the local "img" broadcast.
        intent.setAction("img");
        lbm.sendBroadcast(intent);
        // This pairs with onStop. App.NOT_BACKGROUND turns true when the app comes back, and false
        // only when no process of this package is in the foreground.
        if (!isForeground) {
            App.NOT_BACKGROUND = true;
            isForeground = true;
        }
    }

    /**
     * 添加点击事件
     */
    private void event() {
        ll_kb.setOnClickListener(listener);
        ll_kh.setOnClickListener(listener);
        ll_rw.setOnClickListener(listener);
        ll_wo.setOnClickListener(listener);
        ll_wx.setOnClickListener(listener);
    }

    /**
     * 设置选择项的颜色
     */
    private void selectImg(int id) {
        resetImg();//重置颜色
        // Tab ids are 0 task, 1 customer, 2 board, 3 me, 4 chat. state records the id so the
        // receiver can tell whether chat is on screen.
        colors = getResources().getColorStateList(R.color.red_text);//选择时字体的颜色
        switch (id) {
            case 0://任务
                // Only this icon load is guarded. If decoding runs out of memory, the icon stays
                // grey but the tab still switches.
                try {
                    ib_rw.setImageResource(R.drawable.rw_r);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                tv_rw.setTextColor(colors);
                state = 0;
                switchContent(fragmentshow, fragment_rw);
                fragmentshow = fragment_rw;
                break;
            case 1://客户
                ib_kh.setImageResource(R.drawable.kh_r);
                tv_kh.setTextColor(colors);
                state = 1;
                switchContent(fragmentshow, fragment_kh);
                fragmentshow = fragment_kh;
                break;
            case 2://看板
                ib_kb.setImageResource(R.drawable.kb_r);
                tv_kb.setTextColor(colors);
                state = 2;
                switchContent(fragmentshow, fragment_kb);
                fragmentshow = fragment_kb;
                break;
            case 3://我的
                ib_wo.setImageResource(R.drawable.wo_r);
                tv_wo.setTextColor(colors);
                state = 3;
                switchContent(fragmentshow, fragment_wo);
                fragmentshow = fragment_wo;
                break;
            case 4://聊天
                ib_wx.setImageResource(R.drawable.caht_r);
                tv_wx.setTextColor(colors);
                // Opening the chat tab clears the unread badge.
                iv_chat_notice.setVisibility(View.INVISIBLE);
                state = 4;
                switchContent(fragmentshow, fragment_chat);
                fragmentshow = fragment_chat;
                break;
        }
    }

    /**
     * 切换Fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        // Selecting the tab that is already shown does nothing. Fragments are only hidden, never
        // removed, so each tab keeps its view and state while others are shown.
        if (fragmentshow != to) {
            fragmentshow = to;
            transaction = getSupportFragmentManager().beginTransaction();
            try {
                // The first visit adds the fragment into ll_main_view, and later visits just show
                // it again.
                if (!to.isAdded()) {    // 先判断是否被add过
                    transaction.hide(from).add(R.id.ll_main_view, to).commit();// 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommomUtil.showToast(getApplicationContext(), "切换失败");
            }
        }

    }


    /**
     * 重置所有文字的图片和颜色值
     */
    private void resetImg() {
        colors_nom = getResources().getColorStateList(R.color.gray_text);//正常时字体颜色
        //把图片设置为灰色
        ib_kb.setImageResource(R.drawable.kb);
        ib_kh.setImageResource(R.drawable.kh);
        ib_rw.setImageResource(R.drawable.rw);
        ib_wo.setImageResource(R.drawable.wo);
        ib_wx.setImageResource(R.drawable.caht);
        tv_rw.setTextColor(colors_nom);
        tv_kh.setTextColor(colors_nom);
        tv_kb.setTextColor(colors_nom);
        tv_wo.setTextColor(colors_nom);
        tv_wx.setTextColor(colors_nom);

    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linear_kb:
                    // 设置看板
                    selectImg(2);
                    break;
                case R.id.linear_kh:
                    // 设置客户
                    selectImg(1);
                    break;
                case R.id.linear_rw:
                    // 设置任务
                    selectImg(0);
                    break;
                case R.id.linear_wo:
                    // 设置我的
                    selectImg(3);
                    break;
                case R.id.linear_wx:
                    // 设置聊天
                    selectImg(4);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 退出按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press starts a 2000 ms window and shows the hint. A second press inside it
            // finishes the activity. mExitTime starts at 0, so the very first press always shows
            // the hint.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
    }

    @Override
    protected void onDestroy() {
        // The receiver is null if the setup message never ran.
        if (cluePoorOrCustomerPoor != null) {
            lbm.unregisterReceiver(cluePoorOrCustomerPoor);
        }
        // Close errors are only logged, so onDestroy still stops phoneService and calls super.
        try {
            db.close();
            db_age.close();
            db_sale.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, phoneService.class);
        stopService(intent);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void regesterReceiver() {
        // One receiver is registered under five filters. The single unregisterReceiver in
        // onDestroy drops all of them.
        cluePoorOrCustomerPoor = new goToCluePoorOrCustomerPoor();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivano.to_clue");
        lbm.registerReceiver(cluePoorOrCustomerPoor, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.mivano.to_customer");
        lbm.registerReceiver(cluePoorOrCustomerPoor, filter1);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.mivano.qfcrm.UPDATE_LISTVIEW");
        lbm.registerReceiver(cluePoorOrCustomerPoor, filter2);

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("call");
        lbm.registerReceiver(cluePoorOrCustomerPoor, filter3);

        IntentFilter filter4 = new IntentFilter();
        filter4.addAction("receive_message");
        lbm.registerReceiver(cluePoorOrCustomerPoor, filter4);
    }

    /**
     * 线索池、客户池跳转及消息提示广播
     */
    class goToCluePoorOrCustomerPoor extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching to the task tab first and then broadcasting look_clue_s means the fragment
            // is already shown when that broadcast is delivered.
            if (action.equals("com.mivano.to_clue")) {
                selectImg(0);
                Intent reIntent = new Intent();
                reIntent.setAction("com.mivano.look_clue_s");
                lbm.sendBroadcast(reIntent);
            }

            if (action.equals("com.mivano.to_customer")) {
                selectImg(1);
            }

            if (action.equals("com.mivano.qfcrm.UPDATE_LISTVIEW")) {
                // Push dialogs are shown only while the app is in the foreground. Otherwise the
                // broadcast is ignored.
                if (App.NOT_BACKGROUND) {
                    String push_title = intent.getStringExtra("push_title");
                    String push_content = intent.getStringExtra("push_content");
                    Intent intents = new Intent(App.getContext(), PushDialog.class);
                    intents.putExtra("push_title", push_title);
                    intents.putExtra("push_content", push_content);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intents);
                }
            }

            //消息提示
            if (action.equals("receive_message")) {
                // The badge appears only when a message arrives while a tab other than chat is
                // selected.
                if (state != 4) {
                    iv_chat_notice.setVisibility(View.VISIBLE);
                } else {
                    iv_chat_notice.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // An OK result for request code 123 is passed on locally as com.mivano.to_clue_ok.
            if (requestCode == 123) {//添加到客户
                Intent intent = new Intent();
                intent.setAction("com.mivano.to_clue_ok");
                lbm.sendBroadcast(intent);
            }
        }
    }

    public boolean isForeground = false;

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            isForeground = false;
            App.NOT_BACKGROUND = false;
        }
    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        boolean result = false;
        ActivityManager activityManager = (ActivityManager)getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process whose name equals the package name and whose importance is
            // IMPORTANCE_FOREGROUND counts. A null process list gives false.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return result;
    }

}
