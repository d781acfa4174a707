/*
 * Dialog for reassigning customers: a spinner lists the real names from sales_list, an edit field
 * takes a value and a row can show how many customers are selected. Button clicks go to the
 * caller's View.OnClickListener and spinner selections go to the caller's OnItemSelectedListener.
 * onCreate binds the views once and decides whether the count row is visible. onStart, on each
 * show, sets the width to 90%, binds the buttons and v, and rebuilds the spinner adapter. onStop
 * clears the static references.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Sales_list;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：重新分配客户
 */

public class Re_DistrubuteActiveDialog extends Dialog {
    public Context context;
    private View.OnClickListener listener;
    private AdapterView.OnItemSelectedListener c_listener;
    public static EditText ed_days;
    public static Button bt_qr;
    public static Button bt_qx;
    private TextView tv_sales;
    /**
     * Starts empty, so the constructors that do not take sales leave it at size 0, not null.
     */
    private List<String> sales = new ArrayList<>();
    private List<Sales_list> sales_list = new ArrayList<>();
    private List<String> strs;
    private Spinner spinner;
    public static View v;
    /**
     * Only the value 1 shows the selected-customer row; any other value hides ll_is_show.
     */
    private int is_show_customer;
    private LinearLayout ll_is_show;//是否显示已选客户数

    /**
     * Leaves both listeners null and both lists empty, so the buttons do nothing and the spinner
     * has no entries.
     */
    public Re_DistrubuteActiveDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public Re_DistrubuteActiveDialog(Context context, int theme, View.OnClickListener listener, List<String> sales
            , List<Sales_list> sales_list, AdapterView.OnItemSelectedListener c_listener, int is_show_customer) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.sales = sales;
        this.sales_list = sales_list;
        this.c_listener = c_listener;
        this.is_show_customer = is_show_customer;
    }

    /**
     * No sales list is passed here, so with is_show_customer 1 the text reports 0 customers.
     */
    public Re_DistrubuteActiveDialog(Context context, int theme, View.OnClickListener listener, AdapterView.OnItemSelectedListener c_listener
            , List<Sales_list> sales_list, int is_show_customer) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.sales_list = sales_list;
        this.c_listener = c_listener;
        this.is_show_customer = is_show_customer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_distribute_dialog);
        ed_days = (EditText) findViewById(R.id.ed_re_distrubute);
        ed_days.setSelection(ed_days.getText().length());//设置默认光标在末尾
        tv_sales = (TextView) findViewById(R.id.re_distrubute_content);
        spinner = (Spinner) findViewById(R.id.spinner_re_distrubute);
        ll_is_show = (LinearLayout) findViewById(R.id.is_show_customer);
        //当是否显示客户为1时显示
        if (is_show_customer == 1) {
            StringBuilder builder = new StringBuilder();
            builder.toString();
            // E.g. 5 selected entries show "你已经选择了5个客户".
            tv_sales.setText("你已经选择了" + sales.size() + "个客户");
        } else {
            ll_is_show.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.9);
        dialogWindow.setAttributes(lp);
        // Looked up again because onStop nulls these and onCreate does not run on a later show of
        // the same dialog.
        ed_days = (EditText) findViewById(R.id.ed_re_distrubute);
        bt_qr = (Button) findViewById(R.id.bt_redis_confirm);
        bt_qx = (Button) findViewById(R.id.bt_redis_cancell);
        bt_qr.setOnClickListener(listener);
        bt_qx.setOnClickListener(listener);
        v = findViewById(R.id.dialog_v_distribute);
        // Runs on every show, so the spinner is rebuilt from the current contents of sales_list.
        addSpinerData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ed_days = null;
        bt_qr = null;
        bt_qx = null;
        v = null;
    }

    /**
     * 加载spinner数据
     */
    private void addSpinerData() {
        strs = new ArrayList<>();
        for(int i=0 ;i<sales_list.size();i++){
            // Names keep the order of sales_list, so spinner position i matches sales_list.get(i),
            // which c_listener can use to map a selection back.
            strs.add(sales_list.get(i).getreal_name());
        }
        ArrayAdapter<String> accountTypesAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner_common, strs);
        // The closed spinner uses item_spinner_common and the open list uses drop_down_item.
        accountTypesAdapter.setDropDownViewResource(R.layout.drop_down_item);
        spinner.setAdapter(accountTypesAdapter);
        spinner.setOnItemSelectedListener(c_listener);
    }
}
