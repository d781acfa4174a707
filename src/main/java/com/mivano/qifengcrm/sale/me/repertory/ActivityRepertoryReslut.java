/*
 * Shows the stock list that matches search filters passed in through the launching Intent.
 * onCreate binds the views, reads the filters, sets the header row by status, posts the first
 * query and wires row clicks. The query posts the session values from the "loading" preferences
 * plus the filters, parses the reply into Stock entries and replaces the list adapter. Tapping a
 * row opens ActivityCarDetails with the stock id and status under request code 222, and an OK
 * result reruns the query as a refresh.
 */
package com.mivano.qifengcrm.sale.me.repertory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.RepertoryResultAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserStock;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Stock;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *仓库查询结果
 */
public class ActivityRepertoryReslut extends BaseActivity {
    /**
     * Filter values read by initData and sent as form fields; the numeric ids fall back to 0 when
     * the extra is absent.
     */
    private int company_id = 0;
    private String car_model;
    private String style;
    private String color;
    private int warehouse_id;
    private int brand_id;
    private ListView lv;
    private RepertoryResultAdapter adapter;
    private LinearLayout pg_bar_result;
    private LinearLayout ll_type;
    private TextView tv_lock_unlock;
    /**
     * Search status sent to the server and forwarded to ActivityCarDetails; 1 and 2 keep the
     * header row, and 2 also relabels it.
     */
    private int status = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repertory_result);
        initActionBar("搜索结果", R.drawable.btn_back, -1, listener);
        // initView must run before initData, because showTop inside initData touches ll_type and
        // tv_lock_unlock, which would still be null otherwise.
        initView();
        initData();
        // Type 0 marks the first load, the only case that shows the no-match toast for an empty
        // list.
        getStock_list(0);
        event();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv_warehouse_search);
        pg_bar_result = (LinearLayout) findViewById(R.id.pg_bar_result);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        tv_lock_unlock = (TextView) findViewById(R.id.tv_lock_unlock);
    }
    private void event() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after a successful reply has set the adapter, so adapter is set
                // whenever a row can be tapped.
                Stock item = (Stock) adapter.getItem(position);
                Intent intent = new Intent(ActivityRepertoryReslut.this,ActivityCarDetails.class);
                intent.putExtra("stock_id",item.getId());
                intent.putExtra("status",status);
                // Request code 222 is matched in onActivityResult to trigger a refresh.
                startActivityForResult(intent,222);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == 222){
                // Type 1 refreshes without the no-match toast, so an empty list after a change
                // shows no message.
                getStock_list(1);
            }
        }
    }

    private void initData(){
        Intent intent = this.getIntent();
        company_id = intent.getIntExtra("company_id",0);
        car_model = intent.getStringExtra("car_model");
        style = intent.getStringExtra("style");
        color = intent.getStringExtra("color");
        warehouse_id = intent.getIntExtra("warehouse_id",0);
        brand_id = intent.getIntExtra("brand_id",0);
        status = intent.getIntExtra("status",0);

        showTop(status);

    }

    private void showTop(int status) {
        // For example, status 2 keeps the row and sets the label to unlock vehicle, while status 0
        // or 3 hides the row.
        if (status == 1 || status == 2) {
            if (status == 2) {
                tv_lock_unlock.setText("解锁车辆");
            }
        } else {
            ll_type.setVisibility(View.GONE);
        }
    }

    /**
     * 仓库车辆列表
     */
    private void getStock_list(final int requestType){
        // account_id and session_id fall back to "0" when nothing is stored.
        SharedPreferences sp = getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String,String> map = new HashMap<>();
        map.put("account_id",sp.getString("account_id","0"));
        map.put("session_id",sp.getString("session_id","0"));
        map.put("company_id",String.valueOf(company_id));
        map.put("warehouse_id",String.valueOf(warehouse_id));
        map.put("brand_id",String.valueOf(brand_id));
        map.put("car_model",car_model);
        map.put("style",style);
        map.put("color",color);
        map.put("status",String.valueOf(status));
        // The start offset is fixed at 0, so each call fetches from the first record.
        map.put("start",String.valueOf(0));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Stock_list","Stock_list  result->"+result);
                // Stays null when parsing throws; then only the parse-error toast appears and the
                // list is left as it was.
                BaseEntity<List<Stock>> entity = null;
                try{
                    entity = ParserStock.parserStocks(result);
                }catch (Exception e){
                    CommomUtil.showToast(ActivityRepertoryReslut.this,"解析出错");
                }
                if(entity != null){
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    pg_bar_result.setVisibility(View.GONE);
                    if(code == 200){
                        List<Stock> list = entity.getData();
                        if(requestType == 0 && list.size() == 0){
                            CommomUtil.showToast(ActivityRepertoryReslut.this,"无匹配数据");
                        }
                        // A new adapter replaces the old one on each successful reply, so a
                        // refresh shows only the new list.
                        adapter = new RepertoryResultAdapter(list,ActivityRepertoryReslut.this);
                        lv.setAdapter(adapter);
                    }else{
                        CommomUtil.showToast(ActivityRepertoryReslut.this,msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Stock_list","Stock_list  error->"+error);
                // On a network error the bar is hidden and the current list stays on screen.
                pg_bar_result.setVisibility(View.GONE);
            }
        };
        VolleyRequest.stringRequestPostHasDebug(this, App.UrlStockStock_list,"Stock_list", vif,map,1);
    }

    /**
     * The action bar back control closes the screen; clicks from other ids are ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
