/*
 * Builds a talk record for one customer, either new or an edit of an existing one, and posts it to
 * the server. onCreate posts one setup run that builds the views and popups, restores an edited
 * Talk_list, and requests talk_prepare. That reply sets the customer's grade and, through showTab,
 * which of the order, delivery, failure and level rows take clicks. Rows open popups, a shared
 * date picker routed by click_type, or child screens whose results fill the order and delivery
 * fields in onActivityResult. The save button sends those fields through save or talk_edit, and
 * is_commit blocks repeat taps while a request is pending.
 */
package com.mivano.qifengcrm.sale.cutomer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.LevelAdapter;
import com.mivano.qifengcrm.adapter.NewTalkTypeAdapter;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.FragmentTask;
import com.mivano.qifengcrm.sale.clue.call.FragmentTel;
import com.mivano.qifengcrm.sale.clue.instore.FragmentInStore;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_Deal;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_Intention;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_Order;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.util.entity.Customer_fail_reason_10;
import com.mivano.qifengcrm.util.entity.Customer_fail_reason_11;
import com.mivano.qifengcrm.util.entity.Customer_fail_reason_12;
import com.mivano.qifengcrm.util.entity.Delivery_info;
import com.mivano.qifengcrm.util.entity.Grade_list;
import com.mivano.qifengcrm.util.entity.Order_info;
import com.mivano.qifengcrm.util.entity.Talk_id;
import com.mivano.qifengcrm.util.entity.Talk_list;
import com.mivano.qifengcrm.util.entity.Talk_prepare;
import com.mivano.qifengcrm.view.FlowLayout;
import com.mivano.qifengcrm.view.color.RVColor;
import com.mivano.qifengcrm.view.color.RectView;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.Date_pickerDialog;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state is kept in fields rather than read back from views. Time fields stay 0 while unset,
 * and 0 is what the server receives for them. The order and delivery fields below are copied from
 * the child screens' results. save and talk_edit read mostly these fields, so anything that
 * changes a row on screen must also update its field.
 */
public class ActivityTalk extends BaseCompantActivity {
    private LinearLayout ll_talk_back, ll_talk_save;
    private FlowLayout fly;
    private View view;
    /**
     * type_id starts at 1, which initView shows through CustomUtil.setTalkType. addTop,
     * showChange, the type list and an edited record may change it, and the dismiss row in the
     * type popup sets it to 0. talk_id stays 0 for a new record; a nonzero value from the intent
     * sends the save button to talk_edit instead of save.
     */
    private int type_id = 1, talk_id = 0;
    /**
     * addTop sets it to true only for stage_id 2 or 3 when the top bar is shown. initData and
     * initState then skip writing the order or delivery labels, because addTop already filled them
     * from the intent extras.
     */
    private boolean is_task = false;//是否是从任务进入的 是则客户订车交车车型是商谈的车型  否则是查询的车型
    private EditText ed_note, ed_pop_content, ed_fail_note;
    /**
     * tags stays null until the tag screen (request 66) returns or an edited record supplies them.
     * The save button refuses only when tags is null and the note is empty, so an empty but
     * non-null tags string lets an empty note through.
     */
    private String tags = null;
    private LinearLayout ll_add_tag;
    /**
     * id_sp supplies the stored order and delivery labels that initState shows for stages 2 and 3.
     * order_sp is not read in this class; onDestroy clears it each time the screen closes.
     */
    private SharedPreferences id_sp, order_sp;
    private LinearLayout ll_top;
    private TextView tv_type_talk, tv_talk_save, tv_phone;
    private View v_btt1, v_btt2;
    /**
     * Each time stays 0 until the date picker fills it through CommomUtil.getLongTimePost, and the
     * clear or cancel buttons put it back to 0. save sends next_call_time and next_visit_time only
     * when nonzero, try_driver_time and remind_time unconditionally, and failure_time unless
     * stage_id is 4. talk_edit sends every one of them, so a cleared value overwrites the stored
     * one.
     */
    private long next_call_time = 0, next_visit_time = 0, try_driver_time = 0, order_time = 0, deliver_time = 0, failure_time = 0, remind_time = 0;
    /**
     * db comes from App.dbAddCustomerToday and supplies the Grade_list rows for the level popup.
     * db_fail comes from App.dbInstance and supplies the three failure-reason tables for
     * initFailFy. Both are closed in onDestroy.
     */
    private DataBase db = null, db_fail = null;
    /**
     * stage_id comes from the intent and decides which failure fields are sent and which rows
     * initState locks. has_order and has_delivery become 1 only when the order or delivery screen
     * returns RESULT_OK, and only then are those blocks validated and sent. customer_grade_id
     * stays 0 unless a level is tapped; is_change_talk is 1 while editing.
     */
    private int stage_id = 0, has_order = 0, has_delivery = 0, customer_grade_id = 0, is_change_talk = 0;
    /**
     * True from the save tap until the request fails, a validation check stops it, or the screen
     * closes; while it is true, further save taps do nothing.
     */
    private boolean is_commit = false;
    /**
     * addTop sets it to 1 only when isTask is in_store, and save sends it as is_visit_task.
     */
    private int is_visit_task = 0;//是否是到店任务
    private LinearLayout ll_bottom, ll_bottom_1, ll_bottom_2;
    /**
     * Trade-in values copied from the order or delivery result. They are checked and sent only
     * when is_replace is 1, and old_car_buy_date is converted with CommomUtil.getLongTimePost
     * before sending.
     */
    private String old_car_buy_date = "", old_car_model = "";
    private int old_car_mileage = 0, is_replace = 0;
    private LinearLayout ll_talk_type;
    private ImageView iv_type_talk, iv_next_call, iv_next_visit, iv_try_drive, iv_order_car, iv_delivey_car, iv_fail, iv_remind;
    private TextView tv_level, tv_level_note, tv_kh_top, tv_car_model, tv_next_visit_time, tv_next_call_time, tv_try_driver_time
            , tv_try_drver_car, tv_order_time, tv_order_car, tv_deliver_car, tv_deliver_time, tv_fail_time, tv_name, tv_remind_content
            , tv_deliver_note, tv_order_note, tv_fail, tv_remind, tv_dc_car;
    private LinearLayout ll_next_call, ll_next_in, ll_scsj, ll_is_order, ll_deliver_car, ll_fail, ll_intention_level, ll_add_remind;
    private ImageView iv_add_more;
    /**
     * Each popup is built once during setup and then reused. Showing one dims the window with
     * backgroundAlpha(0.5f), and poponDismissListener restores full opacity when it closes.
     */
    private PopupWindow popupWindow, tyr_driver_popu, popup_fail, popup_remind, popu_level;
    private ListView lv_pop_from;
    private NewTalkTypeAdapter talkTypeAdapter;
    private List<Integer> types;
    /**
     * click_type records which row opened the shared date picker or car chooser: 1 next call, 2
     * next visit, 3 try drive, 4 order, 5 delivery, 6 failure, 7 level, 8 reminder. The picker's
     * confirm listener and the request 1 result both branch on it, so it must be set before
     * showPicker runs or the chooser opens. customer_id is read from the intent in initData and,
     * during a call, from the customer_id preferences in showChange.
     */
    private int click_type, customer_id;
    private ImageView ib_del, ib_popup_fail_date_del, ib_tx;
    private LinearLayout ll_date1, ll_drive_cars, ll_pop_try_yes, ll_pop_try_no, ll_pop_fail_date, ll_fail_yes, ll_fail_no, ll_pop_tx,
            ll_remind_no, ll_remind_yes, ll_from_dismiss, ll_level_dismiss;
    private FlowLayout fly_reason;
    private TextView tv_date1, tv_popu_try_car, tv_popup_fail_date, tv_fail_date, tv_tx_date;
    private ListView lv_pop_level;
    //分享意向客户用户详情
    Customer_detail intent_detail;

