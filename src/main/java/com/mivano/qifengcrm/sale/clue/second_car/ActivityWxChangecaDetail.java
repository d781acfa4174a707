/*
 * Shows one trade-in request, picked by the item_id intent extra, and lets the user confirm it
 * with a note. addData posts the account and session ids from the "loading" preferences plus
 * item_id. On a 200 reply it fills the contact fields and appends one text row per field, then
 * branches on status 1, 2 or 3 to show or hide the waiting and done sections. The agree button
 * opens a note dialog. Confirming stores the text in deal_note and calls pushData, which posts it
 * and finishes with RESULT_OK on a 200 reply. wxDriver and customer_id are set only by a
 * successful detail reply.
 */
package com.mivano.qifengcrm.sale.clue.second_car;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.WxDriver;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared click listener serves the action bar, the customer row, the call and SMS icons and
 * the agree button, so every click path goes through the single switch in listener.
 */
public class ActivityWxChangecaDetail extends BaseActivity {
    
    private View divider;
    
    private ImageView iv_call, iv_send_sms;
    
    private TextView tv_contact_mobile, tv_contact_name;
    
    private LinearLayout progressLayout;
    
    private LinearLayout ll_customer, ll_detail_wait;
    
    private TextView tv_wx_detail_name, tv_wx_detail_mobile;
    
    private LinearLayout ll_add_wx_detail;
    
    private LinearLayout ll_wx_detail_done;
    
    private Button bt_wx_agree;
    
    /**
     * Stays null until the detail reply parses with code 200; the call case checks it before use.
     */
    WxDriver wxDriver;
    
