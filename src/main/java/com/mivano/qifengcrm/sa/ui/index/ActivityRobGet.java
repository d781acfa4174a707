/*
 * Shows a paged, pull-to-refresh list of orders from the server and opens a detail screen for the
 * tapped order. Setup is deferred to the main-thread queue, and then the first page is requested.
 * The field start is the paging offset, set to the number of rows loaded; refresh resets it to 0
 * and starts a new list. Each request remembers the offset it was sent with, and replies whose
 * offset no longer matches are dropped.
 */
package com.mivano.qifengcrm.sa.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigShare;
import com.mivano.qifengcrm.sa.entity.Share;
import com.mivano.qifengcrm.sa.ui.adapter.PoorAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityOrderDoneDetail;
import com.mivano.qifengcrm.sa.ui.index.wxinsurance.ActivityInsurance_detail;
import com.mivano.qifengcrm.sa.ui.index.wxmaintain.ActivityMainTainDetail;
import com.mivano.qifengcrm.sa.ui.index.wxrepair.ActivityWxrepairDetail;
import com.mivano.qifengcrm.sa.ui.index.wxrescue.ActivityWxResueDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我抢到的订单
 *
 */
public class ActivityRobGet extends BaseCompantActivity implements
        XListView.IXListViewListener {

    private XListView lv;
    private PoorAdapter adapter;
    private Handler handler;
    private List<Share> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        initActionBar("我抢到的业务", R.drawable.btn_back, -1,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
        // Posting the setup runs it after onCreate returns, once the current main-thread message
        // is finished.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                initView();
                addData();
            }
        });
    }

    private void initView() {
        list = new ArrayList<>();
        handler = new Handler();
        lv = (XListView) findViewById(R.id.lv_notice);
        lv.setXListViewListener(this);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List position 0 is not an adapter row, so position 3 maps to adapter item 2. An
                // empty or missing adapter ignores the tap.
                if (ActivityRobGet.this.adapter != null
                        && ActivityRobGet.this.adapter.getCount() > 0
                        && position >= 1) {
                    Share share = (Share) adapter.getItem(position - 1);
                    int typeId = share.getBusiness_type();
                    // Orders with order_source 2 open one detail screen for every business type,
                    // passing the order id and the type.
                    if (share.getOrder_source() == 2) {
                        Intent intent = new Intent(ActivityRobGet.this, ActivityOrderDoneDetail.class);
                        intent.putExtra("order_id", share.getId());
                        intent.putExtra("business_type", share.getBusiness_type());
                        startActivity(intent);
                    } else {
                        Class clas = null;
                        // Other sources pick a detail screen by business type 1 to 4 and pass
                        // item_id. For example, source 1 with type 3 opens
                        // ActivityInsurance_detail, and any other type ignores the tap.
                        if (typeId == 1) {
                            clas = ActivityMainTainDetail.class;
                        } else if (typeId == 2) {
                            clas = ActivityWxrepairDetail.class;
                        } else if (typeId == 3) {
                            clas = ActivityInsurance_detail.class;
                        } else if (typeId == 4) {
                            clas = ActivityWxResueDetail.class;
                        } else {
                            return;
                        }
                        Intent intent = new Intent(ActivityRobGet.this, clas);
                        intent.putExtra("item_id", share.getItem_id());
                        startActivity(intent);
                    }

                }
            }
        });

    }

    /**
     * Offset sent with each page request: the number of rows already loaded, or 0 after a refresh.
     */
    private int start = 0;

    private void addData() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(this,
                0));
        map.put("session_id", DataUtil.getInstace().getID(this,
                1));
        map.put("start", String.valueOf(start));
        // Captures the offset sent. If a refresh resets start before this reply arrives, the reply
        // fails the check below and is discarded.
        final int reqStart = start;

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("business_order_occupy_list", "business_order_occupy_list  result" + result);
                // The loading indicator is stopped before the stale check, so dropped replies
                // still end it.
                CommomUtil.onLoad(lv);
                if (reqStart != start) {
                    return;
                }
                BaseEntity<BigShare> entity = null;
                try {
                    // A parse failure shows a toast and leaves entity null, so nothing in the list
                    // changes.
                    entity = ParserCustomer.parserBigShare(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityRobGet.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(ActivityRobGet.this,
                                entity.getMessage());
                    } else {
                        BigShare bigShare = entity.getData();
                        List<Share> items = bigShare.getItems();
                        // An empty first page installs an adapter over the empty result, which
                        // clears earlier rows, and shows a no-data hint.
                        if (items.size() == 0 && start == 0) {
                            lv.mFooterView.mHintView.setText("暂无数据");
                            adapter = new PoorAdapter(ActivityRobGet.this, items,1);
                            lv.setAdapter(adapter);
                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {
                            // Rows are appended to the shared list. The first page creates the
                            // adapter over it, and later pages only notify it.
                            list.addAll(items);
                            if (start == 0) {
                                adapter = new PoorAdapter(ActivityRobGet.this,
                                        list,1);
                                lv.setAdapter(adapter);
                            } else
                                adapter.notifyDataSetChanged();
                            // The next offset equals the rows held: pages of 10 and then 10 items
                            // give 10 and then 20.
                            start = list.size();
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("business_order_occupy_list", "business_order_occupy_list  error" + error);
                CommomUtil.onLoad(lv);
            }

        };
        VolleyRequest.stringRequestPost(this, App.Url_business_order_occupy_list,
                "business_order_occupy_list", vif, map, 1);
    }

    @Override
    public void onRefresh() {
        // A new list object is used. The adapter keeps showing the old rows until the first page
        // reply replaces it.
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page at the offset set by the last non-empty reply.
        addData();
    }

}