    /**
     * Opens both databases and reads comes_call before the setup run, because showChange and
     * initState branch on comes_call. The setup is posted to a Handler so it runs after onCreate
     * returns. The progress dialog it shows stays up until the talk_prepare reply or an error
     * dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the layout for the keyboard and keeps the keyboard hidden on entry, so the note
        // field does not open it by itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_talk);
        db = App.dbAddCustomerToday(this);
        db_fail = App.dbInstance(this);
        order_sp = getSharedPreferences("order", MODE_PRIVATE);
        comes_call = getIntent().getIntExtra("comes_call", 0);
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PgDialog.getInstace().showProgressDialog(ActivityTalk.this);
                // The order of these calls matters. initView runs first because every later step
                // uses its views. addTop sets stage_id and is_task before initData reads them, and
                // the popups are built before initData fills them with an edited record.
                // event() attaches the row listeners before initState removes some of them, so the
                // locks set by initState hold until the talk_prepare response applies showTab
                // again.
                initView();
                addTop();
                addTry_DrPopu();
                add_popu_level();
                add_popu_remind();
                initPopup_fail("");
                initData();
                showChange();
                event();
                initState();
                initPopups();
            }
        });
    }

    /**
     * Clears the order preferences file every time the screen closes and then closes both
     * databases. An exception while closing is printed and ignored, so it cannot break teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        order_sp.edit().clear().commit();
        try {
            db.close();
            db_fail.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // A second, unattached inflation of the same layout. It is used only as the parent view
        // passed to showAtLocation for the bottom popups.
        view = LayoutInflater.from(this).inflate(R.layout.activity_talk, null);
        id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
        // This is the first read of stage_id; addTop and initData may read it again from the
        // intent when their extras are present.
        stage_id = getIntent().getIntExtra("stage_id", 0);
        fly = (FlowLayout) findViewById(R.id.fly_choice);
        ed_note = (EditText) findViewById(R.id.ed_talk_content);
        ll_talk_back = (LinearLayout) findViewById(R.id.ll_talk_back);
        ll_talk_save = (LinearLayout) findViewById(R.id.ll_talk_save);
        ll_talk_type = (LinearLayout) findViewById(R.id.ll_new_talk_type);
        iv_type_talk = (ImageView) findViewById(R.id.iv_talk_type);
        tv_rv_level = (RectView) findViewById(R.id.tv_rv_level);
        tv_type_talk = (TextView) findViewById(R.id.tv_talk_type);
        ll_add_tag = (LinearLayout) findViewById(R.id.ll_add_tag);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        tv_talk_save = (TextView) findViewById(R.id.tv_talk_save);
        v_btt1 = findViewById(R.id.v_btt1);
        v_btt2 = findViewById(R.id.v_btt2);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_level_note = (TextView) findViewById(R.id.tv_level_note);
        tv_deliver_note = (TextView) findViewById(R.id.tv_deliver_note);
        tv_remind_content = (TextView) findViewById(R.id.tv_remind_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_order_note = (TextView) findViewById(R.id.tv_order_note);
        tv_kh_top = (TextView) findViewById(R.id.tv_kh_top);
        tv_car_model = (TextView) findViewById(R.id.tv_car_model);
        ll_next_call = (LinearLayout) findViewById(R.id.ll_next_call);
        tv_next_call_time = (TextView) findViewById(R.id.nextCallTime);
        iv_next_call = (ImageView) findViewById(R.id.iv_nexcall);
        ll_next_in = (LinearLayout) findViewById(R.id.ll_next_in);
        tv_next_visit_time = (TextView) findViewById(R.id.nextInTime);
        iv_add_more = (ImageView) findViewById(R.id.iv_add_more);
        iv_next_visit = (ImageView) findViewById(R.id.iv_next_in);
        ll_scsj = (LinearLayout) findViewById(R.id.ll_scsj);
        iv_try_drive = (ImageView) findViewById(R.id.iv_try_drive);
        tv_try_driver_time = (TextView) findViewById(R.id.scsjTime);
        tv_try_drver_car = (TextView) findViewById(R.id.scsj_car_model);
        ll_is_order = (LinearLayout) findViewById(R.id.ll_dingc);
        iv_order_car = (ImageView) findViewById(R.id.iv_order_car);
        tv_order_time = (TextView) findViewById(R.id.dcTime);
        tv_order_car = (TextView) findViewById(R.id.dc_order_model);
        ll_deliver_car = (LinearLayout) findViewById(R.id.ll_jiaoche);
        iv_delivey_car = (ImageView) findViewById(R.id.iv_jiao_car);
        tv_deliver_time = (TextView) findViewById(R.id.jcTime);
        tv_deliver_car = (TextView) findViewById(R.id.jc_model);
        ll_fail = (LinearLayout) findViewById(R.id.ll_fail);
        iv_fail = (ImageView) findViewById(R.id.iv_fail);
        tv_fail_time = (TextView) findViewById(R.id.failTime);
        ll_intention_level = (LinearLayout) findViewById(R.id.ll_intention_level);
        iv_remind = (ImageView) findViewById(R.id.iv_add_remind);
        tv_remind = (TextView) findViewById(R.id.tv_add_remind);
        ll_add_remind = (LinearLayout) findViewById(R.id.ll_add_remind);
        tv_fail = (TextView) findViewById(R.id.tv_fail);
        ll_bottom_1 = (LinearLayout) findViewById(R.id.ll_bottom_1);
        ll_bottom_2 = (LinearLayout) findViewById(R.id.ll_bottom_2);
        // Shows the default type 1 before any intent extra or edited record changes it.
        CustomUtil.setTalkType(iv_type_talk, tv_type_talk, type_id);
        ed_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the colour of the save label follows the note length: red_init2 when there
                // is text, black_init when empty. The save button checks the note again on tap.
                if (ed_note.getText().length() >= 1) {
                    tv_talk_save.setTextColor(getResources().getColorStateList(R.color.red_init2));
                } else {
                    tv_talk_save.setTextColor(getResources().getColorStateList(R.color.black_init));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Restores an edited record into the form. It returns at once when the intent holds neither
     * customer_id nor talk_id. Without fro_customer it does nothing else, and with talk_id 0 it
     * only shows the top bar and, for stage 5, the isBY layout. It writes into popup views such as
     * ed_pop_content, tv_date1 and fly_reason, so the popups must exist before it runs.
     */
    private void initData() {
        customer_id = getIntent().getIntExtra("customer_id", 0);
        Intent intent = getIntent();
        if (customer_id == 0 && intent.getIntExtra("talk_id", 0) == 0)
            return;
        if (intent.getStringExtra("fro_customer") != null) {
            ll_top.setVisibility(View.VISIBLE);
            stage_id = intent.getIntExtra("stage_id", 0);
            // Stage 5 switches to the reduced bottom layout of isBY, the same layout showGrade
            // applies for grade BY.
            if (stage_id == 5) {
                isBY();
            }
            talk_id = intent.getIntExtra("talk_id", 0);
            // A nonzero talk_id means editing. The change_talk extra must then hold a Talk_list
            // with non-null content, because its length is read without a check.
            if (talk_id != 0) {
                tv_kh_top.setText("修改商谈记录");
                is_change_talk = 1;
                customer_id = getIntent().getIntExtra("customer_id", 0);
                Talk_list item = (Talk_list) intent.getSerializableExtra("change_talk");
                String content = item.getContent();
                if (content.length() != 0) {
                    ed_note.setText(content);
                    ed_note.setSelection(ed_note.getText().length());
                }
                tags = item.getTags();
                // A null or empty tag string hides the tag flow; otherwise CustomUtil.initFys
                // draws the stored tags into it.
                if (tags == null || tags.length() == 0) {
                    fly.setVisibility(View.GONE);
                } else {
                    fly.setVisibility(View.VISIBLE);
                    CustomUtil.initFys(this, fly, tags);
                }
                type_id = item.getType_id();
                // A stored type of 0 leaves the default type display in place.
                if (type_id != 0) {
                    iv_type_talk.setVisibility(View.VISIBLE);
                    CustomUtil.setTalkType(iv_type_talk, tv_type_talk, type_id);
                }
                // talk_result_status picks the one result block that is restored: 0 or 1 next call
                // and next visit, 2 try drive, 3 order, 4 delivery, 10 failure, 11 return order,
                // 12 return car. Each block also sets the matching time field, so resaving an
                // unchanged record sends the same times back.
                int talk_status = item.getTalk_result_status();
                if (talk_status == 1 || talk_status == 0) {
                    next_call_time = item.getNext_call_time();
                    if (next_call_time != 0) {
                        iv_next_call.setVisibility(View.GONE);
                        tv_next_call_time.setVisibility(View.VISIBLE);
                        tv_next_call_time.setText(CommomUtil.getTime(next_call_time));
                    }
                    next_visit_time = item.getNext_visit_time();
                    if (next_visit_time != 0) {
                        iv_next_visit.setVisibility(View.GONE);
                        tv_next_visit_time.setVisibility(View.VISIBLE);
                        tv_next_visit_time.setText(CommomUtil.getTime(next_visit_time));
                    }
                }
                if (talk_status == 2) {
                    try_driver_time = item.getTry_driver_time();
                    if (try_driver_time != 0) {
                        iv_try_drive.setVisibility(View.GONE);
                        tv_try_driver_time.setVisibility(View.VISIBLE);
                        tv_try_drver_car.setVisibility(View.VISIBLE);
                        tv_try_drver_car.setText(item.getTry_driver_car_model());
                        tv_try_driver_time.setText(CommomUtil.getTime(try_driver_time));
                        // The try-drive popup gets the same car and date, so reopening it shows
                        // them and its confirm button passes both of its non-empty checks.
                        tv_popu_try_car.setText(tv_try_drver_car.getText());
                        tv_date1.setText(tv_try_driver_time.getText());
                    }
                }
                if (talk_status == 3) {
                    order_time = item.getOrder_delivery_date();
                    // When is_task is true the order label already holds the car from the intent,
                    // so only order_time is restored and the labels are left alone.
                    if (order_time != 0 && !is_task) {
                        iv_order_car.setVisibility(View.GONE);
                        tv_order_car.setVisibility(View.VISIBLE);
                        tv_order_time.setVisibility(View.VISIBLE);
                        tv_order_time.setText(CommomUtil.getTime(order_time));
                        tv_order_car.setText(item.getOrder_car_model());
                    }
                }
                if (talk_status == 4) {
                    deliver_time = item.getDelivery_time();
                    if (deliver_time != 0 && !is_task) {
                        iv_delivey_car.setVisibility(View.GONE);
                        tv_deliver_car.setVisibility(View.VISIBLE);
                        tv_deliver_time.setVisibility(View.VISIBLE);
                        // Here tv_deliver_time receives the car model and tv_deliver_car the date.
                        // talk_edit later reads delivery_car_model from tv_deliver_time.
                        tv_deliver_time.setText(item.getDelivery_car_model());
                        tv_deliver_car.setText(CommomUtil.getTime(deliver_time));
                    }
                }
                // has_notice 1 restores the reminder into both the row and the reminder popup, so
                // confirming the popup again keeps the same time and text.
                if (item.getHas_notice() == 1) {
                    iv_remind.setVisibility(View.GONE);
                    remind_time = item.getNotice_time();
                    tv_remind.setText(CommomUtil.getTime(remind_time));
                    ed_pop_content.setText(item.getNotice_content());
                    ed_pop_content.setSelection(ed_pop_content.getText().length());
                    tv_tx_date.setText(tv_remind.getText());
                    tv_remind_content.setVisibility(View.VISIBLE);
                    tv_remind_content.setText(ed_pop_content.getText());
                }
                if (talk_status == 10) {
                    String strs = item.getFailure_reason();
                    // The three lists are replaced first, so initFailFy starts from empty lists
                    // when it splits the stored space-separated reasons into reasons. The last
                    // argument 1 falls into initFailFy's default branch and shows the failure
                    // reason table.
                    chioce_fail_reason = new ArrayList<String>();
                    fail_reasons = new ArrayList<String>();
                    reasons = new ArrayList<String>();
                    initFailFy(fly_reason, strs, 1);
                    iv_fail.setVisibility(View.GONE);
                    tv_fail_time.setVisibility(View.VISIBLE);
                    failure_time = item.getFailure_time();
                    tv_fail_time.setText(CommomUtil.getTime(failure_time));
                    tv_popup_fail_date.setText(tv_fail_time.getText());
                    ed_fail_note.setText(item.getFailure_note());
                    ed_fail_note.setSelection(ed_fail_note.getText().length());
                }
                if (talk_status == 11) {
                    // Same restore as status 10, but with the return-order reason, time and note,
                    // and argument 2, which selects the return-order reason table.
                    tv_fail.setText("退订");
                    String strs = item.getReturn_order_reason();
                    chioce_fail_reason = new ArrayList<String>();
                    fail_reasons = new ArrayList<String>();
                    reasons = new ArrayList<String>();
                    initFailFy(fly_reason, strs, 2);
                    iv_fail.setVisibility(View.GONE);
                    tv_fail_time.setVisibility(View.VISIBLE);
                    failure_time = item.getReturn_order_time();
                    tv_fail_time.setText(CommomUtil.getTime(failure_time));
                    tv_popup_fail_date.setText(tv_fail_time.getText());
                    ed_fail_note.setText(item.getReturn_order_note());
                    ed_fail_note.setSelection(ed_fail_note.getText().length());
                }
                if (talk_status == 12) {
                    // Return-car variant: argument 3 selects the return-car reason table, and the
                    // return-car time and note are restored.
                    tv_fail.setText("退车");
                    String strs = item.getReturn_car_reason();
                    chioce_fail_reason = new ArrayList<String>();
                    fail_reasons = new ArrayList<String>();
                    reasons = new ArrayList<String>();
                    initFailFy(fly_reason, strs, 3);
                    iv_fail.setVisibility(View.GONE);
                    tv_fail_time.setVisibility(View.VISIBLE);
                    failure_time = item.getReturn_car_time();
                    tv_fail_time.setText(CommomUtil.getTime(failure_time));
                    tv_popup_fail_date.setText(tv_fail_time.getText());
                    ed_fail_note.setText(item.getReturn_car_note());
                    ed_fail_note.setSelection(ed_fail_note.getText().length());
                }
            }
        }
    }

    /**
     * Adjusts rows by entry path and stage. With comes_call 1 or 2 nothing changes. Otherwise
     * stage 1 shows the level row, and for a new record stages 2, 3 and 4 fill and lock the rows
     * that the customer's stage already decides.
     */
    private void initState() {
        // During a call the stage-based changes below are skipped entirely.
        if (comes_call == 1 || comes_call == 2) {
        } else {//没有呼入和呼出电话的时候

            //意向客户显示意向等级
            if (stage_id == 1) {
                ll_intention_level.setVisibility(View.VISIBLE);
            }

            if (is_change_talk != 1) {
                // Stage 2: the failure row becomes return order, and the order row shows the
                // stored order label and loses its listener so it cannot be reopened.
                if (stage_id == 2) {
                    iv_fail.setBackgroundResource(R.drawable.kh_tuiding);
                    tv_fail.setText("退订");
                    iv_order_car.setVisibility(View.GONE);
                    tv_order_car.setVisibility(View.VISIBLE);
                    tv_order_time.setVisibility(View.VISIBLE);
                    if (!is_task) {
                        // The colour goes into tv_order_car and the car into tv_order_time, the
                        // same layout onActivityResult uses after an order returns.
                        tv_order_car.setText(id_sp.getString("order_color", ""));
                        tv_order_time.setText(id_sp.getString("order_car", ""));
                    }
                    ll_is_order.setBackgroundColor(Color.parseColor("#F2F2F2"));
                    ll_is_order.setOnClickListener(null);
                }
                if (stage_id == 3) {
                    // Stage 3: both the order and delivery rows are locked and the failure row
                    // becomes return car. The delivery label comes from id_sp unless addTop
                    // already filled it.
                    ll_deliver_car.setBackgroundColor(Color.parseColor("#F2F2F2"));
                    ll_deliver_car.setOnClickListener(null);
                    ll_is_order.setBackgroundColor(Color.parseColor("#F2F2F2"));
                    tv_fail.setText("退车");
                    ll_is_order.setOnClickListener(null);
                    iv_fail.setBackgroundResource(R.drawable.kh_tuiche);
                    if (!is_task) {
                        tv_deliver_car.setText(id_sp.getString("delivery", ""));
                        tv_deliver_time.setText(id_sp.getString("delivery_car", ""));
                    }
                    iv_delivey_car.setVisibility(View.GONE);
                    tv_deliver_car.setVisibility(View.VISIBLE);
                    tv_deliver_time.setVisibility(View.VISIBLE);
                }
                if (stage_id == 4) {
                    // Stage 4: the level is forced to F and locked, and the failure row shows as
                    // already applied and is locked. save sends no failure fields for this stage.
                    ll_intention_level.setVisibility(View.VISIBLE);
                    setRvText("F");
                    tv_level.setText("F");
                    ll_intention_level.setOnClickListener(null);
                    ll_intention_level.setBackgroundColor(Color.parseColor("#F2F2F2"));
                    iv_fail.setVisibility(View.GONE);
                    tv_fail_time.setVisibility(View.VISIBLE);
                    tv_fail_time.setText("已申请");
                    ll_fail.setOnClickListener(null);
                    ll_fail.setBackgroundColor(Color.parseColor("#F2F2F2"));
                }
            }


        }
    }

    /**
     * Configures the top bar from the intent and does nothing unless hasTop is "yes". With
     * go_to_details the bar opens the customer detail screen and stage_id is read. An isTask of
     * tel selects type 2, and in_store selects type 4 and sets is_visit_task. For stages 2 and 3
     * it sets is_task and fills the order or delivery label from the intent, which later steps
     * then leave alone.
     */
    private void addTop() {
        Intent intent = getIntent();
        String has_top = intent.getStringExtra("hasTop");
        if (has_top == null)
            return;
        if (has_top.equals("yes")) {
            ll_top.setVisibility(View.VISIBLE);
            if (intent.getStringExtra("go_to_details") != null) {
                ll_top.setOnClickListener(listener);
                stage_id = intent.getIntExtra("stage_id", 0);
                if (intent.getStringExtra("isTask") != null) {
                    String task = intent.getStringExtra("isTask");
                    if (task.equals("tel")) {
                        type_id = 2;
                        iv_type_talk.setVisibility(View.VISIBLE);
                        iv_type_talk.setImageResource(R.drawable.kh_out);
                        tv_type_talk.setText("呼出");
                    } else if (task.equals("in_store")) {
                        type_id = 4;
                        iv_type_talk.setVisibility(View.VISIBLE);
                        iv_type_talk.setImageResource(R.drawable.kh_dd);
                        is_visit_task = 1;
                        tv_type_talk.setText("到店");
                    }
                }

            }
            tv_name.setText(intent.getStringExtra("name"));
            tv_phone.setText(intent.getStringExtra("mobile"));
            tv_car_model.setText(intent.getStringExtra("cars"));
            // stage_id here may still be the value from initView when go_to_details is absent.
            if (stage_id == 2) {
                is_task = true;
                tv_order_time.setText(intent.getStringExtra("order_car"));
            } else if (stage_id == 3) {
                is_task = true;
                tv_deliver_time.setText(intent.getStringExtra("delivey_car"));
            }
        }
    }

