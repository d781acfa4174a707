/*
 * Reuses the custom_dialog layout as a fixed prompt with the 提示 title and the save_number_msg
 * text.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * 保存号码到通讯录的确认框. The listener gets both buttons, bt_dialog_qx and bt_dialog_qd.
 */
public class SaveNumberDialog extends Dialog {

    public SaveNumberDialog(Context context, int theme, View.OnClickListener listener) {
        super(context, theme);
        setContentView(R.layout.custom_dialog);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText("提示");
        ((TextView) findViewById(R.id.tv_dialog_msg)).setText(R.string.save_number_msg);
        // Neither button dismisses on its own; the listener tells them apart by view id and has to
        // dismiss the dialog.
        findViewById(R.id.bt_dialog_qx).setOnClickListener(listener);
        findViewById(R.id.bt_dialog_qd).setOnClickListener(listener);
    }
}
