/*
 * Shows one approval request in detail and lets the user agree to it, reject it with a reason, or
 * hand the customer to a colleague. onCreate binds the views, loads the cached colleague list from
 * the local database, then calls addData, which posts the approve_id and fills the customer,
 * approval, order and delivery sections from the reply. Pull-to-refresh reruns addData without the
 * progress dialog. The agree, deny and reallocate requests share the is_commit flag. A success
 * answer to any of them sets RESULT_OK and closes the screen. getSales refreshes the colleague
 * list that the reallocation dialog and c_Listener index into.
 */
package com.mivano.qifengcrm.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.parse.ParserManager;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.Apply_Details;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Sales_list;
import com.mivano.qifengcrm.view.FlowLayout;
import com.mivano.qifengcrm.view.Result;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.Re_DistrubuteActiveDialog;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@SuppressLint("SimpleDateFormat") public class ActivityApproveItem_detail extends BaseActivity {
    private PullToRefreshLayout pull;
    /**
     * Key of the approval record, read from the launching intent (0 when absent) and sent as
     * "approve_id" by the load, agree, deny and reallocate requests.
     */
    private int approve_id;
    private TextView tv_name, tv_mobile, tv_level, tv_times, tv_car, tv_date,
            tv_apply_status, tv_apply_time, tv_staus, tv_apply_times;

    private TextView tv_approve_note, tv_approve_time;
    private TextView tv_approve_reslut;

    private TextView tv_insurance_company;
    private ImageView iv_apply_staus;

    private LinearLayout ll_re, ll_status;
    private Button bt_agree, bt_deny;
    private LinearLayout ll_re_approve;
    private ScrollView sc;
    /**
     * Colleague chosen in the reallocation dialog, written by c_Listener from the position in
     * lists. It stays 0 if no selection has been reported.
     */
    private int sales_account_id;
    private int task_day;
    /**
     * Colleague list shown in the reallocation dialog. It is first read from the local database
     * and replaced by getSales after a successful fetch. c_Listener reads it by position, so it
     * must match the list the open dialog was built with.
     */
    private List<Sales_list> lists;

    private DataBase db = null;
    /**
     * Display mode from the intent; 1 switches to the read-only layout through hideView, and any
     * other value, including the default 0, keeps the action rows.
     */
    private int state=0;
    private LinearLayout ll_order, ll_delivery, ll_apppove_reslut,
            ll_decorate_goods_o, ll_replace, ll_add_Flay, ll_replace_dl,
            ll_bottom, ll_load_money, ll_load_delver_money, ll_load,
            ll_load_delver, ll_decorate_goods_d, ll_note, ll_look_customer, ll_reust;

    private TextView tv_decorate_goods_o, tv_order_old_car, tv_order_lichen,
            tv_order_old_date, tv_is_replace_order, tv_order_car_date,
            tv_order_delivery_car_date, tv_car_model_order,
            tv_car_model_order_style, tv_car_color, tv_buy_type,
            tv_load_money, tv_load_month, tv_order_money, tv_aomont_money,
            tv_order_discount, tv_insure, tv_dec, tv_give;
    private TextView tv_decorate_goods_d, tv_dl_lichen, tv_dl_old_date,
            tv_dl_old_car, tv_is_replace_dl, tv_deli_car_date, tv_engine_no,
            tv_deli_car, tv_deli_car_style, tv_deli_car_color,
            tv_deli_amont, tv_deli_car_deiscont, tv_insure_expire_money,
            tv_loan_delver_money, tv_deli_buy_type, tv_deli_loan_month;

    private LinearLayout ll_state;

    private TextView tv_vin, tv_is_decorate, tv_car_no, tv_deli_insure,
            tv_next_insurance_date, tv_deli_zengsong;
    private LinearLayout ll_button;

    private FlowLayout flowLayout;
    private TextView tvView;
    /**
     * Set when an agree, deny or reallocate request is sent and cleared in both callbacks. Only
     * the reallocate confirm button checks it, to avoid sending twice while a request is pending.
     */
    private boolean is_commit = false;

    /**
     * Ordering matters here. The three view-binding methods must run before event and addData,
     * because both use the fields those methods assign. The colleague list is read from the
     * database first so a reallocation dialog can be built from it. getSales only runs when that
     * cache is empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_detail);
        initActionBar("审批详情", R.drawable.btn_back, -1, listener);
        Intent intent = getIntent();
        // Both extras default to 0 when the launcher omits them; with approve_id 0 the load
        // request is still sent.
        approve_id = intent.getIntExtra("approve_id", 0);

        state=intent.getIntExtra("state",0);
        db = App.dbInstance(this);
        QueryBuilder qb = new QueryBuilder(Sales_list.class);
        lists = db.query(qb);
        // An empty cache triggers a network fetch. That reply arrives later and replaces lists
        // then, so the field may be an empty list until it does.
        if (lists.size() == 0) {
            getSales();
        }
        init();
        initDeliver();
        initOrder_backView();
        event();
        addData();
        // hideView runs after addData has only queued its request, so the read-only layout is set
        // before any data arrives.
        if (state==1){
            hideView();
        }
    }
/**
 * Read-only mode: hides the status row and the bottom row and shows the block that holds the
 * approval result, note and time filled in by addData.
 */
private void hideView(){
    ll_state.setVisibility(View.GONE);
    ll_bottom.setVisibility(View.GONE);
    ll_apppove_reslut.setVisibility(View.VISIBLE);
}
    private void init() {
        pull = (PullToRefreshLayout) findViewById(R.id.pull_m_approve);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        tv_apply_times = (TextView) findViewById(R.id.tv_apply_times);
        ll_apppove_reslut = (LinearLayout) findViewById(R.id.ll_apppove_reslut);
        tv_approve_reslut = (TextView) findViewById(R.id.tv_approve_reslut);
        ll_re = (LinearLayout) findViewById(R.id.ll_re);
        tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);
        tv_approve_time = (TextView) findViewById(R.id.tv_approve_time);
        tv_approve_note = (TextView) findViewById(R.id.tv_approve_note);

        tvView = (TextView) findViewById(R.id.tv_note_for_examine);
        flowLayout = (FlowLayout) findViewById(R.id.id_fy_item_examine);
        ll_add_Flay = (LinearLayout) findViewById(R.id.ll_add_flay);

        tv_name = (TextView) findViewById(R.id.tv_approve_name);
        tv_mobile = (TextView) findViewById(R.id.tv_approve_mobile);
        tv_level = (TextView) findViewById(R.id.tv_approve_level);

        ll_state = (LinearLayout) findViewById(R.id.ll_state);
        tv_times = (TextView) findViewById(R.id.tv_approve_times);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_car = (TextView) findViewById(R.id.tv_approve_cars);
        tv_date = (TextView) findViewById(R.id.tv_approve_date);
        tv_apply_status = (TextView) findViewById(R.id.tv_apply_status);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        ll_note = (LinearLayout) findViewById(R.id.ll_note_apply);
        iv_apply_staus = (ImageView) findViewById(R.id.iv_apply_status);
        tv_staus = (TextView) findViewById(R.id.tv_apply_status_);
        bt_agree = (Button) findViewById(R.id.bt_agree);
        bt_deny = (Button) findViewById(R.id.bt_deny);
        ll_re_approve = (LinearLayout) findViewById(R.id.re_approve);
        sc = (ScrollView) findViewById(R.id.sc_approve);
    }

    private void initOrder_backView() {
        ll_decorate_goods_o = (LinearLayout) findViewById(R.id.ll_decorate_goods_o);
        tv_decorate_goods_o = (TextView) findViewById(R.id.tv_decorate_goods_o);
        tv_order_old_car = (TextView) findViewById(R.id.tv_order_old_car);
        tv_order_lichen = (TextView) findViewById(R.id.tv_order_lichen);
        tv_order_old_date = (TextView) findViewById(R.id.tv_order_old_date);
        ll_replace = (LinearLayout) findViewById(R.id.ll_replace);
        tv_is_replace_order = (TextView) findViewById(R.id.tv_is_replace_order);
        tv_order_car_date = (TextView) findViewById(R.id.tv_order_car_date);
        tv_order_delivery_car_date = (TextView) findViewById(R.id.tv_order_delivery_date);
        tv_car_model_order = (TextView) findViewById(R.id.tv_car_model_order);
        tv_car_model_order_style = (TextView) findViewById(R.id.tv_car_model_order_style);
        tv_car_color = (TextView) findViewById(R.id.tv_car_color);
        tv_buy_type = (TextView) findViewById(R.id.tv_buy_type);
        tv_load_money = (TextView) findViewById(R.id.tv_load_money);
        ll_load_money = (LinearLayout) findViewById(R.id.ll_load_money);
        tv_load_month = (TextView) findViewById(R.id.tv_load_month);
        ll_load = (LinearLayout) findViewById(R.id.ll_load);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_aomont_money = (TextView) findViewById(R.id.tv_aomont_money);
        tv_order_discount = (TextView) findViewById(R.id.tv_order_discount);
        tv_insure = (TextView) findViewById(R.id.tv_insure);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        tv_give = (TextView) findViewById(R.id.tv_give);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
    }

    private void initDeliver() {
        ll_decorate_goods_d = (LinearLayout) findViewById(R.id.ll_decorate_goods_d);
        tv_decorate_goods_d = (TextView) findViewById(R.id.tv_decorate_goods_d);
        tv_dl_lichen = (TextView) findViewById(R.id.tv_dl_lichen);
        tv_dl_old_date = (TextView) findViewById(R.id.tv_dl_old_date);
        ll_replace_dl = (LinearLayout) findViewById(R.id.ll_replace_dl);
        tv_dl_old_car = (TextView) findViewById(R.id.tv_dl_old_car);
        tv_is_replace_dl = (TextView) findViewById(R.id.tv_is_replace_dl);
        ll_load_delver = (LinearLayout) findViewById(R.id.ll_load_delver);
        tv_deli_car_date = (TextView) findViewById(R.id.tv_deli_car_date);
        tv_engine_no = (TextView) findViewById(R.id.tv_engine_no);
        tv_deli_car_style = (TextView) findViewById(R.id.tv_deli_car_style);

        ll_load_delver_money = (LinearLayout) findViewById(R.id.ll_load_delver_money);
        tv_deli_car_color = (TextView) findViewById(R.id.tv_deli_car_color);
        tv_insure_expire_money = (TextView) findViewById(R.id.tv_insure_expire_money);
        tv_loan_delver_money = (TextView) findViewById(R.id.tv_loan_delver_money);

        tv_is_decorate = (TextView) findViewById(R.id.tv_is_decorate);
        tv_deli_car = (TextView) findViewById(R.id.tv_deli_car);
        tv_deli_buy_type = (TextView) findViewById(R.id.tv_deli_buy_type);
        tv_deli_loan_month = (TextView) findViewById(R.id.tv_deli_loan_month);
        tv_deli_amont = (TextView) findViewById(R.id.tv_deli_amont);
        tv_deli_car_deiscont = (TextView) findViewById(R.id.tv_deli_car_deiscont);

        tv_deli_insure = (TextView) findViewById(R.id.tv_deli_insure);
        tv_next_insurance_date = (TextView) findViewById(R.id.tv_insure_expire_dat);
        tv_vin = (TextView) findViewById(R.id.tv_vin);
        tv_car_no = (TextView) findViewById(R.id.tv_car_no);
        tv_deli_zengsong = (TextView) findViewById(R.id.tv_deli_zengsong);

        ll_delivery = (LinearLayout) findViewById(R.id.ll_delivery);
    }

    /**
     * Wires the agree, deny and re-approve controls to the shared listener and attaches the
     * refresh handler. Loading more is switched off because the screen shows a single record.
     */
    private void event() {
        bt_agree.setOnClickListener(listener);
        bt_deny.setOnClickListener(listener);
        ll_re_approve.setOnClickListener(listener);
        pull.setPullUpEnable(false);
        pull.setOnPullListener(new MyPullListener());
    }

    /**
     * Pull-down handler. It marks the load as a refresh so addData skips the progress dialog. A
     * finish code of 1 is passed on failure, and addData later passes 0 or 1 from its callbacks.
     */
    class MyPullListener implements PullToRefreshLayout.OnPullListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            is_refresh=true;
            // Without a network the refresh is ended at once with the failure code and the flag is
            // cleared, so a later manual load shows the dialog again.
            if (!CommomUtil.isNetworkAvailable(ActivityApproveItem_detail.this)) {
                pull.refreshFinish(1);
                is_refresh=false;
                return;
            }
            // The reload is posted with a 10 ms delay through a Handler tied to the calling
            // thread, so addData runs after onRefresh returns rather than inside it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addData();
                }
            }, 10);

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    }
/**
 * True while a pull-to-refresh load is in flight. addData reads it to decide whether to show the
 * blocking progress dialog, and every callback path resets it to false.
 */