    /**
     * Attaches the one shared listener to every row. initState and showTab later replace some of
     * these with null to lock rows.
     */
    private void event() {
        ll_talk_back.setOnClickListener(listener);
        ll_talk_save.setOnClickListener(listener);
        ll_talk_type.setOnClickListener(listener);
        ll_add_tag.setOnClickListener(listener);
        ll_next_call.setOnClickListener(listener);
        ll_next_in.setOnClickListener(listener);
        ll_scsj.setOnClickListener(listener);
        ll_is_order.setOnClickListener(listener);
        ll_deliver_car.setOnClickListener(listener);
        ll_fail.setOnClickListener(listener);
        ll_intention_level.setOnClickListener(listener);
        ll_add_remind.setOnClickListener(listener);
    }

    /**
     * Dispatches every row tap by view id. Rows locked with a null listener never reach it.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_talk_back:
                    finish();
                    break;
                case R.id.ll_talk_save:
                    // is_commit is set before validation so a second tap during the request does
                    // nothing. Each failing check below and in save or talk_edit must reset it to
                    // false, or the button stays inactive.
                    if (!is_commit) {
                        is_commit = true;
                        String note = ed_note.getText().toString();
                        // A record needs either non-null tags or note text. With neither, the
                        // guard is released and a toast is shown.
                        if (tags == null && note.length() == 0) {
                            is_commit = false;
                            CommomUtil.showToast(ActivityTalk.this, "请填写商谈内容");
                            break;
                        }
                        if (talk_id == 0) {//保存商谈记录
                            save();
                        } else {//修改商谈记录
                            talk_edit();
                        }
                    }
                    break;
                case R.id.ll_top://进入客户详情
                    // Opens the customer detail screen with no_click 1. The bar only has this
                    // listener when addTop saw go_to_details.
                    Intent intents = new Intent(ActivityTalk.this, ActivityCustomerDetail.class);
                    intents.putExtra("no_click", 1);
                    startActivity(intents);
                    break;
                case R.id.ll_new_talk_type:
                    // The type list drops down under the type row, and the background stays dimmed
                    // until poponDismissListener restores it.
                    popupWindow.setAnimationStyle(R.style.pop_style);
                    popupWindow.showAsDropDown(ll_talk_type, 0, -20);
                    backgroundAlpha(0.5f);
                    break;
                case R.id.ll_add_tag:
                    // The current tags go to the tag screen. Its result returns with request code
                    // 66 and is read as mTags in onActivityResult.
                    Intent tag_intent = new Intent(ActivityTalk.this, ActivityAddTag.class);
                    tag_intent.putExtra("talk_tags", tags);//talk_tags表示商谈记录
                    startActivityForResult(tag_intent, 66);
                    break;

                case R.id.ll_next_call:
                    // click_type must be set before showPicker, because the picker's confirm
                    // listener reads it to decide which field gets the date.
                    click_type = 1;
                    showPicker();
                    break;
                case R.id.ll_next_in:
                    click_type = 2;
                    showPicker();
                    break;
                case R.id.ll_scsj://试乘试驾车型
                    // click_type 3 is set after the popup is shown. It is read later, when the
                    // popup's date row opens the picker or its car search returns with request
                    // code 1.
                    tyr_driver_popu.showAtLocation(view, Gravity.BOTTOM, 0, 0);//显示popupWindow
                    backgroundAlpha(0.5f);
                    click_type = 3;

                    break;
                case R.id.ll_dingc://订车
                    // The order screen gets the richest data available. An existing order_info
                    // wins, whether parsed from talk_prepare for grades containing O or kept from
                    // a previous order result. Otherwise an edited record passes is_change and
                    // talk_id. Otherwise stage 1 passes the intention detail from the intent,
                    // falling back to intent_detail from the talk_prepare reply. Every path uses
                    // request code 22.
                    click_type = 4;
                    Intent intent = new Intent(ActivityTalk.this, ActivityTalkOrder.class);
                    intent.putExtra("customer_id", customer_id);
                    if (order_info != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order_info", order_info);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 22);

                    } else if (is_change_talk == 1) {
                        intent.putExtra("is_change", 1);
                        intent.putExtra("talk_id", talk_id);
                        startActivityForResult(intent, 22);
                    } else {
                        if (stage_id == 1) {
                            Customer_detail detail = (Customer_detail) getIntent().getSerializableExtra("intention_detail");
                            Bundle bundle = new Bundle();

                            if (detail != null) {
                                bundle.putSerializable("intention_detail", detail);
                            } else {
                                bundle.putSerializable("intention_detail", intent_detail);
                            }
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 22);
                        } else {
                            startActivityForResult(intent, 22);
                        }
                    }
                    break;
                case R.id.ll_jiaoche://交车
                    Intent intent_m2 = new Intent(ActivityTalk.this, ActivityTalkDeliver.class);
                    intent_m2.putExtra("customer_id", customer_id);
                    // For grade O the existing order is passed along as has_orderinfo, so the
                    // delivery screen can start from it.
                    if ("O".equals(grade)) {
                        intent_m2.putExtra("has_orger", "yes");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("has_orderinfo", order_info);
                        intent_m2.putExtras(bundle);
                    }
                    // An existing delivery_info skips the other branches and opens the screen with
                    // request code 23 right away.
                    if (delivery_info != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("delivery_info", delivery_info);
                        intent_m2.putExtras(bundle);
                        startActivityForResult(intent_m2, 23);
                        break;
                    }
                    if (is_change_talk == 1) {
                        intent_m2.putExtra("is_change", 1);
                        intent_m2.putExtra("talk_id", talk_id);
                    }
                    // Stage 2 passes order_detail, and stage 1 the intention detail with the same
                    // fallback as the order row. Only the last branch sets click_type 5, and it
                    // does so after the screen is started.
                    if (stage_id == 2) {
                        Customer_detail detail = (Customer_detail) getIntent().getSerializableExtra("order_detail");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order_detail", detail);
                        intent_m2.putExtras(bundle);
                        startActivityForResult(intent_m2, 23);
                    } else if (stage_id == 1) {
                        Customer_detail detail = (Customer_detail) getIntent().getSerializableExtra("intention_detail");
                        Bundle bundle = new Bundle();
                        if (detail != null) {
                            bundle.putSerializable("intention_detail", detail);
                        } else {
                            bundle.putSerializable("intention_detail", intent_detail);
                        }
                        intent_m2.putExtras(bundle);
                        startActivityForResult(intent_m2, 23);
                    } else {
                        startActivityForResult(intent_m2, 23);
                        click_type = 5;
                    }
                    break;
                case R.id.ll_fail:
                    // The failure popup opens with today's date already filled and failure_time
                    // derived from that text, so confirming without picking a date records today.
                    // click_type 6 also makes the picker default to today instead of tomorrow.
                    popup_fail.setAnimationStyle(R.style.popwin_anim_style);
                    popup_fail.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    tv_popup_fail_date.setText(CommomUtil.getTime(System.currentTimeMillis() / 1000));
                    failure_time = CommomUtil.getLongTimePost(tv_popup_fail_date.getText().toString());
                    click_type = 6;
                    backgroundAlpha(0.5f);
                    break;
                case R.id.ll_intention_level:
                    // For grades F, FO and FD the confirmation dialog comes first, and only its
                    // confirm button opens the level popup.
                    if ("F".equals(grade) || "FO".equals(grade) || "FD".equals(grade)) {
                        showCustomDialog();
                    } else {
                        showPopLevel();
                    }
                    break;
                case R.id.ll_add_remind:
                    popup_remind.setAnimationStyle(R.style.popwin_anim_style);
                    popup_remind.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    click_type = 8;
                    backgroundAlpha(0.5f);
                    break;
                case R.id.ll_from_dismiss:
                    // Clears the talk type, so type_id 0 is then sent with the record.
                    popupWindow.dismiss();
                    iv_type_talk.setVisibility(View.GONE);
                    tv_type_talk.setText("请选择商谈类型");
                    type_id = 0;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Colour and style ids and values copied from the order or delivery result. save and talk_edit
     * send a colour value only together with a nonzero id and a 7-character value.
     */
    int order_car_color_id = 0, delivery_car_color_id = 0, delivery_car_style_id = 0;
    String order_car_color_value, delivery_car_color_value, delivery_car_style;
    /**
     * Insurance values copied from the delivery result and sent with the delivery block.
     */
    String insurance_company = "";
    int insurance_company_id = 0;
    /**
     * Handles the buttons inside the try-drive, failure, reminder and level popups. The date rows
     * reuse showPicker, which relies on the click_type set when the popup was opened.
     */
    private View.OnClickListener popuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_level_dismiss:
                    popu_level.dismiss();
                    break;
                case R.id.kh_delet_date1:
                    // Clears only the try-drive date inside the popup. The row keeps its text
                    // until confirm or cancel.
                    tv_date1.setText("");
                    try_driver_time = 0;
                    break;
                case R.id.ll_pop_fail_date:
                    showPicker();
                    break;
                case R.id.ib_pop_fail_del:
                    // Clearing the date makes the confirm button refuse until a new date is
                    // picked.
                    failure_time = 0;
                    tv_popup_fail_date.setText(null);
                    break;
                case R.id.ll_fail_no:
                    // Cancelling a failure wipes the popup, the selected reasons and failure_time,
                    // redraws the reason tags for stage_id, and reopens rows by grade, undoing the
                    // lock applied by ll_fail_yes. For example, grade O gives showTab(0, 1, 1, 0):
                    // delivery and failure open, order and level locked. Grades not listed keep
                    // the current lock state.
                    popup_fail.dismiss();
                    ed_fail_note.setText("");
                    failure_time = 0;
                    tv_popup_fail_date.setText("");
                    chioce_fail_reason = new ArrayList<>();
                    fail_reasons = new ArrayList<>();
                    reasons = new ArrayList<>();
                    initFailFy(fly_reason, "", stage_id);
                    iv_fail.setVisibility(View.VISIBLE);
                    tv_fail_time.setVisibility(View.GONE);
                    tv_fail_time.setText(null);
                    if ("H".equals(grade) || "A".equals(grade) || "B".equals(grade) || "C".equals(grade)) {
                        showTab(1, 1, 1, 1);
                    }
                    if ("O".equals(grade)) {
                        showTab(0, 1, 1, 0);
                    }
                    if ("OJ".equals(grade)) {
                        showTab(1, 0, 1, 0);
                    }
                    if ("DJ".equals(grade)) {
                        showTab(0, 1, 1, 0);
                    }
                    break;
                case R.id.ll_fail_yes:
                    // A date is required. On confirm the row shows it, and showTab(0, 0, 1, 0)
                    // locks the order, delivery and level rows, so they cannot be opened while a
                    // failure is set.
                    if (tv_popup_fail_date.getText().length() == 0) {
                        CommomUtil.showToast(ActivityTalk.this, "请选择失败时间");
                    } else {
                        popup_fail.dismiss();
                        iv_fail.setVisibility(View.GONE);
                        tv_fail_time.setVisibility(View.VISIBLE);
                        tv_fail_time.setText(tv_popup_fail_date.getText());
                        showTab(0, 0, 1, 0);
                    }
                    break;
                case R.id.ll_date1:
                    showPicker();
                    break;

