/*
 * Shows a paged list of transfer records with state 1, labelled as incoming, with the total count
 * above it. Setup runs in a posted Runnable. initView opens preferences and the database, then
 * addDB shows the cached state-1 rows, or asks the server for the first page when there are none.
 * If addDB did not already send a request and CommomUtil.is_need_refresh reports true, a full
 * refresh follows. The field start is the offset sent to the server and equals the size of list
 * after each page that adds rows. onRefresh resets it to 0 and onLoadMore requests from it.
 * Tapping a row stores its customer id in the "sp_id" preferences and opens
 * ActivityCustomerDetail.
 */
package com.mivano.qifengcrm.sale.me.transfer;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.TransferAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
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

public class Fragment_in extends Fragment implements XListView.IXListViewListener {
    private View view;
    private LinearLayout pg;
    private XListView lv;
    private TextView tv_state, tv_sum;
    private List<Transfer> list;
    private TransferAdapter adapter;
    private final String TAG = Fragment_in.class.getSimpleName();
    private DataBase db = null;
    private SharedPreferences id_sp;
    private SharedPreferences sp_num;
    /**
     * Set when addDB has already sent a request, so the freshness check does not send a second
     * one.
     */
    private boolean is_add = false;
    /**
     * Offset of the next page. It is 0 for the first page and otherwise the number of rows already
     * in list.
     */
    private int start = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transfer, container, false);
        // Posted, so view lookup and loading run after onCreateView has returned the inflated
        // view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                is_add = false;
                addDB();
                if (CommomUtil.is_need_refresh(getActivity(), TAG, 1) && !is_add) {
                    onRefresh();
                }
                event();
            }
        });
        return view;

    }

    /*
     *  从本地数据库读取数据
     *
     */
    private void addDB() {
        // Only state-1 rows are read, because the delete calls in addData clear just those rows.
        QueryBuilder qb = new QueryBuilder(Transfer.class).whereEquals("state", 1);
        ArrayList<Transfer> list = db.query(qb);
        if (list.size() != 0) {
            adapter = new TransferAdapter(getActivity(), list);
            lv.setAdapter(adapter);
            pg.setVisibility(View.GONE);
            this.list = list;
            // Paging continues after the cached rows, so with 20 cached rows, load-more asks for
            // offset 20.
            start = list.size();
            // Shows the total saved by the last reply, or 0 when none has been saved yet.
            tv_sum.setText(String.valueOf(sp_num.getInt("num", 0)));
        } else {
            is_add = true;
            addData();
        }
    }

    private void initView() {
        // Resets the list and offset. This must run before addDB, which uses db, lv, pg and sp_num
        // assigned here.
        list = new ArrayList<>();
        start = 0;
        sp_num = getActivity().getSharedPreferences("in", Context.MODE_PRIVATE);
        id_sp = getActivity().getSharedPreferences("sp_id", Context.MODE_PRIVATE);
        db = App.dbInstance(getActivity());
        lv = (XListView) view.findViewById(R.id.lv_transfer);
        pg = (LinearLayout) view.findViewById(R.id.pg_bar_transfer);
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        tv_sum = (TextView) view.findViewById(R.id.tv_sum);
        tv_state.setText("转入数量");
    }


    private void event() {
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null && adapter.getCount() > 0) {
                    // Position 0 is ignored, and the other positions are shifted down by one to
                    // index the adapter.
                    if (position < 1) return;
                    Transfer transfer = (Transfer) adapter.getItem(position - 1);
                    if (transfer != null) {
                        int sp_id = transfer.getCustomer_id();
                        // Clearing first leaves the preferences holding only the id of the chosen
                        // customer.
                        id_sp.edit().clear().commit();
                        id_sp.edit().putInt("id", sp_id).commit();
                        Intent intent = new Intent(getActivity(), ActivityCustomerDetail.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /*
    * 添加数据
    * */
    private void addData() {
        SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        final String account_id = sp.getString("account_id", "0");
        final String session_id = sp.getString("session_id", "0");
        Map<String, String> map = new HashMap<>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);
        map.put("start", String.valueOf(start));
        // The offset is captured so the reply can be checked against the current start when it
        // arrives.
        final int requestStart = start;
        map.put("state", String.valueOf(1));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("last_contact_list", "last_contact_list result " + result);
                // The loading indicators stop for every reply, including ones that are then
                // discarded.
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
                // A reply for an offset that is no longer current is dropped. For example, a
                // load-more sent with offset 20 is ignored if a refresh has since reset start to
                // 0.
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
                    // The total is saved so addDB can show it again without a network request.
                    int cout = entity.getData().getCount();
                    sp_num.edit().putInt("num", cout).commit();
                    tv_sum.setText(String.valueOf(cout));
                    final List<Transfer> data = entity.getData().getItems();
                    // An empty first page shows an empty list with a hint and removes the cached
                    // state-1 rows.
                    if (start == 0 && data.size() == 0) {
                        adapter = new TransferAdapter(getActivity(), data);
                        lv.setAdapter(adapter);
                        lv.mFooterView.mHintView.setText("暂无客户数据");
                        WhereBuilder builder = new WhereBuilder();
                        db.delete(Transfer.class, builder.where("state = 1", null));
                    } else if (start != 0 && data.size() == 0) {
                        lv.mFooterView.mHintView.setText("已无更多数据");
                    } else {
                        // Pages accumulate in list. The first page gets a new adapter and replaces
                        // the cache, and later pages are appended to both. A first page of 20 rows
                        // sets start to 20, and a next page of 15 sets it to 35.
                        list.addAll(data);
                        if (start == 0) {
                            adapter = new TransferAdapter(getActivity(), list);
                            lv.setAdapter(adapter);
                            WhereBuilder builder = new WhereBuilder();
                            db.delete(Transfer.class, builder.where("state = 1", null));
                            db.save(data);
                        } else {
                            /*刷新数据*/
                            adapter.notifyDataSetChanged();
                            db.insert(data);
                        }
                        start = list.size();
                        // The refresh time is recorded only when a reply added rows.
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
        // A new list is used, and the old adapter keeps showing the previous rows until the first
        // page arrives and a new adapter is set.
        start = 0;
        list = new ArrayList<>();
        addData();
    }


    @Override
    public void onLoadMore() {
        // Requests the page at the current start, and the reply appends it through the branch for
        // later pages.
        addData();
    }
}
