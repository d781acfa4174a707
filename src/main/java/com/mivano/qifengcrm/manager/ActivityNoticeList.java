/*
 * Shows the announcement list, first from the local News table and then from the server, with
 * pull-to-refresh and paged load-more. onCreate runs initView, event and addDB in that order,
 * because addDB needs the list, views and database that the earlier steps set up. Then it calls
 * onRefresh if the notice_manager refresh check passes and addDB has not already started a fetch.
 * addData posts the start offset and handles each response. The fields start and list are shared
 * state: a response is dropped if onRefresh has reset either one since its request was sent.
 */
package com.mivano.qifengcrm.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseMsgandMSN;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.News;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityNoticeList extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
    private List<News> list;
    private NoticeAdapter adapter;
    private LinearLayout pg;
    private DataBase db = null;
    /**
     * Set when addDB found no cached rows and already called addData, so onCreate does not start a
     * second, duplicate fetch through onRefresh.
     */
    private boolean is_add = false;

    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    Intent intent = new Intent(ActivityNoticeList.this, ActivityNotice.class);
                    // Request code 1221 is matched in onActivityResult, which reloads the list
                    // when the add screen returns RESULT_OK.
                    startActivityForResult(intent, 1221);
                        break;
                default:break;

            }
        }
    };
    /**
     * Offset of the next page sent to the server, kept equal to the number of items already in
     * list (cache size after addDB, list.size() after each non-empty page).
     */
    private int start=0;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        initActionBar("公告列表", R.drawable.btn_back,R.drawable.add,listener);

        db = App.dbAddCustomerToday(this);
        initView();
        event();
        addDB();
        if (CommomUtil.is_need_refresh(getApplicationContext(), "notice_manager",1) && !is_add)
            onRefresh();
    }

    private void addDB() {
        QueryBuilder qb = new QueryBuilder(News.class);
        list.addAll(db.query(qb));
        // With cached rows, the cache is shown at once and paging continues after them; for
        // example, 20 cached rows make the next load-more request start=20.
        if (list.size() != 0) {
            pg.setVisibility(View.GONE);
            adapter = new NoticeAdapter(list,this);
            listView.setAdapter(adapter);
            start = list.size();
        } else {
            is_add = true;
            addData();
        }
    }

    private void initView() {
        list=new ArrayList<News>();
        listView = (XListView) findViewById(R.id.lv_notice);
        pg = (LinearLayout) findViewById(R.id.pg_bar_notice);
    }

    private void event() {
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1221)
            onRefresh();
    }

    private void addData() {
        final SharedPreferences sp = getSharedPreferences("loading", Context.MODE_PRIVATE);

        Map<String, String> map = new HashMap<>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("start", String.valueOf(start));
        // The offset and list reference are captured per request, so the callback can tell whether
        // it still belongs to the current list.
        final int reqStart = start;
        final List<News> reqList = list;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {

                LogUtil.d("MessageItem_list", "MessageItem_list  result->" + result);
                pg.setVisibility(View.GONE);
                // onRefresh sets start to 0 and swaps in a new list, so a reply to an older
                // request fails this check and is dropped; the spinner is hidden before the check
                // so it disappears either way.
                if (reqStart != start || reqList != list) return;// 过期的请求结果
                CommomUtil.onLoad(listView);
                BaseEntity<List<News>> entity = null;
                try {
                    entity = ParseMsgandMSN.parseNews(result);
                }catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityNoticeList.this, "提交出错", 888L);
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String massage = entity.getMessage();
                    if (code == 200) {
                        List<News> items = entity.getData();
                        // Empty first page: show "no data", bind an empty adapter and clear the
                        // cached News rows so stale notices do not come back on the next launch.
                        if(items.size()==0 && start==0){
                            listView.mFooterView.mHintView.setText("无数据");
                            adapter = new NoticeAdapter(items,ActivityNoticeList.this);
                            listView.setAdapter(adapter);
                            db.deleteAll(News.class);
                        }else if(items.size()==0 && start!=0){
                            listView.mFooterView.mHintView.setText("无更多数据");
                        }else {
                            list.addAll(items);
                            // A first page replaces both the adapter and the whole cache; later
                            // pages only append to the shown list and insert the new rows, e.g. 30
                            // shown plus 10 new gives start=40.
                            if (start == 0) {
                                adapter = new NoticeAdapter(list,ActivityNoticeList.this);
                                listView.setAdapter(adapter);
                                db.deleteAll(News.class);
                                db.save(list);
                            } else {
                                adapter.notifyDataSetChanged();
                                db.insert(items);
                            }
                            CommomUtil.setRefreshTime(getApplicationContext(), "notice_manager");
                            start = list.size();
                        }
                    } else {
                        CommomUtil.showToast(ActivityNoticeList.this, massage);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("MessageItem_list", "MessageItem_list  error->" + error);
                CommomUtil.onLoad(listView);
                pg.setVisibility(View.GONE);
            }
        };
        VolleyRequest.stringRequestPostHasDebug(this, App.UrlMessageItem_list, "MessageItem_list", vif, map,1);
    }

    @Override
    public void onRefresh() {
        start=0;
        // A new list instance is used, so in-flight replies fail the identity check; the old
        // adapter keeps showing the previous rows until the first page arrives and builds a new
        // adapter.
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }
}
