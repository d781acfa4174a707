/*
 * Shows one repair appointment, fetched by the item_id passed in the intent, and lets the record's
 * owner act on it. onCreate binds the views and calls addData, whose success handler stores the
 * record in wxRepair and status, rebuilds the action bar and fills the sections that status
 * selects. The bottom buttons open a RecodeDialog (type 8 to confirm, type 3 to record or edit a
 * deal) or a NoteDialog to cancel. Each dialog copies its input into fields such as visit_time or
 * cancel_note before the matching request method reads them. Confirm, deal and cancel end with
 * RESULT_OK and finish, while editing a deal reloads the page.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrepair;

import android.content.Context;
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

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.chat.image.ViewPagerActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.ActivityAddRecord;
import com.mivano.qifengcrm.sa.entity.WxRepair;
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

public class ActivityWxrepairDetail extends BaseCompantActivity {
    /**
     * Null until addData succeeds. initBar with status 1, the ll_right handler and setDealData
     * read it, and because status starts at 0 they only reach it after the record has loaded.
     */
    WxRepair wxRepair;    //详情实体类
    /**
     * Used both as the onActivityResult request code and, in the ll_right handler, as the dialog
     * type. As a type, 3 selects the deal branch of showMDialog.
     */
    private final int TRANSFER = 3;
    /**
     * item_id comes from the intent (0 if absent) and keys every request. car_id and customer_id
     * stay 0 until the record loads and are handed to the car screen.
     */
    private int item_id, car_id = 0, customer_id = 0;     //预约单id
    /**
     * When the intent passes 1, tapping the car row does nothing.
     */
    private int is_detail = 0;
    /**
     * Its user_id (0 if unset) is compared with the record's user_id to decide whether the bottom
     * buttons show.
     */
    private SharedPreferences sp;
    @Bind(R.id.ll_bottom)
    public LinearLayout ll_bottom;     //底部布局
    @Bind(R.id.gv_repair)
    public GridView gv_repair; //故障图
    private AddRecordAdapter gvAdapter; //故障图适配器
    @Bind(R.id.tv_repair_reason)
    public TextView tv_repair_reason; //故障原因
    @Bind(R.id.bt_done)
    public Button bt_done;            //处理按钮
    @Bind(R.id.ll_time)
    public LinearLayout ll_time;       //取消或处理时间
    @Bind(R.id.tv_time)
    public TextView tv_time;          //时间
    @Bind(R.id.tv_confirm_time)
    public TextView tv_confirm_time;   //处理或取消时间
    @Bind(R.id.tv_deal_note)
    public TextView tv_deal_note;  //处理或取消备注
    @Bind(R.id.tv_deal_)
    TextView tv_deal_; //处理备注
    @Bind(R.id.ll_deal_bottom)
    LinearLayout ll_deal_bottom;
    @Bind(R.id.v_gv)
    public View v_gv;             //无图布局
    @Bind(R.id.tv_create_user_name)
    TextView tv_real_name; //sa姓名
    /**
     * Order fixes the indices addData writes. Index 8 shows the record's name and 9 its mobile,
     * and msg and call read these back as displayed text.
     */
    @Bind({R.id.tv_name, R.id.tv_mobile, R.id.tv_type, R.id.tv_order_no, R.id.tv_visit_time,
            R.id.tv_add_time, R.id.tv_car_name, R.id.tv_car_no, R.id.tv_real_name, R.id.tv_real_mobile})
    public List<TextView> tvs;
    @Bind({R.id.tv_order_amount, R.id.ll_deal_time, R.id.ll_deal_note})
    List<TextView> tv_deals; //处理金额，时间，备注
    /**
     * Created only by initBar, when status is 1.
     */
    private ToSharePop toSharePop;
    /**
     * Stays 0 until the record loads, then holds the server's value. Value 1 shows all bottom
     * buttons and 2 shows them without done, plus the confirm details. Value 3 shows the cancel
     * details, and 4 shows the deal section and the edit action.
     */
    private int status = 0; //订单状态
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    // For a dealt order, both dates are formatted by getTime and compared as text.
                    // Dividing currentTimeMillis by 1000 gives now in seconds. Only a same-day
                    // match opens the dialog, as type TRANSFER (3).
                    if (status == 4) {  //已成交订单修改
                        if (!CommomUtil.getTime(wxRepair.getDeal_time()).equals(CommomUtil.getTime(System.currentTimeMillis() / 1000))) {
                            CommomUtil.showToast(ActivityWxrepairDetail.this, "只允许修改当天成交订单");
                        } else {
                            showMDialog(TRANSFER);
                        }
                    } else {
                        // Any other status drops the share popup below the right button.
                        toSharePop.showAsDropDown(findViewById(R.id.ll_right));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxrepair_detail);
        // status is still 0 here, so the bar gets only the back button and the still-null wxRepair
        // is not read. addData calls initBar again once the real status is known.
        initBar(status);
        sp = getSharedPreferences("loading", Context.MODE_PRIVATE);
        // Binding must follow setContentView and come before addData, whose callback writes to the
        // bound views.
        ButterKnife.bind(this);
        item_id = getIntent().getIntExtra("item_id", 0);
        is_detail = getIntent().getIntExtra("is_detail", 0);
        addData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a RESULT_OK for request code TRANSFER, passes RESULT_OK on to this screen's own
        // caller and closes.
        if (requestCode == TRANSFER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shows a progress dialog, posts the session ids and item_id, and fills the page from the
     * reply. It runs on create and again after changeDeal succeeds.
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
                LogUtil.d("wxrepair_detail", "wxrepair_detail  result ->" + result);
                PgDialog.getInstace().dismiss();
                // entity stays null when parsing throws. That case shows a toast, and the null
                // check below then closes the screen.
                BaseEntity<WxRepair> entity = null;
                try {
                    entity = ParserCustomer.parserWxRepair(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityWxrepairDetail.this, "解析出错");
                }
                if (entity == null) {
                    finish();
                } else {
                    // A code other than 200 shows the server's message and closes the screen.
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, entity.getMessage());
                        finish();
                    } else {
                        wxRepair = entity.getData();
                        car_id = wxRepair.getCar_id();
                        customer_id = wxRepair.getCustomer_id();
                        status = wxRepair.getStatus();
                        // Must come after wxRepair is set, because for status 1 initBar reads its
                        // order id to build the share popup.
                        initBar(status);
                        // For statuses other than 1 and 2, the bottom bar's visibility is left as
                        // the layout set it.
                        if (status == 1 || status == 2) {
                            if (status == 2)
                                bt_done.setVisibility(View.GONE);
                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                        tvs.get(0).setText(wxRepair.getCustomer_name());
                        tvs.get(1).setText(wxRepair.getCustomer_mobile());
                        tvs.get(2).setText(ActivityMainTainDetail.getStatusText(status)); //这是预约类型
                        tvs.get(3).setText(wxRepair.getOrder_no());
                        tvs.get(4).setText(CommomUtil.getTimeDetails(wxRepair.getVisit_time()));
                        tvs.get(5).setText(CommomUtil.getTimeDetails(wxRepair.getAdd_time()));
                        // Brand, model and style are joined with one and then two spaces, and trim
                        // removes only the outer spaces. For example, "X", "Y" and "" give "X Y
                        // ", which becomes "X Y".
                        String car_name = wxRepair.getBrand_name() + " " + wxRepair.getCar_model() + "  " + wxRepair.getCar_style();
                        tvs.get(6).setText(car_name.trim());
                        tvs.get(7).setText(wxRepair.getCar_no());
                        tvs.get(8).setText(wxRepair.getName());
                        tvs.get(9).setText(wxRepair.getMobile());    //当前显示是所属专员
                        String note = wxRepair.getNote();
                        tv_real_name.setText(wxRepair.getReal_name());

                        // Runs after the status check, so a user whose stored user_id differs from
                        // the record's never sees the bottom bar, whatever the status.
                        if (sp.getInt("user_id", 0) != wxRepair.getUser_id()) {
                            ll_bottom.setVisibility(View.GONE);
                        }

                        // The note is wrapped in a font tag, so it appears in #444444 after the
                        // label.
                        tv_repair_reason.setText(Html.fromHtml("故障描述： <font color='#444444'>" + note + "</font>"));
                        // Status 2 fills the shared note and time views with the confirm data.
                        // Status 3 relabels tv_time and fills the same views with the cancel data.
                        if (status == 2) {
                            tv_deal_.setText("处理说明：");
                            tv_deal_note.setText(wxRepair.getConfirm_note());
                            ll_time.setVisibility(View.VISIBLE);
                            tv_confirm_time.setText(CommomUtil.getTimeDetails(wxRepair.getConfirm_time()));
                        }
                        if (status == 3) {
                            ll_time.setVisibility(View.VISIBLE);
                            tv_time.setText("取消时间：");
                            tv_deal_note.setText(wxRepair.getCancel_note());
                            tv_confirm_time.setText(CommomUtil.getTimeDetails(wxRepair.getCancel_time()));
                        }
                        if (status == 4) {
                            ll_deal_bottom.setVisibility(View.VISIBLE);
                            tv_deals.get(0).setText("维修金额：  " + wxRepair.getMoney() + " 元");
                            tv_deals.get(1).setText("成交时间：  " + CommomUtil.getTimeDetails(wxRepair.getDeal_time()));
                            tv_deals.get(2).setText("成交备注：  " + wxRepair.getDeal_note());
                        }
                        // Images are added last, for every status.
                        addImgs(wxRepair);
                    }
                }
            }

            // On a network error only the progress dialog closes, and the screen stays open with
            // its views unfilled.
            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxrepair_detail", "wxrepair_detail error ->" + error);
                PgDialog.getInstace().dismiss();
            }
        };

        VolleyRequest.stringRequestPost(this, App.Url_wxrepair_detail, "wxrepair_detail", vif, map);
    }

    /**
     * Status 1 gets a more icon and builds the share popup from wxRepair's order id, so it needs a
     * loaded record. Status 4 gets the text action 修改, and any other value passes -1 as the right
     * icon.
     */
    private void initBar(int status) {
        if (status == 1) {
            initActionBar("维修预约详情", R.drawable.btn_back, R.drawable.more_, listener);
            toSharePop = new ToSharePop(this, wxRepair.getOrder_id(), LayoutInflater.from(this).inflate(R.layout.pop_share, null));
        } else if (status == 4) {
            initActionBar("维修预约详情", R.drawable.btn_back, "修改", listener);
        } else {
            initActionBar("维修预约详情", R.drawable.btn_back, -1, listener);
        }
    }

    /**
     * Null until addImgs runs, which is why the grid's click handler checks it.
     */
    ArrayList<String> paths;

    //添加故障图
    private void addImgs(WxRepair wxRepair) {
        // Each non-empty image name becomes a full URL by prefixing App.WxInfoUrl. For example,
        // img1 "a.jpg", img2 "" and img3 "c.jpg" give two paths.
        paths = new ArrayList<>();
        if (!TextUtils.isEmpty(wxRepair.getImg1())) {
            paths.add(App.WxInfoUrl + wxRepair.getImg1());
        }
        if (!TextUtils.isEmpty(wxRepair.getImg2())) {
            paths.add(App.WxInfoUrl + wxRepair.getImg2());
        }
        if (!TextUtils.isEmpty(wxRepair.getImg3())) {
            paths.add(App.WxInfoUrl + wxRepair.getImg3());
        }
        // With no images the placeholder shows and the grid hides. Otherwise the grid shows the
        // paths in four columns and opens the viewer on tap.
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

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Hands the viewer the whole path list and the tapped index, so it opens on that
            // image.
            if (paths != null) {
                Intent intent = new Intent(ActivityWxrepairDetail.this,  ViewPagerActivity.class);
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
     * Filled by a type 8 dialog just before confirm() sends them.
     */
    private long visit_time = 0;
    private String confirm_note = "";

    /**
     * Opens the RecodeDialog as type 8, the confirm case.
     */
    @OnClick(R.id.bt_done)
    public void clickConfirm() {
        showMDialog(8);
    }

    /**
     * On code 200 this returns RESULT_OK and closes. On another code it shows the server's message
     * and stays open. On a parse failure only the toast appears.
     */
    private void confirm() {
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("item_id", String.valueOf(item_id));
        map.put("visit_time", String.valueOf(visit_time)); //预计到店时间
        map.put("confirm_note", confirm_note);

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxrepair_confirm", "wxrepair_confirm  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityWxrepairDetail.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, "处理成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxrepair_confirm", "wxrepair_confirm  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_wxrepair_confirm, "wxrepair_confirm", vif, map);
    }

    /**
     * Shared by deal() and changeDeal(). setDealData preloads them from a dealt record, and the
     * type 3 dialog overwrites them on submit. order_amount is sent as the text typed in.
     */
    private String deal_note = "";
    private long deal_time = 0;
    private String order_amount = "0";

    /**
     * Type 3 also covers edits, and showMDialog chooses deal() or changeDeal() by status.
     */
    @OnClick(R.id.bt_sucess)
    public void clickDeal() {
        showMDialog(3);
    }

    /**
     * Posts the deal time, note and amount, and on code 200 returns RESULT_OK and closes.
     */
    private void deal() {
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
                LogUtil.d("Url_wxrepair_deal", "Url_wxrepair_deal  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityWxrepairDetail.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, "成交成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Url_wxrepair_deal", "Url_wxrepair_deal  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_wxrepair_deal, "Url_wxrepair_deal", vif, map);
    }

    //修改成交
    private void changeDeal() {
        // Sends the same parameters as deal() to the edit endpoint. On success it calls addData to
        // reload the record instead of closing.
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
                LogUtil.d("wxrepair_edit", "wxrepair_edit  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityWxrepairDetail.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, "修改成功");
                        addData();
                    } else {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxrepair_edit", "wxrepair_edit  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_wxrepair_edit, "wxrepair_edit", vif, map);
    }

    /**
     * Set from the note dialog just before cancel() sends it.
     */
    private String cancel_note = "";

    @OnClick(R.id.bt_cancell)
    public void clickcancel() {
        showDelelteDialog();
    }

    /**
     * Posts the cancel note, and on code 200 returns RESULT_OK and closes. Other codes show the
     * server's message.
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
                LogUtil.d("wxrepair_cancel", "wxrepair_cancel  result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityWxrepairDetail.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, "取消成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxrepair_cancel", "wxrepair_cancel  error " + error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_wxrepair_cancel, "wxrepair_cancel", vif, map);
    }

    /**
     * A new NoteDialog is made on each call. Its buttons and text box are reached through
     * NoteDialog's static bt_qr, bt_qx and ed, which get their listeners after show().
     */
    private void showDelelteDialog() {
        final NoteDialog noteDialog;
        noteDialog = new NoteDialog(this, R.style.dialog_style);
        if (!noteDialog.isShowing()) {
            noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            noteDialog.setHint("请填写取消维修预约的原因");
            noteDialog.show();
            NoteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = NoteDialog.ed.getText().toString();
                    // An empty reason keeps the dialog open with a prompt. Otherwise the reason is
                    // stored, the dialog closes and the cancel request is sent.
                    if (TextUtils.isEmpty(msg)) {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, "请填写取消维修预约的原因");
                    } else {
                        cancel_note = msg;
                        if (noteDialog != null) {
                            noteDialog.dismiss();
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
                    }
                }
            });
        }

    }


    /**
     * The RecodeDialog in use. showMDialog replaces it only when it is absent or closed.
     */
    private RecodeDialog dialog = null;

    // type 8: 处理（确认到店时间），type 3: 成交或修改成交
    private void showMDialog(final int type) {
        // While a dialog is showing, a repeat tap does nothing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new RecodeDialog(this, R.style.dialog_style, type);
            dialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            dialog.show();
            // Runs after show(). For a dealt order it fills the dialog with the stored date, note
            // and amount.
            setDealData();
            dialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both types need a date. Without one the dialog stays open.
                    if (TextUtils.isEmpty(dialog.ed_date.getText().toString())) {
                        CommomUtil.showToast(ActivityWxrepairDetail.this, "请选择日期");
                    } else {
                        switch (dialog.type) {
                            case 8:
                                // getLongTimePost turns the date text into the long that is sent
                                // as visit_time.
                                visit_time = ActivityAddRecord.getLongTimePost(dialog.ed_date.getText().toString());
                                confirm_note = dialog.ed_note.getText().toString();
                                confirm();
                                break;
                            case 3:
                                deal_time = ActivityAddRecord.getLongTimePost(dialog.ed_date.getText().toString());
                                deal_note = dialog.ed_note.getText().toString();
                                String amount = dialog.ed_maintan_amount.getText().toString();
                                // A non-empty amount sends deal() for a new deal, or changeDeal()
                                // when status is 4. An empty amount resets order_amount to "0",
                                // shows a prompt and returns before dismiss, so the dialog stays
                                // open.
                                if (!TextUtils.isEmpty(amount)) {
                                    order_amount = amount;
                                    if (status != 4) {
                                        deal();
                                    } else {
                                        changeDeal();
                                    }
                                } else {
                                    order_amount = "0";
                                    CommomUtil.showToast(ActivityWxrepairDetail.this, "请填写金额");
                                    return;
                                }
                                break;
                        }
                        // Reached after a request has been sent. A type other than 8 or 3 just
                        // closes the dialog with no request.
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
     * For status 4 only, copies the record's deal values into the fields and the dialog, so an
     * edit starts from the stored values. deal_time is shown through getTimeDetails.
     */
    private void setDealData() {
        if (status == 4) {
            deal_time = wxRepair.getDeal_time();
            deal_note = wxRepair.getDeal_note();
            order_amount = wxRepair.getMoney();
            dialog.ed_date.setText(CommomUtil.getTimeDetails(deal_time));
            dialog.ed_note.setText(deal_note);
            // Shows the stored money as it is, decimal part included.
            dialog.ed_maintan_amount.setText(order_amount);
        }
    }

    /**
     * Passes the name and number shown at tvs 8 and 9 to the message screen, as displayed text.
     */
    @OnClick(R.id.iv_msg)
    public void msg() {
        Intent mIntent = new Intent(this, ActivityToMsg.class);
        mIntent.putExtra("msgName", tvs.get(8).getText().toString());
        mIntent.putExtra("msgNum", tvs.get(9).getText().toString());
        startActivity(mIntent);
    }

    @OnClick(R.id.ll_car)
    public void toCarDetail() {
        // Skipped when the intent set is_detail to 1. car_id and customer_id are 0 until the
        // record loads.
        if (is_detail != 1) {
            Intent intent = new Intent(this, ActivityCarDetail.class);
            intent.putExtra("item_id", car_id);
            intent.putExtra("customer_id", customer_id);
            startActivity(intent);
        }
    }

    /**
     * Reads the number from tvs 9 and the name from tvs 8, as displayed.
     */
    @OnClick(R.id.iv_call)
    public void call() {
        CommomUtil.callSANum(this, tvs.get(9).getText().toString(), tvs.get(8).getText().toString());
    }
}
