/*
 * Shows one customer's base details from a Customer_detail, and lets the user call, text, open the
 * WeChat avatar, edit the record or start an add-purchase record. onCreateView binds the views in
 * initView and then fills them through addData. addData also copies ids such as customer_id,
 * stage_id and son_customer_id into fields that the click handlers and the broadcast receiver read
 * later; until it runs they keep their defaults, mostly 0. Edits that come back through
 * onActivityResult, pull-down refreshes and local broadcasts all call addDataChange. It posts for
 * fresh details, replaces detail, runs addData again and, once is_change is 1, rebroadcasts the
 * new detail. Both addData and the add-new-car click clear and rewrite the "khmsg" preferences, so
 * whichever ran last decides their contents.
 */
package com.mivano.qifengcrm.sale.cutomer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.litesuits.orm.db.DataBase;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.image.ViewPagerActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityAddCar;
import com.mivano.qifengcrm.sale.cutomer.ActivityAddTryDriver;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomer_new;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.view.image.RoundImageView;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class FragmentCustomerBaseMsg extends Fragment {

    /**
     * Only pull-down is enabled, and it reloads the customer. refreshFinish(0) follows a
     * successful load and refreshFinish(1) follows any failure or skipped request.
     */
    private PullToRefreshLayout pull;
    private View view;
    private TextView tv_name, tv_mob, tv_from, tv_note, tv_realname;
    private Button changMsg, bt_add_new_car;
    private LinearLayout ll_call, ll_weixin_had, ll_real_name;
    private TextView tv_weixin, tv_wx_nick_name;
    private ImageView iv_wx_talk, iv_send_msg;
    private LinearLayout ll_customer_state, ll_sale_add, ll_add_time;
    private TextView tv_customer_state;
    private TextView tv_age_range, tv_birth, tv_sex, tv_add_time, tv_stage_type, tv_create_user_name;
    private DataBase db;
    private View view_add_sale, view_add_time;
    /**
     * Stays 0 until addData copies it from detail. It is then sent with the call, the edit screen,
     * the add-purchase screen, the test-drive screen, the add-car screen and every reload request.
     */
    private int customer_id = 0;
    /**
     * One handler serves four views and picks the action by view id. Send-message, call and avatar
     * are wired in initView. The add-new-car button gets this handler only inside addData, and
     * only when stage_id is 5.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_call:
                    String customer_name = tv_name.getText().toString();
                    String customer_mob = tv_mob.getText().toString();
                    // The customer id is handed to CommomUtil before the dial call, with the name
                    // and number taken from what the views currently show.
                    CommomUtil.saveCallCustomer_id(getActivity(), customer_id);
                    CommomUtil.callNum(getActivity(), customer_mob, customer_name);
                    break;
                case R.id.iv_wexin_avater:
                    // wx_avatr stays "" unless addData saw wx_subscribe == 1, so a tap on an unset
                    // avatar does nothing.
                    if (!TextUtils.isEmpty(wx_avatr)) {
                        List<String> list = new ArrayList<>();
                        list.add(wx_avatr);
                        Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
                        Bundle bundle = new Bundle();
                        // ViewPagerActivity gets a one-item list and position 0, so it opens on
                        // this avatar.
                        bundle.putSerializable("list", (Serializable) list);
                        intent.putExtras(bundle);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    }
                    break;
                case R.id.iv_send_msg:
                    Intent mIntent = new Intent(getActivity(), ActivityToMsg.class);
                    mIntent.putExtra("msgName", tv_name.getText().toString());
                    mIntent.putExtra("msgNum", tv_mob.getText().toString());
                    getActivity().startActivity(mIntent);
                    break;
                case R.id.bt_add_new_car:
                    // A positive son_customer_id is the same condition that made addData relabel
                    // this button. The tap then only shows a toast and returns, and nothing is
                    // written to "khmsg".
                    if (son_customer_id > 0) {
                        CommomUtil.showToast(getActivity(), "已增购，客户正在跟进中");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ActivityCustomer_new.class);
                    intent.putExtra("c_name", tv_name.getText().toString());
                    intent.putExtra("c_contact", tv_mob.getText().toString());
                    intent.putExtra("parent_customer_id", customer_id);
                    // The clear commits before the new values are written. Keys left by addData,
                    // such as level, cars, is_replace and Intent_car_model_id, do not survive. id
                    // is forced to 0 and cars_itention to "" while the visible fields are copied
                    // over.
                    kh = getActivity().
                            getSharedPreferences("khmsg", Context.MODE_PRIVATE);
                    kh.edit().clear().commit();
                    kh.edit()
                            .putString("name", tv_name.getText().toString())
                            .putString("mobile", tv_mob.getText().toString())
                            .putInt("id", 0)
                            .putString("from", String.valueOf(from))
                            .putString("note", tv_note.getText().toString())
                            .putInt("sex", sex)
                            .putString("age", tv_age_range.getText().toString())
                            .putString("birth", tv_birth.getText().toString())
                            .putString("weixin", tv_weixin.getText().toString())
                            .putString("cars_itention", "")
                            .commit();
                    // The new record is linked through parent_customer_id. Request code 12 is not
                    // handled in onActivityResult, so no reload follows this screen.
                    intent.putExtra("isClueChange","yes");
                    intent.putExtra("add_new_car", 1);
                    startActivityForResult(intent, 12);
                    break;
            }
        }
    };
    /**
     * The retain path is blocked only when approve_state is 0 and apply_id is above 0. These
     * defaults, 1 and 0, let it through before any data arrives.
     */
    private int approve_state = 1;
    private int apply_id = 0;
    private LocalBroadcastManager lbm;
    /**
     * Set to 1 before the reloads that follow an edit, an add-car result or a talk_save_refuse
     * broadcast. Nothing here sets it back to 0, so after the first of these every later
     * successful reload, pull refreshes included, also broadcasts miyi.car_refrensh.
     */
    private int is_change = 0;
    int car_id = 0;
    /**
     * 1 is shown as male and any other value as female. The raw value is also written into "khmsg"
     * by the add-new-car click.
     */
    int sex = 1;
    private int son_customer_id = 0;
    /**
     * The source id is turned into text for display with CommomUtil.getPopFrom and written to
     * "khmsg" as a string.
     */
    private int from = 0;
    String wx_avatr = "";
    /**
     * 5 shows the real-name row and the add-purchase area. 1 or 3 makes the add-car screen receive
     * the whole detail as well.
     */
    private int stage_id = 0;
    private Customer_detail detail;
    private RoundImageView iv_wexin_avater;
    private View v_stage;

    /**
     * The system uses this constructor when it recreates the fragment. detail then comes only from
     * the saved state in onCreate, and if there is none the views keep their cleared values.
     */
    public FragmentCustomerBaseMsg() {
    }

    /**
     * Lint is silenced for this constructor. When the system re-creates the fragment it calls the
     * no-argument constructor, and onCreate takes detail back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public FragmentCustomerBaseMsg(Customer_detail detail) {
        this.detail = detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore happens here, before onCreateView, so addData can fill the rebuilt views.
        // The cast assumes the same key was written by onSaveInstanceState.
        if (savedInstanceState != null) {
            detail = (Customer_detail) savedInstanceState.getSerializable("detail");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved every time, even when detail is null, which restores as null.
        outState.putSerializable("detail", detail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before addData, because addData writes straight into the views it
        // binds. lbm must exist before the edit button or any reload can broadcast.
        view = inflater.inflate(R.layout.fragment_kh2, container, false);
        lbm = LocalBroadcastManager.getInstance(getActivity());
        db = App.dbInstance(getActivity());
        initView();
        if (detail != null) {
            addData(detail);
        }
        Intent intent = new Intent();
        // Sent on every view creation, whether or not detail is present.
        intent.setAction("com.mivano.change_top");
        lbm.sendBroadcast(intent);
        // Registering last means broadcasts sent while the view was being built cannot reach the
        // receiver.
        regestBC();
        return view;
    }

    /**
     * An existing receiver is unregistered first, so a second onCreateView replaces the
     * registration instead of adding another. One receiver instance listens for both actions
     * through two filters.
     */
    private void regestBC() {
        if (mySaveReciver != null)
            lbm.unregisterReceiver(mySaveReciver);
        mySaveReciver = new MySaveReciver();
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("com.mivano.talk_save_refuse");
        lbm.registerReceiver(mySaveReciver, mfilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivano.to_retain");
        lbm.registerReceiver(mySaveReciver, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering removes the receiver from every filter it was registered with. The null
        // check covers a fragment destroyed before onCreateView ran.
        if (mySaveReciver != null)
            lbm.unregisterReceiver(mySaveReciver);

    }

    /**
     * Binds every view field from the inflated layout. It must run before addData, setState or any
     * click. The text fields are cleared so nothing shows until data arrives.
     */
    private void initView() {
        iv_send_msg = (ImageView) view.findViewById(R.id.iv_send_msg);
        iv_wexin_avater = (RoundImageView) view.findViewById(R.id.iv_wexin_avater);
        pull = (PullToRefreshLayout) view.findViewById(R.id.ll_re_customer);
        pull.setOnPullListener(new MyPullListener());
        // onLoadMore is empty, so pull-up is switched off.
        pull.setPullUpEnable(false);
        tv_name = (TextView) view.findViewById(R.id.tv_kh_name);
        ll_real_name = (LinearLayout) view.findViewById(R.id.ll_real_name);
        ll_add_buy = (LinearLayout) view.findViewById(R.id.ll_add_buy);
        v_stage = view.findViewById(R.id.v_stage);

        iv_wx_talk = (ImageView) view.findViewById(R.id.iv_wx_talk);
        tv_wx_nick_name = (TextView) view.findViewById(R.id.tv_wx_nick_name);

        tv_mob = (TextView) view.findViewById(R.id.tv_ku_cellphone);
        tv_from = (TextView) view.findViewById(R.id.tv_laiyuan);

        ll_weixin_had = (LinearLayout) view.findViewById(R.id.ll_weixin_had);

        tv_note = (TextView) view.findViewById(R.id.ed_noto);
        tv_realname = (TextView) view.findViewById(R.id.tv_realname);

        changMsg = (Button) view.findViewById(R.id.chagn_msg);
        bt_add_new_car = (Button) view.findViewById(R.id.bt_add_new_car);
        ll_call = (LinearLayout) view.findViewById(R.id.ll_call);
        tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
        ll_customer_state = (LinearLayout) view.findViewById(R.id.ll_customer_state);
        tv_customer_state = (TextView) view.findViewById(R.id.tv_customer_state);
        tv_create_user_name = (TextView) view.findViewById(R.id.tv_create_user_name);
        tv_age_range = (TextView) view.findViewById(R.id.tv_age_range);
        tv_birth = (TextView) view.findViewById(R.id.tv_birth);
        tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
        tv_stage_type = (TextView) view.findViewById(R.id.tv_stage_type);
        ll_sale_add = (LinearLayout) view.findViewById(R.id.ll_add_customer_sale);
        ll_add_time = (LinearLayout) view.findViewById(R.id.ll_add_customer_sale_time);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        view_add_sale = view.findViewById(R.id.view_add_sale);
        view_add_time = view.findViewById(R.id.view_add_time);
        tv_name.setText("");
        tv_mob.setText("");
        tv_from.setText("");
        tv_note.setText("");
        tv_note.setMaxEms(50);

        // The change_title broadcast goes out before the edit screen opens. That screen gets
        // stage_id, customer_id and the current detail under "miyi.change_msg". Request code 100
        // makes a successful return reload this fragment.
        changMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_c = new Intent();
                intent_c.setAction("com.mivano.change_title");
                lbm.sendBroadcast(intent_c);
                Intent intent = new Intent(getActivity(), ActivityCustomer_new.class);
                intent.putExtra("isChangMsg", "yes");
                intent.putExtra("stage_id", stage_id);
                intent.putExtra("customer_id", customer_id);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("miyi.change_msg", detail);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 100);
            }
        });
        iv_send_msg.setOnClickListener(listener);
        ll_call.setOnClickListener(listener);
        iv_wexin_avater.setOnClickListener(listener);
    }


    /**
     * Only RESULT_OK is acted on. Codes 100 (edit) and 98 (add car) both mark the data as changed
     * and reload it, and every other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                try {
                    is_change = 1;
                    addDataChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (requestCode == 98) {
                is_change = 1;
                addDataChange();
            }
        }

    }

    /*add data*/
    private void addData(Customer_detail detail) {
        if (detail != null) {
            customer_id = detail.getId();
            son_customer_id = detail.getSon_customer_id();
            approve_state = detail.getApprove_state();
            apply_id = detail.getApply_id();
            stage_id = detail.getStage_id();
            // These rows are forced visible on every call, with no condition checked first.
            ll_add_time.setVisibility(View.VISIBLE);
            ll_sale_add.setVisibility(View.VISIBLE);
            view_add_sale.setVisibility(View.VISIBLE);
            view_add_time.setVisibility(View.VISIBLE);
            String name = detail.getName();
            String mobile = detail.getMobile();
            from = detail.getSource_id();
            String note = detail.getNote();
            int level = detail.getCustomer_grade_id();
            int is_replace = detail.getIs_replace();
            String cars = detail.getIntent_car_model();
            car_id = detail.getIntent_car_model_id();
            /*set data*/
            if (stage_id == 5) {
                ll_real_name.setVisibility(View.VISIBLE);
                tv_realname.setText(detail.getSa_real_name());
                bt_add_new_car.setVisibility(View.VISIBLE);
                ll_add_buy.setVisibility(View.VISIBLE);
                // A linked child customer turns the button into a finished state. Its handler
                // still blocks any second add.
                if (son_customer_id > 0) {
                    bt_add_new_car.setText("已增购");
                    bt_add_new_car.setBackgroundResource(R.drawable.dialog_shape_nor);
                }
                bt_add_new_car.setOnClickListener(listener);
            } else {
                ll_add_buy.setVisibility(View.GONE);
            }

            tv_name.setText(name);
            tv_mob.setText(mobile);
            tv_from.setText(CommomUtil.getPopFrom(getActivity(), from));
            tv_note.setText(note);
            tv_weixin.setText(detail.getWeixin());
            tv_create_user_name.setText(detail.getCreate_real_name());
            tv_age_range.setText(detail.getAge_range());
            String birth_time = CommomUtil.getTime(detail.getBirthday());
            // Any birthday that CommomUtil.getTime formats as "1970-01-01" is shown blank; any
            // other formatted date, for example "1985-06-12", is shown as is.
            if (birth_time.equals("1970-01-01")) {
                tv_birth.setText("");
            } else {
                tv_birth.setText(birth_time);
            }

            tv_add_time.setText(CommomUtil.getTime(detail.getAdd_time()));
            tv_stage_type.setText(CustomUtil.getStageType(detail.getStage_id()));
            sex = detail.getSex();
            // For example, sex 1 shows "男", while 2 or 0 show "女".
            if (sex == 1)
                tv_sex.setText("男");
            else
                tv_sex.setText("女");

            /*set state*/
            setState(detail.getGrade());
            // is_chat is read from the host activity's intent; when it is 1 the chat icon is
            // hidden. The avatar URL is kept in wx_avatr for the full-screen viewer. When the
            // customer is not subscribed, the WeChat row is hidden and wx_avatr keeps its last
            // value.
            if (detail.getWx_subscribe() == 1) {
                if (getActivity().getIntent().getIntExtra("is_chat", 0) == 1) {
                    iv_wx_talk.setVisibility(View.INVISIBLE);
                } else {
                    iv_wx_talk.setVisibility(View.VISIBLE);
                }
                ll_weixin_had.setVisibility(View.VISIBLE);
                wx_avatr = detail.getWx_avatar();
                Glide.with(getActivity())
                        .load(wx_avatr)
                        .into(iv_wexin_avater);
                tv_wx_nick_name.setText(detail.getWx_nick_name());
                iv_wx_talk.setVisibility(View.INVISIBLE);
            } else {
                ll_weixin_had.setVisibility(View.GONE);
            }
            try {

                // The preferences are cleared, then the name, mobile, source, note, grade,
                // intended car text, is_replace and model id are stored. Keys from the add-new-car
                // write, such as sex or age, are removed. A failure here is only printed, so the
                // views already filled stay as they are.
                kh = getActivity().
                        getSharedPreferences("khmsg", Context.MODE_PRIVATE);
                kh.edit().clear().commit();
                kh.edit()
                        .putString("name", name)
                        .putString("mobile", mobile)
                        .putString("from", String.valueOf(from))
                        .putString("note", note)
                        .putString("level", String.valueOf(level))
                        .putString("cars", cars)
                        .putString("is_replace", String.valueOf(is_replace))
                        .putInt("Intent_car_model_id", car_id)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The request posts account_id and session_id from the "loading" preferences, each "0" when
     * missing, together with the current customer_id. The answer arrives asynchronously in the
     * callbacks below.
     */
    private void addDataChange() {
        SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("customer_id", String.valueOf(customer_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("addData", "addDatamsg result" + result);
                // A detached fragment has no activity, and the views must not be touched, so the
                // reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                BaseEntity<Customer_detail> entity = null;
                // On a parse failure entity stays null. The refresh is marked failed and a toast
                // is shown, and the null check below skips the rest.
                try {
                    entity = ParserCustomer.parserKhCustomer_detail(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    pull.refreshFinish(1);
                    CommomUtil.showToast(getActivity(), "解析客户信息出错", 888L);
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    // Only code 200 counts as success. The new detail replaces the field before
                    // addData runs, so later edits, saves and the add-car screen see the fresh
                    // copy.
                    if (code == 200) {
                        pull.refreshFinish(0);
                        Customer_detail data = entity.getData();
                        detail = data;
                        addData(detail);
                        /*data change*/
                        if (is_change == 1) {
                            Intent intent = new Intent();
                            intent.setAction("miyi.car_refrensh");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("miyi.car_refrenshs", detail);
                            intent.putExtras(bundle);
                            // Listeners receive the refreshed detail under "miyi.car_refrenshs".
                            lbm.sendBroadcast(intent);
                        }
                    } else {
                        // The server's message is shown as is, and the old data stays on screen.
                        CommomUtil.showToast(getActivity(), msg);
                        pull.refreshFinish(1);
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("addData", "addDatamsg error" + error);
                // On a network error only the refresh indicator changes. detail and the views keep
                // their previous values.
                pull.refreshFinish(1);
            }
        };
        // The request is tagged "customer_detailPost" with VolleyRequest.
        VolleyRequest.stringRequestPost(getActivity(), App.UrlCustomer_detail,
                "customer_detailPost", vif, map);
    }

    /**
     * Shows the application status only for known two-letter grades. For "FA" the status row
     * appears with its text and v_stage is hidden. For "BY", or any grade whose length is not 2,
     * the row is hidden, type stays "" and v_stage shows. An unknown two-letter grade such as "AB"
     * shows an empty status row with v_stage visible. A null grade shows v_stage and hides the
     * row.
     */
    private void setState(String level) {
        if (level ==null){
            v_stage.setVisibility(View.VISIBLE);
            ll_customer_state.setVisibility(View.GONE);
            return;
        }
        String type = "";
        if (level.length() == 2 && !level.equals("BY")) {
            ll_customer_state.setVisibility(View.VISIBLE);
        } else {
            ll_customer_state.setVisibility(View.GONE);
        }
        switch (level) {
            case "FA":
                type = "战败申请中";
                break;
            case "OA":
                type = "订车申请中";
                break;
            case "TO":
                type = "退订申请中";
                break;
            case "DA":
                type = "交车申请中";
                break;
            case "TD":
                type = "退车申请中";
                break;
            case "FO":
                type = "订车战败";
                break;
            case "FD":
                type = "退车战败";
                break;
            case "OJ":
                type = "订车拒绝";
                break;
            case "DJ":
                type = "交车拒绝";
                break;

        }
        // v_stage and the status text are exclusive: exactly one of them carries meaning for any
        // grade.
        if (type.equals("")){
            v_stage.setVisibility(View.VISIBLE);
        }
        else {
            v_stage.setVisibility(View.GONE);
        }
        tv_customer_state.setText(type);
    }


    /**
     * Called by the pull layout when it is dragged down.
     */
    class MyPullListener implements PullToRefreshLayout.OnPullListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Without a network the refresh is finished as failed right away, and no request is
            // sent.
            if (!CommomUtil.isNetworkAvailable(getActivity())) {
                pull.refreshFinish(1);
            } else {
                addDataChange();
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        }
    }


    /**
     * Written by both addData and the add-new-car click. Each clears "khmsg" before writing, so
     * the preferences hold only the most recent set.
     */
    private SharedPreferences kh;
    MySaveReciver mySaveReciver;
    private LinearLayout ll_add_buy;

    /*我要保留*/
    class MySaveReciver extends BroadcastReceiver {
        /**
         * For talk_save_refuse it marks the data changed and reloads. For to_retain it opens
         * either the test-drive screen or the add-car screen, depending on the "to_retain" extra.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.mivano.talk_save_refuse")) {
                try {
                    is_change = 1;
                    addDataChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (action.equals("com.mivano.to_retain")) {
                // An extra of 0, which is also the value when it is missing, opens the test-drive
                // screen with this customer's id, name and mobile. It is started without a request
                // code, so no reload follows.
                if (intent.getIntExtra("to_retain", 0) == 0) {//go to add try drive
                    Intent intente = new Intent(getActivity(), ActivityAddTryDriver.class);
                    intente.putExtra("custmoer_come", 1);
                    intente.putExtra("customer_id", customer_id);
                    intente.putExtra("name", tv_name.getText().toString());
                    intente.putExtra("mob", tv_mob.getText().toString());
                    getActivity().startActivity(intente);
                } else {
                    // An application that is pending approval, with approve_state 0 and a positive
                    // apply_id, blocks the move. Only a toast is shown then.
                    if (approve_state == 0 && apply_id > 0) {
                        CommomUtil.showToast(getActivity(), "商谈记录处于审批中，暂不能转为保有客户");
                    } else {
                        Intent intents = new Intent(getActivity(), ActivityAddCar.class);
                        intents.putExtra("customer_id", customer_id);
                        intents.putExtra("stage_id", stage_id);
                        // Stage 1 or 3 also passes the whole detail under "deliver_msg". Other
                        // stages send only the ids.
                        if (stage_id == 3 || stage_id == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deliver_msg", detail);
                            intents.putExtras(bundle);
                        }
                        // Started through the fragment, so result code 98 comes back to this
                        // fragment's onActivityResult and causes the reload.
                        FragmentCustomerBaseMsg.this.startActivityForResult(intents, 98);
                    }
                }

            }
        }
    }

}