    /**
     * Falls back to 0 when the intent has no item_id extra, and is then sent as "0" in both the
     * detail and confirm requests.
     */
    private int item_id = 0;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxenquiry_detail);
        // The action bar gets the same listener, whose ll_left case finishes the activity.
        initActionBar("二手车置换详情", R.drawable.btn_back, -1, listener);
        
        item_id = getIntent().getIntExtra("item_id", 0);
        
        // initView must run before event and addData, because both use the view fields it assigns;
        // calling them first would throw on null views.
        initView();
        event();
        addData();
    }
    
    private void initView() {
        divider = findViewById(R.id.v_);
        iv_call = (ImageView) findViewById(R.id.iv_wx_call);
        iv_send_sms = (ImageView) findViewById(R.id.iv_wx_msg);
        
        tv_contact_mobile = (TextView) findViewById(R.id.tv_contact_mobile);
        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
        progressLayout = (LinearLayout) findViewById(R.id.pg_wx_detail);
        
        ll_customer = (LinearLayout) findViewById(R.id.ll_customer);
        ll_detail_wait = (LinearLayout) findViewById(R.id.ll_detail_wait);
        tv_wx_detail_name = (TextView) findViewById(R.id.tv_wx_detail_name);
        tv_wx_detail_mobile = (TextView) findViewById(R.id.tv_wx_detail_mobile);
        
        ll_add_wx_detail = (LinearLayout) findViewById(R.id.ll_add_wx_detail);
        
        ll_wx_detail_done = (LinearLayout) findViewById(R.id.ll_wx_detail_done);
        bt_wx_agree = (Button) findViewById(R.id.bt_wx_agree);
    }
    
    /**
     * Only these four views get the listener here; the action bar got it through initActionBar.
     */
    private void event() {
        iv_call.setOnClickListener(listener);
        iv_send_sms.setOnClickListener(listener);
        bt_wx_agree.setOnClickListener(listener);
        ll_customer.setOnClickListener(listener);
    }
    
    /**
     * Zero means no detail has loaded yet; the ll_customer case ignores taps until the reply sets
     * it.
     */
    int customer_id = 0;
    
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_customer:
                    // Before the detail reply arrives, or if it carried customer id 0, tapping the
                    // customer row does nothing.
                    if (customer_id != 0) {
                        Intent intent = new Intent(ActivityWxChangecaDetail.this, ActivityCustomerDetail.class);
                        intent.putExtra("customer_id", customer_id);
                        // This screen always passes no_sp as 1 to the customer detail screen.
                        intent.putExtra("no_sp", 1);
                        startActivity(intent);
                    }
                    break;
                case R.id.iv_wx_call:
                    // Both checks are needed: wxDriver is null before loading, and a loaded record
                    // can still carry customer id 0.
                    if (wxDriver == null || wxDriver.getCustomer_id() == 0) {
                        CommomUtil.showToast(ActivityWxChangecaDetail.this, "获取客户信息是失败");
                        break;
                    }
                    // Stores the customer id first, then dials using the name and number currently
                    // shown in the contact TextViews.
                    CommomUtil.saveCallCustomer_id(ActivityWxChangecaDetail.this, wxDriver.getCustomer_id());
                    CommomUtil.callNum(ActivityWxChangecaDetail.this, tv_contact_mobile.getText().toString(),
                            tv_contact_name.getText().toString());
                    break;
                case R.id.iv_wx_msg: //发短信
                    // Takes the name and number from the TextViews as they read at click time, so
                    // it does not depend on wxDriver being loaded.
                    Intent mIntent = new Intent(ActivityWxChangecaDetail.this, ActivityToMsg.class);
                    mIntent.putExtra("msgName", tv_contact_name.getText().toString());
                    mIntent.putExtra("msgNum", tv_contact_mobile.getText().toString());
                    startActivity(mIntent);
                    break;
                case R.id.bt_wx_agree:
                    // 1 is the only type passed anywhere; it sets the hint and makes the confirm
                    // button store the note in deal_note.
                    showDelelteDialog(1);
                    break;
                default:
                    break;
            }
        }
        
    };
    
    private void addData() {
        SharedPreferences sp = getSharedPreferences("loading", Activity.MODE_PRIVATE);
        
        // Both ids default to the string "0" when the preferences have no stored value.
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);
        map.put("item_id", String.valueOf(item_id));
        
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxchangecarDetail", "wxchangecarDetail  result ->" + result);
                BaseEntity<WxDriver> entity = null;
                // Hides the loading spinner before parsing, so it disappears whatever the outcome.
                progressLayout.setVisibility(View.GONE);
                try {
                    entity = ParserCustomer.parserWxDriver(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityWxChangecaDetail.this, "解析出错");
                    finish();
                }
                
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    
                    // Any code other than 200 only shows the server message as a toast and leaves
                    // the detail layout empty.
                    if (code == 200) {
                        wxDriver = entity.getData();
                        
                        customer_id = wxDriver.getCustomer_id();
                        
                        tv_wx_detail_name.setText(wxDriver.getCustomer_name());
                        tv_wx_detail_mobile.setText(wxDriver.getCustomer_mobile());
                        
                        tv_contact_name.setText(wxDriver.getName());
                        tv_contact_mobile.setText(wxDriver.getMobile());
                        
                        
                        // Each addView call appends one row to the end, so the order of these
                        // calls is the display order. Example: brand first, then series and model,
                        // then the three trade-in fields, mileage and purchase time.
                        addView(ll_add_wx_detail, "品牌：           " + wxDriver.getBrand_name());
                        addView(ll_add_wx_detail, "意向车系：   " + wxDriver.getCar_model());
                        addView(ll_add_wx_detail, "意向车型：   " + wxDriver.getCar_style());
                        
                        addView(ll_add_wx_detail, "置换品牌：   " + wxDriver.getOld_brand_name());
                        addView(ll_add_wx_detail, "置换车系：   " + wxDriver.getOld_car_model());
                        addView(ll_add_wx_detail, "置换车型：   " + wxDriver.getOld_car_style());
                        addView(ll_add_wx_detail, "行驶里程：   " + wxDriver.getMileage() + " 公里");
                        addView(ll_add_wx_detail, "购买时间：   " + CommomUtil.getTime(wxDriver.getBuy_date()));
                        
                        // Status 1 hides the divider and the done section but keeps the waiting
                        // section. Status 2 hides the waiting section and fills the done section
                        // with the reply and its time. Status 3 hides the waiting section, shows
                        // the done section and fills it with the cancel note and time. Any other
                        // value adds no status row and leaves both sections as laid out.
                        int stuats = wxDriver.getStatus();
                        if (stuats == 1) {
                            divider.setVisibility(View.GONE);
                            addView(ll_add_wx_detail, "当前状态：   待处理");
                            ll_wx_detail_done.setVisibility(View.GONE);
                            
                        } else if (stuats == 2) {
                            addView(ll_add_wx_detail, "当前状态：   已处理");
                            ll_detail_wait.setVisibility(View.GONE);
                            
                            addView(ll_wx_detail_done, "顾问回复：   "
                                    + (wxDriver.getConfirm_note() == null ? "" : wxDriver.getConfirm_note()));
                            addView(ll_wx_detail_done, "处理时间：   " + CommomUtil.getTimeDetails(wxDriver.getConfirm_time()));
                        } else if (stuats == 3) {
                            ll_detail_wait.setVisibility(View.GONE);
                            
                            addView(ll_add_wx_detail, "当前状态：   已取消");
                            ll_wx_detail_done.setVisibility(View.VISIBLE);
                            
                            String cancel_note = wxDriver.getCancel_note();
                            if (cancel_note == null) {
                                cancel_note = "";
                            }
                            addView(ll_wx_detail_done, "取消说明：   " + cancel_note);
                            addView(ll_wx_detail_done, "取消时间：   " + CommomUtil.getTimeDetails(wxDriver.getCancel_time()));
                        }
                        
                        // Submission time is appended after the status row, so it always follows
                        // the status line when one exists.
                        addView(ll_add_wx_detail, "提交时间：   " + CommomUtil.getTimeDetails(wxDriver.getAdd_time()));
                        
                        String note = wxDriver.getNote();
                        // The remark row appears only for a non-null, non-empty note; for example,
                        // "" adds no row.
                        if (note != null && note.length() > 0) {
                            addView(ll_add_wx_detail, "备注：           " + note);
                        }
                        
                    } else {
                        CommomUtil.showToast(ActivityWxChangecaDetail.this, msg);
                    }
                }
                
            }
            
            @Override
            public void onMyError(VolleyError error) {
                // On a network error the spinner is hidden but no toast is shown, so the screen
                // stays blank apart from the static views.
                LogUtil.d("wxchangecarDetail", "wxchangecarDetail  error ->" + error);
                progressLayout.setVisibility(View.GONE);
            }
            
        };
        VolleyRequest.stringRequestPost(this, App.UrlwxchangecarDetail, "wxchangecarDetail", vif, map);
    }
    
    /**
     * Builds one full-width TextView row, with vertical padding from R.dimen.text_padding, 15sp
     * text and the black_init color, and appends it to ll. It also resets ll to match-parent
     * width, wrap-content height and vertical orientation on every call, so rows stack top to
     * bottom whatever the XML set.
     */
    private void addView(LinearLayout ll, String text) {
        TextView tv = new TextView(this);
        
        // 设置LinearLayout属性
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // 线性布局的布局属性
        ll.setLayoutParams(llp);
        ll.setOrientation(LinearLayout.VERTICAL); // 线性布局的内容从上到下依次排列
        
        // 设置TextView属性
        ViewGroup.LayoutParams vlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(vlp);
        tv.setText(text);
        int width = getResources().getDimensionPixelOffset(R.dimen.text_padding);
        tv.setPadding(0, width, 0, width);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(getResources().getColor(R.color.black_init));
        
        ll.addView(tv);
    }
    
    /**
     * 确认处理
     */
    private void pushData() {
        // The progress dialog is dismissed in both the success and error callbacks below.
        PgDialog.getInstace().showProgressDialog(this);
        
        SharedPreferences sp = getSharedPreferences("loading", Activity.MODE_PRIVATE);
        
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);
        map.put("item_id", String.valueOf(item_id));
        // deal_note holds the text from the note dialog, which is set just before this method is
        // called.
        map.put("confirm_note", deal_note);
        
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxchangecarConfirm", "wxchangecarConfirm  result ->" + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a parse failure entity stays null, so only this toast appears and the
                    // activity stays open.
                    CommomUtil.showToast(ActivityWxChangecaDetail.this, "处理失败，解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        CommomUtil.showToast(ActivityWxChangecaDetail.this, "处理成功");
                        // On success, sends RESULT_OK back to the starting activity before closing
                        // this screen.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        String msg = entity.getMessage();
                        // A non-200 reply shows the server message and keeps the screen open, so
                        // the user can try again.
                        CommomUtil.showToast(ActivityWxChangecaDetail.this, msg);
                    }
                }
            }
            
            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxchangecarConfirm", "wxchangecarConfirm  error ->" + error);
                PgDialog.getInstace().dismiss();
            }
            
        };
        VolleyRequest.stringRequestPost(this, App.UrlwxchangecarConfirm, "wxchangecarConfirm", vif, map);
        
    }
    
    /**
     * Starts empty and is overwritten only by a non-empty dialog entry when type is 1.
     */
    private String deal_note = "";
    
    /**
     * Creates a new NoteDialog on every call, sets its window animation and, for type 1, the hint,
     * then shows it. Its buttons are reached through NoteDialog's static fields bt_qr and bt_qx,
     * so the listeners are attached after show on every call.
     */
    private void showDelelteDialog(int type) {
        NoteDialog noteDialog = new NoteDialog(this, R.style.dialog_style);
        if (noteDialog.isShowing()) {} else {
            noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            
            if (type == 1) {
                noteDialog.setHint("请输入处理说明");
            }
            
            noteDialog.show();
            
            NoteDialog.bt_qr.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = NoteDialog.ed.getText().toString();
                    // With empty input, the type 1 path shows a toast and the dialog stays open,
                    // so nothing is sent.
                    if (TextUtils.isEmpty(msg)) {
                        if (type == 1) {
                            CommomUtil.showToast(ActivityWxChangecaDetail.this, "请输入处理说明");
                        }
                    } else {
                        
                        if (type == 1) {
                            deal_note = msg;
                        }
                        
                        // The dialog is dismissed before pushData runs, so only the progress
                        // dialog remains on screen during the request.
                        if (noteDialog != null) {
                            noteDialog.dismiss();
                        }
                        pushData();
                    }
                    
                }
            });
            
            // The bt_qx click only closes the dialog; deal_note keeps its previous value and no
            // request is sent.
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
    
}
