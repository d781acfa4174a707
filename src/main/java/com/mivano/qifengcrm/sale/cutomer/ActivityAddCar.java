/*
 * Shows a form for one vehicle of a customer and sends it to one of three server endpoints: a new
 * car for the customer, an edit of an existing car, or the conversion of the customer into a
 * retained customer. The launching intent picks the mode: a nonzero car_id means edit, otherwise
 * is_add 0 means conversion and any other is_add means add, and each mode prefills the form
 * differently from a serialized Customer_detail extra. Model, style, colour, VIN scan and service
 * advisor are chosen in child activities whose results arrive in onActivityResult. Buy type,
 * dates, loan years, insurance company and plate prefix come from a dialog and popups inside this
 * screen. The choices live in int fields such as buy_type, is_insurance and style_id; on save the
 * form is validated, a parameter map is built from those fields and the text views, and it is
 * posted with Volley.
 */
package com.mivano.qifengcrm.sale.cutomer;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.NumAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.Insure_company;
import com.mivano.qifengcrm.sa.ui.adapter.PopAdapter;
import com.mivano.qifengcrm.sa.ui.adapter.PopIndexCityAdapter;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_Deal;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_retain;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarColorChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarStyleChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.InputLowerToUpper;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.dialog.Date_pickerDialog;
import com.mivano.qifengcrm.view.refresh.MListView;
import com.mivano.qifengcrm.view.zxing.activity.CaptureActivity;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Form state is split in two. Text views and edit texts are read back directly when the request
 * map is built, and int fields hold the ids and flags that have no visible text of their own. Any
 * code that changes a selection has to update both halves together, as onActivityResult and the
 * click handlers do.
 */
