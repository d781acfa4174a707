/*
 * Shows a pull-to-refresh, paged list of evaluation items fetched from the wxevaluate_item_list
 * endpoint with grade "2", and opens the car detail screen when a row is tapped. onCreateView
 * inflates the layout, lets initData bind views and listeners, and requests the first page via
 * addData, which onRefresh and onLoadMore call as well. start and list are the paging state shared
 * by these methods: each accepted non-empty page is appended and start advances to the list size,
 * and a refresh clears them before reloading. tv_num shows the server's total count, and the
 * footer hint tells whether more rows can be loaded.
 */
package com.mivano.qifengcrm.sa.ui.index.wxevaluate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigWxEvaluate;
import com.mivano.qifengcrm.sa.entity.WxEvaluate;
import com.mivano.qifengcrm.sa.ui.adapter.WxEvaluateAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;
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

public class FragmentMiddle extends Fragment implements XListView.IXListViewListener{
    private View view;
    private XListView lv;
    private LinearLayout pg;
    private TextView tv_num;
    private WxEvaluateAdapter adapter;
    private List<WxEvaluate> list;
    /**
     * Value sent as start; after each accepted non-empty page it equals the number of rows held in
     * list.
     */
    private int start = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_vp_num, null);
        initData();
        addData();
        return view;
    }

    private void initData() {
        list = new ArrayList<>();
        lv = (XListView) view.findViewById(R.id.lv);
        pg = (LinearLayout) view.findViewById(R.id.pg);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_num.setVisibility(View.VISIBLE);

        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of adapter indexes, so position 0 is not an item and
                // position 2 opens adapter item 1; taps before any data or on an empty list are
                // ignored.
                if(adapter!=null && adapter.getCount()>0 && position >= 1){
                    WxEvaluate item = (WxEvaluate) adapter.getItem(position-1);
                    Intent intent = new Intent(getActivity(), ActivityCarDetail.class);
                    intent.putExtra("customer_id", item.getCustomer_id());
                    intent.putExtra("item_id", item.getCar_id());
                    startActivity(intent);
                }
            }
        });
    }

    private void addData() {
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Offset at send time; if start has changed by the time the response arrives, e.g. a
        // refresh set it from 8 to 0, the response is dropped after the indicators are stopped.
        final int reqStart = start;
        map.put("grade", "2");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxevaluate_item_list", "wxevaluate_item_list  result ->" + result);
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
                if (reqStart != start) {
                    return;
                }
                BaseEntity<BigWxEvaluate> entity = null;
                // On a parse exception entity remains null, so the user sees the toast and the
                // list and offset are unchanged.
                try {
                    entity = ParserCustomer.parserBigWxEvaluate(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错");
                }
                if (entity != null) {
                    // A code other than 200 surfaces the server message without touching the list.
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(getActivity(), entity.getMessage());
                    } else {
                        BigWxEvaluate bg = entity.getData();
                        int count = bg.getCount();
                        tv_num.setText("共" + count + "个");
                        List<WxEvaluate> items = bg.getItems();
                        // An empty first page binds an adapter over the empty response list so no
                        // stale rows remain.
                        if (items.size() == 0 && start == 0) {
                            // 第一页没数据
                            adapter = new WxEvaluateAdapter(getActivity(), items);
                            lv.setAdapter(adapter);
                            lv.mFooterView.mHintView.setText("暂无数据");
                        } else if (items.size() == 0 && start != 0) {
                            // 已无更多数据
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {
                            // Between 1 and 7 items the page is treated as the last; with 8 or
                            // more the load-more hint stays.
                            if (items.size() > 0
                                    && items.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv.mFooterView.mHintView.setText("查看更多");
                            }
                            list.addAll(items);
                            // After a refresh list is a new object, so the first page binds a new
                            // adapter to it; later pages only notify the existing adapter.
                            if (start == 0) {
                                adapter = new WxEvaluateAdapter(getActivity(), list);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Example: pages of 8, 8 and 2 items move start through 8, 16 and 18.
                            start = list.size();
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxevaluate_item_list", "wxevaluate_item_list error ->" + error);
                // Errors leave start as it was, so the next load repeats the same offset.
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), App.Url_wxevaluate_item_list,
                "wxevaluate_item_list", vif, map, 1);
    }

    @Override
    public void onRefresh() {
        // Zeroing the offset and replacing list makes the next response rebuild the adapter as a
        // first page.
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }
}
