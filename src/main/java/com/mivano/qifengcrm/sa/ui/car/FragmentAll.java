/*
 * Shows a paged list of cars whose is_lost flag is 0, first from a local cache and then from the
 * server. onCreateView posts a runnable that runs initView, event, addDB and addData in that
 * order. addData sends `start` as the offset and ignores replies whose offset is stale. A first
 * page replaces the cached is_lost=0 rows, and later pages are appended to them. A RESULT_OK from
 * the detail screen removes the tapped car from the list and the database.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigCar;
import com.mivano.qifengcrm.sa.entity.Car;
import com.mivano.qifengcrm.sa.ui.adapter.CarAdapter;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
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

public class FragmentAll extends Fragment implements XListView.IXListViewListener {
    @Bind(R.id.tv_num)
    public TextView tv_num;
    private XListView lv;
    private LinearLayout pg;
    private View view;
    /**
     * Rows fetched since the last refresh; its size becomes the next offset.
     */
    private List<Car> list;
    private CarAdapter adapter;
    private DataBase db;
    /**
     * The "num" preferences hold the server's total count under "car_all".
     */
    private SharedPreferences sp;
    /**
     * Request code for the detail screen; RESULT_OK with this code removes the tapped car.
     */
    private final int REMOVE = 549;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_vp_num, container, false);
        ButterKnife.bind(this, view);
        // The order matters: initView assigns sp, pg and lv, and event assigns db, before addDB
        // queries and fills the list.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                event();

                addDB();
                // The first page is always requested, even when the cache has already filled the
                // list.
                addData();
            }
        });
        return view;
    }

    private void addDB() {
        QueryBuilder qb = new QueryBuilder(Car.class)
                .whereEquals("is_lost", 0);
        // Only cars with is_lost 0 are read, matching the filter sent to the server.
        ArrayList<Car> cars = db.query(qb);
        if (cars.size() > 0) {
            pg.setVisibility(View.GONE);
        }
        // The adapter is set even when the result is empty; in that case the progress bar stays
        // until the server replies.
        adapter = new CarAdapter(getActivity(), cars);
        lv.setAdapter(adapter);
        tv_num.setText("共" + sp.getInt("car_all", 0) + "个");
    }

    private void event() {
        db = App.dbInstance(getActivity());
        tv_num.setVisibility(View.VISIBLE);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        list = new ArrayList<>();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!CommomUtil.isNetworkAvailable(getActivity())) {
                    CommomUtil.showSnack(tv_num, "网络断开了");
                    return;
                }
                // Position 0 is taken as the list header, so the item index is position - 1.
                if (adapter == null || adapter.getCount() == 0 || position < 1) {
                    return;
                }
                // The tapped car is kept in `item` so onActivityResult knows which car to remove.
                item = (Car) adapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), ActivityCarDetail.class);
                intent.putExtra("item_id", item.getId());
                intent.putExtra("customer_id", item.getCustomer_id());
                startActivityForResult(intent, REMOVE);

            }

        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REMOVE && item != null) {
                    // Removes the car from `list` and the database. When `start` is 0 the adapter
                    // may be showing cached rows rather than `list`, so the view is rebuilt from
                    // the database; otherwise the adapter over `list` is notified.
                    list.remove(item);
                    db.delete(item);
                    if (start == 0) {
                        addDB();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The car most recently tapped, set in the item click listener.
     */
    Car item;


    private void addData() {
        Map<String, String> map = new HashMap<String, String>();
        // Account and session IDs come from DataUtil, using index 0 for the account and 1 for the
        // session.
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Snapshot of the offset. For example, a load-more reply for offset 20 that arrives after
        // a refresh has reset `start` to 0 is ignored.
        final int requestStart = start;
        map.put("is_lost", "0");
        String url = App.Url_sacar_item_list;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                String TAG = "sacar_item_list";
                LogUtil.d(TAG, "sacar_item_list result " + result);
                pg.setVisibility(View.GONE);
                BaseEntity<BigCar> entity = null;
                CommomUtil.onLoad(lv);
                if (requestStart != start) {
                    return;
                }
                try {
                    entity = ParserCustomer.parserBigCar(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(getActivity(), entity.getMessage());
                    } else {
                        List<Car> data = entity.getData().getItems();
                        int count = entity.getData().getCount();
                        // The total is persisted so addDB can show it before the next reply
                        // arrives.
                        sp.edit().putInt("car_all", count).commit();
                        tv_num.setText("共" + count + "个");
                        // An empty first page shows an empty adapter and deletes the cached
                        // is_lost=0 rows.
                        if (data.size() == 0 && start == 0) {
                            adapter = new CarAdapter(getActivity(), data);
                            lv.setAdapter(adapter);
                            lv.mFooterView.mHintView.setText("暂无车辆数据");
                            db.delete(Car.class, new WhereBuilder()
                                    .equals("is_lost", 0));
                        } else if (data.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {
                            list.addAll(data);
                            // The first page builds a new adapter over `list` and replaces the
                            // cached is_lost=0 rows with `list`. Later pages insert only the new
                            // rows and notify the adapter.
                            if (start == 0) {
                                adapter = new CarAdapter(getActivity(), list);
                                lv.setAdapter(adapter);
                                db.delete(Car.class, new WhereBuilder()
                                        .equals("is_lost", 0));
                                db.save(list);
                            } else {
                                db.insert(data);
                                adapter.notifyDataSetChanged();
                            }
                            // For example, pages of 10 and 10 rows move `start` to 20.
                            start = list.size();
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                String TAG = "sacar_item_list";
                LogUtil.d(TAG, "sacar_item_list error " + error);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), url, "sacar_item_list", vif, map, 1);
    }

    private void initView() {
        sp = getActivity().getSharedPreferences("num", Context.MODE_PRIVATE);
        pg = (LinearLayout) view.findViewById(R.id.pg);
        lv = (XListView) view.findViewById(R.id.lv);

    }

    /**
     * Offset of the next page to request; it is reset by onRefresh and advanced in addData.
     */
    private int start = 0;

    @Override
    public void onRefresh() {
        // Offset 0 and a new list make the next reply take the first-page branch.
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page that starts at the current offset.
        addData();
    }
}
