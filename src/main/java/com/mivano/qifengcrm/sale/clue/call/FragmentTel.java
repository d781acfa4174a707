/*
 * Shows the salesperson's open phone tasks in a pull-to-refresh list, first from the local
 * database cache and then page by page from the server, using a start offset equal to the number
 * of rows already held. onCreateView builds the views and fills them from the cache, then queues a
 * handler message whose deferred setup may refresh, and wires the go-to-top control, the delete
 * broadcast receiver, the long-press popup and the RxBus subscription. Tapping a row opens the
 * talk screen, and a long press offers customer details, marking the task done, or closing it with
 * a reason. A successful close, finish or talk result removes the row from the list and the cache,
 * lowers the today or earlier counter, and saves both counters to preferences. The fields list,
 * start, adapter, item, is_add and NEED_REFRESH are shared by all of these paths.
 */
package com.mivano.qifengcrm.sale.clue.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.CallAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.sale.cutomer.ActivityTalk;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigTel;
import com.mivano.qifengcrm.util.entity.Customer_id;
import com.mivano.qifengcrm.util.entity.Tel;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 销售电话任务
 */
@SuppressLint("SimpleDateFormat")
public class FragmentTel extends Fragment implements XListView.IXListViewListener {
    /**
     * Root view inflated in onCreateView; every findViewById in initView searches it.
     */
    private View view;
    private LocalBroadcastManager lbm;
    /**
     * Only one instance is kept: registBC unregisters the previous receiver before creating a new
     * one, and onDestroy unregisters it.
     */
    TaskBroadCast broadCast;
    private XListView listView;
    private CallAdapter adapter;
    private LinearLayout ll_top;
    /**
     * Assigned in showDb and then used by addData, remove and onActivityResult to keep the cached
     * Tel rows in step with the list.
     */
    private DataBase db = null;
    /**
     * Rows backing the adapter. It is replaced by a new list when a first page arrives, and
     * addData compares this reference to detect a reply that is out of date.
     */
    private List<Tel> list;
    private ImageView go_to_top;
    private LinearLayout pg;
    /**
     * Static, so it is shared by every instance of this fragment. When it is true at resume,
     * onResume starts a refresh, and it also stops showDb's fetch and the handler's deferred
     * setup; every addData reply or error clears it.
     */
    public static boolean NEED_REFRESH = false;
    private TextView tv_today_sum;
    private TextView tv_before_sum;
    /**
     * Paging offset sent as "start", kept equal to the number of rows loaded; 0 means the first
     * page. Each removal lowers it, so with 20 rows loaded and one closed, the next page is
     * requested from 19.
     */
    private int start = 0;
    /**
     * "sp_id" preferences, cleared and rewritten with the id and task_id of the row last tapped or
     * long-pressed.
     */
    private SharedPreferences id_sp;
    /**
     * "tel_task" preferences holding the today and before counter texts, so showDb can display
     * them next to cached rows.
     */
    private SharedPreferences sp_num;
    /**
     * Row last tapped or long-pressed; onActivityResult and callFinish act on it.
     */
    private Tel item;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (!NEED_REFRESH) {
                    // Asks CommomUtil whether the time stored under "tel_task" by setRefreshTime
                    // calls for reloading.
                    boolean is_need = CommomUtil.is_need_refresh(getActivity(),
                            "tel_task", 1);
                    // is_add is true when showDb (cache empty) or onResume (forced refresh)
                    // already issued the first request, so a second one is not sent.
                    if (is_need && !is_add) {
                        onRefresh();
                    }
                    // These run only when NEED_REFRESH is false at this moment, and onRefresh runs
                    // only when CommomUtil also reports that a reload is due.
                    event();
                    registBC();
                    initPopup();
                    onResult();
                }
            }
        };
    };
    /**
     * Set by showDb or by a forced refresh in onResume; tells the deferred setup that a request
     * is already in flight.
     */
    private boolean is_add = false;
    Subscription subscribe;
    /**
     * XListView puts a non-data row at position 0, so data rows start at position 1 and position -
     * 1 is the adapter index.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The talk screen is not opened without a network connection.
            if (!CommomUtil.isNetworkAvailable(getActivity())) {
                CommomUtil.showToast(getActivity(), "请连接网络");
                return;
            }
            if (adapter.getCount() == 0 || position < 1)
                return;
            item = (Tel) adapter.getItem(position - 1);
            int sp_id = item.getId();
            // Clearing first drops any keys left by another row, so "sp_id" holds only this row's
            // id and task_id.
            id_sp.edit().clear().commit();
            id_sp.edit().putInt("id", sp_id)
                    .putInt("task_id", item.getTask_id()).commit();
            Intent intent = new Intent(getActivity(), ActivityTalk.class);
            intent.putExtra("hasTop", "yes");
            intent.putExtra("customer_id", sp_id);
            intent.putExtra("go_to_details", "yes");
            intent.putExtra("isTask", "tel");
            intent.putExtra("task_id", item.getTask_id());
            intent.putExtra("name", item.getName());
            intent.putExtra("stage_id", item.getStage_id());
            intent.putExtra("mobile", item.getMobile());
            intent.putExtra("delivey_car", item.getDelivery_car_model());
            intent.putExtra("order_car", item.getOrder_car_model());
            intent.putExtra("order_time", item.getOrder_delivery_date());
            intent.putExtra("delivey_time", item.getDelivery_time());
            intent.putExtra("level", String.valueOf(item.getCustomer_grade_id()));
            intent.putExtra("cars", item.getIntent_car_model());
            // Request code 123 is matched in onActivityResult, where RESULT_OK removes this row
            // and lowers its counter.
            startActivityForResult(intent, 123);
        }
    };
    /**
     * Built lazily and set to null on confirm or cancel, so the next deleteDialog creates a fresh
     * dialog.
     */
    private NoteDialog noteDialog = null;
    /**
     * Set when an RxBus "task_call" event triggers a refresh; addData then shows a progress
     * dialog, and the reply or error clears the flag.
     */
    private boolean is_outRefresh = false;
    /**
     * i is a list position (adapter index + 1), as used by deleteTelTask.
     */
    private void deleteDialog(final int i) {
        // A dialog that is still open is reused rather than created again.
        if (noteDialog == null) {
            noteDialog = new NoteDialog(getActivity(),
                    R.style.dialog_style);
            noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            noteDialog.setHint("请填写关闭电话任务的原因");
        }
        noteDialog.show();
        // bt_qr and bt_qx are static fields of NoteDialog, so the listeners are set again on each
        // call to capture the current i.
        NoteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String msg = NoteDialog.ed.getText().toString();
                // An empty reason keeps the dialog open and sends nothing.
                if (TextUtils.isEmpty(msg)) {
                    CommomUtil.showToast(getActivity(), "请填写关闭电话任务的原因");
                } else {
                    deleteTelTask(i, msg);
                    cancellDialog();
                }
            }
        });
        NoteDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancellDialog();
            }
        });
    }

    private void cancellDialog() {
        if (noteDialog != null) {
            noteDialog.dismiss();
            noteDialog = null;
        }
    }

    /**
     * Posts account_id and session_id from "loading" preferences, together with task_id and the
     * close note, to UrlCall_delete. Code 200 removes the row through remove(tel, true), and any
     * other code shows the server's message.
     */
    private void deleteTelTask(final int i, String close_note) {
        // i - 1 converts the list position back to an adapter index. The row is captured when the
        // request is sent, because the list may shift before the reply arrives.
        final Tel tel = (Tel) adapter.getItem(i - 1);
        final int task_id = tel.getTask_id();
        SharedPreferences sp = getActivity().getSharedPreferences("loading",
                Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("task_id", String.valueOf(task_id));
        map.put("close_note", close_note);
        VolleyInterface vif = new VolleyInterface(
                VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Call_delete", "visit_delete result ->" + result);
                BaseEntity<Customer_id> entity = null;
                try {
                    // A parse failure leaves entity null, so only the toast is shown and the row
                    // stays.
                    entity = ParserCustomer.parserKhCustomer_id(result);
                } catch (Exception e) {
                    CommomUtil.showToast(getActivity(),
                            "删除失败，解析失败");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        remove(tel, true);
                    } else {
                        CommomUtil.showToast(getActivity(), msg, 1000L);
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error is only logged; the row and counters stay unchanged.
                LogUtil.d("Call_delete", "Call_delete error=>" + error);
            }
        };
        VolleyRequest.stringRequestPostHasDebug(getActivity(),
                App.UrlCall_delete, "Call_delete", vif, map, 1);
    }

    /**
     * Wires the go-to-top image to the list through CustomUtil, and makes a tap on the top bar
     * jump to the first row.
     */
    private void event() {
        CustomUtil.to_top(listView, go_to_top);
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before showDb, because showDb uses listView, sp_num, pg and the
        // counter views that initView looks up.
        view = inflater.inflate(R.layout.fragment_tel, container, false);
        is_add = false;
        initView();
        showDb();
        // Queued rather than handled directly, so the deferred setup runs after the view has been
        // returned and attached.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here before onRefresh means the addData callbacks are not the only
        // place it is reset.
        if (NEED_REFRESH) {
            NEED_REFRESH = false;
            // The deferred setup runs after this and would load the first page once more.
            is_add = true;
            onRefresh();
        }
    }

    /**
     * Any earlier subscription is dropped first, so repeated setup does not refresh twice per
     * event.
     */
    private void onResult() {
        if (subscribe != null && !subscribe.isUnsubscribed())
            subscribe.unsubscribe();
        subscribe = RxBus.getInstance().toObserverable(MAction.class).subscribe(new Action1<MAction>() {
            @Override
            public void call(MAction action) {
                // Only "task_call" actions of type 0 trigger a refresh, and that refresh shows a
                // progress dialog because of is_outRefresh.
                if (action.getAction().equals("task_call") && action.getType() == 0) {
                    is_outRefresh = true;
                    onRefresh();
                }
            }
        });
    }

    /**
     * Loads every cached Tel row. With rows, the adapter is bound to that same list and start
     * becomes its size; for example, 15 cached rows give start 15. With no rows, the first page is
     * fetched unless NEED_REFRESH is set, and the adapter stays null until a reply arrives.
     */
    private void showDb() {
        db = App.dbInstance(getActivity());
        QueryBuilder qb = new QueryBuilder(Tel.class);
        list = db.query(qb);
        if (list.size() != 0) {
            adapter = new CallAdapter(list, getActivity());
            listView.setAdapter(adapter);
            String today = sp_num.getString("today", "0");
            String before = sp_num.getString("before", "0");
            tv_today_sum.setText(today);
            tv_before_sum.setText(before);
            start = list.size();
            pg.setVisibility(View.GONE);
        } else {
            // With NEED_REFRESH set, onResume issues the first request instead.
            if (!NEED_REFRESH) {
                System.out.println("RRRR");
                is_add = true;
                addData();
            }
        }
    }

    private void initView() {
        id_sp = getActivity().getSharedPreferences("sp_id",
                Context.MODE_PRIVATE);
        sp_num = getActivity().getSharedPreferences("tel_task", Context.MODE_PRIVATE);
        lbm = LocalBroadcastManager.getInstance(getActivity());
        pg = (LinearLayout) view.findViewById(R.id.pg_bar_tel);
        list = new ArrayList<Tel>();
        ll_top = (LinearLayout) view.findViewById(R.id.ll_tel_top);
        listView = (XListView) view.findViewById(R.id.call_listView);
        tv_today_sum = (TextView) view.findViewById(R.id.tv_today_sum);
        tv_before_sum = (TextView) view.findViewById(R.id.tv_before_sum);
        // Both pull gestures are reported to this fragment's onRefresh and onLoadMore through
        // setXListViewListener(this).
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        go_to_top = (ImageView) view.findViewById(R.id.ib_go_to_tel_top);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true consumes the long press, so no tap follows it even when there is
                // nothing to act on.
                if (adapter == null || adapter.getCount() == 0) {
                    return true;
                }
                // Taps are disabled while the popup is shown; poponDismissListener restores them.
                listView.setOnItemClickListener(null);
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                // Dims the activity window behind the popup; the dismiss listener restores full
                // opacity.
                backgroundAlpha(0.5f);
                // Kept as a list position (adapter index + 1) for deleteDialog.
                loscation = position;
                item = (Tel) adapter.getItem(position - 1);
                int sp_id = item.getId();
                id_sp.edit().clear().commit();
                id_sp.edit().putInt("id", sp_id)
                        .putInt("task_id", item.getTask_id())
                        .commit();
                // Kept for callFinish, which sends this task_id.
                task_id = item.getTask_id();
                return true;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity act = getActivity();
        try {
            if (resultCode == act.RESULT_OK) {
                if (requestCode == 123) {
                    DateFormat format1 = new SimpleDateFormat("MM-dd");
                    String task_time = format1.format(item.getTask_time() * 1000L);
                    String today = format1.format(System.currentTimeMillis());
                    if (task_time.equals(today)) {
                        // Counters are parsed from the displayed text, so non-numeric text throws
                        // and the catch shows the manual-refresh toast.
                        int num = Integer.parseInt(tv_today_sum.getText().toString()) - 1;
                        tv_today_sum.setText(String.valueOf(num));
                    } else {
                        int num = Integer.parseInt(tv_before_sum.getText().toString()) - 1;
                        tv_before_sum.setText(String.valueOf(num));
                    }
                    sp_num.edit()
                            .putString("today", tv_today_sum.getText().toString())
                            .putString("before", tv_before_sum.getText().toString()).commit();
                    if (item != null) {
                        db.delete(item);
                    }
                    // The row leaves both the cache and the list, and start drops by one so paging
                    // stays aligned with the rows shown.
                    list.remove(item);
                    start--;
                    // The adapter is told of the change 500 ms later, on a Handler bound to this
                    // thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            CommomUtil.showToast(getActivity(),
                    "更新失败！请手动刷新");
        }

    }

    /**
     * Fetches one page from UrlCall_todo at the current start. A refresh while a load-more is
     * pending, for example start 20 reset to 0, changes start or list, so the older reply is
     * ignored.
     */
    private void addData() {
        if (is_outRefresh) {
            PgDialog.getInstace().showProgressDialog(getActivity());
        }
        SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("start", String.valueOf(start));
        // Captured at send time for the staleness check; a removal during the request also lowers
        // start, so that reply is dropped as well.
        final int reqStart = start;
        final List<Tel> reqList = list;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Call_todoPost", "Call_todoPost result->" + result);
                // Spinners, the progress dialog and the flags are reset before the staleness
                // check, so they are cleared even for a dropped reply.
                NEED_REFRESH = false;
                CommomUtil.onLoad(listView);
                PgDialog.getInstace().dismiss();
                pg.setVisibility(View.GONE);
                is_outRefresh = false;
                if (reqStart != start || reqList != list) return;// 过期的请求结果
                BaseEntity<BigTel> entity = null;
                try {
                    entity = ParserCustomer.parserBigTel(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析电话任务出错", 888L);
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        // This local item shadows the field item, which stays the last selected
                        // row.
                        BigTel item = entity.getData();
                        // Counters come from the server's today_count and expire_count on every
                        // accepted reply.
                        tv_today_sum.setText(String.valueOf(item.getToday_count()));
                        tv_before_sum.setText(String.valueOf(item.getExpire_count()));
                        List<Tel> data = item.getList();
                        // Rows are appended before branching. With start 0, list is replaced
                        // first, so this is the whole first page.
                        if (start == 0) {
                            list = new ArrayList<Tel>();
                        }
                        list.addAll(data);
                        // An empty first page binds the adapter to the empty data, empties the
                        // cache and shows "无数据"; start stays 0.
                        if (start == 0 && data.size() == 0) {
                            adapter = new CallAdapter(data, getActivity());
                            listView.setAdapter(adapter);
                            db.deleteAll(Tel.class);
                            listView.mFooterView.mHintView.setText("无数据");
                        } else if ((start != 0) && (data.size() == 0)) {
                            listView.mFooterView.mHintView.setText("已无更多数据");
                        } else { // 有数据情况: 需要刷新
                            // A first page gets a new adapter on the new list, and the cache is
                            // replaced with it. A later page is inserted into the cache and
                            // appended to the list the adapter already holds.
                            if (start == 0) {
                                adapter = new CallAdapter(list, getActivity());
                                listView.setAdapter(adapter);
                                db.deleteAll(Tel.class);
                                db.save(data);
                            } else if (start != 0) {
                                db.insert(data);
                                adapter.notifyDataSetChanged();
                            }
                            // For example, a 20-row first page sets start to 20, and a second page
                            // of 20 sets it to 40.
                            start = list.size();
                            sp_num.edit()
                                    .putString("today", tv_today_sum.getText().toString())
                                    .putString("before", tv_before_sum.getText().toString()).commit();
                            // Records the refresh time that is_need_refresh reads for "tel_task".
                            CommomUtil.setRefreshTime(getActivity(), "tel_task");
                        }
                    } else {
                        CommomUtil.showToast(getActivity(), msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Call_todoPost", "Call_todoPost error->" + error);
                // On error, list and start keep their values, so the same page can be requested
                // again.
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(listView);
                PgDialog.getInstace().dismiss();
                NEED_REFRESH = false;
                is_outRefresh = false;
            }
        };
        VolleyRequest.stringRequestPostHasDebug(getActivity(),
                App.UrlCall_todo, "Call_todoPost", vif, map, 1);
    }

    @Override
    public void onRefresh() {
        // A new list object is used once the first page arrives. The adapter keeps the old rows
        // on screen until the response rebinds it.
        start = 0;
        // Passing start 0 makes addData treat the reply as a first page.
        addData();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page at the current start without resetting it.
        addData();
    }

    private void registBC() {
        if (broadCast != null) {
            // Unregisters a receiver from an earlier setup, so a broadcast opens only one dialog.
            lbm.unregisterReceiver(broadCast);
        }
        broadCast = new TaskBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivano.call_task_delete");
        lbm.registerReceiver(broadCast, filter);
    }

    class TaskBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mivano.call_task_delete")) {
                // The sender's position is an adapter index, with 0 as the default. Adding 1 gives
                // the list position that deleteTelTask turns back, so position 3 becomes 4 and
                // then adapter item 3.
                int position = intent.getIntExtra("position", 0);
                deleteDialog(position + 1);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The subscription and receiver are released here in onDestroy, not when the view is
        // destroyed.
        if (subscribe != null && !subscribe.isUnsubscribed())
            subscribe.unsubscribe();
        if (broadCast != null) {
            lbm.unregisterReceiver(broadCast);
        }
        super.onDestroy();
    }

    private PopupWindow popupWindow;
    private LinearLayout ll_look_msg;
    private LinearLayout ll_tag_done;
    private LinearLayout ll_chose_call;
    private LinearLayout ll_add_cancel;
    /**
     * Handles the popup rows; the cancel row falls through to dismiss only. Every click dismisses
     * the popup, which restores brightness and taps.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_new_customer: // 标记完成
                    showCusDG();
                    break;
                case R.id.ll_new_clue: // 查看客户信息
                    // No extras are passed; the row's id and task_id were written to "sp_id"
                    // preferences at the long press.
                    Intent intent = new Intent(getActivity(),
                            ActivityCustomerDetail.class);
                    startActivity(intent);
                    break;
                case R.id.ll_add_contact: // 删除电话任务
                    // loscation is the list position saved by the long press.
                    deleteDialog(loscation);
                    break;
            }
            popupWindow.dismiss();
        }
    };
    /**
     * Built lazily and set to null after confirming, so the next showCusDG creates a new dialog.
     */
    private CustomDialog customDialog = null;

    /**
     * 完成任务询问
     */
    private void showCusDG() {
        if (customDialog == null) {
            customDialog = new CustomDialog(getActivity(),
                    R.style.dialog_style);
            customDialog.setTitle("提示");
            customDialog.setMsg("亲，是否标记为已完成？");
        }
        customDialog.show();
        // bt_qr is a static field of CustomDialog, so its listener is set again on each show.
        CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFinish();
                customDialog.dismiss();
                customDialog = null;
            }
        });
    }

    /**
     * 选择 删除 或 标记完成
     */
    private void initPopup() {
        // Builds the long-press popup from item_pop_add_who; the three option rows and the cancel
        // row all share listener.
        View contentView = getActivity().getLayoutInflater().inflate(
                R.layout.item_pop_add_who, null);
        ll_look_msg = (LinearLayout) contentView
                .findViewById(R.id.ll_new_clue);
        ll_tag_done = (LinearLayout) contentView
                .findViewById(R.id.ll_new_customer);
        ll_chose_call = (LinearLayout) contentView
                .findViewById(R.id.ll_add_contact);
        ll_add_cancel = (LinearLayout) contentView
                .findViewById(R.id.ll_add_cancel);
        ColorStateList colors_red = getResources().getColorStateList(
                R.color.red_init);
        ColorStateList colors_nor = getResources().getColorStateList(
                R.color.black_init);
        TextView tv2 = (TextView) contentView
                .findViewById(R.id.tv_pop_tv2);
        TextView tv1 = (TextView) contentView
                .findViewById(R.id.tv_pop_tv1);
        TextView tv3 = (TextView) contentView
                .findViewById(R.id.tv_pop_tv3);
        TextView tv_cancell = (TextView) contentView
                .findViewById(R.id.tv_exit_or_change);
        tv3.setText("关闭电话任务");
        tv2.setText("标记为已完成");
        tv1.setText("查看客户信息");
        tv3.setTextColor(colors_nor);
        tv_cancell.setTextColor(colors_red);
        ll_look_msg.setOnClickListener(listener);
        ll_tag_done.setOnClickListener(listener);
        ll_chose_call.setOnClickListener(listener);
        ll_add_cancel.setOnClickListener(listener);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // Outside touches do not dismiss it; dismissal runs poponDismissListener.
        popupWindow.setOnDismissListener(new poponDismissListener());
    }

    private void backgroundAlpha(float cf) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        // 0.5 dims the window while the popup is shown, and 1 restores it.
        lp.alpha = cf; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    class poponDismissListener implements
            PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes the dimming and re-enables the tap listener that the long press removed.
            backgroundAlpha(1f);
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * List position of the last long press, equal to the adapter index + 1.
     */
    private int loscation = 0;
    /**
     * task_id of the last long-pressed row; callFinish sends it.
     */
    private int task_id = 0;

    /**
     * 标记已完成
     */
    private void callFinish() {
        // The row of the last long press, whose task_id is sent, is captured when the request is
        // sent, because the list may shift before the reply arrives.
        final Tel tel = item;
        // On code 200 the row is removed through remove(tel, false); other codes show the server
        // message, and network errors are only logged.
        SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("task_id", String.valueOf(task_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Urlcall_finish", "Urlcall_finish  result ->" + result);
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    CommomUtil.showToast(getActivity(),
                            "标记失败，解析出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        remove(tel, false);
                    } else {
                        CommomUtil.showToast(getActivity(), msg);
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Urlcall_finish", "Urlcall_finish  error ->" + error);
            }
        };
        VolleyRequest.stringRequestPostHasDebug(getActivity(),
                App.Urlcall_finish, "Urlcall_finish", vif, map, 1);
    }

    /**
     * tel is the row the request was sent for. The row's task day decides which counter drops by
     * one. The cache row and the list entry are then removed, and the offset and persisted counts
     * are updated.
     */
    private void remove(Tel tel, boolean is_delete) {
        // Task time is in seconds and is converted to milliseconds, then compared as day strings
        // from getsimpleDate. For example, with counters today 5 and before 2, removing a row due
        // today leaves today 4.
        if (CommomUtil.getsimpleDate(tel.getTask_time()
                * 1000L).equals(
                CommomUtil.getsimpleDate(System.currentTimeMillis()))) {
            int num = Integer.parseInt(tv_today_sum.getText().toString()) - 1;
            tv_today_sum.setText(String.valueOf(num));
        } else {
            int num = Integer.parseInt(tv_before_sum.getText().toString()) - 1;
            tv_before_sum.setText(String.valueOf(num));
        }
        db.delete(tel);
        // The list is the one the adapter is bound to, so notifyDataSetChanged shows the removal
        // at once.
        list.remove(tel);
        adapter.notifyDataSetChanged();
        if (is_delete) {
            CommomUtil.showToast(getActivity(),
                    "删除成功", 500L);
        } else {
            CommomUtil.showToast(getActivity(),
                    "标记成功", 500L);
        }
        // For example, with 20 rows loaded, one removal makes the next page start at 19, matching
        // the rows still shown.
        start--;
        sp_num.edit().putString("today", tv_today_sum.getText().toString())
                .putString("before", tv_before_sum.getText().toString()).commit();
    }
}
