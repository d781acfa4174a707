package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * 底部选项对话框: an optional first row (ll_add, hidden until a caller shows it), a second row
 * (ll_delect) and a last row (ll_dismiss). The rows are static, as callers reach them through the
 * class; they point at the dialog built or shown last, and are let go when it is dismissed. A
 * listener given to the constructor gets all three rows; without one the last row dismisses.
 */
public class ChoiceDialog extends Dialog {
    public static LinearLayout ll_add;
    public static LinearLayout ll_delect;
    public static LinearLayout ll_dismiss;
    public static TextView tv_frist;
    public static TextView tv_content1;
    public static TextView tv_content2;
    private LinearLayout mAdd;
    private LinearLayout mDelect;
    private LinearLayout mDismiss;
    private TextView mFrist;
    private TextView mContent1;
    private TextView mContent2;

    public ChoiceDialog(Context context, int theme) {
        this(context, theme, null);
    }

    public ChoiceDialog(Context context, int theme, View.OnClickListener listener) {
        super(context, theme);
        setContentView(R.layout.choice_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdd = (LinearLayout) findViewById(R.id.ll_dailog_add_cus);
        mDelect = (LinearLayout) findViewById(R.id.ll_dialog_del);
        mDismiss = (LinearLayout) findViewById(R.id.ll_dialog_dismiss);
        mFrist = (TextView) findViewById(R.id.tv_dialog_frist);
        mContent1 = (TextView) findViewById(R.id.tv_dialog_content1);
        mContent2 = (TextView) findViewById(R.id.tv_dialog_content2);
        bindStatics();
        if (listener != null) {
            mAdd.setOnClickListener(listener);
            mDelect.setOnClickListener(listener);
            mDismiss.setOnClickListener(listener);
        } else {
            mDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private void bindStatics() {
        ll_add = mAdd;
        ll_delect = mDelect;
        ll_dismiss = mDismiss;
        tv_frist = mFrist;
        tv_content1 = mContent1;
        tv_content2 = mContent2;
    }

    @Override
    public void show() {
        bindStatics();
        super.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ll_add = null;
        ll_delect = null;
        ll_dismiss = null;
        tv_frist = null;
        tv_content1 = null;
        tv_content2 = null;
    }

    public void setContent1(String content) {
        mContent1.setText(content);
    }

    public void setContent2(String content) {
        mContent2.setText(content);
    }
}
