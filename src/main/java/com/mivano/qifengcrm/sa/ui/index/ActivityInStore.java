/*
 * Shows a paged list of visit tasks from the server and lets the user open a record form for a
 * task, view its car, or cancel it with a written reason. onCreate defers setup to the main-thread
 * queue, where views are built, the first page is requested, list gestures are wired, an RxBus
 * subscription is opened and the long-press popup is created. The field item holds the task most
 * recently tapped, long-pressed or received over the bus. The activity result, the popup buttons
 * and the cancel response all read or change that item. The field start is the paging offset into
 * the accumulated list, and a refresh resets both.
 */
package com.mivano.qifengcrm.sa.ui.index;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.ActivityAddRecord;
import com.mivano.qifengcrm.sa.entity.BigToday_visit;
import com.mivano.qifengcrm.sa.entity.Today_visit;
import com.mivano.qifengcrm.sa.ui.adapter.InStoreAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class ActivityInStore extends BaseCompantActivity implements
        XListView.IXListViewListener {

    private XListView listView;
    private InStoreAdapter adapter;
    private Handler handler;
    private LinearLayout pg;
    private List<Today_visit> list;
    private ImageButton ib_to_top;
    private TextView tv_count;
    private LinearLayout ll_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_in_store);
        initActionBar("今日到店", R.drawable.btn_back, -1, listener);
        // Posting the setup runs it after onCreate returns, once the current main-thread message
        // is finished, instead of inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                addData();
                event();
                onResult();
                // The long-press listener wired in event() uses pop_pic and ll_select. It only
                // works because initPopu runs in this same runnable, before any touch can be
                // delivered.
                initPopu();
            }
        });
    }

    private void event() {

        final AlphaAnimation appearAnimation = new AlphaAnimation(0, 1);
        appearAnimation.setDuration(1000);
        final AlphaAnimation disappearAnimation = new AlphaAnimation(1, 0);
        disappearAnimation.setDuration(1000);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the fifth row or later is at the top and
                // fades over 1000 ms. For example, firstVisibleItem 5 shows it and 4 hides it. The
                // visibility checks stop the fade from restarting on every scroll callback.
                if (firstVisibleItem >= 5) {
                    if (ib_to_top.getVisibility() == View.GONE) {
                        ib_to_top.startAnimation(appearAnimation);
                        ib_to_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ib_to_top.getVisibility() == View.VISIBLE) {
                        ib_to_top.startAnimation(disappearAnimation);
                        ib_to_top.setVisibility(View.GONE);
                    }
                    ib_to_top.setVisibility(View.GONE);
                }
            }
        });
        CustomUtil.to_top(listView, ib_to_top);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List position 0 is not an adapter row, so position 3 maps to adapter item 2. The
                // check also skips an empty or not-yet-created adapter.
                if (ActivityInStore.this.adapter != null
                        && ActivityInStore.this.adapter.getCount() > 0
                        && position >= 1) {
                    item = (Today_visit) adapter.getItem(position - 1);
                    // Finished or closed tasks hide the row that opens the cancel dialog, so only
                    // the other popup options stay available.
                    if (item.getIs_finish() == 1 || item.getIs_close() == 1) {
                        ll_select.setVisibility(View.GONE);
                    } else {
                        ll_select.setVisibility(View.VISIBLE);
                    }
                    // The item click listener is removed for 1000 ms. A click that arrives right
                    // after the long press, including from the same touch, then cannot also open
                    // the record form.
                    listView.setOnItemClickListener(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setOnItemClickListener(itemClickListener);
                        }
                    }, 1000);

                    // The window is dimmed to half opacity while the popup is open.
                    // poponDismissListener restores it on every dismissal.
                    backgroundAlpha(0.5f);
                    pop_pic.setAnimationStyle(R.style.popwin_anim_style);
                    pop_pic.showAtLocation(ll_select, Gravity.BOTTOM, 0, 0);
                }
                return true;
            }
        });
    }

    private PopupWindow pop_pic;
    LinearLayout ll_select;

    private void initPopu() {
        View view = getLayoutInflater().inflate(R.layout.item_pop_selectpic, null);
        pop_pic = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable lets the popup close on touches outside it
        // and on the back key.
        pop_pic.setBackgroundDrawable(new BitmapDrawable());
        pop_pic.setFocusable(true);
        pop_pic.setOnDismissListener(new poponDismissListener());
        LinearLayout ll_take = (LinearLayout) view.findViewById(R.id.photo_take);
        ll_select = (LinearLayout) view.findViewById(R.id.photo_sel);
        LinearLayout ll_dismiss = (LinearLayout) view.findViewById(R.id.ll_dismiss);
        TextView tv_see_more = (TextView) view.findViewById(R.id.tv_see_more);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        tv_close.setText("取消到店任务");
        tv_see_more.setText("查看车辆详情");
        // photo_take opens the car detail screen, photo_sel opens the cancel dialog and ll_dismiss
        // only closes the popup. All three share the activity's click listener.
        ll_select.setOnClickListener(listener);
        ll_take.setOnClickListener(listener);
        ll_dismiss.setOnClickListener(listener);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims it behind the popup and 1 makes it
     * fully opaque again.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * The task that the pending record form, the popup buttons and the cancel request act on. Any
     * later tap, long press or bus event replaces it.
     */
    Today_visit item;

    /**
     * Opens the record form for the tapped task with type_id 4 and request code 223. The reply is
     * handled in onActivityResult.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (ActivityInStore.this.adapter != null
                    && ActivityInStore.this.adapter.getCount() > 0
                    && position >= 1) {
                item = (Today_visit) adapter.getItem(position - 1);
                Intent intent = new Intent(ActivityInStore.this, ActivityAddRecord.class);
                intent.putExtra("item_id", item.getCar_id());
                intent.putExtra("type_id", 4);
                intent.putExtra("task_id", item.getId());
                intent.putExtra("car_no", item.getCar_no());
                intent.putExtra("car_model", item.getBuy_car_model());
                startActivityForResult(intent, 223);
            }
        }
    };
    /**
     * The total reported by the server in the last page response, shown in tv_count.
     */
    int count = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the record form marks the remembered task as finished in place
        // and redraws the list without fetching again.
        if (resultCode == RESULT_OK && requestCode == 223 && item != null && adapter != null) {
            item.setIs_finish(1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Kept so that onDestroy can unsubscribe. Without that, bus events would keep reaching the
     * destroyed activity.
     */
    Subscription subscribe;

    private void onResult() {
        // Any Today_visit posted on the bus becomes the current item and opens the cancel dialog
        // for its id.
        subscribe = RxBus.getInstance().toObserverable(Today_visit.class).subscribe(new Action1<Today_visit>() {
            @Override
            public void call(Today_visit visit) {
                item = visit;
                showDelelteDialog(item.getId());

            }
        });

    }

    @Override
    public void onDestroy() {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Builds a new NoteDialog on each call. An empty reason shows a toast and leaves the dialog
     * open. A non-empty reason closes the dialog and sends the cancel request; the cancel button
     * only closes it.
     */
    private void showDelelteDialog(final int id) {

        final NoteDialog noteDialog = new NoteDialog(ActivityInStore.this, R.style.dialog_style);
        if (!noteDialog.isShowing()) {
            noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            noteDialog.setHint("请填写取消到店任务的原因");
            noteDialog.show();
            noteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String msg = noteDialog.ed.getText().toString();
                    if (TextUtils.isEmpty(msg)) {
                        CommomUtil.showToast(ActivityInStore.this, "请填写取消到店任务的原因");
                    } else {
                        if (noteDialog != null) {
                            noteDialog.dismiss();
                        }
                        close(id, msg);
                    }
                }
            });
            noteDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (noteDialog != null) {
                        noteDialog.dismiss();
                    }
                }
            });
        }
    }

    private void initView() {
        list = new ArrayList<>();
        handler = new Handler();
        pg = (LinearLayout) findViewById(R.id.pg_bar_in_store);
        // The progress bar is hidden now and shown after 50 ms. A success response hides it 100 ms
        // after arriving, so the hide always follows the show even for a reply that arrives within
        // 50 ms; an error hides it after 300 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pg.setVisibility(View.VISIBLE);
            }
        }, 50);
        pg.setVisibility(View.GONE);

        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        ll_count.setVisibility(View.VISIBLE);
        tv_count = (TextView) findViewById(R.id.tv_count);

        listView = (XListView) findViewById(R.id.in_store_viewpage);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        ib_to_top = (ImageButton) findViewById(R.id.ib_go_to_top);
    }

    /**
     * Offset sent with each page request: the number of items already loaded. It is 0 after a
     * refresh.
     */
    private int start = 0;

    private void addData() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(this,
                0));
        map.put("session_id", DataUtil.getInstace().getID(this,
                1));
        map.put("start", String.valueOf(start));
        // Captures the offset this request was sent with. For example, if a load-more sent at
        // start 20 is answered after a refresh has reset start to 0, the reply is dropped because
        // 20 != 0.
        final int reqStart = start;

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("sa_today_visit", "sa_today_visit  result ->" + result);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pg.getVisibility() == View.VISIBLE) {
                            pg.setVisibility(View.GONE);
                        }
                    }
                }, 100);
                // The list's loading state is ended before the stale check, so even a dropped
                // reply stops the refresh or load-more indicator.
                CommomUtil.onLoad(listView);
                if (reqStart != start) {
                    return;
                }
                BaseEntity<BigToday_visit> entity = null;
                try {
                    // A parse failure shows a toast and leaves entity null, so the list and counts
                    // stay unchanged.
                    entity = ParserCustomer.parserBigToday_visit(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityInStore.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(ActivityInStore.this,
                                entity.getMessage());
                    } else {
                        BigToday_visit bg = entity.getData();
                        count = bg.getCount();
                        tv_count.setText(String.valueOf(count));
                        List<Today_visit> items = bg.getItems();
                        // An empty first page still installs an adapter, so any earlier rows are
                        // cleared, and the footer shows a no-data hint.
                        if (items.size() == 0 && start == 0) {
                            adapter = new InStoreAdapter(items,
                                    ActivityInStore.this,1);
                            listView.setAdapter(adapter);
                            listView.mFooterView.mHintView.setText("暂无数据");
                        } else if (items.size() == 0 && start != 0) {
                            listView.mFooterView.mHintView.setText("暂无更多数据");
                        } else {
                            // New rows are appended to the shared list. The first page creates an
                            // adapter over that list, and later pages only notify it.
                            list.addAll(items);
                            if (start == 0) {
                                adapter = new InStoreAdapter(list,
                                        ActivityInStore.this,1);
                                listView.setAdapter(adapter);
                            } else
                                adapter.notifyDataSetChanged();
                            // The next offset equals the rows held: a first page of 10 items sets
                            // start to 10, and a second page of 10 sets it to 20.
                            start = list.size();
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("sa_today_visit", "sa_today_visit error ->" + error);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pg.setVisibility(View.GONE);

                    }
                }, 300);
                CommomUtil.onLoad(listView);
            }

        };
        VolleyRequest.stringRequestPost(this, App.Url_sa_today_visit,
                "sa_today_visit", vif, map, 1);
    }

    /**
     * Sends the task id and the reason to the server. A 200 reply marks the current item as
     * closed, so item must still be the task being cancelled. A network error is only logged.
     */
    private void close(int id, String remark) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(this,
                0));
        map.put("session_id", DataUtil.getInstace().getID(this,
                1));
        map.put("task_id", String.valueOf(id));
        map.put("close_note", remark);

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("service_task_visit_close", "service_task_visit_close result " + result);
                BaseEntity entity = null;
                try {
                     entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityInStore.this, "解析出错！");
                }
                if (entity != null) {
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(ActivityInStore.this, entity.getMessage());
                    } else {
                        CommomUtil.showToast(ActivityInStore.this, "取消成功");
                        item.setIs_close(1);
                        adapter.notifyDataSetChanged();

                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("service_task_visit_close", "service_task_visit_close error " + error);
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_service_task_visit_close, "service_task_visit_close", vif, map, 1);
    }

    /**
     * Starts a fresh list and offset 0. The old adapter keeps showing the previous list until the
     * first page reply installs a new one.
     */
    @Override
    public void onRefresh() {
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    /**
     * Requests the next page at the current offset, which the last successful non-empty page set.
     */
    @Override
    public void onLoadMore() {
        addData();
    }

    /**
     * Shared by the action bar's back control and the popup rows. Each popup case closes the popup
     * first, which also restores the window alpha.
     */
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.ll_left:
                    finish();
                    break;

                case R.id.photo_take:
                    pop_pic.dismiss();
                    Intent intent = new Intent(ActivityInStore.this, ActivityCarDetail.class);
                    // Opens the car detail screen for the long-pressed task, passing its car and
                    // customer ids.
                    intent.putExtra("item_id",item.getCar_id());
                    intent.putExtra("customer_id",item.getCustomer_id());
                    startActivity(intent);
                    break;

                case R.id.photo_sel:
                    pop_pic.dismiss();
                    showDelelteDialog(item.getId());
                    break;
                case R.id.ll_dismiss:
                    pop_pic.dismiss();
                    break;
            }
        }
    };
}
