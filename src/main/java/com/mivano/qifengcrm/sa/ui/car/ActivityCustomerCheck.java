/*
 * Screen where the user enters a phone number to look up a customer before adding a car. bt_check
 * validates the input, then check posts it with the stored account and session values. The
 * response decides whether ActivityAddCar opens with just the mobile (new customer) or also with
 * the existing customer's name and id, after which this screen finishes.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.Check;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

public class ActivityCustomerCheck extends BaseCompantActivity {

    @Bind(R.id.ed_phone)
    public EditText ed_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutomer_check);
        ButterKnife.bind(this);
        initActionBar("新增客户车辆", R.drawable.btn_back, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Builds the POST form from the values stored under keys 0 and 1 plus the typed number; the
     * result arrives later in vif, so nothing after the request call depends on it.
     */
    private void check() {
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("mobile", ed_phone.getText().toString());
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("customer_check", "customer_check result " + result);
                // Stays null when parsing throws, so a malformed body only shows the parse-error
                // toast and leaves the screen open.
                BaseEntity<Check> entity = null;
                try {
                    entity = ParserCustomer.parserCheck(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityCustomerCheck.this, "解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    // Code 201 means no customer has that number, so ActivityAddCar receives only
                    // the mobile; 200 also passes customer_name and customer_id from the response
                    // data; any other code shows the server message and keeps this screen.
                    if (code == 201) {
                        CommomUtil.showToast(ActivityCustomerCheck.this, "客户不存在，将新建客户");
                        Intent intent = new Intent(ActivityCustomerCheck.this, ActivityAddCar.class);
                        // The number is read again from the field rather than taken from the map,
                        // so an edit made while the request was in flight is what gets passed on.
                        intent.putExtra("mobile", ed_phone.getText().toString());
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so Back from
                        // ActivityAddCar does not return here.
                        finish();
                    } else if (code == 200) {
                        CommomUtil.showToast(ActivityCustomerCheck.this, "已存在该客户");
                        Intent intent = new Intent(ActivityCustomerCheck.this, ActivityAddCar.class);
                        intent.putExtra("mobile", ed_phone.getText().toString());
                        intent.putExtra("customer_name", entity.getData().getCustomer_name());
                        intent.putExtra("customer_id", entity.getData().getCustomer_id());

                        startActivity(intent);
                        finish();

                    } else {
                        CommomUtil.showToast(ActivityCustomerCheck.this, entity.getMessage());
                    }

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network or server failures only show a toast; the input stays so the user can
                // retry.
                LogUtil.d("customer_check", "customer_check error " + error);
                CommomUtil.showToast(ActivityCustomerCheck.this, "请求失败，请检查网络");
            }

        };
        VolleyRequest.stringRequestPost(this, App.Url_sa_customer_check,
                "customer_check", vif, map, 1);
    }






    @OnClick(R.id.bt_check)
    public void bt_check() {
        // Empty input and input rejected by isMobileNO each hide the keyboard and show a snackbar
        // anchored on the field; only input that passes both checks reaches check.
        String mob = ed_phone.getText().toString();
        if (TextUtils.isEmpty(mob)) {
            CommomUtil.hideInput(ed_phone, this);
            CommomUtil.showSnack(ed_phone, "请输入手机号");
        } else if (!CommomUtil.isMobileNO(mob)) {
            CommomUtil.hideInput(ed_phone, this);
            CommomUtil.showSnack(ed_phone, "手机号错误");
        } else {
            check();
        }
    }
}
