/*
 * Lists shared business orders in a paged pull-to-refresh list and lets the user claim one through
 * a dialog. Paging follows the same pattern as addData: it sends the offset, appends the page,
 * advances start and drops replies for an outdated offset. A claim arrives as the local broadcast
 * "rob_share_occupy". The receiver stores the item id and Share in fields, shows the RobDialog and
 * calls rob, whose callback turns the dialog into a result view or dismisses it. The dialog
 * buttons remove the stored item from the list, and the view button also opens a detail screen
 * chosen by order source and business type.
 */
package com.mivano.qifengcrm.sa.ui.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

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
import com.mivano.qifengcrm.view.dialog.RobDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityBusinessPoor extends BaseCompantActivity implements XListView.IXListViewListener {

    private XListView lv;
    private List<Share> list;
    /**
     * Used only to delay the claim-success view by 500 ms.
     */
    private Handler handler;
    private PoorAdapter adapter;
    private int start = 0;
    /**
     * Set by each broadcast and read later by rob and removeItem, so the most recent broadcast
     * wins.
     */
    int item_id=0;
    /**
     * Null whenever no dialog is open; every dismissal path sets it back to null so that
     * showRobDialog builds a new one.
     */
    private RobDialog robDialog = null;
    MBroadcastReceiver bc;
    Share item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        initActionBar("业务共享池", R.drawable.btn_back, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        addData();
        // The receiver is registered after the first list request starts and is unregistered in
        // onDestroy.
        registerReceiver();
    }

    private void initView() {
        handler = new Handler();
        list = new ArrayList<Share>();
        lv = (XListView) findViewById(R.id.lv_notice);
        lv.setXListViewListener(this);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);

    }


    private void addData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(ActivityBusinessPoor.this, 0));
        map.put("session_id", DataUtil.getInstace().getID(ActivityBusinessPoor.this, 1));
        map.put("start",String.valueOf(start));
        // Captured so that a reply for an offset that a refresh has since reset is ignored.
        final int reqStart = start;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("business_order_share_list", "business_order_share_list  result" + result);
                // Indicators stop before the offset check, so dropped replies still end the pull
                // state.
                CommomUtil.onLoad(lv);
                if (reqStart != start) {
                    return;
                }
                // Stays null when parsing throws, so the list is left untouched after the toast.
                BaseEntity<BigShare> entity = null;
                try {
                    entity = ParserCustomer.parserBigShare(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityBusinessPoor.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(ActivityBusinessPoor.this, entity.getMessage());
                    } else {
                        BigShare bigShare = entity.getData();
                        List<Share> items = bigShare.getItems();
                        // An empty first page binds an adapter over the empty items, clearing any
                        // earlier rows.
                        if (items.size() == 0 && start == 0) {
                            lv.mFooterView.mHintView.setText("暂无数据");
                            adapter = new PoorAdapter(ActivityBusinessPoor.this, items);
                            lv.setAdapter(adapter);
                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {
                            // Unlike the car order list, a short page leaves the footer hint
                            // unchanged here; only an empty page changes it.
                            list.addAll(items);
                            if (start == 0) {
                                adapter = new PoorAdapter(ActivityBusinessPoor.this, list);
                                lv.setAdapter(adapter);
                            } else {
                                // Later pages only notify the adapter, which already holds list;
                                // an offset of 0 needs a new adapter because onRefresh replaced
                                // list.
                                adapter.notifyDataSetChanged();
                            }
                            start = list.size();
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("business_order_share_list", "business_order_share_list  error" + error);
                CommomUtil.onLoad(lv);
            }
        };
        VolleyRequest.stringRequestPost(ActivityBusinessPoor.this, App.Url_business_order_share_list, "business_order_share_list", vif, map, 1);

    }


    /**
     * Sends the item_id stored by the receiver; the callbacks use robDialog directly, so
     * showRobDialog must have run first, as the receiver ensures.
     */
    private void rob() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(ActivityBusinessPoor.this, 0));
        map.put("session_id", DataUtil.getInstace().getID(ActivityBusinessPoor.this, 1));
        map.put("item_id", String.valueOf(item_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("business_order_share_occupy", "business_order_share_occupy  result" + result);
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityBusinessPoor.this, "出错");
                    robDialog.dismiss();
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        // RESULT_OK is set for whoever started this activity, before the dialog
                        // changes.
                        setResult(RESULT_OK);
                        if (robDialog != null) {
                            // After 500 ms the loading view becomes the result view with the
                            // follow-up prompt; the runnable checks robDialog again because a
                            // button may have dismissed and cleared it during the delay.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (robDialog == null) {
                                        return;
                                    }
                                    robDialog.rob_tv_title.setVisibility(View.VISIBLE);
                                    robDialog.rob_tv_title.setText("提示");
                                    robDialog.ll_loding.setVisibility(View.GONE);
                                    robDialog.ll_reslut.setVisibility(View.VISIBLE);
                                    robDialog.rob_tv_content.setText("恭喜你！成功抢到，马上跟进？");
                                    robDialog.ll_bt.setVisibility(View.VISIBLE);

                                }
                            }, 500);
                        }
                    } else if (code >= 600 || code == 200) {
                        robDialog.rob_tv_title.setVisibility(View.VISIBLE);
                        robDialog.rob_tv_title.setText("提示");
                        robDialog.ll_loding.setVisibility(View.GONE);
                        robDialog.ll_reslut.setVisibility(View.VISIBLE);
                        robDialog.rob_tv_content.setText(msg);
                        robDialog.ll_bt.setVisibility(View.VISIBLE);
                        robDialog.bt_look.setVisibility(View.GONE);
                        robDialog.rb_view.setVisibility(View.GONE);
                    } else {
                        // Any other code closes the dialog and shows the message as a toast; the
                        // item stays in the list.
                        robDialog.dismiss();
                        robDialog = null;
                        CommomUtil.showToast(ActivityBusinessPoor.this, msg);
                    }

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("business_order_share_occupy", "business_order_share_occupy  error" + error);
                // A network error closes the dialog silently and leaves the list as it is.
                robDialog.dismiss();
                robDialog = null;
            }
        };
        VolleyRequest.stringRequestPost(ActivityBusinessPoor.this, App.Url_business_order_share_occupy, "business_order_share_occupy", vif, map, 1);

    }


    @Override
    public void onRefresh() {
        // Resetting start makes the next reply bind a new adapter to the new list.
        start = 0;
        list = new ArrayList<>();
        addData();
    }


    @Override
    public void onLoadMore() {
        addData();
    }


    private void registerReceiver() {
        bc = new MBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("rob_share_occupy");
        LocalBroadcastManager.getInstance(this).registerReceiver(bc, filter);
    }


    class MBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the claim action is registered, so this check matches each delivered broadcast.
            if (intent.getAction().equals("rob_share_occupy")) {
                // Defaults to 0 when the extra is missing; rob then sends 0.
                item_id = intent.getIntExtra("item_id", 0);
                item = (Share) intent.getSerializableExtra("rob_share_item");
                // The dialog is shown before the request so that rob's callbacks find it non-null.
                showRobDialog(item);
                rob();
            }
        }

    }


    private void showRobDialog(final Share item) {
        // An open dialog is reused; both button listeners are rebound each time so they act on the
        // latest item.
        if (robDialog == null) {
            robDialog = new RobDialog(this, R.style.dialog_style);
        }
        robDialog.setCanceledOnTouchOutside(false);
        robDialog.show();

        robDialog.bt_cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also removes the item from the list, whatever the claim result was.
                robDialog.dismiss();
                robDialog = null;
                removeItem();
            }
        });
        robDialog.bt_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                robDialog.dismiss();
                robDialog = null;
                // The item is removed before routing, so an unknown business_type removes it and
                // opens nothing.
                removeItem();
                Intent intent = null;
                int business_type = item.getBusiness_type();
                // Same routing as the car order list: order_source 2 goes to the finished-order
                // detail, and otherwise business_type 1 to 4 picks the screen keyed by item_id.
                if (item.getOrder_source() == 2) {
                    intent = new Intent(ActivityBusinessPoor.this, ActivityOrderDoneDetail.class);
                    intent.putExtra("order_id", item.getId());
                    intent.putExtra("business_type", item.getBusiness_type());
                    startActivity(intent);
                } else {
                    Class clazz = null;
                    if (business_type == 1) {
                        clazz = ActivityMainTainDetail.class;
                    } else if (business_type == 2) {
                        clazz = ActivityWxrepairDetail.class;
                    } else if (business_type == 3) {
                        clazz = ActivityInsurance_detail.class;
                    } else if (business_type == 4) {
                        clazz = ActivityWxResueDetail.class;
                    } else {
                        return;
                    }
                    intent = new Intent(ActivityBusinessPoor.this, clazz);
                    intent.putExtra("item_id", item.getItem_id());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Removes the Share field through List.remove(Object), which matches by equals, then redraws;
     * start is not lowered, so the next load-more still uses the old count.
     */
    private void removeItem(){
        list.remove(item);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a receiver that was never created.
        if (bc != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bc);
        }
    }
}
