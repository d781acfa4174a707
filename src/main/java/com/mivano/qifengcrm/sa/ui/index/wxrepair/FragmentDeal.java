/*
 * Shows the repair orders that the server returns for status "4" as a paged, pull-to-refresh list,
 * with the server's total count above it. onCreateView binds the views, wires the listeners and
 * asks for the first page. addData posts the current offset start. Its reply appends rows to list,
 * builds the adapter only when start is 0, and then sets start to list.size(). onRefresh resets
 * start and list before asking again, and onLoadMore continues from start. Tapping a row only
 * opens the detail screen; nothing comes back to change this list.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrepair;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigWxRepair;
import com.mivano.qifengcrm.sa.entity.WxRepair;
import com.mivano.qifengcrm.sa.ui.adapter.WxRepairAdapter;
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
 * Description:已处理 的 维修单
 */
public class FragmentDeal extends Fragment implements XListView.IXListViewListener {
    /**
     * Root view from onCreateView, used by initView to find lv and pg.
     */
    private View view;
    /**
     * Must not be private, because the view binder writes it directly.
     */
    @Bind(R.id.tv_num)
    public TextView tv_num;
    private XListView lv;
    private LinearLayout pg;
    /**
     * Null until the first successful reply, which is why the click handler checks it.
     */
    private WxRepairAdapter adapter;
    /**
     * Rows from all pages since the last refresh; the adapter wraps this same object after a
     * non-empty first page.
     */
    private List<WxRepair> list;
    /**
     * Offset sent with the next request; equals list.size() after each non-empty page.
     */
    private int start = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_vp_num, container, false);
        // Binding must happen before initView uses tv_num.
        ButterKnife.bind(this, view);
        initView();
        event();
        addData();
        return view;
    }

    private void initView() {
        tv_num.setVisibility(View.VISIBLE);
        lv = (XListView) view.findViewById(R.id.lv);
        pg = (LinearLayout) view.findViewById(R.id.pg);
        list = new ArrayList<>();
    }

    private void event() {
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    if (adapter.getCount() > 0) {
                        // Position 0 is skipped; position N opens adapter item N-1.
                        if (position >= 1) {
                            WxRepair item = (WxRepair) adapter.getItem(position - 1);
                            Intent intent = new Intent(getActivity(), ActivityWxrepairDetail.class);
                            intent.putExtra("item_id", item.getId());
                            // Started without a result, so returning from the detail screen leaves
                            // the rows unchanged.
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    private void addData() {
        Map<String, String> map = new HashMap();
        // account_id and session_id are taken from DataUtil by index 0 and 1.
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Offset at send time; the callback drops the reply if start has changed since then.
        final int reqStart = start;
        map.put("status", "4");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxrepair_item_list", "wxrepair_item_list  result ->" + result);
                // These calls run before the stale check, so loading stops even when the reply is
                // dropped.
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
                // Example: a load-more is sent at start 20, then a refresh sets start to 0; the
                // older reply no longer matches and is ignored.
                if (reqStart != start) {
                    return;
                }
                BaseEntity<BigWxRepair> entity = null;
                try {
                    // A parse exception shows a toast and leaves entity null; nothing else
                    // changes.
                    entity = ParserCustomer.parserBigWxRepair(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错");
                }
                if (entity != null) {
                    // A code other than 200 shows the server's message and keeps rows and offset.
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(getActivity(), entity.getMessage());
                    } else {
                        BigWxRepair bg = entity.getData();
                        int count = bg.getCount();
                        // Server total, which can be larger than the number of rows loaded.
                        tv_num.setText("共" + count + "个");
                        List<WxRepair> items = bg.getItems();
                        if (items.size() == 0 && start == 0) {
                            lv.mFooterView.mHintView.setText("暂无数据");
                            // An empty first page gets an adapter over the empty items, which
                            // clears rows shown from before a refresh.
                            adapter = new WxRepairAdapter(getActivity(), items, 4);
                            lv.setAdapter(adapter);
                        } else if (items.size() == 0 && start != 0) {
                            // start is left unchanged, so the next load-more asks for the same
                            // offset.
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {
                            // 1 to 7 rows get the end-of-data hint, and 8 or more get the see-more
                            // hint.
                            if (items.size() > 0 && items.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv.mFooterView.mHintView.setText("查看更多");
                            }
                            list.addAll(items);
                            // Only the first page creates the adapter; later pages grow the list
                            // it already wraps and just notify.
                            if (start == 0) {
                                adapter = new WxRepairAdapter(getActivity(), list, 4);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Example: 10 rows at start 0 give start 10; a next page of 4 gives
                            // 14.
                            start = list.size();
                        }
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // Failures are only logged; start stays put, so the same page is asked for again.
                LogUtil.d("wxrepair_item_list", "wxrepair_item_list error ->" + error);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
            }

        };
        VolleyRequest.stringRequestPost(getActivity(),
                App.Url_wxrepair_item_list,
                "wxrepair_item_list", vif, map);
    }

    /**
     * @see XListView#setXListViewListener(XListView.IXListViewListener)
     */
    @Override
    public void onRefresh() {
        start = 0;
        // Resetting start before the request makes replies still in flight fail the stale check.
        list = new ArrayList<>();
        addData();
    }

    /**
     * @see XListView#setXListViewListener(XListView.IXListViewListener)
     */
    @Override
    public void onLoadMore() {
        // Continues from the current start.
        addData();
    }
}
