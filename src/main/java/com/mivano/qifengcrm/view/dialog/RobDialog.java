/*
 * A dialog built from the rob_dialog layout whose child views are exposed as public fields for the
 * code that shows it. It ignores the back key and, on start, widens its window to a fraction of
 * the screen.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * 领取公客弹出框
 */
public class RobDialog extends Dialog {
    /**
     * Kept only so that onStart can reach the window service.
     */
    private Context context;
    /**
     * These fields are bound in onCreate and stay null until the dialog has been created, for
     * example by its first show().
     */
    public LinearLayout ll_reslut, ll_loding, ll_bt;
    public Button bt_cancell, bt_look;
    public TextView rob_tv_title, rob_tv_content;
    public View rb_view;


    public RobDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rob_dialog);
        ll_reslut = (LinearLayout) findViewById(R.id.ll_result);
        ll_loding = (LinearLayout) findViewById(R.id.ll_loding);
        bt_cancell = (Button) findViewById(R.id.bt_continue_rob);
        bt_look = (Button) findViewById(R.id.bt_look_detail);
        rob_tv_title = (TextView) findViewById(R.id.rob_tv_title);
        rob_tv_content = (TextView) findViewById(R.id.rob_tv_content);
        ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
        rb_view = findViewById(R.id.rb_view);
    }

    /**
     * Left empty so the back key does not dismiss the dialog; the caller has to close it in code.
     */
    @Override
    public void onBackPressed() {
        //关闭返回
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window takes 80% of the display width. For example, a 1080-pixel display gives 864.
        lp.width = (int) (width * 0.8);
        dialogWindow.setAttributes(lp);
    }


}
