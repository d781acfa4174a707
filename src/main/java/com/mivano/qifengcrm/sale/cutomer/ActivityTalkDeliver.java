/*
 * Collects the details of a car delivery (model and style, color, price and discount, frame and
 * engine numbers, plate, payment and loan terms, insurance, add-ons and trade-in) and hands them
 * back to the calling screen as a Delivery_info. onCreate prefills the form from intent extras in
 * a fixed order: the intention detail first, then the order info, then an existing delivery being
 * edited, so each later source overwrites the one before it. One click listener handles every row,
 * and the action bar receives the same listener. Popups and dialogs write the chosen values into
 * shared fields such as buy_type, is_insurance, is_replace, style_id and color_id, which setData
 * reads when it builds the result. A confirmed submit validates the form and calls setData, which
 * sets RESULT_OK and finishes.
 */
package com.mivano.qifengcrm.sale.cutomer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.NumAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.sa.entity.Insure_company;
import com.mivano.qifengcrm.sa.ui.adapter.PopAdapter;
import com.mivano.qifengcrm.sa.ui.adapter.PopIndexCityAdapter;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarColorChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarStyleChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.InputLowerToUpper;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.util.entity.Delivery_info;
import com.mivano.qifengcrm.util.entity.Order_info;
import com.mivano.qifengcrm.view.SwitchView;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.Date_pickerDialog;
import com.mivano.qifengcrm.view.refresh.MListView;
import com.mivano.qifengcrm.view.zxing.activity.CaptureActivity;
import com.mivano.qifengcrm.volleyhttp.App;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 方案，交车，上报
 *
 */
public class ActivityTalkDeliver extends BaseActivity {
	/**
	 * Full-screen overlay that is made visible when the plate-prefix popup opens; the shared
	 * dismiss listener hides it again.
	 */
	private LinearLayout ll_all;
    private ImageView iv_deliver_car_style;// 颜色
    private LinearLayout ll_deliver_car_style, ll_deliver_color;
    private TextView tv_deliver_car_style;// 车辆名称

    /**
     * 1 means insurance is chosen and 0 means it is not; is_decorate uses 1 for add-ons and 0 for
     * none. These starting values are what showSelect shows when there is no order to restore.
     */
    private int is_insurance = 1, is_decorate = 0;// 是否付保险，精品加装
    private Intent intent;
    /**
     * Color string from the color chooser, in the form "#RRGGBB". reSetColor sets it to "", and
     * changeDeliver may set it to null.
     */
    String color_value;
    private DataBase db;
    private SharedPreferences sp, index_sp;
    private int customer_id = 0;
    /**
     * Created once in onCreate and filled by setData, which returns this same object to the
     * caller.
     */
    private Delivery_info delivery_info = null;
    private EditText ed_vin, ed_car_no, ed_order_present;// 车架号，车牌。

    private EditText ed_loan_amount;// 贷款金额
    private LinearLayout ll_loan_amount;// 贷款金额
    private View view_loan_amount;// 贷款金额下划线
    private TextView tv_talk_color;// 车身颜色
    private EditText ed_amount_money, ed_order_discounts;// 金额,优惠

    private SwitchView switchView;// 置换
    private int is_replace = 0;
    private TextView tv_old_car_buy_date, tv_order_money;
    /**
     * Chosen by the row that opened the date picker, and read by the picker's confirm and clear
     * buttons to decide which TextView receives the date.
     */
    private int dateType = 0;// 1 下次保险到期日，2 旧车购车日期
    private LinearLayout ll_old_car_model, ll_old_car_buy_date, ll_old_car_mileage;
    private LinearLayout ll_loan_monty;// 贷款期限

    private ImageView iv_guarantee_yes, iv_guarantee_no, iv_upload_yes, iv_upload_no, iv_scan;
    private LinearLayout ll_guarantee_yes, ll_guarantee_no, ll_upload_yes, ll_upload_no, ll_car, ll_buy_type;
    private TextView tv_buy_type, tv_loan_month;// 付款 分期，一次

    private View view_line, view_buy;// 选择车型的view,贷期
    private EditText ed_insurance_amount, ed_old_car_mileage, ed_engine_no;
    private EditText ed_replace_car, ed_decorate_goods;
    private TextView tv_star_1, tv_star_2, tv_star_3;
    /**
     * 0 is full payment, 1 is installments, 2 is full payment then installments (see
     * showChoiceDialog). Any nonzero value shows the loan term and loan amount rows, and a value
     * of 1 makes the loan term required on submit.
     */
    private int buy_type = 0;
    private TextView tv_order_car;// 车系车型名称
    /**
     * Series id sent to the style chooser as "carsid" and returned in the result as the model id.
     */
    private int car_id;// 车系车型id
    private Order_info order_info = null;
    //车牌简称与车牌 --
    private LinearLayout ll_decorate_goods;//加装
    private TextView tv_short_name;
    private PopupWindow pop_index;
    /**
     * Pixel size read from a dimen resource. It is used as the horizontal offset of the
     * plate-prefix popup and is also subtracted from that popup's width.
     */
    private int width = 0;
    //险种类型.

