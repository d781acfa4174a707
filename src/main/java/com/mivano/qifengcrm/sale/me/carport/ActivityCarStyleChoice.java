/*
 * Lists the car styles for the model id taken from the "carsid" extra, fetched by POST with
 * account and session ids from the "loading" preferences. When "is_carport" is 1 the screen is a
 * browse-only list with a different title, and taps are ignored. Otherwise a tap returns the
 * style's name and id with RESULT_OK and passes back the caller's "carsName" and "carsid" extras,
 * so the caller gets model and style together. Every reply hides the progress panel; a parse
 * failure or a non-200 code shows a toast.
 */
package com.mivano.qifengcrm.sale.me.carport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.CarStlyeAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.CarStlye;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCarStyleChoice extends BaseActivity {
    private LinearLayout pg;
    private ListView lv;

    private SharedPreferences sp;
    private List<CarStlye> list;
    private CarStlyeAdapter adapter;
    private int model_id = 0;
    /**
     * 1 means browse-only. Any other value, including 0 when the extra is missing, means picker
     * mode.
     */
    private int is_carport;
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_choice);
        is_carport = getIntent().getIntExtra("is_carport", 0);
        if (is_carport == 1) {
            initActionBar("车型列表", R.drawable.btn_back, -1, listener);
        } else {
            initActionBar("车型选择", R.drawable.btn_back, -1, listener);
        }

        sp = getSharedPreferences("loading", Activity.MODE_PRIVATE);
        // The model id sent to the server is 0 when the caller passes no "carsid".
        model_id = getIntent().getIntExtra("carsid", 0);
        // initView must run before addData, because the reply callback uses pg and lv.
        initView();
        addData();

    }




    /*
     * 初始化控件
     */
    private void initView() {
        pg = (LinearLayout) findViewById(R.id.pg_bar_car_style);
        lv = (ListView) findViewById(R.id.lv_car_style);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Ignores taps that arrive before data loads or when the list is empty.
                if (adapter == null || adapter.getCount() == 0) {
                    return;
                }
                // In browse-only mode taps do nothing, and the screen stays open.
                if (is_carport == 1) {
                    return;
                }
                CarStlye carStlye = (CarStlye) adapter.getItem(arg2);
                Intent intent = new Intent();
                intent.putExtra("style_name", carStlye.getName());
                intent.putExtra("style_id", carStlye.getId());
                // These two extras are copied back from the incoming intent, so the result holds
                // the model the caller chose earlier.
                intent.putExtra("carsName", getIntent().getStringExtra("carsName"));
                intent.putExtra("carsid", getIntent().getIntExtra("carsid", 0));
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }

    /*
     * 添加数据
     */
    private void addData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("model_id", String.valueOf(model_id));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("style_list", "style_list  result ->" + result);
                BaseEntity<List<CarStlye>> entity = null;
                try {
                    // A parse exception leaves entity null, which leads to the parse-error toast.
                    entity = ParseUser.parseCarStlye(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hidden before the result checks, so the panel goes away on every reply.
                pg.setVisibility(View.GONE);
                if (entity == null) {
                    CommomUtil.showToast(ActivityCarStyleChoice.this, "解析出错");
                } else {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    // Only code 200 fills the list; any other code shows the server's message.
                    if (code == 200) {
                        list = entity.getData();
                        adapter = new CarStlyeAdapter(ActivityCarStyleChoice.this, list);
                        lv.setAdapter(adapter);
                    } else {
                        CommomUtil.showToast(ActivityCarStyleChoice.this, msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Errors are only logged, so the list stays empty.
                LogUtil.d("style_list", "style_list  error ->" + error);
                pg.setVisibility(View.GONE);

            }
        };

        // Unlike the color request, this call passes no trailing numeric argument to
        // stringRequestPost.
        VolleyRequest.stringRequestPost(this, App.Urlcar_style_list, "style_list", vif, map);
    }
}
