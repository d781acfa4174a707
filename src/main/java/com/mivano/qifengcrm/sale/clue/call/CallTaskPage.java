/*
 * Base for a paged list of call tasks: subclasses pass the layout, page type, request URL and tag,
 * and supply the row adapter. onCreateView wires the list, subscribes to MAction events and loads
 * the first page. onRefresh and onLoadMore both lead into addData, whose response appends rows,
 * replaces the adapter on the first page and advances start. Request and response share start and
 * list, and a response that no longer matches them is dropped.
 */
package com.mivano.qifengcrm.sale.clue.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.CallTodo;
import com.mivano.qifengcrm.util.entity.Customer_list;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A page of call tasks of ActivityTaskCall (FragmentDone, FragmentFutrueTask), loaded page by
 * page from url; a row opens the customer. The page's refresh button posts
 * MAction("task_call", type).
 */
public abstract class CallTaskPage extends Fragment implements XListView.IXListViewListener {
    private final int layout;
    /**
     * Compared with MAction.getType so that only the matching page refreshes when task_call is
     * posted on the bus.
     */
    private final int type;
    private final String url;
    /**
     * Used as the log tag and as the request tag passed to VolleyRequest.
     */
    private final String tag;
    private View view;
    private XListView listView;
    /**
     * Loading overlay; it is shown on an event-driven refresh and hidden when any response or
     * error arrives.
     */
    private LinearLayout pg;
    /**
     * Replaced rather than cleared on refresh; a pending response compares the reference it
     * captured with this field.
     */
    private List<Customer_list> list = new ArrayList<Customer_list>();
    private BaseAdapter adapter;
    /**
     * Paging offset sent to the server: the number of rows loaded so far.
     */
    private int start = 0;
    private SharedPreferences id_sp;
    Subscription subscribe;

    protected CallTaskPage(int layout, int type, String url, String tag) {
        this.layout = layout;
        this.type = type;
        this.url = url;
        this.tag = tag;
    }

    /** The adapter of the page's rows; its header shows count. */
    protected abstract BaseAdapter newAdapter(List<Customer_list> list, int count);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(layout, container, false);
        id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);
        pg = (LinearLayout) view.findViewById(R.id.pg);
        listView = (XListView) view.findViewById(R.id.lv);
        // Both pull gestures call back into this fragment's onRefresh and onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so adapter row n sits at position n + 1.
                if (adapter == null || adapter.getCount() == 0 || position < 1) {
                    return;
                }
                Customer_list item = (Customer_list) adapter.getItem(position - 1);
                // ActivityCustomerDetail reads the customer id from "sp_id".
                id_sp.edit().clear().commit();
                id_sp.edit().putInt("id", item.getId()).commit();
                Intent intent = new Intent(getActivity(), ActivityCustomerDetail.class);
                startActivity(intent);
            }
        });
        // onCreateView can run again for the same fragment instance, so an earlier subscription is
        // dropped first; otherwise each event would trigger one refresh for every view created.
        if (subscribe != null && !subscribe.isUnsubscribed())
            subscribe.unsubscribe();
        subscribe = RxBus.getInstance().toObserverable(MAction.class).subscribe(new Action1<MAction>() {
            @Override
            public void call(MAction action) {
                if (action.getAction().equals("task_call") && action.getType() == type) {
                    pg.setVisibility(View.VISIBLE);
                    onRefresh();
                }
            }
        });
        // The first page loads with start 0 as soon as the view exists.
        addData();
        return view;
    }

    private void addData() {
        SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("start", String.valueOf(start));
        // Captured so the response can tell whether a refresh or another load has changed the
        // state since this request; for example a load sent at start 8 that answers after a
        // refresh reset start to 0 is ignored.
        final int reqStart = start;
        final List<Customer_list> reqList = list;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d(tag, tag + " result->" + result);
                // Loading indicators stop before the staleness check, so even a dropped response
                // ends the spinner.
                CommomUtil.onLoad(listView);
                pg.setVisibility(View.GONE);
                if (reqStart != start || reqList != list) return;// 过期的请求结果
                BaseEntity<CallTodo> entity = null;
                try {
                    entity = ParserCustomer.parserKhCall_Todo(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析电话任务出错");
                }
                // A parse failure leaves entity null, so after the toast nothing else changes.
                if (entity != null) {
                    // Any code other than 200 shows the server message and leaves the list as it
                    // was.
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(getActivity(), entity.getMessage());
                        return;
                    }
                    CallTodo callTodo = entity.getData();
                    List<Customer_list> data = callTodo.getItems();
                    if (data == null) {
                        data = new ArrayList<Customer_list>();
                    }
                    // An empty first page still installs a new adapter with count 0, so rows shown
                    // before a refresh are replaced by an empty list.
                    if (data.size() == 0 && start == 0) {
                        listView.mFooterView.mHintView.setText("暂无数据");
                        adapter = newAdapter(data, 0);
                        listView.setAdapter(adapter);
                    } else if (data.size() == 0) {
                        listView.mFooterView.mHintView.setText("已无更多数据");
                    } else {
                        list.addAll(data);
                        // A page with fewer than 8 rows is the last one.
                        if (data.size() < 8) {
                            listView.mFooterView.mHintView.setText("已无更多数据");
                        } else {
                            listView.mFooterView.mHintView.setText("查看更多");
                        }
                        // The header of the first row shows the server total, which later pages
                        // leave unchanged.
                        if (start == 0) {
                            adapter = newAdapter(list, callTodo.getCount());
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The next request starts from the row count: pages of 8 and then 5 rows
                        // give start 8, then 13.
                        start = list.size();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d(tag, tag + " error->" + error);
                CommomUtil.onLoad(listView);
                pg.setVisibility(View.GONE);
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), url, tag, vif, map);
    }

    @Override
    public void onRefresh() {
        // A new list is needed because the current adapter still holds the old one.
        start = 0;
        list = new ArrayList<Customer_list>();
        addData();
    }

    @Override
    public void onLoadMore() {
        // Asks for the rows after the current start; start moves only when a response with rows
        // arrives.
        addData();
    }

    @Override
    public void onDestroy() {
        // Stops receiving MAction events once the fragment is destroyed.
        if (subscribe != null && !subscribe.isUnsubscribed())
            subscribe.unsubscribe();
        super.onDestroy();
    }
}
