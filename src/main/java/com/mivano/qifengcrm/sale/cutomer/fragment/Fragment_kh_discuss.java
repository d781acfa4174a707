/*
 * Records one customer follow-up ("talk") entry, either new or edited. The user picks a talk type,
 * tags and dates for next call, next visit, test drive, order, delivery, failure and a reminder
 * through date pickers and bottom popup windows. Fields are prefilled from the host activity's
 * intent extras and the "khmsg" preferences. A local broadcast com.mivano.save_talk submits the
 * form: talk_edit posts to UrlTalk_edit when a talk_id extra was supplied, and postSave posts to
 * UrlTalk_talk_new otherwise. Car models chosen in ActivityCarsChoice come back as carName,
 * carName1 and carName2 broadcasts. A single click listener dispatches by view id, and every
 * popup's dismiss listener undims the window.
 */
package com.mivano.qifengcrm.sale.cutomer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.NewTalkTypeAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityAddTag;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.util.entity.Talk_id;
import com.mivano.qifengcrm.view.FlowLayout;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：客户-跟进页面
 */
@SuppressLint("WrongViewCast")
public class Fragment_kh_discuss extends Fragment {

    /**
     * Root view inflated in onCreateView. Every findViewById on the main layout goes through it,
     * and it is the anchor passed to each popup's showAtLocation.
     */
    private View view;
    private LinearLayout ll_next_call;
    // 添加回访
    private LinearLayout ll_add_jilu;
    private LinearLayout ll_add_tag;
    private LayoutInflater mInflater;

    // 试乘试驾popwindow
    private PopupWindow popupWindow;
    private PopupWindow popupWindow_scsj;
    private LinearLayout ll_next_in;
    private LinearLayout ll_scsj;
    private LinearLayout ll_jiaoche;
    private LinearLayout ll_dingche;
    private LinearLayout ll_fail;
    /**
     * Last date string picked in the failure or reminder date dialogs, in year-month-day form
     * without zero padding.
     */
    private String mDate;
    private VolleyInterface vif;
    /**
     * Rebuilt by initContents from a space-separated string; it stays an empty list when that
     * string is null.
     */
    private List<String> contents;
    private PopupWindow popup_fail;
    private PopupWindow popup_tixing;
    // 交车popwindow
    private PopupWindow popupWindow_jiaoche;
    // 订车popwindow
    private PopupWindow popupWindow_dingche;
    private ImageButton ib_popup_fail_date_del;
    /**
     * Login preferences ("loading"). initData opens them and postSave reopens them.
     */
    private SharedPreferences sp;
    /**
     * Holds account_id and session_id, written by initData. talk_edit and postSave each build
     * their own request map instead.
     */
    private Map<String, String> map;
    private Map<String, ArrayList<String>> needs;
    private ImageButton ib_tx;

    // 试乘试驾
    private ImageButton ib_del;
    private LinearLayout ll_date1;
    // 订车
    private ImageButton ib_del_dingche;
    private LinearLayout ll_dingche_pop;
    private LinearLayout ll_choice_car_dc;
    //交车
    private ImageButton ib_del_jiaoche;
    private LinearLayout ll_jc;

    private ListView lv_pop_from;

    private NewTalkTypeAdapter talkTypeAdapter;
    private LinearLayout ll_from_dismiss;

    private TextView tv_date1;
    private TextView tv_dr_vcar;
    private TextView tv_dc_car;
    // 小简历
    private TextView tv_phone;
    private TextView tv_level;
    private TextView tv_name;
    private TextView tv_car_model;
    private LinearLayout ll_top;
    private EditText ed_order_moeny;
    private EditText ed_saloon_money;

    private TextView tv_jaioche;
    private TextView tv_jc;
    private LinearLayout ll_date_jiaoche;

    private TextView tv_data_dingche;

    private TextView tv_popup_fail_date;
    private LinearLayout ll_pop_fail_date;
    private EditText ed_fail_note;
    private DatePickerDialog dialog;
    private EditText ed_content;
    private EditText ed_pop_content;
    private EditText ed_pup_title;
    private LinearLayout ll_pop_tx;
    private TextView tv_tx_date;

    /**
     * Values sent by postSave. The long fields are epoch milliseconds from getLongTime, and 0
     * means the section was never set or was cleared with its delete button.
     */
    private long try_driver_time;
    private String try_driver_note = "";
    private String order_car_model;
    private long order_delivery_date;
    private String order_earnest_money;
    private String delivery_car_model;
    private long delivery_time;
    private long failure_time;
    private String failure_reason;
    private String failure_note;
    private long return_order_time;
    private String return_order_reason;
    private String return_order_note;
    private long return_car_time;
    private String return_car_reason;
    private String return_car_note;
    private long notice_time;
    private String notice_title;
    private String notice_content;
    private LinearLayout ll_drive_cars;
    private LinearLayout ll_talk_type;
    private TextView tv_try_drver_model;
    private TextView tv_dc_model;
    private TextView tv_jc_model;
    /**
     * Talk type chosen in the type popup: position + 1, so 1 to 6. 0 means none, which is set when
     * the popup's empty area is tapped.
     */
    private int type_id;
    /**
     * Space-separated tag string from the "tags" extra or from ActivityAddTag's "mTags" result.
     * postSave sends it unchanged.
     */
    private String tags;


    private ImageView iv_type_talk;
    private TextView tv_type_talk;
    private List<Integer> types;

    /**
     * Non-zero when the host intent carried a talk_id. The save broadcast then edits that talk
     * through talk_edit instead of creating a new one.
     */
    private int mTalk_id;

    private long next_call_time;
    private long next_visit_time;

    private FlowLayout fly;

    private String content;
    /**
     * Customer the new talk belongs to. intTop takes it from "customer_id2" when prefilling,
     * otherwise from "customer_id".
     */
    private int customer_id;
    private FlowLayout fly_reason;
    private ImageView iv_try_drive;
    private ImageView iv_order_car;
    private ImageView iv_jiao_car;
    private ImageView iv_next_call;
    private ImageView iv_next_in;

