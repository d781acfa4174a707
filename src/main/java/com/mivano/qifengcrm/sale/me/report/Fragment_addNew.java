/*
 * Draws a grouped bar chart comparing new-customer counts for this month and today across three
 * series: store average, the user, and store maximum. After the view is inflated, a posted task
 * binds the views, draws the values cached in the sp_db preferences, then posts a request. A
 * successful reply replaces the chart and the analysis text and writes them back to that cache.
 * Pull-down refresh reruns the request, and the reply and error callbacks end the refresh with 0
 * for success or 1 for failure. The chart builder only stores its result in the data field, which
 * callers then pass to setData.
 */
package com.mivano.qifengcrm.sale.me.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.litesuits.orm.db.DataBase;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserPerson;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.ClientData;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 个人简报--->新增客户柱状图
 */
public class Fragment_addNew extends Fragment {
    private RequestQueue queue;
    private TextView tv_result;
    /**
     * Raw strings from the last successful reply; the float fields below hold their parsed values.
     */
    private String month_average;
    private String month_mine;
    private String month_max;
    private String today_average;
    private String today_mine;
    private String today_max;
    private String text;

    /**
     * These start at zero and are overwritten only by a successful reply; addDB reads its own
     * local copies from the cache instead.
     */
    private float m_aver = 0;
    private float m_mine = 0;
    private float m_max = 0;
    private float t_aver = 0;
    private float t_mine = 0;
    private float t_max = 0;

    /**
     * sp holds the login session (prefs file "loading"); sp_db caches the last chart values and
     * analysis text under the keys m_aver, m_mine, m_max, t_aver, t_mine, t_max and result.
     */
    private SharedPreferences sp;
    private ClientData customersMonth;
    private ClientData customersToday;
    private BarChart barChart;//柱状图
    private BarData data;
    private BarDataSet dataSet;
    private LinearLayout ll_addNew;
    private List<String> times;
    private View view;
    private PullToRefreshLayout pull;

