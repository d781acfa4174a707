/*
 * Shows the current month's sales plan, order and delivery figures as numbers, a completion
 * percentage and three bars, above a list of every plan row. onCreateView first fills the list and
 * figures from the Sales_list rows cached in the local database, then posts the session and
 * account ids to the report endpoint. A successful response replaces the list, the figures and the
 * cached rows, and an empty one clears them. Pull-down refresh sends the same request again. The
 * database handle opened in onCreateView is closed in onDestroy.
 */
package com.mivano.qifengcrm.sale.me.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.Sale_planAdapter;
import com.mivano.qifengcrm.parse.ParserManager;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Sales_list;
import com.mivano.qifengcrm.view.RectangleView;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：我的-销售计划
 */
@SuppressLint("SimpleDateFormat")
public class Fragment_sale_plan extends Fragment {
    private View view;
    private PullToRefreshLayout pull;
    private RectangleView rv_plan, rv_order, rv_deliver;
    private TextView tv_paln_num, tv_order_num, tv_deliver_num, tv_percent;
    private ListView listView;
    /**
     * Opened in onCreateView and closed in onDestroy, so it is null before the view is created.
     */
    private DataBase db = null;
    /**
     * Holds the rows of the last response with code 200, and is also the list that addNull hands
     * to the adapter.
     */
    private List<Sales_list> list;
    private Sale_planAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sale_paln, container, false);
        db = App.dbInStroeInstance(getActivity());
        // initView must run first, because addDB and addData write to the list, text views and
        // bars that it looks up.
        initView();
        // Cached rows are shown at once, so the screen has data while the network request is still
        // pending.
        addDB();
        addData();
        return view;
    }

    /*
        *从本地数据库中取得数据
        */
    @SuppressLint("SimpleDateFormat")
    private void addDB() {
        // The builder has no conditions, so every cached Sales_list row is loaded.
        QueryBuilder qb = new QueryBuilder(Sales_list.class);

        ArrayList<Sales_list> list = db.query(qb);
        adapter = new Sale_planAdapter(list, getActivity());
        listView.setAdapter(adapter);
        addProgress(list);
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.lv_sale_paln);
        tv_paln_num = (TextView) view.findViewById(R.id.tv_paln_num);
        tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
        tv_deliver_num = (TextView) view.findViewById(R.id.tv_deliver_num);
        pull = (PullToRefreshLayout) view.findViewById(R.id.pull_sale_paln);
        tv_percent = (TextView) view.findViewById(R.id.tv_done_percent);
        rv_order = (RectangleView) view.findViewById(R.id.rv_sale_order);
        rv_plan = (RectangleView) view.findViewById(R.id.rv_plan_num);
        rv_deliver = (RectangleView) view.findViewById(R.id.rv_sale_deliver);
        // Only pull-down refresh is used, and onLoadMore in MyPullListener does nothing.
        pull.setPullUpEnable(false);
        pull.setOnPullListener(new MyPullListener());
        rv_order.setBt_color(R.color.bule_pro);
        rv_order.setColor(R.color.bule_soft);
        rv_plan.setBt_color(R.color.red_softs);
        rv_plan.setColor(R.color.red_init);
        rv_deliver.setBt_color(R.color.yellow_pro);
        rv_deliver.setColor(R.color.yellow_init);
        // Lets pull-down start only when the list is scrolled to its top, so that a drag in the
        // middle of the list scrolls it. Returning false leaves the event for the ListView to
        // handle as usual.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pull.requestDisallowInterceptTouchEvent(false);
                        pull.setPullDownEnable(false);
                        // The top counts as reached when the first row is visible and its top edge
                        // is not above the list's top padding. With no rows, getChildAt(0) is
                        // null, so pull-down stays off for that gesture.
                        if (listView.getFirstVisiblePosition() == 0
                                && listView.getChildAt(0) != null
                                && listView.getChildAt(0).getTop() >= listView.getPaddingTop()) {
                            pull.requestDisallowInterceptTouchEvent(true);
                            pull.setPullDownEnable(true);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Lifting the finger turns pull-down back on, so the next touch starts
                        // from the enabled state.
                        pull.requestDisallowInterceptTouchEvent(true);
                        pull.setPullDownEnable(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    class MyPullListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            if (!CommomUtil.isNetworkAvailable(getActivity())) {
                // Passing 1 ends the refresh as failed; onMySuccess passes 0 only for a parsed
                // reply with code 200.
                pull.refreshFinish(1);
            } else {
                // addData only starts an asynchronous request, so the refresh ends when its
                // response or error arrives.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addData();
                    }
                }, 100);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    }

    @SuppressLint("SimpleDateFormat")
    private void addData() {
        // Both ids come from the "loading" preferences and are sent as "0" when they have not been
        // saved.
        SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("account_id", sp.getString("account_id", "0"));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {   //请求成功时调用此方法
                LogUtil.d("reportPlan", "reportPlan  result ->" + result);
                BaseEntity<List<Sales_list>> entity = null;
                try {
                    // A parse failure leaves entity null, so the refresh ends with 1 and the
                    // screen keeps what it showed.
                    entity = ParserManager.parserKhSales(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错", 888L);
                }
                // The refresh is finished before the code is checked, so the spinner stops on
                // every reply, including error codes.
                pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    switch (code) {
                        case 200:
                        /*添加数据*/
                            list = entity.getData();
                            // An empty result clears the list, the cache and the figures rather
                            // than keeping the old ones.
                            if (list.size() == 0) {
                                addNull();
                            } else {
                                adapter = new Sale_planAdapter(list, getActivity());
                                listView.setAdapter(adapter);
                                addProgress(list);
                                try {
                                    // Deleting before saving makes the cache match this response
                                    // exactly, so the next addDB shows the same rows. A database
                                    // error is only printed, because the screen has already been
                                    // updated.
                                    db.deleteAll(Sales_list.class);
                                    db.save(list);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            try {
                                // For any code other than 200, the server's message is shown and
                                // the current data stays on screen.
                                CommomUtil.showToast(getActivity(), msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("reportPlan", "reportPlan  error ->" + error);
                pull.refreshFinish(1);
            }
        };
        VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlreportPlan, "reportPlan", vif, map, 1);
    }


    /*
    *添加外圈的进度
    */

    @SuppressLint("SimpleDateFormat")
    private void addProgress(List<Sales_list> list) {
        // Current month as text: month 3 of year Y becomes "Y-03", which rows are matched against.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        String date_now = format.format(System.currentTimeMillis());
        // The loop does not stop at a match, so when several rows match the month, the last one
        // sets the figures.
        for (int i = 0; i < list.size(); i++) {
            Sales_list sale = list.get(i);
            // getM pads the month so it matches the two-digit month of the format; month 3 gives
            // "03".
            String get_date = sale.getYear() + "-" + getM(String.valueOf(sale.getMonth()));
            if (get_date.equals(date_now)) {
                tv_paln_num.setText(String.valueOf(sale.getPlan_num()));
                tv_order_num.setText(String.valueOf(sale.getOrder_num()));
                tv_deliver_num.setText(String.valueOf(sale.getDelivery_num()));
                // With 45 orders and a plan of 60, the percentage is 100 × 45 / 60 = 75, shown as
                // "75.0%". With orders but a plan of 0, the percentage text is left unchanged.
                if (sale.getOrder_num() == 0) {
                    tv_percent.setText("0%");
                } else if (sale.getPlan_num() != 0) {
                    float percent = 100.0F * sale.getOrder_num() / sale.getPlan_num();
                    DecimalFormat df = new DecimalFormat("#.0");
                    tv_percent.setText(df.format(percent) + "%");
                }
                /*传递信息*/
                final int plan_num = sale.getPlan_num();
                final int pb_order_num = sale.getOrder_num();
                final int pb_deliver_num = sale.getDelivery_num();
                // Bar values are applied 500 ms later and redrawn with postInvalidate. All three
                // bars take the plan as their maximum, so the plan bar is always full and the
                // other two show their share of it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rv_order.setVal(pb_order_num);
                        rv_order.setMax(plan_num);
                        rv_plan.setMax(plan_num);
                        rv_plan.setVal(plan_num);
                        rv_deliver.setMax(plan_num);
                        rv_deliver.setVal(pb_deliver_num);
                        rv_order.postInvalidate();
                        rv_deliver.postInvalidate();
                        rv_plan.postInvalidate();
                    }
                }, 500);

            }
        }
    }

    /**
     * 判断时间月份是否为一位数
     */
    private String getM(String month) {
        // A one-character month gets a leading zero ("7" becomes "07"), and "11" is returned
        // unchanged.
        if (month.length() == 1) {
            return "0" + month;
        } else {
            return month;
        }
    }


    private void addNull() {
        // The adapter gets the empty response list, and the cache is cleared, so the next start
        // shows no rows either.
        adapter = new Sale_planAdapter(list, getActivity());
        listView.setAdapter(adapter);
        db.deleteAll(Sales_list.class);
        tv_paln_num.setText("-");
        tv_order_num.setText("-");
        tv_deliver_num.setText("-");
        tv_percent.setText("-");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing is wrapped so that a failure while closing only prints and cannot break fragment
        // teardown.
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
