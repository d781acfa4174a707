/*
 * Shows one rescue order fetched from the server and lets the user confirm it, close it as a deal,
 * edit a deal or cancel it. onCreate binds the views and reads the intent extras, then addData
 * posts a detail request whose success callback stores wxRescue and status and fills the screen.
 * The action buttons open dialogs that copy their input into fields such as position, deal_time or
 * cancel_note, which confirm, dearOrChange and cancel then send. Successful actions return
 * RESULT_OK and finish so the caller can refresh; editing a deal reloads instead.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrescue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.chat.image.ViewPagerActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.ActivityAddRecord;
import com.mivano.qifengcrm.sa.entity.WxRescue;
import com.mivano.qifengcrm.sa.ui.adapter.AddRecordAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;
import com.mivano.qifengcrm.sa.ui.index.ToSharePop;
import com.mivano.qifengcrm.sa.ui.index.wxmaintain.ActivityMainTainDetail;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityWxResueDetail extends BaseCompantActivity {
    @Bind(R.id.gv_repair)
    public GridView gv_repair;//故障照片
    @Bind(R.id.tv_repair_reason)
    public TextView tv_repair_reason;//故障
    @Bind(R.id.bt_done)
    public Button bt_done;//完成的按钮
    @Bind(R.id.ll_bottom)
    public LinearLayout ll_bottom;//确认取消底部
    @Bind(R.id.tv_time)
    public TextView tv_time;//处理时间和成交题目
    @Bind(R.id.tv_confirm_time)
    public TextView tv_confirm_time;//确认或取消，成交时间
    @Bind(R.id.ll_deal_bottom)
    LinearLayout ll_deal_bottom;//成交显示布局
    @Bind(R.id.ll_postion)
    LinearLayout ll_postion;//救援位置显示layout
    @Bind(R.id.tv_resue_position)
    TextView tv_position;//救援当时的位置
    @Bind(R.id.ll_in_stroe)
    LinearLayout ll_in_stroe;//救援救援地点的入店
    @Bind(R.id.tv_m_type)
    TextView tv_m_type;//救援类型
    @Bind(R.id.tv_deal_note)
    public TextView tv_deal_note;//处理、取消或成交说明
    @Bind(R.id.tv_deal_)
    TextView tv_deal_;//说明题目
    /**
     * ll_time is made visible only for status 2 and 3, to show the confirm or cancel time.
     */
    @Bind(R.id.ll_time)
    public LinearLayout ll_time;
    /**
     * v_gv is shown only when the order has no images, in place of the grid.
     */
    @Bind(R.id.v_gv)
    public View v_gv;
    @Bind(R.id.tv_create_user_name)
    TextView tv_real_name;//创建人
    /**
     * Index positions follow this id order; addData writes indexes 0 to 9, and msg and call read
     * back indexes 8 and 9.
     */
    @Bind({R.id.tv_name, R.id.tv_mobile, R.id.tv_type, R.id.tv_order_no, R.id.tv_visit_time, R.id.tv_add_time, R.id.tv_car_name,
            R.id.tv_car_no, R.id.tv_real_name, R.id.tv_real_mobile})
    public List<TextView> tvs;//文本
    @Bind({R.id.tv_order_amount, R.id.ll_deal_time, R.id.ll_deal_note})
    List<TextView> tv_deals;//成交文本
    private AddRecordAdapter gvAdapter;//照片适配器
    private SharedPreferences sp;//保存用户数据
    private int car_id = 0;//客户车辆id
    private int customer_id = 0;//客户id
    private int item_id = 0;//上个界面传来的id，car、customer的id都由item_id下载得到
    private int is_detail = 0;//为1时不进入车辆详情
    /**
     * status stays 0 until the detail loads. initBar, the title-bar listener, dearOrChange and
     * setChangeData all branch on the loaded value, and 4 marks an order that is already a deal.
     */
    private int status = 0;//订单状态
    /**
     * Filled from the loaded order and used to prefill the position box of the confirm dialog.
     */
    private String res_position = "";//救援位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxrepair_detail);
        // This first call runs with status 0, before any data exists, so the bar gets no right
        // icon; addData calls initBar again once the real status is known.
        initBar(status);
        // sp must be set before addData, because the success callback reads user_id from it.
        sp = getSharedPreferences("loading", Activity.MODE_PRIVATE);
        // Binding must come before init, which changes the visibility of bound layouts.
        ButterKnife.bind(this);
        init();
        addData();
    }

    private void init() {
        ll_postion.setVisibility(View.VISIBLE);//显示救援地点
        ll_in_stroe.setVisibility(View.GONE);//隐藏入店时间
        // A missing extra leaves item_id at 0, which is then sent as "0" in every request.
        item_id = getIntent().getIntExtra("item_id", 0);//上个界面id
        tv_m_type.setText("救援");//救援类型
        is_detail = getIntent().getIntExtra("is_detail", 0);//为1时不进入车辆详情
    }

    /**
     * 下载数据
     */
    private void addData() {
        // Shows a progress dialog and posts the account and session ids with item_id; both
        // callbacks dismiss the dialog first.
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("item_id", String.valueOf(item_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxrescue_detail", "wxrescue_detail  result ->" + result);
                PgDialog.getInstace().dismiss();
                BaseEntity<WxRescue> entity = null;
                try {
                    entity = ParserCustomer.parserWxRescue(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityWxResueDetail.this, "解析出错");
                }
                // A parse exception or a null result closes the screen, as does any code other
                // than 200; only the success branch sets wxRescue.
                if (entity == null) {
                    finish();
                } else if (entity.getCode() != 200) {
                    //error
                    CommomUtil.showToast(ActivityWxResueDetail.this, entity.getMessage());
                    finish();
                } else {
                    //success
                    wxRescue = entity.getData();
                    car_id = wxRescue.getCar_id();
                    customer_id = wxRescue.getCustomer_id();
                    status = wxRescue.getStatus();
                    // initBar must run after wxRescue is set, because for status 1 it builds the
                    // share popup from wxRescue's order id.
                    initBar(status);
                    // Status 1 shows the whole bottom bar and status 2 shows it without bt_done;
                    // other statuses leave it as it was.
                    if (status == 1 || status == 2) {
                        if (status == 2) {
                            bt_done.setVisibility(View.GONE);
                        }
                        ll_bottom.setVisibility(View.VISIBLE);
                    }
                    //add data
                    tvs.get(0).setText(wxRescue.getCustomer_name());
                    tvs.get(1).setText(wxRescue.getCustomer_mobile());
                    tvs.get(2).setText(ActivityMainTainDetail.getStatusText(status));
                    tvs.get(3).setText(wxRescue.getOrder_no());
                    tvs.get(4).setText(CommomUtil.getTimeDetails(wxRescue.getVisit_time()));
                    tvs.get(5).setText(CommomUtil.getTimeDetails(wxRescue.getAdd_time()));
                    tvs.get(6).setText(wxRescue.getBrand_name() + " " + wxRescue.getCar_model() + "  " + wxRescue.getCar_style());
                    tvs.get(7).setText(wxRescue.getCar_no());
                    tvs.get(8).setText(wxRescue.getName());
                    tvs.get(9).setText(wxRescue.getMobile());
                    tv_real_name.setText(wxRescue.getReal_name());
                    // The bottom actions stay only for the user whose stored user_id equals the
                    // order's user_id; a missing stored id reads as 0.
                    if (sp.getInt("user_id", 0) != wxRescue.getUser_id()) {
                        ll_bottom.setVisibility(View.GONE);
                    }
                    String note = wxRescue.getNote();//故障描述
                    tv_repair_reason.setText(Html.fromHtml("故障描述： " + "<font color='#444444'>" + note + "</font>"));
                    res_position = wxRescue.getPosition();
                    tv_position.setText(Html.fromHtml("救援位置： " + "<font color='#444444'>" + res_position + "</font>"));
                    // Status-specific sections: 2 shows the handling note and confirm time, 3
                    // relabels the time row and shows the cancel note and time, and 4 shows the
                    // deal panel; status 1 adds none of them.
                    if (status == 2) {//已处理
                        tv_deal_.setText("处理说明：");
                        tv_deal_note.setText(wxRescue.getConfirm_note());//显示处理说明
                        ll_time.setVisibility(View.VISIBLE);
                        tv_confirm_time.setText(CommomUtil.getTimeDetails(wxRescue.getConfirm_time()));
                    }
                    if (status == 3) {//取消时间
                        ll_time.setVisibility(View.VISIBLE);
                        tv_time.setText("取消时间：");
                        tv_deal_note.setText(wxRescue.getCancel_note());//显示取消原因
                        tv_confirm_time.setText(CommomUtil.getTimeDetails(wxRescue.getCancel_time()));
                    }
                    if (status == 4) {//成交
                        ll_deal_bottom.setVisibility(View.VISIBLE);
                        tv_deals.get(0).setText("救援金额：  " + wxRescue.getMoney() + " 元");
                        tv_deals.get(1).setText("成交时间：  " + CommomUtil.getTimeDetails(wxRescue.getDeal_time()));
                        tv_deals.get(2).setText("成交备注：  " + wxRescue.getDeal_note());
                    }
                    addImgs(wxRescue);
                }
            }

            @Override
            public void onMyError(com.android.volley.VolleyError error) {
                LogUtil.d("wxrescue_detail", "wxrescue_detail error ->" + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_wxrescue_detail, "wxrescue_detail", vif, map);
    }

    private ToSharePop toSharePop;

    /**
     * Status 1 gets the more_ icon and a new ToSharePop for the order, status 4 gets a text button
     * for editing, and any other value passes -1 as the right icon; all three use the same
     * listener.
     */
    private void initBar(int status) {
        if (status == 1) {
            initActionBar("救援详情", R.drawable.btn_back, R.drawable.more_, listener);
            toSharePop = new ToSharePop(ActivityWxResueDetail.this, wxRescue.getOrder_id(), LayoutInflater.from(ActivityWxResueDetail.this).inflate(R.layout.pop_share, null));
        } else if (status == 4) {
            initActionBar("救援详情", R.drawable.btn_back, "修改", listener);
        } else {
            initActionBar("救援详情", R.drawable.btn_back, -1, listener);
        }
    }

    //大图显示的list
    ArrayList<String> paths;

    /**
     * Each non-empty name among img1 to img3 is prefixed with App.WxInfoUrl, in that order. For
     * example, img1 "a.jpg", an empty img2 and img3 "c.jpg" give two paths and a two-item grid;
     * with no names, v_gv replaces the grid. paths is rebuilt on every call, so a reload drops the
     * old entries.
     */
    private void addImgs(WxRescue wxRescue) {
        paths = new ArrayList<>();
        if (!TextUtils.isEmpty(wxRescue.getImg1())) {
            paths.add(App.WxInfoUrl + wxRescue.getImg1());
        }
        if (!TextUtils.isEmpty(wxRescue.getImg2())) {
            paths.add(App.WxInfoUrl + wxRescue.getImg2());
        }
        if (!TextUtils.isEmpty(wxRescue.getImg3())) {
            paths.add(App.WxInfoUrl + wxRescue.getImg3());
        }
        if (paths.size() == 0) {
            v_gv.setVisibility(View.VISIBLE);
            gv_repair.setVisibility(View.GONE);
        } else {
            gv_repair.setNumColumns(4);
            gvAdapter = new AddRecordAdapter(this, paths, 1);
            gv_repair.setAdapter(gvAdapter);
            gv_repair.setOnItemClickListener(itemClickListener);
        }
    }

    //点击进入大图
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // paths and the tapped index go to ViewPagerActivity, which opens at that image; paths
            // is null only before addImgs first runs.
            if (paths != null) {
                Intent intent = new Intent(ActivityWxResueDetail.this, ViewPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", paths);
                intent.putExtras(bundle);
                intent.putExtra("position", position);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        }
    };
    /**
     * Null until addData succeeds; location, the title-bar edit check and setChangeData all read
     * it.
     */
    WxRescue wxRescue;

    /**
     * Request code matched in onActivityResult to pass a finished transfer back to the caller.
     */
    private final int TRANSFER = 3;

    /**
     * 标题栏点击：左侧返回，右侧更多或修改
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {//返回
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    if (status != 4) {
                        toSharePop.showAsDropDown(findViewById(R.id.ll_right));
                    } else if (!CommomUtil.getTime(wxRescue.getDeal_time()).equals(CommomUtil.getTime(System.currentTimeMillis() / 1000))) {
                        CommomUtil.showToast(ActivityWxResueDetail.this, "只允许修改当天成交订单", 888);
                    } else {
                        showMDialog(4);//成交
                    }
                    break;
            }
        }
    };

    @OnClick(R.id.bt_done)
    public void clickConfirm() {
        // Type 9 opens the confirm dialog with the position box prefilled.
        showMDialog(9);
    }

    @OnClick(R.id.bt_sucess)
    public void clickDeal() {
        // Type 4 opens the deal dialog with the position row hidden.
        showMDialog(4);
    }

    @OnClick(R.id.bt_cancell)
    public void clickcancel() {
        showDelelteDialog();
    }

    @OnClick(R.id.iv_loction)
    public void location() {
        // Passes the order's coordinates to ActivitySearchMap; the place it returns under request
        // code 33 is applied in onActivityResult.
        Intent intent = new Intent(ActivityWxResueDetail.this, ActivitySearchMap.class);
        intent.putExtra("lng", wxRescue.getLng());
        intent.putExtra("lat", wxRescue.getLat());
        startActivityForResult(intent, 33);
    }

    @OnClick(R.id.iv_msg)
    public void msg() {
        Intent mIntent = new Intent(ActivityWxResueDetail.this, ActivityToMsg.class);
        // Name and number come from tvs indexes 8 and 9, the text addData wrote, rather than from
        // wxRescue.
        mIntent.putExtra("msgName", tvs.get(8).getText().toString());
        mIntent.putExtra("msgNum", tvs.get(9).getText().toString());
        startActivity(mIntent);
    }

    @OnClick(R.id.ll_car)
    public void toCarMsg() {
        // An is_detail of 1 from the launching intent turns this tap into a no-op.
        if (is_detail != 1) {
            Intent intent = new Intent(ActivityWxResueDetail.this, ActivityCarDetail.class);
            intent.putExtra("item_id", car_id);
            intent.putExtra("customer_id", customer_id);
            startActivity(intent);
        }
    }

    @OnClick(R.id.iv_call)
    public void call() {
        // callSANum takes the number from index 9 first and the name from index 8 second.
        CommomUtil.callSANum(this, tvs.get(9).getText().toString(), tvs.get(8).getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked place replaces the rescue position only while the dialog is open.
            if (requestCode == 33 && dialog != null) {
                dialog.ed_sos.setText(data.getStringExtra("position"));
                dialog.ed_sos.setSelection(dialog.ed_sos.getText().length());
            }
            // A TRANSFER result passes RESULT_OK on to the caller and closes this screen too.
            if (requestCode == TRANSFER) {
                setResult(RESULT_OK);//通知上个界面刷新
                ActivityWxResueDetail.this.finish();
            }
        }
    }

    /**
     * Sends the position and confirm_note collected by the type 9 dialog. On code 200 it returns
     * RESULT_OK and finishes; on other codes it only shows the server message and stays.
     */
    private void confirm() {
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("item_id", String.valueOf(item_id));
        map.put("position", position);
        map.put("confirm_note", confirm_note);
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxrescue_confirm", "wxrescue_confirm  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityWxResueDetail.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        //success
                        CommomUtil.showToast(ActivityWxResueDetail.this, "处理成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        //error
                        CommomUtil.showToast(ActivityWxResueDetail.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(com.android.volley.VolleyError error) {
                LogUtil.d("wxrescue_confirm", "wxrescue_confirm  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_wxrescue_confirm, "wxrescue_confirm", vif, map);
    }

    /**
     * Written by the type 9 dialog just before confirm reads them.
     */
    private String position = "";
    private String confirm_note = "";

    /**
     * One request serves both a new deal and an edit, and getDealUrl picks the endpoint from
     * status. deal_time is sent as the number from getLongTimePost, and order_amount as the typed
     * string.
     */
    private void dearOrChange() {
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("item_id", String.valueOf(item_id));
        map.put("deal_time", String.valueOf(deal_time));
        map.put("deal_note", deal_note);
        map.put("order_amount", order_amount);
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxrescue_deal", getDealUrl(status) + "  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityWxResueDetail.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        //success
                        if (status != 4) {
                            CommomUtil.showToast(ActivityWxResueDetail.this, "成交成功");
                            setResult(Activity.RESULT_OK);
                            ActivityWxResueDetail.this.finish();
                        } else {
                            CommomUtil.showToast(ActivityWxResueDetail.this, "修改成功");
                            addData();
                        }
                    } else {
                        //error
                        CommomUtil.showToast(ActivityWxResueDetail.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(com.android.volley.VolleyError error) {
                LogUtil.d("wxrescue_deal", getDealUrl(status) + "  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, getDealUrl(status), "wxrescue_deal", vif, map);
    }

    private String getDealUrl(int status) {
        // For example, a status 2 order being closed as a deal posts to Url_wxrescue_deal, while a
        // status 4 order posts to Url_wxrescue_edit.
        return status == 4 ? App.Url_wxrescue_edit : App.Url_wxrescue_deal;
    }

    /**
     * Set by the cancel dialog before cancel runs.
     */
    private String cancel_note = "";

    /**
     * Sends cancel_note; results are handled like confirm's, finishing with RESULT_OK only on code
     * 200.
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
                LogUtil.d("wxrescue_cancel", "wxrescue_cancel  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityWxResueDetail.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        //success
                        CommomUtil.showToast(ActivityWxResueDetail.this, "取消成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        //error
                        CommomUtil.showToast(ActivityWxResueDetail.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(com.android.volley.VolleyError error) {
                LogUtil.d("wxrescue_cancel", "wxrescue_cancel  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_wxrescue_cancel, "wxrescue_cancel", vif, map);
    }

    private void showDelelteDialog() {
        // A new NoteDialog is built on every call. Its confirm button requires a non-empty reason
        // and stores it in cancel_note before calling cancel, which reads that field, so the
        // assignment must come first.
        final NoteDialog noteDialog = new NoteDialog(this, R.style.dialog_style);
        if (!noteDialog.isShowing()) {
            noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            noteDialog.setHint("请填写取消维修预约的原因");
            noteDialog.show();
            noteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = noteDialog.ed.getText().toString();
                    if (TextUtils.isEmpty(msg)) {
                        CommomUtil.showToast(ActivityWxResueDetail.this, "请填写取消维修预约的原因");
                    } else {
                        cancel_note = msg;
                        if (noteDialog != null) {
                            noteDialog.dismiss();
                        }
                        cancel();
                    }
                }
            });
            noteDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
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
     * dialog, deal_note, deal_time and order_amount are shared between showMDialog, setChangeData
     * and dearOrChange; order_amount starts as "0".
     */
    private RecodeDialog dialog = null;
    private String deal_note = "";
    private long deal_time = 0;
    private String order_amount = "0";

    /**
     * 确认救援或填写成交信息的对话框
     */
    private void showMDialog(int type) {
        // A new RecodeDialog is built only when none is showing, so repeated taps don't stack
        // dialogs. The field keeps the last dialog after it is dismissed.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new RecodeDialog(ActivityWxResueDetail.this, R.style.dialog_style, type);
            dialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            dialog.show();
            // setChangeData prefills only for status 4, so a confirm or a first deal starts with
            // empty fields, apart from the position box filled just below.
            setChangeData();
            if (9 == type) {
                dialog.ed_sos.setText(res_position);
                dialog.ed_sos.setSelection(dialog.ed_sos.getText().length());
            }
            if (4 == type) {
                dialog.ll_sos.setVisibility(View.GONE);
            }
            dialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both types require a date; type 9 also requires a position and type 4 an
                    // amount. Each early return keeps the dialog open so the input can be
                    // corrected.
                    if (TextUtils.isEmpty(dialog.ed_date.getText().toString())) {
                        CommomUtil.showToast(ActivityWxResueDetail.this, "请选择日期");
                    } else {
                        switch (dialog.type) {
                            case 9://确认救援
                                position = dialog.ed_sos.getText().toString();
                                if (TextUtils.isEmpty(position)) {
                                    CommomUtil.showToast(ActivityWxResueDetail.this, "请输入救援位置");
                                    return;
                                }
                                confirm_note = dialog.ed_note.getText().toString();
                                confirm();
                                break;
                            case 4://成交
                                // This converted date is what dearOrChange sends; it replaces any
                                // value setChangeData copied from the stored order.
                                deal_time = ActivityAddRecord.getLongTimePost(dialog.ed_date.getText().toString());
                                deal_note = dialog.ed_note.getText().toString();
                                String amount = dialog.ed_maintan_amount.getText().toString();
                                if (!TextUtils.isEmpty(amount)) {
                                    order_amount = amount;
                                } else {
                                    // An empty amount resets order_amount to "0" before returning,
                                    // so a stale amount from an earlier attempt is not kept.
                                    order_amount = "0";
                                    CommomUtil.showToast(ActivityWxResueDetail.this, "请填写金额");
                                    return;
                                }
                                dearOrChange();
                                break;
                        }
                        // Reached only after a request has started, so the dialog closes while the
                        // request is still pending.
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

    //需要修改的填写
    private void setChangeData() {
        //改信息
        if (status == 4) {
            // Copies the saved deal into the shared fields and the dialog, so the edit form starts
            // from the stored time, note and amount.
            deal_time = wxRescue.getDeal_time();
            deal_note = wxRescue.getDeal_note();
            order_amount = wxRescue.getMoney();
            dialog.ed_date.setText(CommomUtil.getTimeDetails(deal_time));
            dialog.ed_note.setText(deal_note);
            // Shows the stored money as it is, decimal part included.
            dialog.ed_maintan_amount.setText(order_amount);
            dialog.ed_maintan_amount.setSelection(dialog.ed_maintan_amount.getText().length());
        }
    }


}