    private DataBase db = null;
    private SharedPreferences  sp_db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_addnew, container, false);
        // Posted so init runs after onCreateView has returned the inflated view; addDB must come
        // after init because it uses the chart, text view and sp_db set there, and it draws cached
        // numbers before the network reply arrives.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                init();
                addDB();
                getDataFromInter();
            }
        });
        return view;
    }

    private void init() {
        sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        sp_db = getActivity().getSharedPreferences("sp_db", Context.MODE_PRIVATE);
        db = App.dbInStroeInstance(getActivity());
        ll_addNew = (LinearLayout)view.findViewById(R.id.ll_addNew);
        tv_result = (TextView) view.findViewById(R.id.tv_result);
        barChart = (BarChart)view.findViewById(R.id.chart1);
        //下拉刷新
        pull = (PullToRefreshLayout) view.findViewById(R.id.refresh_add_new);
        pull.setPullUpEnable(false);
        //设置下拉刷新监听器
        pull.setOnPullListener(new MyPullListener());//将该类作为监听器去监听
        barChart.invalidate();
        //关闭柱状图缩放
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(false);
        // With the legend hidden, the dataset labels 店平均, 我 and 店最高 are not shown as a key to the
        // colours.
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
    }

    // 先显示本地缓存的数据
    private void addDB(){

        // Missing keys default to 0 and an empty string, so on first launch the chart shows
        // zero-height bars and no analysis text.
        float m_mine = sp_db.getFloat("m_mine", 0);
        float t_aver = sp_db.getFloat("t_aver", 0);
        float t_mine = sp_db.getFloat("t_mine", 0);
        float t_max = sp_db.getFloat("t_max", 0);
        float m_max = sp_db.getFloat("m_max", 0);
        float m_aver = sp_db.getFloat("m_aver", 0);
        String result = sp_db.getString("result", "");

        // init only fills the data field; the chart shows nothing new until the setData and
        // invalidate calls below.
        init(barChart,m_aver,t_aver,m_mine,t_mine,m_max,t_max);
        barChart.setData(data);
        barChart.animateXY(1000, 1000);
        barChart.invalidate();
        tv_result.setText(result);
    }
    /*
     * 建立柱状图
     * m_aver:月平均客户数      m_mine:月我的客户数      m_max:月最高值
     * t_aver:今日平均客户数    t_mine:今日我的客户数     t_max:今日最高值
     */
    private void init(BarChart barChart, float m_aver, float t_aver, float m_mine, float t_mine,
                      float m_max, float t_max) {

        barChart.setDescription("");

        // Hides the right axis and vertical grid lines, starts the left axis at zero, and labels x
        // index 0 as 本月 and index 1 as 今日, matching the x indices that getDataSet gives its
        // entries.
        XAxis xAxis = barChart.getXAxis();
        YAxis yAxis = barChart.getAxisRight();
        //不显示右边
        yAxis.setEnabled(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        //x轴展示线
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        YAxis yyAxis = barChart.getAxisLeft();
        yyAxis.setAxisLineWidth(0);   //y轴坐标线宽度
        yyAxis.setStartAtZero(true);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // x轴显示值
        ArrayList<String> xvals = new ArrayList<>();
        xvals.add("本月");
        xvals.add("今日");
        // Replaces the data field on each call, so a refresh swaps in new data rather than adding
        // to the old.
        data = new BarData(xvals, getDataSet(m_aver, t_aver, m_mine, t_mine, m_max, t_max));
    }



    /*
     * 组装柱状图数据
     * m_aver:月平均客户数      m_mine:月我的客户数      m_max:月最高值
     * t_aver:今日平均客户数    t_mine:今日我的客户数     t_max:今日最高值
     */
    private ArrayList<IBarDataSet> getDataSet(float m_aver, float t_aver, float m_mine, float t_mine,
                                              float m_max, float t_max) {

        // 柱状图第一组
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        // Each series holds one month entry at x index 0 and one today entry at x index 1; with
        // three datasets the chart draws three adjacent bars per label, in the order the sets are
        // added below: store average, me, store maximum.
        BarEntry y1 = new BarEntry(m_aver, 0);
        BarEntry y11 = new BarEntry(t_aver, 1);
        yVals1.add(y1);
        yVals1.add(y11);
        // 柱状图第二组
        ArrayList<BarEntry> yVals2 = new ArrayList<>();
        BarEntry y2 = new BarEntry(m_mine, 0);
        BarEntry y21 = new BarEntry(t_mine, 1);
        yVals2.add(y2);
        yVals2.add(y21);
        // 柱状图第三组
        ArrayList<BarEntry> yVals3 = new ArrayList<>();
        BarEntry y3 = new BarEntry(m_max, 0);
        BarEntry y31 = new BarEntry(t_max, 1);
        yVals3.add(y3);
        yVals3.add(y31);

        BarDataSet barDataSet1 = new BarDataSet(yVals1, "店平均");
        barDataSet1.setColor(Color.parseColor("#FF8A80"));
        // Shows each bar value rounded half-up to one decimal: 2.46 prints as 2.5, and a whole 3
        // prints as 3.0 because the float is turned into text with a trailing .0.
        barDataSet1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                float f1 = (float) new BigDecimal(value).setScale(1,  BigDecimal.ROUND_HALF_UP).doubleValue();
                return f1 + "";
            }
        });
        BarDataSet barDataSet2 = new BarDataSet(yVals2, "我");
        barDataSet2.setColor(Color.parseColor("#03A9F5"));
        barDataSet2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                float f1 = (float) new BigDecimal(value).setScale(1,  BigDecimal.ROUND_HALF_UP).doubleValue();
                return f1 + "";
            }
        });
        BarDataSet barDataSet3 = new BarDataSet(yVals3, "店最高");
        barDataSet3.setColor(Color.parseColor("#FFD54F"));
        barDataSet3.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                float f1 = (float) new BigDecimal(value).setScale(1,  BigDecimal.ROUND_HALF_UP).doubleValue();
                return f1 + "";
            }
        });

        ArrayList<IBarDataSet> datasets = new ArrayList<>();
        datasets.add(barDataSet1);
        datasets.add(barDataSet2);
        datasets.add(barDataSet3);
        return datasets;

    }

    // 网络请求数据
    private void getDataFromInter() {

        // Both default to "0" if no login has been stored; they are sent with the POST request.
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        Map<String, String> map = new HashMap<>();
        map.put("session_id", session_id);
        map.put("account_id", account_id);

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {

                LogUtil.d("Fragment_addNew", "Fragment_addNew  response->" + result);
                BaseEntity<ClientData> entity = null;
                try {
                    // A parse failure leaves entity null, so only a pending refresh is ended as
                    // failed and the chart keeps its cached values.
                    entity = ParserPerson.parserClinet(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错", 888L);
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    // Only code 200 updates the chart; any other code shows the server message and
                    // ends the refresh as failed.
                    if (code == 200) {
                        ClientData clientData = entity.getData();
                        month_average = clientData.getMonth_average();
                        // Float.parseFloat throws on null or non-numeric text, and this code is
                        // outside the try block above, so such a field ends the callback with that
                        // exception before the chart or cache changes.
                        m_aver = Float.parseFloat(month_average);
                        month_mine = clientData.getMonth_mine();
                        m_mine = Float.parseFloat(month_mine);
                        month_max = clientData.getMonth_max();
                        m_max = Float.parseFloat(month_max);

                        today_average = clientData.getToday_average();
                        t_aver = Float.parseFloat(today_average);
                        today_mine = clientData.getToday_mine();
                        t_mine = Float.parseFloat(today_mine);
                        today_max = clientData.getToday_max();
                        t_max = Float.parseFloat(today_max);

                        text = clientData.getText();
                        System.out.println("month_average+++++++++" + month_average);

                        System.out.println("m_aver+++++++++" + m_aver);
                        barChart.setDragEnabled(true);
                        barChart.setScaleEnabled(false);
                        init(barChart,m_aver,t_aver,m_mine,t_mine,m_max,t_max);
                        barChart.setData(data);
                        barChart.animateXY(1000, 1000);
                        barChart.invalidate();
                        tv_result.setText("分析：" + text);
                        // commit writes synchronously; the saved result text already carries the
                        // 分析： prefix, so addDB can show it unchanged on the next open.
                        sp_db.edit()
                                .putFloat("m_aver", m_aver)
                                .putFloat("m_mine", m_mine)
                                .putFloat("t_aver", t_aver)
                                .putFloat("t_mine", t_mine)
                                .putFloat("t_max", t_max)
                                .putFloat("m_max", m_max)
                                .putString("result", tv_result.getText().toString())
                                .commit();
                        // 0 marks the refresh as succeeded.
                        pull.refreshFinish(0);
                    } else {
                        CommomUtil.showToast(getActivity(), msg);
                        pull.refreshFinish(1);
                    }
                } else {
                    pull.refreshFinish(1);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Errors are logged and end a pending refresh as failed, and the chart keeps
                // showing what it last had.
                LogUtil.d("Fragment_addNew", "Fragment_addNew  error->" + error);
                pull.refreshFinish(1);
            }
        };
        // Tagged addNewPost; the response reaches onMySuccess or onMyError above.
        VolleyRequest.stringRequestPost(getActivity(),
                App.urlCustomer_new, "addNewPost", vif, map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the handle from App.dbInStroeInstance; the null check covers a destroy before the
        // posted init ran, and close errors are only printed.
        try {
            if(db != null){
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for the pull-to-refresh layout; pull-up is disabled in init, so only onRefresh does
     * any work.
     */
    class MyPullListener implements PullToRefreshLayout.OnPullListener{

        // 刷新状态变化时回调
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Without a network the refresh ends as failed at once and no request is sent.
            if (!CommomUtil.isNetworkAvailable(getActivity())) {
                // 1: 刷新失败
                pull.refreshFinish(1);
            } else {
                Handler handler = new Handler();
                // The refresh is finished from the request's response or error callbacks.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新
                        getDataFromInter();
                    }
                }, 10);
            }
        }
        // 加载中状态变化时回调
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        }
    }
}
