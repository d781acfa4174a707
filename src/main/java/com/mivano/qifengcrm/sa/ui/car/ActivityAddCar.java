/*
 * Lets a user add a car for a new or an existing customer, edit a car, or edit only a customer,
 * all from one form whose mode comes from intent extras. onCreate posts a setup chain that finds
 * views, fills fields from extras, loads pick lists from local databases and builds the popups.
 * Field clicks go through one shared listener that opens pickers, popups and chooser activities.
 * Their results land in onActivityResult and in shared fields such as style_id, color_id,
 * source_id and data_type. The submit button validates the form, sends one of three requests
 * through VolleyRequest.stringRequestPost, and closes the screen when the server answers with code
 * 200.
 */
package com.mivano.qifengcrm.sa.ui.car;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.PopFromAdapter;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.CarDetail;
import com.mivano.qifengcrm.sa.entity.Insure_company;
import com.mivano.qifengcrm.sa.ui.adapter.PopAdapter;
import com.mivano.qifengcrm.sa.ui.adapter.PopIndexCityAdapter;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarColorChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.InputLowerToUpper;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.util.entity.KhFrom;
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
import java.util.List;
import java.util.Map;

/**
 * Three modes share the form. A car_detail extra sets is_chang_msg for a car edit. A
 * customer_detail extra sets change_customer for a customer-only edit with the car section hidden.
 * With neither extra a new car is added, and a nonzero customer_id extra attaches it to an
 * existing customer instead of creating one.
 */
public class ActivityAddCar extends BaseCompantActivity {

    private LinearLayout ll_new_customer, ll_car_info, ll_from_dismiss, ll_all;

