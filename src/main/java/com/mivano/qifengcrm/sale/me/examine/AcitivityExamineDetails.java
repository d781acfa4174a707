/*
 * Shows one sales approval request in full and lets the user withdraw it or submit it again.
 * onCreate reads the request id and flags from the Intent and binds every view. addData then posts
 * that id, with the stored account and session, to the detail endpoint, and the response's
 * "customer" and "apply" entries fill the header and the status-specific order or delivery
 * section. The apply_status value picks which car model, badge and section appear, while the type
 * extra decides whether the action button withdraws (backout) or reapplies (apply_renew). Both
 * actions send a local broadcast and close the page on success, and pull-to-refresh reruns addData
 * without the progress dialog.
 */
package com.mivano.qifengcrm.sale.me.examine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.Apply_Details;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.FlowLayout;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Activity behind the approval detail page. Views are bound once in initView and rewritten by
 * every addData response, so a refresh overwrites the shown values with setText instead of
 * appending.
 */
@SuppressLint("SimpleDateFormat")
public class AcitivityExamineDetails extends BaseCompantActivity {

    private TextView tv_days_ago;
    /**
     * Pull container for the page: refreshFinish(0) reports a finished load, refreshFinish(1) a
     * failed one, and initView turns pull-up loading off.
     */
    private PullToRefreshLayout pull;
    private LinearLayout ll_look_customer;
    private TextView tv_name, tv_mobile, tv_level, tv_time_num, tv_call_times,
            tv_time, tv_car_model, tv_staus, tv_apply_time, tv_dec, tv_give,
            tv_load_month;
    private ImageView iv_staus;
    /**
     * ll_time holds the generic time row that setOder and setDelivery hide; ll_note and ll_bt are
     * the note row and the action button row.
     */
    private LinearLayout ll_time, ll_note, ll_bt, ll_add_Flay;
    private TextView tv_order_money, tv_aomont_money, tv_order_discount,
            tv_insure;
    private LinearLayout ll_reust, ll_approve_note, ll_approve_time,
            ll_load_money, ll_approve_person;
    private TextView tv_approve_state, tv_approve_note, tv_load_money,
            tv_approve_time, tv_approve_person;
    /**
     * Order section containers, made visible only by setOder for apply status 3.
     */
    private LinearLayout ll_order, ll_load, ll_decorate_goods_o;
    private TextView tv_order_car_date, tv_order_delivery_car_date,
            tv_car_model_order, tv_car_color, tv_buy_type,
            tv_car_model_order_style;
    private TextView tv_is_replace_order, tv_order_lichen, tv_order_old_date,
            tv_order_old_car, tv_decorate_goods_o;
    private LinearLayout ll_replace;
    // deliver——————
    private LinearLayout ll_delivery, ll_replace_dl, ll_insurance_money,
            ll_insurance_date, ll_insurance_company, ll_load_delver_money,
            ll_load_delver, ll_decorate_goods_d;
    private TextView tv_is_decorate;
    private TextView tv_deli_car, // 交车车型
            tv_deli_car_date, // 交车时间
            tv_deli_car_style, // 交车车款
            tv_deli_car_color, // 交车颜色
            tv_engine_no, // 发动机号
            tv_deli_buy_type, // 购车方式
            tv_deli_loan_month, // 贷款期数
            tv_deli_amont, // 车辆总价
            tv_next_insurance_date; // 下次购险时间
    private TextView tv_loan_money, // 贷款金额
            tv_deli_car_deiscont, // 车厂返利
            tv_insure_expire_money, // 保险金额
            tv_vin, // 车架号
            tv_car_no;// 牌照号

    private TextView tv_deli_insure, // 是否购险
            tv_deli_zengsong, tv_insurance_company; // 保险公司
    private TextView tv_dl_lichen, // 置换里程
            tv_dl_old_date, // 旧车购买日
            tv_dl_old_car; // 置换车型
    private TextView tv_is_replace_dl, tv_decorate_goods_d;
    /**
     * Single action button whose meaning depends on type: withdraw for 0, reapply for 2 and 3.
     */
    private Button bt_apply;
    // 定义数据ID—————————————•
    private int id, apply_id;
    /**
     * Request type from the Intent, default 0. It picks the bt_apply action in listener, hides the
     * button row when it is 1 (setButton), and is echoed in the broadcasts sent after a withdrawal
     * or reapplication.
     */
    private int type = 0;
    private TextView tvView;
    private NoteDialog noteDialog = null;
    /**
     * Set by a pull refresh so that addData skips the progress dialog. It stays true after any
     * refresh that reaches addData, so every later addData call on this page also runs without the
     * dialog.
     */
    private boolean is_refresh = false;
    private int isFinish = 0; // 1：有结果状态
    private FlowLayout flowLayout;

    /**
     * Data map of the last successful response, keyed by section name; only the "customer" and
     * "apply" keys are read.
     */
    Map<String, Apply_Details> apply_map;

