/*
 * Shows a confirmation dialog with an editable days field and the number of selected sales
 * entries, and routes both button clicks to one caller-supplied listener. onCreate runs once per
 * instance: it inflates the layout and fills the count from the sales list, which only the
 * four-argument constructor supplies. onStart runs on each show: it sizes the window to 90% of the
 * display width and binds the buttons. onStop clears the static references again.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

import java.util.List;

/**
 * 功能描述：激活对话框
 */

public class ActiveDialog extends Dialog {
    /**
     * The buttons and the days field are static so callers can reach them from outside. They are
     * null while the dialog is not shown, because they are assigned in onCreate and onStart and
     * let go in onStop.
     */
    public static Button bt_qr;//确认按钮
    public static Button bt_qx;//取消按钮
    public Context context;
    public static EditText ed_days;//设置天数
    private View.OnClickListener listener;
    private List<String> sales;//选中激活的销售
    private TextView tv_sales;//激活客户个数

    public ActiveDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public ActiveDialog(Context context, int theme, View.OnClickListener listener,List<String> sales) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.sales = sales;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_dialog);
        ed_days = (EditText) findViewById(R.id.ed_active_days);
        ed_days.setSelection(ed_days.getText().length());//设置默认光标在末尾
        tv_sales = (TextView) findViewById(R.id.active_customer_size);
        StringBuilder builder = new StringBuilder();
        // Joins the names with commas and adds none after the last one, e.g. ["A","B","C"] becomes
        // "A,B,C".
        for(int i=0 ;i<sales.size();i++){
            //拼接销售名字
            if(i<sales.size()-1) {
                builder.append(sales.get(i) + ",");
            }else {
                builder.append(sales.get(i));
            }
        }
        builder.toString();
        // Only the count is displayed, e.g. three names show "3" and an empty list shows "0";
        // prefixing "" makes a String so setText(CharSequence) is used, not setText(int), which
        // would treat the number as a resource id.
        tv_sales.setText(""+sales.size());
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 90% of the display width, truncated, e.g. 1080 px gives 972 px; the height keeps its
        // existing value.
        lp.width = (int) (width * 0.9); // 宽度
        dialogWindow.setAttributes(lp);
        // Looked up again here because onStop nulls ed_days and onCreate does not run a second
        // time when the same dialog is shown again.
        ed_days = (EditText) findViewById(R.id.ed_active_days);
        bt_qr = (Button) findViewById(R.id.bt_active_confirm);
        bt_qx = (Button) findViewById(R.id.bt_active_cancell);
        // Both buttons share one listener, which has to tell them apart by the View it receives;
        // with the two-argument constructor the listener is null and neither button reacts.
        bt_qr.setOnClickListener(listener);
        bt_qx.setOnClickListener(listener);

    }

    @Override
    protected void onStop() {
        super.onStop();
        ed_days = null;
        bt_qr = null;
        bt_qx = null;
    }
}
