/*
 * Shows a paged list of rescue items fetched with status "2", a total count above it, and a detail
 * screen for a tapped row that can return to remove that row. onCreateView inflates the layout,
 * initData wires the views, and addData posts the current offset. Its callback replaces the list
 * on a first page, appends later pages and moves the offset. A response whose offset no longer
 * matches start is ignored. onActivityResult shrinks both the list and the offset when a row is
 * removed.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrescue;

import android.app.Activity;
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
 * @content 微信救援页面 待确认列表
 */
public class FragmentConfirm extends Fragment implements XListView.IXListViewListener {
    private View view;
    private XListView lv;
    private LinearLayout pg;
    private TextView tv_num;
    /**
     * Rows on screen; replaced by a new list on each accepted first page and appended to
     * otherwise.
     */
    private List<WxRescue> list;
    private WxResueAdapter adapter;
    /**
     * Row whose detail screen was opened last, kept for removal in onActivityResult.
     */
    WxRescue item;
    /**
     * Offset for the next request; it equals list.size() after each non-empty page.
     */
    private int start = 0;
    /**
     * Request code for the detail screen; only this code is handled on return.
     */
    private final int RESULT_CONFIRM = 1;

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
                // Position 0 never opens a row, and position p maps to adapter item p - 1.
                if (adapter != null && adapter.getCount() > 0 && position >= 1) {
                    item = (WxRescue) adapter.getItem(position - 1);
                    Intent intent = new Intent(getActivity(), ActivityWxResueDetail.class);
                    intent.putExtra("item_id", item.getId());
                    // Opened for a result so a RESULT_OK return removes the row from this list.
                    startActivityForResult(intent, RESULT_CONFIRM);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_CONFIRM:
                    // Removal lowers start by one so the next load-more offset still matches the
                    // rows held: 16 rows with one removed gives start 15. start is lowered only if
                    // the row was in the list and start is above 0.
                    if (list.remove(item) && start > 0) {
                        start--;
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    }

    private void addData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Offset at send time; a refresh that resets start before this reply arrives makes the
        // callback ignore it.
        final int reqStart = start;
        map.put("status", "2");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxrescue_item_list", "wxrescue_item_list  result ->" + result);
                // Pull state and spinner are reset before the offset check, so even an ignored
                // response stops them.
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
                // A load-more sent at offset 16 and answered after a refresh sees start 0 and is
                // discarded.
                if (reqStart != start) {
                    return;
                }
                BaseEntity<BigWxResue> entity = null;
                try {
                    // A parse failure leaves entity null, so only the toast is shown.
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
                        // Accepted first page: a new list replaces the rows from before the
                        // refresh.
                        if (start == 0) {
                            list = new ArrayList<>();
                        }
                        int count = bg.getCount();
                        tv_num.setText("共" + count + "个");

                        List<WxRescue> items = bg.getItems();
                        // Empty first page: the adapter wraps the empty response list, and start
                        // remains 0.
                        if (items.size() == 0 && start == 0) {
                            lv.mFooterView.mHintView.setText("暂无数据");
                            adapter = new WxResueAdapter(getActivity(), items, 2);
                            lv.setAdapter(adapter);
                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {

                            // 1 to 7 rows mean the last page and 8 or more mean more may follow.
                            // Pages of 10 then 4 show the load-more hint, then the end hint.
                            if (items.size() > 0 && items.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv.mFooterView.mHintView.setText("查看更多");
                            }

                            list.addAll(items);
                            // The first page needs a new adapter over the new list; later pages
                            // only notify the one already holding it.
                            if (start == 0) {
                                adapter = new WxResueAdapter(getActivity(), list, 2);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The next offset is the total rows held, e.g. 10 + 4 = 14.
                            start = list.size();
                        }

                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On failure only pull state and spinner are reset; rows, offset and count are
                // kept.
                LogUtil.d("wxrescue_item_list", "wxrescue_item_list error ->" + error);
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
            }
        };
        final String url = App.Url_wxrescue_item_list;
        VolleyRequest.stringRequestPost(getActivity(), url, "wxrescue_item_list", vif, map, 1);
    }

    /**
     * Resets the offset; the next first page replaces the list and installs a new adapter over it.
     */
    @Override
    public void onRefresh() {
        start = 0;
        addData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }
}
