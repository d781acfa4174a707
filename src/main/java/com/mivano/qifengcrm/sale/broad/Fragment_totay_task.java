/*
 * Shows today's task list, first from a local database cache and then from the server.
 * onCreateView posts a message to the fragment's handler, which loads cached rows through addDB
 * and, when a refresh is due and addDB did not already request data, calls onRefresh. addData
 * posts the session id, account id and a start offset. Its callback ignores stale replies, appends
 * the received items to list, and either rebuilds the adapter and replaces the cache for the first
 * page or notifies the adapter and appends to the cache for later pages. The total count goes to
 * the header and, for non-empty or later pages, to "num" in the "call_today" preferences.
 */
package com.mivano.qifengcrm.sale.broad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.Call_todayAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.CallTodo;
import com.mivano.qifengcrm.util.entity.Customer_list;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务看板 今日任务
 */
public class Fragment_totay_task extends Fragment implements XListView.IXListViewListener {
    private DataBase db = null;
    private View view;
    private XListView listView;
    /**
     * Created empty in initView and replaced with a new object on each refresh, so stale replies
     * fail the identity check.
     */
    private List<Customer_list> list;
    private Call_todayAdapter adapter;
    /**
     * Offset sent as "start"; after a load it equals list.size(), e.g. 15 cached rows make the
     * next request start=15.
     */
    private int start = 0;
    private LinearLayout pg;
    private SharedPreferences id_sp;
    /**
     * Its "num" key holds the last total count for display before the network answers.
     */
    private SharedPreferences call_today;
    private TextView tv_today_sum;
    /**
     * Message 1 is handled on the main looper after onCreateView returns, so initView has already
     * set up list and the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                addDB();
                if (CommomUtil.is_need_refresh(getActivity(), "totay_task", 1)) {
                    if(!is_add){
                        // onRefresh resets start and list before requesting; it is skipped when
                        // addDB already requested because the cache was empty.
                        onRefresh();
                    }
                }
            }
        }
    };
    private boolean is_add=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_totay_task, container, false);
        call_today = getActivity().getSharedPreferences("call_today", Context.MODE_PRIVATE);
        id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);
        db = App.dbTodayCall(getActivity());
        initView();
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        return view;
    }

    /**
     * 添加本地数据库中的数据
     */
    private void addDB() {
        QueryBuilder qb = new QueryBuilder(Customer_list.class);
        // This local list hides the field. Cached rows are copied into the field list so that
        // paging continues after them.
        List<Customer_list> list = db.query(qb);// 本地保存的数据集合
        // Shows the stored total straight away, or 0 when nothing is stored.
        tv_today_sum.setText(String.valueOf(call_today.getInt("num", 0)));
        if (list.size() > 0) {
            pg.setVisibility(View.GONE);
            // The field list is still empty from initView here, so start becomes exactly the
            // number of cached rows.
            this.list.addAll(list);
            start = this.list.size();
            adapter = new Call_todayAdapter(this.list, getActivity());
            listView.setAdapter(adapter);
        } else {
            // Marks that a request is already under way, so the handler does not start a second
            // one.
            is_add=true;
            addData();// 加载网络数据
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        list = new ArrayList<Customer_list>();
        pg = (LinearLayout) view.findViewById(R.id.pg_bar_call_task_today);
        listView = (XListView) view.findViewById(R.id.expendlist_today_task);
        tv_today_sum = (TextView) view.findViewById(R.id.tv_today_sum);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                
                // Checks the adapter rather than the field list, because a refresh replaces the
                // field list before the adapter is rebuilt.
                if(adapter==null||adapter.getCount()==0){
                    return;
                }
                // Position 0 is not a data row; adapter item i sits at position i+1.
                if(position-1 >= 0){
                   Customer_list customer_list=(Customer_list) adapter.getItem(position-1);
                   int sp_id = customer_list.getId();
                   // Clears every key in "sp_id" so only the tapped row's "id" is kept.
                   id_sp.edit().clear().commit(); 
                   id_sp.edit().putInt("id", sp_id).commit();
                   Intent intent = new Intent(getActivity(),
                           ActivityCustomerDetail.class);
                   intent.putExtra("task_id", customer_list.getTask_id());
                   startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载网络数据
     */
    private void addData() {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = getActivity().getSharedPreferences("loading",
                Context.MODE_PRIVATE);
        String session_id = sp.getString("session_id", "0");
        String account_id = sp.getString("account_id", "0");
        map.put("session_id", session_id);
        map.put("account_id", account_id);
        map.put("start", String.valueOf(start));
        // Offset and list object at request time, compared with the fields when the reply arrives.
        final int reqStart = start;
        final List<Customer_list> reqList = list;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                pg.setVisibility(View.GONE);
                LogUtil.d("Call_todayPost", "Call_todayPost result->"+result);
                // The loading state ends before the stale check, so it is stopped even when the
                // reply is ignored.
                CommomUtil.onLoad(listView);
                // Example: a load-more for start=15 is pending when onRefresh sets start to 0 and
                // makes a new list, so the old reply is dropped.
                if (reqStart != start || reqList != list) return;// 过期的请求结果
                BaseEntity<CallTodo> data_list_entity = null;
                try {
                    data_list_entity = ParserCustomer
                            .parserKhCall_Todo(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure the entity stays null and nothing else is changed.
                    CommomUtil.showToast(getActivity(), "解析出错", 888L);
                }
                if (data_list_entity != null) {
                    int code = data_list_entity.getCode();
                    String msg = data_list_entity.getMessage();
                    if (code == 200) {
                        CallTodo data_list = data_list_entity.getData();
                        int count =data_list.getCount();
                        // The header takes the server count from every 200 reply, including empty
                        // pages.
                        tv_today_sum.setText(String.valueOf(count));
                        List<Customer_list> items_list=data_list.getItems();
                        // Items are appended before the branches, so in the first-page branch list
                        // already holds them.
                        list.addAll(items_list);
                        // An empty first page shows an adapter over that empty page and wipes the
                        // cache, but leaves the stored count and refresh time unchanged.
                        if (items_list.size() == 0 && start == 0) {
                            listView.mFooterView.mHintView.setText("没有数据");
                            adapter = new Call_todayAdapter(items_list,
                                    getActivity());
                            listView.setAdapter(adapter);
                            db.deleteAll(Customer_list.class);// 删除数据库中全部数据
                        } else if (items_list.size() == 0 && start != 0){
                            listView.mFooterView.mHintView.setText( "已无更多数据");
                        } else if(start == 0){
                            // A new adapter over list, then the cache is replaced with the first
                            // page.
                            adapter = new Call_todayAdapter(list, getActivity()); 
                            listView.setAdapter(adapter);
                            db.deleteAll(Customer_list.class);// 删除数据库中全部数据
                            db.save(list);// 添加入数据库
                            CommomUtil.setRefreshTime(getActivity(), "totay_task");
                            // E.g. a first page of 20 rows sets start to 20 for the next
                            // load-more.
                            start = list.size();
                            call_today.edit().putInt("num", count).commit();
                        } else {
                            // The adapter already wraps list, so notifying shows the appended
                            // rows; only the new page is added to the cache.
                            adapter.notifyDataSetChanged();
                            db.insert(items_list);// 添加入数据库
                            CommomUtil.setRefreshTime(getActivity(), "totay_task");
                            start = list.size();
                            call_today.edit().putInt("num", count).commit();
                            
                        }
                    } else {
                        // A non-200 code shows the server's message for 500 ms; list and offset
                        // are unchanged.
                        CommomUtil
                                .showToast(getActivity(), msg, 500L);
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error only ends the loading state; list, offset and cache stay as they
                // were.
                LogUtil.d("Call_todayPost", "Call_todayPost error->"+error);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(listView);
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), App.UrlCall_today,
                "Call_todayPost", vif, map);
    }

    @Override
    public void onRefresh() {
        // The reset happens at once, so any reply still pending for the old offset or list is
        // ignored.
        start = 0;
        list = new ArrayList<Customer_list>();
        addData();
    }

    @Override
    public void onLoadMore() {
        // Requests rows from the current start, which follows the last loaded row.
        addData();
    }
}
