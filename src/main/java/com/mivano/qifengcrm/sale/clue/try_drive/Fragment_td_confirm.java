/*
 * Shows a paged, pull-to-refresh list of test-drive bookings fetched by POST with status "2".
 * Tapping a row opens its detail screen, and when that screen returns RESULT_OK the row is dropped
 * locally. addData, the pull listeners and onActivityResult share the row list and the start
 * offset: addData sends start, appends each page to list and then sets start to the number of rows
 * held. onRefresh resets both, and each response checks that start and list still match what its
 * request was sent with, so answers to superseded requests are ignored.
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

public class Fragment_td_confirm extends Fragment implements XListView.IXListViewListener {
    private LinearLayout pg;
    private XListView lv;
    private View view;
    /**
     * Rows loaded so far. onRefresh swaps in a new instance rather than clearing this one, which
     * is how addData's callback tells an outdated response from a current one.
     */
    private List<WxDriver> list;
    private TestDriverAdaper adaper;
    // The list the current adapter was built over.
    private List<WxDriver> shown;
    /**
     * Row last tapped, kept so onActivityResult knows which row to remove; each tap overwrites it.
     */
    WxDriver item;
    /**
     * Request code that ties the detail screen's result back to this fragment.
     */
    private final int COMFIRM = 34;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_test_driver, container, false);
        // initView and addData are posted to the main thread's queue, so they run after
        // onCreateView has returned the inflated view, not inside it.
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
                // List positions are one ahead of the adapter's, so position 0 never opens a
                // detail and position 3 maps to adapter item 2.
                if (adaper != null && adaper.getCount() > 0 && position > 0) {
                    item= (WxDriver) adaper.getItem(position - 1);
                    Intent intent = new Intent(getActivity(), ActivityWxDriverDetail.class);
                    intent.putExtra("item_id", item.getId());
                    startActivityForResult(intent, COMFIRM);
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == COMFIRM) {
                // Removes the row locally without reloading; start follows the rows held.
                list.remove(item);
                // If the first page came back empty, the adapter holds that empty page instead of
                // list, so the row is removed from both when they differ.
                if (shown != null && shown != list) {
                    shown.remove(item);
                }
                // With 20 rows held and one removed, the next load-more asks from offset 19.
                start = list.size();
                adaper.notifyDataSetChanged();
            }
        }
    }
    /**
     * Offset sent as "start". It is 0 before the first page and after a refresh, and equals the
     * number of rows held after each appended page.
     */
    private int start = 0;

    private void addData() {
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Snapshot of the offset and list this request was made with, compared in the callback
        // against the fields' values at answer time.
        final int reqStart = start;
        final List<WxDriver> reqList = list;
        map.put("status", "2");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxtrydriverItem_list", "wxtrydriverItem_list  result ->" + result);
                BaseEntity<BigWxDriver> entity = null;
                // The spinner and the pull animation are stopped before the staleness check, so
                // they end even when the response is dropped.
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
                // If two load-mores both send start 10 and the first appends 10 rows, start
                // becomes 20 and the second answer is dropped here.
                if (reqStart != start || reqList != list) return;// 过期的请求结果
                try {
                    entity = ParserCustomer.parserBigWxDriver(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析已完成的预约出错");
                }
                // A parse failure leaves entity null, so nothing changes after the toast. A code
                // other than 200 shows the server's message instead.
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        BigWxDriver bigWxDriver = entity.getData();
                        List<WxDriver> data = bigWxDriver.getItems();
                        // An empty first page gets its own adapter over the returned list, so
                        // after a refresh that finds nothing, the earlier rows stop showing.
                        if (start == 0 && data.size() == 0) {
                            lv.mFooterView.mHintView.setText("暂无已完成的预约");
                            adaper = new TestDriverAdaper(getActivity(), data);
                            shown = data;
                            lv.setAdapter(adaper);
                        } else if (start != 0 && data.size() == 0) {
                            lv.mFooterView.mHintView.setText("已无更多数据");
                        } else {
                            list.addAll(data);
                            // The first page installs a new adapter over list. This is needed
                            // after a refresh, because the old adapter still wraps the replaced
                            // list; later pages only notify.
                            if (start == 0) {
                                adaper = new TestDriverAdaper(getActivity(), list);
                                shown = list;
                                lv.setAdapter(adaper);
                            } else {
                                adaper.notifyDataSetChanged();
                            }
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
        // A new list, not a cleared one, so any response still in flight for the old list fails
        // the reqList check. The old rows stay on screen until the first page arrives.
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }

}
