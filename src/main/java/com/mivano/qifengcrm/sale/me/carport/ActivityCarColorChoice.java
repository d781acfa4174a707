/*
 * Lets the user pick a color for a car style. It posts account, session and the "style_id" extra
 * to the color-list endpoint, fills a ListView from the parsed reply, and on a row tap returns
 * that color's id, name and value to the caller with RESULT_OK. Credentials come from the
 * "loading" SharedPreferences. The loading panel is hidden on every reply, success or error. A
 * parse failure or a non-200 code shows a toast instead of a list.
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
import com.mivano.qifengcrm.adapter.ColorChoiceAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.ColorChoice;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCarColorChoice extends BaseActivity {

    private LinearLayout pg;
    private ListView lv;

    private SharedPreferences sp;
    private List<ColorChoice> list;
    private ColorChoiceAdapter adapter;

    /**
     * Stays 0 when the caller passes no "style_id", and 0 is then sent in the request.
     */
    private int style_id = 0;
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
        setContentView(R.layout.activity_car_color_choice);
        sp = getSharedPreferences("loading", Activity.MODE_PRIVATE);

		/*init*/
        initActionBar("颜色选择", R.drawable.btn_back, -1, listener);
        // Read before addData, because the request map uses it.
        style_id = getIntent().getIntExtra("style_id", 0);
        initView();
        addData();
        event();

    }

    private void event() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Ignores taps that arrive before the reply or when the list is empty.
                if (adapter == null || adapter.getCount() == 0) {
                    return;
                }
                // The row position indexes the adapter directly, so the returned fields belong to
                // the tapped row.
                ColorChoice colorChoice = (ColorChoice) adapter.getItem(arg2);
                Intent intent = new Intent();
                intent.putExtra("color_id", colorChoice.getId());
                intent.putExtra("color_name", colorChoice.getName());
                intent.putExtra("color_value", colorChoice.getValue());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /*
     * 添加数据
     */
    private void addData() {
        // Falls back to "0" for both ids when the preferences hold none.
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);
        map.put("style_id", String.valueOf(style_id));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("color_list", "color_list  result ->" + result);
                BaseEntity<List<ColorChoice>> entity = null;
                try {
                    // Any parse exception is caught, leaving entity null, which leads to the
                    // parse-error toast below.
                    entity = ParseUser.parseCarColor(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hidden before the result checks, so the indicator goes away whatever the
                // outcome.
                pg.setVisibility(View.GONE);
                if (entity == null) {
                    CommomUtil.showToast(ActivityCarColorChoice.this, "解析出错");
                } else {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    // Only code 200 fills the list; any other code shows the server's message.
                    if (code == 200) {
                        list = entity.getData();
                        adapter = new ColorChoiceAdapter(ActivityCarColorChoice.this, list);
                        lv.setAdapter(adapter);
                    } else {
                        CommomUtil.showToast(ActivityCarColorChoice.this, msg);
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("color_list", "color_list  error ->" + error);
                // Errors are only logged and the panel hidden, so the list stays empty with no
                // toast.
                pg.setVisibility(View.GONE);
            }
        };

        VolleyRequest.stringRequestPost(this, App.Urlcar_color_list, "color_list", vif, map, 1);
    }

    /*
     * 初始化控件
     */
    private void initView() {
        lv = (ListView) findViewById(R.id.lv_color_choice);
        pg = (LinearLayout) findViewById(R.id.pg_bar_car_color);

    }
}
