/*
 * Shows a push message as a dialog-like Activity with no title, 80% of the display width and the
 * title and content taken from intent extras. The "time_out" extra selects the buttons. 1 gives a
 * single confirm that clears the "loading" login preferences, broadcasts a stop to the chat
 * service, deletes images, opens the login screen and calls ActivityCollector.finishAll. 2 gives a
 * confirm that opens ActivityTalk with the record time and a cancel that closes. Any other value
 * gives a single confirm that closes. Back is ignored and touches outside do not close it, so only
 * the buttons end it.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivano.qifengcrm.ActivityLogin;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.cutomer.ActivityTalk;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.util.BitmapUtil;
import com.mivano.qifengcrm.volleyhttp.App;

/**
 * 功能描述：推送对话框
 */

public class PushDialog extends Activity {

    private LocalBroadcastManager lbm;//本地广播
    private TextView tv_title;
    private TextView tv_content;
    public static Button bt_qr;
    public static Button bt_qx;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView; any exception it throws is swallowed and the
        // layout is still set.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        setFinishOnTouchOutside(false);
        setContentView(R.layout.push_dialog);
        tv_title = (TextView) findViewById(R.id.push_tv_title);
        tv_content = (TextView) findViewById(R.id.push_tv_content);
        bt_qr = (Button) findViewById(R.id.push_dialog_qr);
        bt_qx = (Button) findViewById(R.id.push_dialog_qx);
        view = findViewById(R.id.push_view);
        // Set before addData so that the timeout confirm handler has a manager when it broadcasts.
        lbm = LocalBroadcastManager.getInstance(this);
        addData();//加载数据
        event();
    }

    /**
     * 事件处理响应
     */
    private void event() {
        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Left empty so the back key does nothing and a button has to be used.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 加载数据
     */
    private void addData() {

        Intent intent = getIntent();
        // A missing extra gives 0 and falls through to the plain confirm branch.
        int i = intent.getIntExtra("time_out", 0);
        if (i == 1) {
            bt_qr.setText("确定");
            bt_qx.setVisibility(View.GONE);
            // push_view is hidden together with cancel, leaving only the confirm button.
            view.setVisibility(View.GONE);
            //点击确定，清除登录信息并返回登录页
            bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance();
                    // Clears every entry in "loading", including account_id and session_id, which
                    // InvalidDialog then reads as "0".
                    App.getContext().getSharedPreferences("loading", Context.MODE_PRIVATE).edit().clear().commit();
                    //停止聊天服务
                    stopChatServiceSafely();
                    App.getInstance();
                    BitmapUtil.deleteImg(App.getContext());
                    Intent intents = new Intent(PushDialog.this, ActivityLogin.class);
                    startActivity(intents);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    ActivityCollector.finishAll();
                    finish();

                }
            });
        } else if (i == 2) {
            bt_qr.setText("确定");
            bt_qx.setText("取消");
            // Read when the branch is set up and captured for the click; a missing extra gives 0.
            final int record_time = getIntent().getIntExtra("record_time", 0);
            bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intents = new Intent(PushDialog.this, ActivityTalk.class);
                    intents.putExtra("comes_call", 1);
                    intents.putExtra("record_time", record_time);//通话时间
                    startActivity(intents);
                    finish();
                }
            });
            bt_qx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            bt_qr.setText("确定");
            bt_qx.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Set in every branch; a missing extra is null, which the TextView shows as empty text.
        String push_title = intent.getStringExtra("push_title");
        String push_content = intent.getStringExtra("push_content");
        tv_title.setText(push_title);
        tv_content.setText(push_content);
    }

    /**
     * 断开聊天服务
     */
    private void stopChatServiceSafely() {
        System.out.println("ChatService stopSafely 002");
        Intent intent = new Intent();
        // Only receivers registered with this LocalBroadcastManager for "STOP_CHAT_SERVICE" in
        // this process get it.
        intent.setAction("STOP_CHAT_SERVICE");
        lbm.sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        // A newer PushDialog may already have put its own buttons in the static fields; the
        // context check clears only this instance's buttons, so the newer ones stay.
        if (bt_qr != null && bt_qr.getContext() == this) {
            bt_qr = null;
        }
        if (bt_qx != null && bt_qx.getContext() == this) {
            bt_qx = null;
        }
        super.onDestroy();
    }
}