                case R.id.ll_scsj_serch:
                    // Opens the car chooser with no_style 1 and request code 1. The chosen name
                    // comes back through onActivityResult, which uses click_type 3 to put it into
                    // this popup.
                    Intent intent = new Intent(ActivityTalk.this, ActivityCarsChoice.class);
                    intent.putExtra("no_style", 1);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.popu_try_driver_no:
                    // Cancel clears both the popup and the row and resets try_driver_time, so save
                    // sends 0.
                    tyr_driver_popu.dismiss();
                    iv_try_drive.setVisibility(View.VISIBLE);
                    tv_try_driver_time.setVisibility(View.GONE);
                    tv_try_drver_car.setVisibility(View.GONE);
                    tv_date1.setText("");
                    try_driver_time = 0;
                    tv_popu_try_car.setText("");
                    break;
                case R.id.popu_try_driver_yes:
                    // Confirm needs both a date and a car; only then are they copied to the row.
                    if (tv_date1.getText().length() == 0) {
                        CommomUtil.showToast(ActivityTalk.this, "请选择试乘试驾时间");
                    } else {
                        if (tv_popu_try_car.getText().length() == 0) {
                            CommomUtil.showToast(ActivityTalk.this, "请选择车辆");
                        } else {
                            iv_try_drive.setVisibility(View.GONE);
                            tv_try_driver_time.setVisibility(View.VISIBLE);
                            tv_try_driver_time.setText(tv_date1.getText());
                            tv_try_drver_car.setVisibility(View.VISIBLE);
                            tv_try_drver_car.setText(tv_popu_try_car.getText());
                            tyr_driver_popu.dismiss();
                        }
                    }
                    break;
                case R.id.ll_tx:
                    showPicker();
                    break;
                case R.id.ib_tx:
                    // Clears the reminder time; confirm then refuses until a new date is picked.
                    remind_time = 0;
                    tv_tx_date.setText(null);
                    break;
                case R.id.ll_remind_yes:
                    // Confirm needs a time. The reminder text is copied as shown, and empty text
                    // is allowed.
                    if (tv_tx_date.getText().length() == 0) {
                        CommomUtil.showToast(ActivityTalk.this, "请选择提醒时间");
                    } else {
                        iv_remind.setVisibility(View.GONE);
                        tv_remind.setText(tv_tx_date.getText());
                        tv_remind_content.setVisibility(View.VISIBLE);
                        tv_remind_content.setText(ed_pop_content.getText());
                        popup_remind.dismiss();
                    }
                    break;
                case R.id.ll_remind_no:
                    // Cancel restores the add prompt and empties the popup text and date.
                    // remind_time itself is left as it was.
                    tv_remind_content.setVisibility(View.GONE);
                    iv_remind.setVisibility(View.VISIBLE);
                    tv_remind.setText(R.string.add_remind);
                    ed_pop_content.setText(null);
                    tv_tx_date.setText(null);
                    popup_remind.dismiss();
                    break;
            }
        }
    };
    //各种原因数据列表
    private List<String> fail_reasons = new ArrayList<>();
    /**
     * fail_reasons holds the tag labels drawn by initFailFy, with the header at index 0.
     * chioce_fail_reason is only a buffer for the split input. reasons holds the selected names,
     * which save and talk_edit join with CustomUtil.getListString.
     */
    private List<String> chioce_fail_reason = new ArrayList<>();
    private List<String> reasons = new ArrayList<String>();
    //************************数据提交****************************//
    //订车所需字段**********************
    private String order_car = "";
    /**
     * Order values copied from the order screen's result. Numeric ones start as "0" strings, and
     * save rejects an order whose order_delivery_date still parses to 0.
     */
    private String order_car_style = "";
    private String order_car_color = "";
    private String loan_month = "0";
    private String amount_money = "0";
    private String order_discount = "";
    private int is_insurance = 0;
    private int order_style_id = 0;
    private int is_decorate = 0;
    private String decorate_goods = "";
    private String order_present = "";
    private String order_money = "0";
    private String order_delivery_date = "0";
    private String order_car_model_id = "0";
    private int buy_type = 0;
    //交车所需字段*********************
    private String delivery_car_model = "";
    /**
     * Delivery values copied from the delivery screen's result. car_no starts as "0", one
     * character long, a length that save neither rejects nor sends.
     */
    private String car_no = "0";
    private String delivery_car_color = "";
    private String next_insurance_date = "0";
    private String insurance_amount = "0";
    private String engine_no = "";
    private String vin = "";
    private String delivery_car_model_id = "0";
    private String loan_amount = "0";

    /**
     * Posts a new record to App.UrlTalk_talk_new. The map gets the base fields, the failure block
     * picked by stage_id, and the reminder and task fields. The order and delivery blocks follow
     * when has_order or has_delivery is 1. Each check that fails shows a toast, clears is_commit
     * and returns before anything is sent.
     */
    private void save() {
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        Map<String, String> map_talk = new HashMap<>();
        map_talk.put("account_id", sp.getString("account_id", "0"));
        map_talk.put("session_id", sp.getString("session_id", "0"));
        map_talk.put("customer_id", String.valueOf(customer_id));
        map_talk.put("type_id", String.valueOf(type_id));
        if (ed_note.getText().toString() != null) {
            map_talk.put("content", ed_note.getText().toString());
        }
        if (tags != null)
            map_talk.put("tags", tags);
        // A nonzero next call time also flags the task and call lists to refresh, and a next visit
        // time below flags the task and in-store lists.
        if (next_call_time != 0) {
            map_talk.put("next_call_time", String.valueOf(next_call_time));
            FragmentTask.NEED_REFRSH = true;
            FragmentTel.NEED_REFRESH = true;
        }
        if (next_visit_time != 0) {
            map_talk.put("next_visit_time", String.valueOf(next_visit_time));
            FragmentTask.NEED_REFRSH = true;
            FragmentInStore.NEED_REFRESH = true;
        }
        map_talk.put("try_driver_time", String.valueOf(try_driver_time));
        // The try-drive car is read from the row label, which the popup's confirm button fills.
        String tv_try_drver_cars = tv_try_drver_car.getText().toString();
        if (tv_try_drver_cars != null && tv_try_drver_cars.length() > 0) {
            map_talk.put("try_driver_car_model", tv_try_drver_cars);
        }
        // Stage 2 sends return-order fields, stage 3 return-car fields, stage 4 none, and every
        // other stage failure fields. A failure_time of 0 and the joined reasons are sent even
        // when no failure was chosen.
        if (stage_id == 2) {//退订所需字段
            map_talk.put("return_order_time", String.valueOf(failure_time));
            map_talk.put("return_order_reason", CustomUtil.getListString(reasons));
            String ed_fail_note_s = ed_fail_note.getText().toString();
            if (ed_fail_note_s != null && ed_fail_note_s.length() > 0) {
                map_talk.put("return_order_note", ed_fail_note_s);
            }
        } else if (stage_id == 3) {//退车所需字段
            map_talk.put("return_car_time", String.valueOf(failure_time));
            map_talk.put("return_car_reason", CustomUtil.getListString(reasons));
            String ed_fail_note_s = ed_fail_note.getText().toString();
            if (ed_fail_note_s != null && ed_fail_note_s.length() > 0) {
                map_talk.put("return_car_note", ed_fail_note_s);
            }
        } else if (stage_id != 4) {//战败所需字段
            map_talk.put("failure_time", String.valueOf(failure_time));
            map_talk.put("failure_reason", CustomUtil.getListString(reasons));
            String ed_fail_note_s = ed_fail_note.getText().toString();
            if (ed_fail_note_s != null && ed_fail_note_s.length() > 0) {
                map_talk.put("failure_note", ed_fail_note_s);
            }
        }
        //提醒页所需字段
        map_talk.put("notice_time", String.valueOf(remind_time));
        // The reminder text is sent only when non-empty, while notice_time is sent even as 0.
        String ed_pop_content_s = ed_pop_content.getText().toString();
        if (ed_pop_content_s != null && ed_pop_content_s.length() > 0) {
            map_talk.put("notice_content", ed_pop_content_s);
        }
        //是否是到店任务
        map_talk.put("is_visit_task", String.valueOf(is_visit_task));
        // task_id starts as 0 and is replaced when the intent carries a nonzero task_id. The same
        // value is written again just before sending.
        map_talk.put("task_id", String.valueOf(0));
        //客户等级的id
        map_talk.put("customer_grade_id", String.valueOf(customer_grade_id));
        //获取活动带过来数据，并加上
        int task_id = getIntent().getIntExtra("task_id", 0);
        if (task_id != 0) {
            map_talk.put("task_id", String.valueOf(task_id));
        }


        // Order checks run in this order: model, deposit, then the expected delivery date, where
        // empty or a value parsing to 0 fails. Discount and deal price may be empty but not 0. For
        // example, order_discount "" passes, while "0" or "0.0" stops the save.
        if (has_order == 1) {//填写了订车内容

            if (TextUtils.isEmpty(order_car)) {
                CommomUtil.showToast(this, "请选择订车车型", 999);
                is_commit = false;
                return;
            }
            if (TextUtils.isEmpty(order_money)) {
                is_commit = false;
                CommomUtil.showToast(this, "请输入订金", 999);
                return;
            }
            if (TextUtils.isEmpty(order_delivery_date) || Double.parseDouble(order_delivery_date) == 0.0) {
                CommomUtil.showToast(this, "请选择预计交车日期", 999);
                is_commit = false;
                return;
            }
            if (!TextUtils.isEmpty(order_discount) && Double.parseDouble(order_discount) == 0.0) {
                is_commit = false;
                CommomUtil.showToast(this, "如果有车价优惠请输入大于0的整数");
                return;
            }
            if (!TextUtils.isEmpty(amount_money) && Double.parseDouble(amount_money) == 0.0) {
                is_commit = false;
                CommomUtil.showToast(this, "如果有成交价格请输入大于0的整数");
                return;
            }

            // With a trade-in, its model, buy date and a nonzero mileage are required before the
            // trade-in fields join the map.
            if(is_replace == 1){
                if (TextUtils.isEmpty(old_car_model)) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入置换车型的置换车型", 999);
                    return;
                }
                if (TextUtils.isEmpty(old_car_buy_date)) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入置换车型的购车日期", 999);
                    return;
                }

                if (TextUtils.isEmpty(String.valueOf(old_car_mileage))) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入置换车型的行驶里程", 999);
                    return;
                }
                if (String.valueOf(old_car_mileage).equals("0")) {
                    is_commit = false;
                    CommomUtil.showToast(this, "置换车型的行驶里程不能为0");
                    return;
                }
                map_talk.put("is_replace", String.valueOf(is_replace));
                map_talk.put("old_car_model", old_car_model);
                map_talk.put("old_car_buy_date", String.valueOf(CommomUtil.getLongTimePost(old_car_buy_date)));
                map_talk.put("old_car_mileage", String.valueOf(old_car_mileage));
            }
                map_talk.put("has_order", String.valueOf(has_order));
                map_talk.put("order_delivery_date", order_delivery_date);
                map_talk.put("order_car_model", order_car);
                if (order_car_style != null && order_car_style.length() > 0) {
                    map_talk.put("order_car_style", order_car_style);
                }
                map_talk.put("order_car_style_id", String.valueOf(order_style_id));
                // The colour pair is sent only with a nonzero id and a 7-character value;
                // otherwise both are left out.
                if (order_car_color_id != 0 && order_car_color_value != null && order_car_color_value.length() == 7) {
                    map_talk.put("order_car_color_value", order_car_color_value);
                    map_talk.put("order_car_color_id", String.valueOf(order_car_color_id));
                }
                map_talk.put("order_car_model_id", order_car_model_id);
                if (order_car_color != null && order_car_color.length() > 0) {
                    map_talk.put("order_car_color", order_car_color);
                }
                map_talk.put("buy_type", String.valueOf(buy_type));
                // loan_month is sent under the key loan_year.
                if (loan_month != null && loan_month.length() > 0) {
                    map_talk.put("loan_year", loan_month);
                }
                if (loan_amount != null && loan_amount.length() > 0) {
                    map_talk.put("loan_amount", loan_amount);
                }
                if (order_money != null && order_money.length() > 0) {
                    map_talk.put("order_earnest_money", order_money);
                }
                if (amount_money != null && amount_money.length() > 0) {
                    map_talk.put("amount_money", amount_money);
                }
                if (order_discount != null && order_discount.length() > 0) {
                    map_talk.put("order_discount", order_discount);
                }
                map_talk.put("is_insurance", String.valueOf(is_insurance));
                // decorate_goods is added only when is_decorate is 1, while is_decorate itself is
                // always sent.
                if (is_decorate == 1) {
                    map_talk.put("decorate_goods", decorate_goods);
                }
                map_talk.put("is_decorate", String.valueOf(is_decorate));
                if (order_present != null && order_present.length() > 0) {
                    map_talk.put("order_present", order_present);
                }
            }
            // Delivery checks: model, deal price, discount and VIN must be non-empty. The trade-in
            // checks repeat here because the delivery result carries its own trade-in values.
            if (has_delivery == 1) {//填写了交车内容
                if (TextUtils.isEmpty(delivery_car_model)) {
                    CommomUtil.showToast(this, "请选择交车车型", 999);
                    is_commit = false;
                    return;
                }
                if (TextUtils.isEmpty(amount_money)) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入成交价格", 999);
                    return;
                }
                if (TextUtils.isEmpty(order_discount)) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入优惠金额", 999);
                    return;
                }
                if (TextUtils.isEmpty(vin)) {
                    CommomUtil.showToast(this, "请输入车架号", 999);
                    is_commit = false;
                    return;
                }

                if(is_replace == 1){
                    if (TextUtils.isEmpty(old_car_model)) {
                        is_commit = false;
                        CommomUtil.showToast(this, "请输入置换车型的置换车型", 999);
                        return;
                    }
                    if (TextUtils.isEmpty(old_car_buy_date)) {
                        is_commit = false;
                        CommomUtil.showToast(this, "请输入置换车型的购车日期", 999);
                        return;
                    }
                    if (TextUtils.isEmpty(String.valueOf(old_car_mileage))) {
                        is_commit = false;
                        CommomUtil.showToast(this, "请输入置换车型的行驶里程", 999);
                        return;
                    }
                    if (String.valueOf(old_car_mileage).equals("0")) {
                        is_commit = false;
                        CommomUtil.showToast(this, "置换车型的行驶里程不能为0");
                        return;
                    }
                    map_talk.put("is_replace", String.valueOf(is_replace));
                    map_talk.put("old_car_model", old_car_model);
                    map_talk.put("old_car_buy_date", String.valueOf(CommomUtil.getLongTimePost(old_car_buy_date)));
                    map_talk.put("old_car_mileage", String.valueOf(old_car_mileage));
                }

                map_talk.put("has_delivery", String.valueOf(has_delivery));
                if (!TextUtils.isEmpty(delivery_car_model)) {
                    map_talk.put("delivery_car_model", delivery_car_model);
                }
                map_talk.put("delivery_car_model_id", String.valueOf(delivery_car_model_id));
                if (!TextUtils.isEmpty(delivery_car_style)) {
                    map_talk.put("delivery_car_style", delivery_car_style);
                }
                map_talk.put("delivery_car_style_id", String.valueOf(delivery_car_style_id));
                if (delivery_car_color_value != null && delivery_car_color_value.length() == 7 && delivery_car_color_id != 0) {
                    map_talk.put("delivery_car_color_value", delivery_car_color_value);
                    map_talk.put("delivery_car_color_id", String.valueOf(delivery_car_color_id));
                }
                // An empty car_no is skipped, 3 to 6 characters stop the save, and exactly 7 is
                // sent. Other lengths, for example 2 or 8 characters, are neither rejected nor
                // sent.
                if (!TextUtils.isEmpty(car_no)) {
                    if (car_no.length() >= 3 && car_no.length() < 7) {
                        is_commit = false;
                        CommomUtil.showToast(this, "车牌号未输入完整");
                        return;
                    } else if (car_no.length() == 7) {
                        map_talk.put("car_no", car_no);
                    }
                }
                if (!TextUtils.isEmpty(delivery_car_color)) {
                    map_talk.put("delivery_car_color", delivery_car_color);
                }
                map_talk.put("buy_type", String.valueOf(buy_type));
                if (!TextUtils.isEmpty(loan_month)) {
                    map_talk.put("loan_year", loan_month);
                }
                if (!TextUtils.isEmpty(loan_amount)) {
                    map_talk.put("loan_amount", loan_amount);
                }
                if (!TextUtils.isEmpty(amount_money)) {
                    map_talk.put("amount_money", amount_money);
                }
                if (!TextUtils.isEmpty(order_discount)) {
                    map_talk.put("order_discount", order_discount);
                }
                map_talk.put("is_insurance", String.valueOf(is_insurance));
                // Insurance date, amount, company and company id are sent only when is_insurance
                // is 1.
                if (is_insurance == 1) {
                    if (!TextUtils.isEmpty(next_insurance_date)) {
                        map_talk.put("next_insurance_date", next_insurance_date);
                    }
                    if (!TextUtils.isEmpty(insurance_amount)) {
                        map_talk.put("insurance_amount", insurance_amount);
                    }
                    if (!TextUtils.isEmpty(insurance_company)) {
                        map_talk.put("insurance_company", insurance_company);
                    }
                    if (insurance_company_id != 0) {
                        map_talk.put("insurance_company_id", String.valueOf(insurance_company_id));
                    }
                }
                if (engine_no != null && engine_no.length() > 0) {
                    map_talk.put("engine_no", engine_no);
                }
                if (vin != null && vin.length() > 0) {
                    map_talk.put("vin", vin);
                }
                if (is_decorate == 1) {
                    map_talk.put("decorate_goods", decorate_goods);
                }
                map_talk.put("is_decorate", String.valueOf(is_decorate));
                if (order_present != null && order_present.length() > 0) {
                    map_talk.put("order_present", order_present);
                }
            }
            // record_time is added only for comes_call 1, and only when the intent carries a
            // nonzero value.
            if (comes_call == 1) {
                int record_time = getIntent().getIntExtra("record_time", 0);
                if (record_time != 0) {
                    map_talk.put("record_time", String.valueOf(record_time));
                }
            }
            map_talk.put("task_id", String.valueOf(task_id));
            // The reply is parsed as a Talk_id entity. A parse failure shows a toast and releases
            // is_commit, and the null entity then ends the callback without further action.
            VolleyInterface vifface = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                @Override
                public void onMySuccess(String result) {
                    LogUtil.d("postSave", "postSave result" + result);
                    BaseEntity<Talk_id> entity = null;
                    try {
                        entity = ParserCustomer.parserKhTalk_id(result);
                    } catch (Exception e) {
                        CommomUtil.showToast(ActivityTalk.this, "解析出错");
                        is_commit = false;
                    }
                    if (entity != null) {
                        int code = entity.getCode();
                        String msg = entity.getMessage();
                        // On code 200 the lists that depend on this record are flagged and the
                        // caller gets RESULT_OK. A local broadcast with action
                        // "com.mivano.talk_save_refuse" then tells other screens to reload before
                        // this screen closes.
                        if (code == 200) {
                            setBackRefresh();
                            CommomUtil.showToast(ActivityTalk.this, "保存成功");
                            setResult(RESULT_OK);
                            Intent intent = new Intent();
                            intent.setAction("com.mivano.talk_save_refuse");
                            LocalBroadcastManager.getInstance(ActivityTalk.this).sendBroadcast(intent);
                            finish();
                        } else {
                            // Any other code shows the server message and releases is_commit so
                            // the user can try again.
                            CommomUtil.showToast(ActivityTalk.this, msg);
                            is_commit = false;
                        }
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    // A network error only logs and releases is_commit; no message is shown.
                    LogUtil.d("postSave", "postSave error" + error);
                    is_commit = false;
                }
            };
            VolleyRequest.stringRequestPostHasDebug(this, App.UrlTalk_talk_new, "talk_talk_newPost", vifface, map_talk, 1);
        }


    /**
     * Flags the customer lists this save changes. With an order, the order list refreshes, and the
     * intention list too unless the level text is OJ. With a delivery, the deal list refreshes,
     * plus the order list when the level text is O, else the intention list. For example,
     * has_order 1 with level A flags both Fragment_Order and Fragment_Intention.
     */
    private void setBackRefresh() {
        if (has_order == 1) {
            Fragment_Order.NEED_REFRESH = true;
            if (!tv_level.getText().equals("OJ"))
                Fragment_Intention.NEED_REFRESH = true;
        }
        if (has_delivery == 1) {
            Fragment_Deal.NEED_REFRESH = true;
            if (tv_level.getText().equals("O")) {
                Fragment_Order.NEED_REFRESH = true;
            } else
                Fragment_Intention.NEED_REFRESH = true;

        }
    }

    /**
     * Posts changes to an existing record to App.UrlTalk_edit. Unlike save, it sends every time
     * field even when 0 and reads the order and delivery labels from the views. It sends the
     * failure block for every stage other than 2 and 3, including 4. It neither calls
     * setBackRefresh nor sets a result; only the broadcast tells other screens to reload.
     */
    private void talk_edit() {
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        Map<String, String> maps = new HashMap<>();
        maps.put("session_id", sp.getString("session_id", "0"));
        maps.put("account_id", sp.getString("account_id", "0"));
        maps.put("customer_id", String.valueOf(customer_id));
        maps.put("talk_id", String.valueOf(talk_id));
        maps.put("type_id", String.valueOf(type_id));
        if (ed_note.getText().toString() != null) {
            maps.put("content", ed_note.getText().toString());
        }
        if (tags != null) {
            maps.put("tags", tags);
        }
        maps.put("next_call_time", String.valueOf(next_call_time));

        maps.put("next_visit_time", String.valueOf(next_visit_time));

        maps.put("try_driver_time", String.valueOf(try_driver_time));
        String tv_try_drver_cars = tv_try_drver_car.getText().toString();
        if (tv_try_drver_cars != null && tv_try_drver_cars.length() > 0) {
            maps.put("try_driver_car_model", tv_try_drver_car.getText().toString());
        }
        // tv_order_car is read as the order model, and tv_deliver_time just below as the delivery
        // model. A later has_order or has_delivery block overwrites both keys when its own model
        // field is non-empty.
        String tv_order_car_s = tv_order_car.getText().toString();
        if (tv_order_car_s != null && tv_order_car_s.length() > 0) {
            maps.put("order_car_model", tv_order_car_s);
        }
        maps.put("order_delivery_date", String.valueOf(order_time));

        maps.put("delivery_time", String.valueOf(deliver_time));
        String tv_deliver_car_s = tv_deliver_time.getText().toString();
        if (tv_deliver_car_s != null && tv_deliver_car_s.length() > 0) {
            maps.put("delivery_car_model", tv_deliver_car_s);
        }
        if (stage_id == 2) {
            maps.put("return_order_time", String.valueOf(failure_time));
            maps.put("return_order_reason", CustomUtil.getListString(reasons));
            String ed_fail_note_s = ed_fail_note.getText().toString();
            if (ed_fail_note_s != null && ed_fail_note_s.length() > 0) {
                maps.put("return_order_note", ed_fail_note_s);
            }
        } else if (stage_id == 3) {
            maps.put("return_car_time", String.valueOf(failure_time));
            maps.put("return_car_reason", CustomUtil.getListString(reasons));
            String ed_fail_note_s = ed_fail_note.getText().toString();
            if (ed_fail_note_s != null && ed_fail_note_s.length() > 0) {
                maps.put("return_car_note", ed_fail_note_s);
            }
        } else {
            maps.put("failure_time", String.valueOf(failure_time));
            maps.put("failure_reason", CustomUtil.getListString(reasons));
            String ed_fail_note_s = ed_fail_note.getText().toString();
            if (ed_fail_note_s != null && ed_fail_note_s.length() > 0) {
                maps.put("failure_note", ed_fail_note_s);
            }
        }
        maps.put("notice_time", String.valueOf(remind_time));
        if (ed_pop_content.getText().toString() != null) {
            maps.put("notice_content", ed_pop_content.getText().toString());
        }
        // The edit order block checks only the decorate goods and the trade-in; it does not repeat
        // the model, deposit and date checks that save applies.
        if (has_order == 1) {//填写了订车内容
            maps.put("has_order", String.valueOf(has_order));
            if (order_delivery_date != null && order_delivery_date.length() > 0) {
                maps.put("order_delivery_date", order_delivery_date);
            }
            if (order_car != null && order_car.length() > 0) {
                maps.put("order_car_model", order_car);
            }
            if (order_car_model_id != null && order_car_model_id.length() > 0) {
                maps.put("order_car_model_id", order_car_model_id);
            }
            if (order_car_color != null && order_car_color.length() > 0) {
                maps.put("order_car_color", order_car_color);
            }
            maps.put("buy_type", String.valueOf(buy_type));
            if (loan_month != null && loan_month.length() > 0) {
                maps.put("loan_year", loan_month);
            }
            if (order_money != null && order_money.length() > 0) {
                maps.put("order_earnest_money", order_money);
            }
            if (amount_money != null && amount_money.length() > 0) {
                maps.put("amount_money", amount_money);
            }
            if (order_discount != null && order_discount.length() > 0) {
                maps.put("order_discount", order_discount);
            }
            maps.put("is_insurance", String.valueOf(is_insurance));
            // With is_decorate 1 the goods text must be non-empty.
            if (is_decorate == 1) {
                if (is_decorate == 1) {
                    if (TextUtils.isEmpty(decorate_goods)) {
                        is_commit = false;
                        CommomUtil.showToast(this, "请输入精品加装", 999);
                        return;
                    }
                    maps.put("decorate_goods", decorate_goods);
                }
                maps.put("decorate_goods", decorate_goods);
            }
            maps.put("is_decorate", String.valueOf(is_decorate));
            if (order_present != null && order_present.length() > 0) {
                maps.put("order_present", order_present);
            }
            //填写了置换车型
            if (is_replace == 1) {
                // In this method the order colour fields are added only inside this trade-in
                // block, after the trade-in checks pass.
                if (TextUtils.isEmpty(old_car_model)) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入置换车型的置换车型", 999);
                    return;
                }
                if (TextUtils.isEmpty(old_car_buy_date)) {
                    CommomUtil.showToast(this, "请输入置换车型的购车日期", 999);
                    is_commit = false;
                    return;
                }
                if (TextUtils.isEmpty(String.valueOf(old_car_mileage))) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入置换车型的行驶里程", 999);
                    return;
                }

                if (String.valueOf(old_car_mileage).equals("0")) {
                    is_commit = false;
                    CommomUtil.showToast(this, "置换车型的行驶里程不能为0");
                    return;
                }

                maps.put("is_replace", String.valueOf(is_replace));
                maps.put("old_car_model", old_car_model);
                maps.put("old_car_buy_date", String.valueOf(CommomUtil.getLongTimePost(old_car_buy_date)));

                if (order_car_color_id != 0 && order_car_color_value != null && order_car_color_value.length() == 7) {
                    maps.put("order_car_color_value", order_car_color_value);
                    maps.put("order_car_color_id", String.valueOf(order_car_color_id));
                }
                maps.put("order_car_model_id", order_car_model_id);
                maps.put("old_car_mileage", String.valueOf(old_car_mileage));
            }
        }
        if (has_delivery == 1) {//填写了交车内容
            maps.put("has_delivery", String.valueOf(has_delivery));
            if (delivery_car_model != null && delivery_car_model.length() > 0) {
                maps.put("delivery_car_model", delivery_car_model);
            }
            if (delivery_car_model_id != null && delivery_car_model_id.length() > 0) {
                maps.put("delivery_car_model_id", delivery_car_model_id);
            }
            // Here any car_no shorter than 7 characters stops the request, including an empty one.
            // Exactly 7 characters is sent, and longer values are dropped.
            if (car_no != null && car_no.length() < 7) {
                CommomUtil.showToast(this, "车牌号未输入完整");
                is_commit = false;
                return;
            } else if (car_no != null && car_no.length() == 7) {
                maps.put("car_no", car_no);
            }
            if (delivery_car_color != null && delivery_car_color.length() > 0) {
                maps.put("delivery_car_color", delivery_car_color);
            }
            maps.put("buy_type", String.valueOf(buy_type));
            if (loan_month != null && loan_month.length() > 0) {
                maps.put("loan_year", loan_month);
            }
            if (loan_amount != null && loan_amount.length() > 0) {
                maps.put("loan_amount", loan_amount);
            }
            if (amount_money != null && amount_money.length() > 0) {
                maps.put("amount_money", amount_money);
            }
            if (order_discount != null && order_discount.length() > 0) {
                maps.put("order_discount", order_discount);
            }
            if (next_insurance_date != null && next_insurance_date.length() > 0) {
                maps.put("next_insurance_date", next_insurance_date);
            }
            maps.put("is_insurance", String.valueOf(is_insurance));
            if (!TextUtils.isEmpty(insurance_amount)) {
                maps.put("insurance_amount", insurance_amount);
            }
            if (!TextUtils.isEmpty(insurance_company)) {
                maps.put("insurance_company", insurance_company);
            }
            if (insurance_company_id != 0) {
                maps.put("insurance_company_id", String.valueOf(insurance_company_id));
            }
            if (!TextUtils.isEmpty(engine_no)) {
                maps.put("engine_no", engine_no);
            }

            if (vin != null && vin.length() > 0) {
                maps.put("vin", vin);
            }
            if (!TextUtils.isEmpty(delivery_car_style)) {
                maps.put("delivery_car_style", delivery_car_style);
            }
            maps.put("delivery_car_style_id", String.valueOf(delivery_car_style_id));
            if (delivery_car_color_value != null && delivery_car_color_value.length() == 7 && delivery_car_color_id != 0) {
                maps.put("delivery_car_color_value", delivery_car_color_value);
                maps.put("delivery_car_color_id", String.valueOf(delivery_car_color_id));
            }
            if (is_decorate == 1) {
                if (TextUtils.isEmpty(decorate_goods)) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入精品加装", 999);
                    return;
                }
                maps.put("decorate_goods", decorate_goods);
            }
            maps.put("is_decorate", String.valueOf(is_decorate));
            if (order_present != null && order_present.length() > 0) {
                maps.put("order_present", order_present);
            }
            //填写了置换车型
            if (is_replace == 1) {
                if (TextUtils.isEmpty(old_car_model)) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入置换车型的置换车型", 999);
                    return;
                }
                if (TextUtils.isEmpty(old_car_buy_date)) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入置换车型的购车日期", 999);
                    return;
                }
                if (TextUtils.isEmpty(String.valueOf(old_car_mileage))) {
                    is_commit = false;
                    CommomUtil.showToast(this, "请输入置换车型的行驶里程", 999);
                    return;
                }
                if (String.valueOf(old_car_mileage).equals("0")) {
                    is_commit = false;
                    CommomUtil.showToast(this, "置换车型的行驶里程不能为0");
                    return;
                }
                maps.put("is_replace", String.valueOf(is_replace));
                maps.put("old_car_model", old_car_model);
                maps.put("old_car_buy_date", String.valueOf(CommomUtil.getLongTimePost(old_car_buy_date)));
                maps.put("old_car_mileage", String.valueOf(old_car_mileage));
            }
        }
        maps.put("customer_grade_id", String.valueOf(customer_grade_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            // The edit reply is parsed as Customer_detail, and only its code and message are used.
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("talk_editPost", "talk/talk_edit result->>" + result);
                BaseEntity<Customer_detail> entity = null;
                try {
                    entity = ParserCustomer.parserKhCustomer_detail(result);
                } catch (Exception e) {
                    CommomUtil.showToast(ActivityTalk.this, "修改失败，解析出错");
                    is_commit = false;
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        Toast.makeText(ActivityTalk.this, "修改成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("com.mivano.talk_save_refuse");
                        LocalBroadcastManager.getInstance(ActivityTalk.this).sendBroadcast(intent);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityTalk.this, msg);
                        is_commit = false;
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("talk_editPost", "talk/talk_edit error->>" + error);
                is_commit = false;
            }
        };
        VolleyRequest.stringRequestPostHasDebug(this, App.UrlTalk_edit, "talk_editPost", vif, maps, 1);
    }

    /**
     * 初始化popupWindow
     */
    private void initPopups() {
        // Builds the talk-type popup. The adapter gets six positions, 0 to 5, and tapping position
        // p sets type_id to p + 1, so types run from 1 to 6. The dismiss row and the spacer are
        // hidden.
        View v = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_list_froms, null);
        types = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            types.add(i);
        }
        lv_pop_from = (ListView) v.findViewById(R.id.list);
        talkTypeAdapter = new NewTalkTypeAdapter(this, types);
        lv_pop_from.setAdapter(talkTypeAdapter);
        lv_pop_from.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                popupWindow.dismiss();
                type_id = position + 1;
                iv_type_talk.setVisibility(View.VISIBLE);
                CustomUtil.setTalkType(iv_type_talk, tv_type_talk, position + 1);
            }
        });
        ll_from_dismiss = (LinearLayout) v.findViewById(R.id.ll_from_dismiss);
        View view_null = v.findViewById(R.id.view_null);
        view_null.setVisibility(View.GONE);
        ll_from_dismiss.setVisibility(View.GONE);
        ll_from_dismiss.setOnClickListener(listener);
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置外部可点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the list takes touches. The dismiss listener restores the window alpha
        // however the popup closes.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.5 dims it behind a popup and 1 restores
        // it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Shared by every popup, so any way of closing one, including a tap outside it, undims the
     * window.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        //popupWindow关闭时恢复背景透明度
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }


    ///////////////////////////////////////////////////////////////////////popu///////////////////////////////////////////////////////

    private void addTry_DrPopu() {
        //试驾试乘界面
        View contentView = getLayoutInflater().inflate(R.layout.item_pop_scsj, null);
        // Builds the try-drive popup once; its five controls all route to popuListener.
        ib_del = (ImageView) contentView.findViewById(R.id.kh_delet_date1);
        ll_date1 = (LinearLayout) contentView.findViewById(R.id.ll_date1);

        tv_date1 = (TextView) contentView.findViewById(R.id.tv_date1);

        ll_drive_cars = (LinearLayout) contentView.findViewById(R.id.ll_scsj_serch);
        ll_pop_try_yes = (LinearLayout) contentView.findViewById(R.id.popu_try_driver_yes);
        ll_pop_try_no = (LinearLayout) contentView.findViewById(R.id.popu_try_driver_no);
        tv_popu_try_car = (TextView) contentView.findViewById(R.id.tv_drive_car);

        ll_date1.setOnClickListener(popuListener);
        ll_drive_cars.setOnClickListener(popuListener);
        ib_del.setOnClickListener(popuListener);
        ll_pop_try_no.setOnClickListener(popuListener);
        ll_pop_try_yes.setOnClickListener(popuListener);

        tyr_driver_popu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tyr_driver_popu.setBackgroundDrawable(new BitmapDrawable());
        tyr_driver_popu.setFocusable(true);
        tyr_driver_popu.setOnDismissListener(new poponDismissListener());
    }


    ///////////////////////////////////////////////////////////////////////popu_fail///////////////////////////////////////////////////////

    // 用stage区别原因类型（退订2，退车3，其余为战败）
    private void initPopup_fail(String failText) {
        // Builds the failure popup once, loads the reason tags for the current stage_id through
        // initFailFy, and relabels the date for stages 2 and 3. stage_id must already be set,
        // because the header and reason table are chosen from it. initData later redraws the tags
        // for an edited record.
        View contentView = null;
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.item_pop_fail, null);
            ll_pop_fail_date = (LinearLayout) contentView.findViewById(R.id.ll_pop_fail_date);
            tv_popup_fail_date = (TextView) contentView.findViewById(R.id.tv_pop_fail_date);
            ib_popup_fail_date_del = (ImageView) contentView.findViewById(R.id.ib_pop_fail_del);
            ed_fail_note = (EditText) contentView.findViewById(R.id.ed_fail_note);
            fly_reason = (FlowLayout) contentView.findViewById(R.id.fly_fali_reason);
            ll_fail_yes = (LinearLayout) contentView.findViewById(R.id.ll_fail_yes);
            ll_fail_no = (LinearLayout) contentView.findViewById(R.id.ll_fail_no);

            ll_pop_fail_date.setOnClickListener(popuListener);
            ib_popup_fail_date_del.setOnClickListener(popuListener);
            ll_fail_yes.setOnClickListener(popuListener);
            ll_fail_no.setOnClickListener(popuListener);
            tv_fail_date = (TextView) contentView.findViewById(R.id.tv_fail_date);
        }
        initFailFy(fly_reason, failText, stage_id);
        if (stage_id == 2) {
            tv_fail_date.setText("退订时间：");
        } else if (stage_id == 3) {
            tv_fail_date.setText("退车时间：");
        }

        popup_fail = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_fail.setBackgroundDrawable(new BitmapDrawable());
        popup_fail.setFocusable(true);
        popup_fail.setOnDismissListener(new poponDismissListener());
    }

    ///////////////////////////////////////////popup_level/////////////////////////
    private void add_popu_level() {
        // Lists every Grade_list row from db. A tap shows that grade in the badge and stores its
        // id in customer_grade_id, which both save and talk_edit send; tv_level is not changed by
        // it.
        View contentView = getLayoutInflater().inflate(R.layout.item_list_intenion_level, null);
        lv_pop_level = (ListView) contentView.findViewById(R.id.list_level);
        ll_level_dismiss = (LinearLayout) contentView.findViewById(R.id.ll_level_dismiss);
        QueryBuilder qb = new QueryBuilder(Grade_list.class);
        final ArrayList<Grade_list> list = db.<Grade_list>query(qb);
        LevelAdapter adapter = new LevelAdapter(ActivityTalk.this, list);
        lv_pop_level.setAdapter(adapter);
        lv_pop_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String level = list.get(i).getName();
                setRvText(level);
                customer_grade_id = list.get(i).getId();
                popu_level.dismiss();
            }
        });
        ll_level_dismiss.setOnClickListener(popuListener);
        popu_level = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popu_level.setBackgroundDrawable(new BitmapDrawable());
        popu_level.setFocusable(true);
        popu_level.setOnDismissListener(new poponDismissListener());
    }


    /*
     * 展示原因列表，content 为已经选择的原因（空格分隔）
     * */
    private void initFailFy(FlowLayout flowLayout, String content, final int stage_id) {
        // Redraws the reason tags for a stage. The space-separated content is split and appended
        // to reasons, then a header and every name from the matching reason table are drawn, with
        // names already in reasons shown pressed. For example, content "X Y" adds X and Y to
        // reasons, and tags X and Y start pressed. Callers that want a fresh selection replace the
        // lists first, since reasons is appended to.
        flowLayout.removeAllViews();
        String[] choiceStr = content.split(" ");//空CharSequence(空格)分隔（下同）
        int i;
        for (i = 0; i < choiceStr.length; i++) {
            chioce_fail_reason.add(choiceStr[i]);
        }

        for (i = 0; i < chioce_fail_reason.size(); i++) {
            reasons.add(chioce_fail_reason.get(i));
        }
        chioce_fail_reason.clear();
        fail_reasons = new ArrayList<>();

        // The stage parameter shadows the field: 2 reads Customer_fail_reason_11, 3 reads
        // Customer_fail_reason_12, and any other value reads Customer_fail_reason_10, each after
        // its own header label.
        if (stage_id == 2) {
            fail_reasons.add("退订原因：");
            QueryBuilder qb = new QueryBuilder(Customer_fail_reason_11.class);
            List<Customer_fail_reason_11> list = db_fail.query(qb);
            for (i = 0; i < list.size(); i++) {
                fail_reasons.add(list.get(i).getName());
            }
        } else if (stage_id == 3) {
            fail_reasons.add("退车原因：");
            QueryBuilder qb = new QueryBuilder(Customer_fail_reason_12.class);
            List<Customer_fail_reason_12> list = db_fail.query(qb);
            for (i = 0; i < list.size(); i++) {
                fail_reasons.add(list.get(i).getName());
            }
        } else {
            fail_reasons.add("战败原因：");
            QueryBuilder qb = new QueryBuilder(Customer_fail_reason_10.class);
            List<Customer_fail_reason_10> list = db_fail.query(qb);
            for (i = 0; i < list.size(); i++) {
                fail_reasons.add(list.get(i).getName());
            }
        }
        for (i = 0; i < fail_reasons.size(); i++) {
            // Index 0 is the header; it uses the plain layout and gets no click listener.
            if (i == 0) {
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.tv_adapter_frist, flowLayout, false);
                final String text = fail_reasons.get(0);
                tv.setText(text);
                flowLayout.addView(tv);
                continue;
            } else {
                final TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.tv_adapter, flowLayout, false);
                if (i != 0) {
                    final String text = fail_reasons.get(i);
                    tv.setText(text);
                    tv.setTextSize(12);
                    tv.setBackgroundResource(R.drawable.tv_bg);//未点击时 tv_bg

                    final String reason = fail_reasons.get(i);
                    // A tag starts pressed when its name is already among the selected reasons.
                    for (int k = 0; k < reasons.size(); k++) {
                        if (reasons.get(k).equals(reason)) {
                            tv.setBackgroundResource(R.drawable.tv_bg_press);//点击后 bg_press
                        }
                    }

                    tv.setOnClickListener(new View.OnClickListener() {
                        boolean ispress = true;

                        @Override
                        public void onClick(View view) {
                            // Selection follows membership in reasons. A tap on a selected name
                            // unpresses it, removes it and returns; otherwise the name is pressed
                            // and added. So the first tap on X adds it, the next removes it, and
                            // the next adds it again.
                            for (int k = 0; k < reasons.size(); k++) {
                                if (reasons.get(k).equals(reason)) {
                                    tv.setBackgroundResource(R.drawable.tv_bg);//未点击时 tv_bg
                                    if (reasons.contains(reason)) {
                                        reasons.remove(reason);
                                        ispress = true;
                                        return;
                                    }
                                }
                            }
                            if (ispress) {
                                tv.setBackgroundResource(R.drawable.tv_bg_press);//选中
                                if (!reasons.contains(reason)) {
                                    reasons.add(reason);
                                }
                                ispress = false;
                            } else if (!ispress) {
                                tv.setBackgroundResource(R.drawable.tv_bg);//未点击时 tv_bg
                                if (reasons.contains(reason)) {
                                    reasons.remove(reason);
                                }
                                ispress = true;
                            }
                        }
                    });
                    flowLayout.addView(tv);
                }
            }
        }
    }

    /**
     * Builds the reminder popup; its date row, clear icon and two buttons all route to
     * popuListener.
     */
    private void add_popu_remind() {
        View contentView = getLayoutInflater().inflate(R.layout.item_pop_tixing, null);
        ed_pop_content = (EditText) contentView.findViewById(R.id.ed_content);
        ll_pop_tx = (LinearLayout) contentView.findViewById(R.id.ll_tx);
        tv_tx_date = (TextView) contentView.findViewById(R.id.tv_tixing);
        ll_remind_yes = (LinearLayout) contentView.findViewById(R.id.ll_remind_yes);
        ll_remind_no = (LinearLayout) contentView.findViewById(R.id.ll_remind_no);

        ll_pop_tx.setOnClickListener(popuListener);
        ib_tx = (ImageView) contentView.findViewById(R.id.ib_tx);
        ib_tx.setOnClickListener(popuListener);
        ll_remind_yes.setOnClickListener(popuListener);
        ll_remind_no.setOnClickListener(popuListener);

        popup_remind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_remind.setBackgroundDrawable(new BitmapDrawable());
        popup_remind.setFocusable(true);
        popup_remind.setOnDismissListener(new poponDismissListener());
    }

    /**
     * During a call, customer_id comes from the customer_id preferences and replaces the intent
     * value, and comes_call 1 selects type 2. Then talk_prepare is requested for that customer. A
     * code 200 reply sets prepare, grade, name and phone, applies showGrade, and parses order_info
     * or delivery_info. A parse failure, another code or a network error closes the screen.
     */
    private void showChange() {
        if (comes_call == 1 || comes_call == 2) {
            SharedPreferences sp = getSharedPreferences("customer_id", MODE_PRIVATE);
            customer_id = sp.getInt("customer_id", 0);
            ll_top.setVisibility(View.VISIBLE);
            if (comes_call == 1) {
                iv_type_talk.setImageResource(R.drawable.kh_in);
                tv_type_talk.setText("呼出");
                type_id = 2;
            }
        }
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        Map<String, String> map = new HashMap<>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);
        map.put("customer_id", String.valueOf(customer_id));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Talk_prepare", "Talk_prepare  result->" + result);
                BaseEntity<Talk_prepare> entity = null;
                try {
                    // A parse exception closes the screen, and the null entity makes the callback
                    // return right after.
                    entity = ParserCustomer.parserKhTalk_prepare(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityTalk.this, "预读取出错,无法添加");
                    PgDialog.getInstace().dismiss();
                    finish();
                }
                if (entity == null)
                    return;
                int code = entity.getCode();
                String msg = entity.getMessage();
                if (code == 200) {
                    // For stage 1 the same reply is also parsed as a customer detail, which
                    // becomes the fallback intention detail for the order and delivery screens.
                    if (stage_id == 1) {
                        getIntentionDetail(result);

                    }
                    prepare = entity.getData();
                    // grade drives what follows: the level text, the badge, the row pattern in
                    // showGrade, and which detail object is parsed below.
                    grade = prepare.getGrade();
                    tv_level.setText(grade);
                    setRvText(grade);
                    tv_name.setText(prepare.getName());
                    tv_phone.setText(prepare.getMobile());

                    if (grade != null)
                        showGrade(grade);
                    // The progress dialog shown at setup is dismissed here, before the order and
                    // delivery parsing.
                    PgDialog.getInstace().dismiss();
                    // Any grade containing O, such as O, OA, TO, FO or OJ, has order_info parsed
                    // with Gson from data.order_info.
                    if (grade != null && grade.contains("O")) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(result);
                            String data = obj.getJSONObject("data").get("order_info").toString();
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            try {
                                order_info = gson.fromJson(data, new TypeToken<Order_info>() {
                                }.getType());
                                // loan_month is divided by 12 with integer division, so 36 becomes
                                // 3 and 30 becomes 2.
                                order_info.setLoan_month(order_info.getLoan_month() / 12);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Any grade containing D, such as D, DA, TD, FD or DJ, has delivery_info
                    // parsed. Its loan_month is divided the same way, and the deposit is copied
                    // from prepare unless it is null or "0".
                    if (grade != null && grade.contains("D")) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(result);
                            String data = obj.getJSONObject("data").get("delivery_info").toString();
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            try {
                                delivery_info = gson.fromJson(data, new TypeToken<Delivery_info>() {
                                }.getType());
                                delivery_info.setLoan_month(delivery_info.getLoan_month() / 12);
                                String order_money = prepare.getOrder_earnest_money();
                                if (order_money != null)
                                    if (!order_money.equals("0")) {
                                        delivery_info.setOrder_earnest_money(order_money);
                                    }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // FA, F, H, A, B, C and a null grade label the row as intention level. BY
                    // leaves the label unchanged, and any other grade labels it as customer level.
                    if (grade != null && !grade.equals("FA") && !grade.equals("F") && !grade.equals("H") && !grade.equals("A") && !grade.equals("B") && !grade.equals("C")) {
                        if (!grade.equals("BY")) {
                            tv_level_note.setText("客户等级");
                        }
                    } else {
                        tv_level_note.setText("意向等级");
                    }
                } else {
                    CommomUtil.showToast(ActivityTalk.this, msg);
                    PgDialog.getInstace().dismiss();
                    finish();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Talk_prepare", "Talk_prepare  error->" + error);
                CommomUtil.showToast(ActivityTalk.this, "网络出错");
                PgDialog.getInstace().dismiss();
                finish();
            }
        };
        VolleyRequest.stringRequestPost(this, App.UrlTalk_prepare, "Talk_prepare", vif, map, 1);
    }

    /**
     * 如果是意向等级获取意向用户详情
     *
     * @param result
     */
    private boolean getIntentionDetail(String result) {

        // Parses the talk_prepare reply as a Customer_detail. It returns true when the entity is
        // null, with a toast if parsing threw, and false otherwise. intent_detail changes only
        // when the code is 200.
        BaseEntity<Customer_detail> et_detial = null;
        try {
            et_detial = ParserCustomer.parserCustomer_detail(result);

        } catch (Exception e) {
            CommomUtil.showToast(ActivityTalk.this, "解析意向客户信息出错");
            e.printStackTrace();
        }
        if (et_detial == null) {
            return true;
        } else {
            if (et_detial.getCode() == 200) {
                intent_detail = et_detial.getData();
            }
            return false;

        }
    }


    /**
     * order_info and delivery_info are set from the talk_prepare reply or from a child screen's
     * result, and when non-null they are passed to the next order or delivery screen. grade starts
     * empty, which matches no showGrade case.
     */
    private Order_info order_info = null;
    private Delivery_info delivery_info = null;
    private String grade = "";

    /**
     * Maps a grade to a row pattern and a car model. H, A, B, C, FA and F show the intended model;
     * OA, O, TO, FO and OJ the order model; DA, D, TD, FD, DJ and BY the delivery model. An
     * unknown grade leaves the rows as event and initState set them.
     */
    private void showGrade(String grade) {
        switch (grade) {
            case "H":
                isHABC();
                showCarModel(prepare.getIntent_car_model());
                break;
            case "A":
                isHABC();
                showCarModel(prepare.getIntent_car_model());
                break;
            case "B":
                isHABC();
                showCarModel(prepare.getIntent_car_model());
                break;
            case "C":
                isHABC();
                showCarModel(prepare.getIntent_car_model());
                break;
            case "FA":
                isFA();
                showCarModel(prepare.getIntent_car_model());
                break;
            case "OA":
                isOA();
                showCarModel(prepare.getOrder_car_model());
                break;
            case "O":
                isO();
                showCarModel(prepare.getOrder_car_model());
                break;
            case "TO":
                isTo();
                showCarModel(prepare.getOrder_car_model());
                break;
            case "DA":
                isDA();
                showCarModel(prepare.getDelivery_car_model());
                break;
            case "D":
                isD();
                showCarModel(prepare.getDelivery_car_model());
                break;
            case "TD":
                isTD();
                showCarModel(prepare.getDelivery_car_model());
                break;
            case "F":
                isF();
                showCarModel(prepare.getIntent_car_model());
                break;
            case "FO":
                isFO();
                showCarModel(prepare.getOrder_car_model());
                break;
            case "FD":
                isFD();
                showCarModel(prepare.getDelivery_car_model());
                break;
            case "OJ":
                isOJ();
                showCarModel(prepare.getOrder_car_model());
                break;
            case "DJ":
                isDJ();
                showCarModel(prepare.getDelivery_car_model());
                break;
            case "BY":
                isBY();
                showCarModel(prepare.getDelivery_car_model());
                break;
            default:
                break;
        }
    }

    private void showCarModel(String car) {
        tv_car_model.setText(car);
    }

    /**
     * H, A, B and C open all four rows.
     */
    private void isHABC() {
        showTab(1, 1, 1, 1);
    }

    /**
     * FA, OA, TO, DA and TD lock all four rows and only change a status label.
     */
    private void isFA() {
        showTab(0, 0, 0, 0);
        tv_fail.setText("战败申请中");
    }

    private void isOA() {
        showTab(0, 0, 0, 0);
        tv_order_note.setText("订车申请中");
    }

    /**
     * O locks the order and level rows and opens delivery and failure.
     */
    private void isO() {//订车
        showTab(0, 1, 1, 0);
        tv_order_note.setText("已订车");
    }

    private void isTo() {
        showTab(0, 0, 0, 0);
        tv_fail.setText("退订申请中");
    }

    private void isDA() {
        showTab(0, 0, 0, 0);
        tv_deliver_note.setText("交车申请中");
    }

    /**
     * D leaves only the failure row open.
     */
    private void isD() {
        showTab(0, 0, 1, 0);
        tv_deliver_note.setText("已交车");
    }

    private void isTD() {
        showTab(0, 0, 0, 0);
        tv_fail.setText("退车申请中");
    }

    /**
     * F, FO and FD open only the level row, whose click goes through showCustomDialog for these
     * grades.
     */
    private void isF() {
        showTab(0, 0, 0, 1);
        tv_fail.setText("已战败");
    }

    private void isFO() {//退订成功
        showTab(0, 0, 0, 1);
        tv_fail.setText("已退订");
    }

    private void isFD() {
        showTab(0, 0, 0, 1);
        tv_fail.setText("已退车");
    }

    /**
     * DJ uses the same pattern as O; OJ below opens order and failure instead.
     */
    private void isDJ() {
        showTab(0, 1, 1, 0);
    }

    private void isOJ() {
        showTab(1, 0, 1, 0);
    }

    /**
     * Reduced layout for stage 5 or grade BY: both bottom rows, the level badge, their separators
     * and the level row are hidden, while ll_bottom and the add-more icon are shown.
     */
    private void isBY() {
        ll_bottom_1.setVisibility(View.GONE);
        ll_bottom_2.setVisibility(View.GONE);
        tv_rv_level.setVisibility(View.GONE);
        v_btt1.setVisibility(View.GONE);
        v_btt2.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);
        iv_add_more.setVisibility(View.VISIBLE);
        ll_intention_level.setVisibility(View.GONE);
    }

    /**
     * 启用或禁用订车，交车，战败，意向等级。1代表可点击，0代表不可点击。
     *
     * @param order
     * @param deliver
     * @param fail
     * @param level
     */
    private void showTab(final int order, int deliver, final int fail, int level) {
        // Any nonzero value enables a row. Because enabling reattaches the shared listener, each
        // call overrides earlier locks, including those from initState. onActivityResult uses it
        // to leave only the row just filled open, for example showTab(1, 0, 0, 0) after an order
        // returns.
        if (order == 0) {
            ll_is_order.setOnClickListener(null);
            ll_is_order.setBackgroundResource(R.color.waite_soft);
        } else {
            ll_is_order.setOnClickListener(listener);
            ll_is_order.setBackgroundResource(R.drawable.popu_selector);
        }
        if (deliver == 0) {
            ll_deliver_car.setBackgroundResource(R.color.waite_soft);
            ll_deliver_car.setOnClickListener(null);
        } else {
            ll_deliver_car.setOnClickListener(listener);
            ll_deliver_car.setBackgroundResource(R.drawable.popu_selector);
        }
        if (fail == 0) {
            ll_fail.setOnClickListener(null);
            ll_fail.setBackgroundResource(R.color.waite_soft);
        } else {
            ll_fail.setOnClickListener(listener);
            ll_fail.setBackgroundResource(R.drawable.popu_selector);
        }
        if (level == 0) {
            ll_intention_level.setOnClickListener(null);
            ll_intention_level.setBackgroundResource(R.color.waite_soft);
        } else {
            ll_intention_level.setOnClickListener(listener);
            ll_intention_level.setBackgroundResource(R.drawable.popu_selector);
        }
    }

    private void showPopLevel() {

        // The picker's confirm listener has no branch for click_type 7, so this value only
        // replaces the previous one.
        popu_level.setAnimationStyle(R.style.popwin_anim_style);
        popu_level.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        click_type = 7;
        backgroundAlpha(0.5f);
    }


    /**
     * Coloured badge showing the grade, drawn by setRvText.
     */
    private RectView tv_rv_level;

    /**
     * A null grade shows placeholder text with fixed colours. Otherwise RVColor supplies a text
     * and background colour pair for the grade. Any exception while applying it is printed, and
     * the badge keeps its previous look.
     */
    private void setRvText(String grade) {
        RVColor rvColor = RVColor.getInstance();
        if (grade == null) {
            tv_rv_level.setTextColor("#cccccc");
            tv_rv_level.setBackColor("#f9f9f9");
            tv_rv_level.setText("无");
            tv_rv_level.setIs_talk(true);
            tv_rv_level.startAnima();
        } else {
            try {
                tv_rv_level.setTextColor(rvColor.getRVColor(grade)[0]);
                tv_rv_level.setBackColor(rvColor.getRVColor(grade)[1]);
                tv_rv_level.setIs_talk(true);
                tv_rv_level.setText(grade);
                tv_rv_level.startAnima();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private CustomDialog customDialog = null;

    /**
     * The dialog is created once and reused, but its confirm listener is set again on every call;
     * confirm closes it and opens the level popup.
     */
    private void showCustomDialog() {
        if (customDialog == null) {
            customDialog = new CustomDialog(this, R.style.dialog_style);
            customDialog.setTitle("提示");
            customDialog.setMsg("修改意向等级，将会激活战败客户!");
        }
        customDialog.show();
        customDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                showPopLevel();
            }
        });
    }


    //******************************************pickerDialog**********************************************
    private Date_pickerDialog pickerDialog = null;
    String date = "";
    Talk_prepare prepare = null;
    /**
     * comes_call is read from the intent in onCreate. A value of 1 or 2 marks a call, which skips
     * initState's stage changes and makes showChange read customer_id from preferences.
     */
    private int comes_call = 0;


    /**
     * Each call builds a fresh dialog, since dismissPicker drops the old one. The default day is
     * tomorrow, or today for click_type 6. The month is zero-padded by getM but the day is not, so
     * month index 2 and day 5 give a string ending in -03-5.
     */
    private void showPicker() {
        if (pickerDialog == null) {
            pickerDialog = new Date_pickerDialog(ActivityTalk.this, R.style.dialog_date_style, null, 2015, 12, 12);
        }
        Window window = pickerDialog.getWindow();
        window.setWindowAnimations(R.style.popwin_anim_style);
        window.setGravity(Gravity.BOTTOM);
        pickerDialog.show();
        Calendar calendar = Calendar.getInstance();//不显示当天
        if (click_type != 6) {//退订及退车原因如果不选择时间则默认为当天
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        calendar.setTimeInMillis(calendar.getTimeInMillis());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        date = year + "-" + getM(month + 1) + "-" + day;
        // The minimum is now minus 10 seconds, so earlier days cannot be picked but today still
        // can, even though tomorrow is the default.
        pickerDialog.datePicker.setMinDate(System.currentTimeMillis() - 10000);
        pickerDialog.datePicker
                .init(year,
                        month,
                        day,
                        new DatePicker.OnDateChangedListener() {

                            @Override
                            public void onDateChanged(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                // Every scroll of the picker rewrites date, so confirm always
                                // reads the last shown day.
                                date = year + "-" + getM(monthOfYear + 1) + "-" + dayOfMonth;
                            }
                        });
        // Confirm routes the date by click_type: 1 and 2 update their rows, 3 fills the try-drive
        // popup, 4 and 5 only store order_time or deliver_time, 6 fills the failure popup and 8
        // the reminder popup.
        pickerDialog.ll_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPicker();
                String mDate = date;
                if (click_type == 1) {
                    tv_next_call_time.setVisibility(View.VISIBLE);
                    tv_next_call_time.setText(mDate);
                    iv_next_call.setVisibility(View.GONE);
                    next_call_time = CommomUtil.getLongTimePost(tv_next_call_time.getText().toString());
                    if (tv_next_call_time == null) {
                        tv_next_call_time.setVisibility(View.GONE);
                    }
                }
                if (click_type == 2) {
                    tv_next_visit_time.setVisibility(View.VISIBLE);
                    tv_next_visit_time.setText(mDate);
                    next_visit_time = CommomUtil.getLongTimePost(tv_next_visit_time.getText().toString());
                    iv_next_visit.setVisibility(View.GONE);
                    if (tv_next_visit_time == null) {
                        tv_next_visit_time.setVisibility(View.GONE);
                    }
                }
                if (click_type == 3) {
                    try_driver_time = CommomUtil.getLongTimePost(mDate);
                    tv_date1.setText(mDate);
                }
                if (click_type == 4) {
                    order_time = CommomUtil.getLongTimePost(mDate);
                }
                if (click_type == 5) {
                    deliver_time = CommomUtil.getLongTimePost(mDate);
                }
                if (click_type == 6) {
                    failure_time = CommomUtil.getLongTimePost(mDate);
                    tv_popup_fail_date.setText(mDate);
                }
                if (click_type == 8) {//提醒页
                    remind_time = CommomUtil.getLongTimePost(mDate);
                    tv_tx_date.setText(mDate);
                }
            }
        });
        // Cancel clears only a next call or next visit date; for the other click types the stored
        // values stay.
        pickerDialog.ll_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPicker();
                if (click_type == 1) {
                    tv_next_call_time.setVisibility(View.GONE);
                    tv_next_call_time.setText("");
                    iv_next_call.setVisibility(View.VISIBLE);
                    next_call_time = 0;
                }
                if (click_type == 2) {
                    tv_next_visit_time.setVisibility(View.GONE);
                    tv_next_visit_time.setText("");
                    next_visit_time = 0;
                    iv_next_visit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Pads months below 10 with a zero: 3 gives 03, while 11 stays 11.
     */
    private String getM(int m) {
        if (m < 10) {
            return "0" + m;
        } else {
            return String.valueOf(m);
        }
    }

    /**
     * Dropping the reference makes showPicker build a new dialog with fresh listeners next time.
     */
    private void dismissPicker() {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    /**
     * Only RESULT_OK results are handled: 66 brings tags, 1 a chosen car name, 22 an order, 23 a
     * delivery, and 12 closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 66) {
                // An empty tags result hides the tag flow, but tags keeps the empty string, which
                // still lets the save button pass its tags-or-note check.
                tags = data.getStringExtra("mTags");
                if (tags == null || tags.length() == 0) {
                    fly.setVisibility(View.GONE);
                } else {
                    fly.setVisibility(View.VISIBLE);
                    CustomUtil.initFys(ActivityTalk.this, fly, tags);
                }
            }
            if (requestCode == 1) {
                String car_name = data.getStringExtra("carsName");
                // The car name goes to the try-drive popup for click_type 3, or to tv_dc_car for
                // click_type 4.
                if (click_type == 3) {
                    tv_popu_try_car.setText(car_name);
                }
                if (click_type == 4) {
                    tv_dc_car.setText(car_name);
                }
                if (click_type == 5) {
                }
            }

            if (requestCode == 22) {
                // After an order returns, only the order row stays open so it can be edited again,
                // and has_order 1 makes save validate and send the order block. The add_order_info
                // extra is read without a null check.
                showTab(1, 0, 0, 0);
                has_order = 1;
                order_info = (Order_info) data.getSerializableExtra("add_order_info");
                // Every order value is copied into the fields save reads. tv_order_car then shows
                // the colour and tv_order_time the model.
                order_car_color_id = order_info.getOrder_car_color_id();
                order_car_color_value = order_info.getOrder_car_color_value();

                order_car = order_info.getOrder_car_model();
                buy_type = order_info.getBuy_type();
                order_car_color = order_info.getOrder_car_color();
                order_money = order_info.getOrder_earnest_money();
                loan_month = String.valueOf(order_info.getLoan_month());
                loan_amount = "" + order_info.getLoan_amount();
                amount_money = order_info.getAmount_money();
                order_discount = order_info.getOrder_discount();
                is_insurance = order_info.getis_insurance();
                order_delivery_date = String.valueOf(order_info.getOrder_delivery_date());

                is_decorate = order_info.getIs_decorate();
                decorate_goods = order_info.getDecorate_goods();
                order_car_style = order_info.getOrder_car_style();
                order_style_id = order_info.getOrder_car_style_id();
                order_present = order_info.getOrder_present();
                order_car_model_id = String.valueOf(order_info.getOrder_car_model_id());


                iv_order_car.setVisibility(View.GONE);
                tv_order_time.setVisibility(View.VISIBLE);
                tv_order_car.setVisibility(View.VISIBLE);
                tv_order_car.setText(order_car_color);
                tv_order_time.setText(order_car);
                old_car_buy_date = order_info.getOld_car_buy_date();
                old_car_model =order_info.getOld_car_model();
                old_car_mileage =order_info.getOld_car_mileage();
                is_replace =order_info.getIs_replace();


            }
            if (requestCode == 23) {
                // After a delivery returns, only the delivery row stays open, and has_delivery 1
                // makes save validate and send the delivery block. Its trade-in values replace any
                // from an earlier order result.
                showTab(0, 1, 0, 0);
                has_delivery = 1;

                delivery_info = (Delivery_info) data.getSerializableExtra("add_delivery_info");
                delivery_car_model = delivery_info.getDelivery_car_model();
                car_no = delivery_info.getCar_no();
                delivery_car_color = delivery_info.getDelivery_car_color();
                buy_type = delivery_info.getBuy_type();
                loan_month = String.valueOf(delivery_info.getLoan_month());
                amount_money = delivery_info.getAmount_money();
                order_discount = delivery_info.getOrder_discount();

                delivery_car_style = delivery_info.getDelivery_car_style();
                delivery_car_color_id = delivery_info.getDelivery_car_color_id();
                delivery_car_color_value = delivery_info.getDelivery_car_color_value();
                delivery_car_style_id = delivery_info.getDelivery_car_style_id();

                next_insurance_date = String.valueOf(delivery_info.getNext_insurance_date());
                is_insurance = delivery_info.getis_insurance();
                insurance_amount = delivery_info.getInsurance_amount();
                insurance_company = delivery_info.getInsurance_company();
                insurance_company_id = delivery_info.getInsurance_company_id();

                // The engine number is upper-cased before it is stored, so getEngine_no must not
                // return null here.
                engine_no = delivery_info.getEngine_no().toUpperCase();
                vin = delivery_info.getVin();
                loan_amount = delivery_info.getLoan_amount();

                is_decorate = delivery_info.getIs_decorate();
                decorate_goods = delivery_info.getDecorate_goods();
                order_present = delivery_info.getOrder_present();
                delivery_car_model_id = String.valueOf(delivery_info.getDelivery_car_model_id());

                is_replace =delivery_info.getIs_replace();
                old_car_buy_date =delivery_info.getOld_car_buy_date();
                old_car_mileage =delivery_info.getOld_car_mileage();
                old_car_model =delivery_info.getOld_car_model();

                iv_delivey_car.setVisibility(View.GONE);
                tv_deliver_time.setVisibility(View.VISIBLE);
                tv_deliver_car.setVisibility(View.VISIBLE);
                tv_deliver_car.setText(delivery_car_color);
                tv_deliver_time.setText(delivery_car_model);
            }

            if (requestCode == 12) {
                // Request code 12 simply closes this screen.
                finish();
            }
        }
    }


}
