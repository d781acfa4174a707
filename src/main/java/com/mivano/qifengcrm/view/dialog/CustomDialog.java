package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * 提示对话框: a title, a message, cancel and confirm. The buttons are static, as callers reach them
 * through the class; they point at the dialog built, laid out or shown last. Cancel dismisses
 * until a caller sets its own listener.
 */
public class CustomDialog extends Dialog {
    public static Button bt_qr;//确认按钮
    public static Button bt_qx;//取消按钮
    private Button mQr;
    private Button mQx;
    private TextView tv_title;
    private TextView tv_msg;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.custom_dialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_msg = (TextView) findViewById(R.id.tv_dialog_msg);
        mQr = (Button) findViewById(R.id.bt_dialog_qd);
        mQx = (Button) findViewById(R.id.bt_dialog_qx);
        mQx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bt_qr = mQr;
        bt_qx = mQx;
    }

    @Override
    public void show() {
        bt_qr = mQr;
        bt_qx = mQx;
        super.show();
    }

    /**
     * Lets the static buttons go at the owner's destroy, only while they still belong to the dialog
     * whose confirm button is qr (another screen may have shown its own dialog since).
     */
    public static void release(View qr) {
        if (qr != null && bt_qr == qr) {
            bt_qr = null;
            bt_qx = null;
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setMsg(String msg) {
        tv_msg.setText(msg);
    }
}