    private ImageView iv_fail;
    private LocalBroadcastManager lbm;
    private SaveReiceiver saveReiceiver;
    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_time3;
    private TextView tv_time4;
    /**
     * Becomes 1 when khmsg holds a non-zero task_id, so postSave marks the talk as completing that
     * visit task.
     */
    private int is_visit_task = 0;
    private int task_id;
    private TextView tv_time5;
    private TextView tv_time6;

    /**
     * Space-separated source for the failure-reason chips. initFy skips token 0, shows token 1 as
     * a heading, and makes every later token a toggle chip.
     */
    private String fail_resan = "1 战败原因： 已购买新车 电话空号 价格 购车意向不明 服务 取消购车计划";

    /**
     * Captured once when the fragment is created. Every date dialog opens on that day, not on a
     * previously chosen date.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * fail_reasons holds all tokens of fail_resan, chioce_fail_reason is scratch space while
     * copying the preselected reasons, and reasons is the live selection that getCommonData joins
     * into failure_reason.
     */
    private List<String> fail_reasons = new ArrayList<String>();
    private List<String> chioce_fail_reason = new ArrayList<String>();
    private List<String> reasons = new ArrayList<String>();
    private ColorStateList colors;
    private ColorStateList colors_nom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_discuss_kh, container, false);
        fly = (FlowLayout) view.findViewById(R.id.fly_choice);
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        lbm = LocalBroadcastManager.getInstance(getActivity());
        // Order matters. initView and the popup builders must run before intTop, which writes into
        // tv_time*, iv_* and the order-popup views (tv_dc_car, ed_order_moeny, tv_data_dingche).
        // event needs ll_top, which intTop finds. initPopups runs last and builds popupWindow, the
        // talk-type list.
        initView();
        initPopup();
        initPopupWindow_dingche();
        initPopou_jiaoche();
        initPopup_tixing();
        intTop();
        event();
        initData();
        registerRe();
        initPopups();
        return view;
    }

    /**
     * 初始化头部小简历
     */
    private void intTop() {
        // ll_top is looked up here rather than in initView, so event() must run after this method.
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        Intent from_adapter = getActivity().getIntent();
        // 0 when the extra is absent. Together with talk_id it decides whether the summary header
        // and prefilled values are shown.
        int isCustomer_id = from_adapter.getIntExtra("customer_id2", 0);

        Intent chang_discuss = getActivity().getIntent();
        int types_id = chang_discuss.getIntExtra("type_id", 0);
        tags = chang_discuss.getStringExtra("tags");
        long next_call_time = chang_discuss.getLongExtra("next_call_time", 0l);
        long next_visit_time = chang_discuss.getLongExtra("next_visit_time", 0l);
        long try_driver_time = chang_discuss.getLongExtra("try_driver_time", 0l);
        long delivery_time = chang_discuss.getLongExtra("delivery_time", 0l);
        long order_delivery_date = chang_discuss.getLongExtra("order_delivery_date", 0l);
        long failure_time = chang_discuss.getLongExtra("failure_time", 0l);
        long add_time = chang_discuss.getLongExtra("add_time", 0l);
        String failure_reason = chang_discuss.getStringExtra("failure_reason");
        // Draws the existing tags as chips only when there are any. An empty or missing string
        // leaves the flow layout as inflated.
        if (tags != null && tags.length() != 0) {
            initFys(fly, tags);
        }
        // Builds the failure popup with the reasons from the "failure_reason" extra preselected.
        // initFy appends to the reason lists without clearing them, so this runs only once per
        // view creation.
        if (TextUtils.isEmpty(failure_reason)) {
            initPopup_fail("");
        } else {
            initPopup_fail(failure_reason);
        }


        String order_car_model = chang_discuss.getStringExtra("order_car_model");
        String delivery_car_model = chang_discuss.getStringExtra("delivery_car_model");


        mTalk_id = chang_discuss.getIntExtra("talk_id", 0);
        // Prefill path. Note that customer_id is taken from customer_id2 here, so it is 0 when
        // only a talk_id was passed.
        if (isCustomer_id != 0 || mTalk_id != 0) {
            customer_id = isCustomer_id;
            ll_top.setVisibility(View.VISIBLE);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_level = (TextView) view.findViewById(R.id.tv_level);
            tv_car_model = (TextView) view
                    .findViewById(R.id.tv_car_model);

            ll_top.setVisibility(View.VISIBLE);
            // Customer summary written elsewhere into the "khmsg" preferences.
            SharedPreferences kh = getActivity().getSharedPreferences(
                    "khmsg", getActivity().MODE_PRIVATE);
            tv_name.setText(kh.getString("name", ""));
            tv_phone.setText(kh.getString("mobile", ""));
            // "level" must be stored as a decimal integer string. Integer.parseInt throws
            // NumberFormatException for anything else, the "" default included.
            tv_level.setText(CommomUtil.getLevel(Integer.parseInt(kh.getString("level", "")), getActivity()));
            tv_car_model.setText(kh.getString("cars", ""));
            String mtask_id = kh.getString("task_id", "0");
            // A pending visit task wins over the type_id prefill below. Its money, date and car go
            // into both the order popup and the main summary row, and is_visit_task is set so
            // postSave reports the task. Example: task_id "5" gives task_id = 5 and is_visit_task
            // = 1.
            if (Integer.parseInt(mtask_id) != 0) {
                String money = kh.getString("moeny", "0");
                String date = kh.getString("data", "0");
                task_id = Integer.parseInt(mtask_id);
                // 如果有回访任务就把控件的值加进去
                iv_order_car.setVisibility(View.GONE);
                tv_time4.setVisibility(View.VISIBLE);
                // "data" holds epoch milliseconds as a string, and CommomUtil.getTime turns them
                // back into display text.
                tv_time4.setText(CommomUtil.getTime(Long.parseLong(date)));
                ed_order_moeny.setText(money);
                tv_dc_car.setText(kh.getString("cars", ""));
                tv_dc_model.setVisibility(View.VISIBLE);
                tv_dc_model.setText(kh.getString("cars", ""));
                tv_data_dingche.setVisibility(View.VISIBLE);
                tv_data_dingche.setText(CommomUtil.getTime(Long.parseLong(date)));
                is_visit_task = 1;
            } else if (types_id != 0) {
                initContents(content);
                type_id = types_id;
                if (next_call_time != 0l) {
                    iv_next_call.setVisibility(View.GONE);
                    tv_time1.setVisibility(View.VISIBLE);
                    tv_time1.setText(CommomUtil.getTime(next_call_time));
                }
                if (next_visit_time != 0l) {
                    iv_next_in.setVisibility(View.GONE);
                    tv_time2.setVisibility(View.VISIBLE);
                    tv_time2.setText(CommomUtil.getTime(next_visit_time));
                }
                if (try_driver_time != 0l) {
                    iv_try_drive.setVisibility(View.GONE);
                    tv_time3.setVisibility(View.VISIBLE);
                    tv_time3.setText(CommomUtil.getTime(try_driver_time));
                    tv_try_drver_model.setVisibility(View.VISIBLE);
                }
                // The order row is shown when either the date or the car model is present, so a
                // model without a date still displays.
                if (order_delivery_date != 0l || order_car_model.length()>=1) {
                    iv_order_car.setVisibility(View.GONE);
                    tv_time4.setVisibility(View.VISIBLE);
                    tv_time4.setText(CommomUtil.getTime(order_delivery_date));
                    tv_dc_model.setVisibility(View.VISIBLE);
                    tv_dc_model.setText(order_car_model);
                }
                if (delivery_time != 0l || delivery_car_model.length()>=1) {
                    iv_jiao_car.setVisibility(View.GONE);
                    tv_time5.setVisibility(View.VISIBLE);
                    tv_time5.setText(CommomUtil.getTime(delivery_time));
                    tv_jc_model.setVisibility(View.VISIBLE);
                    tv_jc_model.setText(delivery_car_model);
                }
                if (failure_time != 0l) {
                    iv_fail.setVisibility(View.GONE);
                    tv_time6.setVisibility(View.VISIBLE);
                    tv_time6.setText(CommomUtil.getTime(failure_time));
                }
            }

        } else {
            // No prefill: the customer comes from the plain "customer_id" extra and the header
            // keeps its layout visibility.
            Intent intent = getActivity().getIntent();
            customer_id = intent.getIntExtra("customer_id", 0);
        }


    }

    /**
     * 保存传递的参数
     */
    private void getCommonData() {
        // Copies the current popup and editor texts into the fields that both submit paths read.
        // It must run just before a request is built, or edits made in the popups would be missed.
        order_car_model = tv_dc_car.getText().toString();
        order_earnest_money = ed_order_moeny.getText().toString();
        delivery_car_model = tv_jc.getText().toString();
        failure_note = ed_fail_note.getText().toString();
        // Joins the selected reasons with a single space, the same separator initFy splits on when
        // restoring them.
        failure_reason = CommomUtil.listToString(reasons, " ");
        // The reminder popup has no title field, so the title is always sent empty.
        notice_title = "";
        notice_content = ed_pop_content.getText().toString();
        content = ed_content.getText().toString();
    }

    /**
     * Posts the edited talk identified by mTalk_id, then closes the host activity on success.
     */
    private void talk_edit() {
        // Missing login values default to "" here, while postSave defaults them to "0".
        SharedPreferences sp = getActivity().getSharedPreferences("loading", getActivity().MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        String account_id = sp.getString("account_id", "");
        String session_id = sp.getString("session_id", "");
        getCommonData();
        map.put("session_id", session_id);
        map.put("account_id", account_id);
        map.put("talk_id", String.valueOf(mTalk_id));
        map.put("type_id", String.valueOf(type_id));
        map.put("content", content);
        // Unlike postSave, this sends the visible date texts of the summary rows, not the
        // millisecond fields. A cleared row therefore sends "" rather than "0".
        map.put("next_call_time", tv_time1.getText().toString());
        map.put("next_visit_time", tv_time2.getText().toString());
        map.put("try_driver_time", tv_time3.getText().toString());
        map.put("try_driver_note", try_driver_note);
        map.put("try_driver_car_model", tv_dr_vcar.getText().toString());
        // The order and delivery models come from the summary rows, which the carName1 and
        // carName2 broadcasts and the intTop prefill both fill.
        map.put("order_car_model", tv_dc_model.getText().toString());
        map.put("order_earnest_money", String.valueOf(order_earnest_money));
        map.put("order_delivery_date", tv_time4.getText().toString());
        map.put("delivery_time", tv_time5.getText().toString());
        map.put("delivery_car_model", tv_jc_model.getText().toString());
        map.put("delivery_car_money", ed_saloon_money.getText().toString());
        map.put("failure_time", tv_time6.getText().toString());
        map.put("failure_reason", failure_reason);
        map.put("failure_note", failure_note);
        map.put("notice_title", notice_title);
        map.put("notice_time", tv_tx_date.getText().toString());
        map.put("notice_content", "" + notice_content);
        // The form has no return-order or return-car sections, so these keys always go out as
        // fixed blanks.
        map.put("return_order_time", "0");
        map.put("return_order_reason", "");
        map.put("return_order_note", "");
        map.put("return_car_time", "0");
        map.put("return_car_reason", "");
        map.put("return_car_note", "");

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("talk_editPost", "talk_editPost result->>" + result);
                // The response can arrive after the fragment was detached. Without this check
                // getActivity() would be null in the Toast and finish calls.
                if (getActivity() == null) {
                    return;
                }

                BaseEntity<Customer_detail> entity = ParserCustomer.parserKhCustomer_detail(result);
                int code = entity.getCode();
                String msg = entity.getMessage();

                // Code 200 means saved: the host activity is closed. Any other code shows the
                // server message and leaves the form open.
                if (code == 200) {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    CommomUtil.showToast(getActivity(),msg);
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // Network errors are only logged, so the user gets no feedback and the form stays
                // as it is.
                LogUtil.d("talk_editPost", "talk_editPost error->>" + error);
            }
        };

        VolleyRequest.stringRequestPostHasDebug(
                getActivity(),
                App.UrlTalk_edit,
                "talk_editPost", vif, map, Request.Method.POST);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Intent intent = new Intent();
            // Sends com.mivano.change_title each time this page becomes visible to the user; nothing
            // is sent when it is hidden.
            intent.setAction("com.mivano.change_title");
            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(intent);
        }
    }
    /**
     * Fills the failure popup's flow layout with reason chips and seeds reasons with the
     * preselected values in content. Each chip toggles its reason in and out of reasons.
     */
    private void initFy(FlowLayout fl, String content) {
        // 添加战败原因的选项
        final String[] choiceStr = content.split(" ");
        for (int i = 0; i < choiceStr.length; i++) {
            chioce_fail_reason.add(choiceStr[i]);
        }
        for (int i = 0; i < chioce_fail_reason.size(); i++) {
            reasons.add(chioce_fail_reason.get(i));
        }
        chioce_fail_reason.clear();
        if (fail_resan != null) {
            final String[] spStr = fail_resan.split(" ");
            for (int i = 0; i < spStr.length; i++) {
                fail_reasons.add(spStr[i]);
            }
            // Token 0 never produces a view. Token 1 uses the tv_adapter_frist layout with no
            // listener, so it acts as a heading. Every later token becomes a tappable chip.
            for (int i = 0; i < fail_reasons.size(); i++) {
                // 当i=1时候的textView
                if (i == 1) {
                    TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_adapter_frist, fl, false);
                    if (i != 0) {
                        String str = spStr[i];
                        tv.setText(str);
                        // 将textView添加到组件上
                        fl.addView(tv);
                    }
                } else {

                    final TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_adapter, fl, false);
                    if (i != 0) {
                        final String button = fail_reasons.get(i);
                        tv.setText(button);
                        tv.setTextSize(12);
                        tv.setBackgroundResource(R.drawable.tv_bg);
                        //判断传递的字符串有该内容的话设置为选中的背景颜色
                        final String reason = fail_reasons.get(i);
                        // A chip starts with the pressed background when its text is already
                        // selected, for example a reason restored from the failure_reason extra.
                        for (int k = 0; k < reasons.size(); k++) {
                            if (reasons.get(k).equals(reason)) {
                                tv.setBackgroundResource(R.drawable.tv_bg_press);
                            }
                        }
                        // ispress belongs to each chip's listener. The first loop handles a
                        // selected reason by removing it and unpressing the chip. Otherwise the
                        // ispress branch adds it and presses the chip. Trace: an unselected chip
                        // is tapped, the loop finds nothing, and ispress is true, so the reason is
                        // added and ispress becomes false. A second tap finds it in the loop,
                        // removes it, resets ispress to true and returns.
                        tv.setOnClickListener(new OnClickListener() {
                            boolean ispress = true;

                            @Override
                            public void onClick(View v) {
                                for (int k = 0; k < reasons.size(); k++) {
                                    if (reasons.get(k).equals(reason)) {
                                        tv.setBackgroundResource(R.drawable.tv_bg);
                                        if (reasons.contains(reason)) {
                                            reasons.remove(reason);
                                            ispress = true;
                                            return;
                                        }
                                    }
                                }
                                if (ispress) {
                                    tv.setBackgroundResource(R.drawable.tv_bg_press);
                                    if (!reasons.contains(reason)) {
                                        reasons.add(reason);
                                    }
                                    ispress = false;
                                } else if (!ispress) {
                                    tv.setBackgroundResource(R.drawable.tv_bg);
                                    if (reasons.contains(reason)) {
                                        reasons.remove(reason);
                                    }
                                    ispress = true;
                                }
                            }// 对点击事件的处理
                        });
                        // 将textView添加到组件上
                        fl.addView(tv);
                    }
                }
            }
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Looks up the main-layout views only. The six tv_time views are the summary rows for next
        // call, next visit, test drive, order, delivery and failure, and each iv_ icon is the
        // placeholder hidden once its row shows a date.
        ll_add_tag = (LinearLayout) view.findViewById(R.id.ll_add_tag);
        iv_type_talk = (ImageView) view.findViewById(R.id.iv_talk_type);
        tv_type_talk = (TextView) view.findViewById(R.id.tv_talk_type);
        ll_next_call = (LinearLayout) view.findViewById(R.id.ll_next_call);
        ll_next_in = (LinearLayout) view.findViewById(R.id.ll_next_in);
        ll_scsj = (LinearLayout) view.findViewById(R.id.ll_scsj);
        ll_dingche = (LinearLayout) view.findViewById(R.id.ll_dingc);
        ll_jiaoche = (LinearLayout) view.findViewById(R.id.ll_jiaoche);
        ll_fail = (LinearLayout) view.findViewById(R.id.ll_fail);
        ll_add_jilu = (LinearLayout) view.findViewById(R.id.ll_add_jilu);
        tv_time1 = (TextView) view.findViewById(R.id.nextCallTime);
        tv_time2 = (TextView) view.findViewById(R.id.nextInTime);
        tv_time3 = (TextView) view.findViewById(R.id.scsjTime);
        tv_time4 = (TextView) view.findViewById(R.id.dcTime);
        tv_time5 = (TextView) view.findViewById(R.id.jcTime);
        tv_time6 = (TextView) view.findViewById(R.id.failTime);

        tv_try_drver_model = (TextView) view.findViewById(R.id.scsj_car_model);
        tv_dc_model = (TextView) view.findViewById(R.id.dc_order_model);
        tv_jc_model = (TextView) view.findViewById(R.id.jc_model);


        iv_next_call = (ImageView) view.findViewById(R.id.iv_nexcall);
        iv_next_in = (ImageView) view.findViewById(R.id.iv_next_in);
        iv_try_drive = (ImageView) view.findViewById(R.id.iv_try_drive);
        iv_order_car = (ImageView) view.findViewById(R.id.iv_order_car);
        iv_jiao_car = (ImageView) view.findViewById(R.id.iv_jiao_car);
        iv_fail = (ImageView) view.findViewById(R.id.iv_fail);

        ed_content = (EditText) view.findViewById(R.id.ed_content);
        ll_talk_type = (LinearLayout) view.findViewById(R.id.ll_new_talk_type);


    }

    /**
     * 添加标签activity回调的方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // 66 must equal the request code used when the ll_add_tag click starts ActivityAddTag.
        int RESULT_SET_CODE = 66;
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_SET_CODE) {
            // An empty tag result hides the flow layout. Otherwise initFys clears and redraws it,
            // so each result replaces the previous chips.
            tags = data.getStringExtra("mTags");
            if (tags.length() == 0) {
                fly.setVisibility(View.GONE);
            } else {
                fly.setVisibility(View.VISIBLE);
                initFys(fly, tags);

            }
        }
    }

    /**
     * 事件监听
     */
    private OnClickListener listener = new OnClickListener() {

        @SuppressLint("InlinedApi")
        @Override
        public void onClick(View v) {
            // Every click routed here lands in the switch below, whether it comes from the main
            // layout or from any popup, because all of them share this listener.
            colors = getResources().getColorStateList(R.color.black);
            switch (v.getId()) {
                case R.id.ll_next_call:
                    // The picker's month is zero-based, hence the + 1. For example, monthOfYear 2
                    // and dayOfMonth 5 give "…-3-5". The yyyy-MM-dd pattern in getLongTime still
                    // parses unpadded digits, giving local midnight of that day.
                    dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            String mDate = year + "-" + (monthOfYear + 1) + "-"
                                    + dayOfMonth + "";
                            tv_time1.setVisibility(View.VISIBLE);
                            tv_time1.setText(mDate);
                            next_call_time = getLongTime(tv_time1.getText().toString());

                            iv_next_call.setVisibility(View.GONE);
                            if (tv_time1 == null) {
                                tv_time1.setVisibility(View.GONE);
                            }
                        }
                    }, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );

                    dialog.show();

                    break;
                case R.id.ll_next_in:
                    dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            String mDate = year + "-" + (monthOfYear + 1) + "-"
                                    + dayOfMonth + "";
                            tv_time2.setVisibility(View.VISIBLE);
                            tv_time2.setText(mDate);
                            next_visit_time = getLongTime(tv_time2.getText().toString());
                            iv_next_in.setVisibility(View.GONE);
                            if (tv_time2 == null) {
                                tv_time2.setVisibility(View.GONE);
                            }
                        }
                    }, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                    dialog.show();
                    break;
                // The header opens the customer detail screen only when the host intent carries
                // isTel = "yes". Otherwise the tap does nothing.
                case R.id.ll_top:
                    String isTel = getActivity().getIntent().getStringExtra("isTel");
                    if (isTel != null && isTel.equals("yes")) {
                        SharedPreferences sp_id = getActivity()
                                .getSharedPreferences("sp_id",
                                        getActivity().MODE_PRIVATE);
                        int customer_id = sp_id.getInt("id", 0);
                        Intent intents = new Intent(getActivity(),
                                ActivityCustomerDetail.class);
                        startActivity(intents);
                    }
                    break;
                // Every popup is shown the same way: bottom-anchored on the root view, with the
                // window dimmed to half alpha until poponDismissListener restores it.
                case R.id.ll_new_talk_type:
                    popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.5f);// 设置背景颜色变暗
                    break;
                case R.id.ll_add_tag:
                    Intent tag_intent = new Intent(getActivity(), ActivityAddTag.class);
                    // Pairs with the RESULT_SET_CODE check in onActivityResult. This call goes
                    // through the fragment, so the result returns to this fragment.
                    int RESULT_SET_CODE = 66;
                    startActivityForResult(tag_intent, RESULT_SET_CODE);
                    break;
                case R.id.ll_scsj:
                    popupWindow_scsj.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.5f);// 设置背景颜色变暗
                    break;
                case R.id.ll_dingc:
                    popupWindow_dingche.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.5f);// 设置背景颜色变暗
                    break;
                case R.id.ll_jiaoche:
                    popupWindow_jiaoche.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.5f);// 设置背景颜色变暗
                    break;

                // 战败操作
                case R.id.ll_fail:
                    popup_fail.setAnimationStyle(R.style.popwin_anim_style);
                    popup_fail.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.5f);// 设置背景颜色变暗
                    break;
                case R.id.ll_add_jilu:
                    // 回访提醒
                    popup_tixing.setAnimationStyle(R.style.popwin_anim_style);
                    popup_tixing.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.5f);// 设置背景颜色变暗
                    break;
                // Writes the chosen date into both the main summary row and the order popup's own
                // label, and keeps the millisecond value for postSave.
                case R.id.ll_date_dingche:
                    DatePickerDialog dialog1 = new DatePickerDialog(getActivity(),
                            AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            String myDate = year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth
                                    + "";
                            tv_time4.setVisibility(View.VISIBLE);
                            tv_time4.setText(myDate);
                            tv_data_dingche.setText(myDate);
                            order_delivery_date = getLongTime(tv_time4.getText().toString());
                            if (myDate != null) {
                                iv_order_car.setVisibility(View.GONE);
                            }
                        }
                    }, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                    dialog1.show();
                    break;

                // Deleting the order date also zeroes its millisecond value, so postSave sends "0"
                // and talk_edit sends "". The placeholder icon is not restored.
                case R.id.kh_delet_dingche:
                    tv_time4.setText("");
                    tv_time4.setVisibility(View.GONE);
                    tv_data_dingche.setText("");
                    order_delivery_date = 0;
                    break;

                case R.id.ll_choice_car_dc:
                    Intent intent = new Intent(getActivity(), ActivityCarsChoice.class);
                    int requestCodes = 13;
                    // Started from the activity, not the fragment, so the result goes to the
                    // activity. This fragment learns the chosen model only from the
                    // com.mivano.carName1 broadcast. Request 12 pairs with carName (try-drive) and
                    // 14 with carName2 (delivery).
                    getActivity().startActivityForResult(intent, requestCodes);
                    break;
                // Clears the test-drive date in the summary row, the popup label and the
                // millisecond field.
                case R.id.kh_delet_date1:
                    tv_time3.setText("");
                    tv_time3.setVisibility(View.GONE);
                    tv_date1.setText("");
                   try_driver_time = 0;
                    break;
                // Failure date: shown in the summary row and in the failure popup, and stored as
                // milliseconds in failure_time.
                case R.id.ll_pop_fail_date:
                    dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            mDate = year + "-" + (monthOfYear + 1) + "-"
                                    + dayOfMonth + "";

                            tv_time6.setVisibility(View.VISIBLE);
                            tv_time6.setText(mDate);
                            tv_popup_fail_date.setText(mDate);
                            failure_time =getLongTime(tv_time6.getText().toString());
                        }
                    }, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));

                    dialog.show();

                    break;
                case R.id.ib_pop_fail_del:
                    tv_time6.setText("");
                    tv_time6.setVisibility(View.GONE);
                    tv_popup_fail_date.setText("");
                    failure_time =0;
                    break;
                // Delivery date: mirrored into the delivery popup label, with the placeholder icon
                // hidden.
                case R.id.ll_date_jiaoche:
                    dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            String mmDate = year + "-" + (monthOfYear + 1) + "-"
                                    + dayOfMonth + "";
                            tv_time5.setVisibility(View.VISIBLE);
                            tv_time5.setText(mmDate);
                            tv_jaioche.setText(mmDate);
                            delivery_time = getLongTime( tv_time5.getText().toString());
                            if (mmDate != null) {
                                iv_jiao_car.setVisibility(View.GONE);
                            }
                        }
                    }, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                    dialog.show();
                    break;
                case R.id.kh_delet_jiaoche:
                    tv_time5.setText("");
                    tv_time5.setVisibility(View.GONE);
                    tv_jaioche.setText("");
                    delivery_time =0;
                    break;
                case R.id.ll_choice_jc:
                    Intent intents = new Intent(getActivity(), ActivityCarsChoice.class);
                    int requestCodeJc = 14;
                    getActivity().startActivityForResult(intents, requestCodeJc);
                    break;
                // Test-drive date, parsed straight from the built string rather than re-read from
                // the view.
                case R.id.ll_date1:
                    dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            String mDate = year + "-" + (monthOfYear + 1) + "-"
                                    + dayOfMonth + "";
                            tv_time3.setVisibility(View.VISIBLE);
                            tv_time3.setText(mDate);
                            try_driver_time= getLongTime(mDate);
                            tv_date1.setText(mDate);
                            iv_try_drive.setVisibility(View.GONE);
                        }
                    }, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                    dialog.show();

                    break;
                case R.id.ll_scsj_serch:
                    Intent intents_serch = new Intent(getActivity(), ActivityCarsChoice.class);
                    int requestCodes_serch = 12;
                    getActivity().startActivityForResult(intents_serch, requestCodes_serch);
                    break;
                // The reminder date appears only in the reminder popup. There is no summary row
                // for it.
                case R.id.ll_tx:
                    dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            mDate = year + "-" + (monthOfYear + 1) + "-"
                                    + dayOfMonth + "";
                            tv_tx_date.setText(mDate);
                            notice_time=getLongTime(tv_tx_date.getText().toString());
                        }
                    }, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));

                    dialog.show();
                    break;
                // Clears the reminder date. postSave then sends notice_time "0".
                case R.id.ib_tx:
                    tv_tx_date.setText("");
                    notice_time=0;
                    break;
            }
        }

    };
    private ArrayList<String> lists = null;

    /**
     * 事件绑定
     */
    private void event() {
        // Only the main-layout rows are wired here. Popup views get the same listener in the
        // methods that inflate them.
        ll_next_call.setOnClickListener(listener);
        ll_next_in.setOnClickListener(listener);
        ll_scsj.setOnClickListener(listener);
        ll_jiaoche.setOnClickListener(listener);
        ll_dingche.setOnClickListener(listener);
        ll_fail.setOnClickListener(listener);
        ll_add_jilu.setOnClickListener(listener);
        ll_top.setOnClickListener(listener);
        ll_talk_type.setOnClickListener(listener);
        ll_add_tag.setOnClickListener(listener);
    }

    /**
     * Reads the login session ids from the "loading" preferences into sp and map.
     */
    private void initData() {
        // 取出登录信息作为请求的公共参数
        sp = getActivity().getSharedPreferences("loading",
                getActivity().MODE_PRIVATE);
        String account_id = sp.getString("account_id", "");
        String session_id = sp.getString("session_id", "");
        map = new HashMap<String, String>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);
    }

    /**
     * 初始化第一个添加试乘试驾 PopupWindow
     * <p/>
     */
    private void initPopup() {
        // Inflated with no parent because the view becomes a PopupWindow's content, not part of
        // the fragment layout.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.item_pop_scsj, null);
        // 试乘试驾
        ib_del = (ImageButton) contentView.findViewById(R.id.kh_delet_date1);
        ib_del.setOnClickListener(listener);
        ll_date1 = (LinearLayout) contentView.findViewById(R.id.ll_date1);
        ll_date1.setOnClickListener(listener);
        tv_date1 = (TextView) contentView.findViewById(R.id.tv_date1);
        tv_dr_vcar = (TextView) contentView.findViewById(R.id.tv_drive_car);
        ll_drive_cars = (LinearLayout) contentView.findViewById(R.id.ll_scsj_serch);
        ll_drive_cars.setOnClickListener(listener);

        // 创建PopupWindow
        popupWindow_scsj = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Like the talk-type popup, a background drawable plus focus lets a tap outside or the
        // back key dismiss it. Dismissal then triggers the alpha reset.
        popupWindow_scsj.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_scsj.setFocusable(true);
        popupWindow_scsj.setOnDismissListener(new poponDismissListener());
    }

    /**
     * 第二个订车
     * <p/>
     */
    private void initPopupWindow_dingche() {
        // Order popup: date row, delete button, car choice row (request 13, answered by the
        // carName1 broadcast) and deposit editor, which getCommonData reads.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.item_pop_dingche, null);
        ib_del_dingche = (ImageButton) contentView.findViewById(R.id.kh_delet_dingche);
        ib_del_dingche.setOnClickListener(listener);
        ll_dingche_pop = (LinearLayout) contentView.findViewById(R.id.ll_date_dingche);
        ll_dingche_pop.setOnClickListener(listener);
        tv_data_dingche = (TextView) contentView.findViewById(R.id.tv_dingche);
        ll_choice_car_dc = (LinearLayout) contentView.findViewById(R.id.ll_choice_car_dc);
        ll_choice_car_dc.setOnClickListener(listener);
        tv_dc_car = (TextView) contentView.findViewById(R.id.tv_choice_car);
        ed_order_moeny = (EditText) contentView.findViewById(R.id.ed_order_moeny);
        // 订车 创建PopupWindow

        popupWindow_dingche = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow_dingche.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_dingche.setFocusable(true);
        popupWindow_dingche.setOnDismissListener(new poponDismissListener());
    }

    private void initPopou_jiaoche() {
        // 交车part
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.item_pop_jiaoche, null);
        // Delivery popup: date row, delete button, car choice row (request 14) and the delivery
        // amount editor, which both submit paths read directly.
        tv_jaioche = (TextView) contentView.findViewById(R.id.tv_jiaoche);
        ll_date_jiaoche = (LinearLayout) contentView.findViewById(R.id.ll_date_jiaoche);
        ll_date_jiaoche.setOnClickListener(listener);
        ib_del_jiaoche = (ImageButton) contentView.findViewById(R.id.kh_delet_jiaoche);
        ib_del_jiaoche.setOnClickListener(listener);
        ll_jc = (LinearLayout) contentView.findViewById(R.id.ll_choice_jc);
        ll_jc.setOnClickListener(listener);
        ed_saloon_money = (EditText) contentView.findViewById(R.id.ed_saloon_money);
        tv_jc = (TextView) contentView.findViewById(R.id.tv_choice_jc);
        // 交车 创建PopupWindow

        popupWindow_jiaoche = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow_jiaoche.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_jiaoche.setFocusable(true);
        popupWindow_jiaoche.setOnDismissListener(new poponDismissListener());
    }

    /**
     * 第三------战败
     */
    @SuppressLint("WrongViewCast")
    private void initPopup_fail(String str) {
        // contentView is always null at this point, so the failure popup is inflated anew on every
        // call.
        View contentView = null;
        if (contentView == null) {
            contentView = getActivity().getLayoutInflater().inflate(R.layout.item_pop_fail, null);
            ll_pop_fail_date = (LinearLayout) contentView.findViewById(R.id.ll_pop_fail_date);
            tv_popup_fail_date = (TextView) contentView.findViewById(R.id.tv_pop_fail_date);
            ib_popup_fail_date_del = (ImageButton) contentView.findViewById(R.id.ib_pop_fail_del);
            ed_fail_note = (EditText) contentView.findViewById(R.id.ed_fail_note);
            ll_pop_fail_date.setOnClickListener(listener);
            ib_popup_fail_date_del.setOnClickListener(listener);
            fly_reason = (FlowLayout) contentView.findViewById(R.id.fly_fali_reason);
        }

        // Builds the reason chips into the freshly found flow layout before the popup wraps the
        // view.
        initFy(fly_reason, str);
        // 战败 创建PopupWindow
        popup_fail = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popup_fail.setBackgroundDrawable(new BitmapDrawable());
        popup_fail.setFocusable(true);
        popup_fail.setOnDismissListener(new poponDismissListener());
    }

    private void initPopup_tixing() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.item_pop_tixing, null);
        // This editor shares the id ed_content with the main note editor, but it is looked up in
        // the popup's own view, so the two are distinct.
        ed_pop_content = (EditText) contentView.findViewById(R.id.ed_content);
        ll_pop_tx = (LinearLayout) contentView.findViewById(R.id.ll_tx);
        tv_tx_date = (TextView) contentView.findViewById(R.id.tv_tixing);
        ll_pop_tx.setOnClickListener(listener);
        ib_tx = (ImageButton) contentView.findViewById(R.id.ib_tx);
        ib_tx.setOnClickListener(listener);

        // 提醒 创建PopupWindow

        popup_tixing = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popup_tixing.setBackgroundDrawable(new BitmapDrawable());
        popup_tixing.setFocusable(true);
        popup_tixing.setOnDismissListener(new poponDismissListener());
    }

    private void registerRe() {
        //接收广播 -保存
        saveReiceiver = new SaveReiceiver();
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("com.mivano.save_talk");
        lbm.registerReceiver(saveReiceiver, mfilter);


        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.mivano.carName");
        lbm.registerReceiver(saveReiceiver, filter1);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.mivano.carName1");
        lbm.registerReceiver(saveReiceiver, filter2);

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("com.mivano.carName2");
        lbm.registerReceiver(saveReiceiver, filter3);
    }

    class SaveReiceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The actions are tested independently, so an intent is handled by whichever branch
            // matches its action.
            String action = intent.getAction();
            // 保存
            if (action.equals("com.mivano.save_talk")) {
                // A non-zero talk id from the intent chooses editing. Otherwise a new talk is
                // created for customer_id.
                if (mTalk_id != 0) {
                    talk_edit();
                } else {
                    postSave();
                }
            }
            //试乘试驾车型选择完毕
            if (action.equals("com.mivano.carName")) {
                // The chosen model goes into the popup label and into the summary row. talk_edit
                // sends the summary-row text, while postSave reads the popup label.
                String carName = intent.getStringExtra("carsName");
                tv_dr_vcar.setText(carName);
                tv_try_drver_model.setVisibility(View.VISIBLE);
                tv_try_drver_model.setText(carName);

            }
            //订车车型选择完毕
            if (action.equals("com.mivano.carName1")) {
                String carName = intent.getStringExtra("carsName");
                tv_dc_car.setText(carName);
                tv_dc_model.setVisibility(View.VISIBLE);
                tv_dc_model.setText(carName);
            }
            //交车车型选择完毕
            if (action.equals("com.mivano.carName2")) {
                String carName = intent.getStringExtra("carsName");
                tv_jc.setText(carName);
                tv_jc_model.setVisibility(View.VISIBLE);
                tv_jc_model.setText(carName);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Unregistered in onDestroy, not onDestroyView, so save and car broadcasts keep reaching
        // this instance while its view is torn down.
        super.onDestroy();
        if (saveReiceiver != null) {
            lbm.unregisterReceiver(saveReiceiver);
        }

    }

    /**
     * 保存客户记录
     */
    private void postSave() {
        // Creates a new talk for customer_id. On success it broadcasts com.mivano.talk_save_refuse
        // and closes the host activity.
        sp = getActivity().getSharedPreferences("loading",
                getActivity().MODE_PRIVATE);
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        // Refreshes the text-derived fields first. The millisecond date fields come from the
        // picker callbacks instead.
        getCommonData();
        final Map<String, String> map_talk = new HashMap<String, String>();
        map_talk.put("account_id", account_id);
        map_talk.put("session_id", session_id);
        map_talk.put("customer_id", String.valueOf(customer_id));
        map_talk.put("type_id", String.valueOf(type_id));
        map_talk.put("content", content);
        map_talk.put("tags", tags);
        // Dates go out as epoch-millisecond strings, and "0" marks an unset or cleared section.
        map_talk.put("next_call_time", "" + next_call_time);
        map_talk.put("next_visit_time", "" + next_visit_time);
        map_talk.put("try_driver_time", "" + try_driver_time);
        map_talk.put("try_driver_note", try_driver_note);
        map_talk.put("try_driver_car_model", tv_dr_vcar.getText().toString());
        map_talk.put("order_car_model", order_car_model);
        map_talk.put("order_earnest_money", "" + order_earnest_money);
        map_talk.put("order_delivery_date", "" + order_delivery_date);
        map_talk.put("delivery_time", "" + delivery_time);
        map_talk.put("delivery_car_model", delivery_car_model);
        map_talk.put("delivery_car_money", ed_saloon_money.getText().toString());
        map_talk.put("failure_time", "" + failure_time);
        map_talk.put("failure_reason", failure_reason);
        map_talk.put("failure_note", failure_note);
        map_talk.put("notice_title", notice_title);
        map_talk.put("notice_time", "" + notice_time);
        map_talk.put("notice_content", "" + notice_content);
        map_talk.put("return_order_time", "0");
        map_talk.put("return_order_reason", "");
        map_talk.put("return_order_note", "");
        map_talk.put("return_car_time", "0");
        map_talk.put("return_car_reason", "");
        map_talk.put("return_car_note", "");
        // Set only in the intTop task branch. Otherwise is_visit_task and task_id are sent as "0".
        map_talk.put("is_visit_task", "" + is_visit_task);
        map_talk.put("task_id", "" + task_id);

        VolleyInterface vifface = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("postSave", "postSave result" + result);
                // A response that cannot be parsed shows an error toast and leaves entity null, so
                // nothing else happens and the form stays open.
                BaseEntity<Talk_id> entity = null;
                try {
                    entity = ParserCustomer.parserKhTalk_id(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "提交出错", 888L);
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        Talk_id talk = entity.getData();
                        if (talk != null) {
                            talk.getTalk_id();
                            Intent intent = new Intent();
                            // Sends com.mivano.talk_save_refuse to local receivers before the host
                            // activity finishes, also when the user has already left it.
                            intent.setAction("com.mivano.talk_save_refuse");
                            lbm.sendBroadcast(intent);
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    } else {
                        CommomUtil.showToast(getActivity(),msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("postSave", "postSave error" + error);

            }
        };

        // The POST goes out with the "talk_talk_newPost" tag and answers through vifface.
        VolleyRequest.stringRequestPostHasDebug(getActivity(),
                App.UrlTalk_talk_new, "talk_talk_newPost", vifface, map_talk,
                Request.Method.POST);
    }

    /**
     * Parses the picker strings back into epoch milliseconds at local midnight in the device's
     * default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public long getLongTime(String dateText) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateText);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime();
        return time;
    }
    /**
     * Splits content on single spaces into a new list. A null content leaves the list empty.
     */
    private void initContents(String content) {
        contents = new ArrayList<String>();
        if(content != null){
            String[] spStr = content.split(" ");
            for (int i=0; i<spStr.length;i++){
                String str = spStr[i];

                contents.add(str);
            }
        }

    }
    /*
     * 设置屏幕背景透明效果
     */
    private void backgroundAlpha(float cf) {
        // Adjusts the host activity's window alpha: 0.5 while a popup is shown, 1 on dismissal.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = cf;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 初始化popWin 实列化对象 为布局文件
     */
    private void initPopups() {

        // Builds the talk-type popup last, after all other setup, as the existing note in
        // onCreateView requires.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.pop_list_from, null);
        types = new ArrayList<Integer>();
        // Six entries, 0 to 5, handed to NewTalkTypeAdapter.
        for (int i = 0; i < 6; i++) {
            types.add(i);
        }
        lv_pop_from = (ListView) v.findViewById(R.id.list);
        talkTypeAdapter = new NewTalkTypeAdapter(getActivity(), types);
        lv_pop_from.setAdapter(talkTypeAdapter);
        lv_pop_from.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                // Positions are zero-based while type ids start at 1. For example, tapping the
                // third row (position 2) stores type_id 3 and shows type 3's icon and text.
                type_id = position + 1;
                //跟进类型头像与文字的设置
                CustomUtil.setTalkType(iv_type_talk, tv_type_talk, position + 1);

            }
        });
        ll_from_dismiss = ((LinearLayout) v.findViewById(R.id.ll_from_dismiss));
        ll_from_dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area outside the list clears the selection. type_id goes back to 0
                // and the icon and label are blanked.
                popupWindow.dismiss();
                iv_type_talk.setImageResource(0);
                tv_type_talk.setText("");
                type_id = 0;
            }
        });
        // 创建PopupWindow
        popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
    }
    /**
     * Replaces the flow layout's children with one read-only chip per space-separated tag. The
     * chips have no click listener.
     */
    private void initFys(FlowLayout fl, String content) {
        if (content != null) {
            fl.removeAllViews();
            final String[] spStr = content.split(" ");
            for (int i = 0; i < spStr.length; i++) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_adapter, fl, false);
                String str = spStr[i];
                tv.setText(str);
                tv.setBackgroundResource(R.drawable.tv_adapter_choice);
                fl.addView(tv);
            }
        }
    }

    /**
     * Attached to every popup built in this class, so any dismissal, including a tap outside,
     * restores full window alpha.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

}
