/*
 * Shows a list of colleagues (sales staff, or after-sales staff when sa is 1) and acts on a tapped
 * row in one of two ways. With TO_SALE 0 it asks for confirmation and then posts a transfer of a
 * customer or order to that user. With TO_SALE 1 it returns the picked user to the caller.
 * onCreate reads the mode extras, then calls init, addDB, addData and event in that order. addDB
 * shows cached Sale rows at once, while addData fetches from the server and replaces or appends to
 * that cache. Pull to refresh resets the offset and fetches again.
 */
package com.mivano.qifengcrm.sale.cutomer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.SaleAdaper;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Sale;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同事列表
 */
public class SaleListActivity extends BaseCompantActivity implements
        XListView.IXListViewListener {
    /**
     * These four fields are filled by ButterKnife.bind in onCreate, so nothing may touch them
     * before that call.
     */
    @Bind(R.id.pg)
    LinearLayout pg;
    @Bind(R.id.lv)
    XListView lv;
    @Bind(R.id.actionBar)
    ActionBarView actionBar;
    @Bind(R.id.tv_num)
    TextView tv_num;

    /**
     * list gathers every page fetched since the last refresh. When start is 0 the adapter is built
     * over this same list, so later appends appear after notifyDataSetChanged.
     */
    private List<Sale> list;
    private SaleAdaper adapter;
    private SharedPreferences sp;
    public DataBase db = null;

    /**
     * Read from the intent in init and sent as customer_id on transfer, unless from_sa is 1.
     */
    private int customer_id = 0;
    private int TO_SALE = 0;//0 表示转移给同事   1表示选择 服务顾问

    private int sa = 0;//1 表示加载售后人员列表
    private int from_sa = 0;//转移售后订单

    private String url = App.Url_sales_list;
    private String url_trans = App.Urlcustomer_customer_transfer;
    /**
     * Offset sent to the server. It becomes list.size() after each non-empty page and goes back to
     * 0 on refresh; for example, a first page that keeps 10 rows sets start to 10.
     */
    private int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vp_num);
        ButterKnife.bind(this);
        sp = this.getSharedPreferences("loading", Context.MODE_PRIVATE);

        TO_SALE = getIntent().getIntExtra("TO_SALE", 0);

        sa = getIntent().getIntExtra("sa", 0);//售后  0表示转移给同事  1表示转移给售后
        from_sa = getIntent().getIntExtra("from_sa", 0);//售后  0表示转移商机   1表示转移售后
        // sa 1 switches the list endpoint to after-sales staff. from_sa 1 switches the transfer
        // endpoint and makes customer_transfer send order_id instead of customer_id.
        if (sa == 1) {
            url = App.Url_aftersales_list;
        }
        if (from_sa == 1)
            url_trans = App.Urlcustomer_item_to_user;
        // init must run before addDB because init assigns db, and addDB reads from it.
        init();
        addDB();
        addData();
        event();
    }

    /**
     * Loads every cached Sale row and sets an adapter only when at least one row remains, so an
     * empty cache leaves the list without an adapter until the server answers.
     */
    private void addDB() {
        QueryBuilder qb = new QueryBuilder(Sale.class);
        ArrayList<Sale> sales = db.query(qb);

        if (TO_SALE != 1) {//过滤掉自己
            for (int i = 0; i < sales.size(); i++) {
                // A row is dropped when its user_id matches the user_id saved in the "loading"
                // preferences, which default to 0.
                if (sp.getInt("user_id", 0) == sales.get(i).getUser_id()) {
                    sales.remove(sales.get(i));
                }
            }
        }
        if (sales.size() > 0) {
            adapter = new SaleAdaper(this, sales);
            lv.setAdapter(adapter);
        }
    }

    private void event() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are offset by one: position 0 is ignored and position n maps to
                // adapter item n-1, so tapping position 3 acts on item 2.
                if (null != SaleListActivity.this.adapter && SaleListActivity.this.adapter.getCount() > 0 && position >= 1) {
                    SaleListActivity.this.adapter.upSelect(position-1);
                    Sale item = (Sale) SaleListActivity.this.adapter.getItem(position-1);
                    // Any TO_SALE value other than 0 or 1 only marks the row as selected.
                    if (TO_SALE == 0) {
                        showDialog(item.getReal_name(), item.getUser_id());
                    } else if (TO_SALE == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("sa_user_id", item.getUser_id());
                        intent.putExtra("sa_user_name", item.getReal_name());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Only TO_SALE 0 or 1 sets a title. Pull-to-load is turned off, so onRefresh is the only path
     * to a new fetch, and onLoadMore does nothing.
     */
    private void init() {
        pg.setVisibility(View.GONE);
        actionBar.setVisibility(View.VISIBLE);
        if (TO_SALE == 0)
            initActionBar("转移给同事", R.drawable.btn_back, -1, listener);
        else if (TO_SALE == 1)
            initActionBar("服务顾问选择", R.drawable.btn_back, -1, listener);

        customer_id = getIntent().getIntExtra("customer_id", 0);
        db = App.dbInstance(this);
        list = new ArrayList<Sale>();
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
    }

    /**
     * Holds CustomDialog's static confirm button so that onDestroy can pass it to
     * CustomDialog.release.
     */
    private View dialogQr;

    private void showDialog(String name, final int user_id) {
        // The one-element array lets the inner listeners clear the dialog reference after
        // dismissing it. The listeners are set on CustomDialog's static buttons after show, so
        // each call replaces the ones set by the previous call.
        final CustomDialog[] dialog = {new CustomDialog(SaleListActivity.this, R.style.dialog_style)};
        dialog[0].setTitle("提示");
        dialog[0].setMsg("亲，是否转移给  " + name + "?");
        dialog[0].show();
        dialogQr = CustomDialog.bt_qr;
        CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
                customer_transfer(user_id);
                dialog[0] = null;
            }
        });
        CustomDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
                dialog[0] = null;
            }
        });
    }

    private void addData() {

        Map<String, String> map = new HashMap<String, String>();
        // The account and session ids come from DataUtil slots 0 and 1; start selects the page.
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));

        map.put("start", String.valueOf(start));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {

                LogUtil.d("sales_list", "sales_list  result ->" + result);
                // The refresh state is ended and pg is hidden on both success and error.
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
                BaseEntity<List<Sale>> entity = null;
                // If parsing fails, entity stays null, so only the toast is shown and the list is
                // left as it was.
                try {
                    entity = ParserCustomer.parserKhSale(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(SaleListActivity.this, "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(SaleListActivity.this, entity.getMessage());
                    } else {
                        List<Sale> items = entity.getData();
                        // An empty first page installs an empty adapter and clears the cache,
                        // while an empty later page only changes the footer hint. Otherwise the
                        // hint depends on the count before filtering: 5 rows give "已无更多数据", and 8
                        // or more give "查看更多".
                        if (items.size() == 0 && start == 0) {
                            lv.mFooterView.mHintView.setText("暂无数据");
                            adapter = new SaleAdaper(SaleListActivity.this, items);
                            lv.setAdapter(adapter);
                            db.deleteAll(Sale.class);
                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {
                            if (items.size() > 0 && items.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv.mFooterView.mHintView.setText("查看更多");
                            }
                            if (TO_SALE != 1) {//过滤掉自己
                                for (int i = 0; i < items.size(); i++) {
                                    if (sp.getInt("user_id", 0) == items.get(i).getUser_id()) {
                                        items.remove(items.get(i));
                                    }
                                }
                            }
                            list.addAll(items);
                            // A first page replaces both the adapter and the cached rows with this
                            // page. A later page refreshes the existing adapter and adds its rows
                            // to the cache.
                            if (start==0) {
                                adapter = new SaleAdaper(SaleListActivity.this, list);
                                lv.setAdapter(adapter);
                                db.deleteAll(Sale.class);
                                db.save(items);
                            } else {
                                adapter.notifyDataSetChanged();
                                db.insert(items);

                            }
                            start = list.size();
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("sales_list", "sales_list error ->" + error);
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
            }
        };

        VolleyRequest.stringRequestPost(this, url, "sales_list", vif, map, 1);

    }


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    @Override
    public void onRefresh() {
        // The new list is not seen by the current adapter. It is only shown when the success
        // callback, with start 0, builds a new adapter over it.
        start = 0;
        list = new ArrayList<Sale>();
        addData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        // Releases the static confirm button kept by showDialog before the activity is torn down.
        CustomDialog.release(dialogQr);
        super.onDestroy();
    }


    private void customer_transfer(int sales_user_id) {
        // The progress dialog shown here is dismissed in both the success and the error callback.
        PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("to_user_id", String.valueOf(sales_user_id));
        // In order mode the order id comes from the "item_id" extra, which defaults to 0.
        if (from_sa == 1)
            map.put("order_id", String.valueOf(getIntent().getIntExtra("item_id", 0)));
        else
            map.put("customer_id", String.valueOf(this.customer_id));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("customer_transfer", "customer_transfer Response" + result);

                BaseEntity entity = null;
                PgDialog.getInstace().dismiss();
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null entity means the response could not be parsed. Code 200 returns RESULT_OK
                // to the caller and closes the screen, while any other code shows the server's
                // message and keeps the list open.
                if (entity == null) {
                    CommomUtil.showToast(SaleListActivity.this, "转移失败，解析出错");
                } else {
                    if (entity.getCode() == 200) {
                        CommomUtil.showToast(SaleListActivity.this, "转移成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(SaleListActivity.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("customer_transfer", "customer_transfer error" + error);

                // A network error only dismisses the progress dialog; no message is shown and the
                // list stays open for another try.
                PgDialog.getInstace().dismiss();
            }
        };

        VolleyRequest.stringRequestPost(this, url_trans, "customer_transfer", vif, map, 1);

    }


}
