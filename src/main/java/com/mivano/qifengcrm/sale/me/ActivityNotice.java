/*
 * Lists follow-up reminders in a paged pull-to-refresh list. Rows cached in the Notice table are
 * shown first, then pages are loaded from the server using a start offset. onCreate posts
 * initView, addDB, addData and event in that order; initView must come first because it creates db
 * and the shared list. In addData, a page fetched at offset 0 replaces the list and the table, and
 * later pages append and insert. After each non-empty page, start becomes the list size. A long
 * press offers deletion through a ChoiceDialog that asks the server first and then removes the row
 * locally. A click stores the customer id in the "sp_id" prefs and opens ActivityCustomerDetail.
 */
package com.mivano.qifengcrm.sale.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.NoticeAdapter;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.parse.ParserTask;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Notice;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.view.refresh.XListView.IXListViewListener;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跟踪提醒
 */

public class ActivityNotice extends BaseCompantActivity implements IXListViewListener {

    private XListView lv;
    /**
     * Single list shared by the adapter, addDB, addData and deleteNotice; it is cleared in place
     * rather than replaced, so adapters built on it see later changes.
     */
    private List<Notice> list;
    private NoticeAdapter adapter;
    /**
     * Offset sent as "start". 0 means the first page; it is set to list.size() after each
     * non-empty page and after each delete.
     */
    private int start = 0;
    /**
     * "sp_id" prefs carry only the clicked customer id to the detail page.
     */
    private SharedPreferences id_sp;
    private Handler handler;
    private DataBase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);
        initActionBar("跟踪提醒", R.drawable.btn_back, -1, listener);
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                initView();
                addDB();
                addData();
                event();
            }
        });
    }

    private void addDB() {
        @SuppressWarnings("unchecked")
        QueryBuilder qb = new QueryBuilder(Notice.class);
        // This local list hides the field, which is why rows are copied through this.list.
        ArrayList<Notice> list = (ArrayList<Notice>) db.query(qb);
        // With an empty table no adapter is created, so adapter stays null until the first
        // response; both item listeners check for null.
        if (list.size() != 0) {
            this.list.addAll(list);
            adapter = new NoticeAdapter(this.list, ActivityNotice.this);
            lv.setAdapter(adapter);
        }
    }

    private void initView() {
        db = App.dbInstance(this);
        id_sp = getSharedPreferences("sp_id", Context.MODE_PRIVATE);
        list = new ArrayList<Notice>();
        lv = (XListView) findViewById(R.id.lv_notices);
    }

    private void event() {
        lv.setPullRefreshEnable(true);// 刷新可用
        lv.setPullLoadEnable(true);// 加载更多可用
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(itemClickListener);
        lv.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!(adapter == null || adapter.getCount() == 0 || position < 1)) { // 这里是防止下标越界
                    Notice notice = (Notice) adapter.getItem(position - 1); // 因为添加了头和底之后，所以条目会下移，为了保证下标准确，所以需-1
                    showChoiceDialog(notice);
                }
                return true;
            }
        });
    }

    /**
     * Built lazily and set back to null on dismiss, so each long press after a dismissal creates a
     * fresh dialog.
     */
    private ChoiceDialog choiceDialog = null;

    private void showChoiceDialog(final Notice notice) {
        if (choiceDialog == null) {
            choiceDialog = new ChoiceDialog(this, R.style.dialog_style);
            choiceDialog.setContent1("删除");
            choiceDialog.setContent2("取消");
        }
        choiceDialog.show();
        // Only delete and cancel are offered; the add row is hidden on every show.
        choiceDialog.ll_add.setVisibility(View.GONE);
        // The listeners are set again on each show, so they delete the notice from the latest long
        // press.
        choiceDialog.ll_delect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNotice(notice);
                cancellDialog();
            }
        });
        choiceDialog.ll_dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancellDialog();
            }
        });
    }

    private void cancellDialog() {
        if (choiceDialog != null) {
            choiceDialog.dismiss();
            choiceDialog = null;
        }
    }

    private void addData() {
        SharedPreferences sp = getSharedPreferences("loading", Context.MODE_PRIVATE);
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);
        map.put("start", String.valueOf(start));
        // Records the offset this request was sent with. If start changes before the reply arrives
        // (for example, a pull-to-refresh resets it from 16 to 0 while a load-more is pending),
        // the stale reply is dropped.
        final int requestStart = start;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("notice_Item_list", "notice_Item_list  result->" + result);
                // The header and footer are stopped before the staleness check, so they stop even
                // for a dropped reply.
                CommomUtil.onLoad(lv);
                if (requestStart != start) {
                    return;
                }
                BaseEntity<List<Notice>> entity = null;
                try {
                    entity = ParserTask.parserNotice(result);
                } catch (Exception e) {
                    CommomUtil.showToast(ActivityNotice.this, "解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        List<Notice> data = entity.getData();
                        // The page is appended before the branches below. A first page first
                        // empties list, so only this page's rows remain in it.
                        if (start == 0) {
                            list.clear();
                        }
                        list.addAll(data);
                        // An empty first page shows "无数据", installs an adapter on the now empty
                        // list and empties the table.
                        if (data.size() == 0 && start == 0) {
                            lv.mFooterView.mHintView.setText("无数据");
                            adapter = new NoticeAdapter(list, ActivityNotice.this);
                            lv.setAdapter(adapter);
                            try {
                                db.deleteAll(Notice.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (data.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("已无更多数据");
                        } else {
                            // A page of 1 to 7 rows shows the no-more hint, but start is still
                            // advanced, so another pull-up sends the new offset.
                            if (data.size() > 0 && data.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            }
                            // A first page gets a new adapter, and the table is replaced with just
                            // that page. Later pages refresh the existing adapter and add their
                            // rows to the table with insert.
                            if (start == 0) {
                                adapter = new NoticeAdapter(list, ActivityNotice.this);
                                lv.setAdapter(adapter);
                                try {
                                    db.deleteAll(Notice.class);
                                    db.save(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                adapter.notifyDataSetChanged();
                                db.insert(data);
                            }
                            // start follows the rows actually held. For example, two pages of 10
                            // give 10 and then 20.
                            start = list.size();
                        }
                    } else {
                        CommomUtil.showToast(ActivityNotice.this, msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("notice_Item_list", "notice_Item_list  error->" + error);
                CommomUtil.onLoad(lv);
            }
        };
        VolleyRequest.stringRequestPost(this, App.UrlItem_list, "Item_list", vif, map);
    }

    /**
     * The server is asked to remove the notice by its id. Only a 200 reply removes it from the
     * list, the adapter and the table; any other reply just shows its message.
     */
    private void deleteNotice(final Notice notice) {
        // account_id	int	账号id
        // session_id	string	动态密钥
        // notice_id	int	提醒 id
        SharedPreferences sp = getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("notice_id", String.valueOf(notice.getId()));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Noticeitem_remove", "Noticeitem_remove  result ->" + result);
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    CommomUtil.showToast(ActivityNotice.this, "解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        CommomUtil.showToast(ActivityNotice.this, "删除成功");
                        list.remove(notice);
                        // Resetting start keeps the next load-more offset equal to the rows held.
                        // For example, deleting one of 20 rows sends 19.
                        start = list.size();
                        adapter.notifyDataSetChanged();
                        db.delete(notice);
                    } else {
                        CommomUtil.showToast(ActivityNotice.this, msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Noticeitem_remove", "Noticeitem_remove  error ->" + error);
            }
        };
        VolleyRequest.stringRequestPost(this, App.UrlNoticeitem_remove, "Noticeitem_remove", vif, map);
    }

    /**
     * Resetting start to 0 makes addData take its first-page path, which clears the list and the
     * table.
     */
    @Override
    public void onRefresh() {
        start = 0;
        addData();
    }

    /**
     * Load-more reuses the current start, which was last set by a page or a delete.
     */
    @Override
    public void onLoadMore() {
        addData();
    }

    @Override
    protected void onDestroy() {
        // The database handle opened in initView is closed here, and any error from closing is
        // only printed.
        super.onDestroy();
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 条目单击跳转到客户详情页面listener
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!(adapter == null || adapter.getCount() == 0 || position < 1)) { // 这里是防止下标越界
                Notice notice = (Notice) adapter.getItem(position - 1); // 因为添加了头和底之后，所以条目会下移，为了保证下标准确，所以需-1
                int ids = notice.getCustomer_id();
                // The prefs are cleared and then given only the new id, each step with its own
                // commit.
                id_sp.edit().clear().commit();
                id_sp.edit().putInt("id", ids).commit();
                startActivity(ActivityCustomerDetail.class);
            }
        }
    };
    /**
     * 导航栏点击listener
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

}
