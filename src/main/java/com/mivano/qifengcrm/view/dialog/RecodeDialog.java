/*
 * A follow-up record dialog that builds its form from the recode_dialog layout and reshapes it for
 * one of ten type codes given at construction. onCreate binds the views, builds a date-time
 * picker, wires the listeners and seeds the date field with the current time, then applies the
 * per-type visibility and label changes, so that a type-specific default date replaces the seed.
 * Tapping the date field opens the picker, whose callback writes the chosen time back into that
 * field. The widget fields are public, so the caller that shows the dialog can read them.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.view.pickerview.TimePickerDialog;
import com.mivano.qifengcrm.view.pickerview.data.Type;
import com.mivano.qifengcrm.view.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 跟进记录弹出框
 */
public class RecodeDialog extends Dialog implements OnDateSetListener {


    /**
     * ed_date holds the formatted follow-up time; each delete icon is shown only while its
     * matching field has text.
     */
    public EditText ed_date, ed_sos;

    public EditText ed_maintan_mileage;
    public EditText ed_maintan_amount;
    private ImageView iv_delete, iv_delete_sos;
    public LinearLayout ll_note, ll_sos;
    public EditText ed_note;
    public TextView tv_note;
    public Button bt_qr, bt_qx;
    public Spinner sp_next_visit_type;
    public Context context;
    private LinearLayout ll_time, ll_done, ll_by_mileage, ll_one, ll_type_instore;
    private TextView tv_amount, tv_date;

    /**
     * The builder is kept after build() because showType calls it again for the reminder type.
     */
    TimePickerDialog.Builder builder;
    TimePickerDialog mDialogAll;
    /**
     * Formats picker results as year-month-day hour:minute in the device's default time zone, as
     * used by getDateToString.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Type codes passed as the type argument and compared in showType; each code selects which
     * rows are shown and which labels are used.
     */
    public static final int NEXT_IN_STORE = 1;//下次进店
    public static final int NEXT_BY_DONG = 2;
    public static final int NEXT_WX_DONG = 3;
    public static final int NEXT_JY_DONG = 4;//救援动作（救援后）
    public static final int NEXT_TX_ADD = 5;//添加提醒
    public static final int NEXT_SQ_LOSS = 6;//申请流失
    public static final int NEXT_INSURANCE = 7;//提交保险
    public static final int WXMAINTAIN_CONFIRM = 8;
    public static final int NEXT_JY_WAIT = 9;//救援等候/受理
    public static final int WXINSURANCE_CONFIRM = 10;

    /**
     * Set by the spinner listener from the selected position; it stays 1 until a selection event
     * arrives.
     */
    public int next_visit_type = 1;
    /**
     * A type of 0, the value left by the two-argument constructor, matches no branch in showType,
     * so the layout keeps its own defaults.
     */
    public int type = 0;
    /**
     * Tracks whether the current gesture on ed_date is still a tap. ACTION_DOWN sets it and
     * ACTION_CANCEL clears it.
     */
    private boolean is_touch = true;