    ArrayList<Insure_company> Insure_companys;
    PopAdapter adapter;
    MListView lv;
    private PopupWindow pop_type;
    private LinearLayout ll_expire_next_insurance_date;// 下次保险时间
    private LinearLayout ll_insurance_company;
    private TextView tv_expire_next_insurance_date, tv_insurance_company;// 下次保险时间
    /**
     * Id of the selected insurance company. It is set by the company popup or restored from an
     * order or delivery, and 0 means none has been chosen.
     */
    private int insurance_company_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_deliver);
        // Cleared when the user leaves through the back dialog without saving.
        sp = getSharedPreferences("talk_delivery", MODE_PRIVATE);
        // Holds the last plate prefix under the key "name"; setData writes it and initView reads
        // it.
        index_sp = getSharedPreferences("car_no_index", 0x8000);
        delivery_info = new Delivery_info();
        intent = getIntent();
        // Passing the shared click listener here lets the action bar's ll_left and ll_right ids
        // fall into the same switch as the form rows.
        initActionBar("交车", R.drawable.btn_back, R.drawable.changepwd, listener);
        // Runs the delayed dismissals of the plate-prefix and insurance-company popups.
        handler = new Handler();
        db = App.dbInstance(this);
        // Must run before every step below, since each of them reads or writes the view fields
        // that initView looks up.
        initView();
        // The key is spelled "has_orger". Only the exact value "yes" makes the order info be read.
        String has_order = intent.getStringExtra("has_orger");//传过来的判断
        if (has_order != null && has_order.equals("yes")) {
            order_info = (Order_info) intent.getSerializableExtra("has_orderinfo");
        }
        // buy_type is still 0 at this point, so the loan rows start hidden until an order or
        // delivery sets another payment type.
        showBuyType(buy_type);
        initPopup();//初始化贷款期限
        // The order of these three calls sets priority: order data overwrites intention data, and
        // delivery edit data overwrites both.
        addItention_Data();//intention 的客户详情
        add_order_info();//order_info 邀约的数据 设置
        event();
        changeDeliver();
        // addDB must come before initInsuraceTypePop so that the adapter receives the loaded list.
        addDB();//保险公司数据库
        initInsuraceTypePop();
        initPopShortName();

    }

    /**
     * 意向详情获取到的车系车型
     */
    private void addItention_Data() {
        // Fills only the series/model and the style with their ids. Color and the other fields are
        // left for the order or delivery data.
        Customer_detail customer_detail = (Customer_detail) getIntent().getSerializableExtra("intention_detail");
        if (customer_detail != null) {
            tv_order_car.setText(customer_detail.getIntent_car_model());// 车系，车型
            car_id = customer_detail.getIntent_car_model_id();
            tv_deliver_car_style.setText(customer_detail.getIntent_car_style());// 车辆型号
            style_id = customer_detail.getIntent_car_style_id();// 车型Ｉｄ

        }
    }

    /**
     * 保险公司数据添加
     */
    private void addDB() {
        // A QueryBuilder with no conditions returns every Insure_company row.
        QueryBuilder qb = new QueryBuilder(Insure_company.class);
        Insure_companys = db.query(qb);
    }

    /**
     * With no order, only the insurance and add-on selectors are drawn from their defaults:
     * insurance yes, so the required stars show, and no add-ons, so the add-on goods row is
     * hidden. With an order, its values fill the form, and the loan fields are filled only for a
     * nonzero payment type.
     */
    private void add_order_info() {
        if (order_info == null) {
            showSelect(is_insurance, is_decorate);// 判断是否加装保险
        } else {
            tv_talk_color.setText(order_info.getOrder_car_color());// 车身颜色
            tv_order_car.setText(order_info.getOrder_car_model());// 车系，车型
            tv_order_money.setText(order_info.getOrder_earnest_money());// 定金金额
            buy_type = order_info.getBuy_type();
            tv_buy_type.setText(CustomUtil.getBuyType(buy_type));
            showBuyType(buy_type);
            if (buy_type != 0) {
                // The loan term is stored as an int and shown as plain text, for example 36
                // becomes "36".
                tv_loan_month.setText(String.valueOf(order_info.getLoan_month()));
                ed_loan_amount.setText(String.valueOf(order_info.getLoan_amount()));
            }
            tv_deliver_car_style.setText(order_info.getOrder_car_style());// 车辆型号
            String color_value = order_info.getOrder_car_color_value();
            // Only a seven-character value, in the form "#RRGGBB", is handed to Color.parseColor,
            // which throws on anything it cannot parse. The style id is taken from the order
            // whatever the color value is.
            style_id = order_info.getOrder_car_style_id();// 车型Ｉｄ
            if (color_value != null && color_value.length() == 7) {
                iv_deliver_car_style.setBackgroundColor(Color.parseColor(color_value));
            }
            ed_amount_money.setText(order_info.getAmount_money());// 现金价
            ed_order_discounts.setText(order_info.getOrder_discount());// 优惠金额
            String ed_order_present = order_info.getOrder_present();
            // The literal text "None" is treated the same as an empty gift and leaves the field
            // blank.
            if (!TextUtils.isEmpty(ed_order_present) && !ed_order_present.equals("None")) {
                this.ed_order_present.setText(ed_order_present);
            }
            is_decorate = order_info.getIs_decorate();// 0 没有加装；1 加装
            ed_decorate_goods.setText(order_info.getDecorate_goods());// 精品加装的赠品
            is_insurance = order_info.getis_insurance();// 1 加装保险 0 没
            car_id = order_info.getOrder_car_model_id();
            showSelect(is_insurance, is_decorate);// 判断是否加装保险
            is_replace = order_info.getIs_replace();
            if (is_replace == 1) {
                switchView.setOpened(true);
                ll_old_car_model.setVisibility(View.VISIBLE);
                ll_old_car_buy_date.setVisibility(View.VISIBLE);
                ll_old_car_mileage.setVisibility(View.VISIBLE);
                ed_replace_car.setText(order_info.getOld_car_model());// 置换车型
                // The stored purchase date is parsed as an int before it is formatted, so a value
                // that is not numeric throws NumberFormatException here.
                tv_old_car_buy_date.setText(CommomUtil.getTime(Integer
                        .parseInt(order_info.getOld_car_buy_date())));// 旧车购车日期
                ed_old_car_mileage.setText(String.valueOf(order_info
                        .getOld_car_mileage()));// 旧车置换时里程

            } else {
                switchView.setOpened(false);
            }
            // The company id and name are restored together so that setData sends a matching pair.
            insurance_company_id = order_info.getInsurance_company_id();
            tv_insurance_company.setText(order_info.getInsurance_company());
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        // Pixel size used when positioning and sizing the plate-prefix popup.
        width = getResources().getDimensionPixelOffset(R.dimen.diskuss_height);
        view_line = findViewById(R.id.view_line);
        tv_star_1 = (TextView) findViewById(R.id.tv_star_1);
        tv_star_2 = (TextView) findViewById(R.id.tv_star_2);
        tv_star_3 = (TextView) findViewById(R.id.tv_star_3);
        ed_decorate_goods = (EditText) findViewById(R.id.ed_decorate_goods);
        ll_decorate_goods = (LinearLayout) findViewById(R.id.ll_decorate_goods);
        tv_short_name = (TextView) findViewById(R.id.tv_short_name);
        tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);
        ll_insurance_company = (LinearLayout) findViewById(R.id.ll_insurance_company);
        ed_old_car_mileage = (EditText) findViewById(R.id.ed_old_car_mileage);
        tv_old_car_buy_date = (TextView) findViewById(R.id.tv_old_car_buy_date);
        ed_replace_car = (EditText) findViewById(R.id.ed_replace_car);
        switchView = (SwitchView) findViewById(R.id.switchButton);
        ll_deliver_car_style = (LinearLayout) findViewById(R.id.ll_deliver_car_style);
        iv_deliver_car_style = (ImageView) findViewById(R.id.iv_deliver_car_style);
        tv_deliver_car_style = (TextView) findViewById(R.id.tv_deliver_car_style);
        ll_deliver_color = (LinearLayout) findViewById(R.id.ll_deliver_color);
        ll_old_car_model = (LinearLayout) findViewById(R.id.ll_replace_car);
        ll_old_car_buy_date = (LinearLayout) findViewById(R.id.ll_old_car_buy_date);
        ll_old_car_mileage = (LinearLayout) findViewById(R.id.ll_old_car_mileage);
        ll_car = (LinearLayout) findViewById(R.id.ll_talk_order_car);
        tv_buy_type = (TextView) findViewById(R.id.tv_talk_buy_type);
        ll_loan_monty = (LinearLayout) findViewById(R.id.ll_talk_length_of_maturity);
        ll_buy_type = (LinearLayout) findViewById(R.id.ll_talk_buy_type);
        ll_guarantee_yes = (LinearLayout) findViewById(R.id.ll_guarantee_yes);
        ll_guarantee_no = (LinearLayout) findViewById(R.id.ll_guarantee_no);
        iv_guarantee_yes = (ImageView) findViewById(R.id.iv_guarantee_yes);
        iv_guarantee_no = (ImageView) findViewById(R.id.iv_guarantee_no);
        iv_upload_yes = (ImageView) findViewById(R.id.iv_upload_yes);
        iv_upload_no = (ImageView) findViewById(R.id.iv_upload_no);
        ll_upload_yes = (LinearLayout) findViewById(R.id.ll_upload_yes);
        ll_upload_no = (LinearLayout) findViewById(R.id.ll_upload_no);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        view_buy = findViewById(R.id.view_buy);
        tv_order_car = (TextView) findViewById(R.id.tv_talk_order_car_name);
        ll_expire_next_insurance_date = (LinearLayout) findViewById(R.id.ll_expire_next_insurance_date);
        tv_expire_next_insurance_date = (TextView) findViewById(R.id.tv_expire_next_insurance_date);
        tv_talk_color = (TextView) findViewById(R.id.tv_talk_color);
        ed_amount_money = (EditText) findViewById(R.id.ed_amount_money);
        ed_order_discounts = (EditText) findViewById(R.id.ed_order_discounts);
        ed_vin = (EditText) findViewById(R.id.ed_vin);
        ed_car_no = (EditText) findViewById(R.id.ed_car_no);
        tv_loan_month = (TextView) findViewById(R.id.tv_loan_month);
        ed_insurance_amount = (EditText) findViewById(R.id.ed_insurance_amount);
        ed_engine_no = (EditText) findViewById(R.id.ed_engine_no);
        ed_order_present = (EditText) findViewById(R.id.ed_order_present);
        ll_loan_amount = (LinearLayout) findViewById(R.id.ll_loan_amount);
        view_loan_amount = findViewById(R.id.view_loan_amount);
        ed_loan_amount = (EditText) findViewById(R.id.ed_loan_amount);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);

        // When nothing has been saved yet, the prefix defaults to "京 A". The stored form keeps the
        // space between the two characters.
        String car_no = index_sp.getString("name", "京 A");
        tv_short_name.setText(car_no);


    }

    private void event() {

        //转换大小写
        InputLowerToUpper inputLowerToUpper = new InputLowerToUpper();
        // A TransformationMethod changes only what is displayed. getText() still returns what was
        // typed, so setData sends the typed text. Both fields share one instance.
        ed_vin.setTransformationMethod(inputLowerToUpper);
        ed_car_no.setTransformationMethod(inputLowerToUpper);

        ll_insurance_company.setOnClickListener(listener);
        ll_guarantee_yes.setOnClickListener(listener);
        ll_guarantee_no.setOnClickListener(listener);
        ll_upload_yes.setOnClickListener(listener);
        ll_deliver_car_style.setOnClickListener(listener);
        ll_deliver_color.setOnClickListener(listener);
        ll_upload_no.setOnClickListener(listener);
        ll_buy_type.setOnClickListener(listener);
        ll_car.setOnClickListener(listener);
        iv_scan.setOnClickListener(listener);
        ll_loan_monty.setOnClickListener(listener);// 贷款期限
        ll_old_car_buy_date.setOnClickListener(listener);// 旧车购车日期
        tv_short_name.setOnClickListener(listener);

        ll_expire_next_insurance_date.setOnClickListener(listener);           // 到期日
        // The trade-in switch keeps is_replace and the visibility of the three trade-in rows in
        // step. Submit checks those rows only when is_replace is 1.
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(View view) {
                switchView.setOpened(true);
                ll_old_car_model.setVisibility(View.VISIBLE);
                ll_old_car_buy_date.setVisibility(View.VISIBLE);
                ll_old_car_mileage.setVisibility(View.VISIBLE);
                is_replace = 1;

            }

            @Override
            public void toggleToOff(View view) {
                switchView.setOpened(false);
                ll_old_car_model.setVisibility(View.GONE);
                ll_old_car_buy_date.setVisibility(View.GONE);
                ll_old_car_mileage.setVisibility(View.GONE);
                is_replace = 0;
            }
        });

    }

    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids not listed here fall through to the default case and are ignored.
            switch (v.getId()) {
                case R.id.ll_insurance_company://险种保险种类
                    // Dims the window behind the popup; the shared dismiss listener sets the alpha
                    // back to 1.
                    backgroundAlpha(0.5F);
                    pop_type.setAnimationStyle(R.style.popwin_anim_style);
                    pop_type.showAtLocation(ll_insurance_company, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.iv_scan: // 扫一扫
                    //先判断是否有拍照权
                    if (!AndPermission.hasPermission(ActivityTalkDeliver.this, Manifest.permission.CAMERA)) {
                        AndPermission.with(ActivityTalkDeliver.this)
                                .requestCode(100)
                                .permission(Manifest.permission.CAMERA)
                                .send();
                    } else {
                        Intent intent = new Intent(ActivityTalkDeliver.this, CaptureActivity.class);
                        // Request code 22: onActivityResult puts the scanned "result" into the
                        // frame-number field.
                        startActivityForResult(intent, 22);
                    }
                    break;
                // The left action-bar button asks whether to save, exactly as the back key does.
                case R.id.ll_left:
                    showCusDialog();
                    break;
                // Each failed check shows one toast and breaks out of the switch, so setData runs
                // only after every check passes. The checks run in order, so only the first
                // missing field is reported, for example a missing frame number is reported before
                // a missing loan term.
                case R.id.ll_right:
                    if (tv_order_car.getText().length() == 0) {
                        CommomUtil.showToast(ActivityTalkDeliver.this, "请选择车型");
                        break;
                    }
                    if (ed_amount_money.getText().length() == 0) {
                        CommomUtil.showToast(ActivityTalkDeliver.this, "请输入成交价格");
                        break;
                    }
                    if (ed_order_discounts.getText().length() == 0) {
                        CommomUtil.showToast(ActivityTalkDeliver.this, "请输入优惠金额");
                        break;
                    }
                    if (ed_vin.getText().length() == 0) {
                        CommomUtil.showToast(ActivityTalkDeliver.this, "请输入车架号");
                        break;
                    }
                    if (buy_type == 1) {// 分期
                        if (tv_loan_month.getText().length() == 0) {
                            CommomUtil.showToast(ActivityTalkDeliver.this, "请输入贷款期限");
                            break;
                        }
                    }
                    // The plate number is optional. If it is entered, it must have at least 5
                    // characters: "A1234" passes and "A123" is rejected.
                    if (!TextUtils.isEmpty(ed_car_no.getText()) && ed_car_no.getText().length() < 5) {
                        CommomUtil.showToast(ActivityTalkDeliver.this, "车牌号未填写完整");
                        break;
                    }

                    // Company, expiry date and a nonzero amount are required only while insurance
                    // is selected (is_insurance == 1).
                    if (is_insurance == 1) {
                        if (TextUtils.isEmpty(tv_insurance_company.getText().toString())) {
                            CommomUtil.showToast(ActivityTalkDeliver.this, "请选择保险公司");
                            break;
                        }
                        if (TextUtils.isEmpty(tv_expire_next_insurance_date.getText().toString())) {
                            CommomUtil.showToast(ActivityTalkDeliver.this, "请选择保险到期日");
                            break;
                        }

                        if (TextUtils.isEmpty(ed_insurance_amount.getText().toString())) {
                            CommomUtil.showToast(ActivityTalkDeliver.this, "请填写保险金额");
                            break;
                        }
                        // Any text that parses to zero, such as "0" or "0.00", is rejected. Text
                        // that Double cannot parse throws NumberFormatException.
                        if (Double.parseDouble(ed_insurance_amount.getText().toString()) == 0) {
                            CommomUtil.showToast(ActivityTalkDeliver.this, "保险金额应该大于0");
                            break;
                        }
                    }
                    if (is_decorate == 1) {
                        if (TextUtils.isEmpty(ed_decorate_goods.getText().toString())) {
                            CommomUtil.showToast(ActivityTalkDeliver.this, "请输入精品加装的赠品");
                            break;
                        }
                    }
                    // The trade-in fields are checked only while the switch is on. Mileage must be
                    // non-empty and not exactly the text "0".
                    if (is_replace == 1) {
                        if (TextUtils.isEmpty(ed_replace_car.getText().toString())) {
                            CommomUtil.showToast(ActivityTalkDeliver.this, "请输入置换车型");
                            break;
                        }
                        if (TextUtils.isEmpty(tv_old_car_buy_date.getText().toString())) {
                            CommomUtil.showToast(ActivityTalkDeliver.this, "请选择置换车型的购车日期");
                            break;
                        }
                        if (TextUtils.isEmpty(ed_old_car_mileage.getText().toString())) {
                            CommomUtil.showToast(ActivityTalkDeliver.this, "请输入置换车型的行驶里程");
                            break;
                        }
                        if (ed_old_car_mileage.getText().toString().equals("0")) {
                            CommomUtil.showToast(ActivityTalkDeliver.this, "行驶里程不能为0");
                            break;
                        }


                    }
                    setData();

                    break;
                case R.id.ll_talk_order_car:// 预计购买车型
                    // Request code 1: the chooser returns the series and the style together, and
                    // onActivityResult then clears the color.
                    Intent intent = new Intent(ActivityTalkDeliver.this, ActivityCarsChoice.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.ll_deliver_car_style:
                    Intent intent2 = new Intent(ActivityTalkDeliver.this, ActivityCarStyleChoice.class);
                    // The style list is scoped by the current series id, which is 0 if no series
                    // has been chosen yet.
                    intent2.putExtra("carsid", car_id);
                    startActivityForResult(intent2, 12);
                    break;
                case R.id.ll_deliver_color:
                    Intent intent3 = new Intent(ActivityTalkDeliver.this, ActivityCarColorChoice.class);
                    // The color list is scoped by the current style id.
                    intent3.putExtra("style_id", style_id);
                    startActivityForResult(intent3, 13);
                    break;
                case R.id.ll_talk_buy_type: // 付款方式
                    showChoiceDialog();

                    break;
                case R.id.ll_talk_length_of_maturity: // 贷款期限
                    // The loan-term popup is built once in initPopup and shown again from the
                    // bottom of the screen on each tap.
                    popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    popupWindow.showAtLocation(ll_loan_monty, Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.5f);
                    break;
                case R.id.ll_guarantee_yes:
                    // 0 and 1 set insurance yes and no; 2 and 3 set add-ons yes and no (see
                    // choiceIV).
                    choiceIV(0);
                    break;
                case R.id.ll_guarantee_no:
                    choiceIV(1);
                    break;
                case R.id.ll_expire_next_insurance_date:
                    // dateType tells the picker to write into the insurance expiry field, and the
                    // default date is set to one year ahead.
                    dateType = 1;
                    showPicker();
                    break;
                case R.id.ll_upload_yes:
                    choiceIV(2);
                    break;
                case R.id.ll_upload_no:
                    choiceIV(3);
                    break;
                case R.id.tv_short_name:
                    // Shows the full-screen overlay together with the prefix popup; the dismiss
                    // listener hides it.
                    pop_index.setAnimationStyle(R.style.pop_style_right);
                    showAsDropDown();
                    ll_all.setVisibility(View.VISIBLE);
                    break;

                case R.id.ll_old_car_buy_date:// 旧车购车日期
                    // dateType 2 sends the picked date to the old car's purchase date, with today
                    // as the default.
                    dateType = 2;
                    showPicker();
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled chooser leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            // A new series also brings a new style, so the previous color no longer applies and is
            // cleared.
            if (requestCode == 1) {
                String car_name = data.getStringExtra("carsName");// 车型名称
                car_id = data.getIntExtra("carsid", 0);// 车系id
                tv_order_car.setText(car_name);
                style_id = data.getIntExtra("style_id", 0);// 车型Ｉｄ
                tv_deliver_car_style.setText(data.getStringExtra("style_name"));// 车辆型号
                reSetColor();
            }
            // The color is cleared before the new style is applied, because colors are chosen per
            // style.
            if (requestCode == 12) {
                reSetColor();// 颜色被重置
                style_id = data.getIntExtra("style_id", 0);// 车型Ｉｄ
                tv_deliver_car_style.setText(data.getStringExtra("style_name"));// 车辆型号
            }
// 车身颜色
            if (requestCode == 13) {
                color_id = data.getIntExtra("color_id", 0);// 颜色id
                tv_talk_color.setText(data.getStringExtra("color_name"));// 车辆颜色
                // 颜色
                color_value = data.getStringExtra("color_value");
                iv_deliver_car_style.setVisibility(View.VISIBLE);
                iv_deliver_car_style.setBackgroundColor(Color.parseColor(color_value));
            }
            // The scanned text replaces whatever frame number was typed before.
            if (requestCode == 22) {
                ed_vin.setText(data.getStringExtra("result"));

            }
        }
    }

    /**
     * 0 means no color has been chosen. setData sends the color id and value only when this is
     * nonzero.
     */
    int color_id = 0;
    private int style_id = 0;

    /**
     * 车型被重置需要颜色也重置
     */
    private void reSetColor() {
        // Hides the swatch and clears the name, id and value together, so setData cannot send a
        // color left over from an earlier style.
        iv_deliver_car_style.setVisibility(View.GONE);
        tv_talk_color.setText("");// 车辆颜色
        color_id = 0;
        color_value = "";
    }

    /**
     * 贷款期限弹窗
     */
    private ListView lv_pop_from;
    private LinearLayout ll_from_dismiss;
    private PopupWindow popupWindow;
    private NumAdapter numAdapter;

    /**
     * 显示车牌简称弹窗
     */
    public void showAsDropDown() {
        // Below Android 7.0, the popup is anchored under view_line with an x offset of width. On
        // newer versions it is placed at absolute screen coordinates: with view_line at screen y
        // 300 and 2 px high, the popup's top lands at y 302.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pop_index.showAsDropDown(view_line, width, 0);// 低于7.0
        } else {// 适配7.0弹出窗口加载的相关问题
            int[] location = new int[2];
            view_line.getLocationOnScreen(location);//没有滚动的屏幕坐标
            pop_index.showAtLocation(view_line, Gravity.NO_GRAVITY, width, location[1]
                    + view_line.getHeight());
        }
    }

    private Handler handler;

    /**
     * 车辆简称 列表
     */
    private void initPopShortName() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_short_name,
                null);
        // The popup is created full-screen and then narrowed below to the display width minus
        // width.
        pop_index = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // PopupWindow needs a background drawable to close on outside touches or the back key on
        // older platform versions.
        pop_index.setBackgroundDrawable(new BitmapDrawable());
        pop_index.setFocusable(true);
        pop_index.setOnDismissListener(new poponDismissListener());


        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        // Example: a 1080 px display with width 200 gives a popup 880 px wide, which leaves the
        // offset strip uncovered.
        int mwidth = display.getWidth();

        pop_index.setWidth(mwidth - width);

        ExpandableListView lv = (ExpandableListView) view
                .findViewById(R.id.lv_short_name);
        final PopIndexCityAdapter adapter = new PopIndexCityAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The group is the first prefix character and the child is the second. Joined with
                // a space, for example "京" and "A" become "京 A", the same format that
                // changeDeliver rebuilds and setData strips.
                String province = (String) adapter.getChild(groupPosition,
                        childPosition);
                String car_prex = (String) adapter.getGroup(groupPosition);
                adapter.showChoice(groupPosition, childPosition);
                tv_short_name.setText(car_prex + " "+province);
                // Closing after a short delay leaves the new choice visible briefly before the
                // popup goes away.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pop_index.dismiss();
                    }
                }, 236);
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    private void initInsuraceTypePop() {

        View contentView = getLayoutInflater().inflate(R.layout.pop_lv, null);
        pop_type = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        pop_type.setBackgroundDrawable(new BitmapDrawable());
        pop_type.setFocusable(true);
        pop_type.setOnDismissListener(new poponDismissListener());

        lv = (MListView) contentView.findViewById(R.id.pop_lv);

        // The adapter is given the list that addDB loaded, so addDB must already have run.
        adapter = new PopAdapter<Insure_company>(this,
                Insure_companys);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Guards against a click arriving while the adapter is empty.
                if (adapter == null || adapter.getCount() <= 0) {
                    return;
                }
                Insure_company t = (Insure_company) adapter.getItem(position);
                adapter.upSelect(position);
                tv_insurance_company.setText(t.getName());
                // Name and id are taken from the same row, so the text shown and the id sent
                // always match.
                insurance_company_id = t.getId();
                // The popup closes after 200 ms, once the row has been marked as selected.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pop_type.dismiss();
                    }
                }, 200);
            }
        });

    }


    /**
     * Copies every form value and the shared state fields into delivery_info, returns it under
     * "add_delivery_info" with RESULT_OK, and finishes. It is called from the validated submit and
     * also from the save button of the back dialog, which runs no checks.
     */
    private void setData() {
        delivery_info.setCustomer_id(customer_id); // 客户id
        delivery_info.setDelivery_car_model(tv_order_car.getText().toString());// 车型名称
        delivery_info.setDelivery_car_model_id(car_id);// 车系id
        // The space is removed from the prefix only: "京 A" plus "12345" gives "京A12345". With the
        // number field empty, the result is just "京A".
        String car_no = tv_short_name.getText().toString().replace(" ", "")+ ed_car_no.getText().toString();
        delivery_info.setDelivery_car_color(tv_talk_color.getText().toString());// 车辆颜色
        delivery_info.setCar_no(car_no);// 车牌号
        // The prefix is stored with its space so that initView can show it as it is next time.
        index_sp.edit().putString("name", tv_short_name.getText().toString()).commit();// 上次的车牌简称
        delivery_info.setBuy_type(buy_type);// 付款方式
        delivery_info.setDelivery_car_style(tv_deliver_car_style.getText().toString());// 车辆型号
        delivery_info.setDelivery_car_style_id(style_id);// 车型Ｉｄ
        // The nonzero color_id test comes first, and && stops there when no color has been chosen,
        // so color_value is not read in that case.
        if (color_id != 0 && color_value.length() == 7) {// 不合法的颜色编码不传

            delivery_info.setDelivery_car_color_id(color_id);// 车身颜色id

            delivery_info.setDelivery_car_color_value(color_value);
        }
        String loan_month = tv_loan_month.getText().toString();
        // An empty loan term is sent as 0. Otherwise the text is a number set from the term list
        // (row index + 1) or from stored data.
        if (TextUtils.isEmpty(loan_month)) {// 贷款期限
            delivery_info.setLoan_month(0);
        } else {
            delivery_info.setLoan_month(Integer.parseInt(tv_loan_month.getText().toString()));
        }

        String order_money = tv_order_money.getText().toString();// 定金金额
        // A deposit of "0" or an empty deposit is not set on the result.
        if (!TextUtils.isEmpty(order_money) && !order_money.equals("0")) {
            delivery_info.setOrder_earnest_money(order_money);
        }
        delivery_info.setAmount_money(ed_amount_money.getText().toString());// 现金价
        delivery_info.setOrder_discount(ed_order_discounts.getText().toString());// 优惠金额
        delivery_info.setinsurance_amount(ed_insurance_amount.getText().toString());// 保险金额
        delivery_info.setis_insurance(is_insurance);// 1 加装保险 0 没
        delivery_info.setnext_insurance_date(CommomUtil.getLongTimePost(tv_expire_next_insurance_date.getText().toString()));// 下次保险时间
        delivery_info.setEngine_no(ed_engine_no.getText().toString()); // 发动机号
        delivery_info.setVin(ed_vin.getText().toString());// 车架号

        delivery_info.setIs_decorate(is_decorate);// 0 没有加装；1 加装
        delivery_info.setDecorate_goods(ed_decorate_goods.getText().toString());// 精品加装的赠品
        delivery_info.setLoan_amount(ed_loan_amount.getText().toString());// 贷款金额
        delivery_info.setOrder_present(ed_order_present.getText().toString());// 邀约礼品

        delivery_info.setIs_replace(is_replace);// 0没有置换，1置换
        delivery_info.setOld_car_model(ed_replace_car.getText().toString());// 置换车型
        String old_car_mileage = ed_old_car_mileage.getText().toString();
        // An empty mileage is sent as 0; otherwise the text is parsed as an int.
        if (TextUtils.isEmpty(old_car_mileage)) { // 置换车型行程
            delivery_info.setOld_car_mileage(0);
        } else
            delivery_info.setOld_car_mileage(Integer.parseInt(ed_old_car_mileage.getText().toString()));

        delivery_info.setOld_car_buy_date(tv_old_car_buy_date.getText().toString());// 旧车购车日期

        delivery_info.setInsurance_company_id(insurance_company_id);// 保险公司
        delivery_info.setInsurance_company(tv_insurance_company.getText().toString());

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The key "add_delivery_info" is what the caller reads the result under.
        bundle.putSerializable("add_delivery_info", delivery_info);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * 交车修改页面的数据
     */
    private void changeDeliver() {
        // Runs last in onCreate, so when an existing delivery is being edited its values replace
        // anything set from the intention or the order.
        Delivery_info info = (Delivery_info) getIntent().getSerializableExtra("delivery_info");
        if (info != null) {
            tv_order_car.setText(info.getDelivery_car_model());// 车系车型名称
            tv_talk_color.setText(info.getDelivery_car_color());// 车身颜色
            tv_deliver_car_style.setText(info.getDelivery_car_style());// 车型
            style_id = info.getDelivery_car_style_id(); // 车型Id
            color_id = info.getDelivery_car_color_id();// 颜色id
            color_value = info.getDelivery_car_color_value();// 颜色值
            // A color value that Color.parseColor cannot read is caught and logged, leaving the
            // swatch as it was.
            if (color_value != null) {
                try {
                    iv_deliver_car_style.setBackgroundColor(Color.parseColor(color_value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            buy_type = info.getBuy_type();
            tv_buy_type.setText(CustomUtil.getBuyType(buy_type));
            showBuyType(buy_type);
            // The loan fields are filled only when the payment type is not full payment.
            if (buy_type != 0) {
                //贷款期限
                tv_loan_month.setText(String.valueOf(info.getLoan_month()));
                ed_loan_amount.setText(info.getLoan_amount());//贷款金额
            }

            String next_insurance_date = CommomUtil.getTime(info.getNext_insurance_date());
            // A formatted date of "1970-01-01" is treated as unset and shown as empty.
            if (next_insurance_date.equals("1970-01-01")) {
                tv_expire_next_insurance_date.setText("");// 下次保险提醒时间
            } else {
                tv_expire_next_insurance_date.setText(next_insurance_date);// 下次保险提醒时间
            }

            ed_amount_money.setText(info.getAmount_money());// 成交价格
            ed_order_discounts.setText(info.getOrder_discount());// 优惠金额
            ed_insurance_amount.setText(info.getInsurance_amount());// 保险金额
            ed_vin.setText(info.getVin());// 车架号
            ed_engine_no.setText(info.getEngine_no());// 发动机号

            String car_no = info.getCar_no();
            if (!TextUtils.isEmpty(car_no)) {
                try {
                    // "京A12345" splits into the prefix "京 A" and the number "12345". A
                    // one-character plate throws inside the first setText argument, which is
                    // caught, so neither field changes.
                    tv_short_name.setText(car_no.substring(0, 1)+" "+car_no.substring(1, 2));
                    ed_car_no.setText(car_no.substring(2, car_no.length()));// 车牌号
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ed_order_present.setText(info.getOrder_present());// 邀约赠品
            is_decorate = info.getIs_decorate();// 精品加装 0 ,是否加装1
            ed_decorate_goods.setText(info.getDecorate_goods());
            is_insurance = info.getis_insurance();
            showSelect(is_insurance, is_decorate);// 加装情况

            is_replace = info.getIs_replace(); // 是否置换
            car_id = info.getDelivery_car_model_id();//车系id

            String order_money = info.getOrder_earnest_money();// 定金金额
            // A null deposit or a deposit of "0" leaves the deposit field as it is.
            if (order_money != null && !order_money.equals("0")) {
                tv_order_money.setText(order_money);
            }

            // When trade-in is on, the switch is opened, the three rows are shown, and the stored
            // values are restored. The stored purchase date is parsed as an int before it is
            // formatted.
            if (is_replace == 1) {// 置换按钮
                switchView.setOpened(true);
                ll_old_car_model.setVisibility(View.VISIBLE);
                ll_old_car_buy_date.setVisibility(View.VISIBLE);
                ll_old_car_mileage.setVisibility(View.VISIBLE);
                ed_replace_car.setText(info.getOld_car_model());// 置换车型
                tv_old_car_buy_date.setText(CommomUtil.getTime(Integer
                        .parseInt(info.getOld_car_buy_date())));// 旧车购车日期
                int old_car_mileage = info.getOld_car_mileage();
                // A mileage of 0 is shown as an empty field rather than "0".
                if (old_car_mileage == 0) {
                    ed_old_car_mileage.setText("");// 旧车里程
                } else
                    ed_old_car_mileage.setText(String.valueOf(old_car_mileage));// 旧车里程
            } else {
                switchView.setOpened(false);
                ll_old_car_model.setVisibility(View.GONE);
                ll_old_car_buy_date.setVisibility(View.GONE);
                ll_old_car_mileage.setVisibility(View.GONE);
            }
            tv_insurance_company.setText(info.getInsurance_company());// 保险公司
            insurance_company_id = info.getInsurance_company_id();// 保险公司id
        }
    }

    /**
     * 切换按钮
     *
     * @param i
     */
    private void choiceIV(int i) {
        // Each case clears both images of its yes/no pair before marking one of them, so exactly
        // one is marked. Each case also updates is_insurance or is_decorate, which the submit
        // checks read.
        switch (i) {
            case 0:// 要保险
                resetIV(iv_guarantee_yes, iv_guarantee_no);
                iv_guarantee_yes.setBackgroundResource(R.drawable.sex_on);
                is_insurance = 1;
                // The star markers flag the insurance fields, which are required on submit only
                // while insurance is selected.
                setStar(View.VISIBLE);
                break;
            case 1:// 不要保险
                resetIV(iv_guarantee_yes, iv_guarantee_no);
                iv_guarantee_no.setBackgroundResource(R.drawable.sex_on);
                is_insurance = 0;
                setStar(View.INVISIBLE);
                break;
            case 2:// 要加装
                resetIV(iv_upload_yes, iv_upload_no);
                iv_upload_yes.setBackgroundResource(R.drawable.sex_on);
                is_decorate = 1;
                ll_decorate_goods.setVisibility(View.VISIBLE);
                break;
            case 3:// 不要加装
                resetIV(iv_upload_yes, iv_upload_no);
                iv_upload_no.setBackgroundResource(R.drawable.sex_on);
                is_decorate = 0;
                ll_decorate_goods.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * All three insurance star markers change visibility together.
     */
    private void setStar(int visibility) {
        tv_star_1.setVisibility(visibility);
        tv_star_2.setVisibility(visibility);
        tv_star_3.setVisibility(visibility);
    }

    /**
     * Draws the insurance and add-on selectors from restored values without a click. The images,
     * the stars and the add-on row are set the same way choiceIV sets them.
     */
    private void showSelect(int is_insurance, int is_decorate) {
        if (is_insurance == 1) {
            resetIV(iv_guarantee_yes, iv_guarantee_no);
            iv_guarantee_yes.setBackgroundResource(R.drawable.sex_on);
            setStar(View.VISIBLE);
        } else {
            resetIV(iv_guarantee_yes, iv_guarantee_no);
            iv_guarantee_no.setBackgroundResource(R.drawable.sex_on);
            setStar(View.INVISIBLE);
        }
        if (is_decorate == 1) {
            resetIV(iv_upload_yes, iv_upload_no);
            iv_upload_yes.setBackgroundResource(R.drawable.sex_on);
            ll_decorate_goods.setVisibility(View.VISIBLE);
        } else {
            resetIV(iv_upload_yes, iv_upload_no);
            iv_upload_no.setBackgroundResource(R.drawable.sex_on);
            ll_decorate_goods.setVisibility(View.GONE);
        }

    }

    /**
     * Sets both images of a yes/no pair to the unselected drawable.
     */
    private void resetIV(ImageView iv_yes, ImageView iv_no) {
        iv_yes.setBackgroundResource(R.drawable.sex_off);
        iv_no.setBackgroundResource(R.drawable.sex_off);
    }

    private ChoiceDialog choiceDialog = null;

    /**
     * The three click handlers are attached again each time the dialog is shown. After a choice,
     * cancellDialog sets the field to null, so the next call builds a fresh dialog.
     */
    private void showChoiceDialog() {
        if (choiceDialog == null) {
            choiceDialog = new ChoiceDialog(this, R.style.dialog_style);
            choiceDialog.setContent1("分期");
            choiceDialog.setContent2("先全款后分期");
        }
        choiceDialog.show();
        choiceDialog.ll_add.setVisibility(View.VISIBLE);
        choiceDialog.tv_frist.setText("全款");
        choiceDialog.ll_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ll_add selects type 0, ll_delect type 1 and ll_dismiss type 2. Each one also
                // updates the label and the loan rows.
                tv_buy_type.setText("全款");
                buy_type = 0;
                showBuyType(buy_type);
                cancellDialog();
            }
        });
        choiceDialog.ll_delect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_buy_type.setText("分期");
                buy_type = 1;
                showBuyType(buy_type);
                cancellDialog();
            }
        });
        choiceDialog.ll_dismiss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_buy_type.setText("先全款后分期");
                buy_type = 2;
                showBuyType(buy_type);
                cancellDialog();
            }
        });
    }

    /**
     * Any nonzero type shows the loan term, the loan amount and their dividers; type 0 hides all
     * four.
     */
    private void showBuyType(int buy_type) {
        if (buy_type == 0) {
            view_buy.setVisibility(View.GONE);
            ll_loan_monty.setVisibility(View.GONE);
            ll_loan_amount.setVisibility(View.GONE);
            view_loan_amount.setVisibility(View.GONE);
        } else {
            //显示贷款期限
            ll_loan_monty.setVisibility(View.VISIBLE);
            view_buy.setVisibility(View.VISIBLE);
            ll_loan_amount.setVisibility(View.VISIBLE);
            view_loan_amount.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Setting the field to null makes the next showChoiceDialog call create a new dialog.
     */
    private void cancellDialog() {
        if (choiceDialog != null) {
            choiceDialog.dismiss();
            choiceDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Returning true consumes the back key, so the activity stays open until the user answers
        // the save prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCusDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private CustomDialog customDialog = null;

    /**
     * 阻止用户输入返回时提示框
     */
    private void showCusDialog() {

        // Like the payment dialog, this dialog is created on demand and set back to null after a
        // choice.
        if (customDialog == null) {
            customDialog = new CustomDialog(this, R.style.dialog_style);
            customDialog.setTitle("提示");
            customDialog.setMsg("亲，是否保存刚刚编辑的内容？");
        }
        customDialog.show();
        customDialog.bt_qr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving goes straight to setData and skips the checks that the submit button
                // runs.
                setData();
                cacellDilog();
            }
        });
        customDialog.bt_qx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cacellDilog();
                // Discarding clears the "talk_delivery" preferences and finishes without setting a
                // result.
                sp.edit().clear().commit();
                finish();

            }
        });
    }

    private void cacellDilog() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;

        }
    }

    private Date_pickerDialog pickerDialog = null;

    private void showPicker() {
        if (pickerDialog == null) {
            // The start date given here is replaced by the datePicker.init call further down.
            pickerDialog = new Date_pickerDialog(this, R.style.dialog_date_style, null, 2015, 12, 12);
        }
        Window window = pickerDialog.getWindow();
        window.setWindowAnimations(R.style.popwin_anim_style);
        window.setGravity(Gravity.BOTTOM);
        pickerDialog.show();
        pickerDialog.ll_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismissPicker sets the field to null, so the next showPicker builds a new
                // dialog.
                dismissPicker();
                if (dateType == 1) {
                    tv_expire_next_insurance_date.setText(date);
                }
                if (dateType == 2) {
                    tv_old_car_buy_date.setText(date);// 购车日期
                }
            }
        });
        pickerDialog.ll_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPicker();
                if (dateType == 1) {
                    // The clear button empties only the field that belongs to the current
                    // dateType.
                    tv_expire_next_insurance_date.setText("");
                }
                if (dateType == 2) {
                    tv_old_car_buy_date.setText("");// 购车日期
                }

            }
        });
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Example: for the expiry date, a current day of 5 with month index 2 becomes the same day
        // and month one year later.
        if (dateType == 1) {                        //对下次到期时间当天加一年
            c.add(Calendar.YEAR, 1);
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added before padding: month index 2 and day 5 give
        // "...-03-05". This default is kept if the user confirms without moving the picker.
        date = year + "-" + getM((month + 1)) + "-" + getD(day);
        pickerDialog.datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                date = year + "-" + getM((monthOfYear + 1)) + "-" + getD(dayOfMonth);
            }
        });
    }

    private void dismissPicker() {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    private String date = "";

    /**
     * Pads to two digits: 3 gives "03" and 12 gives "12". getD does the same for days.
     */
    private String getM(int m) {
        return m < 10 ? "0" + m : String.valueOf(m);
    }

    private String getD(int d) {
        return d < 10 ? "0" + d : String.valueOf(d);
    }

    private void initPopup() {
        // 加载弹出窗口的布局
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mLayoutInflater.inflate(R.layout.pop_list_from, null);
        lv_pop_from = (ListView) v.findViewById(R.id.list);

        numAdapter = new NumAdapter(this);
        lv_pop_from.setAdapter(numAdapter);
        lv_pop_from.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The term shown is the row index plus one, so the first row gives "1".
                tv_loan_month.setText(String.valueOf(position + 1));
                popupWindow.dismiss();
            }
        });
        ll_from_dismiss = (LinearLayout) v.findViewById(R.id.ll_from_dismiss);
        ll_from_dismiss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clear control empties the loan term, which makes it fail the required check
                // when the payment type is 1.
                tv_loan_month.setText("");
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Shared by all three popups. It restores the window alpha and hides ll_all, even for popups
     * that never showed ll_all.
     */
    class poponDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            ll_all.setVisibility(View.GONE);

        }
    }

    /**
     * 设置背景的透明度，0.0-1.0，1为完全不透明，0为完全透明
     */
    private void backgroundAlpha(float cf) {
        // The alpha applies to the activity's own window: 0.5 dims it while a popup is open and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = cf;
        getWindow().setAttributes(lp);

    }


}
