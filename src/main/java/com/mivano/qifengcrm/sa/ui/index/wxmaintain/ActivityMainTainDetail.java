/*
 * Shows one maintenance appointment fetched from the server by item_id and lets the user confirm,
 * deal, edit or cancel it. onCreate binds the views and calls addData, whose success callback
 * parses a WxMaintain, stores its status, customer and car IDs, rebuilds the action bar, and shows
 * or hides sections by status 1 to 4. Buttons open a RecodeDialog (type 8 to confirm, type 2 to
 * deal or edit) or a NoteDialog (cancel), which fill shared fields such as visit_time, deal_note
 * and cancel_note before confirm, dealOrChange or cancel posts them. Successful requests finish
 * with RESULT_OK, except an edit in status 4, which reloads through addData.
 */
package com.mivano.qifengcrm.sa.ui.index.wxmaintain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.ActivityAddRecord;
import com.mivano.qifengcrm.sa.entity.WxMaintain;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;
import com.mivano.qifengcrm.sa.ui.index.ToSharePop;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bound fields are at least package-visible because the generated binder in the same package
 * assigns them directly.
 */
public class ActivityMainTainDetail extends BaseCompantActivity {

    private ToSharePop toSharePop;
    private SharedPreferences sp;

    /**
     * Index order: 0 customer name, 1 customer mobile, 2 status text, 3 order number, 4 visit
     * time, 5 add time, 6 car name, 7 plate, 8 contact name, 9 contact mobile; msg() and call()
     * read 8 and 9 back from the views.
     */
    @Bind({R.id.tv_name, R.id.tv_mobile, R.id.tv_type, R.id.tv_order_no, R.id.tv_visit_time, R.id.tv_add_time,
            R.id.tv_car_name, R.id.tv_car_no, R.id.tv_real_name, R.id.tv_real_mobile
    })
    public List<TextView> tvs;
    @Bind(R.id.tv_mileage)
    public TextView tv_mileage;
    @Bind(R.id.ll_confrim)
    public LinearLayout ll_confrim;
    @Bind(R.id.tv_confirm_time)
    public TextView tv_confirm_time;
    @Bind(R.id.ll_bottom)
    public LinearLayout ll_bottom;
    @Bind(R.id.ll_deal_bottom)
    public LinearLayout ll_deal_bottom;
    @Bind(R.id.bt_done)
    public Button bt_done;
    @Bind(R.id.tv_time)
    public TextView tv_time;
    @Bind(R.id.tv_deal_note)
    public TextView tv_deal_note;
    @Bind(R.id.tv_deal_)
    TextView tv_deal_;
    @Bind({R.id.tv_order_amount, R.id.tv_deal_mileage,
            R.id.ll_deal_time, R.id.ll_deal_note})
    List<TextView> tv_deals;

    @Bind(R.id.tv_create_user_name)
    TextView tv_real_name;
    @Bind(R.id.v_line)
    View v_line;

    /**
     * Request code checked in onActivityResult.
     */
    private final int TRANSFER = 3;
    private int car_id = 0;
    private int item_id = 0;
    private int is_detail = 0;  //1 disables opening the car detail
    /**
     * Stays 0 until the detail loads, then holds the server's status; it drives initBar, which
     * sections are shown, what ll_right does and which URL getDealUrl picks.
     */
    private int status = 0;

    WxMaintain wxMaintain;