    /**
     * Opens the picker on finger-up unless the gesture was cancelled first. It returns false so
     * the EditText still receives the events itself.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    is_touch = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if (is_touch) {
                        // The context must be an AppCompatActivity, otherwise this cast throws
                        // ClassCastException when the field is tapped.
                        mDialogAll.show(((AppCompatActivity) context).getSupportFragmentManager(), "all");
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    is_touch = false;
                    break;
            }
            return false;
        }
    };
    /**
     * Shared by ed_date and ed_sos. On any change it re-checks both fields, so it does not matter
     * which field fired.
     */
    private TextWatcher textwcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (ed_date.getText().length() > 0) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }

            if (ed_sos.getText().length() > 0) {
                iv_delete_sos.setVisibility(View.VISIBLE);
            } else {
                iv_delete_sos.setVisibility(View.GONE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public RecodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The type must be one of the constants above; it is read once in onCreate, so changing it
     * after the dialog is created has no effect.
     */
    public RecodeDialog(@NonNull Context context, int themeResId, int type) {
        super(context, themeResId);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recode_dialog);
        // The order matters. Views must be bound before the picker, the listeners and showType
        // touch them.
        initView();
        initPicker();
        event();
        // showType runs after event, so the reminder type's next-day text overwrites the current
        // time that event wrote into ed_date.
        showType();
    }

    private void initView() {
        ed_date = (EditText) findViewById(R.id.ed_date);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        ed_note = (EditText) findViewById(R.id.ed_note);
        bt_qr = (Button) findViewById(R.id.bt_qr);
        bt_qx = (Button) findViewById(R.id.bt_qx);
        ll_note = (LinearLayout) findViewById(R.id.ll_note);
        tv_note = (TextView) findViewById(R.id.tv_note);
        ll_sos = (LinearLayout) findViewById(R.id.ll_sos);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        iv_delete_sos = (ImageView) findViewById(R.id.iv_sos_delete);
        sp_next_visit_type = (Spinner) findViewById(R.id.sp_next_visit_type);
        ed_maintan_amount = (EditText) findViewById(R.id.ed_maintan_amount);
        ed_sos = (EditText) findViewById(R.id.ed_sos);
        tv_date = (TextView) findViewById(R.id.tv_date);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        ll_done = (LinearLayout) findViewById(R.id.ll_done);
        ed_maintan_mileage = (EditText) findViewById(R.id.ed_maintan_mileage);
        ll_by_mileage = (LinearLayout) findViewById(R.id.ll_by_mileage);
        ll_type_instore = (LinearLayout) findViewById(R.id.ll_type_instore);
    }

    private void initPicker() {

        // 10 × 365 days in milliseconds = 315,360,000,000. The leading 10L keeps the product in
        // long and avoids int overflow, and leap days are ignored.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        builder = new TimePickerDialog.Builder();
        // The picker is limited to times from now up to about ten years ahead and reports back
        // through onDateSet, since this dialog is the callback.
        mDialogAll = builder
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("时间选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(context.getResources().getColor(R.color.text_chat))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.text_title))
                .setWheelItemTextSize(16)
                .build();

    }


    /**
     * These are separate if blocks, but type holds a single value, so at most one block runs.
     */
    private void showType() {
        if (type == NEXT_IN_STORE) {
            ll_one.setVisibility(View.GONE);
            ll_type_instore.setVisibility(View.VISIBLE);
            ll_sos.setVisibility(View.GONE);

        }
        if (type == NEXT_BY_DONG) {
            ll_done.setVisibility(View.VISIBLE);
            ll_by_mileage.setVisibility(View.VISIBLE);
            ll_one.setVisibility(View.VISIBLE);
            ll_type_instore.setVisibility(View.GONE);
            ll_sos.setVisibility(View.GONE);
            tv_date.setText("成交时间：");
        }
        if (type == NEXT_WX_DONG) {

            ll_done.setVisibility(View.VISIBLE);
            ll_by_mileage.setVisibility(View.GONE);
            ll_one.setVisibility(View.VISIBLE);
            ll_type_instore.setVisibility(View.GONE);
            ll_sos.setVisibility(View.GONE);
            tv_date.setText("成交时间：");
            tv_amount.setText("维修金额：");

        }
        if (type == NEXT_SQ_LOSS) {

            ll_one.setVisibility(View.VISIBLE);
            ll_type_instore.setVisibility(View.GONE);
            ll_sos.setVisibility(View.GONE);
            tv_date.setText("流失时间：");
            tv_note.setText("流失原因：");
        }
        if (type == NEXT_JY_DONG) {
            ll_sos.setVisibility(View.VISIBLE);
            ll_done.setVisibility(View.VISIBLE);
            ll_by_mileage.setVisibility(View.GONE);
            ll_one.setVisibility(View.VISIBLE);
            ll_type_instore.setVisibility(View.GONE);
            tv_date.setText("成交时间：");
            tv_amount.setText("救援金额：");
        }
        if(type==NEXT_TX_ADD){
            tv_date.setText("提醒时间：");
            tv_note.setText("提醒内容：");
            // CommomUtil.getTimeDetails is given seconds here: the current time in seconds plus
            // 86,400, which is one day later.
            ed_date.setText(CommomUtil.getTimeDetails(System.currentTimeMillis()/1000+24*60*60));
            // The picker builder is given the same instant in milliseconds (24 × 60 × 60 × 1000 =
            // 86,400,000 added).
            builder.setCurrentMillseconds(System.currentTimeMillis()+24*60*60*1000);

        }
        if(type==NEXT_INSURANCE){
            ll_done.setVisibility(View.VISIBLE);
            tv_date.setText("出单时间：");
            tv_amount.setText("保险金额：");
            tv_note.setText("保险公司：");
        }
        if(type==WXMAINTAIN_CONFIRM){
            tv_date.setText("到店时间：");
        }
        if(type==NEXT_JY_WAIT){
            ll_time.setVisibility(View.GONE);
            ll_sos.setVisibility(View.VISIBLE);
        }
        if(type==WXINSURANCE_CONFIRM){
            ll_time.setVisibility(View.GONE);
            ll_done.setVisibility(View.VISIBLE);
            tv_amount.setText("报价金额：");
        }

    }

    /**
     * Besides wiring the watchers and click handlers, this writes the current time into ed_date,
     * which fires the watcher and shows iv_delete.
     */
    private void event() {
        ed_date.addTextChangedListener(textwcher);
        ed_sos.addTextChangedListener(textwcher);
        iv_delete.setOnClickListener(listener);
        iv_delete_sos.setOnClickListener(listener);
        ed_date.setOnTouchListener(touchListener);
        ed_date.setText(CommomUtil.getTimeDetails(System.currentTimeMillis()/1000));
    }

    /**
     * Converts epoch milliseconds to text with sf. This is used for picker results, while the
     * initial texts come from CommomUtil.getTimeDetails, which takes seconds.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sizes the dialog window to 90% of the display width. For example, a 1080-pixel display
        // gives 972.
        lp.width = (int) (width * 0.9);
        dialogWindow.setAttributes(lp);
        // This runs on every onStart, so the spinner listener is replaced each time the dialog is
        // started again.
        addSpinerListener();
    }

    /**
     * Clears the field that matches the tapped delete icon. The resulting empty text makes the
     * watcher hide that icon again.
     */
    public View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete:
                    ed_date.setText(null);
                    break;
                case R.id.iv_sos_delete:
                    ed_sos.setText(null);
                    break;

            }

        }
    };


    /**
     * Picker callback: the chosen instant is formatted and placed in ed_date, which replaces any
     * typed or default text.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        String text = getDateToString(millseconds);
        ed_date.setText(text);
    }


    private void addSpinerListener() {

        sp_next_visit_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 4 maps to 0, and every other position maps to position + 1. So position
                // 0 gives 1, position 3 gives 4, and position 5 gives 6.
                if (position == 4) {
                    next_visit_type = 0;
                } else {
                    next_visit_type = position + 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
