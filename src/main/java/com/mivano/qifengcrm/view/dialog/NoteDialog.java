package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivano.qifengcrm.R;

/**
 * 填写备注/原因的对话框. The field and the buttons are static, as callers reach them through the
 * class; they point at the dialog built or shown last. Cancel dismisses until a caller sets its
 * own listener.
 */
public class NoteDialog extends Dialog {
    public static Button bt_qr;//确认按钮
    public static Button bt_qx;//取消按钮
    public static EditText ed;//备注
    private Button mQr;
    private Button mQx;
    private EditText mEd;

    public NoteDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.note_dialog);
        mEd = (EditText) findViewById(R.id.ed_note_dialog);
        mQr = (Button) findViewById(R.id.bt_note_qr);
        mQx = (Button) findViewById(R.id.bt_note_qx);
        mQx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bindStatics();
    }

    private void bindStatics() {
        bt_qr = mQr;
        bt_qx = mQx;
        ed = mEd;
    }

    @Override
    public void show() {
        bindStatics();
        super.show();
    }

    public void setHint(String hint) {
        mEd.setHint(hint);
    }
}
