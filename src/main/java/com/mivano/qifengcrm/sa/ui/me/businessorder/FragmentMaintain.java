/*
 * Shows the account's orders of business type 1 as a paged, pull-to-refresh list with a local
 * database cache behind it. Setup is deferred: view lookup, cache display and listener wiring are
 * posted to the main thread, and the first server request is posted 600 ms later. This ordering
 * ensures the request finds the views, preferences and list already set. Each successful response
 * updates the total in the header and in shared preferences, grows the in-memory list, and
 * replaces or extends the cache. Tapping a row opens one of two detail screens, and an accepted
 * edit removes that row from the list or from the cache.
 */
package com.mivano.qifengcrm.sa.ui.me.businessorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigCarInfoOrder;
import com.mivano.qifengcrm.sa.entity.CarInfoOrder;
import com.mivano.qifengcrm.sa.ui.adapter.OrderRecodeAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityOrderDoneDetail;
import com.mivano.qifengcrm.sa.ui.index.wxmaintain.ActivityMainTainDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMaintain extends Fragment implements XListView.IXListViewListener {
    private View view;
    private XListView lv;
    private TextView tv_num;
    private LinearLayout pg;
    private DataBase db;
    /**
     * Set on each row tap and read back in onActivityResult.
     */
    CarInfoOrder item;
    private final int RESULT_ONE = 1;
    private Handler handler;
    private List<CarInfoOrder> list;//预约保养list
    /**
     * Offset sent as the "start" parameter. After each non-empty page it becomes list.size(), e.g.
     * 0, then 8 after an 8-row page.
     */
    private int start = 0;
    private OrderRecodeAdapter adapter;
    private SharedPreferences sp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_vp_num, container, false);
        handler = new Handler();
        // initView must run before addDB and event because they use the views, database and
        // preferences it sets. All three run only after onCreateView has returned the inflated
        // view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                addDB();
                event();
            }
        });

        // The 600 ms delay places the first request after the posted setup above, since addData
        // reads pg, lv, sp and list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addData();
            }
        }, 600);
        return view;
    }

    private void addDB() {
        // Only cached rows of business type 1 are read, and the adapter is bound to this query
        // result, not to list. So until the first non-empty page arrives, tapped rows are not in
        // list, and onActivityResult takes its cache path.
        QueryBuilder qb = new QueryBuilder(CarInfoOrder.class).whereEquals("business_type", 1);
        ArrayList<CarInfoOrder> orders = db.query(qb);
        if (orders.size() > 0) {
            pg.setVisibility(View.GONE);
            adapter = new OrderRecodeAdapter(getActivity(), orders, 1);
            lv.setAdapter(adapter);
            // The total comes from the count saved by the last successful response, or 0 if none
            // was saved.
            tv_num.setText("共" + sp.getInt("f_maintain", 0) + "个");
        }
    }

    private void initView() {
        db = App.dbInstance(getActivity());
        sp = getActivity().getSharedPreferences("num", Context.MODE_PRIVATE);

        lv = (XListView) view.findViewById(R.id.lv);
        pg = (LinearLayout) view.findViewById(R.id.pg);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_num.setVisibility(View.VISIBLE);
        list = new ArrayList<>();
    }

    private void event() {
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapped positions run one ahead of adapter indices, so position 0 is ignored and
                // position 1 maps to item 0.
                if (adapter != null && adapter.getCount() > 0 && position >= 1) {
                    item = (CarInfoOrder) adapter.getItem(position - 1);
                    // Order source 2 opens a detail screen by order ID and business type with no
                    // result expected. Any other source opens the maintenance detail by item ID,
                    // and its answer returns under RESULT_ONE.
                    if (item.getOrder_source() == 2) {
                        Intent intent = new Intent(getActivity(), ActivityOrderDoneDetail.class);
                        intent.putExtra("order_id", item.getId());
                        intent.putExtra("business_type", item.getBusiness_type());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ActivityMainTainDetail.class);
                        intent.putExtra("item_id", item.getItem_id());
                        startActivityForResult(intent, RESULT_ONE);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // item is the row tapped last. On RESULT_OK it is dropped from list and the list is
        // redrawn. A cached row not in list is deleted from the cache and the cache is shown again.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_ONE) {
            if (list.remove(item)) {
                adapter.notifyDataSetChanged();
            } else {
                db.delete(item);
                QueryBuilder qb = new QueryBuilder(CarInfoOrder.class).whereEquals("business_type", 1);
                ArrayList<CarInfoOrder> orders = db.query(qb);
                adapter = new OrderRecodeAdapter(getActivity(), orders, 1);
                lv.setAdapter(adapter);
            }
        }
    }

    private void addData() {
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Offset this request was sent with, compared with start when the response arrives.
        final int requestStart = start;
        map.put("business_type", "1");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("businessorder_order_list", "businessorder_order_list  result ->" + result);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
                // The loading state is reset before this check. Then a response whose offset no
                // longer equals start is dropped, e.g. a load-more sent at 16 but answered after a
                // refresh reset start to 0.
                if (requestStart != start) {
                    return;
                }
                BaseEntity<BigCarInfoOrder> entity = null;
                try {
                    entity = ParserCustomer.parserBigCarInfoOrder(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错");
                }
                // A parse failure leaves entity null, so only the toast appears. A non-200 code
                // shows the server's message and changes nothing else.
                if (entity != null) {
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(getActivity(), entity.getMessage());
                    } else {
                        BigCarInfoOrder bg = entity.getData();
                        int count = bg.getCount();
                        tv_num.setText("共" + count + "个");
                        // The total is persisted so that addDB can show it before the first
                        // response on the next creation.
                        sp.edit().putInt("f_maintain",count).commit();
                        List<CarInfoOrder> items = bg.getItems();
                        // An empty first page binds an empty adapter and clears every cached type
                        // 1 row. An empty later page only changes the footer hint.
                        if (items.size() == 0 && start == 0) {
                            adapter = new OrderRecodeAdapter(getActivity(), items, 1);
                            lv.setAdapter(adapter);
                            lv.mFooterView.mHintView.setText("暂无数据");
                            db.delete(CarInfoOrder.class, new WhereBuilder().equals("business_type", 1));
                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {
                            // A page of 1 to 7 rows is treated as the last one. A page of 8 or
                            // more sets the more-to-load hint.
                            if (items.size() > 0 && items.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv.mFooterView.mHintView.setText("查看更多");
                            }
                            list.addAll(items);
                            // A first page binds a new adapter to list and replaces the type 1
                            // cache with just its rows. Later pages are appended to the cache, and
                            // the adapter already bound to list is only notified.
                            if (start == 0) {
                                adapter = new OrderRecodeAdapter(getActivity(), list, 1);
                                lv.setAdapter(adapter);
                                db.delete(CarInfoOrder.class, new WhereBuilder().equals("business_type", 1));
                                db.save(items);
                            } else {
                                adapter.notifyDataSetChanged();
                                db.insert(items);
                            }
                            start = list.size();
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("businessorder_order_list", "businessorder_order_list error ->" + error);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), App.Url_businessorder_order_list,
                "businessorder_order_list", vif, map);
    }

    @Override
    public void onRefresh() {
        // A new list object is made, so the adapter keeps showing the old rows until the first
        // page arrives and rebinds it.
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses the current offset. If start is still 0, the response is handled as a
        // first page.
        addData();
    }

}
