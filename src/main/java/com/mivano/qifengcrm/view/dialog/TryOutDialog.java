/*
 * Shows the try_out_dialog layout and passes its bt_ok click to the caller's listener, which has
 * to dismiss the dialog itself.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mivano.qifengcrm.R;

/**
 * 试用申请已提交的提示框. The listener gets the bt_ok button.
 */
public class TryOutDialog extends Dialog {

    public TryOutDialog(Context context, int theme, View.OnClickListener listener) {
        super(context, theme);
        setContentView(R.layout.try_out_dialog);
        findViewById(R.id.bt_ok).setOnClickListener(listener);
    }
}
