package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.mivano.qifengcrm.R;

/**
 * 日期选择对话框: a date picker with 取消 (ll_no) and 确定 (ll_yes). The callers bind both and
 * re-init the picker each time they show it.
 */
public class Date_pickerDialog extends Dialog {
    public DatePicker datePicker;
    public LinearLayout ll_yes;
    public LinearLayout ll_no;

    /**
     * month counts from 0, as in DatePicker.
     */
    public Date_pickerDialog(Context context, int theme, DatePicker.OnDateChangedListener listener,
                             int year, int month, int day) {
        super(context, theme);
        setContentView(R.layout.date_picker_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        ll_yes = (LinearLayout) findViewById(R.id.ll_date_yes);
        ll_no = (LinearLayout) findViewById(R.id.ll_date_no);
        datePicker.init(year, month, day, listener);
    }
}