    private EditText ed_insurance_company, ed_color, ed_engine_no, ed_add_car_brand, ed_add_car_style, ed_owner_name,
            ed_owner_phone, ed_scan, ed_from, ed_age, ed_birth, ed_car_no, ed_buy_car_date, ed_mileage,
            tv_date_insurance, tv_date_maintain, ed_plate_date;
    private LinearLayout ll_insurance_company, ll_men, ll_women;
    private ImageView iv_scan, iv_color, iv_men, iv_women;
    /**
     * Request codes that onActivityResult uses to tell the scanner, car model and color chooser
     * results apart.
     */
    private final int SCAN_CODE = 22, CAR_CODE = 1, COLOR_CODE = 2;
    /**
     * Preferences file car_no_index; its key name holds the plate prefix from the last successful
     * save, which event reads back as the starting prefix.
     */
    private SharedPreferences sp;
    /**
     * Customer source choices from addDB, shown by the source picker.
     */
    private ArrayList<KhFrom> lists;
    /**
     * Age range choices from addDB, shown by the age picker.
     */
    private ArrayList<KhFrom> list_age;
    /**
     * popupWindow is the plate prefix list built by initPopShortName; pop_types is the insurance
     * company list built by initInsuraceTypePop.
     */
    private PopupWindow popupWindow, pop_types;
    private Handler handler;
    /**
     * Pixel value of R.dimen.diskuss_height, set in initView. It is used both as the left offset
     * of the plate prefix popup and as the amount taken off that popup's width.
     */
    private int width = 0;
    /**
     * Rebuilt by initPopup on every open of the source or age picker; stays null until the first
     * open.
     */
    private PopupWindow pop= null;
    private TextView tv_short_name;
    private View view_line;
    /**
     * change_customer means only customer fields are sent, through changeCustomer_info;
     * is_chang_msg means the car identified by car_id is edited.
     */
    private boolean change_customer = false, is_chang_msg = false;
    private ListView lv_pop_from;
    private PopFromAdapter popAdapter;
    @Bind(R.id.ll_mobile)
    LinearLayout ll_mobile;
    @Bind(R.id.ll_name)
    LinearLayout ll_name;
    @Bind({R.id.ed_name, R.id.ed_mobile, R.id.ed_wx, R.id.ed_note})
    List<EditText> eds;
    @Bind({R.id.iv_public, R.id.iv_private})
    List<ImageView> ivs;
    /**
     * Cleared only in changeMsg. While it is true, submit requires a valid customer mobile
     * whenever no existing customer is attached or the customer is being edited.
     */
    private boolean is_new = true;
    /**
     * car_id is used only in a car edit. An insurance_company_id of 0 means no company was chosen,
     * and then no insurance company fields are sent.
     */
    private int car_id = 0, insurance_company_id = 0;
    private DataBase db;
    /**
     * Insurance companies loaded by addDBs; they must be loaded before initInsuraceTypePop hands
     * them to the adapter.
     */
    ArrayList<Insure_company> Insure_companys;
    MListView lv;
    PopAdapter adapter;
    /**
     * One handler for the action bar buttons and every field wired in event; the switch picks the
     * action by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left: {
                    finish();
                }
                break;
                case R.id.iv_scan: {
                    // Without camera permission it only requests it, with request code 100, and
                    // stops. The scanner opens only on a tap made while the permission is held.
                    if (!AndPermission.hasPermission(ActivityAddCar.this, Manifest.permission.CAMERA)) {
                        AndPermission.with(ActivityAddCar.this)
                                .requestCode(100)
                                .permission(Manifest.permission.CAMERA)
                                .send();
                    } else {
                        Intent intent = new Intent(ActivityAddCar.this, CaptureActivity.class);
                        startActivityForResult(intent, SCAN_CODE);
                    }
                }
                break;
                case R.id.tv_short_name: {
                    // Slides the plate prefix list in and shows ll_all; poponDismissListener hides
                    // ll_all again when the list closes.
                    popupWindow.setAnimationStyle(R.style.pop_style_right);
                    showAsDropDown();
                    ll_all.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.ll_right: {
                    // The customer mobile is checked only when no customer is attached or the
                    // customer itself is edited. In a car edit is_new is false, so both mobile
                    // checks are skipped.
                    if ((customer_id == 0 || change_customer)) {
                        String mobile = eds.get(1).getText().toString();
                        if (TextUtils.isEmpty(mobile) && is_new) {
                            CommomUtil.showToast(ActivityAddCar.this, "请输入手机号");
                            return;
                        }
                        if (!CommomUtil.isMobileNO(mobile) && is_new) {
                            CommomUtil.showToast(ActivityAddCar.this, "手机号填写错误");
                            return;
                        }
                        // In a customer-only edit the request goes out right after the mobile
                        // checks, so none of the car checks below apply.
                        if (change_customer) {
                            changeCustomer_info();
                            return;
                        }
                    }
                    // The owner phone may stay empty, but if given it must pass the same mobile
                    // check.
                    String owner_phone = ed_owner_phone.getText().toString();
                    if (!TextUtils.isEmpty(owner_phone) && !CommomUtil.isMobileNO(owner_phone)) {
                        CommomUtil.showToast(ActivityAddCar.this, "车主手机号填写错误");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_add_car_brand.getText().toString())) {
                        CommomUtil.showToast(ActivityAddCar.this, "请选择车型车系");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_car_no.getText().toString())) {
                        CommomUtil.showToast(ActivityAddCar.this, "请填写车牌号");
                        return;
                    }
                    // The plate part after the prefix needs at least five characters: 12345 passes
                    // and 1234 is rejected.
                    if (!TextUtils.isEmpty(ed_car_no.getText().toString()) && ed_car_no.getText().length() < 5) {
                        CommomUtil.showToast(ActivityAddCar.this, "车牌号未填写完整");
                        return;
                    }
                    // A null color from an intent extra or from car_detail becomes empty text
                    // here, because both request builders put color_value into the map as is.
                    if (TextUtils.isEmpty(color_value)) {
                        color_value = "";
                    }
                    // Routing: a car edit sends the edit request. With customer_id 0, a new
                    // customer and car go together through pushNewData. Otherwise addOrChageCar
                    // adds a new car to the existing customer.
                    if (is_chang_msg) {
                        addOrChageCar();
                        return;
                    }
                    if (customer_id == 0) {
                        pushNewData();
                    } else {
                        addOrChageCar();
                    }
                }
                break;
                case R.id.ll_women: {
                    iv_women.setImageResource(R.drawable.sex_on);
                    iv_men.setImageResource(R.drawable.sex_off);
                    // sex 0 is female and 1 is male, as the customer detail reads the value sent.
                    sex = 0;
                }
                break;
                case R.id.ll_men: {
                    sex = 1;
                    iv_women.setImageResource(R.drawable.sex_off);
                    iv_men.setImageResource(R.drawable.sex_on);
                }
                break;
                case R.id.ed_from: {
                    // Opens only when no source or age popup is showing. pop_type tells the shared
                    // item and clear handlers in initPopup which field to fill.
                    if (pop == null || !pop.isShowing()) {
                        pop_type = 1;
                        initPopup(lists);
                        backgroundAlpha(0.5f);
                        pop.setAnimationStyle(R.style.popwin_anim_style);
                        pop.showAtLocation(ed_from, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
                case R.id.ed_age: {
                    if (pop == null || !pop.isShowing()) {
                        pop_type = 2;
                        initPopup(list_age);
                        backgroundAlpha(0.5f);
                        pop.setAnimationStyle(R.style.popwin_anim_style);
                        pop.showAtLocation(ed_age, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
                case R.id.ed_birth: {
                    data_type = 3;
                    showPicker();
                }
                break;
                case R.id.ed_add_car_brand: {
                    // Brand and style use the same chooser; its result fills both fields and both
                    // ids in onActivityResult.
                    Intent intent = new Intent(ActivityAddCar.this, ActivityCarsChoice.class);
                    startActivityForResult(intent, CAR_CODE);
                }
                break;
                case R.id.ed_add_car_style: {
                    Intent intent = new Intent(ActivityAddCar.this, ActivityCarsChoice.class);
                    startActivityForResult(intent, CAR_CODE);
                }
                break;
                case R.id.ed_color: {
                    // The color list depends on the style, so a style must be chosen first;
                    // style_id is passed to the chooser as an extra.
                    if (style_id == 0) {
                        CommomUtil.showToast(ActivityAddCar.this, "请先选择车型");
                        return;
                    }
                    Intent intent = new Intent(ActivityAddCar.this, ActivityCarColorChoice.class);
                    intent.putExtra("style_id", style_id);
                    startActivityForResult(intent, COLOR_CODE);
                }
                break;
                case R.id.ed_plate_date: {
                    data_type = 4;
                    showPicker();
                }
                break;
                case R.id.ed_buy_car_date: {
                    data_type = 5;
                    showPicker();
                }
                break;
                case R.id.ed_insurance_company: {
                    // Dims the window behind the list; poponDismissListener restores full alpha
                    // when the list closes.
                    backgroundAlpha(0.5f);
                    pop_types.setAnimationStyle(R.style.popwin_anim_style);
                    pop_types.showAtLocation(ll_insurance_company, Gravity.BOTTOM, 0, 0);
                }
                break;
                case R.id.tv_date_insurance: {
                    data_type = 1;
                    showPicker();
                }
                break;
                case R.id.tv_date_maintain: {
                    data_type = 2;
                    showPicker();
                }
                break;
            }
        }
    };
    /**
     * 0 means no existing customer. It is set from the customer_id extra in event and then
     * overwritten by changeMsg or change_cutomer when their detail extra is present.
     */
    private int customer_id = 0;
    private int sex = 1;
    /**
     * Color text in a form Color.parseColor accepts; it is shown as the background of iv_color and
     * sent as buy_car_color_value.
     */
    private String color_value = "";
    private int color_id = 0;
    /**
     * Stays 0 until a style is chosen or loaded, and blocks the color chooser while it is 0.
     */
    private int style_id = 0;
    String car_style_name;
    private int carsid = 0;
    /**
     * Id of the chosen customer source; it is 0 when none was chosen or the choice was cleared.
     */
    private int source_id = 0;
    /**
     * 1 selects the source picker and 2 the age picker in initPopup's handlers.
     */
    private int pop_type = 1;
    /**
     * Kept between opens of the date picker unless dismissPicker drops it.
     */
    private  Date_pickerDialog pickerDialog = null;
    /**
     * Tells showPicker and its buttons which field gets the date: 1 next insurance, 2 last
     * maintenance, 3 birthday, 4 plate date, 5 purchase date.
     */
    private int data_type = 1;
    /**
     * Birthday as the number returned by CommomUtil.getLongTimePost, or 0 when unset; sent as is.
     */
    private long birth = 0l;
    /**
     * Date currently chosen in the picker, as year-MM-dd with padded month and day; the yes button
     * copies it into the target field.
     */
    private String date = "";
    /**
     * 1 is private and 0 is public, following onClickPrivate and onClickPublic; an untouched form
     * sends 1.
     */
    private int owner_type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_car);
        initActionBar("新增车辆", R.drawable.btn_back, R.drawable.changepwd, listener);
        ButterKnife.bind(this);
        handler = new Handler();
        // Setup runs in a posted Runnable after onCreate returns, and the order matters. initView
        // finds the views and opens db for the later steps. changeMsg and change_cutomer run after
        // event so their detail data overwrites the plain extras. addDBs loads Insure_companys
        // before initInsuraceTypePop passes it to the adapter, and initPopShortName needs width
        // from initView.
        handler.post(new Runnable() {
            @Override
            public void run() {
                initView();
                event();
                changeMsg();
                change_cutomer();
                addDB();
                initPopShortName();
                addDBs();
                initInsuraceTypePop();
            }
        });
    }

    private void addDBs() {
        // Reads every Insure_company row from the database opened in initView; that database is
        // not closed here.
        QueryBuilder qb = new QueryBuilder(Insure_company.class);
        Insure_companys = (ArrayList<Insure_company>) db.query(qb);
    }

    private void addDB() {
        // The same KhFrom query runs on two different databases, one filling the source list and
        // the other the age list. Both are closed right after the query, so the two lists keep the
        // only copies.
        QueryBuilder qb = new QueryBuilder(KhFrom.class);
        DataBase dbs = App.dbAddCustomerToday(this);
        DataBase db_age = App.dbTodayAddTask(this);
        lists = (ArrayList<KhFrom>) dbs.query(qb);
        list_age = (ArrayList<KhFrom>) db_age.query(qb);
        dbs.close();
        db_age.close();
    }

    /**
     * 修改车辆信息过来的
     */
    private void changeMsg() {
        CarDetail detail = (CarDetail) getIntent().getSerializableExtra("car_detail");
        // Only the car_detail extra switches the form to a car edit; without it this method
        // changes nothing.
        if (detail != null) {
            // 修改车辆的数据
            is_chang_msg = true;
            initActionBar("修改车辆", R.drawable.btn_back, R.drawable.changepwd, listener);
            is_new = false;
            if (ll_new_customer.getVisibility() == View.VISIBLE) {
                ll_new_customer.setVisibility(View.GONE);
            }
            // Customer name and mobile are shown but locked, while customer_id from the detail is
            // kept for the request.
            eds.get(0).setEnabled(false);
            eds.get(1).setEnabled(false);
            car_id = detail.getId();
            customer_id = detail.getCustomer_id();
            eds.get(1).setText(detail.getCustomer_mobile());
            eds.get(0).setText(detail.getCustomer_name());
            eds.get(0).setSelection(eds.get(0).getText().toString().length());
            ed_owner_name.setText(detail.getOwner_name());
            ed_owner_phone.setText(detail.getOwner_phone());
            owner_type = detail.getOwner_type();
            showOwner_type(owner_type);
            ed_add_car_brand.setText(detail.getBuy_car_model());
            ed_add_car_style.setText(detail.getBuy_car_style());
            carsid = detail.getBuy_car_model_id();
            style_id = detail.getBuy_car_style_id();// buy_car_style
            color_id = detail.getBuy_car_color_id();// buy_car_color_id
            color_value = detail.getBuy_car_color_value();
            // The swatch is shown only when a color value is present, since Color.parseColor
            // cannot read empty text.
            if (!TextUtils.isEmpty(color_value)) {
                iv_color.setVisibility(View.VISIBLE);
                iv_color.setBackgroundColor(Color.parseColor(color_value));
            }
            ed_engine_no.setText(detail.getEngine_no());
            insurance_company_id = detail.getInsurance_company_id();
            ed_insurance_company.setText(detail.getInsurance_company());
            ed_color.setText(detail.getBuy_car_color());// buy_car_color
            // The plate is split into the first character, a space and the second character for
            // tv_short_name, with the rest going to ed_car_no. For example, 京A12345 becomes 京 A
            // and 12345. Text shorter than two characters makes substring throw, and the catch
            // keeps the prefix set by event.
            String car_no = detail.getCar_no();
            if (!TextUtils.isEmpty(car_no)) {
                try {
                    tv_short_name.setText(car_no.substring(0, 1) + " " + car_no.substring(1, 2));
                    ed_car_no.setText(car_no.substring(2, car_no.length()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ed_scan.setText(detail.getVin());
            // Stored dates come in as numbers and are shown through CommomUtil.getTime. At submit
            // the same fields are turned back into numbers with getLongTimePost.
            ed_buy_car_date.setText(CommomUtil.getTime(detail.getBuy_car_date()));
            ed_plate_date.setText(CommomUtil.getTime(detail.getPlate_date()));
            ed_mileage.setText(String.valueOf(detail.getMileage()));
            tv_date_insurance.setText(CommomUtil.getTime(detail.getNext_insurance_date()));
            tv_date_maintain.setText(CommomUtil.getTime(detail.getLast_maintain_date()));
        }
    }

    private void change_cutomer() {
        // 不能添车辆信息
        Customer_detail detail = (Customer_detail) getIntent().getSerializableExtra("customer_detail");
        // With a customer_detail extra only the customer is edited: the car section is hidden, and
        // submit goes to changeCustomer_info.
        if (detail != null) {
            change_customer = true;
            initActionBar("修改客户", R.drawable.btn_back, R.drawable.changepwd, listener);
            ll_car_info.setVisibility(View.GONE);
            customer_id = detail.getId();
            eds.get(1).setText(detail.getMobile());
            eds.get(0).setText(detail.getName());
            eds.get(0).setSelection(eds.get(0).getText().toString().length());
            eds.get(2).setText(detail.getWeixin());
            eds.get(3).setText(detail.getNote());
            sex = detail.getSex();
            source_id = detail.getSource_id();
            // The field shows the name CommomUtil.getPopFrom gives for source_id, while the id
            // itself is kept for the request.
            ed_from.setText(CommomUtil.getPopFrom(this, source_id));
            // Any sex value other than 1 marks the female option.
            if (sex == 1) {
                iv_women.setImageResource(R.drawable.sex_off);
                iv_men.setImageResource(R.drawable.sex_on);
            } else {
                iv_women.setImageResource(R.drawable.sex_on);
                iv_men.setImageResource(R.drawable.sex_off);
            }
            ed_age.setText(detail.getAge_range());
            birth = detail.getBirthday();
            ed_birth.setText(CommomUtil.getTime(birth));
        }
    }

    /**
     * owner_type 0 marks ivs index 0 (iv_public); any other value marks index 1 (iv_private),
     * following the order set in the view binder.
     */
    private void showOwner_type(int owner_type) {
        if (owner_type == 0) {
            ivs.get(0).setImageResource(R.drawable.sex_on);
            ivs.get(1).setImageResource(R.drawable.sex_off);
        } else {
            ivs.get(0).setImageResource(R.drawable.sex_off);
            ivs.get(1).setImageResource(R.drawable.sex_on);
        }
    }

    private void initView() {
        // The prefix store must be open before event reads name from it.
        sp = getSharedPreferences("car_no_index", Context.MODE_APPEND);
        ed_color = (EditText) findViewById(R.id.ed_color);
        // Main database that addDBs reads from later.
        db = App.dbInstance(this);
        ed_engine_no = (EditText) findViewById(R.id.ed_engine_no);
        ll_insurance_company = (LinearLayout) findViewById(R.id.ll_insurance_company);
        ed_insurance_company = (EditText) findViewById(R.id.ed_insurance_company);
        ll_new_customer = (LinearLayout) findViewById(R.id.ll_new_customer);
        ll_car_info = (LinearLayout) findViewById(R.id.ll_car_info);
        ed_add_car_brand = (EditText) findViewById(R.id.ed_add_car_brand);
        ed_add_car_style = (EditText) findViewById(R.id.ed_add_car_style);
        tv_date_insurance = (EditText) findViewById(R.id.tv_date_insurance);
        tv_date_maintain = (EditText) findViewById(R.id.tv_date_maintain);
        iv_color = (ImageView) findViewById(R.id.iv_color);
        ed_owner_name = (EditText) findViewById(R.id.ed_owner_name);
        ed_owner_phone = (EditText) findViewById(R.id.ed_owner_phone);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        ed_from = (EditText) findViewById(R.id.ed_from);
        ed_scan = (EditText) findViewById(R.id.ed_scan);
        ed_age = (EditText) findViewById(R.id.ed_age);
        ed_birth = (EditText) findViewById(R.id.ed_birth);
        ed_plate_date = (EditText) findViewById(R.id.ed_plate_date);
        ed_mileage = (EditText) findViewById(R.id.ed_mileage);
        ed_car_no = (EditText) findViewById(R.id.ed_car_no);
        ed_buy_car_date = (EditText) findViewById(R.id.ed_buy_car_date);
        ll_men = (LinearLayout) findViewById(R.id.ll_men);
        ll_women = (LinearLayout) findViewById(R.id.ll_women);
        iv_men = (ImageView) findViewById(R.id.iv_men);
        iv_women = (ImageView) findViewById(R.id.iv_women);
        tv_short_name = (TextView) findViewById(R.id.tv_short_name);
        view_line = findViewById(R.id.view_line);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        // Pixel size rounded as getDimensionPixelOffset does; initPopShortName and showAsDropDown
        // both depend on it.
        width = getResources().getDimensionPixelOffset(R.dimen.diskuss_height);
    }

    private void event() {
        Intent intent = getIntent();
        // Missing extras give customer_id 0 and null text, which leaves the name and mobile fields
        // empty.
        customer_id = intent.getIntExtra("customer_id", 0);
        eds.get(1).setText(intent.getStringExtra("mobile"));
        eds.get(0).setText(intent.getStringExtra("customer_name"));
        eds.get(0).setSelection(eds.get(0).getText().length());
        // A known customer needs no new-customer fields, so that section is hidden.
        if (customer_id != 0) {
            ll_new_customer.setVisibility(View.GONE);
        }
        // Prefix defaults to 京 A until a successful request has saved another one.
        String name = sp.getString("name", "京 A");
        tv_short_name.setText(name);
        // Owner fields start as copies of the customer name and mobile and can be edited
        // separately.
        ed_owner_name.setText(intent.getStringExtra("customer_name"));
        ed_owner_phone.setText(intent.getStringExtra("mobile"));
        tv_date_insurance.setOnClickListener(listener);
        tv_date_maintain.setOnClickListener(listener);
        tv_short_name.setOnClickListener(listener);
        iv_scan.setOnClickListener(listener);
        ll_men.setOnClickListener(listener);
        ll_women.setOnClickListener(listener);
        ed_from.setOnClickListener(listener);
        ed_age.setOnClickListener(listener);
        ed_birth.setOnClickListener(listener);
        ed_add_car_brand.setOnClickListener(listener);// 车系 车型
        ed_add_car_style.setOnClickListener(listener);
        ed_color.setOnClickListener(listener);
        ed_plate_date.setOnClickListener(listener);
        ed_buy_car_date.setOnClickListener(listener);
        ed_insurance_company.setOnClickListener(listener);
        // A transformation method changes only how the text is displayed, and the stored text
        // keeps its case. That is why the request builders upper-case car_no and vin again.
        InputLowerToUpper toUpper = new InputLowerToUpper();
        ed_car_no.setTransformationMethod(toUpper);
        ed_scan.setTransformationMethod(toUpper);
    }

    private void initInsuraceTypePop() {
        // Built once. The BitmapDrawable background together with setFocusable(true) lets a touch
        // outside the list or the back key close it.
        View contentView = getLayoutInflater().inflate(R.layout.pop_lv, null);
        pop_types = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop_types.setBackgroundDrawable(new BitmapDrawable());
        pop_types.setFocusable(true);
        pop_types.setOnDismissListener(new poponDismissListener());
        lv = (MListView) contentView.findViewById(R.id.pop_lv);
        adapter = new PopAdapter(this, Insure_companys);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // upSelect marks the row, and the name and id are kept for submit. The list closes
                // 200 ms later, so the mark stays on screen briefly.
                if (adapter != null && adapter.getCount() > 0) {
                    Insure_company item = (Insure_company) adapter.getItem(position);
                    adapter.upSelect(position);
                    ed_insurance_company.setText(item.getName());
                    insurance_company_id = item.getId();
                    // 这里做延时处理
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pop_types.dismiss();
                        }
                    }, 200);
                }
            }
        });
    }

    private void addOrChageCar() {
        // The progress dialog opened here is dismissed in both the success and the error callback.
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        String url = "";
        // A car edit posts to the edit url with car_id. Otherwise the new-car url is used, and
        // customer_id attaches the car to its customer.
        if (is_chang_msg) {
            url = App.Url_service_carinfo_item_edit;
            map.put("car_id", String.valueOf(car_id));
        } else {
            url = App.Url_sacar_item_new;
        }
        // getID index 0 supplies account_id and index 1 session_id, as in every request of this
        // class.
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("name", eds.get(0).getText().toString());// 客户姓名
        map.put("mobile", eds.get(1).getText().toString());// 客户手机
        map.put("customer_id", String.valueOf(customer_id));
        map.put("owner_name", ed_owner_name.getText().toString());
        map.put("owner_phone", ed_owner_phone.getText().toString());
        map.put("owner_type", String.valueOf(owner_type));
        map.put("buy_car_model", ed_add_car_brand.getText().toString());
        map.put("buy_car_model_id", String.valueOf(carsid));
        map.put("buy_car_style", ed_add_car_style.getText().toString());
        map.put("buy_car_style_id", String.valueOf(style_id));
        // Color name and id are sent only when a color id is set; color_value is always sent, and
        // it is empty when there is no color.
        if (color_id != 0) {
            map.put("buy_car_color", ed_color.getText().toString());
            map.put("buy_car_color_id", String.valueOf(color_id));
        }
        map.put("buy_car_color_value", color_value);
        map.put("engine_no", ed_engine_no.getText().toString().toUpperCase());
        map.put("vin", ed_scan.getText().toString().toUpperCase());
        // The plate is the prefix without its space followed by the upper-cased rest, so 京 A and
        // ab123 give 京AAB123.
        map.put("car_no", tv_short_name.getText().toString().replace(" ", "")
                + ed_car_no.getText().toString().toUpperCase());
        // An empty date field is sent as 0; a filled one is turned into a number by
        // CommomUtil.getLongTimePost.
        String buy_car_date = ed_buy_car_date.getText().toString();
        if (TextUtils.isEmpty(buy_car_date)) {
            map.put("buy_car_date", "0");
        } else {
            map.put("buy_car_date", String.valueOf(CommomUtil.getLongTimePost(buy_car_date)));
        }
        String mileage = ed_mileage.getText().toString();
        // Mileage is sent as typed, or as 0 when the field is empty.
        if (TextUtils.isEmpty(mileage)) {
            map.put("mileage", "0");
        } else {
            map.put("mileage", mileage);
        }
        String next_insurance_date = tv_date_insurance.getText().toString();
        if (TextUtils.isEmpty(next_insurance_date)) {
            map.put("next_insurance_date", "0");
        } else {
            map.put("next_insurance_date", String.valueOf(CommomUtil.getLongTimePost(next_insurance_date)));
        }
        // Insurance company fields are left out entirely while no company id is set.
        if (insurance_company_id != 0) {
            map.put("insurance_company", ed_insurance_company.getText().toString());
            map.put("insurance_company_id", String.valueOf(insurance_company_id));
        }
        String last_maintain_date = tv_date_maintain.getText().toString();
        if (TextUtils.isEmpty(last_maintain_date)) {
            map.put("last_maintain_date", "0");
        } else {
            map.put("last_maintain_date", String.valueOf(CommomUtil.getLongTimePost(last_maintain_date)));
        }
        String plate_date = ed_plate_date.getText().toString();
        if (TextUtils.isEmpty(plate_date)) {
            map.put("plate_date", "0");
        } else {
            map.put("plate_date", String.valueOf(CommomUtil.getLongTimePost(plate_date)));
        }
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("sacar_item_new", " sacar_item_new  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityAddCar.this, "出错");
                }
                if (entity != null) {
                    // On code 200 the current plate prefix is saved for the next form; only a car
                    // edit reports RESULT_OK before closing.
                    if (entity.getCode() == 200) {
                        sp.edit().putString("name", tv_short_name.getText().toString()).commit();
                        if (is_chang_msg) {
                            CommomUtil.showToast(ActivityAddCar.this, "修改成功");
                            setResult(RESULT_OK);
                        } else {
                            CommomUtil.showToast(ActivityAddCar.this, "添加成功");
                        }
                        finish();
                    } else {
                        // Any other code shows the server message and keeps the form open for
                        // another try.
                        CommomUtil.showToast(ActivityAddCar.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("sacar_item_new" + is_chang_msg, is_chang_msg + " sacar_item_new  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, url, "sacar_item_new", vif, map, 1);
    }

    /**
     * Creates the customer and the car in one request when the form has no existing customer.
     * Unlike addOrChageCar it sends no customer_id and adds the customer fields. It also sends the
     * color name and id even while color_id is 0.
     */
    private void pushNewData() {
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("name", eds.get(0).getText().toString());// 客户姓名
        map.put("mobile", eds.get(1).getText().toString());// 客户手机
        map.put("weixin", eds.get(2).getText().toString());// 客户微信
        map.put("note", eds.get(3).getText().toString());//客户备注
        // 客户
        map.put("age_range", ed_age.getText().toString());// 年龄范围
        map.put("birthday", String.valueOf(birth));// 客户生日
        map.put("source_id", String.valueOf(source_id));// 客户来源
        map.put("sex", String.valueOf(sex));// 客户性别 1 男 0女
        // CAR
        map.put("owner_name", ed_owner_name.getText().toString());
        map.put("owner_phone", ed_owner_phone.getText().toString());
        map.put("owner_type", String.valueOf(owner_type));
        map.put("buy_car_model", ed_add_car_brand.getText().toString());
        map.put("buy_car_model_id", String.valueOf(carsid));
        map.put("buy_car_style", ed_add_car_style.getText().toString());
        map.put("buy_car_style_id", String.valueOf(style_id));
        map.put("buy_car_color", ed_color.getText().toString());
        map.put("buy_car_color_id", String.valueOf(color_id));
        map.put("buy_car_color_value", color_value);
        map.put("engine_no", ed_engine_no.getText().toString().toUpperCase());
        map.put("vin", ed_scan.getText().toString().toUpperCase());
        map.put("car_no", tv_short_name.getText().toString().replace(" ", "")
                + ed_car_no.getText().toString().toUpperCase());// 车牌号
        String buy_car_date = ed_buy_car_date.getText().toString();// 如果车辆销售时间为空 就传0
        if (TextUtils.isEmpty(buy_car_date)) {
            map.put("buy_car_date", "0");
        } else {
            map.put("buy_car_date", String.valueOf(CommomUtil.getLongTimePost(buy_car_date)));
        }
        String mileage = ed_mileage.getText().toString();
        if (TextUtils.isEmpty(mileage)) {
            map.put("mileage", "0");
        } else {
            map.put("mileage", mileage);
        }
        String next_insurance_date = tv_date_insurance.getText().toString();
        if (TextUtils.isEmpty(next_insurance_date)) {
            map.put("next_insurance_date", "0");
        } else {
            map.put("next_insurance_date", String.valueOf(CommomUtil.getLongTimePost(next_insurance_date)));
        }
        if (insurance_company_id != 0) {
            map.put("insurance_company", ed_insurance_company.getText().toString());
            map.put("insurance_company_id", String.valueOf(insurance_company_id));
        }
        String last_maintain_date = tv_date_maintain.getText().toString();
        if (TextUtils.isEmpty(last_maintain_date)) {
            map.put("last_maintain_date", "0");
        } else {
            map.put("last_maintain_date", String.valueOf(CommomUtil.getLongTimePost(last_maintain_date)));
        }
        String plate_date = ed_plate_date.getText().toString();
        if (TextUtils.isEmpty(plate_date)) {
            map.put("plate_date", "0");
        } else {
            map.put("plate_date", String.valueOf(CommomUtil.getLongTimePost(plate_date)));
        }
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("sacar_customer_and_car_new", "sacar_customer_and_car_new  result " + result);
                BaseEntity entity = null;
                PgDialog.getInstace().dismiss();
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityAddCar.this, "出错");
                }
                if (entity != null) {
                    // Success closes without setResult, so the caller receives RESULT_CANCELED.
                    if (entity.getCode() == 200) {
                        sp.edit().putString("name", tv_short_name.getText().toString()).commit();
                        CommomUtil.showToast(ActivityAddCar.this, "添加成功");
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityAddCar.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("sacar_customer_and_car_new", "sacar_customer_and_car_new  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_sacar_customer_and_car_new,
                "sacar_customer_and_car_new", vif, map, 1);
    }

    /**
     * Sends only the customer fields for customer_id and no car data.
     */
    private void changeCustomer_info() {
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("customer_id", String.valueOf(customer_id));
        map.put("name", eds.get(0).getText().toString());// 客户姓名
        map.put("mobile", eds.get(1).getText().toString());// 客户手机
        map.put("weixin", eds.get(2).getText().toString());// 客户微信
        map.put("note", eds.get(3).getText().toString());//客户备注
        // 客户
        map.put("age_range", ed_age.getText().toString());// 年龄范围
        map.put("birthday", String.valueOf(birth));// 客户生日
        map.put("source_id", String.valueOf(source_id));// 客户来源
        map.put("sex", String.valueOf(sex));// 客户性别 1 男 0女
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("sacar_customer_edit", "sacar_customer_edit  result " + result);
                BaseEntity entity = null;
                PgDialog.getInstace().dismiss();
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityAddCar.this, "出错");
                }
                if (entity != null) {
                    // On success it saves the plate prefix as the car requests do, reports
                    // RESULT_OK and closes.
                    if (entity.getCode() == 200) {
                        sp.edit().putString("name", tv_short_name.getText().toString()).commit();
                        CommomUtil.showToast(ActivityAddCar.this, "修改成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityAddCar.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("sacar_customer_edit", "sacar_customer_edit  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_sacar_customer_edit,
                "sacar_customer_edit", vif, map, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of a chooser, change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == SCAN_CODE) {
                // The scanner's result text goes into the VIN field.
                ed_scan.setText(data.getStringExtra("result"));
            }
            // The color list depends on the style, so a shown color is cleared when a style
            // returns: the id becomes 0, the value empty, and the swatch transparent and hidden.
            if (requestCode == CAR_CODE) {
                style_id = data.getIntExtra("style_id", 0);
                car_style_name = data.getStringExtra("style_name");
                ed_add_car_style.setText(car_style_name);
                ed_add_car_brand.setText(data.getStringExtra("carsName"));
                carsid = data.getIntExtra("carsid", 0);
                if (iv_color.getVisibility() == View.VISIBLE) {
                    color_id = 0;
                    color_value = "";
                    iv_color.setBackgroundColor(Color.parseColor("#00000000"));
                    iv_color.setVisibility(View.GONE);
                    ed_color.setText(null);
                }
            }
            // The chooser has to return a color_value that Color.parseColor can read, because the
            // swatch is painted with it right away.
            if (requestCode == COLOR_CODE) {
                iv_color.setVisibility(View.VISIBLE);
                color_value = data.getStringExtra("color_value");
                iv_color.setBackgroundColor(Color.parseColor(color_value));
                color_id = data.getIntExtra("color_id", 0);
                ed_color.setText(data.getStringExtra("color_name"));
            }
        }
    }

    /**
     * 显示pop*
     */
    public void showAsDropDown() {
        // Before Android N the popup is placed with showAsDropDown below view_line at x offset
        // width. From N on it is placed by screen position with x equal to width and its top at
        // the bottom edge of view_line. For example, a line at y 300 that is 2 px high gives y
        // 302.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(view_line, width, 0);
        } else {
            // 显示在控件下方
            int[] location = new int[2];
            view_line.getLocationOnScreen(location);
            popupWindow.showAtLocation(view_line, Gravity.NO_GRAVITY, width, location[1]
                    + view_line.getHeight());
        }
    }

    private void initPopShortName() {
        // Full-height list whose width is the screen width minus width, e.g. 1080 - 200 = 880 px,
        // so it fills the space right of the offset.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_short_name, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
        WindowManager windowManager = getWindowManager();
        int mwidth = windowManager.getDefaultDisplay().getWidth();
        popupWindow.setWidth(mwidth - width);// 去掉左侧宽度分出的比例
        ExpandableListView lv = (ExpandableListView) view.findViewById(R.id.lv_short_name);
        final PopIndexCityAdapter adapter = new PopIndexCityAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition,
                                        final int childPosition, long id) {
                // The text becomes group, space, child: the same form changeMsg builds and the
                // request builders strip of its space.
                String text = (String) adapter.getChild(groupPosition, childPosition);
                String pro = (String) adapter.getGroup(groupPosition);
                adapter.showChoice(groupPosition, childPosition);
                tv_short_name.setText(pro + " " + text);
                // 延时消失
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 236);
                return false;
            }
        });
    }

    /**
     * 初始化pop
     *
     * @param list KhFrom列表
     */
    private void initPopup(final List<KhFrom> list) {
        // Each call makes a new view, adapter and PopupWindow, so the popup always shows the list
        // passed in. The handlers read pop_type, which the caller sets before calling.
        View v = LayoutInflater.from(this).inflate(R.layout.pop_list_from, null);
        lv_pop_from = (ListView) v.findViewById(R.id.list);
        popAdapter = new PopFromAdapter(list, this);
        lv_pop_from.setAdapter(popAdapter);
        lv_pop_from.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, final View view, final int position, long id) {
                // A source pick keeps both the id and the name; an age pick keeps only the name,
                // which is sent later as age_range.
                pop.dismiss();
                if (pop_type == 1) {
                    source_id = list.get(position).getId();
                    ed_from.setText(list.get(position).getName());
                }
                if (pop_type == 2) {
                    ed_age.setText(list.get(position).getName());
                }
            }
        });
        // The clear row empties the field, and for the source it also resets source_id to 0.
        ll_from_dismiss = (LinearLayout) v.findViewById(R.id.ll_from_dismiss);
        ll_from_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (pop_type == 1) {
                    source_id = 0;
                    ed_from.setText("");
                }
                if (pop_type == 2) {
                    ed_age.setText("");
                }
            }
        });
        pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Shared by all three popups: it restores full window alpha and hides ll_all even for popups
     * that changed neither.
     */
    class poponDismissListener implements android.widget.PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            ll_all.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 dims it behind a popup and 1 restores it.
     */
    private void backgroundAlpha(float cf) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = cf;
        getWindow().setAttributes(lp);
    }

    private void showPicker() {
        // Only data_type 1 discards an existing dialog; the other types reuse the kept one when
        // there is one.
        if (data_type == 1) {
            dismissPicker();
        }
        if (pickerDialog == null) {
            pickerDialog = new Date_pickerDialog(ActivityAddCar.this, R.style.dialog_date_style, null, 2015, 12, 12);
        }
        Window window = pickerDialog.getWindow();
        window.setWindowAnimations(R.style.popwin_anim_style);
        window.setGravity(Gravity.BOTTOM);
        pickerDialog.show();
        // The yes and no handlers are set on every show, replacing those from the last show, and
        // they read data_type at click time.
        pickerDialog.ll_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Yes writes date, the text set by this method or by the change listener, into the
                // field for data_type. For the birthday it also stores the parsed number in birth.
                dismissPicker();
                if (data_type == 1) {
                    tv_date_insurance.setText(date);
                }
                if (data_type == 2) {
                    tv_date_maintain.setText(date);
                }
                if (data_type == 3) {
                    ed_birth.setText(date);
                    birth = CommomUtil.getLongTimePost(ed_birth.getText().toString());
                }
                if (data_type == 4) {
                    ed_plate_date.setText(date);
                }
                if (data_type == 5) {
                    ed_buy_car_date.setText(date);
                }
            }
        });
        pickerDialog.ll_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No clears the field for data_type; for the birthday, birth goes back to 0.
                dismissPicker();
                if (data_type == 1) {
                    tv_date_insurance.setText("");
                }
                if (data_type == 2) {
                    tv_date_maintain.setText("");
                }
                if (data_type == 3) {
                    ed_birth.setText("");
                    birth = 0l;
                }
                if (data_type == 4) {
                    ed_plate_date.setText("");
                }
                if (data_type == 5) {
                    ed_buy_car_date.setText("");
                }
            }
        });
        // Start date is today, or one year ahead for the next insurance date.
        Calendar calendar = Calendar.getInstance();
        if (data_type == 1) {
            calendar.add(Calendar.YEAR, 1);
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1. getM and getD pad to two digits, so month
        // index 2 and day 5 give year-03-05.
        date = year + "-" + getM(month + 1) + "-" + getD(day);
        if (data_type != 1) {
            // dismissPicker drops the dialog, so after yes or no the next showPicker builds a
            // fresh one, and the insurance date always gets a fresh one. The cap set here is
            // therefore not carried over to a later pick of the insurance date.
            pickerDialog.datePicker.setMaxDate(System.currentTimeMillis() - 10000);
        }
        // init shows the start date and keeps date in step with every change the user makes.
        pickerDialog.datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                date = year + "-" + getM(monthOfYear + 1) + "-" + getD(dayOfMonth);
            }
        });
    }

    private void dismissPicker() {
        // Does nothing when no dialog is kept.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    /**
     * Pads one-digit values with a leading zero: 7 gives 07 and 12 stays 12.
     */
    private String getM(int m) {
        return m < 10 ? "0" + m : String.valueOf(m);
    }

    /**
     * Same padding for the day of month: 5 gives 05.
     */
    private String getD(int m) {
        return m < 10 ? "0" + m : String.valueOf(m);
    }

    /**
     * Bound by the view binder with a debounced listener; 0 marks the owner as public for both car
     * request builders.
     */
    @OnClick(R.id.ll_public)
    public void onClickPublic() {
        owner_type = 0;
        showOwner_type(owner_type);
    }
    /**
     * 1 is also the starting value of owner_type, so picking private only updates the marks.
     */
    @OnClick(R.id.ll_private)
    public void onClickPrivate() {
        owner_type = 1;
        showOwner_type(owner_type);
    }
}
