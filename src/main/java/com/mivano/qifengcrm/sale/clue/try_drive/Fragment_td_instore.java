/*
 * Shows a paged, pull-to-refresh list of test-drive bookings fetched by POST with status "4", and
 * opens the detail screen for a tapped row. The start offset and the row list are shared between
 * addData and the pull listeners. Each page is appended to list and start becomes the number of
 * rows held, while onRefresh zeroes start and replaces list. Every response is checked against the
 * offset and list captured when its request was sent, so results of superseded requests are
 * skipped.
 */
package com.mivano.qifengcrm.sale.clue.try_drive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.TestDriverAdaper;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigWxDriver;
import com.mivano.qifengcrm.util.entity.WxDriver;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信试驾到店
 */
public class Fragment_td_instore extends Fragment implements XListView.IXListViewListener {
    private LinearLayout pg;
    private XListView lv;
    private View view;
    /**
     * Rows held so far. onRefresh replaces this reference, and the callback compares references to
     * spot outdated responses.
     */
    private List<WxDriver> list;
    private TestDriverAdaper adaper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_test_driver, container, false);
        // View lookup and the first request are posted to the main thread's queue, so they run
        // after onCreateView has returned the view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                addData();
            }
        });
        return view;
    }

    private void initView() {
        pg = (LinearLayout) view.findViewById(R.id.pg_task);
        lv = (XListView) view.findViewById(R.id.lv_td_wait);
        list = new ArrayList<>();
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items sit one position behind the list's, so position 0 opens nothing
                // and position 2 shows adapter item 1.
                if (adaper != null && adaper.getCount() > 0 && position > 0) {
                   WxDriver item= (WxDriver) adaper.getItem(position - 1);
                    Intent intent = new Intent(getActivity(), ActivityWxDriverDetail.class);
                    intent.putExtra("item_id", item.getId());
                    // No request code is used, so the detail screen's outcome does not update this
                    // list.
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Offset for the next page: 0 at first and after a refresh, otherwise the number of rows
     * appended so far.
     */
    private int start = 0;

    private void addData() {
        Map<String, String> map = new HashMap<>();
        // The account and session ids come from DataUtil with indexes 0 and 1.
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Captured so the callback can tell whether start or list changed while the request was in
        // flight.
        final int reqStart = start;
        final List<WxDriver> reqList = list;
        map.put("status", "4");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxtrydriverItem_list", "wxtrydriverItem_list  result ->" + result);
                BaseEntity<BigWxDriver> entity = null;
                // Loading indicators are cleared before the staleness check, so they stop even
                // when the result is discarded.
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
                // Two load-mores sent with start 10: the first to succeed appends and sets start
                // to 20, so the other returns here.
                if (reqStart != start || reqList != list) return;// 过期的请求结果
                try {
                    entity = ParserCustomer.parserBigWxDriver(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析已完成的预约出错");
                }
                // A parse error leaves entity null and only the toast is shown. A non-200 code
                // only shows the server's message.
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        BigWxDriver bigWxDriver = entity.getData();
                        List<WxDriver> data = bigWxDriver.getItems();
                        // An empty first page gets an adapter over the empty returned list,
                        // replacing whatever rows were shown before a refresh.
                        if (start == 0 && data.size() == 0) {
                            lv.mFooterView.mHintView.setText("暂无已完成的预约");
                            adaper = new TestDriverAdaper(getActivity(), data);
                            lv.setAdapter(adaper);
                        } else if (start != 0 && data.size() == 0) {
                            lv.mFooterView.mHintView.setText("已无更多数据");
                        } else {
                            list.addAll(data);
                            // The first page needs a new adapter because the old one may still
                            // wrap the list that onRefresh discarded; later pages only notify.
                            if (start == 0) {
                                adaper = new TestDriverAdaper(getActivity(), list);
                                lv.setAdapter(adaper);
                            } else {
                                adaper.notifyDataSetChanged();
                            }
                            // After a first page of 10 rows and a second of 5, start becomes 15.
                            start = list.size();
                        }
                    } else {
                        CommomUtil.showToast(getActivity(), msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxtrydriverItem_list", "wxtrydriverItem_list  error ->" + error);
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), App.UrlwxtrydriverItem_list, "wxtrydriverItem_list", vif, map);
    }

    @Override
    public void onRefresh() {
        start = 0;
        // A new list, so responses still pending for the old one fail the reqList check. The
        // previous rows stay visible until new data arrives.
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }

}
