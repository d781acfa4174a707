/*
 * Shows the details of one completed order, fetched by the order_id from the intent. onCreate sets
 * the title from business_type, loads the order through addData and subscribes to RxBus so a
 * change_deal_ok action clears the rows and reloads them. A successful response fills the fixed
 * text views via setCommData, then appends type-specific rows to ll through addTvView and the
 * addView overloads. The loaded order is handed to ChangeDone from the action bar, and the
 * displayed name and mobile are reused by the message and call buttons.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sa.entity.OrderDetail;
import com.mivano.qifengcrm.sa.ui.me.ChangeDone;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class ActivityOrderDoneDetail extends BaseCompantActivity {


    @Bind(R.id.ll_car_1)
    public LinearLayout ll_car_1;
    @Bind(R.id.tv_car_1)
    public TextView tv_car_1;

    @Bind(R.id.ll)
    public LinearLayout ll;
    @Bind({R.id.tv_name, R.id.tv_mobile, R.id.tv_type
            , R.id.tv_order_no, R.id.tv_visit_time, R.id.tv_add_time, R.id.tv_car_name, R.id.tv_car_no,
            R.id.tv_real_name})
    public List<TextView> tvs;


    /**
     * Labels for business types 1 to 4, indexed by type minus one; e.g. type 3 reads index 2.
     */
    private String[] business_type_strs = {"保养", "维修", "续保", "救援"};
    private ChangeDone changeDone;
    /**
     * Set only after a successful load; null before that.
     */
    OrderDetail order;
    private int order_id = 0;
    /**
     * Kept so onDestroy can stop RxBus from delivering to this activity once it is gone.
     */
    Subscription subscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_done);
        int business_type = getIntent().getIntExtra("business_type", 0);
        // For out-of-range types initActionBar is not called here, so the title and the edit entry
        // that opens ChangeDone are not set up.
        if (business_type >= 1 && business_type <= 4) {
            initActionBar(business_type_strs[business_type - 1] + "详情", R.drawable.btn_back, "修改", listener);

        }
        ButterKnife.bind(this);
        // Defaults to 0 when the extra is missing; the request is still sent with that value.
        order_id = getIntent().getIntExtra("order_id", 0);
        addData();
        onRefersh();

    }

    /**
     * Subscribes for MAction events; any action name other than change_deal_ok is ignored.
     */
    private void onRefersh() {
        subscribe = RxBus.getInstance()
                .toObserverable(MAction.class)
                .subscribe(new Action1<MAction>() {
                    @Override
                    public void call(MAction action) {
                        if (action.getAction().equals("change_deal_ok")) {
                            // Without clearing, the reload would append a second set of
                            // type-specific rows under the first.
                            ll.removeAllViews();
                            addData();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {

        // The checks skip unsubscribing when no subscription was made or it has already ended.
        if (subscribe != null && subscribe.isUnsubscribed() == false) {
            subscribe.unsubscribe();
        }
        if (changeDone != null) {
            changeDone = null;
        }
        super.onDestroy();
    }

    private void addData() {
        // The progress dialog is dismissed in both callbacks, so it closes whichever way the
        // request ends.
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("order_id", String.valueOf(order_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("order_detail", "order_detail  result ->" + result);
                PgDialog.getInstace().dismiss();
                BaseEntity<OrderDetail> entity = null;

                try {
                    entity = ParserCustomer.parserOrderDetail(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityOrderDoneDetail.this, "解析出错");
                }

                // A parse failure or any code other than 200 closes the screen, since there is no
                // order to show; a network error instead leaves it open with the layout's initial
                // text.
                if (entity == null)
                    ActivityOrderDoneDetail.this.finish();
                else if (entity.getCode() != 200) {
                    CommomUtil.showToast(ActivityOrderDoneDetail.this, entity.getMessage());
                    ActivityOrderDoneDetail.this.finish();
                } else {
                    order = entity.getData();

                    // setCommData returns the business type so addTvView can pick the matching set
                    // of rows.
                    final int bs_type = setCommData(order);
                    addTvView(order, bs_type);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("order_detail", "order_detail error ->" + error);
                // No toast here; only the dialog is closed.
                PgDialog.getInstace().dismiss();
            }

        };
        VolleyRequest.stringRequestPost(this, App.Url_order_detail,
                "order_detail", vif, map);
    }

    private int setCommData(OrderDetail order) {
        tvs.get(0).setText(order.getCustomer_name());
        tvs.get(1).setText(order.getCustomer_mobile());
        // Types outside 1 to 4 leave the type view unchanged rather than indexing past the label
        // array.
        final int bs_type = order.getBusiness_type();
        if (bs_type >= 1 && bs_type <= 4) {
            tvs.get(2).setText(business_type_strs[bs_type - 1]);
        }
        tvs.get(3).setText(order.getOrder_no());
        tvs.get(4).setText(CommomUtil.getTimeDetails(order.getVisit_time()));
        tvs.get(5).setText(CommomUtil.getTimeDetails(order.getAdd_time()));
        // Parts are joined with spaces and then trimmed; e.g. brand A, model B and an empty style
        // give "A B  ", shown as "A B".
        String car_name = order.getBrand_name() + " " + order.getCar_model() + "  " + order.getCar_style();
        tvs.get(6).setText(car_name.trim());
        tvs.get(7).setText(order.getCar_no());
        tvs.get(8).setText(order.getCreate_real_name());
        return bs_type;
    }

    private void addTvView(OrderDetail order, int bs_type) {
        // Following the label array, 1 is maintenance, 2 repair, 3 insurance via addText and 4
        // rescue; any other value adds no rows.
        if (bs_type == 1) {
            addView("保养金额：  " + order.getMaintain_amount() + " 元");
            addView("保养里程：  " + order.getMaintain_mileage() + " 公里");
            addView("保养时间：  " + CommomUtil.getTimeDetails(order.getMaintain_time()));
            addView("成交备注：  " + order.getMaintain_note());
        } else if (bs_type == 2) {
            addView("维修金额：  " + order.getRepair_amount() + " 元");
            addView("维修时间：  " + CommomUtil.getTimeDetails(order.getRepair_time()));
            addView("成交备注：  " + order.getRepair_note());
        } else if (bs_type == 3) {
            addText(order);
        } else if (bs_type == 4) {
            addView("救援位置：  " + order.getRescue_position());
            addView("救援金额：  " + order.getRescue_amount() + " 元");
            addView("救援时间：  " + CommomUtil.getTimeDetails(order.getRescue_time()));
            addView("救援备注：  " + order.getRescue_note());
        }
    }

    private void addText(OrderDetail item) {
        addView("投保属性：    " + getType(item.getInsurance_type()));
        // Expiry date, insurer and paid premium use the two-argument overload and so render bold
        // in black_init; the other rows use the plain style.
        addView("保险到期日： " + CommomUtil.getTime(item.getNext_insurance_date()), true);
        addView("保险公司：    " + item.getInsurance_company(), true);
        addView("车船税金额： " + String.valueOf(item.getVehicle_tax()));
        addView("交强险保费： " + String.valueOf(item.getCompulsory_insurance()));
        addView("商业保险费： " + String.valueOf(item.getCommercial_insurance()));
        addView("合计保费：    " + String.valueOf(item.getTotal_insurance()));
        addView("优惠折扣：    " + String.valueOf(item.getDiscount_insurance()));
        addView("实付保费：    " + String.valueOf(item.getInsurance_amount()), true);
        addView("成交时间：    " + CommomUtil.getTimeDetails(item.getDeal_time()));


        // Unlike the other rows, an empty insurance note produces no row at all.
        if (!TextUtils.isEmpty(item.getInsurance_note()))
            addView("保险说明：    " + item.getInsurance_note());

    }


    /**
     * Maps 1 to new-car insurance and 2 to renewal; any other value gives an empty label after the
     * prefix.
     */
    private String getType(int type) {
        return type == 1 ? "新车投保" : type == 2 ? "车辆续保" : "";
    }

    /**
     * Each call creates a fresh row and appends it to ll. ll is reset to full width and vertical
     * orientation on every call so the rows stack top to bottom. Rows get text_padding above and
     * below and 17sp text.
     */
    private void addView(String text, boolean blod) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llp);
        ll.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(vlp);
        tv.setText(text);
        int width = getResources().getDimensionPixelOffset(R.dimen.text_padding);
        tv.setPadding(0, width, 0, width);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        TextPaint tp = tv.getPaint();
        // Fake bold thickens the drawn stroke without needing a bold typeface.
        tp.setFakeBoldText(true);
        tv.setTextColor(getResources().getColor(R.color.black_init));
        ll.addView(tv);
    }


    /**
     * Same row layout as the bold overload, but in the text_ colour and without fake bold.
     */
    private void addView(String text) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llp);
        ll.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(vlp);
        tv.setText(text);
        int width = getResources().getDimensionPixelOffset(R.dimen.text_padding);
        tv.setPadding(0, width, 0, width);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTextColor(getResources().getColor(R.color.text_));
        ll.addView(tv);
    }


    /**
     * ll_left closes the screen; ll_right opens ChangeDone with the current order, which is still
     * null if no load has succeeded.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    ActivityOrderDoneDetail.this.finish();
                    break;
                case R.id.ll_right:
                    changeDone=new ChangeDone(ActivityOrderDoneDetail.this,order);

                    break;
            }
        }
    };



    @OnClick(R.id.iv_msg)
    public void msg() {
        // Name and number are read back from the displayed views, so before a successful load they
        // carry whatever text the layout started with.
        Intent mIntent = new Intent(this, ActivityToMsg.class);
        mIntent.putExtra("msgName", tvs.get(0).getText().toString());
        mIntent.putExtra("msgNum", tvs.get(1).getText().toString());
        startActivity(mIntent);

    }

    @OnClick(R.id.iv_call)
    public void call() {
        // Passes the number first and then the name, the reverse of the order used for msg's
        // intent extras.
        CommomUtil.callSANum(this, tvs.get(1).getText().toString(), tvs.get(0).getText().toString());
    }
}
