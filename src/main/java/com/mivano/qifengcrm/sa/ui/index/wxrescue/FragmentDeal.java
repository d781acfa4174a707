/*
 * Shows a pull-to-refresh, paged list of records fetched with status "4", and opens a detail
 * screen for the tapped row. onCreateView wires the list in initData and fetches the first page
 * through addData. onRefresh and onLoadMore call addData again. The field start is shared state:
 * it is the offset sent with each request, and after every non-empty page it is set to the number
 * of rows in list. The success handler also reads start to choose between building a new adapter
 * and notifying the existing one, and to drop stale replies.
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

public class FragmentDeal extends Fragment implements XListView.IXListViewListener {


    private View view;
    private XListView lv;
    private WxResueAdapter adapter;
    private List<WxRescue> list;
    private LinearLayout pg;
    /**
     * Offset of the next page to request; 0 means the next successful reply starts a new adapter.
     */
    private int start = 0;
    private TextView tv_num;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_vp_num, null);
        initData();
        addData();
        return view;
    }

    private void initData() {

        list = new ArrayList<WxRescue>();

        lv = (XListView) view.findViewById(R.id.lv);
        pg = (LinearLayout) view.findViewById(R.id.pg);
        tv_num = (TextView)view.findViewById(R.id.tv_num);
        tv_num.setVisibility(View.VISIBLE);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        // 监听item的点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // One row precedes the data in the list, so the tapped row is at position-1 in the
                // adapter, and taps on that leading row are ignored.
                if ((adapter != null) && (adapter.getCount() > 0)) {
                    if(position >=1 ){
                        WxRescue item = (WxRescue) adapter.getItem(position-1);
                        Intent intent = new Intent(getActivity(),
                                ActivityWxResueDetail.class);
                        intent.putExtra("item_id", item.getId());
                        startActivity(intent);

                    }
                }
            }
        });
    }

    private void addData() {

        Map<String, String> map = new HashMap<>();
        // Indexes 0 and 1 of getID supply the account and session ids sent with every request.
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Freezes the offset this request was sent with, so the callback can tell whether start
        // has moved on since.
        final int reqStart = start;
        map.put("status", "4");

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxrescue_item_list", "wxrescue_item_list  result ->" + result);
                // The loading indicators are stopped before the staleness check, so a dropped
                // reply still ends the pull animation.
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
                // Example: a load-more sent with start 8 is still pending when onRefresh resets
                // start to 0. Its reply sees 8 != 0 and is discarded, so old rows are not appended
                // to the fresh list.
                if (reqStart != start) {
                    return;
                }
                BaseEntity<BigWxResue> entity = null;
                // A parse failure leaves entity null, so nothing below runs and the list keeps its
                // current rows.
                try {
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

                        int count = bg.getCount();
                        tv_num.setText("共"+count+"个");
                        List<WxRescue> items = bg.getItems();

                        // Four cases are picked by page size and offset. An empty first page wraps
                        // the adapter around the empty items list itself. Because start stays 0,
                        // the next success builds a new adapter again.
                        if (items.size() == 0 && start == 0) {
                            lv.mFooterView.mHintView.setText("暂无数据");
                            adapter = new WxResueAdapter(getActivity(), items,4);
                            lv.setAdapter(adapter);
                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");

                        } else if (items.size() > 0 && items.size() < 8) {
                            lv.mFooterView.mHintView.setText("已无更多数据");
                            list.addAll(items);

                            if (start == 0) {
                                adapter = new WxResueAdapter(getActivity(), list,4);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // Setting start to the list size makes the next onLoadMore ask for the
                            // row after the last one held.
                            start = list.size();

                        } else {
                            // A page of 8 or more rows is taken to mean more may follow.
                            lv.mFooterView.mHintView.setText("查看更多");
                            list.addAll(items);

                            if (start == 0) {
                                adapter = new WxResueAdapter(getActivity(), list,4);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            start = list.size();
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // start is left unchanged on error, so the next pull resends the same offset.
                LogUtil.d("wxrescue_item_list", "wxrescue_item_list error ->" + error);
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);

            }
        };
        VolleyRequest.stringRequestPost(getActivity(), App.Url_wxrescue_item_list, "wxrescue_item_list", vif, map, 1);
    }

    @Override
    public void onRefresh() {
        start = 0;
        // A fresh list is needed because the start-0 path appends to list before wrapping it, and
        // reusing the old list would keep the earlier rows.
        list = new ArrayList<>();
        addData();

    }

    @Override
    public void onLoadMore() {
        // Sends the current start, which equals the count of rows held, as the next offset.
        addData();
    }

}
