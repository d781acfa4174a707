/*
 * Shows a test driver's name and phone in a dialog from the driver_dialog layout that closes on a
 * touch outside it.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * 试驾人信息框: name and phone.
 */
public class DriverDialog extends Dialog {
    private TextView tv_name;
    private TextView tv_phone;

    public DriverDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.driver_dialog);
        setCanceledOnTouchOutside(true);
        // The text views are found once here, so setName and setPhone work before or after show.
        tv_name = (TextView) findViewById(R.id.tv_driver_dialog_name);
        tv_phone = (TextView) findViewById(R.id.tv_driver_dialog_phone);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void setPhone(String phone) {
        tv_phone.setText(phone);
    }
}