    /**
     * One listener serves the action bar: ll_left closes the screen, ll_right either opens the
     * edit dialog (status 4) or drops down the share popup.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    //判断状态
                    if (status == 4) {
                        // deal_time is in seconds, so the current time is divided by 1000 before
                        // both go through CommomUtil.getTime; the edit dialog opens only when the
                        // two formatted strings are equal.
                        if (!CommomUtil.getTime(wxMaintain.getDeal_time()).equals(CommomUtil.getTime(System.currentTimeMillis() / 1000))) {
                            CommomUtil.showToast(ActivityMainTainDetail.this, "只允许修改当天成交订单");
                            return;
                        }
                        showMDialog(2);
                    } else {
                        // The popup is created in initBar when status is 1.
                        toSharePop.showAsDropDown(findViewById(R.id.ll_right));
                    }

                    break;
            }
        }
    };
    /**
     * Taken from the loaded detail and passed on to the car detail screen together with car_id.
     */
    private int customer_id = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tian_detail);
        ButterKnife.bind(this);
        // status is still 0 here, so the bar is built with no right icon; it is rebuilt once the
        // detail has loaded.
        initBar(status);
        // The "loading" preferences supply user_id, which is compared with the record's owner to
        // decide whether the action buttons show.
        sp = getSharedPreferences("loading", MODE_PRIVATE);
        // A missing extra gives item_id 0, which is sent to the server as is.
        item_id = getIntent().getIntExtra("item_id", 0);
        is_detail = getIntent().getIntExtra("is_detail", 0);
        addData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A TRANSFER result passes RESULT_OK on to this screen's caller and closes it.
        if (requestCode == TRANSFER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Loads the record and is also called again after a successful edit; the progress dialog shown
     * here is dismissed in both callbacks. account_id and session_id come from DataUtil slots 0
     * and 1.
     */
    private void addData() {
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("item_id", String.valueOf(item_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxmaintain_detail", "wxmaintain_detail  result ->" + result);
                PgDialog.getInstace().dismiss();
                BaseEntity<WxMaintain> entity = null;
                // A parse exception leaves entity null, so after the toast the null check below
                // closes the screen.
                try {
                    entity = ParserCustomer.parserWxMaintain(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityMainTainDetail.this, "解析出错");
                }
                // A missing entity or any code other than 200 closes the screen, since nothing
                // could be shown.
                if (entity == null) {
                    finish();
                } else if (entity.getCode() != 200) {
                    CommomUtil.showToast(ActivityMainTainDetail.this, entity.getMessage());
                    finish();
                } else {
                    wxMaintain = entity.getData();
                    status = wxMaintain.getStatus();
                    // Rebuilt now that wxMaintain is set, because the status 1 branch of initBar
                    // reads its order_id.
                    initBar(status);
                    customer_id = wxMaintain.getCustomer_id();
                    car_id = wxMaintain.getCar_id();
                    // Status 1 shows both buttons but hides the divider; status 2 hides bt_done
                    // and keeps the divider; both make the bottom bar visible.
                    if (status == 1 || status == 2) {

                        if (status == 2) {
                            bt_done.setVisibility(View.GONE);
                        } else {
                            v_line.setVisibility(View.GONE);
                        }

                        ll_bottom.setVisibility(View.VISIBLE);
                    }
                    tvs.get(0).setText(wxMaintain.getCustomer_name());
                    tvs.get(1).setText(wxMaintain.getCustomer_mobile());
                    tvs.get(2).setText(getStatusText(status));
                    tvs.get(3).setText(wxMaintain.getOrder_no());
                    tvs.get(4).setText(CommomUtil.getTimeDetails(wxMaintain
                            .getVisit_time()));
                    tvs.get(5).setText(CommomUtil.getTimeDetails(wxMaintain
                            .getAdd_time()));
                    // Brand, model and style are joined by one and two spaces and only the outer
                    // spaces are trimmed, e.g. brand "A", model "B", style "" gives "A B  " and
                    // then "A B".
                    String car_name = wxMaintain.getBrand_name() + " " + wxMaintain.getCar_model() + "  " + wxMaintain.getCar_style();
                    tvs.get(6).setText(car_name.trim());
                    tvs.get(7).setText(wxMaintain.getCar_no());
                    tvs.get(8).setText(wxMaintain.getName());
                    tvs.get(9).setText(wxMaintain.getMobile());

                    tv_real_name.setText(wxMaintain.getReal_name());

                    // Runs after the status branch above, so the bottom bar is hidden whenever the
                    // logged-in user_id (0 if unset) differs from the record's user_id, whatever
                    // the status.
                    if (sp.getInt("user_id", 0) != wxMaintain.getUser_id()) {
                        ll_bottom.setVisibility(View.GONE);
                    }

                    tv_mileage.setText("当前里程： " + wxMaintain.getMileage() + " 公里");

                    // Status 2 shows the confirmation note and time in ll_confrim; status 3 reuses
                    // the same block, relabels tv_time and fills in the cancel note and cancel
                    // time.
                    if (status == 2) {
                        tv_deal_.setText("处理说明：");
                        tv_deal_note.setText(wxMaintain.getConfirm_note());
                        ll_confrim.setVisibility(View.VISIBLE);
                        tv_confirm_time.setText(CommomUtil.getTimeDetails(wxMaintain.getConfirm_time()));
                    }
                    if (status == 3) {
                        ll_confrim.setVisibility(View.VISIBLE);
                        tv_time.setText("取消时间：");
                        tv_deal_note.setText(wxMaintain.getCancel_note());
                        tv_confirm_time.setText(CommomUtil.getTimeDetails(wxMaintain.getCancel_time()));
                    }

                    // Status 4 shows the deal block with amount, mileage, deal time and note,
                    // using the tv_deals indices.
                    if (status == 4) {
                        v_line.setVisibility(View.GONE);
                        initBar(4);
                        ll_deal_bottom.setVisibility(View.VISIBLE);
                        tv_deals.get(0).setText("保养金额：  " + wxMaintain.getMoney() + " 元");
                        tv_deals.get(1).setText("保养里程：  " + wxMaintain.getMileage() + " 公里");
                        tv_deals.get(2).setText("成交时间：  " + CommomUtil.getTimeDetails(wxMaintain.getDeal_time()));
                        tv_deals.get(3).setText("成交备注：  " + wxMaintain.getDeal_note());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxmaintain_detail", "wxmaintain_detail error ->" + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this,
                App.Url_wxmaintain_detail, "wxmaintain_detail", vif, map);
    }

    /**
     * Status 1 gets the more icon and a new share popup built from wxMaintain's order_id, so it
     * must not be called with 1 before wxMaintain is set; status 4 gets a text button; any other
     * status passes -1 for the right icon. Each call rebuilds the bar with the same listener.
     */
    private void initBar(int status) {
        if (status == 1) {
            initActionBar("保养预约详情", R.drawable.btn_back,
                    R.drawable.more_, listener);
            toSharePop = new ToSharePop(this, wxMaintain.getOrder_id(),
                    LayoutInflater.from(this).inflate(R.layout.pop_share, null));
        } else if (status == 4) {
            initActionBar("保养预约详情", R.drawable.btn_back,
                    "修改", listener);
        } else {
            initActionBar("保养预约详情", R.drawable.btn_back,
                    -1, listener);
        }
    }


    /**
     * Sends visit_time and confirm_note, which showMDialog type 8 stores just before calling; code
     * 200 finishes with RESULT_OK, any other code shows the server message and stays.
     */
    private void confirm() {
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("item_id", String.valueOf(item_id));
        map.put("visit_time", String.valueOf(visit_time));
        map.put("confirm_note", confirm_note);
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxmaintain_confirm", "wxmaintain_confirm  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityMainTainDetail.this, "解析出错");
                }
                // If parsing failed, only the error toast is shown and the screen stays open.
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        CommomUtil.showToast(ActivityMainTainDetail.this, "处理成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityMainTainDetail.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxmaintain_confirm", "wxmaintain_confirm  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this,
                App.Url_wxmaintain_confirm, "wxmaintain_confirm", vif, map);
    }

    private String cancel_note = "";

    /**
     * Deal and edit send the same parameters; only the URL differs by status. The fields come from
     * showMDialog type 2 and, in status 4, are prefilled by setDealDate; mileage and order_amount
     * default to "0".
     */
    private void dealOrChange() {
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("item_id", String.valueOf(item_id));
        map.put("deal_time", String.valueOf(deal_time));
        map.put("deal_note", deal_note);
        map.put("mileage", mileage);
        map.put("order_amount", order_amount);
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxmaintain_deal", getDealUrl(status) + "  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityMainTainDetail.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        // After an edit the screen stays and reloads the record; after a first
                        // deal it finishes with RESULT_OK.
                        if (status == 4) {
                            CommomUtil.showToast(ActivityMainTainDetail.this, "修改成功");
                            addData();
                        } else {
                            CommomUtil.showToast(ActivityMainTainDetail.this, "成交成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        CommomUtil.showToast(ActivityMainTainDetail.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxmaintain_deal", getDealUrl(status) + "  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this,
                getDealUrl(status), "wxmaintain_deal", vif, map);
    }

    /**
     * status 4 gives the edit URL; any other value, such as 1, gives the deal URL.
     */
    private String getDealUrl(int status) {
        return status == 4 ? App.Url_wxmaintain_edit
                : App.Url_wxmaintain_deal;
    }


    /**
     * Sends cancel_note, which showDelelteDialog sets from the dialog text before calling.
     */
    private void cancel() {
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("item_id", String.valueOf(item_id));
        map.put("cancel_note", cancel_note);
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxmaintain_cancel", "wxmaintain_cancel  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityMainTainDetail.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        CommomUtil.showToast(ActivityMainTainDetail.this, "取消成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityMainTainDetail.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxmaintain_cancel", "wxmaintain_cancel  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this,
                App.Url_wxmaintain_cancel, "wxmaintain_cancel", vif, map);
    }


    /**
     * The map is rebuilt on every call; a code outside 0 to 4, such as 5, returns null.
     */
    public static String getStatusText(int status) {
        Map<Integer, String> map = new HashMap<>();
        map.put(0, "");
        map.put(1, "待处理");
        map.put(2, "已处理");
        map.put(3, "已取消");
        map.put(4, "已成交");
        return map.get(status);
    }


    /**
     * The buttons and text field are reached through NoteDialog's static fields after show(). An
     * empty reason shows a toast and keeps the dialog open; otherwise the reason is stored in
     * cancel_note, the dialog is closed, the keyboard is hidden and cancel() is posted.
     */
    private void showDelelteDialog() {
        final NoteDialog noteDialog = new NoteDialog(this, R.style.dialog_style);
        if (!noteDialog.isShowing()) {
            noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            noteDialog.setHint("请填写取消保养预约的原因");
            noteDialog.show();
            NoteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = NoteDialog.ed.getText().toString();
                    if (TextUtils.isEmpty(msg)) {
                        CommomUtil.showToast(ActivityMainTainDetail.this, "请填写取消保养预约的原因");
                    } else {
                        cancel_note = msg;
                        if (noteDialog != null) {
                            noteDialog.dismiss();
                            CommomUtil.hideInput(bt_done, getApplicationContext());
                        }
                        cancel();
                    }
                }
            });
            NoteDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noteDialog != null) {
                        noteDialog.dismiss();
                        CommomUtil.hideInput(bt_done, getApplicationContext());
                    }
                }
            });
        }
    }

    /**
     * Only one RecodeDialog at a time is created; the fields below carry the dialog's values into
     * the request methods.
     */
    private RecodeDialog dialog = null;
    private String confirm_note = "", deal_note = "";
    private long visit_time, deal_time;
    private String order_amount = "0";
    private String mileage = "0";

    /**
     * type 2 is deal or edit and type 8 is confirm. A new dialog is made only if none is showing,
     * and setDealDate runs after show() so the dialog's fields can be prefilled.
     */
    private void showMDialog(final int type) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new RecodeDialog(this, R.style.dialog_style, type);
            dialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            dialog.show();
            setDealDate();
            dialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A date is required for both types; without one nothing is sent and the
                    // dialog stays open.
                    if (TextUtils.isEmpty(dialog.ed_date.getText().toString())) {
                        CommomUtil.showToast(ActivityMainTainDetail.this, "请选择日期");
                    } else {
                        switch (dialog.type) {
                            case 2:
                                // ActivityAddRecord.getLongTimePost converts the date text into
                                // the long value sent as deal_time.
                                deal_time = ActivityAddRecord.getLongTimePost(dialog.ed_date.getText().toString());
                                deal_note = dialog.ed_note.getText().toString();
                                // An amount is required: if it is empty, order_amount is reset to
                                // "0", a toast is shown and return skips the dismiss so the user
                                // can fill it in. An empty mileage keeps the previous value ("0"
                                // or the prefilled one).
                                String amount = dialog.ed_maintan_amount.getText().toString();
                                if (!TextUtils.isEmpty(amount)) {
                                    order_amount = amount;
                                    String _mileage = dialog.ed_maintan_mileage.getText().toString();
                                    if (!TextUtils.isEmpty(_mileage)) {
                                        mileage = _mileage;
                                    }
                                    dealOrChange();
                                } else {
                                    order_amount = "0";  //如果没有输入金额，就默认0
                                    CommomUtil.showToast(ActivityMainTainDetail.this, "请填写金额");
                                    return;
                                }
                                break;
                            case 8:
                                visit_time = ActivityAddRecord.getLongTimePost(dialog.ed_date.getText().toString());
                                confirm_note = dialog.ed_note.getText().toString();
                                confirm();
                                break;
                        }
                        // Reached only after a request was started, or for a type that matched no
                        // case.
                        dialog.dismiss();
                    }
                }
            });
            dialog.bt_qx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Only in status 4 are the stored deal values copied into the fields and the dialog, so any
     * entry the user leaves unchanged is sent back as it was.
     */
    private void setDealDate() {
        if (status == 4) {
            deal_time = wxMaintain.getDeal_time();
            deal_note = wxMaintain.getDeal_note();
            mileage = wxMaintain.getMileage();
            order_amount = wxMaintain.getMoney();
            // Shows the stored money as it is, decimal part included.
            dialog.ed_maintan_amount.setText(order_amount);
            // Puts the cursor after the prefilled amount.
            dialog.ed_maintan_amount.setSelection(dialog.ed_maintan_amount.getText().length());
            dialog.ed_maintan_mileage.setText(mileage);
            dialog.ed_date.setText(CommomUtil.getTimeDetails(deal_time));
            dialog.ed_note.setText(deal_note);
        }
    }


    @OnClick(R.id.bt_done)
    public void clickConfirm() {
        // Type 8 opens the confirm form.
        showMDialog(8);
    }

    @OnClick(R.id.bt_sucess)
    public void clickDeal() {
        // Type 2 opens the deal form; in status 4 the same type edits the existing deal.
        showMDialog(2);
    }

    @OnClick(R.id.bt_cancell)
    public void clickcancel() {
        showDelelteDialog();
    }

    @OnClick(R.id.iv_msg)
    public void msg() {
        // Contact name and number are read from the displayed text at tvs indices 8 and 9.
        Intent mIntent = new Intent(this,
                ActivityToMsg.class);
        mIntent.putExtra("msgName", tvs.get(8)
                .getText().toString());
        mIntent.putExtra("msgNum", tvs.get(9)
                .getText().toString());
        startActivity(mIntent);
    }

    @OnClick(R.id.ll_car)
    public void toCarMsg() {
        // When is_detail is 1, tapping the car row does nothing.
        if (is_detail != 1) {
            Intent intent = new Intent(this,
                    ActivityCarDetail.class);
            intent.putExtra("item_id", car_id);
            intent.putExtra("customer_id", customer_id);
            startActivity(intent);
        }
    }

    @OnClick(R.id.iv_call)
    public void call() {
        // Takes the number from tvs index 9 and the name from index 8, as currently displayed.
        CommomUtil.callSANum(ActivityMainTainDetail.this, tvs.get(9)
                .getText().toString(), tvs.get(8).getText().toString());
    }


}