    /**
     * One click handler shared by the action bar's left button, the customer row and bt_apply.
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_left:
                    // Returns RESULT_OK to the caller on back, whatever happened on the page.
                    AcitivityExamineDetails.this.setResult(Activity.RESULT_OK);
                    AcitivityExamineDetails.this.finish();
                    break;
                case R.id.item_looks_custmoer:// 查看客户详情
                    // ActivityCustomerDetail gets the customer id through the "sp_id" preferences,
                    // not the Intent, so it is written before the start. The id comes from the
                    // "customer" entry and stays 0 until a response has arrived.
                    SharedPreferences sp = getSharedPreferences("sp_id",
                            MODE_PRIVATE);
                    sp.edit().putInt("id", id).commit();
                    startActivity(new Intent(AcitivityExamineDetails.this,
                            ActivityCustomerDetail.class));
                    break;
                case R.id.bt_apply:// 撤销 / 再次申请
                    // type 0 asks for confirmation of a withdrawal, while 2 and 3 open the note
                    // dialog for a new application. Type 1 does nothing here, and setButton has
                    // already hidden its button row.
                    if (type == 0) {
                        showDialogBack(apply_id);
                    }
                    if (type == 2 || type == 3) {
                        showNoteDialog(apply_id);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private int start = 0;
    /**
     * Lazily created by showDialog and discarded by cancellDialog, so each load gets a fresh
     * dialog.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Withdraw confirmation dialog, kept until dismissDialog clears it.
     */
    private CustomDialog customDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_details);
        initActionBar("审批详情", R.drawable.btn_back, -1, listener);
        // Extras must be read before initView, which uses isFinish and type to set the result
        // block and the button row. addData also needs apply_id.
        getIntentData();
        initView();
        event();
        addData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing apply_id becomes 0 and is still posted to the server.
        apply_id = intent.getIntExtra("apply_id", 0);
        // The "isFrist" extra is stored in isFinish; only the value 1 shows the approval result
        // block.
        isFinish = intent.getIntExtra("isFrist", 0);
        type = intent.getIntExtra("type", 0);
    }

    private void initView() {
        pull = (PullToRefreshLayout) findViewById(R.id.pull_d);

        tv_order_old_car = (TextView) findViewById(R.id.tv_order_old_car);

        tv_approve_person = (TextView) findViewById(R.id.tv_approve_person);
        ll_approve_person = (LinearLayout) findViewById(R.id.ll_approve_person);
        ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
        // bt_apply sits inside ll_bt, so hiding ll_bt in setButton also hides the button.
        bt_apply = (Button) findViewById(R.id.bt_apply);
        // 当前按揭金额
        tv_load_money = (TextView) findViewById(R.id.tv_load_money);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_approve_time = (LinearLayout) findViewById(R.id.ll_approve_time);
        tv_approve_time = (TextView) findViewById(R.id.tv_approve_time);
        ll_approve_note = (LinearLayout) findViewById(R.id.ll_approve_note);
        tv_approve_state = (TextView) findViewById(R.id.tv_approve_state);
        tv_approve_note = (TextView) findViewById(R.id.tv_approve_note);
        ll_load_money = (LinearLayout) findViewById(R.id.ll_load_money);
        ll_note = (LinearLayout) findViewById(R.id.ll_details_note);
        tv_time_num = (TextView) findViewById(R.id.tv_apply_details_apply_time_num);
        tv_time = (TextView) findViewById(R.id.tv_apply_details_apply_time);
        // Status badge image and text, both set by apply_staus.
        iv_staus = (ImageView) findViewById(R.id.iv_details_apply_types);
        tv_staus = (TextView) findViewById(R.id.tv_details_apply_types);
        tv_apply_time = (TextView) findViewById(R.id.tv_detail_apply_time);
        tv_name = (TextView) findViewById(R.id.tv_details_apply_name);
        tv_mobile = (TextView) findViewById(R.id.tv_details_apply_mob);
        // 个性化装修
        tv_decorate_goods_d = (TextView) findViewById(R.id.tv_decorate_goods_d);
        tv_level = (TextView) findViewById(R.id.tv_details_apply_level);
        tv_car_model = (TextView) findViewById(R.id.tv_details_apply_car_model);
        tv_call_times = (TextView) findViewById(R.id.tv_details_apply_call_times);
        tv_days_ago = (TextView) findViewById(R.id.tv_details_apply_days_ago);
        // tvView shows the applicant's note, written by setNote.
        tvView = (TextView) findViewById(R.id.tv_note_for_examine);
        // 流布局
        flowLayout = (FlowLayout) findViewById(R.id.id_fy_item_examine);
        // ll_add_Flay wraps the reason chips; apply_staus hides it when the reason is empty.
        ll_add_Flay = (LinearLayout) findViewById(R.id.ll_add_flay);
        ll_look_customer = (LinearLayout) findViewById(R.id.item_looks_custmoer);
        // 订车view
        initOrder_backView();
        // deliver........................
        initDeliver();

        ll_reust = (LinearLayout) findViewById(R.id.ll_result_details);
        // isFinish 1 shows the result block; any other value, including the default 0, hides it.
        if (isFinish == 1) {
            ll_reust.setVisibility(View.VISIBLE);
        } else {
            ll_reust.setVisibility(View.GONE);
        }
        // The same listener handles bt_apply, and its action depends on type.
        bt_apply.setOnClickListener(listener);
        // Waiting (0), turned down (2) and withdrawn (3) keep the action row; passed (1) hides it.
        setButton(type);
        pull.setPullUpEnable(false); // 关闭上拉加载
        // A pull-down calls MyPullListener.onRefresh, which reloads through addData.
        pull.setOnPullListener(new MyPullListener());
    }

    /**
     * Hides the action row only for type 1; other types leave it as the layout defines it.
     */
    private void setButton(int type) {
        if (type == 1) {
            ll_bt.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the order section views that setOder fills.
     */
    private void initOrder_backView() {
        ll_decorate_goods_o = (LinearLayout) findViewById(R.id.ll_decorate_goods_o);
        tv_decorate_goods_o = (TextView) findViewById(R.id.tv_decorate_goods_o);
        tv_order_lichen = (TextView) findViewById(R.id.tv_order_lichen);
        tv_order_old_date = (TextView) findViewById(R.id.tv_order_old_date);
        ll_replace = (LinearLayout) findViewById(R.id.ll_replace);
        // 是否置换
        tv_is_replace_order = (TextView) findViewById(R.id.tv_is_replace_order);
        tv_order_car_date = (TextView) findViewById(R.id.tv_order_car_date);
        tv_car_model_order_style = (TextView) findViewById(R.id.tv_car_model_order_style);
        tv_order_delivery_car_date = (TextView) findViewById(R.id.tv_order_delivery_date);
        // 车系
        tv_car_model_order = (TextView) findViewById(R.id.tv_car_model_order);
        tv_car_color = (TextView) findViewById(R.id.tv_car_color);
        tv_buy_type = (TextView) findViewById(R.id.tv_buy_type);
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

    /**
     * Binds the delivery section views that setDelivery fills. tv_decorate_goods_d is looked up
     * again here after initView, using the same id.
     */
    private void initDeliver() {
        ll_decorate_goods_d = (LinearLayout) findViewById(R.id.ll_decorate_goods_d);
        tv_decorate_goods_d = (TextView) findViewById(R.id.tv_decorate_goods_d);
        ll_insurance_company = (LinearLayout) findViewById(R.id.ll_insurance_company);
        ll_insurance_date = (LinearLayout) findViewById(R.id.ll_insurance_date);
        ll_insurance_money = (LinearLayout) findViewById(R.id.ll_insurance_money);
        tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);
        tv_dl_lichen = (TextView) findViewById(R.id.tv_dl_lichen);
        tv_dl_old_date = (TextView) findViewById(R.id.tv_dl_old_date);
        ll_replace_dl = (LinearLayout) findViewById(R.id.ll_replace_dl);
        tv_dl_old_car = (TextView) findViewById(R.id.tv_dl_old_car);
        tv_is_replace_dl = (TextView) findViewById(R.id.tv_is_replace_dl);
        tv_deli_car_style = (TextView) findViewById(R.id.tv_deli_car_style);
        ll_load_delver = (LinearLayout) findViewById(R.id.ll_load_delver);
        tv_engine_no = (TextView) findViewById(R.id.tv_engine_no);
        tv_deli_car_date = (TextView) findViewById(R.id.tv_deli_car_date);
        tv_deli_car_color = (TextView) findViewById(R.id.tv_deli_car_color);
        tv_deli_car = (TextView) findViewById(R.id.tv_deli_car);
        tv_deli_buy_type = (TextView) findViewById(R.id.tv_deli_buy_type);
        tv_insure_expire_money = (TextView) findViewById(R.id.tv_insure_expire_money);
        tv_deli_loan_month = (TextView) findViewById(R.id.tv_deli_loan_month);
        tv_deli_amont = (TextView) findViewById(R.id.tv_deli_amont);
        tv_is_decorate = (TextView) findViewById(R.id.tv_is_decorate);

        ll_load_delver_money = (LinearLayout) findViewById(R.id.ll_load_delver_money);
        tv_loan_money = (TextView) findViewById(R.id.tv_loan_delver_money);
        tv_deli_car_deiscont = (TextView) findViewById(R.id.tv_deli_car_deiscont);
        tv_deli_insure = (TextView) findViewById(R.id.tv_deli_insure);
        tv_next_insurance_date = (TextView) findViewById(R.id.tv_insure_expire_dat);
        tv_vin = (TextView) findViewById(R.id.tv_vin);
        tv_car_no = (TextView) findViewById(R.id.tv_car_no);
        tv_deli_zengsong = (TextView) findViewById(R.id.tv_deli_zengsong);
        ll_delivery = (LinearLayout) findViewById(R.id.ll_delivery);
    }

    /**
     * Only the customer row is wired here; the back button gets the listener through initActionBar
     * and bt_apply in initView.
     */
    private void event() {
        ll_look_customer.setOnClickListener(listener);
    }

    /**
     * Loads the detail for apply_id and fills the page. It runs on create and on each refresh, so
     * every setter below overwrites earlier values.
     */
    private void addData() {
        if (!is_refresh) {
            showDialog();
        }
        // Account and session come from the "loading" preferences. When they are missing, "0" is
        // sent for each, and the server reply decides the outcome.
        SharedPreferences sp = getSharedPreferences("loading",
                Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        // apply_id is sent as its decimal string, for example "0" when the Intent had none.
        map.put("apply_id", String.valueOf(apply_id));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("applyitem_detail", "applyitem_detail  result ->"
                        + result);

                // The pull layout is told the load finished as soon as any response arrives. The
                // parse and code checks below may follow it with a failure state.
                pull.refreshFinish(0); // 加载完成
                int code = 0;
                String msg = null;

                BaseEntity<Map<String, Apply_Details>> entity = null;
                // A parse failure shows a toast, closes the dialog and finishes the page. The
                // entity then stays null, and the next check returns.
                try {
                    entity = ParseUser.parseApplayDetails(result);
                } catch (Exception e) {
                    pull.refreshFinish(1); // 加载失败
                    CommomUtil.showToast(getApplicationContext(), "解析数据出错");
                    cancellDialog();
                    finish();
                }
                // A null entity returns without touching any view.
                if (entity != null) {
                    code = entity.getCode();
                    msg = entity.getMessage();
                } else {
                    return;
                }

                // Code 200 is success; any other code shows the server message and closes the
                // page.
                if (code == 200) { // 成功
                    // The parsed data replaces apply_map on every successful load.
                    apply_map = entity.getData();
                    Set<Map.Entry<String, Apply_Details>> set = apply_map
                            .entrySet();
                    Iterator<Map.Entry<String, Apply_Details>> it = set
                            .iterator();

                    // Entries are handled in the map's iteration order, and each key is compared
                    // by name, so keys other than "customer" and "apply" are ignored.
                    while (it.hasNext()) {
                        String name = null; // apply 客户customer

                        Map.Entry<String, Apply_Details> entry = it.next();
                        name = entry.getKey();
                        Apply_Details apply = entry.getValue();
                        // 客户信息 部分
                        if (name.equals("customer")) {
                            // Stores the customer id for the customer-detail row; the cast narrows
                            // the value to int.
                            id = (int) apply.getId();
                            tv_name.setText(apply.getName());
                            tv_mobile.setText(apply.getMobile());
                            tv_level.setText(apply.getGrade());
                            // CommomUtil.getDays turns the last contact time into the text shown
                            // after the label.
                            String ago = "上次联系： "
                                    + CommomUtil.getDays(apply
                                    .getLast_contact_time());
                            tv_days_ago.setText(ago);
                            // The call count is shown with the suffix "次".
                            tv_call_times.setText(apply.getCall_times() + "次  ");

                        }

                        if (name.equals("apply")) {
                            // apply_status drives both the car model source and the detail
                            // section. Statuses 11 and 3 use the order model, 12 and 4 the
                            // delivery model, and 10 and 2 the intended model; any other value
                            // leaves tv_car_model untouched.
                            int apply_staus = apply.getApply_status();
                            tv_apply_time.setText(CommomUtil.getTimeDetails(
                                    apply.getAdd_time()));
                            // 判断下面的信息----------------
                            if (apply_staus == 11 || apply_staus == 3) {
                                // 车型就是订车车型
                                tv_car_model.setText(apply
                                        .getOrder_car_model());
                                // Only status 3 fills the order section; status 11 shows just the
                                // order model.
                                if (apply_staus == 3) {
                                    setOder(apply);
                                }
                            }
                            if (apply_staus == 12 || apply_staus == 4) {
                                // 车型就是交车车型
                                tv_car_model.setText(apply
                                        .getDelivery_car_model());
                                // Only status 4 fills the delivery section; status 12 shows just
                                // the delivery model.
                                if (apply_staus == 4) {
                                    // 调用交车的信息
                                    setDelivery(apply);
                                }
                            }
                            if (apply_staus == 10 || apply_staus == 2) {
                                // 战败、试驾：意向车型
                                tv_car_model.setText(apply
                                        .getIntent_car_model());
                            }
                            // tv_time_num takes the apply time, and apply_staus sets its label in
                            // tv_time for every status except 3.
                            tv_time_num.setText(CommomUtil.getTime(apply
                                    .getApply_time()));
                            String note = apply.getApply_note();

                            // The note row is hidden when the note is null or empty, and always
                            // for statuses 3 and 4.
                            if (note == null || note.length() == 0
                                    || apply_staus == 3 || apply_staus == 4) {
                                ll_note.setVisibility(View.GONE);
                            } else {
                                setNote(note);
                            }
                            // Approve state and status badge are set for every status; the reason
                            // feeds the chips built in apply_staus.
                            int apply_st = apply.getApprove_state(); // 审批结果
                            setApprove_state(apply_st);
                            String reason = apply.getApply_reason(); // 理由
                            apply_staus(apply_staus, reason);
                            String approve_note = apply.getApprove_note();

                            // A zero approve time hides the time row; any other value is formatted
                            // with getTimeDetails.
                            if (apply.getApprove_time() == 0) {
                                ll_approve_time.setVisibility(View.GONE);
                            } else {
                                // Note that this writes into the time view only. A row hidden by
                                // an earlier zero time is not shown again here.
                                tv_approve_time.setText("审批时间："
                                        + CommomUtil.getTimeDetails(apply
                                        .getApprove_time()));
                            }

                            // The approver row is always shown; a null name leaves just the label.
                            ll_approve_person.setVisibility(View.VISIBLE);
                            String person = apply.getApprove_real_name();
                            if (person == null) {
                                tv_approve_person.setText("审批人：");
                            } else {
                                tv_approve_person.setText("审批人："
                                        + apply.getApprove_real_name());
                            }

                            // A null or empty approval note hides its row; otherwise the text is
                            // shown.
                            if (approve_note == null || approve_note.length() == 0) {
                                ll_approve_note.setVisibility(View.GONE);
                            } else {
                                if (approve_note.length() != 0)
                                    tv_approve_note.setText(approve_note);
                            }
                        }// end if –-apply–
                        // The progress dialog is closed inside the loop, once per entry. Calls
                        // after the first do nothing, because cancellDialog nulls the dialog.
                        cancellDialog();
                    }// .end whiel —-刷新循环完毕
                } else { // 失败
                    // On a non-200 reply: show the server message, mark the refresh failed, close
                    // the dialog and leave the page.
                    CommomUtil.showToast(AcitivityExamineDetails.this, msg);
                    pull.refreshFinish(1); // 加载失败
                    cancellDialog();
                    finish();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("applyitem_detail", "applyitem_detail  error ->"
                        + error);
                pull.refreshFinish(1); // 加载失败
                cancellDialog();
            }
        };
        // Posts map to App.Urlapplyitem_detail under the tag "applyitem_detail", with vif handling
        // the reply.
        VolleyRequest
                .stringRequestPostHasDebug(
                        this,
                        App.Urlapplyitem_detail,
                        "applyitem_detail",
                        vif,
                        map, 1);
    }

    // 获得交车信息的界面
    private void setDelivery(Apply_Details apply) {
        // Hides the generic time row and shows the delivery section, then copies each delivery
        // field of apply into it.
        ll_time.setVisibility(View.GONE);
        ll_delivery.setVisibility(View.VISIBLE);
        // 日期
        tv_deli_car_date.setText(CommomUtil.getTime(apply.getDelivery_date()));
        // Model, style and colour come straight from the delivery fields, while the header model
        // was set from the same delivery model in addData.
        tv_deli_car.setText(apply.getDelivery_car_model());
        tv_deli_car_style.setText(apply.getDelivery_car_style());
        tv_deli_car_color.setText(apply.getDelivery_car_color());
        // buy_type 0 hides both loan rows, and CustomUtil.getBuyType gives the label shown. Loan
        // values below are still written into the hidden views.
        int buy_type = apply.getBuy_type();
        tv_deli_buy_type.setText(CustomUtil.getBuyType(buy_type));
        if (buy_type == 0) {
            ll_load_delver.setVisibility(View.GONE);
            ll_load_delver_money.setVisibility(View.GONE);
        }
        // is_decorate 1 shows the decoration goods row with its text; any other value shows 否 and
        // hides the row.
        if (apply.getIs_decorate() == 1) {
            tv_is_decorate.setText("是");
            ll_decorate_goods_d.setVisibility(View.VISIBLE);
            tv_decorate_goods_d.setText(apply.getDecorate_goods());
        } else {
            tv_is_decorate.setText("否");
            ll_decorate_goods_d.setVisibility(View.GONE);
        }
        // The insurance company is written even when the insurance rows end up hidden below.
        tv_insurance_company.setText(apply.getInsurance_company());
        tv_engine_no.setText(apply.getEngine_no());
        tv_deli_amont.setText(apply.getAmount_money());
        // Loan months are shown in whole years by integer division, so 36 gives 3 and 18 gives 1.
        // The catch only logs and leaves the field as it was.
        try {
            tv_deli_loan_month.setText(String.valueOf(apply.getLoan_month()
                    / 12));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loan amount, insurance amount and discount are passed through as the strings the
        // entity returns.
        tv_loan_money.setText(apply.getLoan_amount());
        tv_insure_expire_money.setText(apply.getInsurance_amount());
        tv_deli_car_deiscont.setText(apply.getOrder_discount());
        tv_next_insurance_date.setText(CommomUtil.getTime(apply
                .getNext_insurance_date()));
        // vin码
        String vin = apply.getVin();
        // A null VIN leaves the field's previous text.
        if (vin != null) {
            tv_vin.setText(apply.getVin());
        }
        // The plate number is set without a null check, unlike the VIN.
        tv_car_no.setText(apply.getCar_no());
        // 赠送
        String or_p = apply.getOrder_present();
        // The present text is written only when it is non-empty and not the literal "None";
        // otherwise the field keeps its previous text.
        if (!TextUtils.isEmpty(or_p) && !or_p.equals("None")) {
            tv_deli_zengsong.setText(or_p);
        }
        // Insurance 1 shows the three insurance rows through setInsurcanceVisible; any other value
        // hides them.
        int insure = apply.getis_insurance();
        // 0:不是；
        int isd = apply.getIs_decorate();
        // 0:不是；1:是
        if (insure == 1) {
            tv_deli_insure.setText("是");
            setInsurcanceVisible(View.VISIBLE);
        } else {
            tv_deli_insure.setText("否");
            setInsurcanceVisible(View.GONE);
        }
        // The decoration flag is also written to tv_dec, which initOrder_backView binds for the
        // order section.
        if (isd == 1) {
            tv_dec.setText("是");
        } else {
            tv_dec.setText("否");
        }
        // 是否置换
        int is_replace = apply.getIs_replace();
        // Replacement 0 hides the old-car rows; any other value fills the model, buy date and
        // mileage.
        if (is_replace == 0) {
            ll_replace_dl.setVisibility(View.GONE);
            tv_is_replace_dl.setText("否");
        } else {
            tv_is_replace_dl.setText("是");
            ll_replace_dl.setVisibility(View.VISIBLE);
            tv_dl_old_car.setText(apply.getOld_car_model());
            tv_dl_old_date
                    .setText(CommomUtil.getTime(apply.getOld_car_buy_date()));
            tv_dl_lichen.setText(String.valueOf(apply.getOld_car_mileage()));
        }
    }

    /**
     * Applies one visibility to the insurance company, date and amount rows together.
     */
    private void setInsurcanceVisible(int visible) {
        ll_insurance_company.setVisibility(visible);
        ll_insurance_date.setVisibility(visible);
        ll_insurance_money.setVisibility(visible);
    }

    /**
     * Rebuilds the reason chips. contents is prefixed with type plus "原因： " and split on single
     * spaces. The first token, the heading, uses tv_adapter_frist, and each later token becomes a
     * 12sp chip on tv_bg_press.
     */
    private void initFy(FlowLayout fl, String contents, String type) {
        // Clearing first stops a refresh from adding a second set of chips.
        fl.removeAllViews();
        String content = type + "原因： " + contents;
        if (content != null) {
            // For example, type "战败" with contents "价格 配置" gives "战败原因： 价格 配置". That splits into
            // the heading "战败原因：" and two chips, "价格" and "配置".
            String[] spStr = content.split(" ");
            for (int i = 0; i < spStr.length; i++) {
                if (i == 0) {
                    TextView tv = (TextView) LayoutInflater.from(this).inflate(
                            R.layout.tv_adapter_frist, fl, false);
                    String str = spStr[i];
                    tv.setText(str);
                    fl.addView(tv);
                } else {
                    TextView tv = (TextView) LayoutInflater.from(this).inflate(
                            R.layout.tv_adapter, fl, false);
                    String str = spStr[i];
                    // Two spaces in a row yield an empty token, which is skipped so no blank chip
                    // appears; "a  b" splits into "a", "" and "b".
                    if (str.length() == 0 || str.equals(" ")) {
                        continue;
                    } else {
                        tv.setText(str);
                        tv.setTextSize(12);
                        tv.setBackgroundResource(R.drawable.tv_bg_press);
                        if (str.length() != 0)
                            fl.addView(tv);
                    }
                }
            }
        }
    }

    // 获得设置订车的界面
    private void setOder(Apply_Details apply) {
        // Follows the same pattern as setDelivery for the order section: hides the time row, shows
        // ll_order and copies the order fields.
        ll_time.setVisibility(View.GONE);
        ll_order.setVisibility(View.VISIBLE);
        // 日期
        tv_order_car_date.setText(CommomUtil.getTime(apply.getOrder_date()));
        tv_order_delivery_car_date.setText(CommomUtil.getTime(apply
                .getOrder_delivery_date()));
        tv_car_model_order.setText(apply.getOrder_car_model());
        tv_car_color.setText(apply.getOrder_car_color());
        tv_car_model_order_style.setText(apply.getOrder_car_style());
        int buy_type = apply.getBuy_type();
        tv_buy_type.setText(CustomUtil.getBuyType(buy_type));
        // buy_type 0 hides the loan term and amount rows; their values are still written below.
        if (buy_type == 0) {
            ll_load.setVisibility(View.GONE);
            ll_load_money.setVisibility(View.GONE);
        }
        // Integer division turns months into years, so 24 months shows 2.
        tv_load_month.setText(String.valueOf(apply.getLoan_month() / 12));
        tv_load_money.setText(apply.getLoan_amount()); // 该字段是 当前按揭金额
        // The deposit, total price and discount are shown as the strings returned by the entity.
        tv_order_money.setText(apply.getOrder_earnest_money()); // 该字段是定金
        tv_aomont_money.setText(apply.getAmount_money()); // 该字段是总车款
        tv_order_discount.setText(apply.getOrder_discount());

        // Insurance 1 shows 是 and any other value 否; unlike setDelivery, no rows are hidden here.
        int insure = apply.getis_insurance();
        // 0:不是；
        int isd = apply.getIs_decorate();
        // 0:不是；1:是
        if (insure == 1) {
            tv_insure.setText("是");
        } else {
            tv_insure.setText("否");
        }
        // is_decorate 1 shows the order's decoration goods row with its text; any other value
        // hides it.
        if (isd == 1) {
            tv_dec.setText("是");
            ll_decorate_goods_o.setVisibility(View.VISIBLE);
            tv_decorate_goods_o.setText(apply.getDecorate_goods());
        } else {
            tv_dec.setText("否");
            ll_decorate_goods_o.setVisibility(View.GONE);
        }
        String order_present = apply.getOrder_present();

        // Only the literal "None" is replaced with an empty string before display.
        if (order_present != null && order_present.equals("None")) {
            order_present = "";
        }
        tv_give.setText(order_present); // 赠送
        // 是否置换
        int is_replace = apply.getIs_replace();
        // Replacement 0 hides the old-car rows of the order section; otherwise they are filled.
        if (is_replace == 0) {
            ll_replace.setVisibility(View.GONE);
            tv_is_replace_order.setText("否");
        } else {
            tv_is_replace_order.setText("是");
            ll_replace.setVisibility(View.VISIBLE);
            tv_order_old_car.setText(apply.getOld_car_model());
            tv_order_old_date
                    .setText(CommomUtil.getTime(apply.getOld_car_buy_date()));
            tv_order_lichen
                    .setText(String.valueOf(apply.getOld_car_mileage()));
        }
    }

    /**
     * Writes the label "说明：  " plus the note into tvView, showing "None" as empty.
     */
    private void setNote(String note) {
        if (note != null && note.equals("None")) {
            note = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("说明：  "
                + note);
        ForegroundColorSpan textSpan = new ForegroundColorSpan(
                Color.parseColor("#434343"));
        // Span 0 to 3 covers the three label characters "说明：", coloured #434343, while the note
        // text keeps the view's own colour.
        builder.setSpan(textSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvView.setText(builder);
    }

    // 设置状态图样
    private void apply_staus(int apply_staus, String reason) {
        // Sets the status icon and label. For 10, 11, 12 and 2 it also sets the time label and
        // builds the reason chips with initFy, or hides the chip container when the reason has
        // length 0.
        if (apply_staus == 10) {
            iv_staus.setBackgroundResource(R.drawable.kh_fail);
            tv_staus.setText("战败");
            tv_time.setText("战败时间：");
            if (reason.length() == 0) {
                ll_add_Flay.setVisibility(View.GONE);
            } else {
                initFy(flowLayout, reason, "战败");
            }
        }
        if (apply_staus == 11) {
            iv_staus.setBackgroundResource(R.drawable.kh_tuiding);
            tv_staus.setText("退订");
            tv_time.setText("退订时间：");
            if (reason.length() == 0) {
                ll_add_Flay.setVisibility(View.GONE);
            } else {
                initFy(flowLayout, reason, "退订");
            }
        }
        if (apply_staus == 12) {
            iv_staus.setBackgroundResource(R.drawable.kh_tuiche);
            tv_staus.setText("退车");
            tv_time.setText("退车时间：");
            if (reason.length() == 0) {
                ll_add_Flay.setVisibility(View.GONE);
            } else {
                initFy(flowLayout, reason, "退车");
            }
        }
        if (apply_staus == 2) {
            iv_staus.setBackgroundResource(R.drawable.kh_jiaoche);
            tv_staus.setText("试驾");
            tv_time.setText("试驾时间：");
            if (reason.length() == 0) {
                ll_add_Flay.setVisibility(View.GONE);
            } else {
                initFy(flowLayout, reason, "试驾");
            }
        }
        // Status 3 sets only the icon and label; the time label keeps its layout text, and no
        // chips are built.
        if (apply_staus == 3) {
            iv_staus.setBackgroundResource(R.drawable.kh_dingche);
            tv_staus.setText("订车");
        }
        // Status 4 sets the label text but builds no reason chips.
        if (apply_staus == 4) {
            iv_staus.setBackgroundResource(R.drawable.kh_jiaoche);
            tv_staus.setText("交车");
            tv_time.setText("交车时间：");
        }
    }

    /**
     * Maps approve state 0, 1 and 2 to 默认, 通过 and 驳回; any other value leaves the previous text.
     */
    private void setApprove_state(int staus) {
        if (staus == 0) {
            tv_approve_state.setText("默认");
        }

        if (staus == 1) {
            tv_approve_state.setText("通过");
        }

        if (staus == 2) {
            tv_approve_state.setText("驳回");
        }
    }

    /**
     * Reuses the dialog if one exists, otherwise creates it with dialog_style.
     */
    private void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.dialog_style);
        }
        progressDialog.show();
    }

    /**
     * Nulling after dismiss makes repeated calls do nothing and forces a new dialog on the next
     * showDialog.
     */
    private void cancellDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the withdraw confirmation. The dialog is built once and cached until dismissed, while
     * its button listeners are set on every call so they use the current apply_id.
     */
    private void showDialogBack(final int apply_id) {
        if (customDialog == null) {
            customDialog = new CustomDialog(this, R.style.dialog_style);
            customDialog.setTitle("提示");
            customDialog.setMsg("亲，是否撤销这条审批？");
            customDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
        }
        customDialog.show();
        customDialog.bt_qx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes and discards the dialog.
                dismissDialog();
            }
        });

        customDialog.bt_qr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the withdrawal request before dismissing; the reply is handled in
                // backout's callback.
                backout(apply_id);
                dismissDialog();
            }
        });
    }

    /**
     * Dismisses and nulls the dialog so the next showDialogBack builds a fresh one.
     */
    private void dismissDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    // 撤销申请
    private void backout(final int apply_id) {

        // Posts the session, account and apply_id to the withdraw endpoint.
        SharedPreferences sp = getSharedPreferences("loading",
                Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("apply_id", String.valueOf(apply_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("ApplyItem_backout", "ApplyItem_backout  result ->"
                        + result);
                BaseEntity entity = null;
                try {
                    // A parse error shows a toast and leaves entity null, so the method returns
                    // and the page stays open.
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    CommomUtil.showToast(getApplicationContext(), "解析数据出错");
                }
                int code = 0;
                String msg = null;
                if (entity != null) {
                    code = entity.getCode();
                    msg = entity.getMessage();

                } else {
                    return;
                }
                // Success broadcasts "com.mivano.applay_reslut_ok" through LocalBroadcastManager, so
                // only receivers in this app process get it. is_trun_down = 1 marks a withdrawal,
                // and "type" carries the type this page was opened with.
                if (code == 200) { // 成功
                    // id撤销成功
                    Toast.makeText(AcitivityExamineDetails.this, "撤销成功", Toast.LENGTH_SHORT)
                            .show();
                    // Receivers tell this result apart from a reapplication by the is_trun_down
                    // extra.
                    Intent intent = new Intent();
                    intent.setAction("com.mivano.applay_reslut_ok");
                    intent.putExtra("type", type);
                    intent.putExtra("is_trun_down", 1);
                    LocalBroadcastManager.getInstance(
                            AcitivityExamineDetails.this).sendBroadcast(intent);
                    finish();
                } else {
                    // A non-200 reply shows the server message and still closes the page.
                    CommomUtil.showToast(AcitivityExamineDetails.this, msg);
                    finish();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network errors are only logged; the page stays open with no message.
                LogUtil.d("ApplyItem_backout", "ApplyItem_backout  error ->"
                        + error);
            }

        };
        VolleyRequest.stringRequestPostHasDebug(
                this,
                App.UrlApplyItem_backout,
                "ApplyItem_backout",
                vif,
                map, 1);
    }

    // 再次申请
    private void apply_renew(long apply_id, String note) {
        // Reapplies with the user's note, using the same parameters as backout plus apply_note.
        SharedPreferences sp = getSharedPreferences("loading",
                Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("apply_id", String.valueOf(apply_id));
        // The note is sent as typed, including an empty string.
        map.put("apply_note", note);
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("ApplyItem_renew", "ApplyItem_renew  result ->"
                        + result);
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    CommomUtil.showToast(getApplicationContext(), "解析数据出错");
                }
                int code = 0;
                String msg = null;
                if (entity != null) {
                    code = entity.getCode();
                    msg = entity.getMessage();
                } else {
                    return;
                }
                // Success broadcasts with is_commint = 1 instead of is_trun_down, then closes the
                // page. A non-200 reply only shows the message and keeps the page open.
                if (code == 200) { // 成功
                    // 提交成功
                    Toast.makeText(AcitivityExamineDetails.this, "提交成功", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent();
                    intent.setAction("com.mivano.applay_reslut_ok");
                    intent.putExtra("type", type);
                    intent.putExtra("is_commint", 1);
                    LocalBroadcastManager.getInstance(
                            AcitivityExamineDetails.this).sendBroadcast(intent);
                    finish();
                } else {
                    CommomUtil.showToast(AcitivityExamineDetails.this, msg);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network errors are only logged.
                LogUtil.d("ApplyItem_renew", "ApplyItem_renew  error ->"
                        + error);
            }

        };
        VolleyRequest.stringRequestPostHasDebug(
                this,
                App.UrlApplyItem_renew,
                "ApplyItem_renew",
                vif,
                map, 1);
    }

    // 弹框
    private void showNoteDialog(final long id) {
        // The note dialog is built once with its hint and cached until dismissNoteDia clears it;
        // its listeners are set on each show.
        if (noteDialog == null) {
            noteDialog = new NoteDialog(this, R.style.dialog_style);
            noteDialog.setHint("请填写你再次申请的原因");
            noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
        }
        noteDialog.show();
        noteDialog.bt_qr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 提交给服务器
                dismissNoteDia();
                apply_renew(id, noteDialog.ed.getText().toString());

            }
        });
        // Cancel closes and discards the dialog, and the next showNoteDialog builds a new one.
        noteDialog.bt_qx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissNoteDia();
            }
        });
    }

    /**
     * Dismisses and nulls the cached note dialog.
     */
    private void dismissNoteDia() {
        if (noteDialog != null) {
            noteDialog.dismiss();
            noteDialog = null;
        }
    }

    // 刷新
    class MyPullListener implements PullToRefreshLayout.OnPullListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Marks the load as a refresh so that addData skips the progress dialog.
            is_refresh = true;
            // 判断网络
            if (!CommomUtil.isNetworkAvailable(AcitivityExamineDetails.this)) {
                // With no network, the refresh ends as failed at once and the flag is cleared.
                pull.refreshFinish(1); // 加载失败
                is_refresh = false;
            } else {
                // addData is posted on a Handler with a 10 ms delay instead of being called inside
                // the pull callback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        addData();
                    }
                }, 10);
            }
        }

        /**
         * Left empty because initView disables pull-up loading.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }

    }
}
