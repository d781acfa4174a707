/*
 * Shows the customer's recently contacted customers in a recycler view that supports
 * pull-to-refresh and load-more. Rows come first from a local database cache and then from a paged
 * POST request. onCreateView wires up the views and fills the list from the cache via addDB. It
 * then calls addData when CommomUtil.is_need_refresh allows and addDB has not already done so.
 * Each response either replaces the cache (offset 0) or extends it, and moves the shared offset
 * `start` forward. refresh, loading and a RESULT_OK return from the detail screen all feed back
 * into addData.
 */
package com.mivano.qifengcrm.sale.cutomer.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.ActivitySearch;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.Customer_contact_adapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_last_contact;
import com.mivano.qifengcrm.view.recyclerView.OnItemClickListener;
import com.mivano.qifengcrm.view.recyclerView.SRecyclerView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FagmentRecentContact extends Fragment implements SRecyclerView.LoadListener {

    /**
     * Also serves as the key passed to CommomUtil.is_need_refresh and CommomUtil.setRefreshTime,
     * so refresh timing is tracked per class.
     */
    private final String TAG = FagmentRecentContact.class.getSimpleName();

    private SRecyclerView lv_recent;
    private View view;
    private List<Customer_last_contact> list;
    private Customer_contact_adapter adapter;
    private LinearLayout pg, ll_ed_hint;
    private DataBase db;
    private final int TRANSFER = 6;
    private EditText ed_serch_customer;
    private Button bt_serch;
    /**
     * Set when addDB found the cache empty and already started a request, so onCreateView does not
     * send a second one.
     */
    private boolean is_add = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recent_contact, container, false);
        initView();
        event();
        addDB();
        // If the cache was empty, addDB has already requested page 0; the is_add check keeps this
        // from being a duplicate request.
        if (CommomUtil.is_need_refresh(getActivity(), TAG, 1)) {
            if (!is_add) {
                addData();
            }
        }
        return view;
    }

    /**
     * Fills the adapter with a local list, not the `list` field, and leaves `start` at 0. A
     * load-more after a cache-only fill therefore requests offset 0, and that first page replaces
     * the cached rows.
     */
    private void addDB() {
        QueryBuilder qb = new QueryBuilder(Customer_last_contact.class);
        ArrayList<Customer_last_contact> list = db.query(qb);
        if (list.size() != 0) {
            pg.setVisibility(View.GONE);
            adapter = new Customer_contact_adapter(getActivity(), list, R.layout.item_customer_last_contact);
            adapter.setOnItemClickListener(new itemClick());
            lv_recent.setAdapter(adapter);
        } else {
            is_add = true;
            addData();
        }
    }

    private class itemClick implements OnItemClickListener<Customer_last_contact> {


        @Override
        public void onItemClick(Customer_last_contact item, int position) {
            toDetail(item);
        }
    }

    /**
     * Request code TRANSFER is matched in onActivityResult, so a RESULT_OK return from the detail
     * screen reloads the list from offset 0.
     */
    private void toDetail(Customer_last_contact item) {
        if (item != null) {
            Intent intent = new Intent(getActivity(), ActivityCustomerDetail.class);
            intent.putExtra("customer_id", item.getId());
            intent.putExtra("no_sp", 1);
            startActivityForResult(intent, TRANSFER);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Redraws the current rows on return to the fragment; any exception is only printed.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment fields outlive the view, so the list, offset and is_add flag are reset each time
     * the view is created.
     */
    private void initView() {
        list = new ArrayList<>();
        start = 0;
        is_add = false;
        db = App.dbInstance(getActivity());
        pg = (LinearLayout) view.findViewById(R.id.pg_bar_last_contact);
        ll_ed_hint = (LinearLayout) view.findViewById(R.id.ll_ed_hint);
        ed_serch_customer = (EditText) view.findViewById(R.id.ed_serch_customer);
        lv_recent = (SRecyclerView) view.findViewById(R.id.lv_recent);
        lv_recent.setLoadingEnable(true);
        lv_recent.setRefreshEnable(true);
        lv_recent.setLoadListener(this);
        lv_recent.setHasFixedSize(true);
        lv_recent.setLayoutManager(new LinearLayoutManager(getActivity()));
        bt_serch = (Button) view.findViewById(R.id.bt_serch_recent);
    }

    private void event() {
        ll_ed_hint.setOnClickListener(listener);
        bt_serch.setOnClickListener(listener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this fragment's own detail request triggers a reload; other
        // results are ignored.
        if (getActivity().RESULT_OK == resultCode && requestCode == TRANSFER) {
            refresh();
        }
    }

    /**
     * Sends the account and session ids from the "loading" preferences, each defaulting to "0"
     * when absent, together with the current offset.
     */
    private void addData() {
        final SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("start", String.valueOf(start));
        // Captures the offset and list this request was made for, so a response that arrives after
        // a refresh can be recognised.
        final int reqStart = start;
        final List<Customer_last_contact> reqList = list;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("last_contact_list", "last_contact_list result " + result);
                pg.setVisibility(View.GONE);
                lv_recent.stopRefresh();
                // refresh swaps in a new list and resets start, so a reply to an older request
                // fails this check and is dropped. The progress bar and refresh spinner are
                // cleared before the check, so they stop either way.
                if (reqStart != start || reqList != list) return;// 过期的请求结果
                if (getActivity() == null) {
                    return;
                }
                BaseEntity<List<Customer_last_contact>> entity = null;
                try {
                    entity = ParserCustomer.parserCustomer_last_contact(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析最近联系客户出错");
                }

                if (entity != null) {
                    if (entity.getCode() != 200) {
                        String msg = entity.getMessage();
                        CommomUtil.showToast(getActivity(), msg);
                    } else {
                        List<Customer_last_contact> data = entity.getData();
                        // With offset 0 and no rows, the list and cache are emptied. With offset
                        // above 0 and no rows, only the footer hint changes and start stays put.
                        if (start == 0 && data.size() == 0) {
                            adapter = new Customer_contact_adapter(getActivity(), data, R.layout.item_customer_last_contact);
                            lv_recent.setAdapter(adapter);
                            lv_recent.setFootHint("暂无客户数据");
                            db.deleteAll(Customer_last_contact.class);
                        } else if (start != 0 && data.size() == 0) {
                            lv_recent.setFootHint("已无更多数据");
                        } else {
                            list.addAll(data);
                            // At offset 0 a new adapter is built over `list` and the cache is
                            // rewritten. Later pages only notify the existing adapter and append
                            // their rows to the cache.
                            if (start == 0) {
                                adapter = new Customer_contact_adapter(getActivity(), list, R.layout.item_customer_last_contact);
                                adapter.setOnItemClickListener(new itemClick());
                                lv_recent.setAdapter(adapter);
                                db.deleteAll(Customer_last_contact.class);
                                db.save(data);
                            } else {
                                adapter.notifyDataSetChanged();
                                db.insert(data);
                            }
                            // Next offset equals rows held: a first page of 20 sets start to 20,
                            // so the following loading() asks for rows from 20 on.
                            start = list.size();
                            CommomUtil.setRefreshTime(getActivity(), TAG);
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("last_contact_list", "last_contact_list error " + error);
                pg.setVisibility(View.GONE);
                lv_recent.stopRefresh();
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), App.Urlcustomer_last_contact_list, "last_contact_list", vif, map, 1);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Hides the hint overlay, makes the search field take input and forces the soft
                // keyboard open.
                case R.id.ll_ed_hint:
                    ll_ed_hint.setVisibility(View.GONE);
                    ed_serch_customer.setFocusable(true);
                    ed_serch_customer.setCursorVisible(true);
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    break;
                case R.id.bt_serch_recent:
                    // Passes the typed text to the search screen under the key "serch", then
                    // resets the field to its hint state and hides the keyboard.
                    Intent intent = new Intent(getActivity(), ActivitySearch.class);
                    intent.putExtra("serch", ed_serch_customer.getText().toString());
                    startActivity(intent);
                    ed_serch_customer.setText(null);
                    ed_serch_customer.clearFocus();
                    ed_serch_customer.setCursorVisible(false);
                    ll_ed_hint.setVisibility(View.VISIBLE);
                    CommomUtil.hideInput(view, getActivity());
                    break;
            }

        }
    };

    @Override
    public void refresh() {
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    /**
     * Offset of the next page to request; addData sets it to the list size after each non-empty
     * response.
     */
    private int start = 0;

    @Override
    public void loading() {
        addData();
    }
}