public class ActivityAddCar extends BaseActivity {
    /**
     * Row layouts that act as tap targets; event() attaches the shared listener to most of them,
     * and some (loan rows, decoration goods, real-name row) are also shown or hidden by the mode
     * and by buy or decoration choices.
     */
    private LinearLayout ll_add_car, ll_buy_date, ll_buy_type,
            ll_yes_insure, ll_no_insure, ll_no_decorate, ll_add_car_style,
            ll_add_car_color, ll_load_date, ll_yes_decorate, ll_next_insurance_date,
            ll_owner_type_yes, ll_owner_type_no, ll_yes_replace, ll_no_replace, ll_replace_;
    private LinearLayout ll_load_money, ll_real_name, ll_insurance_company, ll_all,
            ll_decorate_goods;
    private TextView tv_add_car, tv_buy_date, tv_add_car_style, tv_car_color, tv_car_no_index,
            tv_buy_type, tv_load_month, tv_next_insurance_date, tv_insurance_company,
            tv_star_1, tv_star_2, tv_star_3, tv_realname;
    private EditText ed_load_months, ed_vin, ed_engine_no, ed_amount_money, ed_owner_name,
            ed_owner_phones, ed_car_no, ed_decorate_goods, ed_note, ed_insurance_amount;
    private ImageView iv_yes_insure, iv_no_insure, iv_add_car_style, iv_yes_decorate, iv_scan,
            iv_no_decorate, iv_owner_type_yes, iv_owner_type_no, iv_yes_replace, iv_no_replace;
    /**
     * Request code for the scanner activity; onActivityResult copies its "result" extra into the
     * VIN field.
     */
    private final int SCAN_CODE = 51;
    /**
     * Selection flags that feed the request map. buy_type is 0, 1 or 2 as set by the choice
     * dialog; is_insurance, is_decorate and owner_type are 0 or 1 from the radio rows;
     * is_cahange_car_id and is_add come from the intent and choose the save mode; width is a pixel
     * offset used to place and size the plate-prefix popup.
     */
    private int buy_type = 0, is_insurance = 0, owner_type = 0, buy_car_model_id = 0,
            is_decorate = 0, is_cahange_car_id = 0, customer_id = 0, width = 0, is_add = 0;
    /**
     * Preferences named "car_no_index"; its "name" key holds the last plate prefix, which initView
     * shows as the default and each successful save overwrites.
     */
    private SharedPreferences sp;
    /**
     * Login preferences named "loading", read here for user_id and real_name; the save methods
     * open the same name again for account_id and session_id.
     */
    private SharedPreferences sp_main;
    /**
     * Request code for the advisor list; its result replaces sa_user_id and the name shown in
     * tv_realname.
     */
    private final int TO_SALE = 69;
    /**
     * Selected style id; 0 means none, and the colour row refuses to open while it is 0.
     */
    int style_id = 0;
    private View view_line;
    /**
     * Buy-type dialog, kept while open and set back to null by cancellDialog so the next tap
     * builds a new one.
     */
    private ChoiceDialog choiceDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        // This title is the add-mode one; hasChangeCar and is_to_retain set a different title when
        // the intent selects edit or conversion.
        initActionBar("增加车辆", R.drawable.btn_back, R.drawable.changepwd, listener);
        sp_main = getSharedPreferences("loading", MODE_PRIVATE);
        // The advisor defaults to the logged-in user's id; conversion from stage 1 or 3 resets it
        // to 0 so an advisor has to be picked.
        sa_user_id = sp_main.getInt("user_id", 0);
        Intent intent = this.getIntent();
        customer_id = intent.getIntExtra("customer_id", 0);
        is_add = intent.getIntExtra("is_add", 0);
        // Database handle that addDB queries for the insurance company list.
        db = App.dbInstance(this);
        handler = new Handler();
        // The setup runs on the next pass of the main loop, after onCreate returns. Order matters:
        // initView must bind views before anything touches them; addDB fills Insure_companys
        // before initInsuraceTypePop builds its adapter on that list; addDB writes owner name and
        // phone from extras before hasChangeCar may overwrite them; hasChangeCar sets
        // is_cahange_car_id before is_to_retain tests it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                initView();
                initPopup();
                addDB();
                hasChangeCar();
                is_to_retain();
                event();
                initInsuraceTypePop();
                initPopShortName();
            }
        });
    }

    /**
     * Edit mode. A nonzero car_id extra hides the advisor row, changes the title and copies every
     * field of the "com.mivano.change_car" Customer_detail into the form, including the ids that
     * the save request sends back.
     */
    private void hasChangeCar() {
        is_cahange_car_id = this.getIntent().getIntExtra("car_id", 0);
        if (is_cahange_car_id != 0) {
            ll_real_name.setVisibility(View.GONE);
            initActionBar("修改车辆", R.drawable.btn_back, R.drawable.changepwd, listener);
            Customer_detail detail = (Customer_detail) this
                    .getIntent().getSerializableExtra("com.mivano.change_car");
            if (detail != null) {
                tv_add_car.setText(detail.getBuy_car_model());
                buy_car_model_id = detail.getBuy_car_model_id();
                tv_add_car_style.setText(detail.getBuy_car_style());
                style_id = detail.getBuy_car_style_id();
                color_id = detail.getBuy_car_color_id();
                color_value = detail.getBuy_car_color_value();
                // Only a seven-character value, the length of the "#RRGGBB" form, is passed to
                // Color.parseColor; empty or other lengths hide the swatch instead.
                if (!TextUtils.isEmpty(color_value) && color_value.length() == 7) {
                    iv_add_car_style.setBackgroundColor(Color.parseColor(color_value));
                } else {
                    iv_add_car_style.setVisibility(View.GONE);
                }
                tv_car_color.setText(detail.getBuy_car_color());
                tv_buy_date.setText(CommomUtil.getTime(detail.getBuy_car_date()));
                buy_type = detail.getBuy_type();
                tv_buy_type.setText(CustomUtil.getBuyType(buy_type));
                // Buy type 0 hides both loan rows; any other value shows them and fills the loan
                // fields.
                if (buy_type == 0) {
                    ll_load_money.setVisibility(View.GONE);
                    ll_load_date.setVisibility(View.GONE);
                } else {
                    ll_load_money.setVisibility(View.VISIBLE);
                    ll_load_date.setVisibility(View.VISIBLE);
                    // The detail carries the loan in months and the form shows years, so integer
                    // division is used: 36 months shows "3", and 30 months shows "2".
                    tv_load_month.setText(String.valueOf(detail.getLoan_month() / 12));
                    ed_load_months.setText(detail.getLoan_amount());
                }
                // Insurance 1 marks the yes icon and shows the three required-field stars; any
                // other value marks no and hides them.
                is_insurance = detail.getis_insurance();
                if (is_insurance == 1) {
                    resetIV(iv_yes_insure, iv_no_insure);
                    iv_yes_insure.setBackgroundResource(R.drawable.sex_on);
                    setStar(View.VISIBLE);
                } else {
                    resetIV(iv_yes_insure, iv_no_insure);
                    iv_no_insure.setBackgroundResource(R.drawable.sex_on);
                    setStar(View.INVISIBLE);
                }
                ed_amount_money.setText(detail.getAmount_money());
                is_decorate = detail.getIs_decorate();
                if (is_decorate == 1) {
                    resetIV(iv_yes_decorate, iv_no_decorate);
                    iv_yes_decorate.setBackgroundResource(R.drawable.sex_on);
                    ll_decorate_goods.setVisibility(View.VISIBLE);
                } else {
                    resetIV(iv_yes_decorate, iv_no_decorate);
                    iv_no_decorate.setBackgroundResource(R.drawable.sex_on);
                    ll_decorate_goods.setVisibility(View.GONE);
                }
                tv_next_insurance_date.setText(CommomUtil.getTime(detail.getNext_insurance_date()));
                tv_insurance_company.setText(detail.getInsurance_company());
                insurance_company_id = detail.getInsurance_company_id();
                ed_insurance_amount.setText(detail.getInsurance_amount());
                ed_vin.setText(detail.getVin());
                ed_engine_no.setText(detail.getEngine_no());
                // A stored plate is split back into the form's two parts: its first two characters
                // become the index label with a space between them, and the rest goes to the edit
                // text. For "XY12345" the label becomes "X Y" and the field "12345", the reverse
                // of how the save methods join them. A one-character plate throws in substring and
                // is caught, leaving the default label.
                String car_no = detail.getCar_no();
                if (!TextUtils.isEmpty(car_no)) {
                    try {
                        tv_car_no_index.setText(car_no.substring(0, 1) + " " + car_no.substring(1, 2));
                        ed_car_no.setText(car_no.substring(2, car_no.length()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ed_owner_name.setText(detail.getOwner_name());
                ed_owner_phones.setText(detail.getOwner_phone());
                owner_type = detail.getOwner_type();
                showType(owner_type);
            }
        }
    }

    /**
     * Draws the owner-type radio pair from the value: 1 marks the yes icon, every other value
     * marks the no icon. resetIV clears both icons first so only one stays on.
     */
    private void showType(int owner_type) {
        if (owner_type == 1) {
            resetIV(iv_owner_type_yes, iv_owner_type_no);
            iv_owner_type_yes.setBackgroundResource(R.drawable.sex_on);
        } else {
            resetIV(iv_owner_type_yes, iv_owner_type_no);
            iv_owner_type_no.setBackgroundResource(R.drawable.sex_on);
        }
    }

    /**
     * Binds every view field and sets the defaults that do not depend on the mode. It has to run
     * before any other setup step because they all dereference these fields.
     */
    private void initView() {
        // Opens the plate-prefix preferences that the save callbacks later write to.
        sp = getSharedPreferences("car_no_index", MODE_APPEND);
        view_line = findViewById(R.id.view_line);
        tv_star_1 = (TextView) findViewById(R.id.tv_star_1);
        tv_star_2 = (TextView) findViewById(R.id.tv_star_2);
        tv_star_3 = (TextView) findViewById(R.id.tv_star_3);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        ed_decorate_goods = (EditText) findViewById(R.id.ed_decorate_goods);
        ll_decorate_goods = (LinearLayout) findViewById(R.id.ll_decorate_goods);
        ll_real_name = (LinearLayout) findViewById(R.id.ll_real_name);
        tv_car_no_index = (TextView) findViewById(R.id.tv_car_no_index);
        ll_insurance_company = (LinearLayout) findViewById(R.id.ll_insurance_company);
        tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);
        ll_add_car = (LinearLayout) findViewById(R.id.ll_add_car);
        tv_add_car = (TextView) findViewById(R.id.tv_add_car);
        ll_buy_date = (LinearLayout) findViewById(R.id.ll_buy_date);
        tv_buy_date = (TextView) findViewById(R.id.tv_buy_date);
        tv_add_car_style = (TextView) findViewById(R.id.tv_add_car_style);
        ll_add_car_style = (LinearLayout) findViewById(R.id.ll_add_car_style);
        // The colour swatch is held in iv_add_car_style though it is bound to the colour image
        // view; all colour code below refers to it by this name.
        iv_add_car_style = (ImageView) findViewById(R.id.iv_add_car_color);
        ll_add_car_color = (LinearLayout) findViewById(R.id.ll_add_car_color);
        ll_next_insurance_date = (LinearLayout) findViewById(R.id.ll_next_insurance_date);
        tv_next_insurance_date = (TextView) findViewById(R.id.tv_next_insurance_date);
        ll_buy_type = (LinearLayout) findViewById(R.id.ll_buy_type);
        tv_buy_type = (TextView) findViewById(R.id.tv_buy_types);
        ll_load_money = (LinearLayout) findViewById(R.id.ll_load_money);
        ll_load_date = (LinearLayout) findViewById(R.id.ll_load_date);
        ll_yes_insure = (LinearLayout) findViewById(R.id.ll_yes_insure);
        ll_no_insure = (LinearLayout) findViewById(R.id.ll_no_insure);
        iv_yes_insure = (ImageView) findViewById(R.id.iv_yes_insure);
        iv_no_insure = (ImageView) findViewById(R.id.iv_no_insure);
        ll_yes_replace = (LinearLayout) findViewById(R.id.ll_yes_replace);
        ll_no_replace = (LinearLayout) findViewById(R.id.ll_no_replace);
        ll_owner_type_yes = (LinearLayout) findViewById(R.id.ll_owner_type_yes);
        ll_owner_type_no = (LinearLayout) findViewById(R.id.ll_owner_type_no);
        iv_owner_type_yes = (ImageView) findViewById(R.id.iv_owner_type_yes);
        iv_owner_type_no = (ImageView) findViewById(R.id.iv_owner_type_no);
        ll_replace_ = (LinearLayout) findViewById(R.id.ll_replace_);
        ed_owner_name = (EditText) findViewById(R.id.ed_owner_name);
        ed_owner_phones = (EditText) findViewById(R.id.ed_owner_phones);
        ed_car_no = (EditText) findViewById(R.id.ed_car_no);
        iv_yes_replace = (ImageView) findViewById(R.id.iv_yes_replace);
        iv_no_replace = (ImageView) findViewById(R.id.iv_no_replace);
        tv_car_color = (TextView) findViewById(R.id.tv_car_color);
        tv_load_month = (TextView) findViewById(R.id.tv_load_month);
        ed_load_months = (EditText) findViewById(R.id.ed_load_months);
        ed_amount_money = (EditText) findViewById(R.id.ed_amount_money);
        ed_insurance_amount = (EditText) findViewById(R.id.ed_insurance_amount);
        ed_engine_no = (EditText) findViewById(R.id.ed_engine_no);
        ed_vin = (EditText) findViewById(R.id.ed_vins);
        ll_yes_decorate = (LinearLayout) findViewById(R.id.ll_yes_decorate);
        ll_no_decorate = (LinearLayout) findViewById(R.id.ll_no_decorate);
        iv_no_decorate = (ImageView) findViewById(R.id.iv_no_decorate);
        iv_yes_decorate = (ImageView) findViewById(R.id.iv_yes_decorate);
        ed_note = (EditText) findViewById(R.id.ed_note);
        // Pixel offset from a dimension resource; showAsDropDown shifts the plate-prefix popup
        // right by it and initPopShortName narrows the popup by the same amount.
        width = this.getResources().getDimensionPixelOffset(R.dimen.diskuss_height);
        // The prefix label starts with the last saved prefix, or the default in the getString call
        // when nothing was saved.
        String name = sp.getString("name", "京 A");
        tv_car_no_index.setText(name);
        tv_realname.setText(sp_main.getString("real_name", ""));
    }

    /**
     * Conversion mode, taken only when the intent asks for neither add nor edit. It hides the
     * replace row and, for stage_id 1 or 3, prefills from the "deliver_msg" Customer_detail; other
     * stages leave the form empty apart from the owner fields set by addDB.
     */
    private void is_to_retain() {
        Intent intent = this.getIntent();
        if (is_add == 0 && is_cahange_car_id == 0) {
            ll_replace_.setVisibility(View.GONE);
            initActionBar("转为保有客户", R.drawable.btn_back, R.drawable.changepwd, listener);
            int stage_id = intent.getIntExtra("stage_id", 0);
            // For these stages the advisor is cleared, and customer_to_retain refuses to send
            // while tv_realname is empty, so the user has to pick one through the advisor list.
            if (stage_id == 3 || stage_id == 1) {
                sa_user_id = 0;
                tv_realname.setText("");
                Customer_detail detail = (Customer_detail) intent.getSerializableExtra("deliver_msg");
                if (detail != null) {
                    buy_type = detail.getBuy_type();
                    HideBuyType(buy_type);
                    tv_buy_type.setText(CustomUtil.getBuyType(buy_type));
                    // A next-insurance date of 0 leaves the field empty instead of formatting 0 as
                    // a date.
                    if (detail.getNext_insurance_date() == 0) {
                        tv_next_insurance_date.setText("");
                    } else {
                        tv_next_insurance_date.setText(CommomUtil.getTime(detail.getNext_insurance_date()));
                    }
                    // Stage 1 copies only the intended model and style. Setting carsid lets the
                    // style and colour rows open; buy_car_model_id keeps its value until a model
                    // is picked in the chooser.
                    if (stage_id == 1) {
                        carsid = detail.getIntent_car_model_id();
                        tv_add_car.setText(detail.getIntent_car_model());
                        tv_add_car_style.setText(detail.getIntent_car_style());
                        style_id = detail.getIntent_car_style_id();
                    } else {
                        tv_insurance_company.setText(detail.getInsurance_company());
                        insurance_company_id = detail.getInsurance_company_id();
                        carsid = detail.getDelivery_car_model_id();
                        buy_car_model_id = carsid;
                        style_id = detail.getDelivery_car_style_id();
                        color_id = detail.getDelivery_car_color_id();
                        color_value = detail.getDelivery_car_color_value();
                        // A null colour value or the string "0" hides the swatch; a value that
                        // Color.parseColor rejects throws and is caught, which hides the swatch as
                        // well.
                        if (color_value != null && !color_value.equals("0")) {
                            try {
                                iv_add_car_style.setBackgroundColor(Color.parseColor(color_value));
                            } catch (Exception e) {
                                e.printStackTrace();
                                iv_add_car_style.setVisibility(View.GONE);
                            }
                        } else {
                            iv_add_car_style.setVisibility(View.GONE);
                        }
                        tv_add_car.setText(detail.getDelivery_car_model());
                        tv_add_car_style.setText(detail.getDelivery_car_style());
                        tv_car_color.setText(detail.getDelivery_car_color());
                        tv_buy_date.setText(CommomUtil.getTime(detail.getDelivery_date()));
                        // Loan years and amount are filled only for a non-cash buy type, matching
                        // the rows HideBuyType made visible above.
                        if (buy_type != 0) {
                            tv_load_month.setText(String.valueOf(detail.getLoan_month() / 12));
                            ed_load_months.setText(detail.getLoan_amount());
                        }
                        ed_amount_money.setText(detail.getAmount_money());
                        ed_insurance_amount.setText(detail.getInsurance_amount());
                        ed_vin.setText(detail.getVin());
                        ed_engine_no.setText(detail.getEngine_no());
                        String car_no = detail.getCar_no();
                        if (!TextUtils.isEmpty(car_no)) {
                            try {
                                tv_car_no_index.setText(car_no.substring(0, 1) + " " + car_no.substring(1, 2));
                                ed_car_no.setText(car_no.substring(2, car_no.length()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ed_owner_name.setText(detail.getName());
                        ed_owner_phones.setText(detail.getMobile());
                        owner_type = detail.getOwner_type();
                        is_decorate = detail.getIs_decorate();
                        ed_decorate_goods.setText(detail.getDecorate_goods());
                        is_insurance = detail.getis_insurance();
                        // The radio helpers redraw the icons and dependent rows from the flags
                        // just copied, so the stars and decoration row agree with the data.
                        showType(owner_type);
                        show_insure(is_insurance);
                        show_decorate(is_decorate);
                    }
                }
            }
        }
    }

    /**
     * Wires input handling. Both the VIN and plate fields display their text in upper case through
     * InputLowerToUpper, and the save methods also call toUpperCase on the text they send. Every
     * tappable row, the scan icon, the advisor name and the plate prefix share the one listener
     * below.
     */
    private void event() {
        InputLowerToUpper toUpper = new InputLowerToUpper();
        ed_vin.setTransformationMethod(toUpper);
        ed_car_no.setTransformationMethod(toUpper);
        ll_add_car.setOnClickListener(listener);
        ll_buy_date.setOnClickListener(listener);
        ll_next_insurance_date.setOnClickListener(listener);
        ll_buy_type.setOnClickListener(listener);
        ll_yes_insure.setOnClickListener(listener);
        ll_no_insure.setOnClickListener(listener);
        ll_no_decorate.setOnClickListener(listener);
        ll_add_car_style.setOnClickListener(listener);
        ll_add_car_color.setOnClickListener(listener);
        ll_load_date.setOnClickListener(listener);
        ll_yes_decorate.setOnClickListener(listener);
        ll_owner_type_yes.setOnClickListener(listener);
        ll_owner_type_no.setOnClickListener(listener);
        ll_yes_replace.setOnClickListener(listener);
        ll_no_replace.setOnClickListener(listener);
        ll_insurance_company.setOnClickListener(listener);
        iv_scan.setOnClickListener(listener);
        tv_realname.setOnClickListener(listener);
        tv_car_no_index.setOnClickListener(listener);
    }

    /**
     * One click handler for the whole screen, dispatching on view id. It also serves the action
     * bar, which is why ll_left (close) and ll_right (save) appear among the form rows.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_left:
                    ActivityAddCar.this.finish();
                    break;
                case R.id.ll_add_car:
                    Intent intent = new Intent(ActivityAddCar.this,
                            ActivityCarsChoice.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.ll_buy_date:
                    // DateType tells the shared date picker which field its confirm and cancel
                    // buttons write: 1 for the buy date, 2 for the next insurance date.
                    DateType = 1;
                    showPicker();
                    break;
                case R.id.ll_add_car_style:
                    // Styles belong to a model, so the style chooser opens only after a model has
                    // set carsid; likewise colours belong to a style and need style_id.
                    if (carsid == 0) {
                        CommomUtil.showToast(ActivityAddCar.this, "请先选择车系");
                        break;
                    }
                    intent = new Intent(ActivityAddCar.this, ActivityCarStyleChoice.class);
                    intent.putExtra("carsid", carsid);
                    startActivityForResult(intent, 23);
                    break;
                case R.id.ll_buy_type:
                    showChoiceDialog();
                    break;
                case R.id.ll_add_car_color:
                    if (style_id == 0) {
                        CommomUtil.showToast(ActivityAddCar.this, "请先选择车型");
                        break;
                    }
                    intent = new Intent(ActivityAddCar.this,
                            ActivityCarColorChoice.class);
                    intent.putExtra("style_id", style_id);
                    startActivityForResult(intent, 22);
                    break;
                case R.id.ll_load_date:
                    // Loan-year popup. The window is dimmed to half opacity while it shows, and
                    // poponDismissListener brings it back to full opacity when it closes.
                    popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    View v = ((LayoutInflater) getApplicationContext().getSystemService(
                            LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_task_order, null);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.5f);
                    break;
                case R.id.ll_yes_decorate:
                    is_decorate = 1;
                    show_decorate(is_decorate);
                    break;
                case R.id.ll_no_decorate:
                    is_decorate = 0;
                    show_decorate(is_decorate);
                    break;
                // The insurance and decoration radios only set the flag and let show_insure or
                // show_decorate redraw icons, stars and the goods row from it.
                case R.id.ll_yes_insure:
                    is_insurance = 1;
                    show_insure(is_insurance);
                    break;
                case R.id.ll_no_insure:
                    is_insurance = 0;
                    show_insure(is_insurance);
                    break;
                case R.id.ll_owner_type_yes:
                    resetIV(iv_owner_type_yes, iv_owner_type_no);
                    owner_type = 1;
                    iv_owner_type_yes.setBackgroundResource(R.drawable.sex_on);
                    break;
                case R.id.ll_owner_type_no:
                    resetIV(iv_owner_type_yes, iv_owner_type_no);
                    iv_owner_type_no.setBackgroundResource(R.drawable.sex_on);
                    owner_type = 0;
                    break;
                // The replace radio is drawn inline; is_replace is sent by addCar and changeCar,
                // while customer_to_retain leaves it out.
                case R.id.ll_yes_replace:
                    iv_yes_replace.setBackgroundResource(R.drawable.sex_on);
                    iv_no_replace.setBackgroundResource(R.drawable.sex_off);
                    is_replace = 1;
                    break;
                case R.id.ll_no_replace:
                    iv_yes_replace.setBackgroundResource(R.drawable.sex_off);
                    iv_no_replace.setBackgroundResource(R.drawable.sex_on);
                    is_replace = 0;
                    break;
                case R.id.ll_insurance_company:
                    backgroundAlpha(0.5f);
                    pop_type.setAnimationStyle(R.style.popwin_anim_style);
                    pop_type.showAtLocation(ll_insurance_company, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.ll_next_insurance_date:
                    DateType = 2;
                    showPicker();
                    break;
                // Without camera permission the tap only sends the request with code 100 and
                // returns; the scanner opens on a tap made while the permission is held.
                case R.id.iv_scan:
                    if (!AndPermission.hasPermission(ActivityAddCar.this, Manifest.permission.CAMERA)) {
                        AndPermission.with(ActivityAddCar.this)
                                .requestCode(100)
                                .permission(Manifest.permission.CAMERA)
                                .send();
                        return;
                    }
                    intent = new Intent(ActivityAddCar.this, CaptureActivity.class);
                    startActivityForResult(intent, SCAN_CODE);
                    break;
                case R.id.tv_car_no_index:
                    // Shows the plate-prefix popup and ll_all together; the dismiss listener hides
                    // ll_all again when the popup closes.
                    pop_index.setAnimationStyle(R.style.pop_style_right);
                    showAsDropDown();
                    ll_all.setVisibility(View.VISIBLE);
                    break;
                case R.id.ll_right:
                    // Save validation runs top to bottom and stops at the first failure with a
                    // toast. A model is always required; the phone, plate length and decoration
                    // goods are checked only when filled in or switched on, and the three
                    // insurance fields only when insurance is yes.
                    if (tv_add_car.getText().length() == 0) {
                        CommomUtil.showToast(ActivityAddCar.this, "请选择车型");
                        break;
                    }
                    if (ed_owner_phones.getText().length() != 0 && !CommomUtil.isMobileNO(ed_owner_phones.getText().toString())) {
                        CommomUtil.showToast(ActivityAddCar.this, "车主手机号码输入错误");
                        break;
                    }
                    // This check counts spaces and skips an empty field; the later checks reject
                    // an empty plate and count without spaces. For "12 34" this check passes with
                    // five characters, and the later one fails with four.
                    if (!TextUtils.isEmpty(ed_car_no.getText().toString()) && ed_car_no.getText().toString().length() < 5) {
                        CommomUtil.showToast(ActivityAddCar.this, "车牌号未输入完整");
                        break;
                    }
                    if (is_decorate == 1 && TextUtils.isEmpty(ed_decorate_goods.getText().toString())) {
                        CommomUtil.showToast(ActivityAddCar.this, "请填写精品装饰");
                        break;
                    }
                    if (is_insurance == 1) {
                        if (TextUtils.isEmpty(tv_insurance_company.getText().toString())) {
                            CommomUtil.showToast(ActivityAddCar.this, "请选择保险公司");
                            break;
                        }
                        if (TextUtils.isEmpty(tv_next_insurance_date.getText().toString())) {
                            CommomUtil.showToast(ActivityAddCar.this, "请选择保险到期日");
                            break;
                        }
                        if (TextUtils.isEmpty(ed_insurance_amount.getText().toString())) {
                            CommomUtil.showToast(ActivityAddCar.this, "请填写保险金额");
                            break;
                        }
                        // Only an amount exactly equal to zero is rejected here. Text that is
                        // not a plain number is treated as a missing amount.
                        double insurance_amount;
                        try {
                            insurance_amount = Double.parseDouble(ed_insurance_amount.getText().toString());
                        } catch (NumberFormatException e) {
                            CommomUtil.showToast(ActivityAddCar.this, "请填写保险金额");
                            break;
                        }
                        if (insurance_amount == 0) {
                            CommomUtil.showToast(ActivityAddCar.this, "保险金额应该大于0");
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(ed_car_no.getText().toString())) {
                        CommomUtil.showToast(ActivityAddCar.this, "请填写车牌号");
                        break;
                    }
                    if (ed_car_no.getText().toString().replace(" ", "").length() < 5) {
                        CommomUtil.showToast(ActivityAddCar.this, "车牌号未填写完整");
                        break;
                    }
                    // Mode dispatch matches onCreate's reading of the intent: a car id means edit,
                    // otherwise is_add 0 means conversion and anything else means add.
                    if (is_cahange_car_id != 0) {
                        changeCar(is_cahange_car_id);
                    } else if (is_add == 0) {
                        customer_to_retain();
                    } else {
                        addCar();
                    }
                    break;
                case R.id.tv_realname:
                    // Opens the advisor list with flags that the list reads; only the request code
                    // matters here.
                    Intent intent_to_sa = new Intent(ActivityAddCar.this, SaleListActivity.class);
                    intent_to_sa.putExtra("TO_SALE", 1);
                    intent_to_sa.putExtra("sa", 1);
                    intent_to_sa.putExtra("from_sa", 1);
                    // onActivityResult handles TO_SALE by storing the chosen
                    // advisor id and name.
                    startActivityForResult(intent_to_sa, TO_SALE);
                    break;
            }
        }
    };
    /**
     * sa_user_id is the advisor sent by addCar and customer_to_retain; insurance_company_id comes
     * from the company popup or prefilled data; is_replace comes from the replace radios.
     */
    private int sa_user_id = 0, insurance_company_id = 0, is_replace = 0;

    /**
     * Applies the results of the child activities, but only when they return RESULT_OK; a
     * cancelled chooser leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A model pick also brings a style, and both replace the old ones, so the colour
            // chosen for the old style is cleared first. The model id is written to both carsid,
            // which gates the style row, and buy_car_model_id, which is sent.
            if (requestCode == 1) {
                reSetColor();
                String car_name = data.getStringExtra("carsName");
                carsid = data.getIntExtra("carsid", 0);
                buy_car_model_id = carsid;
                tv_add_car.setText(car_name);
                style_id = data.getIntExtra("style_id", 0);
                tv_add_car_style.setText(data.getStringExtra("style_name"));
            }
            // A new style keeps the model but clears the colour, since colours are listed per
            // style.
            if (requestCode == 23) {
                reSetColor();
                style_id = data.getIntExtra("style_id", 0);
                tv_add_car_style.setText(data.getStringExtra("style_name"));
            }
            // The swatch is shown again and painted with the returned value, which
            // Color.parseColor must accept.
            if (requestCode == 22) {
                color_id = data.getIntExtra("color_id", 0);
                tv_car_color.setText(data.getStringExtra("color_name"));
                color_value = data.getStringExtra("color_value");
                iv_add_car_style.setVisibility(View.VISIBLE);
                iv_add_car_style.setBackgroundColor(Color.parseColor(color_value));
            }
            if (requestCode == SCAN_CODE) {
                ed_vin.setText(data.getStringExtra("result"));
                // The cursor moves to the end of the scanned VIN so further typing appends.
                ed_vin.setSelection(ed_vin.getText().length());
            }
            if (requestCode == TO_SALE) {
                sa_user_id = data.getIntExtra("sa_user_id", 0);
                tv_realname.setText(data.getStringExtra("sa_user_name"));
            }
        }
    }

    /**
     * Clears the colour text, id, value and swatch together. The save methods send colour id and
     * value only when the id is nonzero and the value is non-empty, so after this call those two
     * keys are left out.
     */
    private void reSetColor() {
        iv_add_car_style.setVisibility(View.GONE);
        tv_car_color.setText("");
        color_id = 0;
        color_value = "";
    }

    /**
     * Builds the buy-type dialog on first use and rebinds its three rows on every show. The rows
     * are static fields of ChoiceDialog, so the listeners are set on whichever dialog was created
     * last. ll_add sets 0 with the text also put on tv_frist, ll_delect sets 1 and ll_dismiss sets
     * 2, each with the matching label and loan-row visibility.
     */
    private void showChoiceDialog() {
        if (choiceDialog == null) {
            choiceDialog = new ChoiceDialog(this, R.style.dialog_style);
            choiceDialog.setContent1("分期");
            choiceDialog.setContent2("先全款后分期");
        }
        choiceDialog.show();
        ChoiceDialog.ll_add.setVisibility(View.VISIBLE);
        ChoiceDialog.tv_frist.setText("全款");
        ChoiceDialog.ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_buy_type.setText("全款");
                buy_type = 0;
                HideBuyType(buy_type);
                cancellDialog();
            }
        });
        ChoiceDialog.ll_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_buy_type.setText("分期");
                cancellDialog();
                buy_type = 1;
                HideBuyType(buy_type);
            }
        });
        ChoiceDialog.ll_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_buy_type.setText("先全款后分期");
                buy_type = 2;
                HideBuyType(buy_type);
                cancellDialog();
            }
        });
    }

    /**
     * Loan rows follow buy type: 0 hides both, and 1 or 2 shows them. The loan text stays in place
     * when hidden and is still sent.
     */
    private void HideBuyType(int buy_type) {
        if (buy_type == 0) {
            ll_load_date.setVisibility(View.GONE);
            ll_load_money.setVisibility(View.GONE);
        } else {
            ll_load_date.setVisibility(View.VISIBLE);
            ll_load_money.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses and forgets the dialog so the next showChoiceDialog creates a fresh one.
     */
    private void cancellDialog() {
        if (choiceDialog != null) {
            choiceDialog.dismiss();
            choiceDialog = null;
        }
    }

    /**
     * Turns both icons of a radio pair off; callers then turn one back on, so a pair never shows
     * two selections.
     */
    private void resetIV(ImageView iv_yes, ImageView iv_no) {
        iv_yes.setBackgroundResource(R.drawable.sex_off);
        iv_no.setBackgroundResource(R.drawable.sex_off);
    }

    /**
     * Sends a new car for customer_id. Session keys come from the login preferences with "0" as
     * the fallback, the ids and flags come from fields, and the rest is the current text of the
     * form. Only a nonzero, non-empty colour and switched-on decoration add their optional keys.
     */
    private void addCar() {
        SharedPreferences sps = getSharedPreferences("loading", MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", sps.getString("account_id", "0"));
        map.put("session_id", sps.getString("session_id", "0"));
        map.put("customer_id", String.valueOf(customer_id));
        map.put("owner_type", String.valueOf(owner_type));
        map.put("owner_name", ed_owner_name.getText().toString());
        map.put("owner_phone", ed_owner_phones.getText().toString());
        map.put("buy_car_model", tv_add_car.getText().toString());
        map.put("buy_car_model_id", String.valueOf(buy_car_model_id));
        map.put("buy_car_style", tv_add_car_style.getText().toString());
        map.put("buy_car_style_id", String.valueOf(style_id));
        if (color_id != 0 && !TextUtils.isEmpty(color_value)) {
            map.put("buy_car_color_id", String.valueOf(color_id));
            map.put("buy_car_color_value", color_value);
        }
        // The buy date text goes through CommomUtil.getLongTime and is divided by 1000 before
        // being sent as a decimal string.
        map.put("buy_car_date", String.valueOf((CommomUtil.getLongTime(tv_buy_date.getText().toString())) / 1000));
        String ed_no = ed_car_no.getText().toString().replace(" ", "").toUpperCase();
        // car_no goes into the request only when the suffix is at least five characters after
        // removing spaces. It is the index label without its space plus the suffix: "X Y" and
        // "12345" give "XY12345". A shorter suffix leaves the key out.
        if (!TextUtils.isEmpty(ed_no) && ed_no.length() >= 5) {
            map.put("car_no", tv_car_no_index.getText().toString().replace(" ", "") + ed_no);
        }
        map.put("buy_car_color", tv_car_color.getText().toString());
        map.put("buy_type", String.valueOf(buy_type));
        map.put("loan_year", tv_load_month.getText().toString());
        map.put("loan_amount", ed_load_months.getText().toString());
        map.put("amount_money", ed_amount_money.getText().toString());
        map.put("is_insurance", String.valueOf(is_insurance));
        map.put("next_insurance_date",
                String.valueOf((CommomUtil.getLongTime(tv_next_insurance_date.getText().toString())) / 1000));
        map.put("insurance_company", tv_insurance_company.getText().toString());
        map.put("insurance_company_id", String.valueOf(insurance_company_id));
        map.put("insurance_amount", ed_insurance_amount.getText().toString());
        // Engine number and VIN are upper-cased here because the transformation method only
        // changes how they are displayed.
        map.put("engine_no", ed_engine_no.getText().toString().toUpperCase());
        map.put("vin", ed_vin.getText().toString().toUpperCase());
        map.put("is_decorate", String.valueOf(is_decorate));
        if (is_decorate == 1) {
            map.put("decorate_goods", ed_decorate_goods.getText().toString());
        }
        map.put("order_present", ed_note.getText().toString());
        map.put("is_replace", String.valueOf(is_replace));
        map.put("sa_user_id", String.valueOf(sa_user_id));
        // Server reply handling. Code 200 stores the current plate prefix as the next default,
        // returns RESULT_OK to the caller and closes.
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Customer_car_new", "Customer_car_new  result ->" + result);
                BaseEntity entity = null;
                try {
                    // A parse failure shows a toast and leaves entity null, so the screen stays
                    // open. A non-200 code shows the server message. onMyError shows a toast on
                    // network errors.
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    CommomUtil.showToast(ActivityAddCar.this, "添加失败，解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        sp.edit().putString("name", tv_car_no_index.getText().toString()).commit();
                        CommomUtil.showToast(ActivityAddCar.this, "添加成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityAddCar.this, msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Customer_car_new", "Customer_car_new  error ->" + error);
                CommomUtil.showToast(ActivityAddCar.this, "添加失败，网络出错");
            }
        };
        // Posted with the request tag "Customer_car_new" and the trailing argument 1 passed to
        // VolleyRequest.
        VolleyRequest.stringRequestPostHasDebug(this, App.UrlCustomerCustomer_car_new,
                "Customer_car_new", vif, map, 1);
    }

    /**
     * Sends the edited car. The map matches addCar's plus car_id and minus sa_user_id.
     */
    private void changeCar(final int car_id) {
        SharedPreferences sps = getSharedPreferences("loading", MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", sps.getString("account_id", "0"));
        map.put("session_id", sps.getString("session_id", "0"));
        map.put("customer_id", String.valueOf(customer_id));
        map.put("car_id", String.valueOf(car_id));
        map.put("owner_type", String.valueOf(owner_type));
        map.put("owner_name", ed_owner_name.getText().toString());
        map.put("owner_phone", ed_owner_phones.getText().toString());
        map.put("buy_car_model", tv_add_car.getText().toString());
        map.put("buy_car_model_id", String.valueOf(buy_car_model_id));
        map.put("buy_car_style", tv_add_car_style.getText().toString());
        map.put("buy_car_style_id", String.valueOf(style_id));
        if (color_id != 0 && !TextUtils.isEmpty(color_value)) {
            map.put("buy_car_color_id", String.valueOf(color_id));
            map.put("buy_car_color_value", color_value);
        }
        map.put("buy_car_date", String.valueOf((CommomUtil.getLongTime(tv_buy_date.getText().toString())) / 1000));
        String ed_no = ed_car_no.getText().toString().replace(" ", "").toUpperCase();
        if (!TextUtils.isEmpty(ed_no) && ed_no.length() >= 5) {
            map.put("car_no", tv_car_no_index.getText().toString().replace(" ", "") + ed_no);
        }
        map.put("buy_car_color", tv_car_color.getText().toString());
        map.put("buy_type", String.valueOf(buy_type));
        map.put("loan_year", tv_load_month.getText().toString());
        map.put("loan_amount", ed_load_months.getText().toString());
        map.put("amount_money", ed_amount_money.getText().toString());
        map.put("is_insurance", String.valueOf(is_insurance));
        map.put("next_insurance_date",
                String.valueOf((CommomUtil.getLongTime(tv_next_insurance_date.getText().toString())) / 1000));
        map.put("insurance_company", tv_insurance_company.getText().toString());
        map.put("insurance_company_id", String.valueOf(insurance_company_id));
        map.put("insurance_amount", ed_insurance_amount.getText().toString());
        map.put("engine_no", ed_engine_no.getText().toString().toUpperCase());
        map.put("vin", ed_vin.getText().toString().toUpperCase());
        map.put("is_decorate", String.valueOf(is_decorate));
        if (is_decorate == 1) {
            map.put("decorate_goods", ed_decorate_goods.getText().toString());
        }
        map.put("order_present", ed_note.getText().toString());
        map.put("is_replace", String.valueOf(is_replace));
        // On code 200 the screen saves the prefix and sends the local broadcast
        // "com.mivano.refresh_car" so listening screens reload. It finishes without setResult, so
        // the caller gets the default result code. Parse and network failures show a toast and
        // keep the screen open.
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Customer_car_edit", "Customer_car_edit  result ->" + result);
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    CommomUtil.showToast(ActivityAddCar.this, "修改失败，解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        sp.edit().putString("name", tv_car_no_index.getText().toString()).commit();
                        CommomUtil.showToast(ActivityAddCar.this, "修改成功");
                        Intent intent = new Intent();
                        intent.setAction("com.mivano.refresh_car");
                        LocalBroadcastManager.getInstance(ActivityAddCar.this).sendBroadcast(intent);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityAddCar.this, msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Customer_car_edit", "Customer_car_edit error ->" + error);
                CommomUtil.showToast(ActivityAddCar.this, "修改失败，网络出错");
            }
        };
        VolleyRequest.stringRequestPostHasDebug(this, App.UrlCustomerCustomer_car_edit,
                "Customer_car_edit", vif, map, 1);
    }

    /**
     * Converts the customer to retained status after checking that an advisor name is shown. The
     * map matches the add request except that decorate_goods is always sent and is_replace is not.
     */
    private void customer_to_retain() {
        if (TextUtils.isEmpty(tv_realname.getText().toString())) {
            CommomUtil.showToast(ActivityAddCar.this, "请选择服务顾问");
        } else {
            SharedPreferences sps = getSharedPreferences("loading", MODE_PRIVATE);
            Map<String, String> map = new HashMap<>();
            map.put("account_id", sps.getString("account_id", "0"));
            map.put("session_id", sps.getString("session_id", "0"));
            map.put("customer_id", String.valueOf(customer_id));
            map.put("owner_type", String.valueOf(owner_type));
            map.put("owner_name", ed_owner_name.getText().toString());
            map.put("owner_phone", ed_owner_phones.getText().toString());
            map.put("buy_car_model", tv_add_car.getText().toString());
            map.put("buy_car_model_id", String.valueOf(buy_car_model_id));
            map.put("buy_car_style", tv_add_car_style.getText().toString());
            map.put("buy_car_style_id", String.valueOf(style_id));
            if (color_id != 0 && !TextUtils.isEmpty(color_value)) {
                map.put("buy_car_color_id", String.valueOf(color_id));
                map.put("buy_car_color_value", color_value);
            }
            map.put("buy_car_date", String.valueOf((CommomUtil.getLongTime(tv_buy_date.getText().toString())) / 1000));
            String ed_no = ed_car_no.getText().toString().replace(" ", "").toUpperCase();
            if (!TextUtils.isEmpty(ed_no) && ed_no.length() >= 5) {
                map.put("car_no", tv_car_no_index.getText().toString().replace(" ", "") + ed_no);
            }
            map.put("buy_car_color", tv_car_color.getText().toString());
            map.put("buy_type", String.valueOf(buy_type));
            map.put("loan_year", tv_load_month.getText().toString());
            map.put("loan_amount", ed_load_months.getText().toString());
            map.put("amount_money", ed_amount_money.getText().toString());
            map.put("is_insurance", String.valueOf(is_insurance));
            // The next insurance date goes through CommomUtil.getLongTimePost and is sent without
            // the division by 1000 used in the other two requests.
            map.put("next_insurance_date",
                    String.valueOf(CommomUtil.getLongTimePost(tv_next_insurance_date.getText().toString())));
            map.put("insurance_amount", ed_insurance_amount.getText().toString());
            map.put("insurance_company", tv_insurance_company.getText().toString());
            map.put("insurance_company_id", String.valueOf(insurance_company_id));
            map.put("engine_no", ed_engine_no.getText().toString().toUpperCase());
            map.put("vin", ed_vin.getText().toString().toUpperCase());
            map.put("is_decorate", String.valueOf(is_decorate));
            map.put("decorate_goods", ed_decorate_goods.getText().toString());
            map.put("order_present", ed_note.getText().toString());
            map.put("sa_user_id", String.valueOf(sa_user_id));
            // On code 200 the static NEED_REFRESH flags of Fragment_Deal and Fragment_retain are
            // set so those fragments reload, the prefix is saved, RESULT_OK is returned and the
            // screen closes.
            VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                @Override
                public void onMySuccess(String result) {
                    LogUtil.d("Customer_to_retain", "Customer_to_retain   result - >" + result);
                    BaseEntity entity = null;
                    try {
                        entity = ParserCustomer.parserEntity(result);
                    } catch (Exception e) {
                        CommomUtil.showToast(ActivityAddCar.this, "转化失败，解析出错");
                    }
                    if (entity != null) {
                        int code = entity.getCode();
                        String msg = entity.getMessage();
                        if (code == 200) {
                            Fragment_Deal.NEED_REFRESH = true;
                            Fragment_retain.NEED_REFRESH = true;
                            sp.edit().putString("name", tv_car_no_index.getText().toString()).commit();
                            CommomUtil.showToast(ActivityAddCar.this, "转化成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CommomUtil.showToast(ActivityAddCar.this, msg);
                        }
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    LogUtil.d("Customer_to_retain", "Customer_to_retain   error - >" + error);
                    CommomUtil.showToast(ActivityAddCar.this, "转化失败，网络出错");
                }
            };
            // Unlike the other two requests this uses stringRequestPost rather than the HasDebug
            // variant.
            VolleyRequest.stringRequestPost(this, App.UrlCustomerCustomer_to_retain,
                    "Customer_to_retain", vif, map, 1);
        }
    }

    /**
     * Places the plate-prefix popup just below view_line, shifted right by width pixels. Below API
     * 24 showAsDropDown with that x offset is enough.
     */
    public void showAsDropDown() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pop_index.showAsDropDown(view_line, width, 0);
        } else {
            // On API 24+ place the popup below view_line using its screen coordinates
            int[] location = new int[2];
            view_line.getLocationOnScreen(location);
            pop_index.showAtLocation(view_line, Gravity.NO_GRAVITY, width,
                    location[1] + view_line.getHeight());
        }
    }

    /**
     * Plate-prefix popup, built by initPopShortName and shown by showAsDropDown.
     */
    private PopupWindow pop_index;
    /**
     * Main-thread handler used for the deferred setup and for the delayed popup dismissals.
     */
    private Handler handler;
    /**
     * Screen width in pixels, read once in initPopShortName.
     */
    int mwidth;

    /**
     * Builds the plate-prefix popup: an expandable list of groups with children from
     * PopIndexCityAdapter. The popup is narrowed to the screen width minus width and opened width
     * pixels from the left, so it reaches the right edge. With a 1080 px screen and width 200 it
     * is 880 px wide and starts at x 200. The background drawable and focus let a touch outside
     * close it.
     */
    private void initPopShortName() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_short_name, null);
        pop_index = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        pop_index.setBackgroundDrawable(new BitmapDrawable());
        pop_index.setFocusable(true);
        pop_index.setOnDismissListener(new poponDismissListener());
        WindowManager windowManager = getWindowManager();
        mwidth = windowManager.getDefaultDisplay().getWidth();
        pop_index.setWidth(mwidth - width);
        ExpandableListView lv = (ExpandableListView) view.findViewById(R.id.lv_short_name);
        final PopIndexCityAdapter adapter = new PopIndexCityAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view,
                                        int groupPosition, int childPosition, long id) {
                // The label is the group text, a space and the child text, the same "X Y" form
                // that hasChangeCar builds and the save methods strip of its space.
                String text = (String) adapter.getChild(groupPosition, childPosition);
                String pro = (String) adapter.getGroup(groupPosition);
                adapter.showChoice(groupPosition, childPosition);
                tv_car_no_index.setText(pro + " " + text);
                // showChoice marks the picked child first, and the popup closes 236 ms later; the
                // click returns false so the list handles it as usual.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pop_index.dismiss();
                    }
                }, 236);
                return false;
            }
        });
    }

    /**
     * Shared by the loan-year, insurance-company and plate-prefix popups: when any of them closes,
     * the window goes back to full opacity and ll_all is hidden.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            ll_all.setVisibility(View.GONE);
        }
    }

    /**
     * Loads every Insure_company row from the local database into Insure_companys, which
     * initInsuraceTypePop then hands to its adapter, so this must run first. It also prefills the
     * owner name and phone from intent extras; edit and conversion modes may overwrite them
     * afterwards.
     */
    private void addDB() {
        QueryBuilder qb = new QueryBuilder(Insure_company.class);
        Insure_companys = db.query(qb);
        final Intent intent = this.getIntent();
        ed_owner_name.setText(intent.getStringExtra("owner_name"));
        ed_owner_phones.setText(intent.getStringExtra("owner_phone"));
    }

    /**
     * Builds the insurance-company popup over the list loaded by addDB. A click highlights the
     * row, copies the company name into the form and its id into insurance_company_id, then
     * dismisses after 200 ms. Taps on an empty or missing adapter are ignored.
     */
    private void initInsuraceTypePop() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_lv, null);
        pop_type = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pop_type.setBackgroundDrawable(new BitmapDrawable());
        pop_type.setFocusable(true);
        pop_type.setOnDismissListener(new poponDismissListener());
        lv = (MListView) contentView.findViewById(R.id.pop_lv);
        adapter = new PopAdapter<>(this, Insure_companys);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapter == null || adapter.getCount() <= 0) {
                    return;
                }
                Insure_company item = (Insure_company) adapter.getItem(i);
                adapter.upSelect(i);
                tv_insurance_company.setText(item.getName());
                insurance_company_id = item.getId();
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
     * Draws the insurance radios from the flag: 0 marks no and hides the stars, any other value
     * marks yes and shows them. The stars mark the company, date and amount that save requires
     * only when insured.
     */
    private void show_insure(int is_insurance) {
        if (is_insurance == 0) {
            resetIV(iv_yes_insure, iv_no_insure);
            iv_no_insure.setBackgroundResource(R.drawable.sex_on);
            setStar(View.INVISIBLE);
        } else {
            resetIV(iv_yes_insure, iv_no_insure);
            iv_yes_insure.setBackgroundResource(R.drawable.sex_on);
            setStar(View.VISIBLE);
        }
    }

    /**
     * Applies one visibility to all three required-field stars.
     */
    private void setStar(int visibility) {
        tv_star_1.setVisibility(visibility);
        tv_star_2.setVisibility(visibility);
        tv_star_3.setVisibility(visibility);
    }

    /**
     * Draws the decoration radios from the flag: 1 marks yes and shows the goods row, which save
     * then requires; any other value marks no and hides it.
     */
    private void show_decorate(int is_decorate) {
        if (is_decorate == 1) {
            resetIV(iv_yes_decorate, iv_no_decorate);
            iv_yes_decorate.setBackgroundResource(R.drawable.sex_on);
            ll_decorate_goods.setVisibility(View.VISIBLE);
        } else {
            resetIV(iv_yes_decorate, iv_no_decorate);
            iv_no_decorate.setBackgroundResource(R.drawable.sex_on);
            ll_decorate_goods.setVisibility(View.GONE);
        }
    }

    /**
     * Hex colour of the chosen colour; empty or null means none, and reSetColor clears it.
     */
    String color_value;
    private PopupWindow pop_type;
    /**
     * Insurance companies read from the database by addDB; the popup adapter shows this list.
     */
    ArrayList<Insure_company> Insure_companys;
    PopAdapter adapter;
    MListView lv;
    private ListView lv_pop_from;
    private LinearLayout ll_from_dismiss;
    /**
     * Adapter for the loan-year list built in initPopup.
     */
    private NumAdapter numAdapter;
    /**
     * Loan-year popup built in initPopup and shown from the loan-date row.
     */
    private PopupWindow popupWindow;
    /**
     * Which field the date picker fills: 1 is the buy date, 2 the next insurance date.
     */
    private int DateType;
    private DataBase db;
    int color_id;
    /**
     * Id of the chosen model series; 0 blocks the style chooser. It is filled by the model chooser
     * or by conversion prefill.
     */
    private int carsid;

    /**
     * Text of the date currently shown in the picker; showPicker resets it to today and the change
     * listener updates it, and confirm copies it into the field chosen by DateType.
     */
    private String date = "";
    /**
     * Shows a date dialog at the bottom of the window, set to today. The constructor's year, month
     * and day are replaced at once by datePicker.init below. dismissPicker drops the dialog after
     * each use, so each call builds a new one and binds fresh listeners.
     */
    private void showPicker() {
        if (pickerDialog == null) {
            pickerDialog = new Date_pickerDialog(this,
                    R.style.dialog_date_style, null, 2015, 12, 12);
        }
        Window window = pickerDialog.getWindow();
        window.setWindowAnimations(R.style.popwin_anim_style);
        window.setGravity(Gravity.BOTTOM);
        pickerDialog.show();
        // Confirm writes the held date into the field picked by DateType; the cancel button clears
        // that field instead, which also clears a date prefilled from the server.
        pickerDialog.ll_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPicker();
                if (DateType == 1) {
                    tv_buy_date.setText(date);
                }
                if (DateType == 2) {
                    tv_next_insurance_date.setText(date);
                }
            }
        });
        pickerDialog.ll_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPicker();
                if (DateType == 1) {
                    tv_buy_date.setText("");
                }
                if (DateType == 2) {
                    tv_next_insurance_date.setText("");
                }
            }
        });
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added before padding; the day is not padded.
        // Month index 2 and day 5 give year + "-03-5". The same format is built in onDateChanged.
        date = year + "-" + getM((month + 1)) + "-" + day;
        pickerDialog.datePicker.init(year, month, day,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year,
                                              int monthOfYear, int dayOfMonth) {
                        date = year + "-" + getM(monthOfYear + 1) + "-" + dayOfMonth;
                    }
                });
    }

    /**
     * Dismisses the dialog and drops the reference so showPicker builds a new one next time.
     */
    private void dismissPicker() {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    /**
     * Pads months below 10 with a leading zero: 3 becomes "03", 11 stays "11".
     */
    private String getM(int m) {
        return m < 10 ? "0" + m : String.valueOf(m);
    }

    private Date_pickerDialog pickerDialog;

    /**
     * Builds the loan-year popup once; onCreate's deferred setup calls it before the loan row can
     * be tapped. A row at position p writes p + 1 into tv_load_month, the text the save methods
     * send as loan_year, and the dismiss row clears that text instead of picking.
     */
    private void initPopup() {
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_list_from, null);
        lv_pop_from = (ListView) v.findViewById(R.id.list);
        numAdapter = new NumAdapter(this);
        lv_pop_from.setAdapter(numAdapter);
        lv_pop_from.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                tv_load_month.setText(String.valueOf(position + 1));
                popupWindow.dismiss();
            }
        });
        ll_from_dismiss = (LinearLayout) v.findViewById(R.id.ll_from_dismiss);
        ll_from_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_load_month.setText("");
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Sets the whole activity window's alpha: 0.5 dims it behind a popup and 1 restores it.
     */
    private void backgroundAlpha(float cf) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = cf;
        getWindow().setAttributes(lp);
    }
}
