/*
 * Shows a pull-to-refresh, load-more list of WxMaintain records and opens a tapped row in
 * ActivityMainTainDetail. The records come from the maintenance item-list endpoint with status
 * "3". onCreateView runs initView, event and addData in that order, and the list view's refresh
 * and load-more callbacks call addData again. The reply callback appends each non-empty page to
 * list, builds a new adapter for a first page and sets start to the number of rows held. The
 * detail screen is started without asking for a result, so the rows change only when data is
 * reloaded.
 */
package com.mivano.qifengcrm.sa.ui.index.wxmaintain;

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
import com.mivano.qifengcrm.sa.entity.BigWxMaintain;
import com.mivano.qifengcrm.sa.entity.WxMaintain;
import com.mivano.qifengcrm.sa.ui.adapter.WxMaintainAdapter;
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
 * 已取消
 *
 */
public class FragmentCancell extends Fragment implements XListView.IXListViewListener {

    private View view;
    private XListView lv;
    private LinearLayout pg;
    private TextView tv_num;
    private List<WxMaintain> list;
    private WxMaintainAdapter adapter;

    /**
     * Offset of the next page. onRefresh resets it to 0, and a non-empty page sets it to
     * list.size().
     */
    private int start = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_vp_num, container, false);
        // initView must come first because event uses lv. event creates list and finds tv_num, and
        // the reply callback started by addData needs both.
        initView();
        event();
        addData();
        return view;
    }

    private void initView() {
        pg = (LinearLayout) view.findViewById(R.id.pg);
        lv = (XListView) view.findViewById(R.id.lv);
    }

    private void event() {
        list = new ArrayList<WxMaintain>();
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_num.setVisibility(View.VISIBLE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Skips position 0, which holds no data row, and maps position p to adapter row
                // p-1.
                if (adapter != null && adapter.getCount() > 0 && position >= 1) {
                    WxMaintain item = (WxMaintain) adapter.getItem(position - 1);
                    Intent intent = new Intent(getActivity(), ActivityMainTainDetail.class);
                    intent.putExtra("item_id", item.getId());
                    startActivity(intent);
                }

            }
        });


    }

    /**
     * 获取数据
     */
    private void addData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Kept so that a reply sent for an older offset is ignored once onRefresh has reset start.
        final int reqStart = start;
        map.put("status", "3");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxmaintain_item_list",
                        "wxmaintain_item_list" + "  result ->" + result);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
                // Example: a load-more is sent with start 16 and then a pull to refresh sets start
                // to 0. The late reply has reqStart 16 and is dropped, after the loading state
                // above has been cleared.
                if (reqStart != start) {
                    return;
                }

                BaseEntity<BigWxMaintain> entity = null;
                try {
                    // A thrown parse error leaves entity null, so nothing below runs and list and
                    // start stay as they were.
                    entity = ParserCustomer.parserBigWxMaintain(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错");
                }
                if (entity != null) {

                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(getActivity(), entity.getMessage(), 3L);
                    } else {
                        BigWxMaintain bg = entity.getData();
                        int count = bg.getCount();
                        List<WxMaintain> items = bg.getItems();
                        // On an empty first page the adapter wraps the reply's own empty list, so
                        // list stays empty, start stays 0 and tv_num keeps whatever text it had.
                        if (items.size() == 0 && start == 0) {// 没数据，第一页
                            adapter = new WxMaintainAdapter(getActivity(), items, 3);
                            lv.setAdapter(adapter);
                            lv.mFooterView.mHintView.setText("暂无数据");
                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {
                            // The total is shown only when the page has rows.
                            tv_num.setText("共" + count + "个");
                            // Fewer than 8 rows marks the end of the data. A last page of exactly
                            // 8 rows keeps the load-more hint, so one more request, which returns
                            // no rows, is needed to show the end hint.
                            if (items.size() > 0 && items.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv.mFooterView.mHintView.setText("查看更多");
                            }
                            // For a first page, list is the empty list that onRefresh or event
                            // created. For later pages it is the list the adapter already wraps,
                            // so notifyDataSetChanged sees the appended rows.
                            list.addAll(items);
                            if (start == 0) {
                                // The third argument is the same value that is sent as status.
                                adapter = new WxMaintainAdapter(getActivity(), list, 3);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();

                            }
                            // Example: pages of 8 and then 5 rows set start to 8 and then 13.
                            start = list.size();
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxmaintain_item_list",
                        "wxmaintain_item_list" + " error ->" + error);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);

            }
        };
        VolleyRequest.stringRequestPost(getActivity(),
                App.Url_wxmaintain_item_list,
                "wxmaintain_item_list", vif, map);

    }


    @Override
    public void onRefresh() {
        start = 0;
        // The list is replaced here and not in the reply, so the old adapter keeps showing the
        // earlier rows until a non-empty first-page reply sets a new adapter over this list.
        list = new ArrayList<WxMaintain>();
        addData();
    }

    @Override
    public void onLoadMore() {
        addData();

    }

}
