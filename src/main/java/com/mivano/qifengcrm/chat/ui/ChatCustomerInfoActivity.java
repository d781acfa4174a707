/*
 * Shows one customer's WeChat profile and, in sa mode, that customer's cars. onCreate reads the
 * "is_sa" and "id" extras, binds the views, sets which sections are visible, and posts the
 * customer_wx_info request. A successful reply fills the header views, replaces the locally cached
 * Wx_info row for that id, and chains a second request for the car list; tapping a car opens its
 * detail screen. Pulling down repeats the info request when a network is available, and pulling up
 * is disabled. Outside sa mode, a row opens the customer detail screen after writing the id into
 * the "sp_id" preferences.
 */
package com.mivano.qifengcrm.chat.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.chat.bean.Wx_info;
import com.mivano.qifengcrm.parse.ParseMsgandMSN;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.Car;
import com.mivano.qifengcrm.sa.ui.adapter.CarListAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.image.RoundImageView;
import com.mivano.qifengcrm.view.refresh.MListView;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatCustomerInfoActivity extends BaseActivity {

    private DataBase db;
    private SharedPreferences sp;
    private RoundImageView iv_head;
    private TextView tv_name;
    private TextView tv_nick_name;
    private TextView tv_grade;
    private PullToRefreshLayout pull;
    /**
     * Stays 0 when the intent has no "id" extra, and 0 is then sent as customer_id.
     */
    private int customer_id = 0;
    private TextView tv_last_time;
    private TextView tv_wx_subscribe;
    private LinearLayout ll_look_customer_detail;
    private SharedPreferences id_sp;
    @Bind(R.id.lv_add_car)
    public MListView lv_add_car;
    @Bind(R.id.pg)
    public LinearLayout pg;
    private CarListAdapter adapter;
    /**
     * Only the value 1 selects sa mode; any other value, including a missing extra, gets the
     * customer detail layout.
     */
    private int is_sa = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_customer_info);
        // Must come before setVisibeWithSa, which uses the bound lv_add_car and pg fields.
        ButterKnife.bind(this);
        initActionBar("微信客户信息", R.drawable.btn_back, -1, listener);

        is_sa=this.getIntent().getIntExtra("is_sa", 0);

        customer_id = this.getIntent().getIntExtra("id", 0);
        // initView assigns sp, db, pull and ll_look_customer_detail, so it has to run before
        // setVisibeWithSa and getCustomerInfo, which dereference them.
        initView();
        setVisibeWithSa();
        getCustomerInfo();
    }

    private void setVisibeWithSa() {
        // In sa mode pg stays visible until the car list request answers or the customer info
        // request fails; addCustomer_car_list hides it on both success and error.
        if(is_sa==1){
            lv_add_car.setVisibility(View.VISIBLE);
            ll_look_customer_detail.setVisibility(View.GONE);
        }else{
            pg.setVisibility(View.GONE);
            lv_add_car.setVisibility(View.GONE);
            ll_look_customer_detail.setVisibility(View.VISIBLE);
        }
    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    ChatCustomerInfoActivity.this.finish();
                    break;
                case R.id.ll_look_customer_detail:
                    Intent intent=new Intent(ChatCustomerInfoActivity.this, ActivityCustomerDetail.class);
                    intent.putExtra("is_chat", 1);
                    // The customer id goes through the "sp_id" preferences, not the intent, which
                    // carries only is_chat. Clearing first leaves "id" as the only key.
                    id_sp.edit().clear().commit();
                    id_sp.edit().putInt("id",customer_id).commit();
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    private void initView() {
        sp = getSharedPreferences("loading", MODE_APPEND);
        id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
        db = App.dbInstance(this);
        pull = (PullToRefreshLayout) findViewById(R.id.pull);
        iv_head = (RoundImageView) findViewById(R.id.iv_chat_info_head);
        tv_name = (TextView) findViewById(R.id.chat_info_name);
        tv_last_time = (TextView) findViewById(R.id.tv_last_time);
        tv_nick_name = (TextView) findViewById(R.id.wx_nick_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_wx_subscribe = (TextView) findViewById(R.id.tv_wx_subscribe);

        ll_look_customer_detail= (LinearLayout) findViewById(R.id.ll_look_customer_detail);
        ll_look_customer_detail.setOnClickListener(listener);

        // Only pull-down is enabled, so MyPullListener.onLoadMore is never reached from the
        // layout.
        pull.setPullDownEnable(true);
        pull.setPullUpEnable(false);
        pull.setOnPullListener(new MyPullListener());
    }
    private void getCustomerInfo() {

        Map<String, String> map = new HashMap<>();
        // Missing session or account keys in the "loading" preferences are sent as the string "0".
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("customer_id", String.valueOf(customer_id));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("customer_wx_info", "customer_wx_info  result" + result);
                BaseEntity<Wx_info> entity = null;
                try {
                    // A parse exception is logged and leaves entity null, which takes the failure
                    // branch below.
                    entity = ParseMsgandMSN.parseWx_info(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every failure path ends the refresh with 1, while success ends it with 0. pg is
                // hidden here because the car list request is never sent on failure.
                if (entity == null || entity.getCode() != 200) {
                    pg.setVisibility(View.GONE);
                    pull.refreshFinish(1);
                } else {
                    pull.refreshFinish(0);
                    // The car request uses the id from the response, not the customer_id extra. It
                    // is sent in both modes, although the list is visible only in sa mode.
                    Wx_info info = entity.getData();
                    //添加客户的车辆
                    addCustomer_car_list(info.getId());
                    Glide.with(ChatCustomerInfoActivity.this).load(info.getWx_avatar()).into(iv_head);
                    tv_name.setText(info.getName());
                    tv_nick_name.setText("（" + info.getWx_nick_name() + "）");
                    if(info.getWx_subscribe()==1){
                        tv_wx_subscribe.setText("已关注");
                    }else{
                        tv_wx_subscribe.setText("未关注");
                    }
                    tv_grade.setText(info.getGrade());
                    tv_last_time.setText("最后交互时间："+ CommomUtil.getTimeDetails(info.getWx_active_time()));

                    WhereBuilder wb = new WhereBuilder();
                    // Deleting by id before saving keeps a single cached row per customer. For
                    // example, a reply with id 42 removes any rows where id = 42 and then stores
                    // the fresh record.
                    db.delete(Wx_info.class, wb.where("id = " + info.getId(), null));
                    db.save(info);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("customer_wx_info", "customer_wx_info error" + error);
                // A network error leaves the header views as they were and reports a failed
                // refresh.
                pg.setVisibility(View.GONE);
                pull.refreshFinish(1);
            }
        };
        VolleyRequest.stringRequestPost(this, App.Urlcustomer_wx_info, "customer_wx_info", vif, map, 1);
    }

    class MyPullListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Without a network, the refresh ends at once as failed and no request is sent.
            if (!CommomUtil.isNetworkAvailable(ChatCustomerInfoActivity.this)) {
                pull.refreshFinish(1);
            } else {
                getCustomerInfo();
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        }
    }

    /**
     * Nothing in this class changes start, so every car list request sends start=0.
     */
    private int start = 0;
    private void addCustomer_car_list(int customer_id) {
        Map<String,String> map = new HashMap<>();
        // Unlike getCustomerInfo, the credentials here come from DataUtil.getID with index 0 for
        // the account and index 1 for the session.
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id",DataUtil.getInstace().getID(this,1));
        map.put("start",String.valueOf(start));
        map.put("customer_id",String.valueOf(customer_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("sacar_customer_car_list", "sacar_customer_car_list  result ->" + result);
                // pg is hidden before parsing, so it disappears even when parsing fails or the
                // server returns an error code.
                pg.setVisibility(View.GONE);
                BaseEntity<List<Car>> entity = null;
                try {
                    entity = ParserCustomer.parserCars(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ChatCustomerInfoActivity.this, "解析出错");
                }
                // When entity is null, the parse-error toast has already been shown, and the list
                // keeps whatever adapter it had.
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        List<Car> data = entity.getData();
                        // A 200 reply with no data leaves the current list unchanged rather than
                        // clearing it.
                        if(data!=null){
                            // Each successful reply, including one caused by a pull-down refresh,
                            // replaces the adapter and its click listener.
                            adapter = new CarListAdapter(ChatCustomerInfoActivity.this,data);
                            lv_add_car.setAdapter(adapter);
                            lv_add_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Reads the item from the current adapter field, which is
                                    // always the adapter most recently set on the list.
                                    Car item = (Car) adapter.getItem(position);
                                    Intent intent = new Intent(ChatCustomerInfoActivity.this, ActivityCarDetail.class);
                                    intent.putExtra("item_id", item.getId());
                                    intent.putExtra("customer_id", item.getCustomer_id());
                                    startActivity(intent);
                                }
                            });
                        }
                    }else{
                        // Server-side failures are shown to the user through the message field of
                        // the reply.
                        CommomUtil.showToast(ChatCustomerInfoActivity.this,entity.getMessage());
                    }
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("sacar_customer_car_list", "sacar_customer_car_list error ->" + error);
                // The car list keeps its previous contents when this request fails.
                pg.setVisibility(View.GONE);
            }
        };
        VolleyRequest.stringRequestPost(this,App.Url_sacar_customer_car_list, "sacar_customer_car_list",vif,map,1);
    }
}
