/*
 * Shows the signed-in account's transferred-out customer records (state 2) in a pull-to-refresh
 * list, backed by a local database cache. When the view is created it first shows cached rows and
 * the stored total, or fetches the first page if the cache is empty. It then triggers a full
 * refresh when the refresh-time check says one is due. Paging state lives in `list` and `start`:
 * each server page is appended, `start` advances to the list size, and the first page replaces the
 * cached state-2 rows while later pages are added to them.
 */
package com.mivano.qifengcrm.sale.me.transfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.TransferAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigTransfer;
import com.mivano.qifengcrm.util.entity.Transfer;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_out extends Fragment implements XListView.IXListViewListener {
    private final String TAG = Fragment_out.class.getSimpleName();
    private View view;
    private XListView lv;
    private LinearLayout pg;
    private TextView tv_state, tv_sum;

    private TransferAdapter adapter;
    private List<Transfer> list;
    private DataBase db = null;
    /**
     * Set when `addDB` found no cached rows and has already started a fetch, so the refresh check
     * in `onCreateView` does not send a second request for the same first page.
     */
    private boolean is_add = false;

    /**
     * Holds the last total count reported by the server under key "num", so the total can be shown
     * from cache before any request returns.
     */
    private SharedPreferences sp_num;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transfer, container, false);
        // Setup is posted to the main thread's queue, so it runs after this method has returned
        // the inflated view. `initView` must come before `addDB`, because `addDB` reads `db`,
        // `lv`, `tv_sum` and `sp_num`.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                addDB();
                // A refresh here resets paging and reloads from offset 0, even when cached rows
                // were just shown.
                if (CommomUtil.is_need_refresh(getActivity(), TAG, 1)) {
                    if (!is_add)
                        onRefresh();
                }
                event();
            }
        });
        return view;
    }

    private void addDB() {
        // Only rows with state 2 are read, matching the `state` parameter sent to the server and
        // the rows deleted on refresh.
        QueryBuilder qb = new QueryBuilder(Transfer.class).whereEquals("state", 2);
        ArrayList<Transfer> list = db.query(qb);
        if (list.size() != 0) {
            adapter = new TransferAdapter(getActivity(), list);
            lv.setAdapter(adapter);
            pg.setVisibility(View.GONE);
            this.list = list;
            // Paging resumes after the cached rows. For example, with 20 cached rows, the next
            // load-more asks the server for `start=20`.
            start = list.size();
            tv_sum.setText(String.valueOf(sp_num.getInt("num", 0)));
        } else {
            is_add = true;
            addData();
        }
    }

    private void initView() {
        list = new ArrayList<>();
        start = 0;
        is_add = false;
        sp_num = getActivity().getSharedPreferences("out", Context.MODE_PRIVATE);
        db = App.dbInstance(getActivity());
        lv = (XListView) view.findViewById(R.id.lv_transfer);
        pg = (LinearLayout) view.findViewById(R.id.pg_bar_transfer);
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        tv_sum = (TextView) view.findViewById(R.id.tv_sum);
        tv_state.setText("转出数量");
    }

    private void event() {
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
    }

    /**
     * Offset sent as `start`; after every non-empty page it equals the number of rows in `list`.
     */
    private int start = 0;

    private void addData() {
        SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("start", String.valueOf(start));
        // The offset is captured for this request so that its response can be matched against the
        // current `start` when it arrives.
        final int requestStart = start;
        map.put("state", String.valueOf(2));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("last_contact_list", "last_contact_list result " + result);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
                // Drops a response if `start` has moved since the request was sent. For example, a
                // load-more sent with start 20 that returns after a refresh has reset `start` to 0
                // is ignored. The spinner and the pull state are cleared before this check, so
                // they are reset even for dropped responses.
                if (requestStart != start) {
                    return;
                }
                BaseEntity<BigTransfer> entity = null;
                try {
                    entity = ParserCustomer.parserBigTransfer(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析转移出错");
                }
                if (entity != null) {
                    int cout = entity.getData().getCount();
                    tv_sum.setText(String.valueOf(cout));
                    // The count is saved so that `addDB` can show it the next time the view is
                    // built from cache.
                    sp_num.edit().putInt("num", cout).commit();
                    List<Transfer> data = entity.getData().getItems();
                    // An empty first page means there are no records at all. The list is cleared,
                    // the footer shows an empty-data hint, and the stale cached rows are removed
                    // so they are not shown next time.
                    if (start == 0 && data.size() == 0) {
                        adapter = new TransferAdapter(getActivity(), data);
                        lv.setAdapter(adapter);
                        lv.mFooterView.mHintView.setText("暂无客户数据");
                        WhereBuilder builder = new WhereBuilder();
                        db.delete(Transfer.class, builder.where("state = 2", null));
                    } else if (start != 0 && data.size() == 0) {
                        lv.mFooterView.mHintView.setText("已无更多数据");
                    } else {
                        list.addAll(data);
                        // On the first page, the adapter is rebuilt and the cache is replaced
                        // (delete, then save). Later pages only notify the adapter and insert the
                        // new rows.
                        if (start == 0) {
                            adapter = new TransferAdapter(getActivity(), list);
                            lv.setAdapter(adapter);
                            WhereBuilder builder = new WhereBuilder();
                            db.delete(Transfer.class, builder.where("state = 2", null));
                            db.save(data);
                        } else {
                            adapter.notifyDataSetChanged();
                            db.insert(data);
                        }
                        // Advances the offset by the full list size. For example, 20 rows plus a
                        // page of 10 makes the next request use start 30.
                        start = list.size();
                        CommomUtil.setRefreshTime(getActivity(), TAG);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("last_contact_list", "last_contact_list error " + error);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), App.Urlcustomer_last_transfer_list, "last_contact_list", vif, map, 1);
    }

    @Override
    public void onRefresh() {
        // Starting from offset 0 with a fresh list makes the success handler take the first-page
        // branch and rebuild the cache.
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses the current `start`, which already points past the rows in `list`.
        addData();
    }
}
