/*
 * Shows a paged list of repair items fetched with status "1", a total count above it, and a detail
 * screen for a tapped row. onCreateView binds the count view, wires the list, then sends the first
 * request. Pull-to-refresh and load-more both go through addData, which posts the current offset.
 * Its callback appends rows, sets a new adapter on the first page and moves the offset. The offset
 * start, the list, the adapter and the last opened row are shared by that callback, the refresh
 * handlers and onActivityResult.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrepair;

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
 * @content 微信维修页面 待处理列表
 */
public class FragmentWait extends Fragment implements XListView.IXListViewListener {

    private View view;
    private XListView lv;
    private LinearLayout pg;
    /**
     * Rows on screen; a first-page response replaces it with a new list, and later pages append to
     * it.
     */
    private List<WxRepair> list;
    private WxRepairAdapter adapter;

    @Bind(R.id.tv_num)
    public TextView tv_num;

    /**
     * Offset sent with the next request; after each non-empty page it equals list.size(), e.g. 10
     * after a first page of 10 rows.
     */
    private int start = 0;
    /**
     * Row whose detail screen was opened last, kept so onActivityResult can remove it.
     */
    WxRepair item;
    /**
     * Request code for the detail screen; onActivityResult acts only on this code.
     */
    private final int RESULT_ONE = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_vp_num, container, false);
        // Binding must run before initView, which uses tv_num straight away.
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
                // Position 0 never opens a row, and position p maps to adapter item p - 1.
                if (adapter != null && adapter.getCount() > 0 && position >= 1) {
                    item = (WxRepair) adapter.getItem(position - 1);
                    Intent intent = new Intent(getActivity(), ActivityWxrepairDetail.class);
                    intent.putExtra("item_id", item.getId());
                    // Opened for a result so that a RESULT_OK return can drop this row.
                    startActivityForResult(intent, RESULT_ONE);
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
                case RESULT_ONE:
                    // Dropping the row also lowers start by one so it keeps matching list.size(),
                    // e.g. 10 loaded rows minus one gives 9. start is lowered only if the row was
                    // in the list and start is above 0.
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
        // Offset this request was sent with; the callback compares it with start to spot responses
        // overtaken by a refresh.
        final int reqStart = start;
        map.put("status", "1");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxrepair_item_list", "wxrepair_item_list  result ->" + result);
                // Spinner and pull state are reset before the offset check, so they also stop for
                // a response that is then dropped.
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
                // A refresh sets start back to 0 while an older load-more may still be pending;
                // that response carries its old offset and is ignored here.
                if (reqStart != start) {
                    return;
                }
                BaseEntity<BigWxRepair> entity = null;
                // A parse failure leaves entity null, so the toast is all that happens and the
                // list is unchanged.
                try {
                    entity = ParserCustomer.parserBigWxRepair(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(getActivity(), entity.getMessage());
                    } else {
                        BigWxRepair bg = entity.getData();
                        // First page: a new list drops the rows shown before the refresh.
                        if (start == 0) {
                            list = new ArrayList<>();
                        }
                        int count = bg.getCount();
                        tv_num.setText("共" + count + "个");

                        List<WxRepair> items = bg.getItems();
                        // Empty first page: the adapter is built on the empty response list
                        // itself, and start stays 0.
                        if (items.size() == 0 && start == 0) {
                            lv.mFooterView.mHintView.setText("暂无数据");
                            adapter = new WxRepairAdapter(getActivity(), items);
                            lv.setAdapter(adapter);
                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {

                            // A page of 1 to 7 rows is treated as the last one, and 8 or more
                            // shows the load-more hint. Pages of 10 then 5 show the load-more hint
                            // first and the end hint after.
                            if (items.size() > 0 && items.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv.mFooterView.mHintView.setText("查看更多");
                            }

                            list.addAll(items);
                            // On the first page a new adapter is set over the new list. Later
                            // pages only notify the adapter, which already holds that same list.
                            if (start == 0) {
                                adapter = new WxRepairAdapter(getActivity(), list);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The next offset is the number of rows held, e.g. 10 + 5 = 15 after a
                            // second page.
                            start = list.size();
                        }

                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxrepair_item_list", "wxrepair_item_list error ->" + error);
                // A failure only resets spinner and pull state; list, offset and count stay as
                // they were.
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
            }
        };
        final String url = App.Url_wxrepair_item_list;
        VolleyRequest.stringRequestPost(getActivity(), url, "wxrepair_item_list", vif, map);
    }



    /**
     * Resets the offset, so the next response is treated as the first page and starts a new list.
     */
    @Override
    public void onRefresh() {
        start = 0;
        addData();
    }

    /**
     * Asks for the next page at the current offset; the callback appends the rows.
     */
    @Override
    public void onLoadMore() {
        addData();
    }





}
