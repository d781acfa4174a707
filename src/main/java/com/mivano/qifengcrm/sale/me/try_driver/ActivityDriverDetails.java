/*
 * Shows one test-drive record, identified by the `item_id` intent extra, by posting it to the
 * server and filling text fields and images from the parsed reply. The sign button (`ll_right`) is
 * only wired up when the record comes back unsigned. Tapping it opens the signing screen with
 * request code 26, and a successful result hides the button and marks the record as changed. When
 * destroyed, the activity broadcasts "driver_update" if a signature was made, so listeners can
 * reload. A progress dialog is shown during the fetch and dismissed on success, error or destroy.
 */
package com.mivano.qifengcrm.sale.me.try_driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.util.BarTextColorUtils;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.DriverItem;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.image.WaterMarkImageView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.SwipeBackCompatActivity;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ActivityDriverDetails extends SwipeBackCompatActivity {

    private TextView name;
    private TextView mob;
    private TextView car_mode;
    private TextView driver_date;
    /**
     * Falls back to 0 when the intent carries no "item_id" extra; this value is both sent to the
     * server and passed on to the signing screen.
     */
    private long item_id;

    private WaterMarkImageView license_front_img;
    private WaterMarkImageView license_back_img;
    private WaterMarkImageView idcard_front_img;
    private WaterMarkImageView idcard_back_img;
    private ImageView iv_map;
    private TextView tv_driver_agrement;
    private ImageView iv_sign_name;

    private TextView tv_driver_details_car_style;

    private DriverItem item;

    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private ImageView iv_customer_seal;
    /**
     * Becomes 1 only after the signing screen returns `RESULT_OK`; `onDestroy` reads it to decide
     * whether to broadcast an update.
     */
    private int is_change = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_detail);
        item_id = getIntent().getLongExtra("item_id", 0L);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BarTextColorUtils.StatusBarLightMode(this, true);
        // The translucent status flag is only added below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActivityCollector.addActivity(this);
        initView();
        addData();
        // Runs after the fetch has been started, so closing a leftover signing screen does not
        // delay loading this record.
        finishSignName();
    }


    /**
     * If a signing-screen instance is still referenced through its static field, it is finished
     * and a "driver_update" broadcast is sent so that other screens refresh their data.
     */
    private void finishSignName() {
        if (ActivitySignName.activitySignName != null) {
            ActivitySignName.activitySignName.finish();
            Intent intents = new Intent();
            intents.setAction("driver_update");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intents);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (is_change == 1) {
            Intent intents = new Intent();
            intents.setAction("driver_update");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intents);
        }
        // Dismissing here keeps a dialog from outliving the destroyed activity's window when a
        // request is still pending.
        dissmissDialog();
        ActivityCollector.removeActivity(this);
    }

    private void initView() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        iv_map = (ImageView) findViewById(R.id.iv_map);

        name = (TextView) findViewById(R.id.tv_driver_details_name);
        mob = (TextView) findViewById(R.id.tv_driver_details_mob);
        car_mode = (TextView) findViewById(R.id.tv_driver_details_car_model);
        driver_date = (TextView) findViewById(R.id.tv_driver_details_date);
        iv_customer_seal = (ImageView) findViewById(R.id.iv_customer_seal);
        tv_driver_details_car_style = (TextView) findViewById(R.id.tv_driver_details_car_style);

        license_front_img = (WaterMarkImageView) findViewById(R.id.iv_try_d_license_front_img);
        license_back_img = (WaterMarkImageView) findViewById(R.id.iv_try_d_license_back_img);
        idcard_front_img = (WaterMarkImageView) findViewById(R.id.iv_try_d_idcard_front_img);
        idcard_back_img = (WaterMarkImageView) findViewById(R.id.iv_try_d_idcard_back_img);

        tv_driver_agrement = (TextView) findViewById(R.id.driver_agreement);
        iv_sign_name = (ImageView) findViewById(R.id.iv_sign_name);
        // Only the back button is wired here. The sign button gets its listener in the fetch
        // handler, and only when the record is unsigned.
        ll_left.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 26 is the request code used when the signing screen is started from the
                // `ll_right` click.
                case 26:
                    is_change = 1;
                    ll_right.setVisibility(View.INVISIBLE);
                    // The listener is removed as well as the button hidden, so the record cannot
                    // be sent for signing a second time.
                    ll_right.setOnClickListener(null);
                    break;
            }
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    Intent intent = new Intent(ActivityDriverDetails.this, ActivitySignName.class);
                    intent.putExtra("item_id", item_id);
                    startActivityForResult(intent, 26);
                    break;
            }
        }
    };

    private void addData() {
        // The dialog is shown before the request; both the success and the error callbacks dismiss
        // it.
        showProDialog();
        SharedPreferences sp = getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("item_id", String.valueOf(item_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("DriverGet_item", "DriverGet_item result -> " + result);
                dissmissDialog();
                BaseEntity<DriverItem> entity = null;
                try {
                    entity = ParserCustomer.parserTryDriver(result);
                } catch (Exception e) {
                    // On a parse failure, `entity` stays null, so after the toast nothing else in
                    // this handler runs.
                    CommomUtil.showToast(getApplicationContext(), "加载失败，解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        item = entity.getData();
                        int is_sign = item.getIs_sign();
                        // The sign button is shown only for `is_sign` 0. Any other value leaves it
                        // in its layout state with no listener.
                        if (is_sign == 0) {
                            ll_right.setVisibility(View.VISIBLE);
                            ll_right.setOnClickListener(listener);
                        }
                        name.setText(item.getCustomer_name());
                        mob.setText(item.getMobile());
                        car_mode.setText(item.getTry_driver_car_model());
                        tv_driver_details_car_style.setText(item.getTry_driver_car_style());
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // `add_time` is in seconds and is scaled to milliseconds before
                        // formatting. For example, 60 becomes 60000 ms. The result is shown as
                        // "yyyy-MM-dd HH:mm" in the device's default time zone.
                        String time = format.format(Long.valueOf(item.getAdd_time() * 1000L));
                        driver_date.setText(time);
                        // License images are loaded without a null check and prefixed with
                        // `App.DriverUrl`. The map and seal images are loaded as-is, while the
                        // ID-card images are prefixed only when they are present.
                        Glide.with(ActivityDriverDetails.this).load(App.DriverUrl + item.getLicense_front_img()).into(license_front_img);
                        Glide.with(ActivityDriverDetails.this).load(App.DriverUrl + item.getLicense_back_img()).into(license_back_img);
                        if (item.getDriver_map() != null)
                            Glide.with(ActivityDriverDetails.this).load(item.getDriver_map()).into(iv_map);
                        if (item.getIdcard_front_img() != null)
                            Glide.with(ActivityDriverDetails.this).load(App.DriverUrl + item.getIdcard_front_img()).into(idcard_front_img);
                        if (item.getIdcard_back_img() != null)
                            Glide.with(ActivityDriverDetails.this).load(App.DriverUrl + item.getIdcard_back_img()).into(idcard_back_img);
                        if (item.getCompany_seal_img() != null)
                            Glide.with(ActivityDriverDetails.this).load(item.getCompany_seal_img()).into(iv_customer_seal);
                        tv_driver_agrement.setText(item.getDriver_note());

                        // The signature image uses a different base URL (`App.SingnUrl`) and is
                        // loaded only for signed records.
                        if (item.getIs_sign() == 1) {
                            Glide.with(ActivityDriverDetails.this).load(App.SingnUrl + item.getCustomer_sign_img()).into(iv_sign_name);
                        }
                    } else {
                        // When the code is not 200, the server's own message is shown and no
                        // fields are filled.
                        CommomUtil.showToast(ActivityDriverDetails.this, msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("DriverGet_item", "DriverGet_item  error ->" + error);
                // Network errors only close the dialog; no message is shown to the user.
                dissmissDialog();
            }
        };
        VolleyRequest.stringRequestPost(this, App.UrlDriverGet_item, "DriverGet_item", vif, map);
    }


    /**
     * Created lazily by `showProDialog` and set back to null on dismiss, so each show after a
     * dismiss builds a new dialog.
     */
    private ProgressDialog progressDialog = null;

    private void showProDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.dialog_style);
        }
        progressDialog.show();
    }

    private void dissmissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
