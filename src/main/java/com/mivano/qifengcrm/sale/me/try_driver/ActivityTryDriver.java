/*
 * Shows the signed-in account's test-drive agreements in a pull-to-refresh list, loaded first from
 * the local LiteOrm cache and then from paged POST requests. onCreate builds the views and fills
 * the list from the DriverItem table through addDB. Page one is then fetched either inside addDB,
 * when the cache is empty, or through onRefresh, when CommomUtil.is_need_refresh agrees. addData
 * is the single network path: start is the offset sent to the server, list is the shown data, and
 * each successful page rewrites or extends both the cache and start. Local broadcasts delete
 * cached rows or force a reload, and tapping a row opens ActivityDriverDetails.
 */
package com.mivano.qifengcrm.sale.me.try_driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.DriverItemAdapter;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.DriverItem;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityTryDriver extends BaseCompantActivity implements
        XListView.IXListViewListener {

    private LocalBroadcastManager lbm;
    private BCR bcr;
    /**
     * Cache database from App.dbInstance; it mirrors the DriverItem rows of the pages fetched so
     * far.
     */
    private DataBase db = null;
    /**
     * Set by addDB when the cache was empty and a first fetch has already started, so onCreate
     * does not send a second one.
     */
    private boolean is_add = false;

    private XListView listView;
    private DriverItemAdapter adapter;
    /**
     * Rows backing the adapter; onRefresh swaps in a new empty list before the first page arrives.
     */
    private List<DriverItem> list;
    private LinearLayout pg;
    private LinearLayout ll_nothing;

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.ll_left:
                    ActivityTryDriver.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_try_drivers);
        initActionBar("试驾协议", R.drawable.btn_back, -1, listener);
        ll_nothing = (LinearLayout) findViewById(R.id.ll_nothing);
        ll_nothing.setVisibility(View.GONE);
        db=App.dbInstance(this);
        initView();
        lbm = LocalBroadcastManager.getInstance(this);
        addDB();


        // Skipped when addDB has already fetched because the cache was empty; otherwise
        // is_need_refresh on the "try_driver" key decides whether the cached rows get replaced
        // now.
        if(CommomUtil.is_need_refresh(this, "try_driver", 1) && !is_add)
        {
            onRefresh();
        }
        RegeisetBCR();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One unregister call removes both filters that RegeisetBCR registered for bcr.
        if (bcr != null)
            lbm.unregisterReceiver(bcr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("activity_onresume");

        // Redraws the rows on return from another screen, so changes to items held in list become
        // visible.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void addDB(){
        QueryBuilder qb = new QueryBuilder(DriverItem.class);
        List<DriverItem> list = db.query(qb);
        if(list.size()!=0){
            // The query order is reversed before display; start then equals the cached count, so a
            // later load-more continues after those rows, e.g. 16 cached rows send start=16.
            Collections.reverse(list);
            pg.setVisibility(View.GONE);
            this.list.addAll(list);
            start = this.list.size();
            adapter = new DriverItemAdapter(this, this.list);
            listView.setAdapter(adapter);
        }else{
            is_add=true;
            addData();
        }

    }

    /**
     * Offset of the next page to request; onRefresh resets it to 0, and each non-empty page sets
     * it to list.size().
     */
    private long start = 0L;

    private void initView() {
        list = new ArrayList<>();
        pg = (LinearLayout) findViewById(R.id.pg_bar_try_driv);
        listView = (XListView) findViewById(R.id.driver_item_lv);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!CommomUtil.isNetworkAvailable(ActivityTryDriver.this)) {
                    Toast.makeText(ActivityTryDriver.this, "请连接网络", Toast.LENGTH_SHORT).show();
                } else if (adapter.getCount() == 0 || position < 1) {
                    return;
                } else {
                    // 点击条目进入详情页面
                    long item_id = ((DriverItem) adapter.getItem(position - 1)).getId();
                    Intent intent = new Intent(ActivityTryDriver.this, ActivityDriverDetails.class);
                    intent.putExtra("item_id", item_id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 87 reloads the list from the first page.
        if (resultCode == RESULT_OK && requestCode == 87) {
            onRefresh();
        }
    }

    private void addData() {
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        // 网络请求要提交的参数
        final Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("start", String.valueOf(start));
        // Keeps the offset this request was sent with, so the callback can tell whether it has
        // been superseded.
        final long requestStart = start;

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("DriverItem_list", "DriverItem_list  result"
                        + result);
                pg.setVisibility(View.GONE);
                // Ends the refresh or load-more animation on every response, including stale ones.
                CommomUtil.onLoad(listView);
                // If onRefresh reset start while this request was in flight, the response belongs
                // to an old paging run and is dropped. Example: a load-more sent with start=16,
                // then a pull to refresh sets start to 0, so the response for 16 is ignored.
                if (requestStart != start) {
                    return;
                }
                BaseEntity<List<DriverItem>> entity = null;
                // A parse exception leaves entity null, so after the toast nothing else changes.
                try {
                    entity = ParserCustomer
                            .parserTryDriver_item(result);
                } catch (Exception e) {
                    CommomUtil
                            .showToast(ActivityTryDriver.this, "解析出错");
                }

                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        List<DriverItem> items = entity.getData();
                        // Items are appended before the branching, so start is computed below from
                        // the grown list.
                        list.addAll(items);
                        // An empty first page shows an empty adapter and clears the cache, so
                        // addDB fetches again on the next launch.
                        if (items.size() == 0 && start == 0) {
                            listView.mFooterView.mHintView.setText("无数据");
                            adapter=new DriverItemAdapter(ActivityTryDriver.this,items);
                            listView.setAdapter(adapter);
                            db.deleteAll(DriverItem.class);
                        } else if (items.size() == 0 && start != 0) {
                            listView.mFooterView.mHintView.setText("已无更多数据");
                        } else {
                            // A page shorter than 8 rows is treated as the last one. Example: a
                            // 5-row page after 16 rows sets this hint and start=21.
                            if (items.size() > 0 && items.size() < 8) {
                                listView.mFooterView.mHintView.setText("已无更多数据");
                            }
                            // On the first page, a new adapter is built over list, the whole cache
                            // is replaced by this page, and the refresh time is stored for
                            // is_need_refresh. Later pages update the adapter and are inserted
                            // into the cache.
                            if(start==0){
                                adapter = new DriverItemAdapter(ActivityTryDriver.this, list);
                                listView.setAdapter(adapter);
                                db.deleteAll(DriverItem.class);
                                db.save(items);
                                CommomUtil.setRefreshTime(ActivityTryDriver.this,"try_driver");
                            } else{
                                adapter.notifyDataSetChanged();
                                db.insert(items);
                            }

                            start = (long) list.size();
                        }
                    } else {
                        // A code other than 200 only shows the server message; list and start keep
                        // their values.
                        CommomUtil.showToast(ActivityTryDriver.this, msg);
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("DriverItem_list", "DriverItem_list error "
                        + error);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(listView);
            }
        };
        VolleyRequest.stringRequestPost(this, App.UrlDriverItem_list,
                "DriverItem_list", vif, map);
    }

    private void RegeisetBCR() {
        bcr = new BCR();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivano.try_driver");
        lbm.registerReceiver(bcr, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("driver_update");
        lbm.registerReceiver(bcr, filter1);
    }

    class BCR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The delete action removes the DriverItem serialized under "miyi.try_dri_delete" from
            // the cache only; the shown list is not changed here.
            if (action.equals("com.mivano.try_driver")) {
                DriverItem driverItem = (DriverItem) intent.getSerializableExtra("miyi.try_dri_delete");
                    db.delete(driverItem);
            }
            if (action.equals("driver_update")){
                onRefresh();
            }
        }
    }

    /**
     * Resets paging and the backing list, then fetches page one; the old adapter stays on screen
     * until that page arrives and a new adapter is built.
     */
    @Override
    public void onRefresh() {
        start = 0L;
        list = new ArrayList<DriverItem>();
        addData();
    }

    /**
     * Uses the current start, so each page continues from what is already in list.
     */
    @Override
    public void onLoadMore() {
        addData();
    }

}