private boolean is_refresh=false;
    /**
     * Loads the record and fills the screen. The request carries account_id and session_id from
     * the "loading" preferences (each "0" if missing) and the approve_id. The reply is parsed into
     * a map with entries keyed "customer" and "approve". Each callback path dismisses the dialog
     * and ends the refresh, with 0 for success or 1 for failure.
     */
    private void addData() {
        if (!is_refresh){
            PgDialog.getInstace().showProgressDialog(ActivityApproveItem_detail.this);
         }
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("approve_id", String.valueOf(approve_id));
        VolleyInterface vif = new VolleyInterface(
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("ApproveItem_detail", "ApproveItem_detail  result->"
                        + result);
                BaseEntity<Map<String, Apply_Details>> entity =null;
                is_refresh=false;
                // A parse failure is reported and the refresh closed here. entity then stays null,
                // so the block below is skipped.
                try {
                     entity = ParseUser
                            .parseApplayDetails(result);
                }catch (Exception e){
                    e.printStackTrace();
                    PgDialog.getInstace().dismiss();
                    pull.refreshFinish(1);
                    CommomUtil.showToast(ActivityApproveItem_detail.this,"解析出错",888L);
                }

                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    // Only code 200 fills the views. Any other code shows the server message and
                    // ends the refresh with the failure code.
                    if (code == 200) {
                        pull.refreshFinish(0);
                        Map<String, Apply_Details> data = entity.getData();
                        Set<Entry<String, Apply_Details>> entrys = data
                                .entrySet();
                         Apply_Details apply;
                        // Keys other than "customer" and "approve" are ignored. Each recognised
                        // entry writes straight into the views.
                        for (Entry<String, Apply_Details> entry : entrys) {
                            if (entry.getKey().equals("customer")) {
                                apply = entry.getValue();
                                tv_name.setText(apply.getName());
                                tv_mobile.setText(apply.getMobile());
                                // The times label is hidden rather than removed, so it keeps its
                                // space in the layout.
                                tv_times.setVisibility(View.INVISIBLE);
                                String grade = apply.getGrade();
                                tv_level.setText(grade);
                                // A grade of exactly "FA" also refreshes the colleague list
                                // through getSales, which replaces lists and closes any open
                                // reallocation dialog.
                                if(grade.equals("FA")){
                                    getSales();
                                }
                                // The last-contact value is passed to CommomUtil.getDays, and the
                                // result is shown after the "last contact" prefix.
                                long endTime = apply.getLast_contact_time();
                                tv_date.setText("上次联系： "
                                        + CommomUtil.getDays(endTime));

                            }
                            if (entry.getKey().equals("approve")) {
                                apply = entry.getValue();
                                tv_apply_times.setText(CommomUtil
                                        .getTimeDetails(apply.getAdd_time()));
                                int status = apply.getApply_status();
                                // The grade is read back from tv_level rather than from the
                                // customer entry. It reflects this reply only if the "customer"
                                // entry was handled earlier in this same loop; otherwise it holds
                                // the label's previous text.
                                String grade = tv_level.getText().toString();
                                // The "O" test comes first, so a grade containing both letters
                                // shows the order model. For example, "FA" contains neither letter
                                // and falls through to the intended model.
                                if (grade.contains("O")) {
                                    tv_car.setText(apply.getOrder_car_model());
                                } else if (grade.contains("D")) {
                                    tv_car.setText(apply
                                            .getDelivery_car_model());
                                } else {
                                    tv_car.setText(apply.getIntent_car_model());
                                }
                                // Status 10 reveals the ll_re section. For other statuses it keeps
                                // whatever visibility the layout or an earlier load gave it.
                                if (status == 10) {
                                    ll_re.setVisibility(View.VISIBLE);
                                }
                                // 3 = order, 4 = delivery
                                if (status == 3|| status == 4) {

                                    // Order and delivery statuses hide the generic status row and
                                    // instead fill their own detailed section.
                                    ll_status.setVisibility(View.GONE);

                                    if (status == 3) {
                                        setOder(apply);

                                    }
                                    if (status == 4) {

                                        setDelivery(apply);
                                    }
                                } else {
                                    // Other statuses show a time line labelled by
                                    // CustomUtil.getApplay_status. The apply time is multiplied by
                                    // 1000, which treats it as seconds and converts it to the
                                    // milliseconds Date formatting expects.
                                    tv_apply_status.setText(CustomUtil
                                            .getApplay_status(status) + "时间：");
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "yyyy-MM-dd  HH:mm");
                                    String time = sdf.format(new Long(apply
                                            .getApply_time() * 1000L));
                                    tv_apply_time.setText(time);
                                    // The reason text is built as label + "原因： " + reason. initFy
                                    // splits it on spaces, so the label part becomes the first
                                    // chip and each space-separated word of the reason becomes its
                                    // own chip.
                                    String content = CustomUtil
                                            .getApplay_status(status)
                                            + "原因： "
                                            + apply.getApply_reason();
                                    initFy(flowLayout, content);
                                }
                                if (apply.getApply_note() != null
                                        && !apply.getApply_note().equals("")) {
                                    // The prefix "说明：  " is five characters by itself, so the
                                    // five-character span below always fits the text, even when
                                    // the status label is empty. With a two-character label, the
                                    // coloured part is the label plus "说明：".
                                    SpannableStringBuilder builder = new SpannableStringBuilder(CustomUtil.getApplay_status(status)+"说明：  "+apply.getApply_note());
                                            ForegroundColorSpan textSpan = new ForegroundColorSpan(Color.parseColor("#434343"));
                                     // 设置字体前景色
                                    builder.setSpan(textSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tvView.setText(builder);
                                } else {
                                    // An empty or missing note hides the whole note row. Because
                                    // nothing here shows it again, it stays hidden on later
                                    // refreshes.
                                    ll_note.setVisibility(View.GONE);
                                }
                                // Sets the icon and label for the status codes setStatus knows.
                                // Other codes leave both unchanged.
                                setStatus(status);
                                String approve_note = apply.getApprove_note();
                                // An empty approval note leaves the label's previous text in place
                                // instead of clearing it.
                                if (approve_note != null
                                        && approve_note.length() != 0) {
                                    tv_approve_note.setText(approve_note);
                                }

                                long appr_time = apply.getApprove_time();
                                // A time of 0 is treated as "not yet approved", and the label is
                                // left as it was.
                                if (appr_time != 0)
                                    tv_approve_time.setText(CommomUtil.getTime(appr_time));
                                tv_approve_reslut.setText(CustomUtil
                                        .getApprove_state(apply
                                                .getApprove_state()));

                            }

                        }
                        // The dialog is dismissed only after both entries have been written, so a
                        // parse error thrown from inside the loop would skip this line.
                        PgDialog.getInstace().dismiss();
                    } else {
                        PgDialog.getInstace().dismiss();
                        CommomUtil.showToast(ActivityApproveItem_detail.this,
                                msg);
                        pull.refreshFinish(1);
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("ApproveItem_detail", "ApproveItem_detail ->error "
                        + error);
                PgDialog.getInstace().dismiss();
                pull.refreshFinish(1);
                is_refresh=false;
            }
        };
        // Sent through the debug-enabled post helper; the trailing 1 is passed through unchanged.
        VolleyRequest.stringRequestPostHasDebug(
                ActivityApproveItem_detail.this, App.UrlApproveItem_detail,
                "ApproveItem_detail", vif, map,1);

    }


    /**
     * Fills the delivery section from the approval entry. It shows the section, then writes each
     * field, hiding the loan rows and the trade-in rows when they do not apply.
     */
    private void setDelivery(Apply_Details apply) {
        ll_delivery.setVisibility(View.VISIBLE);
        tv_deli_car_date
                .setText(CommomUtil.getTime(apply.getDelivery_date()));
        tv_deli_car.setText(apply.getDelivery_car_model());
        tv_deli_car_style.setText(apply.getDelivery_car_style());
        tv_deli_car_color.setText(apply.getDelivery_car_color());

        int buy_type = apply.getBuy_type();
        tv_deli_buy_type.setText(CustomUtil.getBuyType(buy_type));
        // Buy type 0 hides both loan rows. A later non-zero value does not show them again on the
        // same screen.
        if (buy_type == 0) {
            ll_load_delver.setVisibility(View.GONE);
            ll_load_delver_money.setVisibility(View.GONE);

        }
        tv_deli_amont.setText(apply.getAmount_money());
        if (apply.getIs_decorate() == 1) {
            tv_is_decorate.setText("是");
        } else
            tv_is_decorate.setText("否");

        tv_engine_no.setText(apply.getEngine_no());
        // The loan term is divided by 12 with integer division and shown as whole years. For
        // example, 36 shows 3 and 18 shows 1.
        tv_deli_loan_month
                .setText(String.valueOf(apply.getLoan_month() / 12));
        tv_deli_car_deiscont.setText(apply.getOrder_discount());
        tv_insure_expire_money.setText(apply.getInsurance_amount());
        tv_insurance_company.setText(apply.getInsurance_company());
        tv_next_insurance_date.setText(CommomUtil.getTime(apply
                .getNext_insurance_date()));
        tv_loan_delver_money.setText(apply.getLoan_amount());

        String vin = apply.getVin();
        // VIN is only written when present, so a null VIN leaves the label's previous text.
        if (vin != null) {
            tv_vin.setText(apply.getVin());
        }

        tv_car_no.setText(apply.getCar_no());
        tv_deli_zengsong.setText(apply.getOrder_present());
        int insure = apply.getis_insurance();
        int isd = apply.getIs_decorate();
        if (insure == 1) {
            tv_deli_insure.setText("是");
        } else
            tv_deli_insure.setText("否");
        // tv_dec is the decoration field bound in initOrder_backView. The delivery path writes it
        // too, next to the delivery-only goods row.
        if (isd == 1) {
            tv_dec.setText("是");
            ll_decorate_goods_d.setVisibility(View.VISIBLE);
            tv_decorate_goods_d.setText(apply.getDecorate_goods());
        } else {
            tv_dec.setText("否");
            ll_decorate_goods_d.setVisibility(View.GONE);
        }
        // Only 0 counts as no trade-in; any other value shows the old car's model, purchase date
        // and mileage.
        int is_replace = apply.getIs_replace();
        if (is_replace == 0) {
            ll_replace_dl.setVisibility(View.GONE);
            tv_is_replace_dl.setText("否");
        } else {
            tv_is_replace_dl.setText("是");
            ll_replace_dl.setVisibility(View.VISIBLE);
            tv_dl_old_car.setText(apply.getOld_car_model());
            tv_dl_old_date.setText(CommomUtil.getTime(apply
                    .getOld_car_buy_date()));
            tv_dl_lichen.setText(String.valueOf(apply.getOld_car_mileage()));

        }
    }

    /**
     * Fills the order section in the same way setDelivery fills the delivery one. It includes
     * deposit, total, loan, discount, insurance, decoration, gift and trade-in fields.
     */
    private void setOder(Apply_Details apply) {
        ll_order.setVisibility(View.VISIBLE);
        tv_order_car_date.setText(CommomUtil.getTime(apply.getOrder_date()));
        tv_order_delivery_car_date.setText(CommomUtil.getTime(apply
                .getOrder_delivery_date()));
        tv_car_model_order.setText(apply.getOrder_car_model());
        tv_car_color.setText(apply.getOrder_car_color());

        int buy_type = apply.getBuy_type();

        tv_car_model_order_style.setText(apply.getOrder_car_style());
        tv_buy_type.setText(CustomUtil.getBuyType(buy_type));
        // Buy type 0 hides the loan term and loan amount rows, but their labels are still filled
        // below.
        if (buy_type == 0) {
            ll_load.setVisibility(View.GONE);
            ll_load_money.setVisibility(View.GONE);

        }
        // The loan term is shown in whole years by integer division, so 30 months shows 2.
        tv_load_month.setText(String.valueOf(apply.getLoan_month() / 12));
        tv_order_money.setText(apply.getOrder_earnest_money());
        tv_aomont_money.setText(apply.getAmount_money());
        tv_load_money.setText(apply.getLoan_amount());
        tv_order_discount.setText(apply.getOrder_discount());

        int insure = apply.getis_insurance();
        int isd = apply.getIs_decorate();
        if (insure == 1) {
            tv_insure.setText("是");
        } else
            tv_insure.setText("否");
        if (isd == 1) {
            tv_dec.setText("是");
            ll_decorate_goods_o.setVisibility(View.VISIBLE);
            tv_decorate_goods_o.setText(apply.getDecorate_goods());
        } else {
            tv_dec.setText("否");
            ll_decorate_goods_o.setVisibility(View.GONE);
        }
        tv_give.setText(apply.getOrder_present());
        int is_replace = apply.getIs_replace();
        // A trade-in value of 0 hides the old-car rows. Any other value shows the old car's
        // details and mileage.
        if (is_replace == 0) {
            ll_replace.setVisibility(View.GONE);
            tv_is_replace_order.setText("否");
        } else {
            tv_is_replace_order.setText("是");
            ll_replace.setVisibility(View.VISIBLE);
            tv_order_old_car.setText(apply.getOld_car_model());
            tv_order_old_date.setText(CommomUtil.getTime(apply
                    .getOld_car_buy_date()));
            tv_order_lichen
                    .setText(String.valueOf(apply.getOld_car_mileage()));

        }
    }

    /**
     * Maps a status code to an icon and a label: 10 defeat, 11 order cancelled, 12 car returned, 2
     * test drive, 3 order, 4 delivery. Each test is a separate if, and no two codes match the same
     * value, so at most one branch runs.
     */
    private void setStatus(int status) {
        if (status == 10) {
            iv_apply_staus.setBackgroundResource(R.drawable.kh_fail);
            tv_staus.setText("战败");
         }
        if (status == 11) {
            iv_apply_staus.setBackgroundResource(R.drawable.kh_tuiding);
            tv_staus.setText("退订");
         }
        if (status == 12) {
            iv_apply_staus.setBackgroundResource(R.drawable.kh_tuiche);
            tv_staus.setText("退车");
        }
        if (status == 2) {
            iv_apply_staus.setBackgroundResource(R.drawable.kh_shicsj);
            tv_staus.setText("试驾");
        }
        if (status == 3) {
            iv_apply_staus.setBackgroundResource(R.drawable.kh_dingche);
            tv_staus.setText("订车");
        }
        if (status == 4) {
            iv_apply_staus.setBackgroundResource(R.drawable.kh_jiaoche);
            tv_staus.setText("交车");
        }
    }

    /**
     * Shared click handler for the action bar back control, the agree and deny buttons, the
     * re-approve row, and the reallocation dialog's cancel and confirm buttons. The dialog
     * receives this listener in its constructor, so its button ids land here.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.bt_agree:
                    showDelelteDialog(true);
                    break;
                case R.id.bt_deny:
                    showDelelteDialog(false);
                    break;
                case R.id.re_approve:
                    showReDisDialog(lists);
                    break;
                case R.id.bt_redis_cancell:
                    dismissDialog();
                    break;
                case R.id.bt_redis_confirm:
                    // Confirm only sends a reallocation when no agree, deny or reallocate request
                    // is pending.
                    if (!is_commit)
                        Postitem_reallocate();
                    break;
                default:
                    break;
            }
        }

    };
    private Handler mHandler = new Handler();

    /**
     * Sends an approval with the given note, which may be empty because the note dialog only
     * requires text for a rejection. Code 200 shows a toast, sets RESULT_OK and finishes. Other
     * codes show the server message and leave the screen open.
     */
    private void postAgree(String note) {

            is_commit=true;
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("approve_id", String.valueOf(approve_id));
        map.put("approve_note", note);
        VolleyInterface vif = new VolleyInterface(
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Item_agree", "Item_agree  result->" + result);
                is_commit=false;
                BaseEntity<Result> entity = null;
                try {
                    // A parse exception only shows a toast. entity stays null, so the result block
                    // below is skipped.
                    entity = ParserManager.parserRsult(result);
                } catch (Exception e) {
                    CommomUtil.showToast(ActivityApproveItem_detail.this, "审批失败，解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        Toast.makeText(ActivityApproveItem_detail.this, "审批成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityApproveItem_detail.this, msg);
                    }

                }
            }
            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Item_agree", "Item_agree  error ->"
                        + error);
                is_commit=false;

            }
        };
            VolleyRequest.stringRequestPost(ActivityApproveItem_detail.this, App.UrlApproveItem_agree, "Item_agree", vif, map);
    }

    /**
     * Sends a rejection with the reason from the note dialog, which refuses empty text before
     * calling this. Its callbacks handle the result the same way postAgree's do, with rejection
     * messages.
     */
    private void ApproveItem_deny(String note) {
        is_commit=true;
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("approve_id", String.valueOf(approve_id));
        map.put("approve_note", note);
        VolleyInterface vif = new VolleyInterface(
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Item_agree", "Item_agree  result->" + result);
                is_commit=false;
                BaseEntity<Result> entity = null;
                try {
                    entity = ParserManager.parserRsult(result);
                } catch (Exception e) {
                    CommomUtil.showToast(ActivityApproveItem_detail.this, "驳回失败，解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        Toast.makeText(ActivityApproveItem_detail.this, "驳回成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityApproveItem_detail.this, msg);
                    }

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Item_agree", "Item_agree  error ->"
                        + error);
                is_commit=false;

            }
        };

            VolleyRequest.stringRequestPost(ActivityApproveItem_detail.this, App.UrlApproveItem_deny, "ApproveItem_deny", vif, map);
    }

    /**
     * Reassigns the record to the colleague in sales_account_id. The number of days is taken from
     * the dialog's static ed_days field. That text is sent as typed, with no check that it is a
     * number.
     */
    private void Postitem_reallocate() {
        is_commit=true;
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("approve_id", String.valueOf(approve_id));
        map.put("sales_account_id", String.valueOf(sales_account_id));
        // ed_days is a static field on the dialog class, so the dialog must have been shown at
        // least once before confirm can reach this line.
        map.put("task_day", Re_DistrubuteActiveDialog.ed_days.getText().toString());

        VolleyInterface vif = new VolleyInterface(
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Item_agree", "Item_agree  result->" + result);
                // The flag is cleared before parsing, so a parse failure still lets the user press
                // confirm again.
                is_commit=false;
                BaseEntity<Result> entity = null;
                try {
                    entity = ParserManager.parserRsult(result);
                } catch (Exception e) {
                    CommomUtil.showToast(ActivityApproveItem_detail.this, "重新分配失败，解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        Toast.makeText(ActivityApproveItem_detail.this, "重新分配成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityApproveItem_detail.this, msg);
                    }
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Item_agree", "Item_agree  error ->"
                        + error);
                is_commit=false;
            }
        };
            VolleyRequest.stringRequestPost(ActivityApproveItem_detail.this,
                    App.UrlApproveItem_reallocate,
                    "ApproveItem_reallocate", vif, map);

    }


    // 重新分配对话框
    private Re_DistrubuteActiveDialog re_DistrubuteActiveDialog = null;

    /**
     * Builds the reallocation dialog once and reuses it on later taps. dismissDialog and getSales
     * clear the field, so the next tap builds a new one with the current lists.
     */
    private void showReDisDialog(List<Sales_list> list) {
        if (re_DistrubuteActiveDialog == null) {
            re_DistrubuteActiveDialog = new Re_DistrubuteActiveDialog(this,
                    R.style.dialog_style, listener, c_Listener, list, 0);
            re_DistrubuteActiveDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
        }
        re_DistrubuteActiveDialog.show();
        // The static view v on the dialog class is made visible on every show. This runs after
        // show because it uses that class-level field.
        Re_DistrubuteActiveDialog.v
                .setVisibility(View.VISIBLE);
    }

    /**
     * Nulls the field as well as dismissing, so showReDisDialog rebuilds the dialog instead of
     * reopening one that holds an old list.
     */
    private void dismissDialog() {
        if (re_DistrubuteActiveDialog != null) {
            re_DistrubuteActiveDialog.dismiss();
            re_DistrubuteActiveDialog = null;
        }
    }

    /**
     * Renders the status reason as chips in the flow layout. It splits on single spaces, styles
     * the first piece with its own layout and adds each later non-empty piece as a small chip.
     */
    private void initFy(FlowLayout flow, String content) {
        String[] spStr = {};
         // Splitting on one space turns double spaces into empty pieces. For example, "X原因： A  B"
         // gives "X原因：", "A", "" and "B", and the empty piece is skipped below.
         spStr =  content.split(" ");
        // Existing chips are cleared first, so a refresh replaces them instead of adding a second
        // set.
        flow.removeAllViews();
        for (int i = 0; i < spStr.length; i++) {
            // The first piece is always added, even when empty, since the length check below only
            // applies to later pieces.
            if(i==0){
                TextView tv = (TextView) LayoutInflater.from(this).inflate(
                        R.layout.tv_adapter_frist, flow, false);
                String str = spStr[i];
                tv.setText(str);
                flow.addView(tv);
            }else
            {
                TextView tv = (TextView) LayoutInflater.from(this).inflate(
                        R.layout.tv_adapter, flow, false);
                if (i != 0) {
                    String str = spStr[i];
                    if (str.length() != 0) {
                        tv.setText(str);
                        tv.setTextSize(12);
                        tv.setBackgroundResource(R.drawable.tv_adapter_choice);
                        flow.addView(tv);
                    }
                }
            }

        }

    }


    /**
     * Opens a note dialog for agreeing (is_confirm true) or rejecting. A new NoteDialog is created
     * on each call, so the isShowing check passes each time. The entered text then goes to
     * postAgree or ApproveItem_deny.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void showDelelteDialog(final boolean is_confirm) {
        final NoteDialog noteDialog = new NoteDialog(this,
                R.style.dialog_style);
        if (!noteDialog.isShowing()) {
            noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            if (is_confirm)
                noteDialog.setHint("请填写您的审批信息");
            else
                noteDialog.setHint("请填写驳回的原因");
            noteDialog.show();
            // bt_qr and ed are static fields on NoteDialog, and this reads them after show(). The
            // listener is attached again for each new dialog.
            NoteDialog.bt_qr.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = NoteDialog.ed.getText().toString();
                    // Empty text blocks only a rejection. An approval with an empty note is
                    // dismissed and sent as "".
                    if (TextUtils.isEmpty(msg) && !is_confirm) {
                        CommomUtil.showToast(ActivityApproveItem_detail.this,
                                "请填写驳回的原因");
                    } else {
                        if (noteDialog != null) {
                            noteDialog.dismiss();
                        }
                        if (is_confirm)
                            postAgree(msg);
                        else
                            ApproveItem_deny(msg);
                    }
                }
            });
            // Cancel only closes this dialog; nothing is sent and is_commit is untouched.
            NoteDialog.bt_qx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noteDialog != null) {
                        noteDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Spinner handler for the reallocation dialog. The selected position indexes lists, which must
     * be the same list the dialog's adapter was built from. getSales keeps that true by closing
     * the dialog whenever it swaps lists.
     */
    private AdapterView.OnItemSelectedListener c_Listener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            sales_account_id = lists.get(position).getAccount_id();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Fetches the colleague list. A code-200 reply replaces every cached Sales_list row in the
     * local database, closes any open reallocation dialog and points lists at the new data. It
     * runs from onCreate when the cache is empty and from addData for grade "FA".
     */
    private void getSales() {
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        VolleyInterface vif = new VolleyInterface(
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Sales_list", "Sales_list  result->" + result);
                BaseEntity<List<Sales_list>> entity = null;
                try {
                    entity = ParserManager.parserKhSales(result);
                }catch (Exception e){
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityApproveItem_detail.this,"获取同事信息出错",888L);
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        List<Sales_list> data = entity.getData();
                        // Old rows are deleted before saving, so the cache holds exactly the
                        // latest server list, which is what the next onCreate reads back.
                        db.deleteAll(Sales_list.class);
                        db.save(data);
                        // The field now points to the new list. A reallocation dialog that is
                        // already built is closed, so the next open uses the new list.
                        dismissDialog();
                        lists = data;

                    }
                    else {
                        CommomUtil.showToast(ActivityApproveItem_detail.this,msg,888L);
                    }

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed fetch is only logged. lists keeps its previous contents, which is an
                // empty list if the cache was empty.
                LogUtil.d("Sales_list", "Sales_list  error->" + error);
            }
        };
        VolleyRequest
                .stringRequestPost(ActivityApproveItem_detail.this, App.UrlSales_list,
                        "Sales_list", vif, map);
    }
}
