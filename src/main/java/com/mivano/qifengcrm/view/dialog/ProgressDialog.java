/*
 * Shows the progress_dialog layout in a dialog that a touch outside won't close, while Back still
 * cancels it.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.mivano.qifengcrm.R;

/**
 * 加载中进度框.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.progress_dialog);
        setCanceledOnTouchOutside(false);
    }
}
