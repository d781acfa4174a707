/*
 * Shows a paged list of recently contacted cars, caching it in a local database and refreshing it
 * from the server. onCreateView posts a runnable that runs initView, event and addDB once
 * onCreateView has returned; addDB shows the cached rows or, if there are none, starts a network
 * load. addData sends the offset held in `start`; on success it either replaces or extends `list`,
 * rewrites or appends to the cache, and moves `start` to the list size. Pull-to-refresh resets
 * `start` and `list`, load-more reuses the current offset, and a RESULT_OK from the detail screen
 * triggers a refresh.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigRecentCar;
import com.mivano.qifengcrm.sa.entity.RecentCar;
import com.mivano.qifengcrm.sa.ui.adapter.RecentCarAdapter;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FagmentRecent extends Fragment implements XListView.IXListViewListener {
    @Bind(R.id.tv_num)
    public TextView tv_num;
    @Bind(R.id.tv_content)
    public TextView tv_content;
    /**
     * Root view inflated in onCreateView; initView and the search click handler look up child
     * views through it.
     */
    private View view;
    private LinearLayout ll_ed_hint;
    private EditText ed_serch_customer;
    private Button bt_serch;
    private LinearLayout pg;
    private XListView lv_recent;
    private RecentCarAdapter adapter;
    /**
     * Database handle from App.dbInstance, assigned in initView and closed in onDestroy.
     */
    private DataBase db;
    /**
     * Rows received from the server since the last refresh; its size becomes the next request
     * offset.
     */
    private List<RecentCar> list;

    private final String TAG = FagmentRecent.class.getSimpleName();
    /**
     * Request code for the detail screen; onActivityResult refreshes only on RESULT_OK with this
     * code.
     */
    private final int TRANSFER = 6;
    /**
     * Set by addDB when the cache is empty and it has already called addData, so the posted
     * runnable doesn't send a second request.
     */
    private boolean is_add = false;
    private SharedPreferences id_sp;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recent_contacts, container, false);
        ButterKnife.bind(this, view);
        // The setup runs in a later message on the main thread, after onCreateView has returned.
        // initView must come first because event and addDB use the views, db and preferences it
        // assigns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                event();
                addDB();
                // Loads from the server only when CommomUtil.is_need_refresh allows it for this
                // TAG and addDB hasn't already started a load.
                if (CommomUtil.is_need_refresh(getActivity(), TAG) && !is_add) {
                    addData();
                }
            }
        });
        return view;
    }

    private void addDB() {
        // Reads every cached RecentCar row. The count label comes from the "num_recent" preference
        // saved by the last successful load, not from the number of rows.
        QueryBuilder qb = new QueryBuilder(RecentCar.class);
        ArrayList<RecentCar> list = db.query(qb);
        if (list.size() != 0) {
            pg.setVisibility(View.GONE);
            // The adapter wraps the local query result, not the `list` field. `start` therefore
            // stays 0, so the next refresh or load-more fetches the first page and replaces this
            // adapter.
            adapter = new RecentCarAdapter(getActivity(), list);
            lv_recent.setAdapter(adapter);
            tv_num.setText("共" + id_sp.getInt("num_recent", 0) + "个");
        } else {
            is_add = true;
            addData();
        }
    }

    private void initView() {
        list = new ArrayList<>();
        tv_num.setVisibility(View.VISIBLE);
        db = App.dbInstance(getActivity());
        // The "recent_after" preferences hold the server's total count under "num_recent".
        id_sp = getActivity().getSharedPreferences("recent_after", Context.MODE_PRIVATE);
        pg = (LinearLayout) view.findViewById(R.id.pg_bar_last_contact);
        ll_ed_hint = (LinearLayout) view.findViewById(R.id.ll_ed_hint);
        ed_serch_customer = (EditText) view.findViewById(R.id.ed_serch_customer);
        lv_recent = (XListView) view.findViewById(R.id.lv_recent);
        bt_serch = (Button) view.findViewById(R.id.bt_serch_recent);
    }

    private void event() {
        tv_content.setText("车牌号、客户姓名、手机号...");
        ll_ed_hint.setOnClickListener(listener);
        bt_serch.setOnClickListener(listener);
        lv_recent.setPullRefreshEnable(true);
        lv_recent.setPullLoadEnable(true);
        lv_recent.setXListViewListener(this);

        lv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is taken as the list header, so the item index is position - 1. For
                // example, tapping position 3 opens adapter item 2.
                if (adapter == null || adapter.getCount() == 0 || position < 1) {
                    return;
                }
                if (!CommomUtil.isNetworkAvailable(getActivity())) {
                    CommomUtil.showSnack(bt_serch, "网络断开了");
                    return;
                }
                RecentCar item = (RecentCar) adapter.getItem(position - 1);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), ActivityCarDetail.class);
                    intent.putExtra("item_id", item.getCar_id());
                    intent.putExtra("customer_id", item.getCustomer_id());
                    // Started for a result so that a RESULT_OK reply reloads the list from the
                    // first page.
                    startActivityForResult(intent, TRANSFER);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The posted setup may not have run yet when onResume is called, leaving these fields
        // null.
        if (lv_recent != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == TRANSFER) {
                    onRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // A failure while closing is caught, so super.onDestroy still runs.
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Offset of the next page to request. After each non-empty page it equals list.size(), and
     * onRefresh resets it to 0.
     */
    private int start = 0;

    private void addData() {
        // Session credentials come from the "loading" preferences and default to "0" when absent.
        SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("start", String.valueOf(start));
        // Snapshot of the offset used to drop stale replies. For example, if a refresh resets
        // `start` to 0 while a load-more for offset 16 is in flight, that reply sees 16 != 0 and
        // is ignored.
        final int requestStart = start;
        String url = App.Url_sacar_last_contact_list;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                String TAG = "sacar_last_contact_list";
                LogUtil.d(TAG, "sacar_last_contact_list result " + result);
                // The spinner is hidden and the pull animations are ended before the staleness
                // check, so this also happens for ignored replies.
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv_recent);
                if (requestStart != start) {
                    return;
                }
                BaseEntity<BigRecentCar> entity = null;
                // A parse failure leaves entity null, so only the toast is shown and the list is
                // left unchanged.
                try {
                    entity = ParserCustomer.parserBigRecentCar(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析最近更近车辆出错");
                }
                if (entity != null) {
                    // A non-200 code shows the server's message and leaves the list, cache and
                    // offset untouched.
                    if (entity.getCode() != 200) {
                        String msg = entity.getMessage();
                        CommomUtil.showToast(getActivity(), msg);
                    } else {
                        int count = entity.getData().getCount();
                        tv_num.setText("共" + count + "个");
                        // The total is persisted so addDB can show it the next time the list comes
                        // from the cache.
                        id_sp.edit().putInt("num_recent", count).commit();
                        List<RecentCar> data = entity.getData().getItems();
                        // An empty first page shows an empty adapter and clears the whole
                        // RecentCar cache.
                        if (start == 0 && data.size() == 0) {
                            adapter = new RecentCarAdapter(getActivity(), data);
                            lv_recent.setAdapter(adapter);
                            lv_recent.mFooterView.mHintView.setText("暂无车辆数据");
                            db.deleteAll(RecentCar.class);
                        } else if (start != 0 && data.size() == 0) {
                            lv_recent.mFooterView.mHintView.setText("已无更多数据");
                        } else {
                            // A page of fewer than 8 rows is treated as the last. For example, 5
                            // rows show "已无更多数据", while 8 or more show "查看更多".
                            if (data.size() > 0 && data.size() < 8) {
                                lv_recent.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv_recent.mFooterView.mHintView.setText("查看更多");
                            }
                            list.addAll(data);
                            // The first page builds a new adapter over `list` and replaces the
                            // cache with this page. Later pages notify the existing adapter and
                            // insert only the new rows.
                            if (start == 0) {
                                adapter = new RecentCarAdapter(getActivity(), list);
                                lv_recent.setAdapter(adapter);
                                db.deleteAll(RecentCar.class);
                                db.save(data);
                            } else {
                                adapter.notifyDataSetChanged();
                                db.insert(data);
                            }
                            // For example, after a first page of 10 rows and a second of 10,
                            // `start` becomes 20.
                            start = list.size();
                            // Records the refresh time under the fragment's TAG, the same key
                            // passed to is_need_refresh in onCreateView.
                            CommomUtil.setRefreshTime(getActivity(), FagmentRecent.this.TAG);
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                String TAG = "sacar_last_contact_list";
                LogUtil.d(TAG, "sacar_last_contact_list error " + error);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv_recent);
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), url, "sacar_last_contact_list", vif, map, 1);
    }

    @Override
    public void onRefresh() {
        // Starting over with offset 0 and a new list makes the next reply take the first-page
        // branch. The old adapter keeps showing the previous list until that reply arrives.
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        // Reuses `start`, which is the offset just past the last page received.
        addData();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_ed_hint:
                    // Tapping the hint overlay hides it, makes the input focusable with a visible
                    // cursor, and toggles the soft keyboard.
                    ll_ed_hint.setVisibility(View.GONE);
                    ed_serch_customer.setFocusable(true);
                    ed_serch_customer.setCursorVisible(true);
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case R.id.bt_serch_recent:
                    Intent intent = new Intent(getActivity(), ActivitySearchCar.class);
                    // Passes the typed text to the search screen, then clears the input, restores
                    // the hint overlay and hides the keyboard.
                    intent.putExtra("content", ed_serch_customer.getText().toString());
                    startActivity(intent);
                    ed_serch_customer.setText(null);
                    ed_serch_customer.clearFocus();
                    ed_serch_customer.setCursorVisible(false);
                    ll_ed_hint.setVisibility(View.VISIBLE);
                    CommomUtil.hideInput(view, getActivity());
                    break;

                default:
                    break;
            }

        }
    };
}
