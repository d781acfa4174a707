/*
 * Shows one after-sales vehicle's details, fetched by the item_id extra, in read-only text views
 * and lets the user open ActivityAddCar to edit them. onCreate binds the views and calls addData,
 * which posts the account, session and item ids and fills the views when the reply parses with
 * code 200; a parse failure, a non-200 code or a network error closes the screen. The loaded
 * CarDetail is kept in detail and is what the right action-bar button passes on, and a successful
 * edit result reloads the data and passes RESULT_OK up to the caller.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.CarDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 售后车信息
 *
 */
public class ActivityOtherCarInfo extends BaseCompantActivity {

    @Bind({R.id.tv_car_style, R.id.tv_car_no, R.id.tv_vin, R.id.tv_engine_no, R.id.tv_car_color, R.id.tv_buy_car_date,
            R.id.tv_plate_date, R.id.tv_owner_name, R.id.tv_owner_type, R.id.tv_car_model})
    public List<TextView> tvs;
    @Bind(R.id.iv_color)
    public ImageView iv_color;
    /**
     * Indices 0 to 4 follow this id order and receive owner phone, mileage, next insurance date,
     * insurance company and last maintenance date, as in FragmentCarInfo's layout.
     */
    @Bind({R.id.tv_add_1, R.id.tv_add_2, R.id.tv_add_3, R.id.tv_add_4, R.id.tv_add_5})
    public List<TextView> tv_s;

    /**
     * Null until the first successful load; the edit button refuses to open the editor while it is
     * null.
     */
    CarDetail detail;

    private PullToRefreshLayout pull;
    private int item_id;

    /**
     * Request code for the edit screen, matched in onActivityResult so only that screen's result
     * triggers a reload.
     */
    private final int BACK_CODE = 562;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_aftersale_car_info);
        ActionBarView actionBarView = (ActionBarView) findViewById(R.id.actionBar);
        actionBarView.setVisibility(View.VISIBLE);
        initActionBar("关联车辆详情", R.drawable.btn_back, R.drawable.modify_car, listener);
        // Must run after setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        // Defaults to 0 when the caller gives no item_id, and 0 is then sent as the item to fetch.
        item_id = getIntent().getIntExtra("item_id", 0);
        pull = (PullToRefreshLayout) findViewById(R.id.pull);
        // Both pull directions are turned off; the layout serves as a container here, and its view
        // anchors the snackbar in the click listener.
        pull.setPullDownEnable(false);
        pull.setPullUpEnable(false);
        addData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit changes the record, so the caller is told via RESULT_OK and the
        // details are fetched again.
        if (resultCode == RESULT_OK && requestCode == BACK_CODE) {
            setResult(RESULT_OK);
            addData();
        }
    }

    /**
     * Handles the action-bar buttons set up in onCreate: left closes the screen, right opens the
     * editor with the current CarDetail as the car_detail serializable extra.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    if (detail == null) {
                        CommomUtil.showSnack(pull, "获取信息失败，无法修改");
                        return;
                    }
                    Intent intent = new Intent(ActivityOtherCarInfo.this, ActivityAddCar.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("car_detail", detail);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, BACK_CODE);
                    break;
                default:
                    break;
            }
        }
    };

    private void addData() {
        // The progress dialog shown here is dismissed in both the success and the error callback.
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        // getID index 0 supplies the account id and index 1 the session id, matching the keys they
        // are stored under.
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("item_id", String.valueOf(item_id));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("sacar_item_detail", "sacar_item_detail result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity<CarDetail> entity = null;
                try {
                    // If parsing throws, the screen finishes and entity stays null, so the block
                    // below is skipped.
                    entity = ParserCustomer.parserCarDetail(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityOtherCarInfo.this, "解析出错");
                    finish();
                }
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        detail = entity.getData();
                        tvs.get(0).setText(detail.getBuy_car_style());
                        tvs.get(1).setText(detail.getCar_no());
                        tvs.get(2).setText(detail.getVin());
                        tvs.get(3).setText(detail.getEngine_no());
                        tvs.get(4).setText(detail.getBuy_car_color());
                        tvs.get(5).setText(CommomUtil.getTime(detail.getBuy_car_date()));
                        tvs.get(6).setText(CommomUtil.getTime(detail.getPlate_date()));
                        tvs.get(7).setText(detail.getOwner_name());
                        // Index 8 is left for the owner-type label set at the end, which is chosen
                        // from a number rather than copied.
                        tvs.get(9).setText(detail.getBuy_car_model());
                        tv_s.get(0).setText(detail.getOwner_phone());
                        long miles = detail.getMileage();
                        // A mileage of 0 is not written as a number; the field is cleared instead.
                        tv_s.get(1).setText(miles != 0 ? String.valueOf(miles) : "");
                        tv_s.get(2).setText(CommomUtil.getTime(detail.getNext_insurance_date()));
                        tv_s.get(3).setText(detail.getInsurance_company());
                        tv_s.get(4).setText(CommomUtil.getTime(detail.getLast_maintain_date()));
                        // The color value goes through Color.parseColor, which accepts forms such
                        // as #RRGGBB; a value it rejects leaves the swatch visible without the new
                        // color, and an empty value hides the swatch.
                        String color = detail.getBuy_car_color_value();
                        if (!TextUtils.isEmpty(color)) {
                            iv_color.setVisibility(View.VISIBLE);
                            try {
                                iv_color.setBackgroundColor(Color.parseColor(color));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            iv_color.setVisibility(View.GONE);
                        }
                        int type = detail.getOwner_type();
                        // Owner type 0 gets the first label; every other value, including unknown
                        // codes, gets the second.
                        if (type == 0) {
                            tvs.get(8).setText("公有");
                        } else {
                            tvs.get(8).setText("私有");
                        }
                    } else {
                        // Any code other than 200 shows the server message and closes the screen.
                        CommomUtil.showToast(ActivityOtherCarInfo.this, entity.getMessage());
                        finish();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("sacar_item_detail", "sacar_item_detail error " + error);
                PgDialog.getInstace().dismiss();
                // Network failures close the screen without a message to the user.
                finish();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_sacar_item_detail, "sacar_item_detail",
                vif, map, 1);
    }
}
