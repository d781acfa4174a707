/*
 * Shows a paged list of rescue items fetched with status "3", a total count above it, and a detail
 * screen for a tapped row. onCreateView inflates the layout. initData finds the views and wires
 * refresh, load-more and clicks, and addData posts the current offset. Its success callback
 * appends rows, sets an adapter on the first page and moves the offset. Stale responses are
 * detected with the generation counter, not the offset: onRefresh bumps it and clears list and
 * offset before asking for the first page again.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrescue;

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
import com.mivano.qifengcrm.sa.entity.BigWxResue;
import com.mivano.qifengcrm.sa.entity.WxRescue;
import com.mivano.qifengcrm.sa.ui.adapter.WxResueAdapter;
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
 * @content 微信救援页面 已取消列表
 */
public class FragmentCancel extends Fragment implements XListView.IXListViewListener {
    private View view;
    private XListView lv;
    private LinearLayout pg;
    private TextView tv_num;

    /**
     * Rows on screen; onRefresh replaces it with an empty list, and each non-empty page appends to
     * it.
     */
    private List<WxRescue> list;
    private WxResueAdapter adapter;

    /**
     * Offset sent with the next request; it equals list.size() after each non-empty page, e.g. 8
     * after a first page of 8.
     */
    private int start = 0;

    /**
     * Bumped on every refresh so responses to requests sent before it are ignored.
     */
    private int generation = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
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
                // Position 0 never opens a row, and position p maps to adapter item p - 1.
                if (adapter != null && adapter.getCount() > 0 && position >= 1) {
                    WxRescue item = (WxRescue) adapter.getItem(position - 1);
                    Intent intent = new Intent(getActivity(), ActivityWxResueDetail.class);
                    intent.putExtra("item_id",item.getId());
                    // Started without a result, so rows here are never removed when the detail
                    // screen closes.
                    startActivity(intent);
                }
            }
        });
    }

    private void addData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Selects this list; the adapter below is built with the matching number 3.
        map.put("status", "3");
        // Generation at send time; the callback compares it with the current generation.
        final int requestGeneration = generation;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxrescue_item_list", "wxrescue_item_list  result ->" + result);
                // Responses from before the last refresh are ignored here. For the others, pull
                // state and spinner are reset before parsing, so both stop even if the response
                // is rejected.
                if (requestGeneration != generation) {
                    return;
                }
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
                BaseEntity<BigWxResue> entity = null;
                try {
                    // A parse failure leaves entity null, so only the toast is shown and nothing
                    // changes.
                    entity = ParserCustomer.parserBigWxResue(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(getActivity(), entity.getMessage());
                    } else {
                        BigWxResue bg = entity.getData();
                        // The count text is updated from every accepted response, even one without
                        // rows.
                        int count = bg.getCount();
                        tv_num.setText("共" + count + "个");

                        List<WxRescue> items = bg.getItems();
                        // Empty first page: the adapter wraps the empty response list, and start
                        // stays 0, so the next load-more asks for the first page again.
                        if (items.size() == 0 && start == 0) {
                            lv.mFooterView.mHintView.setText("暂无数据");
                            adapter = new WxResueAdapter(getActivity(), items,3);
                            lv.setAdapter(adapter);
                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {

                            // A page of 1 to 7 rows is treated as the last, and 8 or more shows
                            // the load-more hint. Pages of 8 then 3 give the load-more hint and
                            // then the end hint.
                            if (items.size() > 0 && items.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv.mFooterView.mHintView.setText("查看更多");
                            }

                            list.addAll(items);
                            // start == 0 here means the first page after creation or a refresh,
                            // and onRefresh has already emptied the list. So the new adapter shows
                            // only these rows.
                            if (start == 0) {
                                adapter = new WxResueAdapter(getActivity(), list,3);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The next offset is the total number of rows held, e.g. 8 + 3 = 11.
                            start = list.size();
                        }

                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // This path has no generation check, so any failure, even for an old request,
                // resets the pull state and spinner.
                LogUtil.d("wxrescue_item_list", "wxrescue_item_list error ->" + error);
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
            }
        };
        final String url = App.Url_wxrescue_item_list;
        VolleyRequest.stringRequestPost(getActivity(), url, "wxrescue_item_list", vif, map,1);
    }

    @Override
    public void onRefresh() {
        // Raising the generation makes onMySuccess ignore answers to every request sent before
        // now, including a pending load-more.
        generation++;
        start = 0;
        // The list is emptied now, not when the response arrives, so the first page is never
        // appended to the old rows.
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }

}
