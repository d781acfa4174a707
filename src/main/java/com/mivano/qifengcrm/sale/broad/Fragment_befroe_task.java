/*
 * Shows the pending follow-up task list, filling it first from a local database cache and then
 * from the server. onCreateView posts a message to the fragment's own handler, which loads cached
 * rows through addDb and, if a refresh is due and addDb has not already gone to the network,
 * requests the first page. addData posts the session id, account id and a start offset; its
 * success callback drops stale replies, then replaces or extends list and mirrors it into the
 * database. It also stores the total count under "num" in the "befroe_num" preferences.
 * Pull-to-refresh resets start and list after a 200 ms delay, and load-more asks for rows
 * beginning at the current list size. Tapping a row stores its id in the "sp_id" preferences and
 * opens ActivityCustomerDetail with its task id.
 */
package com.mivano.qifengcrm.sale.broad;

import android.annotation.SuppressLint;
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
import com.mivano.qifengcrm.adapter.CallExpiredAdapter;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务看板 待跟进
 */
public class Fragment_befroe_task extends Fragment implements XListView.IXListViewListener {
    /**
     * Opened in onCreateView and closed in onDestroy; holds the cached copy of the rows shown in
     * the list.
     */
    private DataBase db = null;
    private View view;
    private XListView listView;
    private CallExpiredAdapter adapter;
    private Map<String, String> map;
    /**
     * Offset sent as "start"; after cached or downloaded rows are shown it equals list.size(), so
     * with 20 rows the next load-more asks for start=20.
     */
    private int start = 0;
    private SharedPreferences sp;
    private VolleyInterface vif;
    private LinearLayout pg;
    private SharedPreferences id_sp;
    /**
     * Its "num" key keeps the server's last total count, so the header can show a number before
     * any network reply.
     */
    private SharedPreferences befroe_num;
    private TextView tv_sum;//待跟进任务
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                addDb();// 添加本地存储的数据
                if (CommomUtil.is_need_refresh(getActivity(), "befroe_task",
                        1) && !is_add) {
                    start = 0;
                    addData();// 加载网络数据
                }
            }
        }
    };
    /**
     * Only ever set to true in this class, so once the cache has been empty this handler never
     * starts a refresh itself.
     */
    private boolean is_add=false;
    /**
     * Replaced with a new object on refresh rather than cleared, which lets onMySuccess tell
     * replies to older requests apart by identity.
     */
    private List<Customer_list> list=new ArrayList<Customer_list>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_before_task, container, false);
        db = App.dbInStroeTelBefore(getActivity()); // 本地存储的数据库
        id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);
        befroe_num = getActivity().getSharedPreferences("befroe_num", Context.MODE_PRIVATE);
        initView();
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        return view;
    }

    /***
     * 添加数据库中数据
     */
    private void addDb() {
        QueryBuilder qb = new QueryBuilder(Customer_list.class);
        // Replaces list with the cached rows; start is then set to their count so paging continues
        // after them.
        list = db.query(qb);// 本地保存的数据集合
        if (list.size() > 0) {
            pg.setVisibility(View.GONE);
            adapter = new CallExpiredAdapter(getActivity(), list);
            listView.setAdapter(adapter);
            start = list.size();
            // Falls back to 0 when no count has been stored yet.
            tv_sum.setText(String.valueOf(befroe_num.getInt("num", 0)));
        } else {
            is_add=true;
            addData();// 加载网络数据
        }

    }

    /**
     * 初始化View
     */
    private void initView() {

        pg = (LinearLayout) view
                .findViewById(R.id.pg_bar_call_task_before);
        listView = (XListView) view.findViewById(R.id.expired_lv);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        tv_sum = (TextView) view.findViewById(R.id.tv_before_sum);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                
                if(list==null||list.size()==0){
                    return;
                }
                // Position 0 is not a data row here; adapter item i sits at position i+1, hence
                // position-1.
                if(position >= 1){
                    Customer_list customer_list=(Customer_list) adapter.getItem(position-1);
                    int sp_id = customer_list.getId();
                    // Clears every key in "sp_id" before writing, so only the tapped row's "id"
                    // remains.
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
     * 请求待跟进列表
     */
    private void addData() {
        map = new HashMap<>();
        sp = getActivity().getSharedPreferences("loading",
                Context.MODE_PRIVATE);
        // Both values default to "0" when the "loading" preferences hold no session.
        String session_id = sp.getString("session_id", "0");
        String account_id = sp.getString("account_id", "0");
        map.put("session_id", session_id);
        map.put("account_id", account_id);
        map.put("start", String.valueOf(start));
        // The offset and list object at request time; the reply is used only if both still match
        // the fields.
        final int reqStart = start;
        final List<Customer_list> reqList = list;

        vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Call_expiredPost", "Call_expiredPost result+>>"
                        + result);
                pg.setVisibility(View.GONE);
                onLoad();
                // The spinner and refresh state are stopped before this check. Example: a
                // load-more for start=20 is pending when a refresh sets start to 0 and makes a new
                // list, so the late reply is ignored.
                if (reqStart != start || reqList != list) return;// 过期的请求结果
                BaseEntity<CallTodo> data_list_entity = null;
                try {
                    data_list_entity = ParserCustomer
                            .parserKhCall_Todo(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil
                            .showToast(getActivity(), "解析出错", 888L);
                }
                if (data_list_entity != null) {
                    int code = data_list_entity.getCode();
                    String msg=data_list_entity.getMessage();
                    if (code == 200) {
                        CallTodo callExpired=data_list_entity.getData();
                        List<Customer_list> data=callExpired.getItems();
                        // The first page replaces the list; later pages append to it.
                        if (start == 0) {
                            list = new ArrayList<Customer_list>();
                        }
                        list.addAll(data);
                        int num=callExpired.getCount();
                        // An empty first page clears the list, the header count and the whole
                        // database cache, so previously cached rows disappear.
                        if(data.size() == 0 && start == 0){
                            list = new ArrayList<Customer_list>();
                            adapter = new CallExpiredAdapter(
                                    getActivity(), list);
                            listView.setAdapter(adapter);
                            tv_sum.setText(String.valueOf(0));
                            db.deleteAll(Customer_list.class);
                            listView.mFooterView.mHintView.setText("无数据");
                        } else {
                            if(data.size() == 0 && start != 0){
                                listView.mFooterView.mHintView.setText("已无更多数据");
                            }
                            if (start == 0) {
                                adapter = new CallExpiredAdapter(
                                        getActivity(), list);
                                listView.setAdapter(adapter);
                                tv_sum.setText(String.valueOf(num));
                                try {
                                    // Rewrites the cache with the full first page; a failure is
                                    // only printed and does not affect the rows already displayed.
                                    db.deleteAll(Customer_list.class);
                                    db.save(list);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                adapter.notifyDataSetChanged();
                                // Appends just the new page to the cache, keeping it in step with
                                // list.
                                db.insert(data);
                            }
                            // Next offset, e.g. 20 rows plus a page of 20 gives start=40.
                            start = list.size();
                            // Count and refresh time are saved on every successful reply except an
                            // empty first page, including an empty load-more.
                            befroe_num.edit().putInt("num", num).commit();
                            CommomUtil.setRefreshTime(getActivity(),
                                    "befroe_task");
                        }
                    } else {
                        // A non-200 code only shows the server's message; list and offset stay
                        // unchanged.
                        CommomUtil.showToast(getActivity(), msg);
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Call_expiredPost", "Call_expiredPost error+>>"
                        + error);
                pg.setVisibility(View.GONE);
                onLoad();

            }

        };
        VolleyRequest.stringRequestPost(getActivity(), App.UrlCall_expired,
                "Call_expiredPost", vif, map);
    }

    /**
     * Used only to delay the refresh.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onRefresh() {
        // The reset runs inside the delayed task, so a reply arriving during the 200 ms still
        // matches start and list and is applied.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                start = 0;
                list=new ArrayList<Customer_list>();
                addData();
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        // No reset here: the request uses the current start, which follows the last loaded row.
        addData();
    }

    /**
     * 停止刷新状态
     */
    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        Date date = new Date();
        // Shown as the time of the last completed load, whether it succeeded or failed.
        DateFormat format = new SimpleDateFormat("HH:mm:ss");
        String time = format.format(date);
        listView.setRefreshTime(time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure while closing is only printed.
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
